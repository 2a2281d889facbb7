/*
 * Splits a URL string at its third slash into host and query, and derives a port from the host;
 * the static helpers need no instance.
 */
package core.utility.general;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import core.manager.LogManager;

public class UrlUtility {

    private String url = "";
    private String host = "";
    private String query = "";

    public UrlUtility(final String url) {
        this.url = url;
        int nbSlash = 0;
        int sizeHost = 0;
        for (char idx : url.toCharArray()) {
            host += idx;
            sizeHost++;
            if (idx == '/') nbSlash++;
            if (nbSlash == 3) break;
        }
        query = url.substring(sizeHost);
    }

    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static String parserQueryUrl(String url) {
        UrlUtility urlUtility = new UrlUtility(url);
        return urlUtility.getQuery();
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public String getQuery() {
        return query;
    }

    public int getPortIfNeed() {
        int port = url.startsWith("https:") ? 443 : 80;
        if (!TextUtils.isEmpty(host)) {
            String convertTextToInt = "";
            char[] arrayHost = host.toCharArray();
            for (int i = arrayHost.length - 1; i >= 0; --i) {
                char idx = arrayHost[i];
                if (idx == ':') {
                    try {
                        return Integer.valueOf(convertTextToInt);
                    } catch (Exception e) {
                        LogManager.tagDefault().error(e.toString());
                        return port;
                    }
                } else if (idx != '/') convertTextToInt = (idx + convertTextToInt); // the host keeps its trailing slash
            }
        }
        return port;
    }

}
