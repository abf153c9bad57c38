/*
 * Stand-in for the pk.aamir.stompj STOMP client library (served by no registry): a plain STOMP
 * 1.0 client over one socket with the members the app calls. MESSAGE frames go, on the
 * connection's reader thread, to the handlers added for their destination.
 */
package pk.aamir.stompj;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Connection {
	private final String host, user, password;
	private final int port;
	private Socket socket;
	private OutputStream out;
	private final Map<String, List<MessageHandler>> handlers = new ConcurrentHashMap<>();

	public Connection(String host, int port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/** Opens the socket and waits for CONNECTED; does nothing while connected. */
	public synchronized void connect() throws StompJException {
		if (isConnected()) return;
		try {
			socket = new Socket(host, port);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			send("CONNECT\nlogin:" + user + "\npasscode:" + password + "\n\n");
			String f = read(in);
			if (f == null || !f.startsWith("CONNECTED")) throw new IOException("no CONNECTED frame: " + f);
			Thread t = new Thread(() -> loop(in), "stompj-" + host);
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			close();
			throw new StompJException(e.getMessage(), e);
		}
	}

	public void subscribe(String destination, boolean autoAck) {
		send("SUBSCRIBE\ndestination:" + destination + "\nack:" + (autoAck ? "auto" : "client") + "\n\n");
	}

	public void addMessageHandler(String destination, MessageHandler handler) {
		handlers.computeIfAbsent(destination, k -> new CopyOnWriteArrayList<>()).add(handler);
	}

	public synchronized boolean isConnected() {
		return socket != null && !socket.isClosed();
	}

	public void disconnect() {
		send("DISCONNECT\n\n");
		close();
	}

	private void loop(InputStream in) {
		try {
			String f;
			while ((f = read(in)) != null) {
				int i = f.indexOf("\n\n");
				if (!f.startsWith("MESSAGE") || i < 0) continue;
				String dest = "";
				for (String h : f.substring(0, i).split("\n")) if (h.startsWith("destination:")) dest = h.substring(12).trim();
				for (MessageHandler h : handlers.getOrDefault(dest, List.of())) h.onMessage(new Message(f.substring(i + 2)));
			}
		} catch (IOException e) {
			// connection closed
		}
		close();
	}

	private synchronized void send(String frame) {
		if (!isConnected()) throw new StompJException("not connected", null);
		try {
			out.write(frame.getBytes(UTF_8));
			out.write(0);
			out.flush();
		} catch (IOException e) {
			close();
			throw new StompJException(e.getMessage(), e);
		}
	}

	private synchronized void close() {
		try {
			if (socket != null) socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != 0) {
			if (c < 0) return null;
			if (b.size() > 0 || c != '\n' && c != '\r') b.write(c);
		}
		return b.toString(UTF_8);
	}
}
