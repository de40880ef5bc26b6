/*
 * Adjusts the bottom functions of course groups. It is registered for ChatType.GroupCourse and
 * queries main type Group with sub type Course. The base class then does the fetching, filtering
 * and matching against the supported functions the host passes in.
 */
package com.nd.sdp.im.chatbottomplugin.sdk.adjuster;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.im.presenter.bottomFunction.ChatType;
import com.nd.module_im.im.presenter.bottomFunction.creator.IBottomFunctionCreator;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.MainChatType;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.SubChatType;

import java.util.List;

import rx.Observable;

public class CourseGroupBottomFunctionAdjuster extends BaseBottomFunctionAdjuster {
    @Override
    public ChatType getType() {
        return ChatType.GroupCourse;
    }

    @Override
    public Observable<List<IBottomFunction>> adjust(IBottomFunctionCreator pCreator, List<IBottomFunction> pAllSupportFunction) {
        return adjustWithType(pCreator, pAllSupportFunction, MainChatType.Group, SubChatType.Course);
    }
}
