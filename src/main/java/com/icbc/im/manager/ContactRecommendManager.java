/*
 * Keeps friend-request (recommendation) records in the local database, one looked up per user id,
 * and tells an optional listener when they change. addApplyMsg either refreshes an existing record
 * or creates a new one through addItem and appendItem. appendItem also plays sound and vibration
 * and updates the notification, while the NoRefreshUI and OnlyDataBase variants only write. When a
 * request arrives without a name and no card is cached, a UserCardEnginer fetch is queued, and its
 * listener writes the nickname into the row later.
 */
package com.icbc.im.manager;

import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.dao.ContactPhoneBookAndRecommendDAO;
import com.icbc.im.datastruct.ContactRecommend;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.engine.UserCardEnginer;

public class ContactRecommendManager {
	
	public void setContactRecommendListener(
			ContactRecommendListener contactRecommendListener) {
		this.contactRecommendListener = contactRecommendListener;
	}
	
	public ContactRecommendListener getContactRecommendListener() {
		return this.contactRecommendListener;
	}

	/**
	 * A single reference: setting a new listener replaces the old one, and null turns off the
	 * dataUpdate callbacks.
	 */
	private ContactRecommendListener contactRecommendListener;

	public void initData() {
	}

	public ContactRecommend getContactRecommend(long userid) {
		return ContactPhoneBookAndRecommendDAO.getInstance()
				.queryContactRecommend(userid);
	}

	public void addApplyMsg(int applyType, long userid, String name,
			String message, int recommendSource) {
		ContactRecommend oldItem = getContactRecommend(userid);
		// An existing record for the user is reused and refreshed instead of a new one being
		// inserted. It always counts toward the received-apply statistic, whatever applyType is,
		// whereas a new record counts only when applyType is 4.
		if (oldItem != null) {
			// 已经存在
			// 统计收到一条请求的流量
			IMApp.getInstance().getSettingManager().mDataFlowSetting
					.increaseReceiveApplyCount();
			oldItem.setUser_id(userid);
			// A missing name is filled from the cached user card. If no card is cached, an empty
			// name is stored now and the card is requested, and the engine listener below writes
			// the nickname when it arrives.
			if (name == null || name.equals("")) {
				UserCard userCard = IMApp.getInstance().getContactManager()
						.findUserCardById(userid);
				if (userCard == null) {
					userCardEnginer
							.setUserCardEnginerListener(userCardEnginerListener);
					userCardEnginer.appendUserId(userid, 0);
					name = "";
				} else
					name = userCard.getNick_name();
			}
			oldItem.setUser_name(name);
			oldItem.setRecommend_source(recommendSource);
			oldItem.setRecommend_desc(message);
			oldItem.setRecommend_time(System.currentTimeMillis());
			// The deal state is reset to 1 on every repeated request regardless of applyType, the
			// same value addItem uses for type 4.
			oldItem.setDeal_state(1);
			ContactPhoneBookAndRecommendDAO.getInstance().updateContactRecommend(oldItem);
			if (contactRecommendListener != null)
				contactRecommendListener.dataUpdate();
		} else {
			addItem(applyType, userid, name, message, recommendSource);
		}
	}

	/**
	 * 删除邀请消息
	 * 
	 * @param userid
	 */
	public void deleteContactRecommend(long userid) {
		// Only the user id is set on the template record handed to the delete.
		ContactRecommend contactRecommend = new ContactRecommend();
		contactRecommend.setUser_id(userid);
		ContactPhoneBookAndRecommendDAO.getInstance().
			deteleContactRecommend(contactRecommend);
		// 前端更新
		DataMonitor.getInstance().notifyDataListener(53, 1048578, null);
	}

	/**
	 * 添加一条请求数据
	 * 
	 * @param applyType
	 * @param userid
	 * @param name
	 * @param message
	 * @param recommendSource
	 */
	private void addItem(int applyType, long userid, String name,
			String message, int recommendSource) {
		ContactRecommend item = new ContactRecommend();
		item.setUser_id(userid);
		item.setUser_name(name);
		item.setRecommend_desc(message);
		item.setRecommend_time(System.currentTimeMillis());
		item.setRecommend_source(recommendSource);
		// applyType 4 gets deal state 1 and any other type gets 2. For example, applyType 3 stores
		// 2 and is not added to the received-apply count below.
		if (applyType == 4) {
			item.setDeal_state(1);
		} else {
			item.setDeal_state(2);
		}
		// Inserting through appendItem means every new request triggers sound, vibration and the
		// notification refresh.
		appendItem(item);

		// 统计收到一条请求的流量
		if (applyType == 4) {
			IMApp.getInstance().getSettingManager().mDataFlowSetting
					.increaseReceiveApplyCount();
		}
	}

	public void appendItem(ContactRecommend item) {
		if (item == null)
			return;
		// Unlike appendItemNoRefreshUI, this also plays sound and vibration and refreshes the
		// notification before the listener is told.
		ContactPhoneBookAndRecommendDAO.getInstance().insertContactRecommend(item);
		NotificationManager.getInstance().notifySoundAndVibrate(null);
		NotificationManager.getInstance().updataNotification();
	
		if (contactRecommendListener != null)
			contactRecommendListener.dataUpdate();
	}

	public void appendItemNoRefreshUI(ContactRecommend item) {
		if (item == null)
			return;
		ContactPhoneBookAndRecommendDAO.getInstance().insertContactRecommend(item);
	}

	/**
	 * 更新
	 * 
	 * @param item
	 */
	public void updateData(ContactRecommend item) {
		// updateData and updateDataOnlyDataBase write the row the same way; only this one calls
		// the listener.
		ContactPhoneBookAndRecommendDAO.getInstance().updateContactRecommend(item);
		if (contactRecommendListener != null) {
			contactRecommendListener.dataUpdate();
		}
	}

	/**
	 * 只更新数据库
	 * 
	 */
	public void updateDataOnlyDataBase(ContactRecommend item) {
		ContactPhoneBookAndRecommendDAO.getInstance().updateContactRecommend(item);
	}

	/**
	 * A shared engine that queues user ids whose cards must be fetched. addApplyMsg attaches the
	 * listener below each time it queues an id.
	 */
	UserCardEnginer userCardEnginer = new UserCardEnginer(0);
	/**
	 * Set to true once updateOneItem has run.
	 */
	boolean isFinish = false;
	UserCardEnginer.UserCardEnginerListener userCardEnginerListener = new UserCardEnginer.UserCardEnginerListener() {

		@Override
		public void updateOneItemFailed(long userid) {
		}

		@Override
		public void updateOneItem(long userid) {
			// Re-reads the stored recommendation and, if the card is now cached, writes its
			// nickname straight to the database without calling contactRecommendListener.
			ContactRecommend contactRecommend = getContactRecommend(userid);
			UserCard userCard = IMApp.getInstance().getContactManager()
					.findUserCardById(userid);
			if (userCard != null) {
				contactRecommend.setUser_name(userCard.getNick_name());
				ContactPhoneBookAndRecommendDAO.getInstance().
				updateContactRecommend(contactRecommend);
			}
			isFinish = true;
		}

		@Override
		public void updateComplete() {
		}

	};

	
	/**
	 * Called after inserts and updates that go through the notifying methods.
	 */
	public interface ContactRecommendListener{
		public void dataUpdate();
	}
	
}
