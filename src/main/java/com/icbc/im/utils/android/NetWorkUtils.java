/*
 * Classifies the active connection from the system ConnectivityManager, reads its APN (the
 * NetworkInfo extra info), and uses that APN to set or remove an Apache HttpClient's default
 * proxy; it also hashes a domain:password pair with SHA-1. Every method is static and queries the
 * connectivity service afresh, so results reflect the network at call time. setProxyByApn relies
 * on getNetWorkAPN, which never returns null, while isCmWapConnect relies on getAPN, which can.
 */
package com.icbc.im.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.security.MessageDigest;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * 网络相关
 */
public class NetWorkUtils {
	public enum NetWorkType {
		NONE(-1), WIFI(1), WAP(2), NET(3);

		int statusValue = -1;

		NetWorkType(int status) {
			this.statusValue = status;
		}

		public int getValue() {
			return statusValue;
		}
	}

	/**
	 * Returns NONE when there is no active network and for any type other than mobile or Wi‑Fi. A
	 * mobile link is NET only when its lowercased APN equals cmnet, so CMNET also matches; a null
	 * or any other APN gives WAP.
	 */
	public static NetWorkType getAPNType(Context context) {
		NetWorkType netType = NetWorkType.NONE;
		ConnectivityManager connMgr = (ConnectivityManager)context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String apn = networkInfo.getExtraInfo();
			if (apn != null && apn.toLowerCase().equals("cmnet")) {
				netType = NetWorkType.NET;
			} else {
				netType = NetWorkType.WAP;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NetWorkType.WIFI;
		}

		return netType;
	}

	/**
	 * 检查网络是否为cmwap的走GateWay模式
	 * @return 返回<b>true</b>时，走Gateway,返回<b>false</b> 走 GPRS
	 */
	public static boolean isCmWapConnect(Context mContext) {
		String cmwap_tag = "cmwap";
		// 判断是否为cmwap,是则走Gateway
		String extraInfo = NetWorkUtils.getAPN(mContext);

		// This match is case-sensitive, unlike the one in setProxyByApn; a null or empty APN
		// yields false.
		if (!LocalStringUtils.isEmpty(extraInfo)) {
			if (cmwap_tag.equals(extraInfo)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取apn
	 */
	public static String getAPN(Context mContext) {
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
		if (networkinfo == null) {
			return null;
		}
		return networkinfo.getExtraInfo();
	}
	
	/**
	 * 获取apn
	 */
	public static String getNetWorkAPN() {
		ConnectivityManager connManager = (ConnectivityManager) IMApp.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
		if (networkinfo != null) {
			String apn = networkinfo.getExtraInfo();
			// Both the missing-APN and the no-network case return a localized message looked up by
			// resource name through MResource, so the result is never null.
			if (apn == null) {
				apn = IMApp
						.getInstance()
						.getApplicationContext()
						.getString(
								MResource.getIdByName(IMApp.getInstance()
										.getApplicationContext(), "string",
										"networkutils_cannotgetmobilenetwork"));

			}
			return apn;
		} else {
			return IMApp
					.getInstance()
					.getApplicationContext()
					.getString(
							MResource.getIdByName(IMApp.getInstance()
									.getApplicationContext(), "string",
									"networkutils_cannotgetnetwork"));
		}

	}

	/**
	 * Hashes the UTF-8 bytes of domainname + ":" + pwd; "SHA" selects SHA-1, giving 20 bytes. Any
	 * failure is printed and the initial empty array is returned, so a zero-length result means an
	 * error.
	 */
	public static byte[] sha1(String domainname, String pwd) {
		byte[] rtnByte = {};
		try {
			IMLog.i("sha1 -> <" + domainname + ">");
			MessageDigest sha = MessageDigest.getInstance("SHA");
			rtnByte = sha.digest(new String(domainname + ":" + pwd)
					.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtnByte;
	}

	/**
	 * 更新http请求参数中的http host参数
	 * @param httpClient HttpClient实例
	 */
	public static void setProxyByApn(HttpClient httpClient) {
		String apn = NetWorkUtils.getNetWorkAPN();
		IMLog.println("######## current apn -> " + apn);
		// With no network the fallback message never matches, so the proxy is removed; removing it
		// for every other APN keeps a proxy set earlier on the same client from staying after the
		// network changes.
		if(apn != null && apn.equalsIgnoreCase("cmwap")){//如果是cmwap,则添加参数
			HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
			IMLog.println("######## current apn -> add a proxy, 10.0.0.172");
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}else{
			IMLog.println("######## current apn -> remove proxy parameter");
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		
	}
}
