package com.evberix.escamera.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evberix.escamera.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The command channel's packets, against a camera played by the test on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {
	private ServerSocket server;
	private final List<byte[]> requests = new ArrayList<byte[]>();
	private final List<Integer> results = new ArrayList<Integer>();
	private final ResultCallback record = results::add;
	private SocketClient client;

	@Before
	public void setUp() throws Exception {
		// Clears the singleton so each test builds a client that points at its own server.
		TestSupport.set(SocketClient.class, "instance", null);
		// Port 0 takes a free port. The backlog of 1 is enough for the single connection each test
		// expects.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		client = SocketClient.getInstance();
		client.setAddress("127.0.0.1", server.getLocalPort());
	}

	@After
	public void tearDown() throws Exception {
		client.disconnect();
		server.close();
		TestSupport.set(SocketClient.class, "instance", null);
	}

	/** Answers each request packet (up to 0xff 0xff) of one connection with the next answer. */
	private void camera(final byte[]... answers) {
		Thread t = new Thread(() -> {
			try (Socket s = server.accept()) {
				InputStream in = s.getInputStream();
				OutputStream out = s.getOutputStream();
				for (byte[] answer : answers) {
					ByteArrayOutputStream request = new ByteArrayOutputStream();
					int prev = 0, b;
					while ((b = in.read()) >= 0) {
						request.write(b);
						// A request ends at two 0xff bytes in a row; anything after them belongs
						// to the next request.
						if (prev == 0xff && b == 0xff) {
							break;
						}
						prev = b;
					}
					requests.add(request.toByteArray());
					out.write(answer);
					out.flush();
				}
			} catch (Exception e) {
				// the client went away
			}
		});
		// Marked as a daemon so a thread still blocked in accept or read cannot keep the JVM
		// alive.
		t.setDaemon(true);
		t.start();
	}

	private static byte[] result(int command, int result, int tail) {
		// With tail 0xff the answer ends in 0xff 0xff; any other tail makes it malformed.
		return new byte[] { 0x45, 0x53, 0, 5, 1, 1, 1, (byte) command, (byte) result, (byte) 0xff, (byte) tail };
	}

	/** The status answer, after stray bytes, gives the switches and the camera clock. */
	@Test
	public void statusPacket() throws Exception {
		// The three leading bytes are stray and must be skipped until the packet's header. The
		// clock bytes 20 24 1 2 3 4 5 read as 2024, month 1, day 2, 03:04:05. Calendar counts
		// months from 0, hence the 0 below.
		camera(new byte[] { 0x11, 0x22, 0x33, 0x45, 0x53, 0, 5, 1, 1, 1, 0, 1, 0, /* switches */ 1, 0, 0, 1,
				2, (byte) 0x80, 1, (byte) 0xe0, /* clock */ 20, 24, 1, 2, 3, 4, 5, /* flags */ 1, 0, (byte) 0xff,
				(byte) 0xff });
		client.queryStatus(record);
		assertEquals("[0]", results.toString());
		assertArrayEquals(new byte[] { 0x45, 0x53, 0, 5, 1, 1, 1, 0, (byte) 0xff, (byte) 0xff }, requests.get(0));
		assertTrue(client.isVideoRecording());
		assertFalse(client.isAudioOn());
		assertFalse(client.isLightOn());
		assertTrue(client.isMotionDetect());
		assertTrue(client.isMirror());
		Calendar clock = Calendar.getInstance();
		clock.clear();
		clock.set(2024, 0, 2, 3, 4, 5);
		assertEquals(clock.getTime(), client.getDeviceTime());
	}

	/** A status answer cut at the buffer's end, or for another command, fails and keeps the last status. */
	@Test
	public void malformedStatusKeepsLastStatus() throws Exception {
		byte[] status = { 0x45, 0x53, 0, 5, 1, 1, 1, 0, 1, 0, 1, 0, 0, 1, 2, (byte) 0x80, 1, (byte) 0xe0, 20, 24, 1, 2, 3, 4,
				5, 1, 0, (byte) 0xff, (byte) 0xff };
		// The first 26 of the status packet's 29 bytes are placed at 24..49, so the packet runs to
		// the end of the 50-byte buffer without its last three bytes.
		byte[] cut = new byte[50];
		System.arraycopy(status, 0, cut, 24, 26);
		camera(status, cut, result(1, 0, 0xff));
		for (int i = 0; i < 3; i++)
			client.queryStatus(record);
		// The cut answer and the answer to command 1 both fail, and recording and seconds still
		// come from the first status.
		assertEquals("[0, 1, 1]", results.toString());
		assertTrue(client.isVideoRecording());
		assertEquals(5, client.getDeviceTime().getSeconds());
	}

	/** A command's answer: 0 done, non-zero refused; a bad tail is logged and taken as refused. */
	@Test
	public void resultPackets() throws Exception {
		camera(result(1, 0, 0xff), result(2, 1, 0xff), result(3, 1, 0x00));
		client.setVideoRecord(true, record);
		client.catchPicture(record);
		client.recordSound(false, record);
		assertEquals("[0, 1, 1]", results.toString());
		// Commands with an argument send it after the command byte: recording true sends 1, sound
		// false sends 0. The picture command sends none.
		assertArrayEquals(new byte[] { 0x45, 0x53, 0, 5, 1, 1, 1, 1, 1, (byte) 0xff, (byte) 0xff }, requests.get(0));
		assertArrayEquals(new byte[] { 0x45, 0x53, 0, 5, 1, 1, 1, 2, (byte) 0xff, (byte) 0xff }, requests.get(1));
		assertArrayEquals(new byte[] { 0x45, 0x53, 0, 5, 1, 1, 1, 3, 0, (byte) 0xff, (byte) 0xff }, requests.get(2));
	}

	/** A command with no camera listening retries the connection, then reports failure once; a later one connects again. */
	@Test
	public void commandWithoutCamera() throws Exception {
		server.close();
		client.setLight(true, record);
		assertEquals("[1]", results.toString());
		// Failure is reported once, after the retries, and the client is then left unconnected.
		assertFalse(client.isConnected());

		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// The new server has a new port, so the address must be set again.
		client.setAddress("127.0.0.1", server.getLocalPort());
		camera(result(4, 0, 0xff));
		client.setLight(true, record);
		assertEquals("[1, 0]", results.toString());
	}

	/** A password of other than 9 bytes is refused and not sent. */
	@Test
	public void passwordOfOtherLength() throws Exception {
		camera(result(8, 0, 0xff));
		// "abcd1234" is 8 bytes, so the client answers 1 without sending anything.
		client.changePassword("abcd1234", record);
		assertEquals("[1]", results.toString());
		assertTrue(requests.isEmpty());
	}
}
