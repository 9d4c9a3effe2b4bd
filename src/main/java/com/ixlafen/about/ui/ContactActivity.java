package com.ixlafen.about.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlafen.about.R;
import com.ixlafen.about.pojo.ActivityDataDefault;
import com.ixlafen.about.pojo.IActivityData;
import com.ixlafen.about.util.EbdpUtils;
import com.ixlafen.about.util.Settings;

import java.net.URLEncoder;

/**
 * 客服联系页
 * 
 */
public class ContactActivity extends Activity {
	/**
	 * 智能机器人文本输入框最大字符数
	 */
	public static final int ROBOT_ETXT_MAX_COUNT = 60;
	
	/**
	 * Supplies the app type, the IM float listener and the switch's initial state; onCreate
	 * guarantees it is non-null before any of these are read.
	 */
	private IActivityData bundleData = null;
	
	private Button robotBtn;
	private EditText robotEtxt;
	private TextView robotInputNumHint;
	/**
	 * Prefix taken from the "robot_url" extra; when it is empty, the robot button uses the URL
	 * that Settings reads instead.
	 */
	private String robotUrl;
	
	private Settings settings;

	/**
	 * Starts as the default theme, is replaced by the "theme" extra, is reset if that id has no
	 * resource, and is forwarded to WebViewActivity.
	 */
	private int themeId = R.style.EbdpTheme;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		if (intent != null) {
			// An exception here, for example a ClassCastException when "data" is not an
			// IActivityData, is swallowed; bundleData stays null so the fallback below applies,
			// and fields read before the failure keep their values.
			try {
				bundleData = (IActivityData) intent
						.getSerializableExtra("data");
				themeId = intent.getIntExtra("theme", R.style.EbdpTheme);
				this.robotUrl = intent.getStringExtra("robot_url");
			} catch (Exception e) {
				// 此处不处理任何异常，只在最终依然为null时，提供默认实现类
			}
		}
		
		if (bundleData == null) {
			bundleData = new ActivityDataDefault();
			EbdpUtils
					.showDebugToastMsg(
							this,
							"请按要求实现IActivityData接口，通过putExtra()方法传入接口实现类的实例，并注意putExtra()方法的第一个参数值是IActivityData.INTENT_KEY。");
		}
		
		// Must come after the fallback, because getAppType is called on bundleData.
		this.settings = Settings.getInstance(this, this.bundleData.getAppType());
		
		try {
			// Used only as an existence check: getResourceEntryName throws NotFoundException for
			// an id with no resource, and the returned name is discarded.
			this.getResources().getResourceEntryName(themeId);
		} catch (Resources.NotFoundException e) {
			themeId = R.style.EbdpTheme;
			EbdpUtils.showDebugToastMsg(this, "传入主题资源不存在。");
		}
		// The theme must be set before setContentView so that the inflated views pick it up.
		this.setTheme(themeId);
		
		this.setContentView(R.layout.ebdpabt_activity_contact);
		
		this.initPhoneContact();
		
		RelativeLayout imFloatLayout = ((RelativeLayout) this
				.findViewById(R.id.ebdpabt_im_float_layout));
		// The switch is initialised only when the section is made visible, so a missing listener
		// never reaches setOnCheckedChangeListener.
		if (bundleData.getImFloatListener() != null) {
			imFloatLayout.setVisibility(View.VISIBLE);
			this.initImFloat();
		} else {
			imFloatLayout.setVisibility(View.GONE);
		}
		
		this.initRobot();
		
		this.initExit();
		
		this.initCopyRight();
	}

	/**
	 * 初始化电话客服按钮
	 */
	private void initPhoneContact() {
		RelativeLayout phontContactLayout = (RelativeLayout) this
				.findViewById(R.id.ebdpabt_item_layout);
		
		phontContactLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call; a failure such as having no dialer app is printed and otherwise
					// ignored.
					Uri uri = Uri.parse("tel:"
							+ getResources().getString(
									R.string.ebdpabt_icbc_phone_number));
					Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);

					startActivity(phoneIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void initImFloat() {
		/** IM悬浮窗初始化 **/
		final EBDPSwitchButton mIMFloatWindowSwitch = (EBDPSwitchButton) this
				.findViewById(R.id.ebdpabt_im_float_btn);

		// 悬浮窗复选框初始化
		mIMFloatWindowSwitch.setChecked(bundleData.isImFloatChecked());

		// Each toggle goes straight to the caller's listener; this activity does not keep the
		// switch state.
		mIMFloatWindowSwitch.setOnCheckedChangeListener(bundleData
				.getImFloatListener());
	}
	
	/**
	 * 智能机器人初始化
	 */
	private void initRobot() {
		this.robotBtn = (Button) this.findViewById(R.id.ebdpabt_robot_button);
		this.robotEtxt = (EditText) this.findViewById(R.id.ebdpabt_robot_etxt);
		this.robotInputNumHint = (TextView) this.findViewById(R.id.ebdpabt_robot_input_number_hint);
		// The LengthFilter caps typed and pasted text at ROBOT_ETXT_MAX_COUNT characters.
		this.robotEtxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ROBOT_ETXT_MAX_COUNT)});
		this.robotEtxt.addTextChangedListener(this.robotEditTextWatcher);
		
		this.robotBtn.setOnClickListener(this.robotButtonClick);
	}
	
	/**
	 * 初始化版权信息
	 */
	private void initCopyRight() {
		TextView copyrightTv = (TextView) this
				.findViewById(R.id.ebdpabt_copyright2);
		copyrightTv.setText(EbdpUtils.getCopyrightInfo(settings, this.getResources()));	
	}
	
	private void initExit(){
		Button extBtn = (Button) this.findViewById(R.id.exit_btn);
		extBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Recomputes the remaining-character hint after every edit of the robot question box.
	 */
	TextWatcher robotEditTextWatcher = new TextWatcher() {
		
		/**
		 * 已输入字数
		 */
		private int count = 0;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			this.count = s.length();
			
			// Clamps the count so the remainder cannot go negative; for example, 45 characters
			// leave a remainder of 60 - 45 = 15.
			if (count > ROBOT_ETXT_MAX_COUNT) {
				this.count = ROBOT_ETXT_MAX_COUNT;
			}
			
			int residue = ROBOT_ETXT_MAX_COUNT - this.count;
			
			robotInputNumHint.setText("您还可以输入" + residue + "个字");
		}
	};
	
	private View.OnClickListener robotButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The text is trimmed, so a question of only spaces counts as empty and triggers
				// the prompt toast.
				String question = robotEtxt.getText().toString().trim();
				
				if (TextUtils.isEmpty(question)) {
					Toast.makeText(ContactActivity.this, "请输入您的问题", Toast.LENGTH_SHORT).show();
				} else {
					String baseUrl;
					
					// With no robot_url, the base comes from Settings; otherwise the app type is
					// appended to the prefix as-is, with no separator.
					if (TextUtils.isEmpty(robotUrl)) {
						baseUrl = settings.getRobotUrlFromRawFile();
					} else {
						baseUrl = robotUrl + bundleData.getAppType();
					}
					
					// Appends "&title=", so the base URL is expected to already carry a query
					// string; URLEncoder turns "a b" into "a+b" and escapes non-ASCII characters
					// as UTF-8 percent sequences.
					String url = baseUrl + "&title="
							+ URLEncoder.encode(question, "UTF-8");
					
					Intent intent = new Intent(ContactActivity.this, WebViewActivity.class);
					intent.putExtra(WebViewActivity.URL_KEY, url);
					intent.putExtra(WebViewActivity.TITLE_KEY, getResources().getString(R.string.ebdpabt_robot_title));
					// Forwards the validated theme so the web page screen matches this one.
					intent.putExtra("theme", themeId);
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
