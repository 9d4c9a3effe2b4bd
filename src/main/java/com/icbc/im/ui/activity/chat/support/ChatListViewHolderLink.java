/*
 * Displays a link message as a card with a title, a preview image and a description, and opens its
 * target on tap. findViews picks the right or left layout from mMessage's direction, and only
 * direction 1 binds mProgressBar and mMessageStatus. fillViews fills the card from the
 * MessageICBCLinkMessage in mMessage and puts the tap handler on mContextmenuView, the same view
 * that createContextMenu gives its long-press delete item. The message type chooses the route:
 * type "2" resolves the URL as a key through forward, and other types open it in a web view.
 */
package com.icbc.im.ui.activity.chat.support;

import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.ForwardConfig;
import com.icbc.im.datastruct.message.MessageICBCLinkMessage;
import com.icbc.im.manager.PublicThirdAcountManager;
import com.icbc.im.utils.MResource;

public class ChatListViewHolderLink extends ChatListViewHolder
{

	public ChatListViewHolderLink(LayoutInflater inflater)
	{
		super(inflater);
	}

	@Override
	public View findViews()
	{
		View convertView;
		// Direction 1 selects the right-side layout, which alone has progress and status views.
		if (mMessage.getMessageDirection() == 1)
		{
			convertView = mInflater.inflate(MResource.getIdByName(
					IMApp.getInstance().getApplicationContext(), "layout",
					"chatting_item_msg_link_right"), null);

			mProgressBar = (ProgressBar) convertView.findViewById(MResource.
					getIdByName(IMApp.getInstance().getApplicationContext(), "id", "linkmsg_progressbar"));
			mMessageStatus = (TextView) convertView.findViewById(MResource.
					getIdByName(IMApp.getInstance().getApplicationContext(), "id", "linkmsg_status_textView"));
		} else
		{
			convertView = mInflater.inflate(MResource.getIdByName(
					IMApp.getInstance().getApplicationContext(), "layout",
					"chatting_item_msg_link_left"), null);
		}

		mMessageTime = (TextView) convertView.findViewById(MResource
				.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"tv_sendtime"));
		mImageSelector = (ImageButton) convertView.findViewById(MResource
				.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"batchDelete_checkbox"));
		// The portrait id is spelled "protrait_imageview" here and must match the layout as
		// written.
		mPortrait = (ImageView) convertView.findViewById(MResource
				.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"protrait_imageview"));

		mRichTextTitle = (TextView) convertView.findViewById(MResource
				.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"linkmsg_title"));
		mRichTextImage = (ImageView) convertView.findViewById(MResource
				.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"linkmessage_imagescreenshot"));
		mRichTextContent = (TextView) convertView.findViewById(MResource
				.getIdByName(IMApp.getInstance().getApplicationContext(), "id",
						"linkmsg_content_thumbnial"));
		mContextmenuView = convertView.findViewById(MResource.getIdByName(
				IMApp.getInstance().getApplicationContext(), "id",
				"contextmenu_view"));
		mBatchselectView = convertView.findViewById(MResource.getIdByName(
				IMApp.getInstance().getApplicationContext(), "id",
				"batchselect_view"));
		return convertView;
	}

	@Override
	public void fillViews() {
        MessageICBCLinkMessage msg = (MessageICBCLinkMessage) mMessage;

        String title = msg.getTitle();
        String description = msg.getDescription();

        final String url = msg.getUrl();

        String imageUrl = msg.getImageUrl();

        final String type = msg.getType();

        // An empty or null title hides the title view, so the card shows only image and
        // description.
        if (title != null && title.length() != 0) {
            mRichTextTitle.setVisibility(View.VISIBLE);
            mRichTextTitle.setText(title);
        } else {
            mRichTextTitle.setVisibility(View.GONE);
        }
        // Each fill starts a new DownloadImage for imageUrl, targeting mRichTextImage.
        new DownloadImage(mRichTextImage).execute(imageUrl);

        mRichTextContent.setText(description);
        // url and type are final so this click handler can capture them.
        mContextmenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2没有H5页面，直接跳转到
                if ("2".equals(type)) {
                    // For type "2" the message URL is used as a lookup key for a ForwardConfig,
                    // not opened directly.
                    forward(url);
                } else {
                    // Other types open the URL in a web view only when it is non-empty.
                    if (url != null && url.length() > 0) {
                        gotoWebView(url);
                    }
                }
            }
        });
    }

	/**
	 * OnCreateContextMenu
	 */
	@Override
	public void createContextMenu()
	{
		mContextmenuView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
				{
					// pos is taken once when the listener is built, so the delete item (group 4,
					// id 4) uses the position from createContextMenu time.
					int pos = mPosition;
					public void onCreateContextMenu(ContextMenu conMenu,
							View view, ContextMenu.ContextMenuInfo menuInfo)
					{
						conMenu.add(4,
								4,
								pos, "删除");
					}
				});
	}
	
	@Override
	public void clearContextMenu()
	{
		mContextmenuView.setOnCreateContextMenuListener(null);
	}
	
	/**
	 * Looks up the ForwardConfig for a key and navigates by its type. There is no exception
	 * handling here, so a failure in the lookup reaches the click handler in fillViews.
	 */
	private void forward(final String no) {
        PublicThirdAcountManager mAccountManager = IMApp.getInstance().getPublicThirdAcountManager();
        ForwardConfig forwardConfig = mAccountManager.getForwardConfig(no);
        if (forwardConfig != null) {
            String type = forwardConfig.getForwardType();
            // Type "1" opens the configured forward URL through gotoWebView.
            if ("1".equals(type)) {
                String url = forwardConfig.getForwardURL();
                gotoWebView(url);
            } else if ("2".equals(type)) {
                String code = forwardConfig.getForwardURL();
            } else if ("3".equals(type)) {
                String code = forwardConfig.getForwardURL();

            } else if ("5".equals(type)) {

            }
        }
    }
}
