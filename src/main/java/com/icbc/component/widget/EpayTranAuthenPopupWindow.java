/*
 * Shows a popup where the user sets, changes or enters a six-digit payment password on a custom
 * keyboard, driven by a WebView page. The page first passes display text, cards, link labels,
 * JavaScript callback names and client data through the setters. It then calls showAuthenWindow
 * with a URL whose query holds the request parameters, some of them $(name) placeholders. On OK
 * the input is checked, placeholders are replaced with encrypted passwords or values from the
 * stored default device binding, and the form is sent with AQuery; MyAjaxCallback reads the reply
 * and answers the page by loading javascript: URLs that name its callbacks. m_oCurrentMode selects
 * the layout, the checks and the reply handling, and closes requested from links and replies go
 * through a Handler message.
 */
package com.icbc.component.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.icbc.component.R;
import com.microsoft.Encrypt;
import com.microsoft.RSA;
import com.utils.BindDevice;

import java.io.File;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

// 支付密码页面
public class EpayTranAuthenPopupWindow {

	/**
	 * Set together with m_oWebView only when the constructor gets both non-null; if it stays null,
	 * showAuthenWindow does nothing.
	 */
	private Activity activity = null;
	private WebView m_oWebView = null;

	private PopupWindow popWindow = null;

	/**
	 * Modes for first-time setup, change of password, and entry of the password for a payment;
	 * each has its own layout, required setters and input checks.
	 */
	public enum SHOWMODE{
		VERIFY_SET,
		VERIFY_MODIFY,
		VERIFY_INPUT;
	};
	
	/**
	 * Set just before initAuthenWindow, which reads it to choose the layout, so these two steps
	 * must stay in that order.
	 */
	private SHOWMODE m_oCurrentMode = null;
	
	/**
	 * Re-found on every show: field 1 exists in all modes, field 2 only in VERIFY_SET and
	 * VERIFY_MODIFY, and field 3 only in VERIFY_MODIFY.
	 */
	private EpayPasswordEditText m_oEPEditText1 = null;
	private EpayPasswordEditText m_oEPEditText2 = null;
	private EpayPasswordEditText m_oEPEditText3 = null;
	
	private String m_sClientNum = null;
	private String m_sPhoneNum = null;
	
	// post url
	private String m_sHttpUrl = null;

	// post param
	private HashMap<String,String> m_oPostParamMap = null;
	// the page's params with their $(...) placeholders, which each OK fills anew
	private HashMap<String,String> m_oPageParamMap = null;

	/**
	 * Built by setShowInfo; VERIFY_INPUT refuses to show without it.
	 */
	private SpannableStringBuilder m_sUserInfo = null;
	private String m_sLeftLinkText = null;
	private String m_sRightLinkText = null;
	private String m_sLeftFuncName = null;
	private String m_sRightFuncName = null;
	private String m_sSucFuncName = null;
	private String m_sFailFuncName = null;
	private String m_sCancelFuncName = null;
	
	/**
	 * Card number reported to the page on a successful VERIFY_INPUT. It starts as the first card
	 * from setCardInfo and is replaced when the user picks another card from the list.
	 */
	private String m_sSaveCardNum = null;

	class cardInfo {
		public String m_sCardNum = null;
		public String m_sCardType = null;
		public String m_sCardAlias = null;
	};
	/**
	 * Stays null until setCardInfo receives a non-empty array.
	 */
	private Vector<cardInfo> m_vCardInfos = null;
	
	/**
	 * Created lazily by createHandler after the first show and reused for later shows.
	 */
	private Handler m_oHandler = null;
	private final int CLOSE_POPWINDOW = 1;
	
	public EpayTranAuthenPopupWindow(Activity act,WebView web) {
		if ((web != null) && (act != null)){
			m_oWebView = web;
			activity = act;
		}
	}
	/**
	 * Joins the non-empty "text" entries, each followed by a newline, then walks them again in the
	 * same order to style each span. Both loops skip the same empty entries, so the running offset
	 * stays aligned. Example: [{"text":"Pay","size":"big"},{"text":"9.90","color":"red"}] gives
	 * "Pay\n9.90\n", with an 18dp grey span over 0..3; start then becomes 4, and a 15dp red span
	 * covers 4..8.
	 */
	public void setShowInfo(String config) {
		if ( !TextUtils.isEmpty(config) ) {
			//JSON
			JSONArray jArray = JSONObject.parseArray(config);
			if (jArray != null) {
				int count = jArray.size();
				String text = "";
				for (int index = 0;index < count;++index) {
					JSONObject obj = jArray.getJSONObject(index);
					if (obj != null && !TextUtils.isEmpty(obj.getString("text"))) {
						text += obj.getString("text") + "\n";
					}
				}
				m_sUserInfo = new SpannableStringBuilder(text);
				int start = 0;
				for (int index = 0;index < count;++index) {
					JSONObject obj = jArray.getJSONObject(index);
					if (obj != null && !TextUtils.isEmpty(obj.getString("text"))) {
						//size
						String str = obj.getString("size");
						//color
						String color = obj.getString("color");
						//text
						int len = obj.getString("text").length();
						// sizes in dp (45 and 55 pixels of a 3x screen), so that two lines fit the tip's 40dp on any screen
						if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("big")) {
							m_sUserInfo.setSpan(new AbsoluteSizeSpan(18, true),start,start + len,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						else {
							m_sUserInfo.setSpan(new AbsoluteSizeSpan(15, true),start,start + len,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						if (!TextUtils.isEmpty(color) && color.equalsIgnoreCase("red")) {
							ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(200, 0, 0));
							m_sUserInfo.setSpan(fcs, start, start + len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						}
						else {
							ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(85, 85, 85));
							m_sUserInfo.setSpan(fcs, start, start + len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						}
						// Adds one for the newline appended after each text in the first loop.
						start += (len + 1);
					}
				}
			}
		}
	}
	/**
	 * Replaces the list only for a non-empty array; an empty string or an empty array leaves the
	 * previous cards and selection as they were. The first entry becomes the selected card.
	 */
	public void setCardInfo(String config) {
		if ( !TextUtils.isEmpty(config) ) {
			//JSON
			JSONArray jArray = JSONObject.parseArray(config);
			if (jArray != null) {
				int count = jArray.size();
				if (count > 0) {
					if (m_vCardInfos == null) {
						m_vCardInfos = new Vector<cardInfo>();
					}
					else {
						m_vCardInfos.clear();
					}
					for (int index = 0;index < count;++index) {
						JSONObject obj = jArray.getJSONObject(index);
						if (obj != null) {
							cardInfo ci = new cardInfo();
							ci.m_sCardNum = obj.getString("cardnum");
							ci.m_sCardType = obj.getString("cardtype");
							ci.m_sCardAlias = obj.getString("cardalias");
							m_vCardInfos.add(ci);
							if (index == 0) {
								m_sSaveCardNum = ci.m_sCardNum;
							}
						}
					}
				}
			}
		}
	}
	/**
	 * An empty argument keeps the earlier value, as in setLinkFunc, setButtonFunc and
	 * setClientInfo, so these setters can set a value but never clear one.
	 */
	public void setLinkText(String lstr,String rstr) {
		if ( !TextUtils.isEmpty(lstr) )
			m_sLeftLinkText = lstr;
		if ( !TextUtils.isEmpty(rstr) )
			m_sRightLinkText = rstr;
	}
	public void setLinkFunc(String leftLinkFunc,String rightLinkFunc) {
		if ( !TextUtils.isEmpty(leftLinkFunc) )
			m_sLeftFuncName = leftLinkFunc;
		if ( !TextUtils.isEmpty(rightLinkFunc) )
			m_sRightFuncName = rightLinkFunc;
	}
	public void setButtonFunc(String sucFunc,String failFunc,String cancelFunc) {
		if ( !TextUtils.isEmpty(sucFunc) )
			m_sSucFuncName = sucFunc;
		if ( !TextUtils.isEmpty(failFunc) )
			m_sFailFuncName = failFunc;
		if ( !TextUtils.isEmpty(cancelFunc) )
			m_sCancelFuncName = cancelFunc;
	}
	public void setClientInfo(String clientNum,String phoneNum) {
		if ( !TextUtils.isEmpty(clientNum) ) {
			m_sClientNum = clientNum;
		}
		if ( !TextUtils.isEmpty(phoneNum) ) {
			m_sPhoneNum = phoneNum;
		}
	}
	/**
	 * Shows only when the mode's required values are set. VERIFY_SET needs the client number, the
	 * phone and the success callback; VERIFY_MODIFY needs the success and failure callbacks;
	 * VERIFY_INPUT also needs the user info text. The cancel callback is optional in every mode.
	 * If the URL does not parse, nothing is shown and the mode is not changed.
	 */
	public void showAuthenWindow(SHOWMODE mode,String url) {
		if (activity != null) {
			if ( !TextUtils.isEmpty(url) ) {
				boolean isReady = false;
				if (mode == SHOWMODE.VERIFY_SET) {
					if ( !TextUtils.isEmpty(m_sClientNum) && !TextUtils.isEmpty(m_sPhoneNum) && !TextUtils.isEmpty(m_sSucFuncName) ) {
						isReady = true;
					}
				}
				else if (mode == SHOWMODE.VERIFY_MODIFY) {
					if ( !TextUtils.isEmpty(m_sSucFuncName) && !TextUtils.isEmpty(m_sFailFuncName) ) {
						isReady = true;
					}
				}
				else if (mode == SHOWMODE.VERIFY_INPUT) {
					if ( !TextUtils.isEmpty(m_sUserInfo) && !TextUtils.isEmpty(m_sSucFuncName) && !TextUtils.isEmpty(m_sFailFuncName) ) {
						isReady = true;
					}
				}
				
				if (isReady) {
					// url
					if ( !TextUtils.isEmpty(url) ) {
						if (processUrl(url)) {
							m_oCurrentMode = mode;
							initAuthenWindow();
							ViewGroup localView = (ViewGroup) activity.findViewById(android.R.id.content);
							// showAtLocation uses this view only for its window token; the
							// position comes from the gravity and offsets.
							View view = localView.getChildAt(0);
							Rect frame = new Rect() ;
							// The visible frame's top gives the y offset, so the popup starts
							// where the visible area of the window begins.
							activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame) ;
							popWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, frame.top);
							// Created after the popup so that the close messages later sent by
							// links and replies have a handler. The no-argument Handler binds to
							// the looper of this calling thread.
							createHandler();
						}
					}
				}
			}
		}
	}
	/**
	 * Only the first call creates the handler; later shows reuse it and its onMessage target.
	 */
	private boolean createHandler() {
		if (m_oHandler == null) {
			m_oHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					onMessage(msg);
				}
			};
			if (m_oHandler != null)
				return true;
			else
				return false;
		}
		else
			return true;
	}
	/**
	 * Runs on the handler's thread, so a popup closed from a network reply or a link listener is
	 * dismissed there; only CLOSE_POPWINDOW is acted on.
	 */
	private void onMessage(Message msg) {
		switch (msg.what) {
		case CLOSE_POPWINDOW: {
			popWindow.dismiss();
			break;
		}
		default: {
			break;
		}
		}
	}
	
	/**
	 * Decodes the whole URL once, requires exactly one '?', and keeps only the query items with
	 * exactly one '='. Example: "x/pay?a=1&pwd=$(epaystaticpwd)&b=" gives m_sHttpUrl "x/pay" and
	 * {a=1, pwd=$(epaystaticpwd)}; "b=" splits into one part and is dropped. Because decoding
	 * happens before splitting, an encoded '&', '=' or '?' inside a value splits there. Any
	 * exception gives false.
	 */
	private boolean processUrl(String url) {
		boolean isUseful = false;
		if ( !TextUtils.isEmpty(url) ) {
			try {
				String decodeUrl = URLDecoder.decode(url, "utf-8");
				String[] array = decodeUrl.split("\\?");
				if (array != null && array.length == 2) {
					m_sHttpUrl = array[0];
					String[] array2 = array[1].split("&");
					if (array2 != null && array2.length > 0) {
						if (m_oPostParamMap != null) {
							m_oPostParamMap.clear();
						}
						m_oPostParamMap = new HashMap<String,String>();
						int len = array2.length;
						for (int i = 0;i < len;++i) {
							String item = array2[i];
							if ( !TextUtils.isEmpty(item) ) {
								String[] array3 = item.split("=");
								if (array3 != null && array3.length == 2) {
									// Keys and values are decoded a second time here, on top of
									// the whole-URL decode above.
									m_oPostParamMap.put(URLDecoder.decode(array3[0], "utf-8"), URLDecoder.decode(array3[1], "utf-8"));
								}
							}
						}
						// The copy is taken before any placeholder is resolved, so it is the
						// template that processHttpParams restores from.
						m_oPageParamMap = new HashMap<String,String>(m_oPostParamMap);
						isUseful = true;
					}
				}
			} catch (Exception e) {
			}
		}
		return isUseful;
	}
	private boolean processHttpParams() {
		boolean isOk = false;
		//param
		if (m_oPostParamMap != null) {
			// Starting from the template lets a second OK after a rejected reply resolve the
			// placeholders again, instead of reposting the values from the first attempt.
			m_oPostParamMap = new HashMap<String,String>(m_oPageParamMap);
			Iterator iter = m_oPostParamMap.entrySet().iterator();
			boolean isneedadd = false;
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String value = (String)entry.getValue();
				//判断是是否要加入静态口令规则
				if ("$(epaystaticpwd)".equals(value) || "$(newepaystaticpwd)".equals(value)) {
					isneedadd = true;
				}
				// A value that is not a placeholder, or whose lookup yields nothing, comes back
				// unchanged, so the literal $(...) text is posted. Only an empty value gives null,
				// and that entry is left as it is. setValue is allowed during iteration.
				String str = getSpecialValue( (String)entry.getValue() );
				if ( !TextUtils.isEmpty(str) ) {
					entry.setValue(str);
				}
			}
			// Added after the loop, because a put during iteration would throw
			// ConcurrentModificationException.
			if (isneedadd) {
				m_oPostParamMap.put("rule", Encrypt.getRule());
				m_oPostParamMap.put("crule", Encrypt.getChangeRule());
			}
			isOk = true;
		}
		return isOk;
	}
	/**
	 * The pattern accepts only a whole value of the form $(name) with no '|' inside, and the
	 * substring strips the leading "$(" and the trailing ")", so "$(cisnum)" becomes "cisnum".
	 * Unknown names, empty lookups and any exception all leave rtn as the original value.
	 */
	private String getSpecialValue(String value) {
		String rtn = null;
		if ( !TextUtils.isEmpty(value) ) {
			rtn = value;
			try {
				String strPattern = "\\$\\(([^\\|]*)\\)";
				Pattern p = Pattern.compile(strPattern);
				Matcher m = p.matcher(value);
				if (m.matches()) {
					// trim changes nothing here, because matches() already required the value to
					// start with '$' and end with ')'.
					String getValue = value.trim().substring(2,value.length() - 1);
					if ("epaystaticpwd".equals(getValue)) {
						//获取静态密码
						String epaystaticpwd = getEnStr(m_oEPEditText1.getInputText());
						if ( !TextUtils.isEmpty(epaystaticpwd) )
							rtn = epaystaticpwd;
					}
					else if ("newepaystaticpwd".equals(getValue)) {
						//获取新静态密码
						String epaystaticpwd = getEnStr(m_oEPEditText2.getInputText());
						if ( !TextUtils.isEmpty(epaystaticpwd) )
							rtn = epaystaticpwd;
					}
					else if ("cisnum".equals(getValue)) {
						//获取客户号
						HashMap<String,String> defaultBindInfo = getDefaultBindInfo();
						if (defaultBindInfo != null) {
							String cisnum = defaultBindInfo.get("cisnum");
							if ( !TextUtils.isEmpty(cisnum) )
								rtn = cisnum;
						}
					}
					else if ("epaymobile".equals(getValue)) {
						//获取登记手机号
						HashMap<String,String> defaultBindInfo = getDefaultBindInfo();
						if (defaultBindInfo != null) {
							String epaymobile = defaultBindInfo.get("epaymobile");
							if ( !TextUtils.isEmpty(epaymobile) )
								rtn = epaymobile;
						}
					}
					else if ("devicehardid".equals(getValue)) {
						//获取绑定设备
						HashMap<String,String> defaultBindInfo = getDefaultBindInfo();
						if (defaultBindInfo != null) {
							String devicehardid = defaultBindInfo.get("devicehardid");
							if ( !TextUtils.isEmpty(devicehardid) )
								rtn = devicehardid;
						}
					}
					else if ("devicename".equals(getValue)) {
						//获取绑定设备名称
						HashMap<String,String> defaultBindInfo = getDefaultBindInfo();
						if (defaultBindInfo != null) {
							String devicename = defaultBindInfo.get("devicename");
							if ( !TextUtils.isEmpty(devicename) )
								rtn = devicename;
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return rtn;
	}
	/**
	 * Inflates the layout for the current mode, wires every password field to the one shared
	 * keyboard view, fills the mode-specific texts and listeners, and builds popWindow. It returns
	 * early when no mode is set, leaving popWindow as it was.
	 */
	private void initAuthenWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 加载弹出框的布局
		RelativeLayout popPanelView = null;
		if (m_oCurrentMode == SHOWMODE.VERIFY_SET) {
			popPanelView = (RelativeLayout) layoutInflater.inflate(R.layout.view_control_verify_staticpwdset, null);
		}
		else if (m_oCurrentMode == SHOWMODE.VERIFY_MODIFY) {
			popPanelView = (RelativeLayout) layoutInflater.inflate(R.layout.view_control_verify_staticpwdmodify, null);
		}
		else if (m_oCurrentMode == SHOWMODE.VERIFY_INPUT) {
			popPanelView = (RelativeLayout) layoutInflater.inflate(R.layout.view_control_verify_staticpwdinput, null);
		}
		else {
			return;
		}


		// 初始化键盘
		EpayPasswordKeyboardView epayPasswordKeyboardView = (EpayPasswordKeyboardView) popPanelView.findViewById(R.id.epayPasswordKeyboardView);

		m_oEPEditText1 = (EpayPasswordEditText) popPanelView.findViewById(R.id.epayPasswordEditText);
		m_oEPEditText1.setKeyboardView(epayPasswordKeyboardView);

		// The phone mask keeps the first three characters and everything from index 7, so
		// "12345678901" becomes "123****8901". VERIFY_SET masks the number passed to
		// setClientInfo; VERIFY_MODIFY masks the one in the stored default binding.
		if (m_oCurrentMode != SHOWMODE.VERIFY_INPUT) {
			m_oEPEditText2 = (EpayPasswordEditText) popPanelView.findViewById(R.id.epayPasswordEditText2);
			m_oEPEditText2.setKeyboardView(epayPasswordKeyboardView);
			TextView verifyControlPhoneText = (TextView) popPanelView.findViewById(R.id.verifyControlPhoneText);
			if (verifyControlPhoneText != null) {
				String phoneStr = null;
				if (m_oCurrentMode == SHOWMODE.VERIFY_SET) {
					phoneStr = m_sPhoneNum.substring(0,3) + "****" + m_sPhoneNum.substring(7);
				}
				else {
					//页面显示登记的手机号码
					HashMap<String,String> defaultBindInfo = getDefaultBindInfo();
					if (defaultBindInfo != null) {
						String epaymobile = defaultBindInfo.get("epaymobile");
						phoneStr = epaymobile.substring(0,3) + "****" + epaymobile.substring(7);
					}
				}
				verifyControlPhoneText.setText(phoneStr);
			}
		}

		if (m_oCurrentMode == SHOWMODE.VERIFY_MODIFY) {
			m_oEPEditText3 = (EpayPasswordEditText) popPanelView.findViewById(R.id.epayPasswordEditText3);
			m_oEPEditText3.setKeyboardView(epayPasswordKeyboardView);
		}

		if (m_oCurrentMode == SHOWMODE.VERIFY_INPUT) {
			if ( !TextUtils.isEmpty(m_sUserInfo) ) {
				TextView userText = (TextView) popPanelView.findViewById(R.id.epayPasswordUserInfoText);
				if (userText != null) {
					userText.setText(m_sUserInfo);
				}
				LayoutParams lp1 = (LayoutParams)userText.getLayoutParams();
				// The height is forced after the text is set, so the tip keeps this fixed size
				// whatever height the layout file gives.
				lp1.height = Dp2Px(activity,40);
				userText.setLayoutParams(lp1);
			}

			// 设置卡信息
			TextView cardNumText = (TextView)popPanelView.findViewById(R.id.cardNum);
			TextView changeText = (TextView)popPanelView.findViewById(R.id.changeCard);
			// Only the first card is shown at first, as its type plus the last four characters of
			// its number.
			if (cardNumText != null && m_vCardInfos != null && m_vCardInfos.size() > 0) {
				cardInfo ci = m_vCardInfos.get(0);
				if (ci != null) {
					String str = "使用工商银行";
					if ( !TextUtils.isEmpty(ci.m_sCardType) ) {
						str += ci.m_sCardType;
					}
					if ( !TextUtils.isEmpty(ci.m_sCardNum) ) {
						String sNo = ci.m_sCardNum.substring( ci.m_sCardNum.length() - 4 );
						str += "(" + sNo + ")支付，";
					}
					cardNumText.setText(str);
				}
				TextView changeCard = (TextView)popPanelView.findViewById(R.id.changeCard);
				if (changeCard != null) {
					// 设置响应
					changeCard.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
						    processCardChange();
						}
					});
				}
			}
			else {
				//没有支持卡
				cardNumText.setVisibility(View.GONE);
				changeText.setVisibility(View.GONE);
			}

			TextView leftText = (TextView) popPanelView.findViewById(R.id.leftlink);
			if (leftText != null) {
				// A link is shown only when both its text and its callback name are set; otherwise
				// it is hidden.
				if (!TextUtils.isEmpty(m_sLeftFuncName) && !TextUtils.isEmpty(m_sLeftLinkText)) {
					leftText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
					leftText.getPaint().setAntiAlias(true);// 抗锯齿
					leftText.setText(m_sLeftLinkText);
					// 设置响应
					leftText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// 调用javascript的处理函数
							if (m_oWebView != null) {
								// Calls the page function with no arguments, then queues the close
								// so the handler dismisses the popup.
								String jsStr = "javascript:" + m_sLeftFuncName + "()";
								m_oWebView.loadUrl(jsStr);
								if (m_oHandler != null) {
									m_oHandler.sendEmptyMessage(CLOSE_POPWINDOW);
								}
							}
						}
					});
				}
				else {
					leftText.setVisibility(View.GONE);
				}
			}
			TextView rightText = (TextView) popPanelView.findViewById(R.id.rightlink);
			if (rightText != null) {
				if (!TextUtils.isEmpty(m_sRightFuncName) && !TextUtils.isEmpty(m_sRightLinkText)) {
					rightText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
					rightText.getPaint().setAntiAlias(true);// 抗锯齿
					rightText.setText(m_sRightLinkText);
					// 设置响应
					rightText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// 调用javascript的处理函数
							if (m_oWebView != null) {
								String jsStr = "javascript:" + m_sRightFuncName + "()";
								m_oWebView.loadUrl(jsStr);
								if (m_oHandler != null) {
									m_oHandler.sendEmptyMessage(CLOSE_POPWINDOW);
								}
							}
						}
					});
				}
				else {
					rightText.setVisibility(View.GONE);
				}
			}
		}

		// 取消
		Button cancelBtn = (Button) popPanelView.findViewById(R.id.cancelBtn);
		// 设置响应
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel dismisses directly, since the click already runs on the UI thread, and
				// only then tells the page.
				popWindow.dismiss();
				//通知网页用户的选择过程
				if (m_oWebView != null) {
					processCancelBtn();
				}
			}
		});

		// 确定
		Button okBtn = (Button) popPanelView.findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//通知网页用户的选择的过程
				if (m_oWebView != null) {
					processOkBtn();
				}
			}
		});

		ViewGroup localView = (ViewGroup) activity.findViewById(android.R.id.content);
		View view = localView.getChildAt(0);

		// Width fills the parent. Height is the measured height of the activity content's first
		// child, read when the popup is built, so a layout not yet measured gives a height of
		// zero.
		popWindow = new PopupWindow(popPanelView, LayoutParams.FILL_PARENT, view.getMeasuredHeight(), true);
		popWindow.setAnimationStyle(R.style.EpayTranAuthenPopupWindowAnimation);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
	}
	/**
	 * Swaps the password panel and the keyboard for the card list. It fills the list with cards
	 * whose alias, number and type are all non-empty, labelled "type(number)\nalias", and installs
	 * a click listener that swaps back. A new adapter and a new listener are set on every open.
	 */
	private boolean processCardChange() {
		View currentView = popWindow.getContentView();
		RelativeLayout rlayout = (RelativeLayout) currentView.findViewById(R.id.verifyControlDialogLayout);
		EpayPasswordKeyboardView epayPasswordKeyboardView = (EpayPasswordKeyboardView) currentView.findViewById(R.id.epayPasswordKeyboardView);
		RelativeLayout rlayout1 = (RelativeLayout) currentView.findViewById(R.id.verifyControlDialogLayout1);
		rlayout.setVisibility(View.GONE);
		epayPasswordKeyboardView.setVisibility(View.GONE);
		rlayout1.setVisibility(View.VISIBLE);
		ListView cardListView = (ListView)currentView.findViewById(R.id.verifyCardList);
		if ( (cardListView != null) && (m_vCardInfos != null) && (m_vCardInfos.size() > 0) ) {
			MyAdapter adapter = new MyAdapter();
			int count = m_vCardInfos.size();
			Vector<String> strItems = new Vector<String>();
			for (int i = 0;i < count;++i) {
				cardInfo ci = m_vCardInfos.get(i);
				if ( (ci != null) && !TextUtils.isEmpty(ci.m_sCardAlias) && !TextUtils.isEmpty(ci.m_sCardNum) && !TextUtils.isEmpty(ci.m_sCardType) ) {
					String str = ci.m_sCardType + "(" + ci.m_sCardNum + ")" + "\n" + ci.m_sCardAlias;
					strItems.add(str);
				}
			}
			adapter.setListData(strItems);
			//listview set layoutparams
			int maxHeight = adapter.getTotalHeight();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cardListView.getLayoutParams();
			// The list shrinks to its content when that is under 200dp; otherwise the layout's own
			// height is kept.
			if (maxHeight < Dp2Px(activity,200)) {
				params.height = maxHeight;
				cardListView.setLayoutParams(params);
			}
			cardListView.setAdapter(adapter);
			cardListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					View currentView = popWindow.getContentView();
					RelativeLayout rlayout = (RelativeLayout) currentView.findViewById(R.id.verifyControlDialogLayout);
					EpayPasswordKeyboardView epayPasswordKeyboardView = (EpayPasswordKeyboardView) currentView.findViewById(R.id.epayPasswordKeyboardView);
					RelativeLayout rlayout1 = (RelativeLayout) currentView.findViewById(R.id.verifyControlDialogLayout1);
					rlayout.setVisibility(View.VISIBLE);
					epayPasswordKeyboardView.setVisibility(View.VISIBLE);
					rlayout1.setVisibility(View.GONE);
					// Parses the clicked row's label back: the type is the text before the first
					// '(' and the number lies between it and the first ')'. Example:
					// "Debit(1234567890)\nSalary" saves "1234567890" as the selected card and
					// shows "7890". This relies on the label format built above.
					String strValue = ((TextView)arg1).getText().toString();
					int startPos = strValue.indexOf("(");
					int endPos = strValue.indexOf(")");
					String cardType = strValue.substring(0, startPos);
					String cardNum = strValue.substring(startPos + 1,endPos);
					m_sSaveCardNum = cardNum;
					cardNum = cardNum.substring( cardNum.length() - 4 );
					TextView cardNumText = (TextView)rlayout.findViewById(R.id.cardNum);
					if (cardNumText != null) {
						String str = "使用工商银行";
						if ( !TextUtils.isEmpty(cardType) ) {
							str += cardType;
						}
						if ( !TextUtils.isEmpty(cardNum) ) {
							str += ("(" + cardNum + ")支付,");
						}
						cardNumText.setText(str);
					}
		        }
			});
		}
		return true;
	}
	/**
	 * Sends the request only when the mode's input checks pass, a default device binding is
	 * stored, and the URL and parameters are ready. This holds for VERIFY_SET too. Without a
	 * binding, nothing is sent and no message is shown.
	 */
	private boolean processOkBtn() {
		boolean isOk = false;
		if (m_oCurrentMode != null) {
			switch (m_oCurrentMode) {
			case VERIFY_SET:
				//判断参数的有效性
				if ( checkIsInputValidate() ) {
					HashMap<String,String> defaultBindInfo = getDefaultBindInfo();
					if (defaultBindInfo != null) {
						if ( (m_oPostParamMap != null) && !TextUtils.isEmpty(m_sHttpUrl) && processHttpParams() ) {
							//网络提交
							sendHttpRequest();
						}
						else {
							break;
						}
					}
				}
				isOk = true;
				break;
			case VERIFY_MODIFY:
			case VERIFY_INPUT:
				//判断参数的有效性
				if ( checkIsInputValidate() ) {
					HashMap<String,String> defaultBindInfo = getDefaultBindInfo();
					if (defaultBindInfo != null) {
						if ( (m_oPostParamMap != null) && !TextUtils.isEmpty(m_sHttpUrl) && processHttpParams() ) {
							//网络提交
							sendHttpRequest();
						}
						else {
							break;
						}
					}
				}
				isOk = true;
				break;
			default:
				break;
			}
		}
		return isOk;
	}
	/**
	 * Checks in order and toasts only the first failure: empty fields, lengths other than six, a
	 * confirmation that differs, and in VERIFY_MODIFY a new password equal to the old one.
	 * checkInputOrder then runs on the password being set or entered, which is the new one when
	 * modifying.
	 */
	private boolean checkIsInputValidate() {
		boolean isOk = false;
		if (m_oCurrentMode == SHOWMODE.VERIFY_SET) {
			String strText1 = m_oEPEditText1.getInputText();
			String strText2 = m_oEPEditText2.getInputText();
			if ( TextUtils.isEmpty(strText1) ) {
				Toast.makeText(activity, "请输入支付密码", Toast.LENGTH_SHORT).show();
			}
			else if ( TextUtils.isEmpty(strText2) ) {
				Toast.makeText(activity, "请输入确认支付密码", Toast.LENGTH_SHORT).show();
			}
			else if (strText1.length() != 6 || strText2.length() != 6) {
				Toast.makeText(activity, "密码应为6位数字", Toast.LENGTH_SHORT).show();
			}
			else if ( !strText1.equalsIgnoreCase(strText2) ) {
				Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			}
			else {
				isOk = checkInputOrder(strText1);
			}
		}
		else if (m_oCurrentMode == SHOWMODE.VERIFY_MODIFY) {
			String strText1 = m_oEPEditText1.getInputText();
			String strText2 = m_oEPEditText2.getInputText();
			String strText3 = m_oEPEditText3.getInputText();
			if ( TextUtils.isEmpty(strText1) ) {
				Toast.makeText(activity, "请输入原支付密码", Toast.LENGTH_SHORT).show();
			}
			else if ( TextUtils.isEmpty(strText2) ) {
				Toast.makeText(activity, "请输入新支付密码", Toast.LENGTH_SHORT).show();
			}
			else if ( TextUtils.isEmpty(strText3) ) {
				Toast.makeText(activity, "请输入确认新支付密码", Toast.LENGTH_SHORT).show();
			}
			else if (strText1.length() != 6 || strText2.length() != 6 || strText3.length() != 6) {
				Toast.makeText(activity, "密码应为6位数字", Toast.LENGTH_SHORT).show();
			}
			else if( strText1.equalsIgnoreCase(strText2) ) {
				Toast.makeText(activity, "新设置的密码与原密码一致", Toast.LENGTH_SHORT).show();
			}
			else if ( !strText2.equalsIgnoreCase(strText3) ) {
				Toast.makeText(activity, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			}
			else {
				isOk = checkInputOrder(strText2);
			}
		}
		else if (m_oCurrentMode == SHOWMODE.VERIFY_INPUT) {
			String strText1 = m_oEPEditText1.getInputText();
			if ( TextUtils.isEmpty(strText1) ) {
				Toast.makeText(activity, "请输入支付密码", Toast.LENGTH_SHORT).show();
			}
			else if (strText1.length() != 6) {
				Toast.makeText(activity, "密码应为6位数字", Toast.LENGTH_SHORT).show();
			}
			else {
				isOk = checkInputOrder(strText1);
			}
		}
		return isOk;
	}
	/**
	 * Rejects passwords made of one repeated digit ("777777") and those stepping by exactly one
	 * throughout, up or down ("123456", "654321"). The first two digits fix the step, so "135792"
	 * (step -2) passes, as do "123465" and "890123", where the step breaks. Needs at least two
	 * characters, each a digit for Integer.parseInt; the six-length check before it ensures the
	 * length.
	 */
	private boolean checkInputOrder(String inputValue) {
		if ( !TextUtils.isEmpty(inputValue) ) {
			int len = inputValue.length();
			int values[] = new int[len];
			for (int i = 0;i < len;++i) {
				values[i] = Integer.parseInt( inputValue.substring(i,i + 1) );
			}
			int expectValue = values[0];
			int diff = values[0] - values[1];
			boolean isAll = true;
			boolean isOrder = true;
			for (int i = 0;i < len;++i) {
				if (expectValue != values[i]) {
					isAll = false;
					break;
				}
			}
			if (isAll) {
				Toast.makeText(activity, "静态密码不能是一样的数字", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (Math.abs(diff) == 1) {
				for (int i = 0;i < len;++i) {
					// The last index has no successor, so the comparison stops one short.
					if (i != len - 1) {
						int diff2 = values[i] - values[i + 1];
						if (diff != diff2) {
							isOrder = false;
							break;
						}
					}
				}
			}
			else {
				isOrder = false;
			}
			if (isOrder) {
				Toast.makeText(activity, "静态密码不能是顺序的数字", Toast.LENGTH_SHORT).show();
			}
			else {
				return true;
			}
		}
		return false;
	}
	/**
	 * The same action in every mode: calls the cancel function when one was set. The click
	 * listener has already dismissed the popup.
	 */
	private boolean processCancelBtn() {
		boolean isOk = false;
		if (m_oCurrentMode != null) {
			switch (m_oCurrentMode) {
			case VERIFY_SET:
			case VERIFY_MODIFY:
			case VERIFY_INPUT:
				//通知网页用户的选择过程
				if (m_oWebView != null) {
					if ( !TextUtils.isEmpty(m_sCancelFuncName) ) {
						String jsStr = "javascript:" + m_sCancelFuncName + "()";
						m_oWebView.loadUrl(jsStr);
					}
				}
				isOk = true;
				break;
			default:
				break;
			}
		}
		return isOk;
	}
	/**
	 * Sends the resolved parameters to m_sHttpUrl with a fixed User-Agent header; the reply,
	 * parsed as an org.json object, arrives in MyAjaxCallback.callback.
	 */
	private boolean sendHttpRequest() {
		boolean isOk = false;
		if ( !TextUtils.isEmpty(m_sHttpUrl) && m_oPostParamMap != null) {
			AQuery aq = new AQuery(activity);
			MyAjaxCallback cb = new MyAjaxCallback();
			//设置user-agent
			cb.header("User-Agent", "ICBCAndroidBS OtherUA");
			// 设置post参数
			cb.params(m_oPostParamMap);
			aq.ajax(m_sHttpUrl, org.json.JSONObject.class, cb);
			isOk = true;
		}
		return isOk;
	}
	/**
	 * Reads opdata.tranErrCodeForJson. In VERIFY_SET, "0" stores the client and phone through
	 * BindDevice, closes the popup and calls the success function; any other code only toasts and
	 * leaves the popup open. In the other modes, "0" closes and calls success, and "1" only toasts
	 * so the user can retry. Other codes toast, delete the default client's bindings when
	 * cleanEpayBindInfoFlag is "1", close, and pass the whole reply to the failure function. A
	 * null reply or any exception, such as a missing key, gives a generic toast.
	 */
	public class MyAjaxCallback extends AjaxCallback<org.json.JSONObject> {
		@Override
		public void callback(String url, org.json.JSONObject json, AjaxStatus status) {
			// 请求成功
			if (json != null) {
				try {
					if (m_oCurrentMode == SHOWMODE.VERIFY_SET) {
						org.json.JSONObject obj = json.getJSONObject("opdata");
						if ( obj.getString("tranErrCodeForJson").equals("0") ) {
							// 保存支付信息 => 处理支付密码登记
							BindDevice bd = new BindDevice(activity);
							// Saved only after the server has accepted the setup.
							bd.insertClientInfo(m_sClientNum, m_sPhoneNum);
							// 关闭窗口
							if (m_oHandler != null) {
								m_oHandler.sendEmptyMessage(CLOSE_POPWINDOW);
							}
							//调用网页设置的处理函数
							if (m_oWebView != null) {
								if ( !TextUtils.isEmpty(m_sSucFuncName) ) {
									//调用javascript的成功处理函数
									String jsStr = "javascript:" + m_sSucFuncName + "()";
									m_oWebView.loadUrl(jsStr);
								}
							}
						}
						else {
							Toast.makeText(activity, obj.getString("tranErrDispMsgForJson"), Toast.LENGTH_SHORT).show();
						}
					}
					else if (m_oCurrentMode == SHOWMODE.VERIFY_MODIFY) {
						org.json.JSONObject obj = json.getJSONObject("opdata");
						String state = obj.getString("tranErrCodeForJson");
						String isCleanHistory = obj.getString("cleanEpayBindInfoFlag");
						if (state.equals("0")) {//改密码成功
							//关闭改窗口
							if (m_oHandler != null) {
								m_oHandler.sendEmptyMessage(CLOSE_POPWINDOW);
							}
							//调用网页设置的处理函数
							if (m_oWebView != null) {
								if ( !TextUtils.isEmpty(m_sSucFuncName) ) {
									//调用javascript的成功处理函数
									String jsStr = "javascript:" + m_sSucFuncName + "()";
									m_oWebView.loadUrl(jsStr);
								}
							}
						}
						else if (state.equals("1")) {
							Toast.makeText(activity, obj.getString("tranErrDispMsgForJson"), Toast.LENGTH_SHORT).show();
						}
						else {//先清除绑定信息，然后再关闭窗口
							Toast.makeText(activity, obj.getString("tranErrDispMsgForJson"), Toast.LENGTH_SHORT).show();
							if (isCleanHistory.equals("1")) {
								BindDevice bd = new BindDevice(activity);
								bd.deleteSoftInfoByClientNum( (String)getDefaultBindInfo().get("cisnum") );
							}
							// 关闭窗口
							if (m_oHandler != null) {
								m_oHandler.sendEmptyMessage(CLOSE_POPWINDOW);
							}
							//调用网页设置的处理函数
							if (m_oWebView != null) {
								if ( !TextUtils.isEmpty(m_sFailFuncName) ) {
									//调用javascript的失败处理函数
									String jsStr = "javascript:" + m_sFailFuncName + "('"+toJsStringContent(json.toString())+"')";
									m_oWebView.loadUrl(jsStr);
								}
							}
						}
					}
					else if (m_oCurrentMode == SHOWMODE.VERIFY_INPUT) {
						org.json.JSONObject obj = json.getJSONObject("opdata");
						String state = obj.getString("tranErrCodeForJson");
						String isCleanHistory = obj.getString("cleanEpayBindInfoFlag");
						if (state.equals("0")) {//输入密码成功
							// 关闭窗口
							if (m_oHandler != null) {
								m_oHandler.sendEmptyMessage(CLOSE_POPWINDOW);
							}
							//调用网页设置的成功处理函数
							if (m_oWebView != null) {
								if ( !TextUtils.isEmpty(m_sSucFuncName) ) {
									// The no-argument call is made only when m_vCardInfos is null,
									// that is, when setCardInfo never got a non-empty array.
									if( (m_vCardInfos == null) || (m_vCardInfos.size() < 0) ) {
										//调用javascript的处理函数
										String jsStr = "javascript:" + m_sSucFuncName + "()";
										m_oWebView.loadUrl(jsStr);
									}
									else {
										//传递选择的卡号
										String jsParams = "{'selectcardnum':'" + toJsStringContent(String.valueOf(m_sSaveCardNum)) + "'}";
										//调用javascript的处理函数
										String jsStr = "javascript:" + m_sSucFuncName + "('"+toJsStringContent(jsParams)+"')";
										m_oWebView.loadUrl(jsStr);
									}
								}
							}
						}
						else if (state.equals("1")) {
							Toast.makeText(activity, obj.getString("tranErrDispMsgForJson"), Toast.LENGTH_SHORT).show();
						}
						else {//先清除绑定信息，然后再关闭窗口
							Toast.makeText(activity, obj.getString("tranErrDispMsgForJson"), Toast.LENGTH_SHORT).show();
							if (isCleanHistory.equals("1")) {
								BindDevice bd = new BindDevice(activity);
								bd.deleteSoftInfoByClientNum( (String)getDefaultBindInfo().get("cisnum") );
							}
							// 关闭窗口
							if (m_oHandler != null) {
								m_oHandler.sendEmptyMessage(CLOSE_POPWINDOW);
							}
							//调用网页设置的处理函数
							if (m_oWebView != null) {
								if ( !TextUtils.isEmpty(m_sFailFuncName) ) {
									//调用javascript的失败处理函数
									String jsStr = "javascript:" + m_sFailFuncName + "('"+toJsStringContent(json.toString())+"')";
									m_oWebView.loadUrl(jsStr);
								}
							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(activity, "请稍候再试", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				Toast.makeText(activity, "请稍候再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Rounds to the nearest pixel: at density 3, 40dp gives 40*3+0.5 = 120.5, which the cast makes
	 * 120.
	 */
	private int Dp2Px(Context context,float dp) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dp * scale + 0.5f);
	}
	private static String toJsStringContent(String s) {
		StringBuilder sb = new StringBuilder();
		if (s != null) {
			for (int i = 0; i < s.length(); ++i) {
				char c = s.charAt(i);
				if (c < 128 && Character.isLetterOrDigit(c)) {
					sb.append(c);
				}
				else {
					sb.append(String.format("\\u%04x", (int) c));
				}
			}
		}
		return sb.toString();
	}
	/**
	 * Parses the stored bindings as a JSON array and copies four fields of the first entry whose
	 * defaultflag is "1", ignoring case. Returns null when nothing is stored or no entry is the
	 * default. A new map is built on every call.
	 */
	private HashMap<String,String> getDefaultBindInfo() {
		HashMap<String,String> bindInfo = null;
		BindDevice bd = new BindDevice(activity);
		String json = bd.getInfoJsonStr();
		if ( !TextUtils.isEmpty(json) ) {
			//JSON
			JSONArray jArray = JSONObject.parseArray(json);
			if (jArray != null) {
				int count = jArray.size();
				for (int i = 0;i < count;++i) {
					JSONObject obj = jArray.getJSONObject(i);
					if ( (obj != null) && !TextUtils.isEmpty( obj.getString("defaultflag") )
							&& obj.getString("defaultflag").equalsIgnoreCase("1") ) {
						bindInfo = new HashMap<String,String>();
						bindInfo.put("cisnum", obj.getString("cisnum"));
						bindInfo.put("epaymobile", obj.getString("epaymobile"));
						bindInfo.put("devicehardid", obj.getString("devicehardid"));
						bindInfo.put("devicename", obj.getString("devicename"));
						break;
					}
				}
			}
		}
		return bindInfo;
	}
	/**
	 * List adapter over the card label strings. Rows are plain TextViews whose text the click
	 * listener reads back, which is why getItem and getItemId carry no data.
	 */
	public class MyAdapter extends BaseAdapter {
		
		private Vector<String> m_vData = null;
		
		public void setListData(Vector<String> strs) {
			m_vData = strs;
		}
		/**
		 * Estimates the list height as two text lines per row, matching the row height set in
		 * getView. If ceil(descent - top) is 48, per_h is 50, and three cards give 2*50*3 = 300px.
		 */
		public int getTotalHeight() {
			int totalHeight = 0;
			if ( (m_vData != null) && m_vData.size() > 0 ) {
				TextView tView = new TextView(activity);
				// Uses the same text size and gravity as the rows, so the measured font metrics
				// match them.
				tView.setTextSize(15);
				tView.setGravity(Gravity.CENTER_HORIZONTAL);
				
				Paint p = tView.getPaint();
				FontMetrics fm = p.getFontMetrics();
				int per_h = (int) (Math.ceil(fm.descent - fm.top) + 2);
				int totalHeight2 = 2 * per_h * m_vData.size();
				totalHeight = totalHeight2;
			}
			return totalHeight;
		}

		@Override
		public int getCount() {
			if (m_vData != null) {
				return m_vData.size();
			}
			else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// New rows get their size, gravity and two-line height once; recycled rows keep those
			// settings and only take new text.
			if (view == null) {
				view = new TextView(activity);
				TextView tView = (TextView)view;
				tView.setTextSize(15);
				tView.setGravity(Gravity.CENTER_HORIZONTAL);
				tView.setText( m_vData.get(position) );
				//set height
				Paint p = tView.getPaint();
				FontMetrics fm = p.getFontMetrics();
				int per_h = (int) (Math.ceil(fm.descent - fm.top) + 2);
				// Two lines tall, so both the "type(number)" line and the alias line of a label
				// fit.
				tView.setHeight(per_h * 2);
				tView.setBackgroundColor(Color.TRANSPARENT);
			}
			else {
				((TextView)view).setText( m_vData.get(position) );
			}
			return view;
		}
	}
	/**
	 * Initialises Encrypt from a file in the app's files dir on every call. It maps each character
	 * through Encrypt.getMapping with its 1-based position, hashes the joined result with SHA, and
	 * encrypts that hex string with the cipher and key length Encrypt supplies. Returns null for
	 * empty input, which leaves the placeholder unresolved in getSpecialValue.
	 */
	private String getEnStr(String str) {
		String rtn = null;
		if ( !TextUtils.isEmpty(str) ) {
			//初始化
			File file = activity.getFilesDir();
			String path = file.getAbsolutePath();
			String fileName = path + "/data1.ini";
			Encrypt.initEncrypt(fileName);
			//加密
			int len = str.length();
			String encryptStr = "";
			for(int i=0;i<len;i++) {
				String tmp = str.substring(i,i+1);
				int n = i+1;
				tmp = Encrypt.getMapping(n, tmp);
				encryptStr+=tmp;
			}
			encryptStr = SHA(encryptStr);
			Cipher cipher = (Cipher) Encrypt.getRsaCipher();
			int rsakeylen = Encrypt.getRsaKeyLen();
			rtn = RSA.encrypt(encryptStr, cipher, rsakeylen);
		}
		return rtn;
	}
	/**
	 * "SHA" is the JCA name for SHA-1, so the result is 40 lowercase hex characters; each byte is
	 * zero-padded, so 0x0a gives "0a" rather than "a". The string's bytes use the platform default
	 * charset. Returns an empty string if the algorithm is unavailable.
	 */
	private String SHA(String decript) {
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance("SHA");
			digest.update(decript.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// 字节数组转换为 十六进制 数
			for (int i = 0; i < messageDigest.length; i++) {
				String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
				if (shaHex.length() < 2) {
					hexString.append(0);
				}
				hexString.append(shaHex);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	
};
