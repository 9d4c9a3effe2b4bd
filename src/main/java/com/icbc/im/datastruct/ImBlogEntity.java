/*
 * Plain holder for one blog post's fields, with a getter and a setter for each. Nothing here
 * checks or converts a value: numbers default to 0, text defaults to null, and the setters store
 * whatever they are given.
 */
package com.icbc.im.datastruct;

public class ImBlogEntity {
	/**
	 * A numeric id kept apart from the text blogId. The two are set independently, and nothing
	 * here ties them together.
	 */
	private int id;
	private int praiseNum;
	/**
	 * publishType and publishStatus are bare codes, and this class defines no values for them.
	 */
	private int publishType;
	private int publishStatus;
	private String userId;
	private String blogId;
	private String formerUserId;
	private String content;
	private String time;
	/**
	 * commentId and commentUserId sit beside the post's own ids in the same object and are set
	 * separately.
	 */
	private String commentId;
	private String commentUserId;
	private String picLink;
	private String linkMsg;
	private String actLink;
	private String shareSource;
	private String url;
	private String name;
	/**
	 * Width and height are stored as text, so a caller that needs numbers has to parse them.
	 */
	private String width;
	private String height;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getPraiseNum() { return praiseNum; }
	public void setPraiseNum(int praiseNum) { this.praiseNum = praiseNum; }
	public int getPublishType() { return publishType; }
	public void setPublishType(int publishType) { this.publishType = publishType; }
	public int getPublishStatus() { return publishStatus; }
	public void setPublishStatus(int publishStatus) { this.publishStatus = publishStatus; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getBlogId() { return blogId; }
	public void setBlogId(String blogId) { this.blogId = blogId; }
	public String getFormerUserId() { return formerUserId; }
	public void setFormerUserId(String formerUserId) { this.formerUserId = formerUserId; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getCommentId() { return commentId; }
	public void setCommentId(String commentId) { this.commentId = commentId; }
	public String getCommentUserId() { return commentUserId; }
	public void setCommentUserId(String commentUserId) { this.commentUserId = commentUserId; }
	public String getPicLink() { return picLink; }
	public void setPicLink(String picLink) { this.picLink = picLink; }
	public String getLinkMsg() { return linkMsg; }
	public void setLinkMsg(String linkMsg) { this.linkMsg = linkMsg; }
	public String getActLink() { return actLink; }
	public void setActLink(String actLink) { this.actLink = actLink; }
	public String getShareSource() { return shareSource; }
	public void setShareSource(String shareSource) { this.shareSource = shareSource; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getWidth() { return width; }
	public void setWidth(String width) { this.width = width; }
	public String getHeight() { return height; }
	public void setHeight(String height) { this.height = height; }
}
