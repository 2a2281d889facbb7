package stubs;

import java.io.File;

/**
 * Starts the stand-ins of stubs/ once per process, for runs and tests. The stubs folder comes from
 * the stubs.dir setting, the files they make go to the stubs.work setting.
 */
public class StandIns {

    public static synchronized void start() {
        // A system property, not a field: Robolectric may load this class more than once.
        if (System.getProperty("stubs.started") != null) {
            return;
        }
        try {
            File stubs = new File(System.getProperty("stubs.dir", "stubs"));
            File work = new File(System.getProperty("stubs.work", "target/stubs"));
            StandInServer.start(stubs, work);
            StandInPrinter.start(stubs);
        } catch (Exception e) {
            throw new IllegalStateException("the stand-ins did not start", e);
        }
        System.setProperty("stubs.started", "true");
    }
}
