package com.dalraro.control.define;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a text with its setting into page bitmaps of the drawing area's size and stores them as
 * PNG files under StoragePath, named after the setting's item id and the page number. Each
 * getLedScreenBmpList method returns the page count and sets AllWidth.
 */
public class RtfToBmpTool {
	public static String StoragePath = "";
	/**
	 * Length of the drawn text along its running direction, set by the last drawing.
	 */
	public static int AllWidth = 0;

	/**
	 * Pages of the area's size, as many wrapped lines on each as fit.
	 */
	public int getLedScreenBmpList_WidthSpace(StringToBmpSetting pSetting) throws IOException {
		List<Bitmap> pages = drawPages(pSetting, pSetting.getWidth(), pSetting.getHeight());
		AllWidth = pSetting.getWidth() * pages.size();
		return savePages(pSetting, pages, false);
	}

	/**
	 * One line running sideways (entry effects 3 and 4), cut into pages of the area's width.
	 */
	public int getLedScreenBmpList_WidthSpace56(StringToBmpSetting pSetting) throws IOException {
		return savePages(pSetting, drawLine(pSetting, pSetting.getWidth(), pSetting.getHeight()), false);
	}

	/**
	 * Wrapped lines running up and down (entry effects 5 and 6), cut into pages of the area's
	 * height.
	 */
	public int getLedScreenBmpList_WidthSpace78(StringToBmpSetting pSetting) throws IOException {
		Paint paint = makePaint(pSetting);
		int width = pSetting.getWidth();
		int height = pSetting.getHeight();
		List<String> lines = wrap(text(pSetting), paint, pSetting.getCharacterspace(), width);
		int lineHeight = lineHeight(paint);
		AllWidth = lines.size() * (lineHeight + pSetting.getRowspace()) - pSetting.getRowspace();
		Bitmap sheet = blank(width, Math.max(1, (AllWidth + height - 1) / height) * height);
		Canvas canvas = new Canvas(sheet);
		for (int i = 0; i < lines.size(); i++) {
			drawText(canvas, paint, lines.get(i), pSetting.getCharacterspace(), width,
					i * (lineHeight + pSetting.getRowspace()) + pSetting.getOffsetY());
		}
		List<Bitmap> pages = new ArrayList<Bitmap>();
		for (int y = 0; y < sheet.getHeight(); y += height) {
			pages.add(Bitmap.createBitmap(sheet, 0, y, width, height));
		}
		return savePages(pSetting, pages, false);
	}

	/**
	 * Pages drawn across the area's height and turned a quarter to the right.
	 */
	public int getLedScreenBmpListTurn90(StringToBmpSetting pSetting) throws IOException {
		List<Bitmap> pages = drawPages(pSetting, pSetting.getHeight(), pSetting.getWidth());
		AllWidth = pSetting.getWidth() * pages.size();
		return savePages(pSetting, pages, true);
	}

	/**
	 * One line running along the area's height, turned a quarter to the right.
	 */
	public int getLedScreenBmpListTurn90_56(StringToBmpSetting pSetting) throws IOException {
		return savePages(pSetting, drawLine(pSetting, pSetting.getHeight(), pSetting.getWidth()), true);
	}

	/**
	 * Reads a stored page back at the given size; null when it was never drawn.
	 */
	public static Bitmap ReadImage(String pItemID, int pPage, int pWidth, int pHeight) {
		Bitmap bitmap = BitmapFactory.decodeFile(pagePath(pItemID, pPage));
		if (bitmap != null && (bitmap.getWidth() != pWidth || bitmap.getHeight() != pHeight)) {
			bitmap = Bitmap.createScaledBitmap(bitmap, pWidth, pHeight, false);
		}
		return bitmap;
	}

	private static String pagePath(String pItemID, int pPage) {
		return StoragePath + pItemID + "_" + pPage + ".png";
	}

	/**
	 * Stores a drawn page where ReadImage finds it.
	 */
	public static void SaveImage(String pItemID, int pPage, Bitmap pBitmap) throws IOException {
		new File(StoragePath).mkdirs();
		FileOutputStream out = new FileOutputStream(pagePath(pItemID, pPage));
		try {
			pBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	private List<Bitmap> drawPages(StringToBmpSetting pSetting, int width, int height) {
		Paint paint = makePaint(pSetting);
		List<String> lines = wrap(text(pSetting), paint, pSetting.getCharacterspace(), width);
		int lineHeight = lineHeight(paint);
		int perPage = Math.max(1, (height + pSetting.getRowspace()) / (lineHeight + pSetting.getRowspace()));
		List<Bitmap> pages = new ArrayList<Bitmap>();
		for (int first = 0; first < lines.size(); first += perPage) {
			int count = Math.min(perPage, lines.size() - first);
			int top = (height - (count * (lineHeight + pSetting.getRowspace()) - pSetting.getRowspace())) / 2;
			Bitmap page = blank(width, height);
			Canvas canvas = new Canvas(page);
			for (int i = 0; i < count; i++) {
				drawText(canvas, paint, lines.get(first + i), pSetting.getCharacterspace(), width,
						top + i * (lineHeight + pSetting.getRowspace()) + pSetting.getOffsetY());
			}
			pages.add(page);
		}
		return pages;
	}

	private List<Bitmap> drawLine(StringToBmpSetting pSetting, int width, int height) {
		Paint paint = makePaint(pSetting);
		String line = text(pSetting).replace('\n', ' ');
		AllWidth = textWidth(line, paint, pSetting.getCharacterspace());
		Bitmap sheet = blank(Math.max(1, (AllWidth + width - 1) / width) * width, height);
		Canvas canvas = new Canvas(sheet);
		drawText(canvas, paint, line, pSetting.getCharacterspace(), AllWidth,
				(height - lineHeight(paint)) / 2 + pSetting.getOffsetY());
		List<Bitmap> pages = new ArrayList<Bitmap>();
		for (int x = 0; x < sheet.getWidth(); x += width) {
			pages.add(Bitmap.createBitmap(sheet, x, 0, width, height));
		}
		return pages;
	}

	private int savePages(StringToBmpSetting pSetting, List<Bitmap> pages, boolean turn90) throws IOException {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		for (int i = 0; i < pages.size(); i++) {
			Bitmap page = pages.get(i);
			if (turn90) {
				page = Bitmap.createBitmap(page, 0, 0, page.getWidth(), page.getHeight(), matrix, false);
			}
			SaveImage(pSetting.getItemID(), i, page);
		}
		return pages.size();
	}

	/**
	 * An empty text draws the hint in its place.
	 */
	private static String text(StringToBmpSetting pSetting) {
		if (pSetting.getContent() == null || pSetting.getContent().length() == 0) {
			pSetting.setContent(StringToBmpSetting.staticContent);
		}
		return pSetting.getContent();
	}

	private static Paint makePaint(StringToBmpSetting pSetting) {
		Paint paint = new Paint();
		paint.setAntiAlias(false);
		paint.setColor(pSetting.getColor());
		paint.setTextSize(pSetting.getFontSize());
		paint.setTypeface(pSetting.getTypeface());
		paint.setFakeBoldText(pSetting.isBold());
		return paint;
	}

	private static Bitmap blank(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLACK);
		return bitmap;
	}

	private static int lineHeight(Paint paint) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		return Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
	}

	private static int textWidth(String line, Paint paint, int space) {
		return (int) Math.ceil(paint.measureText(line)) + space * line.length();
	}

	/**
	 * Breaks the text at its line ends and wherever the next character would pass the width.
	 */
	private static List<String> wrap(String text, Paint paint, int space, int width) {
		List<String> lines = new ArrayList<String>();
		for (String paragraph : text.split("\n", -1)) {
			int start = 0;
			for (int end = 1; end <= paragraph.length(); end++) {
				if (end - start > 1 && textWidth(paragraph.substring(start, end), paint, space) > width) {
					lines.add(paragraph.substring(start, end - 1));
					start = end - 1;
				}
			}
			lines.add(paragraph.substring(start));
		}
		return lines;
	}

	/**
	 * Draws one line centred across the width, character by character with the spacing between.
	 */
	private static void drawText(Canvas canvas, Paint paint, String line, int space, int width, int top) {
		float x = (width - textWidth(line, paint, space)) / 2f;
		float baseline = top - paint.getFontMetrics().ascent;
		for (int i = 0; i < line.length(); i++) {
			String ch = line.substring(i, i + 1);
			canvas.drawText(ch, x, baseline, paint);
			x += paint.measureText(ch) + space;
		}
	}
}
