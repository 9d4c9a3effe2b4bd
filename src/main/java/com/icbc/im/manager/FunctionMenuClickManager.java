/*
 * Stores public-account function-menu click records locally, turns the whole table into an XML
 * package, and uploads it to the public account server. Each call to initClickFuctionMenuOperate
 * inserts a record, and queryHaveClickValue checks whether any rows are waiting.
 * updateMenuClickToPublic builds the XML with queryFunctionMenuClick and sends it in a background
 * HTTP task, and its success callback deletes the local click rows. No update time is stored
 * afterwards.
 */
package com.icbc.im.manager;

import android.database.Cursor;

import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constants;
import com.icbc.im.dao.FunctionMenuClickDao;
import com.icbc.im.datastruct.ClickMenuInfo;
import com.icbc.im.datastruct.ValueList;
import com.icbc.im.datastruct.ValueObject;
import com.icbc.im.datastruct.ValuePackage;
import com.icbc.im.pojo.HttpReqEntity;
import com.icbc.im.pojo.HttpRespEntity;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;

import java.util.HashMap;

public class FunctionMenuClickManager {
	
	
	/** 初始化一条点击数据
	 * @Description：插入数据 
	 * @param publicId 公众号id
	 * @param userId 用户id
	 * @param conlomNum 大菜单序号
	 * @param rowNum  小菜单序号
	 * @param customSystemType 客户机类型
	 * @param menuName 点击的菜单名字
	 * @param clickTotalNum 点击次数
	 */
	public void initClickFuctionMenuOperate(long publicId, long userId, long conlomNum,	long rowNum, 
			 String customSystemType,  String menuName, long clickTotalNum){
		
		// The parameters are copied one-to-one into the record, which is then handed to the DAO
		// for insertion.
		ClickMenuInfo clickMenuInfo = new ClickMenuInfo();
		clickMenuInfo.setPublicId(publicId);
		clickMenuInfo.setUserId(userId);
		clickMenuInfo.setConlomNum(conlomNum);
		clickMenuInfo.setRowNum(rowNum);
		clickMenuInfo.setCustomSystemType(customSystemType);
		clickMenuInfo.setMenuName(menuName);
		clickMenuInfo.setClickTotalNum(clickTotalNum);
		
		FunctionMenuClickDao.getInstance().insertFunctionMenuClickInfo(clickMenuInfo);
	}
	
	
	/** 查询表中的内容转化成xml格式并返回
	 * @return 返回转化成xml格式后的字符串
	 */
	public String queryFunctionMenuClick(){
		Cursor cursor = FunctionMenuClickDao.getInstance().queryFunctionMenuClickCursor();
		// 总的数据包对象
		ValuePackage vp = new ValuePackage();
		ValueList vl = new ValueList();
		try {
			// A null cursor yields an empty list, and the XML is still generated.
			while (null != cursor && cursor.moveToNext()) {
				// xml中一个标签的对象
				ValueObject vo = new ValueObject();
				// USERID comes from the current user's own card for every row, not from the table,
				// and every column value is read as a string.
				vo.putStringValue("MPID", cursor.getString(cursor.getColumnIndex("public_id")));
				vo.putStringValue("USERID", Long.toString(IMApp.getInstance().getContactManager().getSelfCard().getUser_id()));
				vo.putStringValue("BUTTONNO", cursor.getString(cursor.getColumnIndex("conlom_num")));
				vo.putStringValue("SUBBUTTONNO", cursor.getString(cursor.getColumnIndex("row_num")));
				vo.putStringValue("TIMESTAMP", cursor.getString(cursor.getColumnIndex("operate_time")));
				vo.putStringValue("DEVICEOS", cursor.getString(cursor.getColumnIndex("custom_system_type")));
				vo.putStringValue("MENUNAME", cursor.getString(cursor.getColumnIndex("menu_name")));
				vo.putStringValue("COUNT", cursor.getString(cursor.getColumnIndex("click_total_num")));
				vl.addValueObject(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// This package uses the CURSOR_CLICK key and generateAPPUTF8XmlForClick, not the CURSOR
		// key and generator of the message-operation upload.
		vp.putValueList("CURSOR_CLICK", vl);
		String xmlstr = vp.generateAPPUTF8XmlForClick();
		
		return xmlstr;
		
	}
	
	/** 
	 * @Description: 确认表中是否有值
	 * @return boolean
	 */
	public boolean queryHaveClickValue() {
		boolean haveValue = false;
		// A null cursor means false. A non-null cursor is closed on both branches after its first
		// row is probed.
		Cursor cursor = FunctionMenuClickDao.getInstance().queryFunctionMenuClickCursor();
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
	
	/**
	 * @Description：将菜单点击统计上传到公众号服务器，成功后清空本地表
	 */
	public void updateMenuClickToPublic(){
		//获取参数
		String xmlString = queryFunctionMenuClick();
		// URL参数的Map
		HashMap params = new HashMap();
		// This function code tells this upload apart from the message-operation upload, which goes
		// to the same URL.
		params.put("Channel", "IM");
		params.put("fCode", "I0010");
		params.put("xmlString", xmlString);
		params.put("RETUAN_PACKAGE_TYPE", "3");
		
		HttpReqEntity req = new HttpReqEntity();
		req.setReqParams(params);
		req.setUrl(Constants.PUBLIC_ACCOUNT_MENU_URL);

		BackThreadHttpServices asyncHttpTask = new BackThreadHttpServices(req, null, 
				new AsyncSuccessCallBack() {

			@Override
			public void onCallBack(HttpRespEntity result) {
				// Local rows are deleted only inside this callback, so they stay until it runs.
				FunctionMenuClickDao.
				      getInstance().deteleFunctionMenuClick();
			}
		}, null);
		asyncHttpTask.doExcute();
	}
}
