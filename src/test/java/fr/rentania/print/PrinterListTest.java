/*
 * Tests the printer list screen and the stores behind it, on Robolectric. pairBluetoothPrinter
 * uses shadows to enable the default adapter and leave exactly one bonded device with a given
 * name, which the Bluetooth search then finds. Tests check that stored printers show at once, that
 * found printers are added to PrintProvider keyed by MAC address, and that opening the screen and
 * its switch drive the "print" and "diffTime" preferences. They also check how rows rebind, how
 * PrintSort orders picked printers, and that insertOrUpdate overwrites by id.
 */
package fr.rentania.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import core.manager.EventBusManager;

import fr.rentania.devicemanager.AppTestCase;
import fr.rentania.devicemanager.Phone;
import fr.rentania.devicemanager.R;
import fr.rentania.job.SelectJobTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrinterListTest extends AppTestCase {

    /**
     * The address and model name under which the network search reports the printer on 127.0.0.1.
     * The service tests import both.
     */
    public static final String STAND_IN_MAC = "00:11:62:0a:0b:0c";
    public static final String STAND_IN_MODEL = "TSP143IIIW (STR_T-001)";

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A printer paired over Bluetooth with the phone.
     */
    static void pairBluetoothPrinter(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled before the device is bonded, so it reports the paired device.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // setBondedDevices replaces the whole bonded set, so after each call only this one device
        // is paired.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    @Test
    public void theListShowsStoredPrintersAndAddsThoseTheScansFind() {
        PrintModel stored = new PrintModel("00:aa:bb:cc:dd:ee");
        // A stored printer that no search finds, so the list has to show it from storage.
        stored.name = "Bar printer";
        stored.portName = "TCP:10.1.1.9";
        PrintProvider.insertOrUpdate(context(), stored);
        pairBluetoothPrinter("00:11:62:AA:BB:01", "TSP143IIIBI");

        Phone phone = signedIn();
        phone.click(string(R.string.printer));
        assertTrue(phone.shows("Bar printer"));
        // the Star library runs one search at a time, and the network one takes six seconds
        phone.waitFor("the Bluetooth printer", () -> phone.shows("BT:00:11:62:AA:BB:01"), 20000);
        phone.waitFor("the network printer", () -> phone.shows(STAND_IN_MODEL), 20000);

        // Three entries: the stored printer plus the two found ones. Found printers are keyed by
        // MAC address, and the Bluetooth one keeps its paired name.
        Map<String, PrintModel> printers = PrintProvider.getAll(context());
        assertEquals(3, printers.size());
        assertEquals("TCP:127.0.0.1", printers.get(STAND_IN_MAC).portName);
        assertEquals("TSP143IIIBI", printers.get("00:11:62:AA:BB:01").name);
    }

    @Test
    public void openingTurnsPrintingOnAndFetchesTheServerTime() {
        // Starts with printing off, to show that opening the list turns it back on.
        preferences().edit().putBoolean("print", false).commit();
        Phone phone = signedIn();
        phone.click(string(R.string.printer));
        assertTrue(preferences().getBoolean("print", false));
        // diffTime is written once the time reply arrives, so the test polls for the key before
        // reading it.
        phone.waitFor("the server time", () -> preferences().contains("diffTime"), 10000);
        // the stand-in server runs on this machine's clock
        assertTrue(Math.abs(preferences().getLong("diffTime", Long.MAX_VALUE)) < 60000);
    }

    @Test
    public void theAutoPrintSwitchIsKeptOnLeaving() {
        Phone phone = signedIn();
        phone.click(string(R.string.printer));
        // Opening the list has set "print" to true, so one click turns it off, and leaving keeps
        // false.
        phone.click(string(R.string.autoPrint));
        phone.back();
        assertFalse(preferences().getBoolean("print", true));
    }

    @Test
    public void aRowShownForAnotherPrinterLeavesThePickOfTheFirst() {
        PrintProvider.insertOrUpdate(context(), new PrintModel("00:aa:bb:cc:dd:ee"));
        Phone phone = signedIn();
        phone.click(string(R.string.printer));
        RecyclerView rows = phone.current().findViewById(R.id.view);
        // The first row's holder is bound to two other models in turn, as recycling would.
        PrintHolder row = (PrintHolder) rows.findViewHolderForAdapterPosition(0);
        PrintModel picked = new PrintModel("00:aa:bb:cc:dd:01");
        picked.select = true;
        SelectJobTest.PrintChanges changes = new SelectJobTest.PrintChanges();
        EventBusManager.instance().register(changes);
        row.show(picked);
        row.show(new PrintModel("00:aa:bb:cc:dd:02"));
        // The first model stays picked, and no EventPrintChange is posted by either bind.
        assertTrue(picked.select);
        assertTrue(changes.printers.isEmpty());
    }

    @Test
    public void pickedPrintersComeFirstInTheOrderTheyWerePicked() {
        PrintModelList list = new PrintModelList();
        // Each row gives an id, a picked flag and a selectTime. Example: d, picked at 100, comes
        // before b, picked at 300, and the unpicked a and c follow.
        String[][] printers = {{"a", "false", "0"}, {"b", "true", "300"}, {"c", "false", "0"}, {"d", "true", "100"}};
        for (String[] printer : printers) {
            PrintModel model = new PrintModel(printer[0]);
            model.select = Boolean.parseBoolean(printer[1]);
            model.selectTime = Long.parseLong(printer[2]);
            list.insertOrUpdate(model);
        }
        list.sortByType(new PrintSort());
        // The map's keys are read in iteration order to check the sorted order.
        assertEquals(Arrays.asList("d", "b", "a", "c"), new ArrayList<>(list.getMap().keySet()));
    }

    @Test
    public void aStoredPrinterIsUpdatedNotAddedAgain() {
        // The id given to the constructor is the key, so a second insertOrUpdate with the same id
        // overwrites name and job instead of adding an entry.
        PrintModel printer = new PrintModel(STAND_IN_MAC);
        printer.name = "Kitchen";
        PrintProvider.insertOrUpdate(context(), printer);
        printer.name = "Kitchen left";
        printer.job = "Kitchen orders";
        PrintProvider.insertOrUpdate(context(), printer);

        assertEquals(1, PrintProvider.getAll(context()).size());
        assertEquals("Kitchen left", PrintProvider.get(context(), STAND_IN_MAC).name);
        assertEquals("Kitchen orders", PrintProvider.get(context(), STAND_IN_MAC).job);
    }
}
