/*
 * Lists the wifi networks reported by WifiConnectionCheck and, when one is tapped, runs a chain of
 * FindWifiTask codes whose outcomes arrive in a single shared IsLoadDataListener. A tap starts the
 * chain with code 39, 36 or 33, depending on the network's current and saved state. A SUCCESS
 * value then leads to code 39, and a SUCCESS for code 39 returns result 17 to the caller. Other
 * failures hide the progress dialog and open InPutPasswordActivity under request code 51. A 17
 * reply from that screen restarts the chain in onActivityResult. When no networks are known at
 * start, a Handler polls for them.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.Wifi.WifiConnectionCheck;
import com.example.zh_android.shere.ShereState;
import com.example.zh_android.thread.FindWifiTask;
import com.example.zh_android.thread.IsLoadDataListener;

import java.util.List;

public class SelectWifiActivity extends Activity {
	
	private ListView listWifiName;
	private LinearLayout linerSelectWifi;
	/**
	 * Raw adapter, rebuilt whenever a fresh ssidList arrives, both in onCreate and in the polling
	 * runnable.
	 */
	private ArrayAdapter strAdapter;
	private List<String> ssidList;
	/**
	 * SSID of the most recently tapped row.
	 */
	private String ssid="";
	NewProgressBar newProgressbar;
	private TextView selectMode;
	/**
	 * The one callback handed to every FindWifiTask; it is assigned in onCreate before the click
	 * listener or the poll can create a task.
	 */
	private IsLoadDataListener loadLisneter;
	/**
	 * Failed polls so far. It is only ever incremented, so the 20-attempt limit spans the whole
	 * life of the activity.
	 */
	private int findwifiCount=0;
	private Handler mHandler;
	public void setLoadDataComplete(IsLoadDataListener dataComplete){
		this.loadLisneter=dataComplete;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wifi_list);
        listWifiName=(ListView)findViewById(R.id.list_wifi_name);
        linerSelectWifi=(LinearLayout)findViewById(R.id.linear_selset_wifi);
        newProgressbar=new NewProgressBar(SelectWifiActivity.this,R.style.dialog);
        selectMode=(TextView)findViewById(R.id.select_mode);
        // chackConnect is always called just before getWifiList, here and in the polling runnable.
        WifiConnectionCheck.chackConnect();
        ssidList=WifiConnectionCheck.getWifiList();
        // Every result comes back as (code, value), and the code selects the branch below, so each
        // code a task is started with must have a matching branch.
        setLoadDataComplete(new IsLoadDataListener() {
			
			@Override
			public void loadComplete(int typr, int value) {
				// For codes 36, 33 and 34, value SUCCESS leads to one more task with code 39. Any other
				// value hides the progress bar and asks for a password under request code 51.
				if(typr==36){//设置默认连接的wifi成功
					if(value==ShereState.SUCCESS){
						FindWifiTask findwifi=new FindWifiTask(loadLisneter);
						findwifi.execute(39);
					}else{
						newProgressbar.hide();
						Intent nextIntent = new Intent(SelectWifiActivity.this,InPutPasswordActivity.class);
						startActivityForResult(nextIntent,51);
					}
				}else if(typr==33){//非默认连接
					if(value==ShereState.SUCCESS){
						FindWifiTask findwifi=new FindWifiTask(loadLisneter);
						findwifi.execute(39);
					}else{
						newProgressbar.hide();
						Intent nextIntent = new Intent(SelectWifiActivity.this,InPutPasswordActivity.class);
						startActivityForResult(nextIntent,51);
					}
				}else if(typr==34){//密码错误
					if(value==ShereState.SUCCESS){
						FindWifiTask findwifi=new FindWifiTask(loadLisneter);
						findwifi.execute(39);
					}else{
						newProgressbar.hide();
						Toast.makeText(SelectWifiActivity.this, getResources().getString(R.string.password_mistake), Toast.LENGTH_SHORT).show();
						Intent nextIntent = new Intent(SelectWifiActivity.this,InPutPasswordActivity.class);
						startActivityForResult(nextIntent,51);
					}
					
				}else if(typr==39){//设备是否连接上
					// On SUCCESS the intent that started this screen is returned with result code
					// 17, and the screen closes.
					if(value==ShereState.SUCCESS){
						newProgressbar.hide();
						Intent intent=SelectWifiActivity.this.getIntent();
						SelectWifiActivity.this.setResult(17, intent);
						SelectWifiActivity.this.finish();
					}else{
						// On failure the list stays on screen, so the user can tap a network
						// again.
						newProgressbar.hide();
						Toast.makeText(SelectWifiActivity.this, getResources().getString(R.string.wifi_not_connected), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
        // A null list leaves the ListView with no adapter; the delayed poll below fills it in
        // later.
        if(ssidList!=null){
        	strAdapter = new ArrayAdapter(SelectWifiActivity.this, android.R.layout.simple_spinner_dropdown_item,ssidList);
        	strAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	listWifiName.setAdapter(strAdapter);
            // The header shows the count, for example the select_mode text followed by "(5)" for
            // five networks.
            selectMode.setText(getResources().getString(R.string.select_mode)+"("+String.valueOf(ssidList.size())+")");
        }
        listWifiName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The progress dialog is shown before any branch; only the listener paths or a
				// finished poll hide it.
				newProgressbar.show();
				newProgressbar.setNewProgressBarInfo(getResources().getString(R.string.please_wait_for), getResources().getString(R.string.please_wait_for));
				newProgressbar.runStart();
				ssid=arg0.getItemAtPosition(arg2).toString();
				// A result of 1 skips straight to the code 39 check. Otherwise setCurrectWifi is
				// tried: 1 leads to code 36, and any other value calls setDefoWifi and then runs
				// code 33.
				int isDevice=WifiConnectionCheck.getCurrectWifiState(ssid);
				if(isDevice==1){
					FindWifiTask findwifi=new FindWifiTask(loadLisneter);
					findwifi.execute(39);
				}else{
					int isSaved=WifiConnectionCheck.setCurrectWifi(ssid);
					if(isSaved==1){
						FindWifiTask findwifi=new FindWifiTask(loadLisneter);
						findwifi.execute(36);
					}else{
						WifiConnectionCheck.setDefoWifi(ssid);
						FindWifiTask findwifi=new FindWifiTask(loadLisneter);
						findwifi.execute(33);
					}
				}
			}
		});
        mHandler=new Handler();
        // Polling starts only when the first read found nothing; the first retry comes after 500
        // ms.
        if(ssidList==null||ssidList.size()==0){
	        mHandler.postDelayed(run, 500);
	        newProgressbar.show();
	        newProgressbar.setNewProgressBarInfo(getResources().getString(R.string.please_wait_for), getResources().getString(R.string.please_wait_for));
			newProgressbar.runStart();
        }
        
	}
	// Polls the wifi list every 500 ms, giving up after 20 attempts
	Runnable run=new Runnable() {
		
		@Override
		public void run() {
			WifiConnectionCheck.chackConnect();
            ssidList=WifiConnectionCheck.getWifiList();
            // The first non-empty poll replaces the adapter, hides the dialog and stops
            // rescheduling.
            if(ssidList!=null&&ssidList.size()>0){
            	strAdapter = new ArrayAdapter(SelectWifiActivity.this, android.R.layout.simple_spinner_dropdown_item,ssidList);
            	strAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            	listWifiName.setAdapter(strAdapter);
            	newProgressbar.hide();
                selectMode.setText(getResources().getString(R.string.select_mode)+"("+String.valueOf(ssidList.size())+")");
            }else{
            	findwifiCount++;
            	// Each failed run reschedules itself, so 20 failures end after about 20 × 500 ms =
            	// 10 s with the no_find_wifi toast.
            	if(findwifiCount<20){
            		mHandler.postDelayed(run, 500);
            	}else{
            		newProgressbar.hide();
    				Toast.makeText(SelectWifiActivity.this, getResources().getString(R.string.no_find_wifi), Toast.LENGTH_SHORT).show();
            	}
            	
            }
		}
	};
	
	@Override
	protected void onDestroy() {
		// Cancels a pending poll so it does not touch views or show a toast after the activity is
		// destroyed.
		mHandler.removeCallbacks(run);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 17 from the password screen (request 51) continues; any other reply
		// leaves the screen idle, with the dialog already hidden.
		if(requestCode==51&&resultCode==17){
			// The no-argument state check decides between going straight to code 39, with no
			// dialog, or showing the dialog and running code 34, whose failure reopens the
			// password screen for another try.
			int isDevice=WifiConnectionCheck.getCurrectWifiState();
			if(isDevice==1){
				FindWifiTask findwifi=new FindWifiTask(loadLisneter);
				findwifi.execute(39);
			}else{
				newProgressbar.show();
				newProgressbar.runStart();
				FindWifiTask findwifi=new FindWifiTask(loadLisneter);
				findwifi.execute(34);
			}
		}
	}
}
