package com.htc.home;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.view.View;

/**
 * Stand-in for the home screen's plug-in API: what the home screen calls on a placed widget.
 */
public interface WidgetViewInterface {
	int getSpanX();
	int getSpanY();
	int getLayoutResource();
	int getNotifyType();
	boolean launcherLongClick();
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onLayoutInflated(View view, int id, Intent intent);
	void onLayoutRemoved();
	void onActivityDestroy();
	/** Host events: what 1, the host resumed; what 2, the host paused. */
	void handleMessage(Message msg);
	void onConfigurationChanged(Configuration newConfig);
}
