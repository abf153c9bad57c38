/*
 * Stand-in for the cloud server's message broker: a plain STOMP 1.0/1.1 broker on
 * 127.0.0.1:61613 (one thread per client). CONNECT/STOMP get CONNECTED, SUBSCRIBE and UNSUBSCRIBE
 * keep each client's destinations, every SEND and every publish() of CloudServer goes out as a
 * MESSAGE to the subscribers of its destination, DISCONNECT closes (RECEIPT when asked).
 * Bodies end at the NUL byte.
 */
package stubs.cloud;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StompBroker {
	public static final int PORT = 61613;
	private static ServerSocket server;
	/** Each client's output and its subscriptions, destination to subscription id ("" if none). */
	private static final Map<OutputStream, Map<String, String>> subs = new ConcurrentHashMap<>();
	private static final AtomicInteger ids = new AtomicInteger();

	public static synchronized void start() throws IOException {
		if (server != null) return;
		server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					daemon(() -> serve(s));
				}
			} catch (IOException e) {
				// server closed
			}
		});
	}

	public static void publish(String destination, String body) {
		subs.forEach((out, m) -> {
			String id = m.get(destination);
			if (id != null) send(out, "MESSAGE\ndestination:" + destination + "\nmessage-id:" + ids.incrementAndGet()
					+ (id.isEmpty() ? "" : "\nsubscription:" + id) + "\n\n" + body);
		});
	}

	private static void serve(Socket s) {
		OutputStream out = null;
		try (s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			out = s.getOutputStream();
			Map<String, String> mine = new ConcurrentHashMap<>();
			String frame;
			while ((frame = read(in)) != null) {
				// content-length is never read, so a body ends at its first NUL byte; STOMP reads
				// that many bytes instead, NUL bytes included.
				int i = frame.indexOf("\n\n");
				String[] lines = (i < 0 ? frame : frame.substring(0, i)).split("\r?\n");
				String body = i < 0 ? "" : frame.substring(i + 2), cmd = lines[0].trim();
				Map<String, String> h = new HashMap<>();
				for (int k = 1; k < lines.length; k++) {
					int c = lines[k].indexOf(':');
					// Header values keep STOMP 1.1 escapes such as \c and \n as they came, where
					// the protocol decodes them.
					if (c > 0) h.putIfAbsent(lines[k].substring(0, c), lines[k].substring(c + 1).trim());
				}
				String dest = h.getOrDefault("destination", "");
				if (cmd.equals("CONNECT") || cmd.equals("STOMP")) {
					subs.put(out, mine);
					send(out, "CONNECTED\n" + (h.getOrDefault("accept-version", "").contains("1.1") ? "version:1.1\n" : "")
							+ "session:" + ids.incrementAndGet() + "\n\n");
				} else if (cmd.equals("SUBSCRIBE")) {
					mine.put(dest, h.getOrDefault("id", ""));
				} else if (cmd.equals("UNSUBSCRIBE")) {
					mine.remove(dest);
					mine.values().remove(h.getOrDefault("id", ""));
				} else if (cmd.equals("SEND")) {
					publish(dest, body);
				}
				if (h.containsKey("receipt")) send(out, "RECEIPT\nreceipt-id:" + h.get("receipt") + "\n\n");
				if (cmd.equals("DISCONNECT")) break;
			}
		} catch (IOException e) {
			// client gone
		} finally {
			if (out != null) subs.remove(out);
		}
	}

	/** Reads one frame up to its NUL, skipping the newlines (heart-beats) before it; null at the end. */
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != 0) {
			if (c < 0) return null;
			if (b.size() > 0 || c != '\n' && c != '\r') b.write(c);
		}
		return b.toString(UTF_8);
	}

	private static void send(OutputStream out, String frame) {
		synchronized (out) {
			try {
				out.write(frame.getBytes(UTF_8));
				out.write(0);
				out.flush();
			} catch (IOException e) {
				subs.remove(out);
			}
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "stomp-broker");
		t.setDaemon(true);
		t.start();
	}
}
