package com.htc.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Stand-in for the home screen's plug-in API: the base of a widget view. It keeps the hosting
 * activity, owns a main-looper handler whose messages go to handleUiMessage, and turns orientation
 * changes into onLandscape/onPortrait.
 */
public abstract class AbstractWidgetView implements WidgetViewInterface {
	protected Activity mHostActivity;
	protected final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleUiMessage(msg);
		}
	};

	public void onLayoutInflated(View view, int id, Intent intent) {
		mHostActivity = (Activity) view.getContext();
	}
	public void onLayoutRemoved() {
	}
	public void onActivityDestroy() {
	}
	public void handleMessage(Message msg) {
	}
	public void handleUiMessage(Message msg) {
	}
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			onLandscape();
		} else {
			onPortrait();
		}
	}
	protected void onLandscape() {
	}
	protected void onPortrait() {
	}
}
