/*
 * Opens its own CinSocket to a download server and fetches an update file in two steps.
 * getFileInfo asks for the file size, package size and package count, then download requests one
 * package by index. The class is both the socket callback and the transaction event, so connection
 * changes and responses both land here and are forwarded to the ICinDownloaderCallback. The paused
 * flag lets pause close the socket while suppressing failure callbacks for requests still pending.
 * connect must run before any other call, because the socket starts null.
 */
package com.dalnetix.cinclient;

import com.dalnetix.cinclient.socket.CinSocket;
import com.dalnetix.cinclient.socket.ICinSocketCallback;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public class CinDownloader implements ICinSocketCallback, CinTransactionEvent {

    /**
     * Request kinds sent in header 13. Responses and failures tell them apart by comparing against
     * the first byte of the original request's Event value.
     */
    public static final int GetUpdateIndex = 0x2a;
    public static final int GetUpdatePackage = 0x2b;
    private CinSocket socket;
    private ICinDownloaderCallback callback;
    /**
     * These fields are filled only by a successful info response.
     */
    private int fileSize;
    private int packageSize;
    private int packageTotalCount;
    private boolean paused;
    private String messageId;

    public CinDownloader(ICinDownloaderCallback callback) {
        this.callback = callback;
        paused = false;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getPackageTotalCount() {
        return packageTotalCount;
    }

    public void connect(String ip, int port, int timeout) {
        socket = new CinSocket(this);
        socket.connect(ip, port, timeout);
    }

    /**
     * Transactions come from this socket's own manager, not the main client connection.
     */
    private CinTransaction newTransaction(CinRequest request, CinTransactionEvent callback) {
        CinTransaction trans = socket.getManager().create(request, callback);
        return trans;
    }

    /**
     * A transaction without a request is dropped silently, so no callback follows for it.
     */
    private synchronized void send(CinTransaction trans) {
        if (trans.request() == null) {
            return;
        } else {
            socket.send(trans);
            return;
        }
    }

    @Override
    public void disconnected() {
        if (callback != null) {
            callback.onDisconnected();
        }
    }

    @Override
    public void onconnected() {
        if (callback != null) {
            callback.onConnected();
        }
    }

    @Override
    public void connectFailed() {
        if (callback != null) {
            callback.onConnectFailed();
        }
    }

    @Override
    public void onSendBack(int bytes) {
    }

    @Override
    public void onRecvBack(int bytes) {
    }

    public boolean isConnected() {
        return socket.isConnected();
    }

    /**
     * Clears paused so that a failure of this new request is reported again after an earlier
     * pause.
     */
    public void getFileInfo() {
        paused = false;
        CinRequest req = new CinRequest((byte) 22);
        req.addHeader(new CinHeader((byte) 13, (long) GetUpdateIndex));
        req.addHeader(new CinHeader((byte) 5, messageId));
        CinTransaction trans = newTransaction(req, this);
        send(trans);
    }

    public void download(int index) {
        paused = false;
        CinRequest req = new CinRequest((byte) 22);
        req.addHeader(new CinHeader((byte) 13, (long) GetUpdatePackage));
        // The index header is read back from the request when the response or failure arrives.
        // That is how the callback learns which package it concerns.
        req.addHeader(new CinHeader((byte) 22, index));
        req.addHeader(new CinHeader((byte) 5, messageId));
        CinTransaction trans = newTransaction(req, this);
        send(trans);
    }

    /**
     * paused is set before the socket closes. Any onSendFailed or onTimeout for requests still
     * pending then returns without calling back.
     */
    public void pause() {
        paused = true;
        socket.removeCallback();
        socket.close();
    }

    /**
     * Only a response with code (byte) -128 counts as success; any other code goes through
     * onSendFailed. The info values are narrowed from int64 to int, so a size above
     * Integer.MAX_VALUE wraps before it reaches onGetInfoOk.
     */
    @Override
    public void onResponseReceived(CinTransaction trans) {
        if (trans.response().isResponseCode((byte) -128)) {
            if (trans.request().Event.getValue()[0] == GetUpdateIndex) {
                fileSize = (int) trans.response().getHeader((byte) 21)
                        .getInt64();
                packageSize = (int) trans.response().getHeader((byte) 19)
                        .getInt64();
                packageTotalCount = (int) trans.response().getHeader((byte) 10)
                        .getInt64();
                callback.onGetInfoOk(fileSize, packageSize, packageTotalCount);
            } else if (trans.request().Event.getValue()[0] == GetUpdatePackage) {
                long index = trans.request().getHeader((byte) 22).getInt64();
                callback.onPackageReceived((int) index, trans.response()
                        .getBody().getValue());
            }
        } else {
            onSendFailed(trans);
        }
    }

    /**
     * Only the two known request kinds produce a callback; any other event value is ignored.
     */
    @Override
    public void onSendFailed(CinTransaction trans) {
        if (paused) {
            return;
        }
        if (trans.request().Event.getValue()[0] == GetUpdateIndex) {
            callback.onGetInfoFailed();
        } else if (trans.request().Event.getValue()[0] == GetUpdatePackage) {
            callback.onPackageReceivedFailed((int) trans.request()
                    .getHeader((byte) 22).getInt64());
        }
    }

    @Override
    public void onTimeout(CinTransaction trans) {
        onSendFailed(trans);
    }

    public boolean isConnecting() {
        return socket.isConnecting();
    }

    /**
     * Unlike pause, close clears paused, so failures after a later request are reported again.
     */
    public void close() {
        paused = false;
        socket.removeCallback();
        socket.close();
    }

}
