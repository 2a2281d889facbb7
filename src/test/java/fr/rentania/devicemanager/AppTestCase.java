package fr.rentania.devicemanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.soloader.SoLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandIns;
import java.lang.reflect.Field;

/**
 * Each test starts as a freshly started app: the app's and the stand-ins' singletons, which
 * Robolectric keeps from one test to the next, are dropped.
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
        Crouton.cancelAllCroutons();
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

    protected static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("devicemanager", Context.MODE_PRIVATE);
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
