/*
 * Opens the ORMLite-backed SQLite database at a caller-given path and creates the
 * bottom_function_data table the first time the file is created. It hands out one cached DAO for
 * BottomFuncDataEntity. The static getHelper and releaseHelper keep a single shared helper, which
 * is built on first use and dropped on release.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.nd.sdp.imapp.fix.Hack;

import java.sql.SQLException;

/**
 * <p>
 * 底部功能数据库Helper
 * </p>
 */
public class BottomFunctionDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static BottomFunctionDatabaseHelper sDatabaseHelper;
    private RuntimeExceptionDao<BottomFuncDataEntity, Long> mFuncDataDao = null;

    /**
     * @param pContext 上下文
     * @param pDbPath  DB路径
     */
    public BottomFunctionDatabaseHelper(Context pContext, String pDbPath) {
        // Java requires the super call to come first, so the argument check below runs only after
        // the superclass has already received the values.
        super(pContext, pDbPath, null, DATABASE_VERSION);
        if (pContext == null || TextUtils.isEmpty(pDbPath)) {
            throw new IllegalArgumentException("context or dbPath can not be empty");
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failure here is only printed, and onCreate returns normally.
            TableUtils.createTable(connectionSource, BottomFuncDataEntity.class);
        } catch (SQLException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Does nothing, so raising DATABASE_VERSION on its own leaves an existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Built lazily and cached. Its methods raise unchecked exceptions where the plain DAO would
     * throw SQLException.
     */
    public RuntimeExceptionDao<BottomFuncDataEntity, Long> getFuncDataDao() {
        if (mFuncDataDao == null) {
            mFuncDataDao = getRuntimeExceptionDao(BottomFuncDataEntity.class);
        }
        return mFuncDataDao;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the cache after closing makes a later getFuncDataDao call build a new DAO
        // instead of returning the old one.
        mFuncDataDao = null;
    }

    /**
     * The first call's context and path decide the database. Later calls return that same helper
     * whatever path they pass, until releaseHelper runs.
     */
    public static BottomFunctionDatabaseHelper getHelper(Context pContext, String pDbPath) {
        if (sDatabaseHelper == null) {
            sDatabaseHelper = new BottomFunctionDatabaseHelper(pContext, pDbPath);
        }
        return sDatabaseHelper;
    }

    public static void releaseHelper() {
        if (sDatabaseHelper != null) {
            OpenHelperManager.releaseHelper();
            sDatabaseHelper.close();
            // Once this is cleared, the next getHelper call builds a fresh helper, possibly for a
            // different path.
            sDatabaseHelper = null;
        }
    }
}
