/*
 * Converts bottom-function configuration between network beans and database entities, and maps
 * stored chat-type pairs to the chat UI's ChatType. genFromBean copies selected fields of a
 * FuncCompItem into a BottomFuncDataEntity and also stores the whole item as JSON raw data.
 * genFromEntity parses that raw JSON back into a FuncCompItem, so the entity's columns serve for
 * filtering while the raw data carries the full item. createFromBean applies genFromBean to each
 * item of a response, and all JSON work goes through one lazily created static ObjectMapper.
 */
package com.nd.sdp.im.chatbottomplugin.sdk.utils;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.module_im.im.presenter.bottomFunction.ChatType;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.db.BottomFuncDataEntity;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response.FuncCompItem;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response.FuncConfigResponse;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.MainChatType;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.SubChatType;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public class DataConverter {
    public static ObjectMapper mMapper = null;

    public DataConverter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private static ObjectMapper getMapper() {
        if (mMapper == null) {
            mMapper = new ObjectMapper();
            // Unknown JSON properties are ignored, so raw data with fields FuncCompItem lacks
            // still parses instead of throwing.
            mMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }

        return mMapper;
    }

    public static FuncCompItem genFromEntity(BottomFuncDataEntity pEntity) {
        FuncCompItem mItem = null;
        try {
            // Any exception here, such as one from a null entity or malformed raw data, is printed
            // and yields null, so callers must check the result, as extractFuncData does.
            mItem = getMapper().readValue(pEntity.getRawData(), FuncCompItem.class);
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return mItem;
    }

    public static BottomFuncDataEntity genFromBean(FuncCompItem pItem) {
        BottomFuncDataEntity mEntity = null;
        try {
            mEntity = new BottomFuncDataEntity();
            mEntity.setAppID(pItem.getDatas().getAppID());
            mEntity.setComponent(pItem.getComponent());
            mEntity.setRole(pItem.getDatas().getRole());
            mEntity.setLastModifyTime(pItem.getLastModifyTime());
            mEntity.setLanguage(pItem.getDatas().getLan());
            mEntity.setAppPlatform(pItem.getDatas().getAppPlatform());
            mEntity.setAppVersion(pItem.getDatas().getAppVersion());
            mEntity.setObjectCode(pItem.getObjectCode());
            mEntity.setObjectID(pItem.getObjectID());
            mEntity.setMainChatType(pItem.getDatas().getChatType());
            mEntity.setSubChatType(pItem.getDatas().getSubType());
            mEntity.setObjectStatus(pItem.getDatas().getItemStatus());

            // The JSON is written after the columns are set, so a failure anywhere, such as a null
            // getDatas(), discards the whole entity by returning null.
            String mJson = getMapper().writeValueAsString(pItem);
            mEntity.setRawData(mJson);
        } catch (Exception pE) {
            pE.printStackTrace();
            mEntity = null;
        }
        return mEntity;
    }

    @NonNull
    public static List<BottomFuncDataEntity> createFromBean(FuncConfigResponse pResponse) {
        List<BottomFuncDataEntity> mList = new ArrayList<>();
        // A null response or one with no items gives an empty list, and items that fail conversion
        // are skipped, so the list can be shorter than the response.
        if (pResponse != null
                && pResponse.getDatas() != null
                && !pResponse.getDatas().isEmpty()) {
            for (FuncCompItem mItem : pResponse.getDatas()) {
                BottomFuncDataEntity mEntity = genFromBean(mItem);
                if (mEntity != null)
                    mList.add(mEntity);
            }
        }

        return mList;
    }

    @NonNull
    public static ChatType getChatType(MainChatType pMainChatType, SubChatType pSubChatType) {
        // Only Group consults the sub-type. For example Group with Course gives GroupCourse, and
        // Agent, P2p, Psp, FileAssistant and Anonymous map one to one.
        ChatType mChatType = null;
        if (pMainChatType == MainChatType.Agent) {
            mChatType = ChatType.Agent;
        } else if (pMainChatType == MainChatType.P2p) {
            mChatType = ChatType.P2P;
        } else if (pMainChatType == MainChatType.Psp) {
            mChatType = ChatType.PSP;
        } else if (pMainChatType == MainChatType.FileAssistant) {
            mChatType = ChatType.FileAssistant;
        } else if (pMainChatType == MainChatType.Group) {
            if (pSubChatType == SubChatType.Normal) {
                return ChatType.GroupNormal;
            } else if (pSubChatType == SubChatType.Department) {
                return ChatType.GroupDepartment;
            } else if (pSubChatType == SubChatType.Course) {
                return ChatType.GroupCourse;
            } else if (pSubChatType == SubChatType.Recommend) {
                return ChatType.GroupRecommend;
            } else {
                mChatType = ChatType.P2P;
            }
        } else if (pMainChatType == MainChatType.Anonymous) {
            mChatType = ChatType.Anonymous;
        } else {
            mChatType = ChatType.P2P;
        }
        return mChatType;
    }
}
