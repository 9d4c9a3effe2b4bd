/*
 * Holds one process-wide session object whose values are added to requests, either as a query
 * string or as a map. getInstance creates it on first use with loginType "0". update copies the
 * session fields from a response map into it. clear drops it, so the next getInstance starts a
 * fresh, logged-out object. update does not change loginType or custAuthenType, so those change
 * only through their setters.
 */
package com.icbc.application;

import java.util.HashMap;

/**
 * 记录登录状态信息(0 未登录状态, 1 登录状态)
 */
public class UserSessionInfo {

	private static UserSessionInfo instance = null;

	private String dseApplicationId;
	private String dseSessionId;
	private String dsePageId;
	private String wapVersion;
	private String custAuthenType;
	private String loginType; //0未登录，1登录
    private String currentCISNum = "";

	private UserSessionInfo() {
	}

	/**
	 * Only this method holds the class lock; clear, update and setInstance do not.
	 */
	public synchronized static UserSessionInfo getInstance() {
		if (instance == null) {
			instance = new UserSessionInfo();
			instance.setLoginType("0");
		}
		return instance;
	}
	
	/**
	 * 根据请求结果更新session
	 * @param result
	 */
	@SuppressWarnings("rawtypes")
	public static void update(HashMap result) {
		
		
		// Each key is read the same way. A missing key or a null value throws NullPointerException
		// on toString, which is caught, so the field is set to an empty string.
		String dse_applicationId="";
		try {
			 dse_applicationId = result.get("dse_applicationId")
					.toString();
		} catch (Exception e) {
		}

		String dse_sessionId="";
		try {
			dse_sessionId = result.get("dse_sessionId")
					.toString();
		} catch (Exception e) {
		}

		String dse_pageId="";
		try {
			dse_pageId = result.get("dse_pageId")
					.toString();
		} catch (Exception e) {
		}

		String wapVersion="";
		try {
			wapVersion = result.get("wapVersion")
					.toString();
		} catch (Exception e) {
		}
		
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

        String aCurrentCISNum="";
        try {
            aCurrentCISNum=result.get("currentCISNum").toString();
        }catch (Exception e){

        }
		
		// Empty strings rather than null are stored, so after any update getSession and
		// getSessionHashMap treat the session as present, even if none of the keys was found.
		UserSessionInfo userSession = getInstance();
		userSession.setDseApplicationId(dse_applicationId);
		userSession.setDseSessionId(dse_sessionId);
		userSession.setDsePageId(dse_pageId);
		userSession.setWapVersion(wapVersion);
        userSession.setCurrentCISNum(aCurrentCISNum);
		setInstance(userSession);
	}

	/**
	 * 清空所有UserSessionInfo信息
	 */
	public static void clear() {
		instance = null;
	}

	public String getDseApplicationId() {
		return dseApplicationId;
	}

	public void setDseApplicationId(String dseApplicationId) {
		this.dseApplicationId = dseApplicationId;
	}

	public String getDseSessionId() {
		return dseSessionId;
	}

	public void setDseSessionId(String dseSessionId) {
		this.dseSessionId = dseSessionId;
	}

	public String getDsePageId() {
		return dsePageId;
	}

	public void setDsePageId(String dsePageId) {
		this.dsePageId = dsePageId;
	}


	/**
	 * dsePageId+1
	 */
	public void addDsePageId() {
		try {
			// Example: "5" becomes "6". A null or non-numeric page id throws inside parseInt; the
			// exception is caught and the value is left unchanged.
			setDsePageId(String.valueOf(Integer.parseInt(getDsePageId())+1));
		} catch (Exception e) {
		}
	}

	public String getWapVersion() {
		return wapVersion;
	}

	public void setWapVersion(String wapVersion) {
		this.wapVersion = wapVersion;
	}

	public String getCustAuthenType() {
		return custAuthenType;
	}

	public void setCustAuthenType(String custAuthenType) {
		this.custAuthenType = custAuthenType;
	}

	public static void setInstance(UserSessionInfo instance) {
		UserSessionInfo.instance = instance;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getSession() {
		String session = null;
		if (getDseSessionId() == null) {
			session = "0"; // 0未登录状态
		} else {
			// Example: session id "abc", page id "3", application id "x" and version "2" give
			// dse_sessionId=abc&dse_pageId=3&dse_applicationId=x&wapVersion=2. Null values print
			// as "null".
			session = "dse_sessionId=" + getDseSessionId() + "&dse_pageId="
					+ getDsePageId() + "&dse_applicationId="
					+ getDseApplicationId() + "&wapVersion=" + getWapVersion();
		}
		return session;
	}
	
	public HashMap<String, String> getSessionHashMap(){
		// Returns null, not an empty map, when the session id is null, so callers must check for
		// null.
		HashMap<String, String> session=null;
		
		if (getDseSessionId() == null) {
			
		} else {
			session=new HashMap<String, String>();
			session.put("dse_sessionId",getDseSessionId());
			session.put("dse_pageId",getDsePageId());
			session.put("dse_applicationId",getDseApplicationId());
			session.put("wapVersion",getWapVersion());
		}
		
		return session;
	}
	
	/**
	 * 是否用户已经登录
	 */
	public boolean isLogin(){
		// Only the exact string "1" counts as logged in; null or any other value does not.
		return "1".equals(loginType);
	}

    public String getCurrentCISNum() {
        return currentCISNum;
    }

    public void setCurrentCISNum(String currentCISNum) {
        this.currentCISNum = currentCISNum;
    }


}
