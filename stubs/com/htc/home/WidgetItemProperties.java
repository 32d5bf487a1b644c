package com.htc.home;

/**
 * Stand-in for the home screen's plug-in API: the extra properties of a listed widget; the sand
 * timer sets none.
 */
public class WidgetItemProperties {
}
