/*
 * Renders an image-text (rich) chat message row from a MessageICBCImageText. findViews must run
 * before fillViews. It picks the single-item layout when the message holds exactly one entry and
 * the multi-item layout otherwise, and stores the views it looks up in fields that fillViews then
 * fills. In the multi-item layout the first entry becomes a header image with its title, and the
 * remaining entries go into an embedded ListView backed by ImageTextAdapter and sized to its full
 * content height. Taps on the header image or on a list row open that entry's URL through
 * gotoWebView, and the context menu on the image offers delete.
 */
package com.icbc.im.ui.activity.chat.support;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.message.MessageICBCImageText;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.MResource;
import com.icbc.im.utils.lang.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatListViewHolderRichText extends ChatListViewHolder
{
	/**
	 * Root container of the rich-text bubble, looked up in findViews.
	 */
	private LinearLayout mOverallView;
	
	public ChatListViewHolderRichText(LayoutInflater mInflater)
	{
		super(mInflater);
	}
	
	/***************************************************************************************/
	@Override
	public View findViews()
	{
		// 单图文类型，布局一致，多图文类型，布局不同
		View convertView;
		MessageICBCImageText imageTextMsg = (MessageICBCImageText) mMessage;
		// Zero entries also fall through to the multi-item branch, so only an exact count of one
		// uses the single layout.
		if(imageTextMsg.getImageTextListSize() == 1)
		{
			// 单图文
			convertView = mInflater.inflate(
					MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
							"layout", "chatting_item_msg_richtext_singlelist"), null);
			mRichTextTitle = (TextView) convertView.findViewById(
					MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
							"id", "richtext_singlelist_title"));
			mRichTextDate = (TextView) convertView.findViewById(
					MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
							"id", "richtext_singlelist_date"));
			mRichTextImage = (ImageView) convertView.findViewById(
					MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
							"id", "richtext_singlelist_image"));
			mRichTextContent = (TextView) convertView.findViewById(
					MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
							"id", "richtext_singlelist_content"));
		}
		else
		{
			// 多图文
			convertView = mInflater.inflate(
					MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
							"layout", "chatting_item_msg_richtext_multiplelist"), null);
			mRichTextImage = (ImageView) convertView.findViewById(
					MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
							"id", "richtext_multilist_image"));
			mRichTextContent = (TextView) convertView.findViewById(
					MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
							"id", "richtext_multilist_content"));
			mRichTextListView = (ListView) convertView.findViewById(
					MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
							"id", "multiplecontent_listview"));
		}
		
		mMessageTime = (TextView) convertView.findViewById(
				MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
						"id", "tv_sendtime"));
		mContextmenuView =  (View) convertView.findViewById(
				MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
						"id", "contextmenu_view"));
		mBatchselectView = (View) convertView.findViewById(
				MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
						"id", "batchselect_view"));
		mImageSelector = (ImageButton) convertView.findViewById(
				MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
						"id", "batchDelete_checkbox"));
		mOverallView = (LinearLayout) convertView.findViewById(
				MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
						"id", "richtextoverallview"));
		
		return convertView;
	}

	/**
	 * Rich-text rows show no send status, so nothing is updated here.
	 */
	@Override
	public void setMessageStatus()
	{
		
	}

	@Override
	public void fillViews()
	{
		// Relies on the view fields set by the matching findViews branch: a count of 0 only logs,
		// 1 fills the single layout, and 2 or more fill the header plus the list.
		MessageICBCImageText imageTextMsg = (MessageICBCImageText) mMessage;
		final ArrayList<MessageICBCLinkMessage> messageList = imageTextMsg.getImageTextList();
		long size = imageTextMsg.getImageTextListSize();

		if (size == 0)
		{
			IMLog.d("ChatListViewHolderRichText", "图文消息内容为空");
		}
		else if (size == 1)
		{
			// 单图文
			if (mRichTextTitle == null || mRichTextDate == null || mRichTextImage == null || mRichTextContent == null)
			{
				// Any missing single-layout view, as when the row was inflated with the multi-item
				// layout, makes the method leave without filling anything.
				return;
			}
			MessageICBCLinkMessage linkMsg = messageList.get(0);
			String title = linkMsg.getTitle();
			String desc = linkMsg.getDescription();
			final String url = linkMsg.getUrl();
			String imageUrl = linkMsg.getImageUrl();
			
			// The date line shows the message's own time, not a per-entry time, formatted by
			// TimeUtils as year-month-day.
			long longtime = imageTextMsg.getMessageTime();
			String date = TimeUtils.yyyy_MM_DD_Format(longtime);
			
			imageUrl = formatImageUrl(imageUrl);
			mRichTextTitle.setText(title);
			mRichTextDate.setText(date);
			mRichTextContent.setText(desc);
			
			// 图片URL需要下载
			DownloadImage downImage = new DownloadImage(mRichTextImage);
			// DownloadImage is bound to the image view and given the URL after formatImageUrl has
			// added a scheme where none was present.
			downImage.execute(imageUrl);

			// In batch-delete mode no new click listener is attached to the image, so this binding
			// gives it no link to open.
			if (!mAdapter.isDeleteView())
			{
				mRichTextImage.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A null or empty URL makes the tap do nothing.
						if(url != null && url.length() > 0)
						{
							gotoWebView(url);
						}
					}
				});
			}
		}
		else
		{
			ArrayList<String> contentList = new ArrayList<String>();
			ArrayList<String> titleList = new ArrayList<String>();
			final ArrayList<String> urlList = new ArrayList<String>();
			ArrayList<String> imageUrlList = new ArrayList<String>();
			// Builds four parallel lists with one element per link message, so index i in each
			// list refers to the same entry.
			for (int i = 0; i < messageList.size(); i++)
			{
				MessageICBCLinkMessage linkMsg = messageList.get(i);
				contentList.add(linkMsg.getDescription());
				titleList.add(linkMsg.getTitle());
				// 存放URL地址
				urlList.add(linkMsg.getUrl());
				String imageUrl = linkMsg.getImageUrl();
				imageUrl = formatImageUrl(imageUrl);
				// 存放图片
				imageUrlList.add(imageUrl);
			}
			
			// The first entry's image and title fill the header; with three entries, index 0 is
			// the header and indices 1 and 2 go to the list.
			String imageUrl = imageUrlList.get(0);
			DownloadImage downImage = new DownloadImage(mRichTextImage);
			downImage.execute(imageUrl);
			
			if (titleList.size() > 0)
			{
				mRichTextContent.setText(titleList.get(0));
			}

			mRichTextImage.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The header always opens the first entry's URL.
					String url = urlList.get(0);
					if(url != null && url.length() > 0)
					{
						gotoWebView(url);
					}
				}
			});
			
			// 多图文使用list显示
			ImageTextAdapter adapter = new ImageTextAdapter(
					titleList.subList(1, titleList.size()),
					imageUrlList.subList(1, imageUrlList.size()), mInflater);
			// The adapter gets each list without its first element, so list position p corresponds
			// to entry p + 1.
			mRichTextListView.setAdapter(adapter);
			// Must follow setAdapter because it measures the adapter's rows; the fixed height lets
			// every entry show inside the chat row instead of scrolling within it.
			setListViewHeightBasedOnChildren(mRichTextListView);
			// A tap at list position 0 opens urlList.get(1), the second entry, matching the
			// subList offset.
			mRichTextListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// 跳转到详情内容界面，列表从第二条开始
					String url = urlList.get(position + 1);
					if(url != null && url.length() > 0)
					{
						gotoWebView(url);
					}
				}
				
			});
		}
	}
	
	/**
	 * Adapter for the extra entries of a multi-item message: the first list receives the titles
	 * from fillViews and the second the formatted image URLs, and getView reads both at the same
	 * position, so they must be the same length.
	 */
	class ImageTextAdapter extends BaseAdapter
	{
		private List<String> mContentList;
		private List<String> mImageURLList;
		private LayoutInflater mInflater;
		
		public ImageTextAdapter(List<String> cList, List<String> urlList, LayoutInflater inflater)
		{
			mContentList = cList;
			mImageURLList = urlList;
			mInflater = inflater;
		}
		
		@Override
		public int getCount()
		{
			return mContentList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mContentList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		/**
		 * Kept in each row's tag so recycled rows skip findViewById.
		 */
		class ViewHolder
		{
			TextView contentTextView;
			ImageView contentImageView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				// No recycled row is available, so a new one is inflated using the parent for
				// layout params but not attached to it.
				convertView = mInflater.inflate(MResource.
						getIdByName(IMApp.getInstance().getApplicationContext(),
								"layout", "chatting_item_msg_richtext_multiplelist_item"), parent, false);
				
				viewHolder = new ViewHolder();
				viewHolder.contentTextView = (TextView) convertView.findViewById(
						MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
								"id", "multi_item_text"));
				viewHolder.contentImageView = (ImageView) convertView.findViewById(
						MResource.getIdByName(IMApp.getInstance().getApplicationContext(),
								"id", "mulit_item_image"));
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String content = mContentList.get(position);
			String imageUrl = mImageURLList.get(position);
			
			viewHolder.contentTextView.setText(content);
			
			// 图片URL需要下载
			DownloadImage downImage = new DownloadImage(viewHolder.contentImageView);
			// A new download starts on every getView call, including calls for recycled rows.
			downImage.execute(imageUrl);

			return convertView;
		}
	}

	@Override
	public void createContextMenu()
	{
		// Attaches the shared menu listener to the image; clearContextMenu detaches it again.
		mRichTextImage.setOnCreateContextMenuListener(contextMenuListener);
	}

	@Override
	public void clearContextMenu()
	{
		mRichTextImage.setOnCreateContextMenuListener(null);
	}
	
	/*************************************ContextMenu事件*****************************************/
	private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener()
	{
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
		{
			// mPosition is read when the menu is built and becomes the delete item's order, with
			// group 3 and item id 4.
			int pos = mPosition;
			menu.add(3, 4, pos, "删除");
		}
	};
	
	/**
	 * Measures every row with an unspecified size (measure(0, 0)), sums their heights and adds one
	 * divider between each pair of rows, then sets that total as the ListView's fixed height. For
	 * two rows of 80 px and a 1 px divider the height becomes 80 + 80 + 1 = 161.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter(); 
        if (listAdapter == null)
        {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight+ (listView.getDividerHeight()* (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
	}
	
	private String formatImageUrl(String url)
	{
		if(url != null && url.indexOf("http://") == -1 && url.indexOf("https://") == -1)
		{
			return "http://" + url;
		}
		return url;
	}
}
