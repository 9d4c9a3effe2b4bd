/*
 * Models a link message of content type 7, preset to the display content [链接], and turns its
 * fields into a link JSON string. formatMsgToJsonString reads the fields set through the
 * accessors, picks one of two JSON shapes by business type and may read a thumbnail file from
 * disk. The send callbacks take the id from the ClientMessage stored by setClientMessage, so that
 * call must come before them. Each outcome sets the status (2 in sendOK, 3 in sendFailed) and
 * calls statusChanged, and only the success path records text traffic in the data-flow statistics.
 */
package com.icbc.im.datastruct.message;

import android.text.TextUtils;

import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.StringUtil;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.File;

public class MessageICBCLinkMessage extends MessageBase implements Event4Message {

    private String type;
    private String title;
    private String description;
    private String url;
    private ClientMessage mClientMessage;

    /**
     * 业务类型
     */
    private String businessType = "0";
    /**
     * 业务数据
     */
    private String businessData = "";
    /**
     * 源用户账号
     */
    private String sourceUser;
    /**
     * 图文消息id
     */
    private String imageTextAttachId;
    /**
     * 图文消息no
     */
    private String imageTextAttachNo;

    private String imageurl;

    /**
     * 图片缩略图数据
     */
    private String imageThumbData = "";

    /**
     * 获取页面展示时的缩略图数据
     * 
     * @return
     */
    public String getImageThumbData() {
        return imageThumbData;
    }

    /**
     * 设置页面展示时的缩略图数据
     * 
     * @param imageThumbData
     */
    public void setImageThumbData(String imageThumbData) {
        this.imageThumbData = imageThumbData;
    }

    /**
     * Every link message starts with the display content [链接]; formatMsgToJsonString does not read
     * it.
     */
    public MessageICBCLinkMessage(SessionBase session) {
        super(session);
        setMessageContentType(7);

        setMessageContent("[链接]");
    }

    public String formatMsgToJsonString() {
        // Only title and description pass through escapeJson; type, URLs, thumbnail, attach ids,
        // source user and business data go in as they are.
        String link_type = getType() == null ? "" : getType();
        String link_title = getTitle() == null ? "" : StringUtil.escapeJson(getTitle());
        String link_url = getUrl() == null ? "" : getUrl();
        String link_description = getDescription() == null ? "" : StringUtil.escapeJson(getDescription());
        String link_imageurl = getImageUrl() == null ? "" : getImageUrl();
        // Only this local copy is converted below; the imageThumbData field keeps the path, so
        // each call reads the file again.
        String link_imagethumdata = getImageThumbData();

        // a thumbnail path that is not a "localfile://" reference is read and sent as hex
        if (!TextUtils.isEmpty(link_imagethumdata)
                && !link_imagethumdata.startsWith("localfile://")) {
            byte[] thumbImageData = FileUtils.getByteArrayByFile(new File(link_imagethumdata));
            link_imagethumdata = LocalStringUtils.byteArray2HEXString(thumbImageData);
        }

        String link_imageTextAttachId = getImageTextAttachId() == null ? "" : getImageTextAttachId();
        String link_imageTextAttachNo = getImageTextAttachNo() == null ? "" : getImageTextAttachNo();
        String link_sourceUser = getSourceUser() == null ? "" : getSourceUser();
        // A null business type becomes "", which falls to the plain shape below.
        String link_businessType = getBusinessType() == null ? "" : getBusinessType();
        String link_businessData = getBusinessData() == null ? "" : getBusinessData();
        String res = "";
        // Business types "1" to "5" add businesstype and businessdata, and businessdata goes in
        // unquoted, so it must already be a JSON value. Example: type "3" with data {"k":1} ends
        // the string with "businesstype":"3","businessdata":{"k":1}}}.
        if (link_businessType.equals("1")
                || link_businessType.equals("2")
                || link_businessType.equals("3")
                || link_businessType.equals("4")
                || link_businessType.equals("5")) {
            res = "{\"msgtype\":\"link\",\"link\":{\"linktype\":\"" + link_type + "\",\"title\":\"" + link_title
                    + "\",\"url\":\"" + link_url + "\",\"description\":\"" + link_description + "\",\"imagethumbdata\":\""
                    + link_imagethumdata + "\",\"imageurl\":\"" + link_imageurl + "\",\"imagetextattachid\":\""
                    + link_imageTextAttachId + "\",\"imagetextattachno\":\"" + link_imageTextAttachNo
                    + "\",\"sourceuser\":\"" + link_sourceUser + "\",\"businesstype\":\"" + link_businessType
                    + "\",\"businessdata\":" + link_businessData + "}}";
        } else {
            // Any other type, the default "0" included, leaves out both business fields; here
            // imageurl comes before imagethumbdata, the reverse of the branch above.
            res = "{\"msgtype\":\"link\",\"link\":{\"linktype\":\"" + link_type + "\",\"title\":\"" + link_title
                    + "\",\"url\":\"" + link_url + "\",\"description\":\"" + link_description + "\",\"imageurl\":\""
                    + link_imageurl + "\",\"imagethumbdata\":\"" + link_imagethumdata + "\",\"imagetextattachid\":\""
                    + link_imageTextAttachId + "\",\"imagetextattachno\":\"" + link_imageTextAttachNo
                    + "\",\"sourceuser\":\"" + link_sourceUser + "\"}}";

        }
        return res;
    }


    public void setClientMessage(ClientMessage clientmessage) {
        this.mClientMessage = clientmessage;
    }

    public ClientMessage getClientMessage() {
        return mClientMessage;
    }

    
    public String getTitle() {
        return title;
    }

    
    public void setTitle(String title) {
        this.title = title;
    }
    
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    
    public String getUrl() {
        return url;
    }
    
    
    public void setUrl(String url) {
        this.url = url;
    }

    
    public String getImageUrl() {
        return imageurl;
    }
    
    
    public void setImageUrl(String picurl) {
        this.imageurl = picurl;
    }
    
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }

    public String getBusinessType() {
        return this.businessType;
    }

    public void setBusinessType(String type) {
        this.businessType = type;
    }

    public String getBusinessData() {
        return this.businessData;
    }

    public void setBusinessData(String data) {
        this.businessData = data;
    }

    public String getSourceUser() {
        return this.sourceUser;
    }

    public void setSourceUser(String sourceUser) {
        this.sourceUser = sourceUser;
    }

    public String getImageTextAttachId() {
        return this.imageTextAttachId;
    }

    public void setImageTextAttachId(String attachId) {
        this.imageTextAttachId = attachId;
    }

    public String getImageTextAttachNo() {
        return this.imageTextAttachNo;
    }

    public void setImageTextAttachNo(String attachNo) {
        this.imageTextAttachNo = attachNo;
    }

    @Override
    public void onSendMessageFailedNeedPicVerify(ClientMessage M) {

    }

    @Override
    public void onSendMessageFailedOverQuota(ClientMessage M) {
        
    }

    @Override
    public void sendFailed() {
        IMLog.i("发送文本消息sendFailed");
        // Throws NullPointerException before any status change if setClientMessage was not called.
        setMessageId( mClientMessage.getMessageId());
        setMessageStatus(3);  
        // Hands the change to the inherited statusChanged instead of calling a session listener
        // directly, so this class needs no session cast.
        statusChanged();


  }

    @Override
    public void sendOK(ClientMessage message, long MessageUserTime) {
        IMLog.i("发送链接消息sendOK");
        setMessageId(mClientMessage.getMessageId());
        // A server time of 0 or less keeps the current message time.
        if (MessageUserTime > 0)
            setMessageTime(MessageUserTime);
        
        setMessageStatus(2);
        statusChanged();
        // Link sends are counted in the statistics under the text type.
        IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.text, true);
    }

	@Override
	public void setMobileNo() {
		


	}

	@Override
	public void onSendMessageToBlackFriend(ClientMessage messge, long messageUserTime) {
	    // Delegates to the inherited blockListMsgNotify with this message and the returned
	    // ClientMessage.
	    blockListMsgNotify(this, messge);
	}
}
