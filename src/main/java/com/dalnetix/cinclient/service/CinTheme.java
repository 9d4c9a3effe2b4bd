/*
 * Fetches mobile theme data from the server for a subclass. getThemeThumb and getThemePackage
 * build method-1 requests addressed to the own user and send them through the shared static
 * client, with this object as the listener. onResponseReceived, onSendFailed and onTimeout route
 * each finished transaction by its request's event value, 113 for thumbnails and 114 for packages,
 * to the matching abstract callback. initialize must run before any request.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

public abstract class CinTheme implements CinTransactionEvent
{
	
	/**
	 * Shared by every instance. A request sent before initialize dereferences null and throws
	 * NullPointerException.
	 */
	protected static CinClient _client;
	
	private String resolution;
	
	public static void initialize(CinClient client)
	{
		_client = client;
	}
	
	public CinTheme()
	{
		
	}
	
	public String getResolution()
	{
		return resolution;
	}
	public void setResolution(String resolution)
	{
		this.resolution = resolution;
	}
	
	long themeId=0;
	
	/**
	 * 
	 * @return The Theme ID last set directly or by getThemeThumb / getThemePackage
	 */
	public long getThemeId()
	{
		return themeId;
	}
	
	public void setThemeId(long themeId)
	{
		this.themeId = themeId;
	}

	/**
	 *  get the mobile theme thumb
	 * @param themeId
	 */
	public void getThemeThumb(long themeId)
	{
		// Stored so that getThemeId reports it and a later one-argument getThemePackage reuses it.
		this.themeId = themeId;
		
		CinRequest req = new CinRequest((byte) 1);
		
		req.addHeader(_client.getToSelfHeader());
		
		// The 113 set here is the event value the response handlers match to pick the thumbnail
		// callbacks.
		req.addHeader(new CinHeader((byte) 13, (byte) 113));
		
		req.addHeader(new CinHeader((byte) 18,this.themeId));
		
		_client.createTransaction(req,this).sendRequest();
		
	}
	
	public void getThemePackage(long themeId,long packageId)
	{
		this.themeId=themeId;
		getThemePackage(packageId);
	}

	/**
	 * Uses the themeId field, so a prior setThemeId, getThemeThumb or two-argument call decides
	 * the theme. With none of these it sends 0.
	 */
	public void getThemePackage(long packageId)
	{
		CinRequest req = new CinRequest((byte) 1);
		
		req.addHeader(_client.getToSelfHeader());
		
		req.addHeader(new CinHeader((byte) 13, (byte) 114));
		
		req.addHeader(new CinHeader((byte) 18,themeId));
		
		req.addHeader(new CinHeader((byte) 22,packageId));
		_client.createTransaction(req,this).sendRequest();
	}
	
	@Override
	public void onResponseReceived(CinTransaction trans)
	{
		// Any other response code goes to onSendFailed, so callers see a single failure path.
		// Events other than 113 and 114 raise no callback.
		if(trans.response().isResponseCode((byte) -128))
		{
			switch(trans.request().Event.getValue()[0])
			{
				case 113 :
					
					byte[] thumb=trans.response().getBody().getValue();
					getThumbOK(thumb);
					break;
					
				case 114:
					
					byte[] theme=trans.response().getBody().getValue();
					long packageId=0;
					// The package ID is read back from the request, not the response, and is 0
					// when header 22 is absent.
					if(trans.request().containsHeader((byte) 22))
					{
						packageId=trans.request().getHeader((byte) 22).getInt64();
					}
					getPackageOK(packageId, theme);
					break;
			}
		}
		else
		{
			onSendFailed(trans);
		}
	}

	@Override
	public void onSendFailed(CinTransaction trans)
	{
		switch(trans.request().Event.getValue()[0])
		{
			case 113 :
				getThumbFailed();
				break;
				
			case 114:
				long packageId=0;
				if(trans.request().containsHeader((byte) 22))
				{
					packageId=trans.request().getHeader((byte) 22).getInt64();
				}
				getPackageFailed(packageId);
				break;
		}
	}

	@Override
	public void onTimeout(CinTransaction trans)
	{
		onSendFailed(trans);
	}
	
	public abstract void getThumbOK(byte[] thumb);
	
	public abstract void getThumbFailed();
	
	public abstract void getPackageOK(long packageId,byte[] theme);
	
	public abstract void getPackageFailed(long packageId);
}
