/*
 * Shows a right-aligned toolbar with one submit text button, whose selected state decides what a
 * tap does. setSubmitEnable sets that state from outside. While the button is unselected, a tap
 * only shows a title hint toast. While it is selected, a tap fires the ifaq_publish_question_event
 * app event with no data, leaving the actual publishing to whoever listens. The constructors chain
 * down to the three-argument one, which inflates the layout before looking up the button.
 */
package com.nd.sdp.component.qa_government.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.richeditor.utils.ToastUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;

public class PublishToolbar extends LinearLayout implements View.OnClickListener{
    /**
     * The event name fired through AppFactory's event bus when submit is tapped in the enabled
     * state.
     */
    private static final String IFAQ_PUBLISH_QUESTION_EVENT = "ifaq_publish_question_event";
    private Context mContext;
    private TextView mTvSubmit;

    public PublishToolbar(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PublishToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.qa_government_publish_toolbar, this);

        initUI();
    }

    private void initUI() {
        setGravity(Gravity.RIGHT);

        mTvSubmit = ((TextView) findViewById(R.id.btn_submit));
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvSubmit) {
            // The selected state marks the submit button as enabled
            if (!v.isSelected()) {
                ToastUtils.display(R.string.qa_government_title_hint);
            }else {
                AppFactory.instance().getIApfEvent().triggerEvent(mContext, IFAQ_PUBLISH_QUESTION_EVENT, null);
            }
        }
    }

    /**
     * Uses the selected flag rather than setEnabled, so taps still arrive and the disabled case
     * can show its hint. The null check skips the call when the layout has no btn_submit.
     */
    public void setSubmitEnable(boolean enable) {
        if (mTvSubmit != null) {
            mTvSubmit.setSelected(enable);
        }
    }
}
