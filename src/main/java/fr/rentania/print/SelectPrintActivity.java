/*
 * Lists the printers found on the TCP:, BT: and USB: interfaces in a sorted list, and has a switch
 * that decides whether printing is allowed. onCreate builds the list, adapter and layout, turns
 * the "print" preference on and fires a server time request. Each resume fires LoadPrint; its
 * EventLoadPrintList reply reaches handleLoadPrintList on the main thread through the subscriber,
 * which is registered only between onStart and onStop. That handler fills the list from stored
 * records and then calls scan, which merges every port found into the same PrintModelList by MAC
 * address. onStop writes the switch state back to "print".
 */
package fr.rentania.print;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;

import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import core.asynchronous.WorkerTask;
import core.base.BaseActivity;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;

import fr.rentania.devicemanager.R;
import fr.rentania.service.EventPrintChange;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectPrintActivity extends BaseActivity {

    private RecyclerView view = null;
    private Switch autoPrint = null;

    /**
     * Handed to the adapter at construction; every change to it is followed by refresh() so the
     * adapter redraws.
     */
    private PrintModelList list = null;
    private PrintAdapterRecycler adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_print_activity);

        view = (RecyclerView) findViewById(R.id.view);
        autoPrint = (Switch) findViewById(R.id.autoPrint);

        list = new PrintModelList();
        adapter = new PrintAdapterRecycler(list, getSupportFragmentManager());
        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);

        view.setLayoutManager(verticalLayoutManager);
        view.setAdapter(adapter);

        // The dialog stays up until a load reply brings at least one stored printer or until a
        // scan task finishes.
        showWaitingProcessDialog();
        setTitle(getString(R.string.selectPrint));

        // Printing is on while this screen is open; onStop replaces the value with whatever the
        // switch shows at that moment.
        PreferenceManagerKhanh.instance(getBaseContext()).setBoolean("print", true);

        // A context is passed, so the reply stores the server-minus-device offset as diffTime
        // directly instead of posting an EventDiffTime.
        new ServerTimeRequest(getBaseContext()).fire();

        final String resId = PreferenceManagerKhanh.instance(getBaseContext())
                .getString("restaurantId", "");
        LogManager.tagDefault().info("res id " + resId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so the three handlers below only run while the
        // activity is started.
        EventBusManager.instance().register(subscriber);
    }

    @Override
    public void onStop() {
        EventBusManager.instance().unregister(subscriber);
        // Saved on every stop, so the switch position then decides whether BasePrintService.print
        // sends anything.
        PreferenceManagerKhanh.instance(getBaseContext())
                .setBoolean("print", autoPrint.isChecked());
        super.onStop();
    }

    @Override
    protected void loadDataWhenResume() {
        super.loadDataWhenResume();
        // Each resume reloads the stored printers. The reply, when it carries a map, starts a
        // fresh scan, so every resume searches all three interfaces again.
        new LoadPrint(getBaseContext()).fire();
    }

    private void scan() {
        // Each prefix gets its own WorkerTask, so results from one interface are merged without
        // waiting for the others.
        final String[] selectedInterfaceArray = new String[] {"TCP:", "BT:", "USB:"};

        for (final String selectedInterface : selectedInterfaceArray) {
            new WorkerTask<Void, Void, ArrayList<PortInfo>>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected ArrayList<PortInfo> doInBackground(Void... params) {
                    ArrayList<PortInfo> printerList;

                    try {
                        // A StarIOPortException gives null, which onPostExecute treats as finding
                        // nothing.
                        printerList = StarIOPort.searchPrinter(selectedInterface, getBaseContext());
                    } catch (StarIOPortException e) {
                        LogManager.tagDefault().error();

                        printerList = null;
                    }

                    return printerList;
                }

                @Override
                protected void onPostExecute(ArrayList<PortInfo> resultPortsList) {
                    super.onPostExecute(resultPortsList);

                    // The null check sits in the loop condition, so a failed search goes straight
                    // to hiding the dialog.
                    for (int i = 0; resultPortsList != null && i < resultPortsList.size(); i++) {
                        final PortInfo  portInfoObject = resultPortsList.get(i);
                        if (portInfoObject != null) {
                            LogManager.tagDefault().debug(" i " + i
                                    + " name " + portInfoObject.getModelName()
                                    + " macAdd " + portInfoObject.getMacAddress());

                                LogManager.tagDefault().debug(
                                        "port " + portInfoObject.getPortName()
                                        + " usb " + portInfoObject.getUSBSerialNumber());

                                boolean addNew = false;
                                // The lookup is by MAC address. A miss creates a model and marks
                                // it for saving; a hit updates the model already in the list.
                                PrintModel model = (PrintModel) list.get(portInfoObject.getMacAddress());
                                if (model == null) {
                                    model = new PrintModel(portInfoObject.getMacAddress());
                                    addNew = true;
                                }
                                // For Bluetooth the text after the prefix becomes the name and the
                                // port is rebuilt from the MAC. For example, port "BT:Printer1"
                                // gives the name "Printer1" and the portName "BT:" followed by the
                                // MAC address.
                                if (portInfoObject.getPortName().startsWith("BT:")) {
                                    model.name = portInfoObject.getPortName().substring("BT:".length());
                                    model.portName = "BT:" + portInfoObject.getMacAddress();
                                } else {
                                    model.name = portInfoObject.getModelName();
                                    model.portName = portInfoObject.getPortName();
                                }

                                model.macAddress = portInfoObject.getMacAddress();
                                model.serialNumber = portInfoObject.getUSBSerialNumber();
                                list.insertOrUpdate(model);
                                // The list is re-sorted and redrawn after each printer, not once
                                // per batch.
                                refresh();

                                // Only new printers are written through PrintProvider; existing
                                // ones are updated in the list but not saved again here.
                                if (addNew) {
                                    PrintProvider.insertOrUpdate(getBaseContext(), model);
                                }
                        }
                    }

                    // Runs at the end of every interface task, so the dialog closes when the first
                    // search finishes, whatever it found.
                    hideWaitingProcessDialog();
                }
            }.execute((Void[]) null);
        }
    }

    private void refresh() {
        // The list is sorted before the adapter is told, so rows appear in PrintSort order.
        list.sortByType(new PrintSort());
        adapter.refresh();
    }

    private void handlePrintChange(final EventPrintChange event) {
    }

    private void handleLoadPrintList(final EventLoadPrintList event) {
        // A null event or map leaves the list unchanged and starts no scan, so the waiting dialog
        // stays up.
        if (event == null || event.getMap() == null) {
            LogManager.tagDefault().error("event null");
        } else {
            list.insertOrUpdate(event.getMap());
            refresh();
            // With stored printers to show, the dialog closes at once; otherwise it waits for the
            // scan.
            if (list.mapSize() > 0) {
                hideWaitingProcessDialog();
            }
            scan();
        }
    }

    /**
     * Writes the same diffTime key that ServerTimeRequest writes when it has a context;
     * BasePrintService.checkTime reads it.
     */
    private void handleDiffTime(final EventDiffTime event) {
        if (event == null) {
            LogManager.tagDefault().error("event null");
        } else {
            PreferenceManagerKhanh.instance(getBaseContext())
                    .setLong("diffTime", event.getTime());
        }
    }

    /**
     * Each override is annotated to run on the main thread, so the handlers can touch the views
     * and the list directly.
     */
    private final SubscriberPrint subscriber = new SubscriberPrint() {
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLoadPrintList(EventLoadPrintList event) {
            handleLoadPrintList(event);
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPrintChange(EventPrintChange event) {
            handlePrintChange(event);
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDiffTime(EventDiffTime event) {
            handleDiffTime(event);
        }
    };

}
