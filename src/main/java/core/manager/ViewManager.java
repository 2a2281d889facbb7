package core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import core.base.BaseActivity;

/**
 * Starts activities from the context given to the first instance call; later contexts are ignored.
 */
public class ViewManager {
    public static final String ID = "id";
    private static final byte CLEAR_TASK = 5;
    private static final byte KEEP_TASK = 6;
    private static ViewManager instance = null;
    private Context context = null;

    private ViewManager(Context context) {
        this.context = context;
    }

    public static ViewManager instance(Context context) {
        synchronized (ViewManager.class) {
            if (instance == null) {
                instance = new ViewManager(context);
            }

            return instance;
        }
    }

    /**
     * Every value goes in as a string under keys "0", "1", ...; null becomes the text "null".
     * Example: values (7, "a") give "0"="7", "1"="a".
     */
    public static <T extends BaseActivity> void showPageForResult(Activity activity, Class<T> className, int requestCode, Object... values){
        Intent intent = new Intent(activity, className);
        if (values == null || values.length < 1) {
            LogManager.tagDefault().debug(new StringBuilder().append("array ").append(values == null? "null": values.length).toString());
        } else {
            for(int i = 0; i < values.length; ++i) {
                intent.putExtra(String.valueOf(i), String.valueOf(values[i]));
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public <T extends BaseActivity> void showActivityRoot(Class<T> activity, Object... values) {
        this.show(activity, (byte) 5, values);
    }

    public <T extends BaseActivity> void showActivity(Class<T> activity, Object... values) {
        this.show(activity, (byte) 6, values);
    }

    private <T extends BaseActivity> void show(Class<T> activity, byte type, Object... array) {
        Intent intent = new Intent(context, activity);
        // 5 is CLEAR_TASK and adds one flag more than 6 (KEEP_TASK).
        if (type == 5) {
            intent.addFlags(32768);
        }

        intent.addFlags(67108864);
        intent.addFlags(268435456);
        // Unlike showPageForResult, the first value goes under ID and the rest under "1", "2",
        // ...: values (7, "a") give "id"="7", "1"="a".
        if (array != null && array.length >= 1) {
            intent.putExtra("id", String.valueOf(array[0]));

            for(int i = 1; i < array.length; ++i) {
                intent.putExtra(String.valueOf(i), String.valueOf(array[i]));
            }
        } else {
            LogManager.tagDefault().warn(new StringBuilder().append("array ").append(array == null ? "null" : array.length).toString());
        }

        // Without a context the intent is built but never started.
        if (context == null) {
            LogManager.tagDefault().error("context null");
        } else {
            context.startActivity(intent);
        }

    }
}
