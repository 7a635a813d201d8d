package com.example.zh_android.shere;

/**
 * The VersionInfo of ZH_WIFI_Config.xml: the latest app version, its release date, its notes and
 * the APK's download address.
 */
public class AppDownUrl {
	private String vesion = "";
	private String time = "";
	private String log = "";
	private String url = "";

	public String getVesion() {
		return vesion;
	}
	public void setVesion(String vesion) {
		this.vesion = vesion;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getLog() {
		return log;
	}
	public void setLog(String log) {
		this.log = log;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
