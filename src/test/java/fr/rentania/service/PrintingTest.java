/*
 * Drives the whole printing path end to end: connected stores the printer on the local TCP port
 * with the given jobs, picks it and waits until PrintDeviceProvider reports it connected. Tests
 * then put items into the restaurant's Firebase queues with write. Results are read three ways:
 * the boolean preference named after each printed key, the number of files in StandInPrinter's
 * jobs folder, and the statuses Statuses collects from the event bus. The order, bill and call
 * builders give items in the map shape the queues hold.
 */
package fr.rentania.service;

import android.media.MediaPlayer;

import com.google.firebase.database.FirebaseDatabase;

import core.manager.EventBusManager;

import fr.rentania.develop.EventStatus;
import fr.rentania.develop.EventStatusFull;
import fr.rentania.develop.PrintDeviceProvider;
import fr.rentania.devicemanager.AppTestCase;
import fr.rentania.devicemanager.Phone;
import fr.rentania.print.PrintModel;
import fr.rentania.print.PrintProvider;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.StandInPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static fr.rentania.print.PrinterListTest.STAND_IN_MAC;
import static fr.rentania.print.PrinterListTest.STAND_IN_MODEL;
import static fr.rentania.service.PrintManagerServiceTest.CONNECTED;
import static fr.rentania.service.PrintManagerServiceTest.pick;
import static fr.rentania.service.PrintManagerServiceTest.printer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrintingTest extends AppTestCase {

    /**
     * One minute in milliseconds. Tests subtract multiples of it from the current time to place a
     * created date just inside or just outside a window.
     */
    static final long MINUTE = 60000;
    /**
     * One queue path per item type, all under "rest-bistro", the restaurantId the bistro kitchen
     * account stores in SignInTest.
     */
    public static final String ORDERS = "rests_print_items/preparation_items/rest-bistro/order_items";
    public static final String BILLS = "rests_print_items/bills_details/rest-bistro/bills";
    public static final String CALLS = "rests_print_items/call_waiters/rest-bistro/items";

    /**
     * What the info screen would hear: "type status" by item key, in order.
     */
    public static class Statuses {
        /**
         * Maps each item key to the statuses heard for it, in arrival order. Both subscribers
         * write through the synchronized add, so two concurrent posts cannot interleave inside
         * computeIfAbsent.
         */
        public final Map<String, List<String>> byId = new HashMap<>();

        @Subscribe
        public void on(EventStatusFull event) {
            // Full events prefix the item type, giving entries such as "Order Hear" or "Call
            // waiter Time not good".
            add(event.model.getId(), event.model.type + " " + event.model.status);
        }

        @Subscribe
        public void on(EventStatus event) {
            // Plain status events add the bare status, such as "Print".
            add(event.model.getId(), event.model.status);
        }

        private synchronized void add(String id, String status) {
            // The list is created on a key's first status, so byId.get returns null for a key
            // never heard.
            byId.computeIfAbsent(id, key -> new ArrayList<>()).add(status);
        }
    }

    static int printedJobs() {
        // Each sent ticket counts as one entry of the jobs folder. A null listing counts as zero.
        String[] jobs = StandInPrinter.jobsFolder().list();
        return jobs == null ? 0 : jobs.length;
    }

    /**
     * The restaurant side puts an item into its queue.
     */
    public static void write(String queue, String key, Map<String, Object> item) {
        // Writes the item under queue/key, replacing any value already there. setValue completes
        // asynchronously, so callers wait on its effects rather than on this call.
        FirebaseDatabase.getInstance().getReference().child(queue).child(key).setValue(item);
    }

    /**
     * Items in the shape the restaurant side writes and Firebase gives back: HashMaps, Long whole
     * numbers, Double prices.
     */
    public static HashMap<String, Object> order(long createdDate) {
        // The single option: one "extra beef" with an addition price of 2.5.
        HashMap<String, Object> option = new HashMap<>();
        option.put("name", "extra beef");
        option.put("quantity", 1L);
        option.put("addition_price", 2.5);
        HashMap<String, Object> options = new HashMap<>();
        options.put("opt-1", option);
        HashMap<String, Object> english = new HashMap<>();
        english.put("name", "Pho bo");
        HashMap<String, Object> languages = new HashMap<>();
        languages.put("en", english);
        // No top-level name is put, so the parsed name "Pho bo" comes from the "en" entry of
        // data_by_langs.
        HashMap<String, Object> order = new HashMap<>();
        order.put("code", "A12");
        order.put("order_code", "1045");
        order.put("table_name", "T4");
        order.put("quantity", 2L);
        order.put("note", "no onions");
        order.put("created_date", createdDate);
        order.put("data_by_langs", languages);
        order.put("option_items", options);
        return order;
    }

    public static HashMap<String, Object> bill(long createdDate) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("name", "Pho bo");
        item.put("code", "P1");
        item.put("quantity", 2L);
        item.put("price", 9.5);
        HashMap<String, Object> items = new HashMap<>();
        items.put("item-1", item);
        HashMap<String, Object> bill = new HashMap<>();
        bill.put("guest", "Mai");
        bill.put("order_code", "1045");
        bill.put("table_name", "T4");
        bill.put("total_item", 2L);
        // The totals match the one item: total_item 2 is its quantity and total_price 19 is 2 ×
        // 9.5. The total is stored as a Long, because a Double total makes BillModel.parse return
        // null.
        bill.put("total_price", 19L);
        bill.put("created_date", createdDate);
        bill.put("items", items);
        return bill;
    }

    public static HashMap<String, Object> call(long createdDate) {
        // A waiter call has no items. It carries only guest, order code, table and created date.
        HashMap<String, Object> call = new HashMap<>();
        call.put("guest", "Mai");
        call.put("order_code", "1045");
        call.put("table_name", "T4");
        call.put("created_date", createdDate);
        return call;
    }

    /**
     * The stand-in printer, picked with these jobs and connected.
     */
    public static Phone connected(String job) {
        Phone phone = signedIn();
        // Turns auto-print on before picking, because with "print" false nothing is printed. The
        // pick time is now, so items created now pass the check against it.
        preferences().edit().putBoolean("print", true).commit();
        PrintModel printer = printer(STAND_IN_MAC, STAND_IN_MODEL, job);
        pick(phone, printer, true, System.currentTimeMillis());
        // Returns only once the device is connected, so the test can write items at once.
        awaitConnection(phone);
        return phone;
    }

    static void awaitConnection(Phone phone) {
        // The device key is the port name and model name joined by one space, as in
        // PrintManagerServiceTest.
        String device = "TCP:127.0.0.1 " + STAND_IN_MODEL;
        phone.waitFor("the connection", () -> PrintDeviceProvider.get(application(), device) != null
                && CONNECTED.equals(PrintDeviceProvider.get(application(), device).status), 15000);
    }

    static Statuses listen() {
        Statuses statuses = new Statuses();
        // Register before writing, because a subscriber registered later misses statuses that were
        // already posted.
        EventBusManager.instance().register(statuses);
        return statuses;
    }

    @Test
    public void aKitchenOrderIsPrintedOnceOnThePrinterWithTheOrderJob() {
        Phone phone = connected("Kitchen orders");
        Statuses statuses = listen();
        // The count is taken before writing, so only files this order adds are counted.
        int before = printedJobs();
        write(ORDERS, "order-1", order(System.currentTimeMillis()));
        phone.waitFor("the printed order", () -> preferences().getBoolean("order-1", false), 15000);
        assertEquals(before + 1, printedJobs());
        // The three statuses trace the path: heard, inside its time window, then sent to the
        // printer.
        assertEquals(List.of("Order Hear", "Order Time OK", "Print"), statuses.byId.get("order-1"));

        // heard again when it changes, but not printed again
        Map<String, Object> changed = order(System.currentTimeMillis());
        changed.put("note", "no onions, extra lime");
        write(ORDERS, "order-1", changed);
        phone.pause(3000);
        assertEquals(before + 1, printedJobs());
        // Indexes 0 to 2 hold the first pass, so index 3 is the new Hear, and the job count still
        // stands at before + 1.
        assertEquals("Order Hear", statuses.byId.get("order-1").get(3));
    }

    @Test
    public void aPrinterPickedAgainPrintsAnOrderOnce() {
        Phone phone = connected("Kitchen orders");
        PrintModel printer = PrintProvider.get(application(), STAND_IN_MAC);
        // Unpicking with the same selectTime stops the slot. The five-second pause lets it shut
        // down before the new pick, with a fresh time, connects again.
        pick(phone, printer, false, printer.selectTime);
        phone.pause(5000);
        pick(phone, printer, true, System.currentTimeMillis());
        awaitConnection(phone);
        int before = printedJobs();
        write(ORDERS, "order-again", order(System.currentTimeMillis()));
        phone.waitFor("the printed order", () -> preferences().getBoolean("order-again", false), 15000);
        // The pause after the flag leaves time for a second print to appear had there been one.
        // The count must still rise by exactly one.
        phone.pause(2000);
        assertEquals(before + 1, printedJobs());
    }

    @Test
    public void aBillIsPrintedOnThePrinterWithTheInvoiceJob() {
        Phone phone = connected("Invoices");
        Statuses statuses = listen();
        // An item created 47 hours ago is still accepted for a bill, while the 49 hours used in
        // itemsOutsideTheirTimeWindowAreNotPrinted is rejected.
        write(BILLS, "bill-1", bill(System.currentTimeMillis() - 47 * 60 * MINUTE));
        phone.waitFor("the printed bill", () -> preferences().getBoolean("bill-1", false), 15000);
        assertEquals(List.of("Bill Hear", "Bill Time OK", "Print"), statuses.byId.get("bill-1"));
    }

    @Test
    public void aWaiterCallPlaysTheBeepThenPrints() {
        List<MediaPlayer> players = new ArrayList<>();
        // Set before connecting, so every MediaPlayer Robolectric creates from then on is
        // recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Phone phone = connected("Waiter calls");
        // An item 9 minutes old passes the call window, while the 11 minutes used below fails it.
        write(CALLS, "call-1", call(System.currentTimeMillis() - 9 * MINUTE));
        phone.waitFor("the printed call", () -> preferences().getBoolean("call-1", false), 15000);
        // One call creates exactly one player, for the beep.
        assertEquals(1, players.size());
        // the quarter-second beep plays to its end, and its player is then released
        phone.waitFor("the released player", () -> shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.END, 5000);
        assertEquals(250, shadowOf(players.get(0)).getCurrentPositionRaw());
    }

    @Test
    public void itemsOutsideTheirTimeWindowAreNotPrinted() {
        Phone phone = connected("Kitchen orders, Invoices, Waiter calls");
        Statuses statuses = listen();
        int before = printedJobs();
        long now = System.currentTimeMillis();
        // Each created date lies just beyond its window: 61 minutes for the order, 49 hours for
        // the bill and 11 minutes for the call. The printer has all three jobs, so only the time
        // can stop them.
        write(ORDERS, "order-old", order(now - 61 * MINUTE));
        write(BILLS, "bill-old", bill(now - 49 * 60 * MINUTE));
        write(CALLS, "call-old", call(now - 11 * MINUTE));
        // Polls until all three keys have two statuses each. The pause then lets any late print
        // reach the jobs folder before counting.
        phone.waitFor("the checks", () -> statuses.byId.size() == 3 && statuses.byId.values().stream().allMatch(s -> s.size() == 2), 10000);
        phone.pause(2000);
        assertEquals(List.of("Order Hear", "Order Time not good"), statuses.byId.get("order-old"));
        assertEquals(List.of("Bill Hear", "Bill Time not good"), statuses.byId.get("bill-old"));
        assertEquals(List.of("Call waiter Hear", "Call waiter Time not good"), statuses.byId.get("call-old"));
        assertEquals(before, printedJobs());
    }

    @Test
    public void nothingIsPrintedForAPrinterPickedMoreThanTenMinutesAhead() {
        Phone phone = signedIn();
        Statuses statuses = listen();
        // The pick time lies 11 minutes ahead of now, so an order created now falls before it and
        // fails the time check.
        pick(phone, printer(STAND_IN_MAC, STAND_IN_MODEL, "Kitchen orders"), true, System.currentTimeMillis() + 11 * MINUTE);
        // Waits only for a device entry to exist, not for its connected status.
        phone.waitFor("the connection", () -> PrintDeviceProvider.getAll(application()).size() == 1, 15000);
        write(ORDERS, "order-early", order(System.currentTimeMillis()));
        phone.waitFor("the check", () -> statuses.byId.containsKey("order-early") && statuses.byId.get("order-early").size() == 2, 10000);
        assertEquals("Order Time not good", statuses.byId.get("order-early").get(1));
    }

    @Test
    public void withAutoPrintOffNothingIsPrinted() {
        Phone phone = connected("Kitchen orders");
        // Turning "print" off after the connection is enough: the order is neither sent nor
        // flagged.
        preferences().edit().putBoolean("print", false).commit();
        int before = printedJobs();
        write(ORDERS, "order-off", order(System.currentTimeMillis()));
        phone.pause(3000);
        assertEquals(before, printedJobs());
        assertFalse(preferences().getBoolean("order-off", false));
    }

    @Test
    public void onlyThePrinterWithTheJobPrints() {
        Phone phone = connected("Invoices");
        PrintModel kitchen = printer("00:11:62:00:00:09", "Kitchen", "Kitchen orders");
        // A second printer on the same local port that has only Kitchen orders. The first printer
        // has only Invoices.
        pick(phone, kitchen, true, System.currentTimeMillis());
        phone.waitFor("two connections", () -> PrintDeviceProvider.getAll(application()).size() == 2
                && PrintDeviceProvider.getAll(application()).values().stream().allMatch(d -> CONNECTED.equals(d.status)), 15000);
        int before = printedJobs();
        write(ORDERS, "order-2", order(System.currentTimeMillis()));
        phone.waitFor("the printed order", () -> preferences().getBoolean("order-2", false), 15000);
        phone.pause(2000);
        // One job file: the order reached only the printer whose jobs include Kitchen orders.
        assertEquals(before + 1, printedJobs());
    }

    @Test
    public void aSlotThatReconnectsPrintsAgain() {
        Phone phone = connected("Kitchen orders");
        String device = "TCP:127.0.0.1 " + STAND_IN_MODEL;
        // the Star library reports a dropped link
        phone.service(PrintService0.class).onDisconnected();
        assertEquals("disconnect", PrintDeviceProvider.get(application(), device).status);
        phone.waitFor("the connection again", () -> CONNECTED.equals(PrintDeviceProvider.get(application(), device).status), 30000);
        write(ORDERS, "order-3", order(System.currentTimeMillis()));
        phone.waitFor("the printed order", () -> preferences().getBoolean("order-3", false), 15000);
    }

    @Test
    public void aFailedSendReportsItAndStoresNothing() throws Exception {
        Phone phone = connected("Kitchen orders");
        Statuses statuses = listen();
        // With the printer stopped, the order is still heard and passes its time check, so the
        // failed send shows up as the third status.
        StandInPrinter.stop();
        try {
            write(ORDERS, "order-lost", order(System.currentTimeMillis()));
            phone.waitFor("the failure", () -> statuses.byId.containsKey("order-lost") && statuses.byId.get("order-lost").size() == 3, 30000);
            assertTrue(statuses.byId.get("order-lost").get(2), statuses.byId.get("order-lost").get(2).startsWith("Printer is offline"));
            // No printed flag is stored for the lost order.
            assertFalse(preferences().getBoolean("order-lost", false));
        } finally {
            // Restarted in finally, so later tests find the printer running even when an assertion
            // fails.
            StandInPrinter.start();
        }
    }
}
