// Stand-in for the safe keyboard SDK's password field (com.safeview.safeEditText): an EditText that
// takes its input from the SDK keyboard (com.utils.serviceUtils), shows '*' per character and keeps
// only the mapped characters (getEncryptStr); after the keyboard's "切换系统输入法" key it is a plain
// EditText for the system input method.
package com.safeview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.EditText;

import com.utils.NewTransferInterface;
import com.utils.TransferData;
import com.utils.safeHandle;
import com.utils.serviceUtils;
import com.utils.transferInterface;

public class safeEditText extends EditText {
	private final StringBuilder mEncrypt = new StringBuilder();
	private boolean mInternal;
	private boolean mCanUseSystem = true;
	private boolean[] mOrder;
	private int mMaxLen = Integer.MAX_VALUE;
	private String mExitText = "退出";
	private String mFinishText = "完成";
	private Activity mParent;
	private transferInterface mInterface;
	private NewTransferInterface mNewInterface;

	private final Handler mKeys = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onKey((TransferData) msg.obj);
		}
	};

	public safeEditText(Context context) {
		super(context);
	}

	public safeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initMe(boolean canUseSystemKeyboard, boolean unused, String key) {
		mCanUseSystem = canUseSystemKeyboard;
	}

	public void setIsOrdered(boolean[] order) {
		mOrder = order;
	}

	public void setTextMaxLen(int maxLen) {
		mMaxLen = maxLen;
	}

	public void setExitShowText(String exitText, String finishText) {
		mExitText = exitText;
		mFinishText = finishText;
	}

	public void setCallParent(Activity parent) {
		mParent = parent;
	}

	public void setInterface(transferInterface i) {
		mInterface = i;
	}

	public void setNewInterface(NewTransferInterface i) {
		mNewInterface = i;
	}

	/** Opens the safe keyboard on this field; its text starts empty. */
	public void openKeyBoard() {
		setShowSoftInputOnFocus(false);
		setText("");
		if (mInterface != null) {
			mInterface.upLayout();
		}
		serviceUtils.setCallParent(mParent);
		serviceUtils.setBindActivity(mParent != null);
		serviceUtils.showSoftKeyBoard(getContext(), mKeys, "", 0, mMaxLen, null, mOrder, mCanUseSystem, false, 1,
				mExitText, mFinishText);
		if (mInterface != null) {
			mInterface.downLayout(1);
		}
	}

	/** The characters typed on the safe keyboard, each mapped by libEncrypt. */
	public String getEncryptStr() {
		return mEncrypt.toString();
	}

	/** Stops the SDK's copies of key messages. */
	public void cleanOutHandle() {
		safeHandle.setOutHandler(null);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Text set from outside replaces whatever the safe keyboard had typed.
		if (!mInternal && mEncrypt != null) {
			mEncrypt.setLength(0);
		}
		super.setText(text, type);
	}

	private void onKey(TransferData td) {
		String key = td.m_sContent;
		if ("退出".equals(key) || "三角退出".equals(key)) {
			serviceUtils.hideSoftKeyBoard();
			if (mNewInterface != null) {
				if ("退出".equals(key)) {
					mNewInterface.ExitDown();
				} else {
					mNewInterface.finishDown();
				}
			}
		} else if ("切换系统输入法".equals(key)) {
			serviceUtils.hideSoftKeyBoard();
			setShowSoftInputOnFocus(true);
			setText("");
			if (mInterface != null) {
				mInterface.downLayout(0);
			}
		} else {
			String shown = getText().toString();
			if ("退格".equals(key)) {
				if (shown.length() == 0) {
					return;
				}
				mEncrypt.setLength(Math.max(0, mEncrypt.length() - td.m_iX));
				shown = shown.substring(0, shown.length() - 1);
			} else {
				mEncrypt.append(key);
				shown += "*";
			}
			mInternal = true;
			setText(shown);
			setSelection(shown.length());
			mInternal = false;
		}
	}
}
