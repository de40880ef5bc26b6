/*
 * Gives each live fragment its layout from getLayoutResource, inflated without attaching to the
 * container since the fragment manager adds it, and keeps the hosting activity in act from
 * onAttach.
 */
package com.nd.sdp.live.impl.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the live fragments: shows its layout and keeps its screen.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity act;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // act stays null until the fragment is attached.
        act = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResource(), container, false);
    }

    public abstract int getLayoutResource();
}
