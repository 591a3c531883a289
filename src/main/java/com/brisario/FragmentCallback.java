/*
 * Single-method callback that receives a fragment, an integer tag and a Bundle.
 */
package com.brisario;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface FragmentCallback {
	public abstract void onFragmentCallback(Fragment fragment, int tag, Bundle bundle);
}
