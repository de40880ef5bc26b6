/*
 * Adjusts the bottom functions of agent chats. The host calls adjust for ChatType.Agent, and the
 * base class does the work with main type Agent and no sub type, so only the main chat type is
 * passed to the config lookup.
 */
package com.nd.sdp.im.chatbottomplugin.sdk.adjuster;

import android.support.annotation.Keep;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.im.presenter.bottomFunction.ChatType;
import com.nd.module_im.im.presenter.bottomFunction.creator.IBottomFunctionCreator;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.MainChatType;

import java.util.List;

import rx.Observable;

@Keep
public class AgentBottomFunctionAdjuster extends BaseBottomFunctionAdjuster {
    @Override
    public ChatType getType() {
        return ChatType.Agent;
    }

    @Override
    public Observable<List<IBottomFunction>> adjust(IBottomFunctionCreator pCreator, List<IBottomFunction> pData) {
        return adjustWithType(pCreator, pData, MainChatType.Agent, null);
    }
}
