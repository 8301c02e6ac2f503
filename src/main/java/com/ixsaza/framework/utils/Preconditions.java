/*
 * Argument and state guards that throw the matching unchecked exception when a condition fails and
 * return normally otherwise; they keep no state, so they can be called from anywhere in any order.
 */
package com.ixsaza.framework.utils;

public class Preconditions {

    private Preconditions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Throws NullPointerException when any of the references is null.
     */
    public static void checkNotNull(Object... references) {
        // A single bare null argument arrives as a null varargs array, not as an array holding
        // null, so it is caught here.
        if (references == null) {
            throw new NullPointerException();
        }
        for (Object reference : references) {
            if (reference == null) {
                throw new NullPointerException();
            }
        }
    }

    /**
     * The opposite check: throws IllegalStateException when the reference is already set.
     */
    public static void checkNull(Object reference) {
        if (reference != null) {
            throw new IllegalStateException("expected null: " + reference);
        }
    }

    public static void checkIndex(Object[] array, int index) {
        // The cast passes the array as one reference to check, instead of spreading it as varargs
        // whose elements would each be checked.
        checkNotNull((Object) array);
        if (index < 0 || index >= array.length) {
            throw new IndexOutOfBoundsException("index " + index + ", length " + array.length);
        }
    }

    public static void checkInstanceOf(Class<?> clazz, Object obj) {
        // isInstance is false for null, so a null obj also throws, with the message "null is not a
        // ...".
        if (!clazz.isInstance(obj)) {
            throw new ClassCastException(obj + " is not a " + clazz.getName());
        }
    }
}
