/*
 * Lets the editor's text scroll inside a scrolling parent by asking the parent not to intercept
 * touches while the text itself can scroll.
 */
package com.nd.sdp.component.qa_government.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nd.module_texteditor.ui.CensorTextEditor;

/**
 * Censor-checked editor inside a scrolling screen: while its own text can scroll, it keeps the
 * touch from the parent.
 */
public class CensorTextEditorWithScrollView extends CensorTextEditor {

    public CensorTextEditorWithScrollView(Context context) {
        super(context);
    }

    public CensorTextEditorWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CensorTextEditorWithScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            // Interception stays blocked through a gesture and is allowed again on UP or CANCEL,
            // so the parent gets the next gesture back; text that cannot scroll either way leaves
            // the parent alone.
            getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
