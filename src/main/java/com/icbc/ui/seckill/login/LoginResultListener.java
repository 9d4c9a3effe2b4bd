/*
 * Callback for a login state, whose three codes also serve as Message what values.
 */
package com.icbc.ui.seckill.login;

public interface LoginResultListener {

	public static final int LOGIN = 11213192;
	
	public static final int NO_LOGIN = 11213193;
	
	public static final int LOGIN_EXCEPTION = 11213194;
	
	public void notifyLoginState(int what);
}
