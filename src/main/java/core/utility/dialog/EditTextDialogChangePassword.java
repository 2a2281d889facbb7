/*
 * Builds a dialog that collects a new password twice and, when the caller says one already exists,
 * the current password too, then hands them to an OnEditDialogWithPasswordAction. initialize packs
 * the arguments into a Bundle and stores the callback in a field, and onCreate unpacks that
 * Bundle. onCreateDialog inflates the layout, wires three show/hide toggles and a length counter,
 * and attaches the OK handler only once the dialog is shown. OK runs a fixed chain of checks,
 * posting a snack bar event and focusing the offending field on the first failure. It dismisses
 * only when every check passes or when no callback is set.
 */
package core.utility.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.manager.EventBusManager;
import core.snackbar.EventSnackBar;
import core.utility.general.StringUtility;

import fr.rentania.devicemanager.R;

public class EditTextDialogChangePassword extends DialogFragment{
    /**
     * Bundle keys. initialize never stores CONTENT, so content stays null for dialogs built
     * through it.
     */
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String CONTENT = "content";
    private static final String HAD_PASSWORD="hadPassword";
    private static final String COUNTER = "counter";
    private static final String LIMIT = "limit";
    private static final String FOLDER_NAME="folderName";

    private String title = null;
    private boolean hadPass=false;
    private String message = null;
    private String content = null;
    private String folderName= null;
    private TextCount textCount = null;
    private OnEditDialogWithPasswordAction onEditDialogWithPasswordAction = null;
    /**
     * Visibility flags for the three fields: 1 means the characters are masked, 0 means they are
     * shown. Each starts masked and is flipped only by its own toggle button.
     */
    private int passwordNotVisible = 1;
    private int currentPasswordNotVisible = 1;
    private int passwordRetypeNotVisible = 1;

    /**
     * COUNTER is always set here, so onCreate always creates a TextCount and the new-password
     * field always gets the length counter. The callback goes into a field rather than into the
     * Bundle.
     */
    public static EditTextDialogChangePassword initialize(String title, String message, int limit, boolean hadPassword, OnEditDialogWithPasswordAction onEditDialogAction, String folderName) {
        EditTextDialogChangePassword editTextDialogChangePassword = new EditTextDialogChangePassword();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(MESSAGE, message);
        bundle.putBoolean(COUNTER, true);
        bundle.putBoolean(HAD_PASSWORD, hadPassword);
        bundle.putInt(LIMIT, limit);
        bundle.putString(FOLDER_NAME, folderName);
        editTextDialogChangePassword.setArguments(bundle);
        editTextDialogChangePassword.setOnEditDialogAction(onEditDialogAction);
        return editTextDialogChangePassword;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads back what initialize stored. Missing keys yield null for the strings and false for
        // HAD_PASSWORD, which are the Bundle defaults.
        Bundle mBundle = getArguments();
        title = mBundle.getString(TITLE);
        message = mBundle.getString(MESSAGE);
        content = mBundle.getString(CONTENT);
        hadPass = mBundle.getBoolean(HAD_PASSWORD);
        folderName = mBundle.getString(FOLDER_NAME);

        // Only the presence of COUNTER matters, not its value. If COUNTER were set without LIMIT,
        // the limit would read as 0.
        if (mBundle.containsKey(COUNTER)){
            textCount = new TextCount(mBundle.getInt(LIMIT));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        View v = layoutInflater.inflate(R.layout.edit_text_dialog_change_password, null);
        RelativeLayout currentPassword = (RelativeLayout)v.findViewById(R.id.currentPassword);
        // When hadPass is false, GONE removes the current-password row without leaving space, and
        // the first OK check skips it.
        if(hadPass)
            currentPassword.setVisibility(View.VISIBLE);
        else
            currentPassword.setVisibility(View.GONE);
        final EditText current = (EditText)v.findViewById(R.id.current);
        final ImageButton showHidePasswordDialogCurrent=(ImageButton)v.findViewById(R.id.showHidePasswordDialogCurrent);
        final EditText passwordRetype = (EditText)v.findViewById(R.id.passwordRetype);
        final ImageButton showHidePasswordDialogRetype=(ImageButton)v.findViewById(R.id.showHidePasswordDialogRetype);
        final EditText editText = (EditText)v.findViewById(R.id.editText);
        // This local title shadows the field, so the code below uses this.title to reach the
        // field.
        TextView title = (TextView)v.findViewById(R.id.title);
        TextView hint = (TextView)v.findViewById(R.id.hint);
        TextView nameFolder=(TextView)v.findViewById(R.id.nameFolder);
        final ImageButton showHidePasswordDialog=(ImageButton)v.findViewById(R.id.showHidePasswordDialog);

        nameFolder.setText(folderName);

        showHidePasswordDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching between the visible-password and password input types toggles masking.
                // The icon follows the state: view when the text is shown, hide when it is masked.
                if (passwordNotVisible == 1) {
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordNotVisible = 0;
                    showHidePasswordDialog.setImageResource(R.drawable.view);
                } else {
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordNotVisible = 1;
                    showHidePasswordDialog.setImageResource(R.drawable.hide);
                }
                // Puts the cursor back at the end of the text after the input type change.
                editText.setSelection(editText.length());
            }
        });

        // Same toggle for the current-password field, with its own flag, so the three fields show
        // and hide independently.
        showHidePasswordDialogCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPasswordNotVisible == 1) {
                    current.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    currentPasswordNotVisible = 0;
                    showHidePasswordDialogCurrent.setImageResource(R.drawable.view);
                } else {
                    current.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    currentPasswordNotVisible = 1;
                    showHidePasswordDialogCurrent.setImageResource(R.drawable.hide);
                }
                current.setSelection(current.length());
            }
        });

        showHidePasswordDialogRetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordRetypeNotVisible == 1) {
                    passwordRetype.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordRetypeNotVisible = 0;
                    showHidePasswordDialogRetype.setImageResource(R.drawable.view);
                } else {
                    passwordRetype.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordRetypeNotVisible = 1;
                    showHidePasswordDialogRetype.setImageResource(R.drawable.hide);
                }
                passwordRetype.setSelection(passwordRetype.length());
            }
        });

        title.setText(this.title);
        hint.setText(message);
        editText.setText(content);

        // In counter mode the hint line stops showing the message and becomes a right-aligned
        // count. The filter lets input run two characters past the limit so the overflow can be
        // seen. With limit 20, at most 22 characters fit, and typing the 21st shows 21/20 and the
        // tooLong error.
        if (textCount != null){
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textCount.limit + 2)});
            hint.setGravity(Gravity.RIGHT);
            hint.setText("0/" + textCount.limit);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    hint.setText(s.length()+"/"+textCount.limit);
                    if (s.length()>textCount.limit){
                        editText.setError(getString(R.string.tooLong, textCount.limit));
                    }
                }
            });
        }

        // OK closes the dialog only after every check passes, so a failed check leaves the typed
        // fields open for correction.
        final DialogInterface.OnClickListener onOk = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a callback, OK just closes the dialog and runs no check.
                if (onEditDialogWithPasswordAction != null){
                    // The checks run in this order and stop at the first failure. That failure
                    // posts a snack bar event with the matching message and focuses its field, and
                    // the dialog stays open.
                    if(hadPass&&StringUtility.isEmpty(current.getText().toString()))
                    {
                        EventBusManager.instance().post(new EventSnackBar(R.string.passwordCurrentEmpty));
                        current.requestFocus();
                    }
                    else if (StringUtility.isEmpty(editText.getText().toString()))
                    {
                        EventBusManager.instance().post(new EventSnackBar(R.string.passwordNewEmpty));
                        editText.requestFocus();
                    }
                    else if(StringUtility.isEmpty(passwordRetype.getText().toString()))
                    {
                        EventBusManager.instance().post(new EventSnackBar(R.string.passwordRetypeEmpty));
                        passwordRetype.requestFocus();
                    }
                    else if(!passwordRetype.getText().toString().equals(editText.getText().toString()))
                    {
                        EventBusManager.instance().post(new EventSnackBar(R.string.passwordNotTheSame));
                        passwordRetype.requestFocus();
                    }
                    else if(current.getText().toString().equals(editText.getText().toString()))
                    {
                        EventBusManager.instance().post(new EventSnackBar(R.string.passwordDuplicate));
                        editText.requestFocus();
                    }
                    else
                    {
                        // Without a prior password the callback receives null as the current
                        // value, not the hidden field's text.
                        if(hadPass)
                            onEditDialogWithPasswordAction.onEdited(current.getText().toString(),editText.getText().toString());
                        else
                            onEditDialogWithPasswordAction.onEdited(null,editText.getText().toString());
                        dialog.dismiss();
                    }

                } else {
                    dialog.dismiss();
                }
            }
        };
        // The positive button is registered with a null listener so that it exists, and its real
        // handler is attached in onShow. A listener passed here would let AlertDialog close on
        // every OK press. Cancel keeps the builder listener, so it notifies the callback and then
        // closes the dialog.
        builder.setView(v).setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onEditDialogWithPasswordAction != null){
                    onEditDialogWithPasswordAction.onCancel();
                }
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton yields the button only once the dialog is shown, which is why this is
                // done in onShow. Replacing its View.OnClickListener bypasses the automatic
                // dismiss and routes the press to onOk.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onOk.onClick(alertDialog, AlertDialog.BUTTON_POSITIVE);
                    }
                });
            }
        });
        return alertDialog;
    }

    /**
     * initialize calls this. The listener lives only in this field, not in the argument Bundle.
     */
    public void setOnEditDialogAction(OnEditDialogWithPasswordAction onEditDialogWithPasswordAction) {
        this.onEditDialogWithPasswordAction = onEditDialogWithPasswordAction;
    }
}
