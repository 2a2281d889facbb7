/*
 * Starts activities with an Intent whose extras are the string forms of the given values. The
 * static showPageForResult launches from a caller's activity for a result. showActivity and
 * showActivityRoot use the context stored by the first instance() call, always add CLEAR_TOP and
 * NEW_TASK, and differ only in whether the task is cleared.
 */
package core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import core.base.BaseActivity;

public class ViewManager {
    public static final String ID = "id";
    private static final byte CLEAR_TASK = 5;
    private static final byte KEEP_TASK = 6;
    private static ViewManager instance = null;
    private Context context = null;

    private ViewManager(Context context) {
        this.context = context;
    }

    /**
     * The context passed on the first call is kept for good; contexts passed on later calls are
     * ignored.
     */
    public static ViewManager instance(Context context) {
        synchronized (ViewManager.class) {
            if (instance == null) {
                instance = new ViewManager(context);
            }

            return instance;
        }
    }

    public static <T extends BaseActivity> void showPageForResult(Activity activity, Class<T> className, int requestCode, Object... values){
        Intent intent = new Intent(activity, className);
        if (values == null || values.length < 1) {
            LogManager.tagDefault().debug("array " + (values == null ? "null" : values.length));
        } else {
            // Extras are keyed by index from "0": values (7, "a") give "0"="7" and "1"="a", and a
            // null value becomes the string "null".
            for(int i = 0; i < values.length; ++i) {
                intent.putExtra(String.valueOf(i), String.valueOf(values[i]));
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public <T extends BaseActivity> void showActivityRoot(Class<T> activity, Object... values) {
        this.show(activity, CLEAR_TASK, values);
    }

    public <T extends BaseActivity> void showActivity(Class<T> activity, Object... values) {
        this.show(activity, KEEP_TASK, values);
    }

    private <T extends BaseActivity> void show(Class<T> activity, byte type, Object... array) {
        Intent intent = new Intent(context, activity);
        // CLEAR_TASK adds one flag more than KEEP_TASK.
        if (type == CLEAR_TASK) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // NEW_TASK lets startActivity work when the stored context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (array != null && array.length >= 1) {
            // Unlike showPageForResult, the first value goes under ID and the rest keep their own
            // index, so numbered keys start at "1": (42, "x") gives ID="42" and "1"="x".
            intent.putExtra(ID, String.valueOf(array[0]));

            for(int i = 1; i < array.length; ++i) {
                intent.putExtra(String.valueOf(i), String.valueOf(array[i]));
            }
        } else {
            LogManager.tagDefault().warn("array " + (array == null ? "null" : array.length));
        }

        if (context == null) {
            LogManager.tagDefault().error("context null");
        } else {
            context.startActivity(intent);
        }

    }
}
