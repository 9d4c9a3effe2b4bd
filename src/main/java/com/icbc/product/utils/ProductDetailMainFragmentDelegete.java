/*
 * Callbacks for opening a drawer menu with menu data and closing it with parameters.
 */
package com.icbc.product.utils;

import com.icbc.bean.MenuData;

import java.util.Map;

public  interface ProductDetailMainFragmentDelegete {
	public void openDrawerMenu(MenuData menuData);

	public void closeDrawerMenu(
			Map<String, String> params);
}
