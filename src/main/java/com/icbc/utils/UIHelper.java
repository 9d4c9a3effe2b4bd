/*
 * Static UI helpers for toasts, showing and hiding the soft keyboard, a single reusable no-network
 * dialog, a download prompt, and a bottom share popup. showShareDialog wires its buttons to share,
 * which sends to WeChat, and to shareim, which sends to the IM client. shareim falls back to
 * downloadDialog when that client is missing. The two static dialog fields are the only shared
 * state, so calls are expected on the UI thread.
 */
package com.icbc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.bean.ShareBean;
import com.icbc.emallmobile.R;
import com.icbc.im.share.ICBCIMShareTool;
import com.icbc.im.share.LinkObject;
import com.icbc.im.share.SharedObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 * 
 */
public final class UIHelper {

	/** 列表数据加载模式：更多 */
	public final static int LISTVIEW_DATA_MORE = 0x01;
	/** 列表数据加载模式：加载中 */
	public final static int LISTVIEW_DATA_LOADING = 0x02;

	/** 下载提示的dialog */
	private static Dialog noticeDialog;

	/**
	 * Built once with the first context passed to showNoNetDiolog and reused until
	 * dismissNoNetDialog or its OK button clears it.
	 */
	private static Dialog mNetWorkDialog;

	/**
	 * Toast显示信息
	 * 
	 * @param cont
	 * @param msg
	 */
	public static void toastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toast显示信息
	 * 
	 * @param cont
	 * @param msg
	 */
	public static void toastMessage(Context cont, int msg) {
		// Here msg is a string resource id, which Toast resolves.
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toast显示信息
	 * 
	 * @param cont
	 * @param msg
	 * @param time
	 */
	public static void toastMessage(Context cont, int msg, int time) {
		// time goes straight to Toast, which expects LENGTH_SHORT or LENGTH_LONG.
		Toast.makeText(cont, msg, time).show();
	}

	/**
	 * Toast显示信息
	 * 
	 * @param cont
	 * @param msg
	 * @param time
	 */
	public static void toastMessage(Context cont, String msg, int time) {
		Toast.makeText(cont, msg, time).show();
	}

	/**
	 * 在当前页面dismiss输入法
	 * 
	 * @param activity
	 */
	public static void dismissInputmethod(Activity activity) {
		// Hiding needs the focused view's window token, so with no focus or no token nothing
		// happens.
		if (activity.getCurrentFocus() != null
				&& activity.getCurrentFocus().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

	/**
	 * 延迟200毫秒后弹出软键盘，用于EditText
	 * 
	 * @param editText
	 */
	public static void popupSoftWareOfEditText(final View editText) {
		// A new Timer is created per call, and its task runs on the timer's own thread 200 ms
		// later.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		}, 200);

	}

	/**
	 * 消失软件盘
	 * 
	 * @param ctx
	 */
	public static void hideInputSoftware(Context ctx) {
		try {
			// ctx must be an Activity. Otherwise the cast throws, and the exception is printed and
			// ignored. A null focus makes the overload do nothing.
			View curView = ((Activity) ctx).getCurrentFocus();
			hideInputSoftware(ctx, curView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 消失软件盘
	 * 
	 * @param ctx
	 * @param view
	 */
	public static void hideInputSoftware(final Context ctx, final View view) {
		// A null view is a no-op, and failures are silently ignored.
		if (view != null) {
			try {
				InputMethodManager imm = (InputMethodManager) ctx
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 显示软件盘
	 * 
	 * @param ctx
	 * @param handler
	 * @param view
	 */
	public static void showInputSoftware(final Context ctx,
			final Handler handler, final View view) {

		if (handler != null) {
			// Reposts itself after 100 ms with a null handler, so the second call takes the else
			// branch and shows the keyboard once.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					showInputSoftware(ctx, null, view);
				}
			}, 100);
		} else {
			if (view != null) {
				try {
					// Focus is requested first because the input method attaches to the focused
					// view.
					view.requestFocus();
					((InputMethodManager) ctx
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.showSoftInput(view, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * 友情提示框
	 */
	public static void showNoNetDiolog(Context context) {
		// Built only once, from the first context given. Later contexts are ignored until the
		// field is cleared.
		if (mNetWorkDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示：");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage("亲，没有网络哦!请检查您的网络是否可用");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Clears the field only if it still holds this dialog, so a newer dialog
					// created after dismissNoNetDialog is kept.
					if (mNetWorkDialog == dialog) {
						mNetWorkDialog = null;
					}
				}
			});
			mNetWorkDialog = builder.create();
		}

		// Repeated no-network events do not stack shows of the same dialog.
		if (!mNetWorkDialog.isShowing()) {
			mNetWorkDialog.show();
		}
	}

	public static void dismissNoNetDialog() {
		// Dropping the reference makes the next showNoNetDiolog build a new dialog with its own
		// context.
		if (mNetWorkDialog != null) {
			mNetWorkDialog.dismiss();
			mNetWorkDialog = null;
		}
	}

	/**
	 * 分享
	 * 
	 * @param api
	 * @param shareBean
	 * @param x
	 */
	private static void share(IWXAPI api, ShareBean shareBean, int x,
			Context context) {
		// 判断是否已安装微信客户端或支持API分享
		if (api.isWXAppInstalled() || api.isWXAppSupportAPI()) {
			// Shares a web page whose link is the bean's download URL, titled with the product
			// name.
			WXWebpageObject webpage = new WXWebpageObject();

			webpage.webpageUrl = shareBean.getDownloadUrl();

			WXMediaMessage msg = new WXMediaMessage(webpage);
			
			msg.title = shareBean.getName();
			msg.description = "我在融e购发现了一个不错的商品，赶快来看看吧";
			Bitmap thumb = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.icbc_launcher);
			msg.thumbData = Util.bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is "webpage" followed by the current millisecond clock.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			// x == 0 sends to a chat session, and any other value posts to the timeline.
			req.scene = x == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		} else {
			Toast.makeText(context, "您尚未安装微信客户端", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享到融e联
	 * 
	 * @param shareBean
	 * @param x
	 */
	private static void shareim(ShareBean shareBean, int x,
			Context context, boolean islist, ICBCIMShareTool tools) {
		if (tools.isIMInstalled()) {
			SharedObject sharedObject = new SharedObject();
			sharedObject.type = 3;

			LinkObject linkobj = new LinkObject();
			linkobj.setTitle(shareBean.getName());
			linkobj.setDesc("我在融e购发现了一个不错的商品，赶快来看看吧");
			linkobj.setUrl(shareBean.getProdurl());
			linkobj.setImageURL("localfile://launcher-rong-e-gou.png");

			sharedObject.link = linkobj;

			// islist chooses contact-friend sharing when true and friend-cycle sharing when false.
			if (islist){
				tools.share2ContactFriend(sharedObject);
			}else{				
				tools.share2FriendCycle(sharedObject);
			}
			
		} else {
			// The confirm button in downloadDialog casts context to Activity and finishes it, so
			// context must be an Activity.
			UIHelper.downloadDialog(
					context,
					"系统提示",
					"您尚未安装融e联客户端，是否下载？",
					"http://m.bank-portal.example/khdrjxz/19.htm");
		}
	}

	/**
	 * 显示分享界面
	 * 
	 * @param shareBean
	 */
	public static void showShareDialog(final ShareBean shareBean,
			final Context context, final IWXAPI api, View fl_container, final ICBCIMShareTool tools) {
		View share = LayoutInflater.from(context).inflate(
				R.layout.share_popup, null);
		TextView webview_shareweixin_s = (TextView) share
				.findViewById(R.id.webview_shareweixin_s);
		TextView webview_sharefriend_s = (TextView) share
				.findViewById(R.id.webview_sharefriend_s);

		TextView webview_shareimlist = (TextView) share
				.findViewById(R.id.webview_shareimlist);
		TextView webview_shareimfriend = (TextView) share
				.findViewById(R.id.webview_shareimfriend);

		Button bt_cancle_share = (Button) share
				.findViewById(R.id.bt_cancle_share);

		// Full width with wrapped height, and focusable, so the popup takes input while shown.
		final PopupWindow popupWindow = new PopupWindow(share,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		// A transparent background lets a PopupWindow handle outside touches and the back key to
		// dismiss.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.showAtLocation(fl_container, Gravity.BOTTOM, 0, 0);
		// 微信好友
		webview_shareweixin_s.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Every option button starts its share and then closes the popup.
				share(api, shareBean, 0, context);

				popupWindow.dismiss();
			}
		});
		// 朋友圈
		webview_sharefriend_s.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				share(api, shareBean, 1, context);

				popupWindow.dismiss();
			}
		});
		// 融e联列表
		webview_shareimlist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both IM buttons pass 1 for x; only the islist flag differs between them.
				shareim(shareBean, 1, context, true, tools);

				popupWindow.dismiss();
			}
		});
		// 融e联朋友圈
		webview_shareimfriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareim(shareBean, 1, context, false, tools);

				popupWindow.dismiss();
			}
		});
		bt_cancle_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * dp和pix转换
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, int pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest integer. For example, at density 2.0, 75 px gives 37.5
		// + 0.5 = 38.
		return (int) (pxValue / scale + 0.5f);
	}

	private static String buildTransaction(final String type) {
		// A null type yields the bare millisecond value.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 弹出下载提示框，确认后打开下载地址
	 * 
	 * @param context
	 */
	public static void downloadDialog(final Context context, String title,
			String message, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// 打开下载地址
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				// The URL opens in a view activity, and then the calling Activity is finished.
				context.startActivity(intent);

				((Activity) context).finish();
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Each call replaces the stored dialog, so the field holds only the latest prompt.
		noticeDialog = builder.create();
		noticeDialog.show();
	}
}
