/*
 * Wraps a server reply made of a success flag, a data object and a message array. The constructor
 * reads text and code from the first message, then posts one snack-bar event on the event bus
 * according to the outcome. A failure posts the message text, or a generic server error when there
 * is no text. A success with null data posts the server error. A success with data posts the text
 * only if one exists. Getters expose the parsed values afterwards.
 */
package core.base;

import core.manager.EventBusManager;
import core.manager.LogManager;
import core.snackbar.EventSnackBar;
import core.snackbar.EventSnackBarMessage;
import core.utility.general.StringUtility;

import fr.rentania.devicemanager.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJSONObjectReply
{
    private boolean success = false;
    private JSONObject data = null;
    private JSONArray messageList = null;

    private String textMessage = null;
    private String codeMessage = null;

    public BaseJSONObjectReply(boolean success, JSONObject data, JSONArray list) throws JSONException
    {
        this.success = success;
        this.data = data;
        this.messageList = list;
        try
        {
            // Only the first entry is read. Any further messages are kept in messageList but not
            // inspected.
            if (messageList != null && messageList.length() > 0)
            {
                if (messageList.getJSONObject(0) != null)
                {
                    // getString throws JSONException when "text" or "code" is missing, which sends
                    // control to the catch block.
                    textMessage = this.messageList.getJSONObject(0).getString("text");
                    codeMessage = this.messageList.getJSONObject(0).getString("code");
                }
            }

            // For example, success false with messages [{"text":"Bad id","code":"x"}] posts
            // EventSnackBarMessage("Bad id"). The same failure with an empty array posts
            // EventSnackBar(serverError).
            if (!success)
            {
                if (StringUtility.isEmpty(textMessage))
                {
                    EventBusManager.instance().post(new EventSnackBar(R.string.serverError));
                } else
                {
                    EventBusManager.instance().post(new EventSnackBarMessage(textMessage));
                }
            } else
            {
                if (this.data == null)
                {
                    EventBusManager.instance().post(new EventSnackBar(R.string.serverError));
                } else
                {
                    if (StringUtility.isEmpty(textMessage))
                    {
                        LogManager.tagDefault().debug("success without message???");
                    } else
                    {
                        EventBusManager.instance().post(new EventSnackBarMessage(textMessage));
                    }
                }
            }
            LogManager.tagDefault().debug("success " + success + " textMessage " + textMessage + " \nNULL or not data: " + this.data + " message: " + list + "@#lee* codeMessage " + codeMessage);
        } catch (JSONException e)
        {
            // The user sees a server error, then a new JSONException with the same text is thrown.
            // Construction therefore fails and the caller gets no object.
            EventBusManager.instance().post(new EventSnackBar(R.string.serverError));
            LogManager.tagDefault().error(e.toString());
            throw new JSONException(e.toString());

        }
    }

    public boolean getSuccess()
    {
        return success;
    }

    public JSONObject getData()
    {
        return data;
    }

    public JSONArray getMessageList()
    {
        return messageList;
    }

    public String getTextMessage()
    {
        return textMessage;
    }

    public String getCodeMessage()
    {
        return codeMessage;
    }
}
