/*
 * Tracks one voice message, either sent in steps or received, over the client's transaction layer.
 * Each send step builds a request carrying the message id and a step byte in header 13, then
 * registers this object as the transaction listener. The three listener methods map the step byte
 * of the answered request to the send or receive handler. Received voices are kept in a static map
 * keyed by the message id string, so the static processVoiceClip and processVoiceEnd can route
 * incoming pieces to the matching object. A new send voice needs a start or clip call before end
 * or session calls, because only those create a missing id.
 */
package com.dalnetix.cinclient.dialog;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cinclient.service.CinVoiceMood;
import com.dalnetix.cinclient.service.event.Event4VoiceMoodSend;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.HashMap;

public class ClientVoice extends ClientMessage implements CinTransactionEvent {

    /**
     * Step bytes written into header 13 of each request and switched on in the response handlers;
     * 0x20 (attachment start) and 0x04 (session register) are handled alongside them without
     * constants.
     */
    public final static byte EVENT_START = 0x01;
    public final static byte EVENT_CLIP = 0x02;
    public final static byte EVENT_END = 0x03;

    /**
     * Both go into every start request, _type under header 10 and _rate under header 19; sendTo
     * puts the type under header 21 instead.
     */
    protected long _type;
    protected long _rate;

    /**
     * Received voices keyed by CinHelper.bytes2String of the message id. Entries are added only by
     * the receive factories and nothing in this class removes them, so a repeated id always
     * returns the first object stored.
     */
    private static final HashMap<String, ClientVoice> voiceMap = new HashMap<String, ClientVoice>();

    /**
     * A new id registers a CinVoiceMood. A known id returns the stored entry and ignores the new
     * arguments, including both handlers. If a plain ClientVoice from createVoice4Receive already
     * holds the id, the cast throws ClassCastException.
     */
    public static CinVoiceMood createVoiceMood4Receive(long peerId, byte []messageId, long type, long rate, Event4ReceiveVoice receive, Event4VoiceMoodSend send)
    {
    	String msgid = CinHelper.bytes2String(messageId);
    	
    	if(!voiceMap.containsKey(msgid))
    	{
    		CinVoiceMood voice = new CinVoiceMood(peerId, messageId, type, rate, receive, send);
    	
    		voiceMap.put(CinHelper.bytes2String(messageId), voice);
    	}
    	
    	return (CinVoiceMood)voiceMap.get(msgid);
    }

    /**
     * Creates and registers a voice only the first time an id is seen. A second call with the same
     * id but a different type, rate or dateTime gets the original object unchanged.
     */
    public static ClientVoice createVoice4Receive(long peerId, byte []messageId, long type, long rate, long dateTime)
    {
    	String msgid = CinHelper.bytes2String(messageId);
    	
    	if(!voiceMap.containsKey(msgid))
    	{
    		ClientVoice voice = new ClientVoice(peerId, messageId, type, rate, dateTime);
    	
    		voiceMap.put(CinHelper.bytes2String(messageId), voice);
    	}
    	
    	return voiceMap.get(msgid);
    }

    public static ClientVoice createVoice4Receive(long peerId, byte []messageId, long type, long rate)
    {
    	return createVoice4Receive(peerId,messageId,type,rate,0);
    }

    private static ClientVoice findVoice(String messageId)
    {
    	return  voiceMap.get(messageId);
    }

    /**
     * Not registered in voiceMap and created with a null id, so the first start or clip call fills
     * in a fresh UUID; processVoiceClip can never reach it.
     */
    public static ClientVoice createVoice4Send(long peerId, long type, long rate)
    {
    	ClientVoice voice = new ClientVoice(peerId, null, type, rate);
    	
    	return voice;
    }
   

    /**
     * The id string must match the bytes2String key used at creation. If no voice was registered
     * under it, the clip is dropped.
     */
    public static void processVoiceClip(String messageId, long index, byte[] clip)
    {
    	ClientVoice voice = findVoice(messageId);
    	
    	// A registered voice without a receive handler also drops the clip, so setReceiveEvent
    	// must run before clips arrive.
    	if(voice != null && voice._receiveEvent != null)
    		voice._receiveEvent.onReceiveClip(index, clip);
    }
    
    /**
     * Same lookup as processVoiceClip; an unknown id is ignored.
     */
    public static void processVoiceEnd(String messageId)
    {
    	ClientVoice voice = findVoice(messageId);
    	
    	if(voice != null && voice._receiveEvent != null)
    		voice._receiveEvent.onReceiveEnd();
    }
    
    /**
     * Receives incoming clip and end notifications and the outcome of sendRegSession; stays null
     * until setReceiveEvent.
     */
    protected Event4ReceiveVoice _receiveEvent;

    public ClientVoice(long peerId, byte []messageId, long type, long rate) {
        
        this(peerId, messageId, type, rate, 0);
    }

    /**
     * messageId may be null here, in which case the send methods create it lazily; dateTime stays
     * 0 unless given.
     */
    public ClientVoice(long peerId, byte []messageId, long type, long rate, long dateTime) {
        super(peerId);

        _messageId = messageId;
        _datetime = dateTime;
        
        _type = type;
        _rate = rate;
    }

    public long getType() { return _type; }
    public long getRate() { return _rate; }

    /**
     * Start request to _peerId. The send event's setMobileNo runs before _mobileNum is read, and
     * header 11 is added only when _mobileNum is positive. _datetime takes the local clock now and
     * is replaced by the server time from header 6 when the start succeeds.
     */
    public void sendStart() {
        
        CinTracer tracer = CinClient.getTracer();
        if (_event != null){
            _event.setMobileNo();
        }
        _datetime = System.currentTimeMillis();
        CinRequest req = new CinRequest((byte)18);
        
        // add some request headers
        req.addHeader(new CinHeader((byte)10, _type));
        req.addHeader(new CinHeader((byte)19, _rate));
        
        // A caller- or response-supplied id is kept; only a null id gets a new UUID, which later
        // clip, end and session requests reuse.
        if (_messageId == null)
            _messageId = CinHelper.getUUID();
        
        // The id is logged only when the tracer is a CinDebugTracer.
        if(tracer instanceof CinDebugTracer){
        	tracer.info("####Voice sendStart messageId:" + _messageId);
        }
        req.addHeader(new CinHeader((byte)5, _messageId));
        
        req.addHeader(new CinHeader((byte)2, _peerId));
        if(_mobileNum > 0)
        	req.addHeader(new CinHeader((byte)11, _mobileNum));
        req.addHeader(routeHeader);
        req.addHeader(new CinHeader((byte)13, EVENT_START));
        
        _client.createTransaction(req, this).sendRequest();
    }

    /**
     * Same start as sendStart, but header 2 carries _mobileNum instead of _peerId and no route
     * header is added. When _mobileNum is 0 or below, header 2 still carries it while header 11 is
     * left out.
     */
    public void sendStartToMobile() {
        
        if (_event != null){
            _event.setMobileNo();
        }
        _datetime = System.currentTimeMillis();
        CinRequest req = new CinRequest((byte)18);
        
        // add some request headers
        req.addHeader(new CinHeader((byte)10, _type));
        req.addHeader(new CinHeader((byte)19, _rate));
        
        if (_messageId == null)
            _messageId = CinHelper.getUUID();
        
        req.addHeader(new CinHeader((byte)5, _messageId));
        
        req.addHeader(new CinHeader((byte)2, _mobileNum));
        if(_mobileNum > 0)
        	req.addHeader(new CinHeader((byte)11, _mobileNum));
        req.addHeader(new CinHeader((byte)13, EVENT_START));
        
        _client.createTransaction(req, this).sendRequest();
    }

    /**
     * Start variant without the setMobileNo call or any mobile header, using the alternative route
     * header instead of routeHeader.
     */
    public void sendStartToFetion() {
        
        _datetime = System.currentTimeMillis();
        CinRequest req = new CinRequest((byte)18);
        
        // add some request headers
        req.addHeader(new CinHeader((byte)10, _type));
        req.addHeader(new CinHeader((byte)19, _rate));
        req.addHeader(new CinHeader((byte)2, _peerId));
        
        if (_messageId == null)
            _messageId = CinHelper.getUUID();
        
        req.addHeader(new CinHeader((byte)5, _messageId));
        
        req.addHeader(fetionRouteHeader);
        req.addHeader(new CinHeader((byte)13, EVENT_START));
        
        _client.createTransaction(req, this).sendRequest();
    }
    
    /**
     * The id goes under header 18 instead of 5, header 2 names the own user rather than the peer,
     * and the step byte is 0x20. The response handlers treat 0x20 like EVENT_START, including
     * taking the id and time from a successful response.
     */
    public void sendAttachmentStart() {
        
        _datetime = System.currentTimeMillis();
        CinRequest req = new CinRequest((byte)18);
        
        // add some request headers
        req.addHeader(new CinHeader((byte)10, _type));
        req.addHeader(new CinHeader((byte)19, _rate));
        
        if (_messageId == null)
            _messageId = CinHelper.getUUID();
        
        req.addHeader(new CinHeader((byte)18, _messageId));
        req.addHeader(new CinHeader((byte)2, _user.getUserId()));
        req.addHeader(new CinHeader((byte)13, (byte)0x20));
        
       _client.createTransaction(req, this).sendRequest();
    }

    /**
     * Sends a method-2 message to every id in list, one header 22 each; an empty list adds none.
     * Unlike the step methods it always replaces _messageId with a new UUID, written under both 18
     * and 5. The outcome goes through _event.sendOK or sendFailed, so setSendEvent must run first.
     */
    @Override
    public void sendTo(long[] list) {
    	
        CinRequest req = new CinRequest((byte)2);
        
        // add some request headers
        req.addHeader(_client.getToSelfHeader());
        for(long to : list)
        	req.addHeader(new CinHeader((byte)22, to));
        
        _datetime = System.currentTimeMillis();
        _messageId = CinHelper.getUUID();
        
        req.addHeader(new CinHeader((byte)13, (byte)4));
        req.addHeader(new CinHeader((byte)18, _messageId));
        req.addHeader(new CinHeader((byte)19, _rate));
        req.addHeader(new CinHeader((byte)21, _type));
        req.addHeader(new CinHeader((byte)5, _messageId));        
        req.addBody(new CinBody(_message));
        
        _client.createTransaction(req, this).sendRequest();
    }
    
    /**
     * Each clip is a separate transaction carrying the audio as body; its result fires
     * onSendClipOk or onSendClipFailed.
     */
    public void sendVoiceClip(byte []clip) {
        
        CinRequest req = new CinRequest((byte)18);
        
        // add some request headers
        if (_messageId == null)
            _messageId = CinHelper.getUUID();
        
        req.addHeader(new CinHeader((byte)5, _messageId));
        req.addHeader(new CinHeader((byte)2, _peerId));
        req.addHeader(new CinHeader((byte)13, EVENT_CLIP));            
        req.addBody(clip);

        _client.createTransaction(req, this).sendRequest();
    }
    
    /**
     * Unlike sendVoiceClip this creates no id, so _messageId must already be set by a start, a
     * clip or the constructor.
     */
    public void sendVoiceEnd() {
        
        CinRequest req = new CinRequest((byte)18);
        
        req.addHeader(new CinHeader((byte)5, _messageId));
        req.addHeader(new CinHeader((byte)2, _peerId));
        req.addHeader(new CinHeader((byte)13, EVENT_END));   

        _client.createTransaction(req, this).sendRequest();
    }    
    
    /**
     * Step byte 4 with index under header 22. Its outcome goes to the receive handler
     * (onRegSessionOk or onRegSessionFailed), not the send handler.
     */
    public void sendRegSession(long index) {
        
        CinRequest req = new CinRequest((byte)18);
        
        req.addHeader(new CinHeader((byte)5, _messageId));
        req.addHeader(new CinHeader((byte)2, _peerId));
        req.addHeader(new CinHeader((byte)22, index));
        req.addHeader(new CinHeader((byte)13, (byte)4));

        _client.createTransaction(req, this).sendRequest();
    }
    
    /**
     * Step byte 0x05 has no case in any response handler, so neither handler hears whether it
     * succeeded.
     */
    public void sendDelSession() {
        
        CinRequest req = new CinRequest((byte)18);
        
        req.addHeader(new CinHeader((byte)5, _messageId));
        req.addHeader(new CinHeader((byte)2, _peerId));
        req.addHeader(new CinHeader((byte)13, (byte)0x05));   

        _client.createTransaction(req, this).sendRequest();
    }
    
    public void setReceiveEvent(Event4ReceiveVoice receive){
    	_receiveEvent = receive;
    }

    protected Event4SendVoice _sendEvent;
    public void setSendEvent(Event4SendVoice send){
    	_sendEvent = send;
        // The send handler must also implement Event4Message or this cast throws
        // ClassCastException; the sendTo and setMobileNo paths call it as _event.
        _event = (Event4Message)send;
    }
    
    /**
     * Response code -128 counts as success and any other code as failure. Method-2 requests from
     * sendTo report through _event. For other requests, the first byte of the request's Event
     * header picks the send callback. Separately, a value of 4 reports to the receive handler.
     */
    @Override
    public void onResponseReceived(CinTransaction trans) {
        
        if (trans.response().isResponseCode((byte)-128)) {
            
            if (trans.request().isMethod((byte)2)) {
                
                // Stays -1 when the response carries no header 6.
                long serverTime = -1;
                if (trans.response().containsHeader((byte)6))
                    serverTime = trans.response().getHeader((byte)6).getInt64();
                _event.sendOK(this, serverTime);
            }
            else {
                
                if (trans.request().containsHeader((byte)13)  && _sendEvent != null) {
                    
                    switch (trans.request().Event.getValue()[0]) {
                        
                        case EVENT_START:  
                        case 0x20:
                            // The response to a start must carry headers 5 and 6; the server's id
                            // and time replace the local ones before onSendStartOk.
                            _messageId = trans.response().getHeader((byte)5).getValue();
                            _datetime = trans.response().getHeader((byte)6).getInt64();
                            // Header 12 is optional; when present it becomes the user's remaining
                            // SMS quota, and the client event hears the new value before
                            // onSendStartOk.
                            if(trans.response().containsHeader((byte)12)) {
                            	_user.setSmsLeftQuota(trans.response().getHeader((byte)12).getInt64());
                            	_client.getEvent().onSMSQuotaChanged(_user.getSmsLeftQuota());
                            }
                            _sendEvent.onSendStartOk();
                            break;
                            
                        case EVENT_CLIP:
                            _sendEvent.onSendClipOk();
                            break;
                            
                        case EVENT_END:
                            _sendEvent.onSendEndOk();
                            break;
                        default:
                        	break;
                    } 
                }
                
                if(_receiveEvent != null && trans.request().Event.getValue()[0] == 0x04) {
                	_receiveEvent.onRegSessionOk();
                }
            }
        }
        else {            
            if (trans.request().isMethod((byte)2))
                _event.sendFailed();
            else {                
                if (trans.request().containsHeader((byte)13) && _sendEvent != null) {                    
                    switch (trans.request().Event.getValue()[0]) {                        
                        case EVENT_START:
                        case 0x20:
                        	// Example: a start answered with -127, header 19 equal to 1 and no
                        	// header 6 calls onSendVoiceFailedOverQuota(this), then
                        	// onSendMessageToBlackFriend(this, -1). A -122 answer fires only the
                        	// picture-verification callback, and any other code gives
                        	// onSendStartFailed.
                        	if(trans.response().isResponseCode((byte)-122)) {
                        		_sendEvent.onSendVoiceFailedNeedPicVerify(this);
                        	} else if(trans.response().isResponseCode((byte)-127)) {

                        		_sendEvent.onSendVoiceFailedOverQuota(this);
                        		if(trans.response().containsHeader((byte)19)) {
                        			long serverTime = -1;
                        			if (trans.response().containsHeader((byte)6))
                        				serverTime = trans.response().getHeader((byte)6).getInt64();	
                               		long infoType = trans.response().getHeader((byte)19).getInt64();
                              		if(infoType == 1) {
                              			_sendEvent.onSendMessageToBlackFriend(this, serverTime);
                              		}
                        		}
                        	} else {
	                            _sendEvent.onSendStartFailed();
                        	}
                            break;
                            
                        case EVENT_CLIP:
                            _sendEvent.onSendClipFailed();
                            break;
                            
                        case EVENT_END:
                            _sendEvent.onSendEndFailed();
                            break;
                    }                    
                }
                
                if(_receiveEvent != null && trans.request().Event.getValue()[0] == 0x04) {
                	_receiveEvent.onRegSessionFailed();
                }
            }
        }        
    }

    /**
     * Transport failure with no response: same mapping as a failed response but without response
     * codes, so every failed start or 0x20 request becomes onSendStartFailed.
     */
    @Override
    public void onSendFailed(CinTransaction trans) {
        
        if (trans.request().isMethod((byte)2))
            _event.sendFailed();
        else {            
            if (trans.request().containsHeader((byte)13) && _sendEvent != null) {                
                switch (trans.request().Event.getValue()[0]) {                    
                    case EVENT_START:
                    case 0x20:
                        _sendEvent.onSendStartFailed();
                        break;
                        
                    case EVENT_CLIP:
                        _sendEvent.onSendClipFailed();
                        break;
                        
                    case EVENT_END:
                        _sendEvent.onSendEndFailed();
                        break;
                        
                }                
            }
            
            if(_receiveEvent != null && trans.request().Event.getValue()[0] == 0x04) {
            	_receiveEvent.onRegSessionFailed();
            }
        } 
    }

    /**
     * Reports a timeout exactly as onSendFailed reports a transport failure.
     */
    @Override
    public void onTimeout(CinTransaction trans) {
        
        if (trans.request().isMethod((byte)2))
            _event.sendFailed();
        else {            
            if (trans.request().containsHeader((byte)13) && _sendEvent != null) {                
                switch (trans.request().Event.getValue()[0]) {                    
                    case EVENT_START:
                    case 0x20:
                        _sendEvent.onSendStartFailed();
                        break;
                        
                    case EVENT_CLIP:
                        _sendEvent.onSendClipFailed();
                        break;
                        
                    case EVENT_END:
                        _sendEvent.onSendEndFailed();
                        break;
                        
                }                
            }
            
            if(_receiveEvent != null && trans.request().Event.getValue()[0] == 0x04) {
            	_receiveEvent.onRegSessionFailed();
            }
        }        
    }
}
