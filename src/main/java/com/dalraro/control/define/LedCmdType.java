/*
 * Gives each command its byte once, at construction. All values are below 0x80, so the cast keeps
 * them positive. Declaration order differs from byte order: Ctrl_Brightness, 0x13, comes after the
 * update commands.
 */
package com.dalraro.control.define;

/**
 * Command byte of a frame (byte 4 of every frame LedProtocol builds).
 */
public enum LedCmdType {
	Ctrl_FindDevice(0x01),
	Read_Version(0x02),
	Read_PanelParam(0x03),
	Send_PanelParam(0x04),
	Send_Start(0x05),
	Send_DisParam(0x06),
	Send_DisData(0x07),
	Send_Off(0x08),
	Ctrl_On(0x10),
	Ctrl_Off(0x11),
	Ctrl_Timing(0x12),
	Ctrl_WIFI_ChangePassword(0x20),
	Ctrl_WIFI_ChangeSSID(0x21),
	WIFI_StartUpdate(0x30),
	WIFI_Update(0x31),
	WIFI_EndUpdate(0x32),
	Ctrl_Brightness(0x13),
	Ctrl_AutoOnOff(0x14),
	Ctrl_WIFI_ChangeChannel(0x22);

	private final byte value;

	LedCmdType(int value) {
		this.value = (byte) value;
	}

	public byte getValue() {
		return value;
	}
}
