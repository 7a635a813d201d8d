package com.example.zh_android.shere;

/**
 * One FontItem of ZH_WIFI_Config.xml: the font's name and its two download addresses (the
 * second one is the backup).
 */
public class FontDownUrl {
	private String name = "";
	private String url1 = "";
	private String url2 = "";

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl1() {
		return url1;
	}
	public void setUrl1(String url1) {
		this.url1 = url1;
	}
	public String getUrl2() {
		return url2;
	}
	public void setUrl2(String url2) {
		this.url2 = url2;
	}
}
