/*
 * Posts a token, a document id and an optional password to the api/PasswordAuthen endpoint and
 * handles the JSON reply. The constructor appends the endpoint path to the inherited url.
 * buildRequest turns the fields into form parameters. processReply reads the reply; these are the
 * same two methods LoginRequest overrides.
 */
package core.request;

import core.base.BaseJSONObjectReply;
import core.loading.EventHideLoadingProgressDialog;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.okhttp.HTTPPostRequest;
import core.utility.general.StringUtility;
import core.waiting.EventHideWaitingProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticPasswordMyDocumentRequest extends HTTPPostRequest {

    private final String URL_FUNCTION = "api/PasswordAuthen";
    private String token = null;
    private String id = null;
    private String password = null;
    private String newNameForRename = null;

    /**
     * An empty pToken is only logged and leaves token null, so buildRequest still puts a Token key
     * mapped to null. The url suffix is appended either way.
     */
    public AuthenticPasswordMyDocumentRequest(String pToken, String pId, String pPassword, int pIndexRequest) {
        if (StringUtility.isEmpty(pToken)) {
            LogManager.tagDefault().error();
        } else {
            token = pToken;
        }
        url += URL_FUNCTION;

        id = pId;
        password = pPassword;
    }

    /**
     * Changes the password after construction; the new value is used the next time buildRequest
     * runs.
     */
    public void setPassword(String pPassword) {
        password = pPassword;
    }

    public void setNewNameForRename(String pNewName) {
        newNameForRename = pNewName;
    }

    protected HashMap<String, String> buildRequest() {

        HashMap<String, String> params = new HashMap<>();
        params.put("Token", token);
        params.put("IDDoc", id);

        // An empty password omits AccessSafePassword entirely, leaving only Token and IDDoc in the
        // map.
        if (!StringUtility.isEmpty(password)) {
            params.put("AccessSafePassword", password);
        }

        return params;
    }

    protected void processReply(BaseJSONObjectReply pJSONObjectReply) {
        LogManager.tagDefault().debug("processReply");
        // Both progress dialogs are hidden before the reply is examined, so they close even for a
        // null or failed reply.
        EventBusManager.instance().post(new EventHideLoadingProgressDialog());
        EventBusManager.instance().post(new EventHideWaitingProgressDialog());

        if (pJSONObjectReply != null) {
            if (pJSONObjectReply.getSuccess() && pJSONObjectReply.getData() != null) {
                try {
                    LogManager.tagDefault().info("success");
                    // getJSONObject throws JSONException when Doc is missing or is not an object;
                    // the catch below only logs it.
                    JSONObject doc = pJSONObjectReply.getData().getJSONObject("Doc");

                } catch (JSONException e) {
                    LogManager.tagDefault().error(e.toString());
                }

            } else {
                // Failure path: logs the success flag, code message and text message joined by
                // separators.
                LogManager.tagDefault().info(pJSONObjectReply.getSuccess() + "@#lee*" + pJSONObjectReply.getCodeMessage() + "@" + pJSONObjectReply.getTextMessage());
            }
        }
    }
}
