package com.htc.android.worldclock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in for the world clock app's timer provider: keeps the one timer's columns (its state and
 * expiry) as they are inserted or updated, and answers a query with them; no timer, no row.
 */
public class TimerProvider extends ContentProvider {
	private final ContentValues mTimer = new ContentValues();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		if (mTimer.size() > 0) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < row.length; i++) {
				row[i] = mTimer.get(projection[i]);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		mTimer.putAll(values);
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		mTimer.putAll(values);
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		mTimer.clear();
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
