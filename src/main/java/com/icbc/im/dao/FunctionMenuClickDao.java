/*
 * Records clicks on function menu entries in the function_menu_click table, then reads and clears
 * the older ones. Each click is inserted as its own row stamped with DateUtil.getDatefor8().
 * queryFunctionMenuClickCursor sums the rows stamped below the current value, and
 * deteleFunctionMenuClick deletes those same rows, so the query must run before the delete.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ClickMenuInfo;
import com.icbc.im.utils.lang.DateUtil;

/*
 *  功能描述    : 菜单点击事件DAO类
 */
public class FunctionMenuClickDao extends BaseDAO {

    /**
     * Shared instance, created when the class loads.
     */
    private static FunctionMenuClickDao functionMenuClickDAO = new FunctionMenuClickDao();

    public static FunctionMenuClickDao getInstance() {
        if (functionMenuClickDAO == null)
            functionMenuClickDAO = new FunctionMenuClickDao();
        return functionMenuClickDAO;
    }

    /**
     * 插入一条菜单点击记录
     * @param clickMenuInfo
     */
    public void insertFunctionMenuClickInfo(ClickMenuInfo clickMenuInfo) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("public_id", Long.valueOf(clickMenuInfo.getPublicId()));
        // user_id is taken from the current self card, which must be available when this runs.
        initialValues.put("user_id", Long.valueOf(IMApp.getInstance().getContactManager().getSelfCard().getUser_id()));
        initialValues.put("conlom_num", Long.valueOf(clickMenuInfo.getConlomNum()));
        initialValues.put("row_num", Long.valueOf(clickMenuInfo.getRowNum()));
        // The query and the delete compare against this stamp.
        initialValues.put("operate_time", DateUtil.getDatefor8());
        initialValues.put("custom_system_type", clickMenuInfo.getCustomSystemType());
        initialValues.put("menu_name", clickMenuInfo.getMenuName());
        initialValues.put("click_total_num", Long.valueOf(clickMenuInfo.getClickTotalNum()));
        try {
            super.insert("function_menu_click", null, initialValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有菜单点击事件游标(按自然日去重)
     */
    public Cursor queryFunctionMenuClickCursor() {
        Cursor cursor = null;
        // Grouping by every column except the count merges repeats: two rows for the same menu and
        // stamp with counts 2 and 3 become one row with 5. HAVING keeps only stamps below the
        // current value.
        String sql = " SELECT public_id , user_id , conlom_num , row_num , custom_system_type , menu_name , operate_time ,  sum( click_total_num ) AS  click_total_num " +
                " FROM function_menu_click " +
                "GROUP BY public_id , user_id , conlom_num , row_num , custom_system_type , menu_name , operate_time " +
                "  HAVING operate_time < " + DateUtil.getDatefor8() +" ; ";
        try {
            if (isTableExists("function_menu_click")) {
                cursor = super.rawQuery(sql, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the table is missing or the query fails; otherwise the caller must close the
        // cursor.
        return cursor;
    }

    /**
     * 删除自然日小于当前日期的菜单点击事件记录
     */
    public void deteleFunctionMenuClick() {
        String tableName = "function_menu_click";
        // The cutoff is computed again here, so it matches the query's cutoff only while
        // getDatefor8() returns the same value.
        try {
            //自然日小于当前日期的菜单点击事件删除
            super.delete(tableName,"operate_time<?",new String[]{String.valueOf(DateUtil.getDatefor8())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
