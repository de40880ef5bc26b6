/*
 * Shows an anchor's card. The user id travels in the fragment arguments; the presenter is made
 * once the view exists and is asked for the user's info, and its answer fills the name, gender,
 * area and fan count, or puts a failure message in the name field. The presenter is destroyed
 * together with the view.
 */
package com.nd.sdp.live.impl.list.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.live.core.list.bean.AnchorUser;
import com.nd.sdp.live.core.list.presenter.LiveAnchorContract;
import com.nd.sdp.live.core.list.presenter.imp.LiveAnchorPresenter;
import com.nd.sdp.live.impl.base.BaseFragment;

/**
 * The anchor's card: name, gender, area and fans.
 */
public class SmartAnchorFragment extends BaseFragment implements LiveAnchorContract.View {
    private static final String ARG_USER_ID = "user_id";
    private LiveAnchorContract.Presenter mPresenter;
    private View mView;

    /**
     * The id goes through the arguments so it survives the fragment being recreated.
     */
    public static SmartAnchorFragment newInstance(long userId) {
        SmartAnchorFragment fragment = new SmartAnchorFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.live_fragment_anchor;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        // Created here rather than earlier so the answer can find the views; getResources needs
        // the fragment attached.
        mPresenter = new LiveAnchorPresenter(getArguments().getLong(ARG_USER_ID), this, getResources());
        mPresenter.requestAnchorUserInfo();
    }

    @Override
    public void onDestroyView() {
        mPresenter.destroy();
        // Cleared so an answer arriving after the view is gone is dropped by the null checks
        // below.
        mView = null;
        super.onDestroyView();
    }

    @Override
    public void setAnchorUserInfo(AnchorUser anchorUser) {
        if (mView == null) {
            return;
        }
        ((TextView) mView.findViewById(R.id.live_anchor_name)).setText(anchorUser.getNickName());
        // Gender 1 maps to male and 2 to female; any other value, e.g. 0, shows the unknown
        // string.
        int gender = anchorUser.getGender() == 1 ? R.string.live_gender_male
                : anchorUser.getGender() == 2 ? R.string.live_gender_female : R.string.live_gender_unknown;
        ((TextView) mView.findViewById(R.id.live_anchor_gender)).setText(gender);
        ((TextView) mView.findViewById(R.id.live_anchor_area)).setText(anchorUser.getArea());
        ((TextView) mView.findViewById(R.id.live_anchor_fans)).setText(getString(R.string.live_anchor_fans, anchorUser.getFans_count()));
    }

    @Override
    public void loadAnchorUserFail(String msg) {
        if (mView != null) {
            ((TextView) mView.findViewById(R.id.live_anchor_name)).setText(msg);
        }
    }
}
