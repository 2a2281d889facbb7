/*
 * Activity base that requests a set of runtime permissions in one call and shows snack bar
 * messages when permissions are missing. Subclasses fill listPermission, call
 * requestPermissionList and match the result to REQUEST_PERMISSIONS.
 */
package core.base;

import android.os.Build;

import core.permission.Permission;

import fr.rentania.devicemanager.R;

import java.util.ArrayList;

public class BaseActivityPermission extends BaseActivity {


    protected static final int REQUEST_PERMISSIONS = 7570;
    /** Hold tag permission */
    protected ArrayList<Permission> listPermission = new ArrayList<>();

    /**
     * Request permission list
     */
    protected void requestPermissionList() {
        // Below API 23 nothing is requested, since permissions are granted at install. The array
        // keeps the order of listPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] permission = new String[listPermission.size()];
            for (int pos = 0; pos < listPermission.size(); pos++) {
                permission[pos] = listPermission.get(pos).getValue();
            }
            requestPermissions(permission, REQUEST_PERMISSIONS);
        }
    }

    /**
     * If permission not good then using this method for display message
     */
    protected void permissionNotGood() {
        showSnackBar(R.string.permissionNotGood);
    }

    protected void hadNoReadExternalPermission() {
        showSnackBar(R.string.hadNoReadExternalPermission);
    }

    protected void hadNoWriteExternalPermission() {
        showSnackBar(R.string.hadNoWriteExternalPermission);
    }

    protected void hadNoCameraPermission() {
        showSnackBar(R.string.hadNoCameraPermission);
    }
}
