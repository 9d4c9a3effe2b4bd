/*
 * Runs a bank-login sequence for a direct-bank page hosted by either an activity or a fragment,
 * and tells the caller's handler when the user counts as logged in. loginTradeExecute saves the
 * caller's handler, then asks Util for the member type. Util reports back to localhandler, whose
 * message code picks the next step: signal success, run the encryption step, log on with its
 * result, show a toast or notice dialog, or open LoginActivity for a result. The constructor used
 * decides which of thisActivity and thisfragment is set; most branches test thisfragment and fall
 * back to thisActivity.
 */
package com.icbc.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.icbc.constans.UrlStrs;
import com.icbc.ui.activiy.LoginActivity;
import com.icbc.ui.activiy.WebViewForDirectBankActivity;
import com.icbc.ui.activiy.WebViewForDirectBankActivityForIntegrate;
import com.icbc.ui.fragemnt.EmallBaseFragment;
import com.icbc.utils.Util;

/**
 * 直联银行登录流程处理的service
 * 
 */
public class ICBCNavigationService {


	/**
	 * Leaves thisfragment null, which is how every host check below picks the activity path.
	 */
	public ICBCNavigationService(WebViewForDirectBankActivity activity) {
		this.thisActivity = activity;
	}
	
	public ICBCNavigationService(EmallBaseFragment fragment) {
		this.thisfragment = fragment;
	}
	
	private WebViewForDirectBankActivity thisActivity;
	
	private EmallBaseFragment thisfragment;
	
	private Boolean localisNeedLogin = false;
	// 异步任务handler
	private Handler localhandler = new Handler() {
		// Each Util call here is given localhandler as its callback, so the sequence moves forward
		// one message at a time through this switch.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			/*检查登录状态*/
			case 1001:
				
				// A logged-in session skips to success with empty message 0 on the caller's
				// handler; otherwise EncCISCode runs and sends its outcome back to this same
				// handler.
				if(thisfragment != null){
					if (thisfragment.getUserSession().isLogin()) {
						/*已登录*/
						loghandler.sendEmptyMessage(0);
					} else {
						Util.EncCISCode(thisfragment.getActivity(),
								localhandler);
					}
				}else{
					if (thisActivity.getUserSession().isLogin()) {
						/*已登录*/
						loghandler.sendEmptyMessage(0);
					} else {
						Util.EncCISCode(thisActivity,
								localhandler);
					}
				}
				
				break;
				
				/*提示切换用户*/
			case 1002:
				// The progress indicator is only hidden through the activity's proxy callback; the
				// fragment host is left alone.
				if(thisfragment == null){
					thisActivity.getCommonProxyCallBack().hideIndicator();
				}	
			
				showChangeUserNoticeDialog();
				break;
				
				/*整合手机银行处理*/
			case 1003:
				if(thisfragment == null){
					thisActivity.getCommonProxyCallBack().hideIndicator();
				}	
				
				showWapLogonNoticeDialog();
				break;
				
				/*调加密接口错误*/
			case 1011:
				// Codes 1011, 99991, 1012, 1013 and 1014 share one pattern: hide the activity's
				// indicator, then toast from whichever host is set. None of them message
				// loghandler, so the caller gets no callback on these paths.
				if(thisfragment == null){
					thisActivity.getCommonProxyCallBack().hideIndicator();
				}	

				if(thisfragment != null){
					Toast.makeText(thisfragment.getActivity(),
							"登录商城失败-调用加密接口错误", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(thisActivity,
							"登录商城失败-调用加密接口错误", Toast.LENGTH_LONG).show();
				}
				break;
				/*获取用户信息异常*/
			case 99991:
				if(thisfragment == null){
					thisActivity.getCommonProxyCallBack().hideIndicator();
				}	
				if(thisfragment != null){
					Toast.makeText(thisfragment.getActivity(),
							"登录商城失败-获取用户信息异常", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(thisActivity,
							"登录商城失败-获取用户信息异常", Toast.LENGTH_LONG).show();
				}
				break;
				/*需要实名账号登录*/
			case 1012:
				if(thisfragment == null){
					thisActivity.getCommonProxyCallBack().hideIndicator();
				}	
				
				if(thisfragment != null){
					Toast.makeText(
							thisfragment.getActivity(),
							"此功能需要使用实名账号登录，如我行网银账号或绑定过网银账号的商城账号",
							Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(
							thisActivity,
							"此功能需要使用实名账号登录，如我行网银账号或绑定过网银账号的商城账号",
							Toast.LENGTH_LONG).show();
				}

				break;
				/*未注册过手机银行*/
			case 1013:
				if(thisfragment == null){
					thisActivity.getCommonProxyCallBack().hideIndicator();
				}	
				

				if(thisfragment != null){
					Toast.makeText(thisfragment.getActivity(),
							"您的账号未注册过手机银行", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(thisActivity,
							"您的账号未注册过手机银行", Toast.LENGTH_LONG).show();
				}

				break;
				/*登录手机银行失败*/
			case 1014:
				if(thisfragment == null){
					thisActivity.getCommonProxyCallBack().hideIndicator();
				}					
				
				if(thisfragment != null){
					Toast.makeText(thisfragment.getActivity(),
							"登录手机银行失败", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(thisActivity,
							"登录手机银行失败", Toast.LENGTH_LONG).show();
				}
				break;
				/*登录手机银行成功后*/
			case 1010:
				// msg.obj must be non-null here, because its string is passed on to
				// logonDirectBankByCIS, which again reports to localhandler.
				if(thisfragment != null){
					Util.logonDirectBankByCIS(
							thisfragment.getActivity(), msg.obj.toString(),
							localhandler);
				}else{
					Util.logonDirectBankByCIS(
							thisActivity, msg.obj.toString(),
							localhandler);
				}
				break;
			// Codes 999111 and 10031 use thisActivity without testing thisfragment, so they assume
			// the activity constructor was used.
			case 999111:
				thisActivity.getCommonProxyCallBack().hideIndicator();	
				Intent view = new Intent(thisActivity,
						WebViewForDirectBankActivityForIntegrate.class);
				// Hands the message payload to the integrate page as the "param" extra.
				view.putExtra("param", msg.obj.toString());
				thisActivity.startActivity(view);
				break;
				/*
				 * login success
				 */
			case 999:
				 loghandler.sendEmptyMessage(0);
				
				break;
				/*
				 * wap 登录
				 */
			case 9999:
				if(thisfragment == null){
					thisActivity.getCommonProxyCallBack().hideIndicator();
				}		
				
				// Exposes the caller's handler through getPortalInjectHandler while LoginActivity
				// is open.
				setPortalInjectHandler(loghandler);

				Intent intent = new Intent();
				
				
				intent.putExtra("isDireckBank", true);
				
				if(thisfragment != null){
					// check_ticket_url is a static field on EmallBaseFragment, so this assignment
					// affects every fragment. The result of request code 0 goes to the host's
					// onActivityResult, not to this class.
					EmallBaseFragment.check_ticket_url = UrlStrs.URL_NAMUALLOGIN;
					intent.setClass(thisfragment.getActivity(),
							LoginActivity.class);
					intent.setAction("isDireckBank");
					thisfragment.startActivityForResult(intent, 0);
				}else{
					EmallBaseFragment.check_ticket_url = UrlStrs.URL_NAMUALLOGIN;
					intent.setClass(thisActivity,
							LoginActivity.class);
					intent.setAction("isDireckBank");
					thisActivity.startActivityForResult(intent, 0);
				}
				
				
				break;

			case 10031:
				// The activity is finished before the toast is made, and the finishing activity is
				// still used as its context.
				thisActivity.finish();
				Toast.makeText(thisActivity,"您的账户不满足网银、手机银行整合条件，无法使用该功能", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

		}

	};

	private Dialog noticeDialog;    //提示对话框
	private Handler loghandler;		//登录异步任务handler
	
	/**聚合统一登录方法
	 * @param logHandler
	 * @param isneedLogin
	 */
	public void loginTradeExecute(Handler logHandler,boolean isneedLogin){
		// loghandler must be set before any message reaches localhandler, since the success paths
		// send to it; a second call replaces the earlier handler.
		loghandler = logHandler;
		localisNeedLogin = isneedLogin;
		//获取用户信息
		if(thisfragment != null){
			// Starts the chain; every later step is driven by messages to localhandler.
			Util.getLoginMemberType(localhandler,
					thisfragment.getActivity());
		}else{
			Util.getLoginMemberType(localhandler,
					thisActivity);
		}
		
	}
	
	/**
	 * Read by other code through the getter; it is only set when a path opens LoginActivity.
	 */
	private Handler portalInjectHandler;
	
	

	public Handler getPortalInjectHandler() {
		return portalInjectHandler;
	}

	public void setPortalInjectHandler(Handler portalInjectHandler) {
		this.portalInjectHandler = portalInjectHandler;
	}

	/**
	 * 弹出切换用户提示
	 */
	private void showChangeUserNoticeDialog() {

		AlertDialog.Builder builder ;
		if(thisfragment != null){
			builder = new AlertDialog.Builder(thisfragment.getActivity());
		}else{
			builder = new AlertDialog.Builder(thisActivity);
		}
		builder.setTitle("温馨提示");
		// Not cancelable, so the user must press the button. On the activity host, pressing it
		// also finishes the activity.
		builder.setCancelable(false);
		builder.setMessage("您当前登录的用户为融e购商城用户，不支持金融服务，请退出后使用[网银用户]登录，谢谢！");
		builder.setPositiveButton("我知道了",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(thisfragment == null){
							thisActivity.finish();
						}
						dialog.dismiss();
					}
				});

		// Only the most recently created dialog is kept; showing another replaces the reference
		// without dismissing the earlier dialog.
		noticeDialog = builder.create();
		noticeDialog.show();
	}
	/**
	 * 弹出手机银行整合提示对话框
	 */
	private void showWapLogonNoticeDialog() {

		AlertDialog.Builder builder;
		if(thisfragment != null){
			builder = new AlertDialog.Builder(thisfragment.getActivity());
		}else{
			builder = new AlertDialog.Builder(thisActivity);
		}
		builder.setTitle("温馨提示");
		builder.setCancelable(false);
		builder.setMessage("尊敬的客户，您需要完成网银用户和手机银行用户的整合操作，才能访问金融服务，是否整合");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Works like code 9999, but adds the isWapLogin extra and leaves
						// check_ticket_url unchanged.
						setPortalInjectHandler(loghandler);
						
						Intent intent = new Intent();
						intent.putExtra("isDireckBank", true);
						intent.putExtra("isWapLogin", true);
						
						if(thisfragment != null){
							intent.setClass(thisfragment.getActivity(),
									LoginActivity.class);
							intent.setAction("isDireckBank");
							thisfragment.startActivityForResult(intent, 0);
						}else{
							intent.setClass(thisActivity,
									LoginActivity.class);
							intent.setAction("isDireckBank");
							thisActivity.startActivityForResult(intent, 0);
						}
						
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(thisfragment == null){
							thisActivity.getCommonProxyCallBack().hideIndicator();
							//关闭此界面
							Intent intent = new Intent(
									"close_WebViewForDirectBankActivity");
							// On the activity host, cancelling sends a broadcast with this action
							// to close the page; on a fragment host the dialog is only dismissed.
							thisActivity.sendBroadcast(intent);
						}
					}
				});

		
		noticeDialog = builder.create();
		noticeDialog.show();
	}
	

}
