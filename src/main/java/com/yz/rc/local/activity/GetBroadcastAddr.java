package com.yz.rc.local.activity;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Works out the /24 broadcast address of an IPv4 address, e.g. 192.168.1.7 gives 192.168.1.255.
 */
public class GetBroadcastAddr {
	private byte[] addr;

	public GetBroadcastAddr(String ip) throws UnknownHostException {
		addr = InetAddress.getByName(ip).getAddress();
	}

	public String getBroadCast() {
		// & 0xFF turns the signed bytes into 0 to 255. For example, byte -64 prints as 192.
		return (addr[0] & 0xFF) + "." + (addr[1] & 0xFF) + "." + (addr[2] & 0xFF) + ".255";
	}
}
