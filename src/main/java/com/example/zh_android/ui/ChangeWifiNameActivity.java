/*
 * Lets the user rename the connected LED controller's Wi-Fi network while keeping the first six
 * characters of the current SSID. onCreate reads the SSID, shows it, seeds the edit box with that
 * prefix and puts the cursor after it. A text watcher restores the prefix whenever an edit removes
 * it from the front. The OK button checks the prefix and length, zero-pads the name to 32 bytes,
 * builds a change-SSID command for the current panel and sends it over Wi-Fi. The listener field
 * closes the screen when the send tagged 24 reports success.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.Wifi.WifiConnectionCheck;
import com.example.zh_android.shere.ShereState;
import com.example.zh_android.thread.IsLoadDataListener;
import com.dalraro.control.LedProject;
import com.dalraro.control.LedProtocol;
import com.dalraro.control.comm.LedCommWifi;
import com.dalraro.control.define.LedCmdType;

import java.util.ArrayList;
import java.util.List;

public class ChangeWifiNameActivity extends Activity {

	private Context mcontext;
	private RelativeLayout layout;
	private TextView txtName;
	private EditText editName;
	private Button btnOk;
	/**
	 * Full SSID read at start-up, replaced by an empty string when none is returned so that
	 * substring and setText below still work.
	 */
	private String StrSSID;
	/**
	 * Fixed prefix that every new name must keep.
	 */
	private String startSSID;
	private IsLoadDataListener isLoadDataListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Runs after super.onCreate but still before setContentView, which is the point where the
        // window feature must be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 

		setContentView(R.layout.activity_change_wifi_name);
		
		mcontext=this;
		
		layout=(RelativeLayout)findViewById(R.id.RelativeLayout1);
		txtName=(TextView)findViewById(R.id.txt_name);
		editName=(EditText)findViewById(R.id.edit_name);
		
		btnOk=(Button)findViewById(R.id.btn_ok);
		
		StrSSID=WifiConnectionCheck.getCurrectSSID();
		if(StrSSID==null){
			StrSSID="";
		}
		// Math.min keeps short SSIDs whole: 'LED_ABC123' gives 'LED_AB', while 'AB' stays 'AB'.
		startSSID=StrSSID.substring(0, Math.min(6, StrSSID.length()));
		txtName.setText(StrSSID);
		editName.setText(startSSID);
		
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		//设置光标
        CharSequence text = editName.getText();
        // Moves the cursor past the seeded prefix, so typing adds to it instead of going in front.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable)text;
            Selection.setSelection(spanText, text.length());
        }
		
		editName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strName=editName.getText().toString();
				// Resets the box to the bare prefix when the text no longer starts with it. That
				// setText fires this watcher again, but the prefix is then at index 0, so it stops
				// there.
				if(strName.indexOf(startSSID)!=0){
					editName.setText(startSSID);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String strName=editName.getText().toString();
				// This check passes if the prefix appears anywhere in the name; the watcher above
				// is what keeps the prefix at the front.
				if(!strName.contains(startSSID )){
					Toast.makeText(mcontext, getResources().getString(R.string.name_to_include)+startSSID, Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Length is counted in chars; the bytes are then padded with zeros up to 32, so a
				// 10-byte name fills 0-9 and zeros fill the rest up to 31.
				if(strName.length()>32){
					Toast.makeText(mcontext, getResources().getString(R.string.name_cannot_be_greater_than_32_bits), Toast.LENGTH_SHORT).show();
					return;
				}
				
				byte[] updateName=strName.getBytes();
				List<Byte> tempList=new ArrayList<Byte>();
				for(int i=0;i<updateName.length;i++){
					tempList.add(updateName[i]);
				}
				while(tempList.size() < 32){
					tempList.add((byte)0);
				}
				
				byte[] updateData=new byte[tempList.size()];
				for(int i=0; i < tempList.size(); i++){
					updateData[i]=tempList.get(i);
				}
				
				LedProtocol.getInstance().ChangePanel(LedProject.getInstance().getPanel());
	          	byte[] code = LedProtocol.getInstance().GetSingleCmdDataListWidthData(LedCmdType.Ctrl_WIFI_ChangeSSID,updateData);
	          	
	          	LedCommWifi ledCommWifi;
				ledCommWifi = new LedCommWifi(mcontext);
				// Type 24 tags this send so that loadComplete matches only its own callback.
				ledCommWifi.setSendType(24);
				ledCommWifi.sendDataList=new ArrayList<byte[]>();
				ledCommWifi.setIsLoadDataListener(isLoadDataListener);
				ledCommWifi.sendDataList.add(code);
				ledCommWifi.reciveDataList=new ArrayList<byte[]>();
				ledCommWifi.Send();
			}
		});
		
		isLoadDataListener=new IsLoadDataListener() {
			@Override
			public void loadComplete(int typr, int value) {
				if(typr==24){
					if(value==ShereState.SUCCESS){
						finish();
					}
				}
			}
		};
	}
}
