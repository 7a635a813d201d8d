package com.example.zh_android.thread;

/**
 * Told when a load has ended: the kind of load and its result (a ShereState value).
 */
public interface IsLoadDataListener {
	void loadComplete(int type, int value);
}
