/*
 * Runs two logged-on users against one ImServer, A directly and B through reflection on an object
 * from ImUser.inOwnLoader. It checks end-to-end flows between them: text with a delivery reply,
 * image and voice transfer, the group lifecycle, and function point reporting. A's events are read
 * with a.next and B's from its calls queue, each callback arriving as one space-separated string.
 */
package com.dalnetix.cinclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cinclient.dialog.CinGroupMember;
import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.dialog.Event4Group;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.dalnetix.cinclient.dialog.Event4SendImage;
import com.dalnetix.cinclient.dialog.Event4SendVoice;
import com.dalnetix.cinclient.service.CinReport;
import com.dalnetix.cinclient.service.adsense.CinAdInfo;
import com.dalnetix.cinclient.service.entity.FunctionPoint;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.im.ImServer;

/**
 * Two users of the IM stand-in on two clients, as two phones: A here, B in a class loader of its
 * own (see ImUser), driven through reflection.
 */
public class ImClientPeerTest {
	private static final long A = 2400001001L, B = 2400001002L;
	private ImServer server;
	private ImUser a;
	private Object b;
	private BlockingQueue<String> bCalls;

	@Before
	@SuppressWarnings("unchecked")
	public void logOnBoth() throws Exception {
		server = new ImServer("stubs/data/im.json", 0);
		a = ImUser.logOn(A, "im1001", server.getPort());
		b = ImUser.inOwnLoader(B, "im1002", server.getPort());
		// B's class is loaded separately, so its fields are reached by reflection and the queue is
		// cast without a compile-time check.
		bCalls = (BlockingQueue<String>) b.getClass().getField("calls").get(b);
	}

	@After
	public void stop() throws Exception {
		a.close();
		ImUser.call(b, "close");
		server.stop();
	}

	@Test
	public void textReachesThePeerAndTheSenderGetsItsDelivery() throws Exception {
		ClientMessage text = a.client.getDialog(B).createMessage("明天十点见", (Event4Message) a.listener);
		text.send();
		assertEquals("onMessageReceived " + A + " 明天十点见", ImUser.next(bCalls, "onMessageReceived"));
		assertNotNull(a.next("sendOK"));
		// The delivery reply names B, the sent message's ID in hex, and the value 1.
		assertEquals("onReplyReceived " + B + " " + ImUser.hex(text.getMessageId()) + " 1", a.next("onReplyReceived"));
	}

	@Test
	public void imageAndVoiceArriveWhole() throws Exception {
		// Each buffer is seeded with its own length, so its content repeats from run to run.
		byte[] picture = bytes(10000), thumb = bytes(300), clip1 = bytes(700), clip2 = bytes(500);
		ClientImage image = ClientImage.createImage4Send(B, (Event4SendImage) a.listener);
		image.setImage(picture);
		// The image goes out as an index carrying the total length, then the thumbnail, then every
		// package in order. B must report both the thumbnail and the full picture byte for byte.
		image.sendIndex(picture.length);
		assertNotNull(a.next("onSendIndexOK"));
		image.sendThumb(thumb);
		assertNotNull(a.next("onSendThumbOK"));
		for (int i = 0; i < image.getPackageTotalCount(); i++) image.sendPackage(i);
		assertEquals("image " + ImUser.hex(thumb) + " " + ImUser.hex(picture), ImUser.next(bCalls, "image"));

		ClientVoice voice = ClientVoice.createVoice4Send(B, 1, 8000);
		voice.setSendEvent((Event4SendVoice) a.listener);
		voice.sendStart();
		assertNotNull(a.next("onSendStartOk"));
		for (byte[] clip : new byte[][] { clip1, clip2 }) {
			voice.sendVoiceClip(clip);
			assertNotNull(a.next("onSendClipOk"));
		}
		voice.sendVoiceEnd();
		// B must report the 700-byte and 500-byte clips joined in send order, 1200 bytes in all.
		byte[] both = Arrays.copyOf(clip1, clip1.length + clip2.length);
		System.arraycopy(clip2, 0, both, clip1.length, clip2.length);
		assertEquals("onReceiveEnd " + ImUser.hex(both), ImUser.next(bCalls, "onReceiveEnd"));
	}

	@Test
	public void groupIsCreatedJoinedListedAndQuit() throws Exception {
		CinGroup group = new CinGroup(A, (Event4Group) a.listener); // as SessionManager.createGroup
		group.setGroupTopic("周末团购");
		group.createGroup(50);
		// The new group's ID is the second space-separated token of the OnGroupCreated event.
		long id = Long.parseLong(a.next("OnGroupCreated").split(" ")[1]);
		CinGroupMember member = new CinGroupMember();
		member.setUserId(B);
		member.setGroupInfoType(1);
		group.inviteGroupmemberSetInfo(Arrays.asList(member));
		assertEquals("onGroupJoinned " + id + " 周末团购 " + A, ImUser.next(bCalls, "onGroupJoinned"));

		// B's group object comes from its own loader and is passed to its own initializeGroup, the
		// same pattern A uses below with group.initializeGroup(group).
		Object joined = ImUser.call(b, "group", id);
		ImUser.call(joined, "initializeGroup", joined);
		assertEquals("OnInitializeOK " + id + " [" + A + ", " + B + "]", ImUser.next(bCalls, "OnInitializeOK"));
		// After B quits, B gets the quit confirmation, A sees B leave, and a fresh initialisation
		// on A lists only A.
		ImUser.call(joined, "quitGroup");
		assertNotNull(ImUser.next(bCalls, "OnQuitGroupOK " + id));
		assertEquals("OnGroupMemberLeaved " + id + " [" + B + "]", a.next("OnGroupMemberLeaved"));
		group.initializeGroup(group);
		assertEquals("OnInitializeOK " + id + " [" + A + "]", a.next("OnInitializeOK"));
	}

	@Test
	public void functionPointCountsGoToTheServerAndFailWhenTheyCannot() throws Exception {
		final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
		// Only the two function point callbacks matter here; each posts its outcome to results.
		CinReport report = new CinReport() { // as IMReport.sendData reports them
			public void reportCrashOk() { }
			public void reportCrashFailed() { }
			public void reportHardwareOk() { }
			public void reportHardwareFailed() { }
			public void sendFunctionPointOK() { results.add("ok"); }
			public void sendFunctionPointFailed() { results.add("failed"); }
			public void sendAdInfoOk(List<CinAdInfo> list) { }
			public void sendAdInfoFailed(List<CinAdInfo> list) { }
		};
		FunctionPoint point = new FunctionPoint();
		point.setPointId(13009);
		point.setCount(3);
		report.reportFunctionPoint(Arrays.asList(point));
		// poll returns null after ten seconds without a callback, which fails the assertion
		// instead of hanging the test.
		assertEquals("ok", results.poll(10, TimeUnit.SECONDS));
		// With A's session closed, the same report is expected to fail.
		a.close();
		report.reportFunctionPoint(Arrays.asList(point));
		assertEquals("failed", results.poll(10, TimeUnit.SECONDS));
	}

	private static byte[] bytes(int n) {
		byte[] bs = new byte[n];
		new Random(n).nextBytes(bs);
		return bs;
	}
}
