// Stand-in for the atomicdate SNTP client (outside code, not served by any registry): hands on to commons-net's NTPUDPClient.
package net.sourceforge.atomicdate;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.time.Duration;

import org.apache.commons.net.ntp.NTPUDPClient;

/**
 * Asks an SNTP server for its current time.
 */
public class Client {

	private final NTPUDPClient client = new NTPUDPClient();

	public Client() {
		// an unanswered query fails instead of waiting for ever
		client.setDefaultTimeout(Duration.ofSeconds(5));
	}

	/**
	 * Returns the server's transmit time in milliseconds since the epoch.
	 */
	public long queryServer(String host, int port) throws SocketException, IOException {
		if (!client.isOpen()) {
			client.open();
		}
		return client.getTime(InetAddress.getByName(host), port).getMessage().getTransmitTimeStamp().getTime();
	}

	public void close() {
		client.close();
	}
}
