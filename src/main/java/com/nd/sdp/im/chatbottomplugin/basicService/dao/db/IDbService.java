package com.nd.sdp.im.chatbottomplugin.basicService.dao.db;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * <p>
 * 数据库服务对外接口
 * </p>
 */
public interface IDbService {
    /**
     * 获取所有的数据对象.
     *
     * @return 所有数据对象
     */
    List<BottomFuncDataEntity> getAll();

    /**
     * 清空数据对象，慎用。
     */
    void clearData();

    /**
     * 新增或者更新一个功能.
     *
     * @param pEntity 功能数据
     */
    void saveOrUpdate(BottomFuncDataEntity pEntity);

    /**
     * 根据ObjectID搜索.
     *
     * @param pObjectID ObjectID
     * @return 找到返回Entity，找不到返回null
     */
    BottomFuncDataEntity getByObjectID(String pObjectID);

    /**
     * 根据ObjectID删除.
     *
     * @param pObjectID ObjectID
     */
    void deleteByObjectID(@NonNull String pObjectID);

    /**
     * 关闭数据库.
     */
    void clear();
}
