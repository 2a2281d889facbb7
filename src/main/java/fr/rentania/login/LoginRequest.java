/*
 * HTTP POST that sends the Firebase user id to the "user-id" endpoint and turns the server's reply
 * into an EventLogin. buildRequest supplies the form fields. processReply always posts a
 * hide-loading event first, then posts EventLogin with "rest_id" only when the reply succeeded and
 * has data.
 */
package fr.rentania.login;

import core.base.BaseJSONObjectReply;
import core.loading.EventHideLoadingProgressDialog;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.okhttp.HTTPPostRequest;
import core.utility.general.StringUtility;

import java.util.HashMap;

import org.json.JSONException;

public class LoginRequest extends HTTPPostRequest {

    final private String URL_FUNCTION = "user-id";

    private String userId = null;

    public LoginRequest(String userId) {
        this.userId = userId;

        // Appends the endpoint name to the url inherited from HTTPPostRequest.
        url += URL_FUNCTION;
    }

    @Override
    protected HashMap<String, String> buildRequest() {
        HashMap<String, String> map = new HashMap<String, String>();

        // An empty id is only logged; the map is still built and the request is still sent.
        if(StringUtility.isEmpty(userId)) {
            LogManager.tagDefault().error("userId null");
        }

        map.put("userId", userId);

        return map;
    }

    @Override
    protected void processReply(BaseJSONObjectReply obj) {
        LogManager.tagDefault().debug("processReply");

        // This is posted before the null check, so the loading dialog closes for every reply,
        // including a null one.
        EventBusManager.instance().post(new EventHideLoadingProgressDialog());

        if(obj == null) {
            return;
        }

        if(obj.getSuccess() && obj.getData() != null) {
            LogManager.tagDefault().info("success");
            try {
                // A missing or non-string "rest_id" throws JSONException. In that case no
                // EventLogin is posted and the login screen simply stays open.
                String restaurantId = obj.getData().getString("rest_id");

                EventBusManager.instance().post(new EventLogin(restaurantId));
            }
            catch (JSONException e) {
                LogManager.tagDefault().error(e.toString());
            }
        }
        else {
            LogManager.tagDefault().info(obj.getSuccess() + "@#lee*" + obj.getTextMessage() + "@" + obj.getCodeMessage());
        }
    }
}
