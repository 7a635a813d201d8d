package standin;

import com.dalraro.control.LedRoutingSetting;
import com.dalraro.control.define.LedCmdType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the LED controller card (a device), used by runs and tests in place of the card
 * the app reaches over Wi-Fi at LedCommWifi.ServerIP/ServerPort.
 *
 * It is a TCP server on a given port (0 = any free port). It reads the frames the app sends
 * (head 0x78, version, address 2 bytes, command byte, frame number 4 bytes LE, data length 2 bytes
 * LE, data, CRC-16/MODBUS low and high, end 0xA5), drops frames whose CRC is wrong, and answers
 * every good frame with a reply frame (head 0x79, same version, address, command and frame number)
 * carrying its own valid CRC. It keeps what it is sent: the data of every frame by command byte,
 * the panel parameters, the program (Send_Start .. Send_Off), on/off, time, Wi-Fi password and
 * name, firmware bytes. Read_Version and Ctrl_FindDevice are answered with its model (8 bytes,
 * space padded) and version; Read_PanelParam with its parameter block in the layout the app's
 * Load writes (model, version, colour code, width, height, 93 routing bytes, ...), so a Load
 * followed by a Find gives back what was loaded.
 *
 * Start: mvn -q -o exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.CardStandIn
 *        -Dexec.args="8899 ZH-W0 64 32"   (port model width height [colours])
 */
public class CardStandIn {
	private static final int HEAD_SEND = 0x78;
	private static final int HEAD_REPLY = 0x79;
	private static final int END = 0xA5;

	private final ServerSocket server;
	private final String model;
	/** Firmware version: major, minor, build (as the app shows it: "1.2.3."). */
	private final int[] version = { 1, 2, 3 };
	private volatile boolean closed = false;
	/** Prints a line per frame (set by main). */
	private static boolean log = false;

	/** Every good frame received, in order. */
	public final List<byte[]> frames = new ArrayList<byte[]>();
	/** The data of every good frame, by command byte (0..255). */
	private final Map<Integer, List<byte[]>> dataByCmd = new HashMap<Integer, List<byte[]>>();

	/** Parameter block (as Send_PanelParam carries it); the version slot is the card's own. */
	public byte[] panelParam;
	/** Data of the last Send_PanelParam frame, null until the app loads parameters. */
	public byte[] lastPanelParam;
	/** The program held: parameter and data blocks as put together. */
	public byte[] programParam;
	public byte[] programData;
	private ByteArrayOutputStream paramIn;
	private ByteArrayOutputStream dataIn;
	public boolean on = true;
	/** Ctrl_Timing data: second, minute, hour, day, month, year (2 bytes), week, day of year. */
	public byte[] time;
	public String password = "88888888";
	public String ssid;
	/** Firmware: the update bytes, kept once WIFI_EndUpdate arrives. */
	public byte[] firmware;
	private ByteArrayOutputStream firmwareIn;

	public CardStandIn(int port, String model, int width, int height, int colours) throws IOException {
		this.model = model;
		this.ssid = model + "_card";
		server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		panelParam = defaultParam(model, width, height, colours);
		Thread t = new Thread(new Runnable() {
			public void run() {
				acceptLoop();
			}
		}, "card-stand-in");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() {
		closed = true;
		try {
			server.close();
		} catch (IOException e) {
		}
	}

	/** The data of every frame received with this command byte, in order. */
	public synchronized List<byte[]> received(int cmd) {
		List<byte[]> l = dataByCmd.get(cmd & 0xFF);
		return l == null ? new ArrayList<byte[]>() : new ArrayList<byte[]>(l);
	}

	public List<byte[]> received(LedCmdType cmd) {
		return received(cmd.getValue());
	}

	/** The data of the last frame with this command byte, or null. */
	public byte[] last(LedCmdType cmd) {
		List<byte[]> l = received(cmd);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	public synchronized int frameCount() {
		return frames.size();
	}

	/** Factory parameters: the layout Send_PanelParam carries, with the card's routing preset. */
	private byte[] defaultParam(String pModel, int width, int height, int colours) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(padModel(pModel), 0, 8);
		for (int i = 0; i < 5; i++)
			b.write(0);
		b.write(colours < 1 || colours > 3 ? 1 : colours);
		b.write(width & 0xFF);
		b.write(width >> 8);
		b.write(height & 0xFF);
		b.write(height >> 8);
		byte[] routing = new LedRoutingSetting().GetData();
		b.write(routing, 0, routing.length);
		b.write(1);
		for (int i = 0; i < 8; i++)
			b.write(0xFF);
		for (int i = 0; i < 7; i++) // scan rate, disappear time, frame length, baud rate
			b.write(0);
		b.write(1);
		for (int i = 0; i < 12; i++)
			b.write(0);
		b.write(15);
		b.write(1);
		return b.toByteArray();
	}

	private static byte[] padModel(String pModel) {
		byte[] m = new byte[8];
		Arrays.fill(m, (byte) ' ');
		byte[] s = pModel.getBytes();
		System.arraycopy(s, 0, m, 0, Math.min(8, s.length));
		return m;
	}

	private void acceptLoop() {
		while (!closed) {
			try {
				final Socket s = server.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "card-stand-in-link");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while (!closed && (n = in.read(buf)) > 0) {
				pending.write(buf, 0, n);
				byte[] all = pending.toByteArray();
				int used = 0;
				while (true) {
					// Skip to a frame head; padding and stray bytes are dropped.
					while (used < all.length && (all[used] & 0xFF) != HEAD_SEND)
						used++;
					if (all.length - used < 14)
						break;
					int len = (all[used + 9] & 0xFF) | (all[used + 10] & 0xFF) << 8;
					if (all.length - used < 14 + len)
						break;
					byte[] frame = Arrays.copyOfRange(all, used, used + 14 + len);
					if ((frame[frame.length - 1] & 0xFF) != END || !crcOk(frame)) {
						used++; // not a frame: look for the next head
						continue;
					}
					used += frame.length;
					byte[] reply = handle(frame);
					out.write(reply);
					out.flush();
				}
				pending.reset();
				pending.write(all, used, all.length - used);
			}
		} catch (IOException e) {
			// the app closed the link
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** Keeps what the frame carries and builds the reply. */
	synchronized byte[] handle(byte[] frame) {
		int cmd = frame[4] & 0xFF;
		byte[] data = Arrays.copyOfRange(frame, 11, frame.length - 3);
		frames.add(frame);
		List<byte[]> l = dataByCmd.get(cmd);
		if (l == null) {
			l = new ArrayList<byte[]>();
			dataByCmd.put(cmd, l);
		}
		l.add(data);
		if (log)
			System.out.println("card: command 0x" + Integer.toHexString(cmd) + ", " + data.length + " data bytes");

		byte[] answer = new byte[0];
		if (cmd == (LedCmdType.Read_Version.getValue() & 0xFF)
				|| cmd == (LedCmdType.Ctrl_FindDevice.getValue() & 0xFF)) {
			answer = Arrays.copyOf(withVersion(panelParam), 13);
			System.arraycopy(padModel(model), 0, answer, 0, 8);
		} else if (cmd == (LedCmdType.Read_PanelParam.getValue() & 0xFF)) {
			answer = withVersion(panelParam);
		} else if (cmd == (LedCmdType.Send_PanelParam.getValue() & 0xFF)) {
			lastPanelParam = data;
			panelParam = data.clone();
		} else if (cmd == (LedCmdType.Send_Start.getValue() & 0xFF)) {
			paramIn = new ByteArrayOutputStream();
			dataIn = new ByteArrayOutputStream();
		} else if (cmd == (LedCmdType.Send_DisParam.getValue() & 0xFF)) {
			if (paramIn != null)
				paramIn.write(data, 0, data.length);
		} else if (cmd == (LedCmdType.Send_DisData.getValue() & 0xFF)) {
			if (dataIn != null)
				dataIn.write(data, 0, data.length);
		} else if (cmd == (LedCmdType.Send_Off.getValue() & 0xFF)) {
			// The program is complete: it replaces the one held.
			if (paramIn != null) {
				programParam = paramIn.toByteArray();
				programData = dataIn.toByteArray();
				paramIn = null;
				dataIn = null;
			}
		} else if (cmd == (LedCmdType.Ctrl_On.getValue() & 0xFF)) {
			on = true;
		} else if (cmd == (LedCmdType.Ctrl_Off.getValue() & 0xFF)) {
			on = false;
		} else if (cmd == (LedCmdType.Ctrl_Timing.getValue() & 0xFF)) {
			time = data;
		} else if (cmd == (LedCmdType.Ctrl_WIFI_ChangePassword.getValue() & 0xFF)) {
			// old password in bytes 0..31, new one in 32..63, zero padded
			if (data.length >= 64)
				password = text(data, 32, 32);
		} else if (cmd == (LedCmdType.Ctrl_WIFI_ChangeSSID.getValue() & 0xFF)) {
			ssid = text(data, 0, data.length);
		} else if (cmd == (LedCmdType.WIFI_StartUpdate.getValue() & 0xFF)) {
			firmwareIn = new ByteArrayOutputStream();
		} else if (cmd == (LedCmdType.WIFI_Update.getValue() & 0xFF)) {
			if (firmwareIn != null)
				firmwareIn.write(data, 0, data.length);
		} else if (cmd == (LedCmdType.WIFI_EndUpdate.getValue() & 0xFF)) {
			if (firmwareIn != null) {
				firmware = firmwareIn.toByteArray();
				firmwareIn = null;
			}
		}
		return reply(frame, answer);
	}

	/** The parameter block with the card's own firmware version in bytes 8..12. */
	private byte[] withVersion(byte[] param) {
		byte[] p = param.clone();
		p[8] = (byte) version[0];
		p[9] = (byte) version[1];
		p[10] = (byte) (version[1] >> 8);
		p[11] = (byte) version[2];
		p[12] = (byte) (version[2] >> 8);
		return p;
	}

	private static String text(byte[] data, int start, int max) {
		int end = start;
		while (end < data.length && end < start + max && data[end] != 0)
			end++;
		return new String(data, start, end - start);
	}

	private static byte[] reply(byte[] frame, byte[] data) {
		byte[] r = new byte[14 + data.length];
		r[0] = (byte) HEAD_REPLY;
		System.arraycopy(frame, 1, r, 1, 8); // version, address, command, frame number
		r[9] = (byte) data.length;
		r[10] = (byte) (data.length >> 8);
		System.arraycopy(data, 0, r, 11, data.length);
		int crc = crc16(r, r.length - 3);
		r[r.length - 3] = (byte) crc;
		r[r.length - 2] = (byte) (crc >> 8);
		r[r.length - 1] = (byte) END;
		return r;
	}

	private static boolean crcOk(byte[] frame) {
		int crc = crc16(frame, frame.length - 3);
		return (frame[frame.length - 3] & 0xFF) == (crc & 0xFF)
				&& (frame[frame.length - 2] & 0xFF) == (crc >> 8);
	}

	/** CRC-16/MODBUS over the first n bytes. */
	private static int crc16(byte[] b, int n) {
		int crc = 0xFFFF;
		for (int i = 0; i < n; i++) {
			crc ^= b[i] & 0xFF;
			for (int j = 0; j < 8; j++)
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
		}
		return crc;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8899;
		String m = args.length > 1 ? args[1] : "ZH-W0";
		int w = args.length > 2 ? Integer.parseInt(args[2]) : 64;
		int h = args.length > 3 ? Integer.parseInt(args[3]) : 32;
		int c = args.length > 4 ? Integer.parseInt(args[4]) : 1;
		log = true;
		CardStandIn card = new CardStandIn(port, m, w, h, c);
		System.out.println("card stand-in " + m + " " + w + "x" + h + " on 127.0.0.1:" + card.getPort());
		while (true)
			Thread.sleep(60000);
	}
}
