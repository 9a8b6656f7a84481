/* Stand-in for xUtils 2's @OnItemClick (not served by any registry), written for this project from its callers. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method taking (AdapterView, View, int, long) that ViewUtils.inject sets as the item click
 * listener of the AdapterViews with the given ids.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
    int[] value();
}
