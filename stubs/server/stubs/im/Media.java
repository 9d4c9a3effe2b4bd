/*
 * Keeps each image or voice clip by the hex form of the request's header 5; a request without that
 * header gets the empty key. An image is created by event 0x10 with a package array sized by
 * header 4 of its parsed body, and the sender fills the thumb and the packages by the index in
 * header 22. The receiver may fetch only after the thumb is set and no package is null. Voice
 * items keep packages null, and that is how the image and voice paths refuse each other's items.
 * after sends the notice only once, guarded by told.
 */
package stubs.im;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the IM socket server stand-in (see ImServer): images (method 14) and voice clips
 * (method 18) between two users (images also to a public account), kept by message id. The
 * sender uploads index, thumb and packages (or start, clips and end); once the upload is whole the
 * receiver hears of it and fetches the thumb and each package by id (or registers and is sent the
 * clips). Calls come under the server's lock.
 */
class Media {
	/** One image or voice clip being sent or waiting to be fetched. */
	static class Item {
		long from, to;
		byte[] info, thumb;
		byte[][] packages;
		long type, rate, time;
		boolean ended, told;
		final List<byte[]> clips = new ArrayList<byte[]>();
	}

	final Map<String, Item> items = new HashMap<String, Item>();

	static String key(CinRequest req) {
		return req.containsHeader((byte) 5) ? new BigInteger(1, req.getHeader((byte) 5).getValue()).toString(16) : "";
	}

	/** Method 14: index (0x10), thumb (17), package (18) up; thumb (3), package (1), delete (2) down. */
	CinResponse image(ImServer.Conn c, CinRequest req, long event, CinResponse r) {
		Item it = items.get(key(req));
		if (event == 0x10) {
			long to = req.To == null ? 0 : req.To.getInt64();
			CinMessage info = req.getBody() == null ? null : CinMessageReader.parse(req.getBody().getValue());
			if (!c.srv.users.containsKey(to) && !c.srv.accounts.containsKey(to) || info == null || !info.containsHeader((byte) 4) || it != null) {
				return new CinResponse(req, ImServer.REFUSED);
			}
			it = new Item();
			it.from = c.userId;
			it.to = to;
			it.info = req.getBody().getValue();
			it.packages = new byte[(int) info.getHeader((byte) 4).getInt64()][];
			it.time = System.currentTimeMillis();
			items.put(key(req), it);
			r.addHeader(req.getHeader((byte) 5));
			r.addHeader(new CinHeader((byte) 6, it.time));
			return r;
		}
		if (it == null || it.packages == null) {
			return new CinResponse(req, ImServer.REFUSED);
		}
		int index = req.containsHeader((byte) 22) ? (int) req.getHeader((byte) 22).getInt64() : -1;
		if (it.from == c.userId && (event == 17 || event == 18) && req.getBody() != null) {
			if (event == 18 && (index < 0 || index >= it.packages.length)) {
				return new CinResponse(req, ImServer.REFUSED);
			}
			if (event == 17) it.thumb = req.getBody().getValue();
			else it.packages[index] = req.getBody().getValue();
			return r;
		}
		if (it.to == c.userId && it.thumb != null && whole(it)) {
			if (event == 3) {
				r.addBody(it.thumb);
				return r;
			}
			if (event == 1 && index >= 0 && index < it.packages.length) {
				r.addBody(it.packages[index]);
				return r;
			}
			if (event == 2) {
				items.remove(key(req));
				return r;
			}
		}
		return new CinResponse(req, ImServer.REFUSED);
	}

	/** Method 18: start (1), clip (2), end (3) up; register (4) and delete (5) the fetch down. */
	CinResponse voice(ImServer.Conn c, CinRequest req, long event, CinResponse r) {
		Item it = items.get(key(req));
		if (event == 1) {
			long to = req.To == null ? 0 : req.To.getInt64();
			if (!c.srv.users.containsKey(to) || it != null || !req.containsHeader((byte) 10) || !req.containsHeader((byte) 19)) {
				return new CinResponse(req, ImServer.REFUSED);
			}
			it = new Item();
			it.from = c.userId;
			it.to = to;
			it.type = req.getHeader((byte) 10).getInt64();
			it.rate = req.getHeader((byte) 19).getInt64();
			it.time = System.currentTimeMillis();
			items.put(key(req), it);
			r.addHeader(req.getHeader((byte) 5));
			r.addHeader(new CinHeader((byte) 6, it.time));
			return r;
		}
		if (it == null || it.packages != null) {
			return new CinResponse(req, ImServer.REFUSED);
		}
		if (it.from == c.userId && !it.ended && (event == 2 && req.getBody() != null || event == 3)) {
			if (event == 2) it.clips.add(req.getBody().getValue());
			else it.ended = true;
			return r;
		}
		if (it.to == c.userId && it.ended && (event == 4 || event == 5)) {
			if (event == 5) items.remove(key(req));
			return r;
		}
		return new CinResponse(req, ImServer.REFUSED);
	}

	/** What follows an accepted media request: the receiver told of a whole upload, or sent the clips. */
	void after(ImServer.Conn c, CinRequest req, long event) {
		Item it = items.get(key(req));
		if (it == null) return;
		if (req.isMethod((byte) 14) && (event == 17 || event == 18) && it.thumb != null && whole(it) && !it.told) {
			it.told = true;
			CinRequest notice = notice(14, 0x10, it, req);
			notice.addBody(it.info);
			c.srv.deliver(it.to, notice);
		} else if (req.isMethod((byte) 18) && event == 3 && !it.told) {
			it.told = true;
			CinRequest notice = notice(18, 1, it, req);
			notice.addHeader(new CinHeader((byte) 10, it.type));
			notice.addHeader(new CinHeader((byte) 19, it.rate));
			c.srv.deliver(it.to, notice);
		} else if (req.isMethod((byte) 18) && event == 4) {
			long from = req.containsHeader((byte) 22) ? req.getHeader((byte) 22).getInt64() : 0;
			for (int n = (int) from + 1; n <= it.clips.size(); n++) {
				CinRequest clip = notice(18, 2, it, req);
				clip.addHeader(new CinHeader((byte) 22, n));
				clip.addBody(it.clips.get(n - 1));
				c.push(clip);
			}
			c.push(notice(18, 3, it, req));
		}
	}

	private static boolean whole(Item it) {
		for (byte[] p : it.packages) {
			if (p == null) return false;
		}
		return true;
	}

	private static CinRequest notice(int method, int event, Item it, CinRequest req) {
		CinRequest m = new CinRequest((byte) method);
		m.addHeader(new CinHeader((byte) 13, (byte) event));
		m.addHeader(new CinHeader((byte) 1, it.from));
		m.addHeader(req.getHeader((byte) 5));
		m.addHeader(new CinHeader((byte) 6, it.time));
		return m;
	}
}
