/*
 * Connects script running in a WebView to native device features. Page script calls the
 * JavascriptInterface methods, which do Android work and answer in one of two ways: a return
 * value, or a call to a page function through loadUrl("javascript:..."). That work covers
 * preferences, contacts, dialing, SMS, date pickers, a secure keyboard, location, HTTP fetches,
 * u-key signing and payment-password popups. Calls that must touch the WebView or open dialogs are
 * posted to coreInnerHandler, which belongs to the thread that built the proxy, because bridge
 * calls arrive on a background thread. Some state lives across calls: the date-picker fields
 * shared by showDatePickerDialog and its two listeners, the per-field arrays of the secure
 * keyboard, and the last fix from the location client. Subclasses supply navigation, the progress
 * indicator and QR scanning through the abstract methods.
 */
package com.icbc.component.webview;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.icbc.component.application.ComponentApplication;
import com.icbc.component.services.DownloadAttachmentService;
import com.icbc.component.utils.CommonUtil;
import com.icbc.component.utils.ComponentLogUtil;
import com.icbc.component.widget.CustomDialog;
import com.icbc.component.widget.CustomToast;
import com.icbc.component.widget.EpayTranAuthenPopupWindow;
import com.icbc.usbkey.ICBCUKeyService;
import com.icbc.usbkey.UKeySignResult;
import com.microsoft.Encrypt;
import com.microsoft.RSA;
import com.utils.BindDevice;
import com.utils.TransferData;
import com.utils.safeHandle;
import com.utils.serviceUtils;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Abstract, so it must be subclassed to supply the navigation, indicator and scan callbacks that
 * the bridge methods and the page rely on.
 */
public abstract class NativeWebViewCoreProxy{
    /**
     * The hosting Activity, used for system services, starting intents, dialogs and toasts, and
     * for finishing the page in executeToExternal.
     */
    private Activity mContext;
    private CustomWebView mWebView;
    /**
     * Created in the constructor. It is used only on coreInnerHandler when a UKEY_SIGN message
     * arrives, and it reports back through ukeySignResultHandler.
     */
    private ICBCUKeyService uKeyService;

    /**
     * OnDateSetListenr 显示Date
     */
    private String datePickerId;
    /**
     * Set to true by onDateSet and cleared by dismissListener. When a date is picked, onDateSet
     * runs before the dialog is dismissed, so the dismiss listener can tell a pick from a cancel.
     */
    private boolean datePickerIsPositiveBtnClicked;
    /**
     * "0" means a full yyyyMMdd date and "1" means a yyyyMM month. showDatePickerDialog sets it
     * before the dialog opens, and onDateSet reads it to choose the output format.
     */
    private String datePickerType;
    /**
     * Turns the picked date into a string and hands it back to the page. DatePicker months count
     * from 0, so one is added before padding. For example, monthOfYear 2 and dayOfMonth 5 give
     * "03" and "05" after the year, or only "03" after the year in type "1".
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year,
                int monthOfYear, int dayOfMonth) {
            datePickerIsPositiveBtnClicked = true;
            // The string is built and sent from coreInnerHandler, so loadUrl runs on the handler's
            // thread.
            coreInnerHandler.post(new Runnable() {
                public void run() {
                    String datePickerDate="";
                    if (datePickerType.equals("0")){
                        String monthOfYearStr = String.valueOf(monthOfYear + 1);
                        if (monthOfYearStr.length() < 2){
                            monthOfYearStr = "0" + monthOfYearStr;
                        }
                        String dayOfMonthStr = String.valueOf(dayOfMonth);
                        if (dayOfMonthStr.length() < 2){
                            dayOfMonthStr = "0" + dayOfMonthStr;
                        }
                        datePickerDate = new StringBuilder().append(String.valueOf(year)).append(monthOfYearStr).append(dayOfMonthStr).toString();
                    } else if (datePickerType.equals("1")){
                        String monthOfYearStr = String.valueOf(monthOfYear + 1);
                        if (monthOfYearStr.length() < 2){
                            monthOfYearStr = "0" + monthOfYearStr;
                        }
                        datePickerDate = new StringBuilder().append(String.valueOf(year)).append(monthOfYearStr).toString();   
                    }
                    // datePickerId is the id the page passed to showDatePickerDialog. The date
                    // stays empty if datePickerType is neither "0" nor "1".
                    mWebView.loadUrl("javascript: setDatePickerDate({id: '" + datePickerId + "', date: '" + datePickerDate + "'})");
                }
            });
        }
    };

    /**
     * Reports a cancelled picker to the page by sending the id with no date field.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            // Only when no date was picked, so a successful pick does not also produce the empty
            // callback.
            if (!datePickerIsPositiveBtnClicked){
                coreInnerHandler.post(new Runnable() {
                    public void run() {
                        mWebView.loadUrl("javascript: setDatePickerDate({id: '" + datePickerId + "'})");
                    }
                });
            }
            // Reset on every dismissal, so the next dialog starts from the cancelled state.
            datePickerIsPositiveBtnClicked = false;
        }
    };
    
    /**
     * 内部Handler处理的消息类型
     */
    public enum ProxyInnerHandleType{
        WEBVIEWHANDLER_CLEARCACHE,
        UKEY_SIGN,
        RETURN_BACK,//返回上一页
    }	
    
    /**
     * native和webview交互核心层内部Handler，处理Webview相关内容
     * [比如执行Webview的可能会影响用户操作的clearCache等操作，将SDK内部有关的处理放到此Handler中来做处理]
     */
    private Handler coreInnerHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every sender in this class puts a ProxyInnerHandleType in obj. A message with any
            // other obj would fail this cast, and a null obj would fail the switch.
            ProxyInnerHandleType msgType = (ProxyInnerHandleType) msg.obj;
            switch(msgType){
                //---清空缓存
                case WEBVIEWHANDLER_CLEARCACHE:
                    mWebView.clearCache(true);
                    break;
                //---UKEY签名
                case UKEY_SIGN:
                    // The signing JSON travels in the message Bundle under "jsonString". The
                    // signing result comes back asynchronously to ukeySignResultHandler.
                    String jsonString = msg.getData().getString("jsonString");
                    uKeyService.ukeySign(jsonString,ukeySignResultHandler);
                    break;
                //webview返回上一页
                case RETURN_BACK:
			     	// Runs on the handler's thread, because the JavaScript bridge thread must not
			     	// drive the WebView directly.
			     	mWebView.goBack();
                    break;
                default:
                    break;
            }
        }
    };
    


    /**
     * Must be called on a thread with a Looper, because the no-argument Handler fields bind to the
     * constructing thread while the fields are initialized. The location client and the
     * secure-keyboard arrays are both ready before any bridge call can arrive.
     */
    public NativeWebViewCoreProxy(Activity mContext,CustomWebView mWebView)
    {
        this.mContext = mContext;
        this.mWebView = mWebView;
        uKeyService = new ICBCUKeyService(mContext);
        initLocationManager();
        initSafeKeyboard();
    }
    
    /**
     * 返回上一页
     */
    @JavascriptInterface
    public void goBack(){
    	 // Posts a message instead of calling mWebView.goBack() directly, so navigation happens on
    	 // the handler's thread.
    	 Message msg = Message.obtain();
         msg.obj = ProxyInnerHandleType.RETURN_BACK;
         coreInnerHandler.sendMessage(msg);
       
    }
    
    /**
     * 保存键值对
     * @param key
     * @param value
     */    
    @JavascriptInterface
    public void saveConfig(String key, String value) {
    	try {
    		// 对原始数据进行utf-8解码
    		String s = URLDecoder.decode(value, "UTF-8");
    		ComponentLogUtil.log("key:"+key+ " value:"+s);
    		CommonUtil.writeSharedPreferences(key, s);
    	} catch (Exception e) {
    		System.out.println(e);
    	}
    }
    
    /**
     * 获取键值对
     * @param key
     * @return
     */   
    @JavascriptInterface
    public String getConfig(String key) {
    	// Starts empty so that the page gets "" when the read throws. Otherwise the stored string
    	// is returned as read.
    	String s="";
    	try {
    		s = CommonUtil.readSharedPreferences(key);
    		ComponentLogUtil.log("value:"+s);
    	} catch (Exception e) {
    		System.out.println(e);
    		s = "";
    	}
    	return s;
    }
    /**
     * 方向感应锁开始
     */
    @JavascriptInterface
    public void setScreenOrientationSensor() {
    	// Hands orientation to the sensor; the landscape and portrait variants below lock it
    	// instead.
    	mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
    
    /**
     * 方向横向锁开始
     */
    @JavascriptInterface
    public void setScreenOrientationLandscape() {
    	mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    
    /**
     * 方向竖向锁开始
     */
    @JavascriptInterface
    public void setScreenOrientationPortrait() {
    	mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    /**
     * clearCache清空网页缓存
     */
    @JavascriptInterface
    public void clearCache(){
        try{
            // Deferred through coreInnerHandler so WebView.clearCache(true), which also clears
            // disk files, runs off the bridge thread.
            Message msg = Message.obtain();
            msg.obj = ProxyInnerHandleType.WEBVIEWHANDLER_CLEARCACHE;
            coreInnerHandler.sendMessage(msg);
        }catch(Exception e){
            System.out.println(e);
        }
    }
    /**扫描二维码*/
    public abstract void scanQRCode(String url);
    
    /**
     * showToast显示长时间提示
     * @param txt
     */
    @JavascriptInterface
    public void showToast(String txt) {
    	try {
    		// The long duration is fixed; the page controls only the text.
    		CustomToast.showToast(mContext, txt, Toast.LENGTH_LONG);
    	} catch (Exception e) {
    		System.out.println(e);
    	}
    }

    /**
     * UKEY签名确认
     * @param jsonString
     */
    @JavascriptInterface
    public void ukeyVerifyConfirm(String jsonString){
        try{
            // Null or empty input is dropped silently and the page gets no callback.
            if (jsonString != null && jsonString.length() > 0) {
                Message msg = Message.obtain();
                msg.obj = ProxyInnerHandleType.UKEY_SIGN;
                msg.getData().putString("jsonString",jsonString);
                coreInnerHandler.sendMessage(msg);
        }
    }catch (Exception e){
        System.out.println(e);
    }
    }
    
    /**
     * Receives u-key signing results. It expects a Bundle holding a UKeySignResult under
     * "UKeySignResult" and a HashMap under "infoMap" with the keys "formName" and "submitParam".
     */
    private Handler ukeySignResultHandler = new Handler(){
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            UKeySignResult result = (UKeySignResult) bundle.get("UKeySignResult");
            HashMap infoMap = (HashMap) bundle.get("infoMap");
                    // Result code 0 is success. The page's UKeyConfirmFormSubmit then receives an
                    // attachData array of form name, submit parameter and signature, in that
                    // order. Any other code shows the result message in a dialog.
                    if(result.getResultCode() == 0)
                    {
                            String formName = (String)infoMap.get("formName");
                            String submitParam = (String)infoMap.get("submitParam");
                            mWebView.loadUrl("javascript:UKeyConfirmFormSubmit({'attachData':['"+formName+"','"+submitParam+"','"+result.getSignString()+"']});");
                        }
                    else 
                    {
                        CustomDialog.getMessageDialog(mContext, result.getResultMsg()).show();
                    }
                }
    };
    
    /**
     * UKEY签名结果处理Handler
     * @return
     */
    public Handler getUkeySignResultHandler()
    {
        // Exposes the result handler, so other callers of the u-key service can deliver results
        // through the same page callback.
        return ukeySignResultHandler;
    }


    /**
     * 读取手机通讯录 
     */
    @JavascriptInterface
    public String readContact() 
    {
        // Runs both contact queries on the calling bridge thread and returns JSON shaped like
        // {"contactList":[{"contact":name,"PhoneNumber":digits}]}. Any failure outside the
        // per-contact loop returns "".
        Cursor cursor = null;
        try {
            showIndicator();
            ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
            ContentResolver cr = mContext.getContentResolver();
            // Results are sorted by display name with locale-aware collation, so the page receives
            // contacts in that order.
            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name COLLATE LOCALIZED ASC");
            while(cursor.moveToNext()){
                //姓名  
                int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
                String contact = cursor.getString(nameFieldColumnIndex);
                String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phone = null;
                try{
                    // For each contact, only numbers of the mobile type are read. A contact with
                    // several mobile numbers yields one entry per number that passes the filter.
                    phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" +ContactId+" AND "+Phone.TYPE + "=" + Phone.TYPE_MOBILE, null, null);
                    while(phone.moveToNext()){
                        // All non-digits are stripped and at most the last 11 digits are kept. For
                        // example, a number entered as country code 86 plus 11 digits becomes 13
                        // digits, so startIndex is 2 and the "86" is dropped.
                        String PhoneNumberTmp = phone.getString(phone.getColumnIndex(Phone.NUMBER)).replaceAll("[^0-9]", "");
                        int startIndex = PhoneNumberTmp.length() - 11;
                        if (startIndex < 0){
                            startIndex = 0;
                        }
                        PhoneNumberTmp = PhoneNumberTmp.substring(startIndex, PhoneNumberTmp.length());
                        // A number is kept only if it has exactly 11 digits and starts with 13,
                        // 14, 15, 17 or 18. Shorter numbers fail the length test.
                        if (PhoneNumberTmp.length() != 11 || !(PhoneNumberTmp.startsWith("13") || PhoneNumberTmp.startsWith("14") || PhoneNumberTmp.startsWith("15") || PhoneNumberTmp.startsWith("17") || PhoneNumberTmp.startsWith("18"))){
                            continue;
                        }
                        String PhoneNumber = PhoneNumberTmp;
                        HashMap<String, String> temp = new HashMap<String, String>();
                        temp.put("contact", contact);
                        temp.put("PhoneNumber", PhoneNumber);
                        // Only empty strings are rejected here, because "".equals(null) is false,
                        // so a null name still passes this test.
                        if(!"".equals(contact) && !"".equals(PhoneNumber)){
                            resultList.add(temp);
                        }
                    }
                }
                catch(Exception e)
                {
                    // A failure for one contact is printed, and the loop moves on to the next
                    // contact instead of abandoning the whole list.
                    e.printStackTrace();
                }
                finally{
                    if(phone != null){
                        phone.close();
                    }
                }
            }
            cursor.close();
            HashMap<String, ArrayList<HashMap<String, String>>> result = new HashMap<String, ArrayList<HashMap<String,String>>>();
            result.put("contactList", resultList);
            String resultStr = JSONObject.toJSONString(result);
            hideIndicator();
            return resultStr;
        } catch (Exception e) {
            System.out.println(e);
            // Hides the indicator on failure, because the success path hides it only just before
            // returning.
            hideIndicator();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return "";
    }
    
    /**
     * 读取手机通讯录邮箱
     */
    @JavascriptInterface
    public String readContactEmail() 
    {
        // Same walk as readContact, but every email row of each contact is collected under the
        // "Email" key, with no type filter.
        Cursor cursor = null;
        try {
            showIndicator();
            ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
            ContentResolver cr = mContext.getContentResolver();
            cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name COLLATE LOCALIZED ASC");
            while(cursor.moveToNext()){              
                //姓名  
                int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
                String contact = cursor.getString(nameFieldColumnIndex);
                String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));        
                Cursor email = null;
                try{
                    email = cr.query(Email.CONTENT_URI, null, Email.CONTACT_ID + "=" + ContactId, null, null);
                    while(email.moveToNext()){
                        //邮箱
                        String EmailTmp = email.getString(email.getColumnIndex(Email.DATA));
                        if (!Pattern.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*",EmailTmp)){
                            continue;
                        }
                        String Email1 = EmailTmp;  
                        HashMap<String, String> temp = new HashMap<String, String>();
                        temp.put("contact", contact);
                        temp.put("Email", Email1); 
                        if (!"".equals(contact) && !"".equals(Email1)){
                            resultList.add(temp); 
                        }
                        
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                finally{
                    if(email != null){
                        email.close();
                    }
                }
            }
            cursor.close();
            HashMap<String, ArrayList<HashMap<String, String>>> result = new HashMap<String, ArrayList<HashMap<String,String>>>();
            result.put("contactList", resultList);
            String resultStr = JSONObject.toJSONString(result);
            hideIndicator();
            return resultStr;
        } catch (Exception e) {
            System.out.println(e);
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return "";
    }
    /**
     * 隐藏进度条
     */
    
    public abstract void hideIndicator();

    /**
     * 显示进度条
     */

    public abstract void showIndicator();
    
    /**
     * 拨打电话 
     * @param phoneNumber
     */
    @JavascriptInterface
    public void callPhone(String phoneNumber) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Uri uri = Uri.parse("tel:"+phoneNumber);
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);
            mContext.startActivity(phoneIntent);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * 给callPhone更名而已。
     * @param phoneNumber
     */
	@JavascriptInterface
	public void callPhoneNumber(String phoneNumber) {
		// Same behaviour as callPhone, exposed under a second name for the page.
		callPhone(phoneNumber);
	}

    /**
     * sendSms  编辑短信
     * @param mobile
     * @param content
     */
    @JavascriptInterface
    public void sendSms(String mobile, String content) {
    	try {
    		Uri uri = Uri.parse("smsto:" + mobile);
    		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
    		// The "sms_body" extra fills in the message text, and the user still sends it from the
    		// messaging app.
    		smsIntent.putExtra("sms_body", content);
    		mContext.startActivity(smsIntent);
    	} catch (Exception e) {
    		System.out.println(e);
    	}
    }
    /**
     * 保存图片
     * @param picURL
     */   
    @JavascriptInterface
    public void savePicToAlbum(String picURL) {
        // The image is fetched asynchronously by AQuery. The indicator shown here is hidden in the
        // callback, or right away if setting up the request throws.
        try {
            showIndicator();
            AQuery aQueryVar = new AQuery(mContext);
            aQueryVar.ajax(picURL,Bitmap.class, new AjaxCallback<Bitmap>(){

                @Override
                public void callback(String url, Bitmap object, AjaxStatus status) {
                    hideIndicator();
                    // Only HTTP 200 counts as a fetch success. A failed save and a failed fetch
                    // show the same toast.
                    if (status.getCode() == 200){
                        if (CommonUtil.saveToAlbum(object)){
                            CustomToast.showToast(mContext, "图片已保存到相册");
                        } else {
                            CustomToast.showToast(mContext, "图片保存失败");
                        }
                    } else {
                        CustomToast.showToast(mContext, "图片保存失败");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println(e);
            hideIndicator();
            CustomToast.showToast(mContext, "图片保存失败");
        }
    }

    /**
     * 获取设备ID
     * @return
     */
    @JavascriptInterface
    public String getDeviceId(){
        // Returns whatever CommonUtil.getDeviceId yields, passed to the page unchanged.
        return CommonUtil.getDeviceId();
    }
    
    /**
     * 下载理财附件
     * @param paramString JSON参数，包含path
     */
    @JavascriptInterface
    public void downloadFinanceAttachment(String paramString) {
        // The parameter is a JSON object of string values. Without a non-empty "path", no download
        // panel is opened.
        HashMap<String, String> param =  JSONObject.parseObject(paramString, new TypeReference<HashMap<String, String>>() {});
        String filePath = param.get("path");
        if (filePath != null && filePath.length() > 0){
            DownloadAttachmentService downloadAttachmentService = new DownloadAttachmentService(mContext);
            downloadAttachmentService.showDownloadFinanceAttachmentPanel(filePath);
        }
    }
    
    /**
     * 添加联系人
     * @param paramString JSON参数，包含name和phone
     */
    @JavascriptInterface
    public void saveContact(String paramString) {
    	// Both "name" and "phone" must be present and non-empty, otherwise nothing happens and the
    	// page gets no feedback.
    	HashMap<String, String> param =  JSONObject.parseObject(paramString, new TypeReference<HashMap<String, String>>() {});
    	String name = param.get("name");
    	String phone = param.get("phone");
    	if(name != null && name.length() != 0 && phone != null && phone.length() != 0 ){
    		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);  
    		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);  
    		intent.putExtra(ContactsContract.Intents.Insert.NAME, name);  
    		intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		// Checks that an activity can handle the insert intent before starting it, so a device
    		// without a contacts editor gets a toast instead of ActivityNotFoundException.
    		List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    		if(list != null && list.size() > 0){
    			mContext.startActivity(intent);
    		}else{
    			CustomToast.showToast(mContext, "您的手机暂不支持添加联系人");
    		}
    	}
    }
	    
    
    /**
	  * 根据参数跳转到站外链接执行结果，例如跳转到短信发送界面或是其他非e+平台url的执行操作
	  * @param hrefValue  执行操作的url链接
	  * @param finishCurrent  是否销毁当前页面
	  */
	 @JavascriptInterface
	 public void executeToExternal(String hrefValue, String finishCurrent) { 
		// Both arguments must be non-null. Only the exact string "true" finishes the current
		// Activity after the view intent starts.
		if (hrefValue != null && finishCurrent != null) {
			 Uri uri=Uri.parse(hrefValue);
			 Intent intent=new Intent(Intent.ACTION_VIEW,uri);
			 mContext.startActivity(intent);
			 if ("true".equals(finishCurrent)){
				 mContext.finish();
			 }
		}
	 }
	 
	 /**
	  * 跳转到站外链接
	  * @param url  执行操作的url链接
	  */
	 @JavascriptInterface
	 public void browseExternalURL(String url) {
		// Opens the URL but always keeps the current page.
		executeToExternal(url, "false");
	 }
	 
	/**
	 * 显示DatePicker
	 */
	@JavascriptInterface
	public void showDatePickerDialog(final String datePickerId, final String curDate) {
		// The id is kept in a field shared with both listeners. A second call before the first
		// dialog closes overwrites it, so both dialogs would report under the newer id.
		this.datePickerId = datePickerId;
		coreInnerHandler.post(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				// An 8-character value is read as yyyyMMdd and opens a normal date picker. Any
				// other length is read as yyyyMM from its first 6 characters, so a shorter string
				// throws in substring.
				if (curDate.length() == 8) {
					datePickerType = "0";
					int year = Integer.parseInt(curDate.substring(0, 4));
					int monthOfYear = Integer.parseInt(curDate.substring(4, 6)) - 1;
					int dayOfMonth = Integer.parseInt(curDate.substring(6));
					// Years past 2100 are clamped to the last day of 2100. In month mode the year
					// and month are clamped and the day stays 1.
					if (year > 2100) {
						year = 2100;
						monthOfYear = 11;
						dayOfMonth = 31;
					}
					DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, dateSetListener, year, monthOfYear, dayOfMonth);
					datePickerDialog.setTitle("请选择日期");
					datePickerDialog.setOnDismissListener(dismissListener);
					datePickerDialog.show();
				} else {
					datePickerType = "1";
					int year = Integer.parseInt(curDate.substring(0, 4));
					int monthOfYear = Integer.parseInt(curDate.substring(4, 6)) - 1;
					int dayOfMonth = 1;
					if (year > 2100) {
						year = 2100;
						monthOfYear = 11;
					}
					// The month picker is a CustomerDatePickerDialog1 with the day fixed at 1. Its
					// result still goes through dateSetListener, which drops the day because
					// datePickerType is "1".
					CustomerDatePickerDialog1 datePickerDialog = new CustomerDatePickerDialog1(mContext, dateSetListener, year, monthOfYear, dayOfMonth);  
                    datePickerDialog.setTitle("请选择日期");
					datePickerDialog.show();  
					// The dismiss listener is attached after show(), but it still receives the
					// later dismissal.
					datePickerDialog.setOnDismissListener(dismissListener);
				}
			}			
		});
	}
	
	/**
	 * A DatePickerDialog whose title follows the selection as year-month.
	 */
	class CustomerDatePickerDialog1 extends DatePickerDialog {  
        // 构造方法  
        public CustomerDatePickerDialog1(Context context,  
                OnDateSetListener callBack, int year, int monthOfYear,int dayOfMonth) {  
            super(context, callBack, year, monthOfYear, dayOfMonth);  
        
        }  
  
        @Override  
        public void onDateChanged(DatePicker view, int year, int month, int day) {  
            super.onDateChanged(view, year, month, day);  
            // DatePicker months count from 0, so one is added, with no zero padding. For example,
            // month index 2 shows "-3" after the year.
            setTitle(new StringBuilder().append(year).append("-").append(month+1).toString());
        }  
    }  
	
	/**
     * 安全键盘相关
     */
    
    private static String JSON_TEMPLATE = "{'id':'%1$s','displayStr':'%2$s','password':'%3$s','changeRule':'%4$s','rule':'%5$s'}";
    
    /**
     * Message.what value the secure keyboard sends for a key press. Its arg1 carries the field id
     * and its obj carries a TransferData.
     */
    private final int KEY_DOWN = 0x01;
    /**
     * Received by the keyboard handler but deliberately ignored there.
     */
    private final int ANIM_DOWN = 0x04;
    
    /**
     * Field id of the most recent key event, taken from msg.arg1. processKeyDown uses it to pick
     * which slot of the arrays to update.
     */
    private int m_iSendId = 0;
    
    /**
     * Per-field accumulated input, one slot per field id. callSoftKeyBoard clears the slot each
     * time the keyboard opens for that field.
     */
    private String[] m_saEncryptStrs = null;
    /**
     * Per-field maximum input length, set by callSoftKeyBoard. It defaults to 100 for every slot.
     */
    private int[] m_iaMaxLens = null;
    /**
     * Per-field mask shown to the page: one '*' for each accepted key.
     */
    private String[] m_saCurrentStrs = null;
    /**
     * Passed to serviceUtils.showSoftKeyBoard on every call.
     */
    private String key = "123456";//代表预制因子
    
    /**
     * Creates ten slots, so valid field ids are 0 to 9. callSoftKeyBoard and processKeyDown both
     * reject ids outside that range.
     */
    private void initSafeKeyboard(){
        m_saEncryptStrs = new String[10];
        for (int i=0;i<m_saEncryptStrs.length;i++){
            m_saEncryptStrs[i] = "";
        }
        m_iaMaxLens = new int[10];
        for (int i=0;i<m_iaMaxLens.length;i++){
            m_iaMaxLens[i] = 100;
        }
        m_saCurrentStrs = new String[10];
        for (int i=0;i<m_saCurrentStrs.length;i++){
            m_saCurrentStrs[i] = "";
        }
    }
	
	/**
	 * 安全键盘调用，参数格式为"输入框编号;最大长度"
	 */
	@JavascriptInterface
	public void callSoftKeyBoard(String defaultValue){
        serviceUtils.setBindActivity(true);
        // Expects "fieldId;maxLength", for example "3;6" opens field 3 with a 6-character limit.
        // Any other number of parts returns silently, and non-numeric parts throw
        // NumberFormatException out of the method.
        String[] aSplit = defaultValue.split(";");
        if (aSplit.length != 2){
            return;
        }
        int iSendId = Integer.parseInt(aSplit[0]);
        if (iSendId < 0 || iSendId >= m_iaMaxLens.length) return;
        int iMaxLen = Integer.parseInt(aSplit[1]);
        // A negative length becomes 0, and then no key except backspace is accepted.
        iMaxLen = (iMaxLen<0)?0:iMaxLen;
        m_iaMaxLens[iSendId] = iMaxLen;
        // Clears the slot each time the keyboard opens, so the next key press takes the
        // first-input branch in processKeyDown and blanks the page field.
        if (m_saEncryptStrs[iSendId] != null){
            m_saEncryptStrs[iSendId] = "";
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Adds 200 px of bottom padding on the UI thread through post. Nothing in this
                // class removes it.
                mWebView.setPadding(0, 0, 0, 200);
            }
        });
        serviceUtils.setCallParent(mContext);
        // Key events arrive on this handler. Only KEY_DOWN is acted on: it records the field id
        // and hands the key to processKeyDown.
        serviceUtils.showSoftKeyBoard(mContext,new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case KEY_DOWN:
                        m_iSendId = msg.arg1;
                        processKeyDown((TransferData)msg.obj);
                        break;
                    case ANIM_DOWN:
                        break;
                    default:
                        break;
                }
            }
        },key,iSendId,m_iaMaxLens[iSendId],null,ComponentApplication.getSafeKeyboardOrder(),ComponentApplication.isSafeKeyboardCanUseSystemKeyboard(),false,1,"完  成","关  闭");
    }

    /**
     * Applies one key event to the current field and pushes the new state to the page through
     * ICBCSafeKeyBoard.setText. It returns true only when the event was consumed.
     */
    private boolean processKeyDown(TransferData td){
        boolean res = false;
        String content = td.m_sContent;
        String changeRule = "";
        String rule = "";
        if (TextUtils.isEmpty(content)){//表明未处理
            return res;
        }
        // Any of the three exit labels restores the page layout through ICBCInitTools.restScreen
        // and hides the keyboard, leaving the field contents as they are.
        if (content.equals("退出") || content.equals("三角退出") || content.equals("空白退出")){//退出安全键盘
            String loadStr = "javascript:ICBCInitTools.restScreen(undefined,true);";
            mWebView.loadUrl(loadStr);
            serviceUtils.hideSoftKeyBoard();
            return true;
        }
        // Switching to the system keyboard hides the secure one first. The system keyboard is
        // requested 320 ms later on a Timer thread, and the page is told which field switched.
        if (content.equals("切换系统输入法")){
            serviceUtils.hideSoftKeyBoard();
            Timer timer = new Timer();
            timer.schedule(new TimerTask(){
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mWebView, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 320);
            String loadStr = "javascript:ICBCSafeKeyBoard.changeToSystemKeyBoard('"+m_iSendId+"')";
            mWebView.loadUrl(loadStr);
            return false;//不需要处理本次事件
        }
        // Guards against a field id outside the arrays before any slot is touched.
        if (m_saEncryptStrs == null || m_iSendId < 0 || m_iSendId >= m_saEncryptStrs.length || m_saCurrentStrs == null || m_iSendId >= m_saCurrentStrs.length || m_iaMaxLens == null || m_iSendId >= m_iaMaxLens.length){
            return res;
        }
        // The first key after callSoftKeyBoard cleared the slot also resets the mask and blanks
        // the page field.
        if (TextUtils.isEmpty(m_saEncryptStrs[m_iSendId])){//第一次设置安全键盘
            m_saCurrentStrs[m_iSendId] = "";
            String loadStr = "javascript:ICBCSafeKeyBoard.setText('"+m_iSendId+"','')";
            mWebView.loadUrl(loadStr);
        }
        String currentStr = m_saCurrentStrs[m_iSendId];
        // A full field accepts only backspace. For example, with a limit of 6 and a mask of
        // "******", a digit key returns false and changes nothing.
        if (!content.equals("退格") && m_iaMaxLens[m_iSendId] <= currentStr.length()){//超过最大长度，并且不为退格按下，直接返回
            return res;
        }
        String msg = "";
        // When the native library is loaded, the accumulated input is encrypted as a whole.
        // Otherwise it is sent to the page as accumulated, and changeRule and rule stay empty.
        if (safeHandle.getLoadLibraryState()){
            if (content.equals("退格")){
                if (currentStr.length() > 0){
                    // Backspace trims the last td.m_iX characters from the accumulated string, but
                    // only one '*' from the mask.
                    m_saEncryptStrs[m_iSendId] = m_saEncryptStrs[m_iSendId].substring(0, (int)(m_saEncryptStrs[m_iSendId].length()-td.m_iX));
                    currentStr = currentStr.substring(0, currentStr.length() - 1);
                }
            } else {
                if (m_saEncryptStrs[m_iSendId] == null){
                    m_saEncryptStrs[m_iSendId] = new String(content);
                } else {
                    m_saEncryptStrs[m_iSendId] += content;
                }
                currentStr += "*";
            }
            m_saCurrentStrs[m_iSendId] = currentStr;
            changeRule = Encrypt.getCRuleAndVersion();
            rule = Encrypt.getRule();
            Cipher cipher = (Cipher) Encrypt.getRsaCipher();
            int keylen = Encrypt.getRsaKeyLen();
            // The whole accumulated string is re-encrypted on every key, so the page always
            // receives the ciphertext of the full current input.
            msg = RSA.encrypt(m_saEncryptStrs[m_iSendId], cipher, keylen);
        } else {
            if (m_saEncryptStrs[m_iSendId] == null){
                m_saEncryptStrs[m_iSendId] = new String();
            }
            // In this branch backspace drops exactly one character from both strings, and does
            // nothing on an empty field.
            if (content.equals("退格") && m_saEncryptStrs[m_iSendId].length() > 0){
                if (!TextUtils.isEmpty(m_saEncryptStrs[m_iSendId])){
                    m_saEncryptStrs[m_iSendId] = m_saEncryptStrs[m_iSendId].substring(0, m_saEncryptStrs[m_iSendId].length()-1);
                    currentStr = currentStr.substring(0, currentStr.length() - 1);
                }
            } else if (!content.equals("退格")){
                m_saEncryptStrs[m_iSendId] += content;
                currentStr += "*";
            }
            m_saCurrentStrs[m_iSendId] = currentStr;
            msg = m_saEncryptStrs[m_iSendId];
        }
        // Fills JSON_TEMPLATE positionally with the field id, the mask, the value (ciphertext or
        // plain input), changeRule and rule. The result is passed to setText as an object literal.
        String json = String.format(JSON_TEMPLATE, String.valueOf(m_iSendId), currentStr, msg, changeRule, rule);
        String loadStr = "javascript:ICBCSafeKeyBoard.setText("+json+")";
        mWebView.loadUrl(loadStr);
        res = true;
        return res;
    }
    
    /**
	 * 调用自定义金额键盘
	 */
    @JavascriptInterface
    public void callNewAmountKeyBoard(String name){
    	// The amount-keyboard methods below only delegate to CustomWebView, which keeps the state.
    	mWebView.setUseAmountKeyBoard(name);
    }
    
    /**
	 * 清除使用自定义的金额键盘
	 */
    
    @JavascriptInterface
    public void callCleanAmountKeyBoard(){
    	mWebView.cleanUseAmountKeyBoard();
    }
    
    /**
   	 * 指定特定字段调用自定义金额键盘
   	 */
	@JavascriptInterface
	public void callCustomAmountKeyBoard(String defaultValue){
  		mWebView.callCustomAmountKeyBoard(defaultValue);
  	}
	
	/**
     * 隐藏系统键盘
     */
    @JavascriptInterface
    public void hideSystemKeyBoard(){
    	InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);        
    	// HIDE_IMPLICIT_ONLY hides the keyboard only if it was not shown explicitly by the user.
    	imm.hideSoftInputFromWindow(mWebView.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
    
    /**
     * 获取已绑定信息列表
     */
    @JavascriptInterface
    public String getEpayClientBindInfo(){
    	BindDevice bi = new BindDevice(mContext);
    	// Returns the binding list exactly as BindDevice serializes it.
    	return bi.getInfoJsonStr();
    }
    
    /**
     * 删除指定客户的绑定信息
     */
    @JavascriptInterface
    public boolean delEpayClientBindInfo(String param){
    	// Returns true only when param parses, "cisnum" is non-empty and BindDevice reports that
    	// the deletion succeeded. Empty input, a parse error or a failed delete all return false.
    	boolean res = false;
    	if (!TextUtils.isEmpty(param)){
    		try {
				JSONObject jso = (JSONObject)JSONObject.parse(param);
				String cisnum = jso.getString("cisnum");
				if (TextUtils.isEmpty(cisnum)){
					return res;
				}
				BindDevice bi = new BindDevice(mContext);
		    	if (!bi.deleteSoftInfoByClientNum(cisnum)){
		    		return res;
		    	}
			} catch (Exception e) {
				return res;
			}
    		res = true;
    	}
    	return res;
    }
    
    /**
     * 处理银行返回的绑定信息
     * @param param JSON参数，包含cisnum和epaymobile
     * @return
     */
    @JavascriptInterface
    public boolean handleEpayClientBindInfo(String param) {
    	// Like delEpayClientBindInfo, but both "cisnum" and "epaymobile" are required, and a new
    	// binding is inserted instead of deleted.
    	boolean res = false;
    	if (!TextUtils.isEmpty(param)){
    		try {
				JSONObject jso = (JSONObject)JSONObject.parse(param);
				String cisnum = jso.getString("cisnum");
				String epaymobile = jso.getString("epaymobile");
				if (TextUtils.isEmpty(cisnum) || TextUtils.isEmpty(epaymobile)){
					return res;
				}
				BindDevice bi = new BindDevice(mContext);
		    	if (!bi.insertClientInfo(cisnum,epaymobile)){
		    		return res;
		    	}
			} catch (Exception e) {
				return res;
			}
    		res = true;
    	}
    	return res;
    }
    
    /**
     * 设置交易密码/修改交易密码/交易密码验证
     */
    @JavascriptInterface
    public void setEpayPassword(String param){
    	if (!TextUtils.isEmpty(param)){
    		try {
    			// The parameter is URL-decoded before parsing. Missing keys arrive as null and are
    			// passed on. Any exception is swallowed, so the page gets no callback.
    			JSONObject jso = (JSONObject)JSONObject.parse(URLDecoder.decode(param,"utf-8"));
				String cisnum = jso.getString("cisnum");
				String epaymobile = jso.getString("epaymobile");
				String successCallBack = jso.getString("successCallBack");
				String cancelCallBack = jso.getString("cancelCallBack");
				String requestUrlAndParams = jso.getString("requestUrlAndParams");
				EpayTranAuthenPopupWindow control = new EpayTranAuthenPopupWindow(mContext,mWebView);
				control.setClientInfo(cisnum, epaymobile);
				control.setButtonFunc(successCallBack, "", cancelCallBack);
				// Set mode passes the client info and has no failure callback; the empty string
				// stands in its place.
				control.showAuthenWindow(EpayTranAuthenPopupWindow.SHOWMODE.VERIFY_SET, requestUrlAndParams);
			} catch (Exception e) {
			}
    	}
    }
    
    /**
     * Modify mode sets no client info and opens the popup in VERIFY_MODIFY with all three
     * callbacks.
     */
    @JavascriptInterface
    public void modifyEpayPassword(String param){
    	if (!TextUtils.isEmpty(param)){
    		try {
    			JSONObject jso = (JSONObject)JSONObject.parse(URLDecoder.decode(param,"utf-8"));
    			String failCallBack = jso.getString("failCallBack");
				String successCallBack = jso.getString("successCallBack");
				String cancelCallBack = jso.getString("cancelCallBack");
				String requestUrlAndParams = jso.getString("requestUrlAndParams");
				EpayTranAuthenPopupWindow control = new EpayTranAuthenPopupWindow(mContext,mWebView);
				control.setButtonFunc(successCallBack, failCallBack, cancelCallBack);
				control.showAuthenWindow(EpayTranAuthenPopupWindow.SHOWMODE.VERIFY_MODIFY, requestUrlAndParams);
			} catch (Exception e) {
			}
    	}
    }
    
    /**
     * 交易密码验证
     * @param param
     */
    @JavascriptInterface
    public void verifyEpayPassword(String param){
    	// Verify mode also sets link texts, link callbacks, tips and card list, all read as raw
    	// strings from the decoded JSON.
    	if (!TextUtils.isEmpty(param)){
    		try {
    			JSONObject jso = (JSONObject)JSONObject.parse(URLDecoder.decode(param,"utf-8"));
    			String failCallBack = jso.getString("failCallBack");
				String successCallBack = jso.getString("successCallBack");
				String cancelCallBack = jso.getString("cancelCallBack");
				String requestUrlAndParams = jso.getString("requestUrlAndParams");
				String leftLink = jso.getString("leftLink");
				String rightLink = jso.getString("rightLink");
				String leftLinkCallBack= jso.getString("leftLinkCallBack");
				String rightLinkCallBack = jso.getString("rightLinkCallBack");
				String tipsArray = jso.getString("tipsArray");
				String cardList = jso.getString("cardList");
				EpayTranAuthenPopupWindow control = new EpayTranAuthenPopupWindow(mContext,mWebView);
				control.setLinkText(leftLink, rightLink);
				control.setLinkFunc(leftLinkCallBack, rightLinkCallBack);
				control.setShowInfo(tipsArray);
				control.setCardInfo(cardList);
				control.setButtonFunc(successCallBack, failCallBack, cancelCallBack);
				control.showAuthenWindow(EpayTranAuthenPopupWindow.SHOWMODE.VERIFY_INPUT, requestUrlAndParams);
			} catch (Exception e) {
				
			}
    	}
    }
    
    /**
     * 通用版-跳转到登陆界面
     */
    public abstract void regLogin(String payload);

    
    /**
     * 通用版-跳转到登陆界面
     */
    public abstract void returnLogin();
    
    /**
     * 通用版-返回上一页
     */
    public abstract void returnBack();
    
    /**
     * 通用版-返回菜单
     */
    public abstract void returnMenu();
    
    /**
     * 通用版-安全退出
     */
    public abstract void safeExit();
    
    /**
     * 通用版-返回跳转到指定的页面
     */
    public abstract void returnToTarget(String targetPage);
    
    /**
     * 通用版-返回跳转到指定的菜单页面
     */
    public abstract void returnToTarget(String secendMenuId,String thirdMenuId);
    
    /**
     * 通用版-返回跳转到指定的页面
     */
    public abstract void returnToTarget(String jumpToTarget, String targetPage,String params);
    
    /**************************************  定位相关开始    *****************************************/
    private LocationManager locationManager=null;
    /**
     * The last fix delivered by the location listener. It is null until the first fix, and
     * getJsonLocation reads it.
     */
    private BDLocation myLocation;
    /**
     * Formats to five decimal places, for example 116.3974521 becomes "116.39745".
     */
    private DecimalFormat locationFormat = new DecimalFormat("0.00000");
    public LocationClient mLocationClient = null;
  //初始化地址服务
    private void initLocationManager() {
        locationManager =(LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE); 
        mLocationClient = new LocationClient(mContext.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Requests GPS, full address data and gcj02 coordinates, with a 500 ms update interval
        // once started.
        option.setOpenGps(true);//打开gps
        option.setAddrType("all");
        option.setCoorType("gcj02");
        option.setScanSpan(500);
        mLocationClient.setLocOption(option);
        // Null fixes are ignored, so myLocation keeps the previous fix when an update fails.
        mLocationClient.registerLocationListener(new BDLocationListener() {
            public void onReceiveLocation(BDLocation location){//定位完成
                if (location != null) {
                    myLocation = location;
                    ComponentLogUtil.log("地图信息刷新"+location.getLatitude()+";"+location.getLongitude());
                }
            }
        });
    }

    /**
     * 判断地理位置功能是否开启
     */
    private void checkProvider(boolean exitFlag) {
        // Warns only when both GPS and network providers are off. exitFlag chooses a dialog that
        // exits over a long toast. Either way openGPS still starts the client afterwards.
        if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            if (exitFlag){
                CustomDialog.getMessageExitDialog(mContext, "地图功能需要开启定位功能才能进行,请先到设置中打开定位功能。").show();
            } else {
                CustomToast.showToast(mContext, "定位功能暂未开启，您可到设置中开启定位功能。", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 打开定位功能
     */
    @JavascriptInterface
    public void openGPS(boolean exitFlag) {
        try {
            checkProvider(exitFlag);//检查定位功能是否开启
            // The client starts even if providers are disabled, and the request only runs once it
            // reports started.
            mLocationClient.start();//开启定位
            requestLocation();
        } catch (Exception e) {
            CustomDialog.getMessageExitDialog(mContext, "地图功能需要开启定位功能才能进行,请先到设置中打开定位功能。").show();
        }

    }

    /**
     * 关闭定位功能
     */
    @JavascriptInterface
    public void closeGPS() {
        try {
            if (mLocationClient !=null){
                mLocationClient.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestLocation(){
        // Without a started client nothing is requested, so the client must be started first
        // through openGPS.
        if (mLocationClient != null && mLocationClient.isStarted()){
            mLocationClient.requestLocation();
        }
    }

    /**
     * 获取当地位置信息
     * 得到经纬度
     * @return
     */
    @JavascriptInterface
    public String getJsonLocation(){
    	// The request is asynchronous, so the reply carries the previously cached fix, not the one
    	// just requested. Before any fix, both fields are empty strings in the single-quoted
    	// reply.
    	requestLocation();
        if (myLocation != null){
            String jsonStr = "{'Longitude':'" + locationFormat.format(myLocation.getLongitude()).toString()+ "','Latitude':'"+locationFormat.format(myLocation.getLatitude()).toString() + "'}";
            return jsonStr;
        }
        return "{'Longitude':'','Latitude':''}";
    }
    /**************************************  定位相关结束   *****************************************/
    
    /**************************************  跨域JSON数据获取  **************************************/
    /**
    * 获取url返回的数据，成功后以其调用页面的回调函数
    * @param url
    * @param invokeFuntion 回调函数名
    */
	@JavascriptInterface
	public void getJsonData(final String url,final String invokeFuntion) {
		// The callback name must be a dotted identifier such as "app.onData". Null or anything
		// else returns without fetching.
		if (invokeFuntion == null || !JS_FUNCTION_NAME.matcher(invokeFuntion).matches()) {
			return;
		}
		// The fetch is started from AQuery's background executor, and the result comes back to the
		// AjaxCallback below.
		AQUtility.postAsync(new Runnable() {
			@Override
			public void run() {
				Activity contxt = mContext;
				AQuery aq = new AQuery(contxt);
				aq.ajax(url, String.class,new AjaxCallback<String>() {
					@Override
					public void callback(String url, String result,
										 AjaxStatus status) {
						// Only an HTTP 200 reply reaches the page. Line breaks are removed, and
						// the body is escaped before being passed as a single-quoted string
						// argument.
						if (status.getCode() == 200) {
							String res = result.replaceAll("[\\r\\n]+", "");
							mWebView.loadUrl("javascript:"+invokeFuntion+"('"+escapeJsString(res)+"')");
						}
					}
				});
			}
		});
	}

	/**
	 * Matches one or more identifiers joined by dots. Each starts with a letter, "_" or "$" and
	 * continues with word characters or "$".
	 */
	private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '%'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
    /**************************************  跨域JSON数据获取  **************************************/

     /**
      * 返回到商城集成页面
      */
     public abstract void returnToEmallIntegrate();
}
