/*
 * One emptiness check that accepts null, so callers need no separate null test before it.
 */
package com.calnozo.fit.utils;

import java.util.Collection;

public class ListUtils {

    /**
     * True for null and for an empty collection.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
