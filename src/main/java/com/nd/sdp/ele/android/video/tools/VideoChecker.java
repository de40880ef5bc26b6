package com.nd.sdp.ele.android.video.tools;

import com.nd.sdp.ele.android.video.exception.ErrorLogException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that a video address answers: a HEAD request, redirects followed.
 */
public class VideoChecker {
    public static final int TIMEOUT_MILLIS = 10_000;

    /**
     * True on a 2xx answer; any other answer, or none, is an ErrorLogException.
     */
    public static boolean check(String url) throws ErrorLogException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int status = connection.getResponseCode();
            connection.disconnect();
            if (status / 100 != 2) {
                throw new ErrorLogException(url, status, null);
            }
            return true;
        } catch (IOException e) {
            throw new ErrorLogException(url, 0, e);
        }
    }
}
