/*
 * Holds one store's details as plain strings (name, company, logo path, ID, phone, three
 * payment-support flags and three rating averages), plus a list of StoreProeGroup entries. Each
 * field is read and written only through its own getter and setter, and the class declares
 * Parcelable so instances can go through Android's parceling calls.
 */
package com.icbc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * StoreProe信息
 */
public class StoreProe implements Parcelable{
	
	/** 是否支持担保支付 */
	private String isSupportGuaranteePay;	
	/** 是否支持积分支付 */
	private String isSupportMallScoreSwitch;
	/** 是否支持贷款支付 */
	private String isSupportLoanFlag;
	/** 商店分组列表 */
	private List<StoreProeGroup> storeProeGroups;
	/** 商店名称 */
	private String  storeName;
	/** 公司名称 */
	private String vendorCompanyName;
	/** 商店Logo */
	private String urlPath;
	/** 商店ID */
	private String storeID;
	/** 商户电话 */
	private String vendorTELEPHONE;

	/** 描述相符 */
	private String prodDescConfAvg;
	/** 物流速度 */
	private String logIdeltSpeedAvg;
	/** 卖家服务态度 */
    private String merServattiAvg;


	/**
	 * The support flags are kept as raw strings. Nothing here parses them into booleans, so
	 * callers must interpret the values themselves.
	 */
	public String getIsSupportGuaranteePay() {
		return isSupportGuaranteePay;
	}
	/**
	 * Setters store whatever they are given, null included, with no checks.
	 */
	public void setIsSupportGuaranteePay(String isSupportGuaranteePay) {
		this.isSupportGuaranteePay = isSupportGuaranteePay;
	}
	public String getIsSupportMallScoreSwitch() {
		return isSupportMallScoreSwitch;
	}
	public void setIsSupportMallScoreSwitch(String isSupportMallScoreSwitch) {
		this.isSupportMallScoreSwitch = isSupportMallScoreSwitch;
	}
	public String getIsSupportLoanFlag() {
		return isSupportLoanFlag;
	}
	public void setIsSupportLoanFlag(String isSupportLoanFlag) {
		this.isSupportLoanFlag = isSupportLoanFlag;
	}
	/**
	 * Returns the stored list reference itself, so a caller that changes this list also changes
	 * this object's groups.
	 */
	public List<StoreProeGroup> getStoreProeGroups() {
		return storeProeGroups;
	}
	/**
	 * Keeps the caller's list reference as given rather than copying it.
	 */
	public void setStoreProeGroups(List<StoreProeGroup> storeProeGroups) {
		this.storeProeGroups = storeProeGroups;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getVendorCompanyName() {
		return vendorCompanyName;
	}
	public void setVendorCompanyName(String vendorCompanyName) {
		this.vendorCompanyName = vendorCompanyName;
	}
	public String getUrlPath() {
		return urlPath;
	}
	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}
	public String getStoreID() {
		return storeID;
	}
	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}
	public String getVendorTELEPHONE() {
		return vendorTELEPHONE;
	}
	public void setVendorTELEPHONE(String vendorTELEPHONE) {
		this.vendorTELEPHONE = vendorTELEPHONE;
	}
	/**
	 * The three rating averages are strings with no numeric parsing or range check in this class.
	 */
	public String getProdDescConfAvg() {
		return prodDescConfAvg;
	}
	public void setProdDescConfAvg(String prodDescConfAvg) {
		this.prodDescConfAvg = prodDescConfAvg;
	}
	public String getLogIdeltSpeedAvg() {
		return logIdeltSpeedAvg;
	}
	public void setLogIdeltSpeedAvg(String logIdeltSpeedAvg) {
		this.logIdeltSpeedAvg = logIdeltSpeedAvg;
	}
	public String getMerServattiAvg() {
		return merServattiAvg;
	}
	public void setMerServattiAvg(String merServattiAvg) {
		this.merServattiAvg = merServattiAvg;
	}
	@Override
	public String toString() {
		// The three support flags are left out of this text. A null field prints as "null", and
		// the group list prints through its own toString.
		return "StoreProe [storeName=" + storeName
				+ ", vendorCompanyName=" + vendorCompanyName + ", urlPath="
				+ urlPath + ", storeID=" + storeID + ", vendorTELEPHONE="
				+ vendorTELEPHONE + ", prodDescConfAvg=" + prodDescConfAvg
				+ ", logIdeltSpeedAvg=" + logIdeltSpeedAvg + ", merServattiAvg="
				+ merServattiAvg + ", storeProeGroups=" + storeProeGroups + "]";
	}

	@Override
	public int describeContents() {
		// Zero declares that the parceled content holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
