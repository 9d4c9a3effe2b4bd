/*
 * Records per-message operation statistics for public accounts in a local table, turns every
 * stored row into one XML package, and uploads that package to the public account server. Rows are
 * added by initContactPublicMessageOperate, and queryHaveValue tells a caller whether anything is
 * waiting. updateImageTextStaticToPublic builds the XML with queryContactPublicMessageOperate and
 * posts it in a background HTTP task. Only its success callback clears the local table and stores
 * the upload time as a system parameter.
 */
package com.icbc.im.manager;

import android.database.Cursor;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.ContactPublicMessageOperateDAO;
import com.icbc.im.dao.SystemParamDAO;
import com.icbc.im.datastruct.ContactPublicMessageOperate;
import com.icbc.im.datastruct.SystemParam;
import com.icbc.im.datastruct.ValueList;
import com.icbc.im.datastruct.ValueObject;
import com.icbc.im.datastruct.ValuePackage;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.utils.lang.DateUtil;

import java.util.HashMap;

public class ContactPublicMessageOperateManager {
	
	/**
	 *   初始化一条ContactPublicMessageOperate数据
	 * @param public_user_id  公众号id
	 * @param message_id 消息id
	 * @param item_id 
	 * @param operate_source 操作来源
	 * @param operate_type 操作类型 
	 * @param operate_target  操作的对象，为2时按群成员数统计
	 * @param operate_times
	 * @param groupid
	 * @param operate_user_id
	 */
	public void initContactPublicMessageOperate(long public_user_id,String message_id,String item_id,
			long operate_source,long operate_type,long operate_target,long operate_times,
			long groupid,long operate_user_id ){
		ContactPublicMessageOperate contactPublicMessageOperate = new ContactPublicMessageOperate();
		// The user count defaults to one. When the target is 2 it becomes the group's member
		// count, so a group of 30 members stores operate_users = 30.
		long operate_users = 1;
		if(2L == operate_target){
			operate_users = IMApp.getInstance().getSessionManager().
			findSessionGroupByGroupIdFromAll(groupid).getMemberCount();
		}
		// The parameters are copied one-to-one into the record, except operate_users, which is the
		// count derived above.
		contactPublicMessageOperate.setMPID(public_user_id);
		contactPublicMessageOperate.setMSGID(message_id);
		contactPublicMessageOperate.setITEMID(item_id);
		contactPublicMessageOperate.setOPsource(operate_source);
		contactPublicMessageOperate.setOPtype(operate_type);
		contactPublicMessageOperate.setOPtarget(operate_target);
		contactPublicMessageOperate.setOPtimes(operate_times);
		contactPublicMessageOperate.setOPusers(operate_users);
		contactPublicMessageOperate.setOPuserid(operate_user_id);
		// 插入数据到数据库
		ContactPublicMessageOperateDAO.
				getInstance().insertContactPublicMessageOperate(contactPublicMessageOperate);
	}
	
	
	/**
	 * 
	 * @Description: 确认表中是否有值
	 * @return boolean
	 */
	public boolean queryHaveValue() {
		boolean haveValue = false;
		// A null cursor yields false. A non-null cursor is closed on both branches once its first
		// row has been probed.
		Cursor cursor = ContactPublicMessageOperateDAO.getInstance().queryContactPublicMessageOperate();
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cursor.close();
				haveValue = true;
			} else {
				cursor.close();
			}
		}
		return haveValue;
	}
	
	/** 查询静态图文表中的内容转化成xml格式并返回
	 * @return 返回转化成xml格式后的字符串
	 */
	public String queryContactPublicMessageOperate(){
        Cursor cursor = ContactPublicMessageOperateDAO.getInstance().queryContactPublicMessageOperate();
		// 总的数据包对象
		ValuePackage vp = new ValuePackage();
		ValueList vl = new ValueList();
		try {
			// The null check in the loop condition turns a null cursor into an empty list, and the
			// XML is still generated with an empty CURSOR list.
			while (null != cursor && cursor.moveToNext()) {
				// xml中一个标签的对象
				ValueObject vo = new ValueObject();
				// Each row becomes one ValueObject, and numeric columns are read as strings with
				// getString. USERID comes from the current user's own card for every row, not from
				// the table.
				vo.putStringValue("MPID", cursor.getString(cursor.getColumnIndex("public_user_id")));
				vo.putStringValue("USERID", Long.toString(IMApp.getInstance().
						  getContactManager().getSelfCard().getUser_id()));
				vo.putStringValue("MSGID",cursor.getString(cursor.getColumnIndex("message_id")));
				vo.putStringValue("ITEMID", cursor.getString(cursor.getColumnIndex("item_id")));
				vo.putStringValue("TIMESTAMP", cursor.getString(cursor.getColumnIndex("operate_time")));
				vo.putStringValue("OPFLAG1", cursor.getString(cursor.getColumnIndex("operate_type")));
				vo.putStringValue("OPFLAG2", cursor.getString(cursor.getColumnIndex("operate_source")));
				vo.putStringValue("OPFLAG3", cursor.getString(cursor.getColumnIndex("operate_target")));
				vo.putStringValue("COUNT1", cursor.getString(cursor.getColumnIndex("operate_times")));
				vo.putStringValue("COUNT2", cursor.getString(cursor.getColumnIndex("operate_users")));
				vl.addValueObject(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		vp.putValueList("CURSOR", vl);
		String xmlstr = vp.generateAPPUTF8Xml();
		
		return xmlstr;
		
	}
	
	/**
	 * @Description：将静态图文操作统计上传到公众号服务器，成功后清空本地表并记录更新时间
	 */
	public void updateImageTextStaticToPublic(){
		//获取参数
		String xmlString = queryContactPublicMessageOperate();
		// URL参数的Map
		HashMap params = new HashMap();
		// The fixed channel and function code identify this upload to the server, and xmlString
		// carries the snapshot of the whole table built above.
		params.put("Channel", "IM");
		params.put("fCode", "I0005");
		params.put("xmlString", xmlString);
		params.put("RETUAN_PACKAGE_TYPE", "3");
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.PUBLIC_ACCOUNT_MENU_URL);

		// Only the success callback is supplied. Local cleanup happens only inside it, so the rows
		// stay in the table until it runs.
		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null, new AsyncSuccessCallBack() {

			@Override
			public void onCallBack(HttpRespEntity result) {
				// The table is cleared first. The time of this upload is then recorded under
				// VERSIONSETTING / IMAGE_TEXT_STATIC_UPDATE_TIME via replaceSystemParam.
				ContactPublicMessageOperateDAO.
				  getInstance().deteleContactPublicMessageOperate();
				SystemParam systemParam = new SystemParam();
				systemParam.setParam_big_type("VERSIONSETTING");
				systemParam.setParam_small_type("IMAGE_TEXT_STATIC_UPDATE_TIME");
				systemParam.setParam_value(
						DateUtil.getDatefor8());
				SystemParamDAO.getInstance().replaceSystemParam(systemParam);
			}

		}, null);
		// Nothing is sent until doExcute is called.
		asyncHttpTask.doExcute();
	}
	
}
