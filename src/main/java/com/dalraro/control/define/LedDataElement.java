package com.dalraro.control.define;

import android.graphics.Bitmap;

import com.dalraro.control.LedProtocol;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * One picture element of a content: its drawn pages (stored under StoragePath by RtfToBmpTool),
 * where it stands and how large it is. GetParam gives its parameter block, whose last four bytes
 * are the data offset filled in by LedProtocol; GetData gives the pages as bit planes.
 */
public class LedDataElement {
	private int type;
	private int x;
	private int y;
	private String imagePath;
	private int gradation;
	private boolean turn90;
	private int width;
	private int height;
	private int pageCount;

	/**
	 * pOffset moves the element right and down, as a border of that height takes the edge.
	 */
	public LedDataElement(int pType, int pX, int pY, String pImagePath, int pGradation, int pOffset,
			boolean pTurn90, int pWidth, int pHeight, int pPageCount) {
		type = pType;
		x = pX + pOffset;
		y = pY + pOffset;
		imagePath = pImagePath;
		gradation = pGradation;
		turn90 = pTurn90;
		width = pWidth;
		height = pHeight;
		pageCount = pPageCount;
	}

	public byte[] GetParam() {
		return new byte[] { 18, (byte) type, (byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8),
				(byte) width, (byte) (width >> 8), (byte) height, (byte) (height >> 8),
				(byte) pageCount, (byte) (pageCount >> 8), (byte) gradation, (byte) (turn90 ? 1 : 0), 0, 0, 0, 0 };
	}

	public byte[] GetData(List<Integer> pColorList) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < pageCount; i++) {
			Bitmap page = RtfToBmpTool.ReadImage(imagePath, i, width, height);
			for (byte[] plane : LedProtocol.GetImageBytes(page, pColorList)) {
				out.write(plane, 0, plane.length);
			}
		}
		return out.toByteArray();
	}
}
