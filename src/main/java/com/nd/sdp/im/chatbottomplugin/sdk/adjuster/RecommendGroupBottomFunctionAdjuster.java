/*
 * Supplies the bottom-function adjustment for recommended group chats: getType reports
 * ChatType.GroupRecommend, and adjust delegates to the base class's adjustWithType with
 * MainChatType.Group plus SubChatType.Recommend.
 */
package com.nd.sdp.im.chatbottomplugin.sdk.adjuster;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.im.presenter.bottomFunction.ChatType;
import com.nd.module_im.im.presenter.bottomFunction.creator.IBottomFunctionCreator;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.MainChatType;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.SubChatType;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.Observable;

public class RecommendGroupBottomFunctionAdjuster extends BaseBottomFunctionAdjuster {
    public RecommendGroupBottomFunctionAdjuster() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public ChatType getType() {
        return ChatType.GroupRecommend;
    }

    @Override
    public Observable<List<IBottomFunction>> adjust(IBottomFunctionCreator pCreator, List<IBottomFunction> pData) {
        // A group needs both values, unlike the P2P and PSP adjusters. DataConverter.getChatType
        // maps Group with Recommend to ChatType.GroupRecommend, the same type getType returns,
        // while Group with no known sub-type would map to P2P.
        return adjustWithType(pCreator, pData, MainChatType.Group, SubChatType.Recommend);
    }
}
