/*
 * Fetches profile details for one anchor user and hands them to the view. A follows query for that
 * single id is flat-mapped into a chain that fills the name, gender and region codes from the
 * account client's user record. When region codes are found, a regions query turns them into
 * labels. Work runs on the io scheduler and results come back on the Android main thread. The
 * subscription field acts as the only in-flight guard: it is set when a request starts and cleared
 * by the success or error callback.
 */
package com.nd.sdp.live.core.list.presenter.imp;

import android.content.res.Resources;
import android.util.Pair;

import com.mars.smartbaseutils.utils.ListUtils;
import com.nd.sdp.live.core.list.bean.AnchorUser;
import com.nd.sdp.live.core.list.bean.ProvinceCity;
import com.nd.sdp.live.core.list.dao.FollowsBatchQueryDao;
import com.nd.sdp.live.core.list.dao.RegionsBatchQueryDao;
import com.nd.sdp.live.core.list.dao.req.FollowsBatchQueryReq;
import com.nd.sdp.live.core.list.dao.req.RegionsBatchQueryReq;
import com.nd.sdp.live.core.list.dao.resp.FollowsBatchQueryResp;
import com.nd.sdp.live.core.list.dao.resp.RegionsBatchQueryResp;
import com.nd.sdp.live.core.list.presenter.LiveAnchorContract;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LiveAnchorPresenter implements LiveAnchorContract.Presenter {
    private LiveAnchorContract.View callback;

    private Resources res;
    /**
     * The only id that is queried: it is wrapped in a one-element list for the follows request and
     * also written into the resulting AnchorUser as its user id.
     */
    private long owner_id;

    /**
     * Non-null while a request is running, so repeated calls to requestAnchorUserInfo are ignored
     * until a callback clears it.
     */
    private Subscription getAnchorUserSubscription;

    public LiveAnchorPresenter(long owner_id, LiveAnchorContract.View callback, Resources res) {
        this.owner_id = owner_id;
        this.callback = callback;

        this.res = res;
    }


    @Override
    public void destroy() {
        // Unsubscribing stops any later callbacks to the view; the field keeps its value, so a
        // later requestAnchorUserInfo call returns early unless a callback had already cleared it.
        if (getAnchorUserSubscription != null && !getAnchorUserSubscription.isUnsubscribed()) {
            getAnchorUserSubscription.unsubscribe();
        }
    }

    @Override
    public void requestAnchorUserInfo() {
        // Nothing to report to without a view, and a second request is skipped while one is
        // running.
        if (callback == null || getAnchorUserSubscription != null) {
            return;
        }

        ArrayList<Long> userIds = new ArrayList<>();
        userIds.add(owner_id);

        FollowsBatchQueryReq followsBatchQueryReq = new FollowsBatchQueryReq();
        followsBatchQueryReq.setUser_id(userIds);
        // The follows response feeds getAnchorUserObservable, which builds the AnchorUser that
        // reaches the view.
        getAnchorUserSubscription = new FollowsBatchQueryDao()
                .getObservable(followsBatchQueryReq)
                .flatMap(new Func1<FollowsBatchQueryResp, Observable<AnchorUser>>() {
                    @Override
                    public Observable<AnchorUser> call(FollowsBatchQueryResp followsBatchQueryResp) {
                        return getAnchorUserObservable(followsBatchQueryResp, owner_id);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AnchorUser>() {
                    @Override
                    public void call(AnchorUser anchorUser) {
                        if (callback != null && anchorUser != null) {
                            callback.setAnchorUserInfo(anchorUser);
                        }
                        // Clearing here allows the next requestAnchorUserInfo call to start a new
                        // query.
                        getAnchorUserSubscription = null;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (callback != null && e != null) {
                            // Any failure in the chain, including a DaoException from the user
                            // lookup, surfaces here as its message.
                            callback.loadAnchorUserFail(e.getMessage());
                        }
                        getAnchorUserSubscription = null;
                    }
                });
    }

    /**
     * 构建主播用户信息
     */
    private Observable<AnchorUser> getAnchorUserObservable(FollowsBatchQueryResp resp, long userId){
        Observable<Pair<AnchorUser, List<String>>> listObservable = Observable.create(new Observable.OnSubscribe<Pair<AnchorUser, List<String>>>() {
            @Override
            public void call(Subscriber<? super Pair<AnchorUser, List<String>>> subscriber) {
                List<String> areaList = new ArrayList<>();
                AnchorUser anchorUser;
                // Uses the first follows item when present, otherwise an empty AnchorUser, so the
                // account data below is still filled in.
                if(resp != null && !ListUtils.isEmpty(resp.items)){
                    anchorUser = resp.items.get(0);
                }else{
                    anchorUser = new AnchorUser();
                }
                try {
                    User ucUser = UCManager.getInstance().getUserById(userId, "", false);
                    // Without an account record the user is emitted with an empty area list, which
                    // skips the regions query.
                    if(ucUser == null){
                        subscriber.onNext(new Pair<>(anchorUser, areaList));
                        return;
                    }

                    anchorUser.setUser_id(userId);
                    anchorUser.setNickName(ucUser.getNickName());
                    if(ucUser.getOrgExinfo().get("gender") != null){
                        // The extra-info value is read through its string form, so a stored 1
                        // becomes "1" and then the int 1.
                        int gender = Integer.parseInt("" + ucUser.getOrgExinfo().get("gender"));
                        anchorUser.setGender(gender);
                    }
                    if(ucUser.getOrgExinfo().get("area") != null){
                        String area = ucUser.getOrgExinfo().get("area").toString();
                        // Codes are collected only when the value holds a comma: "a,b" gives
                        // ["a","b"], while a single code with no comma leaves the list empty and
                        // the area unset.
                        if(area.contains(",")) {
                            String[] areaStrs = area.split(",");
                            for (int i = 0; i < areaStrs.length; i++) {
                                String areaCode = areaStrs[i];
                                areaList.add(areaCode);
                            }
                        }
                    }
                    subscriber.onNext(new Pair<>(anchorUser, areaList));
                } catch (DaoException e) {
                    e.printStackTrace();
                    // The error is passed downstream so the subscriber's error handler reports it
                    // to the view.
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        });
        return listObservable.flatMap(new Func1<Pair<AnchorUser,List<String>>, Observable<AnchorUser>>() {
            @Override
            public Observable<AnchorUser> call(Pair<AnchorUser, List<String>> anchorUserListPair) {
                AnchorUser user = anchorUserListPair.first;
                List<String> areaList = anchorUserListPair.second;
                Observable<AnchorUser> responseObservable;
                // An empty code list means no region lookup, and the user is emitted unchanged.
                if(ListUtils.isEmpty(areaList)){
                    responseObservable = Observable.just(user);
                }else{
                    RegionsBatchQueryReq regionsBatchQueryReq = new RegionsBatchQueryReq(areaList);
                    responseObservable = new RegionsBatchQueryDao()
                            .getObservable(regionsBatchQueryReq)
                            .flatMap(new Func1<RegionsBatchQueryResp, Observable<AnchorUser>>() {
                                @Override
                                public Observable<AnchorUser> call(RegionsBatchQueryResp regionsBatchQueryResp) {
                                    // Region labels are joined with single spaces and trimmed, so
                                    // labels X and Y become "X Y"; a null response or item list
                                    // sets the area to an empty string.
                                    StringBuffer areaBuf = new StringBuffer();
                                    if(regionsBatchQueryResp != null && regionsBatchQueryResp.items != null){
                                        for (int i = 0; i < regionsBatchQueryResp.items.size(); i++) {
                                            ProvinceCity provinceCity = regionsBatchQueryResp.items.get(i);
                                            areaBuf.append(provinceCity.getLabel()).append(" ");
                                        }
                                    }
                                    user.setArea(areaBuf.toString().trim());
                                    return Observable.just(user);
                                }
                            })
                            .subscribeOn(Schedulers.io());
                }
                return responseObservable;
            }
        })
                .subscribeOn(Schedulers.io());
    }
}
