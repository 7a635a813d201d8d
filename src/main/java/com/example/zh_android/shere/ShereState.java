package com.example.zh_android.shere;

/**
 * Results of a send or a load.
 */
public class ShereState {
	public static final int ERROR = 0;
	public static final int SUCCESS = 1;
}
