/*
 * Drives a mobile top-up screen. On creation it checks the login state on a worker thread; once
 * logged in, it fetches the offered face values and recommended products, and enables the matching
 * labels among nine fixed value labels. Worker runnables report back by posting Messages to
 * mHandler, which updates the views on the main thread. A price and carrier check starts when the
 * field holds an 11-digit number and a value is selected; canConnectInter is cleared while a check
 * is pending and set again when a result arrives. Confirming opens a web page with the number and
 * value in its query string, and stores the number, encoded with DESUtils, in a history list shown
 * in a drop-down.
 */
package com.icbc.ui.activiy;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.icbc.adapter.MyNumberAdapter;
import com.icbc.bean.Data;
import com.icbc.bean.RechargeCP;
import com.icbc.bean.RechargeDetail;
import com.icbc.bean.RecommendItem;
import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.net.NetworkState;
import com.icbc.product.adapater.RechargeDetailAdapter;
import com.icbc.product.bean.ContactInfo;
import com.icbc.product.ui.RecommendGradView;
import com.icbc.product.utils.ContactInfoUtils;
import com.icbc.product.utils.InputMethodUtils;
import com.icbc.product.utils.MyToast;
import com.icbc.product.utils.PhoneHistoryDao;
import com.icbc.product.utils.ThreadPoolManager;
import com.icbc.utils.DESUtils;
import com.icbc.utils.DialogUtils;
import com.icbc.utils.LogUtils;
import com.icbc.utils.UIHelper;
import com.icbc.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends com.icbc.ui.base.BaseActivity implements View.OnClickListener {
	private String tag = RechargeActivity.class.getSimpleName();
	private Button bt_contactinfo;
	private ImageView iv_title_back;
	private TextView tv_label1;
	private TextView tv_label2;
	private TextView tv_label3;
	private TextView tv_label4;
	private TextView tv_label5;
	private TextView tv_label6;
	private TextView tv_label7;
	private TextView tv_label8;
	private TextView tv_label9;
	private EditText et_phonenumber;
	private FrameLayout fl_loading;
	private FrameLayout fl_loading_lable;
	private TextView tv_phonetype;
	private TextView tv_price;
	private RelativeLayout bt_chongzhi;
	private TextView tv_message;
	private ArrayList<String> denominationList;
	private RecommendGradView gv_recommend;
	private RelativeLayout rl_labels;
	private InputMethodManager imm;
	private PhoneHistoryDao phoneHistoryDao;
	private ArrayList<String> phonelist;
	private PopupWindow popwindow;
	private ListView lv_list;
    private MyNumberAdapter myNumberAdapter;
	private ThreadPoolManager threadManager;
	private MyToast mToast;
	private TextView tv_phonename;
	/**
	 * Becomes true the first time any value label is selected in chanleOtherTextView; nothing in
	 * this class sets it back to false.
	 */
	boolean flag = false;
	/**
	 * Set when a number comes from the contact picker, so onResume does not replace that number
	 * with the latest history entry.
	 */
	boolean conFlag = false;
	/**
	 * Cleared just before a CheckPhoneAndPrice task is queued, and set again by handler cases
	 * 10002, 10003 and 10004; chanleOtherTextView starts no new check while it is false.
	 */
	boolean canConnectInter = true;
	/**
	 * Tells the contact-picker result apart from the other results arriving in onActivityResult.
	 */
	private int requestCode_Action_Pick = 123;
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity; that is what lets the worker runnables below hand results to the views. Codes:
	 * 10000 comes from RechargeIsLogin, 10002 and 10005 from Denomination, 10004 from
	 * CheckPhoneAndPrice, and 10003 from all three on failure.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10002:// 面额
				RechargeDetail data = (RechargeDetail) msg.obj;
				canConnectInter = true;
				denominationList = (ArrayList<String>) data.getRechargeCardlst();

				// On an empty or missing list this returns before the loading overlays are hidden,
				// so they stay as they are.
				if (denominationList == null || denominationList.size() < 1) {
					mToast.showToast(
							RechargeActivity.this,
							"温馨提示:暂时无法充值，稍后再试！");
					return;
				}
				int length = denominationList.size();
				if (denominationList != null && length > 0) {
					// Each offered value enables the first label, in order 1 to 9, whose text
					// contains it. Matching is by substring, so the value "50" would also match a
					// label reading "150".
					for (int i = 0; i < length; i++) {
						showText(denominationList.get(i));
					}
				}

			    // Assumes the response carries recommended-product data all the way down to the
			    // product list.
			    ArrayList<RecommendItem> recdetailList =  data.getRecommendedProdJson().getData().getProduct();
				RechargeDetailAdapter detailAdapter = new RechargeDetailAdapter(recdetailList, RechargeActivity.this);
				gv_recommend.setAdapter(detailAdapter);
				
				fl_loading_lable.setVisibility(View.GONE);
				fl_loading.setVisibility(View.GONE);
				break;
			case 10003:
				Toast.makeText(RechargeActivity.this, R.string.server_error,
						Toast.LENGTH_SHORT).show();
				canConnectInter = true;
				fl_loading_lable.setVisibility(View.GONE);
				fl_loading.setVisibility(View.GONE);
				break;
			// Flag "0" shows the status message, the formatted price and the operator name. Flags
			// "1" and "2" show the error and clear the price. Flag "11" shows a warning and makes
			// the recharge button unclickable. Any other flag only hides the label overlay.
			case 10004:
				Data myData = (Data) msg.obj;
				canConnectInter = true;
				fl_loading_lable.setVisibility(View.GONE);
				String dataFlag = myData.getFlag();
				if ("0".equals(dataFlag)) {
					tv_message.setText(myData.getcStateMsg());
					try {
						double payAmout = Double.valueOf(myData.getPayAmout());
						// "#.00" always prints two decimals and allows no integer digit: 49.8
						// gives "49.80", 100 gives "100.00" and 0.5 gives ".50".
						DecimalFormat df = new DecimalFormat("#.00");
						tv_price.setText(df.format(payAmout));
					} catch (NumberFormatException e) {
						e.printStackTrace();
						// When the amount is not numeric, the price view shows the status text
						// instead. That still counts as a non-empty price for the recharge button
						// check.
						tv_price.setText(myData.getcStateMsg());
					}
					tv_phonetype.setVisibility(View.VISIBLE);
					tv_phonetype.setText(myData.getMobOperCorpName());
				} else if ("1".equals(dataFlag)) {
					tv_message.setText(myData.getErrorMsg());
					tv_price.setText("");
					tv_phonetype.setVisibility(View.GONE);
				} else if ("2".equals(dataFlag)) {
					tv_message.setText(myData.getErrorMsg());
					tv_price.setText("");
					tv_phonetype.setVisibility(View.GONE);
				}else if ("11".equals(dataFlag)) {
					mToast.showToast(RechargeActivity.this,myData.getWarningMsg());
					// Nothing in this class makes the recharge button clickable again after this.
					bt_chongzhi.setClickable(false);
					tv_phonetype.setVisibility(View.GONE);
					tv_price.setText("");
					tv_message.setText("");
				}
				fl_loading_lable.setVisibility(View.GONE);
				break;
			// Login has been confirmed, so the face-value fetch is queued on the pool.
			case 10000:
				Denomination denomination = new Denomination();
				threadManager.addTask(denomination);
				break;
			// An empty face-value response hides only the main loading overlay, not the label
			// overlay.
			case 10005:
				mToast.showToast(RechargeActivity.this,
						"温馨提示:暂不能充值!");
				fl_loading.setVisibility(View.GONE);
				tv_phonetype.setVisibility(View.GONE);
				tv_price.setText("");
				tv_message.setText("");
				break;
			default:

				break;
			}
		}

		/**
		 * 面额含100时默认选中该面额
		 * 
		 * @param denominationList
		 */
		private void selectDefault(ArrayList<String> denominationList) {
			// Called from showText each time label 3 matches. If "100" is on offer, label 3 is
			// selected, which can also start a price check through chanleOtherTextView.
			if (denominationList.contains("100")) {
				chanleOtherTextView(tv_label3);
			}
		}

		/**
		 * 将包含该面额的控件设为可点击
		 * 
		 * @param string
		 */
		private void showText(String string) {
			// The else-if chain stops at the first match, so each value enables at most one label.
			if (getTextViewStr(tv_label1, string)) {
				tv_label1.setBackgroundResource(R.drawable.pd_style_c_bg);
				tv_label1.setClickable(true);
			} else if (getTextViewStr(tv_label2, string)) {
				tv_label2.setBackgroundResource(R.drawable.pd_style_c_bg);
				tv_label2.setClickable(true);
			} else if (getTextViewStr(tv_label3, string)) {
				tv_label3.setBackgroundResource(R.drawable.pd_style_c_bg);
				tv_label3.setClickable(true);
				selectDefault(denominationList);
			} else if (getTextViewStr(tv_label4, string)) {
				tv_label4.setBackgroundResource(R.drawable.pd_style_c_bg);
				tv_label4.setClickable(true);
			} else if (getTextViewStr(tv_label5, string)) {
				tv_label5.setBackgroundResource(R.drawable.pd_style_c_bg);
				tv_label5.setClickable(true);
			} else if (getTextViewStr(tv_label6, string)) {
				tv_label6.setBackgroundResource(R.drawable.pd_style_c_bg);
				tv_label6.setClickable(true);
			} else if (getTextViewStr(tv_label7, string)) {
				tv_label7.setBackgroundResource(R.drawable.pd_style_c_bg);
				tv_label7.setClickable(true);
			} else if (getTextViewStr(tv_label8, string)) {
				tv_label8.setBackgroundResource(R.drawable.pd_style_c_bg);
				tv_label8.setClickable(true);
			} else if (getTextViewStr(tv_label9, string)) {
				tv_label9.setBackgroundResource(R.drawable.pd_style_c_bg);
				tv_label9.setClickable(true);
			}
		}

		private boolean getTextViewStr(TextView tv_dimon, String string) {
			// Compares the trimmed label text by containment, not equality.
			return tv_dimon.getText().toString().trim().contains(string);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initView();
		initListener();
		// initView must come first because both later steps use its views. initData assigns
		// threadManager before it sets the field text, and setting the text fires the TextWatcher.
		initData();
	}

	private void initData() {
		
		threadManager = ThreadPoolManager.getInstance();
		// The login check is queued before the history is read; its result arrives later through
		// mHandler or by starting LoginActivity.
		RechargeIsLogin islogin = new RechargeIsLogin();
		threadManager.addTask(islogin);
		phoneHistoryDao = new PhoneHistoryDao(this);
		phonelist = phoneHistoryDao.queryHistory();
		String queryHistoryOne = phoneHistoryDao.queryHistoryOne();
		
		// History numbers are stored encoded, so the most recent one is decoded before it is
		// shown.
		if(!TextUtils.isEmpty(queryHistoryOne)){
			et_phonenumber.setText(DESUtils.decode(queryHistoryOne));
		}
	}

	private void initListener() {
		bt_contactinfo.setOnClickListener(this);

		et_phonenumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus toggles the soft keyboard and opens the history drop-down; losing
				// focus closes the keyboard.
				if (hasFocus) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					showpopwindow("", phonelist, et_phonenumber);
				} else {
					InputMethodUtils.closeInputMethod(RechargeActivity.this, null);
				}

			}
		});
		
		et_phonenumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The three branches work like this. Input that is not exactly 11 digits clears
				// the price; the name label shows the not-in-contacts text once more than one
				// character is typed and is blank otherwise. A valid number with a value chosen
				// and no network clears the price. Otherwise the name is looked up, and a check is
				// queued if a value is selected. Example: "1381234567" takes the first branch, and
				// typing an 11th digit reaches the last one.
				String phoneNumber = getPhoneNumber();
		      	if(TextUtils.isEmpty(phoneNumber)){
	                    if(s.toString().length() > 1){
	                    	setPhoneName("不存在通讯录中");
	    				}else{
	    					setPhoneName("");
	    				}
						tv_price.setText("");
						tv_message.setText("");
						tv_phonetype.setVisibility(View.GONE);
				}else if(!TextUtils.isEmpty(phoneNumber) && canConnectInter && flag && !NetworkState.checkNet(RechargeActivity.this)){
						tv_price.setText("");
						tv_message.setText("");
						tv_phonetype.setVisibility(View.GONE);
				}else {
						setPhoneName(phoneNumber);
					String selectTVstrs1 = getSelectTVstrs();
					if (!TextUtils.isEmpty(selectTVstrs1)) {
						canConnectInter = false;
						fl_loading_lable.setVisibility(View.VISIBLE);
						CheckPhoneAndPrice checkPhone = new CheckPhoneAndPrice(phoneNumber,getSelectTVstrs());
						threadManager.addTask(checkPhone);
					}
				}
			}
		});

		iv_title_back.setOnClickListener(this);

		tv_label1.setOnClickListener(this);
		tv_label2.setOnClickListener(this);
		tv_label3.setOnClickListener(this);
		tv_label4.setOnClickListener(this);
		tv_label5.setOnClickListener(this);
		tv_label6.setOnClickListener(this);
		tv_label7.setOnClickListener(this);
	    tv_label8.setOnClickListener(this);
		tv_label9.setOnClickListener(this);
		// The value labels start unclickable; showText enables only those the server offers.
		tv_label1.setClickable(false);
		tv_label2.setClickable(false);
		tv_label3.setClickable(false);
		tv_label4.setClickable(false);
		tv_label5.setClickable(false);
		tv_label6.setClickable(false);
		tv_label7.setClickable(false);
		tv_label8.setClickable(false);
		tv_label9.setClickable(false);
		et_phonenumber.setOnClickListener(this);
		bt_chongzhi.setOnClickListener(this);
		// Consumes every touch while visible, so nothing underneath can be tapped during a price
		// check.
		fl_loading_lable.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

	}

	private void initView() {
		fl_loading = (FrameLayout) findViewById(R.id.fl_loading);
		fl_loading_lable = (FrameLayout) findViewById(R.id.fl_loading_lable);
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_phonenumber.clearFocus();
		bt_contactinfo = (Button) findViewById(R.id.bt_contactinfo);// 获得联系人

		iv_title_back = (ImageView) findViewById(R.id.title_back);
		tv_phonetype = (TextView) findViewById(R.id.tv_phonetype);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_message = (TextView) findViewById(R.id.tv_message);
		bt_chongzhi = (RelativeLayout) findViewById(R.id.bt_chongzhi);
		rl_labels = (RelativeLayout) findViewById(R.id.rl_labels);
		gv_recommend = (RecommendGradView) findViewById(R.id.gv_recommend);

		tv_label1 = (TextView) findViewById(R.id.tv_label1);
		// Each label's Boolean tag holds its selection state, read by chanleOtherTextView and
		// getSelectTVstrs. Every child of rl_labels is cast to TextView and its tag to Boolean, so
		// each child needs both.
		tv_label1.setTag(false);
		tv_label2 = (TextView) findViewById(R.id.tv_label2);
		tv_label2.setTag(false);
		tv_label3 = (TextView) findViewById(R.id.tv_label3);
		tv_label3.setTag(false);
		tv_label4 = (TextView) findViewById(R.id.tv_label4);
		tv_label4.setTag(false);
		tv_label5 = (TextView) findViewById(R.id.tv_label5);
		tv_label5.setTag(false);
		tv_label6 = (TextView) findViewById(R.id.tv_label6);
		tv_label6.setTag(false);
		tv_label7 = (TextView) findViewById(R.id.tv_label7);
		tv_label7.setTag(false);
		tv_label8 = (TextView) findViewById(R.id.tv_label8);
		tv_label8.setTag(false);
		tv_label8.setClickable(false);
		tv_label9 = (TextView) findViewById(R.id.tv_label9);
		tv_label9.setTag(false);
		tv_label9.setClickable(false);
		tv_phonename = (TextView) findViewById(R.id.tv_phonename);// 充值的手机名字
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The contact pick is handled first. Every other result is dispatched on resultCode: 101
		// with request 500, the login started by RechargeIsLogin, passes the returned ticket to
		// Util.malllogin together with mHandler. 3000 is passed on to the caller before finishing.
		// Any other code finishes the screen, including results from the recharge web page.
		if (requestCode_Action_Pick == requestCode) {
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				Cursor c = managedQuery(contactData, null, null, null, null);
				if (!c.moveToFirst()) {
					mToast.showToast(RechargeActivity.this,"没有查到联系人!");
				} else {
					// Only the first row of the picked contact's cursor is read.
					String phoneNum = getContactPhone(c);
					if (!TextUtils.isEmpty(phoneNum)) {
						    // Set before setText, because onResume runs after this result and
						    // would otherwise load the history number.
						    conFlag = true;
							// Spaces are removed so the 11-digit check in getPhoneNumber can pass;
							// setting the text also fires the TextWatcher.
							et_phonenumber.setText(phoneNum.trim().replace(" ", ""));
							setPhoneName(phoneNum);
						}
				}
			}
		}else{
		    switch (resultCode) {
		    case 101:
		        // 得到登陆成功后的ticket
		        if (data != null) {
		            String ticket = data.getExtras().getString(
		                    "ticket");
		            if (!"".equals(ticket)) {
		                if (requestCode == 500) {
		                    Util.malllogin(ticket, this, mHandler, false);
		                }
		            }
		        }
		        break;
		    case 3000:
		        setResult(3000);
		        finish();
		        break;
		    case 24577:
		        finish();
		        break;
		
		    default:
		        finish();
		        break;
		    }
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			if (InputMethodUtils.isOpen(this)) {
				InputMethodUtils.closeInputMethod(RechargeActivity.this, null);
			}
			finish();
			break;
		case R.id.bt_contactinfo:// 获得联系人信息
			// Clearing focus first lets the focus listener close the keyboard before the contacts
			// picker opens.
			et_phonenumber.clearFocus();
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, requestCode_Action_Pick);
			break;
		case R.id.et_phonenumber:
			showpopwindow("", phonelist, et_phonenumber);
			break;
		// 面额
		case R.id.tv_label5:
			chanleOtherTextView(tv_label5);
			break;
		case R.id.tv_label2:
			chanleOtherTextView(tv_label2);
			break;
		case R.id.tv_label4:
			chanleOtherTextView(tv_label4);
			break;
		case R.id.tv_label6:
			chanleOtherTextView(tv_label6);
			break;
		case R.id.tv_label1:
			chanleOtherTextView(tv_label1);
			break;
		case R.id.tv_label3:
			chanleOtherTextView(tv_label3);
			break;
		case R.id.tv_label7:
			chanleOtherTextView(tv_label7);
			break;
		case R.id.tv_label8:
			chanleOtherTextView(tv_label8);
			break;
		case R.id.tv_label9:
			chanleOtherTextView(tv_label9);
			break;

		case R.id.bt_chongzhi:
			// Checks run in this order: empty field, not 11 digits, no value selected, unknown
			// price. Only when all pass is the confirm dialog built.
			if (TextUtils.isEmpty(et_phonenumber.getText().toString())) {
				mToast.showToast(RechargeActivity.this,"温馨提示:号码不能为空!");
			} else if (TextUtils.isEmpty(getPhoneNumber())) {
				mToast.showToast(RechargeActivity.this,"温馨提示:号码格式不正确!");
			}
			else if (TextUtils.isEmpty(getSelectTVstrs())) {
				mToast.showToast(RechargeActivity.this,"温馨提示:没有选择充值面额!");
			} else if ("".equals(tv_price.getText().toString().trim())) {
				mToast.showToast(RechargeActivity.this,"温馨提示:销售价格未知!");
			} else {
				// For the number 13812345678 and the value "50", this gives
				// "13812345678&rechargeValue=50", which is appended after "?mobNum=" below.
				final String str = getPhoneNumber() + "&rechargeValue="+ getSelectTVstrs();
				DialogUtils dialogUtils = new DialogUtils(this);
				dialogUtils.createConfirmDialog(
						1,
						"温馨提示 ：",
						"确定为手机号"+getPhoneNumber()+"充值？"  ,
						"确定","取消",
						new DialogUtils.DialogListener() {

							@Override
							public void positive(int id) {
								
								String string = UrlStrs.URL_RECHARGE_COMMIT + "?mobNum=" + str;
								Intent intent = new Intent();
								intent.setClass(RechargeActivity.this,WebViewCanShowMenu.class);
								intent.putExtra("httpurl", string);
								// The result of this request code reaches the non-pick branch of
								// onActivityResult.
								startActivityForResult(intent , 116899);
								
								try {
									// Stores the encoded number with the current time in
									// milliseconds as text; a failure is only logged and does not
									// stop the recharge page.
									phoneHistoryDao.add(DESUtils.encode(getPhoneNumber()), System.currentTimeMillis()+"");
								} catch (Exception e) {
									e.printStackTrace();
									LogUtils.i(tag, "这个号码添加到数据库有问题");
								}
								
								
							}

							@Override
							public void negative(int id) {
							}

						}).show();

			}
			break;

		default:
			break;
		}

	}

	/**
	 * 选择面额
	 * @param tv_label5
	 */
	private void chanleOtherTextView(TextView tv_label5) {
		// Selects a value label. If the label is not yet selected, every selected child of
		// rl_labels is cleared first, so at most one label carries a true tag. Then, if the number
		// is valid, no check is pending, flag is set and the network is up, a price check is
		// queued. Tapping the selected label again skips the clearing but can queue a new check.
		hideInput();
		boolean tag = (Boolean) tv_label5.getTag();
		if (!tag) { // 没有被选中
			int count = rl_labels.getChildCount();
			for (int i = 0; i < count; i++) {
				TextView t = (TextView) rl_labels.getChildAt(i);
				boolean flag = (Boolean) t.getTag();
				if (flag) {// 被选中
					if (t.isSelected()) {
						t.setSelected(false);
					}
					t.setTag(false);
				}
			}

			tv_label5.setSelected(true);
			tv_label5.setTag(true);
			RechargeActivity.this.flag = true;
		}
		String phoneNumber = getPhoneNumber();
		if (TextUtils.isEmpty(phoneNumber) || !canConnectInter || !RechargeActivity.this.flag) {
			tv_price.setText("");
			tv_message.setText("");
		} else {
			if (!NetworkState.checkNet(this)) {
				UIHelper.showNoNetDiolog(this);
				tv_price.setText("");
				tv_message.setText("");
			} else {
				// Cleared before queueing, so another tap does nothing until mHandler receives a
				// result.
				canConnectInter = false;
				fl_loading_lable.setVisibility(View.VISIBLE);
				// 必须包含必要参数
				CheckPhoneAndPrice checkPhone = new CheckPhoneAndPrice(
						phoneNumber, getSelectTVstrs());
				threadManager.addTask(checkPhone);
			}
		}

	}
	
	

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child consumes close the keyboard.
		hideInput();
		return super.onTouchEvent(event);

	}

	private void hideInput() {
		// Acts only while the number field has focus, so it does not dismiss the keyboard for
		// other inputs.
		if (et_phonenumber.hasFocus()) {
			et_phonenumber.clearFocus();
			InputMethodUtils.closeInputMethod(RechargeActivity.this, null);
		}
	}

	/**
	 * 显示历史充值号码的popwindow
	 */
	private void showpopwindow(final String search,
			final ArrayList<String> phonelist, EditText et_phone) {

		// With no history nothing is shown. The list and window are built on the first call, at
		// the field width plus 120 by 500 pixels; later calls refresh the adapter and show the
		// same window again.
		if (phonelist != null && phonelist.size() > 0) {
			if (popwindow == null) {
				initListview(search);
				popwindow = new PopupWindow(lv_list, et_phone.getWidth() + 120,
						500);
				popwindow.setOutsideTouchable(true);
				// A background drawable is set together with outside-touchable so that touching
				// outside the window dismisses it.
				popwindow.setBackgroundDrawable(new BitmapDrawable());
				popwindow.showAsDropDown(et_phone, 2, 20);
			} else {
				myNumberAdapter.notifyDataSetChanged();
				popwindow.showAsDropDown(et_phone, 2, 20);
			}
		}
	}

	private void initListview(final String search) {
		lv_list = new ListView(this);
		lv_list.setDivider(null);
		lv_list.setDividerHeight(0);
		lv_list.setBackgroundResource(R.drawable.listview_background);
			myNumberAdapter = new MyNumberAdapter(phonelist, this) {
			MyNumberAdapter.NumberViewHolder mHolder = null;

			@Override
			public View getMyView(final int position, View convertView,ViewGroup parent) {

				// A fresh holder is made on every call, then replaced by the stored one when a
				// recycled view is reused.
				mHolder = new MyNumberAdapter.NumberViewHolder();
				if (convertView == null) {
					convertView = View.inflate(RechargeActivity.this, R.layout.number_item, null);
					mHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number_item);
					convertView.setTag(mHolder);
				} else {
					mHolder = (MyNumberAdapter.NumberViewHolder) convertView.getTag();
				}
				if (RechargeActivity.this.phonelist == null) {
					convertView = null;
				} else {
					// History entries are stored encoded, so they are decoded both for display and
					// when a tapped entry is copied into the number field.
					mHolder.tvNumber.setText(DESUtils.decode(RechargeActivity.this.phonelist.get(position)));
					mHolder.tvNumber.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String bad = DESUtils.decode(RechargeActivity.this.phonelist.get(position));
							et_phonenumber.setText(bad);
							InputMethodUtils.closeInputMethod(RechargeActivity.this, null);
							popwindow.dismiss();
						}
					});
				}
				return convertView;
			}
		};
		lv_list.setAdapter(myNumberAdapter);
	}

	private String getContactPhone(Cursor cursor) {
		// Only contacts with HAS_PHONE_NUMBER above zero are queried. Every phone row for that
		// contact id is scanned, and the result keeps the last number whose TYPE is 2, the mobile
		// type in ContactsContract. With no such row the result is "".
		int phoneColumn = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phoneResult = "";
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人手机号码的cursor集合，一个联系人可能存在多个号码
			Cursor phones = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);
			// 遍历cursor获得指定手机号
			if (phones.moveToFirst()) {
				while (!phones.isAfterLast()) {
					int index = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					switch (phone_type) {
					case 2:
						phoneResult = phoneNumber;
						break;
					default:
						break;

					}
					phones.moveToNext();
				}
				// The phones cursor is closed only on the path where it had at least one row.
				if (!phones.isClosed()) {
					phones.close();
				}
			}
		}

		return phoneResult;
	}

	private String getSelectTVstrs() {
		// Returns the trimmed text of the first selected label minus its last character, for
		// example "50元" gives "50", or "" when no label is selected.
		int count = rl_labels.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView tv = (TextView) rl_labels.getChildAt(i);
			LogUtils.d(tag, tv.getText().toString().trim());
			boolean tag = (Boolean) tv.getTag();
			if (tag) {// 选择中了
				return tv.getText().toString().trim()
						.substring(0, tv.getText().toString().length() - 1);
			}
		}
		return "";
	}

	/**
	 * 获得电话号码 返回号码，返回的是去空的号,不是电话号码，返回“”
	 * 
	 * @return
	 */
	private String getPhoneNumber() {

		if (et_phonenumber != null) {
			// Trims and removes inner spaces before validating, so "138 1234 5678" becomes
			// "13812345678". Anything else that is not exactly 11 digits returns "".
			String phoneNumber = et_phonenumber.getText().toString().trim()
					.replace(" ", "");
			String s = phoneNumber.substring(0, phoneNumber.length());
			if (isPhoneNumber(s)) {
				return s;
			}
		}
		return "";
	}

	private boolean isPhoneNumber(String phoneNumber) {
		// matches() requires the whole string to fit, so 10 or 12 digits fail despite the trailing
		// "$".
		Pattern pa = Pattern.compile("[0-9]{11}$");
		Matcher matcher = pa.matcher(phoneNumber);
		return matcher.matches();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mToast is created here rather than in onCreate, so handler cases that use it rely on the
		// activity having resumed.
		mToast = new MyToast();
		phonelist.clear();
		// 充值手机号码显示
		phonelist = phoneHistoryDao.queryHistory();
		String queryHistoryOne = phoneHistoryDao.queryHistoryOne();
		// Skipped when a picked contact number is pending; conFlag itself is not cleared at this
		// point.
		if(!TextUtils.isEmpty(queryHistoryOne) && !conFlag){
			conFlag = false;
			et_phonenumber.setText(DESUtils.decode(queryHistoryOne));
		}
		String phoneNumber = getPhoneNumber();
		setPhoneName(phoneNumber);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mToast != null) {
			// Calls chaleToast on the current toast helper when leaving the screen.
			mToast.chaleToast();
		}
	}

	/**
	 * 设置手机对应的用户名
	 * 
	 * @param phoneNumber
	 * @return
	 */
	private String setPhoneName(String phoneNumber) {
		// Returns and shows the name for a number. A number found in the contacts shows that
		// contact's name, cut to 6 characters plus "..." when longer. A number not found shows the
		// not-in-contacts text. The not-in-contacts text passed in is shown as it is, without any
		// lookup. Empty input shows a blank label. Every lookup loads all contacts and scans them
		// in order.
		String name = "";
		String phoneNumber1 = phoneNumber.replace(" ", "");
		if (!TextUtils.isEmpty(phoneNumber1)
				&& !"不存在通讯录中".equals(phoneNumber1)) {
			List<ContactInfo> allContacts = ContactInfoUtils
					.getAllContacts(this);
			for (int i = 0; i < allContacts.size(); i++) {
				String phone = allContacts.get(i).getPhone();
				// Both sides have their spaces removed before comparing, so stored formats such as
				// "138 1234 5678" still match.
				if (!TextUtils.isEmpty(phone)
						&& phoneNumber1.equals(phone.replace(" ", ""))) {
					name = allContacts.get(i).getName();
					if (TextUtils.isEmpty(name)) {
						name = "";
					}

					if (name.length() > 6) {
						name = name.substring(0, 6) + "...";
					}
					tv_phonename.setVisibility(View.VISIBLE);
					tv_phonename.setText(name);

					return name;
				}
			}
			name = "不存在通讯录中";
			tv_phonename.setVisibility(View.VISIBLE);
			tv_phonename.setText(name);
		}else if (!TextUtils.isEmpty(phoneNumber1)) {
			tv_phonename.setVisibility(View.VISIBLE);
			tv_phonename.setText(phoneNumber1);
			return phoneNumber1;
		}else{
			name = "";
			tv_phonename.setVisibility(View.VISIBLE);
			tv_phonename.setText(name);
		}
		return name;
	}

	/**
	 * 充值判断是否登录
	 * 
	 */
	class RechargeIsLogin implements Runnable {

		@Override
		public void run() {
			// Runs on a pool thread. The cookie stored for the member URL is sent with the
			// login-check request. A "flag" of "false" opens LoginActivity with request code 500,
			// "true" posts 10000, any other value or a JSON error posts 10003, and an empty
			// response posts 10003. A response that decodes to an empty string posts nothing.
			CookieSyncManager.createInstance(RechargeActivity.this);
			CookieSyncManager.getInstance().startSync(); // 开始同步
			CookieManager cookieManager = CookieManager.getInstance();
			byte[] returnInfoHtml = Util.getHtmlByteArray(UrlStrs.URL_LOGIN_CHECK,
					cookieManager.getCookie(UrlStrs.URL_MEMBER));
			if (returnInfoHtml != null && returnInfoHtml.length > 0) {
				// Bytes are decoded with the platform default charset.
				String data = new String(returnInfoHtml);
				if (!TextUtils.isEmpty(data)) {
					try {
						Message msg = Message.obtain();
						JSONObject jsonObject = new JSONObject(data);
						String string = jsonObject.getString("flag");
						if ("false".equals(string)) {// 没有登录
							Intent intent = new Intent();
							intent.putExtra("isDireckBank", false);
							intent.setClass(RechargeActivity.this,LoginActivity.class);
							RechargeActivity.this.startActivityForResult(intent, 500);
						} else if ("true".equals(string)) {// 已经登录
							msg.what = 10000;
							mHandler.sendMessage(msg);
						} else {// 数据异常
							msg.what = 10003;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = 10003;
						mHandler.sendMessage(msg);
					}
				}
			} else {
				LogUtils.d("login登陆判断", "未注册和异常");
				Message msg = Message.obtain();
				msg.what = 10003;
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * 充值面额类型
	 * 
	 */
	class Denomination implements Runnable {

		@Override
		public void run() {
			// Fetches the face values with the member cookie and maps the JSON onto RechargeDetail
			// with Gson. A parsed result posts 10002 with it attached, any exception posts 10003,
			// and an empty body posts 10005.
			CookieSyncManager.createInstance(RechargeActivity.this);
			CookieSyncManager.getInstance().startSync(); // 开始同步
			CookieManager cookieManager = CookieManager.getInstance();
			byte[] DenominationHtml = Util.getHtmlByteArray(UrlStrs.URL_RECHARGE_DENOM,
					cookieManager.getCookie(UrlStrs.URL_MEMBER));
			if (DenominationHtml != null && DenominationHtml.length > 0) {
				String data = new String(DenominationHtml);
				if (!TextUtils.isEmpty(data)) {
					try {
						Gson gson = new Gson();
						RechargeDetail recommendedDetail = gson.fromJson(data,
								RechargeDetail.class);// 转化为类和List
						LogUtils.d(tag, recommendedDetail.toString());
						if (recommendedDetail != null) {
							Message msg = Message.obtain();
							msg.what = 10002;
							msg.obj = recommendedDetail;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = 10003;
						mHandler.sendMessage(msg);
						LogUtils.d(tag, "数据异常");
					}
				}
			} else {// 数据为空
				LogUtils.d(tag, "数据为空");
				Message msg = Message.obtain();
				msg.what = 10005;
				mHandler.sendMessage(msg);
			}
		}
	}

	class CheckPhoneAndPrice implements Runnable {
		/**
		 * Both values are fixed when the task is built, so a later edit or a new selection does
		 * not change a check already queued.
		 */
		private String mobile;// 手机号
		private String chargeSize;// 充值面额

		public CheckPhoneAndPrice(String mobile, String chargeSize) {
			super();
			this.mobile = mobile;
			this.chargeSize = chargeSize;
		}

		@Override
		public void run() {
		    // Sends the number and the value as the form fields "mobile" and "chargeSize" together
		    // with the member cookie. A parsed reply posts 10004 carrying its inner data object; a
		    // parse error or an empty body posts 10003, which re-enables checks.
		    HashMap<String, String> hashMap = new HashMap<String, String>();
	        hashMap.put("mobile", mobile);
	        hashMap.put("chargeSize", chargeSize);
	        
			CookieSyncManager.createInstance(RechargeActivity.this);
			CookieSyncManager.getInstance().startSync(); // 开始同步
			CookieManager cookieManager = CookieManager.getInstance();
			 byte[] CheckPhoneAndPriceHtml = Util.getCollectByteArray(UrlStrs.URL_RECHARGE_CHECK,cookieManager.getCookie(UrlStrs.URL_MEMBER),hashMap);
			if (CheckPhoneAndPriceHtml != null && CheckPhoneAndPriceHtml.length > 0) {
				String data = new String(CheckPhoneAndPriceHtml);
				if (!TextUtils.isEmpty(data)) {
					try {
						Gson gson = new Gson();
						RechargeCP rechargeCP = gson.fromJson(data,RechargeCP.class);// 转化为类和List
						LogUtils.d(tag, rechargeCP.toString());
						if (rechargeCP != null) {
							Message msg = Message.obtain();
							msg.what = 10004;
							msg.obj = rechargeCP.getData();
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = Message.obtain();
						msg.what = 10003;
						mHandler.sendMessage(msg);
						LogUtils.d(tag, "数据异常");
					}
				}
			} else {
				LogUtils.d(tag, "数据为空");
				Message msg = Message.obtain();
				msg.what = 10003;
				mHandler.sendMessage(msg);
			}
		}
	}
}
