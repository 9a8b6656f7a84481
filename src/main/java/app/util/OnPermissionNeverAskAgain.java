package app.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解用于通知权限被拒绝且不再询问
 */
@Retention(RetentionPolicy.CLASS)
@Target({ ElementType.METHOD })
public @interface OnPermissionNeverAskAgain {

  // Permission names denied for good; CLASS retention hides them from runtime reflection.
  String[] value();

}
