/*
 * Shows a DialogFragment asking for one line of text in the edit_text_dialog layout, with a title,
 * a line under the field and OK/Cancel buttons. One of the static initialize overloads packs the
 * strings and an optional limit into the arguments Bundle and stores the callback. onCreate
 * unpacks them into fields, and onCreateDialog builds the view from those fields. When a positive
 * limit is given, the line under the field becomes a live character counter. OK hands the typed
 * text to OnEditDialogAction.onEdited and Cancel calls onCancel.
 */
package core.utility.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import core.utility.general.StringUtility;

import fr.rentania.devicemanager.R;

public class EditNumberDialog extends DialogFragment {


    /**
     * Bundle keys; each initialize overload writes them and onCreate reads the same keys back.
     */
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String CONTENT = "content";
    private static final String CONTENT_HINT = "contentHint";
    private static final String LIMIT = "limit";
    /**
     * Copies of the arguments, filled by onCreate and read by onCreateDialog.
     */
    private String title = null;
    private String message = null;
    private String content = null;
    private String contentHint = null;
    /**
     * Non-null only when a positive limit was passed; it turns the line under the field into a
     * length counter.
     */
    private TextCount textCount = null;
    /**
     * Held only in this field, not in the Bundle, so when the system recreates the fragment from
     * its arguments this is null; the null checks on both buttons then make them do nothing.
     */
    private OnEditDialogAction onEditDialogAction = null;


    /**
     * Without a limit, the message shows under the field and the field starts empty.
     */
    public static EditNumberDialog initialize(String pTitle, String pMessage, OnEditDialogAction pOnEditDialogAction) {
        EditNumberDialog editNumberDialog = new EditNumberDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, pTitle);
        bundle.putString(MESSAGE, pMessage);
        editNumberDialog.setArguments(bundle);
        editNumberDialog.setOnEditDialogAction(pOnEditDialogAction);
        return editNumberDialog;
    }

    /**
     * Same as above, but the field starts filled with pContent.
     */
    public static EditNumberDialog initialize(String pTitle, String pMessage, String pContent, OnEditDialogAction pOnEditDialogAction) {
        EditNumberDialog editNumberDialog = new EditNumberDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, pTitle);
        bundle.putString(MESSAGE, pMessage);
        bundle.putString(CONTENT, pContent);
        editNumberDialog.setArguments(bundle);
        editNumberDialog.setOnEditDialogAction(pOnEditDialogAction);
        return editNumberDialog;
    }

    /**
     * The limit overloads store no message. The line under the field therefore shows the counter
     * when the limit is positive and stays blank otherwise.
     */
    public static EditNumberDialog initialize(String pTitle, String pContent, int pLimit, OnEditDialogAction pOnEditDialogAction) {
        EditNumberDialog editNumberDialog = new EditNumberDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, pTitle);
        bundle.putString(CONTENT, pContent);
        bundle.putInt(LIMIT, pLimit);
        editNumberDialog.setArguments(bundle);
        editNumberDialog.setOnEditDialogAction(pOnEditDialogAction);
        return editNumberDialog;
    }

    /**
     * With a non-empty pContentHint the field shows that hint and pContent is not used; see
     * onCreateDialog.
     */
    public static EditNumberDialog initialize(String pTitle, String pContent, String pContentHint, int pLimit, OnEditDialogAction pOnEditDialogAction) {
        EditNumberDialog editNumberDialog = new EditNumberDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, pTitle);
        bundle.putString(CONTENT, pContent);
        bundle.putString(CONTENT_HINT, pContentHint);
        bundle.putInt(LIMIT, pLimit);
        editNumberDialog.setArguments(bundle);
        editNumberDialog.setOnEditDialogAction(pOnEditDialogAction);
        return editNumberDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are non-null only when an initialize overload built this dialog; created any
        // other way, the getString calls below would fail on null.
        Bundle mBundle = this.getArguments();
        title = mBundle.getString(TITLE);
        message = mBundle.getString(MESSAGE);
        content = mBundle.getString(CONTENT);
        contentHint = mBundle.getString(CONTENT_HINT);

        // Only a positive limit creates textCount; 0, negatives and -750511 leave the counter off.
        // For example, limit 20 gives a counter and limit 0 does not.
        if (mBundle.containsKey(LIMIT)) {
            if (mBundle.getInt(LIMIT) != -750511) {
                if (mBundle.getInt(LIMIT) > 0) {
                    textCount = new TextCount(mBundle.getInt(LIMIT));
                }
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.edit_text_dialog, null);

        final EditText editText = (EditText) v.findViewById(R.id.editText);
        TextView title = (TextView) v.findViewById(R.id.title);
        final TextView hint = (TextView) v.findViewById(R.id.hint);

        // this.title is the field; the local title is the TextView that shadows it.
        title.setText(this.title);
        hint.setText(message);
        // A non-empty contentHint wins: the field shows it as a placeholder and content is
        // dropped. Otherwise content, possibly null, becomes the text.
        if (StringUtility.isEmpty(contentHint)) {
            editText.setText(content);
        } else {
            editText.setHint(contentHint);
        }

        if (textCount != null) {
            // The filter caps input at limit + 2, so text can run up to two characters past the
            // limit and trigger the error below; limit 10 allows 12 characters.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textCount.limit + 2)});
            hint.setGravity(Gravity.RIGHT);
            // The counter overwrites the message set above, so no message shows while a limit is
            // active.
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
                    // Runs after every edit. For example, 11 characters with limit 10 shows
                    // "11/10" and sets the tooLong error, formatted with the limit.
                    hint.setText(s.length() + "/" + textCount.limit);
                    if (s.length() > textCount.limit) {
                        editText.setError(getString(R.string.tooLong, textCount.limit));
                    }
                }
            });
        }
        // OK passes the text as it stands, even past the limit; the error on the field does not
        // block it.
        builder.setView(v).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (onEditDialogAction != null) {
                    onEditDialogAction.onEdited(editText.getText().toString());
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (onEditDialogAction != null) {
                    onEditDialogAction.onCancel();
                }
            }
        });
        return builder.create();
    }

    /**
     * Called by every initialize overload. Both buttons read the field at click time, so a later
     * call swaps the callback for future clicks.
     */
    public void setOnEditDialogAction(OnEditDialogAction pOnEditDialogAction) {
        onEditDialogAction = pOnEditDialogAction;
    }


}
