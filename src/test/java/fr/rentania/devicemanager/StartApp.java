package fr.rentania.devicemanager;

import org.junit.Test;

/**
 * The README's start: opens the app from its launcher activity, the way the phone does, and
 * prints what the screen shows. Left out of the default test run.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        Phone phone = Phone.launch();
        phone.pause(1000);
        System.out.println(phone.screen());
    }
}
