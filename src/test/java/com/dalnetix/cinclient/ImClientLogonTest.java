package com.dalnetix.cinclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinDialogManager;
import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.Event4Dialog;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cinclient.socket.ICinSocketCallback;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.im.ImServer;

/** The client logs on to the IM stand-in over a loopback socket, as CinClientManager drives it. */
public class ImClientLogonTest {
	private static final long USER = 20001001L, ACCOUNT = 80000001L;
	private ImServer server;
	private final RecordingEvent event = new RecordingEvent();
	private final BlockingQueue<String> socketEvents = new LinkedBlockingQueue<String>();
	private final BlockingQueue<ClientMessage> received = new LinkedBlockingQueue<ClientMessage>();
	private CinClient client;

	@Before
	public void startServer() throws Exception {
		server = new ImServer("stubs/data/im.json", 0);
	}

	@After
	public void stop() throws Exception {
		client.disconnect(false);
		server.stop();
	}

	private void connect(String cmpPwd) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] password = md5.digest(md5.digest((cmpPwd + "im.localhost").getBytes(StandardCharsets.UTF_8)));
		client = CinClient.newInstance(new CinUser(USER, password, new byte[] { 1, 2, 3 }), event, new ICinWakeLock() {
			boolean held;
			public void acquire() { held = true; }
			public void acquire(long timeout) { held = true; }
			public void release() { held = false; }
			public boolean isHeld() { return held; }
		});
		client.setOemTag(0L);
		client.setClientAbility(0L);
		client.setClientVersion("android_1.0.0000");
		final Event4Dialog dialogEvent = (Event4Dialog) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Event4Dialog.class }, (p, m, args) -> {
					if (m.getName().equals("onMessageReceived")) received.add((ClientMessage) args[0]);
					return null;
				});
		client.setDialogManger(new CinDialogManager<CinDialog>() {
			@Override
			public CinDialog get(Long id) {
				return new CinDialog(id, dialogEvent);
			}
		});
		client.connect("127.0.0.1", server.getPort(), 6000, new ICinSocketCallback() {
			public void onconnected() { client.logon(); }
			public void connectFailed() { socketEvents.add("connectFailed"); }
			public void disconnected() { socketEvents.add("disconnected"); }
			public void onSendBack(int bytes) { }
			public void onRecvBack(int bytes) { }
		});
	}

	@Test
	public void logsOnSendsToPublicAccountGetsItsAnswerAndNoticesTheDrop() throws Exception {
		connect("im1001");
		assertTrue(event.await("onLogonOK"));
		assertTrue(client.isSocketAuthorized());

		Event4Message sent = (Event4Message) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Event4Message.class }, (p, m, args) -> null);
		client.getDialog(ACCOUNT).createMessage("订单123到哪了", sent).send();
		ClientMessage answer = received.poll(10, TimeUnit.SECONDS);
		assertEquals(Long.valueOf(ACCOUNT), answer.getPeerId());
		assertEquals("您好，客服已收到您的消息：订单123到哪了", answer.getMessage());

		server.stop();
		assertEquals("disconnected", socketEvents.poll(10, TimeUnit.SECONDS));
		assertTrue(!client.isConnected());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		connect("wrong");
		assertTrue(event.await("logonPwdError"));
		assertTrue(!client.isSocketAuthorized());
	}
}
