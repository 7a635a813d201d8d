package com.example.zh_android.thread;

import android.os.AsyncTask;

import com.dalraro.control.LedProtocol;
import com.dalraro.control.comm.LedCommWifi;
import com.example.zh_android.Wifi.WifiConnectionCheck;
import com.example.zh_android.shere.ShereState;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * One step of joining the card, run with a code and answered to the listener as
 * loadComplete(code, ShereState.SUCCESS or ERROR):
 * 33, 34, 36: wait until the phone is on the network chosen for the card (33 after the default
 * password, 34 after a typed one, 36 after a saved one); ERROR when the password is refused or no
 * connection comes within WAIT_MS.
 * 39: SUCCESS when the card answers a find frame on LedCommWifi.ServerIP/ServerPort.
 */
public class FindWifiTask extends AsyncTask<Integer, Integer, Integer> {
	private static final int WAIT_MS = 15000;
	private static final int STEP_MS = 250;
	private static final int CARD_TRIES = 3;

	private IsLoadDataListener listener;
	private int type;

	public FindWifiTask(IsLoadDataListener listener) {
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		type = params[0];
		try {
			if (type == 39) {
				for (int i = 0; i < CARD_TRIES; i++) {
					if (cardAnswers())
						return ShereState.SUCCESS;
					Thread.sleep(1000);
				}
				return ShereState.ERROR;
			}
			for (int t = 0; t < WAIT_MS; t += STEP_MS) {
				if (WifiConnectionCheck.getCurrectWifiState() == 1)
					return ShereState.SUCCESS;
				if (WifiConnectionCheck.isPasswordRejected())
					return ShereState.ERROR;
				Thread.sleep(STEP_MS);
			}
		} catch (InterruptedException e) {
		}
		return ShereState.ERROR;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (listener != null) {
			listener.loadComplete(type, result);
		}
	}

	/** Sends a find frame and waits up to 2 s for a reply with a valid CRC. */
	private boolean cardAnswers() {
		Socket client = new Socket();
		try {
			client.connect(new InetSocketAddress(LedCommWifi.ServerIP, LedCommWifi.ServerPort), 1000);
			client.setSoTimeout(2000);
			byte[] find = LedProtocol.GetFindDeviceData();
			OutputStream ops = client.getOutputStream();
			ops.write(find);
			ops.flush();
			InputStream ips = client.getInputStream();
			byte[] reply = new byte[0];
			byte[] buf = new byte[1024];
			while (true) {
				int n = ips.read(buf);
				if (n < 0)
					return false;
				int old = reply.length;
				reply = Arrays.copyOf(reply, old + n);
				System.arraycopy(buf, 0, reply, old, n);
				if (reply.length >= 14) {
					int length = 14 + ((reply[9] & 0xFF) | (reply[10] & 0xFF) << 8);
					if (reply.length >= length) {
						reply = Arrays.copyOf(reply, length);
						return reply[0] == LedProtocol.protocolReciveHead
								&& LedProtocol.VerityCRC(reply, find);
					}
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			try {
				client.close();
			} catch (Exception e) {
			}
		}
	}
}
