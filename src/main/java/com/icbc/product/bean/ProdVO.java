/*
 * Gathers the display data for one product in a single mutable bean: identity and names, type and
 * promotion codes, status and stock flags, prices, weight and volume, images, favourite count,
 * service entries, gift rules and cross-border fields with their texts. Almost every value,
 * including flags, prices and weights, is kept as a String, so callers compare and format text
 * rather than numbers. Only three fields start with a value: isExistsFavorite and isHaveGift begin
 * as "0", and prodFavoriteNum as 0. The rest stay null until set. No method checks or links one
 * field to another; each setter just stores its argument.
 */
package com.icbc.product.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ProdVO {

	/**
	 * Held as text. Nothing here ties it to the promType field of PromotionVO, so the two must be
	 * set separately.
	 */
	private String promType;// 促销类型：
	private String prodType;// 业务类型：1 - 时间支付商品、预购商品 2 - 积分支付商品
	private String shopCarUrl;// 分享链接
	private String mInsNum;// 时间支付商品起购倍数、预购商品上限
	private String merInsTitle;// 时间支付商品、预购商品微信分享标题
	private String prodId;// 商品id
	private String prodStatus;// 商品、sku、促销状态有一个不为在售商品为在售,该字段为空或为"1"
	private String prodStorage;// 商品是否有库存跟促销关键字有关,有创建地址有效,时间支付商品库存跟促销的库存有关，单sku，处处有效
	private String prodName;// 商品名称
	private String prodSubtitle;// 商品副标题
	private String prodMeasureUnit;// 商品计量单位
	private String isDelivery;// 是否配送
	private String channelType;// 是否支持全渠道
	/**
	 * Has no initial value, so it reads null until setChannelUniformSwitch is called; no code here
	 * interprets its content.
	 */
	private String channelUniformSwitch; 
	private String currencyTypeSymbol;// 货币符号
	private String taxMessage;//提示文案
	private String message; //提示文案
	/***
	 * 跨境购免费带回标识  当值为 0时，其它字段 crossBorderDesc，taxMessage为null
	 * 非藏行用户为1且prodType=2,剩余为0,
	 * 藏行用户为2, 且prodType=3,可见账户两周剩余可用，该条件需由crossBorderDesc说明.
	 */
	private String crossBorder;
	/**crossBorder为1显示  笔未到共计N 需手动加单独加粗
	 * 显示笔未到有跟卡产生，没有跟卡产生好显示免费带到；
	二、crossBorderMSG为1时此字段才存在*/
	private String crossBorderMSG;
	/**
	 * 藏行用户，文案：可用账户 ，金额
	 *非藏行用户，文案：需购买,可用账户 ，金额
	 */
	private String crossBorderDesc;
		
	/**
	 * Stored and returned exactly as given. Nothing in this class formats it or derives it from
	 * crossBorder.
	 */
	private String crossBorderPrice;
	private String crossBorderName;
	
	private String isLogin;//专享价判断用户是否登录
	/**
	 * Two weight fields are kept: this one is filled only by setDefaultSkuProdWeight, the next
	 * only by setProdWeight, and neither setter touches the other.
	 */
	private String defaultSkuProdWeight;// 商品标准重量，毛重
	private String prodWeight;// 商品标准重量，毛重
	/**
	 * The same split applies to volume. prodBluk is spelled that way in its field, getter and
	 * setter, so name-based bean mapping must use that spelling.
	 */
	private String defaultSkuProdBulk;// 商品标准体积
	private String prodBluk;// 商品标准体积
	/**
	 * Declared as ArrayList, not List, so setImgURL accepts only an ArrayList or a subclass. The
	 * getter returns that list itself, so a caller adding URLs changes this object.
	 */
	private ArrayList<String> imgURL;
	/**
	 * Because it starts at "0", a freshly built object reports not-favourited until
	 * setIsExistsFavorite stores something else.
	 */
	private String isExistsFavorite = "0";//判断商品是否加入收藏（0：否 1：是）
	/**
	 * As an int, it defaults to 0 rather than null, so an unset count cannot be told apart from a
	 * real zero.
	 */
	private int prodFavoriteNum;//商品关注量
	private String prodPrice;// 销售价格,商品、电子券、分期为123论护士价格不为空，此字段需要删除
	private String totalSell;// 时间支付商品、预购商品界面商品价格
	/**
	 * As a TreeMap, entries come back ordered by their String keys; for example, keys "2" and "10"
	 * iterate as "10" then "2".
	 */
	private TreeMap<String, String> service; //商品服务
	/**
	 * This flag is not derived from giftRuleDetailList, and setting one never changes the other,
	 * so callers must keep the two in step.
	 */
	private String isHaveGift ="0";// 是否有满赠，0没有，1有
	private List<GiftVO> giftRuleDetailList; //满赠商品
	
	public String getCrossBorder() {
		return crossBorder;
	}

	public void setCrossBorder(String crossBorder) {
		this.crossBorder = crossBorder;
	}

	public String getCrossBorderMSG() {
		return crossBorderMSG;
	}

	public void setCrossBorderMSG(String crossBorderMSG) {
		this.crossBorderMSG = crossBorderMSG;
	}

	public String getCrossBorderDesc() {
		return crossBorderDesc;
	}

	public void setCrossBorderDesc(String crossBorderDesc) {
		this.crossBorderDesc = crossBorderDesc;
	}

	public String getTaxMessage() {
		return taxMessage;
	}

	public void setTaxMessage(String taxMessage) {
		this.taxMessage = taxMessage;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getProdType() {
		return prodType;
	}

	public void setProdType(String prodType) {
		this.prodType = prodType;
	}

	public String getPromType() {
		return promType;
	}

	public void setPromType(String promType) {
		this.promType = promType;
	}

	public String getChannelUniformSwitch() {
		return channelUniformSwitch;
	}

	public void setChannelUniformSwitch(String channelUniformSwitch) {
		this.channelUniformSwitch = channelUniformSwitch;
	}

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public String getProdStatus() {
		return prodStatus;
	}

	public void setProdStatus(String prodStatus) {
		this.prodStatus = prodStatus;
	}

	public String getProdName() {
		return prodName;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public String getProdSubtitle() {
		return prodSubtitle;
	}

	public void setProdSubtitle(String prodSubtitle) {
		this.prodSubtitle = prodSubtitle;
	}

	public String getProdPrice() {
		return prodPrice;
	}

	public void setProdPrice(String prodPrice) {
		this.prodPrice = prodPrice;
	}

	public String getTotalSell() {
		return totalSell;
	}

	public void setTotalSell(String totalSell) {
		this.totalSell = totalSell;
	}

	public TreeMap<String, String> getService() {
		return service;
	}

	public void setService(TreeMap<String, String> service) {
		this.service = service;
	}

	public String getIsDelivery() {
		return isDelivery;
	}

	public void setIsDelivery(String isDelivery) {
		this.isDelivery = isDelivery;
	}

	/**
	 * The accessor pair is named MinsNum while the field is mInsNum, so JavaBean introspection
	 * sees a property called minsNum. The setter assigns without this. because its parameter name
	 * differs from the field.
	 */
	public String getMinsNum() {
		return mInsNum;
	}

	public void setMinsNum(String minsNum) {
		mInsNum = minsNum;
	}

	public String getCurrencyTypeSymbol() {
		return currencyTypeSymbol;
	}

	public void setCurrencyTypeSymbol(String currencyTypeSymbol) {
		this.currencyTypeSymbol = currencyTypeSymbol;
	}

	public String getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}

	public String getDefaultSkuProdWeight() {
		return defaultSkuProdWeight;
	}

	public void setDefaultSkuProdWeight(String defaultSkuProdWeight) {
		this.defaultSkuProdWeight = defaultSkuProdWeight;
	}

	public String getDefaultSkuProdBulk() {
		return defaultSkuProdBulk;
	}

	public void setDefaultSkuProdBulk(String defaultSkuProdBulk) {
		this.defaultSkuProdBulk = defaultSkuProdBulk;
	}

	public ArrayList<String> getImgURL() {
		return imgURL;
	}

	public void setImgURL(ArrayList<String> imgURL) {
		this.imgURL = imgURL;
	}

	public String getIsExistsFavorite() {
		return isExistsFavorite;
	}

	public void setIsExistsFavorite(String isExistsFavorite) {
		this.isExistsFavorite = isExistsFavorite;
	}

	public int getProdFavoriteNum() {
		return prodFavoriteNum;
	}

	public void setProdFavoriteNum(int prodFavoriteNum) {
		this.prodFavoriteNum = prodFavoriteNum;
	}

	public String getIsHaveGift() {
		return isHaveGift;
	}

	public void setIsHaveGift(String isHaveGift) {
		this.isHaveGift = isHaveGift;
	}

	public List<GiftVO> getGiftRuleDetailList() {
		return giftRuleDetailList;
	}

	public void setGiftRuleDetailList(List<GiftVO> giftRuleDetailList) {
		this.giftRuleDetailList = giftRuleDetailList;
	}

	public String getProdMeasureUnit() {
		return prodMeasureUnit;
	}

	public void setProdMeasureUnit(String prodMeasureUnit) {
		this.prodMeasureUnit = prodMeasureUnit;
	}

	public String getMerInsTitle() {
		return merInsTitle;
	}

	public void setMerInsTitle(String merInsTitle) {
		this.merInsTitle = merInsTitle;
	}

	public String getShopCarUrl() {
		return shopCarUrl;
	}

	public void setShopCarUrl(String shopCarUrl) {
		this.shopCarUrl = shopCarUrl;
	}

	public String getProdStorage() {
		return prodStorage;
	}

	public void setProdStorage(String prodStorage) {
		this.prodStorage = prodStorage;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getCrossBorderPrice() {
		return crossBorderPrice;
	}

	public void setCrossBorderPrice(String crossBorderPrice) {
		this.crossBorderPrice = crossBorderPrice;
	}

	public String getProdWeight() {
		return prodWeight;
	}

	public void setProdWeight(String prodWeight) {
		this.prodWeight = prodWeight;
	}

	public String getProdBluk() {
		return prodBluk;
	}

	public void setProdBluk(String prodBluk) {
		this.prodBluk = prodBluk;
	}

	public String getCrossBorderName() {
		return crossBorderName;
	}

	public void setCrossBorderName(String crossBorderName) {
		this.crossBorderName = crossBorderName;
	}

	@Override
	public String toString() {
		// Concatenates every field in declaration order, and unset ones print as null. imgURL,
		// service and giftRuleDetailList print through their own toString, so gift entries show
		// whatever GiftVO's toString returns.
		return "ProdVO [promType=" + promType + ", prodType=" + prodType
				+ ", shopCarUrl=" + shopCarUrl + ", mInsNum=" + mInsNum
				+ ", merInsTitle=" + merInsTitle + ", prodId=" + prodId
				+ ", prodStatus=" + prodStatus + ", prodStorage=" + prodStorage
				+ ", prodName=" + prodName + ", prodSubtitle=" + prodSubtitle
				+ ", prodMeasureUnit=" + prodMeasureUnit + ", isDelivery="
				+ isDelivery + ", channelType=" + channelType
				+ ", channelUniformSwitch=" + channelUniformSwitch
				+ ", currencyTypeSymbol=" + currencyTypeSymbol + ", taxMessage="
				+ taxMessage + ", message=" + message + ", crossBorder="
				+ crossBorder + ", crossBorderMSG=" + crossBorderMSG
				+ ", crossBorderDesc=" + crossBorderDesc + ", crossBorderPrice="
				+ crossBorderPrice + ", crossBorderName=" + crossBorderName
				+ ", isLogin=" + isLogin + ", defaultSkuProdWeight="
				+ defaultSkuProdWeight + ", prodWeight=" + prodWeight
				+ ", defaultSkuProdBulk=" + defaultSkuProdBulk + ", prodBluk="
				+ prodBluk + ", imgURL=" + imgURL + ", isExistsFavorite="
				+ isExistsFavorite + ", prodFavoriteNum=" + prodFavoriteNum
				+ ", prodPrice=" + prodPrice + ", totalSell=" + totalSell
				+ ", service=" + service + ", isHaveGift=" + isHaveGift
				+ ", giftRuleDetailList=" + giftRuleDetailList + "]";
	}

	
}
