/*
 * Reads the world clock's timer into a caller-owned TimerData. It queries the content provider for
 * the state and expiry columns, in that order, so the cursor's column 0 is the state and column 1
 * the expiry.
 */
package com.htc.rosiewidgets.sandtimer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the world clock's timer, which the world clock app publishes as one row of a content
 * provider.
 */
public class Timers {

	public static final Uri CONTENT_URI = Uri.parse("content://com.htc.android.worldclock/timer");
	public static final String STATE = "state";
	public static final String TIME_EXPIRED = "timeExpired";

	public static class TimerData {
		// 1 while the timer runs
		public int state = 0;
		// wall-clock milliseconds at which the timer ends
		public long timeExpired = 0;
	}

	/**
	 * Fills data from the world clock's timer; with no world clock or no timer, data stays as it
	 * is.
	 */
	public static void getTimerData(Context context, TimerData data) {
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, new String[] { STATE, TIME_EXPIRED }, null, null, null);
		if (cursor == null) {
			return;
		}
		try {
			// Only the first row counts. A cursor with no row leaves data's earlier values in
			// place, so a reused TimerData keeps the old timer.
			if (cursor.moveToFirst()) {
				data.state = cursor.getInt(0);
				data.timeExpired = cursor.getLong(1);
			}
		} finally {
			cursor.close();
		}
	}
}
