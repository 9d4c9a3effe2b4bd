/*
 * Builds and posts the requests for the AA-payment servlet calls. request fills the fields every
 * call shares, and each public method adds its own arguments under fixed keys. send wraps the map
 * in an HttpReqEntity aimed at the IM servlet and starts it in the background. Every method
 * returns at once, and the reply reaches the caller only through the success or failure callback.
 */
package com.icbc.im.service;

import com.icbc.im.constant.Constants;
import com.icbc.im.pojo.HttpReqEntity;

import java.util.HashMap;

/**
 * AA payments and transfers on the IM servlet: each method posts its arguments (the names without
 * the leading "s") under its fCode and hands the reply to the callbacks.
 */
public class MyAAPayService extends BaseService {

	/**
	 * Channel, fCode and package type 1 go into every request; type 1 selects the IM-servlet reply
	 * format with public and private maps.
	 */
	private HashMap<String, String> request(String fCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Channel", "IM");
		params.put("fCode", fCode);
		params.put("RETUAN_PACKAGE_TYPE", "1");
		return params;
	}

	/**
	 * The second constructor argument is null here, as in SensitiveContentManager, and both
	 * callbacks are passed through as given.
	 */
	private void send(HashMap<String, String> params, AsyncSuccessCallBack ok, AsyncFailedCallBack failed) {
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet");
		new BackThreadHttpServices(req, null, ok, failed).doExcute();
	}

	/**
	 * Arguments are stored exactly as given, null included, since HashMap accepts null values; the
	 * caller formats the plural id and amount lists.
	 */
	public void doI0081(String sBillSeriNo, String sPayerIMUserIds, String sPayAmounts,
			AsyncSuccessCallBack asyncSuccessCallBack, AsyncFailedCallBack asyncFailedCallBack) {
		HashMap<String, String> params = request("I0081");
		params.put("BillSeriNo", sBillSeriNo);
		params.put("PayerIMUserIds", sPayerIMUserIds);
		params.put("PayAmounts", sPayAmounts);
		send(params, asyncSuccessCallBack, asyncFailedCallBack);
	}

	/**
	 * Identifies the bill by its serial number and sub-serial number only.
	 */
	public void doI0084(String sBillSeriNo, String sSubSeriNo,
			AsyncSuccessCallBack asyncSuccessCallBack, AsyncFailedCallBack asyncFailedCallBack) {
		HashMap<String, String> params = request("I0084");
		params.put("BillSeriNo", sBillSeriNo);
		params.put("SubSeriNo", sSubSeriNo);
		send(params, asyncSuccessCallBack, asyncFailedCallBack);
	}

	/**
	 * The key is "IMUserId" here, while I0093, I0094 and I0096 use "IMUserid". Keys are
	 * case-sensitive in the map and are sent as spelled, so keep each one as it is.
	 */
	public void doI0085(String sCustType, String sMobileNo, String sIMUserId, String sCardNo, String sPayeeIMUserId,
			AsyncSuccessCallBack asyncSuccessCallBack, AsyncFailedCallBack asyncFailedCallBack) {
		HashMap<String, String> params = request("I0085");
		params.put("CustType", sCustType);
		params.put("MobileNo", sMobileNo);
		params.put("IMUserId", sIMUserId);
		params.put("CardNo", sCardNo);
		params.put("PayeeIMUserId", sPayeeIMUserId);
		send(params, asyncSuccessCallBack, asyncFailedCallBack);
	}

	/**
	 * Sends eight values in one request; the order of the puts does not matter because HashMap
	 * keeps no order.
	 */
	public void doI0086(String sBillType, String sBillSeriNo, String sSubSeriNo, String sMobileNo, String sCisNo, String sRegistFlag, String sCardNo, String sPayeeIMUserId,
			AsyncSuccessCallBack asyncSuccessCallBack, AsyncFailedCallBack asyncFailedCallBack) {
		HashMap<String, String> params = request("I0086");
		params.put("BillType", sBillType);
		params.put("BillSeriNo", sBillSeriNo);
		params.put("SubSeriNo", sSubSeriNo);
		params.put("MobileNo", sMobileNo);
		params.put("CisNo", sCisNo);
		params.put("RegistFlag", sRegistFlag);
		params.put("CardNo", sCardNo);
		params.put("PayeeIMUserId", sPayeeIMUserId);
		send(params, asyncSuccessCallBack, asyncFailedCallBack);
	}

	/**
	 * The widest request has eighteen arguments, including the password fields MessagePassWD,
	 * EPayPassInput and CardPassWD, all put into the map unchanged. When adding an argument, add
	 * both the parameter and its put, because nothing checks that they match.
	 */
	public void doI0087(String sBillType, String sCisNo, String sMobileNo, String sBillSeriNo, String sSubSeriNo, String sRegistFlag, String sCardNo, String sLsCardNo, String sMessageNo, String sMessagePassWD, String sEPayPassInput, String sCardPassWD, String sFee, String sName, String sCardPassRule, String sCardPassChangeRule, String sOperFlag, String sInCardNo,
			AsyncSuccessCallBack asyncSuccessCallBack, AsyncFailedCallBack asyncFailedCallBack) {
		HashMap<String, String> params = request("I0087");
		params.put("BillType", sBillType);
		params.put("CisNo", sCisNo);
		params.put("MobileNo", sMobileNo);
		params.put("BillSeriNo", sBillSeriNo);
		params.put("SubSeriNo", sSubSeriNo);
		params.put("RegistFlag", sRegistFlag);
		params.put("CardNo", sCardNo);
		params.put("LsCardNo", sLsCardNo);
		params.put("MessageNo", sMessageNo);
		params.put("MessagePassWD", sMessagePassWD);
		params.put("EPayPassInput", sEPayPassInput);
		params.put("CardPassWD", sCardPassWD);
		params.put("Fee", sFee);
		params.put("Name", sName);
		params.put("CardPassRule", sCardPassRule);
		params.put("CardPassChangeRule", sCardPassChangeRule);
		params.put("OperFlag", sOperFlag);
		params.put("InCardNo", sInCardNo);
		send(params, asyncSuccessCallBack, asyncFailedCallBack);
	}

	/**
	 * Sends card, name and certificate details together with the payee's IM user id.
	 */
	public void doI0091(String sCardNo, String sName, String sCertType, String sCertNo, String sCisNo, String sBillType, String sPayeeIMUserId,
			AsyncSuccessCallBack asyncSuccessCallBack, AsyncFailedCallBack asyncFailedCallBack) {
		HashMap<String, String> params = request("I0091");
		params.put("CardNo", sCardNo);
		params.put("Name", sName);
		params.put("CertType", sCertType);
		params.put("CertNo", sCertNo);
		params.put("CisNo", sCisNo);
		params.put("BillType", sBillType);
		params.put("PayeeIMUserId", sPayeeIMUserId);
		send(params, asyncSuccessCallBack, asyncFailedCallBack);
	}

	/**
	 * Amount is passed as a string and put as is; no parsing or range check happens on this side.
	 */
	public void doI0093(String sIMUserid, String sPayerMobileNo, String sAmount, String sPayeeIMUserId, String sPayeeName,
			AsyncSuccessCallBack asyncSuccessCallBack, AsyncFailedCallBack asyncFailedCallBack) {
		HashMap<String, String> params = request("I0093");
		params.put("IMUserid", sIMUserid);
		params.put("PayerMobileNo", sPayerMobileNo);
		params.put("Amount", sAmount);
		params.put("PayeeIMUserId", sPayeeIMUserId);
		params.put("PayeeName", sPayeeName);
		send(params, asyncSuccessCallBack, asyncFailedCallBack);
	}

	/**
	 * Carries both BindAccNo and BindAccNoOld, alongside OperFlag and BindType.
	 */
	public void doI0094(String sOperFlag, String sIMUserid, String sBindType, String sBindAccNo, String sBindAccNoOld,
			AsyncSuccessCallBack asyncSuccessCallBack, AsyncFailedCallBack asyncFailedCallBack) {
		HashMap<String, String> params = request("I0094");
		params.put("OperFlag", sOperFlag);
		params.put("IMUserid", sIMUserid);
		params.put("BindType", sBindType);
		params.put("BindAccNo", sBindAccNo);
		params.put("BindAccNoOld", sBindAccNoOld);
		send(params, asyncSuccessCallBack, asyncFailedCallBack);
	}

	/**
	 * Sends the customer number, IM user id, query type and card-type filter under I0096.
	 */
	public void doI0096(String sCisNo, String sIMUserid, String sQueryType, String sCardTypeFilter,
			AsyncSuccessCallBack asyncSuccessCallBack, AsyncFailedCallBack asyncFailedCallBack) {
		HashMap<String, String> params = request("I0096");
		params.put("CisNo", sCisNo);
		params.put("IMUserid", sIMUserid);
		params.put("QueryType", sQueryType);
		params.put("CardTypeFilter", sCardTypeFilter);
		send(params, asyncSuccessCallBack, asyncFailedCallBack);
	}
}
