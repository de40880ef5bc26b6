/*
 * Supplies the bottom-function adjustment for PSP chats, reporting ChatType.PSP and delegating
 * adjust to the base class's adjustWithType with MainChatType.Psp and a null sub-type.
 */
package com.nd.sdp.im.chatbottomplugin.sdk.adjuster;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.im.presenter.bottomFunction.ChatType;
import com.nd.module_im.im.presenter.bottomFunction.creator.IBottomFunctionCreator;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.MainChatType;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import rx.Observable;

public class PspBottomFunctionAdjuster extends BaseBottomFunctionAdjuster {
    public PspBottomFunctionAdjuster() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public ChatType getType() {
        return ChatType.PSP;
    }

    @Override
    public Observable<List<IBottomFunction>> adjust(IBottomFunctionCreator pCreator, List<IBottomFunction> pAllSupportFunction) {
        // DataConverter.getChatType maps Psp to ChatType.PSP whatever the sub-type, matching what
        // getType reports.
        return adjustWithType(pCreator, pAllSupportFunction, MainChatType.Psp, null);
    }
}
