package com.nd.module_texteditor.framework.censor.action.multi;

import com.nd.module_texteditor.framework.censor.result.CensorResult;

/** Stand-in for the text editor's censor settings and check. */
public interface MultipleCensorActionDelegate {
    boolean isAutoShowErrorToast();

    String getErrorToastMessage();

    String getHighlightTag();

    String getScopeCode();

    int getReplaceStrategy();

    /** Checks a text with the sensitive-word service (blocking). */
    CensorResult censor(String text) throws Exception;
}
