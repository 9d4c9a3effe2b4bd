/*
 * Acts as a JavaScript bridge for a WebViewActivity: page scripts call the annotated methods to
 * close the page, toggle the activity's indicator, or open a WAP login screen or another web view.
 * Targets come either from ForwardConfig entries, looked up by function number in the app's
 * PublicThirdAcountManager, or from a URL query string. A static part drives a location client,
 * whose listener stores the first accepted position as JSON in the shared static myLocation.
 */
package com.icbc.im.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.ui.activity.logon.LogonWapActivity;
import com.icbc.im.utils.android.ToastUtils;
import com.icbc.im.web.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class NativeWebViewCommonProxy {

	private WebViewActivity mContext;
	/**
	 * URL that buyProduct parses when the source it gets lacks the marker it checks for; null when
	 * the one-argument constructor was used.
	 */
	private String mUrl;

	public NativeWebViewCommonProxy(WebViewActivity context) {
		this.mContext = context;
	}

	public NativeWebViewCommonProxy(WebViewActivity context, String url) {
		this.mContext = context;
		this.mUrl = url;
	}

	/**
	 * 返回，关闭当前页面
	 */
	@JavascriptInterface
	public void returnBack() {
		// Bridge calls run on a background thread, not the main thread; this one, like returnMenu,
		// returnLogin and goBack, only finishes the hosting activity.
		mContext.finish();
	}
	
	/**
	 * 返回菜单，关闭当前页面
	 */
	@JavascriptInterface
	public void returnMenu() {
		mContext.finish();
	}
	
	/**
	 * 重新登录，关闭当前页面
	 */
	@JavascriptInterface
	public void returnLogin() {
		mContext.finish();
	}

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void goBack() {
		mContext.finish();
	}

	/**
	 * 根据功能号跳转
	 */
	@JavascriptInterface
	public void saveConfig(String func, String funNo) {

		PublicThirdAcountManager mAccountManager = IMApp.getInstance()
				.getPublicThirdAcountManager();
		// 根据不同的功能号查找地址
		ForwardConfig forwardConfig = mAccountManager.getForwardConfig(funNo);
		String type = "";
		if (null != forwardConfig) {
			type = forwardConfig.getForwardType();
			// 当转发类型为1时，表示为WebView
			if ("1".equals(type)) {
				String url = forwardConfig.getForwardURL();
				gotoWebView(url);
				// 当转发类型为2时，表示为WAP
			} else if ("2".equals(type)) {
				String code = forwardConfig.getForwardURL();
				String funcNo = forwardConfig.getFuncNo();
				gotoWap(code, funcNo);
				// 当转发类型为3时，表示为第三方合作账号
			} else if ("3".equals(type)) {
				String url = forwardConfig.getForwardURL();
			}
		}
	}
	
    /**
     * 携带商城参数跳转到WAP登录页
     */
    @JavascriptInterface
    public void saveConfigForEMall(String func, String url ,String funCode,String funNo
    		,String HomePageKW ,String PhoneLoginKW ,String ErrorPageKW ,String cookieKW) {
        // The arguments are passed on unchanged as EMall_ extras, with EMall_ChannelFlag fixed to
        // EMall, and the current page is then finished so back navigation skips it.
        Intent intent = new Intent(mContext, LogonWapActivity.class);
        intent.putExtra("EMall_ChannelFlag", "EMall");
        intent.putExtra("EMall_Func",func);
        intent.putExtra("EMall_Url",url);
        intent.putExtra("EMall_FunCode",funCode);
        intent.putExtra("EMall_FunNo",funNo);
        intent.putExtra("EMall_HomePageKW",HomePageKW);
    	intent.putExtra("EMall_PhoneLoginKW",PhoneLoginKW);
    	intent.putExtra("EMall_ErrorPageKW",ErrorPageKW);
    	intent.putExtra("EMall_CookieKW",cookieKW);
        mContext.startActivity(intent);
        mContext.finish();
    }

	@JavascriptInterface
	public void buyProduct(String source) {
		try {
			Map<String, String> paraMap = new HashMap<String, String>();
			// The query comes from source if it contains 180101, otherwise from mUrl; with no '?'
			// indexOf returns -1 and the whole string is parsed.
			String str = source.indexOf("180101")!=-1?source:mUrl;
			String s = str.substring(str.indexOf("?") + 1, str.length());
			String paramsArray[] = s.split("&");
			for (int i = 0; i < paramsArray.length; i++) {
				String param = paramsArray[i];
				// Values are not URL-decoded, a value containing '=' keeps only its first part,
				// and a repeated key keeps its last value. For "zr_salecode=", split drops the
				// trailing empty string, so the value stays "".
				String kv[] = param.split("=");
				String key = kv[0];
				String value = "";
				if (kv.length > 1) {
					value = kv[1];
				}
				paraMap.put(key, value);
			}
			String zr_salecode = paraMap.get("zr_salecode");
			String funNo = paraMap.get("FuncNo");
			String in_mgrid = paraMap.get("in_mgrid");
			String productName  = paraMap.get("productName");
			String productId = paraMap.get("productId");
			String fundId = paraMap.get("fundid");
			// Missing keys become "" so the equals calls below cannot throw; productId and funNo
			// may still be null.
			if (in_mgrid==null) {
				in_mgrid="";
			}
			if (fundId==null) {
				fundId="";
			}
			if (productName==null) {
				productName="";
			}
			if (zr_salecode==null) {
				zr_salecode="";
			}
			PublicThirdAcountManager mAccountManager = IMApp.getInstance()
					.getPublicThirdAcountManager();
			// 根据不同的功能号查找地址
			ForwardConfig forwardConfig = 	mAccountManager.getForwardConfig(funNo);
			// Without a config for funNo this dereference throws, and the catch ends the call with
			// nothing opened.
			String code = forwardConfig.getForwardURL();
			String funcNo = forwardConfig.getFuncNo();
			Intent intent = new Intent(mContext, LogonWapActivity.class);
			intent.putExtra("menuId", code);
			intent.putExtra("funcNo", funcNo);
			//zr_salecode为空而in_mgrid非空时，用in_mgrid作为分享码
			if (zr_salecode.equals("")&&!in_mgrid.equals("")) {
				intent.putExtra("zr_salecode", in_mgrid);
			}else {
				intent.putExtra("zr_salecode", zr_salecode);
			}
			intent.putExtra("fundId", fundId);
			intent.putExtra("in_mgrid", in_mgrid);
			intent.putExtra("productName", productName);
			intent.putExtra("productId", productId);
			mContext.startActivity(intent);
		} catch (Exception e) {
		}
	}

	private void gotoWap(String code, String funcNo) {
		Intent intent = new Intent(mContext, LogonWapActivity.class);
		intent.putExtra("menuId", code);
		intent.putExtra("funcNo", funcNo);
		mContext.startActivity(intent);
	}

	/**
	 * Opens a new web view on top of the current page, which stays open.
	 */
	protected void gotoWebView(String url) {
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("url", url);
		mContext.startActivity(intent);
	}
	
	@JavascriptInterface
	public void showIndicator() {
		mContext.showIndicator();
	}
	
	@JavascriptInterface
	public void hideIndicator() {
		mContext.hideIndicator();
	}

	/**
	 * Static and shared by all instances. MyBDLocationListener writes it even when
	 * NativeWebViewCommonProxyTest registers the listener.
	 */
	public static String myLocation;
	private static LocationClient client;
	public static void getMylocation(LocationClient mclient){
		 client = mclient;
	        LocationClientOption option = new LocationClientOption();
	      
	        option.setOpenGps(true);//打开gps  
	        option.setCoorType("bd09ll"); //设置坐标类型  
	        option.setScanSpan(1); 
	        // The listener stops the client after the first fix with an accepted code, so updates
	        // end there.
	        client.registerLocationListener(new MyBDLocationListener());
	        client.setLocOption(option);
	        client.start(); 
	}
	static class MyBDLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			int errorCode = location.getLocType();
			// Only codes 61 and 161 are accepted; any other result leaves myLocation unchanged and
			// the client running.
			if(errorCode==61||errorCode==161){
				if (location != null) {
		              double jingdu = location.getLatitude();
		              double weidu = location.getLongitude();
		              client.stop();	
		               // Produces a string like {"Longitude":"116.3","Latitude":"39.9"}, with both
		               // numbers quoted as strings.
		               myLocation ="{\"Longitude\":\""+weidu+"\",\"Latitude\":\""+jingdu+"\""+"}";
		        }
			}
		}

		public void onReceivePoi(BDLocation location) {
		}
		
	}

	/**
	 * 保存图片到相册
	 * 
	 * @param picURL
	 */
	public void savePicToAlbum(String picURL) {
		try {
			// The download runs asynchronously. The catch only covers a failure to start the
			// request, while HTTP failures reach the callback with a non-200 code and show the
			// same failure toast.
			mContext.aQuery.ajax(picURL, Bitmap.class, new AjaxCallback<Bitmap>() {
				@Override
				public void callback(String url, Bitmap object, AjaxStatus status) {
					if (status.getCode() == 200) {
						boolean isSuccess = ICBCUtil.saveToAlbum(object);
						if (isSuccess) {
							ToastUtils.showtoast(mContext, "图片已保存到相册");
						} else {
							ToastUtils.showtoast(mContext, "图片保存失败");
						}
					} else {
						ToastUtils.showtoast(mContext, "图片保存失败");
					}
				}
			});
		} catch (Exception e) {
			ICBCLogUtil.log(e);
			ToastUtils.showtoast(mContext, "图片保存失败");
		}
	}
}
