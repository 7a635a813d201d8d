package com.dalraro.control;

import java.util.ArrayList;
import java.util.List;

/**
 * A rectangle of the panel that belongs to one program and holds its contents.
 */
public class LedSubarea {
	public int x;
	public int y;
	public int width;
	public int height;
	public List<LedContent> ContentList = new ArrayList<LedContent>();
	private final LedItem parentItem;

	public LedSubarea(LedItem pItem, LedContent pContent) {
		parentItem = pItem;
		pContent.parent = this;
		ContentList.add(pContent);
	}

	public LedItem getParentItem() {
		return parentItem;
	}

	void setBounds(int pX, int pY, int pWidth, int pHeight) {
		x = pX;
		y = pY;
		width = pWidth;
		height = pHeight;
	}
}
