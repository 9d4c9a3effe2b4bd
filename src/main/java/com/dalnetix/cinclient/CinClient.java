/*
 * Holds the single client object through which the rest of the program reaches the server socket,
 * the three dialog managers, the update-file downloader and the wake lock. newInstance tears down
 * any earlier instance's socket and downloader. createInstance then builds a new client and passes
 * it to each handler and service class's static initialize. Callers then use connect to open a
 * CinSocket, logon and logoff through the stored CinUser, and createTransaction to build requests
 * tied to the live socket. The dialog managers stay null until their setters run, so the id
 * lookups need those setters called first.
 */
package com.dalnetix.cinclient;

import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinDialogManager;
import com.dalnetix.cinclient.dialog.CinFetionDialog;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.handler.CinClientFileHandler;
import com.dalnetix.cinclient.handler.CinClientGroupHandler;
import com.dalnetix.cinclient.handler.CinClientImageHandler;
import com.dalnetix.cinclient.handler.CinClientMessageHandler;
import com.dalnetix.cinclient.handler.CinClientVoiceHandler;
import com.dalnetix.cinclient.handler.CinDPNotify;
import com.dalnetix.cinclient.handler.CinNotify;
import com.dalnetix.cinclient.handler.CinReadReplyHandler;
import com.dalnetix.cinclient.handler.CinReplyHandler;
import com.dalnetix.cinclient.handler.CinTypingHandler;
import com.dalnetix.cinclient.service.CinFile;
import com.dalnetix.cinclient.service.CinInvite;
import com.dalnetix.cinclient.service.CinLBS;
import com.dalnetix.cinclient.service.CinLastVisitor;
import com.dalnetix.cinclient.service.CinLogonImage;
import com.dalnetix.cinclient.service.CinNote;
import com.dalnetix.cinclient.service.CinPicCode;
import com.dalnetix.cinclient.service.CinPortrait;
import com.dalnetix.cinclient.service.CinReport;
import com.dalnetix.cinclient.service.CinSayHi;
import com.dalnetix.cinclient.service.CinTheme;
import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cinclient.service.CinUserComplaint;
import com.dalnetix.cinclient.service.CinVoiceMood;
import com.dalnetix.cinclient.service.ColorCloud;
import com.dalnetix.cinclient.service.GetGroupList;
import com.dalnetix.cinclient.service.GetLogonImageList;
import com.dalnetix.cinclient.service.GetThemeList;
import com.dalnetix.cinclient.service.GetVoiceMood;
import com.dalnetix.cinclient.service.PreciseSearch;
import com.dalnetix.cinclient.service.TakePortrait;
import com.dalnetix.cinclient.service.UpdateSelfCard;
import com.dalnetix.cinclient.service.VisitingCardHandler;
import com.dalnetix.cinclient.service.adsense.CinAdsense;
import com.dalnetix.cinclient.service.contact.ContactMatching;
import com.dalnetix.cinclient.service.contact.UrapportContactHandler;
import com.dalnetix.cinclient.service.discoveryplatform.CinRobot;
import com.dalnetix.cinclient.service.discoveryplatform.CinRobotChallenge;
import com.dalnetix.cinclient.service.discoveryplatform.CinRobotInfoHandler;
import com.dalnetix.cinclient.service.discoveryplatform.CinRobotRandomKey;
import com.dalnetix.cinclient.service.emoticon.EmoticonImage;
import com.dalnetix.cinclient.service.emoticon.EmoticonList;
import com.dalnetix.cinclient.service.publicaccount.PublicAccountManager;
import com.dalnetix.cinclient.socket.CinSocket;
import com.dalnetix.cinclient.socket.CinSocketHandlerThreadPool;
import com.dalnetix.cinclient.socket.ICinSocketCallback;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.CinTransactionManager;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessageParser;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CinClient {

    /**
     * Set true by createInstance and false by stopProcess. isMainProcessRunning reads it without
     * taking the class lock.
     */
    private static boolean mainProcessRunning;
    static int defaultTimeout = 0x1770;
    private CinDialogManager<CinDialog> dialogManager;
    private CinDialogManager<CinFetionDialog> fetionDialogManager;
    private CinDialogManager<CinGroup> groupDialogManager;
    private CinDownloader downloader;
    private CinClientEvent event;
    /**
     * The one live client, replaced by newInstance. The static needToRegister reads it directly,
     * so it needs an instance to exist before any call.
     */
    private static CinClient instance;

    private CinSocket socket;
    private CinHeader toSelfHeader;
    /**
     * Static so it outlives any one client. It is assigned in createInstance and used by release,
     * isHeld and acquire, which need createInstance to have run first.
     */
    private static ICinWakeLock wakeLock;
    private CinUser _user;

    private String clientVersion;

    private Long oemTag;

    private Long clientAbility;

    /**
     * Defaults to CinEmptyTracer. connect writes its log lines only when a CinDebugTracer has been
     * installed through setTracer.
     */
    private static CinTracer tracer = new CinEmptyTracer();

    /**
     * The old client is disconnected with sendRelease false, which detaches its socket callback
     * before closing, and its downloader is closed. The field is then cleared, so the null check
     * in createInstance always builds a fresh client here.
     */
    public static synchronized CinClient newInstance(CinUser user, CinClientEvent event, ICinWakeLock wakelock) {
        if (instance != null) {
            instance.disconnect(false);
            instance.disconnectDownloadServer();
            instance = null;
        }
        return createInstance(user, event, wakelock);
    }

    /**
     * Builds only when instance is null; otherwise it returns the existing client unchanged and
     * ignores all three arguments. The instance is assigned and its event is set before the
     * initialize calls, so every class that receives it can already call getEvent during its own
     * initialize.
     */
    private static synchronized CinClient createInstance(CinUser user, CinClientEvent event, ICinWakeLock wakelock) {
        if (instance == null) {
            wakeLock = wakelock;
            mainProcessRunning = true;
            instance = new CinClient(user);
            instance.setEvent(event);
            CinUser.initialize(instance);
            CinTransactionManager.initialize(instance);
            CinNotify.initialize(instance);
            CinDPNotify.initialize(instance);
            CinTypingHandler.initialize(instance);
            CinDialog.initialize(instance);
            CinFetionDialog.initialize(instance);
            CinGroup.initialize(instance);
            CinClientMessageHandler.initialize(instance);
            CinClientImageHandler.initialize(instance, user);
            CinClientVoiceHandler.initialize(instance, user);
            CinClientFileHandler.initialize(instance, user);
            ContactMatching.initialize(instance);
            ClientMessage.initialize(instance, user);
            ClientImage.initialize(instance, user);
            ClientVoice.initialize(instance, user);
            ContactMatching.initialize(instance);
            UrapportContactHandler.initialize(instance);
            PublicAccountManager.initialize(instance);
            VisitingCardHandler.initialize(instance);
            TakePortrait.initialize(instance);
            CinLBS.initialize(instance);
            CinNote.initialize(instance);
            CinPicCode.initialize(instance);
            CinPortrait.initialize(instance);
            CinVoiceMood.initialize(instance);
            CinRobot.initialize(instance);
            PreciseSearch.initialize(instance);
            CinTheme.initialize(instance);
            GetThemeList.initialize(instance);
            CinReport.initialize(instance);
            CinLogonImage.initialize(instance);
            GetLogonImageList.initialize(instance);
            GetVoiceMood.initialize(instance);
            CinReplyHandler.initialize(instance);
            CinReadReplyHandler.initialize(instance);
            GetGroupList.initialize(instance);
            CinClientGroupHandler.initialize(instance);
            CinSayHi.initialize(instance);
            CinRobotInfoHandler.initialize(instance);
            CinRobotChallenge.initialize(instance);
            CinRobotRandomKey.initialize(instance);
            ColorCloud.initialize(instance);
            CinAdsense.initialize(instance);
            CinFile.initialize(instance);
            CinUserComplaint.initialize(instance);
            CinLastVisitor.initialize(instance);
            CinInvite.initialize(instance);
            UpdateSelfCard.initialize(instance);
            EmoticonList.initialize(instance);
            EmoticonImage.initialize(instance);
        }
        return instance;
    }

    /**
     * Clears the running flag and stops the shared socket handler thread pool. It neither closes
     * this client's socket nor clears instance, so disconnect is still needed to drop the link.
     */
    public static synchronized void stopProcess() {
        mainProcessRunning = false;
        CinSocketHandlerThreadPool.stop();
    }

    public static boolean isMainProcessRunning() {
        return mainProcessRunning;
    }

    private void setEvent(CinClientEvent event) {
        this.event = event;
    }

    public CinClientEvent getEvent() {
        return this.event;
    }

    /**
     * Re-initializes the message parser each time a client is built. The socket, downloader and
     * dialog managers start null and are filled later by connect, connectDownloadUpdateFile and
     * the manager setters.
     */
    private CinClient(CinUser user) {
        CinMessageParser.initialize();
        _user = user;
    }

    /**
     * Synchronized lookup by user id. It needs setDialogManger to have run, because dialogManager
     * starts null; getFetion and getGroup below follow the same rule for their own managers.
     */
    public synchronized CinDialog getDialog(Long userId) {
        return dialogManager.get(userId);
    }

    public synchronized CinFetionDialog getFetion(Long sessionId) {
        return fetionDialogManager.get(sessionId);
    }

    public synchronized CinGroup getGroup(Long groupId) {
        return groupDialogManager.get(groupId);
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public Long getOemTag() {
        return oemTag;
    }

    public void setOemTag(Long tag) {
        oemTag = tag;
    }

    public Long getClientAbility() {
        return clientAbility;
    }

    public void setClientAbility(Long ability) {
        this.clientAbility = ability;
    }

    public CinDialogManager<CinDialog> getDialogManager() {
        return dialogManager;
    }

    public CinDialogManager<CinFetionDialog> getFetionDialogManager() {
        return fetionDialogManager;
    }

    public CinDialogManager<CinGroup> getGroupDialogManager() {
        return groupDialogManager;
    }

    public void setDialogManger(CinDialogManager<CinDialog> dialogs) {
        dialogManager = dialogs;
    }

    public void setFetionDialogManager(CinDialogManager<CinFetionDialog> fetions) {
        fetionDialogManager = fetions;
    }

    public void setGroupDialogManager(CinDialogManager<CinGroup> groups) {
        groupDialogManager = groups;
    }

    /**
     * Returns early while the current socket is still connecting or connected, so a second call
     * cannot replace a live link; in that case the new callback is not used. A socket that exists
     * but is neither has its callback removed and is closed before the replacement CinSocket is
     * created and connected.
     */
    public void connect(String ip, int port, int timeout, ICinSocketCallback callback) {
        CinTracer tracer = getTracer();
        if(tracer instanceof CinDebugTracer)
        {
            tracer.info((new StringBuilder("####connect host:")).append(ip).append(" port:").append(port).append(" timeout:").append(timeout).toString());
        }
        if(socket != null && (socket.isConnecting() || socket.isConnected()))
        {
            if(tracer instanceof CinDebugTracer)
            {
                tracer.info("####connect return");
            }
            return;
        }
        if(socket != null)
        {
            socket.removeCallback();
            socket.close();
        }
        socket = new CinSocket(callback);
        socket.connect(ip, port, timeout);
    }

    public boolean isIp(String address)
    {
        boolean result=false;
        String ip = address;
        ip = ip.trim();
        if (ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
            String[] ips = ip.split("\\.");
            if (Integer.parseInt(ips[0]) <= 255 && Integer.parseInt(ips[1]) <= 255
                    && Integer.parseInt(ips[2]) <= 255 && Integer.parseInt(ips[3]) <= 255) {
                result=true;
            }
        }
        return result;

    }

    /**
     * Resolves the host through InetAddress.getByName and returns its textual address. If
     * resolution throws UnknownHostException, the stack trace is printed and the empty string is
     * returned, so callers must check for an empty result rather than catch an exception.
     */
    public String GetInetAddress(String host) {
        String IPAddress ="";
        try {
            InetAddress ReturnStr1 = java.net.InetAddress.getByName(host);
            IPAddress = ReturnStr1.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return IPAddress;}

    /**
     * Builds a new downloader on every call and stores it before connecting. The message id must
     * be set here because both getFileInfo and download send it with each request.
     */
    public void connectDownloadUpdateFile(String downloadIp, int port, int timeout, String messageid, ICinDownloaderCallback callback)
    {
        downloader = new CinDownloader(callback);
        downloader.setMessageId(messageid);
        downloader.connect(downloadIp, port, timeout);
    }

    /**
     * Does nothing unless a downloader exists and its socket is connected. The file size, package
     * size and package count arrive later through the downloader callback's onGetInfoOk or
     * onGetInfoFailed.
     */
    public void getUpdateFileInfo()
    {
        if(downloader == null || !downloader.isConnected())
        {
            return;
        } else
        {
            downloader.getFileInfo();
            return;
        }
    }

    /**
     * Same guard as getUpdateFileInfo. The index is sent with the request and read back from it
     * when the response arrives, so onPackageReceived and onPackageReceivedFailed report the same
     * number.
     */
    public void download(int index)
    {
        if(downloader == null || !downloader.isConnected())
        {
            return;
        } else
        {
            downloader.download(index);
            return;
        }
    }

    /**
     * The downloader object is kept but its socket is closed. isConnected then turns false, so
     * getUpdateFileInfo and download do nothing until connectDownloadUpdateFile builds a new
     * connection.
     */
    public void pauseDownload()
    {
        if(downloader != null)
        {
            downloader.pause();
        }
    }

    /**
     * Closes the downloader and drops the reference. disconnectDownloadServer closes it too but
     * keeps the reference.
     */
    public void cancelDownload()
    {
        if(downloader != null)
        {
            downloader.close();
            downloader = null;
        }
    }

    public void logon()
    {
        _user.logon();
    }

    public void logoff()
    {
        _user.logoff();
    }

    public static CinTracer getTracer()
    {
        return tracer;
    }

    public static void setTracer(CinTracer tracer)
    {
        CinClient.tracer = tracer;
    }

    /**
     * Built once, on first call, from the user id at that moment, and reused after that. A later
     * change to the user's id does not reach the cached header.
     */
    public CinHeader getToSelfHeader()
    {
        if(toSelfHeader == null)
        {
            toSelfHeader = new CinHeader((byte)2, _user.getUserId());
        }
        return toSelfHeader;
    }

    /**
     * With sendRelease true, the socket keeps its callback while closing. With false, the callback
     * is detached first. The field is set to null in every case, even when the socket was neither
     * connected nor connecting and so was not closed, so the next connect always creates a new
     * socket.
     */
    public synchronized void disconnect(boolean sendRelease)
    {
        if(socket != null && (socket.isConnected() || socket.isConnecting()))
        {
            if(!sendRelease)
            {
                socket.removeCallback();
            }
            socket.close();
        }
        socket = null;
    }

    public void disconnectDownloadServer()
    {
        if(downloader != null)
        {
            downloader.close();
        }
    }

    public void release()
    {
        wakeLock.release();
    }

    public boolean isHeld()
    {
        return wakeLock.isHeld();
    }

    public void  acquire()
    {
        wakeLock.acquire();
    }

    public boolean isConnecting()
    {
        return socket != null && socket.isConnecting();
    }

    public boolean isConnected()
    {
        return socket != null && socket.isConnected();
    }

    /**
     * The call is dropped when there is no connected socket. isSocketAuthorized then keeps
     * returning false.
     */
    public void setAuthorized()
    {
        if(socket != null && socket.isConnected())
        {
            socket.setAuthorized();
        }
    }

    public ICinWakeLock getWakeLock()
    {
        return wakeLock;
    }

    /**
     * When connected, the transaction comes from the socket's own manager. Otherwise
     * CinTransaction.create builds one that is not bound to any socket.
     */
    public CinTransaction createTransaction(CinRequest request, CinTransactionEvent event)
    {
        if(socket == null || !socket.isConnected())
        {
            return CinTransaction.create(request, event);
        } else
        {
            return socket.getManager().create(request, event);
        }
    }

    /**
     * Static bridge that forwards the server return code to the current instance's event.
     */
    public static void needToRegister(long returnCode) {
        instance.getEvent().needToRegister(returnCode);
    }

    public boolean isSocketAuthorized() {
        return socket != null && socket.isAuthorized();
    }

}
