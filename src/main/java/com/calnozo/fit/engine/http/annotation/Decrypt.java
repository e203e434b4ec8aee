package com.calnozo.fit.engine.http.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service method whose response body is decrypted with the given key before parsing.
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Decrypt {
  /**
   * An empty value means no decryption. The converter skips it just as if the annotation were
   * absent.
   */
  String value() default "";
}
