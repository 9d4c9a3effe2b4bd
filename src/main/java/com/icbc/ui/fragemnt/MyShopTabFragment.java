/*
 * Sets the page URL for the member tab to UrlStrs.URL_MEMBER_NEW.
 */
package com.icbc.ui.fragemnt;

import com.icbc.constans.UrlStrs;

public class MyShopTabFragment extends BaseFragment {
	@Override
	public void setUrl() {
		httpUrl = UrlStrs.URL_MEMBER_NEW;
	}
}
