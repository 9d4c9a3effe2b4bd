/*
 * Manages one portrait's local files and its upload through a CinPortrait. The constructor
 * registers the object as the upload event sink and takes the starting ID. File paths are built
 * from the current mPortraitId with "_thumb.ic" and "_hd.ic" suffixes in the user-card portrait
 * directory. uploadThumbPortrait starts an upload, and the library callbacks later either adopt
 * the new portrait ID or delete both local files, then tell the registered listener the result.
 */
package com.icbc.im.datastruct;

import android.graphics.Bitmap;

import com.dalnetix.cinclient.service.CinPortrait;
import com.dalnetix.cinclient.service.event.Event4PortraitUpload;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

public class Portrait implements Event4PortraitUpload {

    protected UpLoadPortraitListener mUpLoadListener;

    /**
     * Created together with the object so the constructor can hook its events.
     */
    protected CinPortrait mCinPortrait = new CinPortrait();
    /**
     * Also the file-name key; it is replaced after a successful upload.
     */
    public long mPortraitId = 0l;

    public static interface UpLoadPortraitListener {
        public void upLoadComplete(boolean success, CinPortrait portrait);

        public void upLoading();
    }

    public Portrait(long user_id) {
        mCinPortrait.setSendEvent(this);
        mPortraitId = user_id;
    }

    public void setUpLoadListener(UpLoadPortraitListener upLoadListener) {
        mUpLoadListener = upLoadListener;
    }

    /**
     * Null data does nothing, and an ID of 0 or less leaves the original ID unset. upLoading is
     * signalled once the upload call has returned or thrown.
     */
    public void uploadThumbPortrait(byte[] imgData) {
        if (imgData != null) {

            if (mPortraitId > 0) {
                mCinPortrait.setOriginalId(mPortraitId);
            }
            try {
                mCinPortrait.uploadPortrait(imgData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mUpLoadListener != null) {
                mUpLoadListener.upLoading();
            }
        }
    }
    
    public boolean thumbFileIsExisit(){
        File file = new File(getFilePath(true));
        return file.exists();
    } 
    
    public String thumbFilePath(){
        return getFilePath(true);
    } 
    
    public boolean hdFileIsExist(){
        File file = new File(getFilePath(false));
        boolean result = file.exists();
        return result;
    }
    
    public String getHDFilePath(){
        return getFilePath(false);
    }
    
    public String getFilePath(boolean thumb){
        String path = UserEnvCreator.ABS_USER_CARD_Portrait;
        // If the directory cannot be prepared, the bare directory path is returned unchanged.
        // Otherwise ID 1234 gives the directory plus "1234_thumb.ic" or "1234_hd.ic".
        if(FileUtils.prepareDir(path)){
            if(thumb)
                path = path + mPortraitId + "_thumb.ic";
            else
                path = path + mPortraitId + "_hd.ic";
        }
        return  path;
    }
    
    public Bitmap getThumbPortrait() {
        Bitmap bitmap = null;
        if (thumbFileIsExisit()) {
            byte[] bytes = getImage(true);
            bitmap = BitmapUtils.loadBitmap(bytes);
        }
        return bitmap;
    }
    
    public Bitmap getHDPortrait() {
        Bitmap bitmap = null;
        if (hdFileIsExist()) {
            byte[] bytes = getImage(false);
            bitmap = BitmapUtils.loadBitmap(bytes);
        }
        return bitmap;
    }
    
    private byte[] getImage(boolean thumb)
    {
        File file=new File(getFilePath(thumb));
        // 根据文件路径读取文件中的数据，存储在byte数组中
        byte[] retVal=new byte[(int)file.length()]; 
        // The buffer size comes from the file length; a read error is printed and the buffer is
        // returned as allocated.
        BufferedInputStream bufferedInputStream = null;
         try{           
             bufferedInputStream = new BufferedInputStream(new FileInputStream(file));   
             bufferedInputStream.read(retVal);   
         }catch(Exception e){   
        e.printStackTrace();   
         }finally{
             if(bufferedInputStream != null){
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
    
    /**
     * Both paths use the current mPortraitId, so after a successful upload this targets the new
     * ID's files.
     */
    public void deleteThumbAndHD(){
        
        File file = new File(getFilePath(false));
        if(file.exists()){
            file.delete();
        }   
        
        File file2 = new File(getFilePath(true));
        if (file2.exists()) {
            file2.delete();
        }
    }

    @Override
    public void onUploadPortraitOK(CinPortrait portrait) {
        // The new ID is read from the wrapped CinPortrait, not the argument. It is set before the
        // listener runs, so thumbFilePath and getHDFilePath already return the new paths.
        mPortraitId = mCinPortrait.getPortraitId();
        mCinPortrait.clearImage();
        if(mUpLoadListener != null){
            mUpLoadListener.upLoadComplete(true, portrait);        
        }
    }

    /**
     * The listener hears of the failure only after both files under the current ID are gone.
     */
    @Override
    public void onUploadPortraitFailed(CinPortrait portrait) {

        // 将本地的文件删除
        deleteThumbAndHD();
        if (mUpLoadListener != null) {
            mUpLoadListener.upLoadComplete(false, portrait);
        }

    }

    /**
     * The remaining send callbacks do nothing.
     */
    @Override
    public void onSendIndexOK(CinPortrait portrait) {

    }

    @Override
    public void onSendIndexFailed(CinPortrait portrait) {

    }

    @Override
    public void onSendThumbOK(CinPortrait portrait) {

    }

    @Override
    public void onSendThumbFailed(CinPortrait portrait) {

    }

    @Override
    public void onSendPackageOK(CinPortrait portrait, int arg1) {

    }

    @Override
    public void onSendPackageFailed(CinPortrait portrait, int arg1) {

    }

}
