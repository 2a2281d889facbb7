package core.utility.general;

import core.manager.LogManager;

// Utility à utiliser exclusivement soit dans les AsyncTask ou les services (avec un AsyncTask ou Thread)
public class SleepUtility {
    public static void sleep(Object... parameterList) {
        try {
            // The first argument must be a Long; an Integer throws ClassCastException here. Sleeps
            // 3000 ms when no arguments are given.
            Thread.sleep((parameterList != null && parameterList.length > 0) ? (Long) parameterList[0] : 3000);
        } catch (InterruptedException e) {
            // After an interrupt this logs, keeps the thread's interrupt flag and returns early.
            LogManager.tagDefault().error(e.toString());
            Thread.currentThread().interrupt();
        }
    }

}
