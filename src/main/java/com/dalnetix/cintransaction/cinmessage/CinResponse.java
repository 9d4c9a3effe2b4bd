/*
 * Response view of CinMessage whose copying constructor makes the reply's getKey match the
 * request's.
 */
package com.dalnetix.cintransaction.cinmessage;

/**
 * A response: its first byte is the status (0x80 and above). It carries the request's CSeq, so its
 * key matches the request's.
 */
public class CinResponse extends CinMessage {
	public CinResponse(byte status) {
		super(status);
	}

	public CinResponse(CinRequest request, byte status) {
		super(status);
		addHeader(request.From);
		addHeader(request.To);
		// addHeader ignores null, so a request that lacks one of these headers yields a reply
		// without it.
		addHeader(request.Csequence);
	}

	public byte getStatusCode() {
		return first;
	}

	public boolean isResponseCode(byte status) {
		return first == status;
	}

	public String getKey() {
		return Csequence == null ? null : String.valueOf(Csequence.getInt64());
	}
}
