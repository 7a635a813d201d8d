package com.dalraro.control.define;

import android.graphics.Color;
import android.graphics.Typeface;

import com.example.zh_android.shere.ShereDefine;

import java.io.File;

/**
 * What RtfToBmpTool needs to draw a text: the text, its font and colour, spacing, rotation,
 * entry effect and stay, the size of the drawing area and the id its pages are stored under.
 */
public class StringToBmpSetting {
	/**
	 * The hint drawn in place of an empty text.
	 */
	public static String staticContent = "";

	private String content = "";
	private float fontSize = 16;
	private int fontIndex = 0;
	private String fontName = "";
	private Typeface typeface;
	private int color = Color.RED;
	private boolean bold = false;
	private boolean trans90 = false;
	private int rowspace = 0;
	private int characterspace = 0;
	private int stay = 0;
	private int stayIndex = 0;
	private int entryEffect = 0;
	private int entrySpeed = 0;
	private int offsetY = 0;
	private String itemID = "";
	private int width;
	private int height;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontIndex() {
		return fontIndex;
	}

	public String getFontName() {
		return fontName;
	}

	/**
	 * Positions 0 to 4 are the built-in faces; later ones are font files found by name.
	 */
	public void setFont(Typeface face, String name, int index) {
		typeface = face;
		fontName = name;
		fontIndex = index;
	}

	/**
	 * The face of a loaded project is made again from its index and name on first use.
	 */
	public Typeface getTypeface() {
		if (typeface == null) {
			Typeface[] faces = { Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.MONOSPACE,
					Typeface.SANS_SERIF, Typeface.SERIF };
			typeface = Typeface.DEFAULT;
			if (fontIndex < faces.length) {
				typeface = faces[fontIndex];
			} else {
				String path = ShereDefine.getFontPath(fontName);
				if (path != null && new File(path).exists()) {
					typeface = Typeface.createFromFile(path);
				}
			}
		}
		return typeface;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public boolean isTrans90() {
		return trans90;
	}

	public void setTrans90(boolean trans90) {
		this.trans90 = trans90;
	}

	public int getRowspace() {
		return rowspace;
	}

	public void setRowspace(int rowspace) {
		this.rowspace = rowspace;
	}

	public int getCharacterspace() {
		return characterspace;
	}

	public void setCharacterspace(int characterspace) {
		this.characterspace = characterspace;
	}

	public int getStay() {
		return stay;
	}

	public void setStay(int stay) {
		this.stay = stay;
	}

	public int getStayIndex() {
		return stayIndex;
	}

	public void setStayIndex(int stayIndex) {
		this.stayIndex = stayIndex;
	}

	public int getEntryEffect() {
		return entryEffect;
	}

	public void setEntryEffect(int entryEffect) {
		this.entryEffect = entryEffect;
	}

	public int getEntrySpeed() {
		return entrySpeed;
	}

	public void setEntrySpeed(int entrySpeed) {
		this.entrySpeed = entrySpeed;
	}

	/**
	 * How many LED pixels the text is moved down (negative: up).
	 */
	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
