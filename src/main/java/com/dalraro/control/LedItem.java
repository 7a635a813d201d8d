package com.dalraro.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;

import com.dalraro.control.define.StringToBmpSetting;
import com.example.zh_android.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A program: its text in one subarea and, when added, a time area (a digital clock or an analog
 * dial) beside it on the left. The text's setting, border and effect are the program's.
 */
public class LedItem {
	/**
	 * Width of a digital time area; the text takes the rest of the panel.
	 */
	static final int CLOCK_WIDTH = 64;
	private static int idCount = 0;

	private String id;
	private int itemName = 1;
	private LedPanel parentPanel;
	private final LedText text = new LedText();
	private final LedSubarea textSubarea = new LedSubarea(this, text);
	private LedSubarea timeSubarea;
	private String timeSubareaType = "";
	private Bitmap lastDrawing;

	public LedItem() {
		id = "item" + System.currentTimeMillis() + "_" + (idCount++);
	}

	public String getId() {
		return id;
	}

	public int getItemName() {
		return itemName;
	}

	public void setItemName(int pName) {
		itemName = pName;
	}

	public void setParentPanel(LedPanel pPanel) {
		parentPanel = pPanel;
	}

	private LedPanel panel() {
		return parentPanel != null ? parentPanel : LedProject.getInstance().getPanel();
	}

	public StringToBmpSetting getContentSetting() {
		return text.setting;
	}

	public String getText() {
		return text.setting.getContent();
	}

	/**
	 * Waits for a drawing under way, as LedText puts the text it began with back when it ends.
	 */
	public synchronized void setText(String pText) {
		text.setting.setContent(pText);
	}

	public int getEntryEffect() {
		return text.setting.getEntryEffect();
	}

	public void setEntryModel(int pEffect) {
		text.setting.setEntryEffect(pEffect);
	}

	public int getEntrySpeed() {
		return text.setting.getEntrySpeed();
	}

	public void setSize(int pSize) {
		text.setting.setFontSize(pSize);
	}

	public void setContentFont(Typeface pFace, String pName, int pIndex) {
		text.setting.setFont(pFace, pName, pIndex);
	}

	public boolean getIsTurn90() {
		return text.setting.isTrans90();
	}

	public void setTurn90(boolean pTurn) {
		text.setting.setTrans90(pTurn);
	}

	public void setEdge(boolean pUse) {
		text.Edge.setUseEdge(pUse);
	}

	public void setEdgeData(Bitmap pBitmap, int pIndex) {
		text.Edge.setLedEdgeBmpData(pBitmap, pIndex);
	}

	/**
	 * Position of the border in the border list; 0 when the program has none.
	 */
	public int getEdgeIndex() {
		return text.Edge.isUseEdge() ? text.Edge.getLedEdgeIndex() : 0;
	}

	public int getEdgeModel() {
		return text.Edge.getLedEdgeMode();
	}

	public void setEdgeModel(int pMode) {
		text.Edge.setLedEdgeMode(pMode);
	}

	/**
	 * Moves the text one LED pixel up.
	 */
	public void setUp() {
		text.setting.setOffsetY(text.setting.getOffsetY() - 1);
	}

	public void setDown() {
		text.setting.setOffsetY(text.setting.getOffsetY() + 1);
	}

	/**
	 * "" without a time area, else "Clock" or "Dial".
	 */
	public String getTimeSubareaType() {
		return timeSubareaType;
	}

	/**
	 * Adds a digital time area; false when the program has a time area already.
	 */
	public boolean setClock() {
		return addTime(new LedClock(), "Clock");
	}

	public boolean setDial() {
		return addTime(new LedDial(), "Dial");
	}

	boolean addTime(LedClock pContent, String pType) {
		if (timeSubarea != null) {
			return false;
		}
		timeSubarea = new LedSubarea(this, pContent);
		timeSubareaType = pType;
		return true;
	}

	/**
	 * The subareas at the panel's present size: a dial takes a square of the panel's height, a
	 * clock CLOCK_WIDTH, and the text the rest.
	 */
	public List<LedSubarea> SubareaList() {
		int width = panel().getWidth();
		int height = panel().getHeight();
		List<LedSubarea> list = new ArrayList<LedSubarea>();
		int timeWidth = 0;
		if (timeSubarea != null) {
			timeWidth = timeSubareaType.equals("Dial") ? height : CLOCK_WIDTH;
			timeSubarea.setBounds(0, 0, timeWidth, height);
			list.add(timeSubarea);
		}
		textSubarea.setBounds(timeWidth, 0, width - timeWidth, height);
		list.add(0, textSubarea);
		return list;
	}

	/**
	 * Draws every content again and puts them together, with the text's border, in a picture of
	 * the panel's size.
	 */
	public synchronized void ReDraw() {
		Bitmap bitmap = Bitmap.createBitmap(panel().getWidth(), panel().getHeight(), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLACK);
		Canvas canvas = new Canvas(bitmap);
		for (LedSubarea subarea : SubareaList()) {
			LedContent content = subarea.ContentList.get(0);
			try {
				content.ReDraw();
			} catch (IOException e) {
				e.printStackTrace();
			}
			int edge = content.Edge.isUseEdge() ? content.Edge.getHeight() : 0;
			if (content.getLastDrawing() != null) {
				canvas.drawBitmap(content.getLastDrawing(), subarea.x + edge, subarea.y + edge, null);
			}
			if (edge > 0) {
				drawEdge(canvas, content.Edge.getLedEdgeBmpData(), subarea);
			}
		}
		lastDrawing = bitmap;
	}

	/**
	 * Lays the border strip along the four sides, turned to face inwards.
	 */
	private static void drawEdge(Canvas canvas, Bitmap strip, LedSubarea subarea) {
		canvas.save();
		canvas.clipRect(subarea.x, subarea.y, subarea.x + subarea.width, subarea.y + subarea.height);
		for (int side = 0; side < 4; side++) {
			Matrix matrix = new Matrix();
			matrix.postRotate(side * 90);
			Bitmap turned = Bitmap.createBitmap(strip, 0, 0, strip.getWidth(), strip.getHeight(), matrix, false);
			boolean across = side % 2 == 0;
			int length = across ? subarea.width : subarea.height;
			int step = across ? turned.getWidth() : turned.getHeight();
			for (int pos = 0; pos < length; pos += step) {
				float x = subarea.x + (across ? pos : side == 1 ? subarea.width - turned.getWidth() : 0);
				float y = subarea.y + (across ? (side == 0 ? 0 : subarea.height - turned.getHeight()) : pos);
				canvas.drawBitmap(turned, x, y, null);
			}
		}
		canvas.restore();
	}

	/**
	 * The program as the project file keeps it.
	 */
	JSONObject toJson() throws JSONException {
		StringToBmpSetting s = text.setting;
		return new JSONObject().put("name", itemName).put("time", timeSubareaType)
				.put("text", s.getContent()).put("size", (double) s.getFontSize())
				.put("fontIndex", s.getFontIndex()).put("fontName", s.getFontName())
				.put("color", s.getColor()).put("bold", s.isBold()).put("turn90", s.isTrans90())
				.put("rowspace", s.getRowspace()).put("characterspace", s.getCharacterspace())
				.put("stay", s.getStay()).put("stayIndex", s.getStayIndex())
				.put("effect", s.getEntryEffect()).put("speed", s.getEntrySpeed())
				.put("offsetY", s.getOffsetY()).put("edge", getEdgeIndex()).put("edgeMode", getEdgeModel());
	}

	/**
	 * A new program from what toJson kept; its border picture comes from the border list.
	 */
	static LedItem fromJson(JSONObject pJson) throws JSONException {
		LedItem item = new LedItem();
		StringToBmpSetting s = item.text.setting;
		item.itemName = pJson.getInt("name");
		if (pJson.getString("time").equals("Clock")) {
			item.setClock();
		} else if (pJson.getString("time").equals("Dial")) {
			item.setDial();
		}
		s.setContent(pJson.getString("text"));
		s.setFontSize((float) pJson.getDouble("size"));
		s.setFont(null, pJson.getString("fontName"), pJson.getInt("fontIndex"));
		s.setColor(pJson.getInt("color"));
		s.setBold(pJson.getBoolean("bold"));
		s.setTrans90(pJson.getBoolean("turn90"));
		s.setRowspace(pJson.getInt("rowspace"));
		s.setCharacterspace(pJson.getInt("characterspace"));
		s.setStay(pJson.getInt("stay"));
		s.setStayIndex(pJson.getInt("stayIndex"));
		s.setEntryEffect(pJson.getInt("effect"));
		s.setEntrySpeed(pJson.getInt("speed"));
		s.setOffsetY(pJson.getInt("offsetY"));
		item.setEdgeModel(pJson.getInt("edgeMode"));
		int edge = pJson.getInt("edge");
		if (edge > 0 && MainActivity.getInstance() != null) {
			item.setEdgeData(MainActivity.getEdgeDataByIndex(edge), edge);
			item.setEdge(true);
		}
		return item;
	}

	/**
	 * The preview: the program drawn afresh.
	 */
	public Bitmap getLastDrawing() {
		ReDraw();
		return lastDrawing;
	}
}
