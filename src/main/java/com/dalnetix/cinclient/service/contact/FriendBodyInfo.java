/*
 * Holds one friend entry decoded from a CIN message's headers: user id, local name, version and a
 * friend type value, each matched by header type. Fields start at -1 or null and keep that value
 * when their header is missing. verifyMsg is never read from the message; it is set only through
 * setVerifyMsg.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class FriendBodyInfo {
	/**
	 * Header type codes matched by parseFromMsg. Type 0x03 is not among them, and any header that
	 * matches none of them is ignored.
	 */
	public final static byte USER_ID           = (byte)0x01; 
	public final static byte NAME              = (byte)0x02; 
	public final static byte VERSION           = (byte)0x04; 
	public final static byte FRIENDTYPEINFO    = (byte)0x05; 
	
	long              _userid   = -1;       
	String            localName = null;      
	long              version   = -1;                 
	String            verifyMsg = null;      
	long              friendTypeInfo = -1;
	
	public FriendBodyInfo(){
		
	}
	
	public FriendBodyInfo(CinMessage msg){
		parseFromMsg(msg);
	}
	
	/**
	 * Only overwrites fields whose header is present, so calling it on an instance that is already
	 * filled merges the new message over the old values. If a header type repeats, the last one
	 * wins.
	 */
	public void parseFromMsg(CinMessage msg){
		for (CinHeader header : msg.getHeaders()) {
			switch (header.getType()) {
			case USER_ID:
				this._userid      = header.getInt64();
				break;
			case NAME:
				this.localName    = header.getString();
				break;
			case VERSION:
				version           = header.getInt64();
				break;
			case FRIENDTYPEINFO:
				friendTypeInfo     = header.getInt64();
				break;
			}
		}
	}              
	               
	public long getUserId() {         
	    return _userid;                
	}                                  
	public void setUserId(long userid){
		this._userid=userid;
	}      
	public long getVersion(){
		return version;
	}
	public void setVersion(long version){
		this.version = version;
	}
	         
	public String getLocalname() {      
	    return localName;                     
	}                                   
	public void setLocalname(String localname) {
	this.localName=localname;            
	}                                   
	        
	public String getVerifyMsg() {                 
	    return verifyMsg;                        
	}                                                             
	                                             
	public void setVerifyMsg(String verifyMsg) { 
	    this.verifyMsg = verifyMsg;              
	}                                            
	                                             
	public long getFriendTypeInfo() {            
	    return friendTypeInfo;                   
	}                                            
	                                             
	public void setFriendTypeInfo(long friendTypeInfo) {
	    this.friendTypeInfo = friendTypeInfo;    
	}

	/**
	 * The labels use underscore names such as _localname, which differ from the field names.
	 */
	@Override
	public String toString() {
		return "FriendBodyInfo [_userid=" + _userid + ", _localname="
				+ localName + ", _version=" + version + ", _verifyMsg="
				+ verifyMsg + ", _friendTypeInfo=" + friendTypeInfo
				+ "]";
	}                   
}
