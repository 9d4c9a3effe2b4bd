/*
 * Builds a login screen that takes a login name and password, encrypts both with a fresh random
 * value and the device id, and posts them to the union-login server. Subclasses supply
 * configuration, progress UI, extra views and the handling of a successful login through the
 * abstract hooks at the end. onCreate loads the subclass parameters before wiring listeners and
 * building views, because the click handler and the views read the channel codes, the login URL
 * and the visibility switches. The CheckVerifyCodeFlag preference links the parts: a failed login
 * sets it to "1", which shows an image verification code that the next submit must include. A
 * successful login sets it back to "0".
 */
package com.icbc.component.unionlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.androidquery.util.AQUtility;
import com.icbc.component.R;
import com.icbc.component.application.ComponentApplication;
import com.icbc.component.utils.CircleableImageView;
import com.icbc.component.utils.CommonEncryptUtil;
import com.icbc.component.utils.CommonImageUtil;
import com.icbc.component.utils.CommonUtil;
import com.icbc.component.utils.ComponentLogUtil;
import com.icbc.component.widget.CustomToast;
import com.microsoft.Encrypt;
import com.microsoft.RSA;
import com.safeview.safeEditText;
import com.utils.NewTransferInterface;
import com.utils.safeHandle;
import com.utils.transferInterface;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.xmlpull.v1.XmlSerializer;

/**
 * 登录页面;
 */
public abstract class MainLoginActivity extends Activity {

	/**
	 * Request codes for the avatar flow handled in onActivityResult: album or camera results go to
	 * cropping, and the crop result is set on the avatar view.
	 */
	public final static int EDIT_FROM_ALBUM_REQUESTCODE = 5000;

	public final static int EDIT_FROM_CAMERA_REQUESTCODE = 5001;

	public final static int PHOTO_CUT_REQUESTCODE = 5002;

	public static enum LoginResult {
		Login, LoginSuccess, MainAcctError
	};

	/**
	 * Replaced in initLoginParams by the map the subclass returns from getLoginParams.
	 */
	private HashMap LoginParams = new HashMap<String, String>();

	private String channelCode;
	private String customerGroup;

	/**
	 * Static handle set in onCreate, so getInstance returns the most recently created login
	 * activity, or null before any is created.
	 */
	private static MainLoginActivity instance = null;

	// 获取吾法吾Cipher
	private Cipher safeEditCipher;

	private XmlSerializer serializer;
	/**
	 * Taken from the subclass parameters under "stringwriter" and posted as-is in the
	 * "encryptedDataFromApp" field.
	 */
	private StringWriter stringwriter;

	private Handler mainLoginHandler;

	private Activity thisActivity;

	private CommonImageUtil imageUtil;

	private Button loginBtn;
	private Button getPassBtn;
	private Button regBtn;

	private AQuery aqPost;
	private AQuery loginViewAQuery;

	// view
	private CircleableImageView userIconImage;
	private EditText mLoginId;
	private safeEditText mLoginPassword;
	private EditText mPasswordId;
	private CheckBox mRememberLoginId;
	private EditText mVerifyCode;
	/**
	 * Static, so it is built once and shared by every instance. Caching is off, so each refresh
	 * downloads a new verification image.
	 */
	private static ImageOptions verifyCodeImageOptions;

	// data
	private String Loginurl;
	/**
	 * The login name actually posted. It is either the typed text or the unmasked remembered name.
	 */
	private String loginIdSubmit = "";
	private String loginPassword = "";
	/**
	 * RemloginId holds the full remembered login name, and RemloginIdTmp holds its masked form
	 * shown in the field. The click handler compares the field text with the masked form to decide
	 * which one to submit.
	 */
	private String RemloginId = "";
	private String RemloginIdTmp = "";
	private String checkVerifyCodeFlag = "";
	/**
	 * Comes from the verification-code response and is sent with the typed code, so the server can
	 * match the code to the image it served.
	 */
	private String randomId = "";
	private ASuccessCallBack successCallBack;

	/**
	 * Set by the secure keyboard's downLayout callback. When true, the password is read as an
	 * encrypted string and RSA-encrypted, not read as plain text.
	 */
	private boolean isUseSafeEdit;

	private static final long MAX_UPLOAD_LENGTH = 60 * 1024;

	public static MainLoginActivity getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_unionlogin);

		instance = this;
		thisActivity = this;

		// 头像工具类
		imageUtil = new CommonImageUtil(thisActivity);

		// The same AQuery serves both the login post and the verification-code requests.
		aqPost = new AQuery(this);

		// 初始化登录参数
		initLoginParams();

		// 按钮监听
		addClickListener();

		// 初始化视图
		initViews();
	}

	/**
	 * 
	 * initViews(初始化视图)
	 * 
	 */
	public void initViews() {
		ViewGroup group = (ViewGroup) findViewById(R.id.iconholder);
		ViewGroup topViewHolder = (ViewGroup) findViewById(R.id.topholder);
		ViewGroup midViewHolder = (ViewGroup) findViewById(R.id.midholder);
		ViewGroup bottomViewHolder = (ViewGroup) findViewById(R.id.bottomholder);

		RelativeLayout loginVerifyView = (RelativeLayout) findViewById(R.id.verifycode_layout);
		// Bound to the verification layout, so getVerifyCodeImage can load the image into
		// verifycode_imageview through it.
		loginViewAQuery = new AQuery(loginVerifyView);

		// 设置用户头像
		userIconImage = (CircleableImageView) findViewById(R.id.cover_user_photo);
		CommonUtil.setUserHeadImage(userIconImage);

		// Only the exact value "0" hides a feature. Any other value, or a missing key, leaves the
		// feature visible.
		HashMap showStatus = getLoginParamStatus();

		// The separator is hidden when either the forget-password link or the registration button
		// is hidden.
		if ("0".equals(showStatus.get("ForgetPassword"))) {
			findViewById(R.id.forget_password_link).setVisibility(View.GONE);
			findViewById(R.id.seperate_img).setVisibility(View.GONE);
		}
		if ("0".equals(showStatus.get("SelfReg"))) {
			findViewById(R.id.reg_btn).setVisibility(View.GONE);
			findViewById(R.id.seperate_img).setVisibility(View.GONE);
		}
		if ("0".equals(showStatus.get("RememberId"))) {
			findViewById(R.id.remember_loginid_checkbox).setVisibility(
					View.GONE);
		}
		if ("0".equals(showStatus.get("ShowUserIcon"))) {
			userIconImage.setVisibility(View.GONE);
		}

		addTopChildViews(topViewHolder);
		addMidChildViews(midViewHolder);
		addBottomChildViews(bottomViewHolder);

		// Created only once per process because the field is static. The preset bitmap is shown
		// until the downloaded image arrives.
		if (verifyCodeImageOptions == null) {
			verifyCodeImageOptions = new ImageOptions();
			verifyCodeImageOptions.memCache = false;
			verifyCodeImageOptions.fileCache = false;
			verifyCodeImageOptions.preset = BitmapFactory.decodeResource(
					thisActivity.getResources(), R.drawable.verifyimage_load);
		}

		initLoginViewInput();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Re-enabling the button on every resume keeps it from staying locked after a submit
		// disabled it and the user came back to this screen.
		super.onResume();
		// 登录按钮可点击
		loginBtn.setClickable(true);
		mLoginPassword.cleanOutHandle();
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

	/**
	 * 按钮监听
	 */
	private void addClickListener() {
		loginBtn = (Button) findViewById(R.id.login_btn);
		getPassBtn = (Button) findViewById(R.id.forget_password_link);
		regBtn = (Button) findViewById(R.id.reg_btn);

		loginBtn.setOnClickListener(new View.OnClickListener() {
			// Disabling the button blocks repeated submits while a request is pending. Every
			// validation failure, callback branch and exception path sets it clickable again.
			public void onClick(View arg0) {
				// 隐藏系统软键盘
				hideSystemKeyBoard(arg0);

				// 登录按钮不可点击
				loginBtn.setClickable(false);

				loginIdSubmit = "";
				// Rejects any login name containing a CJK ideograph in the range U+4E00 to U+9FA5.
				// For example, "张三abc" is refused before any request is made.
				if (Pattern.matches(".*[\u4e00-\u9fa5]+.*", mLoginId.getText()
						.toString())) {
					CustomToast.showToast(thisActivity, "请输入正确的登录名");
					loginBtn.setClickable(true);
				} else {
					// If the field still shows the masked remembered name, the user has not edited
					// it, so the stored full name is sent instead. For example, stored
					// "13812345678" is shown as "138****5678", and leaving it unchanged submits
					// "13812345678".
					if (!RemloginIdTmp.equals(mLoginId.getText().toString())) {
						loginIdSubmit = mLoginId.getText().toString();
					} else {
						// 获得登录名
						loginIdSubmit = RemloginId;
					}

					String strLoginPasswordRule = "";
					String strLoginPasswordChangeRule = "";
					// The random value and the device id both key clientPostParamsEncrypt for the
					// name and the password. They are also posted as the "s1" and "IMEI" fields.
					String android_s1 = CommonEncryptUtil.getRandom();
					String android_IMEI = CommonUtil.getDeviceId();

					String strLoginPassword;
					// 获取吾法吾字符串
					if (false == isUseSafeEdit) {
						strLoginPassword = mLoginPassword.getText().toString();
					} else {
						if (null == safeEditCipher) {
							safeEditCipher = (Cipher) Encrypt.getRsaCipher();
						}

						String encryptStr = mLoginPassword.getEncryptStr();
						strLoginPassword = RSA.encrypt(encryptStr,
								safeEditCipher, Encrypt.getRsaKeyLen());
						if (null == strLoginPassword) {
							strLoginPassword = "";
						}

						strLoginPasswordRule = Encrypt.getRule();
						if (null == strLoginPasswordRule) {
							strLoginPasswordRule = "";
						}

						strLoginPasswordChangeRule = Encrypt
								.getCRuleAndVersion();
						if (null == strLoginPasswordChangeRule) {
							strLoginPasswordChangeRule = "";
						}
					}

					// Both values must be non-empty; otherwise a toast is shown and nothing is
					// sent.
					if (!"".equals(loginIdSubmit) && !"".equals(strLoginPassword)) {
						// Ajax调用
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("logonName", CommonEncryptUtil
								.clientPostParamsEncrypt(loginIdSubmit,
										android_s1, android_IMEI));
						params.put("logonPass", CommonEncryptUtil
								.clientPostParamsEncrypt(strLoginPassword,
										android_s1, android_IMEI));
						params.put("tranCode", "A00001");

						// 吾法吾防窃取数据
						params.put("passwdRule", strLoginPasswordRule);
						params.put("passwdChangeRule",
								strLoginPasswordChangeRule);

						params.put("appType", 1);
						// 设备指数数据采集
						params.put("encryptedDataFromApp", stringwriter);
						params.put("IMEI", android_IMEI);
						params.put("s1", android_s1);

						// 需要验证验证码
						if ("1".equals(CommonUtil
								.readSharedPreferences("CheckVerifyCodeFlag"))) {
							if ("".equals(mVerifyCode.getText().toString())) {
								CustomToast.showToast(thisActivity, "请输入验证码");
								loginBtn.setClickable(true);
								return;
							} else {
								params.put("verifyFlag", "1");
								params.put("verifyCode", mVerifyCode.getText()
										.toString());
								params.put("randomId", randomId);
							}
						} else {
							// Without a pending verification, verifyFlag "0" is sent with the
							// fixed value "1111" in both code fields.
							params.put("verifyFlag", "0");
							params.put("verifyCode", "1111");
							params.put("randomId", "1111");
						}

						// 请求服务器数据
						showProgressDialog();
						try {
							aqPost.ajax(Loginurl, params, String.class,
									new AjaxCallback<String>() {
										@Override
										public void callback(String url,
												String body, AjaxStatus status) {
											// The body is parsed as a flat string map. A null or
											// non-JSON body throws, which leaves TranErrorCode
											// null, so it is reported as a server error below.
											HashMap<String, String> resultparams = null;

											// 登录按钮可点击
											loginBtn.setClickable(true);
											String TranErrorCode = null, TranErrorDisplayMsg = null;
											try {
												resultparams = (HashMap<String, String>) JSONObject
														.parseObject(
																body,
																new TypeReference<HashMap<String, String>>() {
																});
												TranErrorCode = resultparams
														.get("TranErrorCode");
												TranErrorDisplayMsg = resultparams
														.get("TranErrorDisplayMsg");
											} catch (Exception e) {
												// 登录按钮可点击
												loginBtn.setClickable(true);
											}

											if (TranErrorCode != null) {
												if (TranErrorCode
														.equals("0")) {
													// Remembers the name first, then hands the whole
													// parsed map to the subclass, then sets the flag to
													// "0", which also hides the verification view.
													handleSaveLoginId(loginIdSubmit);
													handleLoginResult(resultparams);

													// 登录返回成功，需要将验证码控制标记置为成功
													handleCheckVerifyCode(false);
												} else {
													// This one specific error code opens the
													// modify-password dialog instead of a toast, and
													// leaves the verification flag unchanged.
													if (TranErrorCode
															.equals("youjuedingbuzhemechulilebuzhidaoyihouhuibuhuiyougaiwojuedehuisuoyixianliuzheba")) {
														modifyPasswordDialog(
																thisActivity,
																TranErrorDisplayMsg);
														hideProgressDialog();
													} else {
														hideProgressDialog();
														// 登录返回失败，需要将验证码控制标记置为失败
														handleCheckVerifyCode(true);
														Toast.makeText(
																getBaseContext(),
																TranErrorDisplayMsg,
																Toast.LENGTH_LONG)
																.show();

														// Logs the HTTP status code from AjaxStatus next to
														// the server's message.
														Log.d("MainLoginActivity Login",
																"ajax errorcode / TranErrorCode:"
																		+ status.getCode()
																		+ "/"
																		+ TranErrorDisplayMsg);
													}
												}
											} else {
												hideProgressDialog();
												// 登录返回失败，需要将验证码控制标记置为失败
												handleCheckVerifyCode(true);
												Toast.makeText(
														getBaseContext(),
														"登录服务器错误,请稍候重试",
														Toast.LENGTH_LONG)
														.show();

												Log.e("MainLoginActivity Login",
														"callback error");
											}
										}

									});
						} catch (Exception ex) {
							hideProgressDialog();
							ComponentLogUtil.log(ex);
							// 登录按钮可点击
							loginBtn.setClickable(true);
						}
					} else {
						CustomToast.showToast(thisActivity, "登录名或登录密码不能为空");
						loginBtn.setClickable(true);
					}
				}
			}
		});

		getPassBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				gotoForgetPassword();
			}
		});

		regBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				gotoReg();
			}
		});
	}

	/**
	 * modifyPasswordDialog(修改登陆密码Dialog)
	 * 
	 * @param context
	 * @param msg
	 */
	private void modifyPasswordDialog(final Context context, String msg) {
		// "重置密码" opens the forget-password web page and finishes the host activity. "取消" only
		// closes the dialog and leaves the login screen as it is.
		AlertDialog.Builder Dialog = new AlertDialog.Builder(
				context);
		Dialog.setTitle("温馨提示");
		Dialog.setMessage("您的登录密码强度较弱，需要修改登录密码才能继续后续操作。");
		Dialog.setPositiveButton("重置密码",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoForgetPassword();
						((Activity) context).finish();
					}
				});
		Dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		Dialog.create().show();
	}

	/**
	 * 
	 * gotoForgetPassword(忘记密码)
	 * 
	 */
	private void gotoForgetPassword() {
		Intent intent = new Intent(thisActivity, WebViewLoginActivity.class);
		Bundle bundle = new Bundle();
		String actionUrl = ComponentApplication
				.getMobileBankEastablishSessionServlet();
		// Built by string concatenation, so a null channelCode appears as the text "null". For
		// example, channelCode "A" and customerGroup "B" give
		// "netType=66&token=pwd&channelCode=A&customerGroup=B".
		String request = "netType=66&token=pwd&channelCode=" + channelCode
				+ "&customerGroup=" + customerGroup;
		bundle.putString("actionUrl", actionUrl);
		bundle.putString("request", request);
		intent.putExtra("bundle", bundle);

		thisActivity.startActivity(intent);
	}

	/**
	 * 自助注册;
	 * 
	 * @return void
	 */
	private void gotoReg() {
		Intent intent = new Intent(thisActivity, WebViewLoginActivity.class);
		Bundle bundle = new Bundle();
		String actionUrl = ComponentApplication
				.getMobileBankEastablishSessionServlet();
		String request = "netType=81&tranFlag=0&token=selfreg&channelCode="
				+ channelCode + "&customerGroup=" + customerGroup;
		bundle.putString("actionUrl", actionUrl);
		bundle.putString("request", request);
		intent.putExtra("bundle", bundle);
		// Started for a result so that onActivityResult can pass the "customparams" bundle entry
		// back to the subclass.
		thisActivity.startActivityForResult(intent, SELFREG_REQUESTCODE);
	}

	public static final int SELFREG_REQUESTCODE = 1000;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. Each case catches its own exceptions, so a null data
		// intent or missing extras only print a stack trace.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELFREG_REQUESTCODE:
				try {
					Bundle bundle = data.getExtras();
					HashMap CustomParams = (HashMap) bundle
							.get("customparams");
					returnCustomParams(CustomParams, thisActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 从相册返回的数据
			case EDIT_FROM_ALBUM_REQUESTCODE:
				try {
					Uri uri = data.getData();
					imageUtil.startPhotoCrop(uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 从照相机返回的数据
			case EDIT_FROM_CAMERA_REQUESTCODE:
				try {
					// The camera result passes a null Uri; locating the captured image is left to
					// CommonImageUtil.
					imageUtil.startPhotoCrop(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 调用剪切功能返回
			case PHOTO_CUT_REQUESTCODE:
				try {
					if (data != null) {
						imageUtil.setMyPicture(data, userIconImage);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * 登录成功，就不需要显示图片验证码了。
	 * 
	 * @param returnResult
	 */
	private void handleCheckVerifyCode(boolean returnResult) {
		// true (failure) writes "1" and false (success) writes "0". The visibility is then
		// re-evaluated, so the view matches the new flag at once.
		if (returnResult) {
			CommonUtil.writeSharedPreferences("CheckVerifyCodeFlag", "1");
		} else {
			CommonUtil.writeSharedPreferences("CheckVerifyCodeFlag", "0");
		}

		initVerifyCodeImage();
	}

	/**
	 * 初始化登录输入框及安全键盘
	 * 
	 */
	private void initLoginViewInput() {
		mLoginId = (EditText) findViewById(R.id.login_id);
		// The listeners below capture this local reference. The field with the same name is filled
		// from the same view id later, in initIput.
		final safeEditText mLoginPassword = (safeEditText) findViewById(R.id.login_password);

		// The keyboard settings are stored on ComponentApplication first, then read back from it
		// when configuring the field.
		ComponentApplication.setSafeKeyboardCanUseSystemKeyboard(true);
		// 【TRUE 开启 FALSE 关闭】
		ComponentApplication.setSafeKeyboardOrder(new boolean[] { false, true,
				true });
		mLoginPassword.initMe(ComponentApplication
				.isSafeKeyboardCanUseSystemKeyboard(), true, "");
		mLoginPassword
				.setIsOrdered(ComponentApplication.getSafeKeyboardOrder());
		// The secure field accepts at most 30 characters.
		mLoginPassword.setTextMaxLen(30);
		mLoginPassword.setExitShowText("登  录", "完  成");
		mLoginPassword.setCallParent(this);

		mLoginPassword.setInterface(new transferInterface() {
			@Override
			public void upLayout() {
				mLoginPassword.setText("");
				mLoginPassword.setHint(R.string.login_password_notip);
			}

			@Override
			public void downLayout(int layout) {
				// Layout 1 switches to secure-keyboard mode. Any other value clears the text, goes
				// back to reading plain text, and toggles the soft input after a 320 ms timer.
				if (layout == 1) {
					isUseSafeEdit = true;
					mLoginPassword.setHint(R.string.login_password_tip);

				} else {
					mLoginPassword.setText("");
					isUseSafeEdit = false;

					// 防止安全键盘快速关闭遮盖输入法
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							InputMethodManager inputMethodManager = (InputMethodManager) thisActivity
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}, 320);
				}
			}
		});

		mLoginPassword.setNewInterface(new NewTransferInterface() {
			@Override
			public void CapsLockDown(int kind) {
			}

			@Override
			public void AnimSetDown(int kind) {
			}

			@Override
			public void ChangeModeDown(int kind) {
			}

			@Override
			public void finishDown() {
			}

			@Override
			public void ExitDown() {
				// The secure keyboard's exit key, labelled "登 录" above, runs the same click
				// handler as the login button.
				loginBtn.callOnClick();
			}
		});

		mLoginPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean arg1) {
				// Gaining focus opens the secure keyboard; losing focus does nothing here.
				if (arg1) {
					mLoginPassword.openKeyBoard();
				}
			}
		});

		initIput();
		initVerifyCodeImage();
	}

	private void initIput() {
		try {
			safeHandle.setOutHandler(null);
			mLoginPassword = (safeEditText) findViewById(R.id.login_password);
			mRememberLoginId = (CheckBox) findViewById(R.id.remember_loginid_checkbox);

			mLoginId = (EditText) findViewById(R.id.login_id);
			mVerifyCode = (EditText) findViewById(R.id.login_verifycode);

			// Both key listeners return false, so no key event is consumed and default handling
			// continues.
			mLoginId.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
			mLoginPassword.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
			mLoginPassword.setText("");

			// 记住登录名功能开关
			if ("1"
					.equals(getLoginParamStatus()
							.get("RememberId"))) {
				// 记住登录名开关打开
				if ("true".equals(CommonUtil
						.readSharedPreferences("SaveLoginIdFlag"))) {
					// This block only runs when RememberId is exactly "1". With SaveLoginIdFlag
					// "true", the box is checked and the field shows the masked stored name.
					mRememberLoginId.setChecked(true);
					RemloginId = CommonUtil
							.readSharedPreferences("SaveLoginId");
					RemloginIdTmp = handleLoginId(RemloginId);
					mLoginId.setText(RemloginIdTmp);
				}
				// 记住登录名开关关闭
				else if ("false".equals(CommonUtil
						.readSharedPreferences("SaveLoginIdFlag"))) {
					// With SaveLoginIdFlag "false", the remembered name is dropped and the box is
					// unchecked.
					mRememberLoginId.setChecked(false);
					mLoginId.setText("");
					RemloginId = "";
					RemloginIdTmp = "";
				} else {
					// With no saved flag yet, the box starts checked but no name is filled in.
					mRememberLoginId.setChecked(true);
					mLoginId.setText("");
					RemloginId = "";
					RemloginIdTmp = "";
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * initVerifyCodeImage(获取验证码图片)
	 * 
	 */
	private void initVerifyCodeImage() {
		// 验证码
		RelativeLayout verifyCodeView = (RelativeLayout) findViewById(R.id.verifycode_layout);

		// When the flag is "1", the verification layout is shown, tapping the image requests a new
		// one, and the first image is fetched at once.
		if ("1".equals(CommonUtil.readSharedPreferences("CheckVerifyCodeFlag"))) {
			verifyCodeView.setVisibility(View.VISIBLE);
			ImageView verifyImgView = (ImageView) findViewById(R.id.verifycode_imageview);
			verifyImgView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					getVerifyCodeImage();
				}
			});

			// 获取验证码
			getVerifyCodeImage();
		} else {
			verifyCodeView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取图片验证码;
	 * 
	 * @return void
	 */
	private void getVerifyCodeImage() {
		if ("1".equals(CommonUtil.readSharedPreferences("CheckVerifyCodeFlag"))) {
			String verifyCodeUrl = ComponentApplication
					.getUnionLoginServerUrl() + "/main/client_getVerifyCodeInfo.jsp";

			// Clears any typed code, because a new image invalidates it.
			mVerifyCode.setText("");
			try {
				aqPost.ajax(verifyCodeUrl, null, String.class,
						new AjaxCallback<String>() {
							@Override
							public void callback(String url, String body,
									AjaxStatus status) {
								// The response must hold an "opdata" object with randomId and a
								// relative randomImgUrl. That path is joined to the server URL
								// before the image is loaded.
								JSONObject resultparams = (JSONObject) JSONObject
										.parseObject(
												body,
												new TypeReference<HashMap<String, Object>>() {
												}).get("opdata");
								randomId = (String) resultparams.get("randomId");

								String randomImgUrltemp = (String) resultparams
										.get("randomImgUrl");
								String randomImgUrl = ComponentApplication
										.getUnionLoginServerUrl()
										+ randomImgUrltemp;
								loginViewAQuery.id(R.id.verifycode_imageview)
										.image(randomImgUrl,
												verifyCodeImageOptions);
							}
						});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 将用户登录名进行掩码显示
	 * 
	 * @param RemloginId
	 *            登录名
	 * @return String
	 */
	private String handleLoginId(String RemloginId) {
		String mRemloginId = "";
		try {
			// An 11-digit number starting with 1, or 852/853 followed by 8 digits, keeps its first
			// three characters and its text from index 7 on. For example, "13812345678" becomes
			// "138****5678".
			Pattern p_m = Pattern.compile("^([1]\\d{10})|((852|853)\\d{8})$");
			// Card-like names, with optional FTF/FTI prefixes and 14 to 19 digits, keep all but
			// the last 10 characters, then six stars, then the last four. For example,
			// "6222021234567890" becomes "622202******7890".
			Pattern p_c = Pattern.compile("^(FTF|FTI)*\\d{14,19}$");
			if (p_m.matcher(RemloginId).matches()) {
				mRemloginId = RemloginId.substring(0, 3) + "****"
						+ RemloginId.substring(7);
			} else if (p_c.matcher(RemloginId).matches()) {
				mRemloginId = RemloginId.substring(0, RemloginId.length() - 10)
						+ "******"
						+ RemloginId.substring(RemloginId.length() - 4);
			} else if (RemloginId.length() > 4) {
				// Other names longer than four characters get their last four replaced. For
				// example, "alice01" becomes "ali****".
				mRemloginId = RemloginId.substring(0, RemloginId.length() - 4)
						+ "****";
			} else {
				// Names of one to four characters keep the first character and star the rest, so
				// "bob" becomes "b**". An empty name throws here, which is caught, and "" is
				// returned.
				mRemloginId = RemloginId.substring(0, 1);
				for (int i = 1; i < RemloginId.length(); i++) {
					mRemloginId += "*";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mRemloginId;
	}

	/**
	 * 保存登录名
	 * 
	 * @param loginId
	 * @return void
	 */
	private void handleSaveLoginId(String loginId) {
		// 开关打开
		boolean save_loginid_flag = true;
		// Saving is skipped only when RememberId is exactly "0", and an empty name is never saved.
		// When the box is checked, the full name is stored; when unchecked, the flag is cleared
		// and the stored name is emptied.
		if ("0".equals(getLoginParamStatus().get("RememberId"))) {
			save_loginid_flag = false;
		}

		if (!"".equals(loginId) && save_loginid_flag) {
			if (mRememberLoginId.isChecked()) {
				CommonUtil.writeSharedPreferences("SaveLoginIdFlag", "true");
				CommonUtil.writeSharedPreferences("SaveLoginId", loginId);
			} else {
				CommonUtil.writeSharedPreferences("SaveLoginIdFlag", "false");
				CommonUtil.writeSharedPreferences("SaveLoginId", "");
			}
		}
	}

	/**
	 * 
	 * checkLoginInput(验证登录输入)
	 * 
	 */
	private boolean checkLoginInput(String password) {
		// Checks the loginIdSubmit field together with the password argument, and shows a toast
		// when either is empty.
		if ("".equals(loginIdSubmit) || "".equals(password)) {
			CustomToast.showToast(thisActivity, "登录名或登录密码不能为空");
			return false;
		}
		return true;
	}

	/**
	 * 
	 * hideSystemKeyBoard(隐藏系统键盘)
	 * 
	 * @param view
	 *            View
	 */
	private void hideSystemKeyBoard(View view) {
		InputMethodManager im = (InputMethodManager) thisActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method manager reports it is active.
		if (im.isActive()) {
			im.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 
	 * showMobileKeyBoard(显示移动键盘) (跳出软键盘)
	 */
	private void showMobileKeyBoard() {
		// Moves the focus to the login-name field with the caret at the end, then asks for the
		// soft keyboard after 100 ms.
		mLoginId.requestFocus();
		Spannable spanText = (Spannable) mLoginId.getText();
		Selection.setSelection(spanText, mLoginId.getText().length());
		AQUtility.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) thisActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mLoginId, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 100);
	}

	/**
	 * 
	 * initLoginParams(初始化登录参数)
	 * 
	 */
	private void initLoginParams() {
		// The subclass map must hold a StringWriter under "stringwriter", or the cast throws. The
		// other values are read as Strings.
		LoginParams = getLoginParams();
		channelCode = (String) LoginParams.get("channelCode");
		customerGroup = (String) LoginParams.get("customerGroup");
		stringwriter = (StringWriter) LoginParams.get("stringwriter");
		Loginurl = ComponentApplication.getUnionLoginServerUrl()
				+ "/servlet/AsynGetDataServlet";
	}

	/**
	 * Called with the parsed response map only when TranErrorCode is "0".
	 */
	public abstract void handleLoginResult(HashMap resultparams);

	/**
	 * Called once, from onCreate, before any view is built.
	 */
	public abstract HashMap getLoginParams();

	public abstract void showProgressDialog();

	public abstract void hideProgressDialog();

	/**
	 * Receives the "customparams" extra returned by the self-registration page.
	 */
	public abstract void returnCustomParams(HashMap params, Activity activity);

	/**
	 * Called from initViews, initIput and handleSaveLoginId, so it should return the same switches
	 * each time.
	 */
	public abstract HashMap getLoginParamStatus();

	/**
	 * Each of these three hooks receives its holder group from initViews, top to bottom, after the
	 * visibility switches are applied.
	 */
	public abstract void addTopChildViews(ViewGroup ll);

	public abstract void addMidChildViews(ViewGroup ll);

	public abstract void addBottomChildViews(ViewGroup ll);

}
