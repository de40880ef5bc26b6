package com.nd.module_texteditor.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.module_texteditor.framework.censor.action.CensorProgressListener;
import com.nd.module_texteditor.framework.censor.action.multi.MultipleCensorActionDelegate;
import com.nd.module_texteditor.framework.censor.result.CensorResult;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Stand-in for the text editor's censor-checked EditText: the check asks the delegate; words to
 * block are highlighted (with the error toast when the delegate wants it), words to replace become
 * asterisks.
 */
public class CensorTextEditor extends EditText {
    private MultipleCensorActionDelegate delegate;
    private int toastGravity;
    private String highlightColor;

    public CensorTextEditor(Context context) {
        super(context);
    }

    public CensorTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CensorTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCensorActionDelegate(MultipleCensorActionDelegate delegate) {
        this.delegate = delegate;
    }

    public void setToastGravity(int gravity) {
        toastGravity = gravity;
    }

    public void setCheckStragtegy(int strategy) {
    }

    public void setCensorHighlightTextColor(String color) {
        highlightColor = color;
    }

    public String getRawContent() {
        return getText().toString();
    }

    public void getEditDataWithCensorCheckAsync(final CensorProgressListener listener) {
        listener.onCensorStart();
        final String text = getRawContent();
        Observable.fromCallable(new Callable<CensorResult>() {
            @Override
            public CensorResult call() throws Exception {
                return delegate == null || text.isEmpty() ? new CensorResult(false, null, null) : delegate.censor(text);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CensorResult>() {
            @Override
            public void call(CensorResult result) {
                if (result.isShouldIntercept()) {
                    apply(result);
                }
                listener.onCensorResult(result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                listener.onCensorFailure(throwable);
            }
        });
    }

    private void apply(CensorResult result) {
        Editable editable = getText();
        for (String word : result.getWords()) {
            for (int at = editable.toString().indexOf(word); at >= 0; at = editable.toString().indexOf(word, at + 1)) {
                if ("REPLACE".equals(result.getCensorMode())) {
                    editable.replace(at, at + word.length(), new String(new char[word.length()]).replace('\0', '*'));
                } else {
                    int color = highlightColor == null || highlightColor.isEmpty() ? Color.RED : Color.parseColor(highlightColor);
                    editable.setSpan(new ForegroundColorSpan(color), at, at + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if (!"REPLACE".equals(result.getCensorMode()) && delegate.isAutoShowErrorToast()) {
            Toast toast = Toast.makeText(getContext(), delegate.getErrorToastMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(toastGravity, 0, 0);
            toast.show();
        }
    }
}
