/*
 * Gives fragments shared UI helpers. Waiting and loading dialogs, snack bars and keyboard control
 * are forwarded to the hosting activity when it is a BaseActivity. With any other host, each of
 * those calls only writes a debug log and shows nothing. Notification dialogs and toasts are built
 * here directly rather than through the activity. On every resume, after the framework's own
 * resume work, loadDataWhenResume runs so subclasses can refresh their data by overriding it.
 */
package core.base;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import core.manager.LogManager;
import core.utility.dialog.NotificationDialog;
import core.utility.dialog.OnNotificationDialogAction;

import fr.rentania.devicemanager.R;

public class BaseFragment extends Fragment
{
    /**
     * The super call comes first, as Android requires for lifecycle callbacks. The hook then runs
     * each time the fragment comes back to the foreground, including its first display.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        loadDataWhenResume();
    }

    protected void showWaitingProcessDialog()
    {
        // The instanceof test is also false when getActivity() returns null, as it does for a
        // detached fragment. The call then takes the logging branch instead of throwing.
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).showWaitingProcessDialog();
        } else
        {
            LogManager.tagDefault().debug("this activity not instance of base activity");
        }
    }

    /**
     * Same as the no-argument version, but the cancel listener is handed through to the activity's
     * dialog.
     */
    protected void showWaitingProcessDialog(DialogInterface.OnCancelListener listener)
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).showWaitingProcessDialog(listener);
        } else
        {
            LogManager.tagDefault().debug("this activity not instance of base activity");
        }
    }

    protected void hideWaitingProcessDialog()
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).hideWaitingProcessDialog();
        } else
        {
            LogManager.tagDefault().debug("this activity not instance of base activity");
        }
    }

    /**
     * Follows the same forward-or-log pattern as the waiting dialog, but for the loading dialog.
     */
    protected void showLoadingProcessDialog()
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).showLoadingProcessDialog();
        } else
        {
            LogManager.tagDefault().debug("this activity not instance of base activity");
        }
    }

    protected void showLoadingProcessDialog(DialogInterface.OnCancelListener listener)
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).showLoadingProcessDialog(listener);
        } else
        {
            LogManager.tagDefault().debug("this activity not instance of base activity");
        }
    }

    protected void hideLoadingProcessDialog()
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).hideLoadingProcessDialog();
        } else
        {
            LogManager.tagDefault().debug("this activity not instance of base activity");
        }
    }


    /**
     * Forwards to the activity's four-argument method with no action text and no click listener.
     */
    protected void showSnackBar(String content, int duration)
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).showSnackBar(content, duration, null, null);
        } else
        {
            LogManager.tagDefault().debug("this activity not instance of base activity");
        }
    }

    /**
     * The content is a string resource id that is passed to the activity unresolved.
     */
    protected void showSnackBar(int contentResource)
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).showSnackBar(contentResource);
        } else
        {
            LogManager.tagDefault().debug("this activity not instance of base activity");
        }
    }

    protected void showSnackBar(String content, int duration, String actionText, View.OnClickListener onClickListener)
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).showSnackBar(content, duration, actionText, onClickListener);
        } else
        {
            LogManager.tagDefault().debug("this activity not instance of base activity");
        }
    }

    protected void dismissSnackBar()
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).dismissSnackBar();
        } else
        {
            LogManager.tagDefault().debug("this activity not instance of base activity");
        }
    }


    /**
     * The message is a string resource id resolved with getString. The dialog is shown through the
     * fragment manager under the tag from R.string.notification. getString needs the fragment's
     * resources, so this must run while the fragment is attached.
     */
    protected void showNotificationDialog(int message, OnNotificationDialogAction onNotificationDialogAction)
    {
        NotificationDialog.initialize(getString(message), onNotificationDialogAction).show(getFragmentManager(), getString(R.string.notification));
    }

    protected void showNotificationDialog(String message, OnNotificationDialogAction onNotificationDialogAction)
    {
        NotificationDialog.initialize(message, onNotificationDialogAction).show(getFragmentManager(), getString(R.string.notification));
    }


    /**
     * Toasts always use LENGTH_LONG and the host activity as context. Unlike the forwarding
     * helpers, they do not check the host type.
     */
    protected void showToast(int resourceId)
    {
        Toast.makeText(getActivity(), getString(resourceId), Toast.LENGTH_LONG).show();
    }

    protected void showToast(String message)
    {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    protected void hideKeyboard()
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).hideKeyboard();
        } else
        {
            LogManager.tagDefault().debug("this activity not instance of base activity");
        }
    }

    /**
     * Passes a specific view for the activity to hide the keyboard from. The no-argument overload
     * leaves that choice to the activity.
     */
    protected void hideKeyboard(View view)
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).hideKeyboard(view);
        } else
        {
            LogManager.tagDefault().debug("this activity not instance of base activity");
        }
    }

    protected void showKeyboard()
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).showKeyboard();
        } else
        {
            LogManager.tagDefault().debug("this activity not instance of base activity");
        }
    }

    /**
     * Empty by default. Override it to reload data every time the fragment resumes.
     */
    protected void loadDataWhenResume()
    {

    }

}
