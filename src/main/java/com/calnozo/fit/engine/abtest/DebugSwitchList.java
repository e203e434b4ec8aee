/*
 * Holds mutable static debug values, each tagged with a DebugInfo key that survives to run time.
 */
package com.calnozo.fit.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Debug switches. DebugSwitchManager mirrors each DebugInfo field into a properties file under its
 * key and reads the values back.
 */
public class DebugSwitchList {

    /**
     * The A/B test user; "auto" lets ABTest draw and keep one.
     */
    @DebugInfo(key = "abtest_user_type")
    public static String sABTest_USER_TYPE = ABTest.AUTO_USER;

    /**
     * When on, every user counts as any test user and as an upgrade user.
     */
    @DebugInfo(key = "abtest_switch")
    public static boolean sABTest_swicth = false;

    /**
     * RUNTIME retention and a FIELD target let reflection read each static field's key while the
     * app runs.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface DebugInfo {
        String key();
    }
}
