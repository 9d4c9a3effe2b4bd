/*
 * Converts portrait data: a semicolon-separated index string to and from a list of Longs, and an
 * image behind a content Uri into JPEG bytes decoded with getBitmapOptions. Two more helpers read
 * a raw resource, either whole or line by line. Nothing is kept between calls, and most failures
 * are printed and give an empty list or null instead of an exception.
 */
package com.icbc.im.utils.business;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
	/**
	 * 格式化头像索引字符串，转换成为ArrayList
	 * 
	 * @param portraitIndex
	 * @return
	 */
	public static ArrayList<Long> formatLongPortraitIndex(String portraitIndex) {
		ArrayList<Long> indexs;

		if (LocalStringUtils.isEmpty(portraitIndex)) {
			indexs = new ArrayList<Long>();
		} else {
			try {
				String[] strIndexs;

				// Long.decode also reads "0x" or "#" as hex and a leading 0 as octal, and empty
				// pieces are skipped, so "3;;7;" gives [3, 7].
				strIndexs = portraitIndex.split(";");
				indexs = new ArrayList<Long>(strIndexs.length);

				for (String str : strIndexs) {
					if (!LocalStringUtils.isEmpty(str)) {
						indexs.add(Long.decode(str));
					}
				}
			} catch (Exception e) {
				// One bad piece empties the whole result, so "3;x" gives an empty list, not [3].
				indexs = new ArrayList<Long>();
			}
		}

		return indexs;
	}

	/**
	 * 将索引值数组装换成为String
	 * 
	 * @param portraitIndex
	 * @return
	 */
	public static String formatStringPortraitIndex(ArrayList<Long> portraitIndex) {
		// Each value gets a trailing ";", so [3, 7] gives "3;7;" and an empty list gives "", which
		// formatLongPortraitIndex reads back; the list must not be null.
		StringBuffer str = new StringBuffer();

		for (int i = 0; i < portraitIndex.size(); i++) {
			str.append(portraitIndex.get(i)).append(";");
		}

		return str.toString();
	}

	/**
	 * 将图像文件转换成为byte[]
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static byte[] getPortraitByteArray(Context context, Uri uri) {
		InputStream input = null;
		byte[] bmArray = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			input = resolver.openInputStream(uri);
			// An undecodable image makes decodeStream return null, compress then throws, and the
			// method returns null.
			Bitmap bm = BitmapFactory.decodeStream(input, null,
					getBitmapOptions());

			// 创建一个字节数组输出流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 设置位图的压缩格式，质量为70%，并放入字节数组输出流中
			bm.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			// 释放位图占用的空间
			bm.recycle();
			// 将字节数组输出流转化为字节数组byte[]
			bmArray = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null)
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return bmArray;
	}

	public static BitmapFactory.Options getBitmapOptions() {
		// RGB_565 stores 2 bytes per pixel with no alpha channel, half the size of ARGB_8888.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return opts;
	}

	public static String readRawContent(final Context context, final int resId) {
		String content = null;

		InputStream mInputStream = null;
		try {
			mInputStream = context.getResources().openRawResource(resId);
			// The buffer is sized by available() and filled by one read; content stays null if
			// opening or reading throws.
			byte[] mbyte = new byte[mInputStream.available()];
			mInputStream.read(mbyte);
			content = LocalStringUtils.uTF8GetString(mbyte);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (mInputStream != null) {
				try {
					mInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return content;
	}
	
	public static List<String> convertStreamToString(Context context, int id) {  
		List<String> sList= new ArrayList<String>();    
		// The resource is opened outside the try, so an unknown id throws out of this method
		// instead of giving an empty list.
		InputStream is = context.getResources().openRawResource(id);  
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));   
        StringBuilder sb = new StringBuilder();    
        String line = null;    
        try {    
            while ((line = reader.readLine()) != null) {    
                sb.append(line + "\n");    
                // Lines are kept without their terminators and decoded in the platform default
                // charset; after a read error the lines read so far are returned.
                sList.add(line);
            }    
        } catch (Exception e) {    
            e.printStackTrace();    
        } finally {    
            try {    
                is.close();    
            } catch (IOException e) {    
                e.printStackTrace();    
            }    
        }    
        return sList;    
    }  
}
