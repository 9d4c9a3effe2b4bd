/*
 * Holds an image-text (news) message of content type 6 as a list of MessageICBCLinkMessage
 * articles, and formatMsgToJsonString turns that list into a news JSON string.
 */
package com.icbc.im.datastruct.message;

import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.StringUtil;

import java.util.ArrayList;

public class MessageICBCImageText extends MessageBase {
    /**
     * 图文消息关联ID
     */
    private String attachId;

    /**
     * contains 图文消息内容ID，标题，描述，URL，图片URL
     */
    private ArrayList<MessageICBCLinkMessage> imageTextList = new ArrayList<MessageICBCLinkMessage>();
    
    private String  jsonString;
    
    private int index;

    public MessageICBCImageText(SessionBase session) {
        super(session);
        setMessageContentType(6);
    }
    
    public int getIndex() {
        return index;
    }

    
    public void setIndex(int mindex) {
        this.index = mindex;
    }
    
    /**
     * Builds the JSON by string concatenation: each article's title, attach number, description,
     * picture URL and URL default to an empty string when null and are escaped, while attachid is
     * inserted unescaped from the last article's image-text attach id, not from the attachId
     * field. Example: two articles give {"msgtype":"news","news":{"attachid":"<second's
     * id>","articles":[{...},{...}]}}, and an empty list gives attachid "" and articles [].
     */
    public String formatMsgToJsonString() {
        String att = "";
        String title = "{\"msgtype\":\"news\",\"news\":{\"attachid\":\"";
        String end = "\",\"articles\":[";

        if (getImageTextListSize() > 0) {
            for (int i = 0; i < this.getImageTextListSize(); i++) {
                ArrayList<MessageICBCLinkMessage> links = this.getImageTextList();
                MessageICBCLinkMessage link = links.get(i);
                String linkTitle = (link.getTitle() == null?"":link.getTitle());
                String linkAttachNo = (link.getImageTextAttachNo() == null?"":link.getImageTextAttachNo());
                String linkDescription = (link.getDescription() == null?"":link.getDescription());
                String linkPicurl = (link.getImageUrl() == null?"":link.getImageUrl());
                String linkUrl = (link.getUrl() == null?"":link.getUrl());
                
                end = end + "{\"title\":\"" + StringUtil.escapeJson(linkTitle) + "\",\"" + "attachno" + "\":\"" + StringUtil.escapeJson(linkAttachNo) + "\",\"" + "description"
                        + "\":\"" + StringUtil.escapeJson(linkDescription) + "\",\"" + "picurl" + "\":\"" + StringUtil.escapeJson(linkPicurl)
                        + "\",\"" + "url" + "\":\"" + StringUtil.escapeJson(linkUrl) + "\"},";
                // Overwritten on each pass, so only the last article's value survives.
                att = link.getImageTextAttachId();
            }

            // drop the trailing comma after the last article
            end = end.substring(0, end.length() - 1);
        }
        end = end + "]";
        end = end + "}}";
        return title + att + end;
    }
    

    public String getAttachId() {
        return attachId;
    }

    
    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    
    public long getImageTextListSize() {
        return imageTextList.size();
    }
    

    public ArrayList<MessageICBCLinkMessage> getImageTextList() {
        return imageTextList;
    }

    
    public void setImageTextList(ArrayList<MessageICBCLinkMessage> imageTextList) {
        this.imageTextList = imageTextList;
    }
    

    
    /**
     * Not filled by formatMsgToJsonString; holds only what setJsonString stored.
     */
    public String getJsonString() {
        return jsonString;
    }

    
    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

  
}
