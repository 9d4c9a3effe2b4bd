/*
 * Loads the users and public accounts of a JSON file, listens on the loopback address and starts
 * one daemon thread for each accepted socket. Each Conn reads messages with CinMessageParser,
 * passes requests to Protocol.answer, sends the response and then calls Protocol.after for what
 * follows. Every shared map, plus media and groups, is guarded by the ImServer instance lock, and
 * the public accessors return copies taken under it. Conn.send is synchronized on the connection,
 * so writes from its own reader thread and from other connections' threads go out one at a time.
 * deliver writes to the receiver's live connection, or queues the message for the next offline
 * fetch with header 12 set to 1.
 */
package stubs.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageParser;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the IM socket server (the nav host:port that the I0041 reply's CMPAddress names).
 * Listens on 127.0.0.1 and speaks the framing of com.dalnetix (CinMessageParser): challenge and
 * logon checked against the users of stubs/data/im.json, keepalive, logoff, own card, friend
 * requests (kept until the receiver agrees), friends deleted and remarked, blocking, search by
 * mobile number, friend and block lists, following a public account, groups (Groups), text messages delivered to the peer's
 * connection (or kept as offline messages) with a delivery report to the sender, images and voice
 * clips kept by message id (Media), and public accounts answering each text with their reply
 * pattern filled with the text received.
 */
public class ImServer {
	static final byte OK = (byte) 0x80, REFUSED = (byte) 0x84;
	static final byte NOTIFY = 3, REPLY = 5;

	final JSONObject data;
	final String domain;
	final Map<Long, JSONObject> users = new HashMap<Long, JSONObject>();
	final Map<Long, JSONObject> accounts = new HashMap<Long, JSONObject>();
	/** Logged-on connections by user id. */
	final Map<Long, Conn> online = new HashMap<Long, Conn>();
	/** Friends (id -> friend type) of each user, in the order added. */
	final Map<Long, Map<Long, Long>> friends = new HashMap<Long, Map<Long, Long>>();
	/** Friend requests not yet agreed: receiver -> (requester -> the requester's friend type). */
	final Map<Long, Map<Long, Long>> requests = new HashMap<Long, Map<Long, Long>>();
	/** The remark (local name) each user gave a friend. */
	final Map<Long, Map<Long, String>> remarks = new HashMap<Long, Map<Long, String>>();
	/** The users each user blocked; their texts are not handed over. */
	final Map<Long, Set<Long>> blocked = new HashMap<Long, Set<Long>>();
	/** Each user's contact version, raised by each change of his friends or block list. */
	final Map<Long, Long> versions = new HashMap<Long, Long>();
	final Map<Long, List<CinRequest>> offline = new HashMap<Long, List<CinRequest>>();
	/** The notice switches (bit mask) each user set; until then the user's "noticeSwitch" of im.json. */
	final Map<Long, Long> switches = new HashMap<Long, Long>();
	final Media media = new Media();
	final Groups groups = new Groups();
	final SecureRandom random = new SecureRandom();
	private final ServerSocket server;

	public ImServer(String dataFile, int port) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		domain = data.getString("domain");
		for (Object o : data.getJSONArray("users")) {
			users.put(((JSONObject) o).getLong("imUserId"), (JSONObject) o);
		}
		for (Object o : data.getJSONArray("publicAccounts")) {
			accounts.put(((JSONObject) o).getLong("imUserId"), (JSONObject) o);
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "ImServer");
		t.setDaemon(true);
		t.start();
	}

	/** Starts on the port of stubs/data/im.json. */
	public static ImServer start() throws IOException {
		String file = "stubs/data/im.json";
		return new ImServer(file, JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getIntValue("port"));
	}

	public static void main(String[] args) throws Exception {
		ImServer s = start();
		System.out.println("IM stand-in on 127.0.0.1:" + s.getPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
		synchronized (this) {
			for (Conn c : new ArrayList<Conn>(online.values())) c.close();
		}
	}

	/** The password the client derives from I0041: MD5(MD5(CMPPwd + CMPDomain)). */
	byte[] password(JSONObject user) {
		return md5(md5((user.getString("cmpPwd") + domain).getBytes(StandardCharsets.UTF_8)));
	}

	static byte[] md5(byte[]... parts) {
		try {
			MessageDigest d = MessageDigest.getInstance("MD5");
			for (byte[] p : parts) d.update(p);
			return d.digest();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	String nameOf(long id) {
		JSONObject o = users.containsKey(id) ? users.get(id) : accounts.get(id);
		return o == null ? String.valueOf(id) : o.getString("name");
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Conn c = new Conn(this, s);
				Thread t = new Thread(c::run, "ImConn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** What is kept for a user who is not on line, to be handed over at his next offline fetch. */
	public synchronized List<CinRequest> kept(long user) {
		return new ArrayList<CinRequest>(offline.getOrDefault(user, new ArrayList<CinRequest>()));
	}

	/** The friends (id -> friend type) the stand-in holds for a user. */
	public synchronized Map<Long, Long> friends(long user) {
		return new HashMap<Long, Long>(friends.getOrDefault(user, new HashMap<Long, Long>()));
	}

	/** The remarks (friend -> local name) a user gave. */
	public synchronized Map<Long, String> remarks(long user) {
		return new HashMap<Long, String>(remarks.getOrDefault(user, new HashMap<Long, String>()));
	}

	/** The users a user blocked. */
	public synchronized Set<Long> blocked(long user) {
		return new HashSet<Long>(blocked.getOrDefault(user, new HashSet<Long>()));
	}

	/** Hands a message to its receiver's connection, or keeps it for the next offline fetch. */
	synchronized void deliver(long to, CinRequest msg) {
		Conn c = online.get(to);
		if (c != null) {
			c.push(msg);
			reportDelivery(to, msg);
		} else {
			msg.addHeader(new CinHeader((byte) 12, 1L));
			offline.computeIfAbsent(to, k -> new ArrayList<CinRequest>()).add(msg);
		}
	}

	/** Tells the sender of a message, if online, that it reached the client of {@code to}. */
	synchronized void reportDelivery(long to, CinRequest msg) {
		Conn sender = msg.From == null ? null : online.get(msg.From.getInt64());
		if (sender == null || !msg.containsHeader((byte) 5) || users.get(msg.From.getInt64()) == null) return;
		CinRequest reply = new CinRequest(REPLY);
		reply.addHeader(new CinHeader((byte) 1, to));
		reply.addHeader(msg.getHeader((byte) 5));
		reply.addHeader(new CinHeader((byte) 19, 1L));
		sender.push(reply);
	}

	/** The images {@code from} has sent {@code to} in whole, each as its packages joined: what the store's side got. */
	public synchronized List<byte[]> imagesSent(long from, long to) {
		List<byte[]> images = new ArrayList<byte[]>();
		for (Media.Item it : media.items.values()) {
			if (it.from == from && it.to == to && it.packages != null && it.told) {
				ByteArrayOutputStream image = new ByteArrayOutputStream();
				for (byte[] p : it.packages) image.write(p, 0, p.length);
				images.add(image.toByteArray());
			}
		}
		return images;
	}

	/** A text from {@code from} to {@code to}, carrying the sender's message headers and bodies. */
	static CinRequest textMessage(long from, CinRequest sent, byte[] messageId) {
		CinRequest msg = new CinRequest((byte) 2);
		msg.addHeader(new CinHeader((byte) 1, from));
		msg.addHeader(new CinHeader((byte) 5, messageId));
		msg.addHeader(new CinHeader((byte) 6, System.currentTimeMillis()));
		if (sent != null) {
			for (CinHeader h : sent.getHeaders((byte) 10)) msg.addHeader(h);
			for (CinBody b : sent.getBodys()) msg.addBody(b);
		}
		return msg;
	}

	/**
	 * A public account answers a text with its reply pattern filled with the text: a plain body, or
	 * the "publictext" JSON body that a text to a public account carries.
	 */
	void answerFromAccount(JSONObject account, long user, CinRequest sent) {
		String text = "";
		for (CinBody b : sent.getBodys()) {
			String s = b.getString();
			if (s != null && s.startsWith("{") && s.contains("\"publictext\"")) {
				s = JSON.parseObject(s).getJSONObject("publictext").getString("text");
			}
			if (s != null && !s.isEmpty()) {
				text = s;
			}
		}
		CinRequest answer = textMessage(account.getLongValue("imUserId"), null, random16());
		answer.addBody(new CinBody(String.format(account.getString("reply"), text)));
		deliver(user, answer);
	}

	byte[] random16() {
		byte[] bs = new byte[16];
		random.nextBytes(bs);
		return bs;
	}

	/** One client connection. */
	static class Conn {
		final ImServer srv;
		final Socket socket;
		final OutputStream out;
		long userId;
		byte[] salt;
		boolean logged;
		long cseq;

		Conn(ImServer srv, Socket socket) throws IOException {
			this.srv = srv;
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void run() {
			try {
				CinMessage m;
				while ((m = CinMessageParser.read(socket.getInputStream())) != null) {
					if (m instanceof CinRequest) {
						handle((CinRequest) m);
					}
				}
			} catch (IOException e) {
				// connection gone
			}
			close();
		}

		void close() {
			synchronized (srv) {
				if (srv.online.get(userId) == this) srv.online.remove(userId);
			}
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		synchronized void send(CinMessage m) {
			try {
				CinMessageParser.write(out, m);
			} catch (IOException e) {
				close();
			}
		}

		/** A request from the server, numbered by this connection's own sequence. */
		void push(CinRequest m) {
			if (m.Csequence == null) m.addHeader(new CinHeader((byte) 4, cseq++));
			send(m);
		}

		void handle(CinRequest req) {
			CinResponse resp = Protocol.answer(this, req);
			if (resp != null) send(resp);
			Protocol.after(this, req, resp);
		}
	}
}
