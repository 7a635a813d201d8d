/*
 * Builds the main settings menu for a Wi-Fi connected LED display controller, linking each menu
 * entry to a screen, a direct command or a file send. Entries that need the display open
 * SelectWifiActivity when no Wi-Fi link is reported, and then resume in onActivityResult, matched
 * on the request code they used. Commands reach the display through a fresh LedCommWifi per
 * action, loaded with frames from LedProtocol after the current panel from LedProject is handed
 * over. Sending PC data is a two-step exchange: a version read first, then a listener that
 * compares the panel model before sending the chosen file. Hardware update lists .zhcode files
 * found on storage, and font and app checks first download a config XML on a background task.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.Wifi.WifiConnectionCheck;
import com.example.zh_android.shere.DownLoadType;
import com.example.zh_android.shere.ShereDefine;
import com.example.zh_android.thread.IsLoadSendListener;
import com.dalraro.control.LedProject;
import com.dalraro.control.LedProtocol;
import com.dalraro.control.comm.LedCommWifi;
import com.dalraro.control.define.LedCmdType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MenuActivity extends Activity {

	private Context mContext;
	private LinearLayout returnLayout, returnLayout2;
	/**
	 * One view per menu entry; each is looked up in onCreate and given its own click listener
	 * there.
	 */
	private TextView txtScreenSet, txtBrightnessSet, txtOpen, txtClose,
			txtAutoClose, txtUpdateTime, txtWifiPwd, txtWifiName,
			txtWifiChannel, textGprsTest, txtSendPcData, txtUpdateHard,
			txtAddFont, txtChackUpdate, txtLanguage, txtAbout, txtExit;
	// title
	private ImageButton imbtnMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_menu);

		// Kept so the anonymous listeners below can pass the activity as a Context, since inside
		// them "this" is the listener.
		mContext = this;

		returnLayout = (LinearLayout) findViewById(R.id.returnLayout);
		returnLayout2 = (LinearLayout) findViewById(R.id.returnLayout2);
		txtScreenSet = (TextView) findViewById(R.id.txt_screen_set);
		txtBrightnessSet = (TextView) findViewById(R.id.txt_brightness_set);
		txtOpen = (TextView) findViewById(R.id.txt_open);
		txtClose = (TextView) findViewById(R.id.txt_close);
		txtAutoClose = (TextView) findViewById(R.id.txt_auto_close);
		txtUpdateTime = (TextView) findViewById(R.id.txt_update_time);
		txtWifiPwd = (TextView) findViewById(R.id.txt_wifi_pwd);
		txtWifiName = (TextView) findViewById(R.id.txt_wifi_name);
		txtWifiChannel = (TextView) findViewById(R.id.txt_wifi_channel);
		txtSendPcData = (TextView) findViewById(R.id.txt_send_pcdata);
		txtUpdateHard = (TextView) findViewById(R.id.txt_update_hard);
		txtAddFont = (TextView) findViewById(R.id.txt_add_font);
		txtChackUpdate = (TextView) findViewById(R.id.txt_chack_update);
		txtAbout = (TextView) findViewById(R.id.txt_about);
		txtExit = (TextView) findViewById(R.id.txt_exit);
		txtLanguage = (TextView) findViewById(R.id.txt_language);
		textGprsTest = (TextView) findViewById(R.id.txt_gprs);

		imbtnMenu = (ImageButton) findViewById(R.id.imbtn_menu);

		// The menu button and both return areas only close the menu, returning to whichever screen
		// opened it.
		imbtnMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MenuActivity.this.finish();

			}
		});

		/** ----------------------title-------------------------- */
		// back
		returnLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MenuActivity.this.finish();

			}
		});
		returnLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MenuActivity.this.finish();

			}
		});

		/**
		 * 屏参设置
		 */
		txtScreenSet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MenuActivity.this,
						ScreenSetActivity.class);

				MenuActivity.this.startActivity(intent);

				// Finishing after startActivity keeps the menu off the back stack, so Back from
				// the settings screen skips the menu.
				MenuActivity.this.finish();

			}
		});
		/** 亮度设置 */
		txtBrightnessSet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断是否已连接Wifi
				if (WifiConnectionCheck.getConnectWifiState() == 1) {
					Intent intent = new Intent(MenuActivity.this,
							BrightnessSetActivity.class);
					MenuActivity.this.startActivity(intent);
					MenuActivity.this.finish();
				} else {
					Intent intent = new Intent(MenuActivity.this,
							SelectWifiActivity.class);
					MenuActivity.this.startActivityForResult(intent, 50);
				}
			}
		});
		/** 开 */
		txtOpen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断是否已连接Wifi
				if (WifiConnectionCheck.getConnectWifiState() == 1) {
					// Hands the project's current panel to the protocol singleton before the
					// command frame is built, so the frame follows the panel now in use.
					LedProtocol.getInstance().ChangePanel(
							LedProject.getInstance().getPanel());

					LedCommWifi wifi = new LedCommWifi(mContext);
					// Each send action sets its own type code on the link (20 on, 21 off, 22 time,
					// 25 PC data, 26 hardware update); these are only set here, not read.
					wifi.setSendType(20);
					// Both lists are filled before Send: one command frame goes out, and replies
					// are collected in the new empty receive list.
					wifi.sendDataList = new ArrayList<byte[]>();
					wifi.reciveDataList = new ArrayList<byte[]>();

					wifi.sendDataList.add(LedProtocol.getInstance()
							.GetSingleCmdDataList(LedCmdType.Ctrl_On));
					wifi.Send();

					// The menu closes right after Send returns; nothing here waits for a reply to
					// the command.
					MenuActivity.this.finish();
				} else {
					Intent intent = new Intent(MenuActivity.this,
							SelectWifiActivity.class);
					MenuActivity.this.startActivityForResult(intent, 51);
				}

			}
		});
		/** 关 */

		txtClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断是否已连接Wifi
				if (WifiConnectionCheck.getConnectWifiState() == 1) {
					LedProtocol.getInstance().ChangePanel(
							LedProject.getInstance().getPanel());

					LedCommWifi wifi = new LedCommWifi(mContext);
					wifi.setSendType(21);
					wifi.sendDataList = new ArrayList<byte[]>();

					wifi.sendDataList.add(LedProtocol.getInstance()
							.GetSingleCmdDataList(LedCmdType.Ctrl_Off));

					wifi.reciveDataList = new ArrayList<byte[]>();
					wifi.Send();

					MenuActivity.this.finish();
				} else {
					Intent intent = new Intent(MenuActivity.this,
							SelectWifiActivity.class);
					MenuActivity.this.startActivityForResult(intent, 52);
				}

			}
		});
		/** 定时开关机 */
		txtAutoClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(MenuActivity.this,
						AutoCloseActivity.class);
				// Unlike most entries, the menu is not finished here, so Back from the timer
				// screen returns to the menu.
				MenuActivity.this.startActivity(intent);
			}
		});
		/** 同步时间 */
		txtUpdateTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 判断是否已连接Wifi
				if (WifiConnectionCheck.getConnectWifiState() == 1) {
					// update time
					updateTime();

					MenuActivity.this.finish();

				} else {
					Intent intent = new Intent(MenuActivity.this,
							SelectWifiActivity.class);
					MenuActivity.this.startActivityForResult(intent, 53);
				}

			}
		});
		/** 设置密码 */
		txtWifiPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 判断是否已连接Wifi
				if (WifiConnectionCheck.getConnectWifiState() == 1) {

					Intent intent = new Intent(MenuActivity.this,
							ChangePwdActivity.class);
					MenuActivity.this.startActivity(intent);

					MenuActivity.this.finish();

				} else {
					Intent intent = new Intent(MenuActivity.this,
							SelectWifiActivity.class);
					MenuActivity.this.startActivityForResult(intent, 54);
				}

			}
		});
		/** 名称设置 */
		txtWifiName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断是否已连接Wifi
				if (WifiConnectionCheck.getConnectWifiState() == 1) {
					Intent intent = new Intent(MenuActivity.this,
							ChangeWifiNameActivity.class);
					MenuActivity.this.startActivity(intent);

					MenuActivity.this.finish();
				} else {
					Intent intent = new Intent(MenuActivity.this,
							SelectWifiActivity.class);
					MenuActivity.this.startActivityForResult(intent, 55);
				}
			}
		});
		/** 信道设置 */
		txtWifiChannel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断是否已连接Wifi
				if (WifiConnectionCheck.getConnectWifiState() == 1) {
					Intent intent = new Intent(MenuActivity.this,
							ChangeWifiChannelActivity.class);
					MenuActivity.this.startActivity(intent);

					MenuActivity.this.finish();
				} else {
					Intent intent = new Intent(MenuActivity.this,
							SelectWifiActivity.class);
					MenuActivity.this.startActivityForResult(intent, 81);
				}
			}
		});
		/** 发送PC数据 */
		txtSendPcData.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断是否已连接Wifi
				if (WifiConnectionCheck.getConnectWifiState() == 1) {
					Intent intent = new Intent(MenuActivity.this,
							OpenFileActivity.class);
					Bundle bundle = new Bundle();
					// fileId 16 is passed for PC data and 17 for a .zhcode file, and the picked
					// path comes back under request codes 65 and 66.
					bundle.putInt("fileId", 16);
					intent.putExtras(bundle);
					MenuActivity.this.startActivityForResult(intent, 65);
				} else {
					Intent intent = new Intent(MenuActivity.this,
							SelectWifiActivity.class);
					MenuActivity.this.startActivityForResult(intent, 56);
				}
			}
		});
		/** 更新硬件 */
		txtUpdateHard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The returned array has room for 100 entries and is filled from the front; the
				// browse label is always the last filled slot.
				zhcodeFileList = findzhcode();

				int filecount = 0;
				// Counts entries up to the first null slot, which marks the end of what findzhcode
				// filled.
				for (int i = 0; i < zhcodeFileList.length; i++) {
					if (zhcodeFileList[i] != null) {
						filecount++;
					} else {
						break;
					}
				}
				String[] fileList = new String[filecount];

				// Saved in a field so the dialog's click handler, which runs later, can tell the
				// browse item from real files.
				zhcodeFileListLength = filecount;

				for (int i = 0; i < fileList.length; i++) {
					// The last entry is the browse label, not a path, so it is shown as is; every
					// earlier entry is a full path shortened to its file name. Example: two files
					// found gives count 3, showing name, name, label.
					if (i == fileList.length - 1) {
						fileList[i] = zhcodeFileList[i];

					} else {
						File f = new File(zhcodeFileList[i]);

						fileList[i] = f.getName();
					}

				}

				final CharSequence[] list = fileList;

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getResources().getString(
						R.string.please_select_zhcode_file));
				builder.setItems(list, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {

						// Dialog positions match array positions, so any index below the last is a
						// file path that startUpdateHard can read from the same array.
						if (item == zhcodeFileListLength - 1) {
							// 判断是否已连接Wifi
							if (WifiConnectionCheck.getConnectWifiState() == 1) {
								Intent intent = new Intent(MenuActivity.this,
										OpenFileActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("fileId", 17);
								intent.putExtras(bundle);
								MenuActivity.this.startActivityForResult(
										intent, 66);
							} else {
								Intent intent = new Intent(MenuActivity.this,
										SelectWifiActivity.class);
								MenuActivity.this
										.startActivityForResult(intent, 57);
							}

						} else {
							startUpdateHard(item);

						}

					}
				});

				AlertDialog alert = builder.create();

				// Lets a touch outside the dialog cancel it with no update started.
				alert.setCanceledOnTouchOutside(true);
				alert.show();

			}
		});
		/** 添加字库 */
		txtAddFont.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Any exception from starting the download is swallowed, so the entry then
					// does nothing visible.
					DownLoadFontXml(DownLoadType.Font);

				} catch (Exception e) {
				}

			}
		});
		/** 检查更新 */
		txtChackUpdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DownLoadFontXml(DownLoadType.App);
			}
		});
		/** 语言 */
		txtLanguage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MenuActivity.this,
						LanguageActivity.class);
				MenuActivity.this.startActivity(intent);

				MenuActivity.this.finish();
			}
		});
		/** 关于 */
		txtAbout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(MenuActivity.this,
						AboutActivity.class);
				MenuActivity.this.startActivity(intent);

				MenuActivity.this.finish();
			}
		});
		/** 退出程序 */
		txtExit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = MenuActivity.this.getIntent();
				// Hands result code 66 back to the launching activity, which can then close the
				// application.
				MenuActivity.this.setResult(66, intent);
				MenuActivity.this.finish();
			}
		});

		textGprsTest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.this,
						GPRSTestActivity.class);
				MenuActivity.this.startActivity(intent);
				MenuActivity.this.finish();
			}
		});

		// Set in onCreate, after the field's declared null has already applied at construction.
		// checkLedModel attaches it to the version-read link, so loadComplete runs with that link
		// and its replies.
		isLoadSendListenerSend = new IsLoadSendListener() {

			@Override
			public void loadComplete(LedCommWifi ledCommWifi) {
				String nowModel = LedProject.getInstance().getPanel().LedModel;

				String tempModel = "";
				// Only links carrying a PC data path are handled; any other link passed here is
				// ignored.
				String path = ledCommWifi.getSendPcPath();
				if (path != null) {
					// No reply to the version read is taken to mean the display is not reachable
					// over Wi-Fi.
					if (ledCommWifi.reciveDataList.size() > 0) {

						byte[] versionData = ledCommWifi.reciveDataList.get(0);

						// model name: 8 bytes starting at offset 11, spaces skipped
						int numIndex = 11;
						// Reads the eight model bytes and drops every space byte (32), wherever it
						// falls. Example: bytes "AB12" plus four spaces become "AB12", which must
						// equal the project's LedModel exactly.
						for (int i = 0; i < 8; i++) {

							if (versionData[numIndex + i] != 32) {
								tempModel += (char) versionData[numIndex + i];

							}
						}

						// The file is sent only to a panel whose reported model matches, with the
						// check done per send.
						if (tempModel.equals(nowModel)) {
							// 发送
							sendPCData(path);
						} else {

							Toast.makeText(
									MenuActivity.this,
									getResources().getString(
											R.string.model_does_not_match),
									Toast.LENGTH_SHORT).show();
						}

					} else {
						// wifi not connect
						Toast.makeText(
								MenuActivity.this,
								getResources().getString(
										R.string.wifi_not_connected),
								Toast.LENGTH_SHORT).show();

					}
				}

			}

		};

	}

	/**
	 * 发送PC数据
	 * 
	 * @param path
	 */
	private void sendPCData(String path) {
		// Sends a file of prepared frames from storage as is; unlike the command sends, no panel
		// is handed to the protocol first.
		LedCommWifi wifi = new LedCommWifi(mContext);
		wifi.setSendType(25);
		try {
			// The list of frames comes whole from the file; on a read error a toast is shown and
			// nothing is sent.
			wifi.sendDataList = LedProtocol.readSendDataFromSD(path);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.send_computer_data_erroe),
					Toast.LENGTH_SHORT).show();
			return;
		}

		wifi.reciveDataList = new ArrayList<byte[]>();
		wifi.Send();

	}

	/**
	 * First half of the PC data send: queues one version-read frame and carries the chosen path on
	 * the link, so the listener can send the file once the reply is in.
	 */
	public void checkLedModel(String path) {

		byte[] readData = LedProtocol.getInstance().GetSingleCmdDataList(
				LedCmdType.Read_Version);

		LedCommWifi wifi = new LedCommWifi(mContext);
		wifi.sendDataList = new ArrayList<byte[]>();
		wifi.reciveDataList = new ArrayList<byte[]>();
		wifi.sendDataList.add(readData);

		// The path travels with the link instead of a field, so each version read knows which file
		// follows it.
		wifi.setSendPcPath(path);
		wifi.setIsLoadSendListener(isLoadSendListenerSend);

		wifi.Send();

	}

	/**
	 * Null until onCreate assigns the version-reply listener; checkLedModel must only run after
	 * onCreate.
	 */
	private IsLoadSendListener isLoadSendListenerSend = null;
	/** *.zhcode的文件名集合 */
	private String[] zhcodeFileList;

	/**
	 * Used by DownLoadFontXml for both the font and app update checks; the saved file takes its
	 * name from the text after the last slash.
	 */
	String urlDownload = "https://www.ledvendor.example/ZH_WIFI_Config.xml";

	/**
	 * Reads the full path at index from the list built by findzhcode, packs it into update frames
	 * and sends them with type 26. Any failure is printed and nothing is sent.
	 */
	public void startUpdateHard(int index) {

		try {
			List<byte[]> updateData = LedProtocol.getInstance().packgeZhcode(
					zhcodeFileList[index]);

			// Packing happens before the panel is handed to the protocol, so the panel change here
			// affects only what follows.
			LedProtocol.getInstance().ChangePanel(
					LedProject.getInstance().getPanel());

			LedCommWifi wifi = new LedCommWifi(mContext);
			wifi.setSendType(26);

			wifi.sendDataList = updateData;
			wifi.reciveDataList = new ArrayList<byte[]>();
			wifi.Send();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches four storage roots for .zhcode files and returns full paths, followed by the browse
	 * label that the dialog shows last. Unfilled slots of the 100-slot array stay null, which is
	 * how the caller finds the end.
	 */
	public String[] findzhcode() {

		int nowIndex = 0;
		String[] fileList = new String[100];

		try {
			// The primary external storage is searched only while it is mounted; the three fixed
			// roots below are tried either way.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File[] path = Environment.getExternalStorageDirectory()
						.listFiles();
				for (int i = 0; i < path.length; i++) {

					// In each root, files ending in ".zhcode" at the top level are taken, and so
					// is every matching file one level down in any folder whose name contains
					// "download" in any letter case. The extension match keeps case, so ".ZHCODE"
					// is skipped.
					if (path[i].isDirectory()
							&& path[i].getName().toLowerCase()
									.indexOf("download") >= 0) {
						File[] files = path[i].listFiles();
						for (int j = 0; j < files.length; j++) {
							if (files[j].getName().endsWith(".zhcode")) {
								fileList[nowIndex] = files[j].getAbsolutePath();
								nowIndex++;
							}
						}
					} else if (path[i].getName().endsWith(".zhcode")) {
						fileList[nowIndex] = path[i].getAbsolutePath();
						nowIndex++;
					}

				}

				// Two fixed receive folders under tencent/ are also searched, one level only,
				// because files received there are not found by the scan above.
				String filename = Environment.getExternalStorageDirectory()
						.getPath() + "/tencent/microMsg/download";

				File wechatDownload = new File(filename);
				if (wechatDownload.exists() && wechatDownload.isDirectory()) {
					File[] allfile = wechatDownload.listFiles();
					for (int j = 0; j < allfile.length; j++) {
						if (allfile[j].getName().endsWith(".zhcode")) {
							fileList[nowIndex] = allfile[j].getAbsolutePath();
							nowIndex++;
						}
					}

				}

				File qqFileRecv = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/tencent/QQfile_recv");
				if (qqFileRecv.exists() && qqFileRecv.isDirectory()) {
					File[] allfile = qqFileRecv.listFiles();
					for (int j = 0; j < allfile.length; j++) {
						if (allfile[j].getName().endsWith(".zhcode")) {
							fileList[nowIndex] = allfile[j].getAbsolutePath();
							nowIndex++;
						}
					}

				}

			}
		} catch (Exception e) {
		}

		// Each root has its own try, so an error while scanning one root ends only that root and
		// keeps the paths already found.
		try {
			File f = new File("/storage/extSdCard/");
			if (f.exists() && f.isDirectory()) {
				File[] path = f.listFiles();
				for (int i = 0; i < path.length; i++) {

					if (path[i].isDirectory()
							&& path[i].getName().toLowerCase()
									.indexOf("download") >= 0) {
						File[] files = path[i].listFiles();
						for (int j = 0; j < files.length; j++) {
							if (files[j].getName().endsWith(".zhcode")) {
								fileList[nowIndex] = files[j].getAbsolutePath();
								nowIndex++;
							}
						}
					} else if (path[i].getName().endsWith(".zhcode")) {
						fileList[nowIndex] = path[i].getAbsolutePath();
						nowIndex++;
					}

				}

				String filename = "/storage/extSdCard/tencent/microMsg/download";

				File wechatDownload = new File(filename);
				if (wechatDownload.exists() && wechatDownload.isDirectory()) {
					File[] allfile = wechatDownload.listFiles();
					for (int j = 0; j < allfile.length; j++) {
						if (allfile[j].getName().endsWith(".zhcode")) {
							fileList[nowIndex] = allfile[j].getAbsolutePath();
							nowIndex++;
						}
					}

				}

				File qqFileRecv = new File("/storage/extSdCard/tencent/QQfile_recv");
				if (qqFileRecv.exists() && qqFileRecv.isDirectory()) {
					File[] allfile = qqFileRecv.listFiles();
					for (int j = 0; j < allfile.length; j++) {
						if (allfile[j].getName().endsWith(".zhcode")) {
							fileList[nowIndex] = allfile[j].getAbsolutePath();
							nowIndex++;
						}
					}

				}

			}
		} catch (Exception e) {
		}

		try {
			File fmnt = new File("/mnt/SdCard/");
			if (fmnt.exists() && fmnt.isDirectory()) {
				File[] path = fmnt.listFiles();
				for (int i = 0; i < path.length; i++) {

					if (path[i].isDirectory()
							&& path[i].getName().toLowerCase()
									.indexOf("download") >= 0) {
						File[] files = path[i].listFiles();
						for (int j = 0; j < files.length; j++) {
							if (files[j].getName().endsWith(".zhcode")) {
								fileList[nowIndex] = files[j].getAbsolutePath();
								nowIndex++;
							}
						}
					} else if (path[i].getName().endsWith(".zhcode")) {
						fileList[nowIndex] = path[i].getAbsolutePath();
						nowIndex++;
					}

				}

				String filename = "/mnt/SdCard/tencent/microMsg/download";

				File wechatDownload = new File(filename);
				if (wechatDownload.exists() && wechatDownload.isDirectory()) {
					File[] allfile = wechatDownload.listFiles();
					for (int j = 0; j < allfile.length; j++) {
						if (allfile[j].getName().endsWith(".zhcode")) {
							fileList[nowIndex] = allfile[j].getAbsolutePath();
							nowIndex++;
						}
					}

				}

				File qqFileRecv = new File("/mnt/SdCard/tencent/QQfile_recv");
				if (qqFileRecv.exists() && qqFileRecv.isDirectory()) {
					File[] allfile = qqFileRecv.listFiles();
					for (int j = 0; j < allfile.length; j++) {
						if (allfile[j].getName().endsWith(".zhcode")) {
							fileList[nowIndex] = allfile[j].getAbsolutePath();
							nowIndex++;
						}
					}

				}

			}
		} catch (Exception e) {
		}

		try {
			File fmnt2 = new File("/mnt/extSdCard/");
			if (fmnt2.exists() && fmnt2.isDirectory()) {
				File[] path = fmnt2.listFiles();
				for (int i = 0; i < path.length; i++) {

					if (path[i].isDirectory()
							&& path[i].getName().toLowerCase()
									.indexOf("download") >= 0) {
						File[] files = path[i].listFiles();
						for (int j = 0; j < files.length; j++) {
							if (files[j].getName().endsWith(".zhcode")) {
								fileList[nowIndex] = files[j].getAbsolutePath();
								nowIndex++;
							}
						}
					} else if (path[i].getName().endsWith(".zhcode")) {
						fileList[nowIndex] = path[i].getAbsolutePath();
						nowIndex++;
					}

				}

				String filename = "/mnt/extSdCard/tencent/microMsg/download";

				File wechatDownload = new File(filename);
				if (wechatDownload.exists() && wechatDownload.isDirectory()) {
					File[] allfile = wechatDownload.listFiles();
					for (int j = 0; j < allfile.length; j++) {
						if (allfile[j].getName().endsWith(".zhcode")) {
							fileList[nowIndex] = allfile[j].getAbsolutePath();
							nowIndex++;
						}
					}

				}

				File qqFileRecv = new File("/mnt/extSdCard/tencent/QQfile_recv");
				if (qqFileRecv.exists() && qqFileRecv.isDirectory()) {
					File[] allfile = qqFileRecv.listFiles();
					for (int j = 0; j < allfile.length; j++) {
						if (allfile[j].getName().endsWith(".zhcode")) {
							fileList[nowIndex] = allfile[j].getAbsolutePath();
							nowIndex++;
						}
					}

				}

			}
		} catch (Exception e) {
		}

		// The browse label goes after every path, so its index equals the number of files found.
		// Example: no files gives an array whose first slot is the label.
		fileList[nowIndex] = getResources().getString(R.string.brows_zhcode);
		nowIndex++;

		return fileList;
	}

	/**
	 * Number of filled entries, including the browse label, from the last hardware-update list;
	 * the dialog's handler compares against it minus one.
	 */
	private int zhcodeFileListLength = 0;

	/**
	 * Resumes the action that was waiting for a network, and handles files picked in
	 * OpenFileActivity; result code 17 is the only result acted on. Each wait branch checks the
	 * link again and shows a toast if it is still down.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** wifi */
		if (requestCode == 50 && resultCode == 17) {
			// 判断是否已连接Wifi
			if (WifiConnectionCheck.getCurrectWifiState() == 1) {
				Intent intent = new Intent(MenuActivity.this,
						BrightnessSetActivity.class);
				MenuActivity.this.startActivity(intent);
				MenuActivity.this.finish();
			} else {

				Toast.makeText(MenuActivity.this,
						getResources().getString(R.string.wifi_not_connected),
						Toast.LENGTH_SHORT).show();

			}
		} else if (requestCode == 51 && resultCode == 17) {
			// 判断是否已连接Wifi
			if (WifiConnectionCheck.getCurrectWifiState() == 1) {
				LedProtocol.getInstance().ChangePanel(
						LedProject.getInstance().getPanel());

				LedCommWifi wifi = new LedCommWifi(mContext);
				wifi.setSendType(20);
				wifi.sendDataList = new ArrayList<byte[]>();
				wifi.reciveDataList = new ArrayList<byte[]>();

				wifi.sendDataList.add(LedProtocol.getInstance()
						.GetSingleCmdDataList(LedCmdType.Ctrl_On));
				wifi.Send();

				MenuActivity.this.finish();
			} else {

				Toast.makeText(MenuActivity.this,
						getResources().getString(R.string.wifi_not_connected),
						Toast.LENGTH_SHORT).show();

			}
		} else if (requestCode == 52 && resultCode == 17) {
			// 判断是否已连接Wifi
			if (WifiConnectionCheck.getCurrectWifiState() == 1) {
				LedProtocol.getInstance().ChangePanel(
						LedProject.getInstance().getPanel());

				LedCommWifi wifi = new LedCommWifi(mContext);
				wifi.setSendType(21);
				wifi.sendDataList = new ArrayList<byte[]>();

				wifi.sendDataList.add(LedProtocol.getInstance()
						.GetSingleCmdDataList(LedCmdType.Ctrl_Off));
				wifi.reciveDataList = new ArrayList<byte[]>();
				wifi.Send();

				MenuActivity.this.finish();
			} else {

				Toast.makeText(MenuActivity.this,
						getResources().getString(R.string.wifi_not_connected),
						Toast.LENGTH_SHORT).show();

			}
		} else if (requestCode == 53 && resultCode == 17) {
			// 判断是否已连接Wifi
			if (WifiConnectionCheck.getCurrectWifiState() == 1) {
				// update time
				updateTime();

				MenuActivity.this.finish();
			} else {

				Toast.makeText(MenuActivity.this,
						getResources().getString(R.string.wifi_not_connected),
						Toast.LENGTH_SHORT).show();

			}
		} else if (requestCode == 54 && resultCode == 17) {
			// 判断是否已连接Wifi
			if (WifiConnectionCheck.getCurrectWifiState() == 1) {

				// After a network pick, the password, name and channel screens open without
				// finishing the menu, unlike the direct path.
				Intent intent = new Intent(MenuActivity.this,
						ChangePwdActivity.class);
				MenuActivity.this.startActivity(intent);

			} else {

				Toast.makeText(MenuActivity.this,
						getResources().getString(R.string.wifi_not_connected),
						Toast.LENGTH_SHORT).show();

			}
		} else if (requestCode == 55 && resultCode == 17) {

			// 判断是否已连接Wifi
			if (WifiConnectionCheck.getCurrectWifiState() == 1) {

				Intent intent = new Intent(MenuActivity.this,
						ChangeWifiNameActivity.class);
				MenuActivity.this.startActivity(intent);

			} else {

				Toast.makeText(MenuActivity.this,
						getResources().getString(R.string.wifi_not_connected),
						Toast.LENGTH_SHORT).show();

			}
		} else if (requestCode == 81 && resultCode == 17) {
			// 判断是否已连接Wifi
			if (WifiConnectionCheck.getCurrectWifiState() == 1) {
				Intent intent = new Intent(MenuActivity.this,
						ChangeWifiChannelActivity.class);
				MenuActivity.this.startActivity(intent);

			} else {

				Toast.makeText(MenuActivity.this,
						getResources().getString(R.string.wifi_not_connected),
						Toast.LENGTH_SHORT).show();

			}
		} else if (requestCode == 56 && resultCode == 17) {
			// 判断是否已连接Wifi
			if (WifiConnectionCheck.getCurrectWifiState() == 1) {

				Intent intent = new Intent(MenuActivity.this,
						OpenFileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("fileId", 16);
				intent.putExtras(bundle);
				// Chains into the same file pick as the direct PC data path, so the result then
				// arrives as request code 65.
				MenuActivity.this.startActivityForResult(intent, 65);
			} else {

				Toast.makeText(MenuActivity.this,
						getResources().getString(R.string.wifi_not_connected),
						Toast.LENGTH_SHORT).show();

			}
		} else if (requestCode == 57 && resultCode == 17) {

			// 判断是否已连接Wifi
			if (WifiConnectionCheck.getCurrectWifiState() == 1) {

				Intent intent = new Intent(MenuActivity.this,
						OpenFileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("fileId", 17);
				intent.putExtras(bundle);
				MenuActivity.this.startActivityForResult(intent, 66);
			} else {

				Toast.makeText(MenuActivity.this,
						getResources().getString(R.string.wifi_not_connected),
						Toast.LENGTH_SHORT).show();

			}
		} else if (requestCode == 65 && resultCode == 17) {
			// The picked file's path comes in the "path" extra; the "name" extra is read but not
			// used.
			Bundle bundle = data.getExtras();
			bundle.getString("name");
			String path = bundle.getString("path");

			// Sends nothing yet: the file follows only after the version reply confirms the model.
			checkLedModel(path);

		} else if (requestCode == 66 && resultCode == 17) {
			Bundle bundle = data.getExtras();
			bundle.getString("name");
			String path = bundle.getString("path");

			// zhcode

			LedCommWifi wifi = new LedCommWifi(mContext);
			wifi.setSendType(26);

			try {
				// Frames come straight from the picked path, with no index into the found-file
				// list, so any browsed file can be sent.
				wifi.sendDataList = LedProtocol.packgeZhcode(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			wifi.reciveDataList = new ArrayList<byte[]>();
			wifi.Send();

		}

	}

	/**
	 * 下载ZH_WIFI_Config.xml数据
	 * 
	 * @param type
	 *            Font为下载字库，App为下载应用数据
	 * 
	 */
	private void DownLoadFontXml(final DownLoadType type) {

		// Shown before the task starts and dismissed in onPostExecute on both outcomes, so it
		// covers the whole download.
		final NewProgressBar newProgress = new NewProgressBar(this,
				R.style.dialog);
		newProgress.show();
		newProgress.setNewProgressBarInfo(
				getResources().getString(R.string.please_wait_for),
				getResources().getString(R.string.please_wait_for));
		newProgress.runStart();

		// The download runs off the UI thread; onPostExecute runs back on it, where activities can
		// be started.
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Integer doInBackground(Object... arg0) {
				int executeStatus = 1;
				String dirName = ShereDefine.strConfigPath;
				File f = new File(dirName);
				if (!f.exists()) {// 如果文件夹不存在
					f.mkdirs();// 创建这个文件夹
				}

				// Joined to dirName by plain concatenation, so the config path must end in a
				// separator. Example: ".../ZH_WIFI_Config.xml" saves as dirName plus
				// "ZH_WIFI_Config.xml".
				String newFilename = urlDownload.substring(urlDownload
						.lastIndexOf("/") + 1);

				newFilename = dirName + newFilename;
				File file = new File(newFilename);
				// An old copy is deleted first so a failed download cannot leave the old file
				// looking fresh.
				if (file.exists()) {
					file.delete();
				}

				try {

					URL url = new URL(urlDownload);
					URLConnection con = url.openConnection();
					int lenth = con.getContentLength();// 文件长度
					System.out.println("lenth:" + lenth);
					InputStream is = con.getInputStream();// 连接对象的输入流

					// Copies the response in 1024-byte chunks until read returns -1; the content
					// length is printed but not used.
					byte[] bs = new byte[1024];
					int len;
					OutputStream os = new FileOutputStream(newFilename);
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len); // 将输入流的数据写入os输出流中去
					}
					os.close();
					is.close();
					// 1 means the file was saved and -1 means any failure; the value comes back
					// boxed to onPostExecute.
					executeStatus = 1;
				} catch (Exception e) {

					e.printStackTrace();
					executeStatus = -1;
				}

				return executeStatus;
			}

			@Override
			protected void onPostExecute(Object result) {
				// The boxed status from doInBackground; only 1 opens the next screen.
				int i = (Integer) result;
				if (i == 1) {

					if (type == DownLoadType.Font) {
						Intent intent = new Intent(MenuActivity.this,
								AddFontActivity.class);
						MenuActivity.this.startActivity(intent);
					} else if (type == DownLoadType.App) {
						Intent intent = new Intent(MenuActivity.this,
								CheckAppUpdateActivity.class);
						MenuActivity.this.startActivity(intent);
					}
					// The menu closes only after a successful download; on failure it stays open
					// with a toast.
					MenuActivity.this.finish();
				} else {
					Toast.makeText(
							MenuActivity.this,
							MenuActivity.this
									.getString(R.string.network_is_not_connected),
							Toast.LENGTH_SHORT).show();
				}

				newProgress.dismiss();
			}

		}.execute();

	}

	/**
	 * 同步时间
	 */

	private void updateTime() {
		// 获取当前 日历的实例
		Calendar c = Calendar.getInstance();

		// Packs the phone's local time into ten bytes, one field per byte, except the year and day
		// of year, which take two each.
		byte iSecond = (byte) c.get(Calendar.SECOND);

		byte Minute = (byte) c.get(Calendar.MINUTE);

		byte Hour = (byte) c.get(Calendar.HOUR_OF_DAY);

		byte Day = (byte) c.get(Calendar.DATE);

		// Calendar months run 0 to 11, so one is added to get 1 to 12.
		byte Month = (byte) (c.get(Calendar.MONTH) + 1);

		// The year is split low byte first: this cast keeps the low 8 bits and the shifted copy
		// below keeps the next 8.
		byte Year = (byte) (c.get(Calendar.YEAR));

		byte Year2 = (byte) (c.get(Calendar.YEAR) >> 8);

		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday); subtracting one gives 0 to 6 with Sunday as
		// 0.
		byte Week = (byte) (c.get(Calendar.DAY_OF_WEEK) - 1);

		byte DayOfYear = (byte) c.get(Calendar.DAY_OF_YEAR);

		// Day of year can exceed 255, so it is split low byte first. Example: day 300 is 0x012C,
		// giving 0x2C then 0x01.
		byte DayOfYear2 = (byte) (c.get(Calendar.DAY_OF_YEAR) >> 8);

		// Order sent: second, minute, hour, day, month, year low, year high, weekday, day-of-year
		// low, day-of-year high.
		byte[] data = new byte[] { iSecond, Minute, Hour, Day, Month, Year,
				Year2, Week, DayOfYear, DayOfYear2 };

		LedCommWifi wifi = new LedCommWifi(MenuActivity.this);
		wifi.setSendType(22);

		LedProtocol.getInstance().ChangePanel(
				LedProject.getInstance().getPanel());

		wifi.sendDataList = new ArrayList<byte[]>();
		// The ten bytes go as data of a single Ctrl_Timing frame, built after the panel was handed
		// to the protocol above.
		wifi.sendDataList.add(LedProtocol.getInstance()
				.GetSingleCmdDataListWidthData(LedCmdType.Ctrl_Timing, data));

		wifi.reciveDataList = new ArrayList<byte[]>();
		wifi.Send();
	}

}
