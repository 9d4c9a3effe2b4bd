/*
 * Runs back-end configuration fetches one at a time with a delay between them. initQueue fills a
 * queue of task codes. setNextSendTaskTime then starts a BackConfigTask thread that waits, then
 * calls sendTask. Once the user is logged on, sendTask pops the head code, calls the matching
 * BackConfigManager method, and either schedules a fresh timer thread for the next code or stops
 * when the queue is empty. Only one timer thread is tracked in mTask.
 */
package com.icbc.im.manager;

import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.utils.ICBCUtil;
import com.icbc.im.utils.IMLog;

import java.util.ArrayList;

public class BackConfigAssistManager extends Thread {
    /**
     * Each code is removed before it is dispatched, so it runs once per initQueue fill.
     */
    private ArrayList<Integer> _queue = new ArrayList<Integer>();

    /**
     * sendTask dispatches these codes; initQueue queues only six of them.
     */
    public final static int getCustomerParam = 1;
    public final static int getAppParam = 2;
    public final static int getManagerSentence = 3;
    public final static int getCustomeManagerParam = 4;
    public final static int getAppVersion = 5;
    public final static int getSensiContent = 6;
    public final static int getForwardConfig = 7;
    public final static int getPublicAccountTopIndex = 8;
    public final static int takeSystemAreaFromServer = 9;
    public final static int takeUpdateToPublic = 10;
    public final static int takeMenuClickUpdateToPublic = 11;
    public final static int updateICBCMenuClick = 12;

    /**
     * Selects the delay before the next task: random seconds when true, 1 ms when false.
     */
    public boolean mNeedRandom = false;
    private UserCard userCard;

    /**
     * The queue is refilled only when the self card exists. clear drops leftover codes, and the
     * add order is the run order. No timer is started here, so setNextSendTaskTime must be called
     * afterwards.
     */
    public void initQueue() {
        userCard = IMApp.getInstance().getContactManager().getSelfCard();
        if (userCard != null) {
            userCard.getUser_type();

            _queue.clear();
            _queue.add(new Integer(getForwardConfig));
            _queue.add(new Integer(getAppParam));
            _queue.add(new Integer(takeUpdateToPublic));
            _queue.add(new Integer(getSensiContent));
            _queue.add(new Integer(takeMenuClickUpdateToPublic));
            _queue.add(new Integer(updateICBCMenuClick));
        }
    }

    private synchronized void sendTask() {
        // Until logon is OK nothing is popped. The same timer thread keeps looping and retries
        // after each wait.
        if (IMApp.getInstance().getCinClientManager().isLogonOK()) {
            IMLog.d(CinClientManager.TAG, new StringBuilder(String.valueOf(CinClientManager.TAG)).append("BackConfigTask -------sendTask()------ execute").toString());
            if (_queue.size() > 0) {
                Integer task = _queue.get(0);
                _queue.remove(0);
                if (task != null) {
                    switch (task) {
                        case getCustomerParam:
                            IMApp.getInstance().getBackConfigManager().getCustomerParam();
                            break;
                        case getAppParam:
                            IMApp.getInstance().getBackConfigManager().getAppParam();
                            break;
                        case getManagerSentence:
                            IMApp.getInstance().getBackConfigManager().getManagerSentence();
                            break;
                        case getCustomeManagerParam:
                            IMApp.getInstance().getBackConfigManager().getCustomeManagerParam();
                            break;
                        case getAppVersion:
                            IMApp.getInstance().getBackConfigManager().getAppVersion();
                            break;
                        case getSensiContent:
                            IMApp.getInstance().getBackConfigManager().getSensiContent();
                            break;
                        case getForwardConfig:
                            IMApp.getInstance().getBackConfigManager().getForwardConfig();
                            break;
                        case getPublicAccountTopIndex:
                            IMApp.getInstance().getBackConfigManager().getPublicAccountTopIndex();
                            break;
                        case takeSystemAreaFromServer:
                            IMApp.getInstance().getBackConfigManager().getSystemArea();
                            break;
                        case takeUpdateToPublic:
                            IMApp.getInstance().getBackConfigManager().geteImageTextStaticToPublic();
                            break;
                        case takeMenuClickUpdateToPublic:
                            IMApp.getInstance().getBackConfigManager().getMenuClickNumToPublic();
                            break;
                        case updateICBCMenuClick:
                            IMApp.getInstance().getBackConfigManager().updateICBCMenuClick();
                            break;
                    }
                }
                // An example of the random delay: if getRandom returned 3, the next task would
                // wait 3000 ms.
                if (_queue.size() <= 0) {
                    cancelSendTaskTime();
                } else {
                    if (mNeedRandom) {
                        setNextSendTaskTime(ICBCUtil.getRandom() * 1000);
                    } else {
                        setNextSendTaskTime(1);
                    }
                }
            }
        }
    }

    public void setRandom(boolean needRandom) {
        mNeedRandom = needRandom;
    }

    private BackConfigTask mTask;

    /**
     * Called from sendTask on the timer thread itself, so the running thread stops itself and a
     * new thread takes over. After sendTask returns, the old loop sees _running false and ends.
     * Both methods lock this object and the lock is reentrant.
     */
    public synchronized void setNextSendTaskTime(long expire) {
        if (mTask != null && mTask.isAlive()) {
            mTask.stopByHand();
        }
        mTask = new BackConfigTask(expire);
        mTask.start();
    }

    /**
     * Stops the current timer without clearing the queue, so a later setNextSendTaskTime resumes
     * at the next queued code.
     */
    public void cancelSendTaskTime() {
        if (mTask != null && mTask.isAlive()) {
            mTask.stopByHand();
        }
    }

    private class BackConfigTask extends Thread {
        /**
         * Cleared only by stopByHand, which ends the run loop.
         */
        private Boolean _running = true;
        private Object _lock;
        private long _time;

        public BackConfigTask(long time) {
            _time = time;
            _lock = new Object();
        }

        public void run() {
            if (_running) {
                // Each pass waits _time ms and then sends. With _time 0, Object.wait blocks until
                // notify, so no send happens until the thread is stopped.
                while (_running) {
                    try {
                        synchronized (_lock) {
                            _lock.wait(_time);
                        }
                        // Checked again because stopByHand wakes the wait; without this, a stopped
                        // timer would still fire one more send.
                        if (_running) {
                            sendTask();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * The flag is cleared before notify so the woken thread exits without sending. A sendTask
         * call already in progress still finishes.
         */
        public void stopByHand() {
            if (_running) {
                _running = false;
                synchronized (_lock) {
                    _lock.notify();
                }
            }
        }
    }
}
