/*
 * Base for sticky services that start one Firebase listener for the stored restaurantId. A start
 * command whose intent has the "stop" extra stops the service. Any other command calls start,
 * which asks the subclass's listen for a listener only when none exists yet. onDestroy removes
 * that listener.
 */
package fr.rentania.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.firebase.database.FirebaseDatabase;

import core.firebase.FireBaseChildEventListener;
import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;

public abstract class BaseListenService extends Service {

    static final String RESTAURANT_PRINT_NODE = "rests_print_items";
    static final String STOP = "stop";

    private FireBaseChildEventListener listener = null;

    /**
     * Called on the first non-stop start command only; restaurantId is "" when none has been
     * stored. Returns the listener it started, which onDestroy removes.
     */
    protected abstract FireBaseChildEventListener listen(final FirebaseDatabase firebaseDatabase, final String restaurantId);

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogManager.tagDefault().debug("onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogManager.tagDefault().info("onStartCommand()");

        boolean isStop = false;
        // A sticky restart delivers a null intent, which counts as a normal start and so creates
        // the listener again.
        if (intent != null && intent.hasExtra(STOP)) {
            isStop = true;
        }

        if (isStop) {
            stopSelf();
        } else {
            start();
        }

        // START_STICKY has the system recreate the service after it is killed, and the listener is
        // then rebuilt from that restart's start command.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogManager.tagDefault().warn("onDestroy()");
        if (listener != null) {
            listener.remove();
        }
        super.onDestroy();
    }

    private void start() {
        // This guard makes repeated start commands harmless, but a restaurantId changed later is
        // not used until the service is created again.
        if (listener != null) {
            return;
        }
        final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        final String resId = PreferenceManagerKhanh.instance(getBaseContext())
                .getString("restaurantId", "");
        listener = listen(firebaseDatabase, resId);
    }
}
