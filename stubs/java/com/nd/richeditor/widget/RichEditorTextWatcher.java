package com.nd.richeditor.widget;

/** Stand-in for the rich editor's content watcher. */
public interface RichEditorTextWatcher {
    void onTextChanged(boolean isEmpty);
}
