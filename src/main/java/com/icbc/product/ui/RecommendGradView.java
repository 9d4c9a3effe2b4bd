/*
 * Measures the grid as tall as all of its rows, so an outer scrolling page does the scrolling.
 */
package com.icbc.product.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 充值页的推荐商品网格：放在滚动页面里，按全部内容的高度展开，自身不滚动。
 */
public class RecommendGradView extends GridView {

	public RecommendGradView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit. AT_MOST with this size lets every row be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
