/*
 * Adjusts the bottom functions of normal groups. It is registered for ChatType.GroupNormal and
 * queries main type Group with sub type Normal. BurnGroupFunctionAdjuster uses the same pair, and
 * with it the same cached config list.
 */
package com.nd.sdp.im.chatbottomplugin.sdk.adjuster;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.im.presenter.bottomFunction.ChatType;
import com.nd.module_im.im.presenter.bottomFunction.creator.IBottomFunctionCreator;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.MainChatType;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.SubChatType;

import java.util.List;

import rx.Observable;

public class NormalGroupBottomFunctionAdjuster extends BaseBottomFunctionAdjuster {
    @Override
    public ChatType getType() {
        return ChatType.GroupNormal;
    }

    @Override
    public Observable<List<IBottomFunction>> adjust(IBottomFunctionCreator pCreator, List<IBottomFunction> pAllSupportFunction) {
        return adjustWithType(pCreator, pAllSupportFunction, MainChatType.Group, SubChatType.Normal);
    }
}
