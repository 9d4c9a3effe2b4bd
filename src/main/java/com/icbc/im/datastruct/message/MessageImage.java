/*
 * Holds an image message and drives its chunked transfer through the ClientImage callbacks it
 * implements. On send, onSendIndexOK records the message id and package count and uploads the
 * thumbnail read from mThumbPath; onSendThumbOK hands the buffered image bytes to the client and
 * starts the packages; each onSendPackageOK requests the next package until the last one. On
 * receive, downPackageImage asks for package 0, and each onPackageReceived writes its bytes into a
 * memory-mapped file at mImagePath, then asks for the following package. Every state change is
 * reported through setMessageStatus and statusChanged; the callbacks use the stored mClientImage,
 * so setClientImage must be called before a transfer starts.
 */
package com.icbc.im.datastruct.message;

import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.dalnetix.cinclient.dialog.Event4ReceiveImage;
import com.dalnetix.cinclient.dialog.Event4SendImage;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.setting.DataFlowSetting;
import com.icbc.im.utils.lang.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * 图片消息
 */
public class MessageImage extends MessageBase implements Event4SendImage, Event4ReceiveImage, Event4Message {

    public static final String CONSTANT_CURRENT_PACKAGE_INDEX = "mCurrentPackageIndex";
    public static final String CONSTANT_IMAGE_PATH = "mImagePath";
    public static final String CONSTANT_IMAGE_SIZE = "mImageSize";
    public static final String CONSTANT_MESSAGE_ID = "mMessageId";
    public static final String CONSTANT_PACKAEG_SIZE = "mPackageSize";
    public static final String CONSTANT_PROGRESS = "mProgress";
    public static final String CONSTANT_THUMB_PATH = "mThumbPath";
    public static final String CONSTANT_TOTAL_PACKAGE_COUNT = "mTotalPackageCount";

    /**
     * Most callbacks act on this stored client rather than on the clientImage they are passed, so
     * it must be the same object that raises them.
     */
    private ClientImage mClientImage;
    private int mCurrentPackageIndex;
    private DownloadImageListener mDownloadListener;
    private String mImagePath;
    private long mImageSize;
    private int mPackageSize;
    private int mProgress;
    private String mThumbPath;
    private int mTotalPackageCount;

    /**
     * Holds image bytes waiting to be sent; onSendThumbOK sends only the first entry and then
     * clears the whole list.
     */
    private ArrayList<byte[]> mImageBuf = new ArrayList<byte[]>();

    /**
     * Mapped view of the image file, shared by all packages of one download. It is reset to null
     * after the last package or a failure, so the next download maps the file again.
     */
    private MappedByteBuffer byteBuffer = null;

    public MessageImage(SessionBase ownerSession) {
        super(ownerSession);
        setMessageContentType(2);
    }

    /**
     * Does nothing when the package count is 0 or less; otherwise sets status 8, notifies
     * listeners, and requests package 0, whose arrival leads to onPackageReceived.
     */
    public void downPackageImage() {

        if (mTotalPackageCount > 0) {

            setMessageStatus(8);

            statusChanged();

            mClientImage.receivePackage(0);
        }
    }

    public void setThumbPath(String thumbPath) {

        mThumbPath = thumbPath;
    }

    public String getThumbPath() {

        return mThumbPath;
    }

    public void setImagePath(String imagePath) {

        mImagePath = imagePath;
    }

    public String getImagePath() {

        return mImagePath;
    }

    public void setImageSize(long imageSize) {

        mImageSize = imageSize;
    }

    public long getImageSize() {

        return mImageSize;
    }

    public void setPackageSize(int packageSize) {

        mPackageSize = packageSize;
    }

    public int getPackageSize() {

        return mPackageSize;
    }

    public void setTotalPackageCount(int totalPackageCount) {

        mTotalPackageCount = totalPackageCount;
    }

    public int getTotalPackageCount() {

        return mTotalPackageCount;
    }

    public void setCurrentPackageIndex(int currentPackageIndex) {

        mCurrentPackageIndex = currentPackageIndex;
    }

    public int getCurrentPackageIndex() {

        return mCurrentPackageIndex;
    }

    public void setProgress(int progress) {

        mProgress = progress;
    }

    public int getProgress() {

        return mProgress;
    }

    public void setImageData(byte[] imageData) {

        mImageBuf.add(imageData);
    }

    public boolean haveImageData() {

        boolean re = false;

        if (mImageBuf.size() > 0) {

            re = true;
        }
        return re;
    }

    public void setClientImage(ClientImage clientImage) {

        mClientImage = clientImage;
    }

    public ClientImage getClientImage() {

        return mClientImage;
    }

    public interface DownloadImageListener {

        public void downloadComplete();
    }

    @Override
    public void onSendIndexOK(ClientImage clientImage, long sendTime) {
        setMessageId(clientImage.getMessageId());
        // The count is needed later as the divisor for progress; a count of 0 would make
        // onSendPackageOK throw ArithmeticException.
        mTotalPackageCount = clientImage.getPackageTotalCount();

        // Reads the thumbnail from disk and uploads it through the stored client, so mThumbPath
        // must point to an existing file at this point.
        File file = new File(mThumbPath);
        byte[] buf1 = FileUtils.getByteArrayByFile(file);
        mClientImage.sendThumb(buf1);

        if (sendTime > 0)
            this.setMessageTime(sendTime);
    }

    @Override
    public void onSendThumbOK(ClientImage clientImage) {

        // Without buffered image data nothing is sent, and the transfer stops after the thumbnail.
        // Sending starts at mCurrentPackageIndex, not always at 0.
        if (mImageBuf.size() > 0) {

            mClientImage.setImage(mImageBuf.get(0));

            mClientImage.sendPackage(mCurrentPackageIndex);

            mImageBuf.clear();
        }
    }

    @Override
    public synchronized void onSendPackageOK(ClientImage clientImage, int packageId) {
        // Progress uses integer division on the count of confirmed packages: with 3 packages, the
        // second confirmation gives 2*100/3 = 66.
        mCurrentPackageIndex++;
        mProgress = (mCurrentPackageIndex * 100) / mTotalPackageCount;
        // Package ids are zero-based, so the package with id total-1 is the last. Until then each
        // confirmation triggers the next send, so packages go out one at a time in order.
        if ((packageId + 1) < mTotalPackageCount) {
            mClientImage.sendPackage(packageId + 1);
        } else {
            // After the last package the client's image data is released, status 2 is set and one
            // image message is counted in the data-flow statistics.
            mClientImage.clearImage();
            setMessageStatus(2);
            IMApp
                .getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
                .statistics(DataFlowSetting.MsgType.image, true);
        }
        statusChanged();
    }

    @Override
    public void onSendIndexFailed(ClientImage clientImage) {
        // The message id is still taken from the client, so the failed message can be matched; the
        // buffered image is dropped, so a new send needs setImageData again.
        setMessageId(clientImage.getMessageId());
        mImageBuf.clear();
        setMessageStatus(3);
        statusChanged();
    }

    @Override
    public void onSendThumbFailed(ClientImage clientImage) {
        mImageBuf.clear();
        setMessageStatus(3);
        statusChanged();
    }

    @Override
    public void onSendPackageFailed(ClientImage clientImage, int packageId) {

        mClientImage.clearImage();
        mImageBuf.clear();
        // Records the package that failed as the current index, so the progress arithmetic and any
        // later send start from that package.
        mCurrentPackageIndex = packageId;
        setMessageStatus(3);
        statusChanged();
    }

    @Override
    public void onThumbReceived(ClientImage clientImage, byte[] thumbData) {
        // Overwrites the file at mThumbPath with the received bytes, so that path must be set
        // before the thumbnail arrives.
        File file = new File(mThumbPath);
        FileUtils.saveByteToFile(file, thumbData);

        // Removes this message id from the session's in-progress thumbnail map, if present, before
        // status 7 is reported.
        if (getOwnerSession().isDownloadingThumb.containsKey(clientImage.getMessageId()))
            getOwnerSession().isDownloadingThumb.remove(clientImage.getMessageId());

        setMessageStatus(7);
        statusChanged();
    }

    @Override
    public void onPackageReceived(ClientImage clientImage, int packageId, byte[] packageData) {

        SessionBase sessionBase = getOwnerSession();
        mCurrentPackageIndex = packageId;
        // Progress counts the package just received: with 4 packages, package id 1 gives
        // (1+1)*100/4 = 50.
        mProgress = ((mCurrentPackageIndex + 1) * 100) / mTotalPackageCount;

        if (byteBuffer == null) {
            File imageFile = new File(mImagePath);

            try {
                if (!imageFile.exists()) {
                    imageFile.createNewFile();
                }

                RandomAccessFile mRandomAccessFile = null;

                mRandomAccessFile = new RandomAccessFile(imageFile, "rwd");
                // Mapping READ_WRITE with mImageSize grows the file to the full image size at
                // once, so packages can arrive into their own offsets.
                byteBuffer = mRandomAccessFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, mImageSize);
                // Closing the file does not invalidate the mapping, which stays usable for the
                // rest of the download.
                mRandomAccessFile.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the file could not be opened or mapped, the download is ended through the failure
            // callback instead of writing.
            if (byteBuffer == null) {
                onPackageReceiveFailed(clientImage, packageId);
                return;
            }
        }

        // Each package lands at id times package size: with 4096-byte packages, id 2 is written at
        // byte 8192.
        byteBuffer.position(packageId * mPackageSize);
        byteBuffer.put(packageData);

        if ((packageId + 1) < mTotalPackageCount) {
            clientImage.receivePackage(packageId + 1);

            // Intermediate packages notify only the session's listener, cast by session type 1 or
            // 2, instead of calling statusChanged; other types get no notice.
            if (getOwnerSession().getSessionType() == 1) {
                SessionSingle session = (SessionSingle) getOwnerSession();
                if (session.getSessionSingleListener() != null)
                    session.getSessionSingleListener().messageStatusChanged(this);
            } else if (getOwnerSession().getSessionType() == 2) {
                SessionGroup session = (SessionGroup) getOwnerSession();
                if (session.getSessionGroupListener() != null)
                    session.getSessionGroupListener().messageStatusChanged(this);
            }
        } else {
            // After the last package, status 9 is set and the mapping is dropped before the
            // download listener is told the download is complete.
            setMessageStatus(9);
            statusChanged();

            byteBuffer = null;

            if (mDownloadListener != null) {
                mDownloadListener.downloadComplete();
            }

            // The client's copy of the image is deleted only when the session is known and is not
            // of type 2.
            if (sessionBase != null && sessionBase.getSessionType() != 2) {
                mClientImage.delImage();
            }
        }
    }

    @Override
    public void onThumbReceiveFaild(ClientImage clientImage) {

    }

    @Override
    public void onPackageReceiveFailed(ClientImage clientImage, int packageId) {

        // Sets status 10 and drops the mapping, so a later download maps the file again from
        // scratch.
        setMessageStatus(10);
        statusChanged();
        byteBuffer = null;
    }

    @Override
    public void sendOK(ClientMessage message, long dateTime) {

        // Status 2 is set before listeners are notified, and the message time is changed only when
        // the server time is positive.
        setMessageStatus(2);

        if (dateTime > 0)
            this.setMessageTime(dateTime);

        statusChanged();

        IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
            .statistics(DataFlowSetting.MsgType.image, true);
    }

    @Override
    public void setMobileNo() {

    }

    @Override
    public void sendFailed() {

        setMessageStatus(3);
        statusChanged();
    }

    @Override
    public void onSendImageFailedNeedPicVerify(ClientImage clientImage) {

    }

    @Override
    public void onSendImageFailedOverQuota(ClientImage clientImage) {

    }

    @Override
    public void onSendMessageFailedNeedPicVerify(ClientMessage message) {

    }

    @Override
    public void onSendMessageFailedOverQuota(ClientMessage message) {

    }

    public void setDownloadImageListener(DownloadImageListener listener) {
        mDownloadListener = listener;
    }

    @Override
    public void onSendMessageToBlackFriend(ClientMessage clientMessage, long dateTime) {

        super.blockListMsgNotify(this, clientMessage);
    }

    @Override
    public void onSendMessageToBlackFriend(ClientImage clientImage, long dateTime) {

        super.blockListMsgNotify(this, clientImage);
    }
}
