/*
 * Shows the chosen network's name in the title. On OK it checks the typed password, asks
 * WifiConnectionCheck to join the network with it, answers the caller and closes. An empty or
 * too-short password only shows a toast and keeps the screen open, so nothing is joined and no
 * result is set.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.Wifi.WifiConnectionCheck;

/**
 * Asks for the password of the network chosen in SelectWifiActivity. OK joins the network with
 * it and answers 17; SelectWifiActivity then waits for the connection (code 34).
 */
public class InPutPasswordActivity extends Activity {

	private EditText editPassword;
	private Button btnOk;
	private TextView txtTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_in_put_password);
		txtTitle = (TextView) findViewById(R.id.txt_wifi_password_title);
		editPassword = (EditText) findViewById(R.id.edit_wifi_password);
		btnOk = (Button) findViewById(R.id.btn_wifi_password_ok);

		final String ssid = WifiConnectionCheck.getChosenSSID();
		// A null SSID shows an empty name rather than the text "null".
		txtTitle.setText(getString(R.string.card_wifi_password_title, ssid == null ? "" : ssid));

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = editPassword.getText().toString();
				// The empty case is tested first so that it gets its own message, though the
				// length check would also catch it.
				if (password.equals("")) {
					Toast.makeText(InPutPasswordActivity.this, getResources().getString(R.string.password_cannot_be_empty), Toast.LENGTH_SHORT).show();
					return;
				}
				// A WPA key has at least 8 characters.
				if (password.length() < 8) {
					Toast.makeText(InPutPasswordActivity.this, getResources().getString(R.string.password_cannot_be_less_than_eight), Toast.LENGTH_SHORT).show();
					return;
				}
				// The join is started before the result is set, so the caller can begin waiting as
				// soon as it gets 17.
				WifiConnectionCheck.connectWifi(ssid, password);
				// The caller's own intent goes back as it came, with no new extras.
				setResult(17, getIntent());
				finish();
			}
		});
	}
}
