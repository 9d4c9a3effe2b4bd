/*
 * Holds a location message, with coordinates, a title, an address and a thumbnail image kept as a
 * hex string, and content type 8. formatMsgToJsonString and formatMsgToJsonString2 put these
 * fields into a JSON text, and the second one also includes the thumbnail path;
 * formatMsgToAttachment builds a JSON object and, if the thumbnail file is missing, first rebuilds
 * it from the hex image. The image field is filled on first read from the thumbnail file when it
 * was not set. The send callbacks take the message id from the ClientMessage stored by
 * setClientMessage, so it has to be set before a send completes.
 */
package com.icbc.im.datastruct.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.icbc.im.application.IMApp;
import com.icbc.im.data.UserEnvCreator;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.BitmapUtils;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.lang.LocalStringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageLocation extends MessageBase implements Event4Message {

    private String longitude;
    private String latitude;
    private String title;
    private String address;
    private String image;
    private ClientMessage clientmessage;
    /**
     * Both setThumPath and setThumbPath write this field, and getThumbPath reads it.
     */
    private String thumPath;

    /**
     * Null fields become empty strings, and the values go into the text as they are. The image
     * value comes from getImage, so calling this can read the thumbnail file.
     */
    public String formatMsgToJsonString() {

        String longitude = getLongitude();
        if (longitude == null) {
            longitude = "";
        }

        String latitude = getLatitude();
        if (latitude == null) {
            latitude = "";
        }

        String title = getTitle();
        if (title == null) {
            title = "";
        }

        String address = getAddress();
        if (address == null) {
            address = "";
        }

        String image = getImage();
        if (image == null) {
            image = "";
        }

        // Produces
        // {"msgtype":"location","location":{"longitude":..,"latitude":..,"title":..,"address":..,"image":..}}
        // with every value quoted.
        String jsonString = "{" + "\"msgtype\":\"" + "location" + "\","
            + "\"location\":{" + "\"longitude\":" + "\"" + longitude + "\"" + "," + "\"latitude\":" + "\"" + latitude + "\"" + "," + "\"title\":"
            + "\"" + title + "\"" + "," + "\"address\":" + "\"" + address + "\"" + "," + "\"image\":" + "\"" + image + "\"" + "}" + "}";

        return jsonString;
    }

    public String formatMsgToJsonString2() {

        String longitude = getLongitude();
        if (longitude == null) {
            longitude = "";
        }

        String latitude = getLatitude();
        if (latitude == null) {
            latitude = "";
        }

        String title = getTitle();
        if (title == null) {
            title = "";
        }

        String address = getAddress();
        if (address == null) {
            address = "";
        }

        String image = getImage();
        if (image == null) {
            image = "";
        }

        // This value is not replaced with an empty string when null, unlike the other fields.
        // thumbPath is placed between address and image.
        String thumbPath = getThumbPath();
        String jsonString = "{" + "\"msgtype\":\"" + "location" + "\","
            + "\"location\":{" + "\"longitude\":" + "\"" + longitude + "\"" + "," + "\"latitude\":" + "\"" + latitude + "\"" + "," + "\"title\":"
            + "\"" + title + "\"" + "," + "\"address\":" + "\"" + address + "\"" + "," + "\"thumbPath\":" + "\"" + thumbPath + "\"" +

            "," + "\"image\":" + "\"" + image + "\"" + "}" + "}";

        return jsonString;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * On first call with no image set, reads the thumbnail file and hex-encodes it, then caches
     * the result. thumPath must be set by then, since new File rejects null.
     */
    public String getImage() {
        if (image == null) {
            byte[] bb = FileUtils.getByteArrayByFile(new File(thumPath));
            image = LocalStringUtils.byteArray2HEXString(bb);
        }
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public MessageLocation(SessionBase ownerSession) {
        super(ownerSession);
        this.setMessageContentType(8);
        // Every location message starts with this fixed display text as its content.
        this.setMessageContent("[位置]");
    }

    @Override
    public void onSendMessageFailedNeedPicVerify(ClientMessage message) {

    }

    @Override
    public void onSendMessageFailedOverQuota(ClientMessage message) {

    }

    @Override
    public void sendFailed() {
        IMLog.i("发送文本消息sendFailed");
        // The id comes from the stored client message, not from a parameter, so setClientMessage
        // must be called before a failure is reported.
        this.setMessageId(clientmessage.getMessageId());
        this.setMessageStatus(3);

        statusChanged();
    }

    @Override
    public void sendOK(ClientMessage message, long dateTime) {
        IMLog.i("发送链接消息sendOK");
        // Uses the stored client message for the id, like sendFailed, and sets the time only when
        // the server time is positive.
        this.setMessageId(clientmessage.getMessageId());

        if (dateTime > 0)
            this.setMessageTime(dateTime);

        this.setMessageStatus(2);

        statusChanged();

        // Counted in the statistics as a text message.
        IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
            .statistics(DataFlowSetting.MsgType.text, true);
    }

    @Override
    public void setMobileNo() {

    }

    @Override
    public void onSendMessageToBlackFriend(ClientMessage message, long dateTime) {

        super.blockListMsgNotify(this, message);
    }

    public void setClientMessage(ClientMessage clientMessage) {

        clientmessage = clientMessage;
    }

    public void setThumPath(String path) {

        thumPath = path;
    }

    public String getThumbPath() {
        return thumPath;
    }

    public ClientMessage getClientMessage() {
        return clientmessage;
    }

    public void setThumbPath(String path) {
        thumPath = path;
    }

    /**
     * Returns a JSON object with the thumbnail path, the hex message id, the title, the address
     * and the coordinates. A missing thumbnail file is first recreated from the image hex string.
     */
    public String formatMsgToAttachment() {

        JSONObject json = new JSONObject();
        String thumbPath = getThumbPath();
        // thumbPath must be non-null, since new File throws NullPointerException on null.
        File file = new File(thumbPath);
        try {
            if (file.exists()) {

                json.put("mThumbPath", getThumbPath());

            } else {

                // A new file name from the current time in milliseconds, so each rebuild gets a
                // separate file in the image directory.
                String mThumbPath = UserEnvCreator.ABS_IMAGE_DIR + System.currentTimeMillis() + "Thumb.ic";
                json.put("mThumbPath", mThumbPath);

                // Reads the image field directly rather than through getImage, so it must already
                // hold the hex data; it is not loaded from a file here.
                byte[] imageByte = LocalStringUtils.hexToBytes(image);
                Bitmap newbmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length,
                    BitmapUtils.getBitmapOptions());

                byte[] compressedBytes = BitmapUtils.getCompressedBytes(newbmap);
                // The bitmap is decoded, compressed by BitmapUtils, decoded again, and then
                // written as a JPEG at quality 100 to the new path.
                Bitmap bit = BitmapFactory.decodeByteArray(compressedBytes, 0, compressedBytes.length);

                bit.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(mThumbPath));
            }
            json.put("mMessageId", LocalStringUtils.byteArray2HEXString(getMessageId()));
            // JSONObject.put with a null value removes the key, so a missing title, address or
            // coordinate is left out of the result instead of being written as null.
            json.put("title", getTitle());
            json.put("address", getAddress());
            json.put("latitude", getLatitude());
            json.put("longitude", getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
