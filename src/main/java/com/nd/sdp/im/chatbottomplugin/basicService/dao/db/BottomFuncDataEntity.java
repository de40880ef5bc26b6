/*
 * Maps one row of the SQLite table bottom_function_data through ORMLite, one field per column. The
 * Field_ constants name both the annotated columns and the keys DbServiceImpl queries and deletes
 * by, so the schema and those queries share one source. The database assigns the row id on insert,
 * and DbServiceImpl finds rows by obj_id. New instances start with empty strings, zeros and a
 * status of 1 until the setters overwrite them.
 */
package com.nd.sdp.im.chatbottomplugin.basicService.dao.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.sdp.imapp.fix.Hack;

/**
 * <p>
 * 功能数据ORM实体
 * </p>
 */
@DatabaseTable(tableName = "bottom_function_data")
public class BottomFuncDataEntity {
    /**
     * Column names used in the annotations below. ORMLite field-value maps and where clauses are
     * keyed by column name, so renaming a constant changes the table schema and every query that
     * uses it.
     */
    public static final String Field_ID = "id";
    public static final String Field_Component = "component";
    public static final String Field_Object_ID = "obj_id";
    public static final String Field_Object_Code = "obj_code";
    public static final String Field_Object_Status = "obj_status";
    public static final String Field_Tenant_ID = "tenant_id";
    public static final String Field_App_ID = "app_id";
    public static final String Field_App_Platform = "app_platform";
    public static final String Field_App_Version = "app_version";
    public static final String Field_Last_Modify_Time = "last_modify_time";
    public static final String Field_Role = "role";
    public static final String Field_Language = "language";
    public static final String Field_Chat_Type = "chat_type";
    public static final String Field_Sub_Type = "sub_type";
    public static final String Field_Datas = "datas";

    /**
     * The database generates this value, and ORMLite writes it back into the entity on create.
     * update and deleteById find the row by it, so an unsaved entity keeps 0 here.
     */
    @DatabaseField(columnName = Field_ID, generatedId = true)
    private long id;
    @DatabaseField(columnName = Field_Component)
    private String mComponent = "";
    @DatabaseField(columnName = Field_Object_ID)
    private String mObjectID = "";
    @DatabaseField(columnName = Field_Object_Code)
    private String mObjectCode = "";
    /**
     * Unlike the other int columns, this defaults to 1 rather than 0 when the caller never sets
     * it.
     */
    @DatabaseField(columnName = Field_Object_Status)
    private int mObjectStatus = 1;
    @DatabaseField(columnName = Field_Tenant_ID)
    private String mTenantID = "";
    @DatabaseField(columnName = Field_App_ID)
    private String mAppID = "";
    @DatabaseField(columnName = Field_App_Platform)
    private String mAppPlatform = "";
    @DatabaseField(columnName = Field_App_Version)
    private int mAppVersion = 0;
    @DatabaseField(columnName = Field_Last_Modify_Time)
    private String mLastModifyTime = "";
    @DatabaseField(columnName = Field_Role)
    private String mRole = "";
    @DatabaseField(columnName = Field_Language)
    private String mLanguage = "";
    @DatabaseField(columnName = Field_Chat_Type)
    private int mMainChatType = 0;
    @DatabaseField(columnName = Field_Sub_Type)
    private int mSubChatType = 0;
    /**
     * The whole payload is stored as one string in the "datas" column; nothing in this class
     * parses it.
     */
    @DatabaseField(columnName = Field_Datas)
    private String mRawData = "";

    /**
     * ORMLite needs this no-argument constructor to build entities when it reads rows. The if
     * block never runs, because Boolean.FALSE unboxes to false.
     */
    public BottomFuncDataEntity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public long getId() {
        return id;
    }

    /**
     * DbServiceImpl.saveOrUpdate copies an existing row's id in here so that update overwrites
     * that row instead of inserting a new one.
     */
    public void setId(long pId) {
        id = pId;
    }

    public String getComponent() {
        return mComponent;
    }

    /**
     * The setters store whatever they are given, including null, so the empty-string defaults hold
     * only until a value is set.
     */
    public void setComponent(String pComponent) {
        mComponent = pComponent;
    }

    public String getObjectID() {
        return mObjectID;
    }

    public void setObjectID(String pObjectID) {
        mObjectID = pObjectID;
    }

    public String getObjectCode() {
        return mObjectCode;
    }

    public void setObjectCode(String pObjectCode) {
        mObjectCode = pObjectCode;
    }

    public String getTenantID() {
        return mTenantID;
    }

    public void setTenantID(String pTenantID) {
        mTenantID = pTenantID;
    }

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String pAppID) {
        mAppID = pAppID;
    }

    public String getAppPlatform() {
        return mAppPlatform;
    }

    public void setAppPlatform(String pAppPlatform) {
        mAppPlatform = pAppPlatform;
    }

    public int getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(int pAppVersion) {
        mAppVersion = pAppVersion;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String pRole) {
        mRole = pRole;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String pLanguage) {
        mLanguage = pLanguage;
    }

    public int getMainChatType() {
        return mMainChatType;
    }

    public void setMainChatType(int pMainChatType) {
        mMainChatType = pMainChatType;
    }

    public int getSubChatType() {
        return mSubChatType;
    }

    public void setSubChatType(int pSubChatType) {
        mSubChatType = pSubChatType;
    }

    public String getRawData() {
        return mRawData;
    }

    public void setRawData(String pRawData) {
        mRawData = pRawData;
    }

    public int getObjectStatus() {
        return mObjectStatus;
    }

    public void setObjectStatus(int pObjectStatus) {
        mObjectStatus = pObjectStatus;
    }

    public String getLastModifyTime() {
        return mLastModifyTime;
    }

    public void setLastModifyTime(String pLastModifyTime) {
        mLastModifyTime = pLastModifyTime;
    }
}
