/*
 * Describes a notice message with a business type, a guide flag, a guide-closed flag, text content
 * and an optional list of named menu links, and serializes it to a JSON string with msgtype
 * "icbcnotice". Callers fill the fields through the setters and add MenuInfo entries through the
 * list returned by getMenuInfoList, then call formatMsgToJsonString. uploadIsGuideClosed changes
 * the guide-closed flag and immediately persists the whole message through SessionAndMessageDAO.
 */
package com.icbc.im.datastruct.message;

import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.StringUtil;

import java.util.ArrayList;

/**
 * 短信引导消息
 * 
 */
@SuppressWarnings("unused")
public class MessageICBCSMSGuide extends MessageBase{

	/**
	 * String codes meant for bussType; formatMsgToJsonString writes whatever bussType holds,
	 * escaped, as the busstype value and does not check it against these codes.
	 */
	public final static String ICBC_BUSS_TYPE_YEBDTX = "1"; 	//余额变动提醒   
	public final static String ICBC_BUSS_TYPE_XYKHKTX = "2"; 	//信用卡还款提醒   
	public final static String ICBC_BUSS_TYPE_LCCPXPTX = "3"; 	//理财产品新品提醒   
	public final static String ICBC_BUSS_TYPE_LCCPJZTX = "4"; 	//理财产品净值提醒   

	public final static String ICBC_BUSS_TYPE_WDLCCPXXTX = "5"; 	//我的理财产品信息提醒   
	public final static String ICBC_BUSS_TYPE_SRYHZSLCCPXXTX = "6";
	public final static String ICBC_BUSS_TYPE_GJSJYXXTS = "7";
	public final static String ICBC_BUSS_TYPE_GJSDJTX = "8";
	public final static String ICBC_BUSS_TYPE_JJJZTX = "9";
	public final static String ICBC_BUSS_TYPE_WDJJXXTX = "10"; 	//我的基金信息提醒  

	private String messageType;
	private String bussType;
	private String isGuide;
    private String content;
	
	/**
	 * Starts at 0 and is written into the JSON as a quoted string, so 1 becomes "1", not a number.
	 */
	private int isguideclosed = 0;
	
	private ArrayList<MenuInfo> menuInfoList = new ArrayList<MenuInfo>();
	/**
	 * A non-static inner class, so an instance can only be created from an existing message, for
	 * example guide.new MenuInfo(). Both fields start as empty strings.
	 */
	public class MenuInfo{
		private String menuName = "";
		private String menuUrl = "";
		
		public String getMenuName() {
			return menuName;
		}
		public void setMenuName(String menuName) {
			this.menuName = menuName;
		}
		public String getMenuUrl() {
			return menuUrl;
		}
		public void setMenuUrl(String menuUrl) {
			this.menuUrl= menuUrl;
		}
	}
	
	private String jsonString;
	
	public MessageICBCSMSGuide(SessionBase targetSession) {
		super(targetSession);
		// Fixes the content type at 5 for every instance, before any field is set.
		setMessageContentType(5);
	}
	
	/**
	 * Builds the JSON by string concatenation, for example
	 * {"msgtype":"icbcnotice","message":{"busstype":"1","isguide":"","isguideclosed":"0","content":"..."}}.
	 * The result is only returned and is not stored in the jsonString field.
	 */
	public String formatMsgToJsonString() {
		String busType = getBussType();
		if(busType == null)
			busType = "";
		
		String isGuide = getIsGuide();
		if(isGuide == null)
			isGuide = "";
		
		String content = getContent();
		if(content == null)
			content = "";
		
		//是否不再提示，0可以提示，1不再提示
		int isGuideClosed = getIsGuideClosed();
		
		String jsonString = 
		"{" + 
			"\"msgtype\":\"" + "icbcnotice" + "\",";
			// Null string fields have already been replaced by "", so each key is always present.
			// Every string value goes through StringUtil.escapeJson except the flag, which is an
			// int.
			jsonString +=
			"\"message\":{" + 
				"\""+"busstype" +"\":" + "\""+StringUtil.escapeJson(busType)+"\"" + "," + 
				"\""+"isguide" +"\":" + "\""+StringUtil.escapeJson(isGuide)+"\"" + "," + 
				"\""+"isguideclosed" +"\":" + "\""+""+isGuideClosed+"\"" + "," + 
				"\""+"content" +"\":" + "\""+StringUtil.escapeJson(content)+"\"";
		
		// The menuInfo key is added only when the list is non-empty; with an empty list the
		// message object ends right after content.
		if(getMenuInfoListSize() > 0){
			jsonString +=  ",";
			jsonString +=  "\"menuInfo\":[";
			for (int i = 0; i < getMenuInfoListSize(); i++){				
				ArrayList<MenuInfo> listTmp = getMenuInfoList();
				MenuInfo mi = listTmp.get(i);
				String menuName = mi.getMenuName();
				if (menuName == null) {
					menuName = "";
				}
				
				String menuUrl = mi.getMenuUrl();
				if (menuUrl == null) {
					menuUrl = "";
				}
				
				jsonString += "{" + 
						"\"" + "menuName" + "\":" + "\"" + StringUtil.escapeJson(menuName) + "\"" + "," + 
								"\"" + "menuUrl" + "\":" + "\"" + StringUtil.escapeJson(menuUrl) +"\"" +
						"}"+",";
			}
			// Each menu entry is written followed by a comma, so the final one is cut here: two
			// entries give {..},{.}, and then {..},{..} before the closing bracket.
			jsonString = jsonString.substring(0, jsonString.length() - 1);
			jsonString +=  "]";
		}
		// Closes the message object and then the outer object.
		jsonString +=  "}}";
		
		return jsonString;
	}
	
	
	public int getIsGuideClosed() {
		return isguideclosed;
	}
	
	public void setIsGuideClosed(int isguideclosed) {
		this.isguideclosed = isguideclosed;
	}
	
    public long getMenuInfoListSize(){
    	return menuInfoList.size();
    }

    public String getMessageType(){
    	return messageType;
    }
    
    public void setMessageType(String messageType){
    	this.messageType = messageType;
    }
    
    public String getBussType(){
    	return bussType;
    }
    
    public void setBussType(String bussType){
    	this.bussType = bussType;
    }
	
    public String getIsGuide(){
    	return isGuide;
    }
    
    public void setIsGuide(String isGuide){
    	this.isGuide = isGuide;
    }
    
    public String getContent(){
    	return content;
    }
    
    public void setContent(String content){
    	this.content = content;
    }
	
    /**
     * Returns the list itself, not a copy, so entries added by a caller appear in the next
     * formatMsgToJsonString.
     */
    public ArrayList<MenuInfo> getMenuInfoList() {
        return menuInfoList;
    }
    
    public   void setMenuInfoList(ArrayList<MenuInfo> menuInfoList)  {
        this.menuInfoList = menuInfoList;
    }
    
    public String getJsonString(){
    	return jsonString;
    }
    
    public   void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
    
    /**
     * The flag is set before updateMessage so that the DAO writes the new value; calling the DAO
     * first would store the old one.
     */
    public void uploadIsGuideClosed(int isGuideClosed) {
		setIsGuideClosed(isGuideClosed);
		SessionAndMessageDAO.getInstance().updateMessage(this);
    }
}
