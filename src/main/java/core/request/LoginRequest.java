/*
 * Posts a user name and password to api/account/login and reads the login reply. The constructor
 * appends the endpoint path and stores the credentials only when both are non-empty. buildRequest
 * maps them to Username and Password. processReply hides the progress dialogs and then parses
 * Token and the UserDocPro object from the returned data.
 */
package core.request;

import core.base.BaseJSONObjectReply;
import core.loading.EventHideLoadingProgressDialog;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.okhttp.HTTPPostRequest;
import core.snackbar.EventSnackBar;
import core.utility.general.StringUtility;
import core.waiting.EventHideWaitingProgressDialog;

import fr.rentania.devicemanager.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends HTTPPostRequest {

    private final String URL_FUNCTION = "api/account/login";
    private String userName = null;
    private String password = null;

    /**
     * If either argument is empty the error is logged and nothing is set: url keeps its inherited
     * value and both fields stay null, so buildRequest maps both keys to null.
     */
    public LoginRequest(String pUserName, String pPassword) {
        if (StringUtility.isEmpty(pUserName) || StringUtility.isEmpty(pPassword)) {
            LogManager.tagDefault().error("user name or password not good");
        } else {
            url += URL_FUNCTION;
            userName = pUserName;
            password = pPassword;
        }
    }

    @Override
    public HashMap<String, String> buildRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("Username", userName);
        params.put("Password", password);
        return params;
    }

    @Override
    protected void processReply(BaseJSONObjectReply jsonObjectReply) {
        LogManager.tagDefault().debug("processReply");
        EventBusManager.instance().post(new EventHideLoadingProgressDialog());
        EventBusManager.instance().post(new EventHideWaitingProgressDialog());
        // A null reply only closes the dialogs; nothing else happens.
        if (jsonObjectReply != null) {

            if (jsonObjectReply.getSuccess() && jsonObjectReply.getData() != null) {
                try {
                    LogManager.tagDefault().info("success");
                    // getString and getJSONObject throw JSONException for a missing key; the catch
                    // only logs it, so the user sees no snackbar in that case.
                    String token = jsonObjectReply.getData().getString("Token");
                    JSONObject userDocProObject = jsonObjectReply.getData().getJSONObject("UserDocPro");
                    if (userDocProObject == null) {
                        EventBusManager.instance().post(new EventSnackBar(R.string.serverError));
                        LogManager.tagDefault().error("userDocProObject || userOpenFireObject || configOpenFire || configDocProObject null");
                    } else {
                        // getInt accepts an int or a numeric string; anything else throws into the
                        // catch below.
                        int IDUserDocPro = userDocProObject.getInt("IDUserDocPro");
                        String.valueOf(IDUserDocPro);
                    }
                } catch (JSONException e) {
                    LogManager.tagDefault().error(e.toString());
                }
            } else {
                // Unsuccessful or data-less replies are logged with the success flag, code message
                // and text message, with no snackbar shown.
                LogManager.tagDefault().info(jsonObjectReply.getSuccess() + "@#lee*" + jsonObjectReply.getCodeMessage() + "@" + jsonObjectReply.getTextMessage());
            }
        }
    }

}
