/*
 * Broadcast receiver that logs each connectivity change broadcast and passes the context to
 * NetworkConnection.checkNetwork, which posts the resulting connection state.
 */
package core.networkConnect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.manager.LogManager;

public class NetworkConnectChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        LogManager.tagDefault().info("network connection change");
        NetworkConnection.checkNetwork(context);
    }
}
