/*
 * Gives menu entries integer action ids and pairs each id with a drawable and a string resource
 * id. The two int[][] tables look up those resource ids by name through MResource while the class
 * initializes. The lookup uses the application context from the IMApp singleton, and each row
 * reads {action id, drawable id, string id}.
 */
package com.icbc.im.constant;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;

/**
 * The literal int constants are compile-time constants that callers inline, so reading them does
 * not initialize this class; only touching a table such as ATTACHMENT_PANEL_DATA runs the resource
 * lookups. In ATTACHMENT_PANEL_DATA the picture row (id 2) comes before the photo row (id 1), so a
 * row's position is not its action id; read column 0 instead.
 */
public class Constant_ArrayData {

	/**
	 * 附件面板中，表情的索引
	 */
	public static final int ATTACHMENT_SMILEY_ACTION_ID = 0;
	
	/**
	 * 相机索引
	 */
	public static final int ATTACHMENT_PHOTO_ACTION_ID = 1;
	
	/**
	 * 图片索引
	 */
	public static final int ATTACHMENT_PICTURE_ACTION_ID = 2;
	
	/**
	 * 地址索引
	 */
	public static final int ATTACHMENT_LOCATION_ACTION_ID = 3;
	
	/**
	 * 收藏索引
	 */
	public static final int ATTACHMENT_COLLECT_ACTION_ID = 4;
	
	/**
	 * 贺卡索引
	 */
	public static final int ATTACHMENT_PLACE_ACTION_ID = 5;
	
	/**
	 * 转账索引
	 */
	public static final int ATTACHMENT_TRANSFER_ACTION_ID = 6;
	
	/**
	 * id在listview的索引
	 */
	public static final int ID_INDEX_IN_ASSISTANT_ARR = 0;
	
	/**
	 * 背景id在listview的索引
	 */
	public static final int BM_INDEX_IN_ASSISTANT_ARR = 1;
	
	/**
	 * 名称在listview的索引
	 */
	public static final int NAME_INDEX_IN_ASSISTANT_ARR = 2;
	/**
	 * 说说在listview的索引
	 */
	public static final int MOOD_INDEX_IN_ASSISTANT_ARR = 3;
	
	/**
	 * 附件面板中，各项的索引、图标和文字资源id
	 */
	public static final int[][] ATTACHMENT_PANEL_DATA = {
        				{ATTACHMENT_PICTURE_ACTION_ID,
        				MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "picture_icon"),
        				MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "attachment_panel_picture")},
        				{ATTACHMENT_PHOTO_ACTION_ID,
        				MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "camera_icon"),
        				MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "attachment_panel_photo")}
        		        };
	
	/**
	 * 对话窗体右上角图标的样式索引
	 */
	public static final int[][] TOP_STYLE_ARR = {};
	
	/**
	 * 语音播放模式的id
	 */
	public static final int[][] VOICE_MODE_ARR = {};
	
	/**
	 * 网页分享的序号
	 */
	public static final int WEBVIEW_SHARE_FORWARD = 0;
	/**
	 * Each share id is the previous one plus one, giving 0 through 6 in declaration order;
	 * inserting an entry in this chain shifts every later id.
	 */
	public static final int WEBVIEW_SHARE_FRIEND = WEBVIEW_SHARE_FORWARD + 1;
	public static final int WEBVIEW_SHARE_WEIXIN = WEBVIEW_SHARE_FRIEND + 1;
	public static final int WEBVIEW_SHARE_WEIXINFRIEND = WEBVIEW_SHARE_WEIXIN + 1;
	public static final int WEBVIEW_SHARE_WEIBO = WEBVIEW_SHARE_WEIXINFRIEND + 1;
	public static final int WEBVIEW_SHARE_REFRESH = WEBVIEW_SHARE_WEIBO + 1;
	/**
	 * Resolves to 6; WEBVIEW_SHAREDATA holds rows only for ids 0 and 1.
	 */
	public static final int WEBVIEW_SHARE_COLLECT = WEBVIEW_SHARE_REFRESH + 1;
	
	/**
	 * 网页分享资源文件
	 */
	public static final int[][] WEBVIEW_SHAREDATA = {
        				{WEBVIEW_SHARE_FORWARD,
        				MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "webview_shareinner"),
        				MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "webview_shareinner")},
        				{WEBVIEW_SHARE_FRIEND,
        				MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "webview_sharefriend"),
        				MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "string", "webview_sharefriend")}
        		        };
}
