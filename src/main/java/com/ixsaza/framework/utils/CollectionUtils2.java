package com.ixsaza.framework.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CollectionUtils2 {

    private CollectionUtils2() {
    }

    public interface Predicate<T> {
        boolean apply(T element);
    }

    /**
     * Returns the first element the predicate accepts, or null.
     */
    public static <T> T find(Predicate<T> predicate, Collection<T> collection) {
        if (collection != null) {
            for (T element : collection) {
                if (predicate.apply(element)) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Appends all of src to dst; a null src adds nothing.
     */
    public static <T> void copy(Collection<? extends T> src, Collection<T> dst) {
        if (src != null) {
            dst.addAll(src);
        }
    }

    /**
     * The elements' strings with the separator between them; "" for a null or empty list.
     */
    public static String join(Collection<?> collection, String separator) {
        StringBuilder builder = new StringBuilder();
        if (collection != null) {
            boolean first = true;
            for (Object element : collection) {
                if (!first) {
                    builder.append(separator);
                }
                builder.append(element);
                first = false;
            }
        }
        return builder.toString();
    }

    @SafeVarargs
    public static <T> List<T> toList(T... elements) {
        List<T> list = new ArrayList<>();
        if (elements != null) {
            list.addAll(Arrays.asList(elements));
        }
        return list;
    }
}
