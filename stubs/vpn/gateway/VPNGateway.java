/*
 * Stand-in for the VPN vendor's client library, which can't be had here. It does not build a
 * tunnel: a login succeeds when the gateway address answers a TCP connect and the user and
 * password are not empty.
 */
package vpn.gateway;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class VPNGateway {
	public static final int SUCCESS = 1;
	public static final int FAILED = 0;
	public static final int NO_ACCOUNT = 2;

	/**
	 * address is host:port, with or without a scheme (443 when no port is given).
	 */
	public static int login(String address, String user, String password) {
		if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
			return NO_ACCOUNT;
		}
		Socket socket = new Socket();
		try {
			URI uri = URI.create(address.contains("://") ? address : "https://" + address);
			socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() == -1 ? 443 : uri.getPort()), 3000);
			return SUCCESS;
		} catch (Exception e) {
			return FAILED;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
				// nothing left to release
			}
		}
	}
}
