/*
 * Schedules and cancels alarms that broadcast to LocalNotificationReceiver, using the Activity
 * that BaseMain provides when the class is first used. Each alarm carries its text, action and
 * badge number as extras, with request code badgeNumber + 1000. Scheduling again with the same
 * badge number replaces the earlier alarm, and unscheduleNotification clears the shown
 * notifications and cancels request codes 1000 to 1031.
 */
package com.brilano.localnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.brilano.log.MyLog;
import com.brilano.worldtourcasino.BaseMain;

public class LocalNotification {
	private static final String TAG = "LocalNotification";
	/**
	 * Read once when the class initializes and never refreshed afterwards.
	 */
	private static Activity mActivity = BaseMain.getInstance();
	
	public static void scheduleNotification(
			int timeFromNow,
			String alertText,
			String alertAction,
			int badgeNumber)
	{
		MyLog.i(TAG, "scheduleNotification begin, timeFromNow=" + timeFromNow + ", alertText=" + alertText + ", alertAction=" + alertAction + ", badgeNumber=" + badgeNumber);
		AlarmManager am = (AlarmManager)mActivity.getSystemService(Activity.ALARM_SERVICE);
        Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
        intent.putExtra("alertText", alertText);
        intent.putExtra("alertAction", alertAction);
        intent.putExtra("badgeNumber", badgeNumber);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent; for example,
        // badgeNumber 3 uses request code 1003.
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(mActivity, badgeNumber + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Converts seconds to milliseconds in long arithmetic, so a large value such as 3,000,000
        // seconds does not overflow int.
        long timeFromNowLong = timeFromNow * 1000L;
        // From Android M onward, setAndAllowWhileIdle lets the alarm fire while the device is
        // idle.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeFromNowLong, mAlarmSender);
        }
        else {
        	am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeFromNowLong, mAlarmSender);
        }
        MyLog.i(TAG, "scheduleNotification end.");
    }
	
	public static void unscheduleNotification()
	{
		MyLog.i(TAG, "unScheduleNotification start");
		NotificationManager nm = (NotificationManager)mActivity.getSystemService(Activity.NOTIFICATION_SERVICE);
		nm.cancelAll();
		AlarmManager am = (AlarmManager)mActivity.getSystemService(Activity.ALARM_SERVICE);
        Intent intent = new Intent(mActivity, LocalNotificationReceiver.class);
        // Only badge numbers 0 to 31 (request codes 1000 to 1031) are cancelled; alarms with other
        // badge numbers stay scheduled.
        for(int i=0; i<32; i++)
        {
        	PendingIntent mAlarmSender = PendingIntent.getBroadcast(mActivity, i + 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    		am.cancel(mAlarmSender);
        }
        MyLog.i(TAG, "unScheduleNotification end.");
    }
}
