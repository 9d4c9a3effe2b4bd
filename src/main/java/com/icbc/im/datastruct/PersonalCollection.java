/*
 * Holds one collection entry, whose type-specific fields travel as a single JSON string.
 * getCollection_attachment writes the fields of the current content type into a JSON object.
 * setCollection_attachment reads such a string back into an entry whose content type is already
 * set. In both directions the content type picks which group of fields is used. Text entries, and
 * any type other than 2, 3, 7 or 8, give "{}" on write and change nothing on read. All other
 * members are plain getters and setters.
 */
package com.icbc.im.datastruct;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A personal collection entry. Content types: 1 text, 2 image, 3 voice, 7 link, 8 location. The
 * fields of each type are stored together in the collection_attachment column as JSON.
 */
public class PersonalCollection {
	private int id;
	/**
	 * The setter keeps the caller's array reference, and the getter returns that same array.
	 */
	private byte[] messageId;
	private long source_type;
	private long source_user_id;
	private long source_group_id;
	/**
	 * Held as a long but switched on after a cast to int; the values 2, 3, 7 and 8 select the
	 * field groups below.
	 */
	private long content_type;
	private String collection_content;
	private long collection_time;

	// 图片
	private String thumbPath;
	private String imageHDPath;
	// 语音
	private String voicePath;
	private int totalTime;
	// 链接
	private String title;
	private String description;
	private String picUrl;
	private String imageThumbData;
	/**
	 * The field starts as "", setUrl maps null to "", and the JSON read defaults a missing url to
	 * "", so no method here leaves it null.
	 */
	private String url = "";
	private String type;
	private String businessType;
	private String businessData;
	// 位置
	private String location_title;
	private String location_addr;
	private String location_latitude;
	private String location_longitude;
	private String location_thumbPath;

	public PersonalCollection() {
	}

	/**
	 * Sets only the content type, which setCollection_attachment needs before it can read any
	 * fields.
	 */
	public PersonalCollection(int contentType) {
		this.content_type = contentType;
	}

	/** 按内容类型把附加字段写成 JSON */
	public String getCollection_attachment() {
		// org.json drops a key whose value is put as null, so unset text fields are left out
		// rather than written as null. On read, optString with a null default turns them back into
		// null.
		JSONObject json = new JSONObject();
		try {
			// For example, type 3 with voicePath "/a.amr" and totalTime 15 gives an object holding
			// exactly those two keys; all other fields are ignored.
			switch ((int) content_type) {
			case 2:
				json.put("thumbPath", thumbPath);
				json.put("imageHDPath", imageHDPath);
				break;
			case 3:
				json.put("voicePath", voicePath);
				json.put("totalTime", totalTime);
				break;
			case 7:
				json.put("title", title);
				json.put("description", description);
				json.put("picUrl", picUrl);
				json.put("imageThumbData", imageThumbData);
				json.put("url", url);
				json.put("type", type);
				json.put("businessType", businessType);
				json.put("businessData", businessData);
				break;
			case 8:
				json.put("location_title", location_title);
				json.put("location_addr", location_addr);
				json.put("location_latitude", location_latitude);
				json.put("location_longitude", location_longitude);
				json.put("location_thumbPath", location_thumbPath);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			// On failure, the part of the object built so far is still returned as text.
			e.printStackTrace();
		}
		return json.toString();
	}

	/** 由 collection_attachment 的 JSON 还原 collection 的附加字段（内容类型须已设置） */
	public void setCollection_attachment(PersonalCollection collection, String attachment) {
		// Null or empty text leaves every field as it was.
		if (attachment == null || attachment.length() == 0) {
			return;
		}
		try {
			JSONObject json = new JSONObject(attachment);
			// The target's content type picks the fields, not this object's. The values are
			// written into collection, so this object changes only when it is the target. If the
			// target's type is unset (0) or wrong, the JSON is parsed but nothing is copied.
			switch ((int) collection.content_type) {
			case 2:
				collection.thumbPath = json.optString("thumbPath", null);
				collection.imageHDPath = json.optString("imageHDPath", null);
				break;
			case 3:
				collection.voicePath = json.optString("voicePath", null);
				// A missing totalTime reads as 0.
				collection.totalTime = json.optInt("totalTime");
				break;
			case 7:
				collection.title = json.optString("title", null);
				collection.description = json.optString("description", null);
				collection.picUrl = json.optString("picUrl", null);
				collection.imageThumbData = json.optString("imageThumbData", null);
				// Defaults to "" rather than null, which keeps url non-null.
				collection.url = json.optString("url", "");
				collection.type = json.optString("type", null);
				collection.businessType = json.optString("businessType", null);
				collection.businessData = json.optString("businessData", null);
				break;
			case 8:
				collection.location_title = json.optString("location_title", null);
				collection.location_addr = json.optString("location_addr", null);
				collection.location_latitude = json.optString("location_latitude", null);
				collection.location_longitude = json.optString("location_longitude", null);
				collection.location_thumbPath = json.optString("location_thumbPath", null);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, so malformed text leaves every field
			// unchanged.
			e.printStackTrace();
		}
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public byte[] getMessageId() { return messageId; }
	public void setMessageId(byte[] messageId) { this.messageId = messageId; }
	public long getSource_type() { return source_type; }
	public void setSource_type(long source_type) { this.source_type = source_type; }
	public long getSource_user_id() { return source_user_id; }
	public void setSource_user_id(long source_user_id) { this.source_user_id = source_user_id; }
	public long getSource_group_id() { return source_group_id; }
	public void setSource_group_id(long source_group_id) { this.source_group_id = source_group_id; }
	public long getContent_type() { return content_type; }
	public void setContent_type(long content_type) { this.content_type = content_type; }
	public String getCollection_content() { return collection_content; }
	public void setCollection_content(String collection_content) { this.collection_content = collection_content; }
	public long getCollection_time() { return collection_time; }
	public void setCollection_time(long collection_time) { this.collection_time = collection_time; }
	public String getThumbPath() { return thumbPath; }
	public void setThumbPath(String thumbPath) { this.thumbPath = thumbPath; }
	public String getImageHDPath() { return imageHDPath; }
	public void setImageHDPath(String imageHDPath) { this.imageHDPath = imageHDPath; }
	public String getVoicePath() { return voicePath; }
	public void setVoicePath(String voicePath) { this.voicePath = voicePath; }
	public int getTotalTime() { return totalTime; }
	public void setTotalTime(int totalTime) { this.totalTime = totalTime; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getPicUrl() { return picUrl; }
	public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
	public String getImageThumbData() { return imageThumbData; }
	public void setImageThumbData(String imageThumbData) { this.imageThumbData = imageThumbData; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url == null ? "" : url; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getBusinessType() { return businessType; }
	public void setBusinessType(String businessType) { this.businessType = businessType; }
	public String getBusinessData() { return businessData; }
	public void setBusinessData(String businessData) { this.businessData = businessData; }
	public String getLocation_title() { return location_title; }
	public void setLocation_title(String location_title) { this.location_title = location_title; }
	public String getLocation_addr() { return location_addr; }
	public void setLocation_addr(String location_addr) { this.location_addr = location_addr; }
	public String getLocation_latitude() { return location_latitude; }
	public void setLocation_latitude(String location_latitude) { this.location_latitude = location_latitude; }
	public String getLocation_longitude() { return location_longitude; }
	public void setLocation_longitude(String location_longitude) { this.location_longitude = location_longitude; }
	public String getLocation_thumbPath() { return location_thumbPath; }
	public void setLocation_thumbPath(String location_thumbPath) { this.location_thumbPath = location_thumbPath; }
}
