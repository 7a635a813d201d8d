/*
 * Lets the user change the Wi-Fi password of the connected LED controller. onCreate binds the
 * views, shows the current SSID and wires the OK button. The button checks the three entries,
 * packs the old and new passwords into a 64-byte block, wraps that as a change-password command
 * for the current panel and sends it over Wi-Fi. The result comes back through the listener field,
 * which closes the screen when the send tagged 23 reports success.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

public class ChangePwdActivity extends Activity {

	private Context mcontext;
	private RelativeLayout layout;
	private EditText editOldPwd;
	private EditText editNewPwd1,editNewPwd2;
	private TextView txtName;
	private Button btnOk;
	
	/**
	 * Assigned only at the end of onCreate, but the OK handler reads this field at click time,
	 * after onCreate has set it, and passes it to the sender.
	 */
	private IsLoadDataListener isLoadDataListener;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 

		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		mcontext=this;
		
		layout=(RelativeLayout)findViewById(R.id.RelativeLayout1);
		editOldPwd=(EditText)findViewById(R.id.edit_old_pwd);
		editNewPwd1=(EditText)findViewById(R.id.edit_new_pwd1);
		editNewPwd2=(EditText)findViewById(R.id.edit_new_pwd2);
		txtName=(TextView)findViewById(R.id.txt_name);
		btnOk=(Button)findViewById(R.id.btn_ok);
		
		String strSSID;
		// The SSID is shown only when one is returned; on null the label keeps its layout text.
		strSSID=WifiConnectionCheck.getCurrectSSID();
		if(strSSID!=null){
			txtName.setText(strSSID);
		}
		
		
		// An empty handler still makes the root layout clickable, so taps on the background are
		// consumed there.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strOldPwd=editOldPwd.getText().toString();
				String strNewPwd1=editNewPwd1.getText().toString();
				String strNewPwd2=editNewPwd2.getText().toString();
				
				// Checks run in a fixed order (empty, mismatch, too short, too long); the first
				// one that fails shows its message and stops the send.
				if(strOldPwd.equals("")||strNewPwd1.equals("")||strNewPwd2.equals("")){
					Toast.makeText(mcontext, getResources().getString(R.string.password_cannot_be_empty), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(!strNewPwd1.equals(strNewPwd2)){
					Toast.makeText(mcontext, getResources().getString(R.string.do_not_match_the_new_password), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Accepted lengths are 8 to 16 chars inclusive for every field.
				if(strOldPwd.length()<8||strNewPwd1.length()<8||strNewPwd2.length()<8){
					Toast.makeText(mcontext, getResources().getString(R.string.password_cannot_be_less_than_eight), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(strOldPwd.length()>16||strNewPwd1.length()>16||strNewPwd2.length()>16){
					Toast.makeText(mcontext, getResources().getString(R.string.the_password_is_not_greater_than_16), Toast.LENGTH_SHORT).show();
					return;
				}
				byte[] newpwdData=strNewPwd1.getBytes();
				byte[] oldpwdData=strOldPwd.getBytes();
				List<Byte> tempList=new ArrayList<Byte>();
				// The old password fills offsets 0 to 31 and the new one starts at 32, each padded
				// with zeros: old 'abcdefgh' gives bytes 0-7 and zeros up to 31, and a 10-byte new
				// password sits at 32-41 with zeros up to 63.
				for(int i=0;i<oldpwdData.length;i++){
					tempList.add(oldpwdData[i]);
				}
				while(tempList.size() < 32){
					tempList.add((byte)0);
				}
				
				for(int i=0;i<newpwdData.length;i++){
					tempList.add(newpwdData[i]);
				}
				while(tempList.size() < 64){
					tempList.add((byte)0);
				}
				
				byte[] updateData=new byte[tempList.size()];
				for(int i=0; i < tempList.size(); i++){
					updateData[i]=tempList.get(i);
				}
				
				// Points the protocol singleton at the project's current panel first, so the
				// command below is built for that panel.
				LedProtocol.getInstance().ChangePanel(LedProject.getInstance().getPanel());
	          	byte[] code = LedProtocol.getInstance().GetSingleCmdDataListWidthData(LedCmdType.Ctrl_WIFI_ChangePassword,updateData);
	          	
	          	LedCommWifi ledCommWifi;
				ledCommWifi = new LedCommWifi(mcontext);
				// Type 23 tags this send, and loadComplete acts only on callbacks carrying the
				// same 23.
				ledCommWifi.setSendType(23);
				ledCommWifi.setIsLoadDataListener(isLoadDataListener);
				ledCommWifi.sendDataList=new ArrayList<byte[]>();
				ledCommWifi.sendDataList.add(code);
				ledCommWifi.reciveDataList=new ArrayList<byte[]>();
				ledCommWifi.Send();
			}
		});
		
		
		
		isLoadDataListener=new IsLoadDataListener() {
			@Override
			public void loadComplete(int typr, int value) {
				// Any other type or value leaves the screen open so the user can try again.
				if(typr==23){
					if(value==ShereState.SUCCESS){
					finish();		
					}
				}
			}
		};
	}
}
