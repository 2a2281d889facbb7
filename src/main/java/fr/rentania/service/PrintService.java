/*
 * Runs as an Android started service that connects to a Star printer on the port saved in
 * preferences, and while connected takes print events from the event bus and prints them as raster
 * receipts. The static start() and stop() send commands that onStartCommand turns into either
 * start() or stopSelf(). start() builds the StarIoExtManager and connects. A success in
 * connectResult registers the event subscriber and starts ListenService, while a failure or a
 * disconnect unregisters it and loops through disconnect and reconnect. Each event handler formats
 * a model into text, print() sends the bytes, and the send callback records a successful print as
 * a boolean preference keyed by the model id.
 */
package fr.rentania.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.starmicronics.starioextension.IConnectionCallback;
import com.starmicronics.starioextension.StarIoExt;
import com.starmicronics.starioextension.StarIoExtManager;
import com.starmicronics.starioextension.StarIoExtManagerListener;

import core.manager.EventBusManager;
import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;
import core.utility.general.ServiceUtility;
import core.utility.general.StringUtility;

import fr.rentania.bill.BillModel;
import fr.rentania.callWaiter.CallWaiterModel;
import fr.rentania.devicemanager.R;
import fr.rentania.general.Communication;
import fr.rentania.general.ModelCapability;
import fr.rentania.general.PrinterFunctions;
import fr.rentania.general.PrinterSetting;
import fr.rentania.localizereceipts.ILocalizeReceipts;
import fr.rentania.order.OrderModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrintService extends Service implements IConnectionCallback {

    /**
     * Only the presence of this extra is checked in onStartCommand; its boolean value is ignored.
     */
    private static final String STOP = "stop";
    private StarIoExtManager starIoExtManager = null;

    /**
     * Does nothing when the service already runs, matched by its class name as a string, so
     * renaming the class silently defeats this check. It also refuses to start when either the
     * model or the port preference is empty. The activity is used only for the running check.
     */
    public static void start(Context context, Activity activity) {
        if (ServiceUtility.isServiceRunning(activity, "fr.rentania.service.PrintService")) {
            LogManager.tagDefault().debug("print service running");
        } else {

            if (StringUtility.isEmpty(PreferenceManagerKhanh.instance(context).getString("printModelName", "")) ||
                    StringUtility.isEmpty(PreferenceManagerKhanh.instance(context).getString("printPortName", "")))
                {
                LogManager.tagDefault().error("print model name or port name not good!!!");
            } else {
                Intent intent = new Intent(context, PrintService.class);
                context.startService(intent);
            }
        }
    }

    /**
     * Stops through a start command carrying STOP rather than stopService, so onStartCommand calls
     * stopSelf and onDestroy releases the printer; if the service was not running it is created
     * just to be stopped.
     */
    public static void stop(Context context) {
        LogManager.tagDefault().warn();
        Intent intent = new Intent(context, PrintService.class);
        intent.putExtra(STOP, true);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogManager.tagDefault().debug("onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogManager.tagDefault().info("onStartCommand()");
        boolean stop = false;
        // A null intent arrives when the system restarts this sticky service, and it counts as a
        // start, so the printer reconnects after a kill.
        if(intent != null) {
            if(intent.hasExtra(STOP)) stop = true;
        }
        if(stop) stopSelf();
        else start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogManager.tagDefault().warn("onDestroy()");
        // The manager is null if start() never ran, for example when the first command was a stop.
        // It is let go before disconnecting, so the onDisconnected this brings does not reconnect.
        if(starIoExtManager != null) {
            StarIoExtManager manager = starIoExtManager;
            starIoExtManager = null;
            manager.disconnect(this);
        }
        unregisterSubscriber();
        super.onDestroy();
    }

    /**
     * creates the printer manager and connects to the configured port
     */
    private void start() {
        String portSetting = "";
        // Each start() replaces the field with a new manager. The port name is re-read from
        // preferences here, the port settings are empty, and 10000 is the I/O timeout in
        // milliseconds (10 s).
        starIoExtManager = new StarIoExtManager(
                StarIoExtManager.Type.Standard,
                PreferenceManagerKhanh.instance(getBaseContext()).getString("printPortName", ""),
                portSetting,
                10000,
                getBaseContext());
        starIoExtManager.setCashDrawerOpenActiveHigh(true);

        // The listener is set before connect so status callbacks from the first connection are not
        // missed.
        starIoExtManager.setListener(starIoExtManagerListener);
        starIoExtManager.connect(this);
    }


    /**
     * Every status callback only logs, with short tags for some states; printing does not depend
     * on any of them.
     */
    private final StarIoExtManagerListener starIoExtManagerListener = new StarIoExtManagerListener() {
        @Override
        public void onPrinterImpossible() {
            LogManager.tagDefault().warn();
        }

        @Override
        public void onPrinterOnline() {
            LogManager.tagDefault().warn("2");
        }

        @Override
        public void onPrinterOffline() {
            LogManager.tagDefault().warn();
        }

        @Override
        public void onPrinterPaperReady() {
            LogManager.tagDefault().warn("3");
        }

        @Override
        public void onPrinterPaperNearEmpty() {
            LogManager.tagDefault().warn();
        }

        @Override
        public void onPrinterPaperEmpty() {
            LogManager.tagDefault().warn();
        }

        @Override
        public void onPrinterCoverOpen() {
            LogManager.tagDefault().warn();
        }

        @Override
        public void onPrinterCoverClose() {
            LogManager.tagDefault().warn("4");
        }

        @Override
        public void onAccessoryConnectSuccess() {
            LogManager.tagDefault().warn("1");
        }

        @Override
        public void onAccessoryConnectFailure() {
            LogManager.tagDefault().warn("0-2");
        }

        @Override
        public void onAccessoryDisconnect() {
            LogManager.tagDefault().warn("0-1");
        }

        @Override
        public void onStatusUpdate(String s) {
            LogManager.tagDefault().warn(s);
        }
    };

    //connect printing callback
    @Override
    public void onConnected(ConnectResult connectResult) {
        // Shares connectResult with the reconnect callback so both paths react the same way.
        connectResult(connectResult);
    }

    @Override
    public void onDisconnected() {
        // Unregistering first stops print events and ListenService while no printer is connected.
        unregisterSubscriber();
        LogManager.tagDefault().info("disconnect");
        if(starIoExtManager != null) {
            // The one-off callback reconnects with itself as callback, so its onConnected gets the
            // new result; a failure there runs connectResult, then this method again, repeating
            // disconnect and reconnect with no delay or limit until a connect succeeds.
            starIoExtManager.disconnect(new IConnectionCallback() {
                @Override
                public void onDisconnected() {
                    starIoExtManager.connect(this);
                    LogManager.tagDefault().warn("disconnect: thu ket noi lai");
                }

                @Override
                public void onConnected(ConnectResult connectResult) {
                    LogManager.tagDefault().warn("ket qua thu ket noi lai?");
                    connectResult(connectResult);
                }
            });
        }
    }

    private void connectResult(ConnectResult connectResult) {
        // AlreadyConnected is treated as success, so the subscriber is registered in both cases.
        if(connectResult == ConnectResult.Success || connectResult == ConnectResult.AlreadyConnected) {
            LogManager.tagDefault().warn("ket noi may in thanh cong - chuan bi cho viec in");
            registerSubscriber();
        } else {
            // Any other result, for example an error or a timeout, is logged and sent down the
            // disconnect-and-retry path.
            LogManager.tagDefault().warn(getResources().getString(R.string.failToOpenThisPort));
            onDisconnected();
        }
    }

    private final Communication.SendCallback callback = new Communication.SendCallback() {
        @Override
        public void onStatus(boolean result, Communication.Result communicateResult, String id) {

            if(result) {
                LogManager.tagDefault().debug(id + " da in roi");
                // The preference key is the model id itself, so each printed id leaves one true
                // flag; a failed print writes nothing.
                PreferenceManagerKhanh.instance(getBaseContext()).setBoolean(id, true);
            } else {
                LogManager.tagDefault().debug(id + " da in that bai");
            }

            String msg = "";
            // The message only feeds the log below; default covers every other
            // Communication.Result value.
            switch(communicateResult) {
                case Success:
                    msg = "Success!";
                    break;
                case ErrorOpenPort:
                    msg = "Fail to openPort";
                    break;
                case ErrorBeginCheckedBlock:
                    msg = "Printer is offline (beginCheckedBlock)";
                    break;
                case ErrorEndCheckedBlock:
                    msg = "Printer is offline (endCheckedBlock)";
                    break;
                case ErrorReadPort:
                    msg = "Read port error (readPort)";
                    break;
                case ErrorWritePort:
                    msg = "Write port error (writePort)";
                    break;
                default:
                    msg = "Unknown error";
                    break;
            }
            LogManager.tagDefault().info("msg " + msg);
        }
    };

    /**
     * for printing
     */
    private void print(String textToPrint, String id) {
        // Empty text is logged and dropped before any printer work, so nothing is sent and the
        // send callback never runs.
        if(StringUtility.isEmpty(textToPrint)) {
            LogManager.tagDefault().error("text to print empty");
            return;
        }

        // The emulation comes from the model name read on every print, so a changed preference
        // applies to the next job without a restart.
        StarIoExt.Emulation emulation = PrinterSetting.getEmulation(
                ModelCapability.getModel(
                        PreferenceManagerKhanh.instance(getBaseContext()).getString("printModelName", ""))
        );

        // Language and paper width are fixed here, English and three-inch, whatever printer model
        // is set.
        ILocalizeReceipts localizeReceipts = ILocalizeReceipts.createLocalizeReceipts(PrinterSetting.LANGUAGE_ENGLISH, PrinterSetting.PAPER_SIZE_THREE_INCH);
        localizeReceipts.setTextToPrint(textToPrint);
        localizeReceipts.setContext(getBaseContext());
        byte[] data = PrinterFunctions.createRasterReceiptData(
                emulation,
                localizeReceipts,
                getResources()
        );
        // Assumes a connected manager; print is reached only through the subscriber, which
        // connectResult registers after a successful connect. The id travels with the job so the
        // callback can flag it.
        Communication.sendCommands(
                starIoExtManager,
                data,
                starIoExtManager.getPort(),
                callback,
                id
        );
    }

    /**
     * Called from both onDisconnected and onDestroy, so it can run when the subscriber is already
     * unregistered.
     */
    private void unregisterSubscriber() {
        if(ServiceUtility.isServiceRunning(getBaseContext(),"fr.rentania.service.ListenService"))
            ListenService.stop(getBaseContext());
        EventBusManager.instance().unregister(subscriber);
    }

    private void registerSubscriber() {
        EventBusManager.instance().register(subscriber);
        // Runs on each successful connect, reconnects included, and starts ListenService only when
        // it is not already running.
        if(!ServiceUtility.isServiceRunning(getBaseContext(),"fr.rentania.service.ListenService"))
            ListenService.start(getBaseContext());
    }

    private final SubscriberService subscriber = new SubscriberService() {

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPrint(EventPrint event) {
            handlePrint(event);
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPrintCallWaiter(EventPrintCallWaiter event) {
            handlePrintCallWaiter(event);
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPrintOrder(EventPrintOrder event) {
            handlePrintOrder(event);
        }

        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPrintBill(EventPrintBill event) {
            handlePrintBill(event);
        }
    };

    /**
     * Only logs; a plain EventPrint never reaches the printer.
     */
    private void handlePrint(EventPrint event) {
        if(event == null)
            LogManager.tagDefault().error("event null");
        else
            LogManager.tagDefault().error("goi lenh in o day la ok?");
    }

    private void handlePrintCallWaiter(EventPrintCallWaiter event) {
        if(event == null || event.getModel() == null)
            LogManager.tagDefault().error("event or model null");
        else {
            CallWaiterModel model = event.getModel();
            String textPrint = PrinterSetting.callWaiter(model);
            // The model id goes with the job so the send callback can flag this call as printed.
            print(textPrint, model.getId());
        }
    }

    private void handlePrintOrder(EventPrintOrder event) {
        if(event == null || event.getModel() == null)
            LogManager.tagDefault().error("event or model null");
        else {
            OrderModel model = event.getModel();
            LogManager.tagDefault().debug(event.getModel().note);
            // Only orders whose note begins with "note" are printed: "note: no ice" prints, "no
            // ice" is logged and dropped.
            if(model.note.startsWith("note")) {
                String textPrint = PrinterSetting.order(model);
                print(textPrint, model.getId());
            }
        }
    }

    private void handlePrintBill(EventPrintBill event) {
        if(event == null || event.getModel() == null)
            LogManager.tagDefault().error("event or model null");
        else {
            BillModel model = event.getModel();
            // Bills are printed with no filter beyond the null checks.
            String textPrint = PrinterSetting.bill(model);
            print(textPrint, model.getId());
        }
    }

}
