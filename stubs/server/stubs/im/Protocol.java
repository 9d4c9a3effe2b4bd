/*
 * answer lets method 7 through before logon and refuses every other method until the connection is
 * logged on. The remaining methods run under the server lock and are dispatched by method to
 * service, card, Media or Groups. Logon compares header 8 with MD5(salt, MD5(password)), using the
 * salt from this connection's earlier challenge. after acts only on OK responses to a logged-on
 * connection. It accepts a public account as a friend at once and flushes kept offline messages.
 * It sends a text to a public account's reply pattern when that account id has no online
 * connection, and otherwise delivers it unless the receiver blocked the sender. The event is read
 * as the first byte of the Event header, a signed byte, which is why cases such as 0x82 are
 * compared as (byte) 0x82. Each change to friends or the block list raises the contact version by
 * one through bump.
 */
package stubs.im;

import com.alibaba.fastjson.JSONObject;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the IM socket server stand-in (see ImServer): the answer to each client request, and
 * what the server pushes after it. Methods and events are those the com.dalnetix classes send.
 */
class Protocol {

	static CinResponse answer(ImServer.Conn c, CinRequest req) {
		ImServer srv = c.srv;
		long event = req.Event == null ? -1 : req.Event.getValue()[0];
		if (req.isMethod((byte) 7)) {
			return session(c, req, event);
		}
		if (!c.logged) {
			return new CinResponse(req, ImServer.REFUSED);
		}
		CinResponse r = new CinResponse(req, ImServer.OK);
		synchronized (srv) {
			switch (req.getMethod()) {
			case 1:
				return service(c, req, (byte) event, r);
			case 2:
			case 17:
				if (event == 1) {
					return r; // offline fetch: the stored messages follow in after()
				}
				if (req.To == null) {
					return new CinResponse(req, ImServer.REFUSED);
				}
				r.addHeader(new CinHeader((byte) 6, System.currentTimeMillis()));
				return r;
			case 15:
				return card(c, req, event, r);
			case 14:
				return srv.media.image(c, req, event, r);
			case 16:
				return srv.groups.answer(c, req, event, r);
			case 18:
				return srv.media.voice(c, req, event, r);
			case 25: // crash (1), hardware (2), function point (3) and ad (4) reports: taken, nothing follows
				if (event >= 1 && event <= 4) return r;
				break;
			case 26:
				String key = req.containsHeader((byte) 23) ? req.getHeader((byte) 23).getString() : "";
				for (JSONObject a : srv.accounts.values()) {
					if (a.getString("name").contains(key)) r.addBody(new CinBody(robotCard(a).toBytes()));
				}
				return r;
			}
		}
		return new CinResponse(req, ImServer.REFUSED);
	}

	/** Method 7: challenge (1), logon (2), keepalive (4), logoff (5). */
	static CinResponse session(ImServer.Conn c, CinRequest req, long event) {
		ImServer srv = c.srv;
		CinResponse r = new CinResponse(req, ImServer.OK);
		if (event == 1) {
			c.userId = req.From == null ? 0 : req.From.getInt64();
			if (!srv.users.containsKey(c.userId)) return new CinResponse(req, ImServer.REFUSED);
			c.salt = srv.random16();
			r.addHeader(new CinHeader((byte) 18, c.salt));
		} else if (event == 2) {
			if (c.salt == null) return new CinResponse(req, ImServer.REFUSED);
			if (!req.containsHeader((byte) 19) || req.getHeader((byte) 19).getValueLength() == 0) {
				r = new CinResponse(req, ImServer.REFUSED);
				r.addHeader(new CinHeader((byte) 19, 1L));
				return r;
			}
			byte[] expected = ImServer.md5(c.salt, ImServer.md5(srv.password(srv.users.get(c.userId))));
			if (!req.containsHeader((byte) 8) || !Arrays.equals(expected, req.getHeader((byte) 8).getValue())) {
				return new CinResponse(req, ImServer.REFUSED);
			}
			c.logged = true;
			synchronized (srv) {
				ImServer.Conn old = srv.online.put(c.userId, c);
				if (old != null && old != c) old.close();
			}
			r.addHeader(new CinHeader((byte) 6, System.currentTimeMillis()));
			r.addHeader(new CinHeader((byte) 9, srv.random16()));
			r.addHeader(new CinHeader((byte) 12, 240L));
			CinMessage info = new CinMessage(ImServer.OK);
			info.addHeader(new CinHeader((byte) 16, c.userId ^ System.nanoTime()));
			info.addHeader(new CinHeader((byte) 7, 100L));
			info.addHeader(new CinHeader((byte) 29, version(srv, c.userId)));
			info.addHeader(new CinHeader((byte) 30, version(srv, c.userId)));
			info.addHeader(new CinHeader((byte) 15, 0x20L | 0x40L | 0x80L | 0x100L));
			r.addBody(new CinBody(info.toBytes()));
		} else if (event == 4) {
			if (!c.logged) return new CinResponse(req, ImServer.REFUSED);
			r.addHeader(new CinHeader((byte) 12, 240L));
		} else if (event == 5) {
			c.logged = false;
			synchronized (srv) {
				srv.online.remove(c.userId);
			}
		} else {
			return new CinResponse(req, ImServer.REFUSED);
		}
		return r;
	}

	/** Method 1: friends, block list, search, settings and push token. */
	static CinResponse service(ImServer.Conn c, CinRequest req, byte event, CinResponse r) {
		ImServer srv = c.srv;
		Map<Long, Long> mine = friendsOf(srv, c.userId);
		long id = req.To == null ? 0 : req.To.getInt64();
		long type = req.containsHeader((byte) 10) ? req.getHeader((byte) 10).getInt64() : 0;
		switch (event) {
		case (byte) 0x82: // add friend: a public account accepts at once (see after()), a user is asked
			if (!srv.users.containsKey(id) && !srv.accounts.containsKey(id)) {
				return new CinResponse(req, ImServer.REFUSED);
			}
			if (srv.users.containsKey(id)) {
				srv.requests.computeIfAbsent(id, k -> new LinkedHashMap<Long, Long>()).put(c.userId, type);
				CinRequest asked = notice(65, c.userId);
				if (req.containsHeader((byte) 23)) asked.addHeader(req.getHeader((byte) 23));
				srv.deliver(id, asked);
			}
			return r;
		case (byte) 0x85: { // agree: the pair become friends, the requester is told
			Map<Long, Long> asked = srv.requests.getOrDefault(c.userId, new LinkedHashMap<Long, Long>());
			if (!asked.containsKey(id)) {
				return new CinResponse(req, ImServer.REFUSED);
			}
			mine.put(id, type);
			friendsOf(srv, id).put(c.userId, asked.remove(id));
			r.addHeader(new CinHeader((byte) 21, bump(srv, c.userId)));
			r.addHeader(new CinHeader((byte) 6, System.currentTimeMillis()));
			CinRequest agreed = notice(66, c.userId);
			agreed.addHeader(new CinHeader((byte) 21, bump(srv, id)));
			agreed.addHeader(new CinHeader((byte) 10, friendsOf(srv, id).get(c.userId)));
			srv.deliver(id, agreed);
			return r;
		}
		case (byte) 0x83: // delete: both lose the friend, the other is told
			if (mine.remove(id) == null) {
				return new CinResponse(req, ImServer.REFUSED);
			}
			r.addHeader(new CinHeader((byte) 21, bump(srv, c.userId)));
			if (friendsOf(srv, id).remove(c.userId) != null) {
				CinRequest deleted = notice(67, c.userId);
				deleted.addHeader(new CinHeader((byte) 21, bump(srv, id)));
				srv.deliver(id, deleted);
			}
			return r;
		case (byte) 0x86: // remark: the friend's local name and friend type as the user sets them
			if (!mine.containsKey(id)) {
				return new CinResponse(req, ImServer.REFUSED);
			}
			if (req.containsHeader((byte) 23)) {
				srv.remarks.computeIfAbsent(c.userId, k -> new HashMap<Long, String>()).put(id, req.getHeader((byte) 23).getString());
			}
			if (req.containsHeader((byte) 10)) mine.put(id, type);
			bump(srv, c.userId);
			return r;
		case (byte) 0x5b: { // block (1), unblock (0) or clear the block list (2)
			Set<Long> blocked = srv.blocked.computeIfAbsent(c.userId, k -> new LinkedHashSet<Long>());
			if (type == 2) {
				blocked.clear();
			} else {
				long user = CinMessageReader.parse(req.getBody().getValue()).getHeader((byte) 1).getInt64();
				if (type == 1) blocked.add(user);
				else blocked.remove(user);
			}
			r.addHeader(new CinHeader((byte) 21, bump(srv, c.userId)));
			return r;
		}
		case (byte) 0x5d: { // search by mobile number
			long mobile = req.getHeader((byte) 11).getInt64();
			for (JSONObject u : srv.users.values()) {
				if (u.getLongValue("mobile") == mobile) {
					CinMessage found = new CinMessage((byte) 0x80);
					found.addHeader(new CinHeader((byte) 64, u.getLongValue("imUserId")));
					found.addHeader(new CinHeader((byte) 65, mobile));
					found.addHeader(new CinHeader((byte) 66, u.getString("name")));
					r.addBody(new CinBody(found.toBytes()));
					return r;
				}
			}
			return new CinResponse(req, ImServer.REFUSED);
		}
		case (byte) 0x84: // friend list
			r.addHeader(new CinHeader((byte) 21, version(srv, c.userId)));
			for (Map.Entry<Long, Long> e : mine.entrySet()) {
				CinMessage f = new CinMessage((byte) 0x80);
				f.addHeader(new CinHeader((byte) 1, e.getKey()));
				String remark = srv.remarks.getOrDefault(c.userId, new HashMap<Long, String>()).get(e.getKey());
				f.addHeader(new CinHeader((byte) 2, remark != null ? remark : srv.nameOf(e.getKey())));
				f.addHeader(new CinHeader((byte) 4, version(srv, c.userId)));
				f.addHeader(new CinHeader((byte) 5, e.getValue()));
				r.addBody(new CinBody(f.toBytes()));
			}
			return r;
		case 92: // block list
			r.addHeader(new CinHeader((byte) 21, version(srv, c.userId)));
			for (long user : srv.blocked.getOrDefault(c.userId, new HashSet<Long>())) {
				CinMessage b = new CinMessage((byte) 1);
				b.addHeader(new CinHeader((byte) 1, user));
				r.addBody(new CinBody(b.toBytes()));
			}
			return r;
		case 37: { // notice switches set
			srv.switches.put(c.userId, req.getHeader((byte) 19).getInt64());
			return r;
		}
		case 38: { // notice switches as last set
			Long set = srv.switches.get(c.userId);
			r.addHeader(new CinHeader((byte) 19, set != null ? set : srv.users.get(c.userId).getLongValue("noticeSwitch")));
			return r;
		}
		case 9:
		case 33:
			return r;
		}
		return new CinResponse(req, ImServer.REFUSED);
	}

	/** Method 15: a user's card (1), a public account's card (3), the own card updated (4). */
	static CinResponse card(ImServer.Conn c, CinRequest req, long event, CinResponse r) {
		ImServer srv = c.srv;
		long id = req.To == null ? c.userId : req.To.getInt64();
		if (event == 1 && srv.users.containsKey(id)) {
			CinMessage card = new CinMessage((byte) 0x80);
			card.addHeader(new CinHeader((byte) 0x40, id));
			card.addHeader(new CinHeader((byte) 0x42, srv.nameOf(id)));
			card.addHeader(new CinHeader((byte) 0x52, 1L));
			r.addHeader(new CinHeader((byte) 21, 1L));
			r.addBody(new CinBody(card.toBytes()));
			return r;
		}
		if (event == 3 && srv.accounts.containsKey(id)) {
			r.addHeader(new CinHeader((byte) 21, 1L));
			r.addBody(new CinBody(robotCard(srv.accounts.get(id)).toBytes()));
			return r;
		}
		if (event == 4 && req.getBody() != null) {
			CinMessage card = com.dalnetix.cintransaction.cinmessage.CinMessageReader.parse(req.getBody().getValue());
			if (card != null && card.containsHeader((byte) 0x42)) {
				srv.users.get(c.userId).put("name", card.getHeader((byte) 0x42).getString());
			}
			return r;
		}
		return new CinResponse(req, ImServer.REFUSED);
	}

	static CinMessage robotCard(JSONObject a) {
		CinMessage m = new CinMessage((byte) 0x80);
		m.addHeader(new CinHeader((byte) 0x40, a.getLongValue("imUserId")));
		m.addHeader(new CinHeader((byte) 0x42, a.getString("name")));
		m.addHeader(new CinHeader((byte) 0x43, a.getString("introduction")));
		m.addHeader(new CinHeader((byte) 0x47, 1L));
		m.addHeader(new CinHeader((byte) 0x53, a.getLongValue("isIcbc")));
		// first memo: the card settings digit (1 = the account has a footer menu)
		m.addHeader(new CinHeader((byte) 0x54, a.getString("cardSetting")));
		return m;
	}

	static Map<Long, Long> friendsOf(ImServer srv, long user) {
		return srv.friends.computeIfAbsent(user, k -> new LinkedHashMap<Long, Long>());
	}

	static long version(ImServer srv, long user) {
		return srv.versions.getOrDefault(user, 0L);
	}

	/** Raises the user's contact version after a change of his friends or block list. */
	static long bump(ImServer srv, long user) {
		long v = version(srv, user) + 1;
		srv.versions.put(user, v);
		return v;
	}

	/** A notice (method 3) of the given event from a user. */
	static CinRequest notice(long event, long from) {
		CinRequest n = new CinRequest(ImServer.NOTIFY);
		n.addHeader(new CinHeader((byte) 13, event));
		n.addHeader(new CinHeader((byte) 1, from));
		n.addHeader(new CinHeader((byte) 6, System.currentTimeMillis()));
		return n;
	}

	/** What the server pushes once the answer went out. */
	static void after(ImServer.Conn c, CinRequest req, CinResponse resp) {
		if (resp == null || !resp.isResponseCode(ImServer.OK) || !c.logged) return;
		ImServer srv = c.srv;
		long event = req.Event == null ? -1 : req.Event.getValue()[0];
		synchronized (srv) {
			if (req.isMethod((byte) 14) || req.isMethod((byte) 18)) {
				srv.media.after(c, req, event);
			} else if (req.isMethod((byte) 1) && event == (byte) 0x82) {
				long id = req.To.getInt64();
				JSONObject account = srv.accounts.get(id);
				if (account == null) {
					return; // a user is asked (see service())
				}
				long type = req.containsHeader((byte) 10) ? req.getHeader((byte) 10).getInt64() : 0;
				Map<Long, Long> mine = friendsOf(srv, c.userId);
				mine.put(id, type);
				CinRequest agreed = notice(66, id);
				agreed.addHeader(new CinHeader((byte) 21, bump(srv, c.userId)));
				agreed.addHeader(new CinHeader((byte) 10, type));
				agreed.addHeader(new CinHeader((byte) 23, account.getString("name")));
				c.push(agreed);
			} else if ((req.isMethod((byte) 2) || req.isMethod((byte) 17)) && event == 1) {
				List<CinRequest> kept = srv.offline.remove(c.userId);
				if (kept != null) {
					for (CinRequest m : kept) {
						c.push(m);
						srv.reportDelivery(c.userId, m);
					}
				}
			} else if (req.isMethod((byte) 2) && event == -1) {
				long to = req.To.getInt64();
				byte[] id = req.containsHeader((byte) 5) ? req.getHeader((byte) 5).getValue() : srv.random16();
				JSONObject account = srv.accounts.get(to);
				if (account != null && !srv.online.containsKey(to)) {
					srv.answerFromAccount(account, c.userId, req);
				} else if (!srv.blocked.getOrDefault(to, new HashSet<Long>()).contains(c.userId)) {
					srv.deliver(to, ImServer.textMessage(c.userId, req, id));
				}
			}
		}
	}

	private Protocol() {
	}
}
