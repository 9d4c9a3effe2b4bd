/*
 * Runs one group chat: it sends group requests through a CinGroup and handles that CinGroup's
 * replies and notices through Event4Group, keeping the shared groupInfo record, the in-memory
 * groupMembers list and the GroupListAndMemberDAO rows in step before it tells the registered
 * SessionGroupListener. A typical flow is setCinGroup and setGroupId, then createGroup, initialize
 * or joinIntoGroup, and then the matching On… callback, which updates local state. Incoming
 * messages are dropped as repeats or ignored from non-members. Until the client manager's init-OK
 * map holds this group id they are cached in its message map, and OnInitializeOK stores that cache
 * and shows it. Member permissions are bit masks made from the GROUP_*_SWITCH constants, built
 * from seven-part "true;false;…" strings. Composite group portraits are stitched from up to nine
 * member thumbnails.
 */
package com.icbc.im.datastruct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cinclient.dialog.CinGroupMember;
import com.dalnetix.cinclient.dialog.ClientFile;
import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.dialog.Event4Group;
import com.icbc.im.application.IMApp;
import com.icbc.im.application.MainApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.GroupListAndMemberDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.datastruct.message.MessageICBCSMSGuide;
import com.icbc.im.datastruct.message.MessageImage;
import com.icbc.im.datastruct.message.MessageLocation;
import com.icbc.im.datastruct.message.MessageNotify;
import com.icbc.im.datastruct.message.MessageText;
import com.icbc.im.datastruct.message.MessageVoice;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.manager.BackConfigManager;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.manager.NotificationManager;
import com.icbc.im.manager.SystemParamManager;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance both issues requests on cinGroup and receives the Event4Group callbacks for
 * them, so request state is held in fields until the reply arrives: groupTempMembers for invites
 * and kicks, and joinGroupMap for joins. Each non-empty receive handler checks the sender against
 * groupMembers before doing anything else.
 */
public class SessionGroup extends SessionBase implements Event4Group {

	/**
	 * Threshold for local head files when the group is torn down: portrait ids above 255 delete
	 * the thumbnail built from headImagePath, ids of zero or below delete headTempPath, and ids 1
	 * to 255 delete no file.
	 */
	public static final long KGroupHeadDefaultId = 255;
	
	public static final String PLACEHOLDER = "userid";
	public static final String HD_EXT = "_hd.ic";
	/**
	 * Appended to SESSIONGROUP_SDPATH + headImagePath to name the thumbnail file that
	 * OnGroupDestroyed and OnQuitGroupOK delete when the portrait id is above KGroupHeadDefaultId.
	 */
	public static final String THUMB_EXT = "_thumb.ic";
	/**
	 * Drawable resource ids indexed by portrait id minus one in both getHeadBitmap overloads; its
	 * length is the upper bound of the accepted portrait ids, so id 1 maps to element 0.
	 */
	private static int[] ImagIds = {};
	/**
	 * Shared by every callback and saved through GroupListAndMemberDAO. setGroupInfo and the DAO
	 * reload in OnInitializeOK replace the reference, so anyone holding the old object stops
	 * seeing later updates.
	 */
	private GroupInfo groupInfo = new GroupInfo();
	/**
	 * Target of every outgoing message and the key into the client manager's init-OK and message
	 * maps. It is set by setGroupId or from the peer id in OnGroupCreated, and
	 * getGroupMemberByUserId reads DAO rows under it.
	 */
	private long groupId;
	/**
	 * Must be set through setCinGroup before the request methods run, because they call it without
	 * a null check. Many callbacks also read its peer id and message key.
	 */
	private CinGroup cinGroup;/*群组的CIN对象*/
	/**
	 * Ordered member ids used for sender checks and portrait layout. addMember skips ids already
	 * present, but setGroupMembers installs whatever list it is given.
	 */
	private ArrayList<Long> groupMembers = new ArrayList<Long>();//群组的成员列表  
	/**
	 * Carries ids from a request to its reply: addTempMembers fills it with invitees for
	 * OnGroupCreated, and kickOut fills it with targets for OnKickBuddyOutOK. Both of those clear
	 * or consume it.
	 */
	private ArrayList<Long> groupTempMembers = new ArrayList<Long>();//群组的成员列表 
	/**
	 * Rebuilt in OnInitializeOK from the server's reset list, then scanned to decide which
	 * members' cards to download.
	 */
	private ArrayList<Long> groupResetMembers = new ArrayList<Long>();//群组的成员列表 
	/**
	 * Set only by the instance getHeadBitmap when the portrait id is in range; otherwise that
	 * method returns whatever was last stored here, initially null.
	 */
	private Bitmap headBitmap = null; //群组头像
	private String headImagePath;
	/**
	 * Path given by setHeadTempPath; this file is deleted on destroy or quit when the group's
	 * portrait id is zero or below.
	 */
	private String headTempPath;
	/**
	 * At most one listener at a time; registeListener replaces it and unRegisteListener clears it,
	 * so each use below first checks it for null.
	 */
	private SessionGroupListener sessionGroupListener;
	public static final String SESSIONGROUPPATH = ".sessiongroup/";
	/**
	 * Root folder of the local group head files, under the user's base SD directory.
	 */
	public static final String SESSIONGROUP_SDPATH = UserEnvCreator.ABS_SD_BASE_DIR + SESSIONGROUPPATH;
	
	/*群组开关定义开始*/
	public static final long GROUP_IS_CONTACT_SWITCH =		0x01;/*是否保存到通讯录*/
	/**
	 * Each switch is one bit of a member's groupSetting, so several combine with OR; for example
	 * GROUP_IS_CONTACT_SWITCH | GROUP_JOIN_IN_SWITCH gives 0x101. getGroupMemberSwitchMask reads
	 * its seven string positions in exactly this declaration order, from the contact bit to the
	 * not-quit bit.
	 */
	public static final long GROUP_IS_NOTICE_SWITCH =		0x02;/*是否消息免打扰*/
	public static final long GROUP_JOIN_IN_SWITCH = 		0x100;/*邀请成员进群*/
	public static final long GROUP_DETELE_MEMBER_SWITCH = 	0x200;/*删除群组成员*/
	public static final long GROUP_MODIFY_GROUP_INFO_SWITCH=0x400;/*修改群信息*/
	public static final long GROUP_DISSOLUTION_GROUP_SWITCH=0x800;/*解散群组*/
	public static final long GROUP_NOT_QUIT_GROUP_SWITCH = 0x1000;/*不可退群*/
	public static final int GROUP_SWITCH_OPEN = 0x01;
	public static final int GROUP_SWITCH_CLOSE = 0x00;
	/*群组开关定义结束*/
	
	//已申请加入、等待初始化完成的群
	private HashMap<Long, Long> joinGroupMap = new HashMap<Long, Long>();
	
	/**
	 * Created when the object is built; the getter builds a new one only if the field has since
	 * been set to null, so callers always receive a non-null engine.
	 */
	UserCardEnginer mGroupMemberUserCardEnginer = new UserCardEnginer(0);
	public UserCardEnginer getGroupMemberUserCardEnginer(){
		if(mGroupMemberUserCardEnginer == null){
			mGroupMemberUserCardEnginer = new UserCardEnginer(0);
		}
		return mGroupMemberUserCardEnginer;
	}
	
	/**
	 * Every group session carries session type 2; this is the only constructor, so no SessionGroup
	 * is created with another type.
	 */
	public SessionGroup() {
		super();
		setSessionType(2);
	}
	
	/**
	 * Decodes a new bitmap on every call and caches nothing, unlike the instance overload, so
	 * callers that paint often should keep the result.
	 */
	public static Bitmap getHeadBitmap(GroupInfo groupInfo){
		Bitmap headBitmap = null;
		// Portrait ids 1 to ImagIds.length select ImagIds[id - 1]. Any other id returns null.
		if (groupInfo.getPortraitId() > 0
				&& groupInfo.getPortraitId() <= ImagIds.length) {
			headBitmap = BitmapFactory.decodeResource(IMApp
					.getInstance().getResources(), ImagIds[(int) groupInfo.getPortraitId() - 1]);
		}
		return headBitmap;
	}
	
	/**
	 * Each in-range call decodes again and overwrites headBitmap, so the cached field only saves
	 * work when the id is out of range.
	 */
	public Bitmap getHeadBitmap(){
		// For ids outside 1 to ImagIds.length, the previously held headBitmap is returned unchanged.
		if (groupInfo.getPortraitId() > 0
				&& groupInfo.getPortraitId() <= ImagIds.length) {
			headBitmap = BitmapFactory.decodeResource(IMApp
					.getInstance().getResources(), ImagIds[(int) groupInfo.getPortraitId() - 1]);
		}
		return headBitmap;
	}
	
	/**
	 * Counts only the in-memory list. It matches the DAO only after OnInitializeOK or a member
	 * callback has synced both.
	 */
	public int getMemberCount(){
		return groupMembers.size();
	}
	
	/**
	 * The long argument boxes to Long, so List.remove(Object) deletes the first matching id by
	 * value and never treats it as an index; no DAO row is touched.
	 */
	public void removeMember(long contactId){
		groupMembers.remove(contactId);
	}
	
	/**
	 * Swaps every occurrence of userId for contactId at the same position, keeping the list order
	 * that portrait layout depends on; a missing userId changes nothing.
	 */
	public void updateMember(long userId,long contactId){
		for(int i=0;i<groupMembers.size();i++){
			if(groupMembers.get(i).equals(userId)){
				groupMembers.remove(i);
				groupMembers.add(i, contactId);
			}
		}
	}
	
	/**
	 * A linear scan prevents repeats: adding 7 to [5, 7] leaves the list unchanged, while adding 9
	 * gives [5, 7, 9]. Only memory changes, with no DAO write.
	 */
	public void addMember(long userId){
		boolean isFind = false;
		for(int i=0;i<groupMembers.size();i++){
			if(groupMembers.get(i).equals(userId)){
				isFind = true;
				break; 
			}
		}
		if (!isFind) {
			groupMembers.add(userId);
		}
	}

	/**
	 * Appends without clearing or removing repeats; call it before createGroup so OnGroupCreated
	 * can compute masks for these ids and invite them, after which that callback clears the list.
	 */
	public void addTempMembers(ArrayList<Long> members) {
		for (int i = 0; i < members.size(); i++) {
			groupTempMembers.add(members.get(i));
		}
	}
	
	/**
	 * 创建群
	 */
	public void createGroup(){
		// Copies creator, topic and portrait from groupInfo onto cinGroup before the create
		// request, so groupInfo must already hold them; the outcome comes back in OnGroupCreated
		// or OnGroupCreateFailed.
		IMLog.i("创建群开始：createGroup===", groupInfo!=null ? groupInfo.getGroup_name() : "group is null");
		//创建群组，根据群组的基本属性来创建群组。
		cinGroup.setGroupCreaterUserid(groupInfo.getGroup_creater());
		cinGroup.setGroupTopic(groupInfo.getGroup_name());
		cinGroup.setGroupPortrait(groupInfo.getPortraitId());
		
		// The size limit sent with the create request depends on this parameter: exactly "1" picks
		// the first constant, and any other value, including null, picks the second.
		String isICBCEmployer = SystemParamManager.getSystemParam("big_type_SELF_PARAM",
				"small_type_self_param_is_icbc_employer");
		if ("1".equals(isICBCEmployer)) {
			cinGroup.createGroup(Constants.GROUP_MAXNUM_ICBC);//员工 
		} else {
			cinGroup.createGroup(Constants.GROUP_MAXNUM_CUSTOME);//客户
		}
	}
	
	/**
	 * 初始化群组
	 */
	public void initialize(){
		// Chooses the message key to resume from: a negative index on groupInfo falls back to the
		// session's own last index. For example, -1 on groupInfo and 42 on the session resumes at
		// 42, while 17 on groupInfo resumes at 17.
		long key = 0;
		if(getGroupInfo().getLast_groupMessage_index() < 0){
			key = getLast_groupMessage_index();
		}else{
			key = getGroupInfo().getLast_groupMessage_index();
		}
		// Key and version are placed on cinGroup before initializeGroup is called, so that call
		// sees the resumed values; the outcome arrives in OnInitializeOK or OnInitializeFailed.
		cinGroup.setGourpMsgKey(key);
		
		long groupVersion = getGroupVer();
		cinGroup.setGroupVersion(groupVersion);
		
		//初始化成员信息
		cinGroup.initializeGroup(cinGroup);
		if(cinGroup.getPeerId() > 0){//删除没用的群分享数据
			GroupPortraitUtils.deleteGroupPortrait(cinGroup.getPeerId());
		}
	}
	
	/**
	 * 邀请群成员加入
	 * @param cinGroupMemberList CinGroupMember对象的集合，参数CinGroupMember的以下属性不能为null： 
	 * UserId对象ID，GroupNickName对象好友的群成员,GroupInfoType群成员的开关
	 */
	public void inviteGroupmemberSetInfo(ArrayList<CinGroupMember> cinGroupMemberList){
		// A null or empty list sends no request, so no invite callback follows; the shown callers
		// only call this with a non-empty list.
		if (null != cinGroupMemberList && cinGroupMemberList.size() > 0) {
			cinGroup.inviteGroupmemberSetInfo(cinGroupMemberList);
		}
	}
	
	/**
	 * 踢人
	 * @param userIds
	 */
	public void kickOut(ArrayList<Long> userIds){
		// userIds must be non-null: the log line tolerates null, but the copy loop reads it.
		// Earlier targets are cleared so OnKickBuddyOutOK removes only this batch.
		IMLog.i("踢出群成员开始：kickOut===", userIds != null ? String.valueOf(userIds.size()) : "userIds is null");
		groupTempMembers.clear();
		for (int i = 0; i < userIds.size(); i++) {
			groupTempMembers.add(userIds.get(i));
		}
		cinGroup.kickBuddyOut(userIds);
	}

	/**
	 * 退出群
	 */
	public void quitGroup(){
		// The log call is wrapped so any exception while building the message cannot stop the quit
		// request below; the reply arrives in OnQuitGroupOK or OnQuitGroupFailed.
		try {
			IMLog.i("退出群开始：quitGroup===", groupInfo!=null ? groupInfo.getGroup_name() : "groupInfo is null");
		} catch (Exception e) {
		}
		
		cinGroup.quitGroup();
	}
	
	/**
	 * 解散群
	 */
	public void dissolutionGroup(){
		IMLog.i("解散群开始：dissolutionGroup===", groupInfo!=null ? groupInfo.getGroup_name() : "groupInfo is null");
		// The outcome arrives in onDissolutionGroupOK, which deletes the session and DAO rows, or
		// in onDissolutionGroupFailed.
		cinGroup.DissolutionGroup();
	}
	
	/**
	 * 设置群成员权限
	 * @param cinGroupMember
	 */
	public void updateGroupMemberMask(CinGroupMember cinGroupMember){
		IMLog.i("修改群成员权限：updateGroupMemberMask===", groupInfo!=null ? groupInfo.getGroup_name() : "groupInfo is null");
		// The reply is handled by onUpdateGroupmemberMaskOK, which saves the member's new setting
		// together with the group version and max size.
		cinGroup.updateGroupmemberMask(cinGroupMember);
	}
	
	/**
	 * 设置群名称
	 * @param topic
	 */
	public void updateGroupTopic(String topic){
		IMLog.i("修改群名称开始：updateGroupTopic=== 旧名称：" + (groupInfo!=null ? groupInfo.getGroup_name() : "groupInfo is null") + "新名称："+topic);
		// groupInfo is not changed here; OnGroupTopicUpdateOK stores the new name and version once
		// the server confirms.
		cinGroup.updateGroupTopic(topic); 	
	}
	
	/**
	 * 修改群成员昵称
	 * @param nickName
	 */
	public void updateGroupMemberNickName(String nickName){
		IMLog.i("修改群成员昵称开始：updateGroupMemberNickName=== ");
		CinGroupMember cinGroupMember = new CinGroupMember();
		cinGroupMember.setGroupNickName(nickName);
		UserCard userCard = IMApp.getInstance().getContactManager().getSelfCard();
		// Without a self card the id stays 0 and the request is still sent with that id.
		long userId = 0;
		if(userCard != null){
			userId = userCard.getUser_id();
		}
		cinGroupMember.setUserId(userId);
		// OnUpdateGroupMemberInfoOK treats a non-empty nickname in the reply as a nickname change
		// rather than a switch change.
		cinGroup.updateGroupMemberInfo(cinGroupMember);
	}
	
	/**
	 * 修改群开关设置
	 * @param bol
	 * @param groupSwitch
	 */
	public void updateGroupSwitch(boolean bol, long groupSwitch){
		IMLog.i("修改群开关设置开始：updateGroupSwitch=== " + bol);
		// Unlike updateGroupMemberNickName, this requires a self card, because it reads the user
		// id directly.
		long selfUserId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
		CinGroupMember cinGroupMember = new CinGroupMember();
		cinGroupMember.setUserId(selfUserId);
		cinGroupMember.setGroupInfoType(switchUtil(bol, groupSwitch));//变更全部群开关
		// A null nickname is what OnUpdateGroupMemberInfoOK uses to tell a switch change from a
		// nickname change, so it must stay null here.
		cinGroupMember.setGroupNickName(null);
		cinGroup.updateGroupMemberInfo(cinGroupMember);
	}
	
	/**
	 * 计算打开或关闭某个开关后自己的群开关值
	 * @param bol
	 * @param groupSwitch
	 */
	public long switchUtil(boolean bol, long groupSwitch){
		// Starts from the current user's stored setting and sets or clears one bit. For example,
		// stored 0x103 with bol false and 0x02 gives 0x101, and stored 0x103 with bol true and
		// 0x400 gives 0x503. A member row for the current user must exist.
		GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
		long s = 0;
		if(bol){
			s = groupMemberInfo.getGroupSetting() | groupSwitch;
		}else{
			s = groupMemberInfo.getGroupSetting() & ~groupSwitch;
		}
		return s;
	}
	
	/**
	 * 登陆群请求获取群基本信息
	 */
	public void takeGroupBasicInfo(){
		// The reply arrives in OnGetGroupBasicInfoOk, which fills groupInfo in memory, or in
		// OnGetGroupBasicInfoFailed.
		cinGroup.getGroupBasicInfo();
	}
	
	/**
	 * 加入群
	 */
	public void joinIntoGroup(){		
		// The join mask is computed before joining: the creator's leader list is fetched,
		// setGroupMemberMaskSwitch turns it into one CinGroupMember for the current user, and only
		// then is the join sent with that member's mask. The self card must exist, since the
		// callback reads its id.
		UserCard selfCard = IMApp.getInstance().getContactManager().getSelfCard();		
		// Final so the callback can fill it; it holds at most the single entry that
		// setGroupMemberMaskSwitch appends for the current user.
		final ArrayList<CinGroupMember> cinGroupMemberList = new ArrayList<CinGroupMember>();
		isGroupCreatorLeader(new AsyncSuccessCallBack() {			
			@Override
			public void onCallBack(HttpRespEntity result) {

				setGroupMemberMaskSwitch(selfCard.getUser_id(), cinGroupMemberList, result);

				// If the reply JSON failed to parse, no entry was added and no join request goes
				// out; on success OnJionGroupOk or OnJionGroupFailed follows.
				if(cinGroupMemberList.size()>0){
					cinGroup.jionGroup(cinGroupMemberList.get(0).getGroupInfoType());
				}
			}
		}, null);
	}
	
	/**
	 * 判断此群成员是否在本地数据库
	 * @param contactId 好友ID
	 * @return 如果在群中返回true
	 */
	public boolean isMemberInGroup(long contactId) {
		// Looks only at the in-memory groupMembers list. Long.equals compares values, so ids
		// outside the small boxed-value cache still match.
		boolean isMember = false;
		for (int i = 0; i < groupMembers.size(); i++) {
			if (groupMembers.get(i).equals(contactId)) {
				isMember = true;
				break;
			}
		}
		return isMember;
	}

	/**
	 * 获得群成员显示的名称
	 * @param userId 群成员ID
	 * @return 群成员显示的名称
	 */
	public String getDisplayNameInGroup(long userId) {
		// Picks the first non-empty value in this order: the contact's remark name, then the group
		// nickname, then the card nickname through getNickNameInGroup. The result can be null when
		// none exists.
		ContactFriend mContactFriend = IMApp.getInstance()
				.getContactManager().getContactFriendByUserId(userId);
		if (mContactFriend!=null && mContactFriend.getRemark_name() != null&&!TextUtils.isEmpty(mContactFriend.getRemark_name())) {
			return mContactFriend.getRemark_name();
		} else {
			return getNickNameInGroup(userId);
		}
	}
	
	/**
	 * 获取群成员在群中的昵称，没有群昵称时取名片昵称
	 * @param userId
	 * @return
	 */
	public String getNickNameInGroup(long userId){
		// userId must have a member row in the DAO, since the returned record is used directly. An
		// empty or null group nickname falls back to the card nickname, and the result is null
		// when there is no card either.
		IMLog.i("获取自己在群中的昵称");
		GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(userId);
		String nickName = groupMemberInfo.getGroup_nick_name();
		if(nickName == null || "".equals(nickName)){
			UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
			if(userCard != null){
				nickName = userCard.getNick_name();
			}
		}
		return nickName;
	}
	/**
	 * 群选项中获取群昵称规则
	 */
	public String getNickNameInGroupChatSetting(long userId){
		// Same fallback as getNickNameInGroup, except that for user type 4 the card's real-name
		// field replaces the nickname.
		IMLog.i("获取自己在群中的昵称");
		GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(userId);
		String nickName = groupMemberInfo.getGroup_nick_name();
		if(nickName == null || "".equals(nickName)){
			UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
			if(userCard != null){
				if (UserCard.getUsetTypeByUserId(userId)== 4) {
					nickName = userCard.getIcbc_real_name();
				} else {
					nickName = userCard.getNick_name();
				}
			}
		}
		return nickName;
	}
	

	/**
	 * 设置群中设置颜是否显示昵称
	 * @param type
	 */
	public void setIsVisibleNickNameInGroup(long type) {
		// Saved at once through updateGroupInfo, which writes the whole groupInfo record,
		// including any other unsaved changes on it.
		IMLog.i("设置是否在群中显示昵称");
		groupInfo.setIsNickVisible(type);
		GroupListAndMemberDAO.getInstance().updateGroupInfo(groupInfo);
	}

	/**
	 * 获取群设置中是否显示昵称变量
	 */
	public long getIsVisibleNickNameInGroup() {
		return groupInfo.getIsNickVisible();
	}
	
	/**
	 * 获取数据库中群开关
	 * @return
	 */
	private long getGroupSwitch(){
		// Returns the current user's raw bit set; test one switch with, for example, (value &
		// GROUP_IS_NOTICE_SWITCH) != 0. Requires the self card and a member row.
		IMLog.i("获取数据库中群开关");
		long userId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id(); 
		GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(userId);
		return groupMemberInfo.getGroupSetting();
	}
	
	/**
	 * 根据用户id获取 群成员对象
	 * @param userId
	 * @return
	 */
	public GroupMemberInfo getGroupMemberByUserId(long userId){
		IMLog.i("获取数据库中群成员对象");
		// Reads the row under this session's groupId, so setGroupId or OnGroupCreated must have
		// run first; the result is not cached, so each call goes to the DAO.
		GroupMemberInfo groupMemberInfo = GroupListAndMemberDAO.getInstance().queryGroupMember(this.getGroupId(), userId);
		return groupMemberInfo;
	}
	
	/**
	 * 解析处理群开关
	 * @param groupId
	 * @param group_setting
	 * @param userId
	 * @param nickName
	 */
	private void paserGroupSwitch(long groupId, long group_setting, long userId, String nickName){
		// Upserts the member's setting: a found row with a positive user id is updated in place,
		// and otherwise a new row with group id, user id, nickname and setting is inserted.
		long selfUserId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
		GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(userId);
		if (groupMemberInfo != null 
				&& groupMemberInfo.getUser_id() > 0) {
			groupMemberInfo.setGroupSetting(group_setting);
			GroupListAndMemberDAO.getInstance().updateGroupMember(groupMemberInfo);
		} else {
			GroupMemberInfo groupMemberInfo1 = new GroupMemberInfo();
			groupMemberInfo1.setGroup_id(groupId);
			groupMemberInfo1.setUser_id(userId);
			groupMemberInfo1.setGroup_nick_name(nickName);
			groupMemberInfo1.setGroupSetting(group_setting);
			GroupListAndMemberDAO.getInstance().insertGroupInfoMember(
					groupMemberInfo1);
		}
		// For the current user only, the contact bit is copied into groupInfo.isContact and saved;
		// a setting of 0x103 stores GROUP_IS_CONTACT_SWITCH, and 0x102 stores 0.
		if(selfUserId == userId){
			if(GROUP_IS_CONTACT_SWITCH == (GROUP_IS_CONTACT_SWITCH & group_setting)){
				groupInfo.setIsContact(GROUP_IS_CONTACT_SWITCH);
			}else{
				groupInfo.setIsContact(0);
			}
			GroupListAndMemberDAO.getInstance().updateGroupInfo(groupInfo);
		}
	}
	
	/**
	 * 返回群的版本号，群信息为空时返回0
	 * @return
	 */
	public long getGroupVer(){
		GroupInfo goupInfo = getGroupInfo();
		return (null == goupInfo?0:goupInfo.getGroupVersion());
	}
	
	/**
	 * 查询群组创建者对应的领导名单，结果通过asyncSuccessCallBack返回。
	 * @param asyncSuccessCallBack
	 * @param asyncFailedCallBack
	 */
	public void isGroupCreatorLeader(final AsyncSuccessCallBack asyncSuccessCallBack,AsyncFailedCallBack asyncFailedCallBack){
		// The creator's card must already be known to the contact manager, because its account id
		// is read directly to query the leader list.
		UserCard userCard = IMApp.getInstance().getContactManager()
				.findUserCardById(getGroupInfo().getGroup_creater());
		BackConfigManager backConfigManager = IMApp.getInstance().getBackConfigManager();
		backConfigManager.takeI0032ParamForLeader(userCard.getIcbc_user_id(), new AsyncSuccessCallBack() {			
			@Override
			public void onCallBack(HttpRespEntity result) {
				// Exceptions thrown by the caller's callback are caught and printed here, so they
				// stop at this wrapper.
				try {
					asyncSuccessCallBack.onCallBack(result);
				} catch (Exception e) {					
					e.printStackTrace();
				}
			}
		}, null);
	}
	
	/**
	 * 根据群创建者的开关和邀请者的开关返回成员状态
	 * @param mgroupMember
	 * @param cinGroupMemberList
	 * @param result
	 */
	public void setGroupMemberMaskSwitch(long mgroupMember, ArrayList<CinGroupMember> cinGroupMemberList, HttpRespEntity result){
		// Reads RETUAN_JSON_STRING, then PRIVATE, then the Record array, and checks whether any
		// IMUserid equals the member id written as a decimal string; a missing key raises
		// JSONException and nothing is appended.
		try {					
			String retJsonString=result.getStringValue("RETUAN_JSON_STRING");
			JSONObject json = new JSONObject(retJsonString);
			JSONObject privateJson = json.getJSONObject("PRIVATE");
			JSONArray jsonArray = privateJson.getJSONArray("Record");
			boolean flag = false;
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jItem = jsonArray.getJSONObject(i);
					String sIMUserid = jItem.getString("IMUserid");
					if (String.valueOf(mgroupMember).equals(sIMUserid)) {
						flag = true;
						break;
					}
				}
			}
			
			// Default mask string: GROUP_JOIN_IN_SWITCH | GROUP_MODIFY_GROUP_INFO_SWITCH = 0x500.
			// It stays in effect for a member who is already in the group and not on the leader
			// list.
			String valueStr = "false;false;true;false;true;false;false";
			
			if(flag){//在名单中

				// A listed member gets 0x01 | 0x100 | 0x200 | 0x800 | 0x1000 = 0x1B01, which is
				// every bit except notice and modify-info.
				valueStr = "true;false;true;true;false;true;true";
			}else{
				long creatorUserId = getGroupInfo().getGroup_creater();
				// A member not yet in the group gets 0x101 (contact and invite) when the creator
				// is user type 4, and 0x500 otherwise.
				if(!isMemberInGroup(mgroupMember)){//不在群内
					if(UserCard.getUsetTypeByUserId(creatorUserId)==4){

						if(UserCard.getUsetTypeByUserId(mgroupMember)==4){
							valueStr = "true;false;true;false;false;false;false";	
						}else{
							valueStr = "true;false;true;false;false;false;false";	
						}
					}else{
						valueStr = "false;false;true;false;true;false;false";	
					}
				}
			}

			// Exactly one entry is appended per successful call, so callers can loop over members
			// with one shared list and check its size afterwards.
			CinGroupMember cinGroupMember = new CinGroupMember(); 
			cinGroupMember.setUserId(mgroupMember); 
			long nGroupMemberSwitchMask = getGroupMemberSwitchMask(valueStr, mgroupMember);
			cinGroupMember.setGroupInfoType(nGroupMemberSwitchMask);
			cinGroupMemberList.add(cinGroupMember);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据传递的开关值，构建对应的开关掩码
	 * @param valueStr  开关的值以";"分隔，顺序为"是否可以添加到通讯录;是否开启免打扰;邀请群成员;踢出群成员;修改群信息;解散群;不可退群"
	 * @param memberUserId 群成员ID
	 * @return 开关掩码值
	 */
	public long getGroupMemberSwitchMask(String valueStr, long memberUserId) {
		// Position i sets switchType[i] when the text is exactly "true" and clears it otherwise,
		// so null, "" or any other text yields 0 for that bit. For example, "true;false;true"
		// gives 0x101 with the last four bits clear. A string with more than seven parts throws
		// ArrayIndexOutOfBoundsException.
		long groupMemberSwitch = 0;
		final long[] switchType = {GROUP_IS_CONTACT_SWITCH, GROUP_IS_NOTICE_SWITCH,  
				GROUP_JOIN_IN_SWITCH, GROUP_DETELE_MEMBER_SWITCH, 
				GROUP_MODIFY_GROUP_INFO_SWITCH,
				GROUP_DISSOLUTION_GROUP_SWITCH, GROUP_NOT_QUIT_GROUP_SWITCH};
		if (valueStr != null && !"".equals(valueStr)) {
			String[] item = valueStr.split(";");
			for (int i = 0; i < item.length; i++) {
				String switchValue = item[i];
				if ("true".equals(switchValue)) {
					groupMemberSwitch = groupMemberSwitch | switchType[i];
				} else {
					groupMemberSwitch = groupMemberSwitch & ~switchType[i];
				}
			}
		}
		return groupMemberSwitch;
	}
	
	/**
	 * Builds the same mask as getGroupMemberSwitchMask, then sends it as a member-info update with
	 * a null nickname, so the reply is handled as a switch change in OnUpdateGroupMemberInfoOK.
	 */
	private void setGroupCreatorSwitchMask(String valueStr, long memberUserId) {
		long groupMemberSwitch = 0;
		final long[] switchType = {GROUP_IS_CONTACT_SWITCH, GROUP_IS_NOTICE_SWITCH,  
				GROUP_JOIN_IN_SWITCH, GROUP_DETELE_MEMBER_SWITCH, 
				GROUP_MODIFY_GROUP_INFO_SWITCH,
				GROUP_DISSOLUTION_GROUP_SWITCH, GROUP_NOT_QUIT_GROUP_SWITCH};
		if (valueStr != null && !"".equals(valueStr)) {
			String[] item = valueStr.split(";");
			for (int i = 0; i < item.length; i++) {
				String switchValue = item[i];
				if ("true".equals(switchValue)) {
					groupMemberSwitch = groupMemberSwitch | switchType[i];
				} else {
					groupMemberSwitch = groupMemberSwitch & ~switchType[i];
				}
			}
		}
		CinGroupMember cinGroupMember = new CinGroupMember();
		cinGroupMember.setUserId(memberUserId);
		cinGroupMember.setGroupInfoType(groupMemberSwitch);
		cinGroupMember.setGroupNickName(null);
		cinGroup.updateGroupMemberInfo(cinGroupMember);
	}
	
	/**
	 * 更新群内部和本地数据库的群版本号
	 * @param verision
	 */
	public void updateGroupVersion(long verision) {
		// Changes the shared groupInfo and writes the whole record, so any other field changed on
		// groupInfo but not yet saved is saved too.
		getGroupInfo().setGroupVersion(verision);
		GroupListAndMemberDAO.getInstance().updateGroupInfo(getGroupInfo());
	}
	
	/**
	 * 给群聊发文本消息
	 * @param content
	 * @return
	 */
	@Override
	public MessageText sendTextMessage(String content) {
		// Delegates with no @-mention list.
		return sendTextMessage(content, null);
	}
	
	/**
	 * 给群聊发文本消息
	 * @param content
	 * @param userIds
	 * @return
	 */
	public MessageText sendTextMessage(String content, ArrayList<Long> userIds) {
		// Builds the outgoing message with direction 1 and status 1, binds it to a ClientMessage
		// whose id becomes the message id, sends it, then adds it to the session and moves the
		// session to the top.
		MessageText message = new MessageText(this);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
		message.setMessageTo(groupId);
		message.setMessageContent(content);
		message.setMessageDirection(1);
		message.setMessageStatus(1);
		// The ClientMessage must exist before the id is copied, because the local message takes
		// its id from it.
		ClientMessage clientmessage = ClientMessage.createClientMessage(groupId, content, message);
		message.setClientMessage(clientmessage);
		//@，如果有@userId，则进行数值合并
		message.setHave_remind_userId(message.formatHaveRemindUserIds(userIds));
		message.setMessageId(clientmessage.getMessageId());
		// Sent before addMessage, so the stored message already carries the network message id.
		clientmessage.send(userIds);
		addMessage(message,true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return message;
	}
	
	/**
	 * 给群聊发图片消息
	 * @param imagePath
	 * @param imageDate
	 * @return
	 */
	@Override
	public MessageImage sendImageMessage(String imagePath,String thumbPath, byte[] imageDate,String content) {
		// Package counters start at zero; imageDate must be non-null, because its length is passed
		// to sendIndex to start the transfer.
		MessageImage message = new MessageImage(this);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
		message.setMessageTo(groupId);
		message.setMessageContent(content);
		message.setMessageDirection(1);
		message.setMessageStatus(1);
		message.setImagePath(imagePath);
		message.setThumbPath(thumbPath);
		message.setImageData(imageDate);
		message.setProgress(0);
		//包的当前索引
		message.setCurrentPackageIndex(0);
		//图片包的总数
		message.setTotalPackageCount(0);
		ClientImage clientimage = ClientImage.createImage4Send(groupId,message);
		message.setClientImage(clientimage);
		clientimage.setMessage(content);
		message.setMessageId(message.getMessageId());
		// Only the index step is started here; the image data itself is sent later by the
		// ClientImage.
		clientimage.sendIndex(imageDate.length);
		addMessage(message,true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return message;
	}
	
	/**
	 * 给群聊发语音消息
	 * @param mode    语音编码格式
	 * @param frameSize 语音编码帧率
	 * @param voicePath 语音文件的地址
	 * @return
	 */
	@Override
	public MessageVoice sendVoiceMessage(long mode,long frameSize, String voicePath) {
		// Only starts a voice transfer. The message is registered as the ClientVoice's send event
		// so later progress reaches it, and it is added to the session right away with status 1.
		MessageVoice message = new MessageVoice(this);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
		message.setMessageTo(groupId);
		message.setMessageDirection(1);
		message.setMessageStatus(1);
		message.setVoicePath(voicePath);
		//语音编码格式
		message.setMode(mode);
		message.setFrameSize(frameSize);
		ClientVoice clientvoice = ClientVoice.createVoice4Send(groupId,mode,frameSize);
		clientvoice.setSendEvent(message);
		message.setClientVoice(clientvoice);
		message.setMessageId(clientvoice.getMessageId());
		// Called after the message id is copied, so the message already holds the voice's id when
		// sending begins.
		clientvoice.sendStart();
		addMessage(message,true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return message;
	}

	/**
	 * 发送网关 HTML 超链接地址消息对象
	 */
	public MessageICBCLinkMessage sendICBCLinkMessage(String title,
			String description, String picUrl, String imageThumbData,
			String url, String type, String businessType, String businessData) {
		// Serializes the link with messageToByteArray and sends it through the gateway send call.
		// A send exception is only printed, and the message is still added locally with status 1.
		MessageICBCLinkMessage icbcLinkMessage = new MessageICBCLinkMessage(this);
		icbcLinkMessage.setMessageTime(System.currentTimeMillis());
		icbcLinkMessage.setMessageFrom(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
		icbcLinkMessage.setMessageTo(getGroupId());
		icbcLinkMessage.setMessageDirection(1);
		icbcLinkMessage.setMessageStatus(1);
		icbcLinkMessage.setTitle(title);
		icbcLinkMessage.setDescription(description);
		icbcLinkMessage.setImageUrl(picUrl);
		icbcLinkMessage.setImageThumbData(imageThumbData);
		icbcLinkMessage.setUrl(url);
		icbcLinkMessage.setType(type);
		icbcLinkMessage.setBusinessType(businessType);
		icbcLinkMessage.setBusinessData(businessData);
		// Created with empty text, because the payload travels as bytes in the gateway send call
		// below.
		ClientMessage clientmessage = ClientMessage.createClientMessage(groupId, "",
				icbcLinkMessage);
		icbcLinkMessage.setClientMessage(clientmessage);
		icbcLinkMessage.setMessageId(clientmessage.getMessageId());
		try {
			clientmessage.sendICBCMessage(getGroupId(),
					icbcLinkMessage.getMessageContent(),
					messageToByteArray(icbcLinkMessage));
		} catch (Exception e) {
			e.printStackTrace();
		}
		addMessage(icbcLinkMessage, true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return icbcLinkMessage;
	}
	
	/**
	 * 发送网关定位消息
	 */
	@Override
	public MessageLocation sendICBCLocationMessage(String content,
			byte[] data, String thumPath) { //name@address@latitude+longitude
		
		String[] addrs = content.split("@");
		String name = addrs[0];
		String addr = addrs[1];
		// The plus sign is escaped because String.split takes a regular expression, where a bare +
		// is a quantifier.
		String[] latLngs = addrs[2].split("\\+");

		MessageLocation message = new MessageLocation(this);
		message.setMessageTime(System.currentTimeMillis());
		message.setMessageFrom(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
		message.setMessageTo(getUserId());
		message.setMessageDirection(1);
		message.setMessageStatus(1);
		message.setLatitude(latLngs[0]);
		message.setLongitude(latLngs[1]);
		message.setTitle(name);
		message.setAddress(addr);
		// The snapshot bytes are kept as a hex string inside the message, so they end up in its
		// JSON payload.
		message.setImage(LocalStringUtils.byteArray2HEXString(data));
		IMLog.i("sendICBCLocationMessage===", String.valueOf(getUserId()));
		ClientMessage clientmessage = ClientMessage.createClientMessage(
				groupId, "", message);
		message.setClientMessage(clientmessage);
		try {
			// The payload is the message's JSON encoded as UTF-8; any exception is printed and
			// logged, and the message is still added below.
			clientmessage.sendICBCMessage(getGroupId(),
					message.getMessageContent(), message.formatMsgToJsonString().getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			IMLog.i("com.icbc.im", e.getMessage());
		}
		message.setMessageId(clientmessage.getMessageId());
		message.setThumPath(thumPath);
		// The raw name@address text becomes the content only after the send call has already read
		// getMessageContent().
		message.setMessageContent(content);
		addMessage(message, true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		return message;
	}
	
	/**
	 * 重新发送链接消息
	 */
	@Override
	protected void resendLinkMsg(MessageICBCLinkMessage linkMsg) {
		// Reuses the attached ClientMessage so a resend keeps its message id; only when none is
		// attached is a new one created and its id copied to the message.
		ClientMessage clientmessage = linkMsg.getClientMessage();
		if (clientmessage == null) {
			clientmessage = ClientMessage.createClientMessage(groupId, "",
					linkMsg);
			linkMsg.setClientMessage(clientmessage);
			linkMsg.setMessageId(clientmessage.getMessageId());
		}
		try {
			clientmessage.sendICBCMessage(getGroupId(),
					null, messageToByteArray(linkMsg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void resendLocationMsg(MessageLocation linkMsg) {
		// Same reuse rule as the link resend, with the location JSON sent as UTF-8 bytes.
		ClientMessage clientmessage = linkMsg.getClientMessage();
		if (clientmessage == null) {
			clientmessage = ClientMessage.createClientMessage(groupId, "",
					linkMsg);
			linkMsg.setClientMessage(clientmessage);
			linkMsg.setMessageId(clientmessage.getMessageId());
		}
		try {
			clientmessage.sendICBCMessage(getGroupId(),
					null, linkMsg.formatMsgToJsonString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 所有群收文本消息
	 */
	@Override
	public void onMessageReceived(ClientMessage message,
			ArrayList<Long> userIds) {
		// Repeats by message id are dropped first; text from senders not in groupMembers is
		// ignored with no state change, so a stale member list silently drops messages.
		if(isRepeat(message.getMessageId())){
			return;
		}
		IMLog.i("接收群发文本消息：onMessageReceived===", message!=null ? message.getMessage() : "message obj is null");
		if(isMemberInGroup(message.getSourceId())){
			// A non-null result from isSensitiveText is stored and shown before the text itself is
			// handled.
			MessageBase sensitiveMsg = isSensitiveText(this, message.getMessage(), message.getDateTime());
			if (sensitiveMsg != null) {
				addMessage(sensitiveMsg, true);
				if (sessionGroupListener != null) {
					sessionGroupListener.receiveMessage(sensitiveMsg);
				}
			}
			//@，数据解析  如果有与本人ID相同的ID值，则设置@
			if(userIds.size() > 0){
				// The @-flag is set when the list holds the local account id; userIds must be
				// non-null, because its size is read first.
				if(ICBCUtil.isContainKey(userIds, IMApp.getInstance().getSystemSetting().mAccountID)){
					setHave_remind_me(1);
				}
			}
			//处理未读消息
			getGroupInfo().setLast_groupMessage_index(cinGroup.getGourpMsgKey());
			// The current message key is written to groupInfo and to the session, and each is
			// saved, so a later initialize resumes after this message.
			GroupListAndMemberDAO.getInstance().updateGroupInfo(getGroupInfo());
			setLast_groupMessage_index(cinGroup.getGourpMsgKey());
			SessionAndMessageDAO.getInstance().updateSession(this);
			
			// Until OnInitializeOK marks the group as initialized, the message is only cached and
			// the listener is not told; OnInitializeOK later stores the cache and shows it.
			if(!IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(getGroupId())){
				//群初始化没有成功,该群消息暂不展示,且声音振动也不提醒
				recvTextMessageDeal(message, true);
				return;
			}
			
			MessageText msg = recvTextMessageDeal(message, false);
			if (sessionGroupListener != null) {
				sessionGroupListener.receiveMessage(msg);
			}
		}
	}

	/**
	 * 所有群图片消息
	 */
	@Override
	public void onImageReceived(ClientImage image) {
		if(isRepeat(image.getMessageId())){
			return;
		}
		IMLog.i("接收群图片消息：onImageReceived===", image != null ? String.valueOf(image.getMessageId()) : "image obj is null");
		// Same gating as text: unknown senders are ignored, the message key is saved, and
		// uninitialized groups only cache the message.
		if(isMemberInGroup(image.getSourceId())){
			//处理未读消息
			getGroupInfo().setLast_groupMessage_index(cinGroup.getGourpMsgKey());
			GroupListAndMemberDAO.getInstance().updateGroupInfo(getGroupInfo());
			setLast_groupMessage_index(cinGroup.getGourpMsgKey());
			SessionAndMessageDAO.getInstance().updateSession(this);
			
			if(!IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(getGroupId())){
				//群初始化没有成功,该群消息暂不展示,且声音振动也不提醒
				recvImageMessageDeal(image, true);
				return;
			}
			
			MessageImage msg = recvImageMessageDeal(image, false);
			if (sessionGroupListener != null) {
				sessionGroupListener.receiveMessage(msg);
			}
		}
	}

	/**
	 * 所有群语音消息
	 */
	@Override
	public void onVoiceReceived(ClientVoice voice) {
		// Follows the same steps as the image handler, repeat check, sender check, key save, then
		// cache or show, with voice-specific building in recvVoiceMessageDeal.
		if(isRepeat(voice.getMessageId())){
			return;
		}
		IMLog.i("接收群语音消息：onVoiceReceived===", voice != null ? String.valueOf(voice.getMessageId()) : "voice obj is null");
		if(isMemberInGroup(voice.getSourceId())){
			//处理未读消息
			getGroupInfo().setLast_groupMessage_index(cinGroup.getGourpMsgKey());
			GroupListAndMemberDAO.getInstance().updateGroupInfo(getGroupInfo());
			setLast_groupMessage_index(cinGroup.getGourpMsgKey());
			SessionAndMessageDAO.getInstance().updateSession(this);
			
			if(!IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(getGroupId())){
				//群初始化没有成功,该群消息暂不展示,且声音振动也不提醒
				recvVoiceMessageDeal(voice, true);
				return;
			}
			
			MessageVoice msg = recvVoiceMessageDeal(voice,false);
			if (sessionGroupListener != null) {
				sessionGroupListener.receiveMessage(msg);
			}
		}
	}

	/**
	 * 所有群文件接收回调
	 */
	@Override
	public void onFileReceived(ClientFile file) {
	}

	/**
	 * 所有群视频文件接收回调
	 */
	@Override
	public void onVideoFileReceived(ClientFile file) {
		
	}

	/**
	 * 所有群收位置消息
	 */
	@Override
	public void onLoactionMessageReceived(ClientMessage message, long longitude,
			long latitude) {
		
	}

	/**
	 * 所有群名片消息回调
	 */
	@Override
	public void onCardMessageReceived(ClientMessage message, long userId,
			String mobileNum, String name) {
		
	}

	/**
	 *所有群kiss消息 
	 */
	@Override
	public void onKissMessageReceived(ClientMessage message) {
		
	}

	/**
	 * 所有群刮刮卡消息 
	 */
	@Override
	public void onScratchCardImageReceived(ClientImage image) {
		
	}

	/**
	 * 所有群富文本
	 */
	@Override
	public void onRichTextMessageReceived(ClientMessage message, String html) {
		
	}
	
	/**
	 * 所有群表情消息
	 */
	@Override
	public void onEmoticonReceived(ClientMessage message, byte[] token) {

	}
	
	/**
	 * Gateway payloads are UTF-8 JSON whose msgtype string picks one of four handlers: the notice
	 * literal, "news", "link" or "location". Any other type builds no message.
	 */
	@Override
	public void onICBCMessageReceived(ClientMessage clientMessage,
			String context, byte[] content) {
		if(isRepeat(clientMessage.getMessageId())){
			return;
		}
		IMLog.i("解析ICBCMessage回调：onICBCMessageReceived===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		// A null payload is dropped after the repeat check but before the member check and the
		// message-key save.
		if (content == null) {
			return;
		}
		
		if(isMemberInGroup(clientMessage.getSourceId())){
			//处理未读消息
			getGroupInfo().setLast_groupMessage_index(cinGroup.getGourpMsgKey());
			GroupListAndMemberDAO.getInstance().updateGroupInfo(getGroupInfo());
			setLast_groupMessage_index(cinGroup.getGourpMsgKey());
			SessionAndMessageDAO.getInstance().updateSession(this);
			
			MessageBase msg = null;
			// Before initialization the same dispatch runs in caching mode, and the built messages
			// are discarded after being cached.
			if(!IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(getGroupId())){
				//群初始化没有成功,该群消息暂不展示,且声音振动也不提醒
				try {
					String cmdContent = new String(content, "UTF-8");
					try {
						JSONObject json = new JSONObject(cmdContent);
						String type = json.getString("msgtype");
						if (type.equals("icbcnotice")) {
							recvICBCSMSDeal(clientMessage, json, true);
						}else if (type.equals("news")) {
							recvICBCImageTextDeal(clientMessage, json, true);
						}else if (type.equals("link")) {
							recvICBCLinkMessageDeal(clientMessage, json, true);
						}else if (type.equals("location")) {
							recvICBCLocationMessageDeal(clientMessage, json, true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				return;
			}
			
			try {
				String cmdContent = new String(content, "UTF-8");
				try {
					JSONObject json = new JSONObject(cmdContent);
					String type = json.getString("msgtype");
					if (type.equals("icbcnotice")) {
						msg = recvICBCSMSDeal(clientMessage, json,false);
					}else if (type.equals("news")) {
						msg = recvICBCImageTextDeal(clientMessage, json,false);
					}else if (type.equals("link")) {
						msg = recvICBCLinkMessageDeal(clientMessage, json,false);
					}else if (type.equals("location")) {
						msg = recvICBCLocationMessageDeal(clientMessage, json,false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			// For an unknown msgtype or a parse error, msg is still null when it is passed to the
			// listener here.
			if (sessionGroupListener != null) {
				sessionGroupListener.receiveMessage(msg);
			}
		}
	}
	
	/**
	 * 单个再合并消息，默认为图文，文件，图片，语音消息
	 */
	@Override
	public void onMultipleMessageReceived(ClientMessage message,
			ClientImage image, boolean isScratchCard) {
		
		
	}

	/**
	 * 单个再合并消息，默认为图文，文件，图片，语音消息
	 */
	@Override
	public void onMultipleMessageReceived(ClientMessage message, ClientVoice voice) {
		
	}

	/**
	 * 单个再合并消息，默认为图文，文件，图片，语音消息
	 */
	@Override
	public void onMultipleMessageReceived(ClientMessage message, ClientFile file) {
		
	}
	

	/**
	 * 多个再合并消息中的视频消息
	 */
	@Override
	public void onMultipleMessageVideoReceived(ClientMessage message,
			ClientFile file) {
		
	} 
	
	@Override
	public void OnInviteBuddyFailed(CinGroup cinGroup) {
		
	}

	@Override
	public void OnInviteBuddyOK(CinGroup cinGroup, ArrayList<Long> memberIds,
			long sourceId) {
		
	}

	@Override
	public void OnGroupMembersReset(CinGroup cinGroup,
			ArrayList<CinGroupMember> cinGroupMembers) {
		
	}

	
	/**
	 * Fills groupInfo in memory only, with nothing written to the DAO; groupMemberNums is stored
	 * as max_size.
	 */
	@Override
	public void OnGetGroupBasicInfoOk(CinGroup cinGroup, String groupName,
			long groupMemberNums, long groupCreaterId) {
		groupInfo.setGroup_id(cinGroup.getPeerId());
		groupInfo.setGroup_creater(groupCreaterId);
		groupInfo.setGroup_name(groupName);
		groupInfo.setMax_size(groupMemberNums);
		groupInfo.setGroupVersion(cinGroup.getGroupVersion());
		UserCard userCard = IMApp.getInstance().getContactManager()
				.findUserCardById(groupCreaterId);
		// A creator with no local card is queued for fetching with type 2; the listener below is
		// called without waiting for that fetch.
		if (userCard == null) {
			UserCardEnginer userCardEnginer = new UserCardEnginer(0);
			userCardEnginer.appendUserId(groupCreaterId, 2);//群创建者
		}
		if (sessionGroupListener != null) {
			sessionGroupListener.getGroupBasicInfoOK(cinGroup, groupName, groupMemberNums, groupCreaterId);
		}
	}

	@Override
	public void OnGetGroupBasicInfoFailed(CinGroup cinGroup) {
		if (sessionGroupListener != null) {
			sessionGroupListener.getGroupBasicInfoFailed(cinGroup);
		}
	}
	
	@Override
	public void OnGroupCreateUserIdReceived(CinGroup cinGroup) {
	}
	

	@Override
	public void OnJionGroupFailed(CinGroup cinGroup, long errorNO) {
		if (sessionGroupListener != null) {
			sessionGroupListener.jionedGroupFailed(cinGroup, errorNO);
		}
	}

	/**
	 * Copies the group basics, queues a join notice of type 1 in the client manager's message map,
	 * starts initialize, and records the peer id in joinGroupMap so the init callbacks can report
	 * the join outcome.
	 */
	@Override
	public void OnJionGroupOk(CinGroup cinGroup) {
		getGroupInfo().setGroup_id(cinGroup.getPeerId());
		getGroupInfo().setGroup_name(cinGroup.getGroupTopic());
		getGroupInfo().setPortraitId(cinGroup.getGroupPortrait());
		getGroupInfo().setMax_size(cinGroup.getGroupMaxMember());
		StringBuffer notifyStr = new StringBuffer();
		IMApp.getInstance().getCinClientManager().addMessageToMap(cinGroup.getPeerId(), getMessageNotify(
				IMApp.getInstance().getContactManager().getSelfCard().getUser_id(), notifyStr.toString(), System.currentTimeMillis(), 1));
		// Runs after the groupInfo updates, because initialize reads the message index and version
		// from groupInfo.
		initialize();
		joinGroupMap.put(cinGroup.getPeerId(), cinGroup.getPeerId());
	}

	/**
	 * Only the version is saved; no portrait data is fetched or stored here.
	 */
	@Override
	public void OnGroupPortraitUpdateOK(CinGroup cinGroup) {
		updateGroupVersion(cinGroup.getGroupVersion());
	}

	@Override
	public void OnGroupPortraitUpdateFailed(CinGroup cinGroup) {
		
	}

	@Override
	public void OnUploadGroupPortraitOK(CinGroup cinGroup) {
		
	}

	@Override
	public void OnUploadGroupPortraitFailed(CinGroup cinGroup) {
		
	}

	@Override
	public void OnTakeGroupPortraitOK(CinGroup cinGroup, byte[] image) {
		
	}

	@Override
	public void OnTakeGroupPortraitFailed(CinGroup cinGroup) {
		
	}

	/**
	 * Marks the group as initialized at once, so its messages are shown without waiting for
	 * OnInitializeOK, and adds this session to the session manager.
	 */
	@Override
	public void OnGroupCreated(CinGroup cinGroup) {
		IMLog.i("群创建成功回调：OnGroupCreated===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		groupId = cinGroup.getPeerId();
		getGroupInfo().setGroup_creater(cinGroup.getGroupCreaterUserid());
		IMApp.getInstance().getCinClientManager().getGroupInitOkMap().put(groupId, true);
		IMApp.getInstance().getSessionManager().addSession(this);
		
		// Each invitee from addTempMembers gets a mask computed from the creator's leader list;
		// all are invited in one request, and the temp list is then cleared.
		final ArrayList<CinGroupMember> cinGroupMemberList = new ArrayList<CinGroupMember>();
		isGroupCreatorLeader(new AsyncSuccessCallBack() {			
			@Override
			public void onCallBack(HttpRespEntity result) {

				for(long mgroupMember:groupTempMembers){
					setGroupMemberMaskSwitch(mgroupMember, cinGroupMemberList, result);
				}
				if(cinGroupMemberList.size()>0){
					inviteGroupmemberSetInfo(cinGroupMemberList);
					cinGroupMemberList.clear();
				}
				groupTempMembers.clear();
			}
		}, null);
		
		groupInfo.setGroup_id(cinGroup.getPeerId());
		groupInfo.setGroup_name(cinGroup.getGroupTopic());
		groupInfo.setGroup_creater(cinGroup.getGroupCreaterUserid());
		groupInfo.setMax_size(cinGroup.getGroupMaxMember());
		groupInfo.setPortraitId(cinGroup.getGroupPortrait());
		if(cinGroup.getGroupTopic() != null){
			// The pinyin field stores StringUtil's full-letter form of the topic and is left
			// unchanged when the topic is null.
			String group_name_pinyin = cinGroup.getGroupTopic();
			groupInfo.setGroup_name_pinyin(StringUtil.getFullLetterByFullName(group_name_pinyin));
		}
		GroupListAndMemberDAO.getInstance().insertGroupInfo(groupInfo);
		if (sessionGroupListener != null) {
			sessionGroupListener.groupCreateOk();
		}
	}

	@Override
	public void OnGroupCreateFailed(CinGroup cinGroup) {
		IMLog.i("群创建失败回调：OnGroupCreateFailed===", cinGroup.getGroupTopic() != null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		if (sessionGroupListener != null) {
			sessionGroupListener.groupCreateFaild();
		}
	}

	/**
	 * Removes all local traces of the group: its id in IMApp's user ids, the cached portrait, the
	 * init flag, local head files chosen by portrait id range, the session and the DAO rows. It
	 * then fires data event 50 with code 1048578 and tells the listener.
	 */
	@Override
	public void OnGroupDestroyed(CinGroup group) {
		IMApp.getInstance().getUserIds().remove(groupInfo.getGroup_id());
		if(group.getPeerId() > 0){
			GroupPortraitUtils.deleteGroupPortrait(group.getPeerId());//删除没用的群分享数据
		}
		
		if(IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(cinGroup.getPeerId())){
			IMApp.getInstance().getCinClientManager().getGroupInitOkMap().remove(cinGroup.getPeerId());
		}
		
		IMLog.i("解散群回调：OnGroupDestroyed===", group.getGroupTopic()!=null ? group.getGroupTopic() : String.valueOf(group._peerId));
		// Portrait ids above 255 delete the thumbnail under SESSIONGROUP_SDPATH, and ids of zero
		// or below delete the temp path if it is set.
		if (groupInfo.getPortraitId() > KGroupHeadDefaultId) {
			File fHead = new File(SESSIONGROUP_SDPATH + headImagePath + THUMB_EXT);
			if (fHead.exists()) {
				FileUtils.deleteFile(fHead);
			}
		} else if(groupInfo.getPortraitId() <= 0 && !TextUtils.isEmpty(headTempPath)){
			File fHead = new File(headTempPath);
			if (fHead.exists()) {
				FileUtils.deleteFile(fHead);
			}
		}
		IMApp.getInstance().getSessionManager().deleteSession(cinGroup.getPeerId());
		GroupListAndMemberDAO.getInstance().deletGroupInfoAndMember(cinGroup.getPeerId());
		DataMonitor.getInstance().notifyDataListener(50, 1048578, 0);
		if (sessionGroupListener != null) {
			sessionGroupListener.groupDestroyed();
		}
	}

	/**
	 * Stores the new name, saves the version through updateGroupVersion and the session through
	 * updateSession, so session lists show the new name.
	 */
	@Override
	public void OnGroupTopicUpdateOK(CinGroup cinGroup) {
		IMLog.i("群名称修改成功回调：OnGroupTopicUpdateOK===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		groupInfo.setGroup_name(cinGroup.getGroupTopic());
		updateGroupVersion(cinGroup.getGroupVersion());
		SessionAndMessageDAO.getInstance().updateSession(this);
		if (sessionGroupListener != null) {
			sessionGroupListener.groupTopicUploadOk();
		}
	}

	@Override
	public void OnGroupTopicUpdateFailed(CinGroup cinGroup) {
		IMLog.i("群名称修改失败回调：OnGroupTopicUpdateFailed===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		if (sessionGroupListener != null) {
			sessionGroupListener.groupTopicUploadFaild();
		}
	}

	/**
	 * An empty or null list returns before anything changes. Otherwise the version is saved and
	 * each invitee not already present is added to memory and the DAO with the switch mask from
	 * the reply.
	 */
	@Override
	public void OnInviteGroupMemberSetInfoOK(CinGroup cinGroup, List<CinGroupMember> cinGroupMemberList, long time) {
		if(cinGroupMemberList==null || cinGroupMemberList.size()<=0){
			return ;
		}
		if(cinGroup.getPeerId() > 0){
			GroupPortraitUtils.deleteGroupPortrait(cinGroup.getPeerId());//删除没用的群分享数据
		}
		IMLog.i("邀请好友加入群成功回调：OnInviteGroupMemberSetInfoOK===", String.valueOf(cinGroupMemberList.size()));
		updateGroupVersion(cinGroup.getGroupVersion());
		StringBuilder joinNames = new StringBuilder();
		ContactManager contactManager = IMApp.getInstance().getContactManager();
		long creatorId = groupInfo.getGroup_creater();
		ContactFriend mContactFriend = null;
		for (int i = 0; i < cinGroupMemberList.size(); i++) {
			CinGroupMember cinGroupMember = cinGroupMemberList.get(i);
			if(isMemberInGroup(cinGroupMember.getUserId())){
				continue;
			}
			long memberUserId = cinGroupMember.getUserId();
			addMember(memberUserId);
			mContactFriend = contactManager.getContactFriendByUserId(memberUserId);
			// Names are gathered only for list positions below five that have a known contact;
			// skipped members still use up a position.
			if(mContactFriend != null && i<5){
				joinNames.append(mContactFriend.getDisplayName()).append(",");
			}
			GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
			groupMemberInfo.setUser_id(memberUserId);
			groupMemberInfo.setGroup_id(getGroupId());
			groupMemberInfo.setGroupSetting(cinGroupMember.getGroupInfoType());
			GroupListAndMemberDAO.getInstance().insertGroupInfoMember(groupMemberInfo);
		}
		// A creator missing locally is added and then given a creator mask: 0x1F01 (every bit but
		// notice) for user type 4, and 0x1F00 otherwise.
		if(!isMemberInGroup(creatorId)){
			addMember(creatorId);
			GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
			groupMemberInfo.setUser_id(creatorId);
			groupMemberInfo.setGroup_id(getGroupId());
			IMApp.getInstance().getContactManager().getSelfCard();
			// 创建者被设置为具有踢人和修改权限
			GroupListAndMemberDAO.getInstance().insertGroupInfoMember(groupMemberInfo);
			String valueStr;
			if (UserCard.getUsetTypeByUserId(creatorId) == 4) {
				valueStr = "true;false;true;true;true;true;true";
			} else {
				valueStr = "false;false;true;true;true;true;true";
			}
			setGroupCreatorSwitchMask(valueStr, groupMemberInfo.getUser_id());
		}
		// Removes the trailing comma left by the append loop.
		if (joinNames.length() > 0) {
			joinNames.deleteCharAt(joinNames.length()-1);
		}
		// The count here is the size of the whole reply, including members skipped as already
		// present.
		if (cinGroupMemberList.size() > 5) {
			joinNames.append("等人");
		}
		
		if (sessionGroupListener != null) {
			sessionGroupListener.groupInviteOK();
			sessionGroupListener.groupMemberChange();
		}
		
	}
	
	@Override
	public void OnInviteGroupMemberSetInfoFailed(CinGroup cinGroup) {
		IMLog.i("邀请好友加入群失败回调：OnInviteGroupMemberSetInfoFailed===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		if (sessionGroupListener != null) {
			sessionGroupListener.groupInviteFaild();
		}
	}

	/**
	 * Only ids recorded by kickOut that are still members are removed from memory and deleted from
	 * the DAO; the version is saved first.
	 */
	@Override
	public void OnKickBuddyOutOK(CinGroup cinGroup, long time) {
		IMLog.i("踢出群成功回调：OnKickBuddyOutOK===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		if(cinGroup.getPeerId() > 0){
			GroupPortraitUtils.deleteGroupPortrait(cinGroup.getPeerId());//删除没用的群头像数据
		}
		
		updateGroupVersion(cinGroup.getGroupVersion());
		for (int i = 0; i < groupTempMembers.size(); i++) {
			if(isMemberInGroup(groupTempMembers.get(i))){
				// The argument is a Long from the list, so List.remove(Object) removes by value
				// and not by index.
				groupMembers.remove(groupTempMembers.get(i));
				getDisplayNameInGroup(groupTempMembers.get(i));
				GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
				groupMemberInfo.setUser_id(groupTempMembers.get(i));
				groupMemberInfo.setGroup_id(getGroupId());
				GroupListAndMemberDAO.getInstance().deleteGroupMemeber(groupMemberInfo);
			}
		}
		if (sessionGroupListener != null) {
			sessionGroupListener.groupKickOutOk();
		}
	}

	@Override
	public void OnKickBuddyOutFailed(CinGroup cinGroup) {
		IMLog.i("踢出群失败回调：OnKickBuddyOutFailed===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		if (sessionGroupListener != null) {
			sessionGroupListener.groupKickOutFaild();
		}
	}

	/**
	 * Tears down like OnGroupDestroyed. The log is guarded so an exception there cannot stop the
	 * cleanup, and head files are deleted only when the relevant path is non-null.
	 */
	@Override
	public void OnQuitGroupOK(CinGroup group) {
		IMApp.getInstance().getUserIds().remove(groupInfo.getGroup_id());
		if(group.getPeerId() > 0){
			GroupPortraitUtils.deleteGroupPortrait(group.getPeerId());//删除没用的群分享数据
		}
		
		if(IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(cinGroup.getPeerId())){
			IMApp.getInstance().getCinClientManager().getGroupInitOkMap().remove(cinGroup.getPeerId());
		}
		
		try {
			IMLog.i("退出群成功回调：OnQuitGroupOK===", group.getGroupTopic()!=null ? group.getGroupTopic() : String.valueOf(group._peerId));
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		if (groupInfo.getPortraitId() > KGroupHeadDefaultId) {
			if(headImagePath != null){
				File Fhead = new File(SESSIONGROUP_SDPATH + headImagePath + THUMB_EXT);
				if (Fhead.exists()) {
					FileUtils.deleteFile(Fhead);
				}
			}
		} else if(groupInfo.getPortraitId() <= 0 && headTempPath != null){
			File Fhead = new File(headTempPath);
			if (Fhead.exists()) {
				FileUtils.deleteFile(Fhead);
			}
		}
		// Stores the group id as the session's user id before the session is deleted by peer id.
		setUserId(groupInfo.getGroup_id());
		IMApp.getInstance().getSessionManager().deleteSession(cinGroup.getPeerId());
		GroupListAndMemberDAO.getInstance().deletGroupInfoAndMember(cinGroup.getPeerId());
		DataMonitor.getInstance().notifyDataListener(50, 1048578, 0);
		if (sessionGroupListener != null) {
			sessionGroupListener.groupQuitOk();
		}
	}

	@Override
	public void OnQuitGroupFailed(CinGroup cinGroup) {
		try {
			IMLog.i("踢出群成功回调：OnQuitGroupFailed===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sessionGroupListener != null) {
			sessionGroupListener.groupQuitFaild();
		}
	}

	/**
	 * A non-empty reset list replaces all member rows and the groupInfo fields with the server's
	 * data. A null or empty list instead reloads groupInfo and member ids from the DAO. Both paths
	 * then set the init flag, store cached messages and answer a pending join.
	 */
	@Override
	public void OnInitializeOK(CinGroup group, ArrayList<CinGroupMember> groupResetMemberList) {
		IMLog.i("初始化群成功回调：OnInitializeOK===", group.getGroupTopic()!=null ? group.getGroupTopic() : String.valueOf(group._peerId));
		if (groupResetMemberList != null && groupResetMemberList.size() > 0) {
			int i = 0;
			groupMembers.clear();
			groupResetMembers.clear();
			// All member rows are deleted first, so members who left while this client was offline
			// disappear.
			GroupListAndMemberDAO.getInstance().deleteGroupAllMemeber(getGroupId());
			groupInfo.setGroup_id(group.getPeerId());
			groupInfo.setGroup_name(group.getGroupTopic());
			groupInfo.setGroup_creater(group.getGroupCreaterUserid());
			groupInfo.setMax_size(group.getGroupMaxMember());
			groupInfo.setPortraitId(group.getGroupPortrait());
			if(group.getGroupTopic() != null){
				String group_name_pinyin_temp = group.getGroupTopic();
				groupInfo.setGroup_name_pinyin(StringUtil.getFullLetterByFullName(group_name_pinyin_temp));
			}
			groupInfo.setGroupVersion(group.getGroupVersion());
			for (i = 0; i < groupResetMemberList.size(); i++) {
				GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
				groupMemberInfo.setUser_id(groupResetMemberList.get(i).getUserId());
				groupMemberInfo.setGroup_id(getGroupId());
				groupMemberInfo.setGroup_nick_name(groupResetMemberList.get(i).getGroupNickName());
				groupMemberInfo.setGroupSetting(groupResetMemberList.get(i).getGroupInfoType());
				GroupListAndMemberDAO.getInstance().insertGroupInfoMember(groupMemberInfo);
				// Each fresh row passes through paserGroupSwitch, which finds it and updates it,
				// and for the current user also refreshes groupInfo.isContact.
				paserGroupSwitch(getGroupId(), groupResetMemberList.get(i).getGroupInfoType(), groupResetMemberList.get(i).getUserId(), 
						groupResetMemberList.get(i).getGroupNickName());
				addMember(groupResetMemberList.get(i).getUserId());
				groupResetMembers.add(groupResetMemberList.get(i).getUserId());
			}
			// Inserted after the member loop, so isContact changes made by paserGroupSwitch for
			// the current user are included.
			GroupListAndMemberDAO.getInstance().insertGroupInfo(groupInfo);
			String userIdStr = "";
			for (int k = 0; k < groupResetMembers.size(); k++) {
				long uId = groupResetMembers.get(k);
				long selfId = IMApp.getInstance().getContactManager()
						.getSelfCard().getUser_id();
				UserCard temp = IMApp.getInstance().getContactManager()
						.findUserCardById(uId);
				// A card is requested for other members that have no card or an empty nickname and
				// are not in the contact tree set; ids are joined with trailing commas, for
				// example "101,205,".
				if((uId != selfId) 
						&& (temp == null || LocalStringUtils.isEmpty(temp
								.getNick_name()))
						&&(!IMApp.getInstance().getContactManager().getTreeSet().contains(uId))){
					userIdStr = userIdStr + uId + ",";
				}
			}
			if (!"".equals(userIdStr)) {
				IMApp.getInstance().getContactManager().downloadCard(userIdStr, 
						true, 2);
			}
		} else {
			// Without a reset list, member ids come from the DAO map's keys, so their order
			// follows HashMap iteration rather than server order.
			groupInfo = GroupListAndMemberDAO.getInstance()
					.queryGroupInfo(group.getPeerId());
			HashMap<Long, GroupMemberInfo> groupMemberInfoList = GroupListAndMemberDAO.getInstance().queryGroupMembers(this);
			Set<Long> idSet = groupMemberInfoList.keySet();
			ArrayList<Long> list = new ArrayList<Long>(idSet);
			setGroupMembers(list);
		}		
		
		//将该群组的初始化信息放到内存中
		HashMap<Long,Boolean> groupInitOKMap = IMApp.getInstance().getCinClientManager().getGroupInitOkMap();
		// The flag is set before the cache is stored, so receive handlers stop caching for this
		// group from now on.
		groupInitOKMap.put(group.getPeerId(), true);
		
		//将再初始化期间该群组收到的消息，展示到聊天界面
		HashMap<Long,ArrayList<MessageBase>> msgMap = IMApp.getInstance().getCinClientManager().getMessageMap();
		// Cached messages are written to the database. If any is a notify of type 2, the cache
		// entry is kept and the session is not refreshed, although the other cached messages are
		// still inserted.
		if(msgMap.containsKey(group.getPeerId())){
			SessionGroup session = IMApp.getInstance().getSessionManager().findSessionGroupByGroupIdFromAll(group.getPeerId());
			ArrayList<MessageBase> msgList = msgMap.get(group.getPeerId());
			boolean flag = true;
			if(msgList != null && msgList.size() > 0){
				for(MessageBase msg : msgList){
					if(msg.getMessageContentType() == 20){
						int notifyType = ((MessageNotify)msg).getNotifyType();
						if(notifyType == 2){
							flag = false;
						}else{
							SessionAndMessageDAO.getInstance().insertMessage(msg);
						}
					}else{
						SessionAndMessageDAO.getInstance().insertMessage(msg);
					}
				}
				
				// When no type-2 notice was found, the cache entry is dropped, the session is
				// created or made visible, its message list is reloaded, and data event 50 with
				// code 1048577 is fired.
				if(flag){
					msgMap.remove(group.getPeerId());
					
					if(session == null){
						session = IMApp.getInstance().getSessionManager().createSessionGroup(group.getPeerId(), true);
					}else if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(session)){
						session.setIs_display(1);
						IMApp.getInstance().getSessionManager().addToDisplaySession(session, true);
					}
					session.initMessageList();
					
					DataMonitor.getInstance().notifyDataListener(50, 1048577, 0);
				}
			}
		}
		
		group.initializeGroupACK();//已经收到initialize成功的ACK,会话层可以发送消息
		
		if (sessionGroupListener != null) {
			sessionGroupListener.groupMemberChange();
		}
		
		//是否是刚才申请加入的群
		if(joinGroupMap.containsKey(group.getPeerId())){
			joinGroupMap.remove(group.getPeerId());
			if(sessionGroupListener != null){
				sessionGroupListener.jionedGroupOK(cinGroup);
			}
		}
	}

	/**
	 * Only a pending join is reported, with error -1; any other init failure is just logged.
	 */
	@Override
	public void OnInitializeFailed(CinGroup group) {
		IMLog.i("初始化群失败回调：OnInitializeFailed===", group.getGroupTopic()!=null ? group.getGroupTopic() : String.valueOf(group._peerId));
		if(joinGroupMap.containsKey(group.getPeerId())){
			joinGroupMap.remove(group.getPeerId());
			if(sessionGroupListener != null){
				sessionGroupListener.jionedGroupFailed(cinGroup, -1);
			}
		}
	}

	/**
	 * Unlike OnGroupDestroyed, no head files are deleted, and if no session exists for the group
	 * id, the method returns before the session and DAO rows are deleted.
	 */
	@Override
	public void onDissolutionGroupOK(CinGroup cinGroup) {
		IMApp.getInstance().getUserIds().remove(groupInfo.getGroup_id());
		if(cinGroup.getPeerId() > 0){
			GroupPortraitUtils.deleteGroupPortrait(cinGroup.getPeerId());//删除没用的群分享数据
		}
		
		if(IMApp.getInstance().getCinClientManager().getGroupInitOkMap().containsKey(cinGroup.getPeerId())){
			IMApp.getInstance().getCinClientManager().getGroupInitOkMap().remove(cinGroup.getPeerId());
		}
		
		setUserId(groupInfo.getGroup_id());
		
		SessionGroup sessionGroup = IMApp.getInstance().getSessionManager().findSessionGroupByGroupIdFromAll(groupInfo.getGroup_id());
		if(sessionGroup==null){
			return;
		}
		// The unread count is reset before the session is deleted.
		sessionGroup.setNot_read_count(0);
		
		IMApp.getInstance().getSessionManager().deleteSession(cinGroup.getPeerId());
		GroupListAndMemberDAO.getInstance().deletGroupInfoAndMember(cinGroup.getPeerId());
		DataMonitor.getInstance().notifyDataListener(50, 1048578, 0);
		if (sessionGroupListener != null) {
			sessionGroupListener.dissolutionGroupOK();
		}
	}

	@Override
	public void onDissolutionGroupFailed(CinGroup cinGroup) {
		if (sessionGroupListener != null) {
			sessionGroupListener.dissolutionGroupFailed();
		}
	}

	/**
	 * A member row for the changed user must exist. Its setting, the group version and the max
	 * size are saved together in one DAO call.
	 */
	@Override
	public void onUpdateGroupmemberMaskOK(CinGroup cinGroup,
			CinGroupMember cinGroupMember) {
		IMLog.i("更新群成员昵称或群开关成功回调：onUpdateGroupmemberMaskOK===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		long userId = cinGroupMember.getUserId();
		GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(userId);
		long gourpSetting = cinGroupMember.getGroupInfoType();
		groupMemberInfo.setUser_id(userId);
		groupMemberInfo.setGroupSetting(gourpSetting);
		
		
		groupInfo.setGroupVersion(cinGroup.getGroupVersion());
		groupInfo.setMax_size(cinGroup.getGroupMaxMember());
		
		GroupListAndMemberDAO.getInstance().updateGroupInfoAndMemeber(groupInfo, groupMemberInfo);
		
		if (sessionGroupListener != null) {
			sessionGroupListener.groupMemberInfoUpdate();
		}
	}
	
	@Override
	public void onUpdateGroupmemberMaskFailed(CinGroup cinGroup) {
	}

	/**
	 * Always applies to the current user's row. An empty nickname marks a switch change, so the
	 * new setting is stored and its contact bit copied into isContact; otherwise the nickname is
	 * stored and the group version updated.
	 */
	@Override
	public void OnUpdateGroupMemberInfoOK(CinGroup cinGroup,
			CinGroupMember cinGroupMember) {
		IMLog.i("更新群成员昵称或群开关成功回调：OnUpdateGroupMemberInfoOK===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		long memberUserId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
		GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(memberUserId);
		String nickName = cinGroupMember.getGroupNickName();
		if(nickName == null || "".equals(nickName)){//修改群开关时cinGroupMember的NickName为null
			long gourpSetting = cinGroupMember.getGroupInfoType();
			groupMemberInfo.setGroupSetting(gourpSetting);
			if(GROUP_IS_CONTACT_SWITCH == (GROUP_IS_CONTACT_SWITCH & gourpSetting)){
				groupInfo.setIsContact(GROUP_IS_CONTACT_SWITCH);
			}else{
				groupInfo.setIsContact(0);
			}
		}else{
			groupMemberInfo.setGroup_nick_name(nickName);//修改昵称
			groupInfo.setGroupVersion(cinGroup.getGroupVersion());
		}
		// groupInfo is written by updateGroupInfo and then again, together with the member row, by
		// updateGroupInfoAndMemeber.
		GroupListAndMemberDAO.getInstance().updateGroupInfo(groupInfo);		
		GroupListAndMemberDAO.getInstance().updateGroupInfoAndMemeber(groupInfo, groupMemberInfo);
				
		if (sessionGroupListener != null) {
			sessionGroupListener.groupMemberInfoUpdate();
		}
	}

	@Override
	public void OnUpdateGroupMemberInfoFailed(CinGroup cinGroup) {
		IMLog.i("新群成员昵称或群开关失败回调：OnUpdateGroupMemberInfoFailed===", cinGroup.getGroupTopic() !=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
	}

	/**
	 * Stores the name and version, tells the listener, and then, only for a positive source id,
	 * resolves the name of the member who made the change.
	 */
	@Override
	public void OnGroupNameUpdated(CinGroup cinGroup, long sourceId,
			long datetime) {
		IMLog.i("群名称变化通知：OnGroupNameUpdated===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		groupInfo.setGroup_name(cinGroup.getGroupTopic());
		groupInfo.setGroupVersion(cinGroup.getGroupVersion());
		GroupListAndMemberDAO.getInstance().updateGroupInfo(groupInfo);
		if (sessionGroupListener != null) {
			sessionGroupListener.groupInfoChange();
		}
		// A source id of zero or below skips name resolution entirely.
		if(sourceId>0){
			modifyGroupNameNotify(sourceId,groupInfo.getGroup_name(),datetime);
		}
	}
	
	/**
	 * A one-element array lets the callback replace the name. When no local name exists, the card
	 * is fetched with type 3 and the follow-up waits for updateOneItem; a failed fetch produces
	 * nothing.
	 */
	private void modifyGroupNameNotify(final long sourceId,final String groupName,final long time){
		final String[] nameHolder = {""};
		nameHolder[0] = getDisplayNameInGroup(sourceId);
		final String[] sourceNames = nameHolder;
		if (TextUtils.isEmpty(sourceNames[0])) {
			UserCardEnginer userCardEnginer = new UserCardEnginer(0);
			userCardEnginer.appendUserId(sourceId, 3);
			userCardEnginer.setUserCardEnginerListener(new UserCardEnginer.UserCardEnginerListener() {
				
				@Override
				public void updateOneItemFailed(long userId) {
				}
				
				@Override
				public void updateOneItem(long userId) {
					UserCard userCard = IMApp.getInstance()
							.getContactManager().findUserCardById(userId);
					if (userCard != null && userCard.getNick_name() != null) {
						sourceNames[0] = userCard.getNick_name();
					}
					notifyGroupNameChange(sourceNames[0], groupName, time);
				}
				
				@Override
				public void updateComplete() {
					
				}
			});
		} else {
			notifyGroupNameChange(sourceNames[0], groupName, time);
		}
		
		
		
	}
	
	private void notifyGroupNameChange(String sourceName, String newGroupName, long time) {
		if (TextUtils.isEmpty(sourceName)) {return ;}
	}
	

	@Override
	public void OnGroupPortraitUpdated(CinGroup cinGroup, long sourceId, long datetime) {
		updateGroupVersion(cinGroup.getGroupVersion());
	}

	@Override
	public void OnGroupMaxMemberUpdated(CinGroup cinGroup, long sourceId,
			long datetime) {
		IMLog.i("群最大人数变化通知：OnGroupMaxMemberUpdated===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		groupInfo.setMax_size(cinGroup.getGroupMaxMember());
		groupInfo.setGroupVersion(cinGroup.getGroupVersion());
		GroupListAndMemberDAO.getInstance().updateGroupInfo(groupInfo);
		if (sessionGroupListener != null) {
			sessionGroupListener.groupMaxSizeUpdated();
		}
	}

	/**
	 * cinGroupMemberList must be non-null. When the source's name is unknown, handling waits for
	 * the card fetch, and if that card has no nickname, the update is not processed.
	 */
	@Override
	public void OnGroupMemberUpdated(CinGroup cinGroup,
			final ArrayList<CinGroupMember> cinGroupMemberList, final long sourceId,final long datatime) {
		if(cinGroup.getPeerId() > 0){
			GroupPortraitUtils.deleteGroupPortrait(cinGroup.getPeerId());//删除没用的群分享数据
		}
		IMLog.i("群成员信息变化通知：OnGroupMemberUpdated===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		if(cinGroupMemberList.size()>0){
			final String[] nameHolder = {""};
			nameHolder[0] = getDisplayNameInGroup(sourceId);
			final String[] sourceNames = nameHolder;
			
			// An empty name means neither a remark name, a group nickname nor a card nickname was
			// found for the source.
			if (TextUtils.isEmpty(sourceNames[0])) {
				UserCardEnginer userCardEnginer = new UserCardEnginer(0);
				userCardEnginer.appendUserId(sourceId, 3);
				userCardEnginer
						.setUserCardEnginerListener(new UserCardEnginer.UserCardEnginerListener() {

							@Override
							public void updateOneItemFailed(long userId) {
							}

							@Override
							public void updateOneItem(long userId) {
								UserCard userCard = IMApp.getInstance()
										.getContactManager()
										.findUserCardById(userId);
								if (userCard != null
										&& userCard.getNick_name() != null) {
									sourceNames[0] = userCard.getNick_name();
									dealGroupMemberUpdate(cinGroup,
											cinGroupMemberList, sourceId,
											datatime, sourceNames);
								}
							}

							@Override
							public void updateComplete() {

							}
						});
			} else {
				dealGroupMemberUpdate(cinGroup, cinGroupMemberList, sourceId,
						datatime, sourceNames);
			}
		}
	}
	
	/**
	 * Splits the entries into existing members, whose nickname or switches are updated in place,
	 * and newcomers, who are named in a batch notice, given switch rows and added to memory and
	 * the DAO.
	 */
	private void dealGroupMemberUpdate(CinGroup cinGroup,
			final ArrayList<CinGroupMember> cinGroupMemberList, final long sourceId,
			final long datatime, final String[] sourceName){
		// 处理群成员信息变化
		// 设置群成员的一些信息
		final StringBuilder alertBuilder = new StringBuilder();
		CinGroupMember cinMember;

		ContactManager contactManager = IMApp.getInstance()
				.getContactManager();
		ArrayList<CinGroupMember> tempNotInGroupList = new ArrayList<CinGroupMember>();
		int j = 0;
		for (j = 0; j < cinGroupMemberList.size(); j++) {
			cinMember = cinGroupMemberList.get(j);
			if (isMemberInGroup(cinMember.getUserId())) {
				long userId = cinMember.getUserId();
				String name = cinMember.getGroupNickName();
				long setting = cinMember.getGroupInfoType();
				GroupMemberInfo groupMemberInfo = getGroupMemberByUserId(userId);
				if (!TextUtils.isEmpty(name)) {
					groupMemberInfo.setGroup_nick_name(name);
				}
				// A setting of -1 leaves the stored switches alone; any other value is stored and
				// passed through paserGroupSwitch.
				if (setting != -1) {
					groupMemberInfo.setGroupSetting(setting);
					// When the update carries no nickname, paserGroupSwitch gets the stored one,
					// so a row it inserts keeps the existing name.
					if (TextUtils.isEmpty(name)) {
						name = groupMemberInfo.getGroup_nick_name();
					}
					paserGroupSwitch(cinGroup.getPeerId(), setting, userId,
							name);
				}
				GroupListAndMemberDAO.getInstance().updateGroupMember(
						groupMemberInfo);
			} else{
				tempNotInGroupList.add(cinMember);
			}
		}
		List<UserCard> hasUserCardList = new ArrayList<UserCard>();
		List<Long> noUserCardList = new ArrayList<Long>();
		List<Integer> noUserCardTypeList = new ArrayList<Integer>();
		for (int i = 0; i < tempNotInGroupList.size(); i++) {
			cinMember = tempNotInGroupList.get(i);
			if (cinMember != null) {
				UserCard sourceUserCard = contactManager
						.findUserCardById(cinMember
								.getUserId());
				if(sourceUserCard == null){
					noUserCardList.add(cinMember.getUserId());
					noUserCardTypeList.add(3);
				}else{
					hasUserCardList.add(sourceUserCard);
				}
			}
		}
		final StringBuilder nameBuilder = new StringBuilder();
		// Names at most five newcomers: known cards first, then enough unknown ids are fetched to
		// make five. For example, eight newcomers with two known cards fetch three; with five or
		// more known cards, the first five are used and the notice is posted at once.
		if(tempNotInGroupList.size() > 5){
			if(hasUserCardList.size() < 5){
				for(int i = 0; i<hasUserCardList.size(); i++){
					nameBuilder.append(hasUserCardList.get(i).getNick_name()).append(".");
				}
				UserCardEnginer userCardEnginer = new UserCardEnginer(0);
				// Both subList calls are in range: at least six newcomers minus fewer than five
				// known cards leaves more unknown ids than 5 minus the known count.
				userCardEnginer.appendUserIdList(noUserCardList.subList(0, 5 - hasUserCardList.size()), noUserCardTypeList.subList(0, 5 - hasUserCardList.size()));
				userCardEnginer.setUserCardEnginerListener(new UserCardEnginer.UserCardEnginerListener() {
					
					@Override
					public void updateOneItemFailed(long userId) {
					}
					
					@Override
					public void updateOneItem(long userId) {
						UserCard userCard = IMApp.getInstance()
								.getContactManager().findUserCardById(userId);
						if(userCard != null){
							nameBuilder.append(userCard.getNick_name()).append(".");
						}
					}
					
					@Override
					public void updateComplete() {
						recvBatchMessageNotifyDeal(alertBuilder.toString(),datatime);
					}
				});
			}else{
				for(int i = 0; i < 5; i++){
					nameBuilder.append(hasUserCardList.get(i).getNick_name()).append(".");
				}
				recvBatchMessageNotifyDeal(alertBuilder.toString(),datatime);
			}
		}else{
			if(noUserCardList.size() != 0){
				// When the only unknown id is the source's, no fetch is started. The Long is
				// unboxed here, so values are compared.
				if(noUserCardList.size() == 1 && noUserCardList.get(0) == sourceId){
					recvBatchMessageNotifyDeal(alertBuilder.toString(),datatime);
				}else{
					for(int i = 0; i<hasUserCardList.size(); i++){
						nameBuilder.append(hasUserCardList.get(i).getNick_name()).append(".");
					}
					UserCardEnginer userCardEnginer = new UserCardEnginer(0);
					userCardEnginer.appendUserIdList(noUserCardList, noUserCardTypeList);
					userCardEnginer.setUserCardEnginerListener(new UserCardEnginer.UserCardEnginerListener() {
						
						@Override
						public void updateOneItemFailed(long userId) {
						}
						
						@Override
						public void updateOneItem(long userId) {
							UserCard userCard = IMApp.getInstance()
									.getContactManager().findUserCardById(userId);
							if(userCard != null){
								nameBuilder.append(userCard.getNick_name()).append(".");
							}
						}
						
						@Override
						public void updateComplete() {
							recvBatchMessageNotifyDeal(alertBuilder.toString(),datatime);
						}
					});
				}
			}else{
				if(hasUserCardList.size() > 0){
					// A single known newcomer equal to the source adds no name, but the notice is
					// still posted.
					if(hasUserCardList.size() == 1 && hasUserCardList.get(0).getUser_id() == sourceId){
					}else{
						for(int i = 0; i < hasUserCardList.size(); i++){
							nameBuilder.append(hasUserCardList.get(i).getNick_name()).append(".");
						}
					}
					recvBatchMessageNotifyDeal(alertBuilder.toString(),datatime);
				}
			}
		}
		// The version is saved right after the notice logic starts, without waiting for the card
		// fetches it may have begun.
		updateGroupVersion(cinGroup.getGroupVersion());
		// Every cardless newcomer is queued again with type 0, including those already queued
		// above for naming.
		for (int i = 0; i < tempNotInGroupList.size(); i++) {
			cinMember = tempNotInGroupList.get(i);
			if (cinMember != null) {
				UserCard sourceUserCard = contactManager
						.findUserCardById(cinMember
								.getUserId());
				if (sourceUserCard == null) {
					UserCardEnginer userCardEnginer = new UserCardEnginer(0);
					userCardEnginer.appendUserId(cinMember.getUserId(), 0);
				}
			}
		}
		
		// paserGroupSwitch inserts a row with nickname and setting for a newcomer that has none,
		// so the next loop adds a bare row only if the DAO still lacks one.
		for (CinGroupMember cinGroupMember : tempNotInGroupList) {
			if (cinGroupMember != null) {
				paserGroupSwitch(cinGroup.getPeerId(),
						cinGroupMember.getGroupInfoType(),
						cinGroupMember.getUserId(),
						cinGroupMember.getGroupNickName());
			}
		}
		
		//将新成员加入群成员列表并存入数据库
		int i;
		// Re-checked because the list may repeat an id; the DAO map is queried again for each
		// newcomer added.
		for (i = 0; i < tempNotInGroupList.size(); i++) {
			if(!isMemberInGroup(tempNotInGroupList.get(i).getUserId())){
				addMember(tempNotInGroupList.get(i).getUserId());
				HashMap<Long, GroupMemberInfo> hashMapTemp = GroupListAndMemberDAO.getInstance().queryGroupMembers(this);
				if (!hashMapTemp.containsKey(tempNotInGroupList.get(i).getUserId())) {
					GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
					groupMemberInfo.setUser_id(tempNotInGroupList.get(i).getUserId());
					groupMemberInfo.setGroup_id(getGroupId());
					GroupListAndMemberDAO.getInstance()
							.insertGroupInfoMember(groupMemberInfo);
				}
			}
		}
		
		if (sessionGroupListener != null) {
			sessionGroupListener.groupMemberChange();
		}
	}

	/**
	 * If the current user is among the leavers, the whole group is torn down through
	 * OnGroupDestroyed and the rest of the list is skipped.
	 */
	@Override
	public void OnGroupMemberLeaved(CinGroup cinGroup, ArrayList<Long> userIds,
			long sourceId, long datetime) {
		IMLog.i("群成员离开（被踢/主动退出）通知：OnGroupMemberLeaved===", cinGroup.getGroupTopic()!=null ? cinGroup.getGroupTopic() : String.valueOf(cinGroup._peerId));
		
		if(cinGroup.getPeerId() > 0){
			GroupPortraitUtils.deleteGroupPortrait(cinGroup.getPeerId());//删除没用的群分享数据
		}
		
		updateGroupVersion(cinGroup.getGroupVersion());
		ContactManager contactManager = IMApp.getInstance().getContactManager();
		StringBuilder quitNames = new StringBuilder();
		long userId = 0;
		boolean isSelfQuit = false;
		for (int i = 0; i < userIds.size(); i++) {
			userId = userIds.get(i);
			if (userId == contactManager.getSelfCard()
					.getUser_id()) {
				OnGroupDestroyed(cinGroup);
				return;
			}
			// A leaver whose id equals the source id left on their own rather than being removed
			// by someone else.
			if(sourceId == userIds.get(i)){
				isSelfQuit = true;
			}
			if(isMemberInGroup(userIds.get(i))){
				groupMembers.remove(userIds.get(i));
				// The DAO row is deleted only when queryGroupMembers still holds it, and only then
				// is the leaver's name added to the notice text.
				HashMap<Long, GroupMemberInfo> hashMapTemp = GroupListAndMemberDAO.getInstance().queryGroupMembers(this);
				if (hashMapTemp.containsKey(userIds.get(i))) {
					UserCard userCard = contactManager.findUserCardById(userIds.get(i));
					GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
					groupMemberInfo.setUser_id(userIds.get(i));
					groupMemberInfo.setGroup_id(getGroupId());
					groupMemberInfo.setGroup_nick_name(userCard != null ? userCard.getNick_name() : null);
					GroupListAndMemberDAO.getInstance().deleteGroupMemeber(groupMemberInfo);
					quitNames.append(getDisplayNameInGroup(userIds.get(i))).append(",");
				}
			}
		}
		
		// A notice is posted only when at least one DAO row was deleted.
		if(quitNames != null && quitNames.length() > 0){
			String content = "";
			quitNames.deleteCharAt(quitNames.length()-1);
			if(isSelfQuit){
				recvMessageNotifyDeal(content,datetime);
			}else{
				recvMessageNotifyDeal(content,datetime);
			}
		}
		
		if (sessionGroupListener != null) {
			sessionGroupListener.groupMemberChange();
		}
	}
	
	/**
	 * Builds the incoming text with direction 2. It then either caches it in the client manager's
	 * message map, or shows it: it makes the session visible, adds the message, raises the unread
	 * count, moves the session up, counts traffic, and plays sound and vibration only on the first
	 * unread message.
	 */
	private MessageText recvTextMessageDeal(ClientMessage msg,boolean isNotInitGroupOK){
		MessageText message = new MessageText(this);
		message.setMessageId(msg.getMessageId());
		message.setMessageTime(msg.getDateTime());
		message.setMessageFrom(msg.getSourceId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageContent(msg.getMessage());
		message.setMessageDirection(2);
		message.setIsOffLineMsg(msg.isOffline());
		
		if(isNotInitGroupOK){
			//群未初始化完成，先缓存消息
			IMApp.getInstance().getCinClientManager().addMessageToMap(getGroupId(), message);
		}else{
			if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(this)){
				setIs_display(1);
				IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
			}
			
			addMessage(message,true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(
					DataFlowSetting.MsgType.text, false);
			if (this.getNot_read_count() == 1) {// 第一条未读消息才声音，震动
				NotificationManager.getInstance().notifySoundAndVibrate(message);		
			}
		}
		return message;
	}
	
	/**
	 * The thumbnail download starts here even when the message is only cached, with the message
	 * registered as the image's receive event and in isDownloadingThumb. Display then follows the
	 * same rules as text.
	 */
	private MessageImage recvImageMessageDeal(ClientImage image,boolean isNotInitGroupOK){
		MessageImage message = new MessageImage(this);
		message.setMessageId(image.getMessageId());
		message.setMessageTime(image.getDateTime());
		message.setMessageFrom(image.getSourceId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageContent(image.getMessage());
		message.setMessageDirection(2);
		message.setMessageStatus(0);
		message.setImageSize(image.getFilesize());
		message.setPackageSize(image.getPackageSize());
		message.setClientImage(image);
		//用于进度显示
		message.setProgress(0);
		//包的当前索引
		message.setCurrentPackageIndex(0);
		//图片包的总数
		message.setTotalPackageCount(image.getPackageTotalCount());
		message.setIsOffLineMsg(image.isOffline());
		// The thumbnail goes in the app's private files folder and the full image under
		// ABS_IMAGE_DIR; both names are the current millisecond time plus ".ic".
		String ThumbPath = IMApp.getInstance().getApplicationContext().getFilesDir().getPath() + "/" + 
				Long.valueOf(System.currentTimeMillis()).toString() + ".ic";
		message.setThumbPath(ThumbPath);
		String ImagePath = UserEnvCreator.ABS_IMAGE_DIR
				+ Long.valueOf(System.currentTimeMillis()).toString()
				+ ".ic";
		message.setImagePath(ImagePath);
		image.setReceiveEvent(message);
		isDownloadingThumb.put(image.getMessageId(),message);
		//开始请求接收消息
		image.getThumb();
		
		if(isNotInitGroupOK){
			//群未初始化完成，先缓存消息
			IMApp.getInstance().getCinClientManager().addMessageToMap(getGroupId(), message);
		}else{
			if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(this)){
				setIs_display(1);
				IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
			}
			
			addMessage(message,true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(
					DataFlowSetting.MsgType.image, false);
			if (this.getNot_read_count() == 1) {// 第一条未读消息才声音，震动
				NotificationManager.getInstance().notifySoundAndVibrate(message);		
			}
		}
		
		return message;
	}
	
	/**
	 * Builds an unheard incoming voice message whose file path under ABS_AUDIO_DIR is the current
	 * millisecond time plus ".amr"; mode and frame size come from the voice's type and rate.
	 */
	private MessageVoice recvVoiceMessageDeal(ClientVoice voice,boolean isNotInitGroupOK){
		MessageVoice message = new MessageVoice(this);
		message.setClientVoice(voice);
		message.setMessageId(voice.getMessageId());
		message.setMessageTime(voice.getDateTime());
		message.setMessageFrom(voice.getSourceId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());

		message.setMessageDirection(2);
		message.setMessageStatus(0);
		message.setVoicePath(UserEnvCreator.ABS_AUDIO_DIR
				+ Long.valueOf(System.currentTimeMillis()).toString()	+ ".amr");
		message.setMode(voice.getType());
		message.setFrameSize(voice.getRate());
		message.setListen(false);
		message.setIsOffLineMsg(voice.isOffline());
		voice.setReceiveEvent(message);
		// The receive event and regSession(0) are set before the cache decision, so a cached voice
		// message is already bound to its ClientVoice.
		message.regSession(0);
		if(isNotInitGroupOK){
			//群未初始化完成，先缓存消息
			IMApp.getInstance().getCinClientManager().addMessageToMap(getGroupId(), message);
		}else{
			if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(this)){
				setIs_display(1);
				IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
			}
			addMessage(message,true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(
					DataFlowSetting.MsgType.audio, false);
			if (this.getNot_read_count() == 1) {// 第一条未读消息才声音，震动
				NotificationManager.getInstance().notifySoundAndVibrate(message);		
			}	
		}
		return message;
	}
	
	/**
	 * 网关短信消息相关处理
	 * @param gCInMessage
	 * @param json
	 * @param isNotInitGroupOK
	 * @return
	 */
	private MessageICBCSMSGuide recvICBCSMSDeal(ClientMessage gCInMessage,
			JSONObject json,boolean isNotInitGroupOK) {
		// Uses status 8, as the other JSON-based handlers do. message.busstype, isguide and
		// content are required, and parsing stops at the first missing key, keeping the fields set
		// before it.
		MessageICBCSMSGuide message = new MessageICBCSMSGuide(this);
		message.setMessageId(gCInMessage.getMessageId());
		message.setMessageFrom(gCInMessage.getSourceId());
		message.setMessageTo(IMApp.getInstance().getContactManager().getSelfCard().getUser_id());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setIsOffLineMsg(gCInMessage.isOffline());

		try {
			JSONObject jsonMessage = json.getJSONObject("message");
			message.setMessageBusiness(jsonMessage.getString("busstype"));
			message.setIsGuide(jsonMessage.getString("isguide"));
			message.setMessageContent(jsonMessage.getString("content"));
			// isNull skips both a missing key and a JSON null; each menu entry must have menuName
			// and menuUrl.
			if (!jsonMessage.isNull("menuInfo")) {
				JSONArray jsonArray = jsonMessage.getJSONArray("menuInfo");
				message.setJsonString(jsonArray.toString());
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tempJson = (JSONObject) jsonArray.get(i);
					MessageICBCSMSGuide.MenuInfo menuInfo = message.new MenuInfo();
					menuInfo.setMenuName(tempJson.getString("menuName"));
					menuInfo.setMenuUrl(tempJson.getString("menuUrl"));
					message.getMenuInfoList().add(menuInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setMessageTime(gCInMessage.getDateTime());
		if(isNotInitGroupOK){
			//群未初始化完成，先缓存消息
			IMApp.getInstance().getCinClientManager().addMessageToMap(getGroupId(), message);
		}else{
			if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(this)){
				setIs_display(1);
				IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
			}
			addMessage(message,true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(
					DataFlowSetting.MsgType.audio, false);
			// Unlike text, image and voice, sound and vibration fire for every such message, not
			// only the first unread one.
			NotificationManager.getInstance().notifySoundAndVibrate(message);
		}
		return message;
	}
	
	/**
	 * 处理图文消息
	 * @param gCInMessage
	 * @param json
	 * @return
	 */
	private MessageICBCImageText recvICBCImageTextDeal(ClientMessage gCInMessage,
			JSONObject json,boolean isNotInitGroupOK) {
		// news.attachid and each article's title, description, url, picurl and attachno are
		// required. Each article becomes a link item carrying the parent's attach id and sender.
		MessageICBCImageText message = new MessageICBCImageText(this);
		message.setMessageId(gCInMessage.getMessageId());
		message.setMessageFrom(gCInMessage.getSourceId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setIsOffLineMsg(gCInMessage.isOffline());

		try {
			JSONObject jsonNews = json.getJSONObject("news");
			message.setAttachId(jsonNews.getString("attachid"));
			JSONArray jsonArray = jsonNews.getJSONArray("articles");
			for (int i = 0; i < jsonArray.length(); i++) {
				//parse array to MessageICBCImageText
				JSONObject tempJson = (JSONObject) jsonArray.get(i);
				// put changes the array's own objects, so the jsonArray.toString stored after the
				// loop also contains these two added keys.
				tempJson.put("imagetextattachid", String.valueOf(message
						.getAttachId()));
				tempJson.put("sourceuser", String.valueOf(message
						.getMessageFrom()));
				
				MessageICBCLinkMessage messageICBCLinkMessage = new MessageICBCLinkMessage(this);
				messageICBCLinkMessage.setTitle(tempJson.getString("title"));
				messageICBCLinkMessage.setDescription(tempJson.getString("description"));
				messageICBCLinkMessage.setUrl(tempJson.getString("url"));
				messageICBCLinkMessage.setImageUrl(tempJson.getString("picurl"));
				
				messageICBCLinkMessage
						.setSourceUser(String.valueOf(message.getMessageFrom()));
				messageICBCLinkMessage
						.setImageTextAttachId(String.valueOf(message
								.getAttachId()));
				messageICBCLinkMessage.setImageTextAttachNo(tempJson
						.getString("attachno"));
				message.getImageTextList().add(messageICBCLinkMessage);
			}
			message.setJsonString(jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setMessageTime(gCInMessage.getDateTime());
		if(isNotInitGroupOK){
			//群未初始化完成，先缓存消息
			IMApp.getInstance().getCinClientManager().addMessageToMap(getGroupId(), message);
		}else{
			if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(this)){
				setIs_display(1);
				IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
			}
			addMessage(message,true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(
					DataFlowSetting.MsgType.audio, false);
			NotificationManager.getInstance().notifySoundAndVibrate(message);
		}
		return message;
	}
	
	/**
	 * 网关定位消息
	 * @param gCInMessage
	 * @param json
	 * @param isNotInitGroupOK
	 * @return
	 */
	private MessageLocation recvICBCLocationMessageDeal(ClientMessage gCInMessage, 
			JSONObject json, boolean isNotInitGroupOK) {
		// Reads latitude, longitude, title, address and a hex image. Images over 31 × 1024 = 31744
		// bytes are decoded and recompressed before being written to a millisecond-named "map"
		// file under ABS_IMAGE_DIR.
		MessageLocation message = new MessageLocation(this);
		message.setMessageId(gCInMessage.getMessageId());
		message.setMessageFrom(gCInMessage.getSourceId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setIsOffLineMsg(gCInMessage.isOffline());

		try {
			JSONObject locationkJson = json.getJSONObject("location");
			message.setLatitude(locationkJson.getString("latitude"));
			message.setLongitude(locationkJson.getString("longitude"));
			message.setTitle(locationkJson.getString("title"));
			message.setAddress(locationkJson.getString("address"));
			
			String image = locationkJson.getString("image");
			byte[] bytes = LocalStringUtils.hexToBytes(image);
			if(bytes.length > 31*1024){//如果大于31K启动压缩
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, BitmapUtils.getBitmapOptions());
				bytes = BitmapUtils.getCompressedBytes(bitmap);
			}
			String thumbPath =UserEnvCreator.ABS_IMAGE_DIR
					+ Long.valueOf(System.currentTimeMillis()).toString() + "map" + ".ic";
			FileUtils.copyFile(new ByteArrayInputStream(bytes),
					thumbPath);
			message.setThumPath(thumbPath);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setMessageTime(gCInMessage.getDateTime());
		if(isNotInitGroupOK){
			//群未初始化完成，先缓存消息
			IMApp.getInstance().getCinClientManager().addMessageToMap(getGroupId(), message);
		}else{
			if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(this)){
				setIs_display(1);
				IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
			}
			addMessage(message,true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(
					DataFlowSetting.MsgType.audio, false);
			NotificationManager.getInstance().notifySoundAndVibrate(message);
		}
		return message;
	}
	
	/**
	 * 处理网关上行链接消息
	 * @param gCInMessage
	 * @param json
	 * @return
	 */
	private MessageICBCLinkMessage recvICBCLinkMessageDeal(ClientMessage gCInMessage, 
			JSONObject json,boolean isNotInitGroupOK) {
		MessageICBCLinkMessage message = new MessageICBCLinkMessage(this);
		message.setMessageId(gCInMessage.getMessageId());
		message.setMessageFrom(gCInMessage.getSourceId());
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageDirection(2);
		message.setMessageStatus(8);
		message.setIsOffLineMsg(gCInMessage.isOffline());
		
		try {
			JSONObject linkJson = json.getJSONObject("link");
			message.setTitle(linkJson.getString("title"));
			message.setDescription(linkJson.getString("description"));
			message.setUrl(linkJson.getString("url"));
			message.setImageUrl(linkJson.getString("imageurl"));
			message.setType(linkJson.getString("linktype"));
			String businessType = linkJson.getString("businesstype");
			message.setBusinessType(businessType);
			// A business type of exactly "0" leaves the business data unset.
			if ("0".equals(businessType)) {
			} else {
				message.setBusinessData((linkJson.getString("businessdata")));
			}
			message.setSourceUser(linkJson.getString("sourceuser"));
			message.setImageTextAttachId(linkJson
					.getString("imagetextattachid"));
			message.setImageTextAttachNo(linkJson
					.getString("imagetextattachno"));
			if (linkJson.has("imagethumbdata")) {
				String imageThumbData = linkJson.getString("imagethumbdata");
				// 保存图片
				if (!TextUtils.isEmpty(imageThumbData)) {
					if (imageThumbData.startsWith("localfile://")) {// 已是本地文件，直接使用
						message.setImageThumbData(imageThumbData);
					} else {// 十六进制数据，写入本地文件后保存路径
						byte[] bytes = LocalStringUtils
								.hexToBytes(imageThumbData);
						String thumbPath = UserEnvCreator.ABS_IMAGE_DIR
								+ System.currentTimeMillis() + "LinkImage" 
								+ ".ic";
						FileUtils.copyFile(new ByteArrayInputStream(bytes),
								thumbPath);
						message.setImageThumbData(thumbPath);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setMessageTime(gCInMessage.getDateTime());
		if(isNotInitGroupOK){
			//群未初始化完成，先缓存消息
			IMApp.getInstance().getCinClientManager().addMessageToMap(getGroupId(), message);
		}else{
			if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(this)){
				setIs_display(1);
				IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
			}
			addMessage(message,true);
			notReadMsgCountIncrease(message);
			IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(
					DataFlowSetting.MsgType.audio, false);
			NotificationManager.getInstance().notifySoundAndVibrate(message);
		}
		return message;
	}
	
	/**
	 * Builds a notice from the group (content type 20, status 5), adds it, moves the session up
	 * and passes it to the listener; the unread count and sound are left alone.
	 */
	public MessageNotify recvMessageNotifyDeal(String Content,long time){
		if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(this)){
			setIs_display(1);
			IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
		}
		
		MessageNotify message = new MessageNotify(this);
		message.setMessageTime(time);
		message.setMessageFrom(groupId);
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageContent(Content);
		message.setMessageDirection(2);
		message.setMessageStatus(5);
		message.setMessageContentType(20);
		addMessage(message,true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		
		if (sessionGroupListener != null) {
			sessionGroupListener.receiveMessage(message);
		}
		
		return message;
	}

	/**
	 * Builds the same kind of notice, with a notify type, without storing or showing it.
	 * OnJionGroupOk caches one with type 1, and OnInitializeOK keeps the cache back when it meets
	 * type 2.
	 */
	public MessageNotify getMessageNotify(long msgFrom,String Content,
			long time,int notifyType){
		MessageNotify message = new MessageNotify(this);
		message.setMessageTime(time);
		message.setMessageFrom(msgFrom);
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageContent(Content);
		message.setMessageDirection(2);
		message.setMessageStatus(5);
		message.setMessageContentType(20);
		message.setNotifyType(notifyType);
		return message;
	}
	
	/**
	 * A time of zero or below falls back to the current clock; the listener receives a one-element
	 * batch.
	 */
	private void recvBatchMessageNotifyDeal(String context,long time){
		if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(this)){
			setIs_display(1);
			IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
		}
		
		ArrayList<MessageBase> messageArray = new ArrayList<MessageBase>();
		MessageNotify message = new MessageNotify(this);
		if(time > 0){
			message.setMessageTime(time);
		}else{
			message.setMessageTime(System.currentTimeMillis());
		}
		message.setMessageFrom(groupId);
		message.setMessageTo(IMApp.getInstance()
				.getContactManager().getSelfCard().getUser_id());
		message.setMessageContent(context);
		message.setMessageDirection(2);
		message.setMessageStatus(5);
		addMessage(message,true);
		messageArray.add(message);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		
		if (sessionGroupListener != null && messageArray.size()>0) {
			sessionGroupListener.receiveBatchMessage(messageArray);
		}
	}
	
	/**
	 * Takes a prebuilt notice and only adds it and shows it; the caller sets its fields.
	 */
	public MessageNotify recvMessageNotifyDeal(MessageNotify message){
		if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(this)){
			setIs_display(1);
			IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
		}
		addMessage(message,true);
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);
		
		if (sessionGroupListener != null) {
			sessionGroupListener.receiveMessage(message);
		}
		
		return message;
	}
	
	/**
	 * Posts one notice per string, all with the same time, then moves the session up once and
	 * passes the whole batch to the listener.
	 */
	private void recvBatchMessageNotifyDeal(ArrayList<String> contextArray,long time){
		if(!IMApp.getInstance().getSessionManager().isHaveDisplayList(this)){
			setIs_display(1);
			IMApp.getInstance().getSessionManager().addToDisplaySession(this, true);
		}
		
		ArrayList<MessageBase> messageArray = new ArrayList<MessageBase>();
		for (String context : contextArray) {
			MessageNotify message = new MessageNotify(this);
			if(time > 0){
				message.setMessageTime(time);
			}else{
				message.setMessageTime(System.currentTimeMillis());
			}
			message.setMessageFrom(groupId);
			message.setMessageTo(IMApp.getInstance()
					.getContactManager().getSelfCard().getUser_id());
			message.setMessageContent(context);
			message.setMessageDirection(2);
			message.setMessageStatus(5);
			addMessage(message,true);
			messageArray.add(message);
		}
		IMApp.getInstance().getSessionManager().setSessionFirstPosition(this);

		if (sessionGroupListener != null && messageArray.size()>0) {
			sessionGroupListener.receiveBatchMessage(messageArray);
		}
	}

	/**
	 * Nine or more members join the thumbnails of the first nine; one to eight members join all of
	 * theirs; a null or empty list returns the default portrait.
	 */
	public Bitmap getGroupPortrait(int groupHeaderWidth){
		ArrayList<Long> userIds = getGroupMembers();//groupMembers为有序的
		if(userIds != null && userIds.size() >= 9 ){
			Bitmap[] bitmapArrs = new Bitmap[9];
			Bitmap bitmapTemp = null;
			for(int i=0; i<9; i++){
				UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userIds.get(i));
				if(userCard != null)
					bitmapTemp = userCard.getThumbPortraitBitmap();
				else
					bitmapTemp = UserCard.DEFAULT_PORTRAIT;
				if(bitmapTemp == null){
					bitmapTemp = UserCard.DEFAULT_PORTRAIT;
				}
				bitmapArrs[i] = bitmapTemp;
			}
			Bitmap bitmap = ICBCUtil.jointGroupBitmap(groupHeaderWidth, bitmapArrs);
			return bitmap;
		}else if(userIds != null && userIds.size() > 0){
			IMLog.i("getGroupPortrait ", String.valueOf(userIds.size()));
			Bitmap[] bitmapArrs = new Bitmap[userIds.size()];
			Bitmap bitmapTemp ;
			IMLog.i("getGroupPortrait ", String.valueOf(userIds.size()));
			for(int i=0; i<userIds.size(); i++){
				IMLog.i("getGroupPortrait i=", String.valueOf(i));
				UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userIds.get(i));
				IMLog.i("getGroupPortrait i=", String.valueOf(i));
				if(userCard != null)
					bitmapTemp = userCard.getThumbPortraitBitmap();
				else
					bitmapTemp = UserCard.DEFAULT_PORTRAIT;
				bitmapArrs[i] = bitmapTemp;
			}
			Bitmap bitmap = ICBCUtil.jointGroupBitmap(groupHeaderWidth, bitmapArrs);
			return bitmap;
		}
		
		return UserCard.DEFAULT_PORTRAIT;
	}
	
	/**
	 * Builds the same layout as getGroupPortrait, but saves the result to the group's portrait
	 * file and cache only when every face was resolved; otherwise it returns a temporary image and
	 * queues the missing portraits for download.
	 */
	public Bitmap getGroupPortraitAndIntoCache(int groupHeaderWidth){
		boolean StoreFlag = true;

		ArrayList<Long> userIdTemp = getGroupMembers();
		if (userIdTemp == null) {
			return UserCard.DEFAULT_PORTRAIT;
		}
		// Works on a copy so changes to groupMembers during the loop do not shift the indices
		// being read.
		ArrayList<Long> userIds = (ArrayList<Long>) userIdTemp.clone();// groupMembers为有序的
		if (userIds != null && userIds.size() >= 9) {
			Bitmap[] bitmapArrs = new Bitmap[9];
			Bitmap bitmapTemp = null;
			for (int i = 0; i < 9; i++) {
				UserCard userCard = IMApp.getInstance().getContactManager()
						.findUserCardById(userIds.get(i));
				if (userCard != null) {
					// A portrait version of zero or below takes the default face and still counts
					// as resolved, so it does not block saving.
					if (userCard.getPortrait_version() > 0) {
						bitmapTemp = GroupPortraitUtils
								.getThumbPortrait(userIds.get(i));
					} else {
						bitmapTemp = UserCard.DEFAULT_PORTRAIT;
						bitmapArrs[i] = bitmapTemp;
						continue;
					}
				} else {
					// In the nine-member branch, a member with no card takes the default face and
					// blocks saving.
					bitmapTemp = UserCard.DEFAULT_PORTRAIT;
					StoreFlag = false;
				}
				// A missing thumbnail queues a fetch with type 1 on the shared portrait engine and
				// blocks saving for this round.
				if (bitmapTemp == null) {
					UserCardEnginer userCardEnginer = GroupPortraitUtils.getUserCardEnginer();
					userCardEnginer.appendUserId(userIds.get(i), 1);
					bitmapTemp = UserCard.DEFAULT_PORTRAIT;
					StoreFlag = false;
				}
				bitmapArrs[i] = bitmapTemp;
			}
			Bitmap bitmap = ICBCUtil._jointGroupBitmap(groupHeaderWidth,
					bitmapArrs);
			if (bitmap == null) {// bitmap 失败，引发群组头像没显示
				bitmap = UserCard.DEFAULT_PORTRAIT;
				StoreFlag = false;
			}
			// Saved only if every face resolved and the join produced a bitmap; the file path and
			// the cache key are both the group id.
			if (StoreFlag) {
				String path = GroupPortraitUtils.getFilePathByID(groupId);
				FileUtils.saveImageFile(
						BitmapUtils.getPortraitByteArrayNoRecycle(bitmap),
						path);
				if(bitmap != null){
					GroupPortraitUtils.getPortraitCache().put(groupId, bitmap);
				}
			}
			return bitmap;
		} else if (userIds != null && userIds.size() > 0) {
			IMLog.i("getGroupPortrait ", String.valueOf(userIds.size()));
			Bitmap[] bitmapArrs = new Bitmap[userIds.size()];
			Bitmap bitmapTemp;
			IMLog.i("getGroupPortrait ", String.valueOf(userIds.size()));
			for (int i = 0; i < userIds.size(); i++) {
				IMLog.i("getGroupPortrait i=", String.valueOf(i));
				UserCard userCard = IMApp.getInstance().getContactManager()
						.findUserCardById(userIds.get(i));
				IMLog.i("getGroupPortrait i=", String.valueOf(i));
				if (userCard != null) {
					if (userCard.getPortrait_version() > 0) {
						bitmapTemp = GroupPortraitUtils
								.getThumbPortrait(userIds.get(i));
					} else {
						bitmapTemp = UserCard.DEFAULT_PORTRAIT;
						bitmapArrs[i] = bitmapTemp;
						continue;
					}
				} else {
					bitmapTemp = UserCard.DEFAULT_PORTRAIT;
				}
				if (bitmapTemp == null) {
					UserCardEnginer userCardEnginer = GroupPortraitUtils.getUserCardEnginer();
					userCardEnginer.appendUserId(userIds.get(i), 1);
					bitmapTemp = UserCard.DEFAULT_PORTRAIT;// 如果没有下载到，这里都应该是为空的,
														// 临时头像与本地头像区分开
					StoreFlag = false;
				}
				bitmapArrs[i] = bitmapTemp;
			}
			Bitmap bitmap = ICBCUtil._jointGroupBitmap(groupHeaderWidth,
					bitmapArrs);
			if (bitmap == null) {// bitmap 失败，引发群组头像没显示
				bitmap = UserCard.DEFAULT_PORTRAIT;
				StoreFlag = false;
			}
			if (StoreFlag) {
				String path = GroupPortraitUtils.getFilePathByID(groupId);
				FileUtils.saveImageFile(
						BitmapUtils.getPortraitByteArrayNoRecycle(bitmap),
						path);
				if(bitmap != null){
					GroupPortraitUtils.getPortraitCache().put(groupId, bitmap);
				}
			}
			return bitmap;
		}
		return UserCard.DEFAULT_PORTRAIT;
	}

	
	public void setGroupId(long id){
		this.groupId = id;
	}
	
	public long getGroupId(){
		return this.groupId;
	}
	
	public void setCinGroup(CinGroup cingroup){
		this.cinGroup = cingroup;
	}
	
	public CinGroup getCinGroup(){
		return this.cinGroup;
	}

	public GroupInfo getGroupInfo() {
		return this.groupInfo;
	}

	public void setGroupInfo(GroupInfo mGroupInfo) {
		this.groupInfo = mGroupInfo;
	}

	public ArrayList<Long> getGroupMembers() {	
		return groupMembers;
	}
	
	/**
	 * Installs the given list itself as the live member list, so later changes by either side
	 * affect both.
	 */
	public void setGroupMembers(ArrayList<Long> groupMembers) {
		this.groupMembers = groupMembers;
	}
	
	public void setHeadTempPath(String path){
		headTempPath = path;
	}
	
	/**
	 * Replaces any earlier listener; only one receives callbacks.
	 */
	public void registeListener(SessionGroupListener sessionGroupListener) {
		this.sessionGroupListener = sessionGroupListener;
	}

	public void unRegisteListener() {
		this.sessionGroupListener = null;
	}
	
	public SessionGroupListener getSessionGroupListener() {
		return sessionGroupListener;
	}
	
	@Override
	public void onMessageReceived(ClientMessage message) {
		
	}
	
	/**
	 * Set through registeListener; SessionGroup calls these methods after applying the local
	 * changes for each request reply, member notice or incoming message.
	 */
	public interface SessionGroupListener {
		
		public void groupCreateOk();
		
		public void groupCreateFaild();
		
		public void groupDestroyed();
		
		public void groupPortailUploadOK();
		
		public void groupPortailUploadFaild();
		
		public void groupTopicUploadOk();
		
		public void groupTopicUploadFaild();
		
		public void groupInviteOK();
		
		public void groupInviteFaild();
		
		public void groupKickOutOk();
		
		public void groupKickOutFaild();
		
		public void groupQuitOk();
		
		public void groupQuitFaild();
		
		public void groupMaxSizeUpdated();
		
		public void groupInfoChange();
		
		public void groupMemberChange();
		
		public void dissolutionGroupOK();
		
		public void dissolutionGroupFailed();

		public void groupMemberInfoUpdate();

		public void getGroupBasicInfoOK(CinGroup cinGroup, String groupName,
				long groupMemberNums, long groupCreaterId);

		public void getGroupBasicInfoFailed(CinGroup cinGroup);

		public void jionedGroupFailed(CinGroup cinGroup, long errorNo);

		public void jionedGroupOK(CinGroup cinGroup);
		
		public void receiveMessage(MessageBase message);

		public void receiveBatchMessage(ArrayList<MessageBase> messageArray);
		
		/**
		 * 启动采集语音结果回调
		 * @param message
		 * @param result
		 */
		public void voiceStartResult(MessageVoice message,boolean result);
		
		/**
		 * 接收语音数据
		 * @param message
		 * @param data 语言数据
		 */
		public void receiveVoiceClip(MessageVoice message, byte[] data);
		
		/**
		 * 接受语音数据完成（本地存盘完成）
		 * @param message
		 */
		public void receiveVoiceEnd(MessageVoice message);
		
		/**
		 * 消息状态变更
		 * @param message
		 */
		public void messageStatusChanged(MessageBase message);
	}
}
