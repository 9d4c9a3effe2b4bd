/*
 * Reads and writes the image rows of blog posts in the imblogpicture table through a writable
 * SQLiteDatabase taken from the main database in IMDBPool. getInstance refreshes that static
 * handle on each call, so it must run before the other methods. Every method falls back to 0 or an
 * empty list when no handle has been obtained. Picture data travels in ImBlogEntity objects
 * through their url, name, blogid, width and height fields, and rows are keyed by id or by blogid.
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
 * 访问imblogpicture表数据内容的类，是工银传情对外的一个接口
 */
public class ImBlogPictureDAO {

	private static ImBlogPictureDAO imBlogPictureDAO = new ImBlogPictureDAO();
	/**
	 * Static, so the handle set by getInstance is shared by every caller of the singleton.
	 */
	private static IMDB ImBlogCommentDB;
	private static SQLiteDatabase writeDatabase;
	
	public static ImBlogPictureDAO getInstance() {
		if (imBlogPictureDAO == null){
			imBlogPictureDAO = new ImBlogPictureDAO();
		}
		// Re-read on every call; if the main database is null, the previously stored writeDatabase
		// is kept rather than cleared.
		ImBlogCommentDB = IMDBPool.getInstance().getMainDB();
		if (ImBlogCommentDB != null) { 
			writeDatabase = ImBlogCommentDB.getWritableDatabase();
		}
		return imBlogPictureDAO;
	}
	
	/**
	 * 查询指定blogId的图片
	 * @param blogId
	 * @return ArrayList<ImBlogEntity>
	 */
	public ArrayList<ImBlogEntity> getImBlogPictureByBlogId(String blogId) {
		ArrayList<ImBlogEntity> ImBlogPicture = new ArrayList<ImBlogEntity>();
		String selection = "blogid=?";
		String[] selectionArgs = new String[] { String.valueOf(blogId) };
		// Without a handle the empty list is returned, so callers cannot tell a missing database
		// from a blog that has no pictures.
		if (writeDatabase != null) {
			Cursor query = writeDatabase.query("imblogpicture",null, selection, selectionArgs, null, null, null);
			try {
				while (query != null && query.moveToNext()) {
					ImBlogEntity blogEntity = new ImBlogEntity();
					blogEntity.setId(query.getInt(query.getColumnIndex("id")));
					blogEntity.setUrl(query.getString(query.getColumnIndex("url")));
					blogEntity.setName(query.getString(query.getColumnIndex("name")));
					blogEntity.setBlogId(query.getString(query.getColumnIndex("blogid")));
					blogEntity.setWidth(query.getString(query.getColumnIndex("width")));
					blogEntity.setHeight(query.getString(query.getColumnIndex("height")));
					ImBlogPicture.add(blogEntity);
				}
			} finally {
				query.close();
			}
		}
		return ImBlogPicture;
	}

	public long insert(ImBlogEntity ImBlogPicture) {
		ContentValues value = new ContentValues();
		if (writeDatabase == null) { 
			// Returns 0 without touching the database; SQLiteDatabase.insert itself returns -1 on
			// failure, so the two outcomes stay distinct.
			return 0;
		}
		value.put("url", ImBlogPicture.getUrl());
		value.put("name", ImBlogPicture.getName());
		value.put("blogid", ImBlogPicture.getBlogId());
		value.put("width", ImBlogPicture.getWidth());
		value.put("height", ImBlogPicture.getHeight());
		return writeDatabase.insert("imblogpicture", null, value);
	}

	public long update(ImBlogEntity ImBlogPicture) {
		if (writeDatabase == null) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("url", ImBlogPicture.getUrl());
		values.put("name", ImBlogPicture.getName());
		values.put("blogid", ImBlogPicture.getBlogId());
		values.put("width", ImBlogPicture.getWidth());
		values.put("height", ImBlogPicture.getHeight());
		// Rows are matched by id, and blogid is rewritten like the other columns.
		return writeDatabase.update("imblogpicture", values, "id=?",
				new String[] { Integer.toString(ImBlogPicture.getId()) });
	}

	/**
	 * 根据指定的id删除imblogpicture中的一行数据
	 * 
	 * @param historyid
	 * @return long
	 */
	public long deleteImBlogPicture(int historyid) {
		if (writeDatabase == null) {
			return 0;
		}
		// The int id is concatenated into the clause, while the blogid delete below binds its
		// value as an argument.
		return writeDatabase.delete("imblogpicture", "id=" + Integer.valueOf(historyid).toString(),null);
	}

	/**
	 * Description: 删指定blogId的图片
	 * 
	 * @param blogid
	 * @return long
	 */
	public long deleteImBlogPictureByBlogId(String blogid) {
		if (writeDatabase == null) {
			return 0;
		}
		return writeDatabase.delete("imblogpicture", "blogid=?", new String[] { String.valueOf(blogid) });
	}
	
}
