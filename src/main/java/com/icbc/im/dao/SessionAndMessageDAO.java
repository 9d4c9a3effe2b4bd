/*
 * Stores chat sessions and their messages in a local SQLite database. One shared chat_list table
 * holds a row per session, keyed by user_id, and each session gets its own chat_message_<id>
 * table, where the id comes from getUserIdOrGroupId. Readers turn cursor rows into objects through
 * initSession and initMessage, which pick the concrete class from the stored session_type or
 * message_content_type. Writers build ContentValues from the same columns and hand them to the
 * inherited BaseDAO helpers. The combined methods wrap several writes in one transaction on
 * writeDatabase when it is set, and otherwise run the same calls one after another. A message
 * table is created on the first insertMessage for its session, so most reads check first that the
 * table exists.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.message.MessageAiservice;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageICBCSMSGuide;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageLocation;
import com.icbc.im.datastruct.message.MessageManagerAiservice;
import com.icbc.im.datastruct.message.MessageNotify;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every query and write goes through inherited BaseDAO helpers, and writeDatabase also comes from
 * the base class; the only state declared here is the shared instance below.
 */
public class SessionAndMessageDAO extends BaseDAO {
    /**
     * Created eagerly when the class loads, so getInstance normally returns this same object.
     */
    private static SessionAndMessageDAO sessionAndMessageDAO = new SessionAndMessageDAO();

    /**
     * Returns the shared instance, building a new one only if the static field has been set to
     * null.
     */
    public static SessionAndMessageDAO getInstance() {
        if (sessionAndMessageDAO == null) {
            sessionAndMessageDAO = new SessionAndMessageDAO();
        }
        return sessionAndMessageDAO;
    }

    // 创建每个对话会话，存储每个消息的表
    public void createTable(SessionBase session) {
        // message_index is declared INTEGER PRIMARY KEY, so SQLite makes it an alias of the rowid
        // and fills it in when an insert leaves it out, as insertMessage does. That generated
        // value is what updateMessage and deleteMessage later match on. IF NOT EXISTS lets this
        // run again for a session whose table is already there.
        String message_dialog_table = "CREATE TABLE IF NOT EXISTS chat_message_%d (message_index INTEGER PRIMARY KEY,message_id TEXT,message_from INT64,message_to INT64,message_direction INTEGER, "
                + "message_content_type INTEGER, message_business INTEGER,message_content TEXT,message_attachment TEXT,"
                + "message_status INTEGER,message_time INT64, last_groupMessage_index INTEGER, last_groupMessage_remind_userid TEXT );";

        // The %d placeholder needs an integral id; for id 1001 this yields chat_message_1001, the
        // same name the other methods build by string concatenation.
        message_dialog_table = String.format(message_dialog_table, session.getUserIdOrGroupId(session));
        super.createTable(message_dialog_table);
    }

    // 查询所有会话列表
    public List<SessionBase> querySessions() {
        List<SessionBase> list = new ArrayList<SessionBase>();
        try {
            String selection = null;
            String[] selectionArgs = null;
            String mGroupBy = null;
            String mHaving = null;
            // Pinned sessions come first because is_top sorts descending, and within each pin
            // level the largest sort_time comes first.
            String mOrderBy = "is_top desc,sort_time desc";

            // chat_list is read whole, with all columns, since the selection and its arguments are
            // null.
            Cursor c = super.query("chat_list", null, selection, selectionArgs, mGroupBy, mHaving, mOrderBy);
            try {
                // The null check ends the loop at once if the helper returns no cursor, which
                // gives an empty list.
                while (null != c && c.moveToNext()) {
                    SessionBase session = initSession(c);
                    list.add(session);
                }
            } finally {
                // Closing in finally releases the cursor even when initSession throws part way
                // through the rows.
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the rows already collected, so callers get either the full list
            // or an empty one, not null.
            list = new ArrayList<SessionBase>();
        }
        return list;
    }

    // 查询指定类型的会话列表
    public List<SessionBase> querySessions(int sessionType) {
        List<SessionBase> list = new ArrayList<SessionBase>();
        try {
            // The int type is joined into the SQL text rather than bound. No sort order is given,
            // so rows come back in whatever order SQLite returns them.
            String selection = "session_type = " + sessionType;
            String[] selectionArgs = null;
            String mGroupBy = null;
            String mHaving = null;
            String mOrderBy = null;

            Cursor c = super.query("chat_list", null, selection, selectionArgs, mGroupBy, mHaving, mOrderBy);
            try {
                while (null != c && c.moveToNext()) {
                    SessionBase session = initSession(c);
                    list.add(session);
                }
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<SessionBase>();
        }
        return list;
    }

    // 查询指定userid的会话
    public SessionBase querySessions(long userId) {
        SessionBase session = null;
        try {
            // The same approach with a long id. user_id keys chat_list, so at most one row is
            // expected.
            String selection = "user_id = " + userId;
            String[] selectionArgs = null;
            String mGroupBy = null;
            String mHaving = null;
            String mOrderBy = null;

            Cursor c = super.query("chat_list", null, selection, selectionArgs, mGroupBy, mHaving, mOrderBy);
            try {
                // If more than one row matched, the last one read wins. With no match, or on an
                // error, the method returns null.
                while (null != c && c.moveToNext()) {
                    session = initSession(c);
                }
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            session = null;
        }
        return session;
    }

    // 分页查询当前聊天的消息列表
    public List<MessageBase> queryMessages(int offset, int message_num, SessionBase session) {
        List<MessageBase> list = new ArrayList<MessageBase>();
        // The table name is rebuilt from the session's id exactly as in the other methods, so all
        // of them reach the same per-session table.
        String message_dialog_table = "chat_message_" + String.valueOf(session.getUserIdOrGroupId(session));

        // Rows are paged in ascending message_time order. For offset 40 and message_num 20, the
        // query returns the 41st to the 60th oldest messages.
        String sql = "select * from " + message_dialog_table + " order by message_time limit ? offset ? ";
        Cursor c = null;
        try {
            // A session with no stored messages yet has no table; in that case an empty list comes
            // back instead of a query error.
            if (isTableExists(message_dialog_table)) {
                // The limit and the offset are bound as text arguments, limit first, to match the
                // order of the placeholders.
                c = super.rawQuery(sql, new String[] { String.valueOf(message_num), String.valueOf(offset) });
                while (null != c && c.moveToNext()) {
                    // initMessage builds the subclass that matches each row's content type and
                    // attaches it to the session passed in.
                    MessageBase message = initMessage(c, session);
                    list.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != c) {
                c.close();
                c = null;
            }
        }
        return list;
    }

    // 根据消息id查询消息
    public MessageBase queryMessages(String messageId, SessionBase session) {
        MessageBase message = null;
        String message_dialog_table = "chat_message_" + String.valueOf(session.getUserIdOrGroupId(session));
        // The id is matched against the hex text that insertMessage writes, so the caller must
        // pass the id in that same hex form.
        String whereClause = "message_id=? ";
        String[] whereArgs = new String[] { messageId };
        try {
            if (isTableExists(message_dialog_table)) {
                Cursor c = super.query(message_dialog_table, null, whereClause, whereArgs, null, null, null);

                try {
                    // The last matching row is kept. Null is returned if the table is missing,
                    // nothing matches, or the query throws.
                    while (null != c && c.moveToNext()) {
                        message = initMessage(c, session);
                    }
                } finally {
                    if (null != c) {
                        c.close();
                        c = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    // 增添会话
    public void insertSession(SessionBase session) {
        ContentValues values = new ContentValues();
        // user_id holds either the peer's user id or the group id, depending on which kind of
        // session this is.
        values.put("user_id", session.getUserIdOrGroupId(session));
        values.put("session_type", session.getSessionType());
        // The byte-array id is stored as hex text, and initSession turns it back into bytes with
        // hexToBytes.
        values.put("last_message_id", LocalStringUtils.byteArray2HEXString(session.getLast_message_id()));
        values.put("last_message_content", session.getLast_message_content());
        values.put("last_message_state", session.getLast_message_state());
        values.put("last_message_type", session.getLast_message_type());
        values.put("last_message_bussiness", session.getLast_message_bussiness());
        values.put("last_message_time", session.getLast_message_time());
        values.put("last_groupMessage_index", session.getLast_groupMessage_index());
        values.put("not_read_count", session.getNot_read_count());
        values.put("is_top", session.getIs_top());
        values.put("sort_time", session.getSort_time());
        // Unlike repalaceSession and updateSession, this insert does not write have_remind_ME, so
        // that column takes whatever the table gives it by default.
        values.put("is_display", session.getIs_display());
        try {
            // Nothing is written if chat_list does not exist yet; the method then returns without
            // any sign of it.
            if (isTableExists("chat_list")) {
                super.insert("chat_list", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 插入消息，并回填消息索引
    public void insertMessage(MessageBase message) {
        // Precondition: getMessageBusiness must not return null, since trim is called on it before
        // anything else.
        int msgContentType = message.getMessageContentType();
        String msgBusiness = message.getMessageBusiness().trim();
        // For content type 5, a blank business such as "  " trims to "" and is replaced by "其他" on
        // the message object itself. Both the stored row and the caller's object then carry the
        // fallback. The equals check repeats what TextUtils.isEmpty already covers.
        if ((msgContentType == 5) && (TextUtils.isEmpty(msgBusiness) || "".equals(msgBusiness))) {
            message.setMessageBusiness("其他");
        }

        ContentValues values = new ContentValues();
        values.put("message_id", LocalStringUtils.byteArray2HEXString(message.getMessageId()));
        values.put("message_from", message.getMessageFrom());
        values.put("message_to", message.getMessageTo());
        values.put("message_direction", message.getMessageDirection());
        values.put("message_content_type", message.getMessageContentType());
        values.put("message_business", message.getMessageBusiness());
        values.put("message_content", message.getMessageContent());
        // Types 9, 15 and 8 store an attachment serialized by their own subclass. The cast happens
        // before the try, so a type 9 message that is not a MessageAiservice throws
        // ClassCastException straight to the caller.
        if (msgContentType == 9) {
            values.put("message_attachment", ((MessageAiservice) message).formatMsgToAttachment());
        } else if (msgContentType == 15) {
            values.put("message_attachment", ((MessageManagerAiservice) message).formatMsgToAttachment());
        } else if (msgContentType == 8) {
            values.put("message_attachment", ((MessageLocation) message).formatMsgToAttachment());
        } else {
            // Every other content type stores the attachment string exactly as the message holds
            // it.
            values.put("message_attachment", message.getMessageAttachment());
        }
        values.put("message_status", message.getMessageStatus());
        values.put("message_time", message.getMessageTime());
        values.put("last_groupMessage_index", message.getLastGroupMessageIndex());
        values.put("last_groupMessage_remind_userid", message.getHave_remind_userId());

        Cursor c = null;
        try {
            // The owner session decides which per-session table receives the row.
            String TableName = "chat_message_" + String.valueOf(message.getOwnerSession().getUserIdOrGroupId(message.getOwnerSession()));
            // 判断消息表有没有创建
            if (!super.isTableExists(TableName)) {
                createTable(message.getOwnerSession());
            }

            // message_index is not among the values, so SQLite assigns it.
            super.insert(TableName, null, values);

            // Reads the whole table back without an order and takes its last row as the one just
            // inserted. Its generated message_index is copied into the message, so later
            // updateMessage and deleteMessage calls can find the row.
            c = super.query(TableName, null, null, null, null, null, null);
            if (c != null) {
                c.moveToLast();
                message.setMessageIndex(c.getInt(c.getColumnIndex("message_index")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
    }

    // 插入或替换指定会话
    public void repalaceSession(SessionBase session) {

        // Writes the same columns as insertSession, plus have_remind_ME.
        ContentValues values = new ContentValues();
        values.put("user_id", session.getUserIdOrGroupId(session));
        values.put("session_type", session.getSessionType());
        values.put("last_message_id", LocalStringUtils.byteArray2HEXString(session.getLast_message_id()));
        values.put("last_message_content", session.getLast_message_content());
        values.put("last_message_state", session.getLast_message_state());
        values.put("last_message_type", session.getLast_message_type());
        values.put("last_message_bussiness", session.getLast_message_bussiness());
        values.put("last_message_time", session.getLast_message_time());
        values.put("last_groupMessage_index", session.getLast_groupMessage_index());
        values.put("not_read_count", session.getNot_read_count());
        values.put("is_top", session.getIs_top());
        values.put("sort_time", session.getSort_time());
        values.put("is_display", session.getIs_display());
        values.put("have_remind_ME", session.getHave_remind_me());
        try {
            if (isTableExists("chat_list")) {
                // Unlike insertSession, this goes through replace, the insert-or-replace form,
                // which is the call insertSessionAndCreateMessageTable relies on.
                super.replace("chat_list", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 修改会话
    public void updateSession(SessionBase session) {
        ContentValues values = new ContentValues();
        values.put("user_id", session.getUserIdOrGroupId(session));
        values.put("session_type", session.getSessionType());
        values.put("last_message_id", LocalStringUtils.byteArray2HEXString(session.getLast_message_id()));
        values.put("last_message_content", session.getLast_message_content());
        values.put("last_message_state", session.getLast_message_state());
        values.put("last_message_type", session.getLast_message_type());
        values.put("last_message_bussiness", session.getLast_message_bussiness());
        values.put("last_message_time", session.getLast_message_time());
        values.put("last_groupMessage_index", session.getLast_groupMessage_index());
        values.put("not_read_count", session.getNot_read_count());
        values.put("is_top", session.getIs_top());
        values.put("sort_time", session.getSort_time());
        values.put("is_display", session.getIs_display());
        values.put("have_remind_ME", session.getHave_remind_me());
        try {
            // Matches on user_id, so every listed column of that session's row is overwritten with
            // the object's current values. If no row has that id, the update changes nothing.
            super.update("chat_list", values, "user_id=?", new String[] { String.valueOf(session.getUserIdOrGroupId(session)) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新消息
    public void updateMessage(MessageBase message) {
        // Applies the same type 5 fallback as insertMessage before the values are built.
        int msgContentType = message.getMessageContentType();
        String msgBusiness = message.getMessageBusiness().trim();
        if ((msgContentType == 5) && (TextUtils.isEmpty(msgBusiness) || "".equals(msgBusiness))) {
            message.setMessageBusiness("其他");
        }

        ContentValues values = new ContentValues();
        values.put("message_id", LocalStringUtils.byteArray2HEXString(message.getMessageId()));
        values.put("message_from", message.getMessageFrom());
        values.put("message_to", message.getMessageTo());
        values.put("message_direction", message.getMessageDirection());
        values.put("message_content_type", message.getMessageContentType());

        values.put("message_business", message.getMessageBusiness());
        values.put("message_content", message.getMessageContent());
        // This overload stores getMessageAttachment as it is. Java picks overloads by the declared
        // type, so a MessageAiservice passed through a MessageBase variable lands here, not in the
        // overload that serializes with formatMsgToAttachment.
        values.put("message_attachment", message.getMessageAttachment());

        values.put("message_status", message.getMessageStatus());
        values.put("message_time", message.getMessageTime());
        values.put("last_groupMessage_index", message.getLastGroupMessageIndex());
        values.put("last_groupMessage_remind_userid", message.getHave_remind_userId());
        try {
            String TableName = "chat_message_" + String.valueOf(message.getOwnerSession().getUserIdOrGroupId(message.getOwnerSession()));
            // The row is found by the message_index that insertMessage set or initMessage read. An
            // index that matches no row leaves the table unchanged.
            super.update(TableName, values, ("message_index=?"), new String[] { String.valueOf(message.getMessageIndex()) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新aimessage
    public void updateMessage(MessageAiservice message) {

        int msgContentType = message.getMessageContentType();
        String msgBusiness = message.getMessageBusiness().trim();
        if ((msgContentType == 5) && (TextUtils.isEmpty(msgBusiness) || "".equals(msgBusiness))) {
            message.setMessageBusiness("其他");
        }

        ContentValues values = new ContentValues();
        values.put("message_id", LocalStringUtils.byteArray2HEXString(message.getMessageId()));
        values.put("message_from", message.getMessageFrom());
        values.put("message_to", message.getMessageTo());
        values.put("message_direction", message.getMessageDirection());
        values.put("message_content_type", message.getMessageContentType());

        values.put("message_business", message.getMessageBusiness());
        values.put("message_content", message.getMessageContent());
        // Serializes the subclass fields into the attachment column, in the same way insertMessage
        // does for type 9.
        values.put("message_attachment", message.formatMsgToAttachment());

        values.put("message_status", message.getMessageStatus());
        values.put("message_time", message.getMessageTime());
        values.put("last_groupMessage_index", message.getLastGroupMessageIndex());
        values.put("last_groupMessage_remind_userid", message.getHave_remind_userId());
        try {
            String TableName = "chat_message_" + String.valueOf(message.getOwnerSession().getUserIdOrGroupId(message.getOwnerSession()));
            // As in the other overloads, only the row carrying this message's message_index is
            // rewritten.
            super.update(TableName, values, ("message_index=?"), new String[] { String.valueOf(message.getMessageIndex()) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新managerAiservice消息
    public void updateMessage(MessageManagerAiservice message) {

        int msgContentType = message.getMessageContentType();
        String msgBusiness = message.getMessageBusiness().trim();
        if ((msgContentType == 5) && (TextUtils.isEmpty(msgBusiness) || "".equals(msgBusiness))) {
            message.setMessageBusiness("其他");
        }

        ContentValues values = new ContentValues();
        values.put("message_id", LocalStringUtils.byteArray2HEXString(message.getMessageId()));
        values.put("message_from", message.getMessageFrom());
        values.put("message_to", message.getMessageTo());
        values.put("message_direction", message.getMessageDirection());
        values.put("message_content_type", message.getMessageContentType());

        values.put("message_business", message.getMessageBusiness());
        values.put("message_content", message.getMessageContent());
        // The same serialization for this subclass, matching what insertMessage does for type 15.
        values.put("message_attachment", message.formatMsgToAttachment());

        values.put("message_status", message.getMessageStatus());
        values.put("message_time", message.getMessageTime());
        values.put("last_groupMessage_index", message.getLastGroupMessageIndex());
        values.put("last_groupMessage_remind_userid", message.getHave_remind_userId());
        try {
            String TableName = "chat_message_" + String.valueOf(message.getOwnerSession().getUserIdOrGroupId(message.getOwnerSession()));
            super.update(TableName, values, ("message_index=?"), new String[] { String.valueOf(message.getMessageIndex()) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除当前聊天的消息
    public void deleteMessage(MessageBase message) {

        String TableName = "chat_message_" + String.valueOf(message.getOwnerSession().getUserIdOrGroupId(message.getOwnerSession()));
        try {
            // Removes the single row with this message's message_index. The session's last-message
            // fields in chat_list are left unchanged; updateSessionAndDeleteMessage pairs this
            // call with updateSession.
            super.delete(TableName, "message_index=?", new String[] { String.valueOf(message.getMessageIndex()) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 清空当前聊天的消息
    public void clearMessage(SessionBase session) {
        try {
            String message_dialog_table = "chat_message_" + String.valueOf(session.getUserIdOrGroupId(session));
            // A null where clause deletes every row but keeps the table, unlike
            // deteleMessageTable, which drops it. Any failure is swallowed without logging.
            super.delete(message_dialog_table, null, null);
        } catch (Exception e) {
        }
    }

    // 删除当前会话的消息表
    public void deteleMessageTable(SessionBase session) {
        try {
            String message_dialog_table = "chat_message_" + String.valueOf(session.getUserIdOrGroupId(session));
            // Drops the whole per-session table. The next insertMessage for this session creates
            // it again.
            super.deleteTable(message_dialog_table);
        } catch (Exception e) {
        }
    }

    // 删除指定会话的消息表
    public void deteleMessageTable(long userId_sessionid) {
        try {
            // Does the same from a bare id, for callers without a session object. The id must
            // equal what getUserIdOrGroupId gave when the table was created.
            String message_dialog_table = "chat_message_" + String.valueOf(userId_sessionid);
            super.deleteTable(message_dialog_table);
        } catch (Exception e) {

        }
    }

    // 在事务中插入新消息并更新会话
    public void updateSessionAndInsertMessage(SessionBase session, MessageBase message) {
        try {
            // When writeDatabase is null, the same two calls run without a transaction, so they
            // are not grouped into one unit.
            if (writeDatabase != null) {
                // Begins a transaction that covers both calls below.
                writeDatabase.beginTransaction();
                try {
                    // The message goes in first and then the session row is rewritten, both inside
                    // the same transaction.
                    insertMessage(message);
                    updateSession(session);
                    writeDatabase.setTransactionSuccessful();
                } finally {
                    // endTransaction in finally commits only if setTransactionSuccessful was
                    // reached. An exception thrown out of the try ends the transaction without
                    // that mark.
                    writeDatabase.endTransaction();
                }
            } else {
                insertMessage(message);
                updateSession(session);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 在事务中删除消息并更新会话
    public void updateSessionAndDeleteMessage(SessionBase session, MessageBase message) {
        try {
            if (writeDatabase != null) {
                writeDatabase.beginTransaction();
                try {
                    // The message row is removed first, then the session is saved as the caller
                    // passes it, within one transaction.
                    deleteMessage(message);
                    updateSession(session);
                    writeDatabase.setTransactionSuccessful();
                } finally {
                    writeDatabase.endTransaction();
                }
            } else {
                deleteMessage(message);
                updateSession(session);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 在事务中删除消息表并更新会话
    public void updateSessionAndClearMessage(SessionBase session) {
        try {
            if (writeDatabase != null) {
                writeDatabase.beginTransaction();
                try {
                    // Drops the whole message table rather than deleting its rows, then saves the
                    // session object exactly as the caller passes it.
                    deteleMessageTable(session);
                    updateSession(session);
                    writeDatabase.setTransactionSuccessful();
                } finally {
                    writeDatabase.endTransaction();
                }
            } else {
                deteleMessageTable(session);
                updateSession(session);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 在事务中删除会话和消息表
    public void deleteSessionAndMessageTable(SessionBase session) {
        try {
            if (writeDatabase != null) {
                writeDatabase.beginTransaction();
                try {
                    // The id is concatenated into the where clause. The session's chat_list row is
                    // removed before its message table is dropped.
                    super.delete("chat_list", "user_id=" + String.valueOf(session.getUserIdOrGroupId(session)), null);
                    deteleMessageTable(session);
                    writeDatabase.setTransactionSuccessful();
                } finally {
                    writeDatabase.endTransaction();
                }
            } else {
                super.delete("chat_list", "user_id=" + String.valueOf(session.getUserIdOrGroupId(session)), null);
                deteleMessageTable(session);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as the overload above, starting from a bare id that serves both as the
     * chat_list user_id and as the table suffix.
     */
    public void deleteSessionAndMessageTable(long userId_sessionid) {
        try {
            if (writeDatabase != null) {
                writeDatabase.beginTransaction();
                try {
                    super.delete("chat_list", "user_id=" + String.valueOf(userId_sessionid), null);
                    deteleMessageTable(userId_sessionid);
                    writeDatabase.setTransactionSuccessful();
                } finally {
                    writeDatabase.endTransaction();
                }
            } else {
                super.delete("chat_list", "user_id=" + String.valueOf(userId_sessionid), null);
                deteleMessageTable(userId_sessionid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 在事务中插入或替换会话（消息表在插入消息时创建）
    public void insertSessionAndCreateMessageTable(SessionBase session) {
        try {
            if (writeDatabase != null) {
                writeDatabase.beginTransaction();
                try {
                    // Only the chat_list row is written. The message table is created later, by
                    // insertMessage.
                    repalaceSession(session);
                    writeDatabase.setTransactionSuccessful();
                } finally {
                    writeDatabase.endTransaction();
                }
            } else {
                repalaceSession(session);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 在事务中删除会话、消息表以及群信息和群成员信息
    public void deleteSession_Message_GroupInfo_GroupMemberInfo(SessionBase session) {
        try {
            if (writeDatabase != null) {
                writeDatabase.beginTransaction();
                try {
                    // This call opens its own transaction on writeDatabase as well, and that
                    // transaction runs nested inside the one begun here.
                    deleteSessionAndMessageTable(session);
                    GroupListAndMemberDAO groupListAndMemberDAO = GroupListAndMemberDAO.getInstance();
                    // Precondition: the session must be a SessionGroup. Any other kind throws
                    // ClassCastException; the finally ends the transaction without the success
                    // mark, and the outer catch swallows the exception.
                    groupListAndMemberDAO.deletGroupInfoAndMember(((SessionGroup) session).getGroupId());
                    writeDatabase.setTransactionSuccessful();
                } finally {
                    writeDatabase.endTransaction();
                }
            } else {
                deleteSessionAndMessageTable(session);
                GroupListAndMemberDAO groupListAndMemberDAO = GroupListAndMemberDAO.getInstance();
                groupListAndMemberDAO.deletGroupInfoAndMember(((SessionGroup) session).getGroupId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same cascade from a bare id, which is used both as the chat_list user_id and as the
     * group id passed on for group deletion.
     */
    public void deleteSession_Message_GroupInfo_GroupMemberInfo(long userId_sessionid) {
        try {
            if (writeDatabase != null) {
                writeDatabase.beginTransaction();
                try {
                    deleteSessionAndMessageTable(userId_sessionid);
                    GroupListAndMemberDAO groupListAndMemberDAO = GroupListAndMemberDAO.getInstance();
                    groupListAndMemberDAO.deletGroupInfoAndMember(userId_sessionid);
                    writeDatabase.setTransactionSuccessful();
                } finally {
                    writeDatabase.endTransaction();
                }
            } else {
                deleteSessionAndMessageTable(userId_sessionid);
                GroupListAndMemberDAO groupListAndMemberDAO = GroupListAndMemberDAO.getInstance();
                groupListAndMemberDAO.deletGroupInfoAndMember(userId_sessionid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 从游标初始化会话
    public SessionBase initSession(Cursor c) {
        SessionBase session = null;
        // session_type decides the concrete class: 1 builds a SessionSingle, 2 a SessionGroup, and
        // 3 a SessionPublicAccount. Each reads its id from the user_id column.
        int sessionType = c.getInt(c.getColumnIndex("session_type"));

        if (sessionType == 1) {
            session = new SessionSingle();
            session.setSessionType(sessionType);
            // 单聊初始化
            session.setUserId(c.getLong(c.getColumnIndex("user_id")));
            // For this session kind, the CinDialog is built after setUserId, so it receives the id
            // read from the row.
            CinDialog cindialog = new CinDialog(session.getUserId(), (SessionSingle) session);
            ((SessionSingle) session).setCinDialog(cindialog);
        } else if (sessionType == 2) {
            session = new SessionGroup();
            session.setSessionType(sessionType);
            long groupId = c.getLong(c.getColumnIndex("user_id"));
            // The CinGroup is constructed before setGroupId runs, so its _peerId is assigned
            // directly from the row's value on the next line.
            CinGroup mgroup = new CinGroup(((SessionGroup) session).getGroupId(), (SessionGroup) session);
            mgroup._peerId = groupId;
            ((SessionGroup) session).setCinGroup(mgroup);

            ((SessionGroup) session).setGroupId(groupId);
        } else if (sessionType == 3) {
            // 公众账号初始化
            session = new SessionPublicAccount();
            session.setSessionType(sessionType);
            session.setUserId(c.getLong(c.getColumnIndex("user_id")));
            // As for type 1, the CinDialog is built after setUserId, so it gets the stored id.
            CinDialog cindialog = new CinDialog(session.getUserId(), (SessionPublicAccount) session);
            ((SessionPublicAccount) session).setCinDialog(cindialog);
        }
        // The columns from here on are common to every session kind; last_message_id is turned
        // back from hex text into bytes.
        session.setLast_message_id(LocalStringUtils.hexToBytes(c.getString(c.getColumnIndex("last_message_id"))));
        session.setLast_message_content(c.getString(c.getColumnIndex("last_message_content")));
        session.setLast_message_state(c.getLong(c.getColumnIndex("last_message_state")));
        session.setLast_message_type(c.getLong(c.getColumnIndex("last_message_type")));
        session.setLast_message_bussiness(c.getString(c.getColumnIndex("last_message_bussiness")));
        session.setLast_message_time(c.getLong(c.getColumnIndex("last_message_time")));
        session.setLast_groupMessage_index(c.getInt(c.getColumnIndex("last_groupMessage_index")));
        session.setNot_read_count(c.getInt(c.getColumnIndex("not_read_count")));
        session.setIs_top(c.getLong(c.getColumnIndex("is_top")));
        session.setSort_time(c.getLong(c.getColumnIndex("sort_time")));
        session.setIs_display(c.getInt(c.getColumnIndex("is_display")));
        // have_remind_ME is read for every row, so the column must be present in any cursor passed
        // in.
        session.setHave_remind_me(c.getInt(c.getColumnIndex("have_remind_ME")));

        return session;
    }

    // 从游标初始化消息，按消息内容类型创建对应的消息对象
    public MessageBase initMessage(Cursor c, SessionBase session) {
        MessageBase message = null;
        // The stored content type selects the subclass. Types 2, 3, 5, 6, 7, 8, 9 and 15 also
        // restore their attachment through setMessageAttachment, which receives the message
        // itself. Types 1, 20 and 21 restore only the content text, and 20 and 21 both map to
        // MessageNotify.
        int msgContentType = c.getInt(c.getColumnIndex("message_content_type"));
        if (msgContentType == 1) {
            MessageText myMessage = new MessageText(session);
            myMessage.setMessageContent(c.getString(c.getColumnIndex("message_content")));
            message = myMessage;

        } else if (msgContentType == 2) {
            MessageImage myMessage = new MessageImage(session);
            myMessage.setMessageContent(c.getString(c.getColumnIndex("message_content")));
            myMessage.setMessageAttachment(myMessage, c.getString(c.getColumnIndex("message_attachment")));
            message = myMessage;

        } else if (msgContentType == 3) {
            MessageVoice myMessage = new MessageVoice(session);
            myMessage.setMessageContent(c.getString(c.getColumnIndex("message_content")));
            myMessage.setMessageAttachment(myMessage, c.getString(c.getColumnIndex("message_attachment")));
            message = myMessage;

        } else if (msgContentType == 5) {
            MessageICBCSMSGuide myMessage = new MessageICBCSMSGuide(session);
            myMessage.setMessageContent(c.getString(c.getColumnIndex("message_content")));
            myMessage.setMessageAttachment(myMessage, c.getString(c.getColumnIndex("message_attachment")));
            message = myMessage;
        } else if (msgContentType == 6) {

            MessageICBCImageText myMessage = new MessageICBCImageText(session);
            myMessage.setMessageContent(c.getString(c.getColumnIndex("message_content")));
            myMessage.setMessageAttachment(myMessage, c.getString(c.getColumnIndex("message_attachment")));
            message = myMessage;
        } else if (msgContentType == 7) {

            MessageICBCLinkMessage myMessage = new MessageICBCLinkMessage(session);
            myMessage.setMessageContent(c.getString(c.getColumnIndex("message_content")));
            myMessage.setMessageAttachment(myMessage, c.getString(c.getColumnIndex("message_attachment")));
            message = myMessage;
        } else if (msgContentType == 8) {

            MessageLocation myMessage = new MessageLocation(session);
            myMessage.setMessageContent(c.getString(c.getColumnIndex("message_content")));
            myMessage.setMessageAttachment(myMessage, c.getString(c.getColumnIndex("message_attachment")));
            message = myMessage;
        } else if (msgContentType == 9) {

            MessageAiservice myMessage = new MessageAiservice(session);
            myMessage.setMessageContent(c.getString(c.getColumnIndex("message_content")));
            myMessage.setMessageAttachment(myMessage, c.getString(c.getColumnIndex("message_attachment")));
            message = myMessage;
        } else if (msgContentType == 15) {

            MessageManagerAiservice myMessage = new MessageManagerAiservice(session);
            myMessage.setMessageContent(c.getString(c.getColumnIndex("message_content")));
            myMessage.setMessageAttachment(myMessage, c.getString(c.getColumnIndex("message_attachment")));
            message = myMessage;
        } else if (msgContentType == 20) {
            MessageNotify myMessage = new MessageNotify(session);
            myMessage.setMessageContent(c.getString(c.getColumnIndex("message_content")));

            message = myMessage;
        } else if (msgContentType == 21) {
            MessageNotify myMessage = new MessageNotify(session);
            myMessage.setMessageContent(c.getString(c.getColumnIndex("message_content")));

            message = myMessage;
        }
        // Fields shared by every type are copied after the subclass is chosen. message_index is
        // the SQLite-generated key that update and delete later use.
        message.setMessageIndex(c.getLong(c.getColumnIndex("message_index")));

        // Converts the hex text written by insertMessage back into the raw id bytes.
        message.setMessageId(LocalStringUtils.hexToBytes(c.getString(c.getColumnIndex("message_id"))));
        message.setMessageFrom(c.getLong(c.getColumnIndex("message_from")));
        message.setMessageTo(c.getLong(c.getColumnIndex("message_to")));
        message.setMessageDirection(c.getInt(c.getColumnIndex("message_direction")));
        // Sets the content type again from the row, so the object's field reflects the stored
        // value.
        message.setMessageContentType(c.getInt(c.getColumnIndex("message_content_type")));

        message.setMessageBusiness(c.getString(c.getColumnIndex("message_business")));
        message.setMessageStatus(c.getInt(c.getColumnIndex("message_status")));

        message.setMessageTime(c.getLong(c.getColumnIndex("message_time")));
        message.setLastGroupMessageIndex(c.getInt(c.getColumnIndex("last_groupMessage_index")));

        // The stored remind user id goes back into have_remind_userId, the field that
        // insertMessage writes to last_groupMessage_remind_userid.
        message.setHave_remind_userId(c.getString(c.getColumnIndex("last_groupMessage_remind_userid")));
        return message;
    }

    // 消息搜索
    public List<MessageBase> searcheMessages(String filterStr, SessionBase session) {
        List<MessageBase> list = new ArrayList<MessageBase>();
        String message_dialog_table = "chat_message_" + String.valueOf(session.getUserIdOrGroupId(session));
        try {
            // Only type 1 rows whose content contains the filter are returned. The trailing order
            // by is folded into the where text, so rows come back oldest first. The filter is not
            // escaped here, so a % or _ in it acts as a wildcard.
            String selection = "message_content_type in(?)" + " and " + "message_content" + " like ?" + " order by message_time";
            // For the filter hi, the bound arguments are "1" and "%hi%".
            String[] selectionArgs = { Integer.toString(1), "%" + filterStr + "%" };
            String mGroupBy = null;
            String mHaving = null;
            String mOrderBy = null;
            // There is no table-exists check here; if the query throws, the catch returns an empty
            // list.
            Cursor c = super.query(message_dialog_table, null, selection, selectionArgs, mGroupBy, mHaving, mOrderBy);
            try {
                while (null != c && c.moveToNext()) {
                    MessageBase message = initMessage(c, session);
                    list.add(message);
                }
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<MessageBase>();
        }

        return list;
    }

    // 活用messageIndex来搜索附近的消息
    public List<MessageBase> searcheMsgListByMessageId(long messageIndex, SessionBase session) {
        List<MessageBase> list = new ArrayList<MessageBase>();
        String message_dialog_table = "chat_message_" + String.valueOf(session.getUserIdOrGroupId(session));

        try {

            // Centers a window on the given index. For messageIndex 25 the offset is 25 - 10 = 15,
            // and 20 rows are read from that point.
            long need_num = 10;
            long new_messageIndex = 1;
            // An index of 10 or less gives zero or a negative difference, so the offset stays at
            // 1. For messageIndex 4, the query starts from the second-oldest row.
            if (messageIndex - need_num > 0) {
                new_messageIndex = messageIndex - need_num;
            }
            // 从该消息之前10条起取出20条消息
            String sql = "select * from " + message_dialog_table + " order by message_time limit 20 offset " + new_messageIndex;

            Cursor c = null;
            try {
                if (isTableExists(message_dialog_table)) {
                    // All the values are built into the SQL text, so no arguments are bound.
                    c = super.rawQuery(sql, null);
                    while (null != c && c.moveToNext()) {
                        MessageBase message = initMessage(c, session);
                        list.add(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An error in the query drops any partial results and returns an empty list.
                list = new ArrayList<MessageBase>();
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<MessageBase>();
        }

        return list;
    }

    // 消息搜索(查询所有会话)
    public HashMap<Long, ArrayList<MessageBase>> searcheAllMsgList(String contentStr) {
        // The escaped text is matched below with escape '/', so sqliteEscape must mark special
        // characters with '/' for them to match literally.
        String filterStr = BaseDAO.sqliteEscape(contentStr);
        List<MessageBase> tempList = null;
        HashMap<Long, ArrayList<MessageBase>> searchListHashMap = new HashMap<Long, ArrayList<MessageBase>>();
        // Searches the sessions the session manager currently lists, not every table in the
        // database.
        List<SessionBase> sessionList = IMApp.getInstance().getSessionManager().getSessionList();

        for (int i = 0; i < sessionList.size(); i++) {
            // A fresh list is made for each session, so each map entry holds only that session's
            // hits.
            tempList = new ArrayList<MessageBase>();
            SessionBase session = sessionList.get(i);
            String msgListTableName = "chat_message_" + String.valueOf(session.getUserIdOrGroupId(session));
            try {
                // The escaped filter is spliced into the SQL between quotes, while the content
                // type is bound. For the escaped text ab, the clause becomes message_content like
                // '%ab%' escape '/'.
                String selection = "message_content_type in(?)" + " and " + "message_content" + " like " + "'%" + filterStr + "%' escape '/'" + " order by message_time";
                String[] selectionArgs = { Integer.toString(1) };
                String groupBy = null;
                String having = null;
                String orderBy = null;
                Cursor c = super.query(msgListTableName, null, selection, selectionArgs, groupBy, having, orderBy);
                try {
                    while (null != c && c.moveToNext()) {
                        MessageBase message = initMessage(c, session);
                        tempList.add(message);
                    }
                } finally {
                    if (null != c) {
                        c.close();
                        c = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure on any one session abandons the whole search and returns null rather
                // than a partial map.
                return null;
            }
            // Sessions without hits get no entry, so an empty map means nothing matched in any
            // listed session.
            if (tempList.size() > 0) {
                // The key is the same id used in the table name, that is, the user id or the group
                // id.
                searchListHashMap.put(session.getUserIdOrGroupId(session), (ArrayList<MessageBase>) tempList);
            }

        }
        return searchListHashMap;
    }

    // 查询指定类型和业务类型的消息列表（按时间降序排列）
    public List<MessageBase> searcheMsgListByMessageBussines(SessionBase session, int messageAttachmentType, String messageBusiness) {

        List<MessageBase> list = new ArrayList<MessageBase>();
        String message_dialog_table = "chat_message_" + String.valueOf(session.getUserIdOrGroupId(session));

        try {
            String sql;
            String[] sqlArgs = null;
            // The literal "全部" turns off the business filter and returns every message of the
            // given content type. Any other value is bound and compared exactly.
            if (!"全部".equals(messageBusiness)) {
                // The content type is an int joined into the SQL. Rows come newest first because
                // of DESC.
                sql = "select * from " + message_dialog_table + " where " + "message_content_type = " + String.valueOf(messageAttachmentType) + " AND "
                        + "message_business = ? order by message_time DESC";
                sqlArgs = new String[] { String.valueOf(messageBusiness) };
            } else {
                sql = "select * from " + message_dialog_table + " where message_content_type = " + String.valueOf(messageAttachmentType) + " order by message_time DESC";
            }
            Cursor c = null;
            try {
                // A missing table gives an empty list rather than a query error.
                if (isTableExists(message_dialog_table)) {
                    c = super.rawQuery(sql, sqlArgs);
                    while (null != c && c.moveToNext()) {
                        MessageBase message = initMessage(c, session);
                        list.add(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                list = new ArrayList<MessageBase>();
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<MessageBase>();
        }

        return list;
    }

    // 查询消息业务类型列表，首项为“全部”
    public List<String> searcheBussineTypeList(long userId) {

        List<String> list = new ArrayList<String>();
        String message_dialog_table = "chat_message_" + String.valueOf(userId);

        try {
            // Only type 5 rows are scanned, the same type whose blank business insertMessage
            // replaces with "其他", so that fallback can appear here as an entry. distinct removes
            // repeated values.
            String sql = "select distinct message_business from " + message_dialog_table + " where message_content_type = " + String.valueOf(5);
            Cursor c = null;
            try {

                // "全部" is added before the query runs, and searcheMsgListByMessageBussines treats
                // that value as no filter. A session without a message table therefore yields a
                // one-item list.
                list.add("全部");
                if (isTableExists(message_dialog_table)) {
                    c = super.rawQuery(sql, null);
                    while (null != c && c.moveToNext()) {
                        String str = c.getString(c.getColumnIndex("message_business"));
                        // Null and empty business values are skipped.
                        if (str != null && !"".equals(str)) {
                            list.add(str);
                        }
                    }
                }
            } catch (Exception e) {
                // A query error keeps what was gathered so far, which includes at least the
                // leading "全部".
                e.printStackTrace();
            } finally {
                if (null != c) {
                    c.close();
                    c = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<String>();
        }

        return list;
    }

    /**
     * Counts the rows in the session's message table by reading them and taking the cursor's
     * count. If the query throws, the count stays 0.
     */
    public int getMessageNum(SessionBase session) {
        Cursor cursor = null;
        int totalNum = 0;
        try {
            String message_dialog_table = "chat_message_" + String.valueOf(session.getUserIdOrGroupId(session));
            cursor = query(message_dialog_table, null, null, null, null, null, null);
            // A null cursor is treated as zero messages; the finally block still runs but has
            // nothing to close.
            if (cursor == null) {
                return 0;
            }
            totalNum = cursor.getCount();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalNum;
    }

}
