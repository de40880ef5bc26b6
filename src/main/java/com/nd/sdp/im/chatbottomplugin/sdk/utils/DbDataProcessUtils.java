/*
 * Picks the bottom-function list for the current chat from the stored configuration entities.
 * filterData narrows all entities in three passes, first by chat type, then by the user's role
 * codes, then by the app's accept language, and returns an empty list as soon as a pass leaves
 * nothing. It then orders the survivors by app version and modification time and extracts the
 * function list of the first one. Each filter helper builds a new list and leaves its input
 * unchanged, while sort reorders its argument in place.
 */
package com.nd.sdp.im.chatbottomplugin.sdk.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.im.chatbottomplugin.basicService.dao.db.BottomFuncDataEntity;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response.FuncCompItem;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response.FuncData;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.MainChatType;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.SubChatType;
import com.nd.sdp.im.common.utils.time.TimeUtils;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.core.restful.ClientResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DbDataProcessUtils {
    public DbDataProcessUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @NonNull
    public static List<FuncData> filterData(List<BottomFuncDataEntity> pAllDbDatas
            , List<String> pRoleIds
            , MainChatType pMainChatType
            , SubChatType pSubChatType) {
        // 第一步,消息按照ChatType进行筛选
        if (pAllDbDatas == null || pAllDbDatas.isEmpty()) {
            return new ArrayList<>();
        }
        Log.e("BottomFunc", "All Data:" + pAllDbDatas.size());
        List<BottomFuncDataEntity> mAfterChatType = filterThroughChatType(pAllDbDatas, pMainChatType, pSubChatType);
        if (mAfterChatType.isEmpty()) {
            return new ArrayList<>();
        }

        Log.e("BottomFunc", "After ChatType:" + mAfterChatType.size());

        // 第二步 在进行Role角色的匹配
        List<BottomFuncDataEntity> mAfterRole = filterThroughRole(mAfterChatType, pRoleIds);

        if (mAfterRole.isEmpty()) {
            return new ArrayList<>();
        }

        Log.e("BottomFunc", "After Role:" + mAfterRole.size());
        // 第三步 在使用语言进行匹配
        String acceptLanguage = ClientResourceUtils.getAppMafAcceptLanguage();
        List<BottomFuncDataEntity> mAfterLan = filterThroughLan(mAfterRole, acceptLanguage);
        if (mAfterLan.isEmpty()) {
            return new ArrayList<>();
        }
        // 第四步 对版本进行排序
        sort(mAfterLan);
        Log.e("BottomFunc", "After Version:" + mAfterLan.size());
        // Only this one entity's functions are returned, even when several entities passed every
        // filter.
        return extractFuncData(mAfterLan.get(0));
    }

    private static List<BottomFuncDataEntity> filterThroughLan(List<BottomFuncDataEntity> pList, String pLan) {
        List<BottomFuncDataEntity> mHits = new ArrayList<>();
        for (BottomFuncDataEntity mEntity : pList) {
            Log.e("BottomFunc", "entity lan:" + mEntity.getLanguage() + " cur Lan:" + pLan);
            // An empty language or "0" matches every locale. Otherwise the comparison ignores
            // case, so "zh-CN" matches "zh-cn".
            if (TextUtils.isEmpty(mEntity.getLanguage())
                    || mEntity.getLanguage().equalsIgnoreCase("0")) {
                mHits.add(mEntity);
            } else if (mEntity.getLanguage().equalsIgnoreCase(pLan)) {
                mHits.add(mEntity);
            }
        }
        return mHits;
    }

    private static List<BottomFuncDataEntity> sort(List<BottomFuncDataEntity> pList) {
        Collections.sort(pList, new Comparator<BottomFuncDataEntity>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public int compare(BottomFuncDataEntity o1, BottomFuncDataEntity o2) {
                // A negative result when o1 has the larger version gives a descending order, so
                // versions 3 and 5 sort as 5, 3. On equal versions mTime2 is compared against
                // mTime1, putting the later time first.
                int mRet = 0;
                if (o1.getAppVersion() > o2.getAppVersion()) {
                    mRet = -1;
                } else if (o1.getAppVersion() < o2.getAppVersion()) {
                    mRet = 1;
                } else {
                    Long mTime1 = TimeUtils.getTimeByString(o1.getLastModifyTime());
                    Long mTime2 = TimeUtils.getTimeByString(o2.getLastModifyTime());
                    mRet = mTime2.compareTo(mTime1);
                }


                return mRet;
            }
        });
        return pList;
    }

    @NonNull
    public static List<FuncData> extractFuncData(BottomFuncDataEntity pEntity) {
        FuncCompItem mItem = DataConverter.genFromEntity(pEntity);
        // Falls back to an empty list when the raw data fails to parse or lacks datas or a
        // container; otherwise the container's own list is returned.
        return mItem != null && mItem.getDatas() != null && mItem.getDatas().getContainer() != null ?
                mItem.getDatas().getContainer().getDatas() : new ArrayList<FuncData>();
    }

    private static List<BottomFuncDataEntity> filterThroughRole(List<BottomFuncDataEntity> pAfterChatType, List<String> pRoleIds) {
        List<BottomFuncDataEntity> mHits = new ArrayList<>();
        for (BottomFuncDataEntity mEntity : pAfterChatType) {
            Log.e("bottom", "entity role:" + mEntity.getRole());
            // An empty role or "0" matches any user. Otherwise the entity needs one of the user's
            // role codes, compared ignoring case, and the break stops it being added twice when
            // two codes match.
            if (TextUtils.isEmpty(mEntity.getRole()) || mEntity.getRole().equalsIgnoreCase("0")) {
                mHits.add(mEntity);
            } else {
                for (String myRole : pRoleIds) {
                    Log.e("bottom", "my role:" + myRole);
                    if (myRole.equalsIgnoreCase(mEntity.getRole())) {
                        mHits.add(mEntity);
                        break;
                    }
                }
            }
        }
        return mHits;
    }

    @NonNull
    private static List<BottomFuncDataEntity> filterThroughChatType(List<BottomFuncDataEntity> pAllDbDatas, MainChatType pMainChatType, SubChatType pSubChatType) {
        List<BottomFuncDataEntity> mHits = new ArrayList<>();
        for (BottomFuncDataEntity mEntity : pAllDbDatas) {
            // The main type must equal the enum's value. A null sub-type keeps only entities
            // stored with sub type 0, while a given sub-type must match exactly, so Group with
            // Recommend keeps only Group entities whose sub type is Recommend's value.
            if (mEntity.getMainChatType() == pMainChatType.getValue()) {
                if (pSubChatType == null) {
                    if (mEntity.getSubChatType() == 0) {
                        mHits.add(mEntity);
                    }
                } else {
                    if (mEntity.getSubChatType() == pSubChatType.getValue()) {
                        mHits.add(mEntity);
                    }
                }
            }
        }
        return mHits;
    }
}
