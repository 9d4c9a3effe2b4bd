/*
 * Renders a plain-text chat message row. findViews inflates the right-hand layout (with status
 * text and progress bar) when the message direction is 1, and the left-hand layout (with a group
 * nickname) otherwise. fillViews applies the font size, turns embedded numbered anchor links into
 * forward spans, and replaces smiley codes with images. It then either routes taps to batch
 * deletion or scans the shown text for web addresses and phone numbers to make them clickable.
 * Taps go through MyURLSpan: web addresses open WebViewActivity, phone numbers ask for
 * confirmation before the dialer, and anchor links look up a ForwardConfig by number.
 */
package com.icbc.im.ui.activity.chat.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.utils.MResource;
import com.icbc.im.web.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatListViewHolderText extends ChatListViewHolder
{
	public ChatListViewHolderText(LayoutInflater mInflater)
	{
		super(mInflater);
	}

	/***************************************************************************************/
	@Override
	public View findViews()
	{
		View convertView;
		if (mMessage.getMessageDirection() == 1)
		{
			convertView = mInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "chatting_item_msg_text_right"), null);
			mMessageStatus = (TextView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "chatting_textmessage_status_textView"));
			mProgressBar = (ProgressBar) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "progressbar"));
		}
		else
		{
			convertView = mInflater.inflate(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "layout", "chatting_item_msg_text_left"), null);
			mGroupChatNickName = (TextView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "groupnickname"));
		}
		mPortrait = (ImageView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "iv_userhead"));
		mMessageTime = (TextView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_sendtime"));
		mImageSelector = (ImageButton) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "batchDelete_checkbox"));
		mBatchselectView = (View) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "batchselect_view"));
		mContextmenuView =  (View) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "contextmenu_view"));
		mTextMessageContent = (TextView) convertView.findViewById(MResource.getIdByName(IMApp.getInstance().getApplicationContext(), "id", "tv_chatcontent"));
	
		return convertView;
	}

	@Override
	public void fillViews()
	{
		// A font setting of zero or below counts as unset and falls back to 15.
		int textSize = IMApp.getInstance().getSystemSetting().mFontSize;
		if(textSize <= 0)
		{
			textSize = 15; //默认字号
		}
		mTextMessageContent.setTextSize(textSize);
		// setTextSize(int) takes sp while getTextSize returns pixels, so smileys are drawn at
		// twice the rendered text height; 15 sp on a 2x screen gives 30 px text and 60 px smileys.
		int textSize2f = (int) (mTextMessageContent.getTextSize() * 2);

		//把表情转为表情图片
		String content = mMessage.getMessageContent();
		// Anchor links are turned into spans before smileys and link scanning, so those later
		// steps see the visible label text and its final offsets.
		SpannableStringBuilder spannable = getSpannable(content);
		CharSequence chars = IMApp.getInstance().getSmileyManager().getSmileyCharSequence(spannable, textSize2f, true);
		mTextMessageContent.setText(chars);
		
		// 处理超链接
		if (mAdapter.isDeleteView())
		{
			// In batch-delete mode a tap on the text goes to batchDeleteEvent instead of following
			// links.
			mTextMessageContent.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					batchDeleteEvent();
				}
			});
		}
		else
		{
			setLinkClick(mTextMessageContent);
		}
	}
	
	
	@Override
	public void createContextMenu()
	{
		mContextmenuView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			// The position is captured once, when the listener is created, and is used as the
			// order of every menu item.
			int pos = mPosition;
			@Override
			public void onCreateContextMenu(ContextMenu conMenu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// Copy is offered only for content type 1 and delete (id 4) always; resend (id 5)
				// is added only when the status is 3.
				if(mMessage.getMessageContentType() == 1)	 //只有文字类型才有复制
				{
					conMenu.add(0, 0, pos, "复制");
				}
				conMenu.add(0, 4, pos, "删除");
				if(mMessage.getMessageStatus() == 3)
				{
					conMenu.add(0, 5, pos, "重发");
				}
			}
		});
	}

	@Override
	public void clearContextMenu()
	{
		mContextmenuView.setOnCreateContextMenuListener(null);
	}

	/*******************************http://addr格式的网址超链接处理****************************************/
	/**
	 * TextView设置超链接点击
	 */
	private void setLinkClick(TextView tv)
	{
		// Setting LinkMovementMethod first makes the TextView keep its text as Spannable, which
		// the cast on the next line relies on, and it also lets taps reach the ClickableSpans.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		Spannable text = (Spannable) tv.getText();
		// New spans go onto a copy that is set back at the end, keeping the smiley and forward
		// spans already present.
		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		// 网址
		String regex = "((http|ftp|https)://)?(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";  
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find())
		{
			int start = matcher.start();
			int end = matcher.end();
			String match = text.toString().substring(start, end);
			// The matched text becomes the span's URL exactly as written, so a match without a
			// scheme reaches WebViewActivity without one.
			MyURLSpan myURLSpan = new MyURLSpan(match, 0);
			spannable.setSpan(myURLSpan, start, end, 0);
			System.out.println(match);
		}
		
		// 电话
		regex = "\\d{7,}"; //7位及以上数字串表示电话
		// Any run of seven or more digits, such as 1234567, gets a phone span with mark 1.
		matcher = Pattern.compile(regex).matcher(text);
		while (matcher.find())
		{
			int start = matcher.start();
			int end = matcher.end();
			String match = text.toString().substring(start, end);
			MyURLSpan myURLSpan = new MyURLSpan(match, 1);
			spannable.setSpan(myURLSpan, start, end, 0);
		}
		
		tv.setText(spannable);
	}
	
	/**
	 * Clickable span holding a target string and a mark: mark 0 means a web address and mark 1 a
	 * phone number, while anchor links carry the string "forward" with the link number as mark.
	 */
	private class MyURLSpan extends ClickableSpan
	{
		private String mUrl;
		private int mMark; // 网址0， 电话1, 导流服务为编号no
		public MyURLSpan(String url, int m)
		{
			mUrl = url;
			mMark = m;
		}
		
		@Override
		public void updateDrawState(TextPaint ds)
		{
			// Links are drawn in the paint's link colour without an underline.
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}
		
		@Override
		public void onClick(View widget)
		{
			// The "forward" check comes first, so an anchor link numbered 0 or 1 still forwards by
			// number instead of opening a page or dialling.
			if("forward".equals(mUrl))
			{
				forward(String.valueOf(mMark));
			}
			else if(mMark == 0)
			{
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("url", mUrl);
				mContext.startActivity(intent);
			}
			else if(mMark == 1)
			{
				// The positive button opens the dialer with the number filled in through
				// ACTION_DIAL; the negative button only closes the dialog.
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle("呼叫" + mUrl + "?");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
			        public void onClick(DialogInterface arg0, int arg1) 
			        {
			            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mUrl));
			            mContext.startActivity(i);
			        }
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() 
				{
			        public void onClick(DialogInterface dialog, int arg1) 
			        {
			        	
			        }
				});
				dialog.show();
			}
		}
	}
	
	
	/*******************************<a href="type://addr">自定义</a>格式的超链接处理****************************************/
	/**
	 * 超链接点击事件, 转换网页内容
	 */
	private CharSequence getClickableHtml(String html)
	{
		// Parses the HTML into spans, then lays a ClickableSpan over each URLSpan's range with the
		// same flags; each one forwards the text after "//" in the href.
		Spanned spannedHtml = Html.fromHtml(html);
		SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
		URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
		for (URLSpan span : urls)
		{
			setLinkClickable(clickableHtmlBuilder, span);
		}
		return clickableHtmlBuilder;
	}
	
	/**
	 * 点击超链接事件
	 */
	private void setLinkClickable(SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan)
	{
		int start = clickableHtmlBuilder.getSpanStart(urlSpan);
		int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
		int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
		String url = urlSpan.getURL();
		final String noStr = url.substring(url.indexOf("//") + 2, url.length());
		ClickableSpan clickableSpan = new ClickableSpan()
		{
			public void onClick(View view)
			{
				forward(noStr);
			}
		};
		clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
	}
	
	//自定义type://截取no
	private void forward(String no)
	{
		// Looks up the ForwardConfig for the number. Type "1" opens its URL in a web view, type
		// "2" passes it as a code to gotoWap, and a null config does nothing. Exceptions are
		// printed and swallowed, so they do not propagate out of the click handler.
		try
		{
			PublicThirdAcountManager mAccountManager = IMApp.getInstance().getPublicThirdAcountManager();
			ForwardConfig forwardConfig = mAccountManager.getForwardConfig(no);
			if (forwardConfig != null)
			{
				String type = forwardConfig.getForwardType();
				if ("1".equals(type)) 
				{
					String url = forwardConfig.getForwardURL() ;
					gotoWebView(url);
				}
				else if ("2".equals(type))
				{
					String code = forwardConfig.getForwardURL();
					gotoWap(code);
				}
				else if("3".equals(type))
				{
					String str = forwardConfig.getForwardURL();
					if (!TextUtils.isEmpty(str))
					{
						String[] arrayStr = str.split("####");
						String s = arrayStr[2] ;
						String s1 = arrayStr[0];
						String s2 = arrayStr[1];
					}
				}
				else if("5".equals(type))
				{
					forwardConfig.getForwardURL();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//<a href="a://{1}">{0}</a>
	private SpannableStringBuilder getSpannable(String text)
	{
		try
		{
			String link = "<a href=";
			List<Integer> noList = new ArrayList<Integer>();  //[1, 2, 3...]
			List<Integer> startList = new ArrayList<Integer>(); //[起始位置
			List<Integer> lengthList = new ArrayList<Integer>(); //长度]
			while (true)
			{
				int start = text.indexOf(link);
				if (start == -1)
					break;
					
				int end = text.indexOf("</a>", start);
				int pos1 = end;
				while (text.charAt(pos1) != '>')
				{
					pos1--;
				}
				
				String content = text.substring(pos1 + 1, end);
				pos1 = pos1 - 1;
				int pos2 = pos1;
				while (text.charAt(pos2) != '/')
				{
					pos2--;
				}
				
				int no = Integer.parseInt(text.substring(pos2 + 1, pos1));
				end = end + 4;
				// Recorded offsets stay valid because each later anchor lies after the labels
				// already replaced, so rewriting it never shifts an earlier start.
				text = text.substring(0, start) + content + text.substring(end, text.length()); //替换文本框内容
				noList.add(no);
				startList.add(start);
				lengthList.add(content.length());
			}
			SpannableStringBuilder spannable = new SpannableStringBuilder(text);
			for (int i = 0; i < noList.size(); i++)
			{
				MyURLSpan myURLSpan = new MyURLSpan("forward", noList.get(i));
				int s = startList.get(i);
				int l = lengthList.get(i);
				spannable.setSpan(myURLSpan, s, s + l, 0);
			}
			return spannable;
		}
		catch (Exception e)
		{
			// On any parse failure, such as a missing closing tag or a non-numeric number, the
			// text is returned as rewritten so far and without spans: anchors already replaced
			// stay as bare labels and the rest keep their markup.
			SpannableStringBuilder spannable = new SpannableStringBuilder(text);
			return spannable;
		}
	}
}
