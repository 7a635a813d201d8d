package com.dalraro.control.define;

import android.graphics.Bitmap;

/**
 * The running border around a content: whether it is used, its strip image (whose height is the
 * border's height in LED pixels), the strip's index in the border list and the running mode.
 */
public class LedEdge {
	private boolean useEdge = false;
	private Bitmap ledEdgeBmpData;
	private int ledEdgeIndex = 0;
	private int ledEdgeMode = 0;

	public boolean isUseEdge() {
		return useEdge && ledEdgeBmpData != null;
	}

	public void setUseEdge(boolean useEdge) {
		this.useEdge = useEdge;
	}

	public int getHeight() {
		return ledEdgeBmpData == null ? 0 : ledEdgeBmpData.getHeight();
	}

	public Bitmap getLedEdgeBmpData() {
		return ledEdgeBmpData;
	}

	public void setLedEdgeBmpData(Bitmap bitmap, int index) {
		ledEdgeBmpData = bitmap;
		ledEdgeIndex = index;
	}

	public int getLedEdgeIndex() {
		return ledEdgeIndex;
	}

	public int getLedEdgeMode() {
		return ledEdgeMode;
	}

	public void setLedEdgeMode(int mode) {
		ledEdgeMode = mode;
	}
}
