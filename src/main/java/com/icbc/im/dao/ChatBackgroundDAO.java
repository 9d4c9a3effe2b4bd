/*
 * Stores one chat background per user in the chat_background table of the main database, keyed by
 * the user_id column. Reads go through BaseDAO.query, which needs the table to exist, while
 * inserts go straight to BaseDAO.insert. Database exceptions during reads and writes are caught
 * and printed, not passed on to callers.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.ChatBackground;
import com.icbc.im.utils.lang.FileUtils;

public class ChatBackgroundDAO extends BaseDAO {

    /**
     * Created when the class loads, which also runs the BaseDAO constructor against the database
     * pool at that moment; getInstance only builds a new one if the field is null.
     */
    private static ChatBackgroundDAO chatBackgroundDAO = new ChatBackgroundDAO();

    public static ChatBackgroundDAO getInstance() {
        if (null == chatBackgroundDAO) {
            chatBackgroundDAO = new ChatBackgroundDAO();
        }
        return chatBackgroundDAO;
    }

	/**
	 * 查询当前用户背景
	 */
    public ChatBackground queryChatBackground(long userId) {
        // Starts non-null, so a user with no row, or a missing table where the cursor is null,
        // gets an empty ChatBackground; only an exception yields null.
        ChatBackground chatBackground = new ChatBackground();
        try {
            // userId is a long, so concatenating it gives a plain numeric comparison such as
            // user_id = 42.
            String selection = "user_id = " + userId;
            Cursor cursor = super.query("chat_background", null, selection, null, null, null, null);
            try {
                // Each row is written into the same object, so when a user has several rows the
                // last one read is returned.
                while (cursor != null && cursor.moveToNext()) {
                    initChatBackground(cursor, chatBackground);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            chatBackground = null;
        }
        return chatBackground;
    }

	/**
	 * 插入当前用户背景
	 */
	public void insertChatBackground(ChatBackground chatBackground) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("user_id", chatBackground.getUserId());
        initialValues.put("background_id", chatBackground.getBackGroundID());
        initialValues.put("background_type", chatBackground.getBackGroundType());
        initialValues.put("background_url", chatBackground.getBackgroundPath());
        try {
            // Adds a row without looking for an existing one for this user.
            super.insert("chat_background", null, initialValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 更新当前用户背景
	 */
    public void updateChatBackground(ChatBackground chatBackground) {

        ContentValues initialValues = new ContentValues();
        initialValues.put("user_id", chatBackground.getUserId());
        initialValues.put("background_id", (long) chatBackground.getBackGroundID());
        initialValues.put("background_type", (long) chatBackground.getBackGroundType());
        initialValues.put("background_url", chatBackground.getBackgroundPath());

        // Matches every row with this user_id; when none exists, nothing changes and nothing is
        // inserted, because the update count is discarded.
        String whereClause = "user_id = " + chatBackground.getUserId();
        try {
            super.update("chat_background", initialValues, whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deteleChatBackground(ChatBackground chatBackground) {
        // type 2 backgrounds are local image files
        if (null != chatBackground && chatBackground.getBackGroundType() == 2) {
            // The file is removed before the row, so if the row delete then fails, the row still
            // points at a deleted path.
            FileUtils.delete(chatBackground.getBackgroundPath());
        }

        String table = "chat_background";
        String userId = "user_id = " + chatBackground.getUserId();
        try {
            super.delete(table, userId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ChatBackground initChatBackground(Cursor cursor, ChatBackground chatBackground) {
        // getColumnIndex returns -1 for a missing column, which makes these getters throw;
        // queryChatBackground then returns null.
        chatBackground.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
        chatBackground.setBackGroundID(cursor.getInt(cursor.getColumnIndex("background_id")));
        chatBackground.setBackGroundType(cursor.getInt(cursor.getColumnIndex("background_type")));
        chatBackground.setBackgroundPath(cursor.getString(cursor.getColumnIndex("background_url")));
        return chatBackground;
    }
}
