/*
 * Drives the printer list and the job screen through Phone and checks where a saved job choice
 * ends up: in PrintProvider, in the slot's "printJob" preference and in an EventPrintChange posted
 * on the event bus. PrintChanges collects the models from those events, so a test can read what
 * was posted after it registered. Other tests cover the history entry, the ticks shown for jobs a
 * printer already has, and saving when the screen was opened without a printer.
 */
package fr.rentania.job;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import core.manager.EventBusManager;

import fr.rentania.devicemanager.AppTestCase;
import fr.rentania.devicemanager.Phone;
import fr.rentania.devicemanager.R;
import fr.rentania.print.PrintModel;
import fr.rentania.print.PrintProvider;
import fr.rentania.print.SelectPrintActivity;
import fr.rentania.service.EventPrintChange;
import fr.rentania.service.PrintManagerServiceTest;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SelectJobTest extends AppTestCase {

    /**
     * Records the model of each EventPrintChange in arrival order. It sees only events posted
     * after it has been registered.
     */
    public static class PrintChanges {
        public final List<PrintModel> printers = new ArrayList<>();

        @Subscribe
        public void on(EventPrintChange event) {
            printers.add(event.getModel());
        }
    }

    @Test
    public void theSheetOpensTheJobsScreenWhoseSaveStoresTheJobs() {
        PrintManagerServiceTest.printer("00:11:62:00:00:07", "Terrace", null);
        // Stores the printer's port under slot 2. Saving is then expected to write the job text
        // under "printJob2" as well.
        preferences().edit().putString("printPortName2", "TCP:127.0.0.1").commit();
        Phone phone = signedIn();
        phone.click(string(R.string.printer));
        phone.click("Terrace");
        phone.click(string(R.string.job));
        assertTrue(phone.current() instanceof SelectJobActivity);

        // Registered once the job screen is open, so the first entry is the change posted by
        // saving.
        PrintChanges changes = new PrintChanges();
        EventBusManager.instance().register(changes);
        // The two ticked jobs are saved as a single text, joined with ", ".
        phone.tick(string(R.string.orderJob));
        phone.tick(string(R.string.callWaiter));
        phone.click(string(R.string.save));

        assertTrue(phone.current() instanceof SelectPrintActivity);
        // The same joined text is expected in the stored printer, the slot preference and the
        // posted model.
        assertEquals("Kitchen orders, Waiter calls", PrintProvider.get(RuntimeEnvironment.getApplication(), "00:11:62:00:00:07").job);
        assertEquals("Kitchen orders, Waiter calls", preferences().getString("printJob2", null));
        assertEquals("Kitchen orders, Waiter calls", changes.printers.get(0).job);
    }

    @Test
    public void historyComesLater() {
        PrintManagerServiceTest.printer("00:11:62:00:00:07", "Terrace", null);
        Phone phone = signedIn();
        phone.click(string(R.string.printer));
        phone.click("Terrace");
        phone.click(string(R.string.history));
        assertTrue(phone.shows(string(R.string.doItLater)));
    }

    @Test
    public void theJobsScreenTicksTheJobsThePrinterHas() {
        PrintModel printer = new PrintModel("00:11:62:00:00:08");
        // Existing jobs are a comma-separated text. The screen ticks the rows whose names appear
        // in it.
        printer.job = "Invoices, Check-out";
        Phone phone = signedIn();
        // The printer reaches the screen as JSON under the "id" extra.
        phone.open(new Intent(RuntimeEnvironment.getApplication(), SelectJobActivity.class).putExtra("id", printer.toJson()));

        RecyclerView rows = phone.current().findViewById(R.id.view);
        List<String> ticked = new ArrayList<>();
        // Gathers the names of the laid-out rows whose check box is ticked, in row order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.checkBox)).isChecked()) {
                ticked.add(((TextView) row.findViewById(R.id.name)).getText().toString());
            }
        }
        assertEquals(List.of("Invoices", "Check-out"), ticked);

        // the Invoices row shown again for another job leaves Invoices ticked
        ((JobHolder) rows.findViewHolderForAdapterPosition(1)).show(new JobModel(string(R.string.orderJob), false));
        // After that rebind, saving must still give the original text, unchanged.
        phone.click(string(R.string.save));
        assertEquals("Invoices, Check-out", PrintProvider.get(RuntimeEnvironment.getApplication(), "00:11:62:00:00:08").job);
    }

    @Test
    public void withoutAPrinterTheJobsScreenSavesNothing() {
        Phone phone = signedIn();
        // Opened without an "id" extra, so there is no printer: saving keeps the screen open and
        // shows systemError.
        phone.open(new Intent(RuntimeEnvironment.getApplication(), SelectJobActivity.class));
        phone.click(string(R.string.save));
        assertTrue(phone.current() instanceof SelectJobActivity);
        assertTrue(phone.shows(string(R.string.systemError)));
    }
}
