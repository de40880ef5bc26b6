/*
 * Supplies the bottom-function adjustment for one-to-one chats: getType reports ChatType.P2P, and
 * adjust hands the creator and the full list of supported functions to the base class's
 * adjustWithType with MainChatType.P2p and no sub-type.
 */
package com.nd.sdp.im.chatbottomplugin.sdk.adjuster;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.im.presenter.IChatP2PFragmentInfoProvider;
import com.nd.module_im.im.presenter.bottomFunction.ChatType;
import com.nd.module_im.im.presenter.bottomFunction.creator.IBottomFunctionCreator;
import com.nd.module_im.viewInterface.chat.bottom.BottomMenuBuilder;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.MainChatType;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.Observable;

public class P2PBottomFunctionAdjuster extends BaseBottomFunctionAdjuster {
    public P2PBottomFunctionAdjuster() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public ChatType getType() {
        return ChatType.P2P;
    }

    @Override
    public Observable<List<IBottomFunction>> adjust(IBottomFunctionCreator pCreator, List<IBottomFunction> pAllSupportFunction) {
        return adjustWithType(pCreator, pAllSupportFunction, MainChatType.P2p, null);
    }

    /**
     * 在阅后即焚模式下,创建一个按照默认逻辑的初始功能列表
     *
     * @param pProvider 功能提供器
     * @return 在阅后即焚模式下的功能列表
     */
    private List<IBottomFunction> createBottomFunctionWhenBurnMode(IChatP2PFragmentInfoProvider pProvider) {
        // The camera action comes from the provider's chat bottom view and the burn switch action
        // from the provider itself, with true passed as the second enableBurn argument.
        return new BottomMenuBuilder()
                .enableSmallVideo()
                .enableCamera(pProvider.getChatBottomView().getCameraAction())
                .enablePhoto()
                .enableBurn(pProvider.getSwitchBurnAction(), true)
                .build();
    }
}
