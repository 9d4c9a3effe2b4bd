/*
 * Reads and writes the local group tables: contact_group holds one row per group and
 * contact_group_member one row per membership, both keyed by group_id, with members also keyed by
 * user_id. The query methods open a cursor through the inherited BaseDAO query. Each one copies
 * the rows into GroupInfo or GroupMemberInfo objects and closes the cursor in a finally block. The
 * write methods build ContentValues with the same column names the queries read, then call the
 * inherited replace, update or delete. Database methods catch their own exceptions, so callers get
 * an empty collection, null or a default object instead of an error.
 */
package com.icbc.im.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.GroupMemberInfo;
import com.icbc.im.datastruct.SessionGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupListAndMemberDAO extends BaseDAO {
	/**
	 * Created eagerly when the class loads, so the null check in getInstance only matters if this
	 * field is later set to null.
	 */
	private static GroupListAndMemberDAO groupListAndMemberDAO = new GroupListAndMemberDAO();

	public static GroupListAndMemberDAO getInstance() {
		if (groupListAndMemberDAO == null) {
			groupListAndMemberDAO = new GroupListAndMemberDAO();
		}
		return groupListAndMemberDAO;
	}

	/**
	 * Looks up one group by id and returns null when no row matches. Each row builds a fresh
	 * GroupInfo, so if several rows share the id, the last one read is returned. The cursor is
	 * closed in finally even when a column read throws.
	 */
	public GroupInfo queryGroupInfo(long groupId){
		GroupInfo groupInfo=null;
		Cursor cursor=null;
		String selection="group_id=?";
		try {
			cursor=super.query("contact_group", null, selection,new String[]{String.valueOf(groupId)}, null, null, null);
			while (cursor.moveToNext()) {
				groupInfo=new GroupInfo();
				groupInfo.setGroup_id(cursor.getLong(cursor.getColumnIndex("group_id")));
				groupInfo.setGroup_name(cursor.getString(cursor.getColumnIndex("group_name")));
				groupInfo.setGroup_creater(cursor.getLong(cursor.getColumnIndex("group_creater")));
				groupInfo.setMax_size(cursor.getInt(cursor.getColumnIndex("max_size")));
				groupInfo.setPortraitId(cursor.getInt(cursor.getColumnIndex("portrait")));
				groupInfo.setIsContact(cursor.getLong(cursor.getColumnIndex("is_contact")));
				groupInfo.setGroup_name_pinyin(cursor.getString(cursor.getColumnIndex("group_name_pinyin")));
				groupInfo.setIsNickVisible(cursor.getLong(cursor.getColumnIndex("is_nick_visible")));
				groupInfo.setGroupVersion(cursor.getLong(cursor.getColumnIndex("group_version")));
				groupInfo.setLast_groupMessage_index(cursor.getLong(cursor.getColumnIndex("group_msg_index")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(cursor!=null){
					cursor.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return groupInfo;
	}
	
	/**
	 * Uses the same column mapping as queryGroupInfo for every row of contact_group. An empty
	 * table or a failed query gives an empty list, and a failure partway through keeps the groups
	 * already added.
	 */
	public List<GroupInfo> queryAllGroupInfo() {
		List<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();
		Cursor cursor =null;
		try {
			cursor=super.query("contact_group", null, null, null, null, null, null);
			while (cursor!=null&&cursor.moveToNext()) {
				GroupInfo groupInfo=new GroupInfo();
				groupInfo.setGroup_id(cursor.getLong(cursor.getColumnIndex("group_id")));
				groupInfo.setGroup_name(cursor.getString(cursor.getColumnIndex("group_name")));
				groupInfo.setGroup_creater(cursor.getLong(cursor.getColumnIndex("group_creater")));
				groupInfo.setMax_size(cursor.getInt(cursor.getColumnIndex("max_size")));
				groupInfo.setPortraitId(cursor.getInt(cursor.getColumnIndex("portrait")));
				groupInfo.setIsContact(cursor.getLong(cursor.getColumnIndex("is_contact")));
				groupInfo.setGroup_name_pinyin(cursor.getString(cursor.getColumnIndex("group_name_pinyin")));
				groupInfo.setIsNickVisible(cursor.getLong(cursor.getColumnIndex("is_nick_visible")));
				groupInfo.setGroupVersion(cursor.getLong(cursor.getColumnIndex("group_version")));
				groupInfo.setLast_groupMessage_index(cursor.getLong(cursor.getColumnIndex("group_msg_index")));
				groupInfoList.add(groupInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(cursor!=null){
					cursor.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return groupInfoList;
	}
	
	/**
	 * Collects only group_id from each row, although the null projection still fetches all
	 * columns.
	 */
	public List<Long> queryAllGroupIds(){
		List<Long> groupIdsList=new ArrayList<Long>();
		Cursor cursor =null;
		try {
			cursor=super.query("contact_group", null, null, null, null, null, null);
			while (cursor!=null&&cursor.moveToNext()) {
				
				groupIdsList.add(cursor.getLong(cursor.getColumnIndex("group_id")));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(cursor!=null){
					cursor.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return groupIdsList;
	}

	/**
	 * Builds a map from user_id to member for the session's group; when two rows share a user_id,
	 * the later row replaces the earlier one. group_setting is not read here, so returned members
	 * keep whatever GroupMemberInfo holds by default for it.
	 */
	public HashMap<Long,GroupMemberInfo> queryGroupMembers(SessionGroup sessionGroup) {
		HashMap<Long,GroupMemberInfo> groupMemberInfoList=new HashMap<Long,GroupMemberInfo>();
		groupMemberInfoList.clear();
		String selection="group_id=?";
		Cursor cursor=null;
		try {
			cursor=super.query("contact_group_member", null, selection, new String[]{String.valueOf(sessionGroup.getGroupId())}, null, null, null);
			while (cursor!=null&&cursor.moveToNext()) {
				GroupMemberInfo groupMemberInfo=new GroupMemberInfo();
				groupMemberInfo.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
				groupMemberInfo.setGroup_id(cursor.getLong(cursor.getColumnIndex("group_id")));
				groupMemberInfo.setGroup_nick_name(cursor.getString(cursor.getColumnIndex("group_nick_name")));
				groupMemberInfoList.put(groupMemberInfo.getUser_id(), groupMemberInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(cursor!=null){
					cursor.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return groupMemberInfoList;
	}
	
	/**
	 * Gives the same result as the SessionGroup overload, but takes the group id directly, so no
	 * SessionGroup is needed.
	 */
	public HashMap<Long,GroupMemberInfo> queryGroupMembersForMap(long groupId) {
		HashMap<Long,GroupMemberInfo> groupMemberInfoList=new HashMap<Long,GroupMemberInfo>();
		groupMemberInfoList.clear();
		String selection="group_id=?";
		Cursor cursor=null;
		try {
			cursor=super.query("contact_group_member", null, selection, new String[]{String.valueOf(groupId)}, null, null, null);
			while (cursor!=null&&cursor.moveToNext()) {
				GroupMemberInfo groupMemberInfo=new GroupMemberInfo();
				groupMemberInfo.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
				groupMemberInfo.setGroup_id(cursor.getLong(cursor.getColumnIndex("group_id")));
				groupMemberInfo.setGroup_nick_name(cursor.getString(cursor.getColumnIndex("group_nick_name")));
				groupMemberInfoList.put(groupMemberInfo.getUser_id(), groupMemberInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(cursor!=null){
					cursor.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return groupMemberInfoList;
	}
	
	/**
	 * List form of the member query: it keeps duplicate rows and cursor order, and it also leaves
	 * group_setting unread. Its catch block is empty, so a failed query quietly returns the
	 * members collected before the failure.
	 */
	public List<GroupMemberInfo> queryGroupMembers(long groupID) {
		List<GroupMemberInfo> groupMemberInfoList=new ArrayList<GroupMemberInfo>();
		Cursor cursor=null;
		String selection="group_id=?";
		try {
			cursor=super.query("contact_group_member", null, selection, new String[]{String.valueOf(groupID)}, null, null, null);
			while (cursor!=null&&cursor.moveToNext()) {
				GroupMemberInfo groupMemberInfo=new GroupMemberInfo();
				groupMemberInfo.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
				groupMemberInfo.setGroup_id(cursor.getLong(cursor.getColumnIndex("group_id")));
				groupMemberInfo.setGroup_nick_name(cursor.getString(cursor.getColumnIndex("group_nick_name")));
				groupMemberInfoList.add(groupMemberInfo);
			}
		} catch (Exception e) {
		}finally{
			try {
				if(cursor!=null){
					cursor.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return groupMemberInfoList;
	}
	
	/**
	 * Fetches a single membership, including group_setting. The object is created before the
	 * query, so when no row matches, the caller gets a GroupMemberInfo with default fields rather
	 * than null.
	 */
	public GroupMemberInfo queryGroupMember(long groupId, long userId) {
		GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
		Cursor cursor=null;
		// Both ids are bound as arguments, so the filter selects the row for one (group, user)
		// pair.
		String selection = "group_id = ? And user_id = ?";
		try {
			cursor=super.query("contact_group_member", null, selection, new String[]{String.valueOf(groupId),
					String.valueOf(userId)}, null, null, null);
			while (cursor!=null&&cursor.moveToNext()) {
				groupMemberInfo.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
				groupMemberInfo.setGroup_id(cursor.getLong(cursor.getColumnIndex("group_id")));
				groupMemberInfo.setGroup_nick_name(cursor.getString(cursor.getColumnIndex("group_nick_name")));
				groupMemberInfo.setGroupSetting(cursor.getLong(cursor.getColumnIndex("group_setting")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(cursor!=null){
					cursor.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return groupMemberInfo;
	}
	
	/**
	 * Writes every GroupInfo field through the inherited replace. The column names must match
	 * those queryGroupInfo reads, or a stored group will not read back the same.
	 */
	public void insertGroupInfo(GroupInfo groupInfo) {
		ContentValues value = new ContentValues();
		value.put("group_id", groupInfo.getGroup_id());
		value.put("group_name", groupInfo.getGroup_name());
		value.put("group_creater", groupInfo.getGroup_creater());
		// The int fields are cast to long so that put resolves to its Long overload, the same type
		// the other numeric columns use.
		value.put("max_size", (long) groupInfo.getMax_size());
		value.put("portrait", (long) groupInfo.getPortraitId());
		value.put("is_contact", groupInfo.getIsContact());
		value.put("group_name_pinyin", groupInfo.getGroup_name_pinyin());
		value.put("is_nick_visible", groupInfo.getIsNickVisible());
		value.put("group_version", groupInfo.getGroupVersion());
		value.put("group_msg_index", groupInfo.getLast_groupMessage_index());
		try {
			super.replace("contact_group", null, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores one membership row, including group_setting, through the inherited replace.
	 */
	public void insertGroupInfoMember(GroupMemberInfo groupMemberInfo) {
		ContentValues value = new ContentValues();
		value.put("user_id", groupMemberInfo.getUser_id());
		value.put("group_id", groupMemberInfo.getGroup_id());
		value.put("group_nick_name",
				groupMemberInfo.getGroup_nick_name());
		value.put("group_setting", groupMemberInfo.getGroupSetting());
		try {
			super.replace("contact_group_member", null, value);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rewrites every column of the group's row, selecting it by group_id as a bound argument;
	 * group_id itself is written back with the same value.
	 */
	public void updateGroupInfo(GroupInfo groupInfo) {
		ContentValues value = new ContentValues();
		value.put("group_id", groupInfo.getGroup_id());
		value.put("group_name", groupInfo.getGroup_name());
		value.put("group_creater", groupInfo.getGroup_creater());
		value.put("max_size", (long) groupInfo.getMax_size());
		value.put("portrait", (long) groupInfo.getPortraitId());
		value.put("is_contact", groupInfo.getIsContact());
		value.put("group_name_pinyin", groupInfo.getGroup_name_pinyin());
		value.put("is_nick_visible", groupInfo.getIsNickVisible());
		value.put("group_version", groupInfo.getGroupVersion());
		value.put("group_msg_index", groupInfo.getLast_groupMessage_index());
		try {
			String strings = "contact_group";
			super.update(strings, value, "group_id=?",
					new String[] { String.valueOf(groupInfo
							.getGroup_id()) });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Selects the row by both user_id and group_id, so the same user's rows in other groups stay
	 * untouched.
	 */
	public void updateGroupMember(GroupMemberInfo groupMemberInfo) {
		ContentValues value = new ContentValues();
		value.put("user_id", groupMemberInfo.getUser_id());
		value.put("group_id", groupMemberInfo.getGroup_id());
		value.put("group_nick_name",
				groupMemberInfo.getGroup_nick_name());
		value.put("group_setting", groupMemberInfo.getGroupSetting());
		try {
			String strings = "contact_group_member";
			super.update(strings, value, "user_id=? and group_id=?",
					new String[] {
							String.valueOf(groupMemberInfo
									.getUser_id()),
							String.valueOf(groupMemberInfo
									.getGroup_id()) });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Puts the same values as updateGroupMember, but writes them through replace instead of a
	 * keyed update.
	 */
	public void replaceGroupMember(GroupMemberInfo groupMemberInfo) {
		ContentValues value = new ContentValues();
		value.put("user_id", groupMemberInfo.getUser_id());
		value.put("group_id", groupMemberInfo.getGroup_id());
		value.put("group_nick_name",
				groupMemberInfo.getGroup_nick_name());
		value.put("group_setting", groupMemberInfo.getGroupSetting());
		try {
			String strings = "contact_group_member";
			super.replace(strings, null, value);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void updateGroupInfoAndMemeber(GroupInfo groupInfo,GroupMemberInfo groupMemberInfo) {
		try {
			// When writeDatabase exists, the group update and the member replace run inside one
			// transaction, which is marked successful only after both calls return.
			if (writeDatabase != null) {
				writeDatabase.beginTransaction();
				updateGroupInfo(groupInfo);
				replaceGroupMember(groupMemberInfo);
				writeDatabase.setTransactionSuccessful();
				writeDatabase.endTransaction();
			} else {
				updateGroupInfo(groupInfo);
				updateGroupMember(groupMemberInfo);
				writeDatabase.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a group row together with all of its member rows.
	 */
	public void deletGroupInfoAndMember(long groupId) {
		try {
			if (writeDatabase != null) {
				// endTransaction sits in finally, so if either delete throws, the transaction ends
				// without setTransactionSuccessful having been called.
				writeDatabase.beginTransaction();
				try {
					// The group id is concatenated into the clause; as a long it can only form a
					// numeric literal. The member delete binds the same id as an argument.
					super.delete("contact_group",
							"group_id = " + String.valueOf(groupId), null);
					super.delete("contact_group_member", "group_id=?",
							new String[] { String.valueOf(groupId) });
					writeDatabase.setTransactionSuccessful();
				} finally {
					writeDatabase.endTransaction();
				}
			} else {
				super.delete("contact_group",
						"group_id = " + String.valueOf(groupId), null);
				super.delete("contact_group_member", "group_id=?",
						new String[] { String.valueOf(groupId) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears every member row of the group but leaves its contact_group row in place.
	 */
	public void deleteGroupAllMemeber(long groupId) {
		try {
			super.delete("contact_group_member", "group_id=?",
					new String[] { String.valueOf(groupId) });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes one membership, matched on both the user_id and the group_id of the given object.
	 */
	public void deleteGroupMemeber(GroupMemberInfo groupMemberInfo) {
		try {
			super.delete("contact_group_member", "user_id=? and group_id=?",new String[] {String.valueOf(groupMemberInfo.getUser_id()),
					String.valueOf(groupMemberInfo.getGroup_id()) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 1 only when every bit of switchType is set in group_setting. For example, with
	 * setting 6 (binary 110), switchType 2 gives 6&2=2, so 1, while switchType 5 gives 6&5=4,
	 * which is not 5, so 0. A switchType of 0 always yields 1.
	 */
	public int paserGroupSwitchForSQLite(long group_setting,long switchType) {
		int value = 0;
		if (switchType == (group_setting & switchType)) {
			value = 1;
		} else {
			value = 0;
		}
		return value;
	}

}
