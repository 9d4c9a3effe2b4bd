/*
 * Holds a contact's user id, mobile number and status decoded from a CIN message's headers. A type
 * byte is also kept, but it is set only through setType. Every field starts at -1, which is what a
 * getter returns when the matching header was absent or, for type, when it was never set.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class ContactIMSerciceTypeInfo {
	/**
	 * Header type codes matched by parseFromMsg; a header of any other type is skipped.
	 */
	public final static byte MOBILE_NO  = 0x01;
	public final static byte USER_ID    = 0x02;
	public final static byte STATUS     = 0x03;
	private  long  userId     =  -1;
	private  long  mobileNo   =  -1;                                   
	private  long  status      = -1;  
	private  byte  type    = -1;               
	                             
	public ContactIMSerciceTypeInfo(){       
	                    
	}                                    
	public ContactIMSerciceTypeInfo(CinMessage msg)
	{
		parseFromMsg(msg);
	}                                     
	                                  
	/**
	 * Walks all headers once, so if a type repeats, the last value wins. A field whose header is
	 * missing keeps -1, so -1 from a getter means the value was not present.
	 */
	private void parseFromMsg(CinMessage msg) {
	            
		for (CinHeader header : msg.getHeaders()) {
			switch (header.getType()) {
			case MOBILE_NO:
				this.mobileNo = header.getInt64();
				break;
			case USER_ID:
				this.userId = header.getInt64();
				break;
			case STATUS:
				this.status = header.getInt64();
				break;
			}
		}
	}                                  
	         
	public long getUserId() {                   
	    return userId;                          
	}                                           
                                                
	public void setUserId(long userId) {        
	    this.userId = userId;                   
	}                                           
                                                
	public long getMobileNo() {                 
	    return mobileNo;                        
	}                                           
                                                
	public void setMobileNo(long mobileNo) {    
	    this.mobileNo = mobileNo;               
	}                                           
                                                
	public long getStstus() {                   
	    return status;                        
	}                                           
                                                
	public void setStstus(long ststus) {        
	    this.status = ststus;                   
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	/**
	 * The output labels differ from the field names, for example _ststus for status.
	 */
	@Override
	public String toString() {
		return "ContactIMSerciceTypeInfo [_userId=" + userId
				+ ", _mobileNo=" + mobileNo + ", _ststus="
				+ status + ", _type=" + type
				+ "]";
	} 
	
}
