/*
 * Shared registry, reached through instance(), of HTTPRequest objects keyed by their unique id.
 * Callers insert a request, delete it by id when it is done, and stop calls stop on every
 * registered request before emptying the map.
 */
package core.manager;

import core.okhttp.HTTPRequest;

import java.util.HashMap;

public class HTTPManager {
    private static HTTPManager instance = null;
    private HashMap<Long, HTTPRequest> hashMapHTTPOperator = null;


    public HTTPManager() {
        hashMapHTTPOperator = new HashMap<>();
    }

    public static HTTPManager instance() {
        synchronized (HTTPManager.class) {
            if (instance == null) {
                instance = new HTTPManager();
            }
            return instance;
        }
    }

    public void insert(HTTPRequest operation) {
        if (operation == null) {
            LogManager.tagDefault().error("operation null");
        } else {
            LogManager.tagDefault().debug("id " + operation.getUniqueID());
            // A second request with the same id replaces the first in the map, so stop will no
            // longer reach the earlier one.
            hashMapHTTPOperator.put(operation.getUniqueID(), operation);
        }
    }

    public void delete(long uniqueId) {
        hashMapHTTPOperator.remove(uniqueId);
    }

    protected void stop() {
        for (HTTPRequest operation : hashMapHTTPOperator.values()) {
            operation.stop();
        }
        hashMapHTTPOperator.clear();
    }
}
