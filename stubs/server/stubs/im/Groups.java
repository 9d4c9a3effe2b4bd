package stubs.im;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the IM socket server stand-in (see ImServer): the groups (method 16) its users create,
 * join or are invited to, list, and quit or are kicked from. Members hear of each change. Calls
 * come under the server's lock.
 */
class Groups {
	static final long FIRST_ID = 900000000001L, DEFAULT_MAX = 100;

	static class Group {
		long id, creator, portrait, max, version;
		String topic;
		/** Member id -> {nickname, member setting}. */
		final Map<Long, Object[]> members = new LinkedHashMap<Long, Object[]>();
	}

	final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();

	CinResponse answer(ImServer.Conn c, CinRequest req, long event, CinResponse r) {
		long self = c.userId;
		if (req.Event == null) { // create
			Group g = new Group();
			g.id = FIRST_ID + groups.size();
			g.creator = self;
			g.topic = req.containsHeader((byte) 23) ? req.getHeader((byte) 23).getString() : "";
			g.portrait = req.containsHeader((byte) 22) ? req.getHeader((byte) 22).getInt64() : -1;
			g.max = req.containsHeader((byte) 19) ? req.getHeader((byte) 19).getInt64() : DEFAULT_MAX;
			g.members.put(self, new Object[] { c.srv.nameOf(self), 0L });
			groups.put(g.id, g);
			CinResponse created = new CinResponse(ImServer.OK);
			created.addHeader(req.Csequence);
			created.addHeader(new CinHeader((byte) 18, g.id));
			created.addHeader(new CinHeader((byte) 19, g.max));
			created.addHeader(new CinHeader((byte) 2, self));
			return created;
		}
		if (event == 5) { // the groups the user is in
			for (Group g : groups.values()) {
				if (g.members.containsKey(self)) r.addHeader(new CinHeader((byte) 22, g.id));
			}
			return r;
		}
		Group g = req.To == null ? null : groups.get(req.To.getInt64());
		if (g == null || event != 21 && !g.members.containsKey(self)) {
			return new CinResponse(req, ImServer.REFUSED);
		}
		long now = System.currentTimeMillis();
		if (event == 4) { // group info and members
			r.addHeader(new CinHeader((byte) 22, g.portrait));
			r.addHeader(new CinHeader((byte) 23, g.topic));
			r.addHeader(new CinHeader((byte) 10, g.creator));
			r.addHeader(new CinHeader((byte) 6, now));
			r.addHeader(new CinHeader((byte) 19, g.max));
			r.addHeader(new CinHeader((byte) 21, g.version));
			for (Map.Entry<Long, Object[]> m : g.members.entrySet()) {
				CinMessage member = new CinMessage((byte) 16);
				member.addHeader(new CinHeader((byte) 1, m.getKey()));
				member.addHeader(new CinHeader((byte) 2, (String) m.getValue()[0]));
				member.addHeader(new CinHeader((byte) 3, (Long) m.getValue()[1]));
				r.addBody(new CinBody(member.toBytes()));
			}
			return r;
		}
		Map<Long, Object[]> joined = new LinkedHashMap<Long, Object[]>();
		List<Long> left = new ArrayList<Long>();
		if (event == 21) { // join by group id
			if (g.members.containsKey(self)) return new CinResponse(req, ImServer.REFUSED);
			long setting = req.containsHeader((byte) 19) ? req.getHeader((byte) 19).getInt64() : 0;
			joined.put(self, new Object[] { c.srv.nameOf(self), setting });
		} else if (event == 6) { // invite, each with its member setting
			for (CinBody b : req.getBodys()) {
				CinMessage m = CinMessageReader.parse(b.getValue());
				long id = m == null || !m.containsHeader((byte) 1) ? 0 : m.getHeader((byte) 1).getInt64();
				if (!c.srv.users.containsKey(id) || g.members.containsKey(id)) return new CinResponse(req, ImServer.REFUSED);
				long setting = m.containsHeader((byte) 2) ? m.getHeader((byte) 2).getInt64() : 0;
				joined.put(id, new Object[] { c.srv.nameOf(id), setting });
			}
		} else if (event == 3) { // quit, or kick (creator only)
			for (CinHeader h : req.getHeaders((byte) 18)) {
				if (self != g.creator || !g.members.containsKey(h.getInt64())) return new CinResponse(req, ImServer.REFUSED);
				left.add(h.getInt64());
			}
			if (left.isEmpty()) left.add(self);
		} else {
			return new CinResponse(req, ImServer.REFUSED);
		}
		if (g.members.size() + joined.size() > g.max) {
			return new CinResponse(req, (byte) 0x81);
		}
		g.version++;
		if (!joined.isEmpty()) {
			CinRequest update = notice(g, 0x12, self, now);
			for (Map.Entry<Long, Object[]> m : joined.entrySet()) {
				CinMessage member = new CinMessage((byte) 16);
				member.addHeader(new CinHeader((byte) 1, m.getKey()));
				member.addHeader(new CinHeader((byte) 5, (String) m.getValue()[0]));
				member.addHeader(new CinHeader((byte) 6, (Long) m.getValue()[1]));
				update.addBody(new CinBody(member.toBytes()));
			}
			tell(c.srv, g, self, update);
			g.members.putAll(joined);
			for (Long id : joined.keySet()) {
				if (id == self) continue;
				CinRequest invited = notice(g, 0x10, self, now);
				invited.addHeader(new CinHeader((byte) 23, g.topic));
				invited.addHeader(new CinHeader((byte) 22, g.portrait));
				invited.addHeader(new CinHeader((byte) 19, g.max));
				c.srv.deliver(id, invited);
			}
		} else {
			CinRequest leave = notice(g, 0x13, self, now);
			for (Long id : left) leave.addHeader(new CinHeader((byte) 22, id));
			leave.addHeader(new CinHeader((byte) 10, 0L));
			tell(c.srv, g, self, leave);
			g.members.keySet().removeAll(left);
		}
		r.addHeader(new CinHeader((byte) 21, g.version));
		r.addHeader(new CinHeader((byte) 6, now));
		return r;
	}

	/** A group notice from {@code g}, made by {@code source}. */
	private static CinRequest notice(Group g, int event, long source, long time) {
		CinRequest m = new CinRequest((byte) 16);
		m.addHeader(new CinHeader((byte) 13, (byte) event));
		m.addHeader(new CinHeader((byte) 1, g.id));
		m.addHeader(new CinHeader((byte) 3, source));
		m.addHeader(new CinHeader((byte) 18, source));
		m.addHeader(new CinHeader((byte) 21, g.version));
		m.addHeader(new CinHeader((byte) 6, time));
		return m;
	}

	/** Hands the notice to every member but the one who made the change. */
	private static void tell(ImServer srv, Group g, long source, CinRequest notice) {
		for (Long id : g.members.keySet()) {
			if (id != source) srv.deliver(id, copy(notice));
		}
	}

	/** Each receiver gets its own request: pushing numbers it with that connection's sequence. */
	private static CinRequest copy(CinRequest m) {
		CinRequest c = new CinRequest(m.getMethod());
		for (CinHeader h : m.getHeaders()) c.addHeader(h);
		for (CinBody b : m.getBodys()) c.addBody(b);
		return c;
	}
}
