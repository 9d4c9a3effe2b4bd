/*
 * Groups string codes for order creation type, logistics method and product type, plus a shared
 * request code, as constants.
 */
package com.icbc.product.utils;

/**
 * 描述：商品常量类
 * 
 */
public class ProductConstans {

	public static final int RequestCode = 2;
	/**
	 * 描述：下单类型
	 */
	public static final class OrderCreateType {
		
		//直接购买
		public static final String CREATETYPE_RIGHTTOBY = "01";
		//加入购物车
		public static final String CREATETYPE_ADDTOCAR = "02";
		//多件商品立即购买
		public static final String CREATETYPE_MERINSFlAG = "03";
		
	}
	
	/**
	 * 描述：物流方式
	 */
	public static final class LogisticType {
		
		//自提
		public static final String LOGISTICTYPE_PICK = "001";
		//配送
		public static final String LOGISTICTYPE_DEL = "100";
		
	}

    public static final class ProdType{
    	//电商
		public static final String PRODTYPE_NP="0";
		//粹倍鲜
		public static final String PRODTYPE_CBG="2";
    }
}
