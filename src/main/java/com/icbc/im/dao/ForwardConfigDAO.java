/*
 * Caches forward configuration records in an SQLite table named froward_config, with funNo as the
 * primary key, through the helpers inherited from BaseDAO. createTable defines the columns.
 * insertForwardConfig and replaceForwardConfig turn a ForwardConfig into ContentValues, and
 * initForwardConfig turns a cursor row back into one, so these four methods must list the same
 * columns. The forwardTarget and forwardServer fields pass through ICBCEncryptUtil.rc4 both when
 * stored and when read back. queryForwardMaxVersion reads the highest stored version, and
 * deteleForwardConfigTableAndCreatNew drops the table and builds it again empty.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.utils.ICBCEncryptUtil;

public class ForwardConfigDAO extends BaseDAO {

    /**
     * Created eagerly when the class loads and shared by every caller of getInstance.
     */
    private static ForwardConfigDAO forwardConfigDAO = new ForwardConfigDAO();

    /**
     * Returns the shared DAO; the null branch creates a new one only if the static field is null.
     */
    public static ForwardConfigDAO getInstance() {
        if (forwardConfigDAO == null)
            forwardConfigDAO = new ForwardConfigDAO();
        return forwardConfigDAO;
    }

    public void createTable() {
        // Every column is TEXT, so values such as the version are stored and compared as text; IF
        // NOT EXISTS lets this run again without touching an existing table or its rows.
        String newTable = "CREATE TABLE IF NOT EXISTS froward_config ("
                + "funNo TEXT PRIMARY KEY,"
                + "forwardType TEXT,"
                + "forwardChannel TEXT,"
                + "forwardTarget TEXT,"
                + "forwardServer TEXT,"
                + "forwardSwitch TEXT,"
                + "forwardVersion TEXT,"
                + "ForceCheck TEXT,"
                + "MenuType TEXT,"
                + "funcDESC TEXT,"
                + "MenuLevel TEXT,"
                + "ReMenuFlag TEXT,"
                + "OSFlag TEXT,"
                + "ShareFlag TEXT,"
                + "ChannelID TEXT," +
                "SwitchStr TEXT);";
        super.createTable(newTable);
    }

    /**
     * 获取缓存的转发配置
     *
     * @return ForwardConfig
     */
    public ForwardConfig queryForwardConfig(String funNo) {
        // Stays null when no row is read or the query throws, so callers must check for null.
        ForwardConfig returnForwardConfig = null;
        Cursor cursor = null;
        try {
            cursor = super.query("froward_config", null, "", new String[]{funNo}, null, null, null);
            // Each row read replaces the previous object, so if several rows come back, the last
            // one is returned.
            while (cursor != null && cursor.moveToNext()) {
                returnForwardConfig = new ForwardConfig();
                initForwardConfig(cursor, returnForwardConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both the normal path and the
            // exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return returnForwardConfig;

    }

    public String queryForwardMaxVersion(){
        Cursor cursor = null;
        // Default result when the table does not exist yet or holds no version.
        String forwardConfigMaxVersion = "0";
        String sql = "select max(forwardVersion) as maxVersionNo from "+"froward_config";
        try {
            // Checking first avoids querying a table that createTable has not made yet.
            if (!isTableExists("froward_config")) {
                return forwardConfigMaxVersion;
            }
            cursor = super.rawQuery(sql,null);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here returns null rather than "0", so callers get one result for missing
            // data and a different one for a failed query.
            return null;
        }
        try {
            while (cursor != null && cursor.moveToNext()) {
                // MAX over an empty table yields NULL, so this check keeps the "0" default;
                // because the column is TEXT, MAX compares as text, so "9" ranks above "10".
                if(cursor.getString(cursor.getColumnIndex("maxVersionNo"))!=null){
                    forwardConfigMaxVersion = cursor.getString(cursor.getColumnIndex("maxVersionNo"));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return  forwardConfigMaxVersion;

    }

    /**
     * 插入菜单配置信息
     *
     * @param forwardConfig
     */
    public void insertForwardConfig(ForwardConfig forwardConfig) {
        // Target and server are stored in the form returned by ICBCEncryptUtil.rc4, and
        // initForwardConfig applies the same call when reading them back.
        ContentValues initialValues = new ContentValues();
        initialValues.put("", forwardConfig.getFuncNo());
        initialValues.put("forwardType", forwardConfig.getForwardType());
        initialValues.put("forwardChannel", forwardConfig.getForwardChannel());
        initialValues.put("forwardTarget", ICBCEncryptUtil.rc4(forwardConfig.getForwardTarget(), ""));
        initialValues.put("forwardServer", ICBCEncryptUtil.rc4(forwardConfig.getForwardServer(), ""));
        initialValues.put("forwardSwitch", forwardConfig.getForwardSwitch());
        initialValues.put("ForceCheck", forwardConfig.getForceCheck());
        initialValues.put("MenuType", forwardConfig.getMenuType());
        initialValues.put("funcDESC", forwardConfig.getFuncDesc());
        initialValues.put("MenuLevel", forwardConfig.getMenuLevel());
        initialValues.put("ChannelID", forwardConfig.getChannelId());
        initialValues.put("ReMenuFlag", forwardConfig.getsReMenuFlag());
        initialValues.put("OSFlag", forwardConfig.getsOSFlag());
        initialValues.put("ShareFlag", forwardConfig.getsShareFlag());
        initialValues.put("forwardVersion", forwardConfig.getsVersionNo());
        initialValues.put("SwitchStr", forwardConfig.getsSwitchStr());

        // Insert errors are caught and only printed, so the caller is not told when the row was
        // not stored.
        try {
            super.insert("froward_config", null, initialValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 菜单配置信息(存在更新，不存在将插入)
     *
     * @param forwardConfig
     */
    public void replaceForwardConfig(ForwardConfig forwardConfig) {
        // Builds the same column map as insertForwardConfig, so a column added to one must also be
        // added to the other.
        ContentValues initialValues = new ContentValues();
        initialValues.put("", forwardConfig.getFuncNo());
        initialValues.put("forwardType", forwardConfig.getForwardType());
        initialValues.put("forwardChannel", forwardConfig.getForwardChannel());
        initialValues.put("forwardTarget", ICBCEncryptUtil.rc4(forwardConfig.getForwardTarget(), ""));
        initialValues.put("forwardServer", ICBCEncryptUtil.rc4(forwardConfig.getForwardServer(), ""));
        initialValues.put("forwardSwitch", forwardConfig.getForwardSwitch());
        initialValues.put("ForceCheck", forwardConfig.getForceCheck());
        initialValues.put("MenuType", forwardConfig.getMenuType());
        initialValues.put("funcDESC", forwardConfig.getFuncDesc());
        initialValues.put("MenuLevel", forwardConfig.getMenuLevel());
        initialValues.put("ChannelID", forwardConfig.getChannelId());
        initialValues.put("ReMenuFlag", forwardConfig.getsReMenuFlag());
        initialValues.put("OSFlag", forwardConfig.getsOSFlag());
        initialValues.put("ShareFlag", forwardConfig.getsShareFlag());
        initialValues.put("forwardVersion", forwardConfig.getsVersionNo());
        initialValues.put("SwitchStr", forwardConfig.getsSwitchStr());
        try {
            // By this method's contract an existing row is updated and a missing one is inserted;
            // failures are only printed.
            super.replace("froward_config", null, initialValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除之前的表再新建一个
     */
    public void deteleForwardConfigTableAndCreatNew() {
        try {
            boolean isTranscate = false;
            // writeDatabase is the inherited write handle; when it exists, the drop and re-create
            // run in one transaction so they commit together.
            if (writeDatabase != null) {
                // need to use transaction
                isTranscate = true;
            }
            if (isTranscate) {
                writeDatabase.beginTransaction();
            }
            // Leaves the table empty, so queryForwardMaxVersion returns "0" until new rows are
            // stored.
            super.deleteTable("froward_config");
            createTable();
            if (isTranscate) {
                writeDatabase.setTransactionSuccessful();
                writeDatabase.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each named column of the cursor's current row into the given object and returns that
     * same object; the caller must position the cursor on a row first.
     */
    private ForwardConfig initForwardConfig(Cursor cursor,
                                            ForwardConfig returnForwardConfig) {
        returnForwardConfig.setFuncNo(cursor.getString(cursor
                .getColumnIndex("")));
        returnForwardConfig.setForwardType(cursor.getString(cursor
                .getColumnIndex("forwardType")));
        returnForwardConfig.setForwardChannel(cursor.getString(cursor.getColumnIndex("forwardChannel")));
        // Uses the same rc4 call and key as the write path, so the read and write paths must
        // change together.
        returnForwardConfig.setForwardTarget(ICBCEncryptUtil.rc4(cursor.getString(cursor.getColumnIndex("forwardTarget")), ""));
        returnForwardConfig.setForwardServer(ICBCEncryptUtil.rc4(cursor.getString(cursor.getColumnIndex("forwardServer")), ""));
        returnForwardConfig.setForwardSwitch(cursor.getString(cursor.getColumnIndex("forwardSwitch")));
        returnForwardConfig.setForceCheck(cursor.getString(cursor.getColumnIndex("ForceCheck")));
        returnForwardConfig.setMenuType(cursor.getString(cursor.getColumnIndex("MenuType")));
        returnForwardConfig.setFuncDesc(cursor.getString(cursor.getColumnIndex("funcDESC")));
        returnForwardConfig.setMenuLevel(cursor.getString(cursor.getColumnIndex("MenuLevel")));
        returnForwardConfig.setChannelId(cursor.getString(cursor.getColumnIndex("ChannelID")));
        // The forwardVersion column feeds setsVersionNo, matching getsVersionNo on write.
        returnForwardConfig.setsVersionNo((cursor.getString(cursor.getColumnIndex("forwardVersion"))));
        returnForwardConfig.setsReMenuFlag(cursor.getString(cursor.getColumnIndex("ReMenuFlag")));
        returnForwardConfig.setsOSFlag(cursor.getString(cursor.getColumnIndex("OSFlag")));
        returnForwardConfig.setsShareFlag(cursor.getString(cursor.getColumnIndex("ShareFlag")));
        returnForwardConfig.setsSwitchStr(cursor.getString(cursor.getColumnIndex("SwitchStr")));
        return returnForwardConfig;
    }
}
