package fr.rentania.devicemanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import core.asynchronous.WorkerTask;

import fr.rentania.service.BasePrintService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The part of the phone that Robolectric leaves to its user: it opens the activities the app
 * starts (a NEW_TASK + CLEAR_TASK start closes the others), runs the services it starts until they
 * stop themselves, lists them as running, and lets the main thread and the app's worker threads run.
 */
public class Phone {
    private final Application application = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private static final long FRAME = 17;
    private long lastSettle = System.nanoTime() / 1000000;

    private static Phone last = null;

    public static Phone launch() {
        Phone phone = new Phone();
        last = phone;
        phone.open(phone.application.getPackageManager().getLaunchIntentForPackage(phone.application.getPackageName()));
        return phone;
    }

    /**
     * Ends the app as the phone does between tests: its services and screens are destroyed, so
     * none of them works on into the next test.
     */
    public static void shutdown() throws Exception {
        if (last != null) {
            boolean printers = false;
            for (ServiceController<? extends Service> controller : last.services.values()) {
                printers |= controller.get() instanceof BasePrintService;
                controller.destroy();
            }
            if (printers) {
                // a printer connection still being made answers a few seconds later
                last.pause(4000);
            }
            for (ActivityController<? extends Activity> controller : last.activities) {
                controller.pause().stop().destroy();
            }
            // background work still running would answer into the next test
            Field pool = WorkerTask.class.getDeclaredField("POOL");
            pool.setAccessible(true);
            ThreadPoolExecutor workers = (ThreadPoolExecutor) pool.get(null);
            last.waitFor("the background work", () -> workers.getActiveCount() == 0, 30000);
            last = null;
        }
    }

    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : (T) controller.get();
    }

    /**
     * Runs the main thread, the services and the activity starts until the condition holds.
     */
    public void waitFor(String what, BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on\n" + screen());
            }
            sleep(50);
        }
    }

    /**
     * Runs what is pending now, and what that starts, until nothing is left.
     */
    public void settle() {
        boolean busy = true;
        while (busy) {
            // The phone's clock moves with the real one, at least a frame at a time, so views get
            // laid out and delayed messages come due.
            long now = System.nanoTime() / 1000000;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(FRAME, now - lastSettle)));
            lastSettle = now;
            busy = runServices() | openStartedActivities();
        }
    }

    /**
     * Lets worker threads answer for a while, running the main thread meanwhile.
     */
    public void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            settle();
            sleep(50);
        }
        settle();
    }

    public void open(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : activities) {
                controller.pause().stop().destroy();
            }
            activities.clear();
        } else if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).pause().stop();
        }
        Class<? extends Activity> type = activityClass(intent.getComponent());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        activities.add(controller);
        controller.setup();
    }

    /**
     * Finishes the activity on top, as the back key does, and resumes the one under it.
     */
    public void back() {
        ActivityController<? extends Activity> top = activities.remove(activities.size() - 1);
        top.get().finish();
        top.pause().stop().destroy();
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).restart().resume();
        }
    }

    /**
     * Taps the visible view showing text, on the dialog or the activity on top, as a finger does:
     * the tap goes to the nearest view that takes taps, or to the list row. A list on screen is
     * scrolled to the text when no view shows it yet.
     */
    public void click(String text) {
        View view = find(text);
        for (View window : windows()) {
            if (view == null) {
                view = scrollTo(window, text);
            }
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on\n" + screen());
        }
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        settle();
    }

    /**
     * Pulls the drawer of the screen on top open (Robolectric draws no frames to animate it).
     */
    public void openDrawer() {
        ((DrawerLayout) current().findViewById(R.id.drawerLayout)).openDrawer(Gravity.LEFT, false);
        settle();
    }

    /**
     * Scrolls each list under view row by row, as a finger does, until one of its rows shows text.
     */
    private View scrollTo(View view, String text) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int position = 0; position < list.getCount(); position++) {
                list.setSelection(position);
                settle();
                View found = find(list, text);
                if (found != null) {
                    return found;
                }
            }
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = scrollTo(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean shows(String text) {
        return find(text) != null;
    }

    /**
     * The views on screen: the dialog on top, if one shows, then the activity on top.
     */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            windows.add(dialog.getWindow().getDecorView());
        }
        windows.add(current().getWindow().getDecorView());
        return windows;
    }

    private View find(String text) {
        for (View window : windows()) {
            View view = find(window, text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Taps the check box in the list row that shows text.
     */
    public void tick(String text) {
        View row = find(text);
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row == null) {
            throw new AssertionError("no row \"" + text + "\" on\n" + screen());
        }
        findCheckBox(row).performClick();
        settle();
    }

    private static CompoundButton findCheckBox(View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = findCheckBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void type(int id, String text) {
        ((TextView) current().findViewById(id)).setText(text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * What the screen shows: the activity, its title and the texts of its visible views.
     */
    public String screen() {
        Activity activity = current();
        StringBuilder builder = new StringBuilder();
        builder.append("activity: ").append(activity.getClass().getName()).append('\n');
        builder.append("title: ").append(activity.getTitle()).append('\n');
        for (View window : windows()) {
            texts(window, builder);
        }
        return builder.toString();
    }

    private static void texts(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().length() > 0 ? textView.getText().toString() : "(" + textView.getHint() + ")";
            if (view instanceof CompoundButton) {
                text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + textView.getText();
            }
            builder.append("  ").append(view.getClass().getSimpleName()).append(": ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), builder);
            }
        }
    }

    private boolean openStartedActivities() {
        ShadowApplication shadow = shadowOf(application);
        Intent intent = shadow.getNextStartedActivity();
        boolean opened = false;
        while (intent != null) {
            if (intent.getComponent() != null) {
                open(intent);
                opened = true;
            }
            intent = shadow.getNextStartedActivity();
        }
        while (!activities.isEmpty() && current().isFinishing()) {
            back();
            opened = true;
        }
        return opened;
    }

    private boolean runServices() {
        ShadowApplication shadow = shadowOf(application);
        boolean ran = false;
        Intent intent = shadow.getNextStartedService();
        while (intent != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(serviceClass(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
            ran = true;
            intent = shadow.getNextStartedService();
        }
        for (Map.Entry<String, ServiceController<? extends Service>> entry : new ArrayList<>(services.entrySet())) {
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                services.remove(entry.getKey());
                entry.getValue().destroy();
                ran = true;
            }
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(application, name);
            running.add(info);
        }
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        return ran;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(ComponentName name) {
        try {
            return (Class<? extends Activity>) Class.forName(name.getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
