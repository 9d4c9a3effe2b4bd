/*
 * Keeps every chat session in memory in two lists: all known sessions, and the subset with
 * is_display equal to 1 that the session list shows. initSessionList rebuilds both from
 * SessionAndMessageDAO. addSession puts new sessions at the front and persists them, and the
 * delete methods remove a session from both lists and from storage. The inner DialogManager and
 * GroupManager turn a user or group id into a CinDialog or CinGroup by finding a session in the
 * full list, or creating a hidden one. getSessionList re-sorts the display list with
 * SessionComparator before returning it.
 */
package com.icbc.im.manager;

import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinDialogManager;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ChatBackgroundDAO;
import com.icbc.im.dao.ChatDraftDAO;
import com.icbc.im.dao.GroupListAndMemberDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.ChatBackground;
import com.icbc.im.datastruct.ChatDraft;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.GroupInfo;
import com.icbc.im.datastruct.GroupMemberInfo;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager {
	/**
	 * Every known session, with new ones inserted at index 0. CopyOnWriteArrayList lets other
	 * threads iterate while sessions are added or removed without a
	 * ConcurrentModificationException.
	 */
	private List<SessionBase> mSessionList = new CopyOnWriteArrayList<SessionBase>();
	/**
	 * Sessions with is_display 1 only. The plain find methods, the unread total and getSessionList
	 * read this list; the FromAll variants read mSessionList.
	 */
	private List<SessionBase> mSessionDisplayList = new CopyOnWriteArrayList<SessionBase>();
	/**
	 * Voice messages held by addVoiceForRegSession until doVoiceRegSession registers them. It is a
	 * plain ArrayList with no locking.
	 */
	private ArrayList<MessageVoice> voiceForRegSessionList = new ArrayList<MessageVoice>();

	private DialogManager mDialogManager = null;
	private GroupManager mGroupManager = null;

	public SessionManager() {
		mDialogManager = new DialogManager();
		mGroupManager = new GroupManager();
	}

	/**
	 * Returns the live display list itself, reordered in place, so callers see any later additions
	 * and re-sorts.
	 */
	public List<SessionBase> getSessionList() {
		sortSessionList();
		return mSessionDisplayList;
	}
	
	

	/**
	 * Clears both lists before reloading from the DAO, so calling it again replaces the previous
	 * state rather than appending to it.
	 */
	public void initSessionList() {
		FileUtils.prepareDir(SessionGroup.SESSIONGROUP_SDPATH);
		mSessionList.clear();
		mSessionDisplayList.clear();
		
		List<SessionBase> sessionList = SessionAndMessageDAO.getInstance()
				.querySessions();
		for (SessionBase session :sessionList) {

			// Sessions of type 2 are cast to SessionGroup; they get their stored GroupInfo and
			// member ids before being kept.
			if (session.getSessionType() ==  2) {
				SessionGroup group = (SessionGroup)session;
				GroupInfo groupInfo = GroupListAndMemberDAO.getInstance().queryGroupInfo(group.getGroupId());
				HashMap<Long,  GroupMemberInfo> map = GroupListAndMemberDAO.getInstance().queryGroupMembers(group);
				// A group with a null or empty member map is dropped and its session and message
				// table are deleted, so it reaches neither list.
				if (map == null	|| map.size() <= 0) {
					SessionAndMessageDAO.getInstance().deleteSessionAndMessageTable(group.getGroupId());
					continue;
				}
				  ArrayList<Long> list = new  ArrayList<Long>(map.keySet());
				
					group.setGroupMembers(list);
					group.setGroupInfo(groupInfo);
			}
			mSessionList.add(session);
			// Hidden sessions stay in mSessionList, so the FromAll lookups can still find them.
			if(session.getIs_display() == 1){
				mSessionDisplayList.add(session);
			}
			
			// Message lists are loaded only for sessions that were kept.
			session.initMessageList();
			
		}
	}
	

	public void setSessionFirstPosition(SessionBase session) {
	}

	public void addVoiceForRegSession(MessageVoice messageVoice) {
		voiceForRegSessionList.add(messageVoice);
	}

	/**
	 * Calls regSession on each queued message, passing that message's last clip number, then
	 * empties the queue so no message is registered twice.
	 */
	public void doVoiceRegSession() {
		for (int i = 0; i < voiceForRegSessionList.size(); i++) {
			voiceForRegSessionList.get(i).regSession(
					voiceForRegSessionList.get(i).getLastClipNum());
		}
		voiceForRegSessionList.clear();
	}

	/**
	 * Builds the session and binds a new CinDialog to the peer. If a session of the same type for
	 * this peer already exists, addSession stores nothing, and the returned object is in neither
	 * list.
	 */
	public SessionSingle createSessionSingle(long peerid,
			int session_group_type, boolean isDisplay) {
		SessionSingle session = new SessionSingle();
		session.setUserId(peerid);
		CinDialog dialog = new CinDialog(peerid, session);
		session.setCinDialog(dialog);
		
		// With isDisplay false, is_display keeps SessionSingle's default value.
		if (isDisplay) {
			session.setIs_display(1);
		}
		addSession(session);
		return session;
	}

	public SessionPublicAccount createSessionPublicAccount(long peerid,
			int session_group_type, boolean isDisplay) {
		SessionPublicAccount session = new SessionPublicAccount();
		session.setUserId(peerid);
		CinDialog dialog = new CinDialog(peerid, session);
		session.setCinDialog(dialog);
		
		// Pins the session (is_top 1) only when the switch lookup for this peer with 128L returns
		// exactly "1".
		if ("1".equals(IMApp.getInstance().getPublicThirdAcountManager()
				.getPublicAccountSwitch(peerid, 128L))) {
			session.setIs_top(1);
		}else{
			session.setIs_top(0);
		}
		if (isDisplay) {
			session.setIs_display(1);
		}
		// sort_time is compared only when both sessions are pinned, and the larger value comes
		// first. One second past now places this session ahead of pinned sessions stamped at the
		// current time or earlier.
		session.setSort_time(System.currentTimeMillis() + 1000);
		addSession(session);
		return session;
	}

	/**
	 * Builds a brand-new group session that is always displayed. It is not placed in either list
	 * here.
	 */
	public SessionGroup createSessionGroup(String topic, long headid,
			String headpath, ArrayList<Long> members,
			SessionGroup.SessionGroupListener listener) {

		SessionGroup session = new SessionGroup();
		// This CinGroup takes the current user's own id, whereas the restore path at
		// createSessionGroup(Long, boolean) passes the group id.
		CinGroup group = new CinGroup(IMApp.getInstance().getContactManager()
				.getSelfCard().getUser_id(), session);
		session.setCinGroup(group);
		session.getGroupInfo().setGroup_name(topic);
		session.getGroupInfo().setPortraitId(headid);
		session.setHeadTempPath(headpath);
		session.getGroupInfo().setMax_size(
				IMApp.getInstance().getCinClientManager().GetGroupMaxSize());
		session.addTempMembers(members);

		session.setIs_display(1);

		
		// The listener is registered before createGroup so that it is in place for any callback
		// the creation produces.
		session.registeListener(listener);
		session.createGroup();

		return session;

	}

	/**
	 * Adds to the display list before checking for duplicates in the full list, so a session can
	 * be shown even when addSession then returns early.
	 */
	public void addSession(SessionBase session) {
		// The display check compares getUserIdOrGroupId only; see isHaveDisplayList.
		if (session.getIs_display() == 1 && !isHaveDisplayList(session)) {
			mSessionDisplayList.add(0, session);
		}
		// A duplicate must have the same type and the same user id (types 1 and 3) or group id
		// (type 2). Sessions of any other type never match and are always added. For example,
		// adding a single session for user 42 when one for user 42 already exists returns before
		// any DB write.
		for (int i = 0; i < mSessionList.size(); i++) {
			if (session.getSessionType() == mSessionList.get(i)
					.getSessionType()) {
				if (session.getSessionType() == 1) {
					if ((((SessionSingle) session).getUserId() == (((SessionSingle) mSessionList
							.get(i)).getUserId()))) {
						return;
					}
				} else if (session.getSessionType() == 2) {
					if ((((SessionGroup) session).getGroupId() == (((SessionGroup) mSessionList
							.get(i)).getGroupId()))) {
						return;
					}
				}else if (session.getSessionType() ==3) {
					SessionPublicAccount publicAccount = ((SessionPublicAccount) session);
					SessionPublicAccount iaccount = ((SessionPublicAccount) mSessionList
							.get(i));
					if(publicAccount.getUserId()==iaccount.getUserId()){
						return;
					}
				}
			}

		}
		// New sessions go to the front, and the session row and its message table are created only
		// on this path.
		mSessionList.add(0, session);
		SessionAndMessageDAO.getInstance().insertSessionAndCreateMessageTable(
				session);
	}

	/**
	 * isInsertDB is a boxed Boolean, so passing null throws NullPointerException when it is
	 * unboxed at the if.
	 */
	public void addToDisplaySession(SessionBase session, Boolean isInsertDB) {
		if (session.getIs_display() == 1 && !isHaveDisplayList(session)) {
			mSessionDisplayList.add(0, session);
		}
		
		if (isInsertDB) {
			SessionAndMessageDAO.getInstance().updateSession(session);
		}
	}

	public boolean isHaveDisplayList(SessionBase aSession) {
		for (int i = 0; i < mSessionDisplayList.size(); i++) {
			SessionBase session = mSessionDisplayList.get(i);
			// Only the ids are compared, not the session types, so a single session and a group
			// with the same numeric id count as the same entry.
			if(aSession.getUserIdOrGroupId(aSession)==session.getUserIdOrGroupId(session)){
				return true;
			}
		}
		return false;
	}

	public void deleteSession(SessionBase session) {
		// The lock covers only the list removals. Resource cleanup and the DB delete run after it
		// is released.
		synchronized (mSessionList) {
			mSessionList.remove(session);
			if (isHaveDisplayList(session)) {
				mSessionDisplayList.remove(session);
			}
		}
		session.clearAllMessageResource();
		SessionAndMessageDAO.getInstance().deleteSessionAndMessageTable(session);

	}

	/**
	 * Scans from the end, so if several sessions share this user id, the one nearest the end of
	 * mSessionList is removed. The lock covers only the search.
	 */
	public void deleteSession(long userId) {
		SessionBase session = null;
		
		synchronized (mSessionList) {
			for (int i = mSessionList.size() - 1; i >= 0; i--) {
				if (mSessionList.get(i).getUserId() == userId) {
					session  = mSessionList.get(i);
					break;
				}
			}
		}
		
		if(session!=null) {
			mSessionList.remove(session);
			if (isHaveDisplayList(session)) {
				mSessionDisplayList.remove(session);
			}
			session.clearAllMessageResource();
			SessionAndMessageDAO.getInstance().deleteSessionAndMessageTable(session);
		}
	}

	/**
	 * Walks the given list backwards and deletes each entry through deleteSession(SessionBase).
	 */
	public void deleteAllSession(ArrayList<SessionBase> sessionsList) {
		for (int i = sessionsList.size() - 1; i >= 0; i--) {
			deleteSession(sessionsList.get(i));

		}
	}

	/**
	 * Type 1 sessions are deleted completely. Type 2 sessions keep their entry and lose only their
	 * messages, and sessions of other types are untouched.
	 */
	public void clearSessionHistory() {
		for (int i = mSessionList.size() - 1; i >= 0; i--) {
			// Iterating from the end keeps unvisited indices valid when deleteSession removes the
			// current entry.
			if (mSessionList.get(i).getSessionType() == 1) {
				deleteSession(mSessionList.get(i));
			}else if(mSessionList.get(i).getSessionType() ==  2){
				mSessionList.get(i).clearMessage();
			}
		}
	}

	/**
	 * Searches only displayed sessions. A type 3 public-account session with the id is also
	 * returned, through the SessionSingle return type.
	 */
	public SessionSingle findSessionSingleByUserId(long userid) {
		for (SessionBase sessionBase : mSessionDisplayList) {
			if (1 == sessionBase.getSessionType()) {
				SessionSingle sessionSingle = (SessionSingle) sessionBase;
				if (sessionSingle.getUserId() == userid) {
					return sessionSingle;
				}
			}else if (3 == sessionBase.getSessionType()) {
				SessionPublicAccount sessionPublicAccunt = (SessionPublicAccount) sessionBase;
				if (sessionPublicAccunt.getUserId() == userid) {
					return sessionPublicAccunt;
				}
			}
		}
		return null;
	}

	/**
	 * Only displayed sessions are searched, so a hidden group returns null here; use
	 * findSessionGroupByGroupIdFromAll to include hidden ones.
	 */
	public SessionGroup findSessionGroupByGroupId(long groupid) {
		for (int i = 0; i < mSessionDisplayList.size(); i++) {
			SessionBase session = mSessionDisplayList.get(i);
			if (session.getSessionType() == 2) {
				SessionGroup group = (SessionGroup) session;
				if (group.getGroupId() == groupid) {
					return group;
				}
			}
			continue;
		}
		return null;
	}

	public SessionSingle findSessionSingleByUserIdFromAll(long userid) {
		for (SessionBase sessionBase : mSessionList) {
			if (1 == sessionBase.getSessionType()) {
				SessionSingle sessionSingle = (SessionSingle) sessionBase;
				if (sessionSingle.getUserId() == userid) {
					return sessionSingle;
				}
			} else if (3 == sessionBase.getSessionType()) {
				SessionPublicAccount sessionPublicAccunt = (SessionPublicAccount) sessionBase;
				if (sessionPublicAccunt.getUserId() == userid) {
					return sessionPublicAccunt;
				}
			}
		}
		return null;
	}

	public SessionGroup findSessionGroupByGroupIdFromAll(long groupid) {
		for (int i = 0; i < mSessionList.size(); i++) {
			SessionBase session = mSessionList.get(i);
			if (session.getSessionType() == 2) {
				SessionGroup group = (SessionGroup) session;
				if (group.getGroupId() == groupid) {
					return group;
				}
			}
			continue;
		}
		return null;
	}

	/**
	 * Sessions that are not displayed add nothing to the total.
	 */
	public int getTotalNotReadMessageCount(){
		int count = 0;
		for(int i=0;i<mSessionDisplayList.size();i++){
			count +=mSessionDisplayList.get(i).getNot_read_count();
		}
		return count;
	}
	
	/**
	 * Restores a hidden group session from stored group data. Synchronized on this manager, so two
	 * concurrent calls cannot interleave their creation steps.
	 */
	public synchronized SessionGroup createSessionGroup(Long groupid,
			boolean isDisplay) {
		SessionGroup session = new SessionGroup();
		session.setGroupId(groupid);
		session.setCinGroup(new CinGroup(groupid, session));
		// When no GroupInfo is stored, the session keeps its default GroupInfo.
		GroupInfo groupInfo = GroupListAndMemberDAO.getInstance().queryGroupInfo(groupid);
		if (groupInfo != null) {
			session.setGroupInfo(groupInfo);
		}
		// The member map is used without a null check, so a null result throws at keySet.
		HashMap<Long, GroupMemberInfo> groupMemberInfoList = GroupListAndMemberDAO.getInstance().queryGroupMembers(session);
		Set<Long> idSet = groupMemberInfoList.keySet();
		ArrayList<Long> list = new ArrayList<Long>(idSet);
		session.setGroupMembers(list);

		// insertSession writes the row first; addSession then does its own duplicate check, list
		// insert and insertSessionAndCreateMessageTable.
		SessionAndMessageDAO.getInstance().insertSession(session);
		addSession(session);
		return session;
	}

	/**
	 * Copies the display list into an array, sorts it with SessionComparator, then clears the list
	 * and re-adds the entries in sorted order.
	 */
	public void sortSessionList() {
		// With 0 or 1 entries there is nothing to reorder.
		if (mSessionDisplayList.size() <= 1) {
			return;
		}
		SessionBase[] sessionList = new SessionBase[mSessionDisplayList.size()];
		for (int i = 0; i < mSessionDisplayList.size(); i++) {
			sessionList[i] = mSessionDisplayList.get(i);
		}
		SessionComparator cmp = new SessionComparator();
		Arrays.sort(sessionList, cmp);
		mSessionDisplayList.clear();
		for (SessionBase session : sessionList) {
			mSessionDisplayList.add(session);
		}
	}

	public DialogManager GetDialogManager() {
		return mDialogManager;
	}

	public GroupManager GetGroupManager() {
		return mGroupManager;
	}

	/**
	 * The old draft is deleted from storage before the new one is inserted, so at most one draft
	 * row per session is written through this method.
	 */
	public void saveChatDraf(SessionBase session, ChatDraft chatDraft) {
		ChatDraft oldChatDraft = session.getChatDraft();
		if (oldChatDraft != null) {
			ChatDraftDAO.getInstance().deteleChatDraft(oldChatDraft);
		}
		ChatDraftDAO.getInstance().insertChatDraft(chatDraft);
		session.setChatDraft(chatDraft);
	}

	/**
	 * Same replace order as saveChatDraf, applied to the chat background.
	 */
	public void saveChatBackground(SessionBase session, ChatBackground chatBackground) {
		ChatBackground oldChatBackground = session.getChatBackground();
		if (oldChatBackground != null) {
			ChatBackgroundDAO.getInstance().deteleChatBackground(oldChatBackground);
		}
		ChatBackgroundDAO.getInstance().insertChatBackground(chatBackground);
		session.setChatBackground(chatBackground);
	}

	/**
	 * Null or empty text returns an empty map without querying storage.
	 */
	public HashMap<Long, ArrayList<MessageBase>> searcheAllMsgList(String searchText) {
		if (searchText != null && !searchText.equals("")) {
			return SessionAndMessageDAO.getInstance().searcheAllMsgList(searchText);
		}
		return new HashMap<Long, ArrayList<MessageBase>>();
	}

	public void inserMessage(MessageBase msg) {
		SessionAndMessageDAO.getInstance().insertMessage(msg);
	}

	/**
	 * get resolves a user id to a CinDialog. It first looks in all sessions, then creates a hidden
	 * session, chosen in this order: friend not marked black gives a single session; otherwise a
	 * user on the block list with no friend entry gives null; a public-account contact gives a
	 * public-account session; otherwise a robot id gives a public-account session and any other id
	 * gives a single session.
	 */
	public class  DialogManager extends  CinDialogManager<CinDialog>{
		@Override
		public CinDialog get(Long userId) {
			SessionSingle session = IMApp.getInstance()
					.getSessionManager()
					.findSessionSingleByUserIdFromAll(userId);
			if (session == null) {
				ContactFriend contactFriend = IMApp.getInstance()
						.getContactManager().getContactFriendByUserId(
								userId);

				// Returns null only when no friend entry exists and the block list has an entry
				// for this user.
				if (contactFriend == null) {
					ContactFriend blackF = IMApp.getInstance()
							.getContactManager().getContactBlockFriendByUserId(
									userId);
					if (blackF != null) {
						return null;
					}
				}

				// A friend with is_black equal to 1 skips this branch and falls through to the
				// public-account and robot checks.
				if (contactFriend != null
						&& contactFriend.getIs_black() != 1) {
					session = IMApp.getInstance().getSessionManager()
							.createSessionSingle(userId, 1, false);
				} else if (IMApp.getInstance().getContactManager().getContactPublicAccountByUserId(userId) != null) {
					session = IMApp.getInstance().getSessionManager()
							.createSessionPublicAccount(userId, 3, false);
				} else {
					if (!ContactManager.isRobotId(userId)) {
						session = IMApp.getInstance().getSessionManager()
								.createSessionSingle(userId, 1, false);
					} else {
						session = IMApp.getInstance().getSessionManager()
								.createSessionPublicAccount(userId, 3, false);
					}
					
					//check user info is  exist
					
					UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
					
					// When no card is cached for an id that reached the fallback branch, the id is
					// queued with the user-card engine under type 2.
					if(userCard == null){
						UserCardEnginer mUserCardEnginer = IMApp.getInstance().getContactManager().getUserCardEnginer();
						mUserCardEnginer.appendUserId(userId, 2);
					}

				}

			}

			// Every session-creating branch assigns session, so only an existing or newly created
			// session reaches this line.
			return  session.getCinDialog();
		}
	};

	/**
	 * get returns the CinGroup of any existing group session, hidden or shown, or else creates a
	 * hidden one from stored data.
	 */
	public class GroupManager  extends  CinDialogManager<CinGroup>{
		@Override
		public CinGroup get(Long groupid) {
			SessionGroup session = IMApp.getInstance().getSessionManager()
					.findSessionGroupByGroupIdFromAll(groupid);
			if (session != null) {
				return session.getCinGroup();
			} else {
				// create
				IMLog.i("createSessionGroup===", "GroupManager get");
				return createSessionGroup(groupid, false).getCinGroup();
			}
		}
	}

	
	/**
	 * Orders sessions for display; a negative result puts s1 first. A higher is_top comes first.
	 * Among pinned sessions the larger sort_time comes first, and among the rest the later
	 * last-message time comes first.
	 */
	public static class SessionComparator implements Comparator<SessionBase> {
		@Override
		public int compare(SessionBase s1, SessionBase s2) {
			int result;
			// Returns 1 when either argument is null.
			if (s1 == null || s2 == null) {
				return 1;
			}

			long top1 = s1.getIs_top();
			long top2 = s2.getIs_top();
			
			// Example: s1 pinned (1) and s2 not (0) gives 1 - 0 > 0, so -1 places s1 first.
			if((top1 - top2)>0){
			    return -1;
			}else if((top1 - top2)<0){
			     return 1;  
			}
			
			// For two pinned sessions only sort_time decides. Equal times return 1 rather than 0.
			if (top1 == 1 && top2 == 1) {
				long topTime1  = s1.getSort_time();
				long topTime2 = s2.getSort_time();
				return topTime1 > topTime2 ? -1 : 1;
			}
			
			// When s2 has no last message, s1 goes first unless s1 has none either.
			if (s2.getLastMessage() == null) {
				// Two sessions without messages compare equal and keep their relative order in the
				// stable object sort.
				return s1.getLastMessage() == null ? 0 : -1;
			}
			if (s1.getLastMessage() == null) {
				return 1;
			}

			long t1 = s1.getLastMessage().getMessageTime();
			long t2 = s2.getLastMessage().getMessageTime();
			// Example: t1 = 2000 and t2 = 1000 gives diff = -1000, so the result is -1 and the
			// newer s1 comes first.
			long diff = t2 - t1;
			if (diff > 0) {
				result = 1;
			} else if (diff == 0) {
				result = 0;
			} else {
				result = -1;
			}
			return result;
		}
	}
}
