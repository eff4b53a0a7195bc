// Stand-in for the lidroid xUtils annotation @OnItemClick: ViewUtils.inject calls the method(AdapterView, View, int, long) on an item click of these lists (not served by any registry).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int[] value();
}
