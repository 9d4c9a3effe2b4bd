/*
 * Reads and writes typed values in one private preferences file named "config". All methods share
 * a static SharedPreferences that is created by whichever method runs first. put picks the storage
 * type from the value, and get picks it from the default value.
 */
package com.icbc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 共享文件操作内容简介
 * 
 * 
 */
@SuppressLint("UseValueOf")
public class SharedPreUtils {
	/**
	 * Cached from the first context passed in, and reused afterwards whatever context later calls
	 * supply.
	 */
	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;
	public static final String SP_NAME = "config";
	public static final int SP_MODE = Context.MODE_PRIVATE;

	/**
	 * 保存任意类型的数据
	 * 
	 * @param ctx
	 *            上下文环境
	 * @param key
	 *            存储节点名称
	 * @param object
	 *            存储节点的值，{String、Integer、Boolean、Float、Long}按原类型保存，其他类型按toString保存
	 * @return 是否保存成功
	 */
	public static boolean put(Context ctx, String key, Object object) {
		if (sp == null)
			sp = ctx.getSharedPreferences(SP_NAME, SP_MODE);
		// A fresh editor is taken on each put, overwriting the shared field.
		editor = sp.edit();

		if (object == null) {
			// In SharedPreferences, putting a null string removes the key.
			editor.putString(key, null);

		} else if (object instanceof String) {
			editor.putString(key, (String) object);

		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);

		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);

		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);

		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);

		} else {
			// Any other type is stored as text. For example, a Double 1.5 is saved as "1.5" and
			// can only be read back with a String default.
			editor.putString(key, object.toString());

		}

		// commit writes synchronously and reports whether the write succeeded.
		return editor.commit();
	}

	@SuppressLint("UseValueOf")
	/**
	 * 获取保存的数据
	 * @param ctx	上下文环境
	 * @param key	存储节点名称
	 * @param defaultObject	默认值
	 * @return	{存储节点的值，仅支持 {String、Integer、Boolean、Float、Long}}
	 */
	public static <T> T get(Context ctx,String key,Object defaultObject){
		if(sp == null)
			sp = ctx.getSharedPreferences(SP_NAME, SP_MODE);
		
		// The default's runtime type decides which getter is used. A null or unsupported default
		// returns null. If the stored value's type differs from the default's type,
		// SharedPreferences throws ClassCastException.
		if(defaultObject instanceof String)
			return (T) sp.getString(key, (String)defaultObject);
		
		else if(defaultObject instanceof Integer)
			return (T) new Integer(sp.getInt(key, (Integer)defaultObject));
		
		else if(defaultObject instanceof Boolean)
			return (T) new Boolean(sp.getBoolean(key, (Boolean)defaultObject));
		
		else if(defaultObject instanceof Float)
			return (T) new Float(sp.getFloat(key, (Float)defaultObject));
		
		else if(defaultObject instanceof Long)
			return (T) new Long(sp.getLong(key, (Long)defaultObject));

		else
			return null;
	}
	
	/**
	 * 清空共享文件中的数据
	 * @param ctx	上下文环境
	 * @return	是否清空成功
	 */
	public static boolean clear(Context ctx){
		if(sp == null)
			sp = ctx.getSharedPreferences(SP_NAME, SP_MODE);
		
		// Removes every key in the "config" file.
		return sp.edit().clear().commit();
	}

}
