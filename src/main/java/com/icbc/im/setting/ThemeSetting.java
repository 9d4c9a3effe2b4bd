/*
 * Keeps theme preferences in a SharedPreferenceUtil store named by the constructor's file name. It
 * holds two things: a title-bar style index stored as an int, and a map from single-chat user id
 * to theme id stored as one Java-serialised, CinBase64-encoded string. loadData fills both fields
 * from the store and saveData writes both back. addSingleSessionData changes the map and persists
 * it at once, while setSingleSessionData replaces the map and persists nothing until writeData or
 * saveData runs. The lookup methods treat a null map as empty, so they work before loadData or
 * when nothing was stored.
 */
package com.icbc.im.setting;

import android.content.Context;

import com.icbc.im.utils.CinBase64;
import com.icbc.im.utils.android.SharedPreferenceUtil;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;

public class ThemeSetting extends BaseSetting {
    /**
     * Public so callers read it directly; it is only meaningful after loadData or
     * saveTitleStyleIndex has set it.
     */
    public int mTitleStyleIndex; //标题栏样式索引
    private static final int DEFAULT_TITLE_STYLE_INDEX=0;
	
	String mThemeSettingFilePath;
	SharedPreferenceUtil mSharePreferenceUtil;
	/**
	 * Null until loadData finds stored data, setSingleSessionData supplies a map or
	 * addSingleSessionData creates one, so the lookup methods below check for null first.
	 */
	private HashMap<Long,Long> singleSessionThemeIdsMap = null;//单聊主题聊天背景ID保存集合

	public ThemeSetting(Context ctx, String fileName) {
		mThemeSettingFilePath = fileName;
		mSharePreferenceUtil = new SharedPreferenceUtil(ctx, mThemeSettingFilePath);
	}
	
	@Override
	public void loadData() {
	    mTitleStyleIndex = mSharePreferenceUtil.getIntValue("THEME_TITLE_STYLE_INDEX" , DEFAULT_TITLE_STYLE_INDEX);
	    // readData returns null when nothing is stored or decoding fails, and that null replaces
	    // any map already held in memory.
	    singleSessionThemeIdsMap = readData();
	}
	
	@Override
	public void saveData() {
	    mSharePreferenceUtil.writeIntValue("THEME_TITLE_STYLE_INDEX" , mTitleStyleIndex);
	    writeData();
	}

	public void saveTitleStyleIndex(int titleStyleIndex) {
	    mTitleStyleIndex = titleStyleIndex;
	    // Writes only the index key, leaving the serialised map untouched.
	    mSharePreferenceUtil.writeIntValue("THEME_TITLE_STYLE_INDEX" , mTitleStyleIndex);
    }
	
	/**
     * 单聊信息
     * @param singleSessionThemeIdsMap
     */
    public void setSingleSessionData(HashMap<Long,Long> singleSessionThemeIdsMap){
        // Keeps the caller's map reference, so later changes the caller makes show through here;
        // nothing reaches storage until writeData runs.
        this.singleSessionThemeIdsMap = singleSessionThemeIdsMap;
    }
    
    /**
     * 增加单聊主题IDS
     * @param userId
     * @param themeId
     */
    public void addSingleSessionData(long userId,long themeId){
        if(singleSessionThemeIdsMap == null){
            singleSessionThemeIdsMap = new HashMap<Long, Long>();
        }
        // put overwrites any earlier theme for the same user, and the whole map is re-serialised
        // and written on every call.
        singleSessionThemeIdsMap.put(userId, themeId);
        writeData();
    }
    
    /**
     * 是否包含参数的单聊id
     * @param userId
     * @return
     */
    public boolean containsSingleSessionUserId(long userId){
        boolean hasContain = false;
        if(singleSessionThemeIdsMap != null ){
            hasContain = singleSessionThemeIdsMap.containsKey(userId);
        }
        return hasContain;
    }
    
    /**
     * 获得单聊聊天背景
     * @param userId
     * @return
     */
    public long getSingleSessionThemeIndex(long userId)
    {
        // containsKey is checked before get so that a missing user returns 0 rather than unboxing
        // a null Long.
        if(singleSessionThemeIdsMap != null && singleSessionThemeIdsMap.containsKey(userId)){
            return singleSessionThemeIdsMap.get(userId);
        }
        return 0;
    }
    
    /**
     * 获得单聊和主题ID的集合
     * @return
     */
    public HashMap<Long,Long> getSingleSessionData()
    {
        return singleSessionThemeIdsMap;
    }
	
    /**
     * 从配置文件中读取单聊主题ID集合
     * @return userId为key，主题id为value的HashMap
     */
    @SuppressWarnings("unchecked")
    public HashMap<Long,Long> readData(){
        String dataBase64 = mSharePreferenceUtil.getStringValue("REPORT_STTINGS_DATA" , "");
        HashMap<Long, Long> singleSessionThemeIds = null;
        // An empty or missing string means nothing was saved, so null is returned without
        // decoding.
        if(!LocalStringUtils.isEmpty(dataBase64)){
            byte[] data = CinBase64.decode(dataBase64);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
            ObjectInputStream objectInputStream = null;
            try {
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                // The unchecked cast matches what writeData serialises under this key; any
                // decoding exception is printed and leaves the result null.
                singleSessionThemeIds = (HashMap<Long, Long>) objectInputStream.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Streams are closed only when the ObjectInputStream was built; if its constructor
            // threw, nothing was opened on top of the byte array.
            if(objectInputStream!=null){
                try {
                    objectInputStream.close();
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return singleSessionThemeIds;
    }
    
    /**
     * 将单聊主题ID集合写入配置文件中
     */
    public void writeData(){
        // A null or empty map writes null for the key instead of serialising an empty HashMap.
        if(singleSessionThemeIdsMap == null || singleSessionThemeIdsMap.isEmpty()){
            mSharePreferenceUtil.writeStringValue("REPORT_STTINGS_DATA" , null);
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(singleSessionThemeIdsMap);
            // The serialised bytes are Base64-encoded because the preference store holds them as a
            // string.
            String dataBase64 = CinBase64.encode(byteArrayOutputStream.toByteArray());
            mSharePreferenceUtil.writeStringValue("REPORT_STTINGS_DATA" , dataBase64);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
