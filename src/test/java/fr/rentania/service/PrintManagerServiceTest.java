/*
 * Picks and unpicks printers and checks what follows: the printer's slot number, the slot's
 * PrintServiceN, its indexed preferences, and the listener service for each job. A test picks
 * either by ticking a row on the list screen, or through pick, which posts the EventPrintChange a
 * row's check box would post. printer stores a PrintModel on the local TCP port, so a test can
 * pick it without waiting for a search. PrintDeviceProvider holds each device's connection status,
 * which the tests poll.
 */
package fr.rentania.service;

import android.content.Context;

import core.manager.EventBusManager;

import fr.rentania.develop.PrintDeviceProvider;
import fr.rentania.devicemanager.AppTestCase;
import fr.rentania.devicemanager.Phone;
import fr.rentania.devicemanager.R;
import fr.rentania.print.PrintModel;
import fr.rentania.print.PrintProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static fr.rentania.print.PrinterListTest.STAND_IN_MAC;
import static fr.rentania.print.PrinterListTest.STAND_IN_MODEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class PrintManagerServiceTest extends AppTestCase {

    /**
     * The status text PrintDeviceProvider holds for a device once its connection succeeded. Tests
     * compare it exactly.
     */
    static final String CONNECTED = "ket noi may in thanh cong: Success or AlreadyConnected";

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A stored printer on the stand-in printer's port.
     */
    public static PrintModel printer(String mac, String name, String job) {
        PrintModel printer = new PrintModel(mac);
        printer.name = name;
        // macAddress repeats the id given to the constructor.
        printer.macAddress = mac;
        // Every printer made here points at the same local port, so all of them reach the same
        // device.
        printer.portName = "TCP:127.0.0.1";
        printer.job = job;
        PrintProvider.insertOrUpdate(context(), printer);
        return printer;
    }

    /**
     * Ticks or unticks the printer, as its row's check box does.
     */
    public static void pick(Phone phone, PrintModel printer, boolean select, long selectTime) {
        // Sets the pick fields on the model before posting, so the event carries them. settle lets
        // the reaction finish before the caller asserts.
        printer.select = select;
        printer.selectTime = selectTime;
        EventBusManager.instance().post(new EventPrintChange(printer));
        phone.settle();
    }

    @Test
    public void tickingAPrinterConnectsItInAFreeSlotAndUntickingStopsIt() {
        Phone phone = signedIn();
        phone.click(string(R.string.printer));
        phone.waitFor("the stand-in printer", () -> phone.shows(STAND_IN_MODEL), 20000);
        // Ticking the row picks the printer. With no other printer picked, it lands in slot 0.
        phone.tick(STAND_IN_MODEL);

        // Devices are keyed by port name and model name joined by one space.
        String device = "TCP:127.0.0.1 " + STAND_IN_MODEL;
        phone.waitFor("the connection", () -> PrintDeviceProvider.get(context(), device) != null
                && CONNECTED.equals(PrintDeviceProvider.get(context(), device).status), 15000);
        PrintModel stored = PrintProvider.get(context(), STAND_IN_MAC);
        assertEquals(0, stored.printServiceIndex);
        // Slot 0's port, model and pick time are copied into preferences, with the slot number as
        // the key suffix.
        assertEquals("TCP:127.0.0.1", preferences().getString("printPortName0", null));
        assertEquals(STAND_IN_MODEL, preferences().getString("printModelName0", null));
        assertEquals(stored.selectTime, preferences().getLong("printModelSelectTime0", 0));
        assertNotNull(phone.service(PrintService0.class));

        // The second tick unticks the printer.
        phone.tick(STAND_IN_MODEL);
        // a stopped slot stays disconnected
        phone.pause(5000);
        // After the pause, the slot's service and its device entry are gone, and the stored index
        // becomes -750511.
        assertNull(phone.service(PrintService0.class));
        assertNull(PrintDeviceProvider.get(context(), device));
        assertEquals(-750511, PrintProvider.get(context(), STAND_IN_MAC).printServiceIndex);
    }

    @Test
    public void aListenerStopsOnlyWhenNoOtherTickedPrinterHasItsJob() {
        Phone phone = signedIn();
        // Kitchen has two jobs and Bar has one. Invoices is on neither, so the bill listener does
        // not start.
        PrintModel kitchen = printer("00:11:62:00:00:01", "Kitchen", "Kitchen orders, Waiter calls");
        PrintModel bar = printer("00:11:62:00:00:02", "Bar", "Kitchen orders");
        pick(phone, kitchen, true, 1000);
        pick(phone, bar, true, 2000);
        assertNotNull(phone.service(ListenOrderService.class));
        assertNotNull(phone.service(ListenCallWaiterService.class));
        assertNull(phone.service(ListenBillService.class));

        // Unpicking Kitchen stops slot 0 and the call listener. The order listener stays, because
        // Bar in slot 1 still has Kitchen orders.
        pick(phone, kitchen, false, 1000);
        assertNotNull(phone.service(ListenOrderService.class));
        assertNull(phone.service(ListenCallWaiterService.class));
        assertNull(phone.service(PrintService0.class));
        assertNotNull(phone.service(PrintService1.class));
    }

    @Test
    public void aSixthPrinterTakesTheSlotOfTheOnePickedFirst() {
        Phone phone = signedIn();
        PrintModel[] printers = new PrintModel[6];
        for (int i = 0; i < 6; i++) {
            // Six printers are picked one millisecond apart, and the slots run from 0 to 4.
            printers[i] = printer("00:11:62:00:01:0" + i, "Printer " + i, "Invoices");
            pick(phone, printers[i], true, 1000 + i);
        }
        // The sixth takes slot 0 from printers[0], the earliest pick, while printers[1] to
        // printers[4] keep slots 1 to 4.
        assertEquals(0, PrintProvider.get(context(), printers[5].getId()).printServiceIndex);
        assertEquals(-750511, PrintProvider.get(context(), printers[0].getId()).printServiceIndex);
        assertEquals("Printer 5", preferences().getString("printModelName0", null));
        for (int i = 1; i < 5; i++) {
            assertEquals(i, PrintProvider.get(context(), printers[i].getId()).printServiceIndex);
        }

        // a seventh takes the slot of the oldest printer still picked; the replaced one is not
        PrintModel seventh = printer("00:11:62:00:01:06", "Printer 6", "Invoices");
        pick(phone, seventh, true, 1006);
        // The oldest printer still picked is printers[1], at 1001, so the seventh gets slot 1.
        // printers[0], displaced before, is stored as unpicked.
        assertEquals(1, PrintProvider.get(context(), seventh.getId()).printServiceIndex);
        assertEquals("Printer 6", preferences().getString("printModelName1", null));
        assertFalse(PrintProvider.get(context(), printers[0].getId()).select);
    }
}
