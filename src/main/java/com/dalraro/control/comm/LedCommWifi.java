/*
 * Sends the packets queued in sendDataList to a device over TCP at the static ServerIP and
 * ServerPort, on an AsyncTask background thread. Each packet is written and the reply is polled
 * every 50 ms. A reply that passes LedProtocol.VerityCRC against the sent packet goes into
 * reciveDataList; otherwise the packet is resent after 2 s, and too many timeouts in a row end the
 * send with an error. On the UI thread, onPostExecute notifies the listeners, shows a toast chosen
 * by sendType and the result, and hides the progress dialog. sendType and the listeners should be
 * set before Send is called.
 */
package com.dalraro.control.comm;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.shere.ShereState;
import com.example.zh_android.thread.IsLoadDataListener;
import com.example.zh_android.thread.IsLoadSendListener;
import com.example.zh_android.ui.NewProgressBar;
import com.dalraro.control.LedProtocol;
import com.dalraro.control.define.CommState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LedCommWifi extends LedCommBase {
	/**
	 * Static, so every instance connects to the same address, and a change affects the next Send
	 * of any instance.
	 */
	public static String ServerIP = "10.10.100.1"; // 服务器IP地址
	public static int ServerPort = 8899; // 服务器端口
	
	/**
	 * When this is null, no dialog is created and no toasts are shown.
	 */
	private Context mContext;
	private NewProgressBar newProgress;
	/**
	 * Called after every send, whether it succeeded or failed.
	 */
	private IsLoadSendListener isLoadSendListener = null;
	/**
	 * Called only after a successful send, once the toast is shown.
	 */
	private IsLoadSendListener isLoadSendListenerOver = null;
	/**
	 * Receives the sendType and the result: for type 19 on success or failure, and for types 23
	 * and 24 on success only.
	 */
	private IsLoadDataListener isLoadDataListener = null;
	private String sendPcPath = null;
	/**
	 * Picks the result toast and decides whether the progress animation starts.
	 */
	private int sendType;  
	public String  getSendPcPath() {
		return sendPcPath;
	}

	public void setSendPcPath(String sendPcPath) {
		this.sendPcPath = sendPcPath;
	}

	public void setIsLoadSendListener(IsLoadSendListener isLoadSendListener) {
		this.isLoadSendListener = isLoadSendListener;
	}

	public void setIsLoadSendListenerOver(
			IsLoadSendListener isLoadSendListenerOver) {
		this.isLoadSendListenerOver = isLoadSendListenerOver;
	}

	public void setIsLoadDataListener(IsLoadDataListener isLoadDataListener) {
		this.isLoadDataListener = isLoadDataListener;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	/**
	 * newProgress is non-null exactly when a context is given, and onPostExecute relies on that.
	 */
	public LedCommWifi(Context context) {
		mContext = context;
		if (mContext != null) {
			newProgress = new NewProgressBar(context, R.style.dialog);
		} else {
			newProgress = null;
		}
	}

	@Override
	public void Send() {
		// Reset at the start of each send; failure sets Error, and success leaves it at Normal.
		State = CommState.Normal;
		if (newProgress != null) {
			newProgress.show();
			newProgress.setNewProgressBarInfo(
					mContext.getString(R.string.please_wait_for),
					mContext.getString(R.string.send_in_the));
			// For types 18 and 25 the dialog is shown without runStart.
			if (sendType != 18 && sendType != 25) {
				newProgress.runStart();
			}
		}
		// Captured so that the listeners receive this instance from inside the anonymous task.
		final LedCommWifi wifi = this;
		new AsyncTask<String, Integer, Integer>() {
			@Override
			protected Integer doInBackground(String... arg0) {
				// A new socket is used for each Send.
				Socket client = new Socket(); // socket声明
				int tryNum = 0;
				InetSocketAddress ipeServer = new InetSocketAddress(ServerIP,
						ServerPort); // 设定ip和端口号
				// The bar starts at 0 before connecting.
				publishProgress(0);
				try {
					// Connect times out after 1000 ms; the failure falls to the catch block and
					// returns ERROR.
					client.connect(ipeServer, 1000); // 连接服务器
					OutputStream ops = client.getOutputStream();
					InputStream ips = client.getInputStream();

					// Progress is i * 100 / packetCount, e.g. 4 packets give 0, 25, 50, 75. An empty
					// list skips the loop, so nothing is divided by zero.
					int packetCount = sendDataList.size();
					// 遍历每个数组（单个信息）
					for (int i = 0; i < sendDataList.size(); i++) {
						ops.write(sendDataList.get(i)); // 输出信息
						ops.flush(); // 立即发出消息
						int tryTime = 0;
						publishProgress(i * 100 / packetCount);
						// Polls every 50 ms until a valid reply arrives or 2000 ms pass, which is
						// 40 polls.
						while (true) {
							Thread.sleep(50); // 等待数据返回
							tryTime += 50;
							// Reads only the bytes already buffered, so a reply is taken as
							// whatever has arrived by this poll.
							int length = ips.available();
							if (length > 0) { // 判断是否有返回信息
								final byte[] reciveData = new byte[length];
								ips.read(reciveData); // 读取信息

								// A reply that fails the CRC check against the packet just sent is
								// dropped, and polling goes on under the same 2 s timer.
								if (LedProtocol.VerityCRC(reciveData,
										sendDataList.get(i))) {
									reciveDataList.add(reciveData);
									// Reset on every good reply, so the limit counts timeouts in a
									// row since the last valid reply.
									tryNum = 0;
									break; // 跳出循环
								}
							}
							if (tryTime >= 2000) { // 判断返回多长时间
								// Together with the loop's i++, this resends the same packet.
								i--; // 进第二次
								tryNum += 1; // 尝试次数增加
								// Example: the sixth timeout in a row makes tryNum 6, so a packet
								// is sent at most six times before ERROR is returned.
								if (tryNum > 5) { // 判断尝试次数大于5次则退出整个循环
									State = CommState.Error;
									client.close(); // 关闭连接对象
									return ShereState.ERROR;
								}
								break; // 大于2秒则跳出本数组循环
							}
						}
					}
					client.close(); // 关闭连接对象
				} catch (Exception e) {
					try {
						State = CommState.Error;
						client.close(); // 关闭连接对象
					} catch (IOException e1) {
					}
					return ShereState.ERROR;
				}
				return ShereState.SUCCESS;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				// The single value is a percentage from 0 to 99.
				int pro = values[0];
				if (newProgress != null)
					newProgress.setProgressBarValue(pro);
			}

			@Override
			protected void onPostExecute(final Integer result) {

				if (isLoadSendListener != null) {
					// An exception from the listener is swallowed, so the toasts and the dialog
					// still run.
					try {
						isLoadSendListener.loadComplete(wifi);
					} catch (Exception e) {
					}
				}

				// Without a context there is no toast and no hide call.
				if (mContext != null) {
					if (result.intValue() == ShereState.SUCCESS) { // 发送数据成功
						// Success toasts by type; a type not listed shows nothing.
						switch (sendType) {
						case 17:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.looking_to_success),
									Toast.LENGTH_SHORT).show();
							break;
						case 18:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.send_a_success),
									Toast.LENGTH_SHORT).show();
							break;
						case 19:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.load_the_success),
									Toast.LENGTH_SHORT).show();
							// Types 19, 23 and 24 also report success to the data listener.
							if (isLoadDataListener != null) {
								isLoadDataListener.loadComplete(
										19, ShereState.SUCCESS);
							}
							break;
						case 20:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.boot_up_successfully),
									Toast.LENGTH_SHORT).show();
							break;
						case 21:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.shutdown_success),
									Toast.LENGTH_SHORT).show();
							break;
						case 22:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.when_the_school_success),
									Toast.LENGTH_SHORT).show();
							break;
						case 23:
							Toast.makeText(
									mContext,
									mContext.getResources()
											.getString(
													R.string.change_the_password_successfully),
									Toast.LENGTH_SHORT).show();
							if (isLoadDataListener != null) {
								isLoadDataListener.loadComplete(
										23, ShereState.SUCCESS);
							}
							break;
						case 24:
							Toast.makeText(
									mContext,
									mContext.getResources()
											.getString(
													R.string.modify_the_name_success),
									Toast.LENGTH_SHORT).show();
							if (isLoadDataListener != null) {
								isLoadDataListener.loadComplete(
										24,
										ShereState.SUCCESS);
							}
							break;
						case 25:
							Toast.makeText(
									mContext,
									mContext.getResources()
											.getString(
													R.string.send_computer_data_successfully),
									Toast.LENGTH_SHORT).show();
							break;
						case 26:
							Toast.makeText(
									mContext,
									mContext.getResources()
											.getString(
													R.string.to_upgrade_the_firmware_successfully),
									Toast.LENGTH_SHORT).show();
							break;
						case 33:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.set_channel_success),
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					} else { // 发送数据失败
						// Failure toasts by type; type 34 is silent, and a type not listed shows
						// the network-not-connected message.
						switch (sendType) {
						case 17:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.looking_to_erroe),
									Toast.LENGTH_SHORT).show();
							break;
						case 18:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.send_a_erroe),
									Toast.LENGTH_SHORT).show();
							break;
						case 19:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.load_the_erroe),
									Toast.LENGTH_SHORT).show();
							// Type 19 is the only failure reported to the data listener, and it
							// also shows a second toast after the load error.
							if (isLoadDataListener != null) {
								isLoadDataListener.loadComplete(
										19, ShereState.ERROR);
							}
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.send_a_erroe),
									Toast.LENGTH_SHORT).show();
							break;
						case 20:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.boot_up_erroe),
									Toast.LENGTH_SHORT).show();
							break;
						case 21:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.shutdown_erroe),
									Toast.LENGTH_SHORT).show();
							break;
						case 22:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.when_the_school_erroe),
									Toast.LENGTH_SHORT).show();
							break;
						case 23:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.change_the_password_erroe),
									Toast.LENGTH_SHORT).show();
							break;
						case 24:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.modify_the_name_erroe),
									Toast.LENGTH_SHORT).show();
							break;
						case 25:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.send_computer_data_erroe),
									Toast.LENGTH_SHORT).show();
							break;
						case 26:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.to_upgrade_the_firmware_erroe),
									Toast.LENGTH_SHORT).show();
							break;
						case 33:
							Toast.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.set_channel_failed),
									Toast.LENGTH_SHORT).show();
							break;
						case 34:
							break;
						default:
							Toast.makeText(
									mContext,
									mContext.getString(R.string.network_is_not_connected),
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
					
					// newProgress is non-null here because it is created whenever mContext is.
					newProgress.hide();
				}
				if (isLoadSendListenerOver != null && result.intValue() == ShereState.SUCCESS) {
					isLoadSendListenerOver.loadComplete(wifi);
				}
			}
		}.execute();

	}
}
