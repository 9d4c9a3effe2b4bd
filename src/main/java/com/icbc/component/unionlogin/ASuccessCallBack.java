/*
 * Callback contract invoked with returned login data after successful login.
 */
package com.icbc.component.unionlogin;

import java.util.HashMap;

public interface ASuccessCallBack {

	/**
	 * 登录成功后回调方法
	 * @param params 登录相关返回信息
	 */
	public void onCallBack(HashMap params);

}
