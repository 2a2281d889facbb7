/*
 * Drives the receipt cloud module end to end through its real dialog and upload calls: signing in
 * and registering a device, reconnecting with stored credentials, uploads with their status
 * callbacks, argument checks, and receipt command generation. Tests share state only through the
 * app's AllReceiptsParameters preferences, which registered() fills so a test can start as an
 * already registered device. openDialog, latest and signIn script the login dialog, and each wait
 * polls under a time limit because answers arrive asynchronously.
 */
package com.starmicronics.cloudservices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.starmicronics.starioextension.StarIoExt;

import fr.rentania.devicemanager.AppTestCase;
import fr.rentania.devicemanager.Phone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The receipt cloud module against the cloud stand-in.
 */
public class CloudTest extends AppTestCase {

    /**
     * A device registered before: its parameters and the retailer's sealed password are stored.
     */
    static void registered(String deviceName) {
        // An EnumMap holds one value per key; together these are what a finished registration
        // leaves behind, so later steps find device D7 and its session.
        Map<AllReceiptsParameterStore.ParameterKey, String> values = new EnumMap<>(AllReceiptsParameterStore.ParameterKey.class);
        values.put(AllReceiptsParameterStore.ParameterKey.RETAILER_KEY, "key-bistro");
        values.put(AllReceiptsParameterStore.ParameterKey.RETAILER_ID, "R100");
        values.put(AllReceiptsParameterStore.ParameterKey.DEVICE_ID, "D7");
        values.put(AllReceiptsParameterStore.ParameterKey.RETAILER_SESSION, "session-bistro");
        values.put(AllReceiptsParameterStore.ParameterKey.DEVICE_SESSION, "device-session-D7");
        values.put(AllReceiptsParameterStore.ParameterKey.RETAILER_NAME, "Bistro");
        values.put(AllReceiptsParameterStore.ParameterKey.DEVICE_NAME, deviceName);
        // mergeFrom then saveToPreferences writes the values to the app's preferences, where a
        // store built later with loadFromPreferences reads them back.
        AllReceiptsParameterStore store = new AllReceiptsParameterStore();
        store.mergeFrom(values);
        store.saveToPreferences(application());
        // Username and sealed password go into the same preferences file, and commit writes them
        // synchronously so a dialog opened right after already sees them.
        application().getSharedPreferences("AllReceiptsParameters", Context.MODE_PRIVATE).edit()
                .putString("username", "owner@bistro.test").putString("password", CloudServiceLoginDialog.sealPassword("cloud-pass")).commit();
    }

    /**
     * Launches the app and shows the login dialog on the current activity's support fragment
     * manager; the second settle lets the dialog come up so that latest() finds it.
     */
    private static Phone openDialog() {
        Phone phone = Phone.launch();
        phone.settle();
        new CloudServiceLoginDialog().show(((FragmentActivity) phone.current()).getSupportFragmentManager(), "cloud");
        phone.settle();
        return phone;
    }

    /**
     * The dialog shown most recently; tests compare it with an earlier one to tell when a new
     * dialog has taken its place.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the user and password fields and presses the register button, then settles so the
     * request starts.
     */
    private static void signIn(Phone phone, String password) {
        AlertDialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.userNameEditText)).setText("owner@bistro.test");
        ((EditText) dialog.findViewById(R.id.passwordEditText)).setText(password);
        dialog.findViewById(R.id.registButton).performClick();
        phone.settle();
    }

    @Test
    public void theLoginDialogSignsInAndRegistersTheDevice() {
        Phone phone = openDialog();
        AlertDialog login = latest();
        signIn(phone, "cloud-pass");
        // login keeps pointing at the login dialog, so the wait ends once another dialog, the
        // offer to register, is the latest; 15000 is the wait's limit.
        phone.waitFor("the offer to register", () -> latest() != login, 15000);
        assertEquals(string(R.string.message_login_success), shadowOf(latest()).getMessage());
        // The retailer name from the sign-in answer is written into the login dialog itself, not
        // into the new one.
        assertEquals("Bistro", ((TextView) login.findViewById(R.id.retailerName)).getText().toString());

        AlertDialog confirm = latest();
        // Accepting the offer starts the device registration; the wait also needs the next dialog
        // to be showing, not merely created.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.waitFor("the registration", () -> latest() != confirm && latest().isShowing(), 15000);
        assertEquals(string(R.string.title_complete), shadowOf(latest()).getMessage());
        assertTrue(CloudServices.isRegistered(application()));
        assertTrue(((TextView) login.findViewById(R.id.deviceId)).getText().toString().startsWith("D1"));
        String stored = application().getSharedPreferences("AllReceiptsParameters", Context.MODE_PRIVATE).getString("password", "");
        // The stored password must exist and must not contain the typed text in plain form.
        assertFalse(stored.isEmpty() || stored.contains("cloud-pass"));
    }

    @Test
    public void refusedCredentialsShowTheFailure() {
        Phone phone = openDialog();
        AlertDialog login = latest();
        // Unlike cloud-pass, this password is refused, so a failure dialog follows and nothing
        // gets registered.
        signIn(phone, "wrong");
        phone.waitFor("the failure", () -> latest() != login, 15000);
        assertEquals(string(R.string.title_failed_to_communicate_service), shadowOf(latest()).getTitle());
        assertEquals(string(R.string.message_invalid_login_data), shadowOf(latest()).getMessage());
        assertFalse(CloudServices.isRegistered(application()));
    }

    @Test
    public void aRegisteredDeviceConnectsAgainWithTheStoredPassword() {
        // The dialog must show the stored id D7 at once, before any answer arrives; the stored
        // name Old name is later replaced.
        registered("Old name");
        Phone phone = openDialog();
        TextView deviceName = latest().findViewById(R.id.deviceName);
        assertEquals("D7", ((TextView) latest().findViewById(R.id.deviceId)).getText().toString());
        // the cloud's answer replaces what was stored
        phone.waitFor("the connection", () -> deviceName.getText().toString().equals("Kitchen tablet"), 15000);
        // A fresh store loaded from preferences shows that the answer was saved, not only
        // displayed.
        AllReceiptsParameterStore store = new AllReceiptsParameterStore();
        store.loadFromPreferences(application());
        assertEquals("Kitchen tablet", store.getValue(AllReceiptsParameterStore.ParameterKey.DEVICE_NAME));
    }

    @Test
    public void uploadsReachTheCloudAndGiveTheShareAddress() throws Exception {
        registered("Kitchen tablet");
        AtomicInteger statuses = new AtomicInteger();
        // Each callback adds its HTTP status; three answers of 200 sum to 600, the total awaited
        // below.
        RequestCallback callback = (httpStatus, error) -> statuses.addAndGet(httpStatus);
        File cloud = new File(System.getProperty("stubs.work"), "cloud");
        // Uploads land as files in the cloud folder under stubs.work; counting first lets the
        // check expect exactly three more even when earlier tests left files there.
        int before = cloud.exists() ? cloud.list().length : 0;

        // uploadData and uploadBitmap return the share address as their result, while the HTTP
        // answers come later through the callback.
        String data = AllReceipts.uploadData(application(), "Pho bo 9.50\n".getBytes(StandardCharsets.US_ASCII),
                StarIoExt.Emulation.StarPRNT, StarIoExt.CharacterCode.Standard, 576, callback);
        String bitmap = AllReceipts.uploadBitmap(application(), Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888), callback);
        AllReceipts.updateStatus(application(), "DEADBEEF", callback);
        await("the three answers", () -> statuses.get() == 600);
        assertTrue(data.startsWith("https://smcs.io?content="));
        assertTrue(bitmap.startsWith("https://smcs.io?content="));
        assertEquals(before + 3, cloud.list().length);
        boolean status = false;
        for (File upload : cloud.listFiles()) {
            if (upload.getName().startsWith("status-")) {
                JSONObject body = new JSONObject(new String(Files.readAllBytes(upload.toPath()), StandardCharsets.UTF_8));
                // |= keeps the flag true once any status file carries both the sent code and the
                // session that registered() stored.
                status |= body.getString("Code").equals("DEADBEEF") && body.getString("Session").equals("device-session-D7");
            }
        }
        assertTrue(status);
    }

    @Test
    public void uploadsRefuseWhatTheyCannotSend() {
        // A null context, a code of only four characters, and one whose last character is G all
        // throw IllegalArgumentException, as do null data and a null bitmap.
        assertThrows(IllegalArgumentException.class, () -> AllReceipts.updateStatus(null, "DEADBEEF", null));
        assertThrows(IllegalArgumentException.class, () -> AllReceipts.updateStatus(application(), "DEAD", null));
        assertThrows(IllegalArgumentException.class, () -> AllReceipts.updateStatus(application(), "DEADBEEG", null));
        assertThrows(IllegalArgumentException.class, () -> AllReceipts.uploadData(application(), null,
                StarIoExt.Emulation.StarPRNT, StarIoExt.CharacterCode.Standard, 576, null));
        assertThrows(IllegalArgumentException.class, () -> AllReceipts.uploadBitmap(application(), null, null));
        // No registration is stored in this test, so the cases above show argument checks come
        // first; a well-formed code then fails with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> AllReceipts.updateStatus(application(), "DEADBEEF", null));
    }

    private static boolean contains(byte[] data, byte[] part) {
        // ISO_8859_1 maps each byte to exactly one char and back, so a substring search on the
        // decoded strings finds a byte sequence inside the commands.
        return new String(data, StandardCharsets.ISO_8859_1).contains(new String(part, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void receiptCommandsHoldTheHeaderAndTheQrCodeOfTheAddress() {
        registered("Kitchen tablet");
        String url = "https://smcs.io?content=abc123";
        byte[] address = url.getBytes(StandardCharsets.US_ASCII);
        for (StarIoExt.Emulation emulation : new StarIoExt.Emulation[] {StarIoExt.Emulation.StarPRNT, StarIoExt.Emulation.StarLine, StarIoExt.Emulation.EscPos}) {
            byte[] full = AllReceipts.generateAllReceipts(application(), url, emulation, true, true);
            byte[] qrOnly = AllReceipts.generateAllReceipts(application(), url, emulation, false, true);
            // Both variants must carry the address bytes, and turning the first flag off must give
            // fewer bytes.
            assertTrue(emulation.name(), contains(full, address) && contains(qrOnly, address));
            assertTrue(emulation.name(), full.length > qrOnly.length);
        }
        // StarGraphic takes the paper width, here 576, as an extra argument, and is checked only
        // by length.
        byte[] graphic = AllReceipts.generateAllReceipts(application(), url, StarIoExt.Emulation.StarGraphic, true, true, 576);
        byte[] graphicQrOnly = AllReceipts.generateAllReceipts(application(), url, StarIoExt.Emulation.StarGraphic, false, true, 576);
        assertTrue(graphic.length > graphicQrOnly.length && graphicQrOnly.length > 0);
        assertThrows(IllegalArgumentException.class, () -> AllReceipts.generateAllReceipts(application(), "", StarIoExt.Emulation.StarPRNT, true, true));
    }
}
