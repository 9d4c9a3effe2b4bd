/*
 * Owns one TCP connection to the server. connect opens it on a daemon thread, which then becomes
 * the reader and reads frames until the stream ends or fails: responses go to their waiting
 * transaction by key, and requests pushed by the server get a new transaction and are dispatched
 * by method on the handler pool. Writes are serialized on this object, and any read or write
 * failure leads to close, which acts once, ends the open transactions and tells the callback.
 */
package com.dalnetix.cinclient.socket;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinDebugTracer;
import com.dalnetix.cinclient.CinTracer;
import com.dalnetix.cinclient.handler.CinClientGroupHandler;
import com.dalnetix.cinclient.handler.CinClientImageHandler;
import com.dalnetix.cinclient.handler.CinClientMessageHandler;
import com.dalnetix.cinclient.handler.CinClientVoiceHandler;
import com.dalnetix.cinclient.handler.CinNotify;
import com.dalnetix.cinclient.handler.CinReadReplyHandler;
import com.dalnetix.cinclient.handler.CinReplyHandler;
import com.dalnetix.cinclient.handler.CinTypingHandler;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionManager;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageParser;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The client's TCP connection. Frames are read on a thread of their own: responses complete their
 * transaction (matched by CSeq key), requests pushed by the server go to their handler on
 * CinSocketHandlerThreadPool.
 */
public class CinSocket {
	/** Methods the server pushes that have no request of the client's own behind them. */
	public static final byte METHOD_NOTIFY = 3;
	public static final byte METHOD_REPLY = 5;

	/**
	 * Read by the reader thread, the pool threads and callers, and removeCallback can null it at
	 * any time, so each use first copies it to a local and checks that copy for null.
	 */
	private volatile ICinSocketCallback callback;
	private volatile boolean connecting;
	private volatile boolean connected;
	private volatile boolean authorized;
	/**
	 * Set by close or by a failed connect and never cleared; a connect started after that closes
	 * its new socket without any callback.
	 */
	private volatile boolean closed;
	private Socket socket;
	private OutputStream out;
	private CinTransactionManager manager;

	public CinSocket(ICinSocketCallback callback) {
		this.callback = callback;
	}

	public void connect(final String host, final int port, final int timeout) {
		// Set before the thread starts, so isConnecting is true at once; it is cleared on failure,
		// on success or by close.
		connecting = true;
		Thread t = new Thread("CinSocket") {
			@Override
			public void run() {
				InputStream in;
				try {
					socket = new Socket();
					socket.connect(new InetSocketAddress(host, port), timeout);
					in = socket.getInputStream();
					out = socket.getOutputStream();
				} catch (IOException e) {
					trace("####connect failed: " + e);
					connecting = false;
					closed = true;
					ICinSocketCallback cb = callback;
					if (cb != null) cb.connectFailed();
					return;
				}
				// close may have run while the connection was opening; the new socket is then
				// dropped with no transactions and no callback.
				if (closed) {
					try { socket.close(); } catch (IOException e) { /* already gone */ }
					return;
				}
				// The transaction manager exists only from here on, so getManager returns null
				// until the connection is made.
				manager = new CinTransactionManager(CinSocket.this);
				manager.start();
				connected = true;
				connecting = false;
				ICinSocketCallback cb = callback;
				if (cb != null) cb.onconnected();
				readLoop(in);
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void readLoop(InputStream in) {
		try {
			CinMessage msg;
			while ((msg = CinMessageParser.read(in)) != null) {
				ICinSocketCallback cb = callback;
				// The reported size is the re-encoded message length plus 4: a message encoding to
				// 100 bytes reports 104; write counts the same way.
				if (cb != null) cb.onRecvBack(msg.toBytes().length + 4);
				if (msg instanceof CinResponse) {
					CinResponse response = (CinResponse) msg;
					String key = response.getKey();
					// Responses without a key, or whose transaction is not in the manager, are
					// dropped.
					CinTransaction trans = key == null ? null : manager.get(key);
					if (trans != null) {
						try {
							trans.receiveResponse(response);
						} catch (RuntimeException e) {
							trace("####response handler failed: " + e);
						}
					}
				} else {
					final CinRequest request = (CinRequest) msg;
					// Each pushed request gets its transaction here on the reader thread, and its
					// handler runs on the pool, so a slow handler does not stall reading.
					final CinTransaction trans = manager.create(request, null);
					CinSocketHandlerThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							dispatch(request, trans);
						}
					});
				}
			}
		} catch (IOException e) {
			trace("####read failed: " + e);
		}
		// Reached both at end of stream (the parser returns null) and after a read error, so both
		// end in close.
		close();
	}

	static void dispatch(CinRequest request, CinTransaction trans) {
		try {
			// Methods not listed are ignored; 2 and 17 share the message handler, and notices are
			// passed on without their transaction.
			switch (request.getMethod()) {
			case 2:
			case 17:
				CinClientMessageHandler.process(request, trans);
				break;
			case 4:
				CinReadReplyHandler.process(request, trans);
				break;
			case 12:
				CinTypingHandler.process(request, trans);
				break;
			case 14:
				CinClientImageHandler.process(request, trans);
				break;
			case 16:
				CinClientGroupHandler.process(request, trans);
				break;
			case 18:
				CinClientVoiceHandler.process(request, trans);
				break;
			case METHOD_NOTIFY:
				CinNotify.receive(request);
				break;
			case METHOD_REPLY:
				CinReplyHandler.process(request, trans);
				break;
			}
		} catch (RuntimeException e) {
			// A handler's runtime exception is traced here instead of being thrown into the pool
			// thread.
			trace("####handler failed: " + e);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public void removeCallback() {
		callback = null;
	}

	public CinTransactionManager getManager() {
		return manager;
	}

	public void setAuthorized() {
		authorized = true;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void send(CinTransaction trans) {
		if (!write(trans.request())) {
			// A failed write has already closed the socket; the transaction is then told its send
			// failed.
			trans.onSendFailed();
		}
	}

	public void sendTo(CinResponse response) {
		write(response);
	}

	private boolean write(CinMessage msg) {
		try {
			// Locking on this keeps frames sent from several threads from interleaving on the
			// stream.
			synchronized (this) {
				CinMessageParser.write(out, msg);
			}
			ICinSocketCallback cb = callback;
			if (cb != null) cb.onSendBack(msg.toBytes().length + 4);
			return true;
		} catch (IOException | RuntimeException e) {
			trace("####send failed: " + e);
			close();
			return false;
		}
	}

	/**
	 * Only the first call acts: the open transactions time out and the callback (if still set)
	 * hears disconnected.
	 */
	public void close() {
		// Testing and setting closed under the lock means that, when the reader and writers fail
		// at the same time, only one of them runs the teardown.
		synchronized (this) {
			if (closed) return;
			closed = true;
		}
		connected = false;
		connecting = false;
		authorized = false;
		try {
			if (socket != null) socket.close();
		} catch (IOException e) {
			// already gone
		}
		if (manager != null) {
			// manager is still null if close runs before the connection was made.
			manager.close();
		}
		ICinSocketCallback cb = callback;
		if (cb != null) cb.disconnected();
	}

	private static void trace(String text) {
		CinTracer tracer = CinClient.getTracer();
		// Tracing happens only when the client's tracer is a CinDebugTracer; any other tracer,
		// CinEmptyTracer included, is never called.
		if (tracer instanceof CinDebugTracer) tracer.info(text);
	}
}
