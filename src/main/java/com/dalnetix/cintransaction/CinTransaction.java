/*
 * Represents one request and response exchange: it holds the request, the eventual response, a
 * creation time and a callback event. A transaction made through a manager gets a sequence header
 * if its request lacks one, sends through the manager's socket, and is dropped from the manager
 * when a response arrives. A failed send, a response or a timeout each call the matching event
 * method and then clear the event under a lock on the key string, so only the first of these
 * outcomes is reported. A creation time of zero marks a transaction the manager has already
 * removed, and later responses are then ignored.
 */
package com.dalnetix.cintransaction;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

public class CinTransaction
{
    /**
     * A related transaction that callers link through setStateTransaction; the code here only
     * stores and returns it.
     */
    private CinTransaction stateTransaction;
    private CinTransactionEvent event;
    private CinRequest request;
    private CinResponse response;
    /**
     * Creation time in epoch milliseconds, from which isExpired measures age; zero means the
     * manager has removed this transaction.
     */
    private long transactionTime;
    /**
     * Request key captured at construction, used for manager lookup and as the monitor that guards
     * the event callback.
     */
    private String _key;
    private Object stateObject;

    public void setTransactionDateTime(long dateTime)
    {
        this.transactionTime = dateTime;
    }

    CinTransaction(CinTransactionManager manager, CinRequest request,
            CinTransactionEvent event)
    {
        _manager = manager;
        this.request = request;
        // Only a manager can number the request, and an existing Csequence header is left
        // unchanged.
        if (_manager != null && this.request.Csequence == null)
        {
            this.request.addHeader(_manager.getCseqHeader());
        }
        this.transactionTime = System.currentTimeMillis();
        this.event = event;
        this._key = request.getKey();

        CinTracer ciNTracer = CinClient.getTracer();
        if (ciNTracer instanceof CinDebugTracer)// 如果支持debug的话
        {
            StringBuilder sb = new StringBuilder(256);
            sb.append("Method: [").append(this.request.getMethod()).append(
                    "]; key:[").append(_key).append("]");
            ciNTracer.info("CreateTransaction", sb);
        }
    }

    public CinRequest request()
    {
        return request;
    }

    public CinResponse response()
    {
        return response;
    }

    public void setResponse(CinResponse response)
    {
        this.response = response;
    }

    /**
     * Synchronized per instance so two threads cannot send the same transaction at once; with no
     * connected socket it reports onSendFailed instead.
     */
    public synchronized void sendRequest()
    {
        if (request != null)
        {
            CinTracer ciNTracer = CinClient.getTracer();

            if (ciNTracer instanceof CinDebugTracer)// 如果支持debug的话
            {
                ciNTracer.info("Sending Request", request);
            }
            if (_manager != null && _manager.getSocket() != null
                    && _manager.getSocket().isConnected())
            {
                _manager.getSocket().send(this);
            }
            else
            {
                // Locking on the key orders this with receiveResponse, timeOut and onSendFailed,
                // so at most one of them invokes the event before it is cleared.
                synchronized (_key)
                {
                    if (event != null)
                    {
                        event.onSendFailed(this);
                        event = null;
                    }
                }
            }
        }
    }

    public void sendResponse(byte statusCode)
    {
        sendResponse(new CinResponse(request, statusCode));
    }

    /**
     * Records and sends a reply to an incoming request; a null response is ignored, and with no
     * connected socket the response is kept but nothing is sent or reported.
     */
    public void sendResponse(CinResponse response)
    {
        if (response != null)
        {
            this.response = response;

            CinTracer ciNTracer = CinClient.getTracer();

            if (ciNTracer instanceof CinDebugTracer)// 如果支持debug的话
            {
                ciNTracer.info("Sending Response", this.response);
            }
            if (_manager != null && _manager.getSocket() != null
                    && _manager.getSocket().isConnected())
            {
                _manager.getSocket().sendTo(this.response);
            }
        }
    }

    /**
     * True once more than the given milliseconds have passed; created at 1000 and checked at 62001
     * with 60000 gives 61001 > 60000, so expired.
     */
    boolean isExpired(long millionSeconds)
    {
        return System.currentTimeMillis() - transactionTime > millionSeconds;
    }

    /**
     * The manager of the socket this transaction goes through; null for create().
     */
    private CinTransactionManager _manager;

    public String getKey()
    {
        return _key;
    }

    public void receiveResponse(CinResponse response)
    {
        // Zero means the manager already removed this transaction after a timeout or an earlier
        // response, so a late duplicate is dropped.
        if (this.transactionTime != 0)
        {
            this.response = response;

            CinTracer ciNTracer = CinClient.getTracer();
            if (ciNTracer instanceof CinDebugTracer)// 如果支持debug的话
            {
                ciNTracer.info("ResponseReceived. TransactionKey:", this._key);
                ciNTracer
                        .info("ResponseReceived. TransactionKey:", this.response);
            }
            // The manager's remove also sets transactionTime to 0, so a second response for the
            // same key is ignored.
            if (_manager != null)
                _manager.remove(this._key);

            synchronized (_key)
            {
                if (this.event != null)
                {
                    this.event.onResponseReceived(this);
                    this.event = null;
                }
            }
        }
    }

    /**
     * The manager calls this after removing the transaction; it reports onTimeout unless another
     * outcome already used the event.
     */
    public void timeOut()
    {
        CinTracer ciNTracer = CinClient.getTracer();
        if (ciNTracer instanceof CinDebugTracer)// 如果支持debug的话
        {
            ciNTracer.info("TimeOut. TransactionKey:" + this._key, request);
        }
        synchronized (_key)
        {
            if (this.event != null)
            {
                this.event.onTimeout(this);
                this.event = null;
            }
        }
    }

    /**
     * set the transaction whose state is related to this one.
     */
    public void setStateTransaction(CinTransaction stateTransaction)
    {
        this.stateTransaction = stateTransaction;
    }

    public CinTransaction getStateTransaction()
    {
        return this.stateTransaction;
    }

    public void setStateObject(Object stateObject)
    {
        this.stateObject = stateObject;
    }

    public Object getStateObject()
    {
        return this.stateObject;
    }

    /**
     * Makes a transaction with no manager: no sequence header is added, sendRequest reports a send
     * failure rather than sending, and sendResponse sends nothing.
     */
    public static CinTransaction create(CinRequest request,
            CinTransactionEvent event)
    {
        return new CinTransaction(null, request, event);
    }

    /**
     * Lets code outside this class report a failed send under the same once-only callback rule.
     */
    public void onSendFailed()
    {
        synchronized (_key)
        {
            if (event != null)
            {
                event.onSendFailed(this);
                event = null;
            }
        }
    }
}
