/*
 * Replacement for HoloEverywhere's ExpandableListView (the library is not served): Android's own
 * ExpandableListView under the name the layouts use.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ExpandableListView extends android.widget.ExpandableListView {

	public ExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
