/*
 * Describes the sand timer widget to the home host: icon and label resources, a fixed name,
 * default extra properties, and a new WidgetView1 whenever a view is requested.
 */
package com.htc.rosiewidgets.sandtimer;

import com.htc.home.WidgetItemInterface;
import com.htc.home.WidgetItemProperties;
import com.htc.home.WidgetViewInterface;

public class WidgetItem1 implements WidgetItemInterface {
	public int getIconResource() {
		return R.drawable.icon;
	}
	public WidgetViewInterface createWidgetView() {
		return new WidgetView1();
	}
	public WidgetItemProperties getExtraProperties() {
		return new WidgetItemProperties();
	}
	public String getName() {
		return "SandTimer";
	}
	public int getTextResource() {
		return R.string.app_name;
	}
}
