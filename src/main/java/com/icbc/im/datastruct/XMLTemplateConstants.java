/*
 * Collects the string keys and element names used for message payloads, grouped by message kind:
 * plain text, links, image-text news, click events, locations, SMS guide notices, unsupported
 * messages, AI service replies and a few others. Every member is a public static final String, so
 * Java inlines its value into the classes that use it, and changing a value means recompiling each
 * of them. Several values repeat across groups, such as title, url, description, msgid and
 * questionid, so code that compares by value cannot tell those groups apart.
 */
package com.icbc.im.datastruct;

/**
 * Holds no state; the class contains only constants.
 */
public class XMLTemplateConstants {
	// 文本消息
	public static final String ICBC_PUBLICTEXT = "publictext";
	// 文本消息的内容
	public static final String ICBC_PUBLICTEXT_TEXT = "text";
	// 公众平台用户标识
	public static final String ICBC_PUBLICTEXT_SERVERUSERID = "serverUserId";
	// 终端用户标识
	public static final String ICBC_PUBLICTEXT_CLIENTTYPE = "clienttype";
	/**
	 * The client version and OS type keys sit in the same public-text group as the client type key
	 * above.
	 */
	public static final String ICBC_PUBLICTEXT_CLIENTVERSION = "clientversion";
	public static final String ICBC_PUBLICTEXT_OSTYPE = "ostype";
	// 处理结果标识
	public static final String ICBC_PUBLICTEXT_RESULTFLAG = "resultFlag";

	// 链接消息
	public static final String ICBC_LINK = "link";
	public static final String ICBC_LINK_TYPE = "linktype";
	/**
	 * Has the same value as ICBC_IMAGE_TEXT_TITLE and ICBC_LOCATION_TITLE, so a field named title
	 * matches all three.
	 */
	public static final String ICBC_LINK_TITLE = "title";
	public static final String ICBC_LINK_DESCRIPTION = "description";
	public static final String ICBC_LINK_URL = "url";
	/**
	 * The link group uses imagetextattachid and imagetextattachno, while the image-text group
	 * below uses attachid and attachno; the keys of one group do not match the other's.
	 */
	public static final String ICBC_LINK_IMAGE_TEXT_ATTACH_ID = "imagetextattachid";
	public static final String ICBC_LINK_IMAGE_TEXT_ATTACH_NO = "imagetextattachno";
	public static final String ICBC_LINK_IMAGETHUMBDATA = "imagethumbdata";
	public static final String ICBC_LINK_SOURCE_USER = "sourceuser";
	public static final String ICBC_LINK_IMAGEURL = "imageurl";
	public static final String ICBC_LINK_BUSINESS_DATA = "businessdata";
	public static final String ICBC_LINK_BUSINESS_TYPE = "businesstype";

	// 图文消息
	public static final String ICBC_IMAGE_TEXT_NEWS = "news";
	public static final String ICBC_IMAGE_TEXT_ARTICLES = "articles";
	public static final String ICBC_IMAGE_TEXT_TITLE = "title";
	public static final String ICBC_IMAGE_TEXT_DESCRIPTION = "description";
	public static final String ICBC_IMAGE_TEXT_PICURL = "picurl";
	/**
	 * Shares the value url with ICBC_LINK_URL.
	 */
	public static final String ICBC_IMAGE_TEXT_URL = "url";
	public static final String ICBC_IMAGE_TEXT_ATTACH_ID = "attachid";
	public static final String ICBC_IMAGE_TEXT_ATTACH_NO = "attachno";

	// 链接点击判断
	public static final String ICBC_CLICK_MSGTYPE = "event";
	public static final String ICBC_CLICK_CLICK = "click";
	public static final String ICBC_CLICK_TYPE = "type";
	/**
	 * msgid is also the value of ICBC_NOSUPPORT_MSGID and ICBC_AISERVICE_MSGID, and questionid
	 * that of ICBC_AISERVICE_QUERSTIONID; each pair holds equal strings.
	 */
	public static final String ICBC_CLICK_MSGID = "msgid";
	public static final String ICBC_CLICK_QUESTIONID = "questionid";
	public static final String ICBC_CLICK_EVENTCODE = "eventcode";
	public static final String ICBC_CLICK_EVENTDATA = "eventdata";
	/**
	 * Unlike the names around it, this constant has no ICBC_ prefix, though it sits in the click
	 * group.
	 */
	public static final String PUBLIC_ACCOUNT_MENU_RECORD="record";

	// 位置消息
	public static final String ICBC_LOCATION = "location";
	public static final String ICBC_LOCATION_IMAGE = "image";
	public static final String ICBC_LOCATION_TITLE = "title";
	public static final String ICBC_LOCATION_ADDRESS = "address";
	public static final String ICBC_LOCATION_LATITUDE = "latitude";
	public static final String ICBC_LOCATION_LONGITUDE = "longitude";

	// 短信导航型消息
	public static final String ICBC_SMS_MESSAGE_TYPE = "msgtype";
	public static final String ICBC_SMS_GUIDE_NOTICE = "icbcnotice";
	public static final String ICBC_SMS_GUIDE_BUSS_TYPE = "busstype";
	public static final String ICBC_SMS_GUIDE_IS_GUIDE = "isguide";
	public static final String ICBC_SMS_GUIDE_IS_GUIDE_CLOSED = "isguideclosed";
	/**
	 * menuInfo, menuName and menuUrl are camel-case, unlike most keys in this class, so
	 * exact-match lookups must keep that case.
	 */
	public static final String ICBC_SMS_GUIDE_MENU_INFO = "menuInfo";
	public static final String ICBC_SMS_GUIDE_MENU_NAME = "menuName";
	public static final String ICBC_SMS_GUIDE_MENU_URL = "menuUrl";
	public static final String ICBC_SMS_GUIDE_CONTENT = "content";

	// 暂时不支持
	public static final String ICBC_NOSUPPORT = "notsupport";
	public static final String ICBC_NOSUPPORT_MSGID = "msgid";

	// aiservice
	public static final String ICBC_AISERVICE = "aiservice";
	public static final String ICBC_AISERVICE_MATCHSCORE = "matchscore";
	public static final String ICBC_AISERVICE_QUERSTIONID = "questionid";
	public static final String ICBC_AISERVICE_MSGID = "msgid";
	public static final String ICBC_AISERVICE_QUESTION = "question";
	public static final String ICBC_AISERVICE_TRANSHUMAN = "transhuman";
	public static final String ICBC_AISERVICE_TRANSMANAGER = "transmanager";
	public static final String ICBC_AISERVICE_ANSWERS = "answers";
	public static final String ICBC_AISERVICE_ANSWER = "answer";
	public static final String ICBC_AISERVICE_ATTACHMENT = "attachment";
	public static final String ICBC_AISERVICE_FEEDBACK = "feedback";

	// cmAIService
	public static final String ICBC_MANAGER_AISERVICE = "cmAIService";
	/**
	 * cmAIService and cmText keep mixed case, unlike the lowercase aiservice and publictext values
	 * above.
	 */
	public static final String ICBC_MANAGER_PUBLICTEXT = "cmText";
	public static final String ICBC_CMAISERVICE_SERVERFLAG = "serverFlag";

	// salary
	public static final String ICBC_SALARY = "salary";
}
