/*
 * Shares text, images or links from a host app into an external messaging app. It first binds that
 * app's AIDL service, then launches the app's share activity with a filled Intent. The constructor
 * starts the bind, and MyConn sets the AIDLTool proxy and bindFlag once the system connects. Each
 * share call checks bindFlag. If unbound, it rebinds and warns the user. Otherwise wrapIntent
 * builds the Intent, isLogonAction asks the remote service whether a user is logged in to choose
 * the Intent action, and the activity is started. errinfo, isFirstTime and contactIntent are
 * instance state shared across these steps.
 */
package com.icbc.im.share;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.icbc.im.utils.AIDLTool;

import java.io.ByteArrayOutputStream;

public class ICBCIMShareTool  {
	
	/**
	 * Proxy to the remote service, set in MyConn.onServiceConnected; isLogonAction calls it, so it
	 * is only usable once bindFlag has become true.
	 */
	private AIDLTool myservice;
	private MyConn conn;
	private Context context;
	/**
	 * True from onServiceConnected until onServiceDisconnected; both share methods branch on it.
	 */
	private boolean bindFlag;
	private static ICBCIMShareTool tool ;
	private Intent bindintent;
	/**
	 * Message shown when a share is tried while unbound; it keeps this old-version text, which
	 * leads to the download dialog, until a bind request first succeeds and bindService replaces
	 * it with the toast text.
	 */
	private String errinfo = "融e联版本过低,请下载最新版本";   
	private boolean isFirstTime = true; 
	/**
	 * Intent for the current share; wrapIntent recreates it on every call and nulls it when text
	 * validation fails.
	 */
	private Intent contactIntent;
	
	public ICBCIMShareTool (Context paramContext)
	{
		context = paramContext;
		//先解绑,再绑定
		unBindService();
		bindService();
	}
	
	/**
	 * Lazily creates the single shared instance; later calls return it unchanged, still holding
	 * the Context from the first call whatever Context they pass.
	 */
	public static ICBCIMShareTool getInstance (Context paramContext)
	{
		if (tool == null)
			tool = new ICBCIMShareTool(paramContext);
		return tool;
	}
    
	/**
	 * 绑定远程服务
	 */
	public void bindService()
	{
		//需要绑定的intent,操作编号action
		bindintent = new Intent();
		// Setting the package makes the Intent explicit, which newer Android versions require for
		// bindService.
		bindintent.setAction("com.icbcim.aidlService");
		bindintent.setPackage("com.icbc.im");
		conn = new MyConn();
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		//需要的参数context,intent,conn,绑定方式
		if(context.bindService(bindintent, conn, Context.BIND_AUTO_CREATE) && isFirstTime){
			errinfo = "操作太快";
			isFirstTime = false;
		}
	}
	
	/**
	 * 远程服务解绑
	 */
	public void unBindService()
	{
		if(conn != null)
		{
			// Nulling conn afterwards keeps a second call from unbinding the same connection
			// again, which the platform rejects with IllegalArgumentException.
			context.unbindService(conn);
			conn = null;
		}
	}
	
    private class MyConn implements ServiceConnection
	{
		//重写onServiceConnected方法
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// The proxy is stored before the flag is raised, so a share that sees bindFlag true
			// finds myservice set.
			myservice = AIDLTool.Stub.asInterface(service);
			bindFlag =true;
		}
		
		//重写onServiceDisconnected方法
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// Only the flag is cleared; myservice keeps the old proxy and the next share takes the
			// rebind path.
			bindFlag = false;
		}
	}
	
	//判断是否安装了融e联
	public boolean isIMInstalled ()
	{
		boolean flag = false;
		// getPackageInfo throws NameNotFoundException when the package is absent, so the catch is
		// the not-installed path.
		try
		{
			PackageInfo pkgInfo = context.getPackageManager().getPackageInfo("com.icbc.im", 0);
			if (null != pkgInfo)
			{
				flag = true;
			}
		}
		catch (PackageManager.NameNotFoundException localNameNotFoundException)
		{
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 
	 * @param intent
	 * @param isShare2Friend : 
	 * 1表示分享给联系人，
	 * 2表示分享到朋友圈
	 * 3表示分享链接
	 */
	private void isLogonAction(Intent intent, int isShare2Friend) 
	{
		try 
		{
			// Blocking remote call: a logged-in user gets the action for isShare2Friend (1
			// contact, 2 friend cycle, 3 link to friend cycle), anyone else gets the logon action.
			if(myservice.isUserLogon())
			{
				if (isShare2Friend == 1)
				{
					intent.setAction("com.icbc.im.action.share_contact");
				}
				else if (isShare2Friend == 2)
				{
					intent.setAction("com.icbc.im.action.share_friendcycle");
				}
				else if (isShare2Friend == 3)
				{
					intent.setAction("com.icbc.im.action.share_friend_link");
				}
				
			}
			else
			{
				intent.setAction("com.icbc.im.action.share_logon");
			}
			
		} 
		catch (RemoteException e) 
		{
			// On RemoteException the Intent is left without an action, and wrapIntent still starts
			// it.
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享到朋友圈
	 * @param obj：可以有text,image,link否则抛异常
	 */
	public void share2FriendCycle (SharedObject obj)
	{
		// When unbound, nothing is shared: the tool rebinds and tells the user, who must retry
		// after the connection arrives.
		if (!bindFlag)
		{
			//先解绑,再绑定
			unBindService();
			bindService();
			if (errinfo.equals("操作太快"))
			{
				Toast.makeText(context, errinfo,Toast.LENGTH_SHORT).show();
			}
			else
			{
				createDownloadWarningDialog("提示", errinfo, "http://m.mobilebank.example/download/19.htm");
			}
		}
		else if (bindFlag)
		{
			byte type = obj.type;
			// Only the three SharedObject constants pass; any other value, including the default 0
			// of a fresh SharedObject, raises ShareException.
			if (type == SharedObject.TEXT || type == SharedObject.IMAGE || type == SharedObject.LINK)
			{
				contactIntent = null; //每次都初始化
				wrapIntent(obj,2);
			}
			else 
			{
				throw new ShareException("SharedObject type is illegal");
			}
		}
	}
	
	/**
	 * Builds and launches the share Intent: action 1 is contact, 2 is friend cycle, and a link
	 * sent to the friend cycle is switched to 3 so isLogonAction picks the link action.
	 */
	private void wrapIntent(SharedObject obj,int action) {
		byte type = obj.type;
		contactIntent = new Intent();
		contactIntent.addCategory("android.intent.category.DEFAULT");
		contactIntent.setPackage("com.icbc.im");
		contactIntent.putExtra("shareType", type);
		if (2 == action) 
		{
			//分享到我的朋友圈需要额外加上这么一个key-value,表明是分享到朋友圈
			contactIntent.putExtra("share2friend", "true");
		}
		
		switch (type) 
		{
		case SharedObject.TEXT:
			if (TextUtils.isEmpty(obj.text)) 
			{
				Toast.makeText(context, "分享内容不能为空!",Toast.LENGTH_SHORT).show();
				// Returning here skips startActivity, so an empty text share ends with only the
				// toast.
				contactIntent = null;
				return;
			}
			// Example: 1000 characters pass, 1001 are rejected with a toast and nothing is
			// started.
			if (obj.text.length() > 1000) 
			{
				Toast.makeText(context, "分享字数不能超过1000字!",Toast.LENGTH_SHORT).show();
				contactIntent = null;
				return;
			}
			contactIntent.putExtra("textData", obj.text);
			break;
		case SharedObject.IMAGE:
			// Compressed up front when present; bitMap2ByteArray throws ShareException if
			// compression fails.
			byte[] img = obj.image != null ? bitMap2ByteArray(obj.image) : null;
			// Contact shares need a single bitmap; imageArray is ignored on this path.
			if (action == 1)
			{
				if (obj.image == null) {
					throw new ShareException("SharedObject image is null");
				}
				contactIntent.putExtra("imageData", img);
			} 
			else if (action == 2) 
			{
				if (obj.image == null && (obj.imageArray == null || obj.imageArray.size() == 0)) 
				{
					throw new ShareException("SharedObject image is null");
				}
				// A bitmap wins over imageArray: with image set and three paths in imageArray,
				// only the bitmap bytes are sent.
				if (obj.image != null) 
				{
					contactIntent.putExtra("imageData", img);
				} 
				else 
				{
					contactIntent.putStringArrayListExtra("imageArray", obj.imageArray);
				}
			}
			
			break;
		case SharedObject.LINK:
			contactIntent.putExtra("forward_type", "forward_type_webview");
			// obj.link must be non-null for a LINK share, or these calls throw
			// NullPointerException.
			contactIntent.putExtra("forward_link_url", obj.link.getUrl());
			contactIntent.putExtra("forward_link_title", obj.link.getTitle());
			contactIntent.putExtra("forward_link_content", obj.link.getDesc());
			contactIntent.putExtra("packageName", context.getPackageName());
			// Bitmap bytes take precedence; the image URL is sent only when no bitmap is set.
			if (obj.link.getImageBitmap()!= null) 
			{
				byte[] linkImage = bitMap2ByteArray(obj.link.getImageBitmap());
				contactIntent.putExtra("forward_link_imageData", linkImage);
			} 
			else 
			{
				contactIntent.putExtra("forward_link_imageUrl", obj.link.getImageURL());
			}
			if (action == 2) 
			{
				// Switching to 3 makes isLogonAction choose the friend-cycle link action;
				// share2friend, set to "true" above, is overwritten with an empty string here.
				action = 3;
				contactIntent.putExtra("share2friend", "");
				contactIntent.putExtra("content", obj.link.getTitle());
				contactIntent.putExtra("icbcflag", true);
				contactIntent.putExtra("url", obj.link.getUrl());
			}
			
			break;
		// Not reached from the public methods, which reject other types before calling wrapIntent.
		default:
			break;
		}
		//每次startActivity之前都会进行登录判断
		isLogonAction(contactIntent,action);
	    // Added after isLogonAction, so both the login and the share Intent carry it.
	    contactIntent.putExtra("is_from_where_flag", "from_share");
	   
	    context.startActivity(contactIntent);
	}
	
	/**
	 * 分享到联系人
	 * @param obj：可以有text,image,link否则抛异常
	 */
	public void share2ContactFriend (SharedObject obj)
	{
		// Same flow as share2FriendCycle but with action 1, so images must be one bitmap and links
		// go to contacts.
		if (!bindFlag)
		{
			//先解绑,再绑定
			unBindService();
			bindService();
			if (errinfo.equals("操作太快"))
			{
				Toast.makeText(context, errinfo,Toast.LENGTH_SHORT).show();
			}
			else
			{
				createDownloadWarningDialog("提示", errinfo, "http://m.mobilebank.example/download/19.htm");
			}
		}
		else if (bindFlag)
		{
			byte type = obj.type;
			if (type == SharedObject.TEXT || type == SharedObject.IMAGE || type == SharedObject.LINK)
			{
				contactIntent = null; //每次都初始化
				wrapIntent(obj,1);
			}
			else 
			{
				throw new ShareException("SharedObject type is illegal");
			}
		}
	}
	
	/**
	 * JPEG at quality 100 gives larger arrays than lower quality settings; a false result from
	 * compress becomes a ShareException.
	 */
	private byte[] bitMap2ByteArray (Bitmap bm)
	{
		// 创建一个字节数组输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 设置位图的压缩格式，质量为100%，并放入字节数组输出流中
		boolean success = bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (!success) 
		{
			throw new ShareException("SharedObject image is too big,"+"converting to bytes " + " is failed");
		}
		return baos.toByteArray();
	}
	
	/**
	 * 创建对话框
	 * 
	 * @param title
	 *            对话框标题
	 * @param message
	 *            对话框提示
	 * @param downloadPageURL
	 *            下载页面URL
	 */
	public void createDownloadWarningDialog(String title, String message,
			final String downloadPageURL) {
		// The positive button opens downloadPageURL in a viewer, skipped when the URL is empty;
		// the negative button only dismisses.
		AlertDialog dialog = new AlertDialog.Builder(context)
				// 设置标题
				.setTitle(android.R.string.yes)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								// 转到下载页面
								if (!"".equals(downloadPageURL)) {
									Uri uri = Uri.parse(downloadPageURL);
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									// NEW_TASK lets the view be started from a non-Activity
									// Context, such as the one getInstance may hold.
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(it);
								}
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
		// 显示对话框
		dialog.show();
	}
	
}
