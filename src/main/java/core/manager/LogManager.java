package core.manager;

import android.util.Log;

/**
 * Logging facade over android.util.Log under the app's default tag. The calls without a message
 * log the class and method that called them.
 */
public class LogManager {
    private static final String TAG_DEFAULT = "devicemanager";
    private static LogManager instance = null;
    private String tag = null;

    private LogManager(String tag) {
        this.tag = tag;
    }

    public static LogManager tagDefault() {
        synchronized (LogManager.class) {
            if (instance == null) {
                instance = new LogManager(TAG_DEFAULT);
            }
            return instance;
        }
    }

    public void debug(String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void info(String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void warn() {
        warn(caller());
    }

    public void warn(String message) {
        Log.w(tag, String.valueOf(message));
    }

    public void error() {
        error(caller());
    }

    public void error(String message) {
        Log.e(tag, String.valueOf(message));
    }

    public void error(Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    /**
     * Index 0 is getStackTrace, 1 this method, 2 warn() or error(), 3 their caller.
     */
    private static String caller() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        return stack.length > 3 ? stack[3].getClassName() + "." + stack[3].getMethodName() : "";
    }
}
