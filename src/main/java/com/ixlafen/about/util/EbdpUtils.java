package com.ixlafen.about.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.ixlafen.about.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 描述：通用公共方法
 */
public class EbdpUtils
{
    // 偏好设置文件名
    public static final String EBDP_ABOUT_PREF = "ebdp_about_pref";
    
    /**
     * Get string from EBDP_ABOUT_PREF
     * @param context
     * @param key
     * @return
     */
    public static String readSharedPreferences(Context context, String key)
    {
        // Starts as empty so a missing key or any exception during the read both yield "" rather
        // than null.
        String strResponse = "";
        try
        {
            // Uses the same file name and mode as writeSharedPreferences, so values written there
            // are read back here.
            SharedPreferences mySharedPreferences = context.getSharedPreferences(EBDP_ABOUT_PREF, Context.MODE_PRIVATE);
            strResponse = mySharedPreferences.getString(key, "");
        }
        catch (Exception e)
        {
        }
        return strResponse;
    }
    
    /**
     * Save string to EBDP_ABOUT_PREF
     * @param context
     * @param key
     * @param value
     */
    public static void writeSharedPreferences(Context context, String key, String value)
    {
        try
        {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(EBDP_ABOUT_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor myEditor = mySharedPreferences.edit();
            myEditor.putString(key, value);
            // commit() writes synchronously before returning; its result and any exception are
            // discarded, so a failed save is silent.
            myEditor.commit();
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Save bitmap to file
     * @param context
     * @param bp
     * @param fileName
     */
    public static void saveBitmapToFile(Context context, Bitmap bp, String fileName)
    {
        FileOutputStream fos = null;
        try
        {
            
            // MODE_PRIVATE replaces any existing file of this name in the app's files directory.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing in finally releases the stream even if compress throws.
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Get bitmap from a cache file
     * @param context
     * @param fileName
     * @return
     */
    public static Bitmap getBitmapFromFile(Context context, String fileName)
    {
        // Stays null when the file is absent, cannot be opened, or cannot be decoded.
        Bitmap bitmap = null;
        // checkDataFileExist builds its path from getFilesDir(), the same directory openFileInput
        // reads from.
        if (checkDataFileExist(context, fileName))
        {
            FileInputStream fis = null;
            try
            {
                fis = context.openFileInput(fileName);
                bitmap = BitmapFactory.decodeStream(fis);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }
    
    /**
     * Decode bitmap from resources with the specific size
     * @param res
     * @param resId
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap getBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight)
    {
        // First configure the bitmap only for Bounds
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        BitmapFactory.decodeResource(res, resId, options);
        // The full decode happens only if the bounds pass reported a nonzero size; otherwise null
        // is returned.
        if (options.outHeight != 0 || options.outWidth != 0)
        {
            // Consider the outputting size
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // Will load bitmap now!
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeResource(res, resId, options);
        }
        return bitmap;
    }
    
    /**
     * Check Data file exist or not
     * @param context
     * @param pathName
     * @return
     */
    public static boolean checkDataFileExist(Context context, String pathName)
    {
        boolean retValue = false;
        try
        {
            String path = context.getFilesDir().getAbsolutePath() + File.separator + pathName;
            File f = new File(path);
            // isFile() is false for directories, so a directory of this name counts as missing.
            if (f.isFile())
            {
                retValue = true;
            }
        }
        catch (Exception e)
        {
            // Any exception while building or checking the path is reported as "not found".
            retValue = false;
        }
        return retValue;
    }
    
    /**
     * Calculate the inSampleSize preparing to load the bitmap
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw datas of bitmap size in file
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        // Images already within the requested size are decoded at full size (sample size 1).
        if (height > reqHeight || width > reqWidth)
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // The sample size stays a power of two, and the decoded size never drops below the
            // request. For example, 2000x1500 requested at 500x500 gives halves of 1000x750. Size
            // 1 passes the check, so it doubles to 2. Then 375 is not greater than 500, so the
            // result is 2, which decodes to 1000x750.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth)
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    
    /**
     * Check url 
     * @param url
     * @return true if it is an http(s) url containing "icbc", else false
     */
    public static boolean checkUrl(String url)
    {
        // Only http and https schemes are accepted; every other scheme returns false.
        if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))
        {
            // 只接受包含icbc的地址
            if (url.toLowerCase(Locale.getDefault()).contains("icbc"))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 显示toast消息并输出错误日志的便捷方法
     * @param view
     * @param msg
     */
    public static void showDebugToastMsg(View view, String msg)
    {
        Context ctx = view.getContext();
        showDebugToastMsg(ctx, msg);
    }
    
    /**
     * 显示toast消息并输出错误日志的便捷方法
     * @param ctx
     * @param msg
     */
    public static void showDebugToastMsg(Context ctx, String msg)
    {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        // Every message is both shown to the user and logged at error level under one fixed tag.
        Log.e("EBDPAbout", msg);
    }
    
    /**
     * 获取版权信息的公用方法
     * @param settings
     * @param res
     * @return
     */
    public static String getCopyrightInfo(Settings settings, Resources res)
    {
        String copyrightStr = "";
        // A null argument yields an empty string instead of an exception.
        if (null != settings && null != res)
        {
            Calendar cal = Calendar.getInstance();
            String startYear = settings.getStartYear();
            String nowYear = String.valueOf(cal.get(Calendar.YEAR));
            String yearInfo = startYear;
            // getStartYear must not return null. A start year equal to the current year gives a
            // single year. Otherwise the result is a range: start year, separator resource,
            // current year.
            if (!startYear.equals(nowYear))
            {
                yearInfo = startYear + res.getString(R.string.ebdpabt_copyright2b) + nowYear;
            }
            copyrightStr = res.getString(R.string.ebdpabt_copyright2a) + yearInfo + " " + res.getString(R.string.ebdpabt_copyright2c);
        }
        return copyrightStr;
    }
}
