/*
 * Fetches flash-sale JSON on a background thread and reports the result to the handler given at
 * construction. run reads the URL set through BaseModel and sends it with the cookie for
 * UrlStrs.URL_INDEX_MEMBER. It then parses the reply with fastjson into SecKillJsonData and posts
 * a SecKillData wrapping its SecKillVo. Every failure, from an empty URL to a missing data field,
 * instead posts a SecKillData with success false and a message, so each path ends by posting to
 * the handler.
 */
package com.icbc.ui.seckill;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.icbc.constans.UrlStrs;
import com.icbc.utils.DateUtil;
import com.icbc.utils.LogUtils;
import com.icbc.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SecKillModel extends BaseModel {

	private Context mContext;

	private CookieManager cookieManager;

	private Handler mResponseHandler;

	public SecKillModel(Context context, Handler handler) {
		mContext = context;
		mResponseHandler = handler;
	}

	/**
	 * Creates and starts the CookieSyncManager once before first fetching the CookieManager, then
	 * caches the manager so later runs skip this setup.
	 */
	private CookieManager getCookieManager() {
		if (cookieManager == null) {
			CookieSyncManager cookieSyncManager = CookieSyncManager
					.createInstance(mContext);
			cookieSyncManager.startSync();
			cookieManager = CookieManager.getInstance();

		}

		return cookieManager;
	}

	@Override
  public void run() {
	  LogUtils.i("SHEN", TAG + " 发送查询秒杀的数据请求");
    String urlStr = getUrlStr();
    if (!TextUtils.isEmpty(urlStr)) {
      // Sends the WebView cookie string for UrlStrs.URL_INDEX_MEMBER with the request; null or
      // empty bytes from Util.getHtmlByteArray count as a failed fetch.
      byte[] data = Util.getHtmlByteArray(urlStr, getCookieManager().getCookie(UrlStrs.URL_INDEX_MEMBER));
      if ((data != null) && (data.length > 0)) {
        // Decodes with the platform default charset, since no charset is given.
        String jsonStr = new String(data);
        if (!TextUtils.isEmpty(jsonStr)) {
          try {
            // Any exception thrown while parsing or inside notifySecKillData lands in the catch
            // below and is reported as a parse error.
            SecKillJsonData secKillJsonData = JSON.parseObject(jsonStr, SecKillJsonData.class);
            notifySecKillData(secKillJsonData);
          } catch (Exception e) {
            // 解析数据出错
            LogUtils.i("SHEN", TAG + " 收到查询秒杀数据转化后，解析数据出错");
            notifySekKillException("秒杀数据解析数据出错");
          }
        } else {
          LogUtils.i("SHEN", TAG + " 收到查询秒杀数据转化后，解析数据出错");
          notifySekKillException("秒杀数据为空");
        }
      } else {
        notifySekKillException("秒杀数据获取失败");
      }
    } else {
      notifySekKillException("url地址为空");
    }
  }

	// 使用本地构造的测试数据发送秒杀结果
	private void notifySecKillData() {
		// Builds its payload from getSecKillVo instead of the network and posts it with the same
		// success code as the parsed path.
		final SecKillData secKillData = new SecKillData();
		secKillData.setSuccess(true);
		secKillData.setErrMsg("");

		SecKillVo secKillVo = getSecKillVo();
		if (secKillVo != null) {
			secKillData.setSecKillVo(secKillVo);

			final Message msg = Message.obtain();
			msg.what = 979235;
			msg.obj = secKillData;

			if (mResponseHandler != null) {
				mResponseHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void stop() {
		
	}

	/**
	 * success is set to true up front, but the message goes out only when both the parsed object
	 * and its data are non-null; otherwise the code falls through and reports "数据为空" as an error
	 * with code 979236.
	 */
	private void notifySecKillData(SecKillJsonData secKillJsonData) {
		final SecKillData secKillData = new SecKillData();
		secKillData.setSuccess(true);
		secKillData.setErrMsg("");

		if (secKillJsonData != null) {
			SecKillVo secKillVo = secKillJsonData.getData();

			if (secKillVo != null) {
				secKillData.setSecKillVo(secKillVo);

				final Message msg = Message.obtain();
				msg.what = 979235;
				msg.obj = secKillData;

				if (mResponseHandler != null) {
					mResponseHandler.sendMessage(msg);
				}

				return;
			}
		}

		// 没有可用数据时按异常返回
		notifySekKillException("数据为空");
	}

	/**
	 * A failure reply carries success false, the given text as errMsg and no SecKillVo, under code
	 * 979236, which the controller passes to the same listener method as success.
	 */
	private void notifySekKillException(String errMsg) {
		final SecKillData secKillData = new SecKillData();
		secKillData.setSuccess(false);
		secKillData.setErrMsg(errMsg);

		final Message msg = Message.obtain();
		msg.what = 979236;
		msg.obj = secKillData;

		if (mResponseHandler != null) {
			mResponseHandler.sendMessage(msg);
		}
	}

	private SecKillVo getSecKillVo() {
		// Assembles a single activity record inside a SecKillVo with the favourite flag "false";
		// every value is a fixed string.
		SecKillVo secKillVo = new SecKillVo();
		secKillVo.setIsExistsFavorite("false");
		
		List<SecKillActyInfo> seckillActyInfo = new ArrayList<SecKillActyInfo>();
		
		String isLogin = "1";
		String storeName = "自动化测试专用榨菜公司00";
		String prodQuant = "个";
		String prodId = "0000020007";
		
		List<String> imgURL = new ArrayList<String>();
		imgURL.add("http://images.shop.example/images/10001340/1420531850967_4.jpg");
		imgURL.add("http://images.shop.example/images/10001340/1420531833390_4.jpg");
		
		String isSupportGuaranteePay = "1";
		String errorFlag = "0";
		String actyId = "0000000221";
		String seckillEndStatus = "false";
		String discount = "5.3";
		String seckillActyType = "seckill";
		String seckillSkuPrice = "¥38.00";
		String prodName = "自动化秒杀商品";
		String seckillPrice = "¥20.00";
		// The three times are longs from DateUtil turned into decimal text, matching what
		// SecKillActyInfo keeps for these fields.
		String seckillSysTime = String.valueOf(DateUtil.getLongTimeByDateString("20150803140600"));
		String seckillActyBeginTime = String.valueOf(DateUtil.getLongTimeByDateString("20150803140530"));
		String seckillActyEndTime = String.valueOf(DateUtil.getLongTimeByDateString("20150803140550"));
		
		List<SecSkuVo> prodSkuPropInfos = new ArrayList<SecSkuVo>();
		SecSkuVo skuVo1 = new SecSkuVo();
		skuVo1.setProdPropSkuName("尺寸");
		skuVo1.setProdPropSkuVal("大");
		
		SecSkuVo skuVo2 = new SecSkuVo();
		skuVo2.setProdPropSkuName("颜色");
		skuVo2.setProdPropSkuVal("红");
		
		prodSkuPropInfos.add(skuVo2);
		prodSkuPropInfos.add(skuVo1);
		
		String seckillProdStorage = "500";
		String prodNum = "仅有500";
		String storeId = "010050";
		String seckillBeginStatus = "false";
		String seckillProdSkuId = "00000000000000026702";
		
		SecKillActyInfo secKillActyInfo = new SecKillActyInfo();
		secKillActyInfo.setIsLogin(isLogin);
		secKillActyInfo.setSeckillActyBeginTime(seckillActyBeginTime);
		secKillActyInfo.setStoreName(storeName);
		secKillActyInfo.setProdQuant(prodQuant);
		secKillActyInfo.setProdId(prodId);
		secKillActyInfo.setIsSupportGuaranteePay(isSupportGuaranteePay);
		secKillActyInfo.setErrorFlag(errorFlag);
		secKillActyInfo.setActyId(actyId);
		secKillActyInfo.setSeckillEndStatus(seckillEndStatus);
		secKillActyInfo.setDiscount(discount);
		secKillActyInfo.setSeckillActyType(seckillActyType);
		secKillActyInfo.setSeckillSkuPrice(seckillSkuPrice);
		secKillActyInfo.setProdName(prodName);
		secKillActyInfo.setSeckillPrice(seckillPrice);
		secKillActyInfo.setSeckillActyEndTime(seckillActyEndTime);
		secKillActyInfo.setSeckillSysTime(seckillSysTime);
		secKillActyInfo.setSeckillProdStorage(seckillProdStorage);
		secKillActyInfo.setProdNum(prodNum);
		secKillActyInfo.setStoreId(storeId);
		secKillActyInfo.setProdNum(prodNum);
		secKillActyInfo.setSeckillBeginStatus(seckillBeginStatus);
		secKillActyInfo.setSeckillProdSkuId(seckillProdSkuId);
		
		// The record is added to the list before its images and SKU list are set; this still works
		// because the list holds a reference to the same object.
		seckillActyInfo.add(secKillActyInfo);
		secKillActyInfo.setImgURL(imgURL);
		secKillActyInfo.setProdSkuPropInfos(prodSkuPropInfos);
		
		secKillVo.setSeckillActyInfo(seckillActyInfo);
		
		return secKillVo;
	}

}
