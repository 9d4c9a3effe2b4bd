/*
 * Reads and writes rows of the public_account table through the query, insert, replace, update and
 * delete helpers inherited from BaseDAO, turning each row into a PublicAccount and back. Both
 * reads rely on initPublicAccount, which copies every column of the cursor's current row onto an
 * object. The three write methods each build the same column set from the object's getters. Every
 * method catches and prints its own exceptions, so callers see an empty list, a null account or no
 * change rather than an error.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.PublicAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共账号DAO
 */
public class PublicAccountDAO extends BaseDAO {

	/**
	 * Created when the class loads, so getInstance hands out this one shared instance.
	 */
	private static PublicAccountDAO publicAccountDAO = new PublicAccountDAO();

	public static PublicAccountDAO getInstance() {
		// The instance is only rebuilt if the static field has been cleared.
		if (publicAccountDAO == null) {
			publicAccountDAO = new PublicAccountDAO();
		}
		return publicAccountDAO;
	}

	/**
	 * 查询所有公共账号
	 */
	public List<PublicAccount> queryPublicAccountList() {
		List<PublicAccount> publicAccountList = new ArrayList<PublicAccount>();
		Cursor cursor = null;
		try {
			cursor = super.query("public_account", null, null, null, null,
					null, null);
			// The null check makes a null cursor from the base query yield an empty list instead
			// of an exception.
			while (cursor != null && cursor.moveToNext()) {
				// The user id is read here to construct the object, and initPublicAccount then
				// sets it again from the same column.
				PublicAccount publicAccount = new PublicAccount(cursor.getLong(cursor
								.getColumnIndex("public_account_user_id")));
				publicAccountList.add(initPublicAccount(cursor, publicAccount));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards the rows already read, so the caller gets an empty list rather
			// than a partial one.
			publicAccountList = new ArrayList<PublicAccount>();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return publicAccountList;
	}

	/**
	 * 查询单个公共账号
	 * 
	 * @param userId
	 *            账号ID
	 */
	public PublicAccount queryPublicAccount(long userId) {
		PublicAccount publicAccount = null;
		Cursor cursor = null;
		try {

			// The id is bound as a selection argument instead of being written into the clause.
			String selection = "public_account_user_id=?";
			String[] selectionArgs = {String.valueOf(userId)};

			cursor = super.query("public_account", null, selection,
					selectionArgs, null, null, null);
			// If several rows share the id, the loop keeps overwriting and the last row wins; with
			// no rows the method returns null.
			while (cursor != null && cursor.moveToNext()) {
				publicAccount = new PublicAccount(userId);
				initPublicAccount(cursor, publicAccount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return publicAccount;
	}

	/**
	 * 新增公共账号
	 * 
	 * @param publicAccount
	 */
	public void insertPublicAccount(PublicAccount publicAccount) {
		ContentValues values = new ContentValues();
		values.put("public_account_user_id", publicAccount.getUser_id());
		values.put("public_account_user_name",
				publicAccount.getPublic_account_user_name());
		try {
			// The portrait id is stored as a number. It is left out of the row when it is null or
			// cannot be parsed, because the NumberFormatException skips the put.
			if (publicAccount.getPublic_account_portriatId() != null) {
				String portraitId = publicAccount.getPublic_account_portriatId() == null ? "0"
						: publicAccount.getPublic_account_portriatId();
				values.put("public_account_portriat_id", Long.valueOf(portraitId));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		long setting = publicAccount.getSetting();
		// A setting of 0 or -1 is treated as unset and stored as 117; any other value, for example
		// 5, is written unchanged.
		if (setting == 0 || setting == -1) {
			setting = 117;
		}
		values.put("public_account_portrait_version",publicAccount.getPortraitVersion());
		values.put("public_account_introduce",
				publicAccount.getPublic_account_introduce());
		values.put("public_account_is_icbc", publicAccount.getIs_icbc());
		values.put("public_account_card_version", publicAccount.getCardVersion());
		values.put("public_account_menu_version",publicAccount.getMenuVersion());
		values.put("public_account_card_setting", publicAccount.getCardSetting());
		values.put("setting", setting);
		values.put("top_index", publicAccount.getTop_index());
		values.put("is_cancel_friend", publicAccount.getIsCancleFriend());
		try {
			// Insert failures are printed and swallowed, so the caller cannot tell whether the row
			// was written.
			super.insert("public_account", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新增或更新公共账号
	 * 
	 * @param publicAccount
	 */
	public void replacePublicAccount(PublicAccount publicAccount) {
		ContentValues values = new ContentValues();
		values.put("public_account_user_id", publicAccount.getUser_id());
		values.put("public_account_user_name",
				publicAccount.getPublic_account_user_name());
		try {
			// Long.valueOf throws NumberFormatException for a null or non-numeric id, and in
			// either case the row is written without a portrait id.
			values.put("public_account_portriat_id", Long.valueOf(publicAccount
					.getPublic_account_portriatId()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Same defaulting as insertPublicAccount: 0 or -1 becomes 117, and other values pass
		// through.
		long setting = publicAccount.getSetting();
		if (setting == 0 || setting == -1) {
			setting = 117;
		}
		values.put("public_account_portrait_version", publicAccount.getPortraitVersion());
		values.put("public_account_introduce",
				publicAccount.getPublic_account_introduce());
		values.put("public_account_is_icbc", publicAccount.getIs_icbc());
		values.put("public_account_card_version", publicAccount.getCardVersion());
		values.put("public_account_menu_version", publicAccount.getMenuVersion());
		values.put("public_account_card_setting", publicAccount.getCardSetting());
		values.put("setting", setting);
		values.put("top_index", publicAccount.getTop_index());
		values.put("is_cancel_friend", publicAccount.getIsCancleFriend());
		try {
			super.replace("public_account", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新公共账号信息
	 */
	public void updatePublicAccount(PublicAccount publicAccount) {
		ContentValues values = new ContentValues();
		long setting = publicAccount.getSetting();
		if (setting == 0 || setting == -1) {
			setting = 117;
		}
		values.put("public_account_user_id", publicAccount.getUser_id());
		values.put("public_account_user_name",
				publicAccount.getPublic_account_user_name());
		// The portrait version shares this try block, so a portrait id that fails to parse also
		// leaves the portrait version column out of the update.
		try {
			values.put("public_account_portriat_id", Long.valueOf(publicAccount
					.getPublic_account_portriatId()));
			values.put("public_account_portrait_version",publicAccount.getPortraitVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		values.put("public_account_introduce",
				publicAccount.getPublic_account_introduce());
		values.put("public_account_is_icbc", publicAccount.getIs_icbc());
		values.put("public_account_card_version",publicAccount.getCardVersion());
		values.put("public_account_menu_version",publicAccount.getMenuVersion());
		values.put("public_account_card_setting", publicAccount.getCardSetting());
		values.put("setting", setting);
		values.put("top_index", publicAccount.getTop_index());
		values.put("is_cancel_friend", publicAccount.getIsCancleFriend());

		try {
			// The row is matched by the numeric user id concatenated into the clause, and no
			// selection arguments are passed.
			String whereClause = "public_account_user_id="
					+ publicAccount.getUser_id();
			super.update("public_account", values, whereClause, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除公共账号
	 * 
	 * @param publicAccount
	 */
	public void detelePublicAccount(PublicAccount publicAccount) {
		String tableName = "public_account";
		String whereClause = null;
		try {
			// Deletes every row whose user id matches the given account's; the argument's other
			// fields are not used.
			whereClause = "public_account_user_id="
					+ publicAccount.getUser_id();
			super.delete(tableName, whereClause, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 给对象属性赋值
	 * 
	 * @param cursor
	 *            游标
	 * @param publicAccount
	 *            公共账号对象
	 * @return PublicAccount 公共账号对象
	 */
	private PublicAccount initPublicAccount(Cursor cursor,
			PublicAccount publicAccount) {
		// Copies each column of the cursor's current row onto the given object by column name and
		// returns that same object, so callers may keep or ignore the return value. The caller
		// must already have moved the cursor onto a row.
		publicAccount.setUser_id(cursor.getLong(cursor
				.getColumnIndex("public_account_user_id")));
		publicAccount.setPublic_account_user_name(cursor.getString(cursor
				.getColumnIndex("public_account_user_name")));
		publicAccount.setPublic_account_portriatId(cursor.getString(cursor
				.getColumnIndex("public_account_portriat_id")));
		
		publicAccount.setPortraitVersion(cursor.getLong(cursor
				.getColumnIndex("public_account_portrait_version")));
		
		publicAccount
				.setPublic_account_introduce(cursor.getString(cursor
						.getColumnIndex("public_account_introduce")));
		publicAccount.setIs_icbc(cursor.getLong(cursor
				.getColumnIndex("public_account_is_icbc")));
		publicAccount.setCardVersion(cursor.getLong(cursor
				.getColumnIndex("public_account_card_version")));
		
		publicAccount.setMenuVersion(cursor.getLong(cursor
				.getColumnIndex("public_account_menu_version")));
		
		publicAccount.setCardSetting(cursor.getLong(cursor
				.getColumnIndex("public_account_card_setting")));
		publicAccount.setSetting(cursor.getLong(cursor
				.getColumnIndex("setting")));
		publicAccount.setTop_index(cursor.getString(cursor
				.getColumnIndex("top_index")));
		publicAccount.setIsCancleFriend(cursor.getString(cursor
				.getColumnIndex("is_cancel_friend")));
		return publicAccount;
	}

}
