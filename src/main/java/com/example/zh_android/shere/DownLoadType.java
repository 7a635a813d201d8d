package com.example.zh_android.shere;

/**
 * What the downloaded ZH_WIFI_Config.xml is read for: the font list or the app update.
 */
public enum DownLoadType {
	Font, App
}
