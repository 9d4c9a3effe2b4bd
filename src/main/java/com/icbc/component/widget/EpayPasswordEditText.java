/*
 * A six-cell PIN entry view driven by a separate soft keyboard view rather than the system input
 * method. initView builds a frame with the row of masked cells at the bottom and two overlay
 * layers above it for a focus animation. setKeyboardView must be called before the view reacts:
 * gaining focus then plays the animation, shows the keyboard and attaches the key listener, and
 * losing focus detaches the listener and hides the keyboard. Key presses fill cells left to right
 * or clear them right to left, and getInputText joins the cells into the entered value.
 */
package com.icbc.component.widget;

import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.icbc.component.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 
 * 功能： 电子银行输入控件。
 */
public class EpayPasswordEditText extends LinearLayout {

	/**
	 * PASSWORD_LENGTH is a compile-time constant, so this array has six slots even though the
	 * constant is declared below.
	 */
	private TextView[] textViews = new TextView[PASSWORD_LENGTH];

	private static final int PASSWORD_LENGTH = 6;

	private Context context;

	/**
	 * 绑定的密码键盘
	 */
	private EpayPasswordKeyboardView keyboardView;

	/**
	 * 动画集合
	 */
	private AnimatorSet animatorSet;

	/**
	 * 控制框线的动画
	 */
	private LinearLayout epayPasswordAnimLayout1;

	/**
	 * 控制密码框输入下的输入线条变化动画
	 */
	private LinearLayout epayPasswordAnimLayout2;

	/**
	 * 密码输入控制框。
	 */
	private LinearLayout epayPasswordEditLayout;

	/**
	 * 功能： 输入控件初始化视图容器
	 * <br> @param context
	 * <br> @param attrs
	 */
	public EpayPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * 功能： 输入控件初始化视图容器2
	 * <br> @param context
	 * <br> @param attrs
	 * <br> @param defStyle
	 */
	public EpayPasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();

	}

	/**
	 * 功能： 初始化视图
	 */
	private void initView() {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		FrameLayout frameLayout = new FrameLayout(context);
		epayPasswordAnimLayout1 = new LinearLayout(context);
		LinearLayout.LayoutParams animLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				AQUtility.dip2pixel(context, 35));
		epayPasswordAnimLayout1.setLayoutParams(animLayoutParams);
		epayPasswordAnimLayout1.setBackgroundResource(R.drawable.shape_verify_control_edittext_anim1);
		// Both overlay layers start invisible and only show during the focus animation.
		ViewHelper.setAlpha(epayPasswordAnimLayout1, 0.0F);

		epayPasswordAnimLayout2 = new LinearLayout(context);
		epayPasswordAnimLayout2.setLayoutParams(animLayoutParams);
		epayPasswordAnimLayout2.setBackgroundResource(R.drawable.shape_verify_control_edittext_anim2);
		ViewHelper.setAlpha(epayPasswordAnimLayout2, 0.0F);

		epayPasswordEditLayout = new LinearLayout(context);
		LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				AQUtility.dip2pixel(context, 35));
		epayPasswordEditLayout.setLayoutParams(editLayoutParams);
		epayPasswordEditLayout.setBackgroundResource(R.drawable.selector_verify_control_edittext_layout);
		epayPasswordEditLayout.setOrientation(LinearLayout.HORIZONTAL);
		epayPasswordEditLayout.setFocusable(true);
		epayPasswordEditLayout.setFocusableInTouchMode(true);
		int padding = AQUtility.dip2pixel(context, 1.5f);
		epayPasswordEditLayout.setPadding(padding, padding, padding, padding);

		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			textViews[i] = new TextView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AQUtility.dip2pixel(context, 35),
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
			textViews[i].setLayoutParams(layoutParams);
			// Each cell shows its single character masked.
			textViews[i].setTransformationMethod(PasswordTransformationMethod.getInstance());
			textViews[i].setGravity(Gravity.CENTER);
			textViews[i].setTextSize(25f);
			ViewHelper.setScaleY(textViews[i], 1.5F);
			textViews[i].setTextScaleX(1.6F);
			textViews[i].setMaxLines(1);
			textViews[i].setMaxEms(1);
			textViews[i].setBackgroundResource(R.drawable.shape_verify_control_edittext);
			epayPasswordEditLayout.addView(textViews[i]);
		}
		// Added in this order so the sweep layer draws above the cells and the border layer draws
		// above both.
		frameLayout.addView(epayPasswordEditLayout);
		frameLayout.addView(epayPasswordAnimLayout2);
		frameLayout.addView(epayPasswordAnimLayout1);
		addView(frameLayout);
	}

	/**
	 * 功能： 设置显示键盘
	 * <br> @param keyboardView
	 */
	public void setKeyboardView(EpayPasswordKeyboardView keyboardView) {
		// Without this call keyboardView stays null and focus changes neither show a keyboard nor
		// accept keys.
		this.keyboardView = keyboardView;
		Keyboard mKeyboard = new Keyboard(context, R.xml.symbols_num);
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setKeyboard(mKeyboard);
	}

	/**
	 * 功能： 设置密码输入控件宽度变化
	 * <br> @param width
	 */
	public void setShowWidth(int width) {
		// Cells are only ever widened: a width at or below six times 35dp leaves them as built;
		// above it each cell gets width / 6, e.g. 700 px, where that exceeds the threshold, gives
		// 116 px after integer division.
		if (width > AQUtility.dip2pixel(context, 35) * 6 && textViews != null) {
			int w = (int) (width / 6 + 0.5f);
			for (int i = 0; i < PASSWORD_LENGTH; i++) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textViews[i].getLayoutParams();
				lp.width = w;
				textViews[i].setLayoutParams(lp);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touching takes focus, which runs onFocusChanged and opens the keyboard.
		requestFocus();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (keyboardView != null) {
			if (gainFocus) {
				playEpayPasswordEditTextAnim();
				keyboardView.showKeyboard();
				// The listener is attached only while focused, so when several fields share one
				// keyboard view, keys reach only the focused one.
				keyboardView.setOnKeyboardActionListener(listener);
			} else {
				// Clears the selected state that the border pulse may have set, restoring the
				// unselected background.
				epayPasswordEditLayout.setSelected(false);
				keyboardView.hideKeyboard();
				keyboardView.setOnKeyboardActionListener(null);
			}
		}

	}

	/**
	 * 功能： 播放动画信息
	 */
	private void playEpayPasswordEditTextAnim() {
		// Built once, on the first focus gain; the sweep range uses the overlay's position and
		// height at that moment and is not recalculated later.
		if (animatorSet == null) {
			animatorSet = new AnimatorSet();
			// Moves the sweep layer from one height above its top to one height below its bottom,
			// e.g. top 0, height 105 and bottom 105 give a translation from -105 to 210.
			ValueAnimator animator_1 = ValueAnimator.ofFloat(epayPasswordAnimLayout2.getTop() - epayPasswordAnimLayout2.getHeight(), epayPasswordAnimLayout2
					.getBottom()
					+ epayPasswordAnimLayout2.getHeight());
			animator_1.setInterpolator(new AccelerateDecelerateInterpolator());
			animator_1.setTarget(epayPasswordAnimLayout2);
			animator_1.setDuration(888);
			animator_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					ViewHelper.setTranslationY(epayPasswordAnimLayout2, (Float) animation.getAnimatedValue());
				}
			});
			animator_1.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					ViewHelper.setAlpha(epayPasswordAnimLayout2, 1.0F);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					ViewHelper.setAlpha(epayPasswordAnimLayout2, 0.0F);
					// Leaves the border layer faintly visible between the sweep and the pulse that
					// follows it.
					ViewHelper.setAlpha(epayPasswordAnimLayout1, 0.2F);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			// Fades the border layer in and back out over 666 ms, played after the 888 ms sweep.
			ObjectAnimator animator_2 = ObjectAnimator.ofFloat(epayPasswordAnimLayout1, "alpha", 0.0F, 1.0F, 0.0F).setDuration(666);
			animator_2.setInterpolator(new LinearInterpolator());
			animator_2.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// Focus may have been lost during the sweep, so the selected background is set
					// only if the view still has focus.
					if (isFocused()) {
						epayPasswordEditLayout.setSelected(true);
					} else {
						epayPasswordEditLayout.setSelected(false);
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					ViewHelper.setAlpha(epayPasswordAnimLayout1, 0.0F);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});

			animatorSet.playSequentially(animator_1, animator_2);
		}
		// Repeated focus gains while the sequence plays do not restart it.
		if (!animatorSet.isRunning()) {
			animatorSet.start();
		}
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Delete clears the last filled cell and code -2 is ignored; any other code is cast to
			// a character, so code 49 enters "1".
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				deleteTextView();
			} else if (primaryCode == -2) {

			} else {
				String emulatedNumberKeyString = Character.toString((char) primaryCode);

				inputTextView(emulatedNumberKeyString);
			}
		}

	};

	/**
	 * 功能： 为textViews控件赋值
	 * <br><p> @param s
	 */
	private void inputTextView(String s) {
		// Fills the first empty cell; once all six hold a value, further input is dropped.
		for (int i = 0; i < textViews.length; i++) {
			TextView tv = textViews[i];
			if (tv.getText().toString().equals("")) {
				tv.setText(s);
				break;
			}
		}
	}

	/**
	 * 功能： 设置textViews控件中数据的值为空
	 */
	private void deleteTextView() {
		// Clears the last filled cell, scanning from the right; with every cell empty nothing
		// happens.
		for (int i = textViews.length - 1; i >= 0; i--) {
			TextView tv = textViews[i];
			if (!tv.getText().toString().equals("")) {
				tv.setText("");
				break;
			}
		}
	}

	/**
	 * 功能： 用来获取整个密码的值
	 * <br><p> @return
	 */
	public String getInputText() {
		// Concatenates the cells in order; empty cells add nothing, so a partial entry yields
		// fewer than six characters.
		StringBuffer sb = new StringBuffer();
		for (TextView tv : textViews) {
			sb.append(tv.getText().toString());
		}
		return sb.toString();
	}
}
