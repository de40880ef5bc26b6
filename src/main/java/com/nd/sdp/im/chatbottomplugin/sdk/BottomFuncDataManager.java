/*
 * Keeps the bottom-function config for each chat type in memory, backed by a local database that
 * is filled from the server. getFunctionData first checks the per-type cache. On a miss it loads
 * all rows once through initDbDataAndUpdateFromServer, which fetches everything synchronously when
 * the database is empty, or else uses the stored rows and starts an incremental fetch on an io
 * thread. That fetch saves changes, replaces the rows and empties the per-type cache, so the next
 * lookup filters again. clear resets config, services, rows, cache and cached role ids.
 */
package com.nd.sdp.im.chatbottomplugin.sdk;

import android.support.annotation.NonNull;

import com.nd.module_im.im.presenter.bottomFunction.ChatType;
import com.nd.sdp.im.chatbottomplugin.basicService.BasicServiceFactory;
import com.nd.sdp.im.chatbottomplugin.basicService.config.ChatBottomPluginBusinessConfig;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.db.BottomFuncDataEntity;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.db.IDbService;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response.FuncConfigResponse;
import com.nd.sdp.im.chatbottomplugin.basicService.dao.network.response.FuncData;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.MainChatType;
import com.nd.sdp.im.chatbottomplugin.basicService.enumConst.SubChatType;
import com.nd.sdp.im.chatbottomplugin.sdk.utils.DataConverter;
import com.nd.sdp.im.chatbottomplugin.sdk.utils.DbDataProcessUtils;
import com.nd.sdp.im.chatbottomplugin.sdk.utils.ServerDataProcessUtils;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 管理类
 * 此类负责进行配置数据的获取、分类，以及提供对应的数据
 */
public class BottomFuncDataManager{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static BottomFuncDataManager ourInstance = new BottomFuncDataManager();
    /**
     * Per-type cache keyed by ChatType value; it is a concurrent map because the background fetch
     * clears it while lookups may read it.
     */
    private Map<String, List<FuncData>> mFuncDatas = new ConcurrentHashMap<>();
    /**
     * Null means not loaded, cleared, or a failed load; an empty list means a load finished with
     * no data, which stops repeated fetches.
     */
    private List<BottomFuncDataEntity> mAllDbDatas = null;

    public static BottomFuncDataManager getInstance() {
        return ourInstance;
    }

    private BottomFuncDataManager() {
    }

    /**
     * The cache key is the chat type only, so pRoleIds are applied when a type is first filtered,
     * and that list is returned for later calls until the cache is cleared. Example: the first
     * Group/Course call filters for roles [r1]; a later call for [r2] returns the same list.
     */
    public List<FuncData> getFunctionData(List<String> pRoleIds, MainChatType pMainChatType, SubChatType pSubChatType) {
        ChatType type = DataConverter.getChatType(pMainChatType, pSubChatType);
        List<FuncData> funcDataLists = null;
        //先进行判断内存中有没有存储
        if (mFuncDatas.get(type.getValue()) != null) {
            funcDataLists = mFuncDatas.get(type.getValue());
        } else {
            if(mAllDbDatas == null) { //数据库中没有数据，则同步中获取数据
                initDbDataAndUpdateFromServer();
            }

            //从DB中获取数据
            funcDataLists = DbDataProcessUtils.filterData(mAllDbDatas, pRoleIds, pMainChatType, pSubChatType);
            // A load that failed leaves the rows unset: its empty result is not kept, so the next
            // lookup loads again.
            if (mAllDbDatas != null) {
                mFuncDatas.put(type.getValue(), funcDataLists);
            }
        }
        return funcDataLists;
    }

    /**
     * 数据库没有数据时，此数据库中数据的更新
     * 分为两部分，数据库中没有数据，则进行同步读取
     * 数据库中有数据，则在后端进行异步读取，下次显示时即会显示最新数据
     */
    private synchronized void initDbDataAndUpdateFromServer() {
        // The method is synchronized, so two callers that both saw mAllDbDatas as null run the
        // load one after the other.
        IDbService dbService = BasicServiceFactory.getInstance().getDbService();
        List<BottomFuncDataEntity> entities = dbService.getAll();
        //take数据，从数据库中获取数据，不存在则从网络中获取
        if (entities == null || entities.isEmpty()) {
            initWhenDbHasNoData();
        } else {
            // The stored rows are used at once and the fetch runs in the background, so this
            // lookup may see older data; newer rows show on a later lookup once the cache is
            // emptied.
            mAllDbDatas = entities;
            executeIncreaseUpdate();
        }
    }

    /**
     * 进行增量更新
     */
    private void executeIncreaseUpdate() {
        // Fire-and-forget: the subscription is not kept and work runs on Schedulers.io, so
        // getFunctionData does not wait for the server.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> pSubscriber) {
                //获取上一次更新的时间戳
                long lastUpdateTimeStamp = ChatBottomPluginBusinessConfig.getInstance().getLastUpdateTime();
                try {
                    //同服务器进行交互，并获取数据，保存数据
                    FuncConfigResponse configResponse = ServerDataProcessUtils.getAllConfigs(lastUpdateTimeStamp);
                    // An empty response leaves the timestamp, the rows and the cache untouched.
                    if(configResponse.getDatas() == null || configResponse.getDatas().isEmpty()) {
                        pSubscriber.onNext(true);
                        pSubscriber.onCompleted();
                        return;
                    }
                    // Saving comes before storing the timestamp, so if saving throws, the next run
                    // asks again from the same timestamp.
                    saveResponseDataToDB(configResponse);

                    //保存下次更新时间戳
                    ChatBottomPluginBusinessConfig.getInstance().saveLastUpdateTime(configResponse.getTimeStamp());
                    //读取数据
                    IDbService dbService = BasicServiceFactory.getInstance().getDbService();
                    // The list reference is replaced rather than changed in place, and the cache
                    // is cleared right after, so lookups filter against the new rows.
                    mAllDbDatas = dbService.getAll();
                    //清除内存中的数据
                    mFuncDatas.clear();

                    pSubscriber.onNext(true);
                    pSubscriber.onCompleted();
                } catch (Exception e) {
                    pSubscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed; the next fetch happens the next time all rows
                        // are loaded again.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean pBoolean) {

                    }
                });

    }

    /**
     * 数据库没有数据时，进行同步读取，则进行同步获取
     */
    private void initWhenDbHasNoData() {

        try {
            // The first fetch passes 0L, where the incremental path passes the stored last-update
            // time.
            FuncConfigResponse configResponse = ServerDataProcessUtils.getAllConfigs(0L);
            if(configResponse.getDatas() == null || configResponse.getDatas().isEmpty()) {
                // An empty list marks the load as done, so later lookups do not fetch again; each
                // type then caches its filter result over no rows.
                mAllDbDatas = new ArrayList<>();
                return;
            }
            saveResponseDataToDB(configResponse);

            //保存更新时间戳
            ChatBottomPluginBusinessConfig.getInstance().saveLastUpdateTime(configResponse.getTimeStamp());
            //从数据库中获取更新后的数据
            IDbService dbService = BasicServiceFactory.getInstance().getDbService();
            mAllDbDatas = dbService.getAll();
        } catch (DaoException pE) {
            // Only DaoException is caught here, leaving mAllDbDatas null so the next lookup
            // retries; any other exception goes up through getFunctionData.
            pE.printStackTrace();
        }
    }

    /**
     * 对响应的数据进行保存
     * @param pResponse 响应数据
     */
    private void saveResponseDataToDB(@NonNull FuncConfigResponse pResponse) {
        // Rows whose objectStatus is 1 are inserted or updated, and every other status deletes by
        // object id. Example: statuses 1, 0, 1 give two saves and one delete.
        List<BottomFuncDataEntity> listNewFuncData = DataConverter.createFromBean(pResponse);
        for (BottomFuncDataEntity dataEntity : listNewFuncData) {
            if (dataEntity.getObjectStatus() == 1) {
                BasicServiceFactory.getInstance().getDbService().saveOrUpdate(dataEntity);
            } else {
                BasicServiceFactory.getInstance().getDbService().deleteByObjectID(dataEntity.getObjectID());
            }
        }
    }

    /**
     * 进行数据的清除
     */
    public void clear() {
        //清除数据
        ChatBottomPluginBusinessConfig.getInstance().clear();
        // Clears the factory's services too, so later database access goes through whatever the
        // factory provides next.
        BasicServiceFactory.getInstance().clear();
        if(mAllDbDatas != null) {
            // The list is emptied and then set to null, so the next getFunctionData loads again.
            mAllDbDatas.clear();
            mAllDbDatas = null;
        }
        mFuncDatas.clear();
        // Cached role ids are dropped, so adjustWithType reads them afresh for the next user.
        ServerDataProcessUtils.clearMyRoleIDList();
    }
}
