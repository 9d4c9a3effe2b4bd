/*
 * Requests fCode F0013 for a given mpid and userid and forwards the reply from
 * BackThreadHttpServices to the caller's success or failure callback.
 */
package com.icbc.im.service;

import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;

import java.util.HashMap;

public class PublicAccountService extends BaseService {
	/**
	 * 查询订阅公众号
	 * @param mpid            公众账号
	 * @param userid          用户ID 
	 */
	public void doF0013(String mpid,String userid,   
			final AsyncSuccessCallBack asyncSuccessCallBack,
			final AsyncFailedCallBack asyncFailedCallBack){

	    		HashMap<String,String> params = new HashMap<String,String>();
				params.put("Channel", "IM");
				params.put("fCode", "F0013");
				params.put("mpid", mpid);			
				params.put("userid", userid);            
				// This call sends RETUAN_PACKAGE_TYPE "3", while every method in MyInfoService
				// sends "1".
				params.put("RETUAN_PACKAGE_TYPE", "3");
				
				HttpReqEntity req = new HttpReqEntity();
				// Unlike the other services, this request gets no URL, so where it is posted is
				// left to HttpReqEntity or BackThreadHttpServices.
				req.setReqParams(params);
				BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, 
						null, new AsyncSuccessCallBack() {
					@Override
					public void onCallBack(HttpRespEntity result) {
						asyncSuccessCallBack.onCallBack(result);}
					}, new AsyncFailedCallBack() {
					public void onCallBack(HttpRespEntity result) {
						asyncFailedCallBack.onCallBack(result);}
					}
			);
				asyncHttpTask.doExcute();
		
    }
}
