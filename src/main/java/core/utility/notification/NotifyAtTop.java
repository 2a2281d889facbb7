/*
 * Creates notification channel groups and channels and posts a notification, branching on the
 * platform version because channels and groups exist only from API 26 (Android O).
 * notificationGroup registers a group and has no effect below API 26. notificationChannel builds a
 * compat notification, then either registers a high-importance channel and posts it, or on older
 * releases builds and posts a separate plain notification under the same id.
 */
package core.utility.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import fr.rentania.devicemanager.R;

/**
 * Notification up top for user
 */
public class NotifyAtTop {
	private final static int CHAT_PEER = 1000;
	private final static int CHAT_GROUP = 1001;
	private final static int UN_SUPPORT_CALL = 1002;

	private final static int REQUEST_CODE = 5502;
	private final static int REQUEST_CODE_CHAT_GROUP = 5501;
	private final static int REQUEST_CODE_CHAT_PEER = 5500;

	// vibrate pattern
	private final static long[] VIBRATE = new long[] {0, 200, 200, 200, 200};

	/**
	 * notification group channel for group chat
	 */
	public static void notificationGroup(Context context, String groupId, String name){
		// Below API 26 the manager is fetched but never called, so nothing happens on those
		// releases.
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(groupId,
					name);
			notificationManager.createNotificationChannelGroup(notificationChannelGroup);
		}
	}

	/**
	 * channel for notify Notification
	 */
	public static void notificationChannel(Context context, String channelId, String name,
	                                       String description, int notificationId) {
		// This builder is posted only on the API 26+ branch, and it targets channelId, so the
		// channel must be created before notify is called.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(name)
				.setContentText(description);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// channel introduce with android O
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH;
			// Name and description get a ">= 26 O" suffix, so a name "Print" becomes the channel
			// name "Print >= 26 O".
			NotificationChannel notificationChannel = new NotificationChannel(channelId, name + " " +
					">= 26 O", importance);
			notificationChannel.setDescription(description + " " + ">= 26 O");
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notificationChannel.enableVibration(true);
			// The pattern alternates off and on durations in milliseconds, starting with a 100 ms
			// wait before the first vibration.
			notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			// Creating a channel whose id already exists does not add a second one; the system
			// keeps one channel per id.
			notificationManager.createNotificationChannel(notificationChannel);
			notificationManager.notify(notificationId, builder.build());
		} else {
			// Below API 26 the title and text get a "< 26" suffix and the notification closes
			// itself when tapped; getNotification is the older name for build.
			Notification notification = new Notification.Builder(context)
					.setContentTitle(name + " " + "< 26")
					.setContentText(description + " " + "< 26")
					.setSmallIcon(R.mipmap.ic_launcher)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.getNotification();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			// Posting with the same notificationId replaces a notification this app already shows
			// under that id.
			notificationManager.notify(notificationId, notification);
		}
	}



	/**
	 * Alert user when receive unsupported call
	 */
	public static void notificationUnSupportCall(Context context) {
		// nothing to do for now
	}

	/**
	 * Alert user when receive chat message peer to peer
	 */
	public static void notificationChatPeer(Context context, String barTitle, String account, String message) {
		// nothing to do for now
	}

	/**
	 * Alert user when receive chat group message
	 */
	public static void notificationChatGroup(Context context, String barTitle, String groupName, String message) {
		// nothing to do for now
	}

}
