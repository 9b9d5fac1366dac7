/*
 * Posts and removes the app's update notifications through one NotificationManager, which is
 * cached in a static field the first time any method runs. Progress notifications and plain
 * message notifications share one notification id, so each new post replaces the previous one.
 * cancelNotification removes whichever of them was shown last. Every notification opens
 * MainActivity when tapped.
 */
package com.zenlavex.homemate.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.yidongtwo.R;

public class UpdateNotifier {
	private static final String TAG = UpdateNotifier.class.getSimpleName();
	/**
	 * Set lazily by whichever method runs first and reused afterwards; it holds the system service
	 * obtained from that first caller's context.
	 */
	private static NotificationManager notificationManager;
	/**
	 * Holds the last progress notification built; only showProgressNotification writes it.
	 */
	private static Notification notification;
	
	public static void showProgressNotification(Context ctx,int progress,String updateStatus) {
		// The number is formatted into the resource string first and "%" is appended afterwards,
		// so a progress of 40 gives the formatted text followed by "%".
		String content=String.format(ctx.getString(R.string.zenlavex_update_completed), progress);
		content=content+"%";
		if (notificationManager == null) {
			notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
		// The title is the app name with the caller's status text joined directly, with no
		// separator.
		String title = ctx.getString(com.velravik.cloud.R.string.app_name)+updateStatus;
		builder.setTicker(title);
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setSmallIcon(R.drawable.notification_logo);
		Resources resources = ctx.getApplicationContext().getResources();
		builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.app_logo));
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(false);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,new Intent(ctx, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Ongoing and not auto-cancel, so the progress entry stays until cancelNotification
		// removes it or a later post with the same id replaces it.
		builder.setOngoing(true);
		builder.setContentIntent(contentIntent);
		notification = builder.build();
		if (notification != null) {
		}
		// The view id R.id.progressBar serves as the notification id, and showNotification and
		// cancelNotification use the same id, so all three methods act on one slot.
		notificationManager.notify(R.id.progressBar, notification);
	}

	
	public static void showNotification(Context ctx,String content) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
		builder.setTicker(content);
		builder.setContentTitle(ctx.getString(com.velravik.cloud.R.string.app_name));
		builder.setContentText(content);
		builder.setSmallIcon(R.drawable.notification_logo);
		Resources resources = ctx.getApplicationContext().getResources();
		builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.app_logo));
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,new Intent(ctx, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		
		builder.setOngoing(true);
		builder.setContentIntent(contentIntent);
		Notification notification;
		// Jelly Bean and later get maximum priority and older versions get default priority; both
		// branches then build the notification the same way.
		if (LanguageUtil.getSdkVersion(ctx) >= Build.VERSION_CODES.JELLY_BEAN) {
			builder.setPriority(Notification.PRIORITY_MAX);
			notification = builder.build();
		}else {
			builder.setPriority(Notification.PRIORITY_DEFAULT);
			notification = builder.build();
		}

		// Plain assignment replaces every flag the builder set, including the ongoing flag from
		// setOngoing(true), and leaves only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(R.id.progressBar, notification);
	}
	
	public static void cancelNotification(Context ctx) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Cancels by the shared id, which removes either a progress or a message notification,
		// whichever was posted last.
		notificationManager.cancel(R.id.progressBar);
	}
}
