// Stand-in for the sticker SDK's log-tag helper (not in the tree).
package com.ixdetec.bqmmsdk.utils;

public final class MM {
    private MM() {
    }

    /** "BQMMSDK <simple class name>: ", the prefix of the SDK's log lines. */
    public static String getTag(Class<?> clazz) {
        return "BQMMSDK " + clazz.getSimpleName() + ": ";
    }
}
