/*
 * Shows a product's SKU properties as selectable views with a quantity field, and narrows the
 * choices as properties are picked. Callers must assign prodSkuVO first. After the activity is
 * created, initViews builds one SkuPropertyView per property, wires the minus and plus buttons and
 * the keyboard listener, and parses the sku-to-prop JSON into secondArea. Label taps come back
 * through the delegate to selectedSku and dSelectedSku. These read secondArea, enumMap and skuMap
 * to disable or re-enable labels on the other properties.
 */
package com.icbc.product.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.inject.Inject;
import com.icbc.emallmobile.R;
import com.icbc.product.bean.ProdSkuVO;
import com.icbc.product.customviews.ResizeRelativeLayout;
import com.icbc.product.customviews.SkuPropertyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * 商品SKU选择Fragment，根据序列化的json值获取到所有的受属性信息
 */
public class ProudctSkuSelectFragment_bak extends RoboFragment implements ResizeRelativeLayout.KeyBoardStateListener,
		SkuPropertyView.SkuPropertyViewDelegate {

	@InjectView(R.id.l_layout_top)
	LinearLayout						l_layout_top;

	@Inject
	LayoutInflater						inflater;

	@InjectView(R.id.l_layout_num)
	LinearLayout						l_layout_num;

	@InjectView(R.id.resize_layout)
	ResizeRelativeLayout				resize_layout;

	@InjectView(R.id.scrollView)
	ScrollView							scrollView;

	@InjectView(R.id.imgBtn_1)
	ImageButton							imgBtn_1;

	@InjectView(R.id.imgBtn_2)
	ImageButton							imgBtn_2;

	@InjectView(R.id.edt_num)
	EditText							edt_num;

	private TextView					selectedColorText;
	private TextView					selectedSizeText;

	/**
	 * Upper bound for the quantity field. The plus button and the keyboard-hide handler both clamp
	 * to it, so typing 250 and then closing the keyboard shows 199.
	 */
	private static final int			MAX_BUY_NUM	= 199;

	/**
	 * Must be set before onActivityCreated runs, since initViews dereferences it immediately.
	 */
	public ProdSkuVO					prodSkuVO;

	/**
	 * Groups of prodPropId/prodEnumId pairs parsed from the sku-to-prop JSON. It stays null when
	 * that JSON is absent, and selectedSku then only records the choice.
	 */
	private Map<String, List<Map<String, String>>>	secondArea;
	/**
	 * Maps each property id to its enum ids; being a TreeMap, the properties are laid out in key
	 * order.
	 */
	private TreeMap<String, List<String>>			enumMap;
	/**
	 * Maps each property id to the value passed as the first argument of its SkuPropertyView.
	 */
	private Map<String, String>						prodMap;
	/**
	 * Maps each property id to its view, kept in the order the views were added to l_layout_top.
	 */
	private Map<String, SkuPropertyView>			skuMap		= new LinkedHashMap<String, SkuPropertyView>();
	/**
	 * skumap是否已经点击过标记
	 */
	private boolean									alreadyClicked	=false;
	/**
	 * 已经选择的属性map
	 */
	private Map<String, Map<String, String>>		mapselected	=new HashMap<String, Map<String, String>>(); 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.product_detail_style_page, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are built here rather than in onCreateView because the injected view fields are
		// filled only once the fragment's view exists.
		initViews();
	}

	/**
	 * 颜色点击事件
	 * 
	 * @param view
	 */
	public void colorTextClickAction(View view) {
		// Keeps a single selected color: the previous label is deselected before the new one is
		// marked. The view must be a TextView or the cast fails.
		if (selectedColorText != null) {
			selectedColorText.setSelected(false);
		}
		view.setSelected(true);
		selectedColorText = (TextView) view;
	}

	/**
	 * 尺码点击事件
	 * 
	 * @param view
	 */
	public void sizeTextClickAction(View view) {
		// Same single-selection rule as the color labels, tracked in selectedSizeText.
		if (selectedSizeText != null) {
			selectedSizeText.setSelected(false);
		}
		view.setSelected(true);
		selectedSizeText = (TextView) view;
	}
	
	private void initViews() {
		prodMap = prodSkuVO.getProdPropMap();
		Map<String, String> prodEnumMap = prodSkuVO.getProdEnumMap();
		enumMap = prodSkuVO.getPropToEnumMap();
		for (Map.Entry<String, List<String>> entry : enumMap.entrySet()) {
			// Each view gets the property's value from prodMap and its id; its enum labels come
			// from that property's list and prodEnumMap.
			SkuPropertyView skuView = new SkuPropertyView(prodMap.get(entry.getKey()), entry.getKey());
			skuMap.put(entry.getKey(), skuView);
			// The delegate routes label taps back to selectedSku and dSelectedSku.
			skuView.delegate = this;
			RelativeLayout view = skuView.getViewWithResID(ProudctSkuSelectFragment_bak.this.getActivity(), entry.getValue(), prodEnumMap);
			l_layout_top.addView(view);
		}
		//监听键盘变化
		resize_layout.setKeyBoardStateListener(this);		
		//事件监听
		imgBtn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Minus button: an empty field counts as 1, and the value drops only while above
				// 1. So 5 becomes 4 and 1 stays 1, with the cursor moved to the end.
				int nums = 1;
				if (!TextUtils.isEmpty(edt_num.getText())) {
					nums = Integer.parseInt(edt_num.getText().toString());
				}
				if (nums > 1) {
					nums = nums - 1;
					String str = nums + "";
					edt_num.setText(str);
					edt_num.setSelection(str.length());
				}
			}

		});

		imgBtn_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Plus button: an empty field counts as 1 and becomes 2. The increment is capped,
				// so 199 stays 199.
				int nums = 1;
				if (!TextUtils.isEmpty(edt_num.getText())) {
					nums = Integer.parseInt(edt_num.getText().toString());
				}
				if (++nums > MAX_BUY_NUM) {
					nums = MAX_BUY_NUM;
				}
				String str = nums + "";
				edt_num.setText(str);
				edt_num.setSelection(str.length());
			}

		});
		
		//得到prodkuid json 串
		String skuToPropJson=prodSkuVO.getSkuToPropJson();
		if (skuToPropJson!=null) {
			// The TypeReference keeps the nested generic types, so fastjson builds lists of string
			// maps rather than untyped objects.
			secondArea=JSON.parseObject(skuToPropJson, new TypeReference<Map<String,List<Map<String,String>>>>(){});
		}
	}

	@Override
	public void stateChange(int state) {
		// State 1 hides the property area. State 0 shows it again and rewrites the quantity: empty
		// becomes 1, anything over MAX_BUY_NUM is cut to it, and other values are written back
		// unchanged.
		switch (state) {
		case 1:
			l_layout_top.setVisibility(View.GONE);
			break;
		case 0:
			l_layout_top.setVisibility(View.VISIBLE);
			int nums = 1;
			if (!TextUtils.isEmpty(edt_num.getText().toString())) {
				nums = Integer.parseInt(edt_num.getText().toString());
				if (nums > MAX_BUY_NUM) {
					nums = MAX_BUY_NUM;
				}
			}
			String str = nums + "";
			edt_num.setText(str);
			edt_num.setSelection(str.length());
			break;
		default:
			break;
		}
	}

	@Override
	public void selectedSku(String enumId, String propid) {
		// The pair is stored as a map with the same two keys used in secondArea, so the contains
		// and equals checks below match it by content.
		Map<String, String> enumProp=new HashMap<String, String>();
		enumProp.put("prodEnumId", enumId);
		enumProp.put("prodPropId", propid);
		//为已经选择的map添加记录
		mapselected.put(propid, enumProp);
		//属性状态集合
		HashSet<String> status=new HashSet<String>();
		// The choice is recorded in mapselected before this check, so it is kept even when no SKU
		// data was parsed.
		if (secondArea == null) {
			return;
		}
		// For every recorded choice, each secondArea group containing it is scanned. Every other
		// pair in that group adds its enum id to status, which grows across the whole loop. That
		// pair's property then has each enum id not yet in status disabled. Example: picking red
		// in a group that also holds M puts M in status, so the size view disables every size
		// except M and any sizes added earlier.
		for (Map.Entry<String, Map<String, String>> entrySet : mapselected.entrySet()) {
			 for (Map.Entry<String,List<Map<String, String>>> entrySet2	: secondArea.entrySet() ) {
					if (entrySet2.getValue().contains(entrySet.getValue())) {
						for (Map<String, String> map : entrySet2.getValue()) {
							if (!map.equals(entrySet.getValue())) {
								
								status.add(map.get("prodEnumId"));
								List<String> list = new ArrayList<String>(enumMap.get(map.get("prodPropId")));
								// removeAll works on a copy, so the list stored in enumMap keeps
								// all its enum ids. Whatever remains in the
								// list is disabled on that property's view.
								list.removeAll(status);
								//根据propId获得自定义skuview
								SkuPropertyView view=skuMap.get(map.get("prodPropId"));
								for (String string : list) {
									// Properties with no view in skuMap are skipped.
									if (view!=null) {
										view.setLableDisable(string);
									}
								}
							}
						}
					}
			}
		}
	}

	@Override
	public void dSelectedSku(String enumId, String propid) {
		// Re-enables the fixed enum id on every property view except the one whose choice was
		// withdrawn; mapselected is left unchanged here.
		for (Map.Entry<String,SkuPropertyView> entry : skuMap.entrySet()) {
			if (!entry.getKey().equals(propid)) {
				entry.getValue().setLableEnable("0000024672");	
			}
		}
	}
}
