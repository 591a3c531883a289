/*
 * Replacement for afinal's FinalActivity (the library is not served): after each setContentView
 * it fills every field marked @ViewInject(id=…) in the concrete class and its superclasses, of
 * any visibility, with findViewById(id); a view the layout lacks leaves the field null.
 */
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injectViews();
	}

	private void injectViews() {
		for (Class<?> c = getClass(); c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				field.setAccessible(true);
				try {
					field.set(this, findViewById(inject.id()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
