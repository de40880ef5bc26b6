package com.nd.sdp.livepush.imp.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the push fragments: keeps its screen.
 */
public class BaseFragment extends Fragment {
    protected Activity act;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = activity;
    }
}
