/*
 * Reports whether any running service's component class name equals the given fully qualified
 * name, by scanning every entry getRunningServices returns with Integer.MAX_VALUE as its cap.
 */
package core.utility.general;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtility {

    public static boolean isServiceRunning(final Context context, final String pathOfService) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (pathOfService.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
