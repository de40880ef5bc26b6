package com.mars.smartbaseutils.utils;

import java.util.Collection;

/** Stand-in for the live base utils' list helper. */
public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
