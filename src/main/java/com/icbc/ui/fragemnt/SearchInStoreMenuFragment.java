/*
 * Builds a store's side menu from a StoreProe passed in the fragment arguments under "obj". The
 * header shows the store name, vendor details and three rating values, and an IphoneTreeView lists
 * the store's groups with their sub-categories parsed from JSON. onCreateView reads the argument
 * and inflates the layout, then changeSearchMenuFragmentView fills it: it builds the group name
 * list and the position-keyed children map and hands both to MyExpandableListAdapter. Clicking a
 * group name or a child loads that entry's URL into the host activity's WebView and then calls
 * toggle() on the activity when it is a MainActivity or a WebViewCanShowMenu. Group names, the
 * children map and storeProeGroups share one index, so position i means entry i in each.
 */
package com.icbc.ui.fragemnt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.icbc.bean.SecondCatogry;
import com.icbc.bean.StoreProe;
import com.icbc.bean.StoreProeGroup;
import com.icbc.emallmobile.R;
import com.icbc.ui.activiy.MainActivity;
import com.icbc.ui.activiy.WebViewCanShowMenu;
import com.icbc.widget.mywidget.IphoneTreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商家左侧分类
 * 
 */
public class SearchInStoreMenuFragment extends Fragment {
	/**
	 * Group titles in display order; index i matches key i in children and entry i in
	 * storeProeGroups.
	 */
	private List<String> mGroup;
	/**
	 * Sub-categories per group, keyed by group position rather than by name, so the adapter looks
	 * them up with the raw groupPosition.
	 */
	private Map<Integer, List<SecondCatogry>> children;
	private View view;
	/**
	 * Store data read from the "obj" argument; when it is null the menu is left unfilled.
	 */
	private StoreProe storeProe;
	/**
	 * Kept as a field so the group-name click handler inside the adapter can fetch each group's
	 * URL by position.
	 */
	private List<StoreProeGroup> storeProeGroups;
	StringBuilder sb = new StringBuilder();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment must be created with an arguments Bundle that holds the store under key
		// "obj".
		storeProe = getArguments().getParcelable("obj");
		view = inflater.inflate(R.layout.search_in_store, container, false);
		changeSearchMenuFragmentView(view);
		return view;
	}

	private void changeSearchMenuFragmentView(View view) {
		// New collections on each call, so a rebuilt view does not append to the groups of an
		// earlier one.
		children = new HashMap<Integer, List<SecondCatogry>>();
		mGroup = new ArrayList<String>();
		TextView tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
		// Without store data only the name TextView is looked up and nothing is set, so no adapter
		// is attached.
		if (storeProe != null) {
			ImageView iv_jifen = (ImageView) view.findViewById(R.id.iv_jifen);
			ImageView iv_yidai = (ImageView) view.findViewById(R.id.iv_yidai);
			ImageView iv_danbao = (ImageView) view.findViewById(R.id.iv_danbao);
			// Each icon is hidden when its flag equals "1" and stays visible for any other value,
			// including null, because the comparison starts from the literal.
			if ("1".equals(storeProe.getIsSupportMallScoreSwitch())) {
				iv_jifen.setVisibility(View.GONE);
			}
			if ("1".equals(storeProe.getIsSupportLoanFlag())) {
				iv_yidai.setVisibility(View.GONE);
			}
			if ("1".equals(storeProe.getIsSupportGuaranteePay())) {
				iv_danbao.setVisibility(View.GONE);
			}
			tv_store_name.setText(storeProe.getStoreName());
			// The string resource serves as a format template filled with the vendor company name;
			// the service number line below is built the same way.
			String company_name = String.format(getActivity().getResources().getString(R.string.company_name), storeProe.getVendorCompanyName());
			String service_num = String.format(getActivity().getResources().getString(R.string.service_num), storeProe.getVendorTELEPHONE());
			TextView tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
			tv_company_name.setText(company_name);
			TextView tv_tel_num = (TextView) view.findViewById(R.id.tv_tel_num);
			tv_tel_num.setText(service_num);
			TextView prod_descconf_avg = (TextView) view.findViewById(R.id.prod_descconf_avg);
			prod_descconf_avg.setText(storeProe.getProdDescConfAvg());
			TextView log_idelt_speed_avg = (TextView) view.findViewById(R.id.log_idelt_speed_avg);
			log_idelt_speed_avg.setText(storeProe.getLogIdeltSpeedAvg());
			TextView mer_servatti_avg = (TextView) view.findViewById(R.id.mer_servatti_avg);
			mer_servatti_avg.setText(storeProe.getMerServattiAvg());

			IphoneTreeView categroy_listview = (IphoneTreeView) view.findViewById(R.id.categroy_listview);
			// Passing null removes the default expand arrow; each group row supplies its own
			// ib_group_indicator image instead.
			categroy_listview.setGroupIndicator(null);
			// The pinned header uses the same layout as the group rows, which is why
			// configureTreeHeader can find group_name and ib_group_indicator in it.
			categroy_listview.setHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.catogry_list_group, categroy_listview, false));
			categroy_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// The WebView is looked up in the host activity, not in this fragment's view,
					// so the activity layout must contain one with id webview.
					WebView webView = (WebView) getActivity().findViewById(R.id.webview);
					// Example: tapping the third child of the second group loads
					// children.get(1).get(2).getUrl().
					webView.loadUrl(children.get(groupPosition).get(childPosition).getUrl());
					if (getActivity() instanceof MainActivity) {
						((MainActivity) getActivity()).toggle();
					} else if (getActivity() instanceof WebViewCanShowMenu) {
						((WebViewCanShowMenu) getActivity()).toggle();
					}
					return false;
				}
			});
			storeProeGroups = storeProe.getStoreProeGroups();
			// Example: three store groups give mGroup entries 0 to 2 and children keys 0, 1 and 2,
			// each list parsed from that group's childGroupList JSON text into SecondCatogry
			// objects.
			for (int i = 0; i < storeProeGroups.size(); i++) {
				mGroup.add(storeProeGroups.get(i).getGroupName());
				List<SecondCatogry> secondCatogries = (List<SecondCatogry>) JSON.parseArray(storeProeGroups.get(i).getChildGroupList(), SecondCatogry.class);
				children.put(i, secondCatogries);
			}
			MyExpandableListAdapter mAdapter = new MyExpandableListAdapter(mGroup, children, categroy_listview);
			categroy_listview.setAdapter(mAdapter);
		}
	}

	/**
	 * Feeds the group names and children map to the tree view and implements
	 * IphoneTreeHeaderAdapter so the same data also fills the pinned header.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {
		private List<String> mGroup;
		private Map<Integer, List<SecondCatogry>> mChildren;
		/**
		 * Kept so the indicator buttons can expand or collapse groups directly.
		 */
		private IphoneTreeView categroy_listview;

		public MyExpandableListAdapter(List<String> mGroup, Map<Integer, List<SecondCatogry>> children, IphoneTreeView categroy_listview) {
			this.mGroup = mGroup;
			this.mChildren = children;
			this.categroy_listview = categroy_listview;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// There are no bounds or null checks: groupPosition must be a key in the map and
			// childPosition must lie within its list.
			return mChildren.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mChildren.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused; the row shows the
			// sub-category's group name.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_list_item_for_buddy, null);
			TextView nick = ((TextView) view.findViewById(R.id.contact_list_item_name));
			SecondCatogry u = (SecondCatogry) getChild(groupPosition, childPosition);
			nick.setText(u.getGroupName());
			return view;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mGroup.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mGroup.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
			// Like the child rows, a new group view is inflated on each call rather than reused.
			View groupView = LayoutInflater.from(getActivity()).inflate(R.layout.catogry_list_group, null);
			final TextView groupName = (TextView) groupView.findViewById(R.id.group_name);
			// The position is stored as the view tag and read back in the click handler to pick
			// the group URL from storeProeGroups.
			groupName.setTag(groupPosition);
			groupName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WebView webView = (WebView) getActivity().findViewById(R.id.webview);
					webView.loadUrl(storeProeGroups.get((Integer) groupName.getTag()).getUrl());
					if (getActivity() instanceof MainActivity) {
						((MainActivity) getActivity()).toggle();
					} else if (getActivity() instanceof WebViewCanShowMenu) {
						((WebViewCanShowMenu) getActivity()).toggle();
					}
				}
			});
			final ImageView ib_group_indicator = (ImageView) groupView.findViewById(R.id.ib_group_indicator);
			ib_group_indicator.setTag(groupPosition);
			// A group with no sub-categories gets no indicator, since there is nothing to expand.
			if (mChildren.get(groupPosition).size() == 0) {
				ib_group_indicator.setVisibility(View.GONE);
			}
			// isExpanded is the state passed in when this row was built, and the click handler
			// below chooses between expand and collapse from that same captured value.
			ib_group_indicator.setImageResource(isExpanded ? R.drawable.expand : R.drawable.nonexpand);
			ib_group_indicator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isExpanded) {
						categroy_listview.expandGroup((Integer) ib_group_indicator.getTag());
					} else {
						categroy_listview.collapseGroup((Integer) ib_group_indicator.getTag());
					}
				}
			});
			groupName.setText(getGroup(groupPosition).toString());
			return groupView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public int getTreeHeaderState(int groupPosition, int childPosition) {
			return 0;
		}

		/**
		 * Refreshes the pinned header for the given group: it sets the title and hides the
		 * indicator for an empty group; the alpha argument is not used.
		 */
		@Override
		public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
			((TextView) header.findViewById(R.id.group_name)).setText(mGroup.get(groupPosition));
			if (mChildren.get(groupPosition).size() == 0) {
				((ImageView) header.findViewById(R.id.ib_group_indicator)).setVisibility(View.GONE);
			}
		}

		@Override
		public void onHeadViewClick(int groupPosition, int status) {
		}

		private boolean expanded = true;

		/**
		 * Returns the status stored for the group, or 0 when groupStatusMap has no entry for it.
		 */
		@Override
		public int getHeadViewClickStatus(int groupPosition) {
			if (groupStatusMap.containsKey(groupPosition)) {
				return groupStatusMap.get(groupPosition);
			} else {
				return 0;
			}
		}

		private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();

	}
}
