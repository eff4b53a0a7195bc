// Stand-in for the lidroid xUtils annotation @OnScrollStateChanged: ViewUtils.inject calls the method(AbsListView, int) when these lists change scroll state (not served by any registry).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnScrollStateChanged {
	int[] value();
}
