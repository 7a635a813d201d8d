/*
 * When launched with type 'find', runs a Wi-Fi connection check and opens SelectWifiActivity. When
 * that screen answers request 49 with result 17, this activity returns its own launching intent
 * with result 49; in every case it then finishes.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.zh_android.Wifi.WifiConnectionCheck;

public class ConnectToCard extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type=getIntent().getStringExtra("type");
		if(type.equals("find")){
			FindCard();
		}
	}
	
	public void FindCard(){
		
		new WifiConnectionCheck(this);
		WifiConnectionCheck.chackConnect();
		Intent intent = new Intent(ConnectToCard.this, SelectWifiActivity.class);
		startActivityForResult(intent, 49);	
	}
	
	public void setDataBefor(){}
	@Override
	protected void onActivityResult( int requestCode, int resultCode,  Intent data) {
		if (requestCode == 49 && resultCode == 17) {
			Intent intent = getIntent();
			setResult(49, intent);
			finish();
			
		}else{
			finish();
		}
	}
}
