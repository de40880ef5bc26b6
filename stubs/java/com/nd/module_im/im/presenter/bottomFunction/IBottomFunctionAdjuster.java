package com.nd.module_im.im.presenter.bottomFunction;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.im.presenter.bottomFunction.creator.IBottomFunctionCreator;

import java.util.List;

import rx.Observable;

/**
 * Stand-in for the IM chat host's adjuster: narrows and orders the functions a chat supports.
 * A null result keeps the default list.
 */
public interface IBottomFunctionAdjuster {
    ChatType getType();

    Observable<List<IBottomFunction>> adjust(IBottomFunctionCreator creator, List<IBottomFunction> allSupported);
}
