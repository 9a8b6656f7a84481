/*
 * Marks a method that needs the listed permissions, with an optional maxSdkVersion; kept in class
 * files only.
 */
package app.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解用做需要操作特定权限的方法
 * 
 */
@Retention(RetentionPolicy.CLASS)
@Target({ ElementType.METHOD })
public @interface PermissionRequired {

  String[] value();

  int maxSdkVersion() default 0;

}
