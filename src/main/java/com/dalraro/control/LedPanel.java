/*
 * Holds the screen's settings and its programs for the rest of the app to read and change in
 * place; most fields are public, and LedProject writes them straight into project.json and back.
 * Programs enter through AddItem, which ties each to this panel so that its subareas take this
 * panel's size, and item marks the one being edited apart from the list.
 */
package com.dalraro.control;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * The LED screen and its card: size, colours, model and version, routing and scan settings,
 * the styles of the time areas, and the programs with the one being edited.
 */
public class LedPanel {
	public ArrayList<LedItem> itemList = new ArrayList<LedItem>();
	public ArrayList<Integer> colorList = new ArrayList<Integer>();
	public String LedModel = "ZH-W0";
	public String LedVersion = "";
	public int lockItemNum = 0;
	/**
	 * 0 joins the date, week and time on one line with a space between them; any other value gives
	 * each its own line.
	 */
	public int dateLineStyle = 0;
	/**
	 * 0 here and in dateWeekStyle draws nothing; the time's default of 2 picks HH:mm:ss.
	 */
	public int dateDateStyle = 0;
	public int dateWeekStyle = 0;
	public int dateTimeStyle = 2;
	public int dateDialStyle = 0;
	private int width = 64;
	private int height = 32;
	private int address = 1;
	private int colorListIndex = 0;
	private byte scanfquency = 0;
	private byte disappearTime = 0;
	private byte frameLength = 0;
	private int newBaudrate = 115200;
	private LedRoutingSetting routingSetting = new LedRoutingSetting();
	private LedItem item;

	public LedPanel() {
		colorList.add(Color.RED);
	}

	public LedItem getItem() {
		return item;
	}

	public void setItem(LedItem pItem) {
		item = pItem;
	}

	public void AddItem(LedItem pItem) {
		pItem.setParentPanel(this);
		itemList.add(pItem);
	}

	/**
	 * Draws every program again at the panel's present size.
	 */
	public void Redraw() {
		for (LedItem ledItem : itemList) {
			// Tied again here because a program put straight into itemList has no panel and would
			// size itself to the project's panel.
			ledItem.setParentPanel(this);
			ledItem.ReDraw();
		}
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int pWidth) {
		width = pWidth;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int pHeight) {
		height = pHeight;
	}

	public int getAddress() {
		return address;
	}

	public ArrayList<Integer> getColorList() {
		return colorList;
	}

	public void setColorListIndex(int pIndex) {
		colorListIndex = pIndex;
	}

	public LedRoutingSetting getRoutingSetting() {
		return routingSetting;
	}

	public byte getScanfquency() {
		return scanfquency;
	}

	public void setScanfquency(byte pScan) {
		scanfquency = pScan;
	}

	public byte getDisappearTime() {
		return disappearTime;
	}

	public byte getFrameLength() {
		return frameLength;
	}

	public int getNewBaudrate() {
		return newBaudrate;
	}
}
