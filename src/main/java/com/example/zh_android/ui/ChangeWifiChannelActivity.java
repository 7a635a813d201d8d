/*
 * Fills a spinner with channels 1 to 13 and, on OK, sends the picked channel to the card as a
 * one-byte command frame over a fresh LedCommWifi. The screen closes when the send does not end in
 * Error and stays open for another try otherwise.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.example.zh_android.R;
import com.example.zh_android.thread.IsLoadSendListener;
import com.dalraro.control.LedProtocol;
import com.dalraro.control.comm.LedCommWifi;
import com.dalraro.control.define.CommState;
import com.dalraro.control.define.LedCmdType;

import java.util.ArrayList;

/**
 * Wi-Fi channel of the card (MenuActivity opens it once Wi-Fi is connected): channel 1..13 goes
 * in a Ctrl_WIFI_ChangeChannel frame with send type 33, whose toasts LedCommWifi shows.
 */
public class ChangeWifiChannelActivity extends Activity {

	private Spinner spinnerChannel;
	private Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_wifi_channel);

		spinnerChannel = (Spinner) findViewById(R.id.spinner_channel);
		btnOk = (Button) findViewById(R.id.btn_channel_ok);
		// A spinner row's position plus one is its channel, so row 0 is channel 1 and row 12 is
		// channel 13.
		String[] channels = new String[13];
		for (int i = 0; i < channels.length; i++) {
			channels[i] = String.valueOf(i + 1);
		}
		spinnerChannel.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, channels));

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter always has 13 rows, so the spinner has a selection and this gives
				// 1..13, never 0.
				byte channel = (byte) (spinnerChannel.getSelectedItemPosition() + 1);
				LedCommWifi wifi = new LedCommWifi(ChangeWifiChannelActivity.this);
				wifi.setSendType(33);
				wifi.sendDataList = new ArrayList<byte[]>();
				wifi.sendDataList.add(LedProtocol.getInstance().GetSingleCmdDataListWidthData(
						LedCmdType.Ctrl_WIFI_ChangeChannel, new byte[] { channel }));
				wifi.reciveDataList = new ArrayList<byte[]>();
				// No toast here: the outcome only decides whether the screen closes.
				wifi.setIsLoadSendListener(new IsLoadSendListener() {
					@Override
					public void loadComplete(LedCommWifi ledCommWifi) {
						// Any state but Error closes the screen; after an Error the user can pick
						// again.
						if (ledCommWifi.State != CommState.Error) {
							finish();
						}
					}
				});
				wifi.Send();
			}
		});
	}
}
