package utils;

/** Stand-in for the rich editor's address helper. */
public final class UrlUtils {
    private UrlUtils() {
    }

    public static String getFileUri(String path) {
        return "file://" + path;
    }
}
