/*
 * Shows a non-cancelable verification-code dialog for a flash-sale activity: it loads a code
 * image, lets the user type the answer, and submits it for checking. initData creates a
 * VerificationController with this fragment as its listener and starts it. The first image request
 * is made from the notifyStartFinish callback. Image and check results both come back through
 * updateVeriCodeResult, split by type, and outcomes go to the DialogClickListener. setActyId must
 * be called before any request, since both request URLs are built from that id.
 */
package com.icbc.ui.seckill.vercode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.constans.UrlStrs;
import com.icbc.emallmobile.R;
import com.icbc.net.NetworkState;
import com.icbc.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 秒杀的验证码界面
 *
 */
public class VerificationCodeDialogFragment extends DialogFragment implements
		View.OnClickListener,
		VerificationCodeResultListener<VerCodeResultData> {

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * Holds the one live instance. newInstance creates a dialog only while this is null, and
	 * onDestroy clears it.
	 */
	private static VerificationCodeDialogFragment verificationCodeDialogFragment;

	private View mView;
	/**
	 * 验证码的图片
	 */
	private ImageView mVerificationCodeImg;
	private Button mOkBtn;
	private Button mCancelBtn;
	private TextView mShowNextVerificationCode;
	private Context mContext;

	private DialogClickListener mDialogClickListener;

	/**
	 * Set in initData during onActivityCreated, so it stays null until then. onDestroy checks it
	 * before stopping.
	 */
	private VerificationCodeRequestInterface<RequestParam> mCodeRequestInterface;

	/**
	 * Activity id put into both request URLs. While it is empty, no request is sent and a toast
	 * asks the user to re-enter.
	 */
	private String mActyId;

	/**
	 * Bitmap now shown as the code image's background. It is kept so it can be recycled when a new
	 * image replaces it, or on destroy.
	 */
	private Bitmap mVerCodeBitmap;
	
	/**
	 * dialog中显示的EditText，用来输入用户输入的验证码
	 */
	private TextView mVerificationEditText;
	
	/**
	 * 展示dialog的布局中可以接触事件的控件的总父界面
	 */
	private RelativeLayout mVerCodeSumLayout;
	
	/**
	 * 显示提示语的控件，如果用户点击确认按钮，不输入验证码的话，则mVerificationCodeHintTv 显示控件，提示用户不输入验证码
	 */
	private TextView mVerificationCodeHintTv;

	/**
	 * Returns null, not a dialog, while an earlier instance has not yet reached onDestroy, so
	 * callers must check the result before showing it.
	 */
	public static VerificationCodeDialogFragment newInstance(String title) {
		if (verificationCodeDialogFragment == null) {
			verificationCodeDialogFragment = new VerificationCodeDialogFragment();
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			verificationCodeDialogFragment.setArguments(bundle);
			return verificationCodeDialogFragment;
		}
		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity serves as the context for toasts, system services and the controller. It is
		// set before onActivityCreated uses it.
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置没有边框的style以及设置主题颜色
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_fragment_style);
		//设置dialog不能调用back键取消
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the DialogFragment places the returned view in its dialog
		// itself.
		mView = inflater.inflate(R.layout.verification_code_dialog_fragment_layout,
				container, false);
		initView();
		return mView;
	}

	private void initData() {
		// 首先初始化图片
		mCodeRequestInterface = new VerificationController<>(mContext, this);
		// No image is requested here. The first request goes out from notifyStartFinish.
		mCodeRequestInterface.start();
	}

	private void initView() {
		mVerificationCodeImg = (ImageView) mView
				.findViewById(R.id.sec_kill_verification_code_img);
		mShowNextVerificationCode = (TextView) mView
				.findViewById(R.id.sec_kill_verification_code_change_next_code);
		mShowNextVerificationCode.setOnClickListener(this);
		
		mOkBtn = (Button) mView.findViewById(R.id.sec_kill_verification_code_ok_btn);
		mOkBtn.setOnClickListener(this);
		
		mCancelBtn = (Button) mView
				.findViewById(R.id.sec_kill_verification_code_cancel_btn);
		mCancelBtn.setOnClickListener(this);
		
		mVerificationCodeHintTv = (TextView) mView.findViewById(R.id.sec_kill_please_input_verification_code_hint_tv);
		mVerificationCodeHintTv.setVisibility(View.GONE);//首先让其拿户看不见
		
		mVerificationEditText = (TextView) mView.findViewById(R.id.sec_kill_please_verification_code_et);
		// The hint is hidden as soon as any text is typed. It shows again only on another empty OK
		// press or a wrong-code reply.
		mVerificationEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					if (mVerificationCodeHintTv.getVisibility() == View.VISIBLE) {
						mVerificationCodeHintTv.setVisibility(View.GONE);
					}
					
				}
			}
		});
		
		mVerCodeSumLayout = (RelativeLayout) mView.findViewById(R.id.sec_kill_please_input_verification_code_sum_layout);
		// On touch-down anywhere in the dialog's root layout, the soft keyboard is hidden.
		// Returning false leaves the event unconsumed, so child views still get it.
		mVerCodeSumLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!(v instanceof EditText)) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						foreHidenKey();
					}
				}
				return false;
			}
		});
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The controller starts only now, after onAttach has set mContext. Focus then moves to the
		// input and the keyboard is forced open.
		initData();
		mVerificationEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(mVerificationEditText.getWindowToken(),0);
		imm.showSoftInput(mVerificationEditText,InputMethodManager.SHOW_FORCED);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The window size is set in onResume because the dialog's window exists by then.
		// getDimension yields pixels as a float, truncated to int here.
		Window dialogWindow = getDialog().getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		int width = (int) getResources().getDimension(R.dimen.sec_kill_verification_code_dialog_width);
		int height = (int) getResources().getDimension(R.dimen.sec_kill_verification_code_dialog_height);
		layoutParams.width = width;
		layoutParams.height = height;
		dialogWindow.setAttributes(layoutParams);
		LogUtils.i("SHEN", TAG+" 秒杀验证码Dialog的宽高："+width + ":" + height);
		
		//延时弹出键盘
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				((InputMethodManager)mVerificationEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Stops the controller and recycles the shown bitmap. Clearing the static reference lets
		// newInstance build a dialog again.
		super.onDestroy();
		if (mCodeRequestInterface != null) {
			mCodeRequestInterface.stop();
		}
		
		if (mVerCodeBitmap != null) {
			mVerCodeBitmap.recycle();
		}
		
		verificationCodeDialogFragment = null;
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void setDialogClickListener(DialogClickListener dialogClickListener) {
		this.mDialogClickListener = dialogClickListener;
	}

	@Override
	public void onClick(View v) {
		// OK submits the typed code, Cancel notifies the listener and closes, and the change-code
		// text requests a fresh image.
		switch (v.getId()) {
		case R.id.sec_kill_verification_code_ok_btn:
			// Without a network connection, a toast is shown and nothing is submitted or checked.
			boolean b = (NetworkState.checkNet(mContext));
			if(!b){
				Toast.makeText(mContext, "没有网络，请确保网络连接正常", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String verificationCode = mVerificationEditText.getText().toString().trim();
			// Input is trimmed first, so "  " counts as empty and shows the please-enter hint
			// instead of sending a request.
			if (!TextUtils.isEmpty(verificationCode)) {
				startRequestVerCodeResult(verificationCode);
			}else{
				mVerificationCodeHintTv.setVisibility(View.VISIBLE);
				mVerificationCodeHintTv.setText(R.string.sec_kill_please_input_verification_code_hint_text);
			}
			
			break;
		case R.id.sec_kill_verification_code_cancel_btn:
			// The listener hears of the cancel before the dialog dismisses itself.
			if (mDialogClickListener != null) {
				mDialogClickListener.onCancelBtnClick();
			}
			dismiss();
			break;
		case R.id.sec_kill_verification_code_change_next_code:
			showNextVerificationCode();
			break;
		}
	}

	/**
	 * 开始验证用户输入的验证码是否是正确的
	 * @param verificationCode
	 */
	private void startRequestVerCodeResult(String verificationCode) {
		try {
			// The code is URL-encoded so it can be placed in a query URL; for example, "a b"
			// becomes "a+b". If encoding throws, the string is used as it stood.
			verificationCode = new String(verificationCode.getBytes("UTF-8"));
			verificationCode = URLEncoder.encode(verificationCode, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// Both placeholders are replaced with String.replace, which swaps every occurrence of "ID"
		// and "CODE" in the template. If the controller is still null while an id is set, nothing
		// is sent and no toast is shown.
		if (mCodeRequestInterface != null && !TextUtils.isEmpty(mActyId)) {
			String imgUrl = UrlStrs.URL_SEC_KILL_VER_CODE_RESULT;
			imgUrl = imgUrl.replace("ID",mActyId);
			imgUrl = imgUrl.replace("CODE", verificationCode);
			RequestParam requestParam = new RequestParam();
			requestParam.setImgUrl(imgUrl);
			mCodeRequestInterface.requestVerificationCodeResult(requestParam);
		} else if (TextUtils.isEmpty(mActyId)) {
			Toast.makeText(mContext, "活动的id为空，请退出重新进入", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * 显示新的验证码
	 */
	private void showNextVerificationCode() {
		// Same network guard as the OK button, so no image request goes out offline.
		boolean b = (NetworkState.checkNet(mContext));
		if(!b){
			Toast.makeText(mContext, "没有网络，请确保网络连接正常", Toast.LENGTH_SHORT).show();
			return;
		}
		LogUtils.i("SHEN", TAG+" 显示下一个验证码");

		if (mCodeRequestInterface != null) {
			startRequestVerCodeImg();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void updateVeriCodeResult(VerCodeResultData verCodeResultData) {
		// Null results are ignored. The type picks the image branch or the check-result branch,
		// and other types do nothing.
		if (verCodeResultData != null) {
			int type = verCodeResultData.getType();
			boolean isSuccess = verCodeResultData.isSuccess();
			switch (type) {
			case 835890: // 请求验证码图片
				if (isSuccess) {
					Bitmap bitmap = verCodeResultData.getBitmap();
					if (bitmap != null) {
						BitmapDrawable bitmapDrawable = new BitmapDrawable(
								getResources(), bitmap);
						if (bitmapDrawable != null) {
							// setBackground exists from API 16, so older devices use the
							// deprecated setBackgroundDrawable.
							if (Build.VERSION.SDK_INT >= 16) {
								mVerificationCodeImg.setBackground(bitmapDrawable);
							} else {
								mVerificationCodeImg.setBackgroundDrawable(bitmapDrawable);
							}
							
							// The old bitmap is recycled only after the new drawable is installed,
							// so the view never holds a recycled bitmap.
							if (mVerCodeBitmap != null) {
								mVerCodeBitmap.recycle();
							}
							
							mVerCodeBitmap = bitmap;
						}
					}
				} else {
					Toast.makeText(mContext, "验证码请求失败，请重试", Toast.LENGTH_SHORT).show();
					LogUtils.i("SHEN", TAG+" 验证码请求失败："+verCodeResultData.getErrMsg());
				}

				break;
			case 835891: // 验证码校验结果
				// A failed check shows a toast, fetches a new image and clears the input, so the
				// next answer always refers to a fresh code.
				if (isSuccess) {
					handleVerCodeResult(verCodeResultData);
				} else {
					LogUtils.i("SHEN", TAG+"验证码验证失败："+verCodeResultData.getErrMsg());
					Toast.makeText(mContext, "验证码验证失败，请重试", Toast.LENGTH_SHORT).show();
					startRequestVerCodeImg();
					mVerificationEditText.setText("");
				}
				break;
			default:
				break;
			}
		}
	}

	private void handleVerCodeResult(VerCodeResultData verCodeResultData) {
		// Maps the server's flag to an outcome; an unknown or null flag does nothing. noBegin and
		// ok_success show an alert and close only when a listener is set. ok_no and ok close even
		// without one. no keeps the dialog open for another try.
		String resultFlag = verCodeResultData.getResultFlag();
		LogUtils.i("SHEN", TAG+" resultFlag "+resultFlag);
		String errMsgString = null;
		if ("noBegin".equals(resultFlag)) {
			if (mDialogClickListener != null) {
				errMsgString = verCodeResultData.getErrMsg();
				mDialogClickListener.showAlterDialog("",errMsgString,"");
				
				// dismissAllowingStateLoss is used because a network reply can arrive after the
				// activity has saved its state, where plain dismiss would throw.
				dismissAllowingStateLoss();
			}
		}else if ("ok_success".equals(resultFlag)) {
			if (mDialogClickListener != null) {
				mDialogClickListener.showAlterDialog("ok_success");

				dismissAllowingStateLoss();
			}
		} else if ("ok_no".equals(resultFlag)) {
			if (mDialogClickListener != null) {
				mDialogClickListener.showAlterDialog("ok_no");
			}
			dismissAllowingStateLoss();
		} else if ("ok".equals(resultFlag)) {
			LogUtils.d("SHEN", TAG+" 验证码正确");
			if (mDialogClickListener != null) {
				mDialogClickListener.onOkBtnClick();
			}
			dismissAllowingStateLoss();
		} else if ("no".equals(resultFlag)) {
			errMsgString = verCodeResultData.getErrMsg();
			//重新设置验证码图片，并且消除输入的内容
			LogUtils.d("SHEN", TAG+" 验证码错误");
			//提示用户验证码不对
			mVerificationCodeHintTv.setVisibility(View.VISIBLE);
			mVerificationCodeHintTv.setText(errMsgString);
			//重新请求生成一个验证码
			startRequestVerCodeImg();
			mVerificationEditText.setText("");
		}
	}


	@Override
	public void notifyStartFinish() {
		// Controller callback that issues the first image request. It depends on the controller
		// having been created in initData.
		startRequestVerCodeImg();
	}

	private void startRequestVerCodeImg() {
		// Builds the image URL by putting the activity id in place of the "ID" placeholder.
		// Success comes back as an image-type result.
		if (!TextUtils.isEmpty(mActyId)) {
			String imgUrl = UrlStrs.URL_SEC_KILL_VER_CODE;
			imgUrl = imgUrl.replace("ID",mActyId);
			RequestParam requestParam = new RequestParam();
			requestParam.setImgUrl(imgUrl);
			mCodeRequestInterface.requestVerificationCodeImg(requestParam);
		}else {
			Toast.makeText(mContext, "活动的id为空，请退出重新进入", Toast.LENGTH_SHORT).show();
		}
	}

	public void setActyId(String acty_id) {
		this.mActyId = acty_id;
	}

	/**
	 * Receives the dialog's outcomes. showAlterDialog takes either just a result flag, or a
	 * flag-like label with an error message for the not-started case.
	 */
	public interface DialogClickListener {
		void onCancelBtnClick();
		void onOkBtnClick();
		/**
		 * 显示Alter Dialog
		 */
		void showAlterDialog(String resultFlag);
		void showAlterDialog(String noBegin, String errMsgString, String string);
	}
	
	private void foreHidenKey() {
		// The keyboard is hidden only when the input method is active and the input view exists.
		// Its window token identifies the window to act on.
		InputMethodManager imm2 = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm2.isActive()) {
			if (mVerificationEditText != null) {
				imm2.hideSoftInputFromWindow(mVerificationEditText.getApplicationWindowToken(), 0);
			}
		}
	}
	
	
}
