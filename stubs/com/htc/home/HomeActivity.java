package com.htc.home;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Message;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the home screen: a plain activity that hosts one widget plug-in, hands it the
 * host's resume, pause, orientation changes and destroy, and takes its long presses.
 */
public class HomeActivity extends Activity implements View.OnLongClickListener {
	private WidgetViewInterface mWidget;

	public WidgetViewInterface addWidget(WidgetItemInterface item) {
		mWidget = item.createWidgetView();
		View view = getLayoutInflater().inflate(mWidget.getLayoutResource(), null);
		setContentView(view);
		mWidget.onLayoutInflated(view, 1, getIntent());
		return mWidget;
	}

	public void removeWidget() {
		mWidget.onLayoutRemoved();
		mWidget = null;
		setContentView(new View(this));
	}

	private void send(int what) {
		if (mWidget != null) {
			mWidget.handleMessage(Message.obtain(null, what));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		send(1);
	}

	@Override
	protected void onPause() {
		send(2);
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mWidget != null) {
			mWidget.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onDestroy() {
		if (mWidget != null) {
			mWidget.onActivityDestroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onLongClick(View v) {
		Log.i("Home", "widget picked up");
		return true;
	}
}
