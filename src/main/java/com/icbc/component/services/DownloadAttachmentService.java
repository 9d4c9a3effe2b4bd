/*
 * Shows a bottom pop-up panel that offers to download a finance attachment, or to download it and
 * then view it. Choosing an option dismisses the panel and starts an asynchronous download. The
 * download URL is the merchant servlet address with the attachment path encoded into it, and the
 * file goes to a fixed folder on external storage under a timestamped name. A Handler then shows a
 * success or failure dialog based on msg.arg1. The view option appears only for ".pdf" paths, and
 * only when some installed activity accepts a PDF view intent.
 */
package com.icbc.component.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.icbc.component.R;
import com.icbc.component.application.ComponentApplication;
import com.icbc.component.utils.ComponentLogUtil;
import com.icbc.component.widget.CustomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DownloadAttachmentService {

	private Activity thisActivity;
	private PopupWindow downloadFinanceAttachmentPopPanel;
	private RelativeLayout downloadFinanceAttachmentPopPanelView;
	
	/**
	 * Set by showDownloadFinanceAttachmentPanel. It is read while the panel view is built (to
	 * decide on the view button) and again when a download starts.
	 */
	private String downloadFinanceAttachmentPath = "";
	
	public DownloadAttachmentService(Activity activity) {
		thisActivity = activity;
	}	
	
	public void showDownloadFinanceAttachmentPanel(String path) {
		
		// This must be assigned before the panel is built, because the view-button check reads it
		// during inflation.
		downloadFinanceAttachmentPath = path;		
		initDownloadFinanceAttachmentPopPanelPopPanel();		    
		ViewGroup contentFrameLayout = (ViewGroup) thisActivity.findViewById(android.R.id.content);
        // The first child of the activity's content frame serves as the anchor view for the
        // pop-up.
        View fatherView = contentFrameLayout.getChildAt(0); 
		downloadFinanceAttachmentPopPanel.showAtLocation(fatherView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private void hideDownloadFinanceAttachmentPanel() {
		// Does nothing if no panel has been built yet or it is already dismissed.
		if (downloadFinanceAttachmentPopPanel != null && downloadFinanceAttachmentPopPanel.isShowing()) {
			downloadFinanceAttachmentPopPanel.dismiss();
		}
	}
	
	private void initDownloadFinanceAttachmentPopPanelPopPanel() {
		
		getDownloadFinanceAttachmentPopPanelView();		
		ViewGroup contentFrameLayout = (ViewGroup) thisActivity.findViewById(android.R.id.content);
        View fatherView = contentFrameLayout.getChildAt(0);  
	    int width = ViewGroup.LayoutParams.MATCH_PARENT;
	    // The height copies the content root's measured height, so the panel spans the content
	    // area. Before layout has measured that view, the height is 0.
	    int height = fatherView.getMeasuredHeight();
		// A new window and view are built on every show, so the button listeners always use the
		// path just set.
		downloadFinanceAttachmentPopPanel = new PopupWindow(downloadFinanceAttachmentPopPanelView, width, height, true);
		downloadFinanceAttachmentPopPanel.setFocusable(true);
		downloadFinanceAttachmentPopPanel.setOutsideTouchable(true);			
	}
	
	private void getDownloadFinanceAttachmentPopPanelView() {

        LayoutInflater li = (LayoutInflater) thisActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        downloadFinanceAttachmentPopPanelView = (RelativeLayout) li.inflate(R.layout.view_finance_download_poppanel, null);
        AQuery aQuery = new AQuery(downloadFinanceAttachmentPopPanelView);        
  
        aQuery.id(R.id.close_btn).clicked(new View.OnClickListener() {

        	@Override
        	public void onClick(View v) {
        		hideDownloadFinanceAttachmentPanel();	
        	}       	        	
        });
        
        aQuery.id(R.id.download_btn).clicked(new View.OnClickListener() {

        	@Override
        	public void onClick(View v) {
        		hideDownloadFinanceAttachmentPanel();
        		downloadFinanceAttachment(false);
        	}       	        	
        });
        
        // The view button is removed from layout entirely with gone(), so only close and download
        // remain.
        if(!isSupportPDF(downloadFinanceAttachmentPath)) {
        	aQuery.id(R.id.download_view_btn).gone();        	
        } else {
        	aQuery.id(R.id.download_view_btn).visible().clicked(new View.OnClickListener() {

            	@Override
            	public void onClick(View v) {
            		hideDownloadFinanceAttachmentPanel();
            		downloadFinanceAttachment(true);
            	}       	        	
            });	
        }     
	}   
	
	private boolean isSupportPDF(String path) {
		
		// Lower-casing makes ".PDF" match too. A null path would throw here.
		String pathString = path.toLowerCase();
		if (pathString.endsWith(".pdf")) {
			// 检查是否有能打开PDF的应用
			File file = new File("file:///android_asset/temp/test.pdf");
			Uri uri = Uri.fromFile(file);
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.setDataAndType(uri, "application/pdf");
			PackageManager packageManager = thisActivity.getPackageManager();
			List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (resInfo != null && resInfo.size() > 0) {
				return true;
			}
		}
		
		return false;
	}
	
	private void openPDF(String path) {
		
	  File file = new File(path);
	  Uri uri = Uri.fromFile(file);
	  Intent intent = new Intent("android.intent.action.VIEW");
	  intent.addCategory("android.intent.category.DEFAULT");
	  intent.setDataAndType(uri, "application/pdf");
	  // The viewer is started in a new task.
	  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  thisActivity.startActivity(intent);	
	}
	
	private void downloadFinanceAttachment(final boolean openFlag) {
		
		try {
			
			// The extension is the text after the last dot, for example "a/b.PDF" gives "PDF". If
			// there is no dot, lastIndexOf returns -1 and the whole path is kept.
			String extensionName = downloadFinanceAttachmentPath.substring(downloadFinanceAttachmentPath.lastIndexOf(".")+1);
			String downloadURL = ComponentApplication.getMobileBankMerchantServlet()+
			    "?type=downloadFinanceAttachment&param="+Uri.encode(downloadFinanceAttachmentPath);
			// This yields a name like "FinanceFile_" plus the 14-digit yyyyMMddHHmmss time, a dot
			// and the extension. Two downloads within the same second would get the same name.
			final String nameString = "FinanceFile_"+getTimeByFmt("yyyyMMddHHmmss")+"."+extensionName;

			final String pathString = Environment.getExternalStorageDirectory().toString() 
			    + File.separator+"ICBC"+File.separator+"attachment"+File.separator;
			File filePath = new File(pathString);
			if (!filePath.isDirectory()) {
				filePath.mkdirs();
			}
			
			// The Handler is bound to the thread that creates it, so handleMessage runs on that
			// thread. arg1 0 means success and 1 means failure. Any other value shows nothing.
			Handler handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					super.handleMessage(msg);
					if (msg.arg1 == 0) {
						// Only the download-and-view path offers an "open" button that launches
						// the PDF viewer on the saved file.
						if(openFlag) {
							AlertDialog tipDialog = CustomDialog.getTipsDialog(thisActivity, "附件已下载到以下目录：" + pathString + nameString);
							tipDialog.setButton(DialogInterface.BUTTON_POSITIVE, "打开查看", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									openPDF(pathString + nameString);
								}
							});
							tipDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();									
								}
							});
							tipDialog.show();							
						} else {
							CustomDialog.getMessageDialog(thisActivity, "附件下载成功！请到以下目录查看：" + pathString + nameString).show();		
						}
									
					} else if (msg.arg1 == 1) {
						CustomDialog.getMessageDialog(thisActivity, "附件下载失败，请稍后再试。").show();
					}
				}
			};
					
			// The handler is passed along with the URL, target directory and file name. The
			// dialogs above appear only when a message reaches this handler.
			AsyncTaskDownloadServices ATDS = new AsyncTaskDownloadServices(thisActivity, "附件下载", "附件下载中，请稍候...");
			ATDS.execute(downloadURL, new File(pathString), nameString, handler);
				
		} catch (Exception e) {
			ComponentLogUtil.log(e);
		}
	}
	
	/**
	 * Formats the current time with a new formatter on each call, using the default locale.
	 */
	public static String getTimeByFmt(String Fmt) {
		
		SimpleDateFormat df = new SimpleDateFormat(Fmt);
		Date date = new Date();
		return df.format(date);
	}
}
