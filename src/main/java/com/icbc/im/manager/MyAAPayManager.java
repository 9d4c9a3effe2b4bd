/*
 * Relays payment requests for split bills and friend transfers to the payment service, and posts
 * payment cards into one-to-one chat sessions. Each request method hands its arguments unchanged
 * to one doI00xx call on the service and wraps the caller's two callbacks in anonymous callbacks
 * that forward the response as is, so the service decides when either fires. The two send methods
 * find or create the session with a user, build a JSON payload by concatenation through
 * jsonEscape, and pick a title and description from the payment element type. Both overwrite the
 * shared mSessionManager and mSession fields before use.
 */
package com.icbc.im.manager;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.MyAAPayService;

/**
 * 付款AA
 * 
 */
public class MyAAPayManager {
	/**
	 * Fetched once when the manager is constructed, so IMApp must already hold its payment service
	 * at that point; every request method reuses this same instance.
	 */
	MyAAPayService service = IMApp.getInstance().getMyAAPayService();
	/**
	 * Overwritten by each send method with the application's session manager and the target
	 * session; no other method here reads them.
	 */
	private SessionManager mSessionManager;
	private SessionSingle mSession;
	
	/**
	 * 发起AA付款
	 * @param sBillSeriNo
	 * @param sPayerIMUserIds
	 * @param sPayAmounts
	 * @param asyncSuccessCallBack
	 * @param asyncFailedCallBack
	 */
	public void notesBillDetail(String sBillSeriNo, String sPayerIMUserIds,
			String sPayAmounts, final AsyncSuccessCallBack asyncSuccessCallBack,
			final AsyncFailedCallBack asyncFailedCallBack){
		// Forwards the bill serial number, payer ids and amounts to doI0081 unchanged; the
		// wrappers only pass the response through, so both callbacks must be non-null or the
		// wrapper throws a NullPointerException when the service responds.
		service.doI0081(sBillSeriNo, sPayerIMUserIds, sPayAmounts, new AsyncSuccessCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncSuccessCallBack.onCallBack(result);
				
			}
		}, new AsyncFailedCallBack() {
			
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncFailedCallBack.onCallBack(result);
				
			}
		});
	}
	
	/**
	 * AA详细查询
	 * @param sBillSeriNo
	 * @param sSubSeriNo
	 * @param asyncSuccessCallBack
	 * @param asyncFailedCallBack
	 */
	public void queryBillInfo(String sBillSeriNo, String sSubSeriNo, final AsyncSuccessCallBack asyncSuccessCallBack,
			final AsyncFailedCallBack asyncFailedCallBack){
		// Same pass-through pattern, keyed by the main and sub serial numbers, through doI0084.
		service.doI0084(sBillSeriNo, sSubSeriNo, new AsyncSuccessCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncSuccessCallBack.onCallBack(result);
				
			}
		}, new AsyncFailedCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncFailedCallBack.onCallBack(result);
			}
		});
	}
	
	/**
	 * 查询E支付可使用的卡列表
	 */
	public void queryUserEPay(String sCustType, String sMobileNo, String sIMUserId, String sCardNo, String sPayeeIMUserId, 
			final AsyncSuccessCallBack asyncSuccessCallBack, final AsyncFailedCallBack asyncFailedCallBack){
		// Passes all five lookup fields to doI0085 in the order received; since every argument is
		// a String, a swapped order would still compile, so the order must match the service
		// signature.
		service.doI0085(sCustType, sMobileNo, sIMUserId, sCardNo, sPayeeIMUserId, new AsyncSuccessCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncSuccessCallBack.onCallBack(result);
				
			}
		}, new AsyncFailedCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncFailedCallBack.onCallBack(result);
				
			}
		});
	}
	
	/**
	 * E支付短信发送
	 * @param sBillType
	 * @param sBillSeriNo
	 * @param sSubSeriNo
	 * @param sMobileNo
	 * @param sCisNo
	 * @param sRegistFlag
	 * @param sCardNo
	 * @param sPayeeIMUserId
	 * @param asyncSuccessCallBack
	 * @param asyncFailedCallBack
	 */
	public void queryEPayAndSMS(String sBillType, String sBillSeriNo, String sSubSeriNo, String sMobileNo, String sCisNo, 
		String sRegistFlag, String sCardNo, String sPayeeIMUserId, final AsyncSuccessCallBack asyncSuccessCallBack, 
		final AsyncFailedCallBack asyncFailedCallBack){
		// Eight String arguments go to doI0086 by position; the same ordering caution applies.
		service.doI0086(sBillType, sBillSeriNo, sSubSeriNo, sMobileNo, sCisNo, sRegistFlag, sCardNo, sPayeeIMUserId, new AsyncSuccessCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncSuccessCallBack.onCallBack(result);
				
			}
		}, new AsyncFailedCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncFailedCallBack.onCallBack(result);
				
			}
		});
	}

	/**
	 * e支付操作
	 * @param sBillType
	 * @param sCisNo
	 * @param sMobileNo
	 * @param sBillSeriNo
	 * @param sSubSeriNo
	 * @param sRegistFlag
	 * @param sCardNo
	 * @param sLsCardNo
	 * @param sMessageNo
	 * @param sMessagePassWD
	 * @param sEPayPassInput
	 * @param sCardPassWD
	 * @param sFee
	 * @param sName
	 * @param sCardPassRule
	 * @param sCardPassChangeRule
	 * @param sOperFlag
	 * @param sInCardNo
	 * @param asyncSuccessCallBack
	 * @param asyncFailedCallBack
	 */
	public void doEPay(String sBillType, String sCisNo, String sMobileNo,String sBillSeriNo, String sSubSeriNo, String sRegistFlag,
			String sCardNo, String sLsCardNo, String sMessageNo, String sMessagePassWD, String sEPayPassInput, String sCardPassWD,
			String sFee, String sName, String sCardPassRule, String sCardPassChangeRule, String sOperFlag, String sInCardNo, 
			final AsyncSuccessCallBack asyncSuccessCallBack, final AsyncFailedCallBack asyncFailedCallBack){
		// Eighteen String arguments, including the SMS code and password inputs, are handed to
		// doI0087 in declaration order; this class neither checks nor stores any of them.
		service.doI0087(sBillType, sCisNo, sMobileNo, sBillSeriNo, sSubSeriNo, sRegistFlag, sCardNo, sLsCardNo, sMessageNo,
				sMessagePassWD, sEPayPassInput, sCardPassWD, sFee, sName, sCardPassRule, sCardPassChangeRule, sOperFlag, 
				sInCardNo, new AsyncSuccessCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncSuccessCallBack.onCallBack(result);
				
			}
		}, new AsyncFailedCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncFailedCallBack.onCallBack(result);
				
			}
		});
	}
	
	/**
	 * 校验卡用户信息
	 * @param sCardNo
	 * @param sName
	 * @param sCertType
	 * @param sCertNo
	 * @param sCisNo
	 * @param sBillType
	 * @param sPayeeIMUserId
	 * @param asyncSuccessCallBack
	 * @param asyncFailedCallBack
	 */
	public void checkUserInfo(String sCardNo, String sName, String sCertType, String sCertNo, String sCisNo, String sBillType, 
			String sPayeeIMUserId, final AsyncSuccessCallBack asyncSuccessCallBack, final AsyncFailedCallBack asyncFailedCallBack){
		// The card holder fields go to doI0091; the outcome, success or failure, arrives only
		// through the callbacks because the method returns nothing.
		service.doI0091(sCardNo, sName, sCertType, sCertNo, sCisNo, sBillType, sPayeeIMUserId, new AsyncSuccessCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncSuccessCallBack.onCallBack(result);
				
			}
		}, new AsyncFailedCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncFailedCallBack.onCallBack(result);
				
			}
		});
	}
	
	/**
	 * 转账生成订单
	 * @param sIMUserid
	 * @param sPayerMobileNo
	 * @param sAmount
	 * @param sPayeeIMUserId
	 * @param sPayeeName
	 * @param asyncSuccessCallBack
	 * @param asyncFailedCallBack
	 */
	public void creatTransBill(String sIMUserid, String sPayerMobileNo, String sAmount, String sPayeeIMUserId,
			String sPayeeName, final AsyncSuccessCallBack asyncSuccessCallBack, final AsyncFailedCallBack asyncFailedCallBack){
		// Creates the transfer order through doI0093; the amount travels as the caller's string,
		// with no parsing or formatting here.
		service.doI0093(sIMUserid, sPayerMobileNo, sAmount, sPayeeIMUserId, sPayeeName, new AsyncSuccessCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncSuccessCallBack.onCallBack(result);
				
			}
		}, new AsyncFailedCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncFailedCallBack.onCallBack(result);
				
			}
		});
	}
	
	/**
	 * 绑定账户
	 * @param sOperFlag
	 * @param sIMUserid
	 * @param sBindType
	 * @param sBindAccNo
	 * @param sBindAccNoOld
	 * @param asyncSuccessCallBack
	 * @param asyncFailedCallBack
	 */
	public void bindAccount(String sOperFlag, String sIMUserid, String sBindType, String sBindAccNo, String sBindAccNoOld, 
			final AsyncSuccessCallBack asyncSuccessCallBack, final AsyncFailedCallBack asyncFailedCallBack){
		// sOperFlag and sBindAccNoOld reach doI0094 as given; this manager attaches no meaning to
		// them.
		service.doI0094(sOperFlag, sIMUserid, sBindType, sBindAccNo, sBindAccNoOld, new AsyncSuccessCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncSuccessCallBack.onCallBack(result);
				
			}
		}, new AsyncFailedCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncFailedCallBack.onCallBack(result);
				
			}
		});
	}
	
	/**
	 * 查询客户所有卡
	 * @param sCisNo 客户号
	 * @param sIMUserid IMUserID
	 * @param sQueryType 查询类型
	 * @param sCardTypeFilter 卡类型过滤标志
	 * @param asyncSuccessCallBack
	 * @param asyncFailedCallBack
	 */
	public void queryCardInfo(String sCisNo, String sIMUserid, String sQueryType, String sCardTypeFilter, 
			final AsyncSuccessCallBack asyncSuccessCallBack, final AsyncFailedCallBack asyncFailedCallBack){
		// Filtering by sQueryType and sCardTypeFilter happens inside doI0096, not in this method.
		service.doI0096(sCisNo, sIMUserid, sQueryType, sCardTypeFilter, new AsyncSuccessCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncSuccessCallBack.onCallBack(result);
				
			}
		}, new AsyncFailedCallBack() {
			
			@Override
			public void onCallBack(HttpRespEntity result) {
				asyncFailedCallBack.onCallBack(result);
				
			}
		});
	}
	
	/**
	 * 转账会话发送消息
	 * @param sBusinessType 业务类型
	 * @param sPayElementType 操作类型
	 * @param sPayAmount 付款金额
	 * @param collecterIMUserId 收款方imuserid
	 * @param sPayerUserId 付款方imuserid
	 * @param sBill 账单
	 * @param sPayeeAccRealName 收款方名
	 * @param sTransDate 交易日期
	 */
	public void sendTransMessage(String sBusinessType, String sPayElementType, String sPayAmount,String collecterIMUserId,
			String sPayerUserId,String sBill, String sPayeeAccRealName, String sTransDate){
		mSessionManager = IMApp.getInstance().getSessionManager();
		// Long.parseLong throws NumberFormatException for a null or non-numeric payee id, which
		// aborts the send before any session is looked up.
		long PayeeIMUserId = Long.parseLong(collecterIMUserId);
		// Reuses an existing one-to-one session with the payee; otherwise one is created, so a
		// first transfer to a contact without a session can still be posted.
		mSession = mSessionManager.findSessionSingleByUserId(PayeeIMUserId);
		if(null == mSession){
			mSession = mSessionManager.createSessionSingle(PayeeIMUserId, -1, true);
		}
		String bussinessData = "";
		// Every value goes through jsonEscape so quotes or line breaks in a field cannot end a
		// JSON string early; for example a payee name a"b is written as a\"b.
		bussinessData += "{\"payElementType\":\"" + 
				jsonEscape(sPayElementType) + "\",\"" + "payAmount" + "\":\"" + 
				jsonEscape(sPayAmount) + "\",\"" + "collecterIMUserId" + "\":\"" + 
				jsonEscape(collecterIMUserId) + "\",\"" + "payerUserId" + "\":\"" + 
				jsonEscape(sPayerUserId) + "\",\"" + "bill" + "\":\"" + 
				jsonEscape(sBill) + "\",\"" + "payeeAccRealName" + "\":\"" + 
				jsonEscape(sPayeeAccRealName) + "\",\"" + "transDate" + "\":\"" + 
				jsonEscape(sTransDate) + "\"}";
		String tittle,desc;
		// "1".equals sends a null element type to the else branch. Type "1" with amount 50.00
		// gives the title [好友转账]本次转账金额:50.00元 and the description 好友转账待收款; any other type gives
		// the success pair.
		if("1".equals(sPayElementType)){
			tittle = "[好友转账]本次转账金额:" + sPayAmount + "元";
		}else{
			tittle = "[好友转账]交易成功";
		}
		if("1".equals(sPayElementType)){
			desc = "好友转账待收款";
		}else{
			desc = "好友转账成功";
		}
		// Sends on the session found or created above, with the title, description, business type
		// and JSON payload in the positions shown; the literal arguments are the same for every
		// transfer card.
		mSession.sendICBCLinkMessage(tittle, desc, "", "", "", "1", sBusinessType, bussinessData);
	}
	
	/**
	 * AA会话发送消息
	 * @param sBusinessType
	 * @param sPayerIMUserId
	 * @param sPayType
	 * @param sPayElementType
	 * @param sTotalPayers
	 * @param sTotalMoney
	 * @param sPayAmount
	 * @param collecterIMUserId
	 * @param sMainBill
	 * @param sSubBill
	 * @param sBillTheme
	 * @param sBillDesc
	 * @param sPayeeAccRealName
	 * @param sTransDate
	 */
	public void sendMessage(String sBusinessType, String sPayerIMUserId, String sPayType, String sPayElementType, String sTotalPayers,  String sTotalMoney, 
			String sPayAmount, String collecterIMUserId, String sMainBill, String sSubBill, String sBillTheme, String sBillDesc, String sPayeeAccRealName, 
			String sTransDate){
		mSessionManager = IMApp.getInstance().getSessionManager();
		// Unlike sendTransMessage, the session is chosen by the payer's id, and that id is not
		// copied into the payload: payerUserId is written as an empty string.
		long PayerIMUserId = Long.parseLong(sPayerIMUserId);
		mSession = mSessionManager.findSessionSingleByUserId(PayerIMUserId);
		if(null == mSession){
			mSession = mSessionManager.createSessionSingle(PayerIMUserId, -1, true);
		}
		String bussinessData = "";
		// Integer.parseInt throws on a null or non-numeric count. For element type "1" the count
		// is raised by one, so "3" becomes 4; other types send the parsed value, so "03" becomes
		// 3.
		int TotalPayers = Integer.parseInt(sTotalPayers);
		if("1".equals(sPayElementType)){
			TotalPayers += 1;
		}
		// totalPayers needs no escaping because String.valueOf of an int yields only digits and a
		// possible minus sign.
		bussinessData += "{\"payType\":\"" + 
				jsonEscape(sPayType) + "\",\"" + "payElementType" + "\":\"" +
				jsonEscape(sPayElementType) + "\",\"" + "totalPayers" + "\":\"" +
				String.valueOf(TotalPayers) + "\",\"" + "totalMoney" + "\":\"" +
				jsonEscape(sTotalMoney) + "\",\"" + "payAmount" + "\":\"" + 
				jsonEscape(sPayAmount) + "\",\"" + "collecterIMUserId" + "\":\"" + 
				jsonEscape(collecterIMUserId) + "\",\"" + "payerUserId" + "\":\"" + 
				"" + "\",\"" + "mainBill" + "\":\"" +
				jsonEscape(sMainBill) + "\",\"" + "subBill" + "\":\"" +
				jsonEscape(sSubBill) + "\",\"" + "billTheme" + "\":\"" +
				jsonEscape(sBillTheme) + "\",\"" + "billDesc" + "\":\"" +
				jsonEscape(sBillDesc) + "\",\"" + "payeeAccRealName" + "\":\"" + 
				jsonEscape(sPayeeAccRealName) + "\",\"" + "transDate" + "\":\"" + 
				jsonEscape(sTransDate) + "\"}";
		String tittle,desc;
		// Type "1" with theme Dinner and share 25 gives [AA收款]主题:Dinner,每人25元; the theme and
		// amount enter the title raw, since the title is not part of the JSON.
		if("1".equals(sPayElementType)){
			tittle = "[AA收款]主题:" + sBillTheme + ",每人" + sPayAmount + "元";
		}else{
			tittle = "[AA收款]主题:" + sBillTheme + ",交易成功";
		}
		if("1".equals(sPayElementType)){
			desc = "AA收款待支付";
		}else{
			desc = "AA收款成功";
		}
		mSession.sendICBCLinkMessage(tittle, desc, "", "", "", "1", sBusinessType, bussinessData);
	}
	
	private static String jsonEscape(String value) {
		if (value == null) {
			// The callers place this result inside quotes, so a null field arrives as the string
			// "null" rather than JSON null.
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
