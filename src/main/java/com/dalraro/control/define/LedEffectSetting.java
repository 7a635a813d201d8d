package com.dalraro.control.define;

/**
 * How a content enters and how long it stays.
 */
public class LedEffectSetting {
}
