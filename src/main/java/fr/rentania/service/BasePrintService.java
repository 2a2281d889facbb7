/*
 * Base for a sticky service that keeps one StarIO printer connection open through StarIoExtManager
 * and prints orders, bills and call-waiter requests that arrive as events. Subclasses supply the
 * model name, port name and select time. start builds and connects the manager. connectResult
 * registers the event subscriber on success and retries the connect on failure, and onDisconnected
 * unregisters the subscriber and reconnects. Each print event passes an age check against the
 * server-adjusted clock before PrinterFunctions renders it and Communication sends it; the send
 * callback records the id as printed and posts status events.
 */
package fr.rentania.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.starmicronics.starioextension.IConnectionCallback;
import com.starmicronics.starioextension.StarIoExt;
import com.starmicronics.starioextension.StarIoExtManager;
import com.starmicronics.starioextension.StarIoExtManagerListener;

import core.manager.EventBusManager;
import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;
import core.utility.general.StringUtility;

import fr.rentania.bill.BillModel;
import fr.rentania.callWaiter.CallWaiterModel;
import fr.rentania.develop.EventPrintDevice;
import fr.rentania.develop.EventPrintDeviceDelete;
import fr.rentania.develop.EventStatus;
import fr.rentania.develop.EventStatusFull;
import fr.rentania.develop.PrintDeviceModel;
import fr.rentania.develop.PrintDeviceProvider;
import fr.rentania.develop.StatusModel;
import fr.rentania.devicemanager.R;
import fr.rentania.general.Communication;
import fr.rentania.general.ModelCapability;
import fr.rentania.general.PrinterFunctions;
import fr.rentania.general.PrinterSetting;
import fr.rentania.localizereceipts.ILocalizeReceipts;
import fr.rentania.order.OrderModel;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePrintService extends Service implements IConnectionCallback {

    protected static final String STOP = "stop";
    /**
     * Passed to the manager as its port settings. start reads it only when it builds the manager,
     * so it must be set before the first start command to take effect.
     */
    protected String portSetting = "";

    private StarIoExtManager starIoExtManager = null;

    /**
     * Expiry windows in milliseconds: 172800000 is 48 hours for bills, 3600000 is one hour for
     * orders and 600000 is ten minutes for call-waiter requests. PRINT_PREVIEW, also ten minutes,
     * lets printing begin that long before the select time.
     */
    private final static long BILL_EXPIRE = 172800000L;
    private final static long ORDER_EXPIRE = 3600000L;
    private final static long CALL_WAITER_EXPIRE = 600000L;
    private final static long PRINT_PREVIEW = 600000L;

    /**
     * Mapped through ModelCapability to the printer emulation, and also the second half of the
     * device id.
     */
    protected abstract String getPrintModelName();
    /**
     * Compared with the server-adjusted clock in checkTime.
     */
    protected abstract long getPrintModelSelectTime();
    /**
     * The port the manager opens, and the first half of the device id.
     */
    protected abstract String getPrintPortName();

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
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

        boolean isStop = false;
        // A null intent from a sticky restart counts as a start, which builds a new manager
        // because the old instance is gone.
        if (intent != null && intent.hasExtra(STOP)) {
            isStop = true;
        }

        if (isStop) {
            stopSelf();
        } else {
            start();
        }

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogManager.tagDefault().warn("onDestroy()");

        // Disconnects first, then removes the device row and posts its deletion, so listeners see
        // the device gone. The manager is let go first, so the onDisconnected this brings does not
        // connect the stopped slot again.
        if (starIoExtManager != null) {
            StarIoExtManager manager = starIoExtManager;
            starIoExtManager = null;
            manager.disconnect(this);
        }

        unregisterSubscriber();
        // The id is rebuilt from the subclass getters, so they must still return the same values
        // during onDestroy for the right row to be deleted.
        PrintDeviceProvider.delete(getBaseContext(), idForPrintDevice());
        EventBusManager.instance().post(new EventPrintDeviceDelete(idForPrintDevice()));
        super.onDestroy();
    }

    @Override
    public void onConnected(IConnectionCallback.ConnectResult connectResult) {
        // The first result, from the connect(this) in start, is handled exactly like a reconnect
        // result.
        connectResult(connectResult);
    }

    @Override
    public void onDisconnected() {
        // Unregistering comes first, so no print event is handled while the link is down;
        // connectResult registers again once a connect succeeds.
        unregisterSubscriber();
        LogManager.tagDefault().info("disconnect");
        // Without a manager the slot is stopping, and onDestroy has removed its device row.
        if (starIoExtManager != null) {
            printDeviceChange("disconnect");
            // The reconnect result goes to this inner callback, which hands it to connectResult,
            // so a slot that reconnects subscribes to print events again.
            starIoExtManager.disconnect(new IConnectionCallback() {
                @Override
                public void onConnected(ConnectResult connectResult) {
                    LogManager.tagDefault().warn("ket qua thu ket noi lai?");
                    connectResult(connectResult);
                }

                @Override
                public void onDisconnected() {
                    // Fires when the disconnect above has finished and only then starts the
                    // reconnect, with this same inner object as the callback.
                    starIoExtManager.connect(this);
                    LogManager.tagDefault().warn("disconnect: thu ket noi lai");
                }
            });
        }
    }

    private void start() {
        // A later start command keeps the manager an earlier one made, with its connection.
        if (starIoExtManager != null) {
            return;
        }
        // Standard type with the subclass's port, portSetting and a timeout of 10000; the listener
        // set next turns printer status changes into toasts.
        starIoExtManager = new StarIoExtManager(StarIoExtManager.Type.Standard
                , getPrintPortName(), portSetting, 10000, getBaseContext());
        starIoExtManager.setCashDrawerOpenActiveHigh(true);
        starIoExtManager.setListener(starIoExtManagerListener);
        // The outcome arrives in onConnected, which passes it to connectResult.
        starIoExtManager.connect(this);
    }

    private void connectResult(IConnectionCallback.ConnectResult connectResult) {
        // AlreadyConnected is handled like Success: either way the device row gets the success
        // status and the subscriber starts taking print events.
        if (connectResult == ConnectResult.Success || connectResult == ConnectResult.AlreadyConnected) {
            LogManager.tagDefault().warn("ket noi may in thanh cong - chuan bi cho viec in");
            printDeviceChange("ket noi may in thanh cong: Success or AlreadyConnected");

            registerSubscriber();

            if (connectResult == ConnectResult.Success) {
                LogManager.tagDefault().debug("success");
            }
            if (connectResult == ConnectResult.AlreadyConnected) {
                LogManager.tagDefault().debug("AlreadyConnected");
            }
        } else {
            LogManager.tagDefault().warn(getResources().getString(R.string.failToOpenThisPort));
            printDeviceChange(getResources().getString(R.string.failToOpenThisPort));
            // Each failure connects again with this service as the callback, so attempts repeat
            // until one succeeds or onDestroy clears the manager.
            if (starIoExtManager != null) {
                starIoExtManager.connect(this);
            }
        }
    }

    /**
     * Three checks run in order: the "print" preference, which defaults to off, then a non-empty
     * text, then an existing manager. Only the empty-text case posts a status; the others just log
     * or do nothing.
     */
    protected void print(String textToPrint, final String id) {
        if (!PreferenceManagerKhanh.instance(getBaseContext())
                .getBoolean("print", false)
                ) {
            LogManager.tagDefault().error("ko cho phep in thi thoi vay");
        } else if (StringUtility.isEmpty(textToPrint)) {
            LogManager.tagDefault().error("text to print empty");

            EventBusManager.instance().post(new EventStatus(new StatusModel(id, "Text print empty")));
        } else {
            // The emulation follows from the subclass's model name, and receipts are laid out in
            // English on three-inch paper.
            StarIoExt.Emulation emulation = PrinterSetting
                    .getEmulation(ModelCapability.getModel(getPrintModelName()));

            ILocalizeReceipts localizeReceipts = ILocalizeReceipts.createLocalizeReceipts(
                    PrinterSetting.LANGUAGE_ENGLISH, PrinterSetting.PAPER_SIZE_THREE_INCH);

            localizeReceipts.setTextToPrint(textToPrint);
            localizeReceipts.setContext(getBaseContext());

            final byte[] sendData = PrinterFunctions.createRasterReceiptData(
                    emulation
                    , localizeReceipts
                    , getResources()
            );

            if (starIoExtManager != null) {
                // The id travels with the job so the callback can mark exactly that item as
                // printed; with no manager the job is dropped and no status event is posted.
                Communication.sendCommands(starIoExtManager, sendData, starIoExtManager.getPort(), callback, id);
            }
        }
    }

    private void handlePrint(final EventPrint event) {
        if (event == null) {
            LogManager.tagDefault().error("event null");
        } else {
            LogManager.tagDefault().error("goi lenh in o day la ok?");
        }
    }

    /**
     * Only call-waiter requests play the beep, and it starts before the print is sent. The "Time
     * OK" status is posted after print returns, whether or not print sent anything.
     */
    protected void handlePrintCallWaiter(final EventPrintCallWaiter event) {
        if (event == null || event.getModel() == null) {
            LogManager.tagDefault().error("event or model null");
        } else {
            final CallWaiterModel model = event.getModel();

            if (checkTime(model.createDate, CALL_WAITER_EXPIRE)) {
                startPlaying();
                final String str = PrinterSetting.callWaiter(model);
                print(str, model.getId());
                EventBusManager.instance().post(new EventStatusFull(new StatusModel(model.getId(),
                        "Call waiter", "Time OK")));
            } else {
                LogManager.tagDefault().info("time ko dam bao dc a?");
                EventBusManager.instance().post(new EventStatusFull(new StatusModel(model.getId(),
                        "Call waiter", "Time not good")));
            }
        }
    }

    /**
     * Unlike bills and call-waiter requests, the "Time OK" status here is posted before print
     * runs.
     */
    protected void handlePrintOrder(final EventPrintOrder event) {
        if (event == null || event.getModel() == null) {
            LogManager.tagDefault().error("event or model null");
        } else {
            final OrderModel order = event.getModel();
            if (checkTime(order.createDate, ORDER_EXPIRE)) {
                LogManager.tagDefault().debug("goi lenh in nhe " + order.getId());

                final String str = PrinterSetting.order(order);

                EventBusManager.instance().post(new EventStatusFull(new StatusModel(order.getId(),
                        "Order", "Time OK")));

                print(str, order.getId());
            } else {
                LogManager.tagDefault().info("time ko dam bao dc a?");
                EventBusManager.instance().post(new EventStatusFull(new StatusModel(order.getId(),
                        "Order", "Time not good")));
            }
        }
    }

    /**
     * Bills get the widest window: they must have been created within the last 48 hours of the
     * server-adjusted clock.
     */
    protected void handlePrintBill(final EventPrintBill event) {
        if (event == null || event.getModel() == null) {
            LogManager.tagDefault().error("event or model null");
        } else {
            final BillModel model = event.getModel();

            if (checkTime(model.createDate, BILL_EXPIRE)) {
                final String str = PrinterSetting.bill(model);
                print(str, model.getId());
                EventBusManager.instance().post(new EventStatusFull(new StatusModel(model.getId(),
                        "Bill", "Time OK")));
            } else {
                LogManager.tagDefault().info("time ko dam bao dc a?");
                EventBusManager.instance().post(new EventStatusFull(new StatusModel(model.getId(),
                        "Bill", "Time not good")));
            }
        }
    }

    // Server-adjusted now must be past the printer's select time (minus the preview window)
    // and the item must have been created within the expire period.
    private boolean checkTime(final long createDate, final long expire) {
        final long diffTime = PreferenceManagerKhanh.instance(getBaseContext())
                .getLong("diffTime", 0);
        final long baseTime = System.currentTimeMillis();
        final long currentTime = diffTime + baseTime;
        // diffTime appears on both sides of the first test and cancels out, so that test is device
        // time >= select time - 600000. Example with diffTime 0, select time 1,000,000,000 and
        // device time 999,500,000: 999,500,000 >= 999,400,000 passes. An order created at
        // 995,000,000 then fails the age test, because it is not above 999,500,000 - 3,600,000 =
        // 995,900,000.
        return currentTime >= (getPrintModelSelectTime() + diffTime - PRINT_PREVIEW)
                && createDate > currentTime - expire;
    }

    private void startPlaying() {
        final MediaPlayer mp = new MediaPlayer();

        try
        {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            int mediaMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The music stream is raised to its maximum on every beep and left there;
            // FLAG_PLAY_SOUND also makes the system play its volume-change sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mediaMaxVolume, AudioManager.FLAG_PLAY_SOUND);

            int resourceId = R.raw.beep;
            // Builds an android.resource URI from the package name and the resource id, so
            // MediaPlayer can open the raw beep as a data source.
            final Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + getPackageName() + "/" + resourceId);
            mp.setDataSource(getBaseContext(), uri);
            // prepare() is synchronous, so start() can follow without waiting for a prepared
            // callback.
            mp.prepare();
            // The player is released once the beep has played, or when it cannot play.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }
        catch (IOException e)
        {
            LogManager.tagDefault().error(e.toString());
            mp.release();
        }
    }

    /**
     * Upserts the device row under the same id that onDestroy deletes, then posts it, so the
     * status shown elsewhere follows connect, disconnect and failure messages.
     */
    private void printDeviceChange(final String status) {
        final PrintDeviceModel printDeviceModel
                = new PrintDeviceModel(idForPrintDevice(), status);
        PrintDeviceProvider.insertOrUpdate(getBaseContext(), printDeviceModel);
        EventBusManager.instance().post(new EventPrintDevice(printDeviceModel));
    }

    /**
     * Port P and model M give "P M", so two services with the same port and model share one device
     * row.
     */
    private String idForPrintDevice() {
        return getPrintPortName() + " " + getPrintModelName();
    }

    /**
     * On success the item's id is stored as a true preference and a "Print" status is posted; on
     * failure the mapped message is shown as a toast and posted as a status.
     */
    private final Communication.SendCallback callback = new Communication.SendCallback() {
        @Override
        public void onStatus(boolean result, final Communication.Result communicateResult, final String id) {
            if (result) {
                LogManager.tagDefault().debug(id + " in thanh cong + luu");
                // Keyed by the item's id, so the preferences gain one boolean for each item
                // printed.
                PreferenceManagerKhanh.instance(getBaseContext()).setBoolean(id, true);
                EventBusManager.instance().post(new EventStatus(new StatusModel(id, "Print")));
            } else {
                LogManager.tagDefault().debug(id + " in that bai");
            }

            String msg;

            // Turns the result into a short message; any result not listed becomes "Unknown
            // error".
            switch (communicateResult) {
                case Success:
                    msg = "Success!";
                    break;
                case ErrorOpenPort:
                    msg = "Fail to openPort";
                    break;
                case ErrorBeginCheckedBlock:
                    msg = "Printer is offline (begin checked block)";
                    break;
                case ErrorEndCheckedBlock:
                    msg = "Printer is offline (end checked block)";
                    break;
                case ErrorReadPort:
                    msg = "Read port error";
                    break;
                case ErrorWritePort:
                    msg = "Write port error";
                    break;
                default:
                    msg = "Unknown error";
                    break;
            }

            LogManager.tagDefault().info("msg " + msg);

            if (!result) {
                Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                EventBusManager.instance().post(new EventStatus(new StatusModel(id, msg)));
            }
        }
    };

    /**
     * Registered only after a successful connect and unregistered on disconnect and destroy, so
     * this service does not handle print events posted while it is offline.
     */
    private final SubscriberService subscriber  = new SubscriberService() {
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

    private void unregisterSubscriber() {
        EventBusManager.instance().unregister(subscriber);
    }

    private void registerSubscriber() {
        EventBusManager.instance().register(subscriber);
    }

    private void showToast(int stringId) {
        Toast.makeText(getBaseContext(), getString(stringId), Toast.LENGTH_LONG).show();
    }

    /**
     * Status callbacks from the manager, each shown as a toast; none of them changes the
     * connection or the subscriber registration.
     */
    private final StarIoExtManagerListener starIoExtManagerListener
            = new StarIoExtManagerListener() {
        @Override
        public void onPrinterImpossible() {
            LogManager.tagDefault().warn();
            showToast(R.string.printerImpossible);
        }

        @Override
        public void onPrinterOnline() {
            LogManager.tagDefault().warn("2");
            showToast(R.string.printerOnline);
        }

        @Override
        public void onPrinterOffline() {
            LogManager.tagDefault().warn();
            showToast(R.string.printerOffline);
        }

        @Override
        public void onPrinterPaperReady() {
            LogManager.tagDefault().warn("3");
            showToast(R.string.printerPagerReady);
        }

        @Override
        public void onPrinterPaperNearEmpty() {
            LogManager.tagDefault().warn();
            showToast(R.string.printerPagerNearEmpty);
        }

        @Override
        public void onPrinterPaperEmpty() {
            LogManager.tagDefault().warn();
            showToast(R.string.printerPagerEmpty);
        }

        @Override
        public void onPrinterCoverOpen() {
            LogManager.tagDefault().warn();
            showToast(R.string.printerConverOpen);
        }

        @Override
        public void onPrinterCoverClose() {
            LogManager.tagDefault().warn("4");
            showToast(R.string.printerConverClose);
        }

        @Override
        public void onAccessoryConnectSuccess() {
            LogManager.tagDefault().warn("1");
            showToast(R.string.accessoryConnectSuccess);
        }

        @Override
        public void onAccessoryConnectFailure() {
            LogManager.tagDefault().warn("0-2");
            showToast(R.string.accessoryConnectFailure);
        }

        @Override
        public void onAccessoryDisconnect() {
            LogManager.tagDefault().warn("0-1");
            showToast(R.string.accessoryDisconnect);
        }

        @Override
        public void onStatusUpdate(String message) {
            LogManager.tagDefault().warn(message);
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
        }
    };
}
