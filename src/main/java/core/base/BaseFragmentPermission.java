/*
 * Adds runtime permission handling to BaseFragment. Subclasses fill listPermission, then call
 * requestPermissionList. The system answers in the fragment's permission callback, tagged with
 * REQUEST_PERMISSIONS as the request code. The remaining methods show a fixed snack-bar message
 * for each kind of missing permission.
 */
package core.base;

import android.os.Build;

import core.permission.Permission;

import fr.rentania.devicemanager.R;

import java.util.ArrayList;

public class BaseFragmentPermission extends BaseFragment
{
    /**
     * Request code used to match the permission result with this request.
     */
    protected final static  int REQUEST_PERMISSIONS = 7576;
    protected ArrayList<Permission> listPermission = new ArrayList<>();

    protected void requestPermissionList()
    {
        // Runtime permission requests exist only from Android 6.0 (M). On older versions nothing
        // is requested, because permissions are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Copies each Permission's string value into an array in list order. An empty list
            // produces an empty array.
            String[] permission = new String[listPermission.size()];
            for (int i = 0; i < listPermission.size(); i++)
            {
                permission[i] = listPermission.get(i).getValue();
            }
            requestPermissions(permission, REQUEST_PERMISSIONS);
        }
    }

    protected void permissionNotGood()
    {
        showSnackBar(R.string.permissionNotGood);
    }

    protected void hadNoReadExternalPermission()
    {
        showSnackBar(R.string.hadNoReadExternalPermission);
    }

    protected void hadNoWriteExternalPermission()
    {
        showSnackBar(R.string.hadNoWriteExternalPermission);
    }

    protected void hadNoCameraPermission()
    {
        showSnackBar(R.string.hadNoCameraPermission);
    }
}
