/*
 * An image message that drives both sending and receiving through a ClientImage, one package at a
 * time. When sending, onSendIndexOK records the message id and package count and sends the
 * thumbnail read from mThumbPath. onSendThumbOK then hands the buffered image bytes to ClientImage
 * and starts the package sends, and each onSendPackageOK requests the next package until the last
 * one sets status 2. When receiving, onThumbReceived saves the thumbnail and sets status 7, and
 * downPackageImage sets status 8 and asks for package 0. onPackageReceived then writes each
 * package into a memory-mapped file at mImagePath until the last one sets status 9. mClientImage,
 * the paths, mImageSize, mPackageSize and mTotalPackageCount must be set before these callbacks
 * run.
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

public class MessagePlace extends MessageBase implements
		Event4SendImage,
		Event4ReceiveImage,
		Event4Message
{
	public static final String CONSTANT_IMAGE_PATH 				= "mImagePath",
							   CONSTANT_THUMB_PATH 				= "mThumbPath",
							   CONSTANT_PACKAEG_SIZE 			= "mPackageSize",
							   CONSTANT_TOTAL_PACKAGE_COUNT 	= "mTotalPackageCount",
							   CONSTANT_CURRENT_PACKAGE_INDEX 	= "mCurrentPackageIndex",
							   CONSTANT_PROGRESS 				= "mProgress",
							   CONSTANT_MESSAGE_ID 				= "mMessageId",
							   CONSTANT_IMAGE_SIZE 				= "mImageSize";
	private String mImagePath,mThumbPath;
	private long mImageSize;
	private int mPackageSize,mTotalPackageCount,mCurrentPackageIndex,mProgress;
	/**
	 * Only the first array in this list is ever sent. The list is cleared once the data is handed
	 * to ClientImage, or when a send fails.
	 */
	private ArrayList<byte[]> mImageBuf = new ArrayList<byte[]>();
	private DownloadImageListener mDownloadListener;
	private ClientImage mClientImage;
	
	/**
	 * Mapping of the image file being downloaded. It is created on the first received package and
	 * set back to null after the last package or a failure, so the next download maps the file
	 * again.
	 */
	private MappedByteBuffer byteBuffer = null;
	
	public MessagePlace(SessionBase sessionBase) {
		super(sessionBase);
	}
	
	/**
	 * 接收完缩略图之后，开始下载图片
	 */
	public void downPackageImage(){
		// Does nothing when the package count is zero or negative. mClientImage must already be
		// set.
		if (mTotalPackageCount > 0) {
			setMessageStatus(8);
			statusChanged();
			mClientImage.receivePackage(0);
		}
	}
	
	public void setThumbPath(String path){
		mThumbPath = path;
	}
	public String getThumbPath(){
		return mThumbPath;
	}
	public void setImagePath(String path){
		mImagePath = path;
	}
	public String getImagePath(){
		return mImagePath;
	}
	public void setImageSize(long size){
		mImageSize = size;
	}
	public long getImageSize(){
		return mImageSize;
	}
	
	public void setPackageSize(int size){
		mPackageSize = size;
	}
	
	public int getPackageSize(){
		return mPackageSize;
	}
	
	public void setTotalPackageCount(int count){
		mTotalPackageCount = count;
	}
	public int getTotalPackageCount(){
		return mTotalPackageCount;
	}
	public void setCurrentPackageIndex(int index){
		mCurrentPackageIndex = index;
	}
	public int getCurrentPackageIndex(){
		return mCurrentPackageIndex;
	}
	public void setProgress(int pro){
		mProgress = pro;
	}
	public int getProgress(){
		return mProgress;
	}

	public void setImageData(byte[] data){
		mImageBuf.add(data);
	}
	public boolean haveImageData(){
		boolean result = false;
		if (mImageBuf.size() > 0) {
			result = true;
		}
		return result;
	}
	
	//发送
	
	public void setClientImage(ClientImage image){
		mClientImage = image;
	}
	public ClientImage getClientImage(){
		return mClientImage;
	}
	
	public void onSendIndexOK(ClientImage image, long time) {
		setMessageId(image.getMessageId());
		// The package count is recorded here because onSendPackageOK divides by it.
		mTotalPackageCount = image.getPackageTotalCount();
		File thumbFile = new File(mThumbPath);
		byte[] thumbBuf = FileUtils.getByteArrayByFile(thumbFile);
		mClientImage.sendThumb(thumbBuf);
		// The server time replaces the local time only when it is positive.
		if (time > 0) {
			setMessageTime(time);
		}
	}
	public void onSendThumbOK(ClientImage image) {
		// The send starts at mCurrentPackageIndex, which onSendPackageFailed sets to the id of the
		// package that failed.
		if (mImageBuf.size() > 0) {
			mClientImage.setImage(mImageBuf.get(0));
			mClientImage.sendPackage(mCurrentPackageIndex);
			mImageBuf.clear();
		}
	}
	/**
	 * Progress is computed from the count of confirmed packages. With 10 packages, the third
	 * confirmation gives 3*100/10 = 30.
	 */
	public synchronized void onSendPackageOK(ClientImage image, int packageId) {
		mCurrentPackageIndex++;
		mProgress = mCurrentPackageIndex*100/mTotalPackageCount;
		// Requests the next package while one remains. With 4 packages, the confirmation for
		// package 3 instead clears the image, sets status 2 and records one image send in the
		// data-flow statistics.
		if ((packageId + 1) < mTotalPackageCount) {
			mClientImage.sendPackage(packageId + 1);
		}else{
			mClientImage.clearImage();
			setMessageStatus(2);
			IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
					.statistics(DataFlowSetting.MsgType.image, true);
		}
		// Listeners are told after every confirmed package, not only after the last one.
		statusChanged();
	}
	public void onSendIndexFailed(ClientImage image) {
		setMessageId(image.getMessageId());
		mImageBuf.clear();
		setMessageStatus(3);
		statusChanged();
	}
	public void onSendThumbFailed(ClientImage image) {
		mImageBuf.clear();
		setMessageStatus(3);
		statusChanged();
	}
	public void onSendPackageFailed(ClientImage image, int packageId) {
		mClientImage.clearImage();
		mImageBuf.clear();
		// Remembers which package failed; the send restarts at this index the next time
		// onSendThumbOK runs.
		mCurrentPackageIndex = packageId;
		setMessageStatus(3);
		statusChanged();
	}
	public void onSendImageFailedNeedPicVerify(ClientImage clientimage) {
	}
	public void onSendImageFailedOverQuota(ClientImage clientimage) {
	}
	
	/////下载
	public void onThumbReceived(ClientImage image, byte[] data) {
		File thumbFile = new File(mThumbPath);
		FileUtils.saveByteToFile(thumbFile, data);
		setMessageStatus(7);
		statusChanged();
	}
	
	public void onPackageReceived(ClientImage image, int packageId, byte[] data) {
		SessionBase session = getOwnerSession();
		mCurrentPackageIndex = packageId;
		// Package ids start at 0, hence the +1. Package 4 of 10 gives (4+1)*100/10 = 50.
		mProgress = (mCurrentPackageIndex+1)*100/mTotalPackageCount;
		
		// The file is mapped once at its full mImageSize. Closing the RandomAccessFile right after
		// mapping leaves the mapping usable, and "rwd" mode writes the content to storage
		// synchronously.
		if (byteBuffer == null) {
			File file = new File(mImagePath);
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				
				RandomAccessFile randomAccessFile;
				randomAccessFile = new RandomAccessFile(file, "rwd");
				byteBuffer = randomAccessFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, mImageSize);
				randomAccessFile.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Each package is placed at packageSize times its id, which assumes every package except
		// the last is full size. With a packageSize of 8192, package 2 starts at byte 16384.
		byteBuffer.position(mPackageSize*packageId);
		byteBuffer.put(data);
		
		// The next package is requested before the session listener is told. Session type 1 uses
		// the single-session listener, type 2 the group listener, and any other type notifies
		// neither.
		if (packageId+1 < mTotalPackageCount) {
			image.receivePackage(packageId + 1);
			if (getOwnerSession().getSessionType() == 1) {
				SessionSingle sessionSingle = (SessionSingle)getOwnerSession();
				if (sessionSingle.getSessionSingleListener() != null) {
					sessionSingle.getSessionSingleListener().messageStatusChanged(this);
				}
			}else if (getOwnerSession().getSessionType() == 2){
				SessionGroup sessionGroup = (SessionGroup)getOwnerSession();
				if (sessionGroup.getSessionGroupListener() != null) {
					sessionGroup.getSessionGroupListener().messageStatusChanged(this);
				}
			}
		}else {
			// After the last package the status becomes 9, the mapping is released and the
			// download listener fires. The ClientImage copy is then deleted unless the session is
			// null or is a group session (type 2).
			setMessageStatus(9);
			statusChanged();
			byteBuffer = null;
			if (mDownloadListener != null) {
				mDownloadListener.downloadComplete();
			}
			if (session != null && session.getSessionType() != 2) {
				mClientImage.delImage();
			}
		}
	}
	
	public void onThumbReceiveFaild(ClientImage image) {
		
	}
	public void onPackageReceiveFailed(ClientImage image, int packageId) {
		// Status 10 marks a failed download. Dropping the mapping means a later attempt maps the
		// file again.
		setMessageStatus(10);
		statusChanged();
		byteBuffer = null;
	}
	
	public void sendOK(ClientMessage clientmessage, long l) {
		// The text-message path also counts as an image in the data-flow statistics.
		setMessageStatus(2);
		if (l > 0) {
			setMessageTime(l);
		}
		statusChanged();
		IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener
				.statistics(DataFlowSetting.MsgType.image, true);
	}
	
	public void sendFailed() {
		setMessageStatus(3);
		statusChanged();
	}
	
	public void setMobileNo() {
		
	}
	public void onSendMessageFailedNeedPicVerify(ClientMessage clientmessage) {
		
	}
	public void onSendMessageFailedOverQuota(ClientMessage clientmessage) {
		
	}
	
	public void setDownloadImageListener(  DownloadImageListener callback){
		mDownloadListener = callback;
	}
	
	public interface DownloadImageListener{
		public void downloadComplete();
	}

	@Override
	public void onSendMessageToBlackFriend(com.dalnetix.cinclient.dialog.ClientMessage clientmessage, long l) {
		// Both block-list overloads, for ClientMessage and for ClientImage, hand the message to
		// MessageBase.blockListMsgNotify.
		super.blockListMsgNotify(this, clientmessage);
	}
	@Override
	public void onSendMessageToBlackFriend(com.dalnetix.cinclient.dialog.ClientImage clientimage, long time) {
		super.blockListMsgNotify(this, clientimage);
	}
}
