/*
 * Sends an intent as a broadcast, either at once or later through the alarm service. A null
 * context or intent makes either call return without doing anything.
 */
package com.rentefen.exam.singlesel.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class BroadcastUtil {
	public static void sendBroadcast(Context _ctx, Intent intent) {
		if (_ctx == null || intent == null) {
			return;
		}
		LogDebugger.info("BroadcastUtil","sendBroadcast");
		_ctx.sendBroadcast(intent);
	}

	public static void sendBroadcastDelayed(Context _ctx, Intent intent,
			long delayMillis) {
		if (_ctx == null || intent == null) {
			return;
		}

		// Request code 0 with FLAG_CANCEL_CURRENT cancels any pending broadcast that matches this
		// intent. A second delayed send of an equal intent therefore replaces the first.
		PendingIntent pi = PendingIntent.getBroadcast(_ctx, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		if (pi != null) {
			AlarmManager alarmMgr = (AlarmManager) _ctx
					.getSystemService(Context.ALARM_SERVICE);

			// Any delay below 1 ms becomes 1000 ms; a delay of 0, for example, fires about a
			// second later, waking the device through RTC_WAKEUP.
			if (delayMillis < 1) {
				delayMillis = 1000;
			}

			try {
				alarmMgr.set(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + delayMillis, pi);
				LogDebugger.info("BroadcastUtil","sendBroadcastDelayed  time "+ delayMillis);
			} catch (Exception e) {
				LogDebugger.exception("sendBroadcastDelayed Exception"+ e.toString());
			}
		}
	}
}
