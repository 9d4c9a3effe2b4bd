/*
 * Holds ten values together: a list of strings, an error message, a flag, two corp names, a
 * service phone, a pay amount, a coupon state with its message, and a warning message. Values
 * arrive either all at once through the ten-argument constructor, or one by one through setters
 * after the empty constructor. No field is checked or converted.
 */
package com.icbc.bean;

import java.util.List;

public class Data {

	private List<String> rechargeCardlst;
	private String errorMsg;
	private String flag; 
	private String mobCorpName; 
	private String mobOperCorpName; 
	private String servicePhone; 
	private String payAmout; 
	private String couponState; 
	private String cStateMsg; 
	private String warningMsg;
	

	/**
	 * Arguments map to fields in the order they are declared, with warningMsg last after
	 * cStateMsg. Nine of them are Strings, so swapping two adjacent arguments still compiles.
	 */
	public Data(List<String> rechargeCardlst, String errorMsg, String flag,
			String mobCorpName, String mobOperCorpName, String servicePhone,
			String payAmout, String couponState, String cStateMsg, String warningMsg) {
		super();
		// The list is kept by reference, not copied.
		this.rechargeCardlst = rechargeCardlst;
		this.errorMsg = errorMsg;
		this.flag = flag;
		this.mobCorpName = mobCorpName;
		this.mobOperCorpName = mobOperCorpName;
		this.servicePhone = servicePhone;
		this.payAmout = payAmout;
		this.couponState = couponState;
		this.cStateMsg = cStateMsg;
		this.warningMsg=warningMsg;
	}

	@Override
	public String toString() {
		return "Data [rechargeCardlst=" + rechargeCardlst + ", errorMsg="
				+ errorMsg + ", flag=" + flag + ", mobCorpName=" + mobCorpName
				+ ", mobOperCorpName=" + mobOperCorpName + ", servicePhone="
				+ servicePhone + ", payAmout=" + payAmout + ", couponState="
				+ couponState + ", cStateMsg=" + cStateMsg + ", warningMsg="
				+ warningMsg + "]";
	}

	public List<String> getRechargeCardlst() {
		return rechargeCardlst;
	}

	public void setRechargeCardlst(List<String> rechargeCardlst) {
		this.rechargeCardlst = rechargeCardlst;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getMobCorpName() {
		return mobCorpName;
	}

	public void setMobCorpName(String mobCorpName) {
		this.mobCorpName = mobCorpName;
	}

	public String getMobOperCorpName() {
		return mobOperCorpName;
	}

	public void setMobOperCorpName(String mobOperCorpName) {
		this.mobOperCorpName = mobOperCorpName;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public String getPayAmout() {
		return payAmout;
	}

	public void setPayAmout(String payAmout) {
		this.payAmout = payAmout;
	}

	public String getCouponState() {
		return couponState;
	}

	public void setCouponState(String couponState) {
		this.couponState = couponState;
	}

	/**
	 * This accessor pair keeps the field's lower-case c, giving getcStateMsg and setcStateMsg.
	 */
	public String getcStateMsg() {
		return cStateMsg;
	}

	public void setcStateMsg(String cStateMsg) {
		this.cStateMsg = cStateMsg;
	}

	/**
	 * Leaves every field null until its setter is called.
	 */
	public Data() {
	
	}

	public String getWarningMsg() {
		return warningMsg;
	}

	public void setWarningMsg(String warningMsg) {
		this.warningMsg = warningMsg;
	}

	
}
