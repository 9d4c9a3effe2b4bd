/*
 * Static helpers that fetch the response for a DownLoadDataForm and return it as a Bitmap, text,
 * raw bytes or gunzipped bytes. Each call builds its own SimpleDataloader, so calls share no
 * state. Every I/O failure is printed and turned into a null result, so callers must check for
 * null instead of catching exceptions. downLoadByteArrUnzip builds on downLoadByteArr and adds
 * GZIP decoding.
 */
package com.icbc.im.utils.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.GZIPInputStream;

public class DataLoader {

	/**
	 * Size of the BufferedReader buffer used by downLoadStr, in chars.
	 */
	public static final int DEFAULT_INPUT_BUFFER = 8192;
	

	/**
	 * 下载图片
	 * @param dataForm
	 * @return
	 */
	public static Bitmap downLoadBM(DownLoadDataForm dataForm){
		SimpleDataloader simpleDataloader = new SimpleDataloader(dataForm);
		Bitmap bm = null;
		try {
			byte [] b = simpleDataloader.getResponseByteArray();
			// decodeByteArray returns null for bytes it cannot decode as an image, so a null
			// result can mean either a failed download or unusable data.
			bm = BitmapFactory.decodeByteArray(b, 0,b.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}
	

	/**
	 * 下载文本
	 * @param dataForm
	 * @return
	 */
	public static String downLoadStr(DownLoadDataForm dataForm){
		String result = null;
		SimpleDataloader simpleDataloader = new SimpleDataloader(dataForm);
		
		try {
			StringBuilder dest = new StringBuilder();
			// The connection must be opened before its stream is read; a failure here or in
			// getInputStream skips to the outer catch, and the method returns null.
			simpleDataloader.initConnectioin();
			InputStream is = simpleDataloader.connection.getInputStream();
			
			// InputStreamReader is built without a charset, so the bytes are decoded with the
			// platform default.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is),DEFAULT_INPUT_BUFFER);
			
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Every line gets a trailing \n, the last one included, so "a\r\nb" comes back
					// as "a\nb\n".
					dest.append(line+ "\n");
				}
			} catch (IOException e) {
				// 读取中断时返回已读取的部分
				e.printStackTrace();
			}finally{
				try {
					// The stream is closed before the connection is dropped; if close throws,
					// disconnect is skipped.
					is.close();
					simpleDataloader.connection.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			result = dest.toString();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 下载字节数组
	 */
	public static byte[] downLoadByteArr(DownLoadDataForm dataForm){
		SimpleDataloader simpleDataloader = new SimpleDataloader(dataForm);
		byte [] b = null;
		try {
			b = simpleDataloader.getResponseByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 下载字节数组并解压
	 * @param dataForm
	 * @return
	 */
	public static byte[] downLoadByteArrUnzip(DownLoadDataForm dataForm){
		byte[] b =downLoadByteArr(dataForm);
		if (b == null) {
			return null;
		}
		ByteArrayInputStream in = new ByteArrayInputStream(b);
		CRC32 crc = new CRC32();
		crc.update(b);
		CheckedInputStream checksum = new  CheckedInputStream(in, crc);;
		ByteArrayOutputStream content = null;
		GZIPInputStream gzin = null;
		try {
			// The constructor reads the GZIP header at once, so input that is empty or not gzipped
			// throws here and the method returns null.
			gzin = new GZIPInputStream(checksum);
			content=new ByteArrayOutputStream(1024);
			int read;
			// The read buffer is sized to the compressed length; 300 compressed bytes are inflated
			// at most 300 bytes per read, and content grows as needed.
			byte[] temp = new byte[b.length];
			while((read = gzin.read(temp)) != -1) {
				content.write(temp, 0, read);
			}
			content.flush();
			return content.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (gzin!=null) {
					gzin.close();
				}
				if (content!=null) {
					content.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
