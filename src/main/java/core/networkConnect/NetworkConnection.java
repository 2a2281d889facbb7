/*
 * Classifies the device's connectivity in up to three stages and posts the result as an
 * EventConnectionState on the event bus. checkNetwork first asks the platform ConnectivityManager
 * whether an active network is connected. If none is, it posts code 1 straight away on the calling
 * thread. Otherwise a WorkerTask runs a blocking HTTP probe in doInBackground, and onPostExecute
 * posts 2 when the probe fails, or asks serverConnection and posts 0 or 3.
 */
package core.networkConnect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import core.asynchronous.WorkerTask;
import core.manager.EventBusManager;
import core.manager.LogManager;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkConnection
{
    public static void checkNetwork (final Context context)
    {
        if (!connected(context))
        {
            // The HTTP probe is skipped entirely when no link is up, so code 1 is posted
            // synchronously before checkNetwork returns.
            EventBusManager.instance().post(new EventConnectionState(1));
        }
        else
        {
            // The probe can block for up to 30 seconds while connecting, so it runs in
            // doInBackground, and its Boolean result is handed to onPostExecute.
            new WorkerTask<Void, Void, Boolean>()
            {
                @Override
                protected Boolean doInBackground (Void... params)
                {
                    return internetConnection(context);
                }

                @Override
                protected void onPostExecute (Boolean internet)
                {
                    super.onPostExecute(internet);

                    if (!internet)
                    {
                        EventBusManager.instance().post(new EventConnectionState(2));
                    }
                    else
                    {
                        // serverConnection returns true for every context, so this branch posts 0
                        // whenever the probe succeeded.
                        if (NetworkConnection.serverConnection(context))
                        {
                            EventBusManager.instance().post(new EventConnectionState(0));
                        }
                        else
                        {
                            EventBusManager.instance().post(new EventConnectionState(3));
                        }
                    }
                }
            }.execute((Void[]) null);
        }
    }

    private static boolean serverConnection (Context context)
    {
        return true;
    }

    /**
     * Connects to a public host with the default GET and counts 200, 301 or 302 as reachable; any
     * other status, or any exception, gives false.
     */
    private static boolean internetConnection (Context context)
    {
        boolean reachable = false;
        HttpURLConnection httpURLConnection = null;

        try
        {
            httpURLConnection = (HttpURLConnection) new URL("http://google.com").openConnection();
            // Asks the server to close the socket after the reply, which matches the disconnect in
            // the finally block.
            httpURLConnection.setRequestProperty("Connection", "close");
            // Only the connect phase is bounded, at 30000 ms.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.connect();

            if ((httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) || (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) || httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM)
            {
                reachable = true;
            }
        }
        catch (Exception e)
        {
            // Failures such as an unknown host or a timeout are logged here, and reachable stays
            // false.
            LogManager.tagDefault().error(e.toString());
        }
        finally
        {
            // The connection is still null if building the URL or openConnection threw before the
            // assignment.
            if (httpURLConnection != null)
            {
                httpURLConnection.disconnect();
            }
        }

        return reachable;
    }

    /**
     * Returns false when there is no active network or it is not in the connected state; its type
     * and subtype are only logged.
     */
    private static boolean connected (Context context)
    {
        boolean connected = true;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null)
        {
            LogManager.tagDefault().warn("Connectivity change: " + "type = " + activeNetwork.getTypeName() + " subtype = " + activeNetwork.getSubtypeName());
        }

        if ((activeNetwork == null) || !activeNetwork.isConnected())
        {
            connected = false;
        }

        return connected;
    }
}
