package com.nd.richeditor.sdk.censor;

import android.text.SpannableStringBuilder;

import com.nd.module_texteditor.framework.censor.action.CensorProgressListener;

/**
 * Stand-in for the rich editor's censor callbacks: onNext with the text when it passes, onIntercept
 * when it holds sensitive words (defaultHandled when the editor already told the user).
 */
public interface RichCensorProgressListener extends CensorProgressListener {
    void onNext(SpannableStringBuilder text);

    void onIntercept(SpannableStringBuilder text, boolean defaultHandled);
}
