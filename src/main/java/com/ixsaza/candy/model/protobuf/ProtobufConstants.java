package com.ixsaza.candy.model.protobuf;

public class ProtobufConstants {

    /**
     * Covers every non-negative long, from 0 up to Long.MAX_VALUE.
     */
    public static class LongBounds {

        public static long min = 0L;

        public static long max = Long.MAX_VALUE;
    }

}
