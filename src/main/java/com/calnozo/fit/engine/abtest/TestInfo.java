/*
 * Annotation read at run time from an A/B test class. startTime and endTime are parallel arrays,
 * so index i of each bounds the same window. rebuild defaults to false.
 */
package com.calnozo.fit.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The test windows of an A/B test class: startTime[i] to endTime[i] ("yyyy-MM-dd HH:mm:ss",
 * GMT+8) is window i. With rebuild, the stored test data is cleared before a new user is drawn.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TestInfo {
    String[] startTime();

    String[] endTime();

    boolean rebuild() default false;
}
