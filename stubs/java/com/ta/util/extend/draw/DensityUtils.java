/*
 * Replacement for ThinkAndroid's unit conversion (the library is not served): dp to pixels,
 * rounded, from the display density.
 */
package com.ta.util.extend.draw;

import android.content.Context;

public class DensityUtils {

	public static int dipTopx(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
