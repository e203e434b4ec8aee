/*
 * Carries a TestUser field's group settings at run time. With no arguments it describes a test
 * user of window 0 drawn with weight 1, with the overdue and upgrade flags off. timePostion picks
 * a window from TestInfo's arrays.
 */
package com.calnozo.fit.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a TestUser constant as a user group: a test user of window timePostion, drawn with weight
 * odds, or (not a test user) the overdue or upgrade user of that window.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TestUserModel {
    boolean isTestUser() default true;

    boolean isOverdueUser() default false;

    boolean isUpGradeUser() default false;

    int timePostion() default 0;

    int odds() default 1;
}
