package fr.rentania.devicemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.facebook.soloader.SoLoader;

import core.manager.EventBusManager;
import core.snackbar.EventSnackBar;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.StandIns;

import java.lang.reflect.Field;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a freshly started app: the app's and the stand-ins' singletons, which
 * Robolectric keeps from one test to the next, are dropped, and the stand-ins of stubs/ run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final String[] SINGLETONS = {
            "core.manager.PreferenceManagerKhanh", "core.manager.ViewManager", "core.manager.EventBusManager",
            "core.manager.HTTPManager", "com.google.firebase.database.FirebaseDatabase",
            "com.google.firebase.auth.FirebaseAuth",
    };

    @Before
    public void freshApp() throws Exception {
        // Fresco's native loader needs an app folder that Robolectric does not give.
        SoLoader.setInTestMode();
        StandIns.start();
        for (String name : SINGLETONS) {
            set(Class.forName(name), "instance", null);
        }
        set(core.general.General.class, "networkConnectionState", -750511);
        Field bus = EventBusManager.class.getDeclaredField("eventBus");
        bus.setAccessible(true);
        bus.set(EventBusManager.instance(), EventBus.builder().addIndex(new AccessibleSubscribers()).build());
        Crouton.cancelAllCroutons();
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new PhoneKeyStore());
        // the phone can play the app's beep, a quarter of a second long
        Uri beep = Uri.parse("android.resource://" + application().getPackageName() + "/" + R.raw.beep);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(application(), beep), new ShadowMediaPlayer.MediaInfo(250, 0));
    }

    /**
     * Records the snackbars the app asks for.
     */
    public static class Snackbars {
        public final List<Integer> shown = new ArrayList<>();

        @Subscribe
        public void on(EventSnackBar event) {
            shown.add(event.getResourceId());
        }
    }

    @After
    public void endApp() throws Exception {
        Phone.shutdown();
    }

    /**
     * The launcher opened on a device already signed in for rest-bistro.
     */
    protected static Phone signedIn() {
        preferences().edit().putBoolean("loginSuccess", true).putString("restaurantId", "rest-bistro").commit();
        Phone phone = Phone.launch();
        phone.settle();
        return phone;
    }

    /**
     * Runs the main thread while background work goes on, until the condition holds.
     */
    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static Context application() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences preferences() {
        return application().getSharedPreferences("devicemanager", Context.MODE_PRIVATE);
    }

    protected static String string(int id) {
        return application().getString(id);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
