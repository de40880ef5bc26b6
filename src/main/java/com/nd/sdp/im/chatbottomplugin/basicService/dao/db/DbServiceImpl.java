/*
 * Implements IDbService on the DAO of the shared BottomFunctionDatabaseHelper, and treats obj_id
 * as the key for lookup, upsert and delete. The DAO is taken once in the constructor. After clear
 * releases the shared helper, mDao still points at the old helper's DAO, so a new instance is
 * needed to work with a freshly opened helper.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.dao.db;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.nd.sdp.imapp.fix.Hack;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 数据库服务实现
 * </p>
 */
public class DbServiceImpl implements IDbService {
    private RuntimeExceptionDao<BottomFuncDataEntity, Long> mDao = null;

    /**
     * 数据库服务实现构造函数
     *  @param pContext 上下文
     * @param pFilePath DB路径
     */
    public DbServiceImpl(Context pContext, String pFilePath) throws SQLException {
        mDao = BottomFunctionDatabaseHelper.getHelper(pContext, pFilePath).getFuncDataDao();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<BottomFuncDataEntity> getAll() {
        return mDao.queryForAll();
    }

    @Override
    public void clearData() {
        // Loads every row and then deletes each one by id, which issues one delete per row.
        List<BottomFuncDataEntity> list = mDao.queryForAll();
        for (BottomFuncDataEntity entity : list) {
            mDao.deleteById(entity.getId());
        }
    }

    @Override
    public void saveOrUpdate(@NonNull BottomFuncDataEntity pEntity) {
        // Upsert keyed on obj_id. For example, if row 5 holds obj_id "a" and an entity with obj_id
        // "a" arrives, it is given id 5 and every column of row 5 is overwritten. If no row
        // matches, create inserts it and the new id is written into the entity.
        BottomFuncDataEntity exist = getByObjectID(pEntity.getObjectID());
        if (exist == null) {
            mDao.create(pEntity);
        } else {
            pEntity.setId(exist.getId());
            mDao.update(pEntity);
        }
    }

    @Nullable
    @Override
    public BottomFuncDataEntity getByObjectID(@NonNull String pObjectID) {
        Map<String, Object> arg = new HashMap<>();
        arg.put(BottomFuncDataEntity.Field_Object_ID, pObjectID);
        // Looks up rows by column value. If several rows share the obj_id, only the first one
        // returned is used.
        List<BottomFuncDataEntity> list = mDao.queryForFieldValuesArgs(arg);
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public void deleteByObjectID(@NonNull String pObjectID) {
        // Removes every row whose obj_id matches, not only the first one. An SQLException is
        // printed and not passed on.
        DeleteBuilder<BottomFuncDataEntity, Long> deleteBuilder = mDao.deleteBuilder();
        try {
            deleteBuilder.where().eq(BottomFuncDataEntity.Field_Object_ID, pObjectID);
            deleteBuilder.delete();
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    @Override
    public void clear() {
        BottomFunctionDatabaseHelper.releaseHelper();
    }
}
