/*
 * Bottom sheet whose close dismisses only while the fragment is added, so calling it again does
 * nothing.
 */
package core.base;

import android.support.design.widget.BottomSheetDialogFragment;

public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    protected void close() {
        if (isAdded()) {
            dismiss();
        }
    }

}
