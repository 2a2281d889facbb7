/*
 * Drives the app's dialog fragments on a launched screen under Robolectric. Each test builds a
 * dialog with its static initialize factory and shows it on the activity's support fragment
 * manager. It then fetches the latest AlertDialog once the screen settles, types into the fields
 * and presses buttons. Answers implements every listener involved and records each callback as one
 * string, so comparing a single list checks both which callback ran and what it received.
 */
package core.utility.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import core.base.BaseFragment;
import core.manager.EventBusManager;

import fr.rentania.devicemanager.AppTestCase;
import fr.rentania.devicemanager.Phone;
import fr.rentania.devicemanager.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends AppTestCase {

    public static class HostFragment extends BaseFragment {
        public void notify(String message, OnNotificationDialogAction action) {
            // Exposes BaseFragment's showNotificationDialog so a test can raise it from a fragment
            // attached to the screen.
            showNotificationDialog(message, action);
        }
    }

    /**
     * What a dialog's listener was handed.
     */
    static class Answers implements OnEditDialogAction, OnEditDialogWithPasswordAction, AddingArrayDialogListener {
        /**
         * Callbacks are recorded in the order they arrive, so an asserted list checks their order
         * too.
         */
        final List<String> answers = new ArrayList<>();

        public void onEdited(String text) {
            answers.add("edited " + text);
        }

        public void onEdited(String currentPassword, String newPassword) {
            answers.add("changed " + currentPassword + " to " + newPassword);
        }

        public void onCancel() {
            answers.add("cancel");
        }

        public void onAddingArrayDialogClick(int index, String content) {
            answers.add(index + " " + content);
        }
    }

    private Phone phone;
    private FragmentManager fragments;
    private final Answers answers = new Answers();

    @Before
    public void openScreen() {
        // Each test starts on a freshly launched screen; settling first lets the activity finish
        // starting before its fragment manager is taken.
        phone = Phone.launch();
        phone.settle();
        fragments = ((FragmentActivity) phone.current()).getSupportFragmentManager();
    }

    private AlertDialog shown() {
        // show() commits the fragment transaction asynchronously, so the dialog exists only after
        // settling; without this, getLatestDialog could return an earlier dialog or none.
        phone.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Settling after the click lets the button's listener and any dismissal run before the
        // test checks the results.
        phone.settle();
    }

    @Test
    public void aNotificationFromABaseFragmentHandsOnTheAccept() {
        HostFragment host = new HostFragment();
        // commitNow attaches the fragment synchronously, so it already has its activity when
        // notify is called.
        fragments.beginTransaction().add(host, "host").commitNow();
        // The notification listener has its own interface, so the lambda routes the accept into
        // onEdited and it lands in the same list.
        host.notify("Printer connected", () -> answers.onEdited("accepted"));
        AlertDialog dialog = shown();
        assertEquals(string(R.string.notification), shadowOf(dialog).getTitle());
        assertEquals("Printer connected", shadowOf(dialog).getMessage());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("edited accepted"), answers.answers);
    }

    @Test
    public void anEditDialogCountsTheTextAndFlagsItWhenTooLong() {
        EditTextDialog.initialize("Table name", "T4", 10, answers).show(fragments, "edit");
        AlertDialog dialog = shown();
        assertEquals("Table name", text(dialog, R.id.title));
        // Before anything is typed, the counter reads 0 against the limit of 10.
        assertEquals("0/10", text(dialog, R.id.hint));
        EditText field = dialog.findViewById(R.id.editText);
        // Of the 18 characters typed, the field keeps 12, which is the limit of 10 plus 2; the
        // counter then reads 12/10 and the error is set.
        field.setText("Terrace by the sea");
        // two characters past the limit are let in, so the error shows
        assertEquals("Terrace by t", field.getText().toString());
        assertEquals("12/10", text(dialog, R.id.hint));
        // The error text is the tooLong string formatted with the limit, 10.
        assertEquals(application().getString(R.string.tooLong, 10), field.getError().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("edited Terrace by t"), answers.answers);
    }

    @Test
    public void aNumberDialogShowsItsMessageAndCancels() {
        EditNumberDialog.initialize("Guests", "How many guests?", "4", answers).show(fragments, "number");
        AlertDialog dialog = shown();
        // The number dialog puts its message in the hint view and its initial value, "4", in the
        // field.
        assertEquals("How many guests?", text(dialog, R.id.hint));
        assertEquals("4", text(dialog, R.id.editText));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("cancel"), answers.answers);
    }

    @Test
    public void passwordDialogsShowOrHideTheTextAndHandItOn() {
        EditTextDialogWithPassword.initialize("Password", "For the settings", answers).show(fragments, "password");
        AlertDialog dialog = shown();
        EditText field = dialog.findViewById(R.id.editText);
        // The toggle makes the text visible: the input type becomes the text class with the
        // visible-password variation.
        dialog.findViewById(R.id.showHidePasswordDialog).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.getInputType());
        field.setText("1234");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        EditTextDialogDeletePassword.initialize("Remove password", "Type it to remove it", 8, answers).show(fragments, "delete");
        dialog = shown();
        assertEquals("0/8", text(dialog, R.id.hint));
        dialog.findViewById(R.id.showHidePasswordDialog).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) dialog.findViewById(R.id.editText)).getInputType());
        ((EditText) dialog.findViewById(R.id.editText)).setText("1234");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Both password dialogs hand the typed text to onEdited(String), so the same entry appears
        // twice, once from each dialog.
        assertEquals(List.of("edited 1234", "edited 1234"), answers.answers);
    }

    /**
     * Shows the change-password dialog with a length limit of 12 and the folder name "Settings",
     * fills its three fields, and presses OK.
     */
    private void changePassword(String current, String fresh, String retype) {
        EditTextDialogChangePassword.initialize("Change password", "", 12, true, answers, "Settings").show(fragments, "change");
        AlertDialog dialog = shown();
        assertEquals("Settings", text(dialog, R.id.nameFolder));
        ((EditText) dialog.findViewById(R.id.current)).setText(current);
        ((EditText) dialog.findViewById(R.id.editText)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.passwordRetype)).setText(retype);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void theChangePasswordDialogChecksItsFieldsInOrder() {
        Snackbars snackbars = new Snackbars();
        EventBusManager.instance().register(snackbars);
        // Each call breaks one rule: an empty current password, a retype that differs from the new
        // password, and a new password equal to the current one. The asserted message order
        // follows these calls.
        changePassword("", "new-pass", "new-pass");
        changePassword("old-pass", "new-pass", "new-pas");
        changePassword("old-pass", "old-pass", "old-pass");
        assertEquals(List.of(R.string.passwordCurrentEmpty, R.string.passwordNotTheSame, R.string.passwordDuplicate), snackbars.shown);
        // No listener is called while any check fails.
        assertTrue(answers.answers.isEmpty());

        // a failed check keeps the dialog and what was typed, to be corrected
        AlertDialog dialog = shown();
        // The third attempt's dialog is still up with "old-pass" in its current field, so only the
        // new and retyped fields need changing.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.editText)).setText("new-pass");
        ((EditText) dialog.findViewById(R.id.passwordRetype)).setText("new-pass");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("changed old-pass to new-pass"), answers.answers);
        // A press that passes every check dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anArrayDialogHandsOnThePickedItem() {
        AddingArrayDialog.initialize("Add a photo", new String[] {"Camera", "Gallery"}, answers).show(fragments, "array");
        AlertDialog dialog = shown();
        assertEquals("Add a photo", shadowOf(dialog).getTitle());
        // Item 1 is the second entry, "Gallery", and it is handed on together with its index.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(List.of("1 Gallery"), answers.answers);
    }
}
