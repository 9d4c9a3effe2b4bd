/*
 * Sets the page URL for the "more" tab to UrlStrs.URL_MORE.
 */
package com.icbc.ui.fragemnt;

import com.icbc.constans.UrlStrs;

public class MoreTabFragment extends BaseFragment {
	@Override
	public void setUrl() {
		httpUrl = UrlStrs.URL_MORE;
	}
}
