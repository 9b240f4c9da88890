/*
 * Tests the SNTP provider against a fake time server on a loopback UDP socket. serve() starts a
 * daemon thread that counts every request received and, when answering, replies with a server-mode
 * packet whose transmit time runs OFFSET ahead of the local clock. provider() points the provider
 * at that socket. One test checks that the reported time carries the offset; the other checks that
 * init throws IOException after its retries when no reply comes.
 */
package pl.edu.sybeto.yadda.aas.timesync.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SNTPDateTimeProviderImplTest {

	/**
	 * One hour in milliseconds.
	 */
	private static final long OFFSET = 3600000L;
	private final AtomicInteger requests = new AtomicInteger();
	private DatagramSocket socket;

	@Before
	public void setUp() throws Exception {
		// Port 0 picks a free port; provider() reads it back from the socket.
		socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
	}

	@After
	public void tearDown() {
		// Closing the socket makes the blocked receive throw, which ends the server thread.
		socket.close();
	}

	/** An SNTP server on the socket whose clock runs OFFSET ahead; a silent one only counts requests. */
	private void serve(boolean answer) {
		Thread thread = new Thread(() -> {
			try {
				while (true) {
					DatagramPacket request = new DatagramPacket(new byte[48], 48);
					socket.receive(request);
					requests.incrementAndGet();
					if (answer) {
						NtpV3Packet asked = new NtpV3Impl();
						asked.setDatagramPacket(request);
						NtpV3Packet reply = new NtpV3Impl();
						// The reply echoes the client's transmit time as its originate time, as
						// SNTP requires for the client to pair the reply and compute the offset.
						reply.setOriginateTimeStamp(asked.getTransmitTimeStamp());
						reply.setMode(NtpV3Packet.MODE_SERVER);
						reply.setVersion(NtpV3Packet.VERSION_3);
						reply.setStratum(1);
						reply.setTransmitTime(TimeStamp.getNtpTime(System.currentTimeMillis() + OFFSET));
						DatagramPacket packet = reply.getDatagramPacket();
						packet.setSocketAddress(request.getSocketAddress());
						socket.send(packet);
					}
				}
			} catch (IOException closed) {
				// socket closed by tearDown
			}
		});
		// A daemon thread cannot keep the JVM alive if it is still blocked on the socket.
		thread.setDaemon(true);
		thread.start();
	}

	private SNTPDateTimeProviderImpl provider() {
		SNTPDateTimeProviderImpl provider = new SNTPDateTimeProviderImpl();
		provider.setTimeZone("Europe/Warsaw");
		provider.setTimeServerHost("127.0.0.1");
		provider.setTimeServerPort(socket.getLocalPort());
		return provider;
	}

	@Test
	public void reportsLocalTimeCorrectedByServerOffset() throws Exception {
		serve(true);
		SNTPDateTimeProviderImpl provider = provider();
		provider.init();
		DateTime time = provider.getCurrentDateTime();
		// Allows 500 ms for network and scheduling delay around the one-hour offset.
		assertEquals(OFFSET, time.getMillis() - System.currentTimeMillis(), 500);
		assertEquals(DateTimeZone.forID("Europe/Warsaw"), time.getZone());
	}

	@Test
	public void initFailsAfterConfiguredRetriesWhenServerIsSilent() throws Exception {
		serve(false);
		SNTPDateTimeProviderImpl provider = provider();
		provider.setSyncRetriesCount(1);
		try {
			provider.init();
			fail("expected IOException");
		} catch (IOException expected) {
		}
		// One retry means two requests in total: the first attempt plus the retry.
		assertEquals(2, requests.get());
	}
}
