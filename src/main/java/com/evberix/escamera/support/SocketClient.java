/*
 * Singleton TCP client for the camera: it opens a socket to a stored host and port, sends
 * fixed-format command packets and reduces each reply to 0 (success) or 1 (failure) for a
 * ResultCallback. Every public command method goes through sendCommand or sendPacket, which builds
 * a packet, writes it, reads one reply of up to 50 bytes and parses it. Command 0 replaces the
 * shared DeviceStatus that the getters read. setAddress or connect must supply the host and port
 * before a connection opens, and all blocking I/O runs on the caller's thread.
 */
package com.evberix.escamera.support;

import com.evberix.escamera.main.App;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

public class SocketClient implements SocketMarker {
	private static SocketClient instance;

	/**
	 * Set while connectAsync opens the socket, so any other connectAsync call in that window only
	 * logs and returns.
	 */
	private boolean connecting = false;
	private Socket socket = null;
	private String host = null;
	private int port;
	private DataInputStream input = null;
	private DataOutputStream output = null;
	/**
	 * Latest device snapshot; it is seeded in the constructor and replaced only when a status
	 * reply parses.
	 */
	private DeviceStatus status = null;

	/**
	 * Set by setTimeoutCallback; only queryStatus notifies it, and only on SocketTimeoutException.
	 */
	private TimeoutCallback listener;


	private SocketClient() {
		// These defaults are what the getters return until the first status reply parses: the
		// light is on, everything else is off or zero, and flagJ keeps its default of false.
		status = new DeviceStatus(this);
		status.lightOn = true;
		status.audioOn = false;
		status.videoRecording = false;
		status.version = 0;
		status.motionDetect = false;
		status.widthSetting = 0;
		status.heightSetting = 0;
		status.deviceTime = null;
		status.mirror = false;

	}

	public static SocketClient getInstance() {
		if (instance == null) {
			instance = new SocketClient();
		}
		return instance;
	}

	/**
	 * Wraps the parameter as a one-byte payload; buildPacket drops it for commands 0, 2, 10 and
	 * 11.
	 */
	private synchronized int sendCommand(byte command, byte param) throws IOException {
		byte[] data = new byte[1];
		data[0] = param;
		return sendPacket(command, buildPacket(command, data));
	}

	/**
	 * Counts consecutive sendPacket calls made while disconnected; it is reset by any connected
	 * send or after the third attempt.
	 */
	int retryCount = 0;

	private synchronized int sendPacket(byte command, byte[] data) throws IOException {
		int r = 0;
		if (socket != null && socket.isConnected()) {
			retryCount = 0;
			output.write(data);
			output.flush();
			byte[] buffer = new byte[50];
			// This read waits at most the 5000 ms socket timeout set in connectAsync; a timeout
			// reaches the caller as SocketTimeoutException.
			input.read(buffer);
			if (command == 0) {
				DeviceStatus parsed = parseStatus(command, buffer);
                if(parsed != null) {
                    status=parsed;
                }else{
					// A status reply that fails to parse keeps the old status and reports 1.
					r = 1;
				}
			} else {
				r = parseResult(command, buffer);
			}
		} else {
			// Retry trace: call 1 sets the count to 1, reconnects and recurses; if the socket is
			// still down, the count reaches 2 and the same happens; at 3 the call returns 1 and
			// resets the count.
			retryCount++;
			if (retryCount < 3) {
				// connectAsync blocks until its attempt ends, so the recursive send sees the
				// resulting socket state.
				connectAsync(new NoopConnectCallback(this));
				r = sendPacket(command, data);
			} else {
				retryCount = 0;
				r = 1;
			}
		}
		return r;
	}



	/**
	 * Expects the command echo at offset 7, then version bytes, four flags, 16-bit width and
	 * height, seven date-time bytes and two more flags, which needs 27 bytes from the start index.
	 * Any mismatch gives null.
	 */
	private DeviceStatus parseStatus(byte command, byte[] buffer) {
		DeviceStatus ds = null;
		int i, n = buffer.length;
		// 查找包头 0x45，找不到时从 0 开始解析
		for (i = 0; i < n - 8; i++) {
			if (buffer[i] == 0x45) {
				break;
			}
		}
		// The search stops 8 bytes before the end so offset 7 stays inside the buffer; with no
		// header found, parsing starts at 0.
		if (i >= n - 8) {
			i = 0;
		}

		if (i + 27 <= n && buffer[i + 7] == command) {
            ds=new DeviceStatus(this);
			// A negative byte b is read as b + 256 (-1 becomes 255). Version bytes 1 and 5 give
			// 15, then 15 / 10.0 truncates to short 1.
			ds.version = (short) (buffer[i + 8] * 10 + (buffer[i + 9]<0?buffer[i+9]+256:buffer[i+9]));
			ds.version = (short) (ds.version / 10.0);
			ds.videoRecording = buffer[i + 10] != 0;
			ds.audioOn = buffer[i + 11] != 0;
			ds.lightOn = buffer[i + 12] != 0;
			ds.motionDetect = buffer[i + 13] != 0;
			// Width and height are big-endian unsigned 16-bit values; bytes 5 and 0 give 5*256 + 0
			// = 1280.
			ds.widthSetting = (buffer[i + 14]<0?buffer[i + 14]+256:buffer[i + 14]) * 256
					+ (buffer[i + 15]<0?buffer[i + 15]+256:buffer[i + 15]);
			ds.heightSetting = (buffer[i + 16]<0?buffer[i + 16]+256:buffer[i + 16]) * 256
					+ (buffer[i + 17]<0?buffer[i + 17]+256:buffer[i + 17]);
			// The year comes as a century byte c and a year-in-century byte y, combined as c*100 +
			// y, the same split that setDeviceTime writes.
			int year = buffer[i + 18] * 100 + buffer[i + 19];
			int month = buffer[i + 20];
			int day = buffer[i + 21];
			int hour = buffer[i + 22];
			int minute = buffer[i + 23];
			int second = buffer[i + 24];
			// The Date constructor takes years since 1900 and a zero-based month, hence the two
			// offsets.
			ds.deviceTime = new Date(year - 1900, month - 1, day, hour, minute, second);
			ds.mirror = buffer[i + 25] != 0;
			ds.flagJ = buffer[i + 26] != 0;
		} else {
			App.logMessage("xxxxxxxx", "查询设备状态时返回的命令格式错误 , response Error!!" ,4);
            ds=null;
		}
		return ds;
	}


	/**
	 * Parses an acknowledgement: offset 7 must echo the command, offsets 9 and 10 must both be
	 * 0xff, and the status byte at offset 8 maps to 0 only when it is zero. Anything else is
	 * logged and gives 1.
	 */
	private int parseResult(byte command, byte[] buffer) {
		int r = 0;
		int i, n = buffer.length;

		// 查找包头 0x45，找不到时从 0 开始解析
		for (i = 0; i < n - 8; i++) {
			if (buffer[i] == 0x45) {
				break;
			}
		}
		if (i >= n - 8) {
			i = 0;
		}

		if (i + 11 <= n && command == buffer[i + 7]) {
			int result = buffer[i + 8];
			int result2 = buffer[i + 9];
			int result3 = buffer[i + 10];
			if (result2 == result3 && buffer[i + 10] == (byte) 0xff) {
				r = result != 0 ? 1 : 0;
			} else {
				App.logMessage("xxxxxxxx", "返回的命令格式错误 , response Error!!" ,2);
				r = 1;
			}
		} else {
			App.logMessage("xxxxxxxx", "返回的命令格式错误 , response Error!!" ,2);
			r = 1;
		}
		return r;
	}

	/**
	 * Layout: eight header bytes ending with the command, then the payload, then two 0xff bytes,
	 * so the length is 10 + payload. A one-byte parameter gives 11 bytes, the 9-byte password 19
	 * and the 7-byte time 17.
	 */
	private byte[] buildPacket(byte command, byte[] data) {
		byte[] packet;

		// 命令 0、2、10、11 只发送包头，不带数据
		if (command != 2 && command != 0 && command != 10 && command != 11) {
			int dataLen = data.length;
			int packetLen = 3 + 6 + dataLen;
			packet = new byte[packetLen + 1];
			packet[0] = 0x45;
			packet[1] = 0x53;
			packet[2] = 0x00;
			packet[3] = 5;
			packet[4] = 1;
			packet[5] = 1;
			packet[6] = 1;
			packet[7] = command;

			for (int i = 0; i < dataLen; i++) {
				packet[i + 8] = data[i];
			}
			packet[packet.length - 2] = (byte) 0xff;
			packet[packet.length - 1] = (byte) 0xff;
		} else {
			packet = new byte[] { 0x45, 0x53, 0x00, 5, 1, 1, 1, command,
					(byte) 0xff, (byte) 0xff };
		}

		// Logging only; it does not change the packet.
		if (command == 2) {
			App.logMessage("SockCaller", ">>>>>>>>>>>>>> -> CATCH_PICTURE 抓拍命令 ", 2);
		} else if (command == 3) {
			App.logMessage("SockCaller", ">>>>>>>>>>>>>> -> RECRD_SOUND 录音命令", 2);
		} else if (command == 1) {
			App.logMessage("SockCaller", ">>>>>>>>>>>>>>  -> RECRD_VIDEO 录像命令", 2);
		}
		return packet;
	}

	/**
	 * Opens the socket on the calling thread and blocks until the attempt ends. An IOException,
	 * including an unknown host, clears connecting, calls onError and returns. Otherwise a
	 * connected socket calls onResult(0, null), and the other branch calls onConnected.
	 */
	public void connectAsync(final ConnectCallback callback) {
		if(!connecting && !isConnected()) {
			App.logMessage("SockCaller", "Socket 开始连接， ip =  "+host+":"+port+" ...",4);
	
			boolean connectResult = false;
			try {
				connecting = true;
				socket = new Socket(host, port);
				socket.setSoTimeout(5000);
                input = new DataInputStream(socket.getInputStream());
                output = new DataOutputStream(socket.getOutputStream());
				connectResult = socket.isConnected();
			} catch (UnknownHostException e) {
				connecting=false;
				App.logMessage("SockCaller", "连接出错！没有找到主机 :-( "+host+":"+port, 4);
				e.printStackTrace();
				if(callback != null)
					callback.onError(e);
				return;
			} catch (IOException e) {
				connecting=false;
				App.logMessage("SockCaller", "连接出错！IOException :-( "+host+":"+port, 4);
				e.printStackTrace();
				if(callback != null)
					callback.onError(e);
				return;
			}
	
			if(connectResult) {

				if(callback != null)
					callback.onResult(0, null);
				App.logMessage("SockCaller", "成功连接到 "+host+":"+port, 4);
			}
			else {
				if(callback != null)
					callback.onConnected();
				App.logMessage("SockCaller", "连接失败 "+host+":"+port+" 超时", 4);
			}
			connecting = false;
		} else {
			App.logMessage("SockCaller", "Socket 已经连接或者正在连接， ip =  "+host+":"+port+" ...",4);
	
		}
	}

	
	
	/**
	 * Sends command 2 with no payload; callback must be non-null because every path calls it, and
	 * an I/O error reports 1.
	 */
	public void catchPicture(final ResultCallback callback) {
		int r = 1;
		try {
			r = sendCommand((byte) 2, (byte) 0);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onResult(1);
			return;
		}
		callback.onResult(r);
	}

	public void setTimeoutCallback(final TimeoutCallback listener) {
		this.listener = listener;
	}
	

	/**
	 * Only stores the address; an open socket stays open until disconnect.
	 */
	public void setAddress(String host, int port) {
		this.port = port;
		this.host = host;
	}
	
	/**
	 * The password must encode to exactly 9 bytes in the default charset, or 1 is reported and
	 * nothing is sent; the loop logs only masked indexes.
	 */
	public void changePassword(String password, final ResultCallback callback) {
		App.logMessage("SockCaller", "开始改密...",4);
		byte[] data = null;
		data = password.getBytes();
		for (int i=0 ; i<data.length ; i++){
			App.logMessage("SockCaller","第< " + i + " >位：*" , 4);
		}

		if (data.length != 9){
			callback.onResult(1);
			return;
		}

		byte[] sendPD = buildPacket((byte) 8, data);
		int r = 1;
		try {
			r = sendPacket((byte) 8, sendPD);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onResult(1);
			return;
		}
		callback.onResult(r);
	}

	public void setDeviceTime(final Date time, final ResultCallback callback) {
		int r = 1;
		byte[] tData = new byte[7];
		// Writes century, year-in-century, 1-based month, day, hour, minute and second, the same
		// order parseStatus reads at offsets 18..24.
		tData[0] = (byte) ((1900 + time.getYear()) / 100);
		tData[1] = (byte) ((1900 + time.getYear()) % 100);
		tData[2] = (byte) (1 + time.getMonth());
		tData[3] = (byte) (time.getDate());
		tData[4] = (byte) (time.getHours());
		tData[5] = (byte) (time.getMinutes());
		tData[6] = (byte) (time.getSeconds());
		byte[] data = buildPacket((byte) 0x5, tData);
		try {
			r = sendPacket((byte) 0x5, data);
		} catch (final IOException e) {
			e.printStackTrace();
			callback.onResult(1);
			return;
		}
		callback.onResult(r);
	
	}
	
	/**
	 * Each toggle sends one byte, 1 or 0, under its own command code: video 1, sound 3, light 4,
	 * motion detection 6, mirror 7.
	 */
	public void setVideoRecord(boolean ison, final ResultCallback callback) {
		int r = 1;
		byte b = ison ? (byte) 1 : 0;
		try {
			r = sendCommand((byte) 1, b);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onResult(1);
			return;
		}
		callback.onResult(r);
	}

	/**
	 * Closes input, output, then the socket. If any close throws, the fields keep their
	 * references; otherwise isConnected turns false and the next send reconnects.
	 */
	public void disconnect() {
		if(socket != null) {
			try {
				if(input != null)
					input.close();
				if(output != null)
					output.close();
				socket.close();
				socket = null;
				input = null;
				output = null;
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Command 0 refreshes status; the callback gets only 0 or 1, and the new values are read
	 * through the getters afterwards. A timeout also calls the listener with 1.
	 */
	public void queryStatus(final ResultCallback callback) {
		int r = 1;
		try {
			r = sendCommand((byte) 0, (byte) 0);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			callback.onResult(1);
			if(listener!=null) {
				listener.onTimeout(1);
			}
			return;
		} catch (IOException e) {
			e.printStackTrace();
			callback.onResult(1);
			return;
		}
		callback.onResult(r);
	}

	/**
	 * Passes no callback, so connection failures are only logged.
	 */
	public void connect(String host, int port) {
		this.host = host;
		this.port = port;
		connectAsync(null);
	}
	
	public void recordSound(boolean ison,final ResultCallback callback){
		int r = 1;
		byte b = ison ? (byte) 1 : 0;
		try {
			r = sendCommand((byte) 3, b);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onResult(1);
			return;
		}
		callback.onResult(r);
	}
	
	public void setLight(boolean ison,final ResultCallback callback){
		int r = 1;
		byte b = ison ? (byte) 1 : 0;
		try {
			r = sendCommand((byte) 4, b);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onResult(1);
			return;
		}
		callback.onResult(r);
		
	}
	
	/**
	 * Socket.isConnected stays true once a connection was made, even after the peer closes; only
	 * disconnect makes this false.
	 */
	public boolean isConnected(){
		return socket==null?false:socket.isConnected();
	}
	
	public Socket getSocket(){
		return this.socket;
	}

	public void setMirror(boolean ison, final ResultCallback callback) {
		int r = 1;
		byte b = ison ? (byte) 1 : 0;
		try {
			r = sendCommand((byte) 7, b);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onResult(1);
			return;
		}
		callback.onResult(r);
	}

	public void setMotionDetect(boolean ison, final ResultCallback callback) {
		int r = 1;
		byte b = ison ? (byte) 1 : 0;
		try {
			r = sendCommand((byte) 6, b);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onResult(1);
			return;
		}
		callback.onResult(r);
	}
	
	
	public boolean isVideoRecording() {
		return status.videoRecording;
	}

	public boolean isAudioOn() {
		return status.audioOn;
	}

	public boolean isMotionDetect() {
		return status.motionDetect;
	}

	public boolean isLightOn() {
		return status.lightOn;
	}

	/**
	 * Reads flagJ, the status flag at offset 26.
	 */
	public boolean isVideoOn() {
		return status.flagJ;
	}

	public Date getDeviceTime() {
		return status.deviceTime;
	}

	public boolean isMirror() {
		return status.mirror;
	}
	

}
