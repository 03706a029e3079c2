/*
 * Builds and posts the notification for an alarm set by LocalNotification, using alertAction as
 * the title, alertText as the body and badgeNumber as the notification id. Tapping the
 * notification opens Main and dismisses the notification.
 */
package com.brilano.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brilano.log.MyLog;
import com.brilano.vegasstarcasino.R;
import com.brilano.worldtourcasino.Main;

import java.util.Calendar;

public class LocalNotificationReceiver extends BroadcastReceiver {
	private static final String TAG = "LocalNotificationReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String alertText = intent.getStringExtra("alertText");
		String alertAction = intent.getStringExtra("alertAction");
		// Defaults to -1 when the extra is missing, which stops the notification from being posted
		// below.
		int badgeNumber = intent.getIntExtra("badgeNumber", -1);
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.icon)
		        .setContentTitle(alertAction)
		        .setContentText(alertText)
				.setAutoCancel(true);
		// Creates an explicit intent for an Activity in your app
				Intent resultIntent = new Intent(context, Main.class);
				// If Main is already running, the activities above it are cleared and it receives
				// the intent instead of being recreated.
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,0,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);

		Notification notification = mBuilder.build();

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// Sound and vibration are added only from 07:00 through 22:59; for example, at 23:15 the
		// hour is 23, so the notification is silent.
		if(hour<=22 && hour >=7) {
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(badgeNumber >= 0) {
        	// Posting with the same badge number replaces the earlier notification that has that
        	// id.
        	mNotificationManager.notify(badgeNumber, notification);
        }
		
        MyLog.i(TAG, "LocalNotificationReceiver::onReceive End.");
	}
}
