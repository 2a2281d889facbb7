/*
 * Shows a dialog with one password field that can be shown or masked, optionally pre-filled or
 * fitted with a length counter, and passes the typed text to an OnEditDialogAction. One of three
 * initialize overloads chooses the mode by what it puts in the argument Bundle, and onCreate reads
 * it back. onCreateDialog inflates the edit_text_dialog_delete_password layout and wires the
 * toggle, the counter and the buttons. Both buttons close the dialog through AlertDialog's default
 * handling after the callback runs.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import fr.rentania.devicemanager.R;

public class EditTextDialogDeletePassword extends DialogFragment{
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String CONTENT = "content";

    private static final String COUNTER = "counter";
    private static final String LIMIT = "limit";

    private String title = null;
    private String message = null;
    private String content = null;

    private TextCount textCount = null;

    private OnEditDialogAction onEditDialogAction = null;
    /**
     * 1 means the field is masked and 0 means its characters are shown. It starts masked.
     */
    private int passwordNotVisible = 1;

    /**
     * Plain mode: no content and no counter, so the field starts empty and the hint shows the
     * message.
     */
    public static EditTextDialogDeletePassword initialize(String title, String message, OnEditDialogAction onEditDialogAction) {
        EditTextDialogDeletePassword editTextDialogDeletePassword = new EditTextDialogDeletePassword();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(MESSAGE, message);
        editTextDialogDeletePassword.setArguments(bundle);
        editTextDialogDeletePassword.setOnEditDialogAction(onEditDialogAction);
        return editTextDialogDeletePassword;
    }

    /**
     * Pre-filled mode: the field starts with content. Without COUNTER there is no length counter.
     */
    public static EditTextDialogDeletePassword initialize(String title, String message, String content, OnEditDialogAction onEditDialogAction) {
        EditTextDialogDeletePassword editTextDialogDeletePassword = new EditTextDialogDeletePassword();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(MESSAGE, message);
        bundle.putString(CONTENT, content);
        editTextDialogDeletePassword.setArguments(bundle);
        editTextDialogDeletePassword.setOnEditDialogAction(onEditDialogAction);
        return editTextDialogDeletePassword;
    }

    /**
     * Counter mode: the hint is replaced by a count against limit, and the field starts empty.
     */
    public static EditTextDialogDeletePassword initialize(String title, String message, int limit, OnEditDialogAction onEditDialogAction) {
        EditTextDialogDeletePassword editTextDialogDeletePassword = new EditTextDialogDeletePassword();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(MESSAGE, message);
        bundle.putBoolean(COUNTER, true);
        bundle.putInt(LIMIT, limit);
        editTextDialogDeletePassword.setArguments(bundle);
        editTextDialogDeletePassword.setOnEditDialogAction(onEditDialogAction);
        return editTextDialogDeletePassword;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle mBundle = getArguments();
        title = mBundle.getString(TITLE);
        message = mBundle.getString(MESSAGE);
        content = mBundle.getString(CONTENT);

        // The presence of COUNTER alone turns the counter on, and LIMIT is read only in that case.
        if (mBundle.containsKey(COUNTER)){
            textCount = new TextCount(mBundle.getInt(LIMIT));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View v = getActivity().getLayoutInflater().inflate(R.layout.edit_text_dialog_delete_password, null);

        // The local title shadows the field of the same name, so this.title is used below.
        final EditText editText = (EditText)v.findViewById(R.id.editText);
        TextView title = (TextView)v.findViewById(R.id.title);
        TextView hint = (TextView)v.findViewById(R.id.hint);
        final ImageView showHidePasswordDialog=(ImageView)v.findViewById(R.id.showHidePasswordDialog);

        showHidePasswordDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between visible and masked password input and swaps the icon to match. It
                // then moves the cursor back to the end of the text, after the type change.
                if (passwordNotVisible==1){
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordNotVisible=0;
                    showHidePasswordDialog.setImageResource(R.drawable.view);
                }else {
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordNotVisible=1;
                    showHidePasswordDialog.setImageResource(R.drawable.hide);
                }
                editText.setSelection(editText.length());
            }
        });

        title.setText(this.title);
        hint.setText(message);
        editText.setText(content);

        // The filter allows two characters past limit so the overflow and error can appear. With
        // limit 8, up to 10 characters fit, and the 9th shows 9/8 with the tooLong error. The
        // count starts at 0 because counter mode never sets content.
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

        // OK passes the text as typed, including an empty string, with no checks. If no callback
        // is set, the press only closes the dialog.
        builder.setView(v).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onEditDialogAction != null){
                    onEditDialogAction.onEdited(editText.getText().toString());
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel notifies the callback only when one is set.
                if (onEditDialogAction != null){
                    onEditDialogAction.onCancel();
                }
            }
        });

        return builder.create();
    }

    /**
     * initialize calls this. The listener is kept only in this field, not in the Bundle.
     */
    public void setOnEditDialogAction(OnEditDialogAction onEditDialogAction) {
        this.onEditDialogAction = onEditDialogAction;
    }
}
