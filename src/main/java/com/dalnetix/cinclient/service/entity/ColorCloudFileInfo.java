/*
 * Holds the fields of one listed colour-cloud file, filled only through setters and with no
 * getters.
 */
package com.dalnetix.cinclient.service.entity;

/**
 * One file listed by the colour-cloud service.
 */
public class ColorCloudFileInfo {
	private String contenteid;
	private String contentName;
	private String contentSuffix;
	private String thumbnailURL;
	private String bigthumbnailURL;
	private String presentURL;
	/**
	 * The size and both times are boxed Longs, so each stays null, not 0, when its setter is never
	 * called.
	 */
	private Long contentSize;
	private Long updateTime;
	private Long uploadTime;

	public void setContenteid(String v) { contenteid = v; }
	public void setContentName(String v) { contentName = v; }
	public void setContentSuffix(String v) { contentSuffix = v; }
	public void setThumbnailURL(String v) { thumbnailURL = v; }
	public void setBigthumbnailURL(String v) { bigthumbnailURL = v; }
	public void setPresentURL(String v) { presentURL = v; }
	public void setContentSize(Long v) { contentSize = v; }
	public void setUpdateTime(Long v) { updateTime = v; }
	public void setUploadTime(Long v) { uploadTime = v; }
}
