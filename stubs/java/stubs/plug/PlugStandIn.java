/*
 * Stand-in for the smart plugs (a device, so not rebuilt): each plug answers the commands of
 * shared/DEVICE.md from its own on/off state. Run it inside the network namespace that
 * stubs/plug/netns.sh makes: plug i (from stubs/plugs.csv, sn first) takes 198.18.0.(2+i),
 * answers its own address on UDP 48899 and TCP 8899, and every plug answers the /24 broadcast
 * (scans, smart config on UDP 49999). Replies go to the sender's address on the app's port.
 */
package stubs.plug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlugStandIn {
	static final String NET = "198.18.0.";
	static final Timer timer = new Timer(true);

	final String ip, sn, mac;
	volatile boolean on;
	String mode = "AP", ssid = "", key = "", joined = "";

	PlugStandIn(int index, String sn) {
		this.ip = NET + (2 + index);
		this.sn = sn;
		this.mac = String.format("ACCF23%06X", Long.parseLong(sn) & 0xFFFFFF);
	}

	int powerRaw() {
		return on ? 1000 + (int) (Long.parseLong(sn) % 500) : 0;
	}

	/** Answers one UDP datagram on 48899, or null when the command wants no reply. */
	synchronized String answer(String cmd) {
		String c = cmd.trim();
		if (c.equals("HF-A11ASSISTHREAD") || c.equals("WIFIKIT-214028-READ")) {
			return ip + "," + mac + "," + sn;
		}
		if (c.equals("YZ-RECOSCAN")) {
			return ip + "," + mac + "," + sn + ",1," + (on ? "1" : "0") + "," + powerRaw();
		}
		if (c.startsWith("AT+YZSWITCH=")) {
			return "+OK".equals(switchCmd(c)) ? "+OK" : "+ERR";
		}
		if (!c.startsWith("AT+")) {
			return null; // "+ok" enters command mode
		}
		String name = c.contains("=") ? c.substring(3, c.indexOf('=')) : c.substring(3);
		String arg = c.contains("=") ? c.substring(c.indexOf('=') + 1) : null;
		switch (name) {
		case "WMODE":
			if (arg == null) return "+ok=" + mode;
			mode = arg;
			return "+ok";
		case "WSSSID":
			if (arg == null) return "+ok=" + ssid;
			ssid = arg;
			return "+ok";
		case "WSKEY":
			if (arg == null) return "+ok=" + (key.isEmpty() ? "OPEN,NONE" : key);
			key = arg;
			return "+ok";
		case "Z":
			joined = mode.startsWith("STA") || mode.equals("APSTA") ? ssid : "";
			return "+ok";
		case "WSLK":
			return joined.isEmpty() ? "+ok=Disconnected" : "+ok=" + joined + "(" + mac + ")";
		case "WANN":
			return "+ok=DHCP," + (joined.isEmpty() ? "0.0.0.0" : ip) + ",255.255.255.0," + NET + "1";
		case "LANN":
			return "+ok=10.10.100.254,255.255.255.0";
		case "PING":
			return joined.isEmpty() ? "+ok=Timeout" : "+ok=Success";
		default:
			return "+ok";
		}
	}

	/** AT+YZSWITCH=1,ON|OFF,time and AT+YZDELAY=1,ON|OFF,minutes,time. */
	synchronized String switchCmd(String c) {
		String[] f = c.trim().substring(c.indexOf('=') + 1).split(",");
		if (f.length < 2) return "+ERR";
		final boolean target = f[1].equalsIgnoreCase("ON") || f[1].equals("1");
		if (c.startsWith("AT+YZDELAY=")) {
			long minutes = f.length > 2 ? Long.parseLong(f[2].trim()) : 0;
			timer.schedule(new TimerTask() {
				public void run() {
					on = target;
				}
			}, minutes * 60000L);
		} else {
			on = target;
		}
		System.out.println("plug " + sn + " " + c.trim() + " -> " + (on ? "on" : "off"));
		return "+OK";
	}

	public static void main(String[] args) throws Exception {
		final List<PlugStandIn> plugs = new ArrayList<PlugStandIn>();
		BufferedReader r = new BufferedReader(new FileReader(args.length > 0 ? args[0] : "stubs/plugs.csv"));
		for (String line; (line = r.readLine()) != null;) {
			String sn = line.split(",")[0].trim();
			if (sn.matches("\\d+") && plugs.size() < 2) plugs.add(new PlugStandIn(plugs.size(), sn));
		}
		r.close();
		for (final PlugStandIn p : plugs) {
			udp(new InetSocketAddress(p.ip, 48899), 48899, new PlugStandIn[] { p });
			tcp(p);
		}
		PlugStandIn[] all = plugs.toArray(new PlugStandIn[0]);
		udp(new InetSocketAddress(NET + "255", 48899), 48899, all);
		smartConfig(new InetSocketAddress(NET + "255", 49999), all);
		System.out.println("plug stand-in ready: " + plugs.size() + " plugs");
	}

	static void udp(InetSocketAddress at, final int replyPort, final PlugStandIn[] plugs) throws Exception {
		final DatagramSocket s = new DatagramSocket(at);
		new Thread(new Runnable() {
			public void run() {
				byte[] buf = new byte[1024];
				while (true) {
					try {
						DatagramPacket in = new DatagramPacket(buf, buf.length);
						s.receive(in);
						String cmd = new String(in.getData(), 0, in.getLength(), "UTF-8");
						for (PlugStandIn p : plugs) {
							String reply = p.answer(cmd);
							// On the home network (the broadcast) only a plug that has joined it answers the module search.
							if (reply != null && !(plugs.length > 1 && cmd.startsWith("HF-") && p.joined.isEmpty())) {
								byte[] out = reply.getBytes("UTF-8");
								DatagramSocket send = new DatagramSocket(new InetSocketAddress(p.ip, 0));
								send.send(new DatagramPacket(out, out.length, in.getAddress(), replyPort));
								send.close();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	static void tcp(final PlugStandIn p) throws Exception {
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(p.ip, 8899));
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						Socket c = ss.accept();
						c.setSoTimeout(3000);
						InputStream in = c.getInputStream();
						StringBuilder sb = new StringBuilder();
						for (int b; sb.indexOf("\n") < 0 && (b = in.read()) >= 0;) sb.append((char) b);
						OutputStream out = c.getOutputStream();
						out.write(("+OK".equals(p.switchCmd(sb.toString())) ? "+ok\r\n" : "+ERR\r\n").getBytes("UTF-8"));
						out.flush();
						c.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/** Smart config: the password comes as datagram lengths, 89 start, 76 + char, 86 end. */
	static void smartConfig(InetSocketAddress at, final PlugStandIn[] plugs) throws Exception {
		final DatagramSocket s = new DatagramSocket(at);
		new Thread(new Runnable() {
			public void run() {
				StringBuilder pwd = null;
				byte[] buf = new byte[2048];
				while (true) {
					try {
						DatagramPacket in = new DatagramPacket(buf, buf.length);
						s.receive(in);
						int len = in.getLength();
						if (len == 89) {
							pwd = new StringBuilder();
						} else if (len == 86 && pwd != null) {
							System.out.println("smart config password: " + pwd);
							for (PlugStandIn p : plugs) {
								byte[] out = ("smart_config" + p.mac).getBytes("UTF-8");
								DatagramSocket send = new DatagramSocket(new InetSocketAddress(p.ip, 0));
								send.send(new DatagramPacket(out, out.length, in.getAddress(), 49999));
								send.close();
							}
							pwd = null;
						} else if (pwd != null && len > 76 + 31 && len < 76 + 127) {
							pwd.append((char) (len - 76));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
