/*
 * Adjusts the bottom functions of anonymous chats. It is registered for ChatType.Anonymous and
 * passes main type Anonymous with no sub type to the base class, so only the main chat type is
 * passed to the config lookup.
 */
package com.nd.sdp.im.chatbottomplugin.sdk.adjuster;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.im.presenter.bottomFunction.ChatType;
import com.nd.module_im.im.presenter.bottomFunction.creator.IBottomFunctionCreator;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.MainChatType;

import java.util.List;

import rx.Observable;

public class ChatRoomBottomFunctionAdjuster extends BaseBottomFunctionAdjuster {
    @Override
    public ChatType getType() {
        return ChatType.Anonymous;
    }

    @Override
    public Observable<List<IBottomFunction>> adjust(IBottomFunctionCreator pCreator, List<IBottomFunction> pAllSupportFunction) {
        return adjustWithType(pCreator, pAllSupportFunction, MainChatType.Anonymous, null);
    }
}
