/*
 * Search tab whose setUrl points the inherited httpUrl at the search category address.
 */
package com.icbc.ui.fragemnt;

import com.icbc.constans.UrlStrs;

public class SearchTabFragment extends BaseFragment {
	@Override
	public void setUrl() {
		this.httpUrl = UrlStrs.URL_SEARCH_CATEGORY;
	}
}
