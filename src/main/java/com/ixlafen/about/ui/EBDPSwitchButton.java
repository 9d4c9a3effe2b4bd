/*
 * Draws a pill-shaped on/off switch directly in onDraw, with no drawables. The track colour and
 * the knob position both follow isChecked, and onMeasure supplies a default size when the layout
 * does not fix one.
 */
package com.ixlafen.about.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，选中时滑块在右侧。
 */
public class EBDPSwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public EBDPSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets CompoundButton's own click handling toggle the checked state.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 52 by 30 dp, which resolveSize keeps unless the spec is exact or
        // smaller; at density 2 that is 104 by 60 px.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of h/2 turns the rectangle into a pill. The knob's radius of r-3 leaves
        // a 3 px rim, and the knob sits at the left end when unchecked and at the right end when
        // checked.
        float r = h / 2f;
        paint.setColor(isChecked() ? Color.parseColor("#C7000B") : Color.parseColor("#BBBBBB"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        float cx = isChecked() ? w - r : r;
        canvas.drawCircle(cx, r, r - 3, paint);
    }
}
