/*
 * Carries one flash-sale activity record: product, store, prices, stock, times, status flags,
 * images and SKU properties, all kept as the strings or lists they were set with.
 * SecKillModel.getSecKillVo fills one by hand and puts it in the seckillActyInfo list of a
 * SecKillVo. When fastjson fills such a bean, it matches JSON keys to these setter names, so
 * renaming a setter changes which key it reads.
 */
package com.icbc.ui.seckill;

import java.util.List;

public class SecKillActyInfo {

	/**
	 * 是否登录
	 */
	private String isLogin;

	/**
	 * 秒杀活动开始时间
	 */
	private String seckillActyBeginTime;

	/**
	 * 店铺名称
	 */
	private String storeName;

	/**
	 * 商品计量单位
	 */
	private String prodQuant;

	/**
	 * 商品ID
	 */
	private String prodId;

	/**
	 * 秒杀结束状态
	 */
	private String seckillEndStatus;

	/**
	 * 活动ID
	 */
	private String actyId;

	/**
	 * 折扣
	 */
	private String discount;

	/**
	 * 秒杀类型
	 */
	private String seckillActyType;

	/**
	 * 原价
	 */
	private String seckillSkuPrice;

	/**
	 * 商品名称
	 */
	private String prodName;

	/**
	 * 秒杀价格
	 */
	private String seckillPrice;

	/**
	 * 秒杀活动结束时间
	 */
	private String seckillActyEndTime;

	/**
	 * 当前系统时间
	 */
	private String seckillSysTime;

	/**
	 * 秒杀商品库存
	 */
	private String seckillProdStorage;

	/**
	 * 商品数量
	 */
	private String prodNum;

	/**
	 * 店铺ID
	 */
	private String storeId;

	/**
	 * 秒杀起始状态
	 */
	private String seckillBeginStatus;

	/**
	 * 商品SKU_ID
	 */
	private String seckillProdSkuId;

	/**
	 * 是否支持担保支付
	 */
	private String isSupportGuaranteePay;

	/**
	 * 是否异常
	 */
	private String errorFlag;

	/**
	 * 商品图片URL地址
	 */
	private List<String> imgURL;

	// 商品SKU实体
	private List<SecSkuVo> prodSkuPropInfos;

	/**
	 * 标题
	 */
	private String msgTitle;

	/**
	 * 内容
	 */
	private String msgContent;

	/**
	 * 订单支付失效时间
	 */
	private String seckillOrderInvalidTime;

	/**
	 * 商户与渠道优惠统一界面开关
	 */
	private String channelUniformSwitch;

	/**
	 * 活动类型
	 */
	private String promType;

	/**
	 * 商户标识
	 */
	private String merchantId;

	/**
	 * 商品状态
	 */
	private String prodStatus;

	/**
	 * 货币类型
	 */
	private String currType;
	// sku 默认单位
	private String defaultSkuProdBulk;

	/**
	 * 促销活动类型
	 */
	private String promSerial;

	// 促销活动ID
	private String promId;

	/**
	 * 商品重量
	 */
	private String defaultSkuProdWeight;

	/**
	 * 商品类型
	 */
	private String prodType;

	/**
	 * 货币符号
	 */
	private String currencyTypeSymbol;

	public String getIsLogin() {
		return isLogin;
	}

	/**
	 * Stored as a string flag; the record built in SecKillModel sets "1" rather than a boolean.
	 */
	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}

	public String getSeckillActyBeginTime() {
		return seckillActyBeginTime;
	}

	/**
	 * SecKillModel stores the decimal text of a long from DateUtil.getLongTimeByDateString here,
	 * so begin, end and system times can only be compared after parsing them back to long.
	 */
	public void setSeckillActyBeginTime(String seckillActyBeginTime) {
		this.seckillActyBeginTime = seckillActyBeginTime;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getProdQuant() {
		return prodQuant;
	}

	/**
	 * Holds unit text shown beside quantities, such as "个" in the local record, not a number.
	 */
	public void setProdQuant(String prodQuant) {
		this.prodQuant = prodQuant;
	}

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public String getSeckillEndStatus() {
		return seckillEndStatus;
	}

	/**
	 * Status flags are strings such as "false", so a check must compare text or parse it;
	 * Boolean.parseBoolean treats anything other than "true", ignoring case, as false.
	 */
	public void setSeckillEndStatus(String seckillEndStatus) {
		this.seckillEndStatus = seckillEndStatus;
	}

	public String getActyId() {
		return actyId;
	}

	public void setActyId(String actyId) {
		this.actyId = actyId;
	}

	public String getDiscount() {
		return discount;
	}

	/**
	 * Kept as decimal text such as "5.3"; nothing here checks that it parses.
	 */
	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getSeckillActyType() {
		return seckillActyType;
	}

	public void setSeckillActyType(String seckillActyType) {
		this.seckillActyType = seckillActyType;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getSeckillSkuPrice() {
		return seckillSkuPrice;
	}

	/**
	 * Price strings carry their currency sign, for example "¥38.00" here against "¥20.00" for
	 * seckillPrice, so the symbol must be stripped before any arithmetic.
	 */
	public void setSeckillSkuPrice(String seckillSkuPrice) {
		this.seckillSkuPrice = seckillSkuPrice;
	}

	public String getSeckillPrice() {
		return seckillPrice;
	}

	public void setSeckillPrice(String seckillPrice) {
		this.seckillPrice = seckillPrice;
	}

	public String getSeckillActyEndTime() {
		return seckillActyEndTime;
	}

	public void setSeckillActyEndTime(String seckillActyEndTime) {
		this.seckillActyEndTime = seckillActyEndTime;
	}

	public String getSeckillSysTime() {
		return seckillSysTime;
	}

	/**
	 * Uses the same long-as-text form as the begin and end times, so the three can be compared
	 * once parsed.
	 */
	public void setSeckillSysTime(String seckillSysTime) {
		this.seckillSysTime = seckillSysTime;
	}

	public String getSeckillProdStorage() {
		return seckillProdStorage;
	}

	/**
	 * Stock is plain digits ("500"), unlike prodNum, which holds display text such as "仅有500";
	 * only this one parses as a number.
	 */
	public void setSeckillProdStorage(String seckillProdStorage) {
		this.seckillProdStorage = seckillProdStorage;
	}

	public String getProdNum() {
		return prodNum;
	}

	public void setProdNum(String prodNum) {
		this.prodNum = prodNum;
	}

	public String getStoreId() {
		return storeId;
	}

	/**
	 * Stored as text so ids with leading zeros, such as "010050", keep them.
	 */
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getSeckillBeginStatus() {
		return seckillBeginStatus;
	}

	public void setSeckillBeginStatus(String seckillBeginStatus) {
		this.seckillBeginStatus = seckillBeginStatus;
	}

	public String getSeckillProdSkuId() {
		return seckillProdSkuId;
	}

	public void setSeckillProdSkuId(String seckillProdSkuId) {
		this.seckillProdSkuId = seckillProdSkuId;
	}

	public String getIsSupportGuaranteePay() {
		return isSupportGuaranteePay;
	}

	public void setIsSupportGuaranteePay(String isSupportGuaranteePay) {
		this.isSupportGuaranteePay = isSupportGuaranteePay;
	}

	public String getErrorFlag() {
		return errorFlag;
	}

	/**
	 * errorFlag is "0" in the local record, again as text rather than a number or boolean.
	 */
	public void setErrorFlag(String errorFlag) {
		this.errorFlag = errorFlag;
	}

	public List<String> getImgURL() {
		return imgURL;
	}

	/**
	 * Keeps the caller's list reference, so items added to that list later still appear through
	 * getImgURL; the local record holds two image URLs.
	 */
	public void setImgURL(List<String> imgURL) {
		this.imgURL = imgURL;
	}

	public List<SecSkuVo> getProdSkuPropInfos() {
		return prodSkuPropInfos;
	}

	/**
	 * Each SecSkuVo is one property name and value pair; the local record adds colour before size,
	 * and the list keeps that order.
	 */
	public void setProdSkuPropInfos(List<SecSkuVo> prodSkuPropInfos) {
		this.prodSkuPropInfos = prodSkuPropInfos;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	/**
	 * msgTitle and msgContent, like every field from seckillOrderInvalidTime onward, are never set
	 * in getSecKillVo, so they stay null unless another setter call or parsing fills them.
	 */
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getSeckillOrderInvalidTime() {
		return seckillOrderInvalidTime;
	}

	public void setSeckillOrderInvalidTime(String seckillOrderInvalidTime) {
		this.seckillOrderInvalidTime = seckillOrderInvalidTime;
	}

	public String getChannelUniformSwitch() {
		return channelUniformSwitch;
	}

	public void setChannelUniformSwitch(String channelUniformSwitch) {
		this.channelUniformSwitch = channelUniformSwitch;
	}

	/**
	 * promType and prodType share names with OrderData's fields, but nothing here copies values
	 * between the two classes.
	 */
	public String getPromType() {
		return promType;
	}

	public void setPromType(String promType) {
		this.promType = promType;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getProdStatus() {
		return prodStatus;
	}

	public void setProdStatus(String prodStatus) {
		this.prodStatus = prodStatus;
	}

	public String getCurrType() {
		return currType;
	}

	public void setCurrType(String currType) {
		this.currType = currType;
	}

	public String getDefaultSkuProdBulk() {
		return defaultSkuProdBulk;
	}

	public void setDefaultSkuProdBulk(String defaultSkuProdBulk) {
		this.defaultSkuProdBulk = defaultSkuProdBulk;
	}

	/**
	 * promSerial and promId are separate strings; nothing here links one to the other.
	 */
	public String getPromSerial() {
		return promSerial;
	}

	public void setPromSerial(String promSerial)
  {
    this.promSerial = promSerial;
  }

	public String getPromId()
  {
    return promId;
  }

	public void setPromId(String promId)
  {
    this.promId = promId;
  }

	public String getDefaultSkuProdWeight()
  {
    return defaultSkuProdWeight;
  }

	public void setDefaultSkuProdWeight(String defaultSkuProdWeight)
  {
    this.defaultSkuProdWeight = defaultSkuProdWeight;
  }

	public String getProdType()
	{
	  return prodType;
	}

	public void setProdType(String prodType)
	{
	  this.prodType = prodType;
	}

	public String getCurrencyTypeSymbol()
  {
    return currencyTypeSymbol;
  }

	public void setCurrencyTypeSymbol(String currencyTypeSymbol)
  {
    this.currencyTypeSymbol = currencyTypeSymbol;
  }
}
