package com.nd.hy.android.error.log;

import com.nd.hy.android.error.log.model.UploadErrorMessage;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the error-log SDK's uploader: keeps the reports it is given. */
public final class ErrorLog {
    private static final List<UploadErrorMessage> REPORTS = new ArrayList<>();

    private ErrorLog() {
    }

    public static synchronized void upload(UploadErrorMessage report) {
        REPORTS.add(report);
    }

    /** The reports given so far, oldest first. */
    public static synchronized List<UploadErrorMessage> getReports() {
        return new ArrayList<>(REPORTS);
    }
}
