/*
 * Holds shared paths, remote addresses and the app's in-memory font list. UpDateFontList reloads
 * fontInfoList from the index file, and the lookups read that list, so they match the index only
 * as of the last reload. A missing index leaves the list null, which every lookup treats as empty.
 */
package com.example.zh_android.shere;

import android.os.Environment;

import java.util.ArrayList;

public class ShereDefine {
	public static String strConfigPath = Environment.getExternalStorageDirectory()+"/ZHLED/";
	public static String strFontPath = Environment.getExternalStorageDirectory()+"/ZHLED/Font/";
	public static String strAppPath = Environment.getExternalStorageDirectory()+"/ZHLED/Apk/";

	public static final String strFontDownLoadPath = "/ZHLED/Font/";
	public static final String strAppDownLoadPath = "/ZHLED/Apk/";
	
	public final static String strConfigDownLoadPath = "/ZHLED/";
	public static final String strConfigDownloadUrl = "http://www.ledvendor.example/ZH_WIFI_Config.xml";
	public static final String strVesion = "3.03.16";
	public static final String strAboutUrl = "http://www.ledvendor.example/downloadWIFI.asp";
	
	public static final String strFontIndexName = "fontIndex.xml";
	public static String strFontIndexPath = strFontPath+strFontIndexName;
	public static ArrayList<FontInfo> fontInfoList = new ArrayList<FontInfo>();
	
	/**
	 * Replaces the list outright, and sets it to null when the index file is missing.
	 */
	public static void UpDateFontList(){
		fontInfoList = FontXmlFileReadOrWite.getFontListFromXml(strFontIndexPath);
	}
	
	public static ArrayList<String> getFontNameList(){
		ArrayList<String> FontNameList = new ArrayList<String>();
		if(fontInfoList != null){
			for(FontInfo fontinfo : fontInfoList){
				// Entries with an empty name are skipped, so they never appear as choices.
				if(!fontinfo.getFontName().equals("")){
					FontNameList.add(fontinfo.getFontName());
				}
			}
			return FontNameList;
		}
		return FontNameList;
	}
	public static String getFontPath(String strFontName){
		if(fontInfoList == null){
			return null;
		}
		for(FontInfo fontinfo : fontInfoList){
			if(fontinfo.getFontName().equals(strFontName)){
				return fontinfo.getFontPath();
			}
		}
		return null;
	}
	/**
	 * Returns the position in fontInfoList of the entry whose name matches and whose path equals
	 * the font folder plus the file-name part of strFontPath, or -1 if none does. The parameter
	 * hides the field, which is why ShereDefine.strFontPath is written out in full. For example,
	 * "/x/y/a.ttf" is compared as the font folder + "a.ttf", so a path from any folder matches the
	 * local copy.
	 */
	public static int getCurrectFont(String strFontName,String strFontPath){
		if(fontInfoList == null){
			return -1;
		}
		int position = 0;
		String localFontName = strFontPath.substring(strFontPath.lastIndexOf("/")+1);
		localFontName = ShereDefine.strFontPath + localFontName;
		for(FontInfo fontinfo : fontInfoList){
			if(fontinfo.getFontName().equals(strFontName)&&fontinfo.getFontPath().equals(localFontName)){
				return position;
			}
			++position;
		}
		return -1;
	}
}
