/*
 * Points the shared base fragment's page URL at the cart query form.
 */
package com.icbc.ui.fragemnt;

import com.icbc.constans.UrlStrs;

public class BuyCarTabFragment extends BaseFragment {

	@Override
	public void setUrl() {
		this.httpUrl = UrlStrs.URL_CART_QUERYFORM;
	}

}
