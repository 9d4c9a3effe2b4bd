/*
 * Draws a password keyboard on top of the standard KeyboardView rendering, giving blank keys and
 * the delete key their own backgrounds taken from XML attributes. init reads those two drawables
 * once at construction. onDraw lets the parent draw first, then reads the parent's private text
 * size, colours, shadow and default key background by reflection through getFieldValue, and
 * repaints every key's background and label. If any of those fields can't be read, the parent's
 * drawing is left as it is. showKeyboard and hideKeyboard only switch visibility.
 */
package com.icbc.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.View;

import com.icbc.component.R;

import java.lang.reflect.Field;
import java.util.List;

public class EpayPasswordKeyboardView extends KeyboardView{
	private Drawable mNullKeyBackground; //无内容按键的背景
	private Drawable mDelKeyBackground; //"删除"按钮的背景

	public EpayPasswordKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public EpayPasswordKeyboardView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		//从attrs.xml文件的declare-styleable中读取属性
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.EpayPasswordKeyboardView, 0, 0);
		
		//读取资源文件中的drawable
		mNullKeyBackground = a.getDrawable(R.styleable.EpayPasswordKeyboardView_nullKeyBackground);
		mDelKeyBackground = a.getDrawable(R.styleable.EpayPasswordKeyboardView_delKeyBackground);
	}
	
	@Override
    public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<Keyboard.Key> keys = this.getKeyboard().getKeys();
		
		//利用反射获取父类的部分私有变量，获取失败时保留父类的默认绘制
		if (getFieldValue("mKeyTextSize") == null || getFieldValue("mKeyTextColor") == null
				|| getFieldValue("mLabelTextSize") == null || getFieldValue("mShadowRadius") == null
				|| getFieldValue("mShadowColor") == null || getFieldValue("mKeyBackground") == null) {
			// Returning after super.onDraw keeps the stock rendering, so keys still show when
			// reflection fails.
			return;
		}
		int mKeyTextSize = (Integer) getFieldValue("mKeyTextSize");
		int mKeyTextColor = (Integer) getFieldValue("mKeyTextColor");
		int mLabelTextSize = (Integer) getFieldValue("mLabelTextSize");
		float mShadowRadius = (Float) getFieldValue("mShadowRadius");
		int mShadowColor = (Integer) getFieldValue("mShadowColor");
		
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(mKeyTextSize);
        paint.setColor(mKeyTextColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAlpha(255);
        //下面的键盘数字抗锯齿，否则比较模糊
        for(Keyboard.Key key : keys) {
            int[] drawableState = key.getCurrentDrawableState();
            Drawable mKeyBackground; //按键的背景
            // Only the first code picks the background: -2 (Keyboard.KEYCODE_MODE_CHANGE) marks
            // blank keys and -5 (Keyboard.KEYCODE_DELETE) the delete key.
            switch (key.codes[0]) {
            case -2 : //无内容按键
            	mKeyBackground = mNullKeyBackground;
            	break;
            case -5 : //删除键
            	mKeyBackground = mDelKeyBackground;
            	break;
            default :
            	//其他按键使用KeyboardView本身的背景
            	mKeyBackground = (Drawable) getFieldValue("mKeyBackground");
            	break;
            }
            // Applying the key's current drawable state lets a state-list background show its
            // pressed look.
            mKeyBackground.setState(drawableState);
            
            //绘制按键背景
            mKeyBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
            mKeyBackground.draw(canvas);
            
            //绘制按键文字
            String label = key.label == null? null : key.label.toString();
            // The label is centred horizontally at key.x + width/2, and its baseline sits at half
            // height plus (textSize - descent)/2. For example, a key at y=0 with height 100, text
            // size 40 and descent 9 gets a baseline of 50 + 15.5 = 65.5, which roughly centres the
            // glyphs vertically.
            if(label != null) {    
                // For characters, use large font. For labels like "Done", use small font.
                if(label.length() > 1 && key.codes.length < 2) {
                    paint.setTextSize(mLabelTextSize);
                    paint.setTypeface(Typeface.DEFAULT);
                } else {
                    paint.setTextSize(mKeyTextSize);
                    paint.setTypeface(Typeface.DEFAULT);
                }
                // Draw a drop shadow for the text
                paint.setShadowLayer(mShadowRadius, 0, 0, mShadowColor);
                // Draw the text
                canvas.drawText(label, key.x + key.width/2, 
                		key.y + key.height/2 + ((paint.getTextSize() 
            			- paint.descent()) / 2), paint);
                // Turn off drop shadow
                paint.setShadowLayer(0, 0, 0, 0);
            }
        }
    }
	
	//利用反射获取父类私有变量值，失败时返回null
    public Object getFieldValue(String fieldname) {
    	try {
    		// The field is looked up on the direct superclass of the runtime class, so
    		// KeyboardView's fields are found only when the runtime class is this one.
    		Field field = this.getClass().getSuperclass().getDeclaredField(fieldname);
    		field.setAccessible(true);
    		// Any lookup or access failure is swallowed and returns null, which onDraw treats as
    		// the signal to skip custom drawing.
    		return field.get(this);
    	}catch(Exception e) {
    	}
		return null;
    }
    
    //键盘的显示与隐藏
    public void showKeyboard() {
    	int visibility = this.getVisibility();
    	if (visibility == View.GONE || visibility == View.INVISIBLE) {
    		setVisibility(View.VISIBLE);
    	}
	}

    public void hideKeyboard() {
    	int visibility = this.getVisibility();
    	// Hiding uses INVISIBLE, so the view keeps its layout space; a keyboard that is already
    	// GONE stays GONE.
    	if (visibility == View.VISIBLE) {
			setVisibility(View.INVISIBLE);
		}
	}
}
