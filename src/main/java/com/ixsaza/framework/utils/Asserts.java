package com.ixsaza.framework.utils;

public class Asserts {

    private Asserts() {
    }

    /**
     * Throws IllegalStateException when the condition is false.
     */
    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("assertion failed");
        }
    }
}
