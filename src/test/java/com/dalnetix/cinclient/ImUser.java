/*
 * Drives one CinClient for tests. connect builds the client with a double-MD5 password, a wake
 * lock that only tracks whether it is held, and dialog managers, then sends the logon once the
 * socket reports it is up; logOn then waits for onLogonOK in the inherited queue. One dynamic
 * proxy, listener, implements every dialog, group, send and receive interface and funnels each
 * call into on(). on() records a line and, for incoming images and voices, asks for the remaining
 * pieces and joins them across later callbacks. Tests take lines out of order with next(prefix);
 * inOwnLoader and call drive a second user across class loaders.
 */
package com.dalnetix.cinclient;

import com.dalnetix.cinclient.dialog.CinDialog;
import com.dalnetix.cinclient.dialog.CinDialogManager;
import com.dalnetix.cinclient.dialog.CinGroup;
import com.dalnetix.cinclient.dialog.CinGroupMember;
import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientMessage;
import com.dalnetix.cinclient.dialog.ClientVoice;
import com.dalnetix.cinclient.dialog.Event4Group;
import com.dalnetix.cinclient.dialog.Event4Message;
import com.dalnetix.cinclient.dialog.Event4ReceiveImage;
import com.dalnetix.cinclient.dialog.Event4ReceiveVoice;
import com.dalnetix.cinclient.dialog.Event4SendImage;
import com.dalnetix.cinclient.dialog.Event4SendVoice;
import com.dalnetix.cinclient.service.CinUser;
import com.dalnetix.cinclient.socket.ICinSocketCallback;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * Test support: one user's CinClient logged on to the IM stand-in, as a phone runs it. Each
 * callback is queued as text in {@code calls} (name, then details for the ones tests read). What
 * it receives it fetches as the app does: an image's thumb and packages, a voice's clips. A second
 * user runs in a class loader of its own, CinClient being one per process; only JDK types cross.
 */
public class ImUser extends RecordingEvent {
	/**
	 * Set only by connect; every other instance method relies on it.
	 */
	public CinClient client;
	/** The dialog, group, send and receive callbacks, all in one. */
	public final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { Event4Group.class, Event4Message.class, Event4SendImage.class, Event4SendVoice.class,
					Event4ReceiveImage.class, Event4ReceiveVoice.class },
			(p, m, a) -> m.getDeclaringClass() == Object.class ? m.invoke(this, a) : on(m.getName(), a));
	/**
	 * One CinGroup per id, made on first use and reused after, so the client's group manager and
	 * the test hold the same object.
	 */
	private final Map<Long, CinGroup> groups = new HashMap<Long, CinGroup>();
	/**
	 * Image being received; shared by the image callbacks in on(), so one image is assembled at a
	 * time.
	 */
	private byte[] thumb;
	private byte[][] packages;
	/**
	 * Every voice clip received, appended in arrival order and reported as hex on onReceiveEnd.
	 */
	private final ByteArrayOutputStream clips = new ByteArrayOutputStream();

	/** Logs the user on (password as the I0041 reply gives it) and waits for onLogonOK. */
	public static ImUser logOn(long userId, String cmpPwd, int port) throws Exception {
		ImUser u = connect(userId, cmpPwd, port);
		// await drops every call queued before onLogonOK, onLogonFailed included, so a refused
		// logon surfaces as this exception only after the full 10 s.
		if (!u.await("onLogonOK")) throw new IllegalStateException("logon of " + userId + " failed");
		return u;
	}

	/** Connects and asks for the logon, as CinClientManager does, without waiting for its answer. */
	public static ImUser connect(long userId, String cmpPwd, int port) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		// digest resets the MessageDigest, so the same instance serves the second pass: MD5 of the
		// 16-byte MD5 of cmpPwd followed by "im.localhost".
		byte[] password = md5.digest(md5.digest((cmpPwd + "im.localhost").getBytes(StandardCharsets.UTF_8)));
		final ImUser u = new ImUser();
		// The ImUser is the client's event sink, so RecordingEvent's overrides receive the client
		// callbacks; the timed acquire ignores its timeout.
		u.client = CinClient.newInstance(new CinUser(userId, password, new byte[] { 1, 2, 3 }), u, new ICinWakeLock() {
			boolean held;
			public void acquire() { held = true; }
			public void acquire(long timeout) { held = true; }
			public void release() { held = false; }
			public boolean isHeld() { return held; }
		});
		// Settings go in before connect, so they are set before onconnected sends the logon.
		u.client.setOemTag(0L);
		u.client.setClientAbility(0L);
		u.client.setClientVersion("android_1.0.0000");
		// Each lookup gets a fresh CinDialog bound to the listener; unlike groups, nothing is
		// cached.
		u.client.setDialogManger(new CinDialogManager<CinDialog>() {
			@Override
			public CinDialog get(Long id) {
				return new CinDialog(id, (Event4Group) u.listener);
			}
		});
		u.client.setGroupDialogManager(new CinDialogManager<CinGroup>() {
			@Override
			public CinGroup get(Long id) {
				return u.group(id);
			}
		});
		// The logon is sent only from onconnected, once the socket is up; failure and disconnect
		// are queued by name.
		u.client.connect("127.0.0.1", port, 6000, new ICinSocketCallback() {
			public void onconnected() { u.client.logon(); }
			public void connectFailed() { u.got("connectFailed"); }
			public void disconnected() { u.got("disconnected"); }
			public void onSendBack(int bytes) { }
			public void onRecvBack(int bytes) { }
		});
		return u;
	}

	/**
	 * This user logged on in a class loader of its own (the class path's folders: the build's
	 * classes and the tests'), for a second phone beside a client already in the process; call its
	 * methods by reflection.
	 */
	public static Object inOwnLoader(long userId, String cmpPwd, int port) throws Exception {
		// Only directories are taken, so the new loader sees the build's and tests' classes but no
		// jars; with the platform loader as parent, ImUser and CinClient load a second time with
		// static state of their own.
		List<URL> path = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (new File(entry).isDirectory()) path.add(new File(entry).toURI().toURL());
		}
		Class<?> own = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()).loadClass(ImUser.class.getName());
		// The result is the other loader's ImUser, not an instance of this ImUser class, so it is
		// driven only through call().
		return own.getMethod("logOn", long.class, String.class, int.class).invoke(null, userId, cmpPwd, port);
	}

	/** A friend request (method 1) of the given event about user {@code id}, as the contact handler sends it. */
	public void contactRequest(byte event, long id) {
		CinRequest req = new CinRequest((byte) 1);
		req.addHeader(new CinHeader((byte) 2, id));
		req.addHeader(new CinHeader((byte) 10, 0L));
		// The codec test reads header 13 back as Event; the response status is queued as "response
		// <code>".
		req.addHeader(new CinHeader((byte) 13, event));
		client.createTransaction(req, new CinTransactionEvent() {
			public void onResponseReceived(CinTransaction t) { got("response " + t.response().getStatusCode()); }
			public void onSendFailed(CinTransaction t) { got("sendFailed"); }
			public void onTimeout(CinTransaction t) { got("timeout"); }
		}).sendRequest();
	}

	/** Calls the public method of that name and argument count on an object of the other loader. */
	public static Object call(Object target, String name, Object... args) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			// The first match wins, inherited methods included; overloads with the same count are
			// not told apart.
			if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(target, args);
		}
		throw new NoSuchMethodException(name);
	}

	/** Sends a text to {@code to}. */
	public void text(long to, String text) {
		client.getDialog(to).createMessage(text, (Event4Message) listener).send();
	}

	public synchronized CinGroup group(long id) {
		// Synchronized because both the client's group manager and tests reach the shared map.
		return groups.computeIfAbsent(id, k -> new CinGroup(k, (Event4Group) listener));
	}

	public void close() {
		client.disconnect(false);
	}

	/** The first queued call that starts with {@code prefix}, taken out of the queue; null after 10 s. */
	public static String next(BlockingQueue<String> calls, String prefix) throws InterruptedException {
		// 200 passes of 50 ms make the 10 s limit; entries that don't match stay queued, in order,
		// for later calls.
		for (int i = 0; i < 200; i++) {
			for (String s : calls) {
				// remove returns false when another reader took the entry first, and the scan goes
				// on.
				if (s.startsWith(prefix) && calls.remove(s)) return s;
			}
			Thread.sleep(50);
		}
		return null;
	}

	public String next(String prefix) throws InterruptedException {
		return next(calls, prefix);
	}

	public static String hex(byte[] bs) {
		// Signum 1 reads the bytes as unsigned; leading zero bytes drop out, so {0x00, 0x0f} gives
		// "f" and an empty array "0".
		return new BigInteger(1, bs).toString(16);
	}

	@Override
	public void onReplyReceived(long from, byte[] id, long status) {
		got("onReplyReceived " + from + " " + hex(id) + " " + status);
	}

	@Override
	public void onGroupJoinned(long id, String topic, long portrait, long max, long source, long time) {
		// Portrait, max and time are left out of the entry.
		got("onGroupJoinned " + id + " " + topic + " " + source);
	}

	/**
	 * Synchronized so two callbacks never update the image fields at once.
	 */
	private synchronized Object on(String name, Object[] a) {
		String detail = "";
		if (name.equals("onMessageReceived")) {
			detail = " " + ((ClientMessage) a[0]).getPeerId() + " " + ((ClientMessage) a[0]).getMessage();
		} else if (name.equals("onImageReceived")) {
			ClientImage image = (ClientImage) a[0];
			// Set first so the answers to the fetches below come back into on().
			image.setReceiveEvent((Event4ReceiveImage) listener);
			// One slot per package; null means not yet received.
			packages = new byte[image.getPackageTotalCount()][];
			image.getThumb();
			for (int i = 0; i < packages.length; i++) image.receivePackage(i);
		} else if (name.equals("onThumbReceived") || name.equals("onPackageReceived")) {
			// onThumbReceived passes the bytes second; onPackageReceived passes index, then bytes.
			if (a.length == 2) thumb = (byte[]) a[1];
			else packages[(Integer) a[1]] = (byte[]) a[2];
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			for (byte[] p : packages) {
				// No entry at all until every package is in: with two packages, package 0 and the
				// thumb add nothing, and package 1 records the image and then its own name.
				if (p == null) return null;
				image.write(p, 0, p.length);
			}
			if (thumb != null) got("image " + hex(thumb) + " " + hex(image.toByteArray()));
		} else if (name.equals("onVoiceReceived")) {
			((ClientVoice) a[0]).setReceiveEvent((Event4ReceiveVoice) listener);
			((ClientVoice) a[0]).sendRegSession(0);
		} else if (name.equals("onReceiveClip")) {
			// The clip bytes are the second argument.
			clips.write((byte[]) a[1], 0, ((byte[]) a[1]).length);
		} else if (name.equals("onReceiveEnd")) {
			detail = " " + hex(clips.toByteArray());
		} else if (a != null && a.length > 0 && a[0] instanceof CinGroup) {
			// Any other callback whose first argument is a CinGroup adds that group's id; a list
			// second argument adds member user ids, other items as they are.
			detail = " " + ((CinGroup) a[0]).getPeerId();
			if (a.length > 1 && a[1] instanceof List) {
				List<Object> ids = new ArrayList<Object>();
				for (Object o : (List<?>) a[1]) ids.add(o instanceof CinGroupMember ? ((CinGroupMember) o).getUserId() : o);
				detail += " " + ids;
			}
		}
		// Every path but an incomplete image ends here.
		got(name + detail);
		return null;
	}
}
