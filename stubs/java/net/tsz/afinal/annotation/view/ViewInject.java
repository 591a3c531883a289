/*
 * Replacement for afinal's view-injection annotation (the library is not served).
 * FinalActivity.setContentView(int) fills each field marked with it from the layout.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();
}
