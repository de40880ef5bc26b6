package com.nd.smartcan.commons.util.language;

import java.util.Collection;

/** Stand-in for smartcan commons' collection helpers. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
