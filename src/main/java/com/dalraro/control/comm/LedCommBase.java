package com.dalraro.control.comm;

import com.dalraro.control.define.CommState;

import java.util.ArrayList;
import java.util.List;

/**
 * A link to the card: the frames to send, the replies received and the state of the send.
 */
public abstract class LedCommBase {
	public List<byte[]> sendDataList = new ArrayList<byte[]>();
	public List<byte[]> reciveDataList = new ArrayList<byte[]>();
	public CommState State = CommState.Normal;

	public abstract void Send();
}
