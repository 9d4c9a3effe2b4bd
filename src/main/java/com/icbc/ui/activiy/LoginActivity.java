/*
 * Login screen extending MainLoginActivity: it supplies the layout areas, the login request
 * settings and display switches, and reads signDataToApp and encryptedDataToApp from the login
 * result. The isDireckBank and isWapLogin intent extras choose the path: WAP mode checks the
 * current CIS number through Util.Compciscode, otherwise logonCAS posts the data and sets the
 * CASTGC cookie. Follow-up steps arrive as localhandler message codes that either chain further
 * Util calls or finish the activity with a result code.
 */
package com.icbc.ui.activiy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.icbc.application.AppManager;
import com.icbc.application.UserSessionInfo;
import com.icbc.component.unionlogin.ASuccessCallBack;
import com.icbc.component.unionlogin.MainLoginActivity;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.net.NetworkService;
import com.icbc.service.ICBCNavigationService;
import com.icbc.ui.fragemnt.EmallBaseFragment;
import com.icbc.utils.LogUtils;
import com.icbc.utils.UIHelper;
import com.icbc.utils.Util;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class LoginActivity extends MainLoginActivity {

	/**
	 * Holds the most recently created LoginActivity, assigned at the end of onCreate; both static
	 * getters return it, so they yield null until the first onCreate has finished.
	 */
	private static LoginActivity instance;

	private ASuccessCallBack successCallBack;

	private RelativeLayout loginView;

	/**
	 * Read from the isDireckBank extra; after a successful CAS login it decides whether
	 * Util.malllogin runs and whether the activity ends with result 10 or 101.
	 */
	private Boolean isDirectBank = false;
	private PopupWindow loginPopupWindow;
	private RelativeLayout.LayoutParams lp1;

	public ICBCNavigationService navigationService;

	private Dialog noticeDialog;

	private View areaview1;

	private View areaview2;

	private View areaview3;

	private Button return_back;

	private XmlSerializer serializer;

	private StringWriter stringwriter;

	private String channelCode;

	private String customerGroup;

	private String Loginurl;

	private AQuery aQuery;

	public String deviceid;
	
	/**
	 * Filled from the ticket field of a successful CAS response and returned to the caller as the
	 * ticket extra with result code 101.
	 */
	private String ticket = "";

	// 标志:true:电e宝和手机银行整合登录 false:商城登录
	private Boolean isWapLogin = false;

	public static MainLoginActivity getInstance() {
		return LoginActivity.getInstance_2();
	}

	public static LoginActivity getInstance_2() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		// 判断接口登录还是直连登录
		Intent aa = getIntent();
		// Only when the intent action is the literal isDireckBank is the isWapLogin extra read;
		// for every other action isWapLogin keeps its default false.
		if ("isDireckBank".equals(aa.getAction())) {
			isDirectBank = aa.getBooleanExtra("isDireckBank", false);
			try {
				isWapLogin = aa.getBooleanExtra("isWapLogin", false);
			} catch (Exception ex) {
				isWapLogin = false;
			}

		} else {
			isDirectBank = aa.getBooleanExtra("isDireckBank", false);
		}

		instance = this;
	}

	@Override
	public void addTopChildViews(ViewGroup view) {
		areaview1 = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.login_area1, null);

		return_back = (Button) areaview1.findViewById(R.id.back_btn);
		return_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Result code 99 is set by this back button; the soft keyboard is dismissed before
				// finishing.
				LoginActivity.this.setResult(99);
				UIHelper.dismissInputmethod(LoginActivity.this);
				LoginActivity.this.finish();
			}
		});

		view.addView(areaview1);
	}

	@Override
	public void addMidChildViews(ViewGroup view) {

	}

	@Override
	public void addBottomChildViews(ViewGroup view) {
		if (isWapLogin) {
			areaview3 = (RelativeLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.login_area3, null);

			view.addView(areaview3);
		}
	}

	@Override
	public HashMap getLoginParams() {
		HashMap params = new HashMap();
        params.put("channelCode", "309");
		if (isWapLogin) {
			params.put("customerGroup", "0100");
		} else {
			params.put("customerGroup", "1011");
		}
        stringwriter = new StringWriter();

		try {
			Intent aa = getIntent();
			// The flags are re-derived from the intent here with the same rules as onCreate, so
			// this method reads the current intent values whatever the call order.
			if ("isDireckBank".equals(aa.getAction())) {
				isDirectBank = aa.getBooleanExtra("isDireckBank", false);
				try {
					isWapLogin = aa.getBooleanExtra("isWapLogin", false);
				} catch (Exception ex) {
					isWapLogin = false;
				}

			} else {
				isDirectBank = aa.getBooleanExtra("isDireckBank", false);
			}
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			this.serializer = factory.newSerializer();
			this.serializer.setOutput(stringwriter);
			// Declares GBK and standalone=true in the XML prolog; since output goes to a
			// StringWriter, the encoding only affects the header text.
			this.serializer.startDocument("GBK", true);
			this.serializer.startTag(null, "encryptedData");
			this.serializer.startTag(null, "channelCode");
			this.serializer.text("309");
			this.serializer.endTag(null, "channelCode");
			this.serializer.startTag(null, "customerGroup");
			if (isWapLogin) {
				this.serializer.text("0100");
			} else {
				this.serializer.text("1011");
			}
			this.serializer.endTag(null, "customerGroup");
			this.serializer.startTag(null, "timeStamp");
			// timeStamp, forwardUrl, userName and customArea are written as empty elements, so a
			// successful build carries all seven child tags.
			this.serializer.text("");
			this.serializer.endTag(null, "timeStamp");
			this.serializer.startTag(null, "isExtraRegist");
			this.serializer.text("1");
			this.serializer.endTag(null, "isExtraRegist");
			this.serializer.startTag(null, "forwardUrl");
			this.serializer.text("");
			this.serializer.endTag(null, "forwardUrl");
			this.serializer.startTag(null, "userName");
			this.serializer.text("");
			this.serializer.endTag(null, "userName");
			this.serializer.startTag(null, "customArea");
			this.serializer.text("");
			this.serializer.endTag(null, "customArea");
			this.serializer.endTag(null, "encryptedData");
			this.serializer.endDocument();

			// The StringWriter object itself is stored, not its String; on any serialization error
			// the catch stores an empty String under the same key instead.
			params.put("stringwriter", stringwriter);

		} catch (Exception e) {
			params.put("stringwriter", "");
			LogUtils.e("Exception", "error occurred while creating xml");
		}
		return params;
	}

	@Override
	public HashMap getLoginParamStatus() {
		HashMap status = new HashMap();
		status.put("ForgetPassword", "1");
		status.put("SelfReg", "1");
		status.put("ShowUserIcon", "0");
		/* 记住密码功能 */
		Intent aa = getIntent();
		if ("isDireckBank".equals(aa.getAction())) {
			try {
				isWapLogin = aa.getBooleanExtra("isWapLogin", false);
			} catch (Exception ex) {
				isWapLogin = false;
			}

		} else {
			isWapLogin = false;
		}
		if (isWapLogin) {
			status.put("RememberId", "0");

		} else {
			status.put("RememberId", "1");
		}

		return status;
	}

	@Override
	public void handleLoginResult(HashMap result) {
		// Only TranErrorCode 0 counts as success; signDataToApp and encryptedDataToApp are then
		// read from the map.
		String TranErrorCode = result.get("TranErrorCode").toString();
		String signDataToApp = "";
		String encryptedDataToApp = "";
		// 如果登陆成功
		if ("0".equals(TranErrorCode)) {
			// On failure the method returns here, and the branch below does not run.
			signDataToApp = result.get("signDataToApp").toString();
			encryptedDataToApp = result.get("encryptedDataToApp").toString();
		} else {
			hideProgressDialog();
			return;
		}

		// WAP mode hands the data, the current CIS number and localhandler to Util.Compciscode; an
		// empty CIS number stops here with a toast instead.
		if (isWapLogin) {
			String ciscode = UserSessionInfo.getInstance().getCurrentCISNum();
			if ("".equals(ciscode)) {
				hideProgressDialog();
				Toast.makeText(this, "此功能需要使用实名账号登录", Toast.LENGTH_LONG).show();
			} else {
				
				Util.Compciscode(encryptedDataToApp, signDataToApp, ciscode, localhandler, "1");
			}
		} else {
			try {
				// Non-WAP mode posts the data to CAS; an exception while building or sending the
				// request only hides the progress dialog.
				logonCAS(encryptedDataToApp, signDataToApp);
			} catch (Exception e) {
				hideProgressDialog();
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivityFromStack(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns false without calling super, so every key-up is reported as not handled by this
		// activity.
		return false;
	}

	/**
	 * 商城登录
	 * @param ENCTRANDATA
	 * @param MERSIGNMSG
	 * @throws Exception
	 */
	private void logonCAS(String ENCTRANDATA, String MERSIGNMSG) throws Exception {
		// Form fields for the CAS request; status 2 and signFlag 1 are fixed and CASTGC is sent
		// empty.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("status", "2"));
		list.add(new BasicNameValuePair("tranData", ENCTRANDATA));
		list.add(new BasicNameValuePair("merSignMsg", MERSIGNMSG));
		list.add(new BasicNameValuePair("signFlag", "1"));
		// Falls back to UrlStrs.URL_NAMUALLOGIN when no service URL is set, writing it into the
		// shared static field so later callers see it too.
		if (TextUtils.isEmpty(EmallBaseFragment.check_ticket_url)) {
			EmallBaseFragment.check_ticket_url = UrlStrs.URL_NAMUALLOGIN;
		}
		list.add(new BasicNameValuePair("service", EmallBaseFragment.check_ticket_url));
		list.add(new BasicNameValuePair("CASTGC", ""));

		// The response arrives on this Handler as a result string in the message data and is
		// parsed as JSON; RETCODE 2 means success, and anything else or any parse error hides the
		// progress dialog and toasts a failure.
		NetworkService.sendAsyncRequest(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					LogUtils.w("handleMessage", msg.getData().toString());
					String result = msg.getData().getString("result");
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("RETCODE").equals("2")) {

						ticket = jsonObject.getString("ticket");

						String tgc = jsonObject.getString("CASTGC");
						// Both branches first clear the CAS and member cookies and the user
						// session, then set the new CASTGC cookie; clearing after setting would
						// wipe it.
						if (isDirectBank) {

							// 清楚以前的onUrl信息
							Util.synCookies(LoginActivity.this, UrlStrs.CAS_URL_SERVICE, "");
							Util.synCookies(LoginActivity.this, UrlStrs.URL_MEMBER, "");
							UserSessionInfo.getInstance().clear();
							// 全局设置CASTGC-->webview
							Util.synCookies(LoginActivity.this, UrlStrs.CAS_URL_SERVICE, "CASTGC=" + tgc);

							// 登录接口
							Util.malllogin(ticket, LoginActivity.this, localhandler, true);

						} else {

							// 清楚以前的onUrl信息

							Util.synCookies(LoginActivity.this, UrlStrs.CAS_URL_SERVICE, "");
							Util.synCookies(LoginActivity.this, UrlStrs.URL_MEMBER, "");
							UserSessionInfo.getInstance().clear();
							// 全局设置CASTGC-->webview
							Util.synCookies(LoginActivity.this, UrlStrs.CAS_URL_SERVICE, "CASTGC=" + tgc);

							// Without direct bank the flow skips malllogin and finishes at once
							// through message 999 with the stored ticket.
							localhandler.sendEmptyMessage(999);
						}
					} else {
						hideProgressDialog();
						Toast.makeText(LoginActivity.this, "商城登录失败", Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {

					LogUtils.e("Exception", e.toString());
					hideProgressDialog();
					Toast.makeText(LoginActivity.this, "商城登录失败", Toast.LENGTH_SHORT).show();
				}
			}

		},  UrlStrs.URL_COMPCISCODE, list);
	}

	/**
	 * Non-cancelable prompt: confirming ends the activity with result 11, cancelling only closes
	 * the dialog and leaves the login screen open.
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");

		builder.setMessage("尊敬的客户，您需要完成网银用户和手机银行用户的整合操作，才能访问金融服务，是否整合");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideProgressDialog();
				LoginActivity.this.setResult(11);
				LoginActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				hideProgressDialog();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * Dispatches follow-up steps by msg.what: 1000, 1001, 1004 and 1010 chain further Util calls
	 * with this same handler, 999 and 1002 end the activity with a result, 1003 opens the notice
	 * dialog, and the other listed codes hide the progress dialog and show a toast. Unknown codes
	 * are ignored.
	 */
	private Handler localhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 用户登录商城成功之后，根据msg来跳转到下一个操作
			super.handleMessage(msg);
			switch (msg.what) {
				case 999:
					// 用户登录成功之后，关闭登录窗口
					hideProgressDialog();
					Intent data = new Intent();
					data.putExtra("ticket", ticket);
				
					// Direct-bank callers get result 10 without data; others get 101 with the
					// ticket extra.
					if (isDirectBank) {
						
						LoginActivity.this.setResult(10);
					} else {
						LoginActivity.this.setResult(101, data);
					}
					LoginActivity.this.finish();
					break;

				case 1000:
					// 获取登录用户的等级
					Util.getLoginMemberType(localhandler, LoginActivity.this);
					break;

				case 1001:
					Util.EncCISCode(LoginActivity.this, localhandler);
					break;

				case 1002:
					hideProgressDialog();
					LoginActivity.this.setResult(12);
					LoginActivity.this.finish();
					break;

				case 1003:
					// 弹出是否同步按钮
					showNoticeDialog();
					break;

				case 1004:

					Util.EncCISCode(LoginActivity.this, localhandler);
					break;


				case 9999:
					hideProgressDialog();
					Toast.makeText(LoginActivity.this, "登录商城失败-用户未登录", Toast.LENGTH_LONG).show();
					break;

				case 99991:
					hideProgressDialog();
					Toast.makeText(LoginActivity.this, "登录商城失败-登录异常", Toast.LENGTH_LONG).show();
					break;

				case 1005:
					hideProgressDialog();
					Toast.makeText(LoginActivity.this, "请使用同一用户的手机银行账号登录", Toast.LENGTH_LONG).show();
					break;

				case 1006:
					// 取CIS号比较失败
					hideProgressDialog();
					Toast.makeText(LoginActivity.this, "调用CIS号比较接口失败", Toast.LENGTH_LONG).show();
					break;

				case 1010:
					// 直连登录
					Util.logonDirectBankByCIS(LoginActivity.this, msg.obj.toString(), localhandler);
					break;

				case 1011:
					hideProgressDialog();
					Toast.makeText(LoginActivity.this, "登录商城失败-调用加密接口错误", Toast.LENGTH_LONG).show();
					break;

				case 1012:
					hideProgressDialog();
					Toast.makeText(LoginActivity.this, "此功能需要使用实名账号登录，如我行网银账号或绑定过网银账号的商城账号", Toast.LENGTH_LONG)
							.show();
					break;

				case 1013:
					hideProgressDialog();
					Toast.makeText(LoginActivity.this, "您的账号未注册过手机银行", Toast.LENGTH_LONG).show();
					break;

				case 1014:
					hideProgressDialog();
					Toast.makeText(LoginActivity.this, "登录手机银行失败", Toast.LENGTH_LONG).show();
					break;
				case 10031:
					hideProgressDialog();
					Toast.makeText(LoginActivity.this, "您的账户不满足网银、手机银行整合条件，无法使用该功能", Toast.LENGTH_LONG).show();
					break;

				default:
					break;
			}
		}
	};

	@Override
	public void returnCustomParams(HashMap object, Activity context) {
		LogUtils.e("returnCustomParams", object.toString());
		try {
			// A missing key makes toString throw NullPointerException, which the catch swallows
			// after printing the trace, so logonCAS is skipped; it is also skipped when either
			// value is empty.
			String jsonencryptedDataToApp = object.get("jsonencryptedDataToApp").toString();
			String signDataToApp = object.get("signDataToApp").toString();
			if (!"".equals(jsonencryptedDataToApp) && !"".equals(signDataToApp))
				logonCAS(jsonencryptedDataToApp, signDataToApp);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void showProgressDialog() {
		// A fresh non-cancelable dialog replaces the field on each call, so it stays open until
		// hideProgressDialog runs.
		progressDialog = new Dialog(this, R.style.ProgressDialog1);
		progressDialog.setContentView(R.layout.activity_progressdialog);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	Dialog progressDialog = null;

}
