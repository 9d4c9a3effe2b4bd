/*
 * Counts feature usage per point ID and hands usage, hardware and crash reports to the CinReport
 * base class. report increments a counter and persists the whole map through IMReportSetting.
 * sendData, once more than a day has passed since the last stamp, turns the map into FunctionPoint
 * entries for reportFunctionPoint. The success callback sendFunctionPointOK restamps the time and
 * wipes the counts in memory and in settings. Crash files live in a directory on external storage
 * and are deleted when reportCrashOk fires.
 */
package com.icbc.im.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalnetix.cinclient.service.CinReport;
import com.dalnetix.cinclient.service.adsense.CinAdInfo;
import com.dalnetix.cinclient.service.entity.FunctionPoint;
import com.icbc.im.application.IMApp;
import com.icbc.im.constant.Constant_Properties;
import com.icbc.im.setting.IMReportSetting;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.android.SdcardUtils;
import com.icbc.im.utils.lang.CommonUtils;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 上报统计
 */
@SuppressLint("UseSparseArrays")
public class IMReport extends CinReport {
	public static final String TAG = IMReport.class.getSimpleName();
	private static IMReport instance = null;
	/**功能点集合**/
	private HashMap<Integer,Integer> dataMap = null;
	/**一天只能上传一次**/
	private long sendReportTime = 0;
	/**广告最多只能上传50条**/
	public final static int ADVERTISE_REPORT_BATCH_MAX_COUNT = 50;
	
	/**
	 * Seeds the counters from saved settings so counts recorded before a restart are kept. If the
	 * setting manager is not ready, the map stays null and report creates it later.
	 */
	private IMReport(){
		super();
		if(IMApp.getInstance().getSettingManager() != null){
			dataMap = IMApp.getInstance().getSettingManager().mIMReportSetting.getReportData();
		}
	}
	
	public static IMReport getInstance(){
		if(instance == null){
			instance = new IMReport();
		}
		return instance;
	}
	
	/**
	 * 上报功能点
	 * @param pointId
	 */
	public void report(int pointId){
		// Example: reporting point 5 three times leaves 5→3. The full map is saved after every
		// call, not only at send time.
		if(dataMap == null){
			dataMap = new HashMap<Integer,Integer>();

		}
		if(dataMap.containsKey(pointId)){
			int value = dataMap.get(pointId);
			dataMap.put(pointId, value + 1);
		}else{
			dataMap.put(pointId, 1);
		}
		if(IMApp.getInstance().getSettingManager() != null){
			IMReportSetting reportSetting = IMApp.getInstance().getSettingManager().mIMReportSetting;
			if(reportSetting != null){
				reportSetting.setReportData(dataMap);
				reportSetting.saveData();
			}
		}
	}
	
	/**
	 * 首次开始记录发送数据时间
	 */
	public void setInitReportTime(){
		sendReportTime = System.currentTimeMillis();
	}
	
	/**
	 * 上报功能点
	 */
	public void sendData(){
		long date = System.currentTimeMillis();
		try{
			//多于一天没有统计才做统计
			if((date- sendReportTime) > 24 * 60 * 60 * 1000){
				// sendReportTime starts at 0, so the first sendData after launch passes the day
				// check unless setInitReportTime ran first. If there is nothing to send and the
				// time is still 0, the time is stamped so the next attempt waits a full day.
				if(dataMap == null || dataMap.isEmpty()){
					if(sendReportTime == 0){
						sendReportTime = System.currentTimeMillis();
					}
					return;
				}
				// Each map entry becomes one FunctionPoint carrying its ID and accumulated count.
				// The map is not cleared here, only in sendFunctionPointOK.
				List<FunctionPoint> list = new ArrayList<FunctionPoint>();
				Iterator<Map.Entry<Integer, Integer>> iter = dataMap.entrySet().iterator();
				while(iter.hasNext()){
					Map.Entry<Integer, Integer> entry = iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();

					FunctionPoint point = new FunctionPoint();
					point.setPointId((Integer)key);
					point.setCount((Integer)val);
					list.add(point);
				}
			
				reportFunctionPoint(list);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

		
	}
	
	public void sendHardwareInfo(){
		TelephonyManager tm = (TelephonyManager)IMApp.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Screen size is sent as width*height, e.g. 1080*1920, and an empty subscriber ID is sent
		// as "0".
		reportHardware(Build.BRAND, Build.MODEL, Build.VERSION.RELEASE,new StringBuilder(String.valueOf(Constant_Properties.SCREEN_WIDTH)).append("*").append(Constant_Properties.SCREEN_HEIGHT).toString(),tm.getDeviceId(),CommonUtils.isEmpty(tm.getSubscriberId())?"0":tm.getSubscriberId(), IMApp.mNetWorkState.getNetworkTypeString());
	}

	@Override
	public void reportHardwareOk() {}

	@Override
	public void reportHardwareFailed() {}

	@Override
	public void sendFunctionPointOK() {
		// On success the day-long window restarts and the counts are dropped everywhere. On
		// failure nothing changes: sendReportTime keeps its old value, so the next sendData passes
		// the check again with the same counts.
		sendReportTime = System.currentTimeMillis();
		dataMap = null;
		IMApp.getInstance().getSettingManager().mIMReportSetting.setReportData(dataMap);
		IMApp.getInstance().getSettingManager().mIMReportSetting.saveData();
	}

	@Override
	public void sendFunctionPointFailed() {	}

	@Override
	public void sendAdInfoOk(List<CinAdInfo> list) {}

	@Override
	public void sendAdInfoFailed(List<CinAdInfo> list) {	}

	/**
	 * 上传崩溃信息
	 */
	public void sendCrash(){
		// Runs on a new thread so the file reading stays off the caller's thread. Each file in the
		// crash directory is read in full, appended with a newline and logged with its index.
		new Thread(new Runnable(){

			@Override
			public void run() {
				IMApp.getInstance().getContactManager().getSelfCard();
				File f = getCrashFile();
				if(f.exists()){
					StringBuilder sb = new StringBuilder();
					File[] files = f.listFiles();
					for(int i = 0;i < files.length;i++){
						File file = files[i];
						String content = FileUtils.readFile(file);
						sb.append(content).append("\n");
						IMLog.d(TAG, new StringBuilder(String.valueOf(TAG)).append(" >> sendCrash() > content ").append(i).append(" = ").append(content).toString());
					}
					IMLog.d(TAG, new StringBuilder(String.valueOf(TAG)).append(" >> sendCrash() > files.length = ").append(files.length).toString());
				}
			}

		}).start();
	}
	
	public File getCrashFile(){
		// No separator is added before icbcim, so the path from SdcardUtils must already end with
		// one.
		String dirName = new StringBuilder(String.valueOf(SdcardUtils.getSDCardPathWithFileSeparators())).append("icbcim").append(File.separator).append("crash").toString();
		File f = new File(dirName);
		return f;
	}
	
	@Override
	public void reportCrashOk() {
		File f = getCrashFile();
		if(f.exists()){
			File[] files = f.listFiles();
			for(int i = 0;i < files.length;i++){
				File file = files[i];
				// Only regular files directly inside the crash directory are deleted;
				// subdirectories and their contents are left in place.
				if(file.isFile() && file.exists()){
					
					file.delete();
				}
			}
		}
		IMLog.d(TAG, new StringBuilder(String.valueOf(TAG)).append(" >> reportCrashOk() > delete file ").toString());
	}

	@Override
	public void reportCrashFailed() {}
	
    private String getProvidersName(String IMSI) {
        String ProvidersName = null;  
        if(!LocalStringUtils.isEmpty(IMSI)){
        	if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {  
	              ProvidersName = IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(),"string","operator_china_mobile"));  
	        } else if (IMSI.startsWith("46001")) {  
	              ProvidersName = IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(),"string","operator_china_unicom"));  
	        } else if (IMSI.startsWith("46003") ||IMSI.startsWith("46009")) {  
	              ProvidersName = IMApp.getInstance().getString(MResource.getIdByName(IMApp.getInstance().getApplicationContext(),"string","operator_china_telecom"));  
        	}
        }else{
        	ProvidersName = "";
        }
	          
        return ProvidersName;

    }  
}
