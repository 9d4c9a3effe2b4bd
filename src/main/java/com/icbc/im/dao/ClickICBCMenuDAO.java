/*
 * Records click counts per menu function in the click_icbc_menu_count table of the main database,
 * one row per fun_no with its user ids and a count. Lookups by fun_no use a bound raw query, while
 * listing and writes go through the BaseDAO helpers. Database exceptions are printed and turned
 * into null, an empty list or a no-op rather than passed on.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.ClickICBCMenuCount;

import java.util.ArrayList;

public class ClickICBCMenuDAO extends BaseDAO {

    private static ClickICBCMenuDAO clickICBCMenuDAO = new ClickICBCMenuDAO();

    public static ClickICBCMenuDAO getInstance() {
        if (null == clickICBCMenuDAO) {
			clickICBCMenuDAO = new ClickICBCMenuDAO();
        }
		return clickICBCMenuDAO;
    }

	public ClickICBCMenuCount queryClickICBCMenuCount(String fun_no) {

		ClickICBCMenuCount clickICBCMenuCount = null;
		try {
			String sql = "select * from click_icbc_menu_count where fun_no = ?";
			// rawQuery skips the table check, so a missing table throws here; the outer handler
			// catches it and returns null.
			Cursor cursor = super.rawQuery(sql, new String[]{fun_no});
			try {
				// the last matching row wins
				while (cursor != null && cursor.moveToNext()) {
					clickICBCMenuCount = new ClickICBCMenuCount();
					initClickICBCMenuCount(cursor, clickICBCMenuCount);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return clickICBCMenuCount;
	}

	public ArrayList<ClickICBCMenuCount> queryClickICBCMenuCountAll() {
		ArrayList<ClickICBCMenuCount> clickICBCMenuCountList = new ArrayList<>();
		try {
			// A missing table gives a null cursor and hence an empty list.
			Cursor cursor = super.query("click_icbc_menu_count", null, null, null, null, null, null);
			try {
				while (cursor != null && cursor.moveToNext()) {
					ClickICBCMenuCount clickICBCMenuCount = new ClickICBCMenuCount();
					clickICBCMenuCountList.add(initClickICBCMenuCount(cursor, clickICBCMenuCount));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failure while reading returns the rows gathered so far; the finally block
				// still closes the cursor first.
				return clickICBCMenuCountList;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures outside the loop give a fresh empty list, so this method never returns
			// null.
			return new ArrayList<>();
		}

		return clickICBCMenuCountList;
	}

	public void insertClickICBCMenuCount(ClickICBCMenuCount clickICBCMenuCount) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("fun_no", clickICBCMenuCount.getFunNo());
        initialValues.put("user_id", clickICBCMenuCount.getUserId());
		initialValues.put("icbc_user_id", clickICBCMenuCount.getIcbcUserId());
		// count holds the starting click number, and no check is made for an existing row with
		// this fun_no.
		initialValues.put("count", clickICBCMenuCount.getClickNum());
        try {
            super.insert("click_icbc_menu_count", null, initialValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void updateClickICBCMenuCount(ClickICBCMenuCount clickICBCMenuCount) {

		ContentValues values = new ContentValues();
		values.put("count", clickICBCMenuCount.getClickNum());
		// Matches on fun_no alone and sets only count, so every row with this fun_no gets the same
		// count, whatever its user_id.
		String whereClause = "fun_no = ?";
		try {
            super.update("click_icbc_menu_count", values, whereClause, new String[]{clickICBCMenuCount.getFunNo()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void deteleClickICBCMenuCount() {

        String table = "click_icbc_menu_count";
        try {
            // A null where clause makes the delete remove every row in the table.
            super.delete(table, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private ClickICBCMenuCount initClickICBCMenuCount(Cursor cursor, ClickICBCMenuCount clickICBCMenuCount) {
		clickICBCMenuCount.setFunNo(cursor.getString(cursor.getColumnIndex("fun_no")));
		clickICBCMenuCount.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		clickICBCMenuCount.setIcbcUserId(cursor.getString(cursor.getColumnIndex("icbc_user_id")));
		// count is read as an int to match setClickNum, while user_id and icbc_user_id are read as
		// strings.
		clickICBCMenuCount.setClickNum(cursor.getInt(cursor.getColumnIndex("count")));
		return clickICBCMenuCount;
    }
}
