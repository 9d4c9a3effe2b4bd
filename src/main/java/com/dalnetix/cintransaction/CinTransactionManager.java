/*
 * Tracks pending transactions by key on its own thread and times them out. Each put stores a
 * transaction and, if the wake lock is free, acquires it and wakes the loop with a 6-second wait.
 * run then scans all entries every waitTimeout milliseconds, removing and timing out any older
 * than 60 seconds. When the map empties, remove releases the wake lock and sets the wait to zero.
 * After close stops the loop, every remaining transaction is removed and timed out; initialize
 * must run before construction, since the constructor reads the wake lock from the static client.
 */
package com.dalnetix.cintransaction;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.ICinWakeLock;
import com.dalnetix.cinclient.socket.CinSocket;
import com.dalnetix.cinclient.util.CinHashMap;
import com.dalnetix.cinclient.util.CinLinkedNode;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.concurrent.atomic.AtomicLong;

public class CinTransactionManager extends Thread
{
    private boolean running;
    private CinHashMap<String, CinTransaction> transactions;
    private int waitTimeout;
    private Object waitLock;
    private CinSocket socket;
    private static CinClient _client;
    private ICinWakeLock wakeLock;
    private AtomicLong cseqCounter;
    public CinHeader getCseqHeader()
    {
        // Wraps to 0 once the counter passes 2147483647: a call at 2147483647 returns it and
        // leaves 2147483648, and the next call resets and returns 0.
        if(this.cseqCounter.longValue() > 2147483647L)
        {
            this.cseqCounter.set(0);
        }
        // Header type 4 carries the sequence number; getAndIncrement hands out the current value
        // and advances it.
        return new CinHeader((byte) 4, this.cseqCounter.getAndIncrement());
    }
    
    public static void initialize(CinClient client)
    {
        _client = client;
    }
    
    /**
     * Needs initialize to have set the static client first; the thread is not started here.
     */
    public CinTransactionManager(CinSocket socket)
    {
        this.setName("CinTransactionManager");
        this.transactions = new CinHashMap<String, CinTransaction>();
        this.running = true;
        this.wakeLock = _client.getWakeLock();// 初始化
        this.waitLock = new Object();
        this.waitTimeout = 6000;
        this.socket = socket;
        this.cseqCounter = new AtomicLong();
    }

    @Override
    public void run()
    {
        while (this.running)
        {
            try
            {
                synchronized (this.waitLock)
                {
                    this.waitLock.wait(this.waitTimeout);
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt only ends the wait early, and the scan still runs.
                e.printStackTrace();
            }

            // Restart the map's cursor at its head, then call linkedListGet until it returns null.
            this.transactions.linkedListMoveToHead();
            CinTransaction trans = this.transactions.linkedListGet();
            while (trans != null)
            {
                if (trans.isExpired(60000))
                {
                    // Removed before timeOut, so its time is zeroed and a response arriving now is
                    // ignored.
                    this.remove(trans.getKey());
                    trans.timeOut();
                }
                trans = this.transactions.linkedListGet();
            }
        }
        // After close, every pending transaction is timed out whatever its age, so each remaining
        // event gets a final callback.
        this.transactions.linkedListMoveToHead();
        CinTransaction trans = this.transactions.linkedListGet();
        while (trans != null)
        {
            this.remove(trans.getKey());
            trans.timeOut();
            trans = this.transactions.linkedListGet();
        }
    }

    public synchronized void remove(String key)
    {
        CinLinkedNode<CinTransaction> node = this.transactions.remove(key);
        if (node != null && node.object() != null)
        {
            node.object().setTransactionDateTime(0);
        }

        if (this.transactions.length() == 0)
        {
            this.wakeLock.release();
            // wait(0) blocks until put or close calls notify, so the thread idles with no timer
            // while nothing is pending.
            this.waitTimeout = 0;
        }
    }

    public synchronized void put(String key, CinTransaction trans)
    {
        if (key != null)
        {
            this.transactions.add(key, trans);
            // Only a put made while the lock is free acquires it, restores the 6-second poll and
            // wakes the thread.
            if (!this.wakeLock.isHeld())
            {
                this.wakeLock.acquire();
                this.waitTimeout = 6000;
                synchronized (this.waitLock)
                {
                    this.waitLock.notify();
                }
            }
        }
    }

    public synchronized CinTransaction get(String key)
    {
        return this.transactions.get(key);
    }

    public void close()
    {
        if (running)
        {
            running = false;
            synchronized (this.waitLock)
            {
                this.waitLock.notify();
            }
        }
    }

    public CinSocket getSocket()
    {
        return this.socket;
    }

    /**
     * Only transactions with an event are stored; without one there is nothing to notify, so it is
     * never tracked or timed out.
     */
    public CinTransaction create(CinRequest request, CinTransactionEvent event)
    {
        CinTransaction trans = new CinTransaction(this, request, event);
        if (event != null)
            put(request.getKey(), trans);
        return trans;
    }
}
