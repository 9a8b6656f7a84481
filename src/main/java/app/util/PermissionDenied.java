/*
 * Marks a method for permission-denied notice, listing the permission names; kept in class files,
 * not at runtime.
 */
package app.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解用于通知权限被拒绝
 */
@Retention(RetentionPolicy.CLASS)
@Target({ ElementType.METHOD })
public @interface PermissionDenied {

  String[] value();

}
