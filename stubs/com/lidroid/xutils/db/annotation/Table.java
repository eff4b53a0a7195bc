// Stand-in for the lidroid xUtils annotation @Table: the table of an entity, and the statements (';'-separated) run once it is created (not served by any registry).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name();

	String execAfterTableCreated() default "";
}
