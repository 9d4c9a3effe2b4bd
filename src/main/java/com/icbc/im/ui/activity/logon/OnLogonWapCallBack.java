/*
 * Callbacks for the two login stages: fetching the forward URL, reported as a raw map, and the
 * logon itself.
 */
package com.icbc.im.ui.activity.logon;

import com.icbc.im.datastruct.ValuePackage;
import com.icbc.im.pojo.HttpRespEntity;

import java.util.HashMap;

public interface OnLogonWapCallBack {
	
	public void onGetUrlOK(HashMap rsp);
	
	public void onGetUrlFailed(HashMap rsp);

	public void onLogonOK(HttpRespEntity rsp);

	public void onLogonFailed(ValuePackage rsp);
}
