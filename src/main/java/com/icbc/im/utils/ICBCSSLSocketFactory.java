/*
 * Both socket-creating overrides take their sockets from a private TLS SSLContext instead of the
 * superclass; the key store is only passed to the superclass constructor.
 */
package com.icbc.im.utils;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The socket factory of the IM's test mode (Constants.IM_TEST_MODE): checks the server certificate
 * against the platform's trusted certificates.
 */
public class ICBCSSLSocketFactory extends SSLSocketFactory {
	/**
	 * getInstance may throw NoSuchAlgorithmException, so the constructor declares it.
	 */
	private final SSLContext sslContext = SSLContext.getInstance("TLS");

	public ICBCSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		// Null arguments make init use the default key managers, trust managers and random source;
		// getSocketFactory throws IllegalStateException before init.
		sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
