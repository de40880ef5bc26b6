package com.nd.module_texteditor.framework.censor.action;

import com.nd.module_texteditor.framework.censor.result.CensorResult;

/** Stand-in for the text editor's censor-check callbacks (main thread). */
public interface CensorProgressListener {
    void onCensorStart();

    void onCensorResult(CensorResult censorResult);

    void onCensorFailure(Throwable throwable);
}
