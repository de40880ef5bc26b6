/*
 * Turns the server config for a chat type into the ordered list of bottom functions to show. The
 * observable from adjustWithType reads the user's role ids, gets the matching FuncData from
 * BottomFuncDataManager, sorts it, then maps each entry to one of the supported functions passed
 * in by the host. No scheduler is set, so it runs on the subscribing thread, and the first lookup
 * for a chat type may block on database and network access. Subclasses only choose the ChatType
 * and the main and sub types.
 */
package com.nd.sdp.im.chatbottomplugin.sdk.adjuster;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.sdp.im_plugin_sdk.IBottomFunction;
import com.nd.module_im.im.presenter.bottomFunction.IBottomFunctionAdjuster;
import com.nd.module_im.im.presenter.bottomFunction.creator.IBottomFunctionCreator;
import com.nd.module_im.viewInterface.chat.bottomMenu.BottomFunction_DynChatInput;
import com.nd.module_im.viewInterface.chat.bottomMenu.BottomFunction_FromProvider;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response.FuncData;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.MainChatType;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.SubChatType;
import com.nd.sdp.im.chatbottomplugin.sdk.BottomFuncDataManager;
import com.nd.sdp.im.chatbottomplugin.sdk.utils.ServerDataProcessUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseBottomFunctionAdjuster implements IBottomFunctionAdjuster {

    /**
     * The emitted value has three cases: an empty list when there are no role ids, null when the
     * config is empty or any step fails, and otherwise the matched functions in config order.
     */
    protected Observable<List<IBottomFunction>> adjustWithType(final IBottomFunctionCreator pCreator, final List<IBottomFunction> pAllSupportFunction,
                                                               final MainChatType pMainType,
                                                               final SubChatType pSubType) {
        return Observable.create(new Observable.OnSubscribe<List<IBottomFunction>>() {
            @Override
            public void call(Subscriber<? super List<IBottomFunction>> pSubscriber) {
                try {
                    //获取我自己的身份id
                    List<String> myRoleIDs = ServerDataProcessUtils.getMyRoleIDList();
                    if (myRoleIDs == null || myRoleIDs.isEmpty()) {
                        pSubscriber.onNext(new ArrayList<IBottomFunction>());
                        pSubscriber.onCompleted();
                        return;
                    }
                    //根据身份id，主要聊天类型，子类聊天类型进行查询
                    List<FuncData> listServerConfig = BottomFuncDataManager.getInstance().getFunctionData(myRoleIDs, pMainType, pSubType);
                    // Sorting uses FuncData's natural order, and since the output follows this
                    // order, it decides the order of the buttons.
                    Collections.sort(listServerConfig);
                    Log.e("bottomFunc", "getFunctionData "+listServerConfig.size());
                    //根据数据更改底导布局
                    List<IBottomFunction> functions = createBottomFunction(pCreator, pAllSupportFunction, listServerConfig);
                    //输出显示的功能
                    pSubscriber.onNext(functions);
                    pSubscriber.onCompleted();
                } catch (Exception e) {
                    // Any exception is printed and emitted as null followed by completion, so
                    // subscribers never get onError.
                    e.printStackTrace();
                    pSubscriber.onNext(null);
                    pSubscriber.onCompleted();
                }

            }
        });
    }

    /**
     * Entries with no matching supported function are dropped, and the order follows the config.
     * Example: config codes [b, x, a] with supported functions a and b give [b, a]. A supported
     * function can appear twice if two config entries match it.
     */
    @Nullable
    protected List<IBottomFunction> createBottomFunction(IBottomFunctionCreator pCreator, List<IBottomFunction> pInputData, List<FuncData> listServerConfig) {
        if (listServerConfig == null || listServerConfig.isEmpty()) {
            return null;
        }

        List<IBottomFunction> functions = new ArrayList<>();
        for (FuncData data : listServerConfig) {
            IBottomFunction bottomFunction = getBottomFunctionFromData(pInputData, data);
            if (bottomFunction != null) {
                functions.add(bottomFunction);
            }
        }

        return functions;
    }

    /**
     * Supported functions are checked in list order and the first match wins. A match is a
     * non-empty server code equal to the config code ignoring case, a dynamic chat input whose uri
     * equals the config url, or a provider function that has component id "com.nd.social.lbs" with
     * a config url containing "lbs-share-location", or whose url equals the config url.
     */
    private IBottomFunction getBottomFunctionFromData(@NonNull List<IBottomFunction> pBottomFunctions, @NonNull FuncData pFuncData) {
        // An empty supported list yields null for every entry, so createBottomFunction returns an
        // empty list.
        if (pBottomFunctions.isEmpty()) {
            return null;
        }

        for (IBottomFunction inputFunction : pBottomFunctions) {
            if (!TextUtils.isEmpty(inputFunction.getServerConfigCode()) &&
                    inputFunction.getServerConfigCode().equalsIgnoreCase(pFuncData.getCode())) {
                return inputFunction;
            } else if (inputFunction instanceof BottomFunction_DynChatInput &&
                    ((BottomFunction_DynChatInput) inputFunction).getUri().equalsIgnoreCase(pFuncData.getUrl())) {
                return inputFunction;
            } else if ((inputFunction instanceof BottomFunction_FromProvider) &&
                    ((((BottomFunction_FromProvider) inputFunction).getCmpId().equalsIgnoreCase("com.nd.social.lbs") &&
                            pFuncData.getUrl().contains("lbs-share-location")) ||
                    ((BottomFunction_FromProvider) inputFunction).getUrl().equalsIgnoreCase(pFuncData.getUrl()))) {
                return inputFunction;
            }
        }

        return null;
    }
}
