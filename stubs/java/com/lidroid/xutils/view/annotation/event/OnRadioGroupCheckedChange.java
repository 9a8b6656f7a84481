/* Stand-in for xUtils 2's @OnRadioGroupCheckedChange (not served by any registry), written for this project from its callers. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method taking (RadioGroup, int) that ViewUtils.inject sets as the checked-change listener
 * of the RadioGroups with the given ids.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnRadioGroupCheckedChange {
    int[] value();
}
