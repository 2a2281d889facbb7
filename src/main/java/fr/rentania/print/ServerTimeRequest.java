/*
 * Asks the server for its current UTC timestamp and records how far the device clock is from it.
 * processReply computes diffTime as server time minus device time in milliseconds. It stores the
 * value in preferences when a context was given and posts an EventDiffTime when none was.
 */
package fr.rentania.print;

import android.content.Context;

import core.base.BaseJSONObjectReply;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;
import core.okhttp.HTTPGetRequest;

import org.json.JSONException;

public class ServerTimeRequest extends HTTPGetRequest {

    private final String URL_FUNCTION = "global/time/current-utc";
    private Context context = null;

    public ServerTimeRequest(Context context) {
        this.context = context;
        // Appends the path to the url inherited from HTTPGetRequest, so the request goes to that
        // base plus this path.
        url = url + URL_FUNCTION;
    }

    @Override
    protected void processReply(final BaseJSONObjectReply jsonObjectReply) {
        LogManager.tagDefault().debug("processReply");

        if (jsonObjectReply != null) {
            if (jsonObjectReply.getSuccess()
                    && jsonObjectReply.getData() != null) {
                try {
                    LogManager.tagDefault().info("success");
                    if (jsonObjectReply.getData().has("utcTimestamp")) {
                        final long servTime = jsonObjectReply.getData().getLong("utcTimestamp");
                        final long baseTime = System.currentTimeMillis();
                        // The value is positive when the server clock is ahead: a server time of
                        // 1,000,500 and a device time of 1,000,000 give 500, which checkTime adds
                        // to the device clock.
                        final long diffTime = servTime - baseTime;

                        // Without a context the offset goes out as an event, and
                        // SelectPrintActivity's handleDiffTime stores it.
                        if (context != null) {
                            PreferenceManagerKhanh.instance(context)
                                    .setLong("diffTime", diffTime);
                        } else {
                            EventBusManager.instance().post(new EventDiffTime(diffTime));
                        }
                    }
                } catch (JSONException e) {
                    LogManager.tagDefault().error(e.toString());
                }
            } else {
                // A failed reply only logs, so the stored diffTime keeps its previous value, which
                // checkTime reads as 0 if none was ever saved.
                LogManager.tagDefault().info(jsonObjectReply.getSuccess()
                        + "@#lee*" + jsonObjectReply.getCodeMessage()
                        + "@" + jsonObjectReply.getTextMessage());
            }
        }
    }
}
