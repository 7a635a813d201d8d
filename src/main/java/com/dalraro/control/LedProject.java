/*
 * Keeps one shared project, created on the first getInstance. loadProject replaces its panel and
 * history as a whole, and saveProject writes them to one JSON file; setSavePath has to come first,
 * since both build the file's path from it. History copies go through toJson and fromJson, so each
 * copy is a new program with its own id and later edits to the panel leave it unchanged. The size
 * limits ignore the model they are given and use the same four numbers for every model.
 */
package com.dalraro.control;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The one project of the app: the panel with its programs, the programs sent before, and the
 * chosen language, kept in project.json under the save path. It also knows each card model's
 * limits.
 */
public class LedProject {
	/**
	 * The ZH-W0's widest, highest, most LED points and storage bytes; every model takes them.
	 */
	private static final int[] LIMITS = { 1024, 128, 32768, 65536 };
	private static final String FILE_NAME = "project.json";

	private static LedProject instance;
	private LedPanel panel = new LedPanel();
	private List<LedItem> historyList = new ArrayList<LedItem>();
	private String savePath = "";
	/**
	 * -1 until set or read from the file, and saved as it stands.
	 */
	private int language = -1;

	public static LedProject getInstance() {
		if (instance == null) {
			instance = new LedProject();
		}
		return instance;
	}

	public LedPanel getPanel() {
		return panel;
	}

	public void setPanel(LedPanel pPanel) {
		panel = pPanel;
	}

	public void setSavePath(String pPath) {
		savePath = pPath;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int pLanguage) {
		language = pLanguage;
	}

	/**
	 * Keeps a copy of every program of the panel, as they are sent.
	 */
	public void addHistory() {
		try {
			for (LedItem item : panel.itemList) {
				// A round trip through JSON; a border comes back only when MainActivity is running
				// to supply its picture.
				historyList.add(LedItem.fromJson(item.toJson()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<LedItem> getHistoryList() {
		return historyList;
	}

	/**
	 * Puts a copy of a program sent before in the place of the current program.
	 */
	public void loadHistory(int pIndex) {
		try {
			// Copied again so that editing never changes the history entry itself. The copy keeps
			// the current program's name and takes its place in the list, so the current program
			// must be in itemList.
			LedItem item = LedItem.fromJson(historyList.get(pIndex).toJson());
			LedItem current = panel.getItem();
			item.setItemName(current.getItemName());
			item.setParentPanel(panel);
			panel.itemList.set(panel.itemList.indexOf(current), item);
			panel.setItem(item);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the saved project; without one the panel gets one empty program.
	 */
	public void loadProject() {
		// Fresh objects come first, so nothing of the previous project survives; if reading fails
		// part way, whatever was read before the failure stays.
		panel = new LedPanel();
		historyList = new ArrayList<LedItem>();
		File file = new File(savePath, FILE_NAME);
		try {
			if (file.exists()) {
				byte[] bytes = new byte[(int) file.length()];
				FileInputStream in = new FileInputStream(file);
				try {
					in.read(bytes);
				} finally {
					in.close();
				}
				JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
				language = json.getInt("language");
				readPanel(json.getJSONObject("panel"));
				JSONArray history = json.getJSONArray("history");
				for (int i = 0; i < history.length(); i++) {
					historyList.add(LedItem.fromJson(history.getJSONObject(i)));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Ensures at least one program and a current one, as when current was saved as -1.
		if (panel.itemList.isEmpty()) {
			panel.AddItem(new LedItem());
		}
		if (panel.getItem() == null) {
			panel.setItem(panel.itemList.get(0));
		}
	}

	public void saveProject() {
		try {
			JSONArray history = new JSONArray();
			for (LedItem item : historyList) {
				history.put(item.toJson());
			}
			JSONObject json = new JSONObject().put("language", language).put("panel", writePanel())
					.put("history", history);
			FileOutputStream out = new FileOutputStream(new File(savePath, FILE_NAME));
			try {
				out.write(json.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private JSONObject writePanel() throws JSONException {
		JSONArray items = new JSONArray();
		for (LedItem item : panel.itemList) {
			items.put(item.toJson());
		}
		JSONArray routing = new JSONArray();
		for (byte b : panel.getRoutingSetting().GetData()) {
			routing.put(b);
		}
		// Colours are kept only as a count, and current as the index of the edited program, which
		// is -1 when it isn't in the list.
		return new JSONObject().put("model", panel.LedModel).put("version", panel.LedVersion)
				.put("width", panel.getWidth()).put("height", panel.getHeight())
				.put("colors", panel.colorList.size()).put("scan", panel.getScanfquency())
				.put("routing", routing).put("line", panel.dateLineStyle).put("date", panel.dateDateStyle)
				.put("week", panel.dateWeekStyle).put("time", panel.dateTimeStyle)
				.put("dial", panel.dateDialStyle).put("items", items)
				.put("current", panel.itemList.indexOf(panel.getItem()));
	}

	private void readPanel(JSONObject pJson) throws JSONException {
		panel.LedModel = pJson.getString("model");
		panel.LedVersion = pJson.getString("version");
		panel.setWidth(pJson.getInt("width"));
		panel.setHeight(pJson.getInt("height"));
		// The count picks the first colours of this order; for example, 2 gives red and green.
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		panel.colorList.clear();
		for (int i = 0; i < pJson.getInt("colors"); i++) {
			panel.colorList.add(colors[i]);
		}
		panel.setScanfquency((byte) pJson.getInt("scan"));
		JSONArray routing = pJson.getJSONArray("routing");
		byte[] data = new byte[routing.length()];
		for (int i = 0; i < data.length; i++) {
			// Routing bytes were saved as signed numbers from -128 to 127, so the cast gives each
			// one back unchanged.
			data[i] = (byte) routing.getInt(i);
		}
		panel.getRoutingSetting().SetData(data);
		panel.dateLineStyle = pJson.getInt("line");
		panel.dateDateStyle = pJson.getInt("date");
		panel.dateWeekStyle = pJson.getInt("week");
		panel.dateTimeStyle = pJson.getInt("time");
		panel.dateDialStyle = pJson.getInt("dial");
		JSONArray items = pJson.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			panel.AddItem(LedItem.fromJson(items.getJSONObject(i)));
		}
		int current = pJson.getInt("current");
		// An index out of range leaves no current program; loadProject then takes the first.
		if (current >= 0 && current < panel.itemList.size()) {
			panel.setItem(panel.itemList.get(current));
		}
	}

	/**
	 * The widest panel of this height the model drives, in whole steps of 16.
	 */
	public int getMaxWidth(String pModel, int pHeight) {
		// For height 48: 32768 / 48 = 682, which is below 1024, and 682 / 16 * 16 = 672. Height 32
		// gives 1024, and the result never falls below 32.
		return Math.max(32, Math.min(LIMITS[0], LIMITS[2] / Math.max(1, pHeight)) / 16 * 16);
	}

	public int getMaxHeight(String pModel) {
		return LIMITS[1];
	}

	/**
	 * The highest panel of this width the model drives, in whole steps of 8.
	 */
	public int getMaxHeightByWidth(String pModel, int pWidth) {
		// For width 300: 32768 / 300 = 109, which is below 128, rounded down to 104. Width 64
		// gives 128, and the floor is 16.
		return Math.max(16, Math.min(LIMITS[1], LIMITS[2] / Math.max(1, pWidth)) / 8 * 8);
	}

	public int getMaxStorgeLength(String pModel) {
		return LIMITS[3];
	}
}
