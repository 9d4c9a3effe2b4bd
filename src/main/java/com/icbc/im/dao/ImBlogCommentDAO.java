/*
 * Stores blog comments as ImBlogEntity rows in the imblogcomment table of the main database
 * obtained from IMDBPool. Each call to getInstance re-reads that database and its writable handle
 * into static fields, and every other method works through those fields. Without a database,
 * writes return 0 and reads return empty lists. Reads copy each cursor row into an ImBlogEntity
 * and close the cursor in finally. Insert and update map an entity back onto the same columns, and
 * the deletes match on row id, blogid, commentId or userid and return the count from
 * SQLiteDatabase.delete.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.icbc.im.database.IMDB;
import com.icbc.im.database.IMDBPool;
import com.icbc.im.datastruct.ImBlogEntity;

import java.util.ArrayList;

public class ImBlogCommentDAO {
	private static ImBlogCommentDAO imBlogCommentDAO = new ImBlogCommentDAO();
	/**
	 * Static, so every caller shares these fields, and each getInstance call may overwrite them.
	 */
	private static IMDB ImBlogCommentDB;
	private static SQLiteDatabase writeDatabase;

	public static ImBlogCommentDAO getInstance() {
		if (imBlogCommentDAO == null) {
			imBlogCommentDAO = new ImBlogCommentDAO();
		}
		// Re-fetched on every call, so the handle follows the main database the pool currently
		// holds. If the pool returns null, writeDatabase keeps its previous value.
		ImBlogCommentDB = IMDBPool.getInstance().getMainDB();
		if (ImBlogCommentDB != null) {
			writeDatabase = ImBlogCommentDB.getWritableDatabase();
		}
		return imBlogCommentDAO;
	}

	/**
	 * Returns every stored comment. No filter or ordering is applied, so rows come back in
	 * whatever order the query yields.
	 */
	public ArrayList<ImBlogEntity> getImBlogComment() {
		ArrayList<ImBlogEntity> ImBlogComment = new ArrayList<ImBlogEntity>();
		if (writeDatabase != null) {
			Cursor cursor = writeDatabase.query("imblogcomment", null, null, null,
					null, null, null);
			try {
				while (cursor != null && cursor.moveToNext()) {
					ImBlogEntity item = new ImBlogEntity();
					item.setId(cursor.getInt(cursor.getColumnIndex("id")));
					item.setUserId((cursor.getString(cursor
							.getColumnIndex("userid"))));
					item.setBlogId((cursor.getString(cursor
							.getColumnIndex("blogid"))));
					item.setFormerUserId((cursor.getString(cursor
							.getColumnIndex("formeruserid"))));
					item.setContent((cursor.getString(cursor
							.getColumnIndex("content"))));
					item.setTime((cursor.getString(cursor.getColumnIndex("time"))));
					item.setCommentId((cursor.getString(cursor.getColumnIndex("commentId"))));
					item.setCommentUserId((cursor.getString(cursor.getColumnIndex("commentUserId"))));
					item.setPublishType(cursor.getInt(cursor
							.getColumnIndex("publish_type")));
					// Reads publish_staus, the same column name that insert and update write, so
					// all three must change together.
					item.setPublishStatus(cursor.getInt(cursor
							.getColumnIndex("publish_staus")));
					ImBlogComment.add(item);
				}
			} finally {
				cursor.close();
			}
		}
		return ImBlogComment;
	}

	public ArrayList<ImBlogEntity> getImBlogCommentByBlogId(String blogId) {
		ArrayList<ImBlogEntity> ImBlogComment = new ArrayList<ImBlogEntity>();

		String where = "blogid=?";
		// String.valueOf turns a null blogId into the text "null", so a null argument matches rows
		// holding that text, not rows where blogid is NULL.
		String[] args = { String.valueOf(blogId) };
		if (writeDatabase != null) {
			Cursor cursor = writeDatabase.query("imblogcomment", null, where,
					args, null, null, null);
			try {
				while (cursor != null && cursor.moveToNext()) {
					ImBlogEntity item = new ImBlogEntity();
					item.setId(cursor.getInt(cursor.getColumnIndex("id")));
					item.setUserId((cursor.getString(cursor
							.getColumnIndex("userid"))));
					item.setBlogId((cursor.getString(cursor
							.getColumnIndex("blogid"))));
					item.setFormerUserId((cursor.getString(cursor
							.getColumnIndex("formeruserid"))));
					item.setContent((cursor.getString(cursor
							.getColumnIndex("content"))));
					item.setTime((cursor.getString(cursor.getColumnIndex("time"))));
					item.setCommentId((cursor.getString(cursor.getColumnIndex("commentId"))));
					item.setCommentUserId((cursor.getString(cursor.getColumnIndex("commentUserId"))));
					item.setPublishType(cursor.getInt(cursor
							.getColumnIndex("publish_type")));
					item.setPublishStatus(cursor.getInt(cursor
							.getColumnIndex("publish_staus")));
					ImBlogComment.add(item);
				}
			} finally {
				cursor.close();
			}
		}
		return ImBlogComment;
	}
	
	/**
	 * Uses the same row mapping as getImBlogCommentByBlogId, but filters on commentId.
	 */
	public ArrayList<ImBlogEntity> getImBlogCommentByCommentId(String commentId) {
		ArrayList<ImBlogEntity> ImBlogComment = new ArrayList<ImBlogEntity>();

		String where = "commentId=?";
		String[] args = { String.valueOf(commentId) };
		if (writeDatabase != null) {
			Cursor cursor = writeDatabase.query("imblogcomment", null, where,
					args, null, null, null);
			try {
				while (cursor != null && cursor.moveToNext()) {
					ImBlogEntity item = new ImBlogEntity();
					item.setId(cursor.getInt(cursor.getColumnIndex("id")));
					item.setUserId((cursor.getString(cursor
							.getColumnIndex("userid"))));
					item.setBlogId((cursor.getString(cursor
							.getColumnIndex("blogid"))));
					item.setFormerUserId((cursor.getString(cursor
							.getColumnIndex("formeruserid"))));
					item.setContent((cursor.getString(cursor
							.getColumnIndex("content"))));
					item.setTime((cursor.getString(cursor.getColumnIndex("time"))));
					item.setCommentId((cursor.getString(cursor.getColumnIndex("commentId"))));
					item.setCommentUserId((cursor.getString(cursor.getColumnIndex("commentUserId"))));
					item.setPublishType(cursor.getInt(cursor
							.getColumnIndex("publish_type")));
					item.setPublishStatus(cursor.getInt(cursor
							.getColumnIndex("publish_staus")));
					ImBlogComment.add(item);
				}
			} finally {
				cursor.close();
			}
		}
		return ImBlogComment;
	}

	/**
	 * Returns 0 without a database; otherwise it returns the result of SQLiteDatabase.insert,
	 * which is the new row id, or -1 on failure. id is not put, so the caller's id field is
	 * ignored.
	 */
	public long insert(ImBlogEntity ImBlogComment) {
		if (writeDatabase == null) {
			return 0;
		}
		ContentValues value = new ContentValues();
		value.put("userid", ImBlogComment.getUserId());
		value.put("blogid", ImBlogComment.getBlogId());
		value.put("formeruserid", ImBlogComment.getFormerUserId());
		value.put("content", ImBlogComment.getContent());
		value.put("time", ImBlogComment.getTime());
		value.put("commentId", ImBlogComment.getCommentId());
		value.put("commentUserId", ImBlogComment.getCommentUserId());
		// Both ints are stored as decimal text, so 2 becomes "2"; the readers fetch them back with
		// getInt.
		value.put("publish_type",
				Integer.toString(ImBlogComment.getPublishType()));
		value.put("publish_staus",
				Integer.toString(ImBlogComment.getPublishStatus()));
		return writeDatabase.insert("imblogcomment", null, value);
	}

	/**
	 * Rewrites the comment whose id equals the entity's id. commentId and commentUserId are not in
	 * the values, so those columns keep their stored contents. Returns the number of rows changed.
	 */
	public long update(ImBlogEntity ImBlogComment) {
		if (writeDatabase == null) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("userid", ImBlogComment.getUserId());
		values.put("blogid", ImBlogComment.getBlogId());
		values.put("formeruserid", ImBlogComment.getFormerUserId());
		values.put("content", ImBlogComment.getContent());
		values.put("time", ImBlogComment.getTime());
		values.put("publish_type",
				Integer.toString(ImBlogComment.getPublishType()));
		values.put("publish_staus",
				Integer.toString(ImBlogComment.getPublishStatus()));
		return writeDatabase.update("imblogcomment", values, "id=?",
				new String[] { Integer.toString(ImBlogComment.getId()) });
	}

	public long deleteImBlogComment(int index) {
		if (writeDatabase == null) {
			return 0;
		}
		// The int is concatenated into the clause, so index 7 gives "id=7".
		return writeDatabase.delete("imblogcomment", "id=" + ((Integer) index).toString(),
				null);
	}

	/**
	 * Removes every comment on one blog and returns how many rows were deleted; a null blogId
	 * becomes the text "null", as in the lookup.
	 */
	public long deleteImBlogCommentByBlogId(String blogId) {
		long result = 0;
		if (writeDatabase == null) {
			return 0;
		}
		result = writeDatabase.delete("imblogcomment", "blogid=?",
				new String[] { String.valueOf(blogId) });
		return result;
	}
	
	/**
	 * Removes the rows with this commentId and returns the number deleted.
	 */
	public long deleteImBlogCommentByCommentId(String commentId) {
		long result = 0;
		if (writeDatabase == null) {
			return 0;
		}
		String[] args = { String.valueOf(commentId)};
		
		result = writeDatabase.delete("imblogcomment", "commentId=?",args);
		return result;
	}

	/**
	 * Removes every comment whose userid column matches and returns the number deleted.
	 */
	public long deleteImBlogCommentByUserId(String userId) {
		long result = 0;
		if (writeDatabase == null) {
			return 0;
		}
		result = writeDatabase.delete("imblogcomment", "userid=?",
				new String[] { String.valueOf(userId) });
		return result;
	}
}
