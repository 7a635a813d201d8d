package com.example.zh_android.shere;

/**
 * One entry of the font index (fontIndex.xml): the name shown in the font list and the font
 * file's full path under ShereDefine.strFontPath.
 */
public class FontInfo {
	private String fontName = "";
	private String fontPath = "";

	public String getFontName() {
		return fontName;
	}
	public void setFontName(String fontName) {
		this.fontName = fontName;
	}
	public String getFontPath() {
		return fontPath;
	}
	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}
}
