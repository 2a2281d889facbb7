/*
 * Runs the single-printer PrintService against the printer on the local TCP port named in
 * preferences, writes items into the Firebase queues and checks which get printed. An item counts
 * as printed when the boolean preference named after its key is set. start needs both the port and
 * the model preference. Once running, the service brings up ListenService, and stop takes both
 * down and keeps the listener down. A restart prints what was written while stopped, and each item
 * only once.
 */
package fr.rentania.service;

import fr.rentania.devicemanager.AppTestCase;
import fr.rentania.devicemanager.Phone;

import org.junit.Test;

import java.util.HashMap;

import static fr.rentania.print.PrinterListTest.STAND_IN_MODEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The single-printer service, for the printer saved under "printPortName" and "printModelName".
 */
public class PrintServiceTest extends AppTestCase {

    @Test
    public void itConnectsListensAndPrintsWhatItsHandlersTake() {
        preferences().edit().putString("printPortName", "TCP:127.0.0.1").putString("printModelName", STAND_IN_MODEL).commit();
        Phone phone = signedIn();
        // start takes the application and the current activity. The listener comes up
        // asynchronously, so the test polls for it.
        PrintService.start(application(), phone.current());
        phone.waitFor("its listener", () -> phone.service(ListenService.class) != null, 15000);

        long now = System.currentTimeMillis();
        // Every item is created now, so each falls inside its time window.
        PrintingTest.write(PrintingTest.CALLS, "call-1", PrintingTest.call(now));
        PrintingTest.write(PrintingTest.BILLS, "bill-1", PrintingTest.bill(now));
        HashMap<String, Object> noted = PrintingTest.order(now);
        // Two orders differ only in key and note: the one whose note starts with "note:" is
        // expected to print, the plain "no onions" one not.
        noted.put("note", "note: no onions");
        PrintingTest.write(PrintingTest.ORDERS, "order-noted", noted);
        PrintingTest.write(PrintingTest.ORDERS, "order-plain", PrintingTest.order(now));
        phone.waitFor("the printed items", () -> preferences().getBoolean("call-1", false)
                && preferences().getBoolean("bill-1", false) && preferences().getBoolean("order-noted", false), 20000);
        // The pause gives the plain order time to print had it been going to, before its flag is
        // read.
        phone.pause(2000);
        assertFalse(preferences().getBoolean("order-plain", false));

        PrintService.stop(application());
        phone.settle();
        assertNull(phone.service(PrintService.class));
        assertNull(phone.service(ListenService.class));
        // A second check after four seconds shows the listener has not come back.
        phone.pause(4000);
        assertNull(phone.service(ListenService.class));
    }

    @Test
    public void stoppedItHearsNothingAndStartedAgainItPrintsEachItemOnce() {
        preferences().edit().putString("printPortName", "TCP:127.0.0.1").putString("printModelName", STAND_IN_MODEL).commit();
        Phone phone = signedIn();
        PrintingTest.Statuses statuses = PrintingTest.listen();
        PrintService.start(application(), phone.current());
        phone.waitFor("its listener", () -> phone.service(ListenService.class) != null, 15000);
        PrintService.stop(application());
        phone.pause(4000);
        PrintingTest.write(PrintingTest.CALLS, "call-stopped", PrintingTest.call(System.currentTimeMillis()));
        phone.pause(1000);
        // Nothing is heard for a call written while the service is stopped.
        assertNull(statuses.byId.get("call-stopped"));

        // Counts job files before the restart, so the difference is the number of tickets sent
        // afterwards.
        int before = PrintingTest.printedJobs();
        PrintService.start(application(), phone.current());
        phone.waitFor("its listener", () -> phone.service(ListenService.class) != null, 15000);
        PrintingTest.write(PrintingTest.CALLS, "call-2", PrintingTest.call(System.currentTimeMillis()));
        // the call written while it was stopped is heard as the new listener starts, and printed
        phone.waitFor("the printed calls", () -> preferences().getBoolean("call-stopped", false)
                && preferences().getBoolean("call-2", false), 20000);
        phone.pause(2000);
        // Exactly two jobs: call-stopped and call-2, each printed once.
        assertEquals(before + 2, PrintingTest.printedJobs());
    }

    @Test
    public void withoutItsPrinterSettingsItDoesNotStart() {
        Phone phone = signedIn();
        preferences().edit().putString("printPortName", "TCP:127.0.0.1").commit();
        // With only the port stored, start does not bring the service up.
        PrintService.start(application(), phone.current());
        phone.settle();
        assertNull(phone.service(PrintService.class));
        preferences().edit().putString("printModelName", STAND_IN_MODEL).commit();
        // Once the model name is stored too, the same call starts it.
        PrintService.start(application(), phone.current());
        phone.settle();
        assertNotNull(phone.service(PrintService.class));
    }
}
