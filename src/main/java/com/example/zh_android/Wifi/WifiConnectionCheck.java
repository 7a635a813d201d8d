package com.example.zh_android.Wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi as the app sees it, on Android's WifiManager: the networks found, the one the
 * phone is on, and joining the card's network (a saved one, one with the card's default password
 * or a typed password).
 *
 * MainActivity, the launcher, makes the instance; the static members use the application context
 * it gave, so the other screens call them without a context. Without it they report no
 * connection and no networks.
 */
public class WifiConnectionCheck {
	/** The password a card's network has until it is changed. */
	public static final String DEFAULT_PASSWORD = "88888888";

	private static Context mContext;
	private static WifiManager wifiManager;
	/** The network last chosen for the card. */
	private static volatile String currectSSID = null;
	/** Set when the phone reports that the network refused the password. */
	private static volatile boolean passwordRejected = false;
	private static BroadcastReceiver supplicantReceiver;

	public WifiConnectionCheck(Context context) {
		if (mContext != null && supplicantReceiver != null) {
			try {
				mContext.unregisterReceiver(supplicantReceiver);
			} catch (Exception e) {
			}
		}
		mContext = context.getApplicationContext();
		wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		currectSSID = null;
		passwordRejected = false;
		supplicantReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
					passwordRejected = true;
				}
			}
		};
		IntentFilter filter = new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(supplicantReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			mContext.registerReceiver(supplicantReceiver, filter);
		}
	}

	/** Turns Wi-Fi on when it is off. */
	public void chackAndOpenWifi() {
		if (wifiManager != null && !wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	/** Turns Wi-Fi on if needed and asks for a fresh scan; getWifiList gives what it found. */
	public static void chackConnect() {
		if (wifiManager == null)
			return;
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		wifiManager.startScan();
	}

	/** Names of the networks found, each once; null without Wi-Fi. */
	public static List<String> getWifiList() {
		if (wifiManager == null)
			return null;
		List<ScanResult> results = wifiManager.getScanResults();
		if (results == null)
			return null;
		List<String> list = new ArrayList<String>();
		for (ScanResult r : results) {
			if (r.SSID != null && r.SSID.length() > 0 && !list.contains(r.SSID)) {
				list.add(r.SSID);
			}
		}
		return list;
	}

	/** Name of the network the phone is on, without quotes; null when it is on none. */
	public static String getCurrectSSID() {
		if (wifiManager == null)
			return null;
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getSupplicantState() != SupplicantState.COMPLETED)
			return null;
		String ssid = info.getSSID();
		if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID))
			return null;
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid.length() > 0 ? ssid : null;
	}

	/** 1 when Wi-Fi is on and the phone is on a network, else 0. */
	public static int getConnectWifiState() {
		if (wifiManager == null || !wifiManager.isWifiEnabled())
			return 0;
		return getCurrectSSID() != null ? 1 : 0;
	}

	/** 1 when the phone is on the network chosen for the card (on any, when none was chosen). */
	public static int getCurrectWifiState() {
		if (currectSSID == null)
			return getConnectWifiState();
		return getCurrectWifiState(currectSSID);
	}

	/** 1 when the phone is on the network named ssid. */
	public static int getCurrectWifiState(String ssid) {
		if (getConnectWifiState() != 1 || ssid == null)
			return 0;
		return ssid.equals(getCurrectSSID()) ? 1 : 0;
	}

	/** The network last chosen for the card, or null. */
	public static String getChosenSSID() {
		return currectSSID;
	}

	/** True once the phone reported that the chosen network refused the password. */
	public static boolean isPasswordRejected() {
		return passwordRejected;
	}

	/**
	 * Chooses ssid and joins it with the settings saved on the phone. 1 when a saved network was
	 * found and enabled, else 0.
	 */
	public static int setCurrectWifi(String ssid) {
		currectSSID = ssid;
		passwordRejected = false;
		if (wifiManager == null)
			return 0;
		WifiConfiguration config = getSavedConfig(ssid);
		if (config == null)
			return 0;
		if (wifiManager.enableNetwork(config.networkId, true)) {
			wifiManager.reconnect();
			return 1;
		}
		return 0;
	}

	/** Chooses ssid and joins it with the card's default password. 1 when it was enabled. */
	public static int setDefoWifi(String ssid) {
		return connectWifi(ssid, DEFAULT_PASSWORD);
	}

	/**
	 * Chooses ssid and joins it with the password given. 1 when the network was added and
	 * enabled, else 0.
	 */
	public static int connectWifi(String ssid, String password) {
		currectSSID = ssid;
		passwordRejected = false;
		if (wifiManager == null || ssid == null)
			return 0;
		WifiConfiguration old = getSavedConfig(ssid);
		if (old != null) {
			wifiManager.removeNetwork(old.networkId);
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.preSharedKey = "\"" + password + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		int netId = wifiManager.addNetwork(config);
		if (netId == -1)
			return 0;
		wifiManager.saveConfiguration();
		if (wifiManager.enableNetwork(netId, true)) {
			wifiManager.reconnect();
			return 1;
		}
		return 0;
	}

	/** Leaves the card's network on exit so the phone goes back to its usual one. */
	public void exitDisConnect() {
		if (wifiManager != null && currectSSID != null
				&& getCurrectWifiState(currectSSID) == 1) {
			wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
		}
		if (mContext != null && supplicantReceiver != null) {
			try {
				mContext.unregisterReceiver(supplicantReceiver);
			} catch (Exception e) {
			}
			supplicantReceiver = null;
		}
	}

	private static WifiConfiguration getSavedConfig(String ssid) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null)
			return null;
		String quoted = "\"" + ssid + "\"";
		for (WifiConfiguration c : configs) {
			if (quoted.equals(c.SSID) || ssid.equals(c.SSID)) {
				return c;
			}
		}
		return null;
	}
}
