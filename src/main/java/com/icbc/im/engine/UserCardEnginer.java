/*
 * Keeps a queue of user ids, each with a request type, and fetches each user's card and/or
 * portrait one at a time on a background HandlerThread. appendUserId or appendUserIdList fills the
 * paired userIdList and userTypeList and calls start, which posts workRunable; work reads the head
 * entry and starts a portrait, visiting-card or public-account request. The result callbacks save
 * the data, may chain a bank-card HTTP request and then a portrait download, and finish through
 * next or nextIgnoreError. Those two notify the listener, drop the head entry and post work again,
 * so the queue drains until work finds it empty or the network down and calls updateComplete.
 */
package com.icbc.im.engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dalnetix.cinclient.service.TakePortrait;
import com.dalnetix.cinclient.service.VisitingCardHandler;
import com.dalnetix.cinclient.service.entity.VisitingCard;
import com.dalnetix.cinclient.service.event.Event4TakePortrait;
import com.dalnetix.cinclient.service.event.Event4VisitingCard;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.UserCardDAO;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.manager.ContactManager;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 更新名片工具类
 * 获取名片和头像
 */
public class UserCardEnginer implements Event4TakePortrait,Event4VisitingCard{
	private static final int MAXSIZE=2;
	private HandlerThread handlerThread;
	private Handler handler;
	private UserCardEnginerListener userCardEnginerListener;
    /**
     * Set true by start and false by work (on an empty queue or no network) and by stop;
     * appendUserId uses it to choose between plain appending and inserting right behind the entry
     * in progress.
     */
    private volatile boolean isWorking = false;
    private int contactSocialType=0;
    public static final int CONTACT_ONLY_INFO = 0;
    public static final int CONTACT_ONLY_IMAGE = 1;
    public static final int CONTACT_INFO_AND_IMAGE = 2;
    public static final int CONTACT_ONLY_IM_INFO = 3;
    public static final int CONTACT_IM_INFO_IMAGE_MESSAGE = 4;
    
    /**
     * userId列表，用于保存需要更新名片的userId
     */
    private List<Long> userIdList = new ArrayList<Long>();
    
    /**
     * 0-->名片，1-->头像，2-->工行名片,3-->IM联系人信息获取
     */
    private List<Integer> userTypeList = new ArrayList<Integer>();
    
    private TakePortrait takePortrait = new TakePortrait();
    
    private VisitingCardHandler mVisitingCardHandler = new VisitingCardHandler();
    /**
     * 下载工行名片里面的头像标识
     */
    boolean needDownLoadPortraitFlag = true;
    /**
     * Registers this object with both fetchers so their results come back to
     * onTakePortraitOK/Failed and takeVisitingCardOK/Failed, which drive the queue forward.
     */
    public UserCardEnginer(int contactSocialType){
    	this.contactSocialType=contactSocialType;
    	takePortrait.setEvent(this);
    	mVisitingCardHandler.setEvent(this);
    }
    /**
     * updateOneItem and updateOneItemFailed receive the id of the head entry just finished;
     * updateComplete is called when work finds nothing left to do, and also by next or
     * nextIgnoreError when they run on an empty queue.
     */
    public interface UserCardEnginerListener{
    	public void updateOneItem(long userId);
    	public void updateOneItemFailed(long userId);
    	public void updateComplete();
    }

    public void setUserCardEnginerListener(UserCardEnginerListener userCardEnginerListener){
		this.userCardEnginerListener=userCardEnginerListener;
	}
	/**
	 * 启动handler线程
	 */
	private void startHandlerThread() {
	    // The thread is created only once per run and the handler is bound to its looper, so every
	    // work call runs on that thread rather than the caller's.
	    if (this.handlerThread == null) {
	        this.handlerThread = new HandlerThread("UserCardEnginer");
	        this.handlerThread.setPriority(Thread.NORM_PRIORITY);
	        this.handlerThread.start();
	        this.handler = new Handler(this.handlerThread.getLooper());
	      }
	  }
	  private synchronized void closeHandlerThread()
	  {
	    if (this.handlerThread != null)
	    {
	      // Pending work posts are dropped, and the handler is nulled so that later next or
	      // nextIgnoreError calls skip their postDelayed.
	      this.handler.removeCallbacks(this.workRunable);
	      this.handler = null;
	      this.handlerThread.quit();
	      this.handlerThread = null;
	    }
	  }
	/**
	 * The two lists must stay the same length, because index i of userTypeList is the type for
	 * index i of userIdList; every insert and remove here touches both at the same index.
	 */
	public void appendUserId(long userId,int type){
		try {
			synchronized (this) {
				if(!isWorking){//线程没有启动时
					userIdList.add(userId);
					userTypeList.add(type);
				}else{
					//线程已经启动时
					int index = userIdList.indexOf(userId);
					if(index!=-1){
						// The head is the entry currently being fetched, so it is left where it is
						// and the new type is not recorded.
						if(userIdList.get(0)==userId){
						}else{
							// Moving an id that is already queued to index 1 makes it the next one
							// fetched. For example, the queue [7, 8, 9] with 9 appended becomes
							// [7, 9, 8].
							userIdList.remove(index);
							userTypeList.remove(index);
							userIdList.add(1, userId);
							userTypeList.add(1, type);
						}
					}else{
							// A new id also goes to index 1, jumping ahead of older entries; index
							// 0 is used only when the list is empty.
							if(userIdList.size()>0){
								userIdList.add(1,userId);
								userTypeList.add(1,type);
							}else{
								userIdList.add(0,userId);
								userTypeList.add(0,type);
							}
					}
				}
				
				
				if(!isWork()){
					start();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void appendUserIdList(List<Long> userId,List<Integer> type)
	{
		// The caller's lists become the queue itself, not copies, so changes made to them
		// afterwards also change what is fetched.
		this.userIdList = userId;
		this.userTypeList = type;
		if (!isWork()){
			start();
		}
	}

	private Runnable workRunable = new Runnable()
	  {
	    public void run()
	    {
	      work();
	    }
    };
	  
	/**
	 * 线程是否工作中
	 * @return
	 */
    public boolean isWork() {
    	return isWorking;
    }

    /**
     * 线程开始
     */
    public void start() {
    	// An empty queue starts nothing, and isWorking stays false.
    	if (userIdList.size()>0){
    		needDownLoadPortraitFlag = true;
    		isWorking = true;
    		startHandlerThread();
    		handler.post(workRunable);
    	}
    }

    /**
     * 线程终止
     */
    public void stop() {
      isWorking = false;
      closeHandlerThread();
      clear();
    }
    /**
     * 清空队列
     */
    public void clear(){
    	userIdList.clear();
    	userTypeList.clear();
    }
    public void work(){
    	try {
    		// With no network the run ends as if the queue were empty: the thread is closed and
    		// updateComplete fires, but the remaining entries stay queued for the next start.
    		if(userIdList!=null&&userIdList.size()>0&&IMApp.mNetWorkState.isNetworkConnected()){
    			long userId = userIdList.get(0);
    			int type = userTypeList.get(0);
        		// Type 1 fetches only the portrait; types 0, 2, 3 and 4 fetch the card first.
        		if(type==1){
        			takePortrait.takePortrait(userId);
        		}else if(type==0||type==CONTACT_INFO_AND_IMAGE || type==CONTACT_IM_INFO_IMAGE_MESSAGE || type== CONTACT_ONLY_IM_INFO){
        			// Robot ids are loaded as public-account cards, passing the cached card
        			// version or -1 when no account is known.
        			if(ContactManager.isRobotId(userId)){
        				PublicAccount publicAccount = IMApp.getInstance().getPublicThirdAcountManager().findPublicAccountById(userId);
        				if(publicAccount!=null){
        					IMApp.getInstance().getPublicThirdAcountManager().takePublicAccountCard(userId, publicAccount.getCardVersion());
        				}else{
        					IMApp.getInstance().getPublicThirdAcountManager().takePublicAccountCard(userId, -1L);
        				}
        			}else{
        				UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
        				if(userCard!=null){
        					// The stored mobile number and card version go with the request; with
        					// no local card, 0 and -1 are sent instead.
        					mVisitingCardHandler.takeVisitingCard(userId, userCard.getMobile_no(), userCard.getCard_version());
        				}else{
        					mVisitingCardHandler.takeVisitingCard(userId, 0L, -1L);
        				}
        			}
        		}
        	}else{
        		// Done under the lock so appendUserId cannot see isWorking as true while the
        		// thread is being torn down.
        		synchronized (this) {
        			isWorking = false;
        			closeHandlerThread();
        		}
                if(userCardEnginerListener!=null){
             		userCardEnginerListener.updateComplete();
             	}
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    private void saveImageFile(byte[] data, String fileFullPath) {
	  	 // With null data nothing is written, and write errors are only printed; the stream is
	  	 // closed in every case.
	  	 if(data!=null){
	  	 	File imageFile=new File(fileFullPath);
	  	 	BufferedOutputStream outStream=null;
	  	 	try {
	  	  	FileOutputStream fileOutStream = new FileOutputStream(imageFile);
	  	  	outStream = new BufferedOutputStream(fileOutStream);
	  	  	outStream.write(data);
	  	  	outStream.flush();
	  	} catch (Exception ex) {
	  	  	ex.printStackTrace();
	  	} finally {
	  	  	if (outStream != null) {
	  	   	try {
	  	    		outStream.close();
	  	   	} catch (Exception e) {
	  	    		e.printStackTrace();
	  	   	}
	  	  	}
	  	 	}
	  	}
	}
    /**
     * 取名片或头像成功，处理下一个
     */
    public void next(){
    	synchronized (UserCardEnginer.this) {
    		try {
    	    	// The listener is told before the head is removed, so updateOneItem receives the
    	    	// id that has just completed.
    	    	if (userIdList.size() > 0&&userCardEnginerListener!=null) {
    	    	    needDownLoadPortraitFlag = true;
    	    	    userCardEnginerListener.updateOneItem(userIdList.get(0));
    	    	}else if(userIdList.size()==0&&userCardEnginerListener!=null){
    	    		if(userCardEnginerListener!=null){
    	         		userCardEnginerListener.updateComplete();
    	         	}
    	    	}
    	    	synchronized (UserCardEnginer.this) {
    	    		if(userIdList.size()>0){
    	    			userIdList.remove(0);
    	    			userTypeList.remove(0);
    	    		}
    	    		if (handler != null) {
    	    	    // Posting the next work step, instead of calling it directly, returns to the
    	    	    // handler thread and lets this callback's stack unwind first.
    	    	    handler.postDelayed(workRunable, 10);
    	    	 }
    	 		}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	 	
    	}
    }
    /**
     * 取名片头像出错
     */
    public void nextIgnoreError(){
    	synchronized (UserCardEnginer.this) {
    		needDownLoadPortraitFlag = true;
    		try {
    			if(userIdList.size()>0&&userCardEnginerListener!=null){
            		// Same sequence as next, but the listener gets updateOneItemFailed for the
            		// head id.
            		userCardEnginerListener.updateOneItemFailed(userIdList.get(0));
            	}else if(userIdList.size()==0&&userCardEnginerListener!=null){
            		if(userCardEnginerListener!=null){
                 		userCardEnginerListener.updateComplete();
                 	}
            	}
        		synchronized (UserCardEnginer.this) {
        			if(userIdList.size()>0){
        				userIdList.remove(0);
        				userTypeList.remove(0);
        			}
    	    		if (handler != null) {
    	    	    handler.postDelayed(workRunable, 10);
    	    	 }
    	 		}
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
    }
    public void onTakePortraitOK(long userId_, long portraitId, byte[] portrait) {
		int size = userIdList.size();
		try {
			// Results for an id that is not at the head are ignored, so a late or duplicate
			// callback cannot advance the queue.
			if(size>0&&userIdList.get(0)==userId_){
				long userId = userIdList.get(0);
				if(ContactManager.isRobotId(userId)){
					PublicAccount publicAccount = IMApp.getInstance().getPublicThirdAcountManager().findPublicAccountById(userId);
	    			if(publicAccount!=null){
	    				// Robot portraits are saved under the account's portrait path even when
	    				// the account is not cached; the queue then moves on through next.
	    				publicAccount.setPublic_account_portriatId(String.valueOf(userId));
						saveImageFile(portrait, publicAccount.getPortraitPath(userId, true));
	    			}else{
	    				saveImageFile(portrait, new PublicAccount(userId).getPortraitPath(userId, true));
	    			}
	    			next();
				}else{
					UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
					if(userCard!=null){
						userCard.setPortraitId(String.valueOf(userId_));
						saveImageFile(portrait, userCard.getPortraitPath(userId, true));
					}
					next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	 
	}
     
  	public void onTakePortraitFailed(long userId) {
  		try {
  			// A failed portrait is reported through next, so the listener gets updateOneItem
  			// rather than updateOneItemFailed.
  			if(userIdList.size()>0&&userIdList.get(0)==userId){
				next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
  	}
	@Override
	public void takeVisitingCardOK(long userId_, VisitingCard vCard,Object hint) {
		try {
			// The head id and type are read first because the type decides the follow-up step
			// below, whether or not the card matched.
			long userId = userIdList.get(0);
	    	int type = userTypeList.get(0);
			if(vCard!=null){
				vCard.setUserid(userId_);
				// The card is used only while the run is active and it belongs to the head id;
				// otherwise it is ignored, but the type dispatch below still runs.
				if(isWorking&&userIdList.size()>0&&userId==userId_){
					IMLog.i("takeVisitingCardOK===", "userId==="+userId+"==name==="+vCard.getName());
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
			    	IMLog.i("takeVisitingCardOK===", "==time1==="+sdf.format(System.currentTimeMillis()));
					UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
					String mgrNickName = "";
					if(userCard==null){
						userCard = new UserCard(userId);
						needDownLoadPortraitFlag = true;
					}else{
						mgrNickName = userCard.getMgr_nick_name();
						// A non-empty manager nickname stored locally replaces the name that came
						// from the server card.
						if(!LocalStringUtils.isEmpty(mgrNickName)){
							vCard.setName(mgrNickName);
						}
						// For example, a server portrait version of 5 against a local 3 sets the
						// flag; 3 against 3, or any version of 0 or below, clears it.
						if(vCard.getPortraitVersion()<=0){
							needDownLoadPortraitFlag = false;
						}else if(vCard.getPortraitVersion()>userCard.getPortrait_version()){
							needDownLoadPortraitFlag = true;
						}else {
							needDownLoadPortraitFlag = false;
						}
					}
					userCard.parseCard(vCard);
					IMLog.i("takeVisitingCardOK===", "==time2==="+sdf.format(System.currentTimeMillis()));
				}
			}else{
				/**
				 * 获取名片失败，用本地名片的昵称更新好友列表
				 */
				UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
				if(userCard!=null){
					ContactFriend tmpContactFriend=IMApp.getInstance().getContactManager().getContactFriendFromWhole(userId);
					// The friend's nickname is replaced only when the friend exists, has no remark
					// name, the local nickname is set and differs from the friend's, and the user
					// type derived from the id is not 4.
					if(tmpContactFriend != null  && !TextUtils.isEmpty(userCard.getNick_name())
							 && TextUtils.isEmpty(tmpContactFriend.getRemark_name())
							 && !(userCard.getNick_name().equals(tmpContactFriend.getNick_name()))
							 && UserCard.getUsetTypeByUserId(userId)!=4)
					{
						ContactFriend newContactFriend = tmpContactFriend.clone();
						newContactFriend.setNick_name(userCard.getNick_name());
						newContactFriend.updatePinYin(userCard.getNick_name());
						IMApp.getInstance().getContactManager().updateWholeFriendList(newContactFriend);
					}
				}
			}
			// Types 0, 2 and 4 go on to the bank-card request, which later calls next or
			// nextIgnoreError; types 3 and other values finish here.
			if(type==CONTACT_ONLY_INFO|| type==CONTACT_INFO_AND_IMAGE || type== CONTACT_IM_INFO_IMAGE_MESSAGE){
				takeICBCUesrCardFromServer(userId);
			}else if(type == CONTACT_ONLY_IM_INFO){
				next();
			}else{
				next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	@Override
	public void takeVisitingCardFailed(long userId) {
		IMLog.i("takeVisitingCardFailed===", "userId==="+userId);
		try {
			nextIgnoreError();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Builds the form parameters for the third-party servlet. The success callback updates the
	 * card and saves it; the failure callback skips the entry through nextIgnoreError.
	 */
	public void takeICBCUesrCardFromServer(final long userId){
		HashMap<String,String> reqParams = new HashMap<String,String>();
       	reqParams.put("Channel", "IM");
       	reqParams.put("fCode", "I0022");
       	reqParams.put("IMUserid", String.valueOf(userId));
       	reqParams.put("RETUAN_PACKAGE_TYPE", "1");
       	//请求params
       	HttpReqEntity asyncHttpReqEntity = new HttpReqEntity();
       	asyncHttpReqEntity.setReqParams(reqParams);
       	asyncHttpReqEntity.setUrl(Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet");
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(asyncHttpReqEntity, null,
        new AsyncSuccessCallBack() {
           	public void onCallBack(HttpRespEntity result) {
           		IMLog.i("onCallBack下载工行名片成功：===");
           		UserCard userCard = IMApp.getInstance().getContactManager().findUserCardById(userId);
           		if(userCard==null){
           			userCard = new UserCard(userId);
           		}
           		//获取服务器的数据
           		userCard.setUser_id(Long.valueOf(result.getStringValue("IMUserid")));
           		userCard.setIcbc_user_id(result.getStringValue("ICBCUserid"));
           		userCard.setIcbc_real_name(result.getStringValue("CustRealName"));
           		userCard.setIcbc_user_name(result.getStringValue("ICBCUserName"));
           		String type = result.getStringValue("CustType");
           		userCard.setCustomer_type(type);
           		// Customer types 1 and 2 both map to user type 1; type 3 maps to 2 and also takes
           		// the manager nickname as the card's nickname.
           		if("1".equals(type)){
           			userCard.setUser_type("1");
           		}else if("2".equals(type)){
           			userCard.setUser_type("1");
           		}else if("3".equals(type)){
           			userCard.setUser_type("2");
           			userCard.setNick_name(result.getStringValue("MgrNickName"));
           			ContactFriend tmpContactFriend=IMApp.getInstance().getContactManager().getContactFriendFromWhole(userId);
           			if(tmpContactFriend != null){
           				ContactFriend newContactFriend = tmpContactFriend.clone();
           				// The contact list is updated only when the manager nickname differs from
           				// the friend's current nickname, using a clone of the friend object.
           				if (!result.getStringValue("MgrNickName").equals(newContactFriend.getNick_name()))
           				{
           					newContactFriend.setNick_name(result.getStringValue("MgrNickName"));
           					if (TextUtils.isEmpty(newContactFriend.getRemark_name()))
           					{
           						// Without a remark name, the pinyin is built from the real name
           						// rather than the nickname that was just set.
           						newContactFriend.updatePinYin(result.getStringValue("CustRealName"));
           					}
           					IMApp.getInstance().getContactManager().updateWholeFriendList(newContactFriend);
           				}
           			}
           		}
           		userCard.setIcbc_customer_manager_orgName(result.getStringValue("StruName"));
           		userCard.setIcbc_customer_manager_OfficePhone(result.getStringValue("OfficePhone"));
           		userCard.setIcbc_star_level(result.getStringValue("StarLevel"));
           		userCard.setManager_type(result.getStringValue("CRMType"));
           		userCard.setManager_role(result.getStringValue("CRMRoleDesc"));
           		userCard.setIs_white_list(result.getStringValue("WhiteFlag"));
           		userCard.setMgr_nick_name(result.getStringValue("MgrNickName"));
           		userCard.setIcbc_private_bank_Id(result.getStringValue("CrmId"));
           		userCard.setIcbc_IsPrivate(result.getStringValue("IsPrivate"));
           		userCard.setIcbc_sex(result.getStringValue("Sex"));//客户性别
           		userCard.setIs_personal_finance_cust(result.getStringValue("IsPersonal"));//是否理财客户
           		userCard.setIs_credit_card_cust(result.getStringValue("IsCreditVip"));//是否信用卡vip
           		userCard.setIsPrivateMgr(result.getStringValue("IsPrivateMgr"));//是私人银行客户经理
           		userCard.setIsPersonalMgr(result.getStringValue("IsPersonalMgr"));//是否理财客户经理
           		userCard.setIsCreditVipMgr(result.getStringValue("IsCreditVipMgr"));//是否信用卡vip经理
           		userCard.setAddFriendSwitch(result.getStringValue("AddFriendSwitch"));
           		userCard.setSocialChatSwitch(result.getStringValue("SocialChatSwitch"));
           		userCard.setCreatGroupSwitch(result.getStringValue("CreatGroupSwitch"));
           		
           		// The card is persisted before the queue advances, so the listener's updateOneItem
           		// can read the saved data.
           		UserCardDAO.getInstance().replaceUserCard(userCard);
           		// The head is still the same entry here, because next has not yet been called for
           		// it.
           		int type_ = userTypeList.get(0);
           		if(type_==CONTACT_INFO_AND_IMAGE || type_==CONTACT_IM_INFO_IMAGE_MESSAGE ){
           			
           			if(userCard!=null){
           				 //判断是否需要下载头像
           	            if (needDownLoadPortraitFlag)
           	            {
           	            	takePortrait.takePortrait(userCard.getUser_id());
           	            }
           	            else
           	            {
           	            	next();
           	            }
           			}else{
           				takePortrait.takePortrait(userCard.getUser_id());
           			
           			}
           		}else{
           			next();
           		}
           	}}, new AsyncFailedCallBack() {
           	public void onCallBack(HttpRespEntity result) {
           		IMLog.i("onCallBack下载工行名片失败：===");
           		// A failed bank-card request reports the entry as failed, even though its visiting
           		// card may already have been parsed.
           		nextIgnoreError();
           	}});
           	// The request runs asynchronously, so this method returns before either callback runs.
           	asyncHttpTask.doExcute();
       	
	}
}
