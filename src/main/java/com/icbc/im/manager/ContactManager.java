/*
 * Keeps the signed-in user's contacts in memory and in the local database, and reacts to the
 * results of friend operations sent through the inherited contact handler. Request methods such as
 * addFriendICBC or setBlockUserICBC call the superclass. Its callbacks (getFriendListOK,
 * agreeAddFriendOK, deleteFriendOK, remarkFriendOK, getUserBlockListOk, userBlockOperationOk)
 * write the DAO tables, adjust the cached lists and then tell the registered listener. A whole
 * list holds every loaded contact, and a display list is filled with those that have a nickname
 * and are not blocked; initFriendListList loads both once, and most later edits go through
 * updateWholeFriendList so the two stay in step. User cards are read through a soft-reference
 * cache and fetched from the HTTP service in batches by downloadCard.
 */
package com.icbc.im.manager;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dalnetix.cinclient.service.contact.ContactIMSerciceTypeInfo;
import com.dalnetix.cinclient.service.contact.FriendBodyInfo;
import com.dalnetix.cinclient.service.contact.UrapportBuddy;
import com.dalnetix.cinclient.service.contact.UrapportContactHandler;
import com.dalnetix.cinclient.service.event.Event4ReverseContact;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.ContactFriendDAO;
import com.icbc.im.dao.ContactICBCRelationShipDAO;
import com.icbc.im.dao.PublicAccountDAO;
import com.icbc.im.dao.UserCardDAO;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.ContactICBCRelationShip;
import com.icbc.im.datastruct.ContactRecommend;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.datastruct.StringUtil;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.ValueList;
import com.icbc.im.datastruct.ValueObject;
import com.icbc.im.datastruct.ValuePackage;
import com.icbc.im.datastruct.message.UserCardObject;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactManager extends UrapportContactHandler implements
		Event4ReverseContact {

	// 联系人列表
	private List<ContactFriend> mWholeFriendList = new ArrayList<ContactFriend>();
	/**
	 * Entries from the whole list with a non-empty nickname and is_black 0. getContactFriendList
	 * hands out this very list, so callers see later edits to it.
	 */
	private List<ContactFriend> mContactFriendList = new ArrayList<ContactFriend>();
	// 公众账号及黑名单列表
	private List<ContactFriend> mContactPublicAccountList = new ArrayList<ContactFriend>();
	/**
	 * Reloaded from the database by getContactBlockFriendList and getUserBlockListOk;
	 * getContactBlockFriendByUserId scans it before falling back to the table.
	 */
	private List<ContactFriend> mContactBlockFriendList = new ArrayList<ContactFriend>();
	/**
	 * Replaced only when the self card's user type is "1"; otherwise getContactCustomerManagerList
	 * keeps filtering whatever this already holds.
	 */
	private List<ContactICBCRelationShip> mContactCustomerManagerList = new ArrayList<ContactICBCRelationShip>();

	/**
	 * Each listener slot holds at most one callback; a setter replaces the previous one, and every
	 * callback checks for null before calling it.
	 */
	private AddContactListener mAddContactListener;
	private DeleteContactListener mDeleteContactListener;
	private SetBlockUserListener mSetBlockUserListener;
	private AgreeContactListener mAgreeContactListener;
	private SearchUrapportBuddyListener mSearchUrapportBuddyListener;
	private RemarkFriendListener mRemarkFriendListener;

	private UserCardEnginer userCardEnginer = new UserCardEnginer(0);

	/**
	 * Maps a user id to its card. Soft references let the runtime drop cards under memory
	 * pressure, and findUserCardById then reloads the card from the database.
	 */
	private HashMap<Long, SoftReference<UserCard>> userCardMap = new HashMap<Long, SoftReference<UserCard>>();

	public TreeSet<Long> treeSet = new TreeSet<Long>();

	public static final int SESSION_TYPE_UNKNOW = 0;// 未知类型;

	public static final int SESSION_TYPE_COMMON = 1;// 一对一会话类型;

	public static final int SESSION_TYPE_GROUP = 2;// 群组会话类型

	public static final int SESSION_TYPE_PUBLIC_ACCOUNT = 3;// 公众账号会话类型
	/**
	 * Set once both lists are loaded; after that initFriendListList returns without reloading,
	 * even if the table changes underneath.
	 */
	private boolean initflag = false;	//联系人是否被初始化
	
	/**
	 * Server version from the last getFriendListOK that went on to download. It is written to
	 * system params only in the card-download completion callback, so an interrupted download
	 * leaves the old stored version and the list is fetched again later.
	 */
	private long friendVersion = -1; // download friend list version;
	
	/**
	 * Becomes true after the friend-list card download completes. getContactFriendList checks it
	 * before queuing card requests for contacts that still have no nickname.
	 */
	private boolean isCompleteFriendCard = false;

	/**
	 * The second argument is a user id in name only: addFriendOK passes -1, addFriendFailed passes
	 * the server error code, and takeICustomerManagerListFromServer passes -2 or -3.
	 */
	public interface AddContactListener {
		public void onAddContactResult(boolean isSuccess, long userId);
	}

	/**
	 * Called from deleteFriendOK and deleteFriendFailed.
	 */
	public interface DeleteContactListener {
		public void removeContactOKUpdateUI();

		public void removeContactFailedUpdateUI();
	}

	/**
	 * Receives -1 on success and the server error number on failure.
	 */
	public interface AgreeContactListener {
		public void onAgreeContactResult(boolean isSuccess, long userId);
	}

	/**
	 * Server results arrive with an empty errorMsg. A failed card lookup in
	 * searchFriendCustomerManagerICBC reports a null buddy, mobile number 0 and the lookup's error
	 * text.
	 */
	public interface SearchUrapportBuddyListener {
		public void onSearchResult(boolean isSuccess, UrapportBuddy buddyInfo,
				long mobileNum,String errorMsg);
	}

	/**
	 * Called with true by remarkFriendOK and with false by remarkFriendFailed. remarkFriendOK
	 * makes no call when a non-robot contact is not found locally.
	 */
	public interface RemarkFriendListener {
		public void removeRemarkFriendResult(boolean isSuccess);
	}

	public interface SetBlockUserListener {
		public void onSetBlockUserResult(boolean isSuccess);
	}
	
	/**
	 * Polls for the contact_friend table once a second. count starts at 5, so the table is checked
	 * at most five times with four sleeps between checks (about four seconds) before giving up. An
	 * interrupt also returns. Any early return leaves initflag false, so the next call tries
	 * again.
	 */
	private synchronized void initFriendListList() {
		int count = 5;
		while (!ContactFriendDAO.getInstance().isTableExists(
				"contact_friend")) {
			if (--count > 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
			} else {
				return;
			}
		}

		// Unblocked rows (false) and blocked rows (true) are queried separately and joined. The
		// display list is appended to rather than rebuilt, which relies on initflag letting this
		// block run once.
		if (!initflag) {
			mWholeFriendList  = ContactFriendDAO.getInstance().queryFriendList(false);
			List<ContactFriend> mBlockFriendList  = ContactFriendDAO.getInstance().queryFriendList(true);
			mWholeFriendList.addAll(mBlockFriendList);
			// 过滤掉昵称为空及黑名单中的好友
			for (ContactFriend cf:mWholeFriendList){
				if (!TextUtils.isEmpty(cf.getNick_name()) && cf.getIs_black()==0) {
					mContactFriendList.add(cf);
				}
			}
			initflag = true;
		}
	}

	// 设置 “修改备注” 监听器
	public void setRemarkFriendListener(RemarkFriendListener listener) {
		this.mRemarkFriendListener = listener;
	}

	// 设置 “寻找好友” 监听器
	public void setSearchUrapportBuddyListener(
			SearchUrapportBuddyListener listener) {
		this.mSearchUrapportBuddyListener = listener;
	}

	// 设置 “删除好友” 监听器
	public void setDeleteContactListener(DeleteContactListener listener) {
		this.mDeleteContactListener = listener;
	}

	// 设置 “加好友” 监听器
	public void setAddContactListener(AddContactListener listener) {
		this.mAddContactListener = listener;
	}

	public void setAgreeContactListener(AgreeContactListener listener) {
		this.mAgreeContactListener = listener;
	}

	// 设置 “添加到黑名单” 监听器
	public void setSetBlockUserListener(SetBlockUserListener listener) {
		this.mSetBlockUserListener = listener;
	}

	/**
	 * Copies each entry with clone() into a new list while holding this object's lock. The caller
	 * can then reorder or edit the returned list without touching the cache or racing with a
	 * callback.
	 */
	public synchronized List<ContactFriend> getClonedContactFriendList() {
		initFriendListList();
		List<ContactFriend> cloneList = new ArrayList<ContactFriend>();
		for (ContactFriend item : mContactFriendList) {
			cloneList.add(item.clone());
		}
		return cloneList;
	}

	/**
	 * Returns the live display list without locking. Once friend cards are complete, it first
	 * starts a thread that queues every whole-list contact with an empty nickname, as type 0, for
	 * another card fetch.
	 */
	public List<ContactFriend> getContactFriendList() {
		if (IMApp.getInstance().getContactManager().isCompleteFriendCard()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ArrayList<Long> userIdList = new ArrayList<Long>();
					ArrayList<Integer> userTypeList = new ArrayList<Integer>();
					// This iteration runs on the new thread while holding this object's lock.
					synchronized (ContactManager.this) {
						Iterator<ContactFriend> iter = mWholeFriendList.iterator();
						while (iter.hasNext()) {
							ContactFriend cf = iter.next();
							String nick_name = cf.getNick_name();
							if (TextUtils.isEmpty(nick_name)) {
								userIdList.add(cf.getUser_id());
								userTypeList
										.add(0);
							}
						}
					}
					// Called after leaving the synchronized block, so the engine work does not
					// hold this object's lock.
					getUserCardEnginer().appendUserIdList(userIdList,
							userTypeList);
				}
			}).start();
		}
		initFriendListList();
		return mContactFriendList;
	}

	/**
	 * Reloads blocked rows into the field. It keeps only those with a stored or cached card, a
	 * non-empty display name and a non-empty icbc user id. The returned CopyOnWriteArrayList is a
	 * separate list, so editing it does not change the field.
	 */
	public List<ContactFriend> getContactBlockFriendList() {
		CopyOnWriteArrayList<ContactFriend> mContactBlockDisplayList = new CopyOnWriteArrayList<ContactFriend>();
		mContactBlockFriendList = ContactFriendDAO.getInstance()
				.queryFriendList(true);
		for (int i = 0; i < mContactBlockFriendList.size(); i++) {
			ContactFriend contactFriend = mContactBlockFriendList.get(i);
			UserCard userCard = this.findUserCardById(contactFriend
					.getUser_id());
			String displayName = contactFriend.getDisplayName();
			if (userCard != null
					&& !LocalStringUtils.isEmpty(displayName)
					&& !"".equals(userCard.getIcbc_user_id())
					&& userCard.getIcbc_user_id() != null) {
				mContactBlockDisplayList.add(contactFriend);
			}
		}
		return mContactBlockDisplayList;
	}

	/**
	 * An entry is shown only if its card exists with a non-empty nickname and icbc user id.
	 * Long.valueOf throws NumberFormatException if a stored user_id is not numeric.
	 */
	public List<ContactICBCRelationShip> getContactCustomerManagerList() {
		// 从数据库取联系人列表
		CopyOnWriteArrayList<ContactICBCRelationShip> mContactCustomerManagerDisplayList = new CopyOnWriteArrayList<ContactICBCRelationShip>();
		UserCard userCardSelf = this.getSelfCard();
		if (userCardSelf != null) {
			String userType = userCardSelf.getUser_type();
			if (userType != null && userType.equals("1")) {
				mContactCustomerManagerList = ContactICBCRelationShipDAO
						.getInstance()
						.queryContactICBCRelationShip(
								"11");
			}
		}

		for (int i = 0; i < mContactCustomerManagerList.size(); i++) {
			ContactICBCRelationShip contactICBCRelationShip = mContactCustomerManagerList
					.get(i);
			UserCard userCard = this.findUserCardById(Long.valueOf(contactICBCRelationShip.getUser_id()));
			if (userCard != null && (!"".equals(userCard.getNick_name()))
					&& (!"".equals(userCard.getIcbc_user_id()))
					&& userCard.getIcbc_user_id() != null) {

				mContactCustomerManagerDisplayList.add(contactICBCRelationShip);
			}
		}

		return mContactCustomerManagerDisplayList;
	}

	/**
	 * Only rows with manager_type "2" and manager_visible "1" are copied, and each one becomes a
	 * ValueObject with user_id and worktime_switch. An exception part way through is logged, and
	 * the package still holds the rows read so far. The cursor is closed in finally whether or not
	 * reading failed.
	 */
	public ValuePackage getContactCustomerManagerListValuePackage() {
		// 从数据库取联系人列表
		Cursor cursor = ContactICBCRelationShipDAO.getInstance()
				.queryContactICBCRelationShipCursor(
						"11");
		ValuePackage vp = new ValuePackage();
		ValueList vl = new ValueList();
		try {
			while (cursor != null && cursor.moveToNext())

			{
				if ("2".equals(cursor.getString(cursor
						.getColumnIndex("manager_type")))
						&& "1".equals(cursor
								.getString(cursor
										.getColumnIndex("manager_visible")))) {

					ValueObject vo = new ValueObject();
					vo.putStringValue(
							"user_id",
							cursor.getString(cursor
									.getColumnIndex("user_id")));
					vo.putStringValue(
							"worktime_switch",
							cursor.getString(cursor
									.getColumnIndex("worktime_switch")));
					vl.addValueObject(vo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		vp.putValueList("CURSOR", vl);
		return vp;
	}

	/**
	 * Reloads the public-account rows into the field and keeps in the returned copy only those
	 * that have a PublicAccount record.
	 */
	public List<ContactFriend> getmContactPublicAccountList() {

		CopyOnWriteArrayList<ContactFriend> mContactPublicAccountDisplayList = new CopyOnWriteArrayList<ContactFriend>();
		mContactPublicAccountList = ContactFriendDAO.getInstance()
				.queryFriendListForPublicAccount();
		for (int i = 0; i < mContactPublicAccountList.size(); i++) {
			ContactFriend contactFriend = mContactPublicAccountList.get(i);
			PublicAccount publicAccount = this.findPublicAccountById(contactFriend
					.getUser_id());
			if (publicAccount != null) {
				mContactPublicAccountDisplayList.add(contactFriend);
			}
		}
		IMLog.i("publicList size===", String.valueOf(mContactPublicAccountDisplayList.size()));
		return mContactPublicAccountDisplayList;
	}

	/**
	 * Appends to whatever list the field holds now; a later getmContactPublicAccountList replaces
	 * that list from the database.
	 */
	public void addContactPublicAccountToList(ContactFriend contactFriend) {
		mContactPublicAccountList.add(contactFriend);
	}

	public void setmContactPublicAccountList(
			List<ContactFriend> mContactPublicAccountList) {
		this.mContactPublicAccountList = mContactPublicAccountList;
	}
	 
	/**
	 * Ids of 0 or below return null without a query. A cache hit returns the same object each
	 * time, so setters on it change the cached card. A cleared reference falls through to the
	 * database. A null result is not cached, so a missing card is queried again on every call.
	 */
	public UserCard findUserCardById(long userId) {
		UserCard userCard = null;
		if (userId <= 0) {
			return userCard;
		}
		if(userCardMap.containsKey(userId)){
			SoftReference<UserCard> usc = userCardMap.get(userId);
			userCard = usc.get();
			if(userCard != null){
				return userCard;
			}
		}
		userCard = UserCardDAO.getInstance().queryUserCard(userId);
		if(userCard != null){
			userCardMap.put(userId, new SoftReference<UserCard>(userCard));			
		}
		return userCard;
	}

	/**
	 * Ids accepted by isRobotId are handed to the public-account manager with object type 3 and
	 * the id as its payload. For other ids, only object types 1 and 2 start a card fetch, through
	 * a fresh UserCard; any other type does nothing.
	 */
	public void takeUserCardWithMessage(long userId,UserCardObject obj) {
		if(ContactManager.isRobotId(userId)){
			obj.setObjType(3);
			obj.setObj(userId);
			IMApp.getInstance().getPublicThirdAcountManager().takePublicAccountCard(userId, -1, obj);
		} else {
			int objType = obj.getObjType();
			if(objType == 1){
				UserCard userCard = new UserCard(userId);
				userCard.takeVisitingCard(userId, obj);	
			}else if (objType == 2){
				UserCard userCard = new UserCard(userId);
				userCard.takeVisitingCard(userId, obj);
			}
		}
	}

	/**
	 * No caching: every call queries PublicAccountDAO.
	 */
	public PublicAccount findPublicAccountById(long userId) {
		PublicAccount userPublicAccount = PublicAccountDAO.getInstance()
				.queryPublicAccount(userId);
		return userPublicAccount;
	}

	/**
	 * Linear scan of the whole list. It returns the cached object itself, so a caller that edits
	 * it changes the cache without a database write.
	 */
	public synchronized ContactFriend getContactFriendFromWhole(long userId) {
		initFriendListList();
		if (mWholeFriendList == null || mWholeFriendList.size() == 0) {
			return null;
		}
		for (ContactFriend item : mWholeFriendList) {
			if (item.getUser_id() == userId) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * The signed-in account's own id returns the self record, which getSelfContactFriend may
	 * create and store. Any other id is looked up only in the display list, so blocked or nameless
	 * contacts return null even when they are in the whole list.
	 */
	public ContactFriend getContactFriendByUserId(long userId) {
		ContactFriend userContactFriend = null;
		if (!initflag) {
			initFriendListList();
		}
		if (userId == IMApp.getInstance().getSystemSetting().mAccountID) {
			userContactFriend = getSelfContactFriend();
		}else{
			if (mContactFriendList != null) {
				int size = mContactFriendList.size();
				for (int i = 0; i < size; i++) {
					userContactFriend = mContactFriendList.get(i);
					if (userContactFriend.getUser_id() == userId) {
						// 根据用户ID查找
						return userContactFriend;
					}
				}
			}
			// The loop leaves the last scanned entry in this variable, so it has to be reset or a
			// miss would return an unrelated friend.
			userContactFriend = null;
		}

		return userContactFriend;
	}

	/**
	 * Scans the cached public-account list first and only on a miss queries the table with "2" and
	 * false; the result of that query is not added to the cache.
	 */
	public ContactFriend getContactPublicAccountByUserId(long userId) {
		ContactFriend userContactFriend = null;
		if (mContactPublicAccountList != null) {
			int size = mContactPublicAccountList.size();
			for (int i = 0; i < size; i++) {
				userContactFriend = mContactPublicAccountList.get(i);
				if (userContactFriend.getUser_id() == userId) {
					// 根据用户ID查找
					return userContactFriend;
				}
			}
		}
		userContactFriend = ContactFriendDAO.getInstance().queryFriend(userId, "2", false);
		return userContactFriend;
	}

	/**
	 * Same pattern as the public-account lookup, with the table fallback using "1" and true.
	 */
	public ContactFriend getContactBlockFriendByUserId(long userId) {
		ContactFriend userContactFriend = null;
		if (mContactBlockFriendList != null) {
			int size = mContactBlockFriendList.size();
			for (int i = 0; i < size; i++) {
				userContactFriend = mContactBlockFriendList.get(i);
				if (userContactFriend.getUser_id() == userId) {
					// 根据用户ID查找
					return userContactFriend;
				}
			}
		}
		userContactFriend = ContactFriendDAO.getInstance().queryFriend(userId, "1", true);
		return userContactFriend;
	}

	/**
	 * The database row is deleted before the in-memory entries, so the row is gone even if the id
	 * is in neither list. Ids of 0 or below are ignored. The nested synchronized calls reenter the
	 * lock this method already holds.
	 */
	public synchronized void removeFromWholeFriendList(long userid) {
		if (userid <= 0) {
			return;
		}
		ContactFriendDAO.getInstance().deteleContactFriend(userid);
		ContactFriend oldContactFriend = getContactFriendFromWhole(userid);
		if (oldContactFriend != null) {
			mWholeFriendList.remove(oldContactFriend);
		}
		ContactFriend oldPerfectContactFriend = getContactFriendByUserId(userid);
		if (oldPerfectContactFriend != null) {
			mContactFriendList.remove(oldPerfectContactFriend);
		}
		DataMonitor.getInstance().notifyDataListener(
				51, 1048577,
				userid);
	}
	
	/**
	 * Writes the row with replace, then swaps the whole-list entry for this user id. The new entry
	 * is appended, so list order changes on every update. A blocked entry (is_black 1) is removed
	 * from the display list. An unblocked one with a nickname replaces its display entry. Any
	 * other case, such as an empty nickname, leaves the display list and data listeners untouched.
	 */
	public synchronized void updateWholeFriendList(ContactFriend cf) {
		if (cf == null) {
			return;
		}
		ContactFriendDAO.getInstance().replaceContactFriend(cf);
		ContactFriend oldContactFriend = getContactFriendFromWhole(cf
				.getUser_id());
		if (oldContactFriend != null) {
			mWholeFriendList.remove(oldContactFriend);
		}
		mWholeFriendList.add(cf);
		
		oldContactFriend = cf;
		if(oldContactFriend != null){
			if(oldContactFriend.getIs_black() == 1L){
				ContactFriend oldPerfectContactFriend = getContactFriendByUserId(cf
						.getUser_id());
				if (oldPerfectContactFriend != null) {
					mContactFriendList.remove(oldPerfectContactFriend);
				}
				DataMonitor.getInstance().notifyDataListener(
						51,
						1048577, cf.getUser_id());
			}else{
				if(!TextUtils.isEmpty(oldContactFriend.getNick_name()) && oldContactFriend.getIs_black() == 0L){
					ContactFriend oldPerfectContactFriend = getContactFriendByUserId(cf
							.getUser_id());
					if (oldPerfectContactFriend != null) {
						mContactFriendList.remove(oldPerfectContactFriend);
					}
					mContactFriendList.add(cf);
					DataMonitor.getInstance().notifyDataListener(
							51,
							1048577, cf.getUser_id());
				}
			}
		}
	}

	/**
	 * Both version readers return the raw stored string. getFriendListOK treats null or an empty
	 * string as no stored version.
	 */
	public String getContactVersionFromSysParam() {
		String ver = SystemParamManager.getSystemParam(
				"contact_friend",
				"contact_friend_version");
		return ver;
	}

	public String getContactBlockListVersionFromSysParam() {
		String ver = SystemParamManager
				.getSystemParam(
						"contact_friend",
						"contact_friend_block_list_version");
		return ver;
	}

	// 获取自己的用户卡片
	public UserCard getSelfCard() {
		long accountID = IMApp.getInstance().getSystemSetting().mAccountID;
		if (accountID == 0) {
			return null;
		}
		UserCard userCardSelf = UserCardDAO.getInstance().queryUserCard(
				accountID);
		 if (userCardSelf == null) {
			 userCardSelf = new UserCard(accountID);
		 }
		return userCardSelf;
	}
	
	// 获取自己的用户
	public ContactFriend getSelfContactFriend() {
		long accountID = IMApp.getInstance().getSystemSetting().mAccountID;
		ContactFriend contactFriendSelf = ContactFriendDAO.getInstance().queryFriend(accountID, "9",false);
		if (contactFriendSelf == null) {
			contactFriendSelf = new ContactFriend(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
			contactFriendSelf.setFriend_Type(9);
			String nick_name = getSelfCard().getNick_name();
			String name_first_char = StringUtil.getFristLetterByName(nick_name);
			String name_pinyin = StringUtil.getFullLetterByFullName(nick_name);
			String name_pinyin_first_char = StringUtil.getFirstLetterByFullName(nick_name);
					
			contactFriendSelf.setName_first_char(name_first_char);
			contactFriendSelf.setName_pinyin(name_pinyin);
			contactFriendSelf.setName_pinyin_first_char(name_pinyin_first_char);
			contactFriendSelf.setNick_name(nick_name);
			ContactFriendDAO.getInstance().replaceContactFriend(contactFriendSelf);
		}
		return contactFriendSelf;
	}
	
	/**
	 * An empty nickname is ignored. Only the database row is rewritten; the in-memory lists are
	 * not updated here.
	 */
	public void updateSelfContactFriend(String nick_name) {
		if(!TextUtils.isEmpty (nick_name)){			
			long user_id = IMApp.getInstance().getContactManager().getSelfCard()
					.getUser_id();
			if (user_id > 0) {
				ContactFriend contactFriendSelf = new ContactFriend(user_id);
				contactFriendSelf.setFriend_Type(9);
				String name_first_char = StringUtil.getFristLetterByName(nick_name);
				String name_pinyin = StringUtil.getFullLetterByFullName(nick_name);
				String name_pinyin_first_char = StringUtil.getFirstLetterByFullName(nick_name);
				contactFriendSelf.setName_first_char(name_first_char);
				contactFriendSelf.setName_pinyin(name_pinyin);
				contactFriendSelf.setName_pinyin_first_char(name_pinyin_first_char);	
				contactFriendSelf.setNick_name(nick_name);
				ContactFriendDAO.getInstance().replaceContactFriend(contactFriendSelf);
			}
		}
	}
	
	/**
	 * Bounds are exclusive: 12345678 is a robot id, but 10000000 and 99999999 are not.
	 */
	public static boolean isRobotId(long userId){
		// 8位数的ID为公众账号
		return userId>10000000 && userId<99999999;
	}

	/**
	 * Queries the table on every call. Each stored user_id is parsed with Long.parseLong, which
	 * throws NumberFormatException on a non-numeric value.
	 */
	public boolean isReletionLeader(long userId) {

		List<ContactICBCRelationShip> relationShipIDList = this
				.getContactICBCRelationShip("1");
		if (relationShipIDList != null) {
			for (int i = 0; i < relationShipIDList.size(); i++) {
				ContactICBCRelationShip contactICBCRelationShip = relationShipIDList
						.get(i);
				if (Long.parseLong(contactICBCRelationShip.getUser_id()) == userId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same check as isReletionLeader but for relation type "2".
	 */
	public boolean isReletionHelper(long userId) {

		List<ContactICBCRelationShip> relationShipIDList = this
				.getContactICBCRelationShip("2");
		if (relationShipIDList != null) {
			for (int i = 0; i < relationShipIDList.size(); i++) {
				ContactICBCRelationShip contactICBCRelationShip = relationShipIDList
						.get(i);
				if (Long.parseLong(contactICBCRelationShip.getUser_id()) == userId) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The group range is tested first, with exclusive bounds, so 900000000001 is a group.
	 * Eight-digit robot ids are public accounts. Everything else, including 0 and negative ids, is
	 * a one-to-one session.
	 */
	public static int getSessionTypeByUserId(long userId) {
		if (userId > 899999999999l && userId < 901000000000l) {
			return SESSION_TYPE_GROUP;// 2为群组
		} else if (isRobotId(userId)) {
			return SESSION_TYPE_PUBLIC_ACCOUNT;// 3为公众号
		} else {
			return SESSION_TYPE_COMMON;// 1为个人账户
		}
	}

	// -----------------------------------------扩展部分-----------------------------------------------------------//

	// 按手机号查找好友
	public void searchFriendICBC(long mobileNum) {
		IMLog.i("按手机号查找好友开始：===");
		// The server's answer arrives in searchContactResult.
		super.searchUrapportContact(mobileNum);
	}

	// 按贵宾客户经理姓名或同一认证号查找好友
	public void searchFriendCustomerManagerICBC(String searchType,
			String searchText) {

		// Two steps: fetch the card matching the name or id, then search by that card's mobile
		// number. Long.valueOf throws inside the success callback if the card's mobile number is
		// not numeric.
		IMLog.i("searchFriendCustomerManagerICBC按姓名或同一认证号查找好友开始：===");
		final UserCard userCardSearch = new UserCard(0);
		userCardSearch
				.setTakeICBCUesrCardFromServerListener(new UserCard.TakeICBCUesrCardFromServerListener() {

					@Override
					public void takeICBCUserCardSucceed(UserCard user) {

						IMLog.i("takeICBCUserCardSucceed按姓名或同一认证号查找好友成功：==="
								+ user.getUser_id());
						searchFriendICBC(Long.valueOf(user.getIcbc_mobile_no()));

					}

					@Override
					public void takeICBCUserCardFailed(String errorInfo) {

						IMLog.i("takeICBCUserCardFailed按姓名或同一认证号查找好友失败：===");
						if (mSearchUrapportBuddyListener != null) {
							mSearchUrapportBuddyListener.onSearchResult(false,
									null, 0, errorInfo);
						}

					}
				});
		userCardSearch.takeICBCUesrCardFromServer(searchType, searchText);
	}

	// 添加好友
	public void addFriendICBC(long userId, long momentsAuthority,
			String verifyInfo) {
		IMLog.i("添加好友开始：===");
		// momentsAuthority is sent as the friend type info and the current time as the request
		// time. The outcome arrives in addFriendOK or addFriendFailed.
		FriendBodyInfo userContactFriendInfo = new FriendBodyInfo();
		userContactFriendInfo.setUserId(userId);
		userContactFriendInfo.setFriendTypeInfo(momentsAuthority);
		userContactFriendInfo.setVerifyMsg(verifyInfo);
		super.addFriend(userContactFriendInfo, System.currentTimeMillis());
	}

	// 删除好友
	public void deleteFriendICBC(long userId) {
		IMLog.i("删除好友开始：===");
		// The outcome arrives in deleteFriendOK or deleteFriendFailed.
		FriendBodyInfo userContactFriendInfo = new FriendBodyInfo();
		userContactFriendInfo.setUserId(userId);
		super.deleteFriend(userContactFriendInfo);
	}

	// 批量删除好友
	public void deleteFriendBatchICBC(ArrayList<Long> userIdList) {

		// Sends one request per id, so the delete callbacks and listener fire once per id. A null
		// list does nothing.
		IMLog.i("批量删除好友开始：===");
		if (userIdList != null) {
			for (int i = 0; i < userIdList.size(); i++) {
				FriendBodyInfo userContactFriendInfo = new FriendBodyInfo();
				userContactFriendInfo.setUserId(userIdList.get(i));
				super.deleteFriend(userContactFriendInfo);
			}
		}
	}

	// 获取好友列表
	public void getFriendListICBC(long version) {
		IMLog.i("获取好友开始：===" + version);
		// The version goes to the server; the answer arrives in getFriendListOK.
		super.getFriendList(version);
	}

	// 按类型获取关系列表
	public List<ContactICBCRelationShip> getContactICBCRelationShip(
			String relationType) {
		// Queries the relation table on every call; nothing is cached.
		IMLog.i("getContactactICBCShip：===" + relationType);
		List<ContactICBCRelationShip> relationShipList = ContactICBCRelationShipDAO
				.getInstance().queryContactICBCRelationShip(relationType);
		return relationShipList;
	}

	// 接受好友
	public void agreeAddFriendICBC(long userId, long momentsAuthority) {
		IMLog.i("接受好友开始：===" + userId);
		// The outcome arrives in agreeAddFriendOK or agreeAddFriendFailed.
		FriendBodyInfo userContactFriendInfo = new FriendBodyInfo();
		userContactFriendInfo.setUserId(userId);
		userContactFriendInfo.setFriendTypeInfo(momentsAuthority);
		super.agreeAddFriend(userContactFriendInfo);
	}

	// 修改好友备注名
	public void remarkLocalNameFriendICBC(long userId, String remark_name) {
		// Sends nothing when the user is in neither the display list nor the block list. The
		// current friend_setting is resent so that only the remark name changes.
		IMLog.i("修改好友备注名开始：===" + userId + "===" + remark_name);
		ContactFriend userContactFriend = this
				.getContactFriendByUserId(userId);
		if (userContactFriend == null) {
			userContactFriend = this.getContactBlockFriendByUserId(userId);
		}

		if (userContactFriend != null) {
			FriendBodyInfo userContactFriendInfo = new FriendBodyInfo();
			userContactFriendInfo.setUserId(userId);
			userContactFriendInfo.setLocalname(remark_name);
			userContactFriendInfo.setFriendTypeInfo(userContactFriend.getFriend_setting());
			super.remarkFriend(userContactFriendInfo);
		}
	}
	
	//修改置顶、接收朋友圈权限，接收新消息通知
	public void remarkSwitchkFriendICBC(long userId, int switchKey,
			long switchType) {
		// Robot ids are looked up among public accounts, and other ids in the display list and
		// then the block list; an unknown id returns without a request. The remark name is resent
		// unchanged so that only the settings bits move.
		IMLog.i("修改好友是否置顶/允许查看朋友圈权限/新消息是否通知开始：===" + userId + "==="	+ switchKey + "===switchType===" + switchType);
		ContactFriend userContactFriend = null;
		if (isRobotId(userId)) {
			userContactFriend = this.getContactPublicAccountByUserId(userId);
			if (userContactFriend == null) {
				return;
			}
		} else {
			userContactFriend = this.getContactFriendByUserId(userId);
			if (userContactFriend == null) {
				userContactFriend = this.getContactBlockFriendByUserId(userId);
			}
			if (userContactFriend == null) {
				return;
			}
		}

		FriendBodyInfo userContactFriendInfo = new FriendBodyInfo();
		userContactFriendInfo.setUserId(userId);
		long friend_setting = userContactFriend.getFriend_setting();
		// switchType is a bit mask; key 1 sets its bits and any other key clears them. Setting 5
		// (binary 101) with type 2 and key 1 becomes 7; setting 5 with type 4 and key 0 becomes 1.
		if (switchKey == 1) {
			friend_setting = friend_setting | switchType;
		}
		else {
			friend_setting = friend_setting & ~switchType;
		}
		userContactFriendInfo.setFriendTypeInfo(friend_setting);
		userContactFriendInfo.setLocalname(userContactFriend.getRemark_name());
		super.remarkFriend(userContactFriendInfo);
	}

	// 获取好友黑名单列表
	public void getBlockUserListICBC() {
		IMLog.i("获取好友黑名单列表开始：===");
		// The answer arrives in getUserBlockListOk or getUserBlockListFailed.
		super.getUserBlockList();
	}

	// 设置好友为黑名单
	public void setBlockUserICBC(long userId, boolean isBlock) {
		IMLog.i("设置好友为黑名单开始：===" + userId + "====" + isBlock);
		// The answer arrives in userBlockOperationOk or userBlockOperationFailed.
		super.userBlockOperation(userId, isBlock);
	}

	// 清除所有好友黑名单
	@Override
	public void clearBlockList() {
		IMLog.i("清除所有好友黑名单开始：===");
		super.clearBlockList();
	}

	/**
	 * Sends one request for every relation page of the given user. On success it reports -2 only
	 * when the response has records and none of their MgrIMUserid values equals the signed-in
	 * user's id. A match, an empty record array or a JSON error makes no listener call. A
	 * transport failure reports -3.
	 */
	public void takeICustomerManagerListFromServer(long user_id) {
		// 创建请求实体类，包含请求参数
		HashMap<String, String> param = new HashMap<String, String>();
		String url = "";
		param.put("Channel", "IM");
		param.put("fCode", "I0036");
		param.put("IMUserid", String.valueOf(user_id));
		param.put("QueryFlag", "1");
		param.put("Page", "1");
		param.put("PageSize", "999999");
		param.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(param);
		url = Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet";
		req.setUrl(url);
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,
				null, new AsyncSuccessCallBack() {
					@Override
					public void onCallBack(HttpRespEntity entity) {
						boolean addFriendAble = false;
						String retJsonString = entity
								.getStringValue("RETUAN_JSON_STRING");
						try {
							JSONObject json = new JSONObject(retJsonString);
							JSONObject privateJson = json
									.getJSONObject("PRIVATE");
							JSONArray jsonArray = privateJson
									.getJSONArray("Record");
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonItem = jsonArray
											.getJSONObject(i);
									String sMgrIMUserid = jsonItem
											.getString("MgrIMUserid");
									jsonItem.getString("ManageType");
									if (sMgrIMUserid
											.equals(String.valueOf(ContactManager.this
													.getSelfCard().getUser_id()))) {
										addFriendAble = true;
									}
								}
								// Checked after the loop, so one matching record anywhere in the
								// array is enough to suppress the -2 report.
								if (!addFriendAble && mAddContactListener != null) {
									mAddContactListener
											.onAddContactResult(false, -2);
								}
							}
						} catch (JSONException e) {
							// 解析异常
							e.printStackTrace();
						}
					}
				}, new AsyncFailedCallBack() {
					@Override
					public void onCallBack(HttpRespEntity entity) {
						if (mAddContactListener != null) {
							mAddContactListener.onAddContactResult(false, -3);
						}
					}
				});// 添加响应成功或失败的回调
		asyncHttpTask.doExcute();
	}

	@Override
	public void searchContactResult(boolean isSuccess, UrapportBuddy buddyInfo,
			long mobileNum) {
		// Passes an empty error message, which separates a server answer from the card-lookup
		// failure path.
		if (mSearchUrapportBuddyListener != null) {
			mSearchUrapportBuddyListener.onSearchResult(isSuccess, buddyInfo,
					mobileNum,"");
		}
	}

	/**
	 * Contact upload results have no handling here.
	 */
	@Override
	public void onUploadContactsFailed() {
	}

	@Override
	public void onUploadContactsOK(long version,
			List<ContactIMSerciceTypeInfo> list) {
	}

	@Override
	public void addFriendOK() {
		IMLog.i("addFriendOK 添加好友开始成功回调：===");
		if (mAddContactListener != null) {
			// The callback carries no user id, so -1 fills that argument.
			mAddContactListener.onAddContactResult(true, -1);
		}
	}

	@Override
	public void addFriendFailed(long errorCode) {
		IMLog.i("addFriendFailed 添加好友开始失败回调：===");

		if (mAddContactListener != null) {
			mAddContactListener.onAddContactResult(false, errorCode);
		}
	}

	/**
	 * On success it makes sure a friend row exists, stores the new contact version, marks any
	 * recommendation as handled (deal_state 3) and refreshes the name and sort keys from the card.
	 * It then queues a type-2 card fetch, syncs the lists, shows or creates a one-to-one session
	 * holding a reminder, and reports true with -1.
	 */
	@Override
	public synchronized void agreeAddFriendOK(long version,
			FriendBodyInfo friendInfo, long createTime) {
		IMLog.i("agreeAddFriendOK 同意好友成功回调：===");

		// 存储好友
		ContactFriend userContactFriend = this
				.getContactFriendByUserId(friendInfo.getUserId());
		if (userContactFriend == null) {
			userContactFriend = new ContactFriend(friendInfo);
			ContactFriendDAO.getInstance().insertContactFriend(
					userContactFriend);
		}
		SystemParamManager.insertOrUpdateSystemParam(
				"contact_friend",
				"contact_friend_version",
				String.valueOf(version));
		
		ContactRecommend contactRecommend = IMApp.getInstance()
				.getBuddyRecommendManager()
				.getContactRecommend(friendInfo.getUserId());
		if (contactRecommend != null) {
			contactRecommend.setDeal_state(3); // 更新为已同意状态
			IMApp.getInstance().getBuddyRecommendManager()
					.updateData(contactRecommend);
		}

		UserCard mUserCard = IMApp.getInstance().getContactManager().findUserCardById(friendInfo.getUserId()); 
		if (mUserCard != null && userContactFriend != null){
			String remarkName = userContactFriend.getRemark_name();
			String nickName = mUserCard.getNick_name();
			// Sort keys are rebuilt only when there is no remark name, from the real name for user
			// type 4 and from the nickname otherwise. The nickname is copied from the card either
			// way.
			if ((remarkName == null) || ("".equals(remarkName))) {
				if(UserCard.getUsetTypeByUserId(friendInfo.getUserId()) == 4){
					String realName = mUserCard.getIcbc_real_name();
					if(!TextUtils.isEmpty(realName)){
						userContactFriend.setName_first_char(StringUtil.getFristLetterByName(realName));
						userContactFriend.setName_pinyin(StringUtil.getFullLetterByFullName(realName));
						userContactFriend.setName_pinyin_first_char(StringUtil.getFirstLetterByFullName(realName));
					}
				} else {
					String name_first_char = StringUtil.getFristLetterByName(nickName);
					String name_pinyin = StringUtil.getFullLetterByFullName(nickName);
					String name_pinyin_first_char = StringUtil.getFirstLetterByFullName(nickName);
					userContactFriend.setName_first_char(name_first_char);
					userContactFriend.setName_pinyin(name_pinyin);
					userContactFriend.setName_pinyin_first_char(name_pinyin_first_char);
				}
			}
			userContactFriend.setNick_name(nickName);
			ContactFriendDAO.getInstance().updateContactFriend(userContactFriend);
		}
		
		UserCardEnginer userCardEnginer = new UserCardEnginer(0);
		userCardEnginer.appendUserId(friendInfo.getUserId(),2);
		// Syncs both lists, writes the row again with replace and notifies data listeners.
		updateWholeFriendList(userContactFriend);
		
		SessionSingle sessionSingle = IMApp.getInstance().getSessionManager()
				.findSessionSingleByUserIdFromAll(friendInfo.getUserId());
		// A missing session is created; an existing session that is not displayed is marked
		// visible and added to the displayed sessions.
		if (sessionSingle == null) {
			sessionSingle = IMApp
					.getInstance()
					.getSessionManager()
					.createSessionSingle(friendInfo.getUserId(),
							-1,
							true);
		}else{
			if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(sessionSingle)) {
				sessionSingle.setIs_display(1);
				IMApp.getInstance().getSessionManager().addToDisplaySession(sessionSingle, true);
			}
		}
		// 保存提示信息
		String msg = "";
		if (mUserCard != null) {
			Context context = IMApp.getInstance().getApplicationContext();
			msg = String.format(IMApp.getInstance().getString(
					MResource.getIdByName(context, "string", "add_friend_str")),
					mUserCard.getNick_name());
		}
		sessionSingle.addRemindMsg(msg, sessionSingle,
				friendInfo.getUserId(), createTime);

		if (mAgreeContactListener != null) {
			mAgreeContactListener.onAgreeContactResult(true, -1);
		}
	}

	@Override
	public void agreeAddFriendFailed(long errorNumber) {
		IMLog.i("agreeAddFriendFailed 同意好友失败回调：===");
		if (mAgreeContactListener != null) {
			mAgreeContactListener.onAgreeContactResult(false, errorNumber);
		}
	}

	/**
	 * The session is deleted first, for any kind of id. Robot ids lose their row and public-list
	 * entry, and their PublicAccount is flagged with "1". Other ids lose their row, their
	 * block-list, whole-list and display-list entries and their recommendation. Finally the
	 * version carried in friendInfo is stored.
	 */
	@Override
	public synchronized void deleteFriendOK(long version, FriendBodyInfo friendInfo) {
		long userId = friendInfo.getUserId();
		// 会话管理器删除该联系人会话
		IMApp.getInstance().getSessionManager().deleteSession(userId);
		IMLog.i("deleteFriendOK 删除好友成功回调：===" + userId);
		if (isRobotId(userId)) {
			ContactFriendDAO.getInstance().deteleContactFriend(userId);
			ContactFriend contactFriend = this.getContactPublicAccountByUserId(userId);
			mContactPublicAccountList.remove(contactFriend);
			PublicAccount publicAccount = this.findPublicAccountById(userId);
			if (publicAccount != null) {
				publicAccount.setIsCancleFriend("1");
				PublicAccountDAO.getInstance().updatePublicAccount(publicAccount);
			}
		} else {
			// Read before the removal below, which would drop the entry. Its switch bit 2 is then
			// sent with "3" to setFriendCycleAuth.
			ContactFriend cf = getContactFriendFromWhole(userId);
			ContactFriendDAO.getInstance().deteleContactFriend(userId);
			ContactFriend oldBlackFriendContact = this.getContactBlockFriendByUserId(userId);
			if (oldBlackFriendContact != null) {
				mContactBlockFriendList.remove(oldBlackFriendContact);
			}
			removeFromWholeFriendList(userId);
			
			if(cf != null){				
				CinClientManager.setFriendCycleAuth(friendInfo, String.valueOf(cf.getContectFriendSwitch(2L)), "3");
			}
			IMApp.getInstance().getBuddyRecommendManager()
					.deleteContactRecommend(userId);
		}

		// The stored version comes from friendInfo.getVersion(), not from the version parameter.
		SystemParamManager.insertOrUpdateSystemParam(
				"contact_friend",
				"contact_friend_version",
				String.valueOf(friendInfo.getVersion()));
		if (mDeleteContactListener != null) {
			mDeleteContactListener.removeContactOKUpdateUI();
		}
	}

	@Override
	public void deleteFriendFailed() {
		IMLog.i("deleteFriendFailed 删除好友失败回调：===");
		if (mDeleteContactListener != null) {
			mDeleteContactListener.removeContactFailedUpdateUI();
		}
	}

	@Override
	public void removeContactOK(boolean isSuccess, long version) {
		// 当前无此功能
	}

	@Override
	public void removeContactFailed(boolean isSuccess, byte errorCode,
			String errorMsg) {
		// 当前无此功能
	}

	@Override
	public void handleOK(byte commandType, int supportedCommands,
			long serviceVersion) {
	}

	@Override
	public void handleFailed(byte commandType, byte errorType, String ip,
			int errcode) {
	}

	@Override
	public void processing(byte commandType, int rate) {

	}
	
	// 返回s1中不包含在s2中的元素
	private List<Long> subtract(List<Long> s1, List<Long> s2) { 
		List<Long> rst = new ArrayList<Long>();
		Iterator<Long> iter = s1.iterator();
		while(iter.hasNext()){
			Long tmpItem = iter.next();
			if(!s2.contains(tmpItem)){
				rst.add(tmpItem);	
			}
		}
		return rst;
	} 

	/**
	 * Skips everything when the stored version equals the server's. Otherwise it drops
	 * display-list contacts that are absent on the server and merges every server entry into the
	 * lists and the table. It then downloads cards or finishes at once, and re-marks previously
	 * blocked ids. Any exception is only logged, so afterGetContactList may never be called for
	 * that run.
	 */
	@Override
	public synchronized void getFriendListOK(LinkedList<FriendBodyInfo> list, long contactVersion) {
		try {
			// 判断本地版本是否与服务器版本一致，一致不下载
			String mContactVer = IMApp.getInstance().getContactManager()
					.getContactVersionFromSysParam();
			if (mContactVer != null && !"".equals(mContactVer)) {
				// A non-numeric stored version throws here and ends in the outer catch.
				if (Long.valueOf(mContactVer).longValue() == contactVersion) {
					IMApp.getInstance().getCinClientManager()
							.afterGetContactList();
					return;
				}
			}
			friendVersion = contactVersion;
			initFriendListList();
			
			List<Long> listDBID = new ArrayList<Long>();
			List<Long> listServerID = new ArrayList<Long>();
			Iterator<FriendBodyInfo> iterator1 = list.iterator();
			while (iterator1.hasNext()) {
				FriendBodyInfo tmpFriend = iterator1.next();
				listServerID.add(tmpFriend.getUserId());
			}
			
			// Only display-list ids are compared, so local contacts that are blocked or nameless
			// stay even when the server no longer lists them.
			Iterator<ContactFriend> iterator2 = mContactFriendList.iterator();
			while (iterator2.hasNext()) {
				ContactFriend tmpFriend = iterator2.next();
				listDBID.add(tmpFriend.getUser_id());
			}
			List<Long> delList = subtract(listDBID, listServerID);
			Iterator<Long> iteratorDel = delList.iterator();
			while (iteratorDel.hasNext()) {
				long tmpUserID = iteratorDel.next();
				removeFromWholeFriendList(tmpUserID);
			}
			
			// 保存好友列表
			String userIdStr = "";
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {

					FriendBodyInfo tmpFriend = list.get(i);
					long userID = tmpFriend.getUserId();
					if (isRobotId(userID)) {
						IMApp.getInstance().getPublicThirdAcountManager()
								.getPublicAccountCardEnginer()
								.appendUserId(userID, 3);
					} else {
						// Ids 5 and 7 give "5,7,". The trailing comma matters, because
						// downloadCard does nothing unless the string contains a comma.
						userIdStr = userIdStr + Long.toString(userID) + ",";
					}
				}
			}
			// Blocked ids are captured before merging. After the merge, any of them found in the
			// display list is set to is_black 1 and written back to the table.
			List<ContactFriend> blackList = ContactFriendDAO.getInstance().queryFriendList(true);
			ArrayList<Long> oldListBlockIDS = new ArrayList<Long>();

			Iterator<ContactFriend> blackListIterator = blackList.iterator();
			while (blackListIterator.hasNext()) {
				ContactFriend tmpFriend = blackListIterator.next();
				oldListBlockIDS.add(tmpFriend.getUser_id());
			}

			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					FriendBodyInfo tmpFriend = list.get(i);
					long userID = tmpFriend.getUserId();
					ContactFriend newTmpFriend = new ContactFriend(tmpFriend);
					// Public accounts take their nickname from the PublicAccount record and are
					// inserted or updated in the public list and the table; continue keeps them
					// out of the friend lists.
					if(isRobotId(userID)){
						ContactFriend oldContactFriendTmp = this.getContactPublicAccountByUserId(newTmpFriend.getUser_id());
						PublicAccount publicAccount = IMApp.getInstance().getContactManager().findPublicAccountById(userID);
						newTmpFriend.setFriend_setting(tmpFriend.getFriendTypeInfo());
						if(publicAccount != null){
							newTmpFriend.setNick_name(publicAccount.getPublic_account_user_name());
						}
						if (oldContactFriendTmp == null) {
							mContactPublicAccountList.add(newTmpFriend);
							ContactFriendDAO.getInstance().insertContactFriend(newTmpFriend);
						} else {
							mContactPublicAccountList.remove(oldContactFriendTmp);
							mContactPublicAccountList.add(newTmpFriend);
							ContactFriendDAO.getInstance().updateContactFriend(newTmpFriend);
						}
						continue;
					} 
					// A known contact keeps its local nickname and block flag. A server local name
					// rebuilds the sort keys from that name; otherwise the old keys are kept.
					ContactFriend oldContactFriendTmp = this.getContactFriendFromWhole(newTmpFriend.getUser_id());
					if(oldContactFriendTmp != null){
						newTmpFriend.setNick_name(oldContactFriendTmp.getNick_name());
						newTmpFriend.setIs_black(oldContactFriendTmp.getIs_black());
					
						if(!TextUtils.isEmpty(tmpFriend.getLocalname())){
							newTmpFriend.updatePinYin(tmpFriend.getLocalname());
						} else {
							newTmpFriend.setName_first_char(oldContactFriendTmp.getName_first_char());
							newTmpFriend.setName_pinyin(oldContactFriendTmp.getName_pinyin());
							newTmpFriend.setName_pinyin_first_char(oldContactFriendTmp.getName_pinyin_first_char());
						}
					}
					updateWholeFriendList(newTmpFriend);
				}
				
				// Writes the whole list in one batch after the per-entry writes above.
				ContactFriendDAO.getInstance().replaceContactFriendList(mWholeFriendList);
				
				// With cards to fetch, afterGetContactList is called later from the download
				// completion callback instead of here.
				if (!"".equals(userIdStr)) {
					downloadCard(userIdStr, true, DOWNLOAD_USER_CARD_TYPE_FRIEND_LIST);
					IMLog.i("getFriendListOK===", "userIdStr===" + userIdStr);
				} else {
					IMApp.getInstance().getCinClientManager()
							.afterGetContactList();
				}
				
				Iterator<Long> oldBlackFriendIterator = oldListBlockIDS
						.iterator();
				while (oldBlackFriendIterator.hasNext()) {
					long userId = oldBlackFriendIterator.next();
					ContactFriend oldBlackFriendContact = this.getContactFriendByUserId(userId);
					if (oldBlackFriendContact != null) {
						oldBlackFriendContact
								.setIs_black(1L);
						ContactFriendDAO.getInstance().replaceContactFriend(
								oldBlackFriendContact);
					}
				}
				oldListBlockIDS.clear();
			} else {
				IMApp.getInstance().getCinClientManager()
						.afterGetContactList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getFriendListFailed() {
		// Only logs; afterGetContactList is not called on this path.
		try{
			IMLog.i("getFriendListFailed 获取服务器好友个数失败回调=" + 0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Robot ids rebuild their public-list entry from friendInfo, marked not blocked and named
	 * after the PublicAccount. Other ids update the existing display or block entry in place. In
	 * every case that does not return early, the listener gets true and setFriendCycleAuth
	 * receives bit 2 of the new setting with "2".
	 */
	@Override
	public synchronized void remarkFriendOK(FriendBodyInfo friendInfo) {
		long userId = friendInfo.getUserId();
		ContactFriend newContactFriend = new ContactFriend(friendInfo);
		if(isRobotId(userId)){
			ContactFriend oldContactFriendTmp = this.getContactPublicAccountByUserId(userId);
			PublicAccount publicAccount = IMApp.getInstance().getContactManager().findPublicAccountById(userId);
			if(oldContactFriendTmp ==null){
				newContactFriend.setIs_black(0L);
				if (publicAccount != null) {
					newContactFriend.setNick_name(publicAccount.getPublic_account_user_name());
				}
				newContactFriend.setFriend_setting(friendInfo.getFriendTypeInfo());
				ContactFriendDAO.getInstance().replaceContactFriend(newContactFriend);
				mContactPublicAccountList.add(newContactFriend);
			}
			else{
				newContactFriend.setIs_black(0L);
				newContactFriend.setFriend_setting(friendInfo.getFriendTypeInfo());
				if (publicAccount != null) {
					newContactFriend.setNick_name(publicAccount.getPublic_account_user_name());
				}
				ContactFriendDAO.getInstance().replaceContactFriend(newContactFriend);
				mContactPublicAccountList.remove(oldContactFriendTmp);
				mContactPublicAccountList.add(newContactFriend);
			}
		}else {
			ContactFriend oldContactFriendTmp = getContactFriendByUserId(userId);
			if (oldContactFriendTmp == null) {
				oldContactFriendTmp = getContactBlockFriendByUserId(userId);
			}
			if (oldContactFriendTmp == null) {
				// An unknown non-robot id returns here, skipping both the listener and
				// setFriendCycleAuth.
				return;
			}
			oldContactFriendTmp.setFriend_setting(friendInfo.getFriendTypeInfo());
			oldContactFriendTmp.setRemark_name(newContactFriend.getRemark_name());
			oldContactFriendTmp.setName_first_char(newContactFriend.getName_first_char());
			oldContactFriendTmp.setName_pinyin(newContactFriend.getName_pinyin());
			oldContactFriendTmp.setName_pinyin_first_char(newContactFriend.getName_pinyin_first_char());  
			// With no local name, the sort keys come from the real name for user type 4 or from
			// the nickname, and are left as copied when that source is empty.
			if(TextUtils.isEmpty(friendInfo.getLocalname()) ){
				if(UserCard.getUsetTypeByUserId(userId)  == 4 ){
					UserCard mUserCard = findUserCardById(userId);
					if(mUserCard!=null && !TextUtils.isEmpty(mUserCard.getIcbc_real_name())){ 
						oldContactFriendTmp.updatePinYin(mUserCard.getIcbc_real_name());
					}
				} else{
					if(!TextUtils.isEmpty(oldContactFriendTmp.getNick_name())){
						oldContactFriendTmp.updatePinYin(oldContactFriendTmp.getNick_name());
					}
				}
			}
			updateWholeFriendList(oldContactFriendTmp);
			ContactFriendDAO.getInstance().replaceContactFriend(oldContactFriendTmp);
		}
		if (mRemarkFriendListener != null) {
			mRemarkFriendListener.removeRemarkFriendResult(true);
		}
		CinClientManager.setFriendCycleAuth(friendInfo, String.valueOf(newContactFriend.getContectFriendSwitch(2L)), "2");	
	}

	@Override
	public void remarkFriendFailed() {
		if (mRemarkFriendListener != null) {
			mRemarkFriendListener.removeRemarkFriendResult(false);
		}
	}

	@Override
	public void getUserBlockListOk(List<UrapportBuddy> list) {
		// 先把所有的黑名单置为普通好友
		ContactFriendDAO.getInstance().updateContactBlockFriendTable();
		synchronized (this) {
			// Iterates a copy because updateWholeFriendList removes and re-appends entries of
			// mWholeFriendList, which would break an iterator over the live list.
			for (ContactFriend cf : new ArrayList<ContactFriend>(mWholeFriendList)) {
				if (cf.getIs_black() == 1L) {
					cf.setIs_black(0L);
					updateWholeFriendList(cf);
				}
			}
		}

		// This loop runs outside the synchronized block; each lookup and update takes the lock
		// separately.
		for (int i = 0; i < list.size(); i++) {
			UrapportBuddy tmpFriend = list.get(i);
			long userID = tmpFriend.getUserId();
			ContactFriend contactFriendTmp = getContactFriendFromWhole(userID);
			if (contactFriendTmp != null) {
				if (contactFriendTmp.getUser_id() == userID) {
					contactFriendTmp.setIs_black(1L);
				}
			} else {
				// An unknown id gets a bare entry with no nickname, so updateWholeFriendList saves
				// it and adds it to the whole list but never to the display list.
				contactFriendTmp = new ContactFriend(userID);
				contactFriendTmp.setIs_black(1L);
			}
			updateWholeFriendList(contactFriendTmp);
		}
		SystemParamManager.insertOrUpdateSystemParam(
				"contact_friend",
				"contact_friend_block_list_version",
				IMApp.getInstance().getCinClientManager()
						.getmContactBlockListVer());
		// Reloaded after all updates, so the block cache matches what was just written.
		mContactBlockFriendList = ContactFriendDAO.getInstance()
				.queryFriendList(true);		
		IMApp.getInstance().getCinClientManager().afterBlackListDownloadOK();

	}

	@Override
	public void getUserBlockListFailed() {
		// Signals completion even on failure, so the caller's loading sequence continues.
		IMApp.getInstance().getCinClientManager().afterBlackListDownloadOK();
	}

	/**
	 * Blocking expects the user in the display or whole friend list; unblocking expects a blocked
	 * entry in the cache or database.
	 */
	@Override
	public synchronized void userBlockOperationOk(long userId, boolean isBlock, long version) {
		ContactFriend contactFriend = null;
		if (isBlock) {
			contactFriend = getContactFriendByUserId(userId);
			if (contactFriend == null) {
				contactFriend = getContactFriendFromWhole(userId);
			}
			contactFriend.setIs_black(1L);
			mContactBlockFriendList.add(contactFriend);
			mContactFriendList.remove(contactFriend);
		} else {
			// The entry is added to the display list before updateWholeFriendList, which finds and
			// replaces it, so a contact with a nickname ends up there once.
			contactFriend = getContactBlockFriendByUserId(userId);
			contactFriend.setIs_black(0L);
			mContactFriendList.add(contactFriend);
			mContactBlockFriendList.remove(contactFriend);
			updateWholeFriendList(contactFriend);
		}
		// The version is stored both on the friend row and as the block-list version in system
		// params.
		contactFriend.setContact_version(version);
		ContactFriendDAO.getInstance().replaceContactFriend(contactFriend);
		SystemParamManager.insertOrUpdateSystemParam(
				"contact_friend",
				"contact_friend_block_list_version",
				String.valueOf(version));

		if (mSetBlockUserListener != null) {
			mSetBlockUserListener.onSetBlockUserResult(true);
		}
	}

	@Override
	public void userBlockOperationFailed(boolean isBlock) {
		if (mSetBlockUserListener != null) {
			mSetBlockUserListener.onSetBlockUserResult(false);
		}
	}

	@Override
	public void findReverseContactOK() {

	}

	@Override
	public void findReverseContactFailed(byte errCode, String errMsg) {

	}

	@Override
	public void processing() {

	}

	/**
	 * Creates the engine lazily if the field was cleared. The same instance serves
	 * getContactFriendList and the friend-list card download, so a listener set on it applies to
	 * every queue added to it.
	 */
	public UserCardEnginer getUserCardEnginer() {
		if(mUserCardEnginer == null){
			mUserCardEnginer = new UserCardEnginer(0);			
		}
		return mUserCardEnginer ;
	}

	UserCardEnginer mUserCardEnginer = new UserCardEnginer(0);
	
	/**
	 * Number of batches expected for the current friend-list card download. downLoad0052Count
	 * counts successful batch responses, and only when the two match does completion run. A failed
	 * batch does not increment the count.
	 */
	int downLoad0052Times = 1;
	
	int downLoad0052Count = 0;
	
	/**
	 * Batch size for the card request.
	 */
	final  int maxDownloadNum = 50;
	
	/**
	 * Needs at least one comma, so a single id with no trailing comma downloads nothing. Over 50
	 * ids the string is cut into batches of 50: 120 ids give 120 % 50 = 20 > 0, so 120 / 50 + 1 =
	 * 3 expected batches of 50, 50 and 20. Each batch has its trailing comma removed, and the full
	 * string is passed along for the completion step.
	 */
	public synchronized void downloadCard(String userIds,boolean isDownIMCard,int downUserCardType){

		if(userIds != null && !"".equals(userIds) && userIds.indexOf(",") != -1){
			
			String[] userIdArray = userIds.split(",");
			final int length = userIdArray.length;
			IMLog.i("aaaaaa===", length+"");
			if(length > maxDownloadNum ){
				if(downUserCardType == DOWNLOAD_USER_CARD_TYPE_FRIEND_LIST){
					// Only friend-list downloads set the expected count. Downloads of 50 or fewer
					// ids leave it at its reset value of 1.
					downLoad0052Times = (length%maxDownloadNum > 0) ?(length/maxDownloadNum+1):(length/maxDownloadNum);
				}
				String temp = "";
				for(int i=0;i<length;i++){
					temp = temp + userIdArray[i] + ",";
					if( ((i+1)%maxDownloadNum == 0) || (i+1 == length) ){
						if(temp != null && !"".equals(temp) && temp.lastIndexOf(",") != -1){
							temp = temp.substring(0,temp.length()-1);
						}
						takeICBCUesrCardListFromServer(userIds, temp,isDownIMCard,downUserCardType);
						temp = "";
					}
				}
			}else{
				// Drops the last character, turning "5,7," into "5,7" for the request.
				if(userIds != null && !"".equals(userIds) && userIds.lastIndexOf(",") != -1){
					userIds =  userIds.substring(0,userIds.length()-1);	
				}
				takeICBCUesrCardListFromServer(userIds,userIds,isDownIMCard,downUserCardType);
			}
		}
	}
	/**
	 * Selects how takeICBCUesrCardListFromServer completes: friend-list downloads count batches
	 * and save the contact version; group-member downloads use their own engines.
	 */
	public static final int DOWNLOAD_USER_CARD_TYPE_FRIEND_LIST			= 1;
	public static final int DOWNLOAD_USER_CARD_TYPE_GROUP_MEMBER		= 2;
	
	/**
	 * Posts the id list. On success each record updates the cached or stored card, or a new one,
	 * and the card is saved with replace. CustType "1" and "2" map to user type "1", and "3" maps
	 * to user type "2" with the card nickname taken from MgrNickName.
	 */
	public void takeICBCUesrCardListFromServer(final String allUserIds,String userIds,final boolean isDownIMCard,final int downUserCardType) {
		IMLog.i("takeICBCUesrCardListFromServer===", "下载Acme名片List开始userIds===" + userIds);
		// 创建请求实体类，包含请求参数
		HashMap<String, String> param = new HashMap<String, String>();
		String url = "";
		param.put("Channel", "IM");
		param.put("fCode", "I0052");
		param.put("IMUseridList", String.valueOf(userIds));
		param.put("RETUAN_PACKAGE_TYPE", "1");
		final HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(param);
		url = Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet";
		req.setUrl(url);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
		IMLog.i("0052===time", "==time1===" + sdf.format(System.currentTimeMillis()));

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req,	null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity entity) {
				IMLog.i("takeICBCUesrCardListFromServer===","下载Acme名片List成功：userIds===" + userIds);
				String retJsonString = entity.getStringValue("RETUAN_JSON_STRING");
				try {
					JSONObject json = new JSONObject(retJsonString);
					JSONObject privateJson = json.getJSONObject("PRIVATE");
					JSONArray jsonArray = privateJson.getJSONArray("Record");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							// 取得注册人ID
							String sRegisterID = jsonItem.getString("IMUserid");
							// getString throws JSONException on a missing key and Long.valueOf
							// throws on a non-numeric id; either ends the loop, and the records
							// after it are not saved.
							long userId = Long.valueOf(sRegisterID);
							// A card from the cache is the cached object itself, so the setters
							// below also change what findUserCardById returns.
							UserCard tmpUserCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
							if(tmpUserCard == null){
								tmpUserCard = new UserCard(userId);
							}
							tmpUserCard.setUser_id(userId);
							tmpUserCard.setIcbc_user_id(jsonItem.getString("ICBCUserid"));
							tmpUserCard.setIcbc_real_name(jsonItem.getString("CustRealName"));
							tmpUserCard.setIcbc_user_name(jsonItem.getString("ICBCUserName"));
							tmpUserCard.setIcbc_sex(jsonItem.getString("Sex"));
							tmpUserCard.setIcbc_IsPrivate(jsonItem.getString("IsPrivate"));
							tmpUserCard.setIs_personal_finance_cust(jsonItem.getString("IsPersonal"));
							tmpUserCard.setIs_credit_card_cust(jsonItem.getString("IsCreditVip"));
							tmpUserCard.setIcbc_private_bank_Id(jsonItem.getString("CrmId"));
							String  custType = jsonItem.getString("CustType");
							tmpUserCard.setCustomer_type(custType);
							if("1".equals(custType)){
								tmpUserCard.setUser_type("1");
							}else if("2".equals(custType)){
								tmpUserCard.setUser_type("1");
							}else if("3".equals(custType)){
								tmpUserCard.setUser_type("2");
								tmpUserCard.setNick_name(jsonItem.getString("MgrNickName"));
								if(downUserCardType == DOWNLOAD_USER_CARD_TYPE_FRIEND_LIST && !TextUtils.isEmpty(jsonItem.getString("MgrNickName"))){
									ContactFriend tmpContactFriend = getContactFriendFromWhole(userId); 
									if(tmpContactFriend != null){
										// Edited on a clone so the change reaches the lists only
										// through updateWholeFriendList, which also saves it and
										// notifies listeners. It applies only when there is no
										// remark name and the nickname differs.
										tmpContactFriend = tmpContactFriend.clone();
									if(TextUtils.isEmpty(tmpContactFriend.getRemark_name()) && !jsonItem.getString("MgrNickName").equals(tmpContactFriend.getNick_name()) ){
										tmpContactFriend.setNick_name(jsonItem.getString("MgrNickName"));
										tmpContactFriend.updatePinYin(jsonItem.getString("CustRealName"));
										updateWholeFriendList(tmpContactFriend);	
										}
										}
								}
							}
							tmpUserCard.setIcbc_customer_manager_orgName(jsonItem.getString("StruName"));
							tmpUserCard.setIcbc_customer_manager_OfficePhone(jsonItem.getString("OfficePhone"));
							tmpUserCard.setIcbc_star_level(jsonItem.getString("StarLevel"));
							tmpUserCard.setManager_type(jsonItem.getString("CRMType"));
							tmpUserCard.setManager_role(jsonItem.getString("CRMRoleDesc"));
							tmpUserCard.setIs_white_list(jsonItem.getString("WhiteFlag")); 
							tmpUserCard.setMgr_nick_name(jsonItem.getString("MgrNickName"));
							
							tmpUserCard.setIsPrivateMgr(jsonItem.getString("IsPrivateMgr"));
							tmpUserCard.setIsPersonalMgr(jsonItem.getString("IsPersonalMgr"));
							tmpUserCard.setIsCreditVipMgr(jsonItem.getString("IsCreditVipMgr"));
							
							tmpUserCard.setAddFriendSwitch(jsonItem.getString("AddFriendSwitch"));
							tmpUserCard.setSocialChatSwitch(jsonItem.getString("SocialChatSwitch"));
							tmpUserCard.setCreatGroupSwitch(jsonItem.getString("CreatGroupSwitch"));
							UserCardDAO.getInstance().replaceUserCard(tmpUserCard);
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
							IMLog.i("0052===time", "==time2===" + sdf.format(System.currentTimeMillis()));
						}
					}
					
					// Completion runs when the last expected batch has been counted and
					// isDownIMCard is set. The counters are reset before the queues are built, so
					// the next download starts from a clean count.
					if(downUserCardType == DOWNLOAD_USER_CARD_TYPE_FRIEND_LIST){
						downLoad0052Count ++ ;
						if(downLoad0052Times == downLoad0052Count && isDownIMCard){
							IMLog.i("aaaaaa===", "downLoad0downLoad0052Times052Count=" + downLoad0052Times);
							IMLog.i("aaaaaa===", "downLoad0052Count=" + downLoad0052Count);
							downLoad0052Times = 1;
							downLoad0052Count = 0;
							ArrayList<Long> userIdList = new ArrayList<Long>();
							ArrayList<Long> userIdforIMageList = new ArrayList<Long>();
							ArrayList<Integer> userTypeList = new ArrayList<Integer>();
							ArrayList<Integer> userTypeImageList = new ArrayList<Integer>();
							// In the multi-batch case allUserIds still ends with a comma;
							// String.split drops trailing empty strings, so every element parses.
							String[] userIdsArray = allUserIds.split(",");
							if(userIdsArray != null && userIdsArray.length > 0){
								for (String item:userIdsArray) {
									userIdList.add(Long.parseLong(item));
									userIdforIMageList.add(Long.parseLong(item));
									userTypeList.add(3);
									userTypeImageList.add(1);
								}
							} 
							if(userIdList!=null && userIdList.size() > 0){
								// The listener is set before the queue is added. On completion it
								// saves friendVersion, finishes the contact-list load, queues the
								// same ids again as type 1 and marks friend cards complete.
								getUserCardEnginer().setUserCardEnginerListener(new UserCardEnginer.UserCardEnginerListener() {
									
									@Override
									public void updateOneItemFailed(long userId) {
										
									}
									
									@Override
									public void updateOneItem(long userId) {
										
									}
									
									@Override
									public void updateComplete() {
										SystemParamManager.insertOrUpdateSystemParam("contact_friend",
												"contact_friend_version",String.valueOf(friendVersion));
										IMApp.getInstance().getCinClientManager().afterGetContactList();
										// Cleared before the type-1 queue is added, so that second
										// queue runs without this callback attached.
										getUserCardEnginer().setUserCardEnginerListener(null);
										getUserCardEnginer().appendUserIdList(userIdforIMageList, userTypeImageList); 
										IMApp.getInstance().getContactManager().setCompleteFriendCard(true);
									}
								});
								getUserCardEnginer().appendUserIdList(userIdList, userTypeList);
							}
							
						}
					}else if(downUserCardType == DOWNLOAD_USER_CARD_TYPE_GROUP_MEMBER && isDownIMCard){
						IMLog.i("aaaaaa===", "group=" + allUserIds.length());
						ArrayList<Long> userIdList = new ArrayList<Long>();
						ArrayList<Long> userIdforIMageList = new ArrayList<Long>();
						ArrayList<Integer> userTypeList = new ArrayList<Integer>();
						ArrayList<Integer> userTypeImageList = new ArrayList<Integer>();
						String[] userIdsArray = allUserIds.split(",");
						if(userIdsArray != null && userIdsArray.length > 0){
							for (String item:userIdsArray) {
								userIdList.add(Long.parseLong(item));
								userIdforIMageList.add(Long.parseLong(item));
								userTypeList.add(3);
								userTypeImageList.add(1);
							}
						} 
						if(userIdList!=null && userIdList.size() > 0){
							UserCardEnginer userCardEnginer = new UserCardEnginer(0);
							userCardEnginer.appendUserIdList(userIdList, userTypeList);
							userCardEnginer.setUserCardEnginerListener(new UserCardEnginer.UserCardEnginerListener() {
								
								@Override
								public void updateOneItemFailed(long userId) {
									
								}
								
								@Override
								public void updateOneItem(long userId) {
									
								}
								
								@Override
								public void updateComplete() {
									if(userIdList!=null && userIdList.size() > 0){
										UserCardEnginer userCardEnginer = new UserCardEnginer(0);
										userCardEnginer.appendUserIdList(userIdList, userTypeImageList);
									}
								}
							});
						}
					}

				} catch (Exception e) {
					// 解析异常
					e.printStackTrace();
				}
			}
		}, new AsyncFailedCallBack() {
			@Override
			public void onCallBack(HttpRespEntity entity) {
				// Only logs. For friend-list downloads the batch count does not advance, so the
				// completion step cannot run for this download.
				IMLog.i("takeICBCUesrCardListFromServer===", "下载Acme名片List失败：userIds===" + userIds);
			}
		});// 添加响应成功或失败的回调
		asyncHttpTask.doExcute();

	}

	public TreeSet<Long> getTreeSet() {
		return treeSet;
	}

	public void setTreeSet(TreeSet<Long> treeSet) {
		this.treeSet = treeSet;
	}

	/**
	 * Returns the live cache map; edits through it change what findUserCardById sees.
	 */
	public HashMap<Long, SoftReference<UserCard>> getUserCardMap() {
		return userCardMap;
	}

	public boolean isCompleteFriendCard() {
		return isCompleteFriendCard;
	}

	public void setCompleteFriendCard(boolean isCompleteFriendCard) {
		// Set by the friend-list download completion; once true, getContactFriendList starts
		// queuing card fetches for nameless contacts.
		this.isCompleteFriendCard = isCompleteFriendCard;
	}
}
