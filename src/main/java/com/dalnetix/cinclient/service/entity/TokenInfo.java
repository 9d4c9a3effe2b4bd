/*
 * A plain holder of a push service name and its token bytes; the token is stored and returned as
 * the same array.
 */
package com.dalnetix.cinclient.service.entity;

/**
 * A push service name and the device token it issued.
 */
public class TokenInfo {
	private String name;
	private byte[] token;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getToken() {
		return token;
	}

	public void setToken(byte[] token) {
		this.token = token;
	}
}
