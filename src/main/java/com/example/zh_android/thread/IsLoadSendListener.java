package com.example.zh_android.thread;

import com.dalraro.control.comm.LedCommWifi;

/**
 * Told when a send on a LedCommWifi has ended; the link holds the replies.
 */
public interface IsLoadSendListener {
	void loadComplete(LedCommWifi wifi);
}
