/*
 * Signs a user in with Firebase email and password, then asks the server for that user's
 * restaurant and stores the result before opening the device manager. ClickLogin checks the inputs
 * and calls FirebaseAuth. On success logicLogin saves the Firebase uid and fires a LoginRequest.
 * That request's reply comes back as an EventLogin on the event bus, and handleLogin receives it
 * only through the subscriber registered between onStart and onStop. The "loginSuccess" preference
 * is reset to false on every creation and set to true only in handleLogin, together with
 * "restaurantId".
 */
package fr.rentania.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import core.base.BaseActivity;
import core.manager.EventBusManager;
import core.manager.LogManager;
import core.manager.PreferenceManagerKhanh;
import core.manager.ViewManager;
import core.utility.general.StringUtility;

import database.Database;

import fr.rentania.devicemanager.DeviceManagerActivity;
import fr.rentania.devicemanager.R;
import fr.rentania.service.PrintManagerService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    //Layout data
    private EditText email = null;
    private EditText password = null;
    private ImageButton showHidePassword = null;
    /**
     * Set to 1 while the password is masked and 0 while it is shown; it starts masked and each
     * click of showHidePassword flips it.
     */
    private int passwordNotVisible = 1;

    private FirebaseAuth auth = null;

    //SDK Event Bus
    private final SubscriberLogin subscriber = new SubscriberLogin() {

        // This override replaces the no-op in SubscriberLogin, and its @Subscribe annotation is
        // what lets the bus deliver EventLogin. MAIN mode runs it on the UI thread, so handleLogin
        // can show snackbars and start activities.
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLogin(EventLogin event) {
            handleLogin(event);
        }

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        showHidePassword = (ImageButton) findViewById(R.id.showHidePassword);

        showHidePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the visible-password and masked-password input types and swaps
                // the icon to match.
                if (passwordNotVisible == 1) {
                    LoginActivity.this.password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    LoginActivity.this.passwordNotVisible = 0;

                    LoginActivity.this.showHidePassword.setImageResource(R.drawable.view);
                }
                else {
                    LoginActivity.this.password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    LoginActivity.this.passwordNotVisible = 1;
                    LoginActivity.this.showHidePassword.setImageResource(R.drawable.hide);
                }

                // Changing the input type moves the cursor, so this puts it back after the last
                // character.
                LoginActivity.this.password.setSelection(LoginActivity.this.password.length());
            }
        });

        setTitle(R.string.login);

        // The flag is cleared before any sign-in attempt, so a stale true from an earlier session
        // can't survive a return to this screen.
        PreferenceManagerKhanh.instance(getBaseContext()).setBoolean("loginSuccess", false);

        Database.clear(getBaseContext());

        auth = FirebaseAuth.getInstance();

        PrintManagerService.stop(getBaseContext());
    }

    @Override
    public void onStart() {
        super.onStart();

        // The subscriber is registered only while the activity is started, so an EventLogin posted
        // while it is stopped never reaches handleLogin.
        EventBusManager.instance().register(subscriber);
    }

    @Override
    public void onStop() {

        // Unregisters before super.onStop, mirroring the registration made after super.onStart.
        EventBusManager.instance().unregister(subscriber);

        super.onStop();
    }

    /**
     * Returns early with a snackbar on an empty email or an empty password, checked in that order.
     * Otherwise it shows the loading dialog and starts the Firebase sign-in.
     */
    public void ClickLogin(View view) {
        String email = this.email.getText().toString();
        if (StringUtility.isEmpty(email)) {
            showSnackBar(R.string.pleaseInputYourEmail);
            return;
        }

        String password = this.password.getText().toString();
        if (StringUtility.isEmpty(password)) {
            showSnackBar(R.string.pleaseInputYourPassword);
            return;
        }

        showLoadingProcessDialog();

        // Passing the activity scopes the listener to it, and the Tasks API drops such listeners
        // when the activity stops.
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            LogManager.tagDefault().info("signInWithEmail:success");
                            // The loading dialog stays up on this path; LoginRequest posts
                            // EventHideLoadingProgressDialog once the server replies.
                            FirebaseUser user = auth.getCurrentUser();

                            logicLogin(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            LogManager.tagDefault().error("signInWithEmail:failure");
                            showSnackBar(R.string.authenticateFailed);
                            if(task.getException() != null) {
                                LogManager.tagDefault().error(task.getException());
                            }

                            // Only the failure path closes the dialog here, because there is no
                            // request still running.
                            hideLoadingProcessDialog();
                        }
                    }
                });
    }

    public void ClickRegister(View view) {
        LogManager.tagDefault().error("register here?!");
    }

    public void ClickForgotPassword(View view) {
        String email = this.email.getText().toString();
        if (StringUtility.isEmpty(email)) {
            showSnackBar(R.string.pleaseInputYourEmail);
            return;
        }

        LogManager.tagDefault().error("ClickForgotPassword here?!");
    }

    private void signOut() {
        auth.signOut();
    }

    /**
     * Saves the uid under "fireBaseUserId", then posts it to the server through LoginRequest. A
     * null user only shows a system-error snackbar and fires no request.
     */
    private void logicLogin(FirebaseUser user) {
        if(user == null) {
            showSnackBar(R.string.systemError);
        }
        else {
            PreferenceManagerKhanh.instance(getBaseContext()).setString("fireBaseUserId", user.getUid());

            // Declared final so the anonymous cancel listener below can capture it.
            final LoginRequest request = new LoginRequest(user.getUid());

            // Cancelling the dialog calls stop on the running request, so a reply and EventLogin
            // are not expected after cancel.
            showLoadingProcessDialog(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    request.stop();
                }
            });

            request.fire();
        }
    }

    /**
     * Rejects a null event or an empty restaurant id with different snackbars. Only a non-empty id
     * marks the login as successful.
     */
    private void handleLogin(EventLogin event) {
        if(event == null) {
            LogManager.tagDefault().error("event null");
            showSnackBar(R.string.systemError);
            return;
        }

        if(StringUtility.isEmpty(event.getRestaurantId())) {
            LogManager.tagDefault().error("something null like restaurant id...");
            showSnackBar(R.string.serverError);
            return;
        }

        PreferenceManagerKhanh.instance(getBaseContext()).setBoolean("loginSuccess", true);
        // Both preferences are written before the device manager becomes the root activity, so
        // that screen can read them as soon as it starts.
        PreferenceManagerKhanh.instance(getBaseContext()).setString("restaurantId", event.getRestaurantId());

        ViewManager.instance(getBaseContext()).showActivityRoot(DeviceManagerActivity.class);
    }
}
