/*
 * Keeps a text draft, with a draft_have_remind_user string, per id in the chat_draft table of the
 * main database, keyed by the user_id column. Reads need the table to exist because they go
 * through BaseDAO.query; writes catch and print their own exceptions.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.ChatDraft;

public class ChatDraftDAO extends BaseDAO {

    private static ChatDraftDAO chatDraftDAO = new ChatDraftDAO();

    public static ChatDraftDAO getInstance() {
        if (null == chatDraftDAO) {
            chatDraftDAO = new ChatDraftDAO();
        }
        return chatDraftDAO;
    }

    public ChatDraft queryChatDraft(long userId) {

        // Stays null when the table is missing or no row matches, so callers get null for "no
        // draft" as well as for a failure.
        ChatDraft chatDraft = null;
        try {
			String selection = "user_id = " + userId;
			Cursor cursor = super.query("chat_draft", null, selection, null, null, null, null);
			try {
				// the last matching row wins
				while (cursor != null && cursor.moveToNext()) {
					// The object is assigned before it is filled, so if reading a column throws,
					// the exception is caught below and the partly filled draft is still returned.
					chatDraft = new ChatDraft();
					initChatDraft(cursor, chatDraft);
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
		return chatDraft;
    }

	public void insertChatDraft(ChatDraft chatDraft) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("user_id", chatDraft.getUserId());
        initialValues.put("draft_content", chatDraft.getDraftContent());
		initialValues.put("draft_have_remind_user", chatDraft.getHave_remind_user());
        try {
            // Nothing here checks first for an existing draft with this user_id.
            super.insert("chat_draft", null, initialValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateChatDraft(ChatDraft chatDraft) {

        ContentValues initialValues = new ContentValues();
        initialValues.put("user_id", chatDraft.getUserId());
        initialValues.put("draft_content", chatDraft.getDraftContent());
		initialValues.put("draft_have_remind_user", chatDraft.getHave_remind_user());
        // Only existing rows change; an absent draft is not created.
        String whereClause = "user_id = " + chatDraft.getUserId();
        try {
            super.update("chat_draft", initialValues, whereClause, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deteleChatDraft(ChatDraft chatDraft) {

        String table = "chat_draft";
        String userId = "user_id = " + chatDraft.getUserId();
        try {
            super.delete(table, userId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deteleChatDraftByID(long groupID) {

        String table = "chat_draft";
        // groupID is matched against the user_id column, the same key deteleChatDraft uses.
        String userId = "user_id = " + groupID;
        try {
            super.delete(table, userId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ChatDraft initChatDraft(Cursor cursor, ChatDraft chatDraft) {
        chatDraft.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
        chatDraft.setDraftContent(cursor.getString(cursor.getColumnIndex("draft_content")));
        // draft_have_remind_user is read back as a string, the type setHave_remind_user takes.
        chatDraft.setHave_remind_user(cursor.getString(cursor.getColumnIndex("draft_have_remind_user")));
        return chatDraft;
    }
}
