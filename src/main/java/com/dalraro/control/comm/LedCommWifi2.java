/*
 * Sends the packets in sendDataList to the device at the static ServerIP and ServerPort, blocking
 * the calling thread and showing no UI. Each packet is written and the reply is polled every 50
 * ms. Any bytes that arrive count as the reply; after 2 s without a reply the packet is resent,
 * and the sixth timeout in a row stops with State Error. State becomes Finish only when every
 * packet got a reply.
 */
package com.dalraro.control.comm;

import com.dalraro.control.define.CommState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LedCommWifi2 extends LedCommBase {
	public static String ServerIP = "10.10.100.1"; // 服务器IP地址
	public static int ServerPort = 8899; // 服务器端口
	private String sendPcPath = null;
	private int sendType;

	public String getSendPcPath() {
		return sendPcPath;
	}

	public void setSendPcPath(String sendPcPath) {
		this.sendPcPath = sendPcPath;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	@Override
	public void Send() {
		Socket client = new Socket(); // socket声明
		int tryNum = 0;
		InetSocketAddress ipeServer = new InetSocketAddress(ServerIP,
				ServerPort); // 设定ip和端口号
		try {
			client.connect(ipeServer, 1000); // 连接服务器
			OutputStream ops = client.getOutputStream();
			InputStream ips = client.getInputStream();

			// 遍历每个数组（单个信息）
			for (int i = 0; i < sendDataList.size(); i++) {
				ops.write(sendDataList.get(i)); // 输出信息
				ops.flush(); // 立即发出消息
				int tryTime = 0;
				while (true) {
					Thread.sleep(50); // 等待数据返回
					tryTime += 50;
					int length = ips.available();
					// Any bytes that arrive are taken as the reply, without a CRC check against
					// the sent packet.
					if (length > 0) { // 判断是否有返回信息
						final byte[] reciveData = new byte[length];
						ips.read(reciveData); // 读取信息
						reciveDataList.add(reciveData);
						tryNum = 0;
						break; // 跳出循环
					}
					if (tryTime >= 2000) { // 判断返回多长时间
						// With the loop's i++, the same packet is sent again; tryNum resets only
						// after a reply.
						i--; // 进第二次
						tryNum += 1; // 尝试次数增加
						if (tryNum > 5) { // 判断尝试次数大于5次则退出整个循环
							State = CommState.Error;
							client.close(); // 关闭连接对象
							return;
						}
						break; // 大于2秒则跳出本数组循环
					}
				}
			}
			State = CommState.Finish;
			client.close(); // 关闭连接对象
		} catch (Exception e) {
			// Any failure sets Error and closes the socket; a failure while closing is ignored.
			try {
				State = CommState.Error;
				client.close(); // 关闭连接对象
			} catch (IOException e1) {
			}
			return;

		}

	}
}
