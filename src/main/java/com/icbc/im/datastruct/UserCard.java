/*
 * Holds one user's profile card and merges profile data from two sources into the local store: the
 * visiting-card service, through handler callbacks on this instance, and an HTTP servlet queried
 * with fCode I0022. The main path runs takeVisitingCard, then takeVisitingCardOK, which calls
 * parseCard, then takeICBCUesrCardFromServer(long, Object), and may also start a portrait download
 * that onTakePortraitOK saves to disk. The Object passed along this chain decides whether the
 * profile response finishes logon or releases held single-chat or group messages. Other members
 * push self-card and reminder updates, keep a notification bit mask, download administrative areas
 * and choose portrait bitmaps. Listeners are fields read when callbacks fire, and updateListener
 * is cleared after each self-card result.
 */
package com.icbc.im.datastruct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cinclient.service.TakePortrait;
import com.dalnetix.cinclient.service.UpdateSelfCard;
import com.dalnetix.cinclient.service.VisitingCardHandler;
import com.dalnetix.cinclient.service.entity.VisitingCard;
import com.dalnetix.cinclient.service.event.Event4TakePortrait;
import com.dalnetix.cinclient.service.event.Event4UpdateSelfCard;
import com.dalnetix.cinclient.service.event.Event4VisitingCard;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.ContactFriendDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.dao.SystemAreaDao;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.dao.UserCardDAO;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageNotify;
import com.icbc.im.datastruct.message.UserCardObject;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.DateUtil;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three event interfaces so that this instance receives the results from the
 * visiting-card handler, the self-card updater and the portrait taker.
 */
public class UserCard extends BaseCard implements Parcelable, Event4VisitingCard, Event4UpdateSelfCard, Event4TakePortrait {
	/**
	 * Integer user types returned by getUsetTypeByUserId, which derives them only from the numeric
	 * range of a user id.
	 */
	public static final int USER_TYPE_ERROR = -1;
	public static final int NORMAL_CONTACT = 0;
	public static final int PUBLIC_ACCOUNT = 1;
	public static final int USER_TYPE_PERSONAL_CUSTOMER = 3;
	public static final int USER_TYPE_MANAGER = 4;
	public static final int USER_TYPE_EWAP_LITE = 6;
	public static final int USER_TYPE_EMALL_LITE = 7;
	public static final int USER_TYPE_PUBLIC_ACCOUNT = 99;
	protected VisitingCardHandler mVisitingCardHandler;
	/**
	 * Search types for the String overload of takeICBCUesrCardFromServer; "3" and "4" are declared
	 * again below as SEARCH_TYPE_MOBILE and SEARCH_TYPE_USER_NAME, and again as locals inside that
	 * method.
	 */
	public static final String SEARCH_TYPE_ICBC_USER_ID = "1";
	public static final String SEARCH_TYPE_IM_USER_ID = "2";
	public static final String WHITE_LIST_YES = "1";
	public static final String WHITE_LIST_NO = "0";
	/**
	 * String user types stored through setUser_type: CustType "1" and "2" both map to "1", and
	 * CustType "3" maps to "2".
	 */
	public static final String USER_TYPE_CUSTOMER = "1";
	public static final String USER_TYPE_CUSTOMER_MANAGER = "2";

	public static final int NEWS_NOTICE_SWITCH_CLOSE = 0;
	public static final int NEWS_NOTICE_SWITCH_OPEN = 1;
	/**
	 * Single-bit flags that parseNewsNotice combines into one long; for example, voice and shake
	 * both on gives 0x02 | 0x04 = 6.
	 */
	public static final long NEWS_NOTICE_DETAIL_SWITCH = 1;
	public static final long NEWS_NOTICE_VOICE_SWITCH = 0x02;
	public static final long NEWS_NOTICE_SHAKE_SWITCH = 0x04;
	public static final long NEWS_NOTICE_PHOTO_UPDATE_SWITCH = 0x08;
	public static final long NEWS_NOTICE_SWITCH = 0x100;
	public static final String USER_CARD = "usercard";
	public static final String USER_CARD_PORTRAIT = "portrait";

	public static final String HD_EXT = "_hd.ic";
	public static final String THUMB_EXT = "_thumb.ic";
	/**
	 * Decoded once when the class loads, so IMApp must already have its instance and context
	 * before UserCard is first touched; every card shares this bitmap as its fallback portrait.
	 */
	public static final Bitmap DEFAULT_PORTRAIT = BitmapFactory.decodeResource(IMApp.getInstance()
			.getApplicationContext().getResources(), MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
			"drawable", "default_contact_portrait"), BitmapUtils.getBitmapOptions());
	
	/**
	 * takePortrait gets this instance as its event target in the constructor, while
	 * mUpdateSelfCard gets it here at field initialisation.
	 */
	private TakePortrait takePortrait = new TakePortrait();
	private UpdateSelfCard mUpdateSelfCard = new UpdateSelfCard(this);
	/**
	 * Shared by the reminder update and the self-card update; only the self-card callbacks reset
	 * it to null after notifying.
	 */
	private UpdateListener updateListener = null;
	
	public UserCard(long userId) {
		this.user_id = userId;
		takePortrait.setEvent(this);
	}
	
	public void setUpdateListener(UpdateListener updateListener){
		this.updateListener = updateListener;
	}
	
	private TakeICBCUesrCardFromServerListener takeICBCUesrCardFromServerListener = null;
	public void setTakeICBCUesrCardFromServerListener(TakeICBCUesrCardFromServerListener takeICBCUesrCardFromServerListener){
		this.takeICBCUesrCardFromServerListener = takeICBCUesrCardFromServerListener;
	}
	/**
	 * 更新客户经理非工作时间自动回复功能
	 *
	 * @param sRemindFlag
	 *            提醒开关
	 * @param contentString
	 *            提醒内容
	 * @param userId
	 *            客户经理userId
	 * @param icbcUserId
	 *            客户经理ICBCUserId
	 */
	public void updateCustomerManagerNOTWorkTimeRemindToServer(final String sRemindFlag, final String contentString,
			final long userId, final String icbcUserId) {
		// The success callback saves RemindFlag and RemindInfo into Customer_Manager_Param only
		// after the server accepts them, so a failed request leaves the stored values as they
		// were.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0033");
		params.put("ICBCUserId", icbcUserId);
		params.put("IMUserid", String.valueOf(userId));
		params.put("RemindFlag", sRemindFlag);
		params.put("RemindInfo", contentString);
		params.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet");
		// Both callbacks read updateListener when the response arrives, so a listener set after
		// this call but before the reply is the one notified.
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null,
				new AsyncSuccessCallBack() {
					@Override
					public void onCallBack(HttpRespEntity result) {
						SystemParamManager.insertOrUpdateSystemParam("Customer_Manager_Param",
								"Customer_Manager_Param_Not_Work_Time_Switch", sRemindFlag);
						SystemParamManager.insertOrUpdateSystemParam("Customer_Manager_Param",
								"Customer_Manager_Param_Not_Work_Time_Remind_Content", contentString);
						if(updateListener != null){
							updateListener.updateSucceed();
						}
					}
				}, new AsyncFailedCallBack() {
					@Override
					public void onCallBack(HttpRespEntity result) {
						if(updateListener != null){
							updateListener.updateFailed();
						}
					}
				});
		asyncHttpTask.doExcute();
	}
	/**
	 * 下载工行名片
	 */
	public void takeICBCUesrCardFromServer(String searchType, String searchText) {
		// Uses the same fCode as the long overload; searchType picks which single search key is
		// added, and an unrecognised type sends only the fixed parameters.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0022");
		if (SEARCH_TYPE_ICBC_USER_ID.equals(searchType)) {
			params.put("ICBCUserid", String.valueOf(searchText));
		}
		if (SEARCH_TYPE_IM_USER_ID.equals(searchType)) {
			params.put("IMUserid", String.valueOf(searchText));
		}
		
		final String TYPE_SEARCH_USER_MOBILE = "3";
		if (TYPE_SEARCH_USER_MOBILE.equals(searchType)) {
			params.put("Mobile", String.valueOf(searchText));
		}
		final String TYPE_SEARCH_USER_NAME = "4";
		if (TYPE_SEARCH_USER_NAME.equals(searchType)) {
			params.put("CustRealName", String.valueOf(searchText));
		}
		params.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet");
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				IMLog.i("onCallBack下载工行名片成功：===");
				// The card is looked up and created by the IMUserid in the response, not by the
				// search text, so the response must carry a numeric IMUserid or Long.valueOf
				// throws.
				UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(Long.valueOf(result.getStringValue("IMUserid")));
				if (userCard == null) {
					userCard = new UserCard(Long.valueOf(result.getStringValue("IMUserid")));
				}
				userCard.setIcbc_user_id(result.getStringValue("ICBCUserid"));
				userCard.setIcbc_mobile_no(result.getStringValue("Mobile"));
				userCard.setIcbc_real_name(result.getStringValue("CustRealName"));
				userCard.setIcbc_user_name(result.getStringValue("ICBCUserName"));
				String custType = result.getStringValue("CustType");
				userCard.setCustomer_type(custType);
				if("1".equals(custType)){
					userCard.setUser_type(USER_TYPE_CUSTOMER);
				}else if("2".equals(custType)){
					userCard.setUser_type(USER_TYPE_CUSTOMER);
				}else if("3".equals(custType)){
					userCard.setUser_type(USER_TYPE_CUSTOMER_MANAGER);
					userCard.setNick_name(result.getStringValue("MgrNickName"));
					// Only for CustType "3": the nickname is set on the result of clone(), and the
					// whole friend list is updated only when MgrNickName differs; pinyin is
					// rebuilt from CustRealName only when the contact has no remark name.
					ContactFriend tmpContactFriend = IMApp.getInstance().getContactManager().getContactFriendFromWhole(userCard.getUser_id());
					if(tmpContactFriend != null){
						tmpContactFriend = (ContactFriend) tmpContactFriend.clone();
						if(!result.getStringValue("MgrNickName").equals(tmpContactFriend.getNick_name())){
							tmpContactFriend.setNick_name(result.getStringValue("MgrNickName"));
							if(TextUtils.isEmpty(tmpContactFriend.getRemark_name())){
								tmpContactFriend.updatePinYin(result.getStringValue("CustRealName"));
							}
							IMApp.getInstance().getContactManager().updateWholeFriendList(tmpContactFriend);
						}
					}
				}
				userCard.setIcbc_customer_manager_orgName(result.getStringValue("StruName"));
				userCard.setIcbc_customer_manager_OfficePhone(result.getStringValue("OfficePhone"));
				userCard.setIcbc_star_level(result.getStringValue("StarLevel"));// 星级
				userCard.setManager_type(result.getStringValue("CRMType"));
				userCard.setManager_role(result.getStringValue("CRMRoleDesc"));
				userCard.setIs_white_list(result.getStringValue("WhiteFlag"));
				userCard.setMgr_nick_name(result.getStringValue("MgrNickName"));//客户经理昵称
				userCard.setIcbc_private_bank_Id(result.getStringValue("CrmId"));
				userCard.setIcbc_IsPrivate(result.getStringValue("IsPrivate"));
				userCard.setIcbc_sex(result.getStringValue("Sex"));
				
				userCard.setIs_personal_finance_cust(result.getStringValue("IsPersonal"));
				userCard.setIs_credit_card_cust(result.getStringValue("IsCreditVip"));
				
				// The card is stored first; then the matching contact, looked up in the regular
				// list and then in the block list, takes the card's nickname and pinyin, and
				// listeners are notified with that contact's id.
				UserCardDAO.getInstance().replaceUserCard(userCard);
				//更新联系人的昵称
				ContactFriend contactFriend = IMApp.getInstance().getContactManager().getContactFriendByUserId(userCard.getUser_id());
				if(contactFriend == null){
					//从黑名单list中查找
					contactFriend = IMApp.getInstance().getContactManager().getContactBlockFriendByUserId(userCard.getUser_id());
				}
				if(contactFriend != null && !TextUtils.isEmpty(userCard.getNick_name())){
					contactFriend.setNick_name(userCard.getNick_name());
					contactFriend.updatePinYin(contactFriend.getPinYinName(userCard.getUser_id()));
					DataMonitor.getInstance().notifyDataListener(51, 1048577, contactFriend.getUser_id());
				}
				// Only CustType "3" is reported as success; any other type is reported as a
				// failure with code "L99990001", even though the card has already been stored.
				if(takeICBCUesrCardFromServerListener != null){
					if("3".equals(custType)){
						takeICBCUesrCardFromServerListener.takeICBCUserCardSucceed(userCard);
					}else{
						takeICBCUesrCardFromServerListener.takeICBCUserCardFailed("L99990001");
					}
				}
			}
		},new AsyncFailedCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				IMLog.i("onCallBack下载工行名片失败：===");
				// The listener receives the response's error code.
				if (takeICBCUesrCardFromServerListener != null) {
					String errorMessage = result.getErrorMessage();
					if (errorMessage == null || "".equals(errorMessage)) {
						errorMessage = result.getErrorCode();
					}
					takeICBCUesrCardFromServerListener.takeICBCUserCardFailed(result.getErrorCode());
				}
			}
		});
		asyncHttpTask.doExcute();
	}
	//下载名片信息
	public void takeVisitingCard() {
		// The handler is created lazily with this instance as its event target; updateMyInfo and
		// the other takeVisitingCard overload use the same block.
		if (mVisitingCardHandler == null) {
			mVisitingCardHandler = new VisitingCardHandler();
			mVisitingCardHandler.setEvent(this);
		}
		// A stored card supplies its mobile number and card version to the request; without one, 0
		// and -1 are sent, the same values the two-argument overload always sends.
		UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(user_id);
		if (userCard != null) {
			mVisitingCardHandler.takeVisitingCard(user_id, userCard.getMobile_no(), userCard.getCard_version());
		} else {
			mVisitingCardHandler.takeVisitingCard(user_id, 0L, -1L);
		}
	}

	/**
	 * obj is carried through the handler back to takeVisitingCardOK, which passes it on to
	 * takeICBCUesrCardFromServer to pick the follow-up action.
	 */
	public void takeVisitingCard(long userId, Object obj) {
		if (mVisitingCardHandler == null) {
			mVisitingCardHandler = new VisitingCardHandler();
			mVisitingCardHandler.setEvent(this);
		}
		mVisitingCardHandler.takeVisitingCard(userId, 0L, -1L, obj);
	}

	/**
	 * Merges a downloaded visiting card into the stored card for card.getUserid(), creating one if
	 * none exists, and persists it before syncing nicknames in the recommendation and contact
	 * lists.
	 */
	public void parseCard(final VisitingCard card) {
		UserCard tmpUserCard = IMApp.getInstance().getContactManager().findUserCardById(card.getUserid());
		if (tmpUserCard == null) {
			tmpUserCard = new UserCard(card.getUserid());
			tmpUserCard.setNick_name(card.getName());
		} else {
			// For ids in the manager range, an existing nickname is kept and the card's name is
			// used only when the stored nickname is empty; every other id takes the card's name.
			if(getUsetTypeByUserId(card.getUserid()) != USER_TYPE_MANAGER){
				tmpUserCard.setNick_name(card.getName());
			}else{
				if(TextUtils.isEmpty(tmpUserCard.getNick_name())){
					tmpUserCard.setNick_name(card.getName());
				}
			}
		}
		tmpUserCard.setUser_id(card.getUserid());
		// The remainder drops whole multiples of 900000000000: 900000000123 becomes 123, and any
		// value below the divisor is kept unchanged.
		long tmpMobile = card.getMobileNum() % 900000000000l;
		tmpUserCard.setMobile_no(tmpMobile);
		tmpUserCard.setAge(card.getAge());
		tmpUserCard.setSex(card.getGender());
		long birthday = card.getBirthday();// 出生日期
		tmpUserCard.setBirthday(birthday);
		// Horoscope bytes are kept as a hex string via byteToHex; a null value is stored as an
		// empty string.
		if (card.getHoroscope() != null)
			tmpUserCard.setConstellation(LocalStringUtils.byteToHex(card.getHoroscope()));
		else
			tmpUserCard.setConstellation("");
		tmpUserCard.setProvince(card.getProvince());
		tmpUserCard.setCity(card.getCity());
		tmpUserCard.setPersonal_sign(card.getMood());
		tmpUserCard.setPortraitId(String.valueOf(user_id));
		tmpUserCard.setCard_version(card.getVisitingCardVersion());
		tmpUserCard.setPortrait_version(card.getPortraitVersion());
		IMLog.i("parseCard===","userId===" + tmpUserCard.getUser_id() + "name===" + tmpUserCard.getNick_name());
		UserCardDAO.getInstance().replaceUserCard(tmpUserCard);
		// Runs on its own thread, not ordered against the rest of this method; it renames the
		// recommendation entry only when the name changed, and any exception is printed and
		// dropped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String tmpNickName = card.getName();
					if (!TextUtils.isEmpty(tmpNickName)) {
						ContactRecommend contactRecommend = IMApp.getInstance().getBuddyRecommendManager()
								.getContactRecommend(card.getUserid());
						if (contactRecommend != null) {
							if(!tmpNickName.equals(contactRecommend.getUser_name())){
								contactRecommend.setUser_name(tmpNickName);
								contactRecommend.setName_pinyin(StringUtil.getFullLetterByFullNameMobileContact(tmpNickName));
								contactRecommend.setPinyin_flag(1);
								// 更新推荐好友姓名，设置未替换标识
								IMApp.getInstance().getBuddyRecommendManager().updateData(contactRecommend);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "update recommand name thread").start();
		// 不是自己的名片时，尝试同步联系人的昵称
		if (card.getUserid() != IMApp.getInstance().getContactManager().getSelfCard().getUser_id()) {
			ContactFriend contactFriend = IMApp.getInstance().getContactManager()
					.getContactFriendFromWhole(card.getUserid());
			//联系人不是客户经理时更新昵称，保证信息同步
			if (contactFriend != null && getUsetTypeByUserId(card.getUserid()) != USER_TYPE_MANAGER) {
				if(!TextUtils.isEmpty(tmpUserCard.getNick_name()) && !tmpUserCard.getNick_name().equals(contactFriend.getNick_name())){
					String nickName = tmpUserCard.getNick_name();
					contactFriend.setNick_name(nickName);
					contactFriend.updatePinYin(contactFriend.getPinYinName(card.getUserid()));
					IMApp.getInstance().getContactManager().updateWholeFriendList(contactFriend);
					ContactFriendDAO.getInstance().updateContactFriend(contactFriend);
				}
			}
		} else {
			// For the self card, a new friend-type-9 entry replaces the stored self contact even
			// when the nickname is empty, unlike the logon path, which skips empty nicknames.
			ContactFriend contactFriend = new ContactFriend(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
			contactFriend.setFriend_Type(9L);
			String nickName = tmpUserCard.getNick_name();
			contactFriend.setNick_name(nickName);
			contactFriend.updatePinYin(contactFriend.getPinYinName(card.getUserid()));
			ContactFriendDAO.getInstance().replaceContactFriend(contactFriend);
		}
	}
	
	/**
	 * Receives the result of the String overload of takeICBCUesrCardFromServer.
	 */
	public interface TakeICBCUesrCardFromServerListener{
		void takeICBCUserCardSucceed(UserCard userCard);
		void takeICBCUserCardFailed(String erroCode);
	}
	
	/**
	 * Receives self-card and reminder update results; updateSucceed and updateFailed are the only
	 * methods this class calls.
	 */
	public interface UpdateListener{
		void updateSucceed();
		void notNeedUpdate();
		void updateFailed();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	/**
	 * Copies the editable fields of userCard into a VisitingCard and sends it to the server; a
	 * birthday of -1 marks it unset and leaves it off. The result arrives through updateSelfCardOK
	 * or updateSelfCardFailed.
	 */
	public void updateMyInfo(UserCard userCard,UpdateListener updateListener){
		if (mVisitingCardHandler == null) {
			mVisitingCardHandler = new VisitingCardHandler();
			mVisitingCardHandler.setEvent(this);
		}
		this.updateListener = updateListener;
		VisitingCard card = new VisitingCard();
		card.setName(userCard.getNick_name());
		card.setGender((int) userCard.getSex());
		card.setMood(userCard.getPersonal_sign());
		card.setProvince(userCard.getProvince());
		long birthday = userCard.getBirthday();
		if(birthday != -1){
			card.setBirthday(birthday);
		}
		card.setCity(userCard.getCity());
		mUpdateSelfCard.updateMyVisitingCard(card);
	}
	
	/**
	 * Runs after the server accepts an update and writes this instance's fields, not those of the
	 * card passed to updateMyInfo, into the DAO, then refreshes the self contact's nickname.
	 */
	public void updataSelfCardInfo() {
		if (getPersonal_sign() != null)
			setPersonal_sign(getPersonal_sign());
		if (!LocalStringUtils.isEmpty(getNick_name()))
			setNick_name(getNick_name());
		if (getAge() > -1)
			setAge(getAge());
		if (getSex() != 0)
			setSex(getSex());
		if (!LocalStringUtils.isEmpty(getProvince()))
			setProvince(getProvince());
		if (getCity() != null)
			setCity(getCity());
		if (getBirthday() != -1)
			setBirthday(getBirthday());

		UserCardDAO.getInstance().updateUserCard(this);
		IMApp.getInstance().getContactManager().updateSelfContactFriend(getNick_name());
	}

	@Override
	public void takeVisitingCardOK(long peerId, VisitingCard visitingCard, Object obj) {
		IMLog.i("takeVisitingCardOK===", "下载selfCard名片成功");
		// Merges the card only when the reply is for this card's id and carries a card; any other
		// reply still goes on to the profile request so the logon or held-message step runs.
		if (user_id == peerId && visitingCard != null) {
			visitingCard.setUserid(peerId);
			//如果DB中的UserCard有客户经理昵称就使用该昵称，否则使用名片的昵称
			UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(user_id);
			if(userCard == null){
				userCard = new UserCard(user_id);
			}else{
				// A stored manager nickname overrides the visiting card's name before parsing,
				// which keeps the manager's nickname through parseCard.
				String mgr_nick_name = userCard.getMgr_nick_name();
				if(!LocalStringUtils.isEmpty(mgr_nick_name)){
					visitingCard.setName(mgr_nick_name);
				}
			}
			// Checked before parseCard, because when a stored card exists parseCard sets its
			// portrait version to the new one, and a later check would compare against the value
			// just stored.
			boolean needPortrait = isNeedDownLoadPortiat(peerId, visitingCard.getPortraitVersion());
			parseCard(visitingCard);
			takeICBCUesrCardFromServer(peerId, obj);
			if (needPortrait) {
				takePortrait.takePortrait(user_id);
			}
		} else {
			takeICBCUesrCardFromServer(peerId, obj);
		}
	}

	@Override
	public void takeVisitingCardFailed(long userId) {
		// Only logs: no profile request follows, so onLogonListenerOK is not reached on this path.
		IMLog.i("takeVisitingCardFailed===", "下载selfCard名片失败" + userId);
	}

	@Override
	public void updateSelfCardOK() {
		// Persists first and then notifies once; clearing the listener keeps a later result from
		// reaching a stale caller.
		updataSelfCardInfo();
		if(updateListener != null){
			updateListener.updateSucceed();
			updateListener = null;
		}
	}

	@Override
	public void updateSelfCardFailed() {
		if(updateListener != null){
			updateListener.updateFailed();
			updateListener = null;
		}
	}
	
	/**
	 * Builds the new mask from the stored News_Notice_Switch value and pushes it to the client
	 * user; nothing here writes the result back to that parameter.
	 */
	public void updataNewsNoticeSwitch(long switchType, boolean switchValue) {
		long setting = parseNewsNotice(switchType, switchValue);
		CinUser sCinUser = IMApp.getInstance().getCinClientManager().getUser();
		
		sCinUser.setSettingSwitch(setting);
	}
	
	public void takeNewsNoticeSwitch() {
		CinUser sCinUser = IMApp.getInstance().getCinClientManager().getUser();
		sCinUser.getSettingSwitch();
	}
	
	/**
	 * Sets or clears the given bits on the stored mask: stored "7" with 0x02 off gives 7 & ~2 = 5,
	 * and with 0x08 on gives 15. A missing or empty value starts from 0, and a non-numeric one
	 * makes Long.valueOf throw.
	 */
	private long parseNewsNotice(long switchType,boolean switchValue) {
		String oldSetting = SystemParamManager.getSystemParam("News_Notice", "News_Notice_Switch");
		long oldNewsNoticeSetting = 0;
		if (oldSetting != null && !"".equals(oldSetting)) {
			oldNewsNoticeSetting = Long.valueOf(oldSetting);
		}
		if (switchValue) {
			oldNewsNoticeSetting |= switchType;
		} else {
			oldNewsNoticeSetting &= ~switchType;
		}
		return oldNewsNoticeSetting;
	}
	
	public int getNewsNoticeSwitchFromSQLite(long switchType) {
		String oldSetting = SystemParamManager.getSystemParam("News_Notice", "News_Notice_Switch");
		long oldNewsNoticeSetting = 0;
		if (oldSetting != null && !"".equals(oldSetting)) {
			oldNewsNoticeSetting = Long.valueOf(oldSetting);
		}
		// Open only when every bit of switchType is set: stored 5 with type 0x04 gives 4 == 4, so
		// open; with type 0x06 it gives 4 != 6, so closed. A switchType of 0 always reads as open.
		if (switchType == (switchType &oldNewsNoticeSetting)) {
			return NEWS_NOTICE_SWITCH_OPEN;
		} else {
			return NEWS_NOTICE_SWITCH_CLOSE;
		}
	}

	public static boolean isExistUserCard(long from_user_id) {
		// Queries UserCardDAO directly rather than going through the contact manager lookup used
		// elsewhere in this class.
		UserCard userCard = UserCardDAO.getInstance().queryUserCard(from_user_id);
		if (userCard != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isNeedFetchCard() {
		boolean result = false;
		// A negative card version, such as the -1 sent when no card is stored, marks the card as
		// still needing a fetch.
		if (getCard_version() < 0) {
			result = true;
		}
		
		return result;
	}

	public static final String SEARCH_TYPE_MOBILE = "3";
	public static final String SEARCH_TYPE_USER_NAME = "4";

	/**
	 * Feeds the argument to the Date constructor, which reads it as milliseconds; the deprecated
	 * getters use the local time zone, and year and month are corrected by 1900 and 1, with the
	 * month padded to two digits.
	 */
	public String dateUtils(long seconds) {
		Date date = new Date(seconds);
		int year = date.getYear() + 1900;
		int mm = date.getMonth() + 1;
		int day = date.getDate();
		String temDate = "";
		if (mm < 10) {
			temDate = String.valueOf(year) + "0" + String.valueOf(mm) + String.valueOf(day);
		} else {
			temDate = String.valueOf(year) + String.valueOf(mm) + String.valueOf(day);
		}
		return temDate;
	}
	
	/**
	 * The success callback writes onto the stored card for userId, or onto a new card when none
	 * is stored.
	 */
	public void takeICBCUesrCardFromServer(final long userId, final Object obj){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0022");
		// Only IMUserid is sent, unlike the search overload, which can query by several keys.
		params.put("IMUserid", String.valueOf(userId));
		params.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet");
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
				if (userCard == null) {
					userCard = new UserCard(userId);
				}
				IMLog.i("takeICBCUesrCardFromServer===","onCallBack下载工行名片成功：===");
				// The user id is overwritten with the response's IMUserid, so the card is stored
				// under the id the server returns.
				userCard.setUser_id(Long.valueOf(result.getStringValue("IMUserid")));
				userCard.setIcbc_user_id(result.getStringValue("ICBCUserid"));
				userCard.setIcbc_real_name(result.getStringValue("CustRealName"));
				userCard.setIcbc_user_name(result.getStringValue("ICBCUserName"));
				
				String custType = result.getStringValue("CustType");
				userCard.setCustomer_type(custType);
				
				if("1".equals(custType)){
					userCard.setUser_type(USER_TYPE_CUSTOMER);
				}else if("2".equals(custType)){
					userCard.setUser_type(USER_TYPE_CUSTOMER);
				}else if("3".equals(custType)){
					userCard.setUser_type(USER_TYPE_CUSTOMER_MANAGER);
					userCard.setNick_name(result.getStringValue("MgrNickName"));
					ContactFriend tmpContactFriend = IMApp.getInstance().getContactManager().getContactFriendFromWhole(userId);
					if(tmpContactFriend != null){
						tmpContactFriend = (ContactFriend) tmpContactFriend.clone();
						if(!result.getStringValue("MgrNickName").equals(tmpContactFriend.getNick_name())){
							tmpContactFriend.setNick_name(result.getStringValue("MgrNickName"));
							if(TextUtils.isEmpty(tmpContactFriend.getRemark_name())){
								tmpContactFriend.updatePinYin(result.getStringValue("CustRealName"));
							}
							IMApp.getInstance().getContactManager().updateWholeFriendList(tmpContactFriend);
						}
					}
				}
				
				userCard.setIcbc_customer_manager_orgName(result.getStringValue("StruName"));

				userCard.setIcbc_customer_manager_OfficePhone(result.getStringValue("OfficePhone"));
				userCard.setIcbc_star_level(result.getStringValue("StarLevel"));// 星级

				userCard.setManager_type(result.getStringValue("CRMType"));
				userCard.setManager_role(result.getStringValue("CRMRoleDesc"));
				userCard.setIs_white_list(result.getStringValue("WhiteFlag"));
				userCard.setMgr_nick_name(result.getStringValue("MgrNickName"));//客户经理昵称
				userCard.setIcbc_private_bank_Id(result.getStringValue("CrmId"));
				userCard.setIcbc_IsPrivate(result.getStringValue("IsPrivate"));
				userCard.setIcbc_sex(result.getStringValue("Sex"));
				/** 是否有个人理财关系 */
				userCard.setIs_personal_finance_cust(result.getStringValue("IsPersonal"));
				/**客户有无信用卡关系*/
				userCard.setIs_credit_card_cust(result.getStringValue("IsCreditVip"));
				
				// This overload also copies the manager flags, the feature switches and the
				// auto-reply flag, which the search overload does not set.
				userCard.setIsPrivateMgr(result.getStringValue("IsPrivateMgr"));
				userCard.setIsPersonalMgr(result.getStringValue("IsPersonalMgr"));
				userCard.setIsCreditVipMgr(result.getStringValue("IsCreditVipMgr"));
				userCard.setAddFriendSwitch(result.getStringValue("AddFriendSwitch"));
				userCard.setSocialChatSwitch(result.getStringValue("SocialChatSwitch"));
				userCard.setCreatGroupSwitch(result.getStringValue("CreatGroupSwitch"));

				//自动回复开关
				userCard.setAutoServiceSwitch(result.getStringValue("IntelligentFlag"));
				
				UserCardDAO.getInstance().replaceUserCard(userCard);

				// A null obj is the logon path. It downloads back-end config and, when the card has a
				// nickname, rewrites the self contact entry with friend type 9. Otherwise obj must be
				// a UserCardObject: type 1 handles a single-chat message, type 2 handles held group
				// messages, and other types are ignored.
				if(obj == null){
					//下载后台配置参数
					IMApp.getInstance().getBackConfigManager().downLoadConfigParaFromServer(false);
					ContactFriend contactFriend = new ContactFriend(userId);
					contactFriend.setFriend_Type(9L);
					String nickName = userCard.getNick_name();
					contactFriend.setName_first_char(StringUtil.getFristLetterByName(nickName));//普通联系人第一个字节首字母(如“A")
					contactFriend.setName_pinyin(StringUtil.getFullLetterByFullName(nickName));
					contactFriend.setName_pinyin_first_char(StringUtil.getFirstLetterByFullName(nickName));//普通联系人全拼首字母(如“ALDY”)
					contactFriend.setNick_name(nickName);
					if (!TextUtils.isEmpty(nickName)) {
						ContactFriendDAO.getInstance().replaceContactFriend(contactFriend);
					}
				} else {
					// Any non-null obj must be a UserCardObject, or this cast throws
					// ClassCastException.
					UserCardObject userCardObj = (UserCardObject) obj;					
					switch(userCardObj.getObjType()){
					case 1:
						dealUserCardObjectWithMessage(obj);
						break;
					case 2:
						dealUserCardObjectWithGroupMessageNotify(obj);
						break;
					}
				}
				// Called after every successful response, whichever branch ran above.
				IMApp.getInstance().getCinClientManager().onLogonListenerOK();
			}
		},new AsyncFailedCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				// On failure the config download and logon completion still run, so logon finishes
				// even without a profile.
				IMApp.getInstance().getBackConfigManager().downLoadConfigParaFromServer(false);
				IMApp.getInstance().getCinClientManager().onLogonListenerOK();
				IMLog.i("onCallBack下载工行名片失败：===");
			}
		});
		asyncHttpTask.doExcute();
	}
	
	//下载行政区域信息
	public void takeSystemAreaFromServer(){
		// A max version of -1 from the DAO is sent as "1"; otherwise the stored max version is
		// sent.
		int version = SystemAreaDao.getInstance().querySystemAreaMaxVersion();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0040");
		if(version != -1){
			params.put("Version", version+"");
		}else{
			params.put("Version", "1");
		}
		params.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet");
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null, new AsyncSuccessCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				String retJsonString = result.getStringValue("RETUAN_JSON_STRING");
				try {
					// Records are inserted only when SameVersionFlag is "0", but the update time
					// is saved either way; a JSONException skips the time save, while a
					// NumberFormatException from parseInt is not caught here.
					JSONObject privateJson = new JSONObject(retJsonString).getJSONObject("PRIVATE");
					if("0".equals(privateJson.getString("SameVersionFlag"))){
						JSONArray jsonArray = privateJson.getJSONArray("Record");
						if(jsonArray.length() > 0){
							for(int i=0; i<jsonArray.length(); i++){
								JSONObject jsonItem = jsonArray.getJSONObject(i);
								SystemArea sa = new SystemArea();
								sa.setArea_id(Integer.parseInt(jsonItem.getString("SeriNo")));
								sa.setArea_level(Integer.parseInt(jsonItem.getString("Level")));
								sa.setVersion_no(Integer.parseInt(jsonItem.getString("Version")));
								sa.setProvince_name(jsonItem.getString("ProvinceName"));
								sa.setCity_name(jsonItem.getString("CityName"));
								SystemAreaDao.getInstance().insertSystemArea(sa);
							}
						}
					}
					//保存系统省区域最后更新的时间
					SystemParam systemParam = new SystemParam();
					// The saved value comes from DateUtil.getDatefor8 and replaces the earlier
					// entry under the same type pair.
					systemParam.setParam_big_type("VERSIONSETTING");
					systemParam.setParam_small_type("SYSTEM_AREA_UPDATE_TIME");
					systemParam.setParam_value(DateUtil.getDatefor8());
					SystemParamDAO.getInstance().replaceSystemParam(systemParam);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},null);
		asyncHttpTask.doExcute();
	}
	
	/**
	 * 获取系统省行政区域信息列表
	 */
	public TreeSet<String> getSystemProvince(){
		TreeSet<String> provinceSet = SystemAreaDao.getInstance().querySystemProvinceList();
		return provinceSet;
	}
	
	/**
	 * 获取系统市行政区域信息列表
	 */
	public ArrayList<String> getSystemCity(String provinceName){
		ArrayList<String> cityList = SystemAreaDao.getInstance().querySystemCityList(provinceName);
		return cityList;
	}
	
	/**
	 * 获取省市序号
	 */
	public int getSystemSerial(String provinceName, String cityName){
		int serialNum = SystemAreaDao.getInstance().querySystemSerial(provinceName, cityName);
		return serialNum;
	}
	
	/**
	 * 根据序号获取城市名称
	 */
	public String getSystemAreaNameBySerial(int seriNo){
		String areaName = SystemAreaDao.getInstance().querySystemAreaNameBySerial(seriNo);
		return areaName;
	}

	public String getPortraitPath(long userId, boolean isThumb) {
		// When prepareDir fails, the bare directory path is returned without a file name.
		String path = UserEnvCreator.ABS_USER_CARD_Portrait;
		if (FileUtils.prepareDir(path)) {
			if (isThumb) {
				path += userId + THUMB_EXT;
			} else {
				path += userId + HD_EXT;
			}
		}
		return path;
	}

	public Bitmap getThumbPortraitBitmap() {
		// Falls back to the shared default bitmap when no thumbnail loads, and in that case hands
		// the id to a new UserCardEnginer(0) with appendUserId(user_id, 1).
		Portrait portait = new Portrait(user_id);
		Bitmap bitmap = portait.getThumbPortrait();
		if (bitmap == null) {
			UserCardEnginer userCardEnginer = new UserCardEnginer(0);
			userCardEnginer.appendUserId(user_id, 1);
			bitmap = DEFAULT_PORTRAIT;
		}
		return bitmap;
	}
	
	public Bitmap getThumbPortraitWithEnginer(UserCardEnginer userCardEnginer) {
		// The stored card is used only to test existence; the version checked is this instance's
		// own.
		UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(user_id);
		Bitmap bitmap;
		// Version above 0 with a stored card loads the thumbnail; version 0 or below with a stored
		// card uses the default; with no stored card, the id goes to the caller's enginer with
		// appendUserId(user_id, 2) and the default is shown meanwhile.
		if (getPortrait_version() > 0 && userCard != null) {
			bitmap = getThumbPortraitBitmap();
		} else if (getPortrait_version() <= 0 && userCard != null) {
			bitmap = DEFAULT_PORTRAIT;
		} else {
			// 先下载用户UserCard
			userCardEnginer.appendUserId(user_id, 2);
			bitmap = DEFAULT_PORTRAIT;
		}
		return bitmap;
	}

	@Override
	public void onTakePortraitOK(long peerId, long groupId, byte[] data) {
		try {
			long userId = peerId;
			setPortraitId(String.valueOf(peerId));
			// Only the thumbnail path is written here, so the HD path stays unused by this
			// callback; any exception is printed and the portrait is not saved.
			String filePath = getPortraitPath(userId, true);
			saveImageFile(data, filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTakePortraitFailed(long peerId) {

	}

	/**
	 * Does nothing for null data; otherwise it overwrites any existing file, prints write errors,
	 * and closes the stream in finally even after a failed write.
	 */
	private void saveImageFile(byte[] image, String filePath) {
		if (image == null) {
			return;
		}
		File file = new File(filePath);
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			out.write(image);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Ranges are inclusive and checked in order: 2005000000 gives USER_TYPE_MANAGER, 12345678
	 * gives USER_TYPE_PUBLIC_ACCOUNT, and 2050000000, which falls in a gap, gives USER_TYPE_ERROR.
	 */
	public static int getUsetTypeByUserId(long user_id){
		if(user_id >= 1000000000L && user_id <= 1999999999L){
			return UserCard.USER_TYPE_PERSONAL_CUSTOMER;
		}else if(user_id >= 2000000000L && user_id <= 2019999999L){
			return UserCard.USER_TYPE_MANAGER;
		}else if(user_id >= 2100000000L && user_id <= 2399999999L){
			return UserCard.USER_TYPE_EWAP_LITE;
		}else if(user_id >= 2400000000L && user_id <= 2599999999L){
			return UserCard.USER_TYPE_EMALL_LITE;
		}else if(user_id >= 10000000L && user_id <= 99999999L){
			return UserCard.USER_TYPE_PUBLIC_ACCOUNT;
		}else{
			return USER_TYPE_ERROR;
		}
	}
	
	private void dealUserCardObjectWithMessage(Object obj){
		UserCardObject userCardObj = (UserCardObject) obj;

		// The object must hold a Long user id; a null value fails on unboxing.
		long userId = (Long) userCardObj.getObj(); 
		//session加入显示列表	
		SessionBase session = IMApp.getInstance().getSessionManager().findSessionSingleByUserIdFromAll(userId);
		
		// A missing session is created, and one that is hidden is marked for display and added to
		// the display list, so the chat appears before its counters change.
		if(session == null){
			session = IMApp.getInstance().getSessionManager().createSessionSingle(userId, 1, true);
		}else if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(session)){
			session.setIs_display(1);
			IMApp.getInstance().getSessionManager().addToDisplaySession(session, true);
		}
		// Reloads messages, adds one to the total, and raises the unread count from the last
		// message when there is one.
		session.initMessageList();
		session.setMessageTotalCount(session.getMessageTotalCount() + 1);
		MessageBase msg = session.getLastMessage();
		if (msg != null) {
			session.notReadMsgCountIncrease(msg);
		}
		DataMonitor.getInstance().notifyDataListener(50, 1048577, 0);
	}
	
	/**
	 * 取得群成员信息成功之后显示群会话，并保存暂存的群消息
	 * 
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	private void dealUserCardObjectWithGroupMessageNotify(Object obj){
		// Acts only when messages are held for the group: if the group is also marked initialised,
		// the session is shown and the held messages are rewritten, stored and dropped from the
		// map; if not, they are only rewritten and stay held.
		UserCardObject userCardObj = (UserCardObject) obj;
		long groupid = (Long) userCardObj.getObj();
		
		HashMap<Long, ArrayList<MessageBase>> msgMap = IMApp.getInstance().getCinClientManager().getMessageMap();
		HashMap<Long, Boolean> groupInitOKMap = IMApp.getInstance().getCinClientManager().getGroupInitOkMap();
		if(msgMap.containsKey(groupid) && groupInitOKMap.containsKey(groupid) ){
			SessionGroup session = IMApp.getInstance().getSessionManager().findSessionGroupByGroupIdFromAll(groupid);
			if(session == null){
				session = IMApp.getInstance().getSessionManager().createSessionGroup(groupid, true);
			}else if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(session)) {
				session.setIs_display(1);
				IMApp.getInstance().getSessionManager().addToDisplaySession(session, true);
			}
			ArrayList<MessageBase> msgList = (ArrayList<MessageBase>) msgMap.get(groupid);
			if(msgList != null && msgList.size() > 0){
				for (MessageBase msg : msgList) {
					// Content type 20 with notify type 2 is turned into notify type 1, with text
					// built from the invite_into_group string, the sender's nickname and
					// main_indicator_myself; with no stored card or nickname for the sender the
					// text becomes empty.
					if(msg.getMessageContentType() == 20){
						if(((MessageNotify)msg).getNotifyType() == 2){
							long sourceId = ((MessageNotify) msg).getMessageFrom();
							
							UserCard sourceUserCard = IMApp.getInstance().getContactManager().findUserCardById(sourceId);
							StringBuffer notifyStr = new StringBuffer();
							if (sourceUserCard != null && !TextUtils.isEmpty(sourceUserCard.getNick_name())) {
								String sourceName = sourceUserCard.getNick_name();
								notifyStr.append(String.format(IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "invite_into_group")),
										sourceName,IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "main_indicator_myself"))));
							}
							((MessageNotify) msg).setNotifyType(1);
							((MessageNotify) msg).setMessageContent(notifyStr.toString());
						}
					}
					// Every held message is inserted, whether or not it was rewritten.
					SessionAndMessageDAO.getInstance().insertMessage(msg);
				}
			}
			// Removed only after all inserts, then the session reloads its list and listeners are
			// notified.
			msgMap.remove(groupid);
			session.initMessageList();
			DataMonitor.getInstance().notifyDataListener(50, 1048577, 0);	
		}else if(msgMap.containsKey(groupid) && !groupInitOKMap.containsKey(groupid)){
			// Rewrites the held messages in place without storing them, so a later call with the
			// group initialised stores the rewritten versions.
			ArrayList<MessageBase> msgList = (ArrayList<MessageBase>) msgMap.get(groupid);
			if(msgList != null && msgList.size() > 0){
				for (MessageBase msg : msgList) {
					if (msg.getMessageContentType() == 20) {
						if (((MessageNotify) msg).getNotifyType() == 2) {
							long sourceId = ((MessageNotify) msg).getMessageFrom();

							UserCard sourceUserCard = IMApp.getInstance().getContactManager().findUserCardById(sourceId);
							StringBuffer notifyStr = new StringBuffer();
							if (sourceUserCard != null && !TextUtils.isEmpty(sourceUserCard.getNick_name())) {
								String sourceName = sourceUserCard.getNick_name();
								notifyStr.append(String.format(IMApp
										.getInstance()
										.getString(
												MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
														"string", "invite_into_group")),
										sourceName,
										IMApp.getInstance().getString(
												MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
														"string", "main_indicator_myself"))));
							}
							((MessageNotify) msg).setNotifyType(1);
							((MessageNotify) msg).setMessageContent(notifyStr.toString());
						}
					}
				}
			}
		}
	}

	/**
	 * Needs a download when no card is stored or the stored portrait version differs: stored 3
	 * with incoming 4 gives true, and equal versions give false. The parameter hides the user_id
	 * field.
	 */
	public boolean isNeedDownLoadPortiat(long user_id, long version) {
		boolean needDownload = true;
		UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(user_id);
		if (userCard != null) {
			long oldVersion = userCard.getPortrait_version();
			if (oldVersion == version) {
				needDownload = false;
			}
		}
		return needDownload;
	}
}
