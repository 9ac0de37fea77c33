// Stand-in for the ES WiFi camera device, not a rebuild of its firmware: a plain replacement,
// on 127.0.0.1 only, so the app's camera jobs (command channel, DLNA file listing) can run here.
package camstub;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * The stand-in camera: the TCP command channel on 127.0.0.1:8888 (protocol of the app's
 * SocketClient) and a DLNA MediaServer ({@link CameraMediaServer}) over two folders.
 */
public class CameraStandIn {
	/** Command port the app hard-codes. */
	public static final int COMMAND_PORT = 8888;
	/** Password the camera has until command 8 changes it. */
	public static final String DEFAULT_PASSWORD = "123456789";
	/** Picture size reported by the status packet. */
	public static final int WIDTH = 640, HEIGHT = 480;
	/** Status byte that each switch command (1, 3, 4, 6, 7) sets; 0 = not a switch. */
	private static final int[] FLAG_BYTE = { 0, 10, 0, 11, 12, 0, 13, 25 };
	static final InetAddress LOOPBACK = loopback();

	private final File videoDir, pictureDir;
	private final boolean[] flags = new boolean[FLAG_BYTE.length];
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
	private volatile long clockOffset;
	private volatile String password = DEFAULT_PASSWORD;
	private volatile boolean streaming;
	private ServerSocket server;
	private CameraMediaServer media;

	/** A camera whose SD card holds videoDir (*.mp4) and pictureDir (*.jpg). */
	public CameraStandIn(File videoDir, File pictureDir) {
		this.videoDir = videoDir;
		this.pictureDir = pictureDir;
	}

	/** Starts the command server and the media server; returns once both accept. */
	public synchronized void start() throws IOException {
		if (server != null)
			throw new IllegalStateException("already started");
		ServerSocket ss = new ServerSocket();
		try {
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(LOOPBACK, COMMAND_PORT));
			CameraMediaServer m = new CameraMediaServer(videoDir, pictureDir);
			m.startServer();
			media = m;
		} catch (IOException | RuntimeException e) {
			ss.close();
			throw e;
		}
		server = ss;
		daemon("camstub-accept", () -> acceptLoop(ss));
	}

	/** Closes every socket and the media server, so that a later start() can bind again. */
	public synchronized void stop() {
		if (server == null)
			return;
		closeQuietly(server);
		server = null;
		for (Socket s : clients)
			closeQuietly(s);
		clients.clear();
		media.stop();
		media = null;
	}

	/** Sets the camera clock to host time plus ms. */
	public void setClockOffset(long ms) {
		clockOffset = ms;
	}

	/** The camera clock now. */
	public Date getClock() {
		return new Date(System.currentTimeMillis() + clockOffset);
	}

	/** The current password. */
	public String getPassword() {
		return password;
	}

	/** Whether the live stream runs (command 10 starts it, 11 stops it). */
	public boolean isStreaming() {
		return streaming;
	}

	/** State of the switch set by command 1, 3, 4, 6 or 7. */
	public synchronized boolean flag(int command) {
		if (command < 0 || command >= FLAG_BYTE.length || FLAG_BYTE[command] == 0)
			throw new IllegalArgumentException("not a switch command: " + command);
		return flags[command];
	}

	/** Sets the switch of command 1, 3, 4, 6 or 7 on the camera's side. */
	public synchronized void setFlag(int command, boolean on) {
		flag(command);
		flags[command] = on;
	}

	/** Number of *.jpg files in the picture folder. */
	public int pictureCount() {
		return CameraMediaServer.list(pictureDir, ".jpg").size();
	}

	/** The picture folder (where command 2 writes). */
	public File getPictureDir() {
		return pictureDir;
	}

	/** The video folder. */
	public File getVideoDir() {
		return videoDir;
	}

	/** Port of the media server's HTTP server (description, control, files); -1 when stopped. */
	public synchronized int getHttpPort() {
		return media == null ? -1 : media.getHTTPPort();
	}

	private void acceptLoop(ServerSocket ss) {
		try {
			while (true) {
				Socket s = ss.accept();
				clients.add(s);
				daemon("camstub-client", () -> serve(s));
			}
		} catch (IOException e) {
			// closed by stop()
		}
	}

	/** Answers the packets of one connection in sequence, each answer in one write. */
	private void serve(Socket s) {
		try (s) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] packet;
			while ((packet = readPacket(in)) != null) {
				out.write(answer(packet));
				out.flush();
			}
		} catch (IOException e) {
			// client gone or stand-in stopped
		} finally {
			clients.remove(s);
		}
	}

	/** Reads the 8-byte header and the bytes up to two 0xff in a row; null at end of stream. */
	static byte[] readPacket(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int prev = -1, b;
		while ((b = in.read()) >= 0) {
			buf.write(b);
			if (buf.size() <= 8)
				continue;
			if ((prev == 0xff && b == 0xff) || buf.size() >= 256)
				return buf.toByteArray();
			prev = b;
		}
		return null;
	}

	/** The answer to one packet: the status packet for command 0, else a result packet. */
	private byte[] answer(byte[] p) {
		int command = p[7];
		boolean framed = p.length >= 10 && p[0] == 0x45 && p[1] == 0x53;
		if (framed && command == 0)
			return status();
		byte[] data = new byte[Math.max(0, p.length - 10)];
		System.arraycopy(p, 8, data, 0, data.length);
		boolean done = framed && execute(command, data);
		return new byte[] { 0x45, 0x53, 0, 5, 1, 1, 1, (byte) command, (byte) (done ? 0 : 1), (byte) 0xff,
				(byte) 0xff };
	}

	/** Carries out a command; false = refused. */
	private synchronized boolean execute(int command, byte[] data) {
		switch (command) {
		case 1, 3, 4, 6, 7:
			if (data.length < 1)
				return false;
			flags[command] = data[0] != 0;
			return true;
		case 2:
			return takePicture();
		case 5:
			return data.length >= 7 && setClock(data);
		case 8:
			String pw = new String(data, StandardCharsets.ISO_8859_1);
			if (!pw.matches("[A-Za-z0-9]{9}"))
				return false;
			password = pw;
			return true;
		case 10, 11:
			streaming = command == 10;
			return true;
		default:
			return false;
		}
	}

	/** Status packet as SocketClient.parseStatus reads it (version 1.0, 640x480). */
	private synchronized byte[] status() {
		Calendar c = Calendar.getInstance();
		c.setTime(getClock());
		int year = c.get(Calendar.YEAR);
		byte[] p = { 0x45, 0x53, 0, 5, 1, 1, 1, 0, 1, 0, 0, 0, 0, 0, (byte) (WIDTH >> 8), (byte) WIDTH,
				(byte) (HEIGHT >> 8), (byte) HEIGHT, (byte) (year / 100), (byte) (year % 100),
				(byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
				(byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND),
				0, 0, (byte) 0xff, (byte) 0xff };
		for (int cmd = 0; cmd < FLAG_BYTE.length; cmd++)
			if (FLAG_BYTE[cmd] != 0)
				p[FLAG_BYTE[cmd]] = (byte) (flags[cmd] ? 1 : 0);
		return p;
	}

	/** Command 5: year/100, year%100, month, day, hour, minute, second (local time). */
	private boolean setClock(byte[] d) {
		Calendar c = Calendar.getInstance();
		c.setLenient(false);
		c.clear();
		c.set(d[0] * 100 + d[1], d[2] - 1, d[3], d[4], d[5], d[6]);
		try {
			clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** Command 2: writes a new 64x48 JPEG named after the camera clock into the picture folder. */
	private boolean takePicture() {
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(getClock());
		File f = new File(pictureDir, "ES_" + stamp + ".jpg");
		for (int k = 1; f.exists(); k++)
			f = new File(pictureDir, "ES_" + stamp + "_" + k + ".jpg");
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x60);
		File part = new File(pictureDir, f.getName() + ".part");
		try {
			if (ImageIO.write(img, "jpg", part) && part.renameTo(f))
				return true;
		} catch (IOException e) {
			// refused below
		}
		part.delete();
		return false;
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private static void closeQuietly(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	private static InetAddress loopback() {
		try {
			return InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		} catch (UnknownHostException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Runs a stand-in over the given folders (created if missing) until killed. */
	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: camstub.CameraStandIn <videoDir> <pictureDir>");
			System.exit(2);
		}
		File video = new File(args[0]), picture = new File(args[1]);
		video.mkdirs();
		picture.mkdirs();
		CameraStandIn cam = new CameraStandIn(video, picture);
		cam.start();
		Runtime.getRuntime().addShutdownHook(new Thread(cam::stop));
		System.out.println("ES Cam stand-in: commands 127.0.0.1:" + COMMAND_PORT + ", MediaServer http://127.0.0.1:"
				+ cam.getHttpPort() + "/description.xml (SSDP 239.255.255.250:1900 via lo), videos " + video + ", pictures "
				+ picture);
		Thread.currentThread().join();
	}
}
