/*
 * Tests the Info screen. openInfo reaches it through the drawer, and the screen tests check rows
 * in phone.screen(), a text dump of the views. Status and printer rows are driven through helpers
 * from the printing tests. A third test checks that InfoAdapter creates, for each model type, the
 * holder class named after it.
 */
package fr.rentania.develop;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import core.base.BaseModelList;
import core.manager.EventBusManager;

import fr.rentania.devicemanager.AppTestCase;
import fr.rentania.devicemanager.Phone;
import fr.rentania.devicemanager.R;
import fr.rentania.print.PrintProvider;
import fr.rentania.service.PrintManagerServiceTest;
import fr.rentania.service.PrintingTest;

import org.junit.Test;

import static fr.rentania.print.PrinterListTest.STAND_IN_MAC;
import static fr.rentania.print.PrinterListTest.STAND_IN_MODEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InfoScreenTest extends AppTestCase {

    /**
     * Drawer, then Info, its last entry, which the menu is scrolled to.
     */
    public static void openInfo(Phone phone) {
        phone.openDrawer();
        phone.click(string(R.string.info));
        assertTrue(phone.current() instanceof InfoActivity);
    }

    @Test
    public void theInfoScreenShowsTheSettingsAndThePrinterConnections() {
        // "print" appears as true, and diffTime 3723000 ms is 1 h 2 min 3 s, shown as 1:02:03.
        preferences().edit().putBoolean("print", true).putLong("diffTime", 3723000).commit();
        // The device is saved before sign-in, so its row lists it with its state, "disconnect".
        PrintDeviceProvider.insertOrUpdate(application(), new PrintDeviceModel("TCP:10.0.0.5 TSP654", "disconnect"));
        Phone phone = signedIn();
        openInfo(phone);

        String screen = phone.screen();
        // The whole dump is passed as the assertion message, so a failure shows what was on
        // screen.
        assertTrue(screen, screen.contains("rest-bistro\n  AppCompatTextView: true\n  AppCompatTextView: 1:02:03\n"));
        assertTrue(screen, screen.contains("TCP:10.0.0.5 TSP654\n  AppCompatTextView: disconnect\n"));
    }

    @Test
    public void statusRowsFollowTheItemsAndAStoppedPrinterLeavesTheList() {
        Phone phone = PrintingTest.connected("Kitchen orders");
        openInfo(phone);
        String device = "TCP:127.0.0.1 " + STAND_IN_MODEL;
        assertTrue(phone.shows(device));

        PrintingTest.write(PrintingTest.ORDERS, "order-1", PrintingTest.order(System.currentTimeMillis()));
        // Waits up to 15 seconds for order-1's status row to show the Order and Print stages.
        phone.waitFor("the printed order", () -> phone.screen().contains("order-1\n  AppCompatTextView: Order\n  AppCompatTextView: Print\n"), 15000);
        // a status for an item the screen has not heard of adds no row
        EventBusManager.instance().post(new EventStatus(new StatusModel("order-unknown", "Print")));
        phone.settle();
        assertFalse(phone.shows("order-unknown"));

        // Once this printer is stopped through the print manager helper, its row leaves the list.
        PrintManagerServiceTest.pick(phone, PrintProvider.get(application(), STAND_IN_MAC), false, 0);
        assertFalse(phone.shows(device));
    }

    @Test
    public void eachModelHasItsRowType() {
        BaseModelList list = new BaseModelList();
        list.insertOrUpdate(new RestaurantModel("rest-bistro"));
        list.insertOrUpdate(new AutoPrintModel(true));
        list.insertOrUpdate(new DiffTimeModel(0));
        list.insertOrUpdate(new StatusModel("order-1", "Order", "Hear"));
        list.insertOrUpdate(new PrintDeviceModel("TCP:127.0.0.1 TSP143", "disconnect"));
        InfoAdapter adapter = new InfoAdapter(list, null);
        FrameLayout parent = new FrameLayout(application());
        // Checks every position; a StatusModel, for example, must get a StatusHolder.
        for (int position = 0; position < list.mapSize(); position++) {
            Class<?> model = list.get(position).getClass();
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            String expected = model.getSimpleName().replace("Model", "Holder");
            assertEquals(expected, holder.getClass().getSimpleName());
        }
    }
}
