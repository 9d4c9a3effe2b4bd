/*
 * Stores and reads personal collection entries in the personal_collection table through the
 * BaseDAO helpers, shared through a single static instance. Message ids are held as byte arrays in
 * memory and as hex strings in the table, converted each way on read and write. Reads order rows
 * by collection_id from highest to lowest, and every read closes its cursor in a finally block.
 * Keyword search loads every row and filters in Java across the content, title, description and
 * url of each entry.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.PersonalCollection;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.util.ArrayList;

/**
 * 个人收藏数据库操作
 * 
 */
public class PersonalCollectionDAO extends BaseDAO
{

	/**
	 * Created when the class loads, so getInstance normally returns this object; its null check
	 * only builds a new one if the field has been cleared.
	 */
	private static PersonalCollectionDAO personalCollectionDAO = new PersonalCollectionDAO();

	public static PersonalCollectionDAO getInstance()
	{
		if (null == personalCollectionDAO)
		{
			personalCollectionDAO = new PersonalCollectionDAO();
		}
		return personalCollectionDAO;
	}

	public ArrayList<PersonalCollection> queryPersonCollectionList()
	{
		ArrayList<PersonalCollection> messageList = new ArrayList<PersonalCollection>();

		String orderBy = "collection_id desc ";
		Cursor cursor = super.query("personal_collection", null,
				null, null, null, null, orderBy);
		try
		{
			while (null != cursor && cursor.moveToNext())
			{
				PersonalCollection personalCollection = new PersonalCollection();
				personalCollection
						.setId(cursor.getInt(cursor
								.getColumnIndex("collection_id")));

				// message_id is stored as a hex string, and hexToBytes turns it back into the byte
				// array written by insert and update.
				personalCollection
						.setMessageId(LocalStringUtils.hexToBytes(cursor.getString(cursor
								.getColumnIndex("message_id"))));

				personalCollection
						.setSource_type(cursor
								.getLong(cursor
										.getColumnIndex("source_type")));

				personalCollection
						.setSource_user_id(cursor
								.getLong(cursor
										.getColumnIndex("source_user_id")));

				personalCollection
						.setSource_group_id(cursor
								.getLong(cursor
										.getColumnIndex("source_group_id")));

				personalCollection
						.setContent_type(cursor
								.getLong(cursor
										.getColumnIndex("content_type")));

				personalCollection
						.setCollection_content(cursor.getString(cursor
								.getColumnIndex("collection_content")));

				personalCollection
						.setCollection_time(cursor
								.getLong(cursor
										.getColumnIndex("collection_time")));

				// The entry itself is passed along with the raw attachment text;
				// searchPersonCollectionList reads title, description and url only after this
				// call.
				personalCollection
						.setCollection_attachment(
								personalCollection,
								cursor.getString(cursor
										.getColumnIndex("collection_attachment")));

				messageList.add(personalCollection);
			}

		}
		finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}
		return messageList;
	}

	public PersonalCollection queryPersonCollection(long collectionId)
	{
		// collectionId is written directly into the clause, e.g. 7 gives collection_id=7.
		Cursor cursor = super.query(
				"personal_collection",
				null,
				"collection_id" + "="
						+ String.valueOf(collectionId).toString(), null, null,
				null, null);
		// Created before the query, so a missing id returns an empty entry with default fields
		// rather than null; if several rows matched, the last one's values would win.
		PersonalCollection personalCollection = new PersonalCollection();
		try
		{
			while (null != cursor && cursor.moveToNext())
			{
				personalCollection
						.setId(cursor.getInt(cursor
								.getColumnIndex("collection_id")));

				personalCollection
						.setMessageId(LocalStringUtils.hexToBytes(cursor.getString(cursor
								.getColumnIndex("message_id"))));

				personalCollection
						.setSource_type(cursor
								.getLong(cursor
										.getColumnIndex("source_type")));

				personalCollection
						.setSource_user_id(cursor
								.getLong(cursor
										.getColumnIndex("source_user_id")));

				personalCollection
						.setSource_group_id(cursor
								.getLong(cursor
										.getColumnIndex("source_group_id")));

				personalCollection
						.setContent_type(cursor
								.getLong(cursor
										.getColumnIndex("content_type")));

				personalCollection
						.setCollection_content(cursor.getString(cursor
								.getColumnIndex("collection_content")));

				personalCollection
						.setCollection_time(cursor
								.getLong(cursor
										.getColumnIndex("collection_time")));

				personalCollection
						.setCollection_attachment(
								personalCollection,
								cursor.getString(cursor
										.getColumnIndex("collection_attachment")));

			}
		}
		finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}
		return personalCollection;
	}

	/**
	 * collection_id is not put, so its value is left for the database to assign; the return value
	 * is whatever BaseDAO.insert reports.
	 */
	public long insert(PersonalCollection personalCollection)
	{
		ContentValues value = new ContentValues();

		value.put("source_type",
				personalCollection.getSource_type());
		value.put("message_id",
				LocalStringUtils.byteArray2HEXString(personalCollection
						.getMessageId()));
		value.put("source_user_id",
				personalCollection.getSource_user_id());
		value.put("source_group_id",
				personalCollection.getSource_group_id());
		value.put("content_type",
				personalCollection.getContent_type());
		value.put("collection_content",
				personalCollection.getCollection_content());
		value.put("collection_attachment",
				personalCollection.getCollection_attachment());
		value.put("collection_time",
				personalCollection.getCollection_time());
		return super.insert("personal_collection", null, value);
	}

	public long update(PersonalCollection personalCollection)
	{
		ContentValues value = new ContentValues();

		// The id is also included in the values, but since it equals the value in the WHERE
		// clause, the key of the matched row stays the same.
		value.put("collection_id",
				Long.valueOf(personalCollection.getId()));
		value.put("message_id",
				LocalStringUtils.byteArray2HEXString(personalCollection
						.getMessageId()));
		value.put("source_type",
				personalCollection.getSource_type());
		value.put("source_user_id",
				personalCollection.getSource_user_id());
		value.put("source_group_id",
				personalCollection.getSource_group_id());
		value.put("content_type",
				personalCollection.getContent_type());
		value.put("collection_content",
				personalCollection.getCollection_content());
		value.put("collection_attachment",
				personalCollection.getCollection_attachment());
		value.put("collection_time",
				personalCollection.getCollection_time());

		return super.update(
				"personal_collection",
				value,
				"collection_id=?",
				new String[] { String.valueOf(personalCollection.getId()) });
	}

	public long deleteCollection(long collectionId)
	{
		// Returns the result of BaseDAO.delete for a clause built by concatenation, such as
		// collection_id=7.
		long delete = super.delete(
				"personal_collection",
				"collection_id" + "="
						+ String.valueOf(collectionId).toString(), null);
		return delete;
	}

	public ArrayList<PersonalCollection> searchPersonCollectionList(
			String keywords)
	{
		// Matching below compares against the string returned by sqliteEscape, not the raw
		// keywords.
		String matchWords = BaseDAO.sqliteEscape(keywords);
		ArrayList<PersonalCollection> messageList = new ArrayList<PersonalCollection>();

		String orderBy = "collection_id desc ";
		// No WHERE clause is used: every row is read and mapped, and the keyword filter runs in
		// memory, so the cost grows with the whole table.
		Cursor cursor = super.query("personal_collection", null,
				null, null, null, null, orderBy);
		try
		{
			while (null != cursor && cursor.moveToNext())
			{
				boolean isMatch = false;
				PersonalCollection personalCollection = new PersonalCollection();
				personalCollection
						.setId(cursor.getInt(cursor
								.getColumnIndex("collection_id")));

				personalCollection
						.setMessageId(LocalStringUtils.hexToBytes(cursor.getString(cursor
								.getColumnIndex("message_id"))));

				personalCollection
						.setSource_type(cursor
								.getLong(cursor
										.getColumnIndex("source_type")));

				personalCollection
						.setSource_user_id(cursor
								.getLong(cursor
										.getColumnIndex("source_user_id")));

				personalCollection
						.setSource_group_id(cursor
								.getLong(cursor
										.getColumnIndex("source_group_id")));

				personalCollection
						.setContent_type(cursor
								.getLong(cursor
										.getColumnIndex("content_type")));

				personalCollection
						.setCollection_content(cursor.getString(cursor
								.getColumnIndex("collection_content")));

				personalCollection
						.setCollection_time(cursor
								.getLong(cursor
										.getColumnIndex("collection_time")));
				// The content is read a second time from the cursor as the first field to test.
				String result = cursor
						.getString(cursor
								.getColumnIndex("collection_content"));

				personalCollection
						.setCollection_attachment(
								personalCollection,
								cursor.getString(cursor
										.getColumnIndex("collection_attachment")));

				// 内容、标题、描述或链接中包含关键字即为匹配
				String title = personalCollection.getTitle();
				String description = personalCollection.getDescription();
				String url = personalCollection.getUrl();
				// indexOf gives a case-sensitive substring test; the checks stop at the first
				// field that matches, in the order content, title, description, url.
				if (result != null && result.indexOf(matchWords) != -1)
				{
					isMatch = true;
				}
				else if (title != null && title.indexOf(matchWords) != -1)
				{
					isMatch = true;
				}
				else if (description != null
						&& description.indexOf(matchWords) != -1)
				{
					isMatch = true;
				}
				else if (url != null && url.indexOf(matchWords) != -1)
				{
					isMatch = true;
				}

				if (isMatch)
				{
					messageList.add(personalCollection);

				}

			}
		}
		catch (Exception e)
		{
			// Any exception ends the scan, and the rows matched so far are still returned.
			e.printStackTrace();
		}
		finally
		{
			if (null != cursor)
			{
				cursor.close();
			}
		}
		return messageList;
	}
}
