package com.brisario.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view's margins as {left, top, right, bottom}, in pixels: the list adapters read them from the
 * inflated layout and put them back on a recycled row.
 */
public class MarginUtils {

	public static int[] getMargins(View view) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		return new int[] {lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
	}

	public static void applyMargins(View view, int[] m) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.setMargins(m[0], m[1], m[2], m[3]);
		view.setLayoutParams(lp);
	}
}
