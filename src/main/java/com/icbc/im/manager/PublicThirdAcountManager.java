/*
 * Manages the client's public accounts. It builds two-level menus from stored rows and refreshes
 * them from the menu server. It turns stored forward configs into URLs, adding per-function query
 * parameters and, for some channels and types, replacing the query with an encrypted one. It
 * fetches account cards through the superclass and portraits through TakePortrait, and it records
 * the daily top-index and settings list from the server. The initMap keys block repeat card
 * requests per user id until the card callback or a menu replacement removes them, while mParamMap
 * holds a caller's transaction parameter only for the length of one getForwardConfig call. Server
 * replies arrive in asynchronous callbacks that write to DAOs and then notify the listeners set
 * through the two setters.
 */
package com.icbc.im.manager;

import android.os.Build;
import android.text.TextUtils;

import com.dalnetix.cinclient.service.TakePortrait;
import com.dalnetix.cinclient.service.event.Event4TakePortrait;
import com.dalnetix.cinclient.service.publicaccount.PublicAccountManager;
import com.dalnetix.cinclient.service.publicaccount.RobotCard;
import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.ContactFriendDAO;
import com.icbc.im.dao.ForwardConfigDAO;
import com.icbc.im.dao.PublicAccountDAO;
import com.icbc.im.dao.PublicAccountMenuDAO;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.datastruct.ContactFriend;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.PublicAccount;
import com.icbc.im.datastruct.PublicAccountMenu;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionPublicAccount;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.ui.activity.logon.LogonWapActivity;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.DateUtil;
import com.icbc.im.utils.lang.TimeUtils;
import com.icbc.mims.thirdparty.filter.util.MimsDes;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicThirdAcountManager extends PublicAccountManager implements Event4TakePortrait
{
	public final static int PUBLIC_ACCOUNT_SWITCH_OPEN = 1;
	public final static int PUBLIC_ACCOUNT_SWITCH_CLOSE = 0;
	/**
	 * Same bit value (8) as PUBLIC_ACCOUNT_SET_NOTICE_SWITCH, so a test of either constant tests
	 * the same bit.
	 */
	public static final long PUBLIC_ACCOUNT_DEFAULT_SETTING = 0x0001L << 3; //默认接收
	/**
	 * Bits 0 to 8 are set from characters 2 to 10 of the server's order string by
	 * paserPublicAccountSwitch and read back with getPublicAccountSwitch.
	 */
	public static final long PUBLIC_ACCOUNT_IS_DELETE_CHAT_RECORD = 0x0001L << 0; //是否可以删除聊天记录
	public static final long PUBLIC_ACCOUNT_IS_FOLD_SWITCH = 0x0001L << 1; //是否可折叠
	public static final long PUBLIC_ACCOUNT_IS_RECEIVER_NOTICE_SWITCH = 0x0001L << 2; //是否允许接收资讯：
	public static final long PUBLIC_ACCOUNT_SET_NOTICE_SWITCH = 0x0001L << 3; //接收资讯初始值
	public static final long PUBLIC_ACCOUNT_IS_SET_NOTICE_SWITCH = 0x0001L << 4; //是否允许接收资讯
	public static final long PUBLIC_ACCOUNT_IS_CANCEL_TOP_SWITCH = 0x0001L << 5; //是否允许取消置顶
	public static final long PUBLIC_ACCOUNT_IS_CANCEL_ATTENTION_SWITCH = 0x0001L << 6; //是否允许取消关注
	public static final long PUBLIC_ACCOUNT_IS_TOP_SWITCH = 0x0001L << 7; //是否置顶
	public static final long PUBLIC_ACCOUNT_IS_DEFAULT_ATTENTION_SWITCH = 0x0001L << 8; //是否默认关注
	/**
	 * Keys are user ids whose card request has been started on this instance; the value is just
	 * the id as text, and only the keys are ever checked.
	 */
	private HashMap<Long,String> initMap =new HashMap<Long,String>();
	/**
	 * Only one listener of each kind is held, so a later setter call replaces the earlier one; a
	 * null listener means the callbacks below do nothing beyond their own bookkeeping.
	 */
	private TakePublicAccountCardListener takePublicAccountCardListener;
	private SearchPublicAccountListener searchPublicAccountListener;
	public void setTakePublicAccountCardListener(TakePublicAccountCardListener takePublicAccountCardListener)
	{
		this.takePublicAccountCardListener = takePublicAccountCardListener;
	}
	public void setSearchPublicAccountListener(SearchPublicAccountListener searchPublicAccountListener)
	{
		this.searchPublicAccountListener = searchPublicAccountListener;
	}
	//获取消息大类
    public List<String> getTypeList(long userId)
    {
    	return SessionAndMessageDAO.getInstance().searcheBussineTypeList(userId);
    }
	//获取公账户关注---菜单信息
	public ArrayList<PublicAccountMenu> getPublicAccountMenu(long userId)
	{
		// Returns an empty list unless the card setting switch read with 1L is 1. Level "1" rows
		// become top entries, indexed by menu number. Every other row is appended to the sublist
		// of the entry whose menu number equals its parent number, so the DAO rows must list each
		// parent before its children.
		ArrayList<PublicAccountMenu> menuList = new ArrayList<PublicAccountMenu>();
		// findPublicAccountById never returns null; for an unknown id it gives a placeholder and
		// starts a card request.
		PublicAccount publicAccount=findPublicAccountById(userId);
		int switchValue = publicAccount.getCardSettingSwitch(1L);
		if (switchValue != 1)
		{
			return menuList;
		}
		List<PublicAccountMenu> dataList = PublicAccountMenuDAO.getInstance().queryPublicAccountMenuList(userId);
		HashMap<String, PublicAccountMenu> haspMap = new HashMap<String, PublicAccountMenu>();
		if (dataList.size() > 0)
		{
			for (int i = 0; i < dataList.size(); i++)
			{
				PublicAccountMenu publicAccountMenu = dataList.get(i);
				if ("1".equals(publicAccountMenu.getMenu_level()))
				{
					haspMap.put(publicAccountMenu.getMenu_no(), publicAccountMenu);
					menuList.add(publicAccountMenu);
				}
				else
				{
					// The parent must already be in haspMap from an earlier level "1" row; there
					// is no lookup for a parent that comes later.
					PublicAccountMenu tempPublicAccountMenu = haspMap.get(publicAccountMenu.getParent_menu_no());
					ArrayList<PublicAccountMenu> subMenuList = tempPublicAccountMenu.getSubMenuList();
					subMenuList.add(publicAccountMenu);
				}
			}
		}
		return menuList;
	}
	/**
	 * 对传递的url参数进行加密并拼接固定扩展参数
	 * 
	 * @param funNo
	 *            功能号
	 * @param url
	 *            要加密的url字符串
	 * @return 返回加密后的url字符串
	 */
	public String encryUrl_setForwardURL(String funNo,String url)
	{
		// Splits at the first '?': "h/p?a=1&b=2" gives ipUrl "h/p?" and paramStr "a=1&b=2". With
		// no '?', indexOf returns -1, so ipUrl is empty and paramStr is the whole URL.
		String ipUrl = url.substring(0, url.indexOf("?") + 1);
		String paramStr = url.substring(url.indexOf("?") + 1, url.length());
		// The whole original query becomes the single encrypted IMEString value, and the rebuilt
		// URL carries only the four fixed parameter names after ipUrl.
		String IMEString = MimsDes.encrypt(paramStr,new String[]{"","",""});
		String IMUserid = MimsDes.encryptFixed("");
		String DeviceToken = MimsDes.encryptFixed("");
		String IMTString = MimsDes.encrypt("abc123",new String[]{"","",""});
		String tempURL = ipUrl+"IMEString"+"="+IMEString+"&"+"IMUserid"+"="+IMUserid+"&"+"DeviceToken"+"="+DeviceToken+"&"+"IMTString"+"="+IMTString;
		// The result is set on the config object returned by this lookup and is also returned to
		// the caller; a missing config only skips the set.
		ForwardConfig forwardConfig = ForwardConfigDAO.getInstance().queryForwardConfig(funNo);
		if (forwardConfig != null)
		{
			forwardConfig.setForwardURL(tempURL);
		}
		return tempURL;
	}
	public ForwardConfig getForwardConfig(String funNo)
	{
		// Returns null when no config exists for funNo; otherwise forwardURL is set on the
		// returned config, which getURLConfig reads back.
		ForwardConfig forwardConfig = ForwardConfigDAO.getInstance().queryForwardConfig(funNo);
		String forwardURL = "";
		if (forwardConfig != null)
		{
			
			String forwardType = forwardConfig.getForwardType();
			forwardURL = forwardConfig.getForwardServer() + forwardConfig.getForwardTarget();
			String channel = forwardConfig.getForwardChannel();
			// The OSType flag is appended before addParam runs, so for channel "1" and type "1" it
			// lands inside the query that is encrypted below.
			if("1".equals(channel)&&"1".equals(forwardType)){
				forwardURL = forwardURL+"&OSType=1";
			}
			if ("1".equals(forwardType))
			{
				// Integer.valueOf throws NumberFormatException for a non-numeric funNo; only types
				// "1" and "2" reach this parse.
				if(isMustAddParam(Integer.valueOf(funNo))){
					forwardURL = addParam(forwardConfig, forwardURL);
				}
			}
			else if ("2".equals(forwardType))
			{
				if(isMustAddParam(Integer.valueOf(funNo))){
					forwardURL = addParam(forwardConfig, forwardURL);
					// For type "2" the parameter-added URL is also written back into the config's
					// target field, so the caller sees it there as well as in forwardURL.
					forwardConfig.setForwardTarget(forwardURL);
				}else{
					// Type "2" without extra parameters uses the target alone, dropping the server
					// prefix; types "3" and "5" do the same, and any other type keeps server plus
					// target.
					forwardURL = forwardConfig.getForwardTarget();
				}
			}
			else if ("3".equals(forwardType))
			{
				forwardURL = forwardConfig.getForwardTarget();
			}
			else if("5".equals(forwardType))
			{
				forwardURL = forwardConfig.getForwardTarget();
			}
			
			// Example: channel "1", type "1", funNo "36" gives
			// server+target+"&OSType=1&in_mgrid=<id>", and encry then moves that whole query into
			// IMEString.
			if("1".equals(channel)&&("1".equals(forwardType)||"2".equals(forwardType))){
				forwardURL = encry(forwardURL);
			}
			forwardConfig.setForwardURL(forwardURL);
		}
		return forwardConfig;
	}
	
	/**
	 * 传递交易变量参数
	 * @param funNo 功能号
	 * @param param 交易变量
	 * @return 转发配置
	 */
	public ForwardConfig getForwardConfig(String funNo ,String param)
	{
		// addParam reads this entry under the same string key, for example "61", so the key must
		// match exactly ("061" would not be found); the entry is removed again once the config is
		// built.
		mParamMap.put(funNo, param);
		ForwardConfig forwardConfig = getForwardConfig(funNo);
		mParamMap.remove(funNo);
		return forwardConfig;
	}
	
	/**
	 * Performs the same query encryption as encryUrl_setForwardURL but returns the URL without
	 * looking up or changing any config.
	 */
	private String encry(String url1){
		String ipUrl = url1.substring(0, url1.indexOf("?") + 1);
		String paramStr = url1.substring(url1.indexOf("?") + 1, url1.length());
		String IMEString = MimsDes.encrypt(paramStr,new String[]{"","",""});
		String IMUserid = MimsDes.encryptFixed("");
		String DeviceToken = MimsDes.encryptFixed("");
		String IMTString = MimsDes.encrypt("abc123",new String[]{"","",""});
		String tempURL = ipUrl+"IMEString"+"="+IMEString+"&"+"IMUserid"+"="+IMUserid+"&"+"DeviceToken"+"="+DeviceToken+"&"+"IMTString"+"="+IMTString;
		return tempURL;
	}
	
	/**
	 * Returns true for exactly the codes listed here. Code 39 passes this check but has no case in
	 * addParam, so its URL comes back unchanged there.
	 */
	private boolean isMustAddParam(int funCode){
		boolean result=false;
		switch (funCode) {
		case 13:
			result = true;
            break;
		case 36:
			result = true;
            break;
		case 37:
			result = true;
            break;
		case 38:
			result = true;
            break;
		case 39:
			result = true;
            break;
		case 40:
			result = true;
            break;
		case 44:
			result = true;
            break;
		case 45:
			result = true;
            break;
		case 46:
			result = true;
            break;
		case 47:
			result = true;
            break;
		case 55:
			result = true;
            break;
		case 56:
			result = true;
            break;
		case 57:
			result = true;
            break;
		case 59:
			result = true;
            break;
		case 61:
			result = true;
            break;
		case 62:
			result = true;
            break;
		case 70:
			result = true;
            break;
		case 71:
			result = true;
            break;
		case 72:
			result = true;
            break;
		case 81:
			result = true;
            break;
		case 84:
			result = true;
            break;
		case 85:
			result = true;
            break;
		case 88:
			result = true;
            break;
		default:
			break;
		}
		return result;
	}
	private String addParam(ForwardConfig forwardConfig, String forwardURL)
	{
		// The self card is read once here for cases 36 to 47, 70 to 72 and 88; cases 56, 57 and 59
		// read it again themselves.
		UserCard userCard = IMApp.getInstance().getContactManager().getSelfCard();
		// 针对不同的交易，追加不同的参数
		int funCode = Integer.parseInt(forwardConfig.getFuncNo());
		// Switches on the config's own function number, not on the funNo string the caller passed;
		// values are appended as raw text with no URL encoding.
		switch (funCode)
		{
			case 13:
				// Case 13 takes the customer number and name from static fields of
				// LogonWapActivity, so whatever was last stored there is sent.
				String sCisNo = LogonWapActivity.tmpCisNo;
				String sCustName =  LogonWapActivity.custRealName;
				forwardURL = forwardURL + "&sCisNo=" + sCisNo + "&sCustName=" + sCustName;
				break;
			case 36:
			case 37:
			case 38:
			case 40:
			case 46:
            case 47:
				String sICBCUserID = userCard.getIcbc_user_id();
				forwardURL = forwardURL + "&in_mgrid=" + sICBCUserID;
	            break;
            case 44:
                // Case 44 sends the logon customer number from the system settings together with
                // phone, device id, the IM user id as Deviceid, a fixed type "7" and OS and model
                // details from Build.
                String sCis = IMApp.getInstance().getSystemSetting().mLogonCis;
                String Mobile = String.valueOf(userCard.getMobile_no());// 手机号
                String UUID = ICBCUtil.getDeviceId();// 终端唯一标识
                String Deviceid = String.valueOf(userCard.getUser_id());
                String Devicetype = "7";// 终端类型
                String DescRelease = Build.VERSION.RELEASE;// android版本号
                String DescModel = Build.MODEL;// 手机型号
                String DescSdk = Build.VERSION.SDK;// 手机版本

                forwardURL +=
                        ("&Mobile=" + Mobile + "&UUID=" + UUID + "&Deviceid=" + Deviceid + "&Devicetype="
                                + Devicetype + "&DescRelease=" + DescRelease + "&DescModel=" + DescModel + "&DescSdk="
                                + DescSdk+ "&sCisNo=" + sCis);
                break;
            case 45:
            	break;
            case 55:
            	// Case 55 always appends IMUserid. When a parameter was passed it also appends
            	// "&"+param and IMUserid again: param "x=1" with user id 5 gives
            	// "&IMUserid=5&x=1&IMUserid=5". Any exception is swallowed and leaves the URL as
            	// built so far.
            	try
				{
	            	long userId = IMApp.getInstance().getContactManager().getSelfCard().getUser_id();
	            	forwardURL+="&IMUserid="+userId;
	            	
	            	String param = mParamMap.get("55");
	            	if(!(TextUtils.isEmpty(param)||"null".equals(param))){
	            		forwardURL+="&"+param+"&IMUserid="+userId;

	            	}
				} catch (Exception e)
				{

				}
            	
            	break;
            case 56:
            case 57:
            
            	// Declared in the switch block's scope so that the later cases 61, 62, 84, 85 and
            	// 88 can assign it.
            	String param ;
            	try
				{
					userCard = IMApp.getInstance().getContactManager().getSelfCard();
					// An exception here, for example from getSelfCard, is swallowed and leaves the
					// URL unchanged for codes 56 and 57.
					forwardURL = forwardURL + "&IMUserId=" + userCard.getUser_id() + "&Mobile=" + userCard.getMobile_no();

				} catch (Exception e) {
				
				}
            	break;
            case 59:
            	userCard = IMApp.getInstance().getContactManager().getSelfCard();
        	    forwardURL = forwardURL + "&Mobile=" + userCard.getMobile_no() + "&ICBCUserId=" + userCard.getIcbc_user_id()+ "&IMUserId=" + userCard.getUser_id();
            	break;
            case 61:
            	// Takes the second comma field: "a,b" gives "&in_from=1&in_mgrid=b". A parameter
            	// with no comma makes split return one element, and index 1 then throws outside
            	// any catch here.
            	param=mParamMap.get("61");
            	// An absent, empty or literal "null" parameter adds nothing for this code; the
            	// same test guards 62, 84 and 85.
            	if(TextUtils.isEmpty(param)||"null".equals(param) ) break;
            	
            	String in_mgrid = param.split(",")[1];
            	forwardURL = forwardURL+ "&in_from=1&in_mgrid=" +in_mgrid ;
            	break;
            case 62:
            	param=mParamMap.get("62");
            	if(TextUtils.isEmpty(param)||"null".equals(param) ) break;
            	// Reads the map again under the same key, which holds the value already checked in
            	// param.
            	forwardURL = forwardURL+ "&sKey1=" +mParamMap.get("62");
            	break;
            case 70:
            case 71:
            case 72:
           //网址访问带 IMUserId 、CrmId
        	   long IMUserId = userCard.getUser_id();
        	   String CrmId =userCard.getIcbc_private_bank_Id();
        	   forwardURL = forwardURL+"&IMUserId=" +IMUserId+"&CrmId="+CrmId ;
            	break;
            case 81:
            	 forwardURL = forwardURL + "&sCisNo=" +LogonWapActivity.tmpCisNo;
            	break;
            case 84:
            	param=mParamMap.get("84");
            	if(TextUtils.isEmpty(param)||"null".equals(param) ) break;
            	// Expects four comma fields in the order OSType, Flag, payee id, serial number:
            	// "1,2,300,AB" appends "&OSType=1&Flag=2&PayeeIMUserId=300&BillSeriNo=AB"; fewer
            	// than four fields throws.
            	String[] paramss=param.split(",");
            	String OSType = paramss[0];
            	String Flag =paramss[1];// "标识1：买入；2：卖出",
            	String PayeeIMUserId = paramss[2];// "收方IM用户ID",
            	String BillSeriNo = paramss[3];// "流水号",
            	forwardURL = forwardURL+"&OSType=" +OSType+"&Flag=" +Flag+ "&PayeeIMUserId=" +PayeeIMUserId+"&BillSeriNo=" +BillSeriNo;
            	break;
            case 85:
            	param=mParamMap.get("85");
            	if(TextUtils.isEmpty(param)||"null".equals(param) ) break;
            	// Uses the same four-field layout as 84, but the third field is sent as
            	// PayerIMUserId.
            	paramss=param.split(",");
            	 OSType = paramss[0];
            	 Flag =paramss[1];// "标识1：买入；2：卖出",
            	String PayerIMUserId = paramss[2];// "付方IM用户ID",
            	BillSeriNo = paramss[3];// "流水号",
            	forwardURL = forwardURL+"&OSType=" +OSType+"&Flag=" +Flag+ "&PayerIMUserId=" +PayerIMUserId+"&BillSeriNo=" +BillSeriNo;
            	break;
            case 88:
            	param=mParamMap.get("88");
            	// Without a parameter, IMUserId is filled from a different self-card field than
            	// getUser_id. One field is sent as IMUserId; otherwise fields 1 and 2 become
            	// StartMonth and EndMonth, so "7,m1,m2" gives
            	// "&IMUserId=7&StartMonth=m1&EndMonth=m2", and exactly two fields throws.
            	String[] StartDatetOPar = new String[2]; 
            	if(TextUtils.isEmpty(param)||"null".equals(param))
            	{
            		forwardURL = forwardURL+"&IMUserId=" +userCard.getIcbc_user_id();
            		
            	}else
            	{
            		String[] split = param.split(",");
            		if(split.length==1)
            		{
            			String IMUserIdParam =split[0];
            			forwardURL = forwardURL+"&IMUserId=" +IMUserIdParam;
            		}else{
            			String IMUserIdParam =split[0];
            			StartDatetOPar[0] = split[1];
            			StartDatetOPar[1] = split[2];
            			forwardURL = forwardURL+"&IMUserId=" +IMUserIdParam+"&StartMonth=" +StartDatetOPar[0]+"&EndMonth=" +StartDatetOPar[1];
            		}
            	}
            	break;
            default:
	            break;
		}
		return forwardURL;
	}

	/**
	 * Holds transaction parameters keyed by function number text; getForwardConfig(funNo, param)
	 * fills and clears it around each build.
	 */
	HashMap<String, String> mParamMap = new HashMap<String, String>();
	/**
	 * 获取拼接了相关参数的URL,
	 * 比如跳转的页面需要传递用户信息和其他一些交易变量参数，则调用这个方法
	 * @param funNo 功能号
	 * @return
	 */
	public String getURLConfig(String funNo)
	{
		// Returns an empty string when no config exists for the function number.
		String forwardURL = "";
		ForwardConfig forwardConfig = getForwardConfig(funNo);
		if (forwardConfig != null)
		{
			forwardURL = forwardConfig.getForwardURL();
		}
		return forwardURL;
	  
	}
	/**
	 * 
	 * 获取拼接了相关参数的URL,
	 * 比如跳转的页面需要传递用户信息和其他一些交易变量参数，则调用这个方法
	 * 这个方法加入了交易变量的相关信息
	 * @param funNo 功能号
	 * @param paramlist 交易变量
	 * @return
	 */
	public String getURLConfig(String funNo, String paramlist)
	{
		String forwardURL = "";
		ForwardConfig forwardConfig = getForwardConfig(funNo,paramlist);
		if (forwardConfig != null)
		{
			forwardURL = forwardConfig.getForwardURL();
		}
		return forwardURL;
	  
	}
	/**
	 * 从服务器获取菜单信息
	 * @param userId
	 */
	public synchronized void takePublicAccountMenuFromServer(final long userId, final String version)
	{

		// The synchronized lock covers only building and starting the request; the reply is
		// handled later in the callback.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0001");
		params.put("deviceos", "001");
		params.put("mpid", String.valueOf(userId));
		params.put("versionIn", version);
        params.put("RETUAN_PACKAGE_TYPE", "3");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.PUBLIC_ACCOUNT_MENU_URL);
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null, new AsyncSuccessCallBack()
		{
			@Override
			public void onCallBack(HttpRespEntity result)
			{
				if (result.getResultByte() != null)
				{
					try
					{
						// The reply is decoded as UTF-8 and trimmed before parsing; a missing
						// errorcode or version key throws JSONException, which is caught and
						// printed.
						String source = new String(result.getResultByte(), "UTF-8").trim();// 回来的数据
						try
						{
							JSONObject jsonObject = new JSONObject(source);
							final String errorCode = jsonObject.getString("errorcode");
							// Any error code except "-1" is processed, unlike the "0"-only check
							// in the I0006 handler.
							if(!"-1".equals(errorCode))
							{
								final String newVersion = jsonObject.getString("version");
								PublicAccount publicAccount = IMApp.getInstance().getContactManager().findPublicAccountById(userId);
								// A new, non-empty version that differs from the one sent is
								// stored on the account, which is inserted when not yet known.
								// When the versions match, nothing is written, including the
								// update day, so downloadMenu's daily check still sees the old
								// day.
								if(newVersion != null && !"".equals(newVersion) && !version.equals(newVersion))
								{
									if (publicAccount == null)
									{
										publicAccount = new PublicAccount(userId);
										publicAccount.setMenuVersion(Long.valueOf(newVersion));
										PublicAccountDAO.getInstance().insertPublicAccount(publicAccount);
									}
									else
									{
										publicAccount.setMenuVersion(Long.valueOf(newVersion));
										PublicAccountDAO.getInstance().updatePublicAccount(publicAccount);
									}
									ArrayList<PublicAccountMenu> publicAccountMenuList = parsePublicAccountMenuHttpResponse(source, userId);
									// An empty parsed list leaves the stored menu rows untouched
									// even though the version was updated.
									if(publicAccountMenuList.size() >0)
									{
										raplacePublicMenu(publicAccountMenuList, userId);
									}
									if(publicAccount.getCardSettingSwitch(1L) == 1)
									{
										// Records today under a per-account key so that
										// downloadMenu skips further requests on the same day.
										SystemParamManager.insertOrUpdateSystemParam("Forward_Config", "Public_Menu_UpdateTime_" + userId, DateUtil.getDatefor8());
									}
									
								}
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
			}
		}, null);
		asyncHttpTask.doExcute();
	}
	/**
	 * 更新菜单
	 * @param publicAccountMenuList
	 * @param userId
	 */
	private synchronized void raplacePublicMenu(ArrayList<PublicAccountMenu> publicAccountMenuList, long userId)
	{
	
	
		// All rows for the account are deleted before the new ones are inserted, and each row is
		// stamped with userId. Removing the initMap entry afterwards lets a later card request for
		// this account run again.
		PublicAccountMenuDAO.getInstance().detelePublicAccountMenu(userId);
		for(int i=0;i<publicAccountMenuList.size();i++)
		{
			PublicAccountMenu publicAccountMenu = publicAccountMenuList.get(i);
			publicAccountMenu.setUser_id(userId);
			PublicAccountMenuDAO.getInstance().insertPublicAccountMenu(publicAccountMenu);
		}
		if(initMap.containsKey(userId)){
			initMap.remove(userId);
		}
		
	}
	//每天去取一次消息列表
private  String I006_flag="";
	/**
	 * The flag holds the day a request was started: an empty or different day sends, and the same
	 * day returns. The success callback resets it to empty, so only a request still pending, or
	 * one whose reply never arrived, blocks later calls until the next day.
	 */
	public void takePublicAccountTopIndexFromServer(){
		if(TextUtils.isEmpty(I006_flag)||!TimeUtils.isInTheSameDay(I006_flag, DateUtil.getDatefor8())){
			I006_flag = DateUtil.getDatefor8();
		}else{
			return ;
		}
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", "I0006");
		params.put("RETUAN_PACKAGE_TYPE", "3");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.PUBLIC_ACCOUNT_MENU_URL);
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null, new AsyncSuccessCallBack()
		{
			@Override
			public void onCallBack(HttpRespEntity result)
			{
				I006_flag="";
				if (result.getResultByte() != null)
				{
					try
					{
						String source = new String(result.getResultByte(), "UTF-8").trim();// 回来的数据
						try
						{
							JSONObject jsonObject = new JSONObject(source);
							String errorCode = jsonObject.getString("errorcode");
							// Only error code "0" is processed; the reply's record array is read
							// entry by entry.
							if("0".equals(errorCode))
							{
								// Stores today's date as the time of the last successful top-index
								// update.
								SystemParam mSystemParam=new SystemParam();
								mSystemParam.setParam_big_type("big_type_public_account");
								mSystemParam.setParam_small_type("small_type_public_account_top");
								mSystemParam.setParam_value(DateUtil.getDatefor8());
								SystemParamDAO.getInstance().replaceSystemParam(mSystemParam);
								
								
								JSONArray jsonArray = jsonObject.getJSONArray("record");
								
								StringBuilder sUserIdBuilder=new StringBuilder();
								
								for (int i = 0; i < jsonArray.length(); i++)
								{
									JSONObject tempJson = (JSONObject) jsonArray.get(i);
									String userId = tempJson.getString("mpid");
									String order = tempJson.getString("order");
									IMLog.i("takePublicAccountTopIndexFromServer===","userId==="+userId+"order==="+order);
									ContactFriend contactFriend = IMApp.getInstance().getContactManager().getContactPublicAccountByUserId(Long.parseLong(userId));
									PublicAccount publicAccount = IMApp.getInstance().getContactManager().findPublicAccountById(Long.parseLong(userId));
									sUserIdBuilder.append(userId+",");
									
									// Unknown accounts, or ones with no stored name, are queued
									// for a card fetch through a separate UserCardEnginer.
									if(publicAccount == null||(publicAccount != null&&publicAccount.getPublic_account_user_name()==null))
									{
										UserCardEnginer userCardEnginer = new UserCardEnginer(1);
										userCardEnginer.appendUserId(Long.parseLong(userId), 0);
									}
									// At least 11 characters are needed because
									// paserPublicAccountSwitch reads up to index 10; the first two
									// characters become the top index, so "05110110101" gives top
									// index "05".
									if(order != null&&order.length() >= 11)
									{
								            String topIndex = order.substring(0, 2);
								            long setting = paserPublicAccountSwitch(order,userId);
											if (publicAccount == null)
											{
												publicAccount = new PublicAccount(Long.valueOf(userId));
												publicAccount.setTop_index(topIndex);
												publicAccount.setSetting(setting);
											}
											else
											{
												publicAccount.setTop_index(topIndex);
												publicAccount.setSetting(setting);
											}
											// Replace writes the account whether it was new or
											// already stored; shorter orders leave the account
											// unchanged.
											PublicAccountDAO.getInstance().replacePublicAccount(publicAccount);
									}
									
									// Reads the default-attention character directly; a missing
									// or shorter order gives no default attention.
									String defaultAttention = (order != null && order.length() >= 3) ? order.substring(2, 3) : "";
									// Default attention applies only when the account is not
									// already a contact. A known account is skipped only when its
									// isCancleFriend is "1"; null or any other value still adds
									// it.
									if("1".equals(defaultAttention))
									{
										//默认关注
										if(contactFriend==null)
										{
										    if(publicAccount != null)
                                            {
                                                String isCancleFriend = publicAccount.getIsCancleFriend();
                                                if(isCancleFriend != null && !"1".equals(isCancleFriend) || isCancleFriend == null)
                                                {
                                                    IMApp.getInstance().getContactManager()
                                                    .addFriendICBC(Long.valueOf(userId), 8L, "关注");
                                                }
                                            }
										    else
										    {
										        IMApp.getInstance().getContactManager()
                                                .addFriendICBC(Long.valueOf(userId), 8L, "关注");
										    }
										}
									
									}
								}
								/*设置用户号列表*/
								SystemParam mSystemParam1=new SystemParam();
								// Saves every record's id, including ones with short orders,
								// comma-joined with a trailing comma, for example "101,102,".
								mSystemParam1.setParam_big_type("PUBSETTING");
								mSystemParam1.setParam_small_type("USERID_CHARS");
								mSystemParam1.setParam_value(sUserIdBuilder.toString());
								SystemParamDAO.getInstance().replaceSystemParam(mSystemParam1);
						
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
			}
		}, null);
		asyncHttpTask.doExcute();
	}
	/**主公账户菜单版本号*/
	public String getPublicAccountMenuVersion(long userId){
		// Uses the contact manager's lookup, not this class's, and returns "0" when the account is
		// not found; that text is sent as versionIn.
		PublicAccount publicAccount = IMApp.getInstance().getContactManager().findPublicAccountById(userId);
		long mMenuVersion = 0;
		if (publicAccount != null)
		{
			mMenuVersion = publicAccount.getMenuVersion();
		}
		return String.valueOf(mMenuVersion);
	}
	/**
	 * 公账户资料
	 * @param userId
	 * @return
	 */
	public PublicAccount findPublicAccountById(long userId)
	{
		// Never returns null: a missing row gives an unsaved placeholder holding only the id and
		// starts a card request, which initMap stops from repeating.
		PublicAccount publicAccount = PublicAccountDAO.getInstance().queryPublicAccount(userId);
		if(publicAccount == null)
		{
			publicAccount = new PublicAccount(userId);
			takePublicAccountCard(userId, -1);
		}
		return publicAccount;
	}
	/**
	 * 公账户搜索
	 */
	@Override
	public void searchPublicAccount(String keywords)
	{
		try
		{
			// Exceptions from the superclass are printed and dropped; results arrive later through
			// onSearchPublicAccountOK or onSearchPublicAccountFailed.
			super.searchPublicAccount(keywords);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public List<MessageBase> searcheMsgListByMessageBussines(SessionBase session, String messageBussiness)
	{
		List<MessageBase> messagetList=SessionAndMessageDAO.getInstance().searcheMsgListByMessageBussines(session, 5, messageBussiness);
		return messagetList;
	}
	@Override
	public void takePublicAccountCard(long userId, long cardVersion)
	{
		try
		{
			// Marks the id before asking for the card, so a second call for the same id is skipped
			// until the success callback or raplacePublicMenu removes it.
			// onTakePublicAccountCardFailed does not remove it, so after a failure later requests
			// for that id are skipped on this instance.
			if(!initMap.containsKey(userId))
			{
				initMap.put(userId, String.valueOf(userId));
				super.takePublicAccountCard(userId, cardVersion);
				// Starts a portrait fetch with this instance as the event receiver, so
				// onTakePortraitOK or onTakePortraitFailed follow.
				TakePortrait takePortrait = new TakePortrait();
				takePortrait.setEvent(this);
				takePortrait.takePortrait(userId);
			}
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	@Override
	public void takePublicAccountCard(final long userId, long cardVersion, Object obj)
	{
		try
		{
			// Same as the two-argument form, but obj is passed on to onTakePublicAccountCardOK,
			// where a non-null obj can open a session.
			if(!initMap.containsKey(userId))
			{
				initMap.put(userId, String.valueOf(userId));
				super.takePublicAccountCard(userId, cardVersion, obj);
				TakePortrait takePortrait = new TakePortrait();
				takePortrait.setEvent(this);
				takePortrait.takePortrait(userId);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	@Override
	public void onSearchPublicAccountOK(ArrayList<RobotCard> publicAccountList)
	{
		// Each RobotCard becomes a PublicAccount carrying only id, name and introduction; nothing
		// is built when no listener is set.
		if (this.searchPublicAccountListener != null)
		{
			ArrayList<PublicAccount> mPublicAccountList = new ArrayList<PublicAccount>();
			for (RobotCard robotCard : publicAccountList)
			{
				PublicAccount publicAccount = new PublicAccount(robotCard.getUserId());
				publicAccount.setUser_id(robotCard.getUserId());
				publicAccount.setPublic_account_user_name(robotCard.getName());
				publicAccount.setPublic_account_introduce(robotCard.getIntroduction());
				mPublicAccountList.add(publicAccount);
			}
			this.searchPublicAccountListener.onSearchPublicAccountOK(mPublicAccountList);		
		}
	}
	@Override
	public void onSearchPublicAccountFailed()
	{
		if (this.searchPublicAccountListener != null)
		{
			this.searchPublicAccountListener.onSearchPublicAccountFailed();
		}
	}
	/**
	 * 下载菜单
	 * @param userId
	 */
	public void downloadMenu(long userId){
		
		// Requests the menu only when the card switch is 1 and there is no stored update day, or
		// the stored day is not today.
		if(findPublicAccountById(userId).getCardSettingSwitch(1L) ==1){

			String Public_Menu_UpdateTime = SystemParamManager.getSystemParam("Forward_Config", "Public_Menu_UpdateTime_"+userId);
			if(!TextUtils.isEmpty(Public_Menu_UpdateTime)){
				boolean isInTheSameDay = TimeUtils.isInTheSameDay(Public_Menu_UpdateTime, com.icbc.im.utils.lang.DateUtil.getDatefor8());
				if(!isInTheSameDay){
					takePublicAccountMenuFromServer(userId, IMApp.getInstance().getPublicThirdAcountManager().getPublicAccountMenuVersion(userId));
				}
			}else{
				// Uses a fresh PublicThirdAcountManager, so its lock and initMap are not shared
				// with this instance.
				new PublicThirdAcountManager().takePublicAccountMenuFromServer(userId, IMApp.getInstance().getPublicThirdAcountManager().getPublicAccountMenuVersion(userId));
			}
		}
		
	}
	@Override
	public void onTakePublicAccountCardOK(long cardVersion, RobotCard robotCard, Object obj)
	{
		// Advances the card engine's queue before anything else in this callback runs.
		getPublicAccountCardEnginer().next();
		long userId = robotCard.getUserId();
		IMLog.i("=================onTakePublicAccountCardOK========="+userId);
		PublicAccount publicAccount = findPublicAccountById(userId);
		ContactFriend contactFriend = IMApp.getInstance().getContactManager().getContactPublicAccountByUserId(robotCard.getUserId());
		if (publicAccount == null)
		{
			publicAccount = new PublicAccount(robotCard.getUserId());
			publicAccount.setCardVersion(cardVersion);
			publicAccount.parsePublicAccuont(robotCard);	
			List<byte[]> memos =robotCard.getMemos();
			if (memos != null && memos.size() > 0){
				int switchValue = publicAccount.getCardSettingSwitch(1L);
				if (switchValue ==1){
					PublicThirdAcountManager publicThirdAcountManager = new PublicThirdAcountManager();
					publicThirdAcountManager.takePublicAccountMenuFromServer(robotCard.getUserId(),IMApp.getInstance().getPublicThirdAcountManager().getPublicAccountMenuVersion(robotCard.getUserId()));

				}
			}
		}
		else
		{
			// The card is re-parsed only when its version changed. A menu request is sent whenever
			// the switch is 1, and takePublicAccountMenuFromServer itself skips writing when the
			// menu version has not changed.
			if (publicAccount.getCardVersion() != cardVersion)
			{
				publicAccount.setCardVersion(cardVersion);
				publicAccount.parsePublicAccuont(robotCard);
			}
			if(publicAccount.getCardSettingSwitch(1L) ==1){
				PublicThirdAcountManager	publicThirdAcountManager = new PublicThirdAcountManager();
				publicThirdAcountManager.takePublicAccountMenuFromServer(robotCard.getUserId(),
						IMApp.getInstance().getPublicThirdAcountManager().getPublicAccountMenuVersion(robotCard.getUserId()));
			}
		}
		// Releases the id so that takePublicAccountCard may fetch this card again.
		if(initMap.containsKey(userId)){
			initMap.remove(userId);
		}
		// Stays 0 when the account is not a contact, so the session block below is skipped. A
		// contact has its nickname and pinyin refreshed from the card name and is saved before its
		// switch 8L is read.
		int receiveSwitch = 0;
		if((contactFriend != null))
		{
			String nickName=robotCard.getName();
			contactFriend.setNick_name(nickName);
			contactFriend.updatePinYin(nickName);
			ContactFriendDAO.getInstance().replaceContactFriend(contactFriend);
			receiveSwitch = contactFriend.getContectFriendSwitch(8L);
		}
		// A session is opened only for a non-null obj and a non-zero receive switch. A failed
		// lookup or cast leaves session null, so a new one is created; an existing session missing
		// from the display list is shown again.
		if (obj != null&&receiveSwitch!=0)
		{
			SessionPublicAccount session = null;
			try
			{
				session = (SessionPublicAccount) IMApp.getInstance().getSessionManager().findSessionSingleByUserIdFromAll(userId);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (session == null)
			{
				session = IMApp.getInstance().getSessionManager().createSessionPublicAccount(userId, 3, true);
			}
			else if (!IMApp.getInstance().getSessionManager().isHaveDisplayList(session))
			{
				session.setIs_display(1);
				IMApp.getInstance().getSessionManager().addToDisplaySession(session, true);
			}
			session.initMessageList();
			DataMonitor.getInstance().notifyDataListener(50,1048577,0);
		}
		if (this.takePublicAccountCardListener != null)
		{
			this.takePublicAccountCardListener.onTakePublicAccountCardOK();
		}
	}
	@Override
	public void onTakePublicAccountCardFailed(long userId)
	{
		IMLog.i("=================onTakePublicAccountCardFailed========="+userId);
		// On failure the engine moves on, ignoring the error.
		getPublicAccountCardEnginer().nextIgnoreError();
		if (this.takePublicAccountCardListener != null)
		{
			this.takePublicAccountCardListener.onTakePublicAccountCardFailed();
		}
	}
	@Override
	public void onTakePortraitOK(long userId, long avatarVersion, byte[] data)
	{
		// Goes through the app-wide manager instance, whose lookup never returns null. The
		// portrait id is set on the in-memory object only, and the bytes are written to its
		// portrait path.
		PublicAccount publicAccount = IMApp.getInstance().getPublicThirdAcountManager().findPublicAccountById(userId);
		if (publicAccount != null)
		{
			publicAccount.setPublic_account_portriatId(String.valueOf(userId));			
			saveImageFile(data,publicAccount.getPortraitPath(userId, true));
		}
		if (this.takePublicAccountCardListener != null)
		{
			this.takePublicAccountCardListener.onTakePublicAccountPortraitOK();
		}
	}
	@Override
	public void onTakePortraitFailed(long userId)
	{
		if (this.takePublicAccountCardListener != null)
		{
			this.takePublicAccountCardListener.onTakePublicAccountPortraitFailed();
		}
	}
	/**
	 * Null data writes nothing; otherwise the file at the path is overwritten. Write errors are
	 * printed, and the stream is closed in finally.
	 */
	private void saveImageFile(byte[] avatar,String mPortraitPath)
	{
		if(avatar!=null)
		{
				String licPath = mPortraitPath;
				File file=new File(licPath);
				BufferedOutputStream bos =null;
				try
				{
					bos =new BufferedOutputStream(new FileOutputStream(file));
					bos.write(avatar);
					bos.flush();
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
				finally
				{
					if(bos!=null )
						try { bos.close(); } catch (Exception e2) { e2.printStackTrace(); }
				}
		}
	}
	/**
	 * The card callbacks fire after the card has been stored or has failed; the portrait callbacks
	 * fire after the image was saved or its fetch failed.
	 */
	public interface TakePublicAccountCardListener
	{
		public void onTakePublicAccountCardOK();
		
		public void onTakePublicAccountCardFailed();
		
		public void onTakePublicAccountPortraitOK();
		
		public void onTakePublicAccountPortraitFailed();
	}
	public interface SearchPublicAccountListener
	{
		public void onSearchPublicAccountOK(ArrayList<PublicAccount> publicAccountList);
		
		public void onSearchPublicAccountFailed();
	}
	/**
	 * 从服务器下来的数据进行解析
	 * @param order 公账户设置字符串
	 * @param userId
	 * @return 开关位组合
	 */
	private  long paserPublicAccountSwitch(String order,String userId)
	{
		// Each of characters 2 to 10 sets its bit when it is "1" and clears it otherwise; clearing
		// does nothing because setting starts at 0. For "05110110101" this gives bits 8, 7, 5, 4,
		// 2 and 0: 256+128+32+16+4+1=437. A non-empty order shorter than 11 characters throws, so
		// callers check the length first.
		long setting=0;
		if(order !=null&&!"".equals(order))
		{
		    String defaultAttention = order.substring(2, 3);
			String isTop = order.substring(3, 4);
			String isCancelAttentionAble = order.substring(4, 5); //是否允许取消关注
			String isCancelTopAble = order.substring(5, 6); //是否允许取消置顶
			String isSetMessageNotDisturbAble = order.substring(6, 7); //是否允许设置消息免打扰
			String messageNotDisturbInitValue = order.substring(7, 8);//消息免打扰初始设置值
			String isSetNewsNoticeSwitchAble = order.substring(8, 9); //是否设置资讯开关
			String isFoldAble = order.substring(9, 10);//是否可以折叠
			String isDeleteChatRecordAble = order.substring(10, 11);//是否可以删除聊天记录
			
			if (isDeleteChatRecordAble != null && "1".equals(isDeleteChatRecordAble))
			{
				setting = setting | PUBLIC_ACCOUNT_IS_DELETE_CHAT_RECORD;
			}
			else
			{
				setting = setting & ~PUBLIC_ACCOUNT_IS_DELETE_CHAT_RECORD;
			}
			if (isFoldAble != null && "1".equals(isFoldAble))
			{
				setting = setting | PUBLIC_ACCOUNT_IS_FOLD_SWITCH;
			}
			else
			{
				setting = setting & ~PUBLIC_ACCOUNT_IS_FOLD_SWITCH;
			}
			//是否允许接收资讯
			if (isSetNewsNoticeSwitchAble != null && "1".equals(isSetNewsNoticeSwitchAble))
			{
				setting = setting | PUBLIC_ACCOUNT_IS_RECEIVER_NOTICE_SWITCH;
			}
			else
			{
				setting = setting & ~PUBLIC_ACCOUNT_IS_RECEIVER_NOTICE_SWITCH;
			}
			//接收资讯初始值
			if (messageNotDisturbInitValue != null && "1".equals(messageNotDisturbInitValue))
			{
				setting = setting | PUBLIC_ACCOUNT_SET_NOTICE_SWITCH;
			}
			else
			{
				setting = setting & ~PUBLIC_ACCOUNT_SET_NOTICE_SWITCH;
			}	
			//是否允许接收资讯
			if (isSetMessageNotDisturbAble != null && "1".equals(isSetMessageNotDisturbAble))
			{
				setting = setting | PUBLIC_ACCOUNT_IS_SET_NOTICE_SWITCH;
			}
			else
			{
				setting = setting & ~PUBLIC_ACCOUNT_IS_SET_NOTICE_SWITCH;
			}	
			//是否允许取消置顶
			if (isCancelTopAble != null && "1".equals(isCancelTopAble))
			{
				setting = setting | PUBLIC_ACCOUNT_IS_CANCEL_TOP_SWITCH;
			}
			else
			{
				setting = setting & ~PUBLIC_ACCOUNT_IS_CANCEL_TOP_SWITCH;
			}	
			//是否允许取消关注
			if (isCancelAttentionAble != null && "1".equals(isCancelAttentionAble))
			{
				setting = setting | PUBLIC_ACCOUNT_IS_CANCEL_ATTENTION_SWITCH;
			}
			else
			{
				setting = setting & ~PUBLIC_ACCOUNT_IS_CANCEL_ATTENTION_SWITCH;
			}	
			if (isTop != null && "1".equals(isTop))
			{
				setting = setting | PUBLIC_ACCOUNT_IS_TOP_SWITCH;
			}
			else
			{
				setting = setting & ~PUBLIC_ACCOUNT_IS_TOP_SWITCH;
			}	
            if (defaultAttention != null && "1".equals(defaultAttention))
            {
                setting = setting | PUBLIC_ACCOUNT_IS_DEFAULT_ATTENTION_SWITCH;
            }
            else
            {
                setting = setting & ~PUBLIC_ACCOUNT_IS_DEFAULT_ATTENTION_SWITCH;
            }   
		}
		return setting;
	}
	
	/**
	 * 0关闭；1：打开
	 */
    public int getPublicAccountSwitch(long userId,long setting)
	{
		// Returns 1 only when every bit in setting is set in the stored value. With stored 437,
		// mask 128 gives 437&128=128, so 1; mask 192 gives 128, which is not 192, so 0. A mask of
		// 0 always gives 1, and a missing account gives 0 for any non-zero mask.
		int value = 0;
		PublicAccount publicAccount = IMApp.getInstance().getContactManager().findPublicAccountById(userId);
		long settingTmp = 0;
		if(publicAccount!=null){
			 settingTmp = publicAccount.getSetting();
		}
		long tmp = ((setting & settingTmp ) == setting ) ? 1: 0;
		value = (int)tmp;
		return value;
	}
	
    /**
     * Queues this manager's card fetches; the getter below recreates it if it was set to null.
     */
    UserCardEnginer mPublicAccountCardEnginer = new UserCardEnginer(0);
    
    public UserCardEnginer getPublicAccountCardEnginer()
    {
        if (mPublicAccountCardEnginer == null)
        {
        	mPublicAccountCardEnginer = new UserCardEnginer(0);
        }
        return mPublicAccountCardEnginer;
    }
    public void checkIsBind(){
		
    	// Sends I0018 with the logged-in account id.
    	HashMap<String, String> paMap = new HashMap<String, String>();
		paMap.put("Channel", "IM");
		paMap.put("fCode", "I0018");
		paMap.put("IMUserId", String.valueOf(IMApp.getInstance().getSystemSetting().mAccountID));
        paMap.put("RETUAN_PACKAGE_TYPE", "1");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(paMap);
		req.setUrl(Constants.IM_SERVER_URL+"/IMServiceServer/servlet/ThirdPartyServlet");
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null, new AsyncSuccessCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				// Any BindFlag other than "1", including a missing one, finds or creates the
				// session for the fixed account id. It then delivers the welcome text from the
				// common DB only when that text is non-empty.
				String sBindFlag=result.getStringValue("BindFlag");
				
				// "0": 未绑定
				// "1: 已绑定
				if(!"1".equals(sBindFlag))
				{
					IMLog.i("I0018===", "成功"+"sBindFlag===" + sBindFlag);
                    
					SessionPublicAccount session = (SessionPublicAccount) IMApp.getInstance().getSessionManager().findSessionSingleByUserId(90000002L);
		            if (session == null)
		            {
		                session = IMApp.getInstance().getSessionManager()
		                        .createSessionPublicAccount(90000002L, 3, true);
		            }
                    String content = SystemParamManager.getSystemParamFromCommonDB("big_type_public_account", "public_account_icbcsms_welcome");
                    
                    if(!TextUtils.isEmpty(content))
                        session.recvMessageTextDeal(content);
				}
				
			}
		}, new AsyncFailedCallBack() {
			@Override
			public void onCallBack(HttpRespEntity result) {
				// Failure is only logged with the reply's RetCode.
				IMLog.i("I0018===", "失败" + result.getStringValue("RetCode"));
			}
			
		});
		asyncHttpTask.doExcute();
	}
    public String isOpenSwitch(ForwardConfig forwardConfig)
    {
        // Counts dots by comparing lengths before and after removing them: "x.y.z" has length 5
        // and "xyz" has length 3, so 2 selects getForwardSwitch, and any other count selects
        // getsSwitchStr.
        String versionCheck = Constants.ClientVerName;
        int length = versionCheck.length();
        String Snum = versionCheck.replace(".", "");
        int length2 = Snum.length();
        int result = length - length2;
        String tempcheck = "";
        // 版本号中点号的个数决定取哪一个开关
        if (2 == result)
        {
            tempcheck = forwardConfig.getForwardSwitch();
        }
        else
        {
            tempcheck = forwardConfig.getsSwitchStr();
        }
        return tempcheck;

    }

	/**
	 * I0001 的菜单列表：record 数组的每项为一个菜单（menulevel "1" 一级，"2" 为 parentmenuno 下的子菜单）
	 */
	public ArrayList<PublicAccountMenu> parsePublicAccountMenuHttpResponse(String json, long userId)
	{
		// A missing record array gives an empty list, and missing fields become "" or 0 through
		// opt. A malformed item stops the loop, and the items parsed before it are still returned.
		ArrayList<PublicAccountMenu> list = new ArrayList<PublicAccountMenu>();
		try
		{
			JSONArray record = new JSONObject(json).optJSONArray("record");
			for (int i = 0; record != null && i < record.length(); i++)
			{
				JSONObject item = record.getJSONObject(i);
				PublicAccountMenu menu = new PublicAccountMenu();
				menu.setUser_id(userId);
				menu.setMenu_id(item.optLong("menuid"));
				menu.setMenu_level(item.optString("menulevel"));
				menu.setMenu_no(item.optString("menuno"));
				menu.setParent_menu_no(item.optString("parentmenuno"));
				menu.setMenu_title(item.optString("menutitle"));
				menu.setMenu_type(item.optString("menutype"));
				menu.setMenu_param(item.optString("menuparam"));
				menu.setMenu_url(item.optString("menuurl"));
				menu.setMenu_auth(item.optString("menuauth"));
				list.add(menu);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return list;
	}
}
