package com.dalraro.control.define;

/**
 * How a content enters and how long it stays.
 */
public class LedEffectSetting {
	private int entryEffect;
	private int entrySpeed;
	private int stay;

	public LedEffectSetting(int entryEffect, int entrySpeed, int stay) {
		this.entryEffect = entryEffect;
		this.entrySpeed = entrySpeed;
		this.stay = stay;
	}

	public int getEntryEffect() {
		return entryEffect;
	}

	public int getEntrySpeed() {
		return entrySpeed;
	}

	public int getStay() {
		return stay;
	}
}
