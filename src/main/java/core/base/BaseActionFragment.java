/*
 * Fragment base that hands results to its host activity through ActionListener. Each result is
 * packed in an ActionMessage with a what code, two int args, an object and a view. The host is
 * cast in onCreate, so a host that does not implement the interface fails at creation with a
 * ClassCastException that names it.
 */
package core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import core.manager.LogManager;

public class BaseActionFragment extends BaseFragment {

    protected ActionListener mActionListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the host activity must implement ActionListener
        try {
            // The cast host is kept for the fragment's lifetime; subclasses report results by
            // calling doAction on it with an ActionMessage.
            mActionListener = (ActionListener) getActivity();
        } catch (ClassCastException e) {
            LogManager.tagDefault().error(e.toString());
            // The caught exception is only logged; the one rethrown names the host activity.
            throw new ClassCastException(getActivity().toString() + " must implement ActionListener");
        }
    }

    /** The result from fragment after on action success */
    public static class ActionMessage {
        public int what;
        public int arg1, arg2;
        public Object object = null;
        public View view = null;

        public ActionMessage() {
        }

        public ActionMessage(int what) {
            this.what = what;
        }

        public ActionMessage(int what, int arg1) {
            this.what = what;
            this.arg1 = arg1;
        }

        public static ActionMessage newActionMessage(int what) {
            return new ActionMessage(what);
        }

        public static ActionMessage newActionMessage(int what, int arg1) {
            return new ActionMessage(what, arg1);
        }
    }

    /** The action listener for fragment */
    public interface ActionListener {
        void doAction(ActionMessage result);
    }
}
