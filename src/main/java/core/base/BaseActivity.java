/*
 * Base activity that reacts to app-wide EventBus events: snack bar messages, hiding the loading
 * and waiting dialogs, showing or hiding the soft keyboard, error codes and network connection
 * state. Its subscriber objects are registered in onStart and unregistered in onStop, so events
 * are handled on the main thread and only while the activity is started. Each resume registers a
 * connectivity receiver once, then either starts a network check or reposts the stored connection
 * state. handleConnectionState turns that state into a lasting crouton banner or clears it. It
 * also initializes Fresco once per process, enables the up button and colours the status bar.
 */
package core.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;

import core.general.General;
import core.generalErrorCode.EventGeneralErrorCode;
import core.generalErrorCode.SubscriberGeneralErrorCode;
import core.keyboard.EventHideKeyboard;
import core.keyboard.EventShowKeyboard;
import core.keyboard.SubscriberKeyboard;
import core.loading.EventHideLoadingProgressDialog;
import core.loading.LoadingProgressDialog;
import core.loading.SubscriberLoadingProgressDialog;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.networkConnect.EventConnectionState;
import core.networkConnect.NetworkConnectChangeReceiver;
import core.networkConnect.NetworkConnection;
import core.networkConnect.SubscriberConnection;
import core.snackbar.EventSnackBar;
import core.snackbar.EventSnackBarMessage;
import core.snackbar.EventSnackBarMessageDebug;
import core.snackbar.SubscriberSnackBar;
import core.utility.general.StringUtility;
import core.waiting.EventHideWaitingProgressDialog;
import core.waiting.SubscriberWaitingProgressDialog;
import core.waiting.WaitingProgressDialog;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import fr.rentania.devicemanager.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {

    public static final int AUTHORIZED_NOT_GOOD = 100;
    // for initialize fresco library - 1 time
    private static boolean loaded = false;
    /**
     * Holds the most recent snack bar so dismissSnackBar can close it; it stays null until the
     * first showSnackBar.
     */
    private Snackbar snackbar;

    private final SubscriberGeneralErrorCode subscriberGeneralErrorCode = new SubscriberGeneralErrorCode() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGeneralErrorCode(EventGeneralErrorCode eventGeneralErrorCode) {
            BaseActivity.this.handleGeneralErrorCode(eventGeneralErrorCode);
        }
    };
    private final SubscriberConnection subscriberConnection = new SubscriberConnection() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onConnectionState(EventConnectionState eventConnectionState) {
            BaseActivity.this.handleConnectionState(eventConnectionState);
        }
    };
    private final SubscriberLoadingProgressDialog subscriberLoadingProgressDialog = new SubscriberLoadingProgressDialog() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onHideLoadingProgressDialog(EventHideLoadingProgressDialog eventHideLoadingProgressDialog) {
            BaseActivity.this.hideLoadingProcessDialog();
        }
    };
    private final SubscriberWaitingProgressDialog subscriberWaitingProgressDialog = new SubscriberWaitingProgressDialog() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onHideWaitingProgressDialog(EventHideWaitingProgressDialog eventHideWaitingProgressDialog) {
            BaseActivity.this.hideWaitingProcessDialog();
        }
    };
    private final SubscriberSnackBar subscriberSnackBar = new SubscriberSnackBar() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSnackBar(EventSnackBar eventSnackBar) {
            BaseActivity.this.handleSnackBar(eventSnackBar);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSnackBarMessage(EventSnackBarMessage eventSnackBarMessage) {
            BaseActivity.this.handleSnackBarMessage(eventSnackBarMessage);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSnackBarMessageDebug(EventSnackBarMessageDebug eventSnackBarMessageDebug) {
            BaseActivity.this.handleSnackBarMessageDebug(eventSnackBarMessageDebug);
        }
    };
    private final SubscriberKeyboard subscriberKeyboard = new SubscriberKeyboard() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(EventHideKeyboard eventHideKeyboard) {
            BaseActivity.this.hideKeyboard();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(EventShowKeyboard eventShowKeyboard) {
            BaseActivity.this.showKeyboard();
        }
    };
    /**
     * Red crouton style used for every connection banner shown through showCrouton(String).
     */
    private static final Style INFINITE = new Style.Builder()
            .setBackgroundColorValue(Style.holoRedLight)
            .build();
    // the crouton stays until hidden
    private static final Configuration CONFIGURATION_INFINITE = new Configuration.Builder().setDuration(
            Configuration.DURATION_INFINITE).build();
    /**
     * Created on the first resume and unregistered in onDestroy; it stays non-null in between, so
     * it is registered once per activity instance.
     */
    private NetworkConnectChangeReceiver networkConnectChangeReceiver = null;
    /**
     * The dialog fields are created lazily by the show methods and reset to null when hidden, so
     * the next show builds a new dialog.
     */
    private WaitingProgressDialog waitingProgressDialog = null;
    private LoadingProgressDialog loadingProgressDialog = null;
    private Crouton infiniteCrouton = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so subclasses should call
        // setContentView only after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // for initialize fresco library
        if (!loaded) {
            // Because loaded is static, every later activity in the same process skips this call.
            Fresco.initialize(getBaseContext());
            loaded = true;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //add color status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Translucent status is cleared and system bar background drawing is enabled, which
            // setStatusBarColor needs in order to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.statusBar));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so events posted while the activity is
        // stopped are not delivered to these handlers.
        EventBusManager.instance().register(subscriberSnackBar);
        EventBusManager.instance().register(subscriberLoadingProgressDialog);
        EventBusManager.instance().register(subscriberWaitingProgressDialog);
        EventBusManager.instance().register(subscriberConnection);
        EventBusManager.instance().register(subscriberGeneralErrorCode);
        EventBusManager.instance().register(subscriberKeyboard);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDataWhenResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        EventBusManager.instance().unregister(subscriberSnackBar);
        EventBusManager.instance().unregister(subscriberLoadingProgressDialog);
        EventBusManager.instance().unregister(subscriberWaitingProgressDialog);
        EventBusManager.instance().unregister(subscriberConnection);
        EventBusManager.instance().unregister(subscriberGeneralErrorCode);
        EventBusManager.instance().unregister(subscriberKeyboard);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (networkConnectChangeReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; any such error is only logged, so destruction still proceeds.
                unregisterReceiver(networkConnectChangeReceiver);
            } catch (Exception e) {
                LogManager.tagDefault().error(e.toString());
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSelected;
        // The up button enabled in onCreate closes this activity rather than navigating to a
        // parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            isSelected = true;
        } else {
            isSelected = super.onOptionsItemSelected(item);
        }
        return isSelected;
    }

    @Override
    public void setTitle(int titleId) {
        // Falls back to the window title when there is no support action bar, such as with a theme
        // that has none.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleId);
        } else {
            super.setTitle(titleId);
        }
    }

    // progress show

    protected void showLoadingProcessDialog() {
        showLoadingProcessDialog(null);
    }

    /**
     * The cancel listener only applies when the dialog is created; while a dialog already exists,
     * a listener passed here is ignored.
     */
    protected void showLoadingProcessDialog(DialogInterface.OnCancelListener onCancelListener) {
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.initialize(true, false, onCancelListener);
        }
        // Checking both isShow and isAdded keeps the same dialog fragment from being shown a
        // second time.
        if (!loadingProgressDialog.isShow() && !loadingProgressDialog.isAdded()) {
            loadingProgressDialog.show(getFragmentManager(), "loadingProgressDialog");
        }
    }

    protected void hideLoadingProcessDialog() {
        // Only a dialog that reports isShow is dismissed; otherwise nothing happens apart from a
        // debug log line.
        if (loadingProgressDialog != null && loadingProgressDialog.isShow()) {
            loadingProgressDialog.dismiss();
            loadingProgressDialog = null;
        } else {
            LogManager.tagDefault().debug("have not loading progress dialog for hide");
        }
    }

    protected void showWaitingProcessDialog() {
        showWaitingProcessDialog(null);
    }

    protected void showWaitingProcessDialog(DialogInterface.OnCancelListener onCancelListener) {
        if (waitingProgressDialog == null) {
            waitingProgressDialog = WaitingProgressDialog.initialize(true, false, onCancelListener);
        }
        if (!waitingProgressDialog.isShow() && !waitingProgressDialog.isAdded()) {
            waitingProgressDialog.show(getFragmentManager(), "loadingProgressDialog");
        }
    }

    protected void hideWaitingProcessDialog() {
        if (waitingProgressDialog != null && waitingProgressDialog.isShow()) {
            waitingProgressDialog.dismiss();
            // Clearing the field makes the next showWaitingProcessDialog build a fresh dialog with
            // the listener it is given.
            waitingProgressDialog = null;
        } else {
            LogManager.tagDefault().debug("have not waiting progress dialog for hide");
        }
    }

    // snack bar show
    protected void showSnackBar(int msg) {
        // A resource id of -750511 shows nothing; any other value is resolved with getString,
        // which throws Resources.NotFoundException if the id does not exist.
        if (msg != -750511) {
            showSnackBar(getString(msg));
        }
    }

    protected void showSnackBar(String msg) {
        showSnackBar(msg, Snackbar.LENGTH_LONG, null, null);
    }

    protected void showToast(int msg) {
        Toast.makeText(getBaseContext(), getString(msg), Toast.LENGTH_LONG).show();
    }

    protected void showToast(String msg) {
        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
    }

    protected void showSnackBarUndo(String undo, View.OnClickListener onClickListener) {
        showSnackBar(undo, Snackbar.LENGTH_LONG, getString(R.string.undo), onClickListener);
    }

    protected void showSnackBarRetry(String retry, View.OnClickListener onClickListener) {
        showSnackBar(retry, Snackbar.LENGTH_LONG, getString(R.string.retry), onClickListener);
    }

    /**
     * duration = 0 (Snackbar.LENGTH_LONG)
     */
    protected void showSnackBar(String msg, int duration, String buttonMsg, View.OnClickListener
            onClickListener) {
        // Anchored to android.R.id.content, the root of the activity's content, so it works
        // whatever layout a subclass uses. The result is kept in snackbar for dismissSnackBar.
        snackbar = Snackbar.make(findViewById(android.R.id.content), msg, duration);
        // The action button is added only when there is a listener; without one, buttonMsg is
        // ignored.
        if (onClickListener != null) {
            snackbar.setAction(buttonMsg, onClickListener);
            snackbar.setActionTextColor(Color.RED);
            // Only the Retry action recolours the message text. For example, showSnackBarRetry
            // gives yellow text with a red Retry button, while showSnackBarUndo keeps the default
            // text colour with a red Undo button.
            if (!StringUtility.isEmpty(buttonMsg) && buttonMsg.equals(getString(R.string.retry))) {
                TextView textViewContentSnackBar = (TextView) snackbar.getView().findViewById(R.id
                        .snackbar_text);
                textViewContentSnackBar.setTextColor(Color.YELLOW);
            }
        }
        snackbar.show();
    }

    protected void dismissSnackBar() {
        if (snackbar != null) {
            snackbar.dismiss();
        } else {
            LogManager.tagDefault().warn("snack bar null");
        }
    }

    protected void hideKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden and a
        // warning is logged.
        View view = getCurrentFocus();
        hideKeyboard(view);
    }

    protected void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            LogManager.tagDefault().warn("view null");
        }
    }

    protected void showKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    protected void loadDataWhenResume() {
        // The receiver is made and registered on the first resume only; onDestroy unregisters it.
        if (networkConnectChangeReceiver == null) {
            networkConnectChangeReceiver = new NetworkConnectChangeReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkConnectChangeReceiver, filter);
        }
        // While General.networkConnectionState holds -750511, a fresh check is started. Any other
        // value is reposted as an EventConnectionState, which handleConnectionState receives
        // because the subscribers were already registered in onStart.
        if (General.networkConnectionState == -750511) {
            NetworkConnection.checkNetwork(getBaseContext());
        } else {
            EventBusManager.instance().post(new EventConnectionState(General.networkConnectionState));
        }
    }

    protected void customSearchView(SearchView searchView) {
        // set max length
        searchView.setMaxWidth(5000);
        // set hint in search view
        searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + getResources().getString(R.string
                .textHintSearch) + "</font>"));

        // The inner EditText is found by the support library's search_src_text id so its typed
        // text can be made white, matching the white hint.
        EditText searchEditTextDish = (EditText) searchView.findViewById(android.support.design.R.id
                .search_src_text);

        searchEditTextDish.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Besides showing the red banner that stays until hidden, this asks WifiManager, obtained
     * through the application context, to turn Wi-Fi on.
     */
    private void showCrouton(String msg) {
        showCrouton(msg, INFINITE);
        WifiManager wifiManager = (WifiManager) getBaseContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(true);
        }
    }

    private void showCrouton(String msg, Style style) {
        // Only the newest crouton is kept in infiniteCrouton; earlier ones are still removed by
        // clearCroutonsForActivity in hideCrouton.
        infiniteCrouton = Crouton.makeText(this, msg, style);
        infiniteCrouton.setConfiguration(CONFIGURATION_INFINITE).show();
    }

    private void hideCrouton() {
        if (infiniteCrouton != null) {
            Crouton.hide(infiniteCrouton);
        }
        // Clearing every crouton of this activity also removes queued or older banners that
        // infiniteCrouton no longer points to.
        Crouton.clearCroutonsForActivity(this);
    }

    private void handleSnackBar(EventSnackBar eventSnackBar) {
        // The event carries a string resource id and goes through the int overload, so the -750511
        // value is skipped there.
        showSnackBar(eventSnackBar.getResourceId());
    }

    private void handleSnackBarMessage(EventSnackBarMessage eventSnackBar) {
        showSnackBar(eventSnackBar.getMessage());
    }

    /**
     * Debug snack bar events are only logged; their content is not shown.
     */
    private void handleSnackBarMessageDebug(EventSnackBarMessageDebug eventSnackBarMessageDebug) {
        LogManager.tagDefault().info("event debug snack bar");
    }

    /**
     * Error codes are only logged at warning level; nothing is shown to the user.
     */
    private void handleGeneralErrorCode(EventGeneralErrorCode eventGeneralErrorCode) {
        if (eventGeneralErrorCode == null) {
            LogManager.tagDefault().error("what null - client system error");
        } else {
            LogManager.tagDefault().warn(eventGeneralErrorCode.getErrorCode());
        }
    }

    private void handleConnectionState(EventConnectionState event) {
        if (event == null) {
            LogManager.tagDefault().error("event null");
        } else {
            // The state is stored before it is dispatched, so loadDataWhenResume in a later
            // activity reposts it instead of starting a new check.
            General.networkConnectionState = event.getState();
            LogManager.tagDefault().debug("networkConnectionState " + General.networkConnectionState);
            // States 1, 2 and 3 each show a different banner message, while 0 and any unknown
            // value hide it. For example, state 2 shows pleaseCheckYourConnection until a later
            // state 0 arrives.
            switch (event.getState()) {
                case 0:
                    hideCrouton();
                    break;
                case 1:
                    // please check your wifi connect
                    showCrouton(getString(R.string.noConnectOrNetwork));
                    break;
                case 2:
                    showCrouton(getString(R.string.pleaseCheckYourConnection));
                    break;
                case 3:
                    // server is error
                    showCrouton(getString(R.string.serverConnectionProblem));
                    break;
                default:
                    hideCrouton();
                    break;
            }
        }
    }
}
