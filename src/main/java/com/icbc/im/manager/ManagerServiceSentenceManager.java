/*
 * Fetches service phrases for a user from the IM server, replaces the local phrase table with
 * them, and records the refresh time as a system parameter. A private helper reads back the
 * phrases of one business type from the table.
 */
package com.icbc.im.manager;

import com.icbc.im.constant.Constants;
import com.icbc.im.dao.ManagerServiceSentenceDAO;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.datastruct.ManagerServiceSentence;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.utils.lang.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管家服务语句的管理类
 *
 */
public class ManagerServiceSentenceManager {
	
	/** 输入用户id从 服务器获取 管家服务语句
	 * @param ICBCUserId 用户id
	 */
	public void takeManagerServiceSentenceFromServer(String ICBCUserId){
		// URL参数的Map
				HashMap params = new HashMap();
				// deviceos and the return package type are fixed values sent with every request,
				// and the user id is passed on as given.
				params.put("Channel", "IM");
				params.put("fCode", "I0009");
				params.put("deviceos", "001");
				params.put("ICBCUserid", ICBCUserId);
				params.put("RETUAN_PACKAGE_TYPE", "1");
				HttpReqEntity req = new HttpReqEntity();
				req.setReqParams(params);
				req.setUrl(Constants.IM_SERVER_URL + "/IMServiceServer/servlet/ThirdPartyServlet");
				
				BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null, new AsyncSuccessCallBack() {
					
					@Override
					public void onCallBack(HttpRespEntity result) {
						
						// 取出私有map
						HashMap<String, String> hashMap = (HashMap<String, String>) result.getResultHashMap().get("privateMap");
						try {
							JSONArray jsonArray;
							jsonArray = new JSONArray(hashMap.get("talkResult"));
							// An empty array leaves the existing table and the stored update time
							// untouched, so the old phrases stay.
							if(jsonArray.length()>0){
								// 下载之前先删除表中的内容
								ManagerServiceSentenceDAO.getInstance().deteleManagerServiceSentence();
								for( int i=0;i<jsonArray.length();i++){
									// 从jsonArray中取出的对象
									JSONObject json = jsonArray.getJSONObject(i);
									ManagerServiceSentence managerServiceSentence = new ManagerServiceSentence();
									// Maps smsTitle, tradeType and smsContent to the title,
									// business type and content.
									managerServiceSentence.setSentenceTitle(json.getString("smsTitle"));
									managerServiceSentence.setSentenceBusiness(json.getString("tradeType"));
									managerServiceSentence.setSentenceContent(json.getString("smsContent"));
									//调用插入的方法，将语句插入到数据库中
									ManagerServiceSentenceDAO.getInstance().insertManagerServiceSentence(managerServiceSentence);
								}
								//在写库完成后就存当前的时间 
								SystemParam systemParam = new SystemParam();
								systemParam.setParam_big_type("Manager_Service");
								systemParam.setParam_small_type("Manager_Service_UpdateTime");
								systemParam.setParam_value(DateUtil.getDatefor8());
								SystemParamDAO.getInstance().replaceSystemParam(systemParam);
							}
						} catch (JSONException e1) {
							// JSON errors are only printed, and nothing is retried.
							e1.printStackTrace();
						}
					}
				}, null);
				asyncHttpTask.doExcute();
	}
	
	/**
	 * 
	 * @Description:查询管家服务表，获取语料
	 * @param businessType:语料类别
	 * @return ArrayList<ManagerServiceSentence>
	 */
	private ArrayList<ManagerServiceSentence> getServiceSentenceListByType(String businessType){
		// Returns the list the DAO produces for the given business type.
		ArrayList<ManagerServiceSentence> managerServiceSentenceList = 
				ManagerServiceSentenceDAO.getInstance().queryManagerServiceSentence(businessType);
		return managerServiceSentenceList;
	}
	
}
