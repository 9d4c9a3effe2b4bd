/*
 * Drives the app's ContactManager against the IM server held by the ImStandIns rule, with B
 * running as a separate client object that the test reaches only through ImUser.call and its calls
 * queue. Each test starts with befriend. It logs A on, starts B, has B send the request, waits
 * until the app holds it and then agrees. The tests then check friendship, remarks, blocks,
 * searches and deletes twice: on the server's per-user maps and in what ContactManager lists. The
 * After hook closes B, so a failing test does not leave B's client open.
 */
package com.icbc.im.manager;

import static com.icbc.im.ImStandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalnetix.cinclient.ImUser;
import com.icbc.im.ImStandIns;
import com.icbc.im.application.IMApp;
import com.icbc.im.datastruct.SessionBase;
import com.icbc.im.datastruct.message.MessageBase;
import com.icbc.im.lite.service.IMLiteService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop user's IM friends, with a second user (B) on a client of his own, as a second phone. */
@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {
	/**
	 * A is the id the logged-on shop user has on the server, as friends(A), kept(A) and blocked(A)
	 * look it up; B is the second user's id.
	 */
	private static final long A = 2400001001L, B = 2400001002L;

	@Rule
	public final ImStandIns standIns = new ImStandIns();
	/**
	 * Set only by befriend, so it stays null in any test that never reaches it, and closeB then
	 * skips the close.
	 */
	private Object b;
	/**
	 * B's record of what reached its client; ImUser.next takes entries from it by call name.
	 */
	private BlockingQueue<String> bCalls;

	@After
	public void closeB() throws Exception {
		if (b != null) ImUser.call(b, "close");
	}

	/** B asks the logged-on shop user, who sees the request and agrees. */
	@SuppressWarnings("unchecked")
	private ContactManager befriend() throws Exception {
		// A logs on first so that the request B sends next reaches an online app.
		standIns.logOn();
		// B connects to the same server port as the app, so both users' traffic goes through
		// standIns.im.
		b = ImUser.inOwnLoader(B, "im1002", standIns.im.getPort());
		// b is only an Object here, so the queue is read through reflection; the cast is
		// unchecked, which the method's suppression covers.
		bCalls = (BlockingQueue<String>) b.getClass().getField("calls").get(b);
		ImUser.call(b, "contactRequest", (byte) 0x82, A);
		// Agreeing only makes sense once the app holds B's request, which shows up as a recommend
		// entry for B.
		assertTrue(await(30, () -> IMApp.getInstance().getBuddyRecommendManager().getContactRecommend(B) != null));
		ContactManager contacts = IMApp.getInstance().getContactManager();
		contacts.agreeAddFriendICBC(B, 0L);
		// The friend entry appears only after the server answers the agree, so the test polls for
		// it.
		assertTrue(await(30, () -> contacts.getContactFriendByUserId(B) != null));
		return contacts;
	}

	/** The text last shown in B's chat of the session list, or null without one. */
	private static String lastTextFromB() {
		for (SessionBase s : IMLiteService.getInstance().getSessionList()) {
			MessageBase last = s.getSessionType() == 1 && s.getUserId() == B ? s.getLastMessage() : null;
			if (last != null) return last.getMessageContent();
		}
		return null;
	}

	/**
	 * Asked and agreed, both are friends on the stand-in and B is told; B's chat is in the
	 * session list and shows his texts, also those sent while the user was away, after logon.
	 */
	@Test
	public void agreedRequestMakesFriendsWhoseTextsShow() throws Exception {
		befriend();
		// Friendship has to be recorded on both sides, under A's friends and under B's.
		assertTrue(standIns.im.friends(A).containsKey(B) && standIns.im.friends(B).containsKey(A));
		assertNotNull(ImUser.next(bCalls, "notifyAgreeAddFriend"));

		ImUser.call(b, "text", A, "你好");
		assertTrue(await(30, () -> "你好".equals(lastTextFromB())));

		// After quit the next text cannot be delivered live; the server has to keep it, and
		// kept(A) reaching exactly one confirms that before A logs on again.
		IMLiteService.getInstance().quit();
		ImUser.call(b, "text", A, "在吗");
		assertTrue(await(10, () -> standIns.im.kept(A).size() == 1));
		standIns.logOn();
		// Logging on again must bring the kept text into B's session.
		assertTrue(await(30, () -> "在吗".equals(lastTextFromB())));
	}

	/**
	 * A remark, a block, a search by mobile number and a delete each change what the stand-in
	 * holds and what the app lists.
	 */
	@Test
	public void remarkBlockSearchAndDelete() throws Exception {
		ContactManager contacts = befriend();

		contacts.remarkLocalNameFriendICBC(B, "老李");
		assertTrue(await(30, () -> "老李".equals(contacts.getContactFriendByUserId(B).getRemark_name())));
		// The remark must also reach the server, stored in A's remarks under B's id.
		assertEquals("老李", standIns.im.remarks(A).get(B));

		// Blocking moves B from the friend lookup to the block lookup; unblocking moves him back,
		// and the server's blocked set follows both times.
		contacts.setBlockUserICBC(B, true);
		assertTrue(await(30, () -> contacts.getContactBlockFriendByUserId(B) != null));
		assertTrue(standIns.im.blocked(A).contains(B));
		contacts.setBlockUserICBC(B, false);
		assertTrue(await(30, () -> contacts.getContactFriendByUserId(B) != null));
		assertFalse(standIns.im.blocked(A).contains(B));

		// A one-element array, because the lambda can only capture effectively final locals. A
		// failed search writes -1; the starting 0 matches neither outcome.
		long[] found = new long[1];
		contacts.setSearchUrapportBuddyListener((ok, buddy, mobile, error) -> found[0] = ok ? buddy.getUserId() : -1);
		contacts.searchFriendICBC(13800001002L);
		assertTrue(await(30, () -> found[0] == B));
		// This number belongs to no user, so the listener reports failure.
		contacts.searchFriendICBC(13900000000L);
		assertTrue(await(30, () -> found[0] == -1));

		contacts.deleteFriendICBC(B);
		assertTrue(await(30, () -> contacts.getContactFriendByUserId(B) == null));
		assertFalse(standIns.im.friends(A).containsKey(B) || standIns.im.friends(B).containsKey(A));
		assertNotNull(ImUser.next(bCalls, "notifyDeleteFriend"));
	}

	/**
	 * Replies whose handlers fail (a created group's, whose creator's card is not found, and a
	 * block of a user not in the list) leave the socket reading: a search still gets its answer
	 * and a friend's text still shows.
	 */
	@Test
	public void failingReplyHandlersLeaveTheReaderRunning() throws Exception {
		ContactManager contacts = befriend();
		IMApp.getInstance().getSessionManager().createSessionGroup("群", 0, null, new ArrayList<Long>(Arrays.asList(B)), null);
		// 2400001003 is no friend of A's, so handling the reply to this block fails.
		contacts.setBlockUserICBC(2400001003L, true);
		// Waiting on the server shows the block request was processed before the checks below test
		// whether the reader still runs.
		assertTrue(await(30, () -> standIns.im.blocked(A).contains(2400001003L)));

		long[] found = new long[1];
		contacts.setSearchUrapportBuddyListener((ok, buddy, mobile, error) -> found[0] = ok ? buddy.getUserId() : -1);
		contacts.searchFriendICBC(13800001002L);
		assertTrue(await(30, () -> found[0] == B));
		ImUser.call(b, "text", A, "还在吗");
		assertTrue(await(30, () -> "还在吗".equals(lastTextFromB())));
	}
}
