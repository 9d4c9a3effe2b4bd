/*
 * Records which user praised which blog post in the imblogpraise table, holding a writable
 * SQLiteDatabase from the main IMDBPool database in static fields. getInstance creates the
 * singleton lazily and refreshes that handle on every call, so it must run before the query,
 * insert, update and delete methods. Each of those methods returns 0 or an empty list when the
 * handle is null. A row is carried in an ImBlogEntity through its id, userid, blogid and time
 * fields only, and rows can be removed by id, by blogid or by userid.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.im.database.IMDB;
import com.icbc.im.database.IMDBPool;
import com.icbc.im.datastruct.ImBlogEntity;

import java.util.ArrayList;

/**
 * 访问imblogpraise表数据内容的类，是工银传情对外的一个接口
 */
public class ImBlogPraiseDAO {
	/**
	 * Null until the first getInstance call creates it.
	 */
	private static ImBlogPraiseDAO imBlogPraiseDAO;
	private static IMDB ImBlogCommentDB;
	private static SQLiteDatabase writeDatabase;

	public static ImBlogPraiseDAO getInstance() {
		if (imBlogPraiseDAO == null) {
			imBlogPraiseDAO = new ImBlogPraiseDAO();
		}
		// Runs on every getInstance call, not only the first; a null main database leaves the
		// earlier handle in place.
		ImBlogCommentDB = IMDBPool.getInstance().getMainDB(); 
		//得到主库的writeDatabase
		if (ImBlogCommentDB != null) {
			writeDatabase = ImBlogCommentDB.getWritableDatabase(); 
		}
		return imBlogPraiseDAO;
	}
	/**
	 * Description: 查询博文赞列表
	 * 
	 * @return ArrayList<ImBlogEntity>
	 */
	public ArrayList<ImBlogEntity> getImBlogPraise() {
		ArrayList<ImBlogEntity> ImBlogPraise = new ArrayList<ImBlogEntity>();
		if (writeDatabase != null) {
			// Returns every praise row for all blogs, unfiltered and in no specified order.
			Cursor query = writeDatabase.query("imblogpraise", null, null,null, null, null, null);
			try {
				while (query != null && query.moveToNext()) {
					ImBlogEntity blogEntity = new ImBlogEntity();
					blogEntity.setId(query.getInt(query.getColumnIndex("id")));
					blogEntity.setUserId(query.getString(query.getColumnIndex("userid")));
					blogEntity.setBlogId(query.getString(query.getColumnIndex("blogid")));
					blogEntity.setTime(query.getString(query.getColumnIndex("time")));
					ImBlogPraise.add(blogEntity);
				}
			} finally {
				query.close();
			}
		}
		return ImBlogPraise;
	}

	/**
	 * Returns the rows where this user praised this blog, so an empty list means no such praise is
	 * stored; both arguments pass through String.valueOf, which turns a null into the text "null".
	 */
	public ArrayList<ImBlogEntity> getImBlogPraiseByBlogId(String blogId,String userId) {
		ArrayList<ImBlogEntity> ImBlogPraise = new ArrayList<ImBlogEntity>();
		String selection = "blogid=? and userid=?";
		String[] selectionArgs = new String[] { String.valueOf(blogId),String.valueOf(userId) };
		if (writeDatabase != null) {
			Cursor query = writeDatabase.query("imblogpraise", null,selection,selectionArgs, null, null, null);
			try {
				while (query != null && query.moveToNext()) {
					ImBlogEntity blogEntity = new ImBlogEntity();
					blogEntity.setId(query.getInt(query.getColumnIndex("id")));
					blogEntity.setUserId(query.getString(query.getColumnIndex("userid")));
					blogEntity.setBlogId(query.getString(query.getColumnIndex("blogid")));
					blogEntity.setTime(query.getString(query.getColumnIndex("time")));
					ImBlogPraise.add(blogEntity);
				}
			} finally {
				query.close();
			}
		}
		return ImBlogPraise;
	}

	public long insert(ImBlogEntity ImBlogPraise) {
		ContentValues value = new ContentValues();
		// A missing handle yields 0, which differs from the -1 that SQLiteDatabase.insert returns
		// when an insert fails.
		if (writeDatabase == null) { 
			return 0;
		}
		value.put("userid", ImBlogPraise.getUserId());
		value.put("blogid", ImBlogPraise.getBlogId());
		value.put("time", ImBlogPraise.getTime());
		return writeDatabase.insert("imblogpraise", null, value);
	}

	public long update(ImBlogEntity ImBlogPraise) {
		ContentValues values = new ContentValues();
		if (writeDatabase == null) {
			return 0;
		}
		values.put("userid", ImBlogPraise.getUserId());
		values.put("blogid", ImBlogPraise.getBlogId());
		values.put("time", ImBlogPraise.getTime());
		// Keyed on id; userid, blogid and time are all overwritten from the entity.
		return writeDatabase.update("imblogpraise", values, "id=?",
				new String[] { Integer.toString(ImBlogPraise.getId()) });
	}

	/**
	 * 根据指定的id删除imblogpraise中的一行数据
	 * 
	 * @param id
	 * @return long
	 */
	public long deleteImBlogPraise(int id) {
		if (writeDatabase == null) {
			return 0;
		}
		return writeDatabase.delete("imblogpraise",
				"id=" + Integer.valueOf(id).toString(), null);
	}

	/**
	 * 删指定blogId的赞
	 * 
	 * @param blogid
	 * @return long
	 */
	public long deleteImBlogPraiseByBlogId(String blogid) {
		if (writeDatabase == null) {
			return 0;
		}
		return writeDatabase.delete("imblogpraise", "blogid=?", new String[] { String.valueOf(blogid) });
	}

	/**
	 * 根据指定的userid删除imblogpraise中的数据
	 * 
	 * @param userid
	 * @return long
	 */
	public long deleteImBlogPraiseByUserId(String userid) {
		if (writeDatabase == null) {
			return 0;
		}
		// Removes every praise this user made, across all blogs.
		return writeDatabase.delete("imblogpraise", "userid=?", new String[] { String.valueOf(userid) });
	}
}
