package com.nd.smartcan.commons.util.language;

/** Stand-in for smartcan commons' string helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    /** The number a text holds, or the default when it holds none. */
    public static long parseStringToLong(String text, long defaultValue) {
        try {
            return text == null ? defaultValue : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
