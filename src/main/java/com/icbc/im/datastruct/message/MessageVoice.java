/*
 * Models a voice chat message that sends and receives audio as byte clips through a ClientVoice,
 * and turns its callbacks into status codes, saved records and listener calls. On the send side,
 * clips are buffered first. In auto mode, onSendStartOk sends clip 0 and each onSendClipOk sends
 * the next until sendEnd. In manual mode, only the start result is reported, and the caller drives
 * sendClip and sendEnd. On the receive side, onReceiveClip appends to the same buffer, and
 * onReceiveEnd writes it to an AMR file at mVoicePath, derives the duration and empties the
 * buffer. setClientVoice must come before any send or register call, since those use mClientVoice
 * directly.
 */
package com.icbc.im.datastruct.message;

import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.dalnetix.cinclient.dialog.Event4ReceiveVoice;
import com.dalnetix.cinclient.dialog.Event4SendVoice;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.SessionAndMessageDAO;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.SessionGroup;
import com.icbc.im.datastruct.SessionSingle;
import com.icbc.im.media.voice.OpenCoreAmr;
import com.icbc.im.media.voice.VoiceTools;
import com.icbc.im.setting.DataFlowSetting;

import java.io.IOException;
import java.util.ArrayList;

public class MessageVoice extends MessageBase implements Event4SendVoice, Event4ReceiveVoice ,Event4Message{
    /**
     * Key strings whose text equals the names of the matching fields below.
     */
    public static final String CONSTANT_MESSAGE_ID = "mMessageId";
    public static final String CONSTANT_VOICE_PATH = "mVoicePath";
    public static final String CONSTANT_LAST_CLIP_NUM = "mLastClipNum";
    public static final String CONSTANT_TOTAL_TIME = "mTotalTime";
    public static final String CONSTANT_FRAME_SIZE = "mFrameSize";
    public static final String CONSTANT_MODE = "mMode";

    private String mVoicePath;
    /**
     * Overwritten by onReceiveClip with the number of the most recently received clip.
     */
    private long mLastClipNum;
    /**
     * Holds whole seconds after onReceiveEnd, which divides a millisecond value by 1000.
     */
    private int mTotalTime;
    /**
     * Cast to int and passed to OpenCoreAmr.computePeriodInMillisec when the received length is
     * computed.
     */
    private long mFrameSize;
    private long mMode;
    private boolean isListen = true;

    private ClientVoice mClientVoice;

    /**
     * Chooses between the self-driving clip chain and reporting only the start result to the
     * session listener.
     */
    private boolean mIsSendAuto=false;
    /**
     * One buffer serves both outgoing and incoming clips; only addVoiceClipsData(list) and
     * onReceiveEnd empty it.
     */
    private ArrayList<byte[]> mVoiceClipsArray = new ArrayList<byte[]>();


    /**
     * Index of the clip most recently sent in auto mode.
     */
    private int mSendIndex;

    private boolean isPlaying = false;

    public MessageVoice(SessionBase ownerSession) {
        super(ownerSession);
        setMessageContentType(3);
    }

    public void setVoicePath(String voicePath) {
        this.mVoicePath = voicePath;
    }

    public String getVoicePath() {
        return mVoicePath;
    }

    public void setLastClipNum(long clipNum) {
        this.mLastClipNum = clipNum;
    }

    public long getLastClipNum() {
        return mLastClipNum;
    }

    public void setTotalTime(int totalTime) {
        this.mTotalTime = totalTime;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public void setFrameSize(long frameSize) {
        this.mFrameSize = frameSize;
    }

    public long getFrameSize() {
        return mFrameSize;
    }

    public void setMode(long mode) {
        this.mMode = mode;
    }

    public long getMode() {
        return mMode;
    }


    public boolean isListen() {
        return isListen;
    }


    public void setListen(boolean isListen) {
        this.isListen = isListen;
    }

    public void setClientVoice(ClientVoice clientVoice) {
        mClientVoice = clientVoice;

    }

    public ClientVoice getClientVoice() {
        return mClientVoice;
    }
    public void setupListen(){
        setListen(true);
        statusChanged();
    }
    public void SetmIsSendAuto(boolean is){
        mIsSendAuto=is;
    }
    /**
     * Unlike setTotalTime, this also writes the message through the DAO at once.
     */
    public void updateTotalTime(int totaltime){
        mTotalTime=totaltime;
        SessionAndMessageDAO.getInstance().updateMessage(this);
    }
    /**
     * Copies only the list: the byte arrays are shared, so callers may reorder or drop entries
     * safely but must not modify the arrays.
     */
    public ArrayList<byte[]> getClipsInCash(){
        ArrayList<byte[]> temp = new ArrayList<byte[]>();
        for (int i=0;i<mVoiceClipsArray.size();i++){
            temp.add(mVoiceClipsArray.get(i));
        }
        return temp;
    }
    /**
     * Status 8 is set and announced before the request goes out; a failure later arrives through
     * onRegSessionFailed.
     */
    public void regSession(long messageId){
        setMessageStatus(8);
        statusChanged();
        mClientVoice.sendRegSession(messageId);
    }

    // 将录制好的数据加入到LIST中
    public void addVoiceClipsData(byte[] voiceClipsData){
        this.mVoiceClipsArray.add(voiceClipsData);
    }
    /**
     * Replaces the buffer contents, whereas the single-array overload appends.
     */
    public void addVoiceClipsData(ArrayList<byte[]> clips){
        this.mVoiceClipsArray.clear();
        for(int i=0;i<clips.size();i++){
            this.mVoiceClipsArray.add(clips.get(i));
        }
        if(getMessageContentType()==1){
            mIsSendAuto=true;
        }
    }

    public void sendClip(byte[] clip){
        mClientVoice.sendVoiceClip(clip);
    }

    public void sendEnd(){
        mClientVoice.sendVoiceEnd();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }


    /**
     * Saves the message, then sends the result to the single-session listener for type 1 or the
     * group listener for type 2. Other types, or a null listener, get only the save.
     */
    private void voiceStartResult(boolean result){
        SessionAndMessageDAO.getInstance().updateMessage(MessageVoice.this);

        if(getOwnerSession().getSessionType() == 1){
            SessionSingle tempSessionSingle = (SessionSingle)getOwnerSession();
            if(tempSessionSingle.getSessionSingleListener() != null){
                tempSessionSingle.getSessionSingleListener().voiceStartResult(MessageVoice.this,result);
            }
        }
        else if(getOwnerSession().getSessionType() == 2){
            SessionGroup tempSessionGroup = (SessionGroup)getOwnerSession();
            if(tempSessionGroup.getSessionGroupListener()!=null){
                tempSessionGroup.getSessionGroupListener().voiceStartResult(MessageVoice.this,result);
            }
        }
    }


    @Override
    public void onSendStartOk() {
        // The id and time come from the ClientVoice that carried the send.
        setMessageId(mClientVoice.getMessageId());
        setMessageTime(mClientVoice.getDateTime());
        setMessageStatus(1);
        if(!mIsSendAuto){
            //非自动发送开始OK
            voiceStartResult(true);
        }
        else{
            //自动发送开始，OK
            statusChanged();
            mSendIndex = 0;
            // With an empty buffer nothing is sent here, so no clip chain or sendEnd starts from
            // this call.
            if(mVoiceClipsArray.size()>0)
                sendClip(mVoiceClipsArray.get(0));
        }
    }

    @Override
    public void onSendStartFailed() {
        // The id is still taken on failure, but the message time is not.
        setMessageId(mClientVoice.getMessageId());
        setMessageStatus(3);
        if(!mIsSendAuto) {
            //非自动发送开始失败
            voiceStartResult(false);
        }
        else{
            //自动发送开始失败
            statusChanged();
        }

    }

    @Override
    public void onSendClipOk() {
        //如果发送自动，则在一个片段发送完后，自动发送下一个
        if(mIsSendAuto){
            // In auto mode each acknowledged clip sends the next one. Clip 0 goes out from
            // onSendStartOk, and mSendIndex is reset to 0 there. With 3 clips, index 1
            // and index 2 are sent, then index 3 triggers sendEnd.
            mSendIndex++;
            // Listeners hear of each acknowledged clip before the next one goes out.
            statusChanged();
            if(mVoiceClipsArray.size()>mSendIndex)
                sendClip(mVoiceClipsArray.get(mSendIndex));
            else
                sendEnd();
        }

    }

    @Override
    public void onSendClipFailed() {
    }

    @Override
    public void onSendEndOk() {
        // sendOK sets this same status 2 and also counts the message as audio in the data-flow
        // statistics.
        setMessageStatus(2);

        // 计流量
        IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.audio, true);
        statusChanged();
    }

    @Override
    public void onSendEndFailed() {
        setMessageStatus(3);
        statusChanged();
    }


    @Override
    public void onSendVoiceFailedNeedPicVerify(ClientVoice clientVoice) {

    }

    @Override
    public void onSendVoiceFailedOverQuota(ClientVoice clientVoice) {

    }


    @Override
    public void onRegSessionOk() {

    }

    @Override
    public void onRegSessionFailed() {
        // Only failure changes state; success is ignored.
        setMessageStatus(10);
        statusChanged();
    }

    @Override
    public void onReceiveClip(long clipNum, byte[] clip) {
        // Clips are appended in arrival order; clipNum is only recorded and never used to reorder
        // them.
        mLastClipNum = clipNum;
        //语音片段数据缓存
        mVoiceClipsArray.add(clip);

        //通知监听者
        if(getOwnerSession().getSessionType() == 1) {
            SessionSingle tempSessionSingle = (SessionSingle)getOwnerSession();
            if(tempSessionSingle.getSessionSingleListener() != null){
                tempSessionSingle.getSessionSingleListener().receiveVoiceClip(MessageVoice.this, clip);
            }
        }
        else if(getOwnerSession().getSessionType()==2){
            SessionGroup tempSessionGroup = (SessionGroup)getOwnerSession();
            if(tempSessionGroup.getSessionGroupListener()!=null){
                tempSessionGroup.getSessionGroupListener().receiveVoiceClip(MessageVoice.this, clip);
            }
        }
    }

    @Override
    public void onReceiveEnd() {

        // 删除会话
        SessionBase sessionBase2=getOwnerSession();
        // Only non-group sessions ask the client to delete the session.
        if(sessionBase2 != null && sessionBase2.getSessionType()!=2) {
            mClientVoice.sendDelSession();
        }
        //组装BUFFER到FILE
        setMessageStatus(9);
        try {
            // An IOException is printed and swallowed, so the duration is still computed and
            // listeners are still told even if the file was not written.
            VoiceTools.BuffersToAmrFile(mVoiceClipsArray, mVoicePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //计算消息时长
        int filesize = 0;
        // Sums the byte lengths of all buffered clips, for example 3 clips of 100 bytes give 300.
        for (int i = 0; i < mVoiceClipsArray.size(); i++) {
            filesize = filesize + mVoiceClipsArray.get(i).length;
        }
        int totaltime = OpenCoreAmr.computePeriodInMillisec((int) mFrameSize, filesize);
        // Integer division truncates, so 3999 ms gives 3 seconds.
        mTotalTime = totaltime / 1000;
        // After this, the audio lives only in the file, and getClipsInCash returns an empty list.
        mVoiceClipsArray.clear();
        //通知监听者
        statusChanged();
        // The status change is announced before the end-of-voice listener call.
        if(getOwnerSession().getSessionType() == 1) {
            SessionSingle tempSessionSingle = (SessionSingle)getOwnerSession();
            if(tempSessionSingle.getSessionSingleListener() != null){
                tempSessionSingle.getSessionSingleListener().receiveVoiceEnd(MessageVoice.this);
            }
        }
        else if(getOwnerSession().getSessionType()==2){
            SessionGroup tempSessionGroup = (SessionGroup)getOwnerSession();
            if(tempSessionGroup.getSessionGroupListener()!=null){
                tempSessionGroup.getSessionGroupListener().receiveVoiceEnd(MessageVoice.this);
            }
        }
    }

    @Override
    public void sendOK(ClientMessage clientMessage, long dateTime) {
        setMessageStatus(2);
        // A non-positive time leaves the earlier message time unchanged.
        if (dateTime > 0) {
            setMessageTime(dateTime);
        }
        statusChanged();
        IMApp.getInstance().getSettingManager().mDataFlowSetting.mDataFlowStatisticsListener.statistics(DataFlowSetting.MsgType.audio, true);
    }

    @Override
    public void sendFailed() {
        setMessageStatus(3);
        statusChanged();
    }

    @Override
    public void setMobileNo() {

    }

    @Override
    public void onSendMessageFailedNeedPicVerify(ClientMessage clientMessage) {

    }

    @Override
    public void onSendMessageFailedOverQuota(ClientMessage clientMessage) {

    }

    @Override
    public void onSendMessageToBlackFriend(ClientMessage clientMessage,
                                           long dateTime) {
        // Both overloads pass this message and the client object to the base class
        // blockListMsgNotify.
        super.blockListMsgNotify(MessageVoice.this, clientMessage);
    }

    @Override
    public void onSendMessageToBlackFriend(ClientVoice clientVoice,
                                           long dateTime) {
        super.blockListMsgNotify(MessageVoice.this, clientVoice);
    }

}
