/*
 * Hosts two paged smiley panels, the emoji one and the ICBC one, behind a tab bar and shows one of
 * them at a time. A tab click maps the clicked button's index in the tab bar to a panel switch,
 * which flips visibility, swaps the two tab backgrounds and records the mode. mSmileyPanelMode
 * then routes the icon type, item data and item code lookups to the visible panel, so callers pass
 * a position within the current grid page. init must run after construction, since it builds both
 * panels' grids and attaches the click listener to them.
 */
package com.icbc.im.ui.chatview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.icbc.im.application.IMApp;
import com.icbc.im.utils.MResource;

public class SmileyGroupPanel extends LinearLayout {
	Context mContext;
	LayoutInflater mLayoutInflater;
	View mRootView;
	LinearLayout mTabWidget;
	ImageButton mEmojiWidget;
	ImageButton mICBCWidget;
	SmileyPanelEmoji mEmojiSmileyPanel;
	SmileyPanelICBC mICBCSmileyPanel;
	
	/**
	 * Null until init or a tab switch sets it, and the lookup methods below read it to choose a
	 * panel.
	 */
	SmileyPanelMode mSmileyPanelMode;
	
	AdapterView.OnItemClickListener mOnItemClickListener;
	private static final long EMOJI_TABWIDGET_ID = -1;
	private static final long ICBC_TABWIDGET_ID = -2;
	public enum SmileyPanelMode{
		EMOJI, ICBC
	}
	
	/**
	 * Only this constructor inflates the layout and finds the child views, and the rest of the
	 * class relies on them being set.
	 */
	public SmileyGroupPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mRootView = mLayoutInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "smiley_panel_group_layout"), null);
		LinearLayout.LayoutParams groupViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(mRootView, groupViewLp);
		
		mEmojiSmileyPanel = (SmileyPanelEmoji)mRootView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "smiley_panel_group_feiliao_smiley_panel"));
		mICBCSmileyPanel = (SmileyPanelICBC)mRootView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "smiley_panel_group_icbc"));
		mTabWidget = (LinearLayout)mRootView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "smiley_panel_group_tabwidget"));
		mEmojiWidget = (ImageButton)mRootView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "smiley_tabwidget_emoji"));
		mICBCWidget = (ImageButton)mRootView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "smiley_tabwidget_icbc"));
		mEmojiWidget.setOnClickListener(mTabWidgetItemOnClickListener);
		mICBCWidget.setOnClickListener(mTabWidgetItemOnClickListener);
	}
	
	public SmileyGroupPanel(Context context) {
		super(context);
	}

	View.OnClickListener mTabWidgetItemOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 找到被点击标签在标签栏中的位置，未找到时按第一个处理
			int position = 0;
			// Index 0 switches to the emoji panel and index 1 to the ICBC panel, so the children's
			// order in the layout decides which button opens which panel; any other index does
			// nothing.
			int count = mTabWidget.getChildCount();
			for (int i = 0; i < count; i++) {
				if (v == mTabWidget.getChildAt(i)) {
					position = i;
					break;
				}
			}
			if (position == 0) {
				change2EmojiPanel();
			}else if (position == 1) {
				change2ICBCPanel();
			}
		}
	};
	
	/**
	 * The active tab gets the grey round background and the other tab the normal one, so the
	 * highlight follows the visible panel.
	 */
	private void change2EmojiPanel(){
		mEmojiSmileyPanel.setVisibility(View.VISIBLE);
		mICBCSmileyPanel.setVisibility(View.GONE);
		mEmojiWidget.setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "button_round_grey_shape"));
		mICBCWidget.setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "btn_bg_smiley_normal"));
		mSmileyPanelMode = SmileyPanelMode.EMOJI;
	}
	
	private void change2ICBCPanel(){
		mEmojiSmileyPanel.setVisibility(View.GONE);
		mICBCSmileyPanel.setVisibility(View.VISIBLE);
		mICBCWidget.setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "button_round_grey_shape"));
		mEmojiWidget.setBackgroundResource(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "drawable", "btn_bg_smiley_normal"));
		mSmileyPanelMode = SmileyPanelMode.ICBC;
	}
	
	/**
	 * Order matters: each panel's init builds its grid pages, and the click listener is set on
	 * those pages afterwards; setting it earlier would reach no grids.
	 */
	public void init(AdapterView.OnItemClickListener onItemClickListener){
		mOnItemClickListener = onItemClickListener;
		mSmileyPanelMode = SmileyPanelMode.EMOJI;
		mEmojiSmileyPanel.init();
		mICBCSmileyPanel.init();
		change2EmojiPanel();
		setOnGridItemClickListener(mOnItemClickListener);
	}
	
	private void setOnGridItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		mEmojiSmileyPanel.setOnGridItemClickListener(onItemClickListener);
		mICBCSmileyPanel.setOnGridItemClickListener(onItemClickListener);
	}
	
	/**
	 * Reaches only grids that already exist, so it takes effect only when called after init.
	 */
	public void setOnGridItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener){
		mEmojiSmileyPanel.setOnGridItemLongClickListener(onItemLongClickListener);
		mICBCSmileyPanel.setOnGridItemLongClickListener(onItemLongClickListener);
	}
	
	public SmileyPanelBase.IconType justifyIconByPosition(int positionInCurGrid){
		SmileyPanelBase.IconType iconType = SmileyPanelBase.IconType.invalid;
		// Returns invalid when no mode is set yet, for example before init.
		if (mSmileyPanelMode == SmileyPanelMode.EMOJI){
			iconType = mEmojiSmileyPanel.justifyIconByPosition(positionInCurGrid);
		}else if (mSmileyPanelMode == SmileyPanelMode.ICBC){
			iconType = mICBCSmileyPanel.justifyIconByPosition(positionInCurGrid);
		}
		return iconType;
	}
	
	//获取图片数据，资源ID或者对象
	public Object getItemData(int positionInCurGrid){
		Object itemData = null;
		// Any mode other than EMOJI, including none, reads from the ICBC panel.
		if (mSmileyPanelMode == SmileyPanelMode.EMOJI){
			itemData = mEmojiSmileyPanel.getItemData(positionInCurGrid);
		}else {
			itemData = mICBCSmileyPanel.getItemData(positionInCurGrid);
		}
		return itemData;
	}
	
	public String getItemCode(int positionInCurGrid){
		String itemCode = null;
		// Same routing as getItemData: anything but EMOJI reads from the ICBC panel.
		if (mSmileyPanelMode == SmileyPanelMode.EMOJI){
			itemCode = mEmojiSmileyPanel.getItemCode(positionInCurGrid);
		}else{
			itemCode = mICBCSmileyPanel.getItemCode(positionInCurGrid);
		}
		return itemCode;
	}

	/**
	 * StateListDrawable uses the first entry whose states all match, so the pressed and selected
	 * entries must come before the plain enabled one. In the reverse order the enabled entry would
	 * match first and the selected image would never show.
	 */
	private StateListDrawable packageStateListDrawable(BitmapDrawable normal, BitmapDrawable selectedDrawable) {
		
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, selectedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_enabled }, selectedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, normal);
		return stateListDrawable;
	}
}
