/*
 * Runs the print service for printer slot 0. It gives BasePrintService its port, model and
 * model-select-time from preferences whose keys end in 0. Call-waiter, order and bill events are
 * passed to the inherited handlers only when the saved job string "printJob0" contains the
 * matching localized label. Unlike PrintService.start, start() does not check that a port or model
 * is set.
 */
package fr.rentania.service;

import android.content.Context;
import android.content.Intent;

import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;
import core.utility.general.StringUtility;

import fr.rentania.devicemanager.R;

public class PrintService0 extends BasePrintService {

    public static void start(Context context) {
        Intent intent = new Intent(context, PrintService0.class);
        context.startService(intent);
    }

    public static void stop(Context context) {
        LogManager.tagDefault().warn();
        Intent intent = new Intent(context, PrintService0.class);
        // The "stop" extra is what marks this command as a stop request rather than a start.
        intent.putExtra("stop", true);
        context.startService(intent);
    }

    @Override
    protected String getPrintPortName() {
        return PreferenceManagerKhanh.instance(getBaseContext()).getString("printPortName0", "");
    }

    @Override
    protected String getPrintModelName() {
        return PreferenceManagerKhanh.instance(getBaseContext()).getString("printModelName0", "");
    }

    @Override
    protected long getPrintModelSelectTime() {
        // 0L is returned when no time has been saved for slot 0.
        return PreferenceManagerKhanh.instance(getBaseContext()).getLong("printModelSelectTime0", 0L);
    }

    @Override
    protected void handlePrintCallWaiter(EventPrintCallWaiter event) {
        if(event == null || event.getModel() == null)
            LogManager.tagDefault().error("event or model null");
        else {
            // The match is a substring test: with "printJob0" holding the order and invoice
            // labels, call-waiter events are dropped. An empty job string drops every event.
            String callWaiter = getString(R.string.callWaiter);
            String job = PreferenceManagerKhanh.instance(getBaseContext()).getString("printJob0", "");
            if(!StringUtility.isEmpty(job))
                if(job.contains(callWaiter)){
                    super.handlePrintCallWaiter(event);
                }
        }
    }

    @Override
    protected void handlePrintOrder(EventPrintOrder event) {
        if(event == null || event.getModel() == null)
            LogManager.tagDefault().error("event or model null");
        else {
            String order = getString(R.string.orderJob);
            String job = PreferenceManagerKhanh.instance(getBaseContext()).getString("printJob0", "");
            if(!StringUtility.isEmpty(job))
                if(job.contains(order)){
                    super.handlePrintOrder(event);
                }
        }
    }

    @Override
    protected void handlePrintBill(EventPrintBill event) {
        if(event == null || event.getModel() == null)
            LogManager.tagDefault().error("event or model null");
        else {
            String invoice = getString(R.string.invoice);
            String job = PreferenceManagerKhanh.instance(getBaseContext()).getString("printJob0", "");
            if(!StringUtility.isEmpty(job))
                if(job.contains(invoice)){
                    super.handlePrintBill(event);
                }
        }
    }
}
