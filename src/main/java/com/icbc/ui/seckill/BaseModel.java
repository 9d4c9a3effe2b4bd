/*
 * Base for background loaders: start runs the subclass's run on a new thread, which reads the URL
 * stored beforehand through setUrlStr.
 */
package com.icbc.ui.seckill;

public abstract class BaseModel<T> implements Runnable {
	protected final String TAG = getClass().getSimpleName(); // 模块名

	private String mUrlStr;

	public void start() {
		new Thread(this).start();
	}

	public String getUrlStr() {
		return mUrlStr;
	}

	public void setUrlStr(String mUrlStr) {
		this.mUrlStr = mUrlStr;
	}
	
	public abstract void stop();

}
