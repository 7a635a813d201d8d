/*
 * Lets the user view and edit the LED panel's screen parameters, read settings back from the
 * controller over Wi‑Fi, and send the edited settings to it. Every spinner listener writes
 * straight into the shared panel held by LedProject.getInstance().getPanel(). UpdateParam does the
 * reverse: it clamps the panel's size and moves each spinner to match the panel. "Find" sends a
 * parameter request, polls for the reply on a background task, decodes it into the panel and then
 * refreshes the spinners. "Load" first reads the controller's version reply, compares its model
 * text with the panel's model, and only on a match sends the full parameter block.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.Wifi.WifiConnectionCheck;
import com.example.zh_android.shere.ShereState;
import com.example.zh_android.thread.IsLoadDataListener;
import com.example.zh_android.thread.IsLoadSendListener;
import com.dalraro.control.LedPanel;
import com.dalraro.control.LedProject;
import com.dalraro.control.LedProtocol;
import com.dalraro.control.comm.LedCommWifi;
import com.dalraro.control.define.LedCmdType;

import java.util.ArrayList;

/**
 * LED屏参设置
 */
public class ScreenSetActivity extends Activity {

	private Context mContext;
	private ImageButton btnReturn, btnMenu;
	private Spinner spinnerLineType;
	private Spinner spinnerWidth, spinnerHeight, spinnerOEType, spinnerDataType,
			spinnerScanFrequency;
	private NewSpinner spinnerColor;
	private Button btnFind, btnLoad;
	private TextView txtType, txtVesion;
	private String[] strSpinnerList;
	/**
	 * Built in onCreate as decimal text, so selection lookups must use String.valueOf of the
	 * panel's integer size.
	 */
	private String[] strWidthrList;
	private String[] strHeightList;
	private String[] strOEType;
	private String[] strDataType;
	private int[] colorList;
	private String[] scanFrequency ;
	private LineTypeAdapter pictureAdapter;
	private ArrayAdapter<String> widthAdapter;
	private ArrayAdapter<String> heightAdapter;
	private ArrayAdapter<String> oeTypeAdapter;
	private ArrayAdapter<String> dataTypeAdapter;
	private ArrayAdapter<String> scanFrequencyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_set);

		mContext = this;

		btnReturn = (ImageButton) findViewById(R.id.imbtn_return);
		btnMenu = (ImageButton) findViewById(R.id.imbtn_menu);
		spinnerLineType = (Spinner) findViewById(R.id.spinner_line_type);

		spinnerWidth = (Spinner) findViewById(R.id.spinner_width);
		spinnerHeight = (Spinner) findViewById(R.id.spinner_height);
		spinnerOEType = (Spinner) findViewById(R.id.spinner_oe_type);
		spinnerDataType = (Spinner) findViewById(R.id.spinner_data_type);
		spinnerScanFrequency = (Spinner) findViewById(R.id.spinner_scan_frequency);
		spinnerColor = (NewSpinner) findViewById(R.id.spinner_color);
		btnFind = (Button) findViewById(R.id.btnfind);
		btnLoad = (Button) findViewById(R.id.btn_load);
		txtType = (TextView) findViewById(R.id.txt_type);
		txtVesion = (TextView) findViewById(R.id.txt_vesion);

		strSpinnerList = getResources().getStringArray(
				R.array.v3_Routing_Scan_4);
		// Sized to match the loops below: multipliers 2..256 give 255 widths and 2..64 give 63
		// heights.
		int[] width = new int[255];
		int[] height = new int[63];

		// Widths step by 16, from 2*16 = 32 up to 256*16 = 4096.
		for (int i = 2; i <= 256; i++) {
			width[i - 2] = i * 16;
		}

		// Heights step by 8, from 2*8 = 16 up to 64*8 = 512.
		for (int i = 2; i <= 64; i++) {
			height[i - 2] = i * 8;
		}
		
		strWidthrList = new String[width.length];
		strHeightList = new String[height.length];
		for (int i = 0; i < width.length; i++) {
			strWidthrList[i] = String.valueOf(width[i]);
		}
		for (int i = 0; i < height.length; i++) {
			strHeightList[i] = String.valueOf(height[i]);
		}
		strOEType = getResources().getStringArray(R.array.OE_type);
		strDataType = getResources().getStringArray(R.array.date_type);
		// Three colour images, one per choice; the colour listener treats position n as a list of
		// n+1 colours.
		colorList = new int[] { R.drawable.color_red, R.drawable.color_rg,
				R.drawable.color_rgb };
		scanFrequency = getResources().getStringArray(
				R.array.scan_frequency);

		pictureAdapter = new LineTypeAdapter(strSpinnerList, this);
		spinnerLineType.setAdapter(pictureAdapter);

		widthAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				R.id.txt_spinner_item, strWidthrList);
		spinnerWidth.setAdapter(widthAdapter);
		heightAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				R.id.txt_spinner_item, strHeightList);
		spinnerHeight.setAdapter(heightAdapter);
		oeTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				R.id.txt_spinner_item, strOEType);
		spinnerOEType.setAdapter(oeTypeAdapter);
		dataTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				R.id.txt_spinner_item, strDataType);
		spinnerDataType.setAdapter(dataTypeAdapter);
		scanFrequencyAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
				R.id.txt_spinner_item, scanFrequency);
		spinnerScanFrequency.setAdapter(scanFrequencyAdapter);
		spinnerColor.setSpinnerImageList(colorList);

		spinnerWidth.setSelection(0, false);
		spinnerHeight.setSelection(0, false);
		spinnerOEType.setSelection(0, false);
		spinnerDataType.setSelection(0, false);
		spinnerColor.getSpinner().setSelection(0, false);

		spinnerColor.noButton();

		btnLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A state of 1 sends at once; any other state opens Wi‑Fi selection with request
				// code 50, which onActivityResult maps back to checkLedModel.
				int wifiState = WifiConnectionCheck.getConnectWifiState();

				if (wifiState == 1) {
					checkLedModel();
				} else {
					Intent intent = new Intent(ScreenSetActivity.this,
							SelectWifiActivity.class);
					startActivityForResult(intent, 50);
				}

			}
		});

		spinnerScanFrequency
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The spinner position itself is stored as the scan frequency, and
						// UpdateParam uses the stored value as the position, so list order must
						// match the values the panel expects.
						LedProject.getInstance().getPanel()
								.setScanfquency((byte) arg2);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		btnFind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				int wifiState = WifiConnectionCheck.getConnectWifiState();

				if (wifiState == 1) {
					startFind();
				} else {
					Intent intent = new Intent(ScreenSetActivity.this,
							SelectWifiActivity.class);
					startActivityForResult(intent, 49);
				}
			}
		});
		btnReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		spinnerLineType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The position is stored as the routing index; UpdateParam reads it back through
				// getAllRoutingSelectIndex to restore the selection.
				LedProject.getInstance().getPanel().getRoutingSetting()
						.setAllRoutingIndex(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		spinnerWidth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The maximum width depends on the model and the current height, so changing
				// height can lower the width allowed here.
				int width = Integer.valueOf(arg0.getSelectedItem().toString());
				int maxWidth = LedProject.getInstance().getMaxWidth(
						LedProject.getInstance().getPanel().LedModel,
						LedProject.getInstance().getPanel().getHeight());
				// Clamping moves the spinner to the maximum; that selection fires this listener
				// again, and the second call takes the else branch with the clamped value.
				if (maxWidth < width) {
					LedProject.getInstance().getPanel().setWidth(maxWidth);
					spinnerWidth.setSelection(widthAdapter.getPosition(String
							.valueOf(maxWidth)));
				} else {
					LedProject.getInstance().getPanel().setWidth(width);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spinnerHeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Same clamp as width, but the maximum height is looked up from the current width.
				int height = Integer.valueOf(arg0.getSelectedItem().toString());
				int maxHeight = LedProject.getInstance().getMaxHeightByWidth(
						LedProject.getInstance().getPanel().LedModel,
						LedProject.getInstance().getPanel().getWidth());
				if (maxHeight < height) {
					LedProject.getInstance().getPanel().setHeight(maxHeight);
					spinnerHeight.setSelection(heightAdapter.getPosition(String
							.valueOf(maxHeight)));
				} else {
					LedProject.getInstance().getPanel().setHeight(height);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spinnerOEType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 maps to polarity 1 and any other position to 0; UpdateParam applies
				// the reverse mapping.
				if (arg2 == 0) {
					LedProject.getInstance().getPanel().getRoutingSetting()
							.setOePolarity((byte) 1);
				} else {
					LedProject.getInstance().getPanel().getRoutingSetting()
							.setOePolarity((byte) 0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spinnerDataType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (arg2 == 0) {
					LedProject.getInstance().getPanel().getRoutingSetting()
							.setDataPolarity((byte) 1);
				} else {
					LedProject.getInstance().getPanel().getRoutingSetting()
							.setDataPolarity((byte) 0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spinnerColor.getSpinner().setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// Cleared first so that reselecting a choice rebuilds the list instead of
						// appending duplicates. Positions 0, 1 and 2 give 1, 2 and 3 colours; any
						// other position falls back to red only.
						LedProject.getInstance().getPanel().colorList.clear();
						if (arg2 == 0) {
							LedProject.getInstance().getPanel().colorList
									.add(Color.RED);
						} else if (arg2 == 1) {
							LedProject.getInstance().getPanel().colorList
									.add(Color.RED);
							LedProject.getInstance().getPanel().colorList
									.add(Color.GREEN);
						} else if (arg2 == 2) {
							LedProject.getInstance().getPanel().colorList
									.add(Color.RED);
							LedProject.getInstance().getPanel().colorList
									.add(Color.GREEN);
							LedProject.getInstance().getPanel().colorList
									.add(Color.BLUE);
						} else {
							LedProject.getInstance().getPanel().colorList
									.add(Color.RED);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		
		//读取参数
		isLoadSendListenerSend = new IsLoadSendListener() {

			@Override
			public void loadComplete(LedCommWifi wifi) {

				// Runs when the Read_Version request sent by checkLedModel completes; an empty
				// reply list is reported as no Wi‑Fi connection.
				String nowModel = LedProject.getInstance().getPanel().LedModel;
				String tempModel = "";
				if (wifi.reciveDataList.size() > 0) {
					byte re[] = wifi.reciveDataList.get(0);

					// Reads the 8 bytes at indexes 11 through 18 of the first reply and skips
					// space bytes (32). For example, "AB12" followed by four spaces yields "AB12",
					// which can then equal LedModel exactly.
					int numIndex = 11;
					for (int i = 0; i < 8; i++) {
						if (re[numIndex + i] != 32) {
							tempModel += (char) re[numIndex + i];
						}
					}

					// Sending parameters happens only when the controller's model equals the
					// panel's model; otherwise nothing is sent.
					if (tempModel.equals(nowModel)) {
						loadParameter();
					} else {
						Toast.makeText(
								ScreenSetActivity.this,
								getResources().getString(
										R.string.model_does_not_match),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							ScreenSetActivity.this,getResources().getString(
									R.string.wifi_not_connected),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		// Handles the reply to loadParameter, which uses send type 19; the screen closes only when
		// that send reports ShereState.SUCCESS.
		isLoadDataListener = new IsLoadDataListener() {

			@Override
			public void loadComplete(int typr, int value) {
				
				if(typr == 19){
					if(value == ShereState.SUCCESS)
					{
						finish();
					}
				}
			}
		};

		// Called after every listener is attached, so the selections it sets also pass through the
		// listeners and their clamps.
		UpdateParam();
		
		txtType.setTextColor(Color.BLUE);
		txtVesion.setTextColor(Color.BLUE);
	}

	/**
	 * Pushes the current panel into LedProtocol before building the load data, so the bytes sent
	 * reflect the user's latest spinner choices.
	 */
	private void loadParameter() {
		LedProtocol.getInstance().ChangePanel(LedProject.getInstance().getPanel());
		LedCommWifi wifi = new LedCommWifi(mContext);
		wifi.setSendType(19);
		wifi.sendDataList = new ArrayList<byte[]>();
		wifi.sendDataList.add(LedProtocol.getInstance().GetPanelParamData_ForLoad());
		wifi.reciveDataList = new ArrayList<byte[]>();
		wifi.setIsLoadDataListener(isLoadDataListener);
		wifi.Send();
	}

	/**
	 * Public so it can be triggered both from the Load button and from onActivityResult. It reads
	 * isLoadSendListenerSend, which onCreate assigns before any click can reach this method.
	 */
	public void checkLedModel() {
		
		byte[] sendData = LedProtocol.getInstance().GetSingleCmdDataList(LedCmdType.Read_Version);
		LedCommWifi wifi = new LedCommWifi(mContext);
		wifi.sendDataList = new ArrayList<byte[]>();
		wifi.reciveDataList = new ArrayList<byte[]>();
		wifi.sendDataList.add(sendData);
		wifi.setIsLoadSendListener(isLoadSendListenerSend);
		wifi.Send();
	}

	/**
	 * Assigned once in onCreate; each new LedCommWifi created for a send gets the matching
	 * listener attached.
	 */
	private IsLoadSendListener isLoadSendListenerSend = null;
	private IsLoadDataListener isLoadDataListener = null;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes 49 and 50 come from the Find and Load buttons. Only a result of 17 continues,
		// after the Wi‑Fi state is checked again; any other result does nothing.
		if (requestCode == 49 && resultCode == 17) {
			int wifiState = WifiConnectionCheck.getCurrectWifiState();
			if (wifiState == 1) {
				startFind();
			} else {
				Toast.makeText(
						this,
						getResources().getString(R.string.wifi_not_connected),
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 50 && resultCode == 17) {
			int wifiState = WifiConnectionCheck.getCurrectWifiState();
			if (wifiState == 1) {
				checkLedModel();
			} else {
				Toast.makeText(
						this,
						getResources().getString(R.string.wifi_not_connected),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void UpdateParam() {

		// Height is clamped to the model limit before width, because the width limit is computed
		// from the already clamped height.
		int maxHeight = LedProject.getInstance().getMaxHeight(LedProject.getInstance().getPanel().LedModel);
		if (LedProject.getInstance().getPanel().getHeight() > maxHeight)
			LedProject.getInstance().getPanel().setHeight(maxHeight);
		int maxWidth = LedProject.getInstance().getMaxWidth(
				LedProject.getInstance().getPanel().LedModel,
				LedProject.getInstance().getPanel().getHeight());
		if (LedProject.getInstance().getPanel().getWidth() > maxWidth)
			LedProject.getInstance().getPanel().setWidth(maxWidth);

		String modelName = LedProject.getInstance().getPanel().LedModel;
		
		txtType.setText(getString(R.string.type) + " " +modelName);
		txtVesion.setText(getString(R.string.vesion) + " " + LedProject.getInstance().getPanel().LedVersion);

		// Reverses the listener mapping: polarity 1 selects position 0 and anything else selects
		// position 1.
		if (LedProject.getInstance().getPanel().getRoutingSetting()
				.getOePolarity() == 1) {
			spinnerOEType.setSelection(0);
		} else {
			spinnerOEType.setSelection(1);
		}

		if (LedProject.getInstance().getPanel().getRoutingSetting()
				.getDataPolarity() == 1) {
			spinnerDataType.setSelection(0);
		} else {
			spinnerDataType.setSelection(1);
		}

		String width = String.valueOf(LedProject.getInstance().getPanel()
				.getWidth());
		// The position is found by matching text; a size outside the 16- or 8-step lists has no
		// matching entry.
		spinnerWidth.setSelection(widthAdapter.getPosition(width));

		String height = String.valueOf(LedProject.getInstance().getPanel()
				.getHeight());
		spinnerHeight.setSelection(heightAdapter.getPosition(height));

		// A list of n colours selects position n-1, e.g. red, green and blue select position 2. An
		// empty list selects position 0.
		if (LedProject.getInstance().getPanel().colorList.size() >= 1) {
			spinnerColor.getSpinner().setSelection(
					LedProject.getInstance().getPanel().colorList.size() - 1);
		} else {
			spinnerColor.getSpinner().setSelection(0);
		}

		int select = LedProject.getInstance().getPanel().getRoutingSetting()
				.getAllRoutingSelectIndex();
		spinnerLineType.setSelection(select);

		spinnerScanFrequency.setSelection(LedProject.getInstance().getPanel().getScanfquency());
	}

	/**
	 * Uses send type 17 and attaches no listener, so the reply is picked up only by the polling
	 * task below.
	 */
	private void startFind() {

		byte[] sendData = LedProtocol.GetParamData(0);

		LedCommWifi wifi = new LedCommWifi(this);
		wifi.setSendType(17);
		wifi.sendDataList = new ArrayList<byte[]>();
		wifi.sendDataList.add(sendData);
		wifi.reciveDataList = new ArrayList<byte[]>();

		wifi.Send();

		// The local wifi object is passed to execute and reaches doInBackground as arg0[0].
		new AsyncTask<Object, Object, Object>() {
			LedCommWifi wifi;

			protected Object doInBackground(Object... arg0) {

				byte[] reData;
				try {
					wifi = (LedCommWifi) arg0[0];

					// Polls every 500 ms for up to 5000 ms, so the reply list is checked at most
					// 10 times before the task gives up.
					int outTime = 5000;
					boolean isTimeOut = true;
					while (outTime > 0) {
						Thread.sleep(500);
						outTime -= 500;
						if (wifi.reciveDataList.size() > 0) {
							isTimeOut = false;
							break;
						}
					}

					// Only the first reply is decoded. GetPanelFromFindDeviceData receives the
					// current panel, and its result replaces the shared panel.
					if (isTimeOut == false) {
						reData = wifi.reciveDataList.get(0);

						LedPanel tempPanel = LedProject.getInstance()
								.getPanel();
						tempPanel = LedProtocol.GetPanelFromFindDeviceData(
								reData, tempPanel);
						
						LedProject.getInstance().setPanel(tempPanel);

					} else {
						// TimeOut
					}
				} catch (Exception e) {

				}

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {

				// Runs on the UI thread after the background step, whether a reply arrived or not,
				// so the spinners always reflect the panel as it now stands.
				UpdateParam();
			}

		}.execute(wifi);
	}
}
