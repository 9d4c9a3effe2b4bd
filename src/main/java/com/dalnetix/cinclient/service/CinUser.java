/*
 * Holds one user's logon identity and session state, and sends the account-level requests over the
 * shared static client. Logon takes two steps: logon sends a challenge whose success response
 * supplies a salt, then logonWithPassword sends the salted password hash with the token, device
 * token and connect details. Its success response fills expire, server time, credential and the
 * body settings before onLogonOK fires. Keep-alive, logoff, offline messages, do-not-disturb,
 * setting switch and push-token requests all register this object as listener. onResponseReceived
 * dispatches by status code, request method and event value, and failures, send errors and
 * timeouts go through handleFailure.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cinclient.service.entity.TokenInfo;
import com.dalnetix.cinclient.service.entity.UserSetting;
import com.dalnetix.cinclient.service.event.Event4KeepAlive;
import com.dalnetix.cinclient.util.LogonFailedType;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CinUser implements CinTransactionEvent
{
	public static void initialize(CinClient client)
	{
		_client = client;
	}
	
	public final static byte SettingType_RingAlert=0x01;// alarm sound when receive messages
	public final static byte SettingType_VibratingAlert=0x02;// vibrate when receive message
	public final static byte  SettingType_ReceiveBuddyJoin=0x03;//  receive add friend requests
	
	 /**
	  * These fields are filled from the body of the logon success response by
	  * applyResponseHeaders. A field whose header is absent there keeps its previous value.
	  */
	 byte statusFlag;
	 byte[] credential; 
	 /**
	  * Sent back as header 21 on the next password logon. It stays 0 until a logon response has
	  * supplied header 16.
	  */
	 long sessionKey;
	 long contactVersion;
	 long blackContactVersion;
	 private long groupMaxSize;
	 /**
	  * Set only through setExpire, which stores the given value multiplied by 1000.
	  */
	 long expire;
	 long serverTime;
	 long smsLeftQuota;
	 UserSetting userSetting;
	private TokenInfo tokenInfo;

	 public long getContactVersion() 
	 { 
		 return contactVersion; 
	 } 
	 
	 public long getBlackContactVersion() 
	 {
		 return blackContactVersion; 
	 }
	 
	 public byte[] getCredential()
	 {
		 return credential; 
	 }
	 
	 public long getExpire() 
	 {   
		 return expire;
	 }
	 
	 public void setSmsLeftQuota(long smsLeftQuota)
	 {
	 	this.smsLeftQuota = smsLeftQuota;
	 }
	 public long getSmsLeftQuota()
	 {
		 return smsLeftQuota; 
	 }
	 
	 public long getGroupMaxSize() 
	 {   
		 return groupMaxSize;
	 }
	 
	 public void setExpire(long expire)
	 {
	 	this.expire=expire*1000;
	 }
	 
	 public void setCredential(byte[] _credential)
	 {
		 credential = _credential;
	 }
	 
	 public UserSetting getUserSetting()
	 {
		 return userSetting;
	 }
	 public void setUserSetting(UserSetting setting)
	 {
		userSetting=setting; 
	 }

	/**
	 * userSetting must not be null, because the logon and do-not-disturb responses write into it
	 * without a check.
	 */
	public CinUser(long userid, byte[] password, byte[] token, UserSetting setting)
	{
		userSetting = setting;
		_userid = userid;
		_password = password;
		_token = token;
		isLogon = false;
	}
	
	
	
	public CinUser(long userid, byte[] password, byte[] token)
	{ 
		
		// Supplies a fresh UserSetting so that response handling always has an object to update.
		this(userid,password,token,new UserSetting());
	}
	
	protected long _userid;
	protected byte[] _password;
	protected byte[] _token;
	
	public byte[] getPassword()
	{
		return _password;
	}
	
	public byte[] getToken()
	{
		return _token;
	}
	
	public long getUserId()
	{
		return _userid;
	}
	
	public boolean isLogon;

	protected byte[] _pushDeviceToken;

	protected String _pushDeviceType;
	
	/**
	 * Shared by all users and dereferenced by every request method, so initialize has to be called
	 * first.
	 */
	static CinClient _client;
	
	public byte[] getPushDeviceToken()
	{
		return _pushDeviceToken;
	}
	
	public void setPushDeviceToken(byte[] pushDeviceToken)
	{
		_pushDeviceToken = pushDeviceToken;
	}
	
	public String getPushDeviceType()
	{
		return _pushDeviceType;
	}

	public void setPushDeviceType(String pushDeviceType)
	{
		_pushDeviceType = pushDeviceType;
	}
		
	/**
	 * @return the tokenInfo
	 */
	public TokenInfo getTokenInfo() {
		return tokenInfo;
	}

	/**
	 * @param tokenInfo the tokenInfo to set
	 */
	public void setTokenInfo(TokenInfo tokenInfo) {
		this.tokenInfo = tokenInfo;
	}

	public void challenge()
	{
		// Event 1 in header 13 marks this as the challenge step. onResponseReceived reads that
		// value to take the salt and continue with logonWithPassword.
		CinRequest req = new CinRequest((byte) 7);
		req.addHeader(new CinHeader((byte) 1,_userid));
		req.addHeader(new CinHeader((byte) 13,1L));
		req.addHeader(new CinHeader((byte) 26,1L));
		_client.createTransaction(req,this).sendRequest();
	}
	
	public void logon()
	{
		challenge();
	}
	
	public void logoff()
	{
		CinRequest req = new CinRequest((byte) 7);
		req.addHeader(new CinHeader((byte) 1,_userid));
		req.addHeader(new CinHeader((byte) 13,5L));
		req.addHeader(new CinHeader((byte) 19,1L));
		_client.createTransaction(req,this).sendRequest();
	}

	/**
	 * Set from header 18 of the challenge response and consumed by hashPassword, so it holds only
	 * the salt from the latest challenge.
	 */
	byte[] salt;
	
	private void logonWithPassword()
	{
		// A null result sends nothing. The failure is reported only when the client has an event
		// listener.
		byte[] pwd = hashPassword();
		if(pwd == null)
		{
			if(_client.getEvent()!=null)
			{
				_client.getEvent().onLogonFailed(LogonFailedType.PasswordIsNull);
			}
		}
		else
		{
			CinRequest req = new CinRequest((byte) 7);
			req.addHeader(new CinHeader((byte) 8,pwd));
			req.addHeader(new CinHeader((byte) 19,_token));
			req.addHeader(new CinHeader((byte) 20,getDeviceToken()));
			// Event 2 tells onResponseReceived that this is the password step that completes
			// logon.
			req.addHeader(new CinHeader((byte) 13,2L));
			req.addHeader(new CinHeader((byte) 26,1L));
			// The value is whatever the last logon response set through header 16, which is 0 on
			// the first logon.
			req.addHeader(new CinHeader((byte) 21,sessionKey));
            CinMessage body = buildConnectMessage();
            req.addBody(new CinBody(body.toBytes()));
			_client.createTransaction(req,this).sendRequest();
		}
	}

	/**
	 * Packs the push type and token as headers of a nested method-1 request and returns its bytes.
	 * A null type is sent as null; any other type is lowercased.
	 */
	private byte[] getDeviceToken() {
        CinRequest req = new CinRequest((byte) 1);
        req.addHeader(new CinHeader((byte) 1, _pushDeviceType == null?null:_pushDeviceType.toLowerCase()));
        req.addHeader(new CinHeader((byte) 2, _pushDeviceToken));
		return req.toBytes();
	}

	private CinMessage buildConnectMessage() {
		CinTracer tracer = CinClient.getTracer();
		if (tracer instanceof CinDebugTracer){
			tracer.info("####connect OemTag:" + _client.getOemTag() + " ClientVersion:"
					+ _client.getClientVersion() + " ClientAbility:" + _client.getClientAbility());
		}
		CinMessage body = new CinMessage((byte) 7);
		body.addHeader(new CinHeader((byte) 5, _client.getClientVersion()));
		body.addHeader(new CinHeader((byte) 4, (byte) 2));
		// The OEM tag and client ability are boxed numbers unwrapped with longValue, so a null
		// value throws here.
		body.addHeader(new CinHeader((byte) 6, _client.getOemTag().longValue()));
		body.addHeader(new CinHeader((byte) 3, _client.getClientAbility().longValue()));
		return body;
	}
	
	// MD5(salt + MD5(password))
	private byte[] hashPassword()
	{
		byte[] bs = null;
		if(_password != null)
		{
			try
		    {
		      MessageDigest digest = MessageDigest.getInstance("MD5");
			  ByteBuffer buf = ByteBuffer.allocate(32);
			  // digest() resets the MessageDigest, so one instance first hashes the password and
			  // then hashes the salt followed by that inner hash.
			  buf.put(salt).put(digest.digest(_password));
			  bs = digest.digest(buf.array());
		    }
		    catch (NoSuchAlgorithmException e) {
		      e.printStackTrace();
		    }
		}
		return bs;
	}
	
	public void keepAlive(Event4KeepAlive event)
	{
		CinRequest req = new CinRequest((byte) 7);
		req.addHeader(new CinHeader((byte) 13,4L));
		CinTransaction trans = _client.createTransaction(req,this);
		// The listener travels as the transaction's state object. The event 4 branches in
		// onResponseReceived and handleFailure cast it back to call onKeepAliveOK or
		// onKeepAliveFailed.
		trans.setStateObject(event);
		trans.sendRequest();
	}
	
	public void getOfflineMessage()
	{
		CinTracer tracer = CinClient.getTracer();
		if (tracer instanceof CinDebugTracer){
			tracer.info("####getOfflineMessage()");
		}
		CinRequest req = new CinRequest((byte) 2);
		req.addHeader(new CinHeader((byte) 13,1L));
		req.addHeader(new CinHeader((byte) 2,_userid));
		_client.createTransaction(req,this).sendRequest();
	}
	
	public void sendDoNotDisturbSetting(long dndStart,long dndInterval)
	{
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 13,(byte) 33));
		//only send the dnd window when dndInterval is more than 0
		if(dndInterval>0)
		{
			req.addHeader(new CinHeader((byte) 6,dndStart));
			req.addHeader(new CinHeader((byte) 12,dndInterval));
		}
		_client.createTransaction(req,this).sendRequest();
	}
	
    public void setSettingSwitch(long switchValue)
    {
        CinRequest req = new CinRequest((byte) 1);
        req.addHeader(new CinHeader((byte) 13,(byte) 37));
        req.addHeader(new CinHeader((byte) 19,switchValue));
		CinTracer tracer = CinClient.getTracer();
		if (tracer instanceof CinDebugTracer){
			tracer.info("####setSettingSwitch:switchValue" + switchValue);
		}
		_client.createTransaction(req,this).sendRequest();
    }
    
    public void getSettingSwitch()
    {
        CinRequest req = new CinRequest((byte) 1);
        req.addHeader(new CinHeader((byte) 13,(byte) 38));
		CinTracer tracer = CinClient.getTracer();
		if (tracer instanceof CinDebugTracer){
			tracer.info("####getSettingSwitch");
		}
		_client.createTransaction(req,this).sendRequest();
    }
    
    /**
     * update user's push token
     * @param tokenInfo
     */
    public void updatePushToken(TokenInfo tokenInfo)
    {
        // Stored before sending because the success callback reports getTokenInfo rather than a
        // value taken from the response.
        setTokenInfo(tokenInfo);
        CinRequest req = new CinRequest((byte) 1);
        req.addHeader(new CinHeader((byte) 13, (byte) 9));
        
        //build push token request
        req.addHeader(new CinHeader((byte) 20, buildPushTokenRequest(tokenInfo)));

        //send update push token request
        _client.createTransaction(req, this).sendRequest();
    }

    private byte[] buildPushTokenRequest(TokenInfo tokenInfo) {
        CinRequest tokenReq = new CinRequest((byte) 1);
        // Same nested layout as getDeviceToken: a null name stays null and any other name is
        // lowercased. A null tokenInfo throws here.
        tokenReq.addHeader(new CinHeader((byte) 1, tokenInfo.getName() == null?null:tokenInfo.getName().toLowerCase()));
        tokenReq.addHeader(new CinHeader((byte) 2, tokenInfo.getToken()));
        return tokenReq.toBytes();
    }

    @Override
	public void onResponseReceived(CinTransaction trans) {
		CinTracer tracer = CinClient.getTracer();
		if (tracer instanceof CinDebugTracer){
			tracer.info("####CinUser ResponseReceived:StatusCode", Byte.valueOf(trans.response().getStatusCode()));
		    tracer.info("####CinUser ResponseReceived:Method", Byte.valueOf(trans.request().getMethod()));
		}
		// -128 is the success path, and -127 and -124 share one failure branch. -123 on a method 7
		// request reports a block with the response body text; on any other method it falls
		// through to default.
		switch (trans.response().getStatusCode()) {
		case -128:
			switch (trans.request().getMethod()) {
			case 7:
				// The event comes from header 13 of the request: 1 is the challenge, 2 the
				// password logon, 4 the keep-alive.
				byte event = trans.request().getHeader((byte) 13).getValue()[0];
				if (event == 1) {
					salt = trans.response().getHeader((byte) 18)
							.getValue();
					logonWithPassword();
				} else if (event == 2) {
					if (trans.response().containsHeader((byte) 12)) {
						// The server value is reduced by 60 before setExpire scales it. For
						// example, 300 becomes 240 and is stored as 240000, the same as the 60*4
						// default.
						setExpire(trans.response().getHeader((byte) 12)
								.getInt64() - 60);
					} else {
						setExpire(60*4);
					}
					// The client is marked authorized and the session fields and body settings are
					// stored before onLogonOK fires, so listeners see the complete state.
					_client.setAuthorized();
					serverTime = trans.response()
							.getHeader((byte) 6).getInt64();
					credential = trans.response()
							.getHeader((byte) 9).getValue();
					
					applyResponseHeaders(trans.response().getBody());
					
					_client.getEvent().onLogonOK();
				} else if (event == 4) {
					if (trans.response().containsHeader((byte) 12)) {
						setExpire(trans.response().getHeader((byte) 12)
								.getInt64() - 60);
					} else {
						setExpire(60*4); 
					}
					((Event4KeepAlive) trans.getStateObject()).onKeepAliveOK();
				}
				break;
	
			case 1:
				if (tracer instanceof CinDebugTracer){
					tracer.info("####CinUser CinRequestMethod.Service Event", Byte.valueOf(trans.request().Event.getValue()[0]));
				}
				switch (trans.request().Event.getValue()[0]) 
				{
				case 33:
					long dndStart=-1;
					long dndInterval=-1;	
					// The values come from the request, not the response, and both headers are
					// required. A request sent with dndInterval of 0 or less therefore stores -1
					// for both.
					if(trans.request().containsHeader((byte) 6) && trans.request().containsHeader((byte) 12))
					{
						dndStart=trans.request().getHeader((byte) 6).getInt64();
						dndInterval=trans.request().getHeader((byte) 12).getInt64();
					}
					userSetting.setDndInterval(dndInterval);
					userSetting.setDndStart(dndStart);
					_client.getEvent().setDoNotDisturbOK();
					break;
					
				case 37:
					// Confirms with the value that was sent in the request's header 19.
					_client.getEvent().onSetSwitchOK(trans.request().getHeader((byte) 19).getInt64());
					break;
				case 38:
					long switchValue=-1;
					if(trans.response().containsHeader((byte) 19))
					{
						// -1 is reported when the response carries no header 19.
						switchValue=trans.response().getHeader((byte) 19).getInt64();
					}
					_client.getEvent().onGetSwitchOK(switchValue);
					break;
				case 9:
				    _client.getEvent().onUpdatePushTokenOK(getTokenInfo());
	            }
				break;
			case 2:
				if(trans.request().Event.getValue()[0] == 1)
				{
					if (tracer instanceof CinDebugTracer){
						tracer.info("####CinUser CinRequestMethod.Message offline Event", Byte.valueOf(trans.request().Event.getValue()[0]));
					}
				}
				break;
			}
			break;
		case -127:
		case -124:
			switch (trans.request().getMethod()) {
			case 7:
				byte event = trans.request().getHeader((byte) 13).getValue()[0];
				// Header 19 in a method 7 failure response is reported as a missing device token,
				// and this check runs before the event checks.
				if(trans.response().containsHeader((byte) 19))
				{
					_client.getEvent().onLogonFailed(LogonFailedType.DeviceTokenIsNull);
				}
				else if (event == 2) 
				{
					_client.getEvent().logonPwdError();
				} 
				else if (event == 4)
				{
					((Event4KeepAlive) trans.getStateObject()).onKeepAliveFailed();
				}
				break;
			case 8:
				// A rejected method 8 request discards the credential and restarts the full logon
				// from the challenge.
				credential = null;
				logon();
				break;
			default:
				handleFailure(trans);
			}
			break;
		case -123:
			if (trans.request().isMethod((byte) 7))
			{
				_client.getEvent().blocked(trans.response().getBody().getString());
				break;
			}
		default:
			handleFailure(trans);
		}
	}

	/**
	 * Maps a failed, timed-out or non-success transaction to the failure callback for its method
	 * and event. Events not listed raise nothing; onSendFailed and onTimeout also end here.
	 */
	private void handleFailure(CinTransaction trans) {
		if(trans.request().isMethod((byte) 1)){
			byte event = trans.request().Event.getValue()[0];
			if(event == 33)
			{
				_client.getEvent().setDoNotDisturbFailed();
			}
			else if(event == 37)
            {
                _client.getEvent().onSetSwitchFailed();
            }
			else if(event == 38)
			{
			    _client.getEvent().onGetSwitchFailed();
			}
			else if (event == 9) {
                _client.getEvent().onUpdatePushTokenFailed();
            }
		} else if (trans.request().isMethod((byte) 7)) {
			byte event = trans.request().Event.getValue()[0];
			if (event == 2) {
				_client.getEvent().onLogonFailed(LogonFailedType.ResponseNotOk);
			} else if (event == 4) {
				// A null state object is skipped, so a keep-alive failure without a listener is
				// dropped.
				if(trans.getStateObject()!=null)
				{
					((Event4KeepAlive) trans.getStateObject()).onKeepAliveFailed();
				}
			}
		}
	}
	@Override
	public void onSendFailed(CinTransaction trans) {
		handleFailure(trans);
	}
	
	@Override
	public void onTimeout(CinTransaction trans) {
		handleFailure(trans);
	}

	private void applyResponseHeaders(CinBody body)
	{
		// Parses the body as a nested message whose header types choose the field to set. Unknown
		// types are ignored, and a repeated type overwrites the earlier value.
		CinMessage msg = CinMessageReader.parse(body.getValue());
		for (CinHeader header : msg.getHeaders())
		{
			switch(header.getType())
			{
				case -128:
					statusFlag = header.getValue()[0];
					break;
				case 16:
					sessionKey = header.getInt64();
					break;
				case 17:
					userSetting.setDndStart(header.getInt64());
					break;
				case 18:
					userSetting.setDndInterval(header.getInt64());
					break;
				case 7:
				    groupMaxSize = header.getInt64();
					break;
				case 29:
					contactVersion=header.getInt64();
					break;
				case 30:
					blackContactVersion=header.getInt64();
					break;
				case 15:
				    // Bits 0x20, 0x40, 0x80 and 0x100 each set one flag. For example, 0x60 turns
				    // ring and vibrating alert on and receive-buddy-join and visibility off.
				    long settingValue=header.getInt64();
				    userSetting.setRingAlert((settingValue&0x20)==0x20);
				    userSetting.setVibratingAlert((settingValue&0x40)==0x40);
				    userSetting.setReceiveBuddyJoin((settingValue&0x80)==0x80);
				    userSetting.setFetionVisible((settingValue&0x100)==0x100);
					break;
			}
		}
	}
}
