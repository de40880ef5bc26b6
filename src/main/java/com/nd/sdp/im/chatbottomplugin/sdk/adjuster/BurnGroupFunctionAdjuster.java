/*
 * Adjusts the bottom functions of burn groups. It is registered for ChatType.GroupBurn, but it
 * queries main type Group with sub type Normal, the same pair NormalGroupBottomFunctionAdjuster
 * uses, so burn groups get the normal-group config.
 */
package com.nd.sdp.im.chatbottomplugin.sdk.adjuster;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.im.presenter.bottomFunction.ChatType;
import com.nd.module_im.im.presenter.bottomFunction.creator.IBottomFunctionCreator;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.MainChatType;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.SubChatType;

import java.util.List;

import rx.Observable;

public class BurnGroupFunctionAdjuster extends BaseBottomFunctionAdjuster {
    @Override
    public ChatType getType() {
        return ChatType.GroupBurn;
    }

    @Override
    public Observable<List<IBottomFunction>> adjust(IBottomFunctionCreator pCreator, List<IBottomFunction> pAllSupportData) {
        return adjustWithType(pCreator, pAllSupportData, MainChatType.Group, SubChatType.Normal);
    }
}
