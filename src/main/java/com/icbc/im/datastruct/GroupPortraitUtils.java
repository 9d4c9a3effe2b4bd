/*
 * Loads group and user thumbnail portraits from per-ID "_thumb.ic" files in the user-card portrait
 * directory. Decoded group thumbnails go into one shared LRU cache keyed by ID, which is created
 * lazily. getGroupThumbPortrait checks the cache first, then reads the file through getImage and
 * caches whatever decodes; getThumbPortrait reads the file on every call and never caches.
 * deleteGroupPortrait drops both the cache entry and the file, and an instance, as a card-engine
 * listener, forwards per-item updates to the data monitor.
 */
package com.icbc.im.datastruct;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.icbc.im.application.IMApp;
import com.icbc.im.center.DataMonitor;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.engine.UserCardEnginer;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class GroupPortraitUtils implements UserCardEnginer.UserCardEnginerListener{
    
    /**
     * A single engine shared by all callers through getUserCardEnginer.
     */
    private static UserCardEnginer userCardEnginer = new UserCardEnginer(0);
    private static LruCache<Long, Bitmap> mMemoryCache = null;
    public static LruCache<Long, Bitmap> getPortraitCache(){
        // Built on the first call and reused by every later call.
        if(mMemoryCache == null){
            int memClass = ((ActivityManager) IMApp.getInstance().getApplication()
                    .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // The budget is one eighth of the app's memory class, converted from megabytes to
            // bytes; a memory class of 64 gives 1024*1024*64/8 = 8,388,608 bytes.
            int cacheSize = 1024 * 1024 * memClass / 8;
            mMemoryCache = new LruCache<Long, Bitmap>(cacheSize){
                @Override
                protected int sizeOf(Long key, Bitmap value){
                    // Entries are weighed in bytes so they are measured in the same unit as the
                    // byte budget above.
                    return value.getRowBytes() * value.getHeight();
                }
            };  
        }
        return mMemoryCache;
    }
    
    public static UserCardEnginer getUserCardEnginer(){
        return userCardEnginer;
    }
    
    public static Bitmap getThumbPortrait(long userID) {
        Bitmap bitmap = null;
        if (thumbFileIsExisit(userID)) {
            byte[] bytes = getImage(userID);
            bitmap = BitmapUtils.loadBitmap(bytes);
        }
        return bitmap;
    }
    
    public static void deleteGroupPortrait(long groupID){
        try {
            // Both the cached bitmap and the file are dropped, so the next getGroupThumbPortrait
            // call finds neither; any exception here is swallowed silently.
            getPortraitCache().remove(groupID);
            File file = new File(getFilePathByID(groupID));
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }
    
    public static Bitmap getGroupThumbPortraitFromCache(long groupID){
        Bitmap bitmap = getPortraitCache().get(groupID);
        return bitmap;
    }
    
    public static Bitmap getGroupThumbPortrait(long groupID) {
        Bitmap bitmap = getPortraitCache().get(groupID);
        if(bitmap == null){
            if(GroupPortraitUtils.thumbFileIsExisit(groupID)){
                byte[] bytes = GroupPortraitUtils.getImage(groupID);
                bitmap = BitmapUtils.loadBitmap(bytes);
                // Only a bitmap that decodes is cached, so a file that fails to decode is read
                // again on every call.
                if (bitmap != null) {
                    GroupPortraitUtils.getPortraitCache().put(groupID, bitmap);
                }               
            }else{
                bitmap = null;
            }
        }
        
        return bitmap;
    }
    
    private static byte[] getImage(long groupID) {
        File file = new File(getFilePathByID(groupID));
        
        // 根据文件路径读取文件中的数据，存储在byte数组中
        byte[] retVal = new byte[(int) file.length()];
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(
                    file));
            // A single read into a buffer sized from the file length; a read error is printed and
            // the buffer is returned as allocated.
            bufferedInputStream.read(retVal);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                    bufferedInputStream = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return retVal;
    }
    
    public static boolean thumbFileIsExisit(long groupID) {
        File file = new File(getFilePathByID(groupID));
        return file.exists();
    }
    
    public static String getFilePathByID(long groupID) {
        
        String path = UserEnvCreator.ABS_USER_CARD_Portrait;

        // Returns null instead of a path when the directory cannot be prepared. Otherwise the name
        // follows the same pattern as Portrait.getFilePath(true): ID 42 gives the directory plus
        // "42_thumb.ic".
        if (FileUtils.prepareDir(path)) {
            path = path + groupID + "_thumb.ic";
        } else {
            path = null;
        }
        return path;
    }

    /**
     * The user ID is not passed on; every update raises the same fixed notification on the data
     * monitor.
     */
    @Override
    public void updateOneItem(long userId) {
        // 通知界面刷新缓存
        DataMonitor.getInstance().notifyDataListener(50, 1048577, 0);
    }
    
    @Override
    public void updateComplete() {
        
    }
    
    @Override
    public void updateOneItemFailed(long userId) {
        
    } 
    
    /**
     * Delegates entirely to the session object, passing the fixed argument 66.
     */
    public static Bitmap getGroupPortraitBySession(SessionGroup session){
        Bitmap bitmap = null;
        bitmap = session.getGroupPortraitAndIntoCache(66);
        return bitmap;
    }
}
