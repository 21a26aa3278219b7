/*
 * Stand-in for the RC gateway (GS) and the RC server: the socket service the app reaches at
 * rcmGsIp:rcmGsPort to play videos, lists and live channels on the user's TV (0402 then 0501, 05xx)
 * and to read or change the user's service group (0404, 0405). Not the real service and it commands
 * no box: one plain TCP port speaking the client's frame format (01 00 type[2] length[2] body, all
 * big-endian), whose 0402 reply points back at this same port. Each card's TV is the in-memory Box
 * below; its position moves with wall time while it plays.
 */
package stubs;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RcServer {

	public static final int OK = 0x10;
	public static final int AUTH_INVALID = 0x30;
	public static final int RESOURCE_MISSING = 0x34;
	public static final int SESSION_INVALID = 0x37;
	public static final int CHANNEL_MISSING = 0x39;
	public static final int USER_INVALID = 0x15;

	/** When non-zero, every reply carries this operation code and changes nothing. */
	public volatile int refuseWith = 0;
	/** Total seconds per content id; others last defaultDuration. */
	public final Map<String, Integer> durations = new ConcurrentHashMap<String, Integer>();
	public volatile int defaultDuration = 2700;
	/** Types received, in order, as the client writes them ("0402", "050A", ...). */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	/** The TV of each card. */
	public final Map<String, Box> boxes = new ConcurrentHashMap<String, Box>();

	private final BackOffice bo;
	private final Map<String, String> users;
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
	private final SecureRandom random = new SecureRandom();
	private final ServerSocket server;

	/** One programme of the TV's list. */
	public static class Item {
		public final String id;
		public final String name;

		Item(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/** A parsed 0507 or 0508. */
	private static class Play {
		byte[] listId = new byte[16];
		int listType = 1, playMode, loopMode, index, flag, bookmark, npt;
		List<Item> items = new ArrayList<Item>();
	}

	/** One card's TV: what plays, where, how loud, and the card's service group. */
	public class Box {
		public volatile String contentId = "";
		public volatile String name = "";
		public volatile byte[] listId = new byte[16];
		public volatile int listType = 1, playMode, loopMode, index;
		public volatile List<Item> list = new ArrayList<Item>();
		public volatile boolean live;
		/** 0 paused, 1 playing, 2/4/.. fast forward, -2/-4/.. rewind. */
		public volatile int scale = 1;
		public volatile int volume = 50;
		public volatile boolean mute;
		public volatile int group = 1;
		private final Map<String, Integer> bookmarks = new HashMap<String, Integer>();
		private double npt0;
		private long since;

		public synchronized boolean playing() {
			return !list.isEmpty();
		}

		public synchronized int total() {
			return live || !playing() ? 0 : durations.getOrDefault(contentId, defaultDuration);
		}

		/** Position in seconds, moving with wall time at the current scale. */
		public synchronized int npt() {
			if (!playing() || live) {
				return 0;
			}
			double t = npt0 + scale * (System.currentTimeMillis() - since) / 1000.0;
			return (int) Math.max(0, Math.min(total(), t));
		}

		public synchronized String listIdHex() {
			StringBuilder s = new StringBuilder();
			for (byte b : listId) {
				s.append(String.format("%02X", b & 0xFF));
			}
			return s.toString();
		}

		synchronized void seek(int npt, int scale) {
			npt0 = Math.min(npt, total());
			since = System.currentTimeMillis();
			this.scale = scale;
		}

		synchronized void play(Play p) {
			keepBookmark();
			list = p.items;
			index = p.index < list.size() ? p.index : 0;
			listId = Arrays.copyOf(p.listId, 16);
			listType = p.listType;
			playMode = p.playMode;
			loopMode = p.loopMode;
			live = false;
			contentId = list.get(index).id;
			name = list.get(index).name;
			seek(p.flag == 1 ? p.npt : p.bookmark == 1 ? bookmarks.getOrDefault(contentId, 0) : 0, 1);
		}

		synchronized void live(String channel) {
			stop();
			list.add(new Item(channel, ""));
			contentId = channel;
			live = true;
			seek(0, 1);
		}

		synchronized void control(int code, int flag, int npt) {
			int at = npt();
			if (code == 1) {
				seek(flag == 1 ? npt : at, 1);
			} else if (code == 2) {
				seek(at, 0);
			} else if (code == 4) {
				seek(at, scale >= 2 ? Math.min(scale * 2, 32) : 2);
			} else if (code == 5) {
				seek(at, scale <= -2 ? Math.max(scale * 2, -32) : -2);
			}
		}

		synchronized void stop() {
			keepBookmark();
			list = new ArrayList<Item>();
			contentId = "";
			name = "";
			listId = new byte[16];
			listType = 1;
			index = 0;
			live = false;
			scale = 1;
		}

		synchronized void volume(int step, int mute, int percent) {
			if (percent > 0) {
				volume = percent;
			}
			volume = Math.max(0, Math.min(100, volume + step * 5));
			if (mute == 1) {
				this.mute = !this.mute;
			}
		}

		private void keepBookmark() {
			if (playing() && !live) {
				bookmarks.put(contentId, npt());
			}
		}
	}

	/** Accepts any card and password. */
	public RcServer(int port) throws IOException {
		this(port, null, null);
	}

	/** Checks card and password against the back office's users. */
	public RcServer(int port, BackOffice bo) throws IOException {
		this(port, bo, null);
	}

	/** Checks card and password against a map card → MD5 hex of the password. */
	public RcServer(int port, Map<String, String> users) throws IOException {
		this(port, null, users);
	}

	private RcServer(int port, BackOffice bo, Map<String, String> users) throws IOException {
		this.bo = bo;
		this.users = users;
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public RcServer start() {
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					sockets.add(socket);
					Thread t = new Thread(() -> serve(socket), "rc-" + socket.getPort());
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "rc-accept");
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		for (Socket socket : sockets) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public int port() {
		return server.getLocalPort();
	}

	/** The TV of a card, made on first use. */
	public Box box(String card) {
		return boxes.computeIfAbsent(card, c -> new Box());
	}

	/** One connection: frames in, one reply per request; the box is bound by 0501. */
	private void serve(Socket socket) {
		Box box = null;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			byte[] head = new byte[6];
			while (true) {
				in.readFully(head);
				int type = u(head, 2, 2);
				byte[] body = new byte[u(head, 4, 2)];
				in.readFully(body);
				received.add(String.format("%04X", type));
				int refuse = refuseWith;
				boolean go = refuse == 0;
				int op = OK;
				Out reply = new Out();
				switch (type) {
				case 0x0402: {
					String card = body.length > 22 ? check(body, body.length - 22) : null;
					op = card == null ? USER_INVALID : OK;
					byte[] code = new byte[16];
					if (go && op == OK) {
						random.nextBytes(code);
						codes.values().remove(card);
						codes.put(hex(code, 0, 16), card);
					}
					reply.b(refuse != 0 ? refuse : op).b(127).b(0).b(0).b(1).n(port(), 2).write(code, 0, 16);
					break;
				}
				case 0x0404:
				case 0x0405: {
					int n = body.length - (type == 0x0404 ? 16 : 18);
					String card = n > 0 ? check(body, n) : null;
					op = card == null ? USER_INVALID : OK;
					Box b = card == null ? null : box(card);
					if (go && op == OK && type == 0x0405) {
						b.group = u(body, body.length - 2, 2);
					}
					reply.b(refuse != 0 ? refuse : op);
					if (type == 0x0404) {
						int group = b == null ? 0 : b.group;
						// 频点随组变化，QAM64，6875 Ks/s
						reply.n(259000 + 8000 * (group % 80), 4).b(3).n(6875, 4).n(group, 2);
					}
					break;
				}
				case 0x0501: {
					String card = body.length == 16 ? codes.get(hex(body, 0, 16)) : null;
					op = card == null ? AUTH_INVALID : OK;
					if (go && op == OK) {
						box = box(card);
					}
					status(reply, refuse != 0 ? refuse : op, op == OK ? box(card) : null);
					break;
				}
				case 0x0505:
					status(reply, refuse != 0 ? refuse : box == null ? SESSION_INVALID : OK, box);
					break;
				case 0x0502:
				case 0x0506:
					reply.b(refuse != 0 ? refuse : OK);
					break;
				case 0x0503:
					op = box == null ? SESSION_INVALID : OK;
					if (go && op == OK && body.length >= 3) {
						box.volume(body[0], body[1], body[2] & 0xFF);
					}
					reply.b(refuse != 0 ? refuse : op);
					break;
				case 0x0507:
				case 0x0508: {
					Play p = type == 0x0507 ? single(body) : list(body);
					op = box == null ? SESSION_INVALID : p == null || p.items.isEmpty() ? RESOURCE_MISSING : OK;
					if (go && op == OK) {
						box.play(p);
					}
					Box b = box == null ? new Box() : box;
					synchronized (b) {
						reply.b(refuse != 0 ? refuse : op).id(b.contentId).name(b.name).n(b.npt(), 2).n(b.total(), 2);
					}
					break;
				}
				case 0x050A: {
					op = box == null ? SESSION_INVALID : !box.playing() || body.length < 4 ? RESOURCE_MISSING : OK;
					if (go && op == OK) {
						box.control(body[0], body[1], u(body, 2, 2));
					}
					Box b = box == null ? new Box() : box;
					synchronized (b) {
						reply.b(refuse != 0 ? refuse : op).b(b.playMode).b(b.loopMode).id(b.contentId).name(b.name)
								.n(b.npt(), 2).n(b.total(), 2).b(b.scale);
					}
					break;
				}
				case 0x050B:
					op = box == null ? SESSION_INVALID : OK;
					if (go && op == OK) {
						box.stop();
					}
					reply.b(refuse != 0 ? refuse : op);
					break;
				case 0x050C:
					op = box == null ? SESSION_INVALID : body.length == 0 ? CHANNEL_MISSING : OK;
					if (go && op == OK) {
						box.live(new String(body, StandardCharsets.US_ASCII));
					}
					reply.b(refuse != 0 ? refuse : op);
					break;
				default:
					// a type the client would not know gets no answer
					continue;
				}
				byte[] bytes = reply.toByteArray();
				Out frame = new Out().b(1).b(0).n(type, 2).n(bytes.length, 2);
				frame.write(bytes, 0, bytes.length);
				out.write(frame.toByteArray());
				out.flush();
			}
		} catch (IOException e) {
			// the client closed or stop() did
		} finally {
			sockets.remove(socket);
		}
	}

	/** 0501/0505 reply: op, volume, multiScreen, state, npt, total, scale, listId, type, modes, index, list. */
	private void status(Out reply, int op, Box b) {
		Box s = b == null ? new Box() : b;
		synchronized (s) {
			int count = Math.min(s.list.size(), 255);
			reply.b(op).b(1).b(0).b(count > 0 ? 2 : 1).n(s.npt(), 2).n(s.total(), 2).b(s.scale).write(s.listId, 0, 16);
			reply.b(s.listType).b(s.playMode).b(s.loopMode).b(s.index).b(count);
			for (Item item : s.list.subList(0, count)) {
				reply.id(item.id).name(item.name);
			}
		}
	}

	/** The card named by the first n bytes (packed BCD), or null when card or password is wrong. */
	private String check(byte[] body, int n) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < n; i++) {
			digits.append((body[i] >> 4) & 0x0F).append(body[i] & 0x0F);
		}
		String card = digits.toString();
		if (bo == null && users == null) {
			return card;
		}
		String md5 = hex(body, n, 16);
		// 奇数位卡号前补了一个0
		for (String c : new String[] { card, card.startsWith("0") ? card.substring(1) : card }) {
			String psd = psd(c);
			if (psd != null) {
				return psd.equalsIgnoreCase(md5) ? c : null;
			}
		}
		return null;
	}

	private String psd(String card) {
		if (users != null) {
			return users.get(card);
		}
		JsonObject user = bo.user(card);
		return user == null || !user.has("psd") ? null : user.get("psd").getAsString();
	}

	/** 0507: id, name length, name, flag, bookmark, npt[2]; the id has no length, 20 bytes as a rule. */
	private static Play single(byte[] b) {
		for (int k = -1; k < b.length - 5; k++) {
			int at = k < 0 ? 20 : k;
			if (at < b.length && at + 5 + (b[at] & 0xFF) == b.length) {
				Play p = new Play();
				p.items.add(new Item(new String(b, 0, at, StandardCharsets.US_ASCII),
						new String(b, at + 1, b[at] & 0xFF, StandardCharsets.UTF_8)));
				int end = b.length - 4;
				p.flag = b[end];
				p.bookmark = b[end + 1];
				p.npt = u(b, end + 2, 2);
				return p;
			}
		}
		return null;
	}

	/** 0508: listId (16 bytes, or 2 for the client's "1234"), 8 fields, count, then id ++ L ++ name each. */
	private static Play list(byte[] b) {
		int[] lengths = { 16, 2 };
		for (int k = -2; k < b.length - 9; k++) {
			int at = k < 0 ? lengths[k + 2] : k;
			if (at + 9 > b.length) {
				continue;
			}
			for (int idLen = 0; idLen <= 64; idLen++) {
				Play p = new Play();
				p.items = items(b, at + 9, b[at + 8] & 0xFF, idLen == 0 ? 20 : idLen);
				if (p.items != null) {
					p.listId = Arrays.copyOf(b, at);
					p.listType = b[at];
					p.playMode = b[at + 1];
					p.loopMode = b[at + 2];
					p.index = b[at + 3] & 0xFF;
					p.flag = b[at + 4];
					p.bookmark = b[at + 5];
					p.npt = u(b, at + 6, 2);
					return p;
				}
			}
		}
		return null;
	}

	/** count items of id[idLen] ++ L ++ name from pos, or null unless they end the body exactly. */
	private static List<Item> items(byte[] b, int pos, int count, int idLen) {
		List<Item> items = new ArrayList<Item>();
		for (int i = 0; i < count; i++) {
			if (pos + idLen >= b.length) {
				return null;
			}
			int len = b[pos + idLen] & 0xFF;
			if (pos + idLen + 1 + len > b.length) {
				return null;
			}
			items.add(new Item(new String(b, pos, idLen, StandardCharsets.US_ASCII),
					new String(b, pos + idLen + 1, len, StandardCharsets.UTF_8)));
			pos += idLen + 1 + len;
		}
		return pos == b.length ? items : null;
	}

	private static int u(byte[] b, int pos, int len) {
		int v = 0;
		for (int i = pos; i < pos + len; i++) {
			v = (v << 8) | (b[i] & 0xFF);
		}
		return v;
	}

	private static String hex(byte[] b, int pos, int len) {
		StringBuilder s = new StringBuilder();
		for (int i = pos; i < pos + len; i++) {
			s.append(String.format("%02x", b[i] & 0xFF));
		}
		return s.toString();
	}

	/** A body being written: bytes, big-endian numbers, 20-byte ids and length-prefixed UTF-8 names. */
	private static class Out extends ByteArrayOutputStream {
		Out b(int v) {
			write(v);
			return this;
		}

		Out n(int v, int len) {
			for (int i = len - 1; i >= 0; i--) {
				write(v >> (8 * i));
			}
			return this;
		}

		/** Content ids are a fixed 20 bytes, left-padded with '0' as the client pads channel ids. */
		Out id(String id) {
			StringBuilder s = new StringBuilder(id);
			while (s.length() < 20) {
				s.insert(0, '0');
			}
			byte[] bytes = s.toString().getBytes(StandardCharsets.US_ASCII);
			write(bytes, bytes.length - 20, 20);
			return this;
		}

		Out name(String name) {
			byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
			int len = Math.min(bytes.length, 255);
			write(len);
			write(bytes, 0, len);
			return this;
		}
	}

	/** java stubs.RcServer [port], accepting any card */
	public static void main(String[] args) throws IOException {
		RcServer rc = new RcServer(args.length > 0 ? Integer.parseInt(args[0]) : 9000).start();
		System.out.println("rc server on 127.0.0.1:" + rc.port());
	}
}
