/*
 * Builds the store side menu from a StoreProe passed in the fragment arguments under the key
 * "obj". It fills in the store name, company, phone, three rating values and three feature icons,
 * then turns each StoreProeGroup into a group row whose children are parsed from that group's JSON
 * child list. The inner adapter serves those names and lists to an IphoneTreeView, including its
 * pinned header. Tapping a group name or a child loads its URL into the host activity's WebView
 * and closes the drawer, so the host must be StoreActivity with a view whose id is webview.
 */
package com.icbc.ui.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.icbc.utils.LogUtils;
import com.icbc.widget.mywidget.IphoneTreeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchInStoreMenuFragment extends Fragment {

	public final String TAG = getClass().getSimpleName() ;
	private View view ;
	/**
	 * Child categories keyed by group index, so key i lines up with mGroup position i and
	 * storeProeGroups index i.
	 */
	private Map<Integer ,List<SecondCatogry> > children ;
	private List<String> mGroup  ;
	StringBuilder sb = new  StringBuilder() ;
	private StoreProe storeProe ;
	/**
	 * Kept as a field because the adapter's group-name click handler looks up the group URL here
	 * by position.
	 */
	private List<StoreProeGroup> storeProeGroups ; 

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// StoreActivity.showMenuFragment sets these arguments, but the Parcelable inside may be
		// null, in which case only the bare layout is shown.
		storeProe = getArguments().getParcelable("obj") ;
		view = inflater.inflate(R.layout.search_in_store, container ,false);
		changeSearchMenuFragmentView(view) ;
		return view ;
	}

	private void changeSearchMenuFragmentView(View view) {
		// Both collections are recreated each time the view is built, so a rebuilt view does not
		// append to earlier groups.
		children = new HashMap<Integer, List<SecondCatogry>>() ;
		mGroup = new ArrayList<String>() ;
		TextView tv_store_name = (TextView) view.findViewById(R.id.tv_store_name) ;

		// With no store object nothing is filled in and no adapter is set.
		if(null != storeProe){
			//积分 易贷 担保支付
			ImageView iv_jifen = (ImageView)  view.findViewById(R.id.iv_jifen) ;
			ImageView iv_yidai = (ImageView)  view.findViewById(R.id.iv_yidai) ;
			ImageView iv_danbao = (ImageView)  view.findViewById(R.id.iv_danbao) ;

			// Each flag hides its icon only when it equals the string "1"; any other value, null
			// included, leaves the icon as laid out.
			if("1".equals(storeProe.getIsSupportMallScoreSwitch())){
				iv_jifen.setVisibility( View.GONE);
			}
			if("1".equals(storeProe.getIsSupportLoanFlag())){
				iv_yidai.setVisibility(View.GONE);
			}
			if("1".equals(storeProe.getIsSupportGuaranteePay())){
				iv_danbao.setVisibility(View.GONE);
			}

			tv_store_name.setText(storeProe.getStoreName());
			// The phone number is formatted into the service_num string resource and set on
			// tv_tel_num further down.
			String service_num = String.format(getActivity().getResources().getString(R.string.service_num), storeProe.getVendorTELEPHONE());

			//判断公司名 
			TextView tv_company_name = ( TextView ) view.findViewById(R.id.tv_company_name) ;
			// TextUtils.isEmpty treats null as empty, so the company line is hidden for both null
			// and "".
			if(!TextUtils.isEmpty(storeProe.getVendorCompanyName())){
				String company_name = String.format(getActivity().getResources().getString(R.string.company_name), storeProe.getVendorCompanyName());
				tv_company_name.setVisibility(View.VISIBLE);
				tv_company_name.setText(company_name);
			} else{
				tv_company_name.setVisibility(View.GONE);
			}

			TextView tv_tel_num = (TextView) view.findViewById(R.id.tv_tel_num) ;
			tv_tel_num.setText(service_num);

			TextView prod_descconf_avg = (TextView) view.findViewById(R.id.prod_descconf_avg) ;
			prod_descconf_avg.setText(storeProe.getProdDescConfAvg());

			TextView log_idelt_speed_avg = (TextView) view.findViewById(R.id.log_idelt_speed_avg) ;
			log_idelt_speed_avg.setText(storeProe.getLogIdeltSpeedAvg());

			TextView mer_servatti_avg = (TextView) view.findViewById(R.id.mer_servatti_avg) ;
			mer_servatti_avg.setText(storeProe.getMerServattiAvg());

			final IphoneTreeView categroy_listview = ( IphoneTreeView ) view.findViewById(R.id.categroy_listview) ;
			// Removing the default indicator leaves ib_group_indicator in each group row as the
			// only expand icon.
			categroy_listview.setGroupIndicator(null);

			// The pinned header reuses the group row layout so configureTreeHeader can find
			// group_name and ib_group_indicator in it.
			View pinnedHeaderView = LayoutInflater.from(getActivity())
					.inflate(R.layout.catogry_list_group, categroy_listview, false);
			categroy_listview.setHeaderView(pinnedHeaderView);

			categroy_listview
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						@Override
						public boolean onChildClick(ExpandableListView parent, View v, 
								int groupPosition, int childPosition, long id) {

							// The WebView belongs to the host activity, not this fragment;
							// children is keyed by the same group position the list reports, so
							// the URL matches the tapped row.
							WebView webView = (WebView) getActivity().findViewById(R.id.webview) ;
							webView.loadUrl(children.get(groupPosition).get(childPosition).getUrl());
							((StoreActivity) getActivity()).closeDrawerMenu() ;
							return false;
						}
					});

			categroy_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Returning false lets the list still expand or collapse the group after
					// selecting it.
					parent.setSelectedGroup(groupPosition) ;
					return false;
				}
			});

			storeProeGroups = storeProe.getStoreProeGroups();
			// storeProeGroups must be non-null here; an empty list gives a menu with no groups.
			// Group i's name goes to mGroup index i and its parsed children to key i, keeping both
			// in step.
			for(int i = 0 ; i < storeProeGroups.size(); i ++){
				mGroup.add(storeProeGroups.get(i).getGroupName()) ;
				List<SecondCatogry> secondCatogries = 
						JSON.parseArray(storeProeGroups.get(i).getChildGroupList(), SecondCatogry.class);
				children.put(i, secondCatogries);
			}
			
			MyExpandableListAdapter mAdapter = new MyExpandableListAdapter(
					mGroup, children , categroy_listview);
			categroy_listview.setAdapter(mAdapter);
		}
	}
	/**
	 * Holds the fragment's own group list and child map by reference, so the fragment and adapter
	 * read the same collections.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter{

		private List<String> mGroup  ;
		private Map<Integer ,List<SecondCatogry> > mChildren ;
		private IphoneTreeView categroy_listview ;
		private boolean expanded = true ; // 记录当前的状态， false表示收缩，true表示展示

		public MyExpandableListAdapter(List<String> mGroup, Map<Integer, List<SecondCatogry>> children, IphoneTreeView categroy_listview) {
			super();
			this.mGroup = mGroup;
			this.mChildren = children;
			this.categroy_listview = categroy_listview ;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Throws if the group key is missing or the child index is out of range; the fragment
			// puts one key per group.
			return mChildren.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Relies on every group key mapping to a non-null list; getGroupView and
			// configureTreeHeader make the same size call.
			return mChildren.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(getActivity())
					.inflate(R.layout.contact_list_item_for_buddy, null);
			TextView nick = (TextView) view.findViewById(R.id.contact_list_item_name);

			SecondCatogry child = (SecondCatogry) getChild(groupPosition, childPosition);
			nick.setText(child.getGroupName());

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

			// A fresh group row is inflated on every call, so the isExpanded value captured by the
			// click listener below matches the state this row was drawn with.
			final View groupView = LayoutInflater.from(getActivity())
					.inflate(R.layout.catogry_list_group, null);

			final TextView groupName = (TextView) groupView.findViewById(R.id.group_name) ; 
			// The position is stored as a tag and read back on click, so the URL lookup uses this
			// row's own index in storeProeGroups.
			groupName.setTag(groupPosition) ;
			groupName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WebView webView  = (WebView) getActivity().findViewById(R.id.webview) ;
					webView.loadUrl(storeProeGroups.get((Integer) groupName.getTag()).getUrl());
					((StoreActivity) getActivity()).closeDrawerMenu() ;
				}
			});

			final ImageView ib_group_indicator = (ImageView)  groupView.findViewById(R.id.ib_group_indicator) ;
			ib_group_indicator.setTag(groupPosition) ;

			// Groups with no children hide their expand icon, so only groups with entries can be
			// opened from it.
			if(mChildren.get(groupPosition).size() == 0 ){
				ib_group_indicator.setVisibility(View.GONE);
			}
			ib_group_indicator.setImageResource(isExpanded ? R.drawable.expand : R.drawable.nonexpand);
			ib_group_indicator.setOnClickListener(new View.OnClickListener() {		 
				@Override
				public void onClick(View view) {
					// Expanding also scrolls via setItemChecked with child 0; collapsing needs no
					// scroll.
					if(!isExpanded){
						categroy_listview.expandGroup((Integer) ib_group_indicator.getTag()) ;
						setItemChecked((Integer)(ib_group_indicator.getTag()), 0);
					}else{
						categroy_listview.collapseGroup((Integer) ib_group_indicator.getTag());
					}
				}
			});

			groupName.setText( getGroup(groupPosition).toString() ) ;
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
		 * Fills the pinned header with the name of the group at the top of the list and hides its
		 * indicator when that group has no children.
		 */
		@Override
		public void configureTreeHeader(View header, int groupPosition,
				int childPosition, int alpha) {

			( ( TextView ) header.findViewById(R.id.group_name)).setText(mGroup.get(groupPosition));
			if(mChildren.get(groupPosition).size() == 0 ){
				( ( ImageView ) header.findViewById(R.id.ib_group_indicator) ).setVisibility(View.GONE);
			}
		}

		@Override
		public void onHeadViewClick(int groupPosition, int status) {
		}

		/**
		 * Per-group header status; getHeadViewClickStatus returns the stored value, or 0 for a
		 * group with no entry.
		 */
		private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
		@Override
		public int getHeadViewClickStatus(int groupPosition) {
			if (groupStatusMap.containsKey(groupPosition)) {
				return groupStatusMap.get(groupPosition);
			} else {
				return 0;
			}
		}
		/**
		 * Converts a group and child index to a flat list position: one row per group above, plus
		 * all children of expanded groups above. Example: group 0 expanded with 3 children, group
		 * 1 collapsed, target group 2 child 0 gives 3 + 2 + 0 = 5, which is the row of group 2
		 * itself.
		 */
		private void setItemChecked(int groupPosition, int childPosition) {
			// Returns early if the adapter was given no list view.
			if (categroy_listview == null) {
				return;
			}
			int numberOfGroupThatIsOpened = 0;
			for (int i = 0; i < groupPosition; i++) {
				if (categroy_listview.isGroupExpanded(i)) {
					numberOfGroupThatIsOpened += getChildrenCount(i);
				}
			}
			int position = numberOfGroupThatIsOpened + groupPosition + childPosition;

			LogUtils.i("SHEN", new StringBuilder(String.valueOf(TAG)).append("选择项为：")
					.append(position).toString());
			// setSelection jumps to the row, then smoothScrollToPosition animates toward it.
			categroy_listview.setSelection(position);
			categroy_listview.smoothScrollToPosition(position);
		}
	}
}
