package com.dalraro.control;

import android.graphics.Bitmap;

import com.dalraro.control.define.LedContentType;
import com.dalraro.control.define.LedEdge;
import com.dalraro.control.define.LedEffectSetting;
import com.dalraro.control.define.ProcessDataClass;
import com.dalraro.control.define.StringToBmpSetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A content of a subarea: what it draws with, its border, its last drawing, and the parameters
 * and data LedProtocol takes from it.
 */
public abstract class LedContent {
	public LedSubarea parent;
	public LedEdge Edge = new LedEdge();
	public StringToBmpSetting setting = new StringToBmpSetting();
	public List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Elements GetData wrote last; LedProtocol stores it in the content's header.
	 */
	public int elementNum = 0;
	private Bitmap lastDrawing;
	private final Background background = new Background();

	/**
	 * Whether the content is drawn over a background picture; none is offered, so it stays off.
	 */
	public static class Background {
		private boolean useBackground = false;

		public boolean isUseBackground() {
			return useBackground;
		}
	}

	public Background getBackground() {
		return background;
	}

	public Bitmap getLastDrawing() {
		return lastDrawing;
	}

	protected void SetLastdrawing(Bitmap pBitmap) {
		lastDrawing = pBitmap;
	}

	public abstract LedContentType GetType();

	public abstract int getPageCount();

	public abstract void Read();

	public abstract void Write();

	public abstract String GetPreset();

	public abstract void Preset(int pCode);

	public abstract LedEffectSetting getEffectSetting();

	public abstract byte GetTypeByte();

	public abstract int ContentNum();

	public abstract ProcessDataClass GetData(ProcessDataClass pData);

	public abstract boolean CheckEdge(int pSubareaHeight, int pSubareaWidth);

	public abstract LedEdge getEdge();

	public abstract LedEdge setEdge();

	public abstract byte[] GetParam();

	public abstract Bitmap DrawNow();

	public abstract void DisplayDraw();

	public abstract List<Bitmap> GetBitmapList();

	public abstract String GetValueXML();

	public abstract boolean SetValueXML(String pNode);

	public abstract int MaxWidth();

	public abstract int getContentNum();

	public abstract int getAvailableWidth();

	public abstract void ReDraw() throws IOException;
}
