/*
 * Replacement for HoloEverywhere's BaseExpandableListAdapter (the library is not served):
 * Android's own BaseExpandableListAdapter under the name the app extends.
 */
package org.holoeverywhere.widget;

public abstract class BaseExpandableListAdapter extends android.widget.BaseExpandableListAdapter {
}
