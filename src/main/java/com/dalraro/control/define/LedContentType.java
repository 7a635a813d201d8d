package com.dalraro.control.define;

/**
 * Kind of a content; the value is the type byte the card reads (clock 3, dial 4).
 */
public enum LedContentType {
	Text(1), Clock(3), Dial(4);

	private final int value;

	LedContentType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
