/*
 * Adjusts the bottom functions of department groups. It is registered for ChatType.GroupDepartment
 * and queries main type Group with sub type Department. The base class does the fetching,
 * filtering and matching against the supported functions.
 */
package com.nd.sdp.im.chatbottomplugin.sdk.adjuster;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.im.presenter.bottomFunction.ChatType;
import com.nd.module_im.im.presenter.bottomFunction.creator.IBottomFunctionCreator;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.MainChatType;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.SubChatType;

import java.util.List;

import rx.Observable;

public class DepartmentGroupBottomFunctionAdjuster extends BaseBottomFunctionAdjuster {
    @Override
    public ChatType getType() {
        return ChatType.GroupDepartment;
    }

    @Override
    public Observable<List<IBottomFunction>> adjust(IBottomFunctionCreator pCreator, List<IBottomFunction> pData) {
        return adjustWithType(pCreator, pData, MainChatType.Group, SubChatType.Department);
    }
}
