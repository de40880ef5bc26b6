/*
 * Fetches bottom-function configuration and role data from the server side. getAllConfigs pages
 * through the HTTP service, tagging each request with the app's version code and the given
 * timestamp. mergeConfigData folds every page into one response that keeps the largest timestamp
 * seen. getMyRoleIDList turns the user's role list from the role manager into role codes, caching
 * them in a static field that clearMyRoleIDList resets.
 */
package com.nd.sdp.im.chatbottomplugin.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nd.sdp.im.chatbottomplugin.basicService.BasicServiceFactory;
import com.nd.sdp.im.chatbottomplugin.basicService.config.ChatBottomPluginBusinessConfig;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response.FuncCompItem;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response.FuncConfigResponse;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.social.rbac.RbacManager;
import com.nd.social.rbacsdk.bean.RbacRoleInfo;
import com.nd.social.rbacsdk.bean.RbacRoleList;

import java.util.ArrayList;
import java.util.List;

public class ServerDataProcessUtils {

    private static final int PAGE_SIZE = 10;
    /**
     * Shared by all callers; only getMyRoleIDList sets it and only clearMyRoleIDList resets it to
     * null.
     */
    private static List<String> mRoleIDs = null;

    public ServerDataProcessUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Requests pages of PAGE_SIZE from offset mStart until a page is short or missing. For example,
     * 10 + 10 + 4 items take three requests at offsets 0, 10 and 20. A full last page costs one
     * extra request.
     */
    public static FuncConfigResponse getAllConfigs(long pTimeStamp) throws DaoException {
        FuncConfigResponse mAll = new FuncConfigResponse();
        int mStart = 0;
        while (true) {
            // A DaoException from this loop leaves the method, so pages already merged into mAll
            // are lost with it.
            FuncConfigResponse mResponse = BasicServiceFactory.getInstance().getHttpService().getDataByPageWithVersion(mStart, PAGE_SIZE, (long) getVersionCode(ChatBottomPluginBusinessConfig.getInstance().getContext()), pTimeStamp);
            if (mResponse != null && mResponse.getDatas() != null) {
                Log.e("bottom", "get config response size:" + mResponse.getDatas().size());
                mergeConfigData(mAll, mResponse);
                // The offset advances by the count actually received rather than by PAGE_SIZE.
                mStart += mResponse.getDatas().size();
                if (mResponse.getDatas().size() < PAGE_SIZE) {

                    break;
                }
            } else {
                break;
            }
        }
        return mAll;
    }

    public static void mergeConfigData(FuncConfigResponse pAll, FuncConfigResponse pResponse) {
        // pAll's data list must be non-null. The larger timestamp wins, so pages stamped 5 and
        // then 3 leave pAll at 5; items are appended in page order without removing duplicates.
        if (pResponse.getTimeStamp() > pAll.getTimeStamp()) {
            pAll.setTimeStamp(pResponse.getTimeStamp());
        }
        for (FuncCompItem mItem : pResponse.getDatas()) {
            pAll.getDatas().add(mItem);
        }
    }

    public static List<RbacRoleInfo> getMyRoleInfoList() {
        // Blocks the calling thread until the role manager's observable emits its first role list.
        RbacRoleList mRoleList = RbacManager.instance().getResourceManager().getMyRbacRoleList(
                false, false, false, "", 0L).toBlocking().first();
        // Gives null rather than an empty list when there are no roles, which getMyRoleIDList
        // checks for.
        return mRoleList.getRoleList() != null && !mRoleList.getRoleList().isEmpty() ?
                mRoleList.getRoleList() : null;
    }

    public static int getVersionCode(Context pContext) {
        int versionCode = 0;
        try {
            PackageInfo pi = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0);
            // If the package lookup fails, 0 is returned, and getAllConfigs then sends 0 as the
            // app version.
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Role codes are cached after the first load that finds roles, until the plugin's logout clear.
     * An empty result is not cached, so later calls ask again.
     */
    public static List<String> getMyRoleIDList() {
        if (mRoleIDs != null) {
            return mRoleIDs;
        }

        List<RbacRoleInfo> mSources = getMyRoleInfoList();
        if (mSources == null) {
            return new ArrayList<>();
        }

        List<String> mList = new ArrayList<>();
        for (RbacRoleInfo mInfo : mSources) {
            Log.e("bottom", "name:" + mInfo.getName() + " code:" + mInfo.getCode());
            // Only each role's code is kept, in the order the role list gives them.
            mList.add(mInfo.getCode());
        }

        mRoleIDs = mList;
        return mRoleIDs;
    }

    public static void clearMyRoleIDList() {
        // The next getMyRoleIDList call then loads the roles from the role manager again.
        mRoleIDs = null;
    }
}
