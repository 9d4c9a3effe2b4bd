/*
 * Checks a client logon against a local ImServer. A correct password reaches onLogonOK and an
 * authorised socket, a message sent to ACCOUNT is answered with a reply quoting it, and stopping
 * the server is seen as a disconnect. A wrong password gets logonPwdError instead.
 */
package com.dalnetix.cinclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalnetix.cinclient.dialog.Event4Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.im.ImServer;

/** The client logs on to the IM stand-in over a loopback socket, as CinClientManager drives it. */
public class ImClientLogonTest {
	private static final long USER = 2400001001L, ACCOUNT = 80000001L;
	private ImServer server;
	private ImUser user;

	@Before
	public void startServer() throws Exception {
		// Port 0 is passed here, and the port actually bound is read back through getPort.
		server = new ImServer("stubs/data/im.json", 0);
	}

	@After
	public void stop() throws Exception {
		user.close();
		server.stop();
	}

	@Test
	public void logsOnSendsToPublicAccountGetsItsAnswerAndNoticesTheDrop() throws Exception {
		user = ImUser.connect(USER, "im1001", server.getPort());
		assertTrue(user.await("onLogonOK"));
		assertTrue(user.client.isSocketAuthorized());

		user.client.getDialog(ACCOUNT).createMessage("订单123到哪了", (Event4Message) user.listener).send();
		assertEquals("onMessageReceived " + ACCOUNT + " 您好，客服已收到您的消息：订单123到哪了", user.next("onMessageReceived"));

		// Stopping the server mid-session must reach the client as a disconnected event and leave
		// it unconnected.
		server.stop();
		assertNotNull(user.next("disconnected"));
		assertTrue(!user.client.isConnected());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		user = ImUser.connect(USER, "wrong", server.getPort());
		assertTrue(user.await("logonPwdError"));
		assertTrue(!user.client.isSocketAuthorized());
	}
}
