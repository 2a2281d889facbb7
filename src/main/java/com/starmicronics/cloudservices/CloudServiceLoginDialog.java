/*
 * Shows a dialog where the user logs in to a cloud service over HTTPS and then registers or
 * reconnects this device. Afterwards it keeps the returned retailer and device values in the
 * shared `settings` store and in app preferences. onCreateDialog loads the stored parameters and
 * picks a path. If they are incomplete, the user types credentials and performLogin runs a login
 * followed by a device-create request. If they are complete, loginWithPassword logs in with a
 * stored or typed password and then runs a device-connect request. Every request runs off the main
 * thread through sendRequest, which merges the parsed JSON into `settings`. The main-thread
 * handlers update the views and toggle the controls, and they stop early once the dialog is gone.
 */
package com.starmicronics.cloudservices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The username and the sealed password go into the same "AllReceiptsParameters" preferences file
 * under the two keys below.
 */
public class CloudServiceLoginDialog extends DialogFragment {
    private static final String USERNAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";
    /**
     * Alias of the key store entry that seals the stored password; passwordKey creates it on first
     * use and reuses it afterwards.
     */
    private static final String PASSWORD_KEY_ALIAS = "AllReceiptsPassword";
    /**
     * Must match the block mode and padding that passwordKey gives the key, or cipher init fails
     * for that key.
     */
    private static final String PASSWORD_CIPHER = "AES/GCM/NoPadding";

    /**
     * async task for register devices
     */
    private AsyncTask<Void, Void, ApiResult>
    createDeviceRegistrationTask(final ApiRequest request, final boolean registered, final boolean update) {
        // Builds a one-shot task for a device request; `registered` marks the first-time create
        // flow and `update` a manual re-login, and together they choose the alert and control
        // states shown afterwards.
        return new AsyncTask<Void, Void, ApiResult>() {
            @Override
            protected ApiResult doInBackground(Void... params) {
                return runRequest(params);
            }

            @Override
            protected void onPostExecute(ApiResult result) {
                handleResult(result);
            }

            protected ApiResult runRequest(Void... params) {
                // A null request makes no network call and yields a null result; performLogin uses
                // this for its negative choice so the handler just re-enables the controls.
                if (request == null) {
                    return null;
                }
                return sendRequest(request);
            }

            // Runs on the main thread after doInBackground, so touching views and showing alerts
            // here is allowed.
            protected void handleResult(ApiResult result) {
                super.onPostExecute(result);

                // The dialog may have been dismissed while the request ran; without this check the
                // view and dialog calls below would act on a dead dialog.
                if (getDialog() == null) {
                    return;
                }

                // Null only comes from a null request, so every control is unlocked again for a
                // new attempt.
                if (result == null) {
                    setDialogControlsEnabled(getDialog(), true, true, true);
                    return;
                }

                // On success sendRequest has already merged the device name and id into
                // `settings`, so they are read back from there.
                if (result.isSuccess()) {
                    deviceNameView.setText(settings.getValue(AllReceiptsParameterStore.ParameterKey.DEVICE_NAME));
                    deviceIdView.setText(settings.getValue(AllReceiptsParameterStore.ParameterKey.DEVICE_ID));

                    // Once a device is connected the credentials are locked, but the dialog can
                    // still be cancelled.
                    setDialogControlsEnabled(getDialog(), false, false, true);

                    // The completion alert shows only after the parameters are saved; a failed
                    // save is logged and shows no alert.
                    if (!settings.saveToPreferences(getActivity())) {
                        Log.e("smcloudservices", "Failed to save AllReceipts Parameters.");
                    }
                    else if (registered) {
                        AlertDialogFragment
                                .create(
                                    getActivity(),
                                    R.string.common_dialog_id,
                                    "",
                                    getString(R.string.title_complete)
                                )
                                .show(getFragmentManager());
                    } else if (update) {
                        AlertDialogFragment
                                .create(
                                    getActivity(),
                                    R.string.common_dialog_id,
                                    "",
                                    getString(R.string.title_complete_update_information)
                                )
                                .show(getFragmentManager());
                    }
                } else {
                    // After a failed first-time registration everything is unlocked; after a
                    // failed reconnect the username stays locked and the password field is open
                    // only for a manual re-login.
                    if (registered) {
                        setDialogControlsEnabled(getDialog(), true, true, true);
                    } else {
                        setDialogControlsEnabled(getDialog(), false, update, true);
                    }

                    AlertDialogFragment
                            .create(
                                    getActivity(),
                                    R.string.common_dialog_id,
                                    result.getTitle(),
                                    result.getMessage()
                            )
                            .show(getFragmentManager());
                }

            }
        };
    }

    private ApiRequest buildDeviceRequest(final AllReceiptsParameterStore store, final boolean register) {
        // Registering uses CreateAndConnect on "/devices"; reconnecting uses Connect on
        // "/devices/connect" and also sends the stored device id.
        final ApiRequest.ApiOperation operation = register ? ApiRequest.ApiOperation.CreateAndConnect : ApiRequest.ApiOperation.Connect;
        final ApiRequest.HttpMethod method = ApiRequest.HttpMethod.POST;
        final String authority = getString(R.string.connection_server_authority);
        final String path = register ? "/devices" : "/devices/connect";

        HashMap<String, String> headers = new HashMap<String, String>() {{
            put("User-Agent", "StarCloud");
        }};
        // The retailer key and session come from the login response that sendRequest merged into
        // the store, so this must be built after a successful login.
        HashMap<String, String> queryItems = new HashMap<String, String>() {{
            put("key", store.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_KEY));
            put("session", store.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_SESSION));
            if (!register) {
                put("device_id", store.getValue(AllReceiptsParameterStore.ParameterKey.DEVICE_ID));
            }
        }};

        // Both request builders here pass a null body, so all data travels in the query items.
        return new ApiRequest(operation, method, "https", authority, path, headers, null, queryItems);
    }

    /**
     * Builds a GET to "/api/login" on the login server authority with the username and password as
     * query items.
     */
    private ApiRequest buildLoginRequest(final String username, final String password) {
        final ApiRequest.ApiOperation operation = ApiRequest.ApiOperation.Login;
        final ApiRequest.HttpMethod method = ApiRequest.HttpMethod.GET;
        final String authority = getString(R.string.login_server_authority);
        final String path = "/api/login";

        HashMap<String, String> headers = new HashMap<String, String>() {{
            put("User-Agent", "StarCloud");
        }};
        HashMap<String, String> queryItems = new HashMap<String, String>() {{
            put("user_name", username);
            put("password", password);
        }};

        return new ApiRequest(operation, method, "https", authority, path, headers, null, queryItems);
    }

    /**
     * Performs one request on the calling thread and turns every outcome into an ApiResult.
     * Network and JSON errors become failure results, and on success the parsed values are merged
     * into `settings`. It blocks, so callers use it only from doInBackground.
     */
    private ApiResult sendRequest(ApiRequest request) {
        HttpURLConnection connection = null;
        InputStreamReader streamReader = null;
        BufferedReader reader = null;

        try {
            String url = request.getUrl();

            String method = request.getMethod().toString();

            connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // A chunk length of 0 makes the connection use its default chunk size.
            connection.setChunkedStreamingMode(0);
            // Only the connect phase is limited to 10000 ms, which is 10 seconds.
            connection.setConnectTimeout(10000);
            connection.connect();

            // The body is sent as UTF-8 text from its toString form after the connection is open.
            if (request.getBody() != null) {
                OutputStream output = connection.getOutputStream();
                byte[] baData = request.getBody().toString().getBytes("UTF-8");
                output.write(baData);
                output.flush();
                output.close();
            }

            // get cloud service ReponCode
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e("smcloudservices", "Status Code: " + responseCode);
                String title = getString(R.string.title_failed_to_communicate_service);
                // A non-200 reply to a Connect request is reported as invalid login data; any
                // other operation gets the generic try-again message.
                if (request.getOperation() == ApiRequest.ApiOperation.Connect) {
                    return new ApiResult(false, title, getString(R.string.message_invalid_login_data));
                } else {
                    return new ApiResult(false, title, getString(R.string.message_try_again));
                }
            }

            streamReader = new InputStreamReader(connection.getInputStream(), "UTF-8");

            reader = new BufferedReader(streamReader);
            // Lines are joined without separators, which is harmless for a JSON body.
            String content = "", line;
            while ((line = reader.readLine()) != null) {
                content += line;
            }

            JSONObject jsonResult = new JSONObject(content);
            // A reply carrying an "error" member counts as a failure even with status 200.
            if (jsonResult.has("error")) {
                Log.e("smcloudservices", content);
                return new ApiResult(false, getString(R.string.title_failed_to_communicate_service), getString(R.string.message_invalid_login_data));
            }

            Map<AllReceiptsParameterStore.ParameterKey, String> parameters;
            // Only these three operations are parsed; any other throws
            // UnsupportedOperationException, which is not caught here and so escapes the
            // background task.
            switch (request.getOperation()) {
                case Login:
                    parameters = parseLoginResponse(content);
                    settings.mergeFrom(parameters);
                    break;
                case CreateAndConnect:
                case Connect:
                    parameters = parseDeviceResponse(content);
                    settings.mergeFrom(parameters);
                    break;
                default:
                    throw new UnsupportedOperationException("Unexpected operation [" + request.getOperation().toString() + "]");
            }

            return new ApiResult(true, null, null);
        } catch (IOException e) {
            Log.e("smcloudservices", e.toString());
            return new ApiResult(false, "Error", e.getLocalizedMessage());
        } catch (JSONException e) {
            Log.e("smcloudservices", e.toString());
            return new ApiResult(false, getString(R.string.title_failed_to_communicate_service), getString(R.string.message_invalid_login_data));
        } finally {
            // close
            if (reader != null) {
                // The reader and stream are closed one by one with their own catch, so a failure
                // closing one still lets the next close and the disconnect run.
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("smcloudservices", e.toString());
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    Log.e("smcloudservices", e.toString());
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns an empty map when the reply has no "result" object, so the merge then changes
     * nothing.
     */
    private Map<AllReceiptsParameterStore.ParameterKey, String> parseLoginResponse(String response) throws JSONException {
        Map<AllReceiptsParameterStore.ParameterKey, String> parameters = new HashMap<AllReceiptsParameterStore.ParameterKey, String>();
        JSONObject jsonObject = new JSONObject(response);
        if (jsonObject.has("result")) {
            jsonObject = jsonObject.getJSONObject("result");
            // optString returns an empty string for a missing member, so each absent field is
            // still put, as "".
            String session = jsonObject.optString("session");
            if (session != null) {
                parameters.put(AllReceiptsParameterStore.ParameterKey.RETAILER_SESSION, session);
            }
            String retailerName = jsonObject.optString("name");
            if (retailerName != null) {
                parameters.put(AllReceiptsParameterStore.ParameterKey.RETAILER_NAME, retailerName);
            }
            String retailerKey = jsonObject.optString("key");
            if (retailerKey != null) {
                parameters.put(AllReceiptsParameterStore.ParameterKey.RETAILER_KEY, retailerKey);
            }
            String retailerId = jsonObject.optString("retailer_id");
            if (retailerId != null) {
                parameters.put(AllReceiptsParameterStore.ParameterKey.RETAILER_ID, retailerId);
            }
        }
        return parameters;
    }

    /**
     * Unlike the login parser, a missing "result" object throws here and sendRequest turns it into
     * a failure.
     */
    private Map<AllReceiptsParameterStore.ParameterKey, String> parseDeviceResponse(String response) throws JSONException {
        Map<AllReceiptsParameterStore.ParameterKey, String> parameters = new HashMap<AllReceiptsParameterStore.ParameterKey, String>();
        JSONObject jsonObject = new JSONObject(response);
        jsonObject = jsonObject.getJSONObject("result");
        String deviceSession = jsonObject.optString("session");
        if (deviceSession != null) {
            parameters.put(AllReceiptsParameterStore.ParameterKey.DEVICE_SESSION, deviceSession);
        }
        String retailerId = jsonObject.optString("retailer_id");
        if (retailerId != null) {
            parameters.put(AllReceiptsParameterStore.ParameterKey.RETAILER_ID, retailerId);
        }
        String deviceName = jsonObject.optString("name");
        if (deviceName != null) {
            parameters.put(AllReceiptsParameterStore.ParameterKey.DEVICE_NAME, deviceName);
        }
        String retailerKey = jsonObject.optString("key");
        if (retailerKey != null) {
            parameters.put(AllReceiptsParameterStore.ParameterKey.RETAILER_KEY, retailerKey);
        }
        String deviceId = jsonObject.optString("device_id");
        if (deviceId != null) {
            parameters.put(AllReceiptsParameterStore.ParameterKey.DEVICE_ID, deviceId);
        }
        return parameters;
    }

    /**
     * Opens the welcome page from string resources in whatever app handles ACTION_VIEW.
     */
    private void openCloudServicePage() {
        Uri uri = Uri.parse(getString(R.string.welcome_url));
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void openWebDashboard() {
        String userName = userNameInput.getText().toString();
        // The username is URL-encoded; for example "a b" gives "/login?login=a%20b", and an empty
        // username gives plain "/login".
        String userQuery = (!userName.isEmpty()) ? "?login=" + Uri.encode(userName) : "";
        String authUrl = "https://" + getString(R.string.login_server_authority) + "/login" + userQuery;
        Uri uri = Uri.parse(authUrl);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }


    /**
     * Shared between the UI handlers and sendRequest, which merges server values into it.
     * onCreateDialog replaces it with either the stored parameters or a fresh store.
     */
    private AllReceiptsParameterStore settings;

    /**
     * These view references stay null until onCreateDialog runs; every method that touches
     * controls relies on that having happened.
     */
    private EditText userNameInput;
    private EditText passwordInput;
    private TextView retailerNameView;
    private TextView deviceNameView;
    private TextView deviceIdView;
    private Button registerButton;

    /**
     * Called from onDismiss before the fragment's own dismiss handling.
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Starts with an empty store so the field is never null before onCreateDialog swaps it.
     */
    public CloudServiceLoginDialog() {
        settings = new AllReceiptsParameterStore();
    }


    private void setDialogControlsEnabled(Dialog dialog, boolean enableUser, boolean enablePassword, boolean enableCancel) {
        userNameInput.setEnabled(enableUser);
        passwordInput.setEnabled(enablePassword);
        // Clearing the hint leaves a disabled password field blank rather than prompting for
        // input.
        if (!enablePassword) {
            passwordInput.setHint("");
        }
        // The register button is usable whenever either credential field is editable.
        registerButton.setEnabled(enableUser || enablePassword);
        dialog.setCancelable(enableCancel);
    }

    /**
     * Logs in with the stored username and the given password, then reconnects the existing
     * device. showProgress is true for a manual re-login from the register button and false for
     * the automatic login at dialog creation. It decides whether controls are locked up front,
     * whether the password is saved, and whether an update alert follows.
     */
    private void loginWithPassword(final String password, final boolean showProgress) {
        // Uses the saved username, not the text field, so the login always matches the stored
        // account.
        final String username = loadUsername();
        final ApiRequest request = buildLoginRequest(username, password);
        AsyncTask<Void, Void, ApiResult> task = new AsyncTask<Void, Void, ApiResult>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (showProgress) {
                    setDialogControlsEnabled(getDialog(), false, false, false);
                }
            }

            @Override
            protected ApiResult doInBackground(Void... params) {
                return runRequest(params);
            }

            @Override
            protected void onPostExecute(ApiResult result) {
                handleResult(result);
            }

            protected ApiResult runRequest(Void... params) {
                return sendRequest(request);
            }

            protected void handleResult(ApiResult result) {
                super.onPostExecute(result);

                if (getDialog() == null) {
                    return;
                }

                // sendRequest never returns null, so the result can be read directly here.
                if (!result.isSuccess()) {

                    AlertDialogFragment
                            .create(
                                    getActivity(),
                                    R.string.common_dialog_id,
                                    result.getTitle(),
                                    result.getMessage()
                            )
                            .show(getFragmentManager());

                    // After a failed manual re-login only the password field reopens; after a
                    // failed automatic login every field stays locked.
                    setDialogControlsEnabled(getDialog(), false, showProgress, true);
                    return;
                }

                // Controls stay locked and not cancelable until the device task's handler sets
                // them again.
                setDialogControlsEnabled(getDialog(), false, false, false);

                // Only a typed password is saved; the automatic path already holds a stored one.
                if (showProgress) {
                    savePassword(password);
                }

                retailerNameView.setText(settings.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_NAME));
                // Reconnects rather than registers, since a complete store means the device
                // already exists; passing showProgress as `update` shows the update alert only for
                // a manual re-login.
                final ApiRequest deviceRequest = buildDeviceRequest(settings, false);
                createDeviceRegistrationTask(deviceRequest, false, showProgress).execute();
            }
        };

        task.execute();
    }


    /**
     * Stores the sealed form, which is empty for an empty password, below API 23, or when sealing
     * fails; loadPassword then yields empty and the dialog asks for the password again.
     */
    private void savePassword(String password) {
        SharedPreferences preferences = getActivity().getSharedPreferences("AllReceiptsParameters", Context.MODE_PRIVATE);
        preferences.edit().putString(PASSWORD_KEY, sealPassword(password)).apply();
    }

    /**
     * The password is stored sealed by a key that the Android key store keeps, so the
     * preferences never hold it in plain text. Where there is no such key, it is not stored.
     */
    static String sealPassword(String password) {
        // The key store API used by passwordKey needs API 23 (M), so older devices always get an
        // empty string.
        if (password.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(PASSWORD_CIPHER);
            // No IV is passed, so the cipher picks a fresh random one for each seal; the key store
            // key requires this by default.
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
            byte[] sealed = cipher.doFinal(password.getBytes("UTF-8"));
            // The stored form is "IV:ciphertext", each part Base64 without line breaks; Base64
            // output never contains ':', so openPassword can split on it.
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IOException e) {
            Log.e("smcloudservices", e.toString());
            return "";
        }
    }

    /**
     * Reverses sealPassword and returns an empty string for anything it cannot open: a malformed
     * value, API below 23, bad Base64, a key that does not match, or a GCM tag check that fails.
     */
    private static String openPassword(String sealed) {
        // An empty stored value splits into one part, so a missing password yields "" without
        // touching the key store.
        String[] parts = sealed.split(":");
        if (parts.length != 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(PASSWORD_CIPHER);
            // The 128-bit tag length is the GCM default that the sealing cipher used, and the IV
            // comes from the first part.
            cipher.init(Cipher.DECRYPT_MODE, passwordKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), "UTF-8");
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            Log.e("smcloudservices", e.toString());
            return "";
        }
    }

    /**
     * Returns the key under PASSWORD_KEY_ALIAS, creating an AES key limited to GCM with no padding
     * if none exists yet. An existing key keeps the settings it was made with.
     */
    private static SecretKey passwordKey() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // A key store instance must be loaded before use; null means no password or input stream
        // is involved.
        keyStore.load(null);
        if (keyStore.containsAlias(PASSWORD_KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(PASSWORD_KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(PASSWORD_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    /**
     * Saved with apply, so the write finishes in the background while the value is already visible
     * to later reads.
     */
    private void saveUsername(String username) {
        SharedPreferences preferences = getActivity().getSharedPreferences("AllReceiptsParameters", Context.MODE_PRIVATE);
        preferences.edit().putString(USERNAME_KEY, username).apply();
    }

    /**
     * Returns "" when no username has been saved.
     */
    private String loadUsername() {
        SharedPreferences preferences = getActivity().getSharedPreferences("AllReceiptsParameters", Context.MODE_PRIVATE);
        return preferences.getString(USERNAME_KEY, "");
    }

    /**
     * Returns "" when nothing is stored or the stored value cannot be opened.
     */
    private String loadPassword() {
        SharedPreferences preferences = getActivity().getSharedPreferences("AllReceiptsParameters", Context.MODE_PRIVATE);
        return openPassword(preferences.getString(PASSWORD_KEY, ""));
    }

    /**
     * Runs the first-time flow: a login with the typed credentials, a confirmation, and then
     * creation of the device.
     */
    private void performLogin() {
        final String username = userNameInput.getText().toString();
        final String password = passwordInput.getText().toString();

        // The username is saved before the request, so it persists and reappears even if the login
        // fails.
        saveUsername(username);

        final ApiRequest request = buildLoginRequest(username, password);
        AsyncTask<Void, Void, ApiResult> task = new AsyncTask<Void, Void, ApiResult>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Locks every control and blocks cancelling while the login is in flight.
                setDialogControlsEnabled(getDialog(), false, false, false);
            }

            @Override
            protected ApiResult doInBackground(Void... params) {
                return runRequest(params);
            }

            @Override
            protected void onPostExecute(ApiResult result) {
                handleResult(result);
            }

            protected ApiResult runRequest(Void... params) {
                return sendRequest(request);
            }

            protected void handleResult(ApiResult result) {
                super.onPostExecute(result);

                if (getDialog() == null) {
                    return;
                }

                if (!result.isSuccess()) {
                    AlertDialogFragment
                            .create(
                                    getActivity(),
                                    R.string.common_dialog_id,
                                    result.getTitle(),
                                    result.getMessage()
                            )
                            .show(getChildFragmentManager());

                    // A failed first-time login unlocks every control so the user can correct the
                    // credentials.
                    setDialogControlsEnabled(getDialog(), true, true, true);
                    return;
                }

                // The typed password is saved only after the server accepts it.
                savePassword(password);
                retailerNameView.setText(settings.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_NAME));
                ConfirmDialogFragment confirmDialog = ConfirmDialogFragment
                        .create(
                                getString(R.string.title_login_success),
                                getString(R.string.message_login_success),
                                "OK"
                        );
                // The positive choice creates and connects the device; the negative choice gets a
                // task with no request, whose null result just re-enables the controls.
                ApiRequest deviceRequest = buildDeviceRequest(settings, true);
                confirmDialog.positiveTask = createDeviceRegistrationTask(deviceRequest, true, false);
                confirmDialog.negativeTask = createDeviceRegistrationTask(null, true, false);
                // Not cancelable, so the confirmation cannot be dismissed by the back button or an
                // outside touch.
                confirmDialog.setCancelable(false);
                confirmDialog.show(getFragmentManager(), "");
            }
        };

        task.execute();
    }

    DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Builds the dialog view, wires the buttons and text watcher, and chooses the starting state.
     * That state depends on whether the stored parameters are complete and whether a stored
     * password can be opened.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View content = inflater.inflate(R.layout.dialog_setting, null);
        builder.setView(content);

        final AlertDialog dialog = builder.create();
        // No title bar and a transparent window background let the inflated layout supply the
        // dialog's whole look.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        registerButton = (Button) content.findViewById(R.id.registButton);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is reloaded at click time, so a registration saved earlier in this
                // dialog leads to the re-login path.
                AllReceiptsParameterStore preferencesStore = new AllReceiptsParameterStore();
                preferencesStore.loadFromPreferences(getActivity());
                if (preferencesStore.isIncomplete()) {
                    performLogin();
                } else {
                    String password = passwordInput.getText().toString();
                    loginWithPassword(password, true);
                }
            }
        });

        userNameInput = (EditText) content.findViewById(R.id.userNameEditText);
        userNameInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        passwordInput = (EditText) content.findViewById(R.id.passwordEditText);
        passwordInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Enables the register button when both fields have text and either no retailer name is
        // known or no stored password opens. It disables the button when either field is empty,
        // and otherwise leaves its state alone.
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if ( (userNameInput.getText().toString().length() != 0)
                        && (passwordInput.getText().toString().length() != 0) )
                {
                    // Opens the stored password on every text change so the check reflects the
                    // current preferences.
                    String password = loadPassword();
                    if (settings.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_NAME) == null
                            || password == null
                            || password.isEmpty() ) {
                        registerButton.setEnabled(true);
                    }
                } else {
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
        userNameInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);

        retailerNameView = (TextView) content.findViewById(R.id.retailerName);
        deviceNameView = (TextView) content.findViewById(R.id.deviceName);
        deviceIdView = (TextView) content.findViewById(R.id.deviceId);

        ImageButton starCloudServiceButton = (ImageButton) content.findViewById(R.id.showCloudServicePageButton);
        starCloudServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCloudServicePage();
            }
        });

        ImageButton showWebDashboardButton = (ImageButton) content.findViewById(R.id.showWebDashboardButton);
        showWebDashboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebDashboard();
            }
        });

        // A complete stored set means this device was already registered, so the dialog starts in
        // the locked, device-known state.
        AllReceiptsParameterStore preferencesStore = new AllReceiptsParameterStore();
        preferencesStore.loadFromPreferences(getActivity());
        // Read before branching, since the complete path needs it to choose between asking for the
        // password and logging in automatically.
        String password = loadPassword();

        if (preferencesStore.isIncomplete()) {
            // A fresh store keeps leftovers of an incomplete stored set out of the new login and
            // registration.
            settings = new AllReceiptsParameterStore();
            setDialogControlsEnabled(dialog, true, true, true);
        }
        else {
            settings = preferencesStore;

            // reflect device info
            retailerNameView.setText(settings.getValue(AllReceiptsParameterStore.ParameterKey.RETAILER_NAME));
            deviceIdView.setText(settings.getValue(AllReceiptsParameterStore.ParameterKey.DEVICE_ID));
            deviceNameView.setText(settings.getValue(AllReceiptsParameterStore.ParameterKey.DEVICE_NAME));

            // Without a usable stored password only the password field is opened, and a toast asks
            // for it.
            if (password == null || password.isEmpty()) {
                setDialogControlsEnabled(dialog, false, true, true);
                Toast.makeText(getActivity(), getString(R.string.toast_input_password), Toast.LENGTH_LONG).show();
            } else {
                // With a stored password all inputs stay locked and the login runs automatically
                // without saving the password again.
                setDialogControlsEnabled(dialog, false, false, true);
                // from shared preferences login.
                loginWithPassword(password, false);
            }
        }

        // input email
        String username = loadUsername();
        // The text watcher is already attached, so this setText runs it; while the password field
        // is empty that disables the register button.
        userNameInput.setText(username);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is optional and called before the fragment's own dismiss handling.
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }
}
