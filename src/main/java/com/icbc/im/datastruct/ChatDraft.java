/*
 * Holds an unsent draft for a chat: owner id, text and the remind-user marker.
 */
package com.icbc.im.datastruct;

public class ChatDraft {

	private long userId = 0;
	
	private String draftContent="";
	
	//我的草稿中是否有用户设置@保存
	private String have_remind_user="";
	
	/**
	 * Delegates with 0 and empty strings so a default draft has no null fields; the three-argument
	 * constructor stores whatever it is given, null included.
	 */
	public ChatDraft (){
		
		this(0,"","");
	}
	
	public ChatDraft (long id, String content, String remind_info){
		this.userId=id;
		this.draftContent=content;
		this.have_remind_user = remind_info;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getDraftContent() {
		return draftContent;
	}

	public void setDraftContent(String draftContent) {
		this.draftContent = draftContent;
	}

	public String getHave_remind_user() {
		return have_remind_user;
	}

	public void setHave_remind_user(String have_remind_user) {
		this.have_remind_user = have_remind_user;
	}

}
