/*
 * Plain holder for one sensitive-content record: a numeric number, plus type, content, reminder
 * text, effect flag and version, all kept as text. Each field has a getter and a setter, there are
 * no checks, and unset fields read 0 or null.
 */
package com.icbc.im.datastruct;

public class SensitiveContent {
	private long sensiNo;
	private String sensiType;
	private String sensiContent;
	private String remindInfo;
	private String effectFlag;
	private String versionNo;

	public long getSensiNo() { return sensiNo; }
	public void setSensiNo(long sensiNo) { this.sensiNo = sensiNo; }
	public String getSensiType() { return sensiType; }
	public void setSensiType(String sensiType) { this.sensiType = sensiType; }
	public String getSensiContent() { return sensiContent; }
	public void setSensiContent(String sensiContent) { this.sensiContent = sensiContent; }
	public String getRemindInfo() { return remindInfo; }
	public void setRemindInfo(String remindInfo) { this.remindInfo = remindInfo; }
	public String getEffectFlag() { return effectFlag; }
	public void setEffectFlag(String effectFlag) { this.effectFlag = effectFlag; }
	public String getVersionNo() { return versionNo; }
	public void setVersionNo(String versionNo) { this.versionNo = versionNo; }
}
