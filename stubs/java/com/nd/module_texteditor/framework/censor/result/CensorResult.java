package com.nd.module_texteditor.framework.censor.result;

import java.util.List;

/** Stand-in for the text editor's censor result: whether to stop, how (BLOCK or REPLACE), and the words hit. */
public class CensorResult {
    private final boolean shouldIntercept;
    private final String censorMode;
    private final List<String> words;

    public CensorResult(boolean shouldIntercept, String censorMode, List<String> words) {
        this.shouldIntercept = shouldIntercept;
        this.censorMode = censorMode;
        this.words = words;
    }

    public boolean isShouldIntercept() {
        return shouldIntercept;
    }

    public String getCensorMode() {
        return censorMode;
    }

    public List<String> getWords() {
        return words;
    }
}
