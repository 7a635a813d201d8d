/*
 * Reads two 24-hour times from pickers and sends them to the card as one command frame over a
 * LedCommWifi link. OK sends at once when the phone is on any network. Otherwise it opens
 * SelectWifiActivity, and onActivityResult tries the send again once the network chosen for the
 * card is joined. The send reports back through a listener, which shows the outcome and closes the
 * screen on success.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.Wifi.WifiConnectionCheck;
import com.example.zh_android.thread.IsLoadSendListener;
import com.dalraro.control.LedProtocol;
import com.dalraro.control.comm.LedCommWifi;
import com.dalraro.control.define.CommState;
import com.dalraro.control.define.LedCmdType;

import java.util.ArrayList;

/**
 * Timed on and off of the screen: the switch-on and switch-off times (hour, minute each) go to
 * the card in a Ctrl_AutoOnOff frame. MenuActivity opens it without a Wi-Fi check, so OK asks
 * for the card's network first as ScreenSetActivity does (resumed under request code 50).
 */
public class AutoCloseActivity extends Activity {

	private TimePicker timeOpen, timeClose;
	private Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_auto_close);

		timeOpen = (TimePicker) findViewById(R.id.time_open);
		timeClose = (TimePicker) findViewById(R.id.time_close);
		btnOk = (Button) findViewById(R.id.btn_auto_close_ok);
		timeOpen.setIs24HourView(true);
		timeClose.setIs24HourView(true);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This checks only that some network is connected, not that it is the card's, so a
				// phone on another network sends straight away.
				if (WifiConnectionCheck.getConnectWifiState() == 1) {
					sendTimes();
				} else {
					startActivityForResult(new Intent(AutoCloseActivity.this,
							SelectWifiActivity.class), 50);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request or result codes are ignored. After the return, the stricter
		// getCurrectWifiState requires the network last chosen for the card.
		if (requestCode == 50 && resultCode == 17) {
			if (WifiConnectionCheck.getCurrectWifiState() == 1) {
				sendTimes();
			} else {
				Toast.makeText(this, getString(R.string.wifi_not_connected),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Data: on hour, on minute, off hour, off minute. */
	private void sendTimes() {
		// Each value fits in a byte unchanged (hours 0 to 23, minutes 0 to 59), so on at 7:05 and
		// off at 22:30 becomes 7, 5, 22, 30.
		byte[] data = new byte[] { timeOpen.getCurrentHour().byteValue(),
				timeOpen.getCurrentMinute().byteValue(),
				timeClose.getCurrentHour().byteValue(),
				timeClose.getCurrentMinute().byteValue() };
		LedCommWifi wifi = new LedCommWifi(this);
		wifi.setSendType(34);
		wifi.sendDataList = new ArrayList<byte[]>();
		wifi.sendDataList.add(LedProtocol.getInstance().GetSingleCmdDataListWidthData(
				LedCmdType.Ctrl_AutoOnOff, data));
		wifi.reciveDataList = new ArrayList<byte[]>();
		wifi.setIsLoadSendListener(new IsLoadSendListener() {
			@Override
			public void loadComplete(LedCommWifi ledCommWifi) {
				// Any state other than CommState.Error counts as success. On failure the screen
				// stays open so the times can be sent again.
				boolean ok = ledCommWifi.State != CommState.Error;
				Toast.makeText(AutoCloseActivity.this, getString(ok ? R.string.auto_close_success
						: R.string.auto_close_failed), Toast.LENGTH_SHORT).show();
				if (ok) {
					finish();
				}
			}
		});
		wifi.Send();
	}
}
