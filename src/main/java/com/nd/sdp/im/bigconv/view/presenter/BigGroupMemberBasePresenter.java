/*
 * Loads one page of a group's members off the main thread and hands it, with the group's role
 * list, to the view on the main thread. The pipeline finds the group locally or through getGroup,
 * refreshes the member list when the first page is asked for and the network is up, reads the page
 * from the local database, then attaches roles. Roles come from the field cache, or from the
 * server when the cache is still empty. Only one load runs at a time, tracked by
 * mGetGroupMemberSub, and cancelAll stops it and drops the view.
 */
package com.nd.sdp.im.bigconv.view.presenter;

import android.content.Context;
import android.util.Log;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.module_im.group.exception.GroupExceptionUtil;
import com.nd.sdp.im.common.utils.rx.RxJavaUtils;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.utils.NetWorkUtils;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.GroupMember;
import nd.sdp.android.im.sdk.group.roles.GroupRoleManager;
import nd.sdp.android.im.sdk.group.roles.http.RoleInfo;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 大群聊群成员基类界面逻辑实现对象
 */
public class BigGroupMemberBasePresenter implements IBigGroupMemberBasePresenter {

    private static final String TAG = "BigGroupMember";
    /**
     * Used when the caller passes a page size below 1, so a pageCount of 0 reads 100 members.
     */
    private static final int DEFAULT_PAGE_SIZE = 100;
    private long mGid;
    private Context mContext;
    private IBigGroupMemberBasePresenter.View mView;
    private Group mGroup;
    /**
     * Set by the first role fetch that returns a non-null list; later loads copy it instead of
     * asking the server again.
     */
    private List<RoleInfo> mRoleInfos; // 缓存角色数据

    /**
     * 获取群组信息订阅器
     */
    private Subscription mGetGroupMemberSub;

    /**
     * The group id, view and context stay fixed for this presenter's lifetime and are read by
     * every load.
     */
    public BigGroupMemberBasePresenter(long pGid, IBigGroupMemberBasePresenter.View view ,
                                       Context pContext) {
        mGid = pGid;
        mView = view;
        mContext = pContext;
    }

    @Override
    public void cancelAll() {
        // Unsubscribing stops a pending result from reaching the view, and clearing mView releases
        // the presenter's hold on it.
        RxJavaUtils.doUnsubscribe(mGetGroupMemberSub);
        mView = null;
    }

    @Override
    public void getMembersByPage(final int pageIndex, final int pageCount) {
        // A call made while a load is still running is ignored rather than queued; the reference
        // is reset to null in onCompleted and onError so the next call can start.
        if(mGetGroupMemberSub == null || mGetGroupMemberSub.isUnsubscribed()){
            mView.showProgressDialog();
            mGetGroupMemberSub = Observable.create(new Observable.OnSubscribe<GetGroupMemberResult>() {
                @Override
                public void call(Subscriber<? super GetGroupMemberResult> subscriber) {
                    try{
                        // The locally cached group is tried first, and getGroup is called only
                        // when that lookup gives null.
                        Group group = _IMManager.instance.getMyGroups().getLocalGroupByGid(mGid);
                        if(group == null){
                            group = _IMManager.instance.getMyGroups().getGroup(mGid);
                        }
                        if(group == null){
                            // An unknown group ends the stream with a message-less exception, so
                            // onError shows text derived with the fetch-failed string as its
                            // fallback argument.
                            subscriber.onError(new Exception());
                        } else {
                            GetGroupMemberResult result = new GetGroupMemberResult();
                            result.group = group;

                            // Only the first page triggers the member refresh, so later pages are
                            // read from the database without another update call.
                            if(pageIndex == 0) {
                                if (NetWorkUtils.isNetworkAvaiable(mContext)) {
                                    _IMManager.instance.getMyGroups().updateGroupMember(group.getGid());
                                }
                            }
                            // 查询数据库
                            int pageSize = pageCount;
                            if(pageSize < 1){
                                pageSize = DEFAULT_PAGE_SIZE;
                            }
                            Log.d(TAG,"getMembersFromDb: " + Integer.toString(pageIndex) +
                                    "," +
                                    Integer.toString(pageSize));
                            List<GroupMember> groupMembers = group.getMembersFromDb(pageIndex, pageSize);
                            // A null or empty page is treated as a failure, so asking past the
                            // last page shows the error toast instead of delivering an empty list.
                            if(groupMembers == null || groupMembers.size() == 0){
                                subscriber.onError(new Exception());
                            } else {
                                result.groupMembers = groupMembers;
                                subscriber.onNext(result);
                                subscriber.onCompleted();
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).flatMap(new Func1<GetGroupMemberResult,Observable<GetGroupMemberResult>>(){

                @Override
                public Observable<GetGroupMemberResult> call(final GetGroupMemberResult pGetGroupMemberResult) {
                    Observable<GetGroupMemberResult> result;
                    // Cached roles are copied into this result's own list, so the cache list
                    // itself is not handed to the view.
                    if(mRoleInfos != null){
                        // 使用缓存的角色数据
                        pGetGroupMemberResult.roleInfos.addAll(mRoleInfos);
                        result = Observable.just(pGetGroupMemberResult);
                    } else {
                        // 去服务器获取角色数据
                        result = GroupRoleManager.INSTANCE.getGroupRolesObservable(mContext, mGid + "").map(new Func1<List<RoleInfo>,GetGroupMemberResult>(){

                            @Override
                            public GetGroupMemberResult call(List<RoleInfo> pRoleInfos) {
                                // A null role list leaves this result with no roles and the cache
                                // still empty, so the next load asks the server again.
                                if (pRoleInfos != null) {
                                    mRoleInfos = pRoleInfos;
                                    pGetGroupMemberResult.roleInfos.addAll(mRoleInfos);
                                }
                                return pGetGroupMemberResult;
                            }
                        });
                    }
                    return result;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<GetGroupMemberResult>(){

                        @Override
                        public void onCompleted() {
                            // Clearing the reference lets the guard in getMembersByPage accept the
                            // next request.
                            mGetGroupMemberSub = null;
                            mView.dismissProgressDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            mGetGroupMemberSub = null;
                            mView.dismissProgressDialog();
                            mView.toast(GroupExceptionUtil.getExceptionMessage(e, R.string.im_chat_fetch_group_detail_failed));
                        }

                        @Override
                        public void onNext(GetGroupMemberResult result) {
                            // Keeps the group behind the most recently delivered page.
                            mGroup = result.group;
                            mView.getDataSuccess(result.groupMembers, result.roleInfos);
                        }
                    });
        }
    }

    /**
     * Carries the group, the member page and the roles between the stages; roleInfos starts empty
     * and is final, so each stage adds to it instead of replacing it.
     */
    private static class GetGroupMemberResult{
        Group group;
        List<GroupMember> groupMembers;
        final List<RoleInfo> roleInfos = new ArrayList<>();
    }
}
