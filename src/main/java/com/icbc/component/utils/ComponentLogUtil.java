/*
 * Writes info-level log entries under the class name tag, adding the stack trace for exceptions,
 * and swallows any logging failure.
 */
package com.icbc.component.utils;

import android.util.Log;

public class ComponentLogUtil {

	private static final String COMPONENT_LOG_TAG = ComponentLogUtil.class.getName();
	
	public static void log(Object obj) {
		try {
			if (obj instanceof Exception){
				Exception exception=(Exception)obj; 
				Log.i(COMPONENT_LOG_TAG,exception.getMessage(), exception);
			}else{
				Log.i(COMPONENT_LOG_TAG, "==="+obj);	
			}
		} catch (Exception ex) {
			
		}
	}
}
