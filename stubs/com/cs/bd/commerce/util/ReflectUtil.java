// Stand-in for com.cs.bd.commerce.util.ReflectUtil of the commerce SDK (not served); written from
// its caller DyloadUtil.
package com.cs.bd.commerce.util;

import java.lang.reflect.Field;

public class ReflectUtil {

    /** The field declared by the class or by one of its superclasses. */
    public static Field getField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignore) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Object getValue(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = getField(target.getClass(), name);
        field.setAccessible(true);
        return field.get(target);
    }
}
