/*
 * Fragment whose URL comes from its "httpurl" argument; it also holds a share tool handed in
 * through setICBCShareTool.
 */
package com.icbc.ui.fragemnt;

import com.icbc.im.share.ICBCIMShareTool;

/**
 * WebViewCanShowMenu的一级页面：显示传入的httpurl。
 */
public class UrlToShowFragment extends BaseFragment {
	private ICBCIMShareTool shareTool;

	public void setICBCShareTool(ICBCIMShareTool tools) {
		this.shareTool = tools;
	}

	@Override
	public void setUrl() {
		// getArguments() is null unless arguments were set on the fragment before this runs.
		httpUrl = getArguments().getString("httpurl");
	}
}
