/*
 * Reads and writes rows of the contact_friend SQLite table, mostly through the query, insert,
 * update, replace, delete and execSQL helpers inherited from BaseDAO, and turns each row into a
 * ContactFriend through initContactFriend. The list queries filter on is_black and friend_type,
 * with 1 for ordinary friends and 2 for public accounts, and sort by name_pinyin. Every method
 * that writes a whole row builds the same eleven-column ContentValues from a ContactFriend.
 * Exceptions are printed and swallowed, so reads fall back to an empty list or null and failed
 * writes pass silently. updatePinyinVer6 and queryAllFriendList use a database handle passed in by
 * the caller instead of the inherited helpers.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.StringUtil;
import com.icbc.im.datastruct.UserCard;

import java.util.ArrayList;
import java.util.List;

/**
 * * 类/接口描述<br>
 * * 功能：好友列表相关操作 <br> * 含数据库存取操作以及初始化操作 <br> */
public class ContactFriendDAO extends BaseDAO {
	/**
	 * The instance is built when the class loads, so the null check in getInstance only takes
	 * effect if this field is later set to null.
	 */
	private static ContactFriendDAO contactFriendDAO = new ContactFriendDAO();

	public static ContactFriendDAO getInstance() {
		if (null == contactFriendDAO) {
			contactFriendDAO = new ContactFriendDAO();
		}
		return contactFriendDAO;
	}

	/**
	 * * 查询所有ContactFriend信息 <br> * 功能：查询数据库信息，返回ContactFriend的列表<br>
	 */
	public List<ContactFriend> queryFriendList(boolean isBlock) {
		// Returns friend_type 1 rows filtered on is_black, sorted by name_pinyin; the result is
		// never null, and it is empty when nothing matches or anything throws.
		ContactFriend contactFriend = null;
		List<ContactFriend> list = new ArrayList<ContactFriend>();
		String mTableName = "contact_friend";
		Cursor cursor = null;
		String mOrderBy = "name_pinyin";
		try {
			String sql;
			// The two branches differ only in the is_black value: isBlock false gives the clause
			// "is_black = 0 AND friend_type = 1".
			if (isBlock) {
				sql = "is_black = 1" + " AND " + "friend_type" + " = "
						+ 1;
			} else {
				sql = "is_black = 0" + " AND " + "friend_type" + " = "
						+ 1;
			}
			cursor = super.query(mTableName, null, sql, null, null, null, mOrderBy);
			try {
				// The null check lets a helper that yields no cursor produce an empty list rather
				// than a NullPointerException.
				while (cursor != null && cursor.moveToNext()) {
					contactFriend = initContactFriend(cursor);
					list.add(contactFriend);
				}
			}
			finally {
				// The cursor is closed even when initContactFriend throws part way through; that
				// exception then reaches the outer catch.
				if(cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rows read before a failure are discarded, so callers never get a partial list.
			list = new ArrayList<ContactFriend>();
		}

		return list;
	}

	/**
	 * * 查询单个ContactFriend信息 <br> * 功能：查询数据库信息，返回第一条匹配的ContactFriend<br>
	 */
	public ContactFriend queryFriend(long user_id, String friendType,
			boolean isBlock) {
		// Returns the first row that matches is_black, friend_type and user_id, or null when there
		// is none or the query throws; any further matching rows are ignored.
		ContactFriend contactFriend = null;
		String mTableName = "contact_friend";
		Cursor cursor = null;
		try {
			String sql;
			if (isBlock) {
				sql = "is_black = 1" + " AND " + "friend_type" + " = ?"
						+ " AND "
						+ "user_id" + " = ?";
			} else {
				sql = "is_black = 0" + " AND " + "friend_type" + " = ?"
						+ " AND "
						+ "user_id" + " = ?";
			}
			// The bind arguments follow the placeholder order, friend_type first and then user_id.
			cursor = super.query(mTableName, null, sql,
					new String[] { String.valueOf(friendType), String.valueOf(user_id) },
					null, null, null);
			try {
				if (cursor != null && cursor.moveToNext()) {
					contactFriend = initContactFriend(cursor);
				}
			}
			finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			contactFriend = null;
		}

		return contactFriend;
	}

	/**
	 * * 查询所有公众号信息 <br> * 功能：查询数据库信息，返回ContactFriend的列表<br>
	 */
	public List<ContactFriend> queryFriendListForPublicAccount() {
		// Same read as queryFriendList but fixed to non-blocked friend_type 2 rows, with an empty
		// list on failure.
		ContactFriend contactFriend = null;
		List<ContactFriend> list = new ArrayList<ContactFriend>();
		String mTableName = "contact_friend";
		Cursor cursor = null;
		String mOrderBy = "name_pinyin";
		try {
			String sql;
			sql = "is_black = 0" + " AND "
					+ "friend_type" + " = " +  2;
			cursor = super.query(mTableName, null, sql, null, null, null,
					mOrderBy);
			try {
				while (cursor != null && cursor.moveToNext()) {
					contactFriend = initContactFriend(cursor);
					list.add(contactFriend);
				}
			}
			finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<ContactFriend>();
		}

		return list;
	}

	/**
	 * * ContactFriend记录插入<br>
	 * * 功能：向contact_friend表插入一条数据 <br>
	 * 
	 * @param contactFriend
	 *            * ContactFriend类对象
	 */
	public void insertContactFriend(ContactFriend contactFriend) {
		// A plain insert of all eleven columns; a failure is only printed, so the caller cannot
		// tell whether the row was stored.
		String mTableName = "contact_friend";
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("user_id", contactFriend.getUser_id());
		mContentValues.put("nick_name",
				contactFriend.getNick_name());
		mContentValues.put("remark_name",
				contactFriend.getRemark_name());
		mContentValues.put("friend_type",
				contactFriend.getFriend_Type());
		mContentValues.put("user_type",
				contactFriend.getUser_type());
		mContentValues.put("is_black", contactFriend.getIs_black());
		mContentValues.put("name_first_char",
				contactFriend.getName_first_char());
		mContentValues.put("name_pinyin_first_char",
				contactFriend.getName_pinyin_first_char());
		mContentValues.put("name_pinyin",
				contactFriend.getName_pinyin());
		mContentValues.put("contact_version",
				contactFriend.getContact_version());
		mContentValues.put("friend_setting",
				contactFriend.getFriend_setting());
		try {
			super.insert(mTableName, null, mContentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * * ContactFriend记录更新<br>
	 * * 功能：更新contact_friend更新<br>
	 * 
	 * @param contactFriend
	 *            * ContactFriend类对象
	 */
	public void updateContactFriend(ContactFriend contactFriend) {
		String mTableName = "contact_friend";
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("user_id", contactFriend.getUser_id());
		mContentValues.put("nick_name",
				contactFriend.getNick_name());
		mContentValues.put("remark_name",
				contactFriend.getRemark_name());
		mContentValues.put("friend_type",
				contactFriend.getFriend_Type());
		mContentValues.put("user_type",
				contactFriend.getUser_type());
		mContentValues.put("is_black", contactFriend.getIs_black());
		mContentValues.put("name_first_char",
				contactFriend.getName_first_char());
		mContentValues.put("name_pinyin_first_char",
				contactFriend.getName_pinyin_first_char());
		mContentValues.put("name_pinyin",
				contactFriend.getName_pinyin());
		mContentValues.put("contact_version",
				contactFriend.getContact_version());
		mContentValues.put("friend_setting",
				contactFriend.getFriend_setting());
		try {
			// Matches on user_id alone, so every row with that id is overwritten whatever its
			// friend_type, and nothing is written when no row exists.
			super.update(mTableName, mContentValues, "user_id"
					+ "=?",
					new String[] { String.valueOf(contactFriend.getUser_id()) });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * * 插入或更新一系列ContactFriend信息<br>
	 * * 功能：在得到新的ContactFriend列表时，向数据表中同步数据 <br>
	 * 
	 * @param list
	 *            * ContactFriend列表
	 */
	public void replaceContactFriendList(List<ContactFriend> list) {
		String mTableName = "contact_friend";
		ContentValues mContentValues;
		// Uses the inherited writeDatabase, so all replaces in the list commit together as one
		// transaction.
		writeDatabase.beginTransaction();
		ContactFriend friend;
		// A null or empty list still opens and commits a transaction that holds no writes.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				friend = list.get(i);
				mContentValues = new ContentValues();
				mContentValues.put("user_id", friend.getUser_id());
				mContentValues.put("nick_name",
						friend.getNick_name());
				mContentValues.put("remark_name",
						friend.getRemark_name());
				mContentValues.put("friend_type",
						friend.getFriend_Type());
				mContentValues.put("user_type", friend.getUser_type());
				mContentValues.put("is_black", friend.getIs_black());
				mContentValues.put("name_first_char",
						friend.getName_first_char());
				mContentValues.put("name_pinyin_first_char",
						friend.getName_pinyin_first_char());
				mContentValues.put("name_pinyin",
						friend.getName_pinyin());
				mContentValues.put("contact_version",
						friend.getContact_version());
				mContentValues.put("friend_setting",
						friend.getFriend_setting());
				try {
					// A failing row is printed and skipped, and the loop carries on with the next
					// friend.
					super.replace(mTableName, null, mContentValues);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached whether or not single rows failed, so the rows that did succeed are committed.
		writeDatabase.setTransactionSuccessful();
		writeDatabase.endTransaction();
	}

	/**
	 * * 插入或更新一条ContactFriend信息<br>
	 * * 功能：在有这个记录时，更新，没有时向数据表中插入数据 <br>
	 * 
	 * @param friend
	 *            * ContactFriend类对象
	 */
	public void replaceContactFriend(ContactFriend friend) {
		String mTableName = "contact_friend";
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("user_id", friend.getUser_id());
		mContentValues.put("nick_name", friend.getNick_name());
		mContentValues.put("remark_name", friend.getRemark_name());
		mContentValues.put("friend_type", friend.getFriend_Type());
		mContentValues.put("user_type", friend.getUser_type());
		mContentValues.put("is_black", friend.getIs_black());
		mContentValues.put("name_first_char",
				friend.getName_first_char());
		mContentValues.put("name_pinyin_first_char",
				friend.getName_pinyin_first_char());
		mContentValues.put("name_pinyin", friend.getName_pinyin());
		mContentValues.put("contact_version",
				friend.getContact_version());
		mContentValues.put("friend_setting",
				friend.getFriend_setting());
		try {
			// Upsert by hand: update the row with this user_id and insert only when no row
			// changed. For example, a user_id not yet stored makes update return 0, so the same
			// values are inserted.
			long result = super.update(mTableName, mContentValues,
					"user_id" + "=" + friend.getUser_id(), null);
			if (result == 0L) {
				super.insert(mTableName, null, mContentValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * * 更新contact_friend表 <br>
	 * * 功能：把所有好友的is_black置为0 <br>
	 * * 格式：update contact_friend set is_black = 0 ； <br>
	 */
	public void updateContactBlockFriendTable() {
		try {
			// There is no WHERE clause, so is_black becomes 0 on every row of the table, public
			// accounts included; String.valueOf(0L) yields "0".
			String sql = "update " + "contact_friend"
					+ " set is_black = " + String.valueOf(0L);
			super.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every row with this user_id, whatever its friend_type.
	 */
	public void deteleContactFriend(long user_id) {
		String mTableName = "contact_friend";
		try {
			super.delete(mTableName, "user_id" + "=?",
					new String[] { String.valueOf(user_id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only friend_type 1 rows are removed; public accounts with friend_type 2 stay.
	 */
	public void deteleAllContactFriend() {
		String mTableName = "contact_friend";
		String sql = "delete from " + mTableName +
				" where " + "friend_type"
				+ " = " + 1;
		try {
			super.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * * 搜索ContactFriend列表<br>
	 * * 功能：按拼音或拼音首字母模糊查询未拉黑的好友，返回ContactFriend列表 <br>
	 */
	public List<ContactFriend> searchContactFriend(String keyWord) {
		// Returns non-blocked rows whose name_pinyin or name_pinyin_first_char contains keyWord,
		// with no friend_type filter and no sort order; an empty list on failure.
		ContactFriend contactFriend = null;
		List<ContactFriend> list = new ArrayList<ContactFriend>();
		String mTableName = "contact_friend";
		Cursor cursor = null;
		try {
			String sql = "is_black = 0" + " AND " + "( "
					+ "name_pinyin" + " like ?" + " OR "
					+ "name_pinyin_first_char" + " like ?"
					+ " )";
			// The keyword is wrapped in % on both sides and bound to both placeholders; for
			// example "zh" becomes "%zh%", which matches name_pinyin "zhangsan". A % or _ inside
			// keyWord also acts as a LIKE wildcard.
			String likeArg = "%" + keyWord + "%";
			cursor = super.query(mTableName, null, sql, new String[] { likeArg, likeArg }, null, null, null);
			try {
				while (cursor != null && cursor.moveToNext()) {
					contactFriend = initContactFriend(cursor);
					list.add(contactFriend);
				}
			}
			finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<ContactFriend>();
		}

		return list;
	}

	/**
	 * * 初始化ContactFriend <br>
	 * * 功能：用Cursor游标初始化ContactFriend <br>
	 */
	private ContactFriend initContactFriend(Cursor cursor) {
		// Looks up each column by name, so the cursor must include every column; each caller here
		// queries with a null projection, which returns all of them. user_id goes both to the
		// constructor and to setUser_id.
		ContactFriend contactFriend = new ContactFriend(
				cursor.getLong(cursor.getColumnIndex("user_id")));
				contactFriend.setUser_id(cursor.getLong(cursor
						.getColumnIndex("user_id")));
				contactFriend.setNick_name(cursor.getString(cursor
						.getColumnIndex("nick_name")));
				contactFriend.setRemark_name(cursor.getString(cursor
						.getColumnIndex("remark_name")));
				contactFriend.setFriend_Type(cursor.getLong(cursor
						.getColumnIndex("friend_type")));
				contactFriend
				.setUser_type(cursor.getLong(cursor
						.getColumnIndex("user_type")));
				contactFriend.setIs_black(cursor.getLong(cursor
						.getColumnIndex("is_black")));
				contactFriend.setName_first_char(cursor.getString(cursor
						.getColumnIndex("name_first_char")));
				contactFriend.setName_pinyin_first_char(cursor.getString(cursor
						.getColumnIndex("name_pinyin_first_char")));
				contactFriend.setName_pinyin(cursor.getString(cursor
						.getColumnIndex("name_pinyin")));
		// contact_version and friend_setting are read as int, while the other numeric columns are
		// read as long.
		contactFriend.setContact_version(cursor.getInt(cursor
				.getColumnIndex("contact_version")));
		contactFriend.setFriend_setting(cursor.getInt(cursor
				.getColumnIndex("friend_setting")));
		return contactFriend;
	}

	/**
	 * * 数据库升级时重新生成所有好友的name_pinyin字段 <br>
	 * * 功能：优先使用备注名，其次昵称；用户类型为4时使用真实姓名 <br>
	 */
	public void updatePinyinVer6(SQLiteDatabase UpdateIngDB) {
		// Recomputes name_pinyin for every stored row through the given handle and writes each row
		// back inside one transaction on that handle.
		List<ContactFriend> list = queryAllFriendList(UpdateIngDB);
		if (list != null && list.size() != 0) {
			// The transaction is only opened when there is at least one row to rewrite.
			UpdateIngDB.beginTransaction();
			try {
				for (ContactFriend friend : list) {
					// The source name is remark_name, or nick_name when remark_name is empty; rows
					// where both are empty are left unchanged.
					String remarkName = friend.getRemark_name();
					if (TextUtils.isEmpty(remarkName)) {
						remarkName = friend.getNick_name();
					}
					if (!TextUtils.isEmpty(remarkName)) {
						// When UserCard.getUsetTypeByUserId returns 4, the pinyin comes from the
						// real name on the user's card, read through the same upgrade handle
						// rather than from remarkName.
						try {
							//用户类型为4时使用真实姓名转换
							if (UserCard.getUsetTypeByUserId(friend.getUser_id()) == 4) {
								UserCard mMgrUserCard = UserCardDAO.getInstance().queryUserCard(UpdateIngDB, friend.getUser_id());
								String mRealName = mMgrUserCard == null ? null : mMgrUserCard.getIcbc_real_name();
								if (mMgrUserCard != null && !TextUtils.isEmpty(mRealName)) {
									//转全拼
									friend.setName_pinyin(StringUtil.getFullLetterByFullName(mRealName));
								} else {
									// With no card or an empty real name, this row keeps its old
									// name_pinyin and nothing is written for it.
									continue;
								}
							} else {
								friend.setName_pinyin(StringUtil.getFullLetterByFullName(remarkName));
							}
							// The row is rebuilt with all eleven columns so that the replace keeps
							// every field and changes only name_pinyin.
							ContentValues mContentValues = new ContentValues();
							mContentValues.put("user_id", friend.getUser_id());
							mContentValues.put("nick_name", friend.getNick_name());
							mContentValues.put("remark_name", friend.getRemark_name());
							mContentValues.put("friend_type", friend.getFriend_Type());
							mContentValues.put("user_type", friend.getUser_type());
							mContentValues.put("is_black", friend.getIs_black());
							mContentValues.put("name_first_char", friend.getName_first_char());
							mContentValues.put("name_pinyin_first_char", friend.getName_pinyin_first_char());
							mContentValues.put("name_pinyin", friend.getName_pinyin());
							mContentValues.put("contact_version",
									friend.getContact_version());
							mContentValues.put("friend_setting",
									friend.getFriend_setting());
							UpdateIngDB.replace("contact_friend", null, mContentValues);
						} catch (Exception e) {
							// A failure on one row is printed, and the loop moves on to the
							// remaining rows inside the same transaction.
							e.printStackTrace();
						}

					}
				}
				// Marked successful only after the loop finishes; endTransaction in the finally
				// block then commits, or rolls back if the loop itself threw.
				UpdateIngDB.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				UpdateIngDB.endTransaction();
			}
		}
	}

	/**
	 * Reads every row with no filter or sort order, blocked rows and public accounts included,
	 * straight from the given handle; returns an empty list on failure.
	 */
	private List<ContactFriend> queryAllFriendList(SQLiteDatabase updateIngDB) {
		ContactFriend contactFriend = null;
		List<ContactFriend> list = new ArrayList<ContactFriend>();
		String mTableName = "contact_friend";
		Cursor cursor = null;
		try {
			cursor = updateIngDB.query(mTableName, null, null, null, null, null, null);
			try {
				while (cursor != null && cursor.moveToNext()) {
					contactFriend = initContactFriend(cursor);
					list.add(contactFriend);
				}
			}
			finally {
				if(cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = new ArrayList<ContactFriend>();
		}

		return list;
	}
}
