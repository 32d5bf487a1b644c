package com.htc.home;

/**
 * Stand-in for the home screen's plug-in API: what a widget plug-in tells the home screen about
 * itself when it is listed.
 */
public interface WidgetItemInterface {
	int getIconResource();
	WidgetViewInterface createWidgetView();
	WidgetItemProperties getExtraProperties();
	String getName();
	int getTextResource();
}
