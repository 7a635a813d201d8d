/*
 * Shows the slider's level as it moves and, on OK, sends that level to the card over Wi-Fi as a
 * one-byte command frame. The result is shown in a toast, and the screen closes only on success.
 * Each click builds a fresh LedCommWifi, fills its send and receive lists, sets the listener and
 * only then calls Send, so the listener is in place before sending starts.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.thread.IsLoadSendListener;
import com.dalraro.control.LedProtocol;
import com.dalraro.control.comm.LedCommWifi;
import com.dalraro.control.define.CommState;
import com.dalraro.control.define.LedCmdType;

import java.util.ArrayList;

/**
 * Brightness of the card (MenuActivity opens it once Wi-Fi is connected): a level 0..15 picked on
 * the slider goes to the card in a Ctrl_Brightness frame. Send type 34 keeps LedCommWifi quiet;
 * the toast comes from the listener here.
 */
public class BrightnessSetActivity extends Activity {

	private SeekBar seekBrightness;
	private TextView txtValue;
	private Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brightness_set);

		seekBrightness = (SeekBar) findViewById(R.id.seek_brightness);
		txtValue = (TextView) findViewById(R.id.txt_brightness_value);
		btnOk = (Button) findViewById(R.id.btn_brightness_ok);
		// The label shows the starting progress here because onProgressChanged runs only when the
		// value moves.
		txtValue.setText(getString(R.string.brightness_level, seekBrightness.getProgress()));

		seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				txtValue.setText(getString(R.string.brightness_level, progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LedCommWifi wifi = new LedCommWifi(BrightnessSetActivity.this);
				wifi.setSendType(34);
				wifi.sendDataList = new ArrayList<byte[]>();
				// The level is cast to a single byte, so a progress of 12 goes out as 0x0C.
				wifi.sendDataList.add(LedProtocol.getInstance().GetSingleCmdDataListWidthData(
						LedCmdType.Ctrl_Brightness, new byte[] { (byte) seekBrightness.getProgress() }));
				// Each click gets a new, empty reply list, just as it gets a new LedCommWifi.
				wifi.reciveDataList = new ArrayList<byte[]>();
				wifi.setIsLoadSendListener(new IsLoadSendListener() {
					@Override
					public void loadComplete(LedCommWifi ledCommWifi) {
						// Any state but Error counts as success. After a failure the screen stays
						// open, so the user can pick again and retry.
						boolean ok = ledCommWifi.State != CommState.Error;
						Toast.makeText(BrightnessSetActivity.this, getString(ok ? R.string.brightness_set_success
								: R.string.brightness_set_failed), Toast.LENGTH_SHORT).show();
						if (ok) {
							finish();
						}
					}
				});
				wifi.Send();
			}
		});
	}
}
