package com.dalraro.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Draws the date, the week and the time in the panel's date styles (the lists ItemEditTimer
 * offers) from the glyph bitmaps MainActivity loads. Characters without a glyph bitmap are drawn
 * as text of the digits' height.
 */
public class Draw_Time {
	public static Bitmap[] static_bit_Month;
	public static Bitmap[] static_bit_Number;
	public static Bitmap[] static_bit_Week;
	public static Bitmap static_dayUnit;
	public static Bitmap static_hourUnit;
	public static Bitmap static_minuteUnit;
	public static Bitmap static_secondUnit;
	public static Bitmap static_yearUnit;

	/**
	 * Date styles 1 to 14: y, M and d stand for the year, month and day digits, and N for the
	 * month's name.
	 */
	private static final String[] DATE_STYLES = { "", "yyyy年MM月dd日", "yy年MM月dd日", "yyyy/MM/dd",
			"yy/MM/dd", "MM/dd/yyyy", "yyyy-MM-dd", "MM-dd-yyyy", "yy-MM-dd", "yyyyMMdd", "yyMMdd",
			"MMddyyyy", "N dd yyyy", "N dd yy", "dd N yyyy" };
	private static final String[] TIME_STYLES = { "", "HH时mm分ss秒", "HH:mm:ss", "HH時mm分ss秒" };
	private static final String[][] WEEK_NAMES = {
			{ "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" },
			{ "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" },
			{ "週日", "週一", "週二", "週三", "週四", "週五", "週六" } };

	/**
	 * The time now in the panel's styles, on one line or on a line each, shrunk to fit and
	 * centred in a black picture of the given size.
	 */
	public static Bitmap DrawTime(LedPanel pPanel, int pWidth, int pHeight) {
		return DrawTime(pPanel, pWidth, pHeight, Calendar.getInstance());
	}

	/** The same at the given time. */
	public static Bitmap DrawTime(LedPanel pPanel, int pWidth, int pHeight, Calendar now) {
		List<List<Bitmap>> lines = new ArrayList<List<Bitmap>>();
		if (pPanel.dateDateStyle > 0 && pPanel.dateDateStyle < DATE_STYLES.length) {
			lines.add(glyphs(format(DATE_STYLES[pPanel.dateDateStyle], now), now));
		}
		if (pPanel.dateWeekStyle > 0 && pPanel.dateWeekStyle < 5) {
			// Style 1 is the weekday picture; the names of styles 2 to 4 are drawn as their letters.
			List<Bitmap> week = new ArrayList<Bitmap>();
			week.add(pPanel.dateWeekStyle == 1 ? glyph('W', now)
					: text(WEEK_NAMES[pPanel.dateWeekStyle - 2][now.get(Calendar.DAY_OF_WEEK) - 1]));
			lines.add(week);
		}
		if (pPanel.dateTimeStyle > 0 && pPanel.dateTimeStyle < TIME_STYLES.length) {
			lines.add(glyphs(format(TIME_STYLES[pPanel.dateTimeStyle], now), now));
		}
		if (pPanel.dateLineStyle == 0 && lines.size() > 1) {
			List<Bitmap> one = new ArrayList<Bitmap>();
			for (List<Bitmap> line : lines) {
				if (!one.isEmpty()) {
					one.add(glyph(' ', now));
				}
				one.addAll(line);
			}
			lines.clear();
			lines.add(one);
		}
		int width = 1;
		int height = 1;
		for (List<Bitmap> line : lines) {
			width = Math.max(width, lineWidth(line));
			height += lineHeight(line) + 1;
		}
		Bitmap all = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		all.eraseColor(Color.BLACK);
		Canvas canvas = new Canvas(all);
		int y = 1;
		for (List<Bitmap> line : lines) {
			int x = (width - lineWidth(line)) / 2;
			for (Bitmap glyph : line) {
				canvas.drawBitmap(glyph, x, y, null);
				x += glyph.getWidth();
			}
			y += lineHeight(line) + 1;
		}
		float scale = Math.min(1f, Math.min((float) pWidth / width, (float) pHeight / height));
		Bitmap fitted = Bitmap.createScaledBitmap(all, Math.max(1, (int) (width * scale)),
				Math.max(1, (int) (height * scale)), false);
		Bitmap bitmap = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLACK);
		new Canvas(bitmap).drawBitmap(fitted, (pWidth - fitted.getWidth()) / 2,
				(pHeight - fitted.getHeight()) / 2, null);
		return bitmap;
	}

	private static String format(String pStyle, Calendar pNow) {
		return pStyle.replace("yyyy", String.format(Locale.US, "%04d", pNow.get(Calendar.YEAR)))
				.replace("yy", String.format(Locale.US, "%02d", pNow.get(Calendar.YEAR) % 100))
				.replace("MM", String.format(Locale.US, "%02d", pNow.get(Calendar.MONTH) + 1))
				.replace("dd", String.format(Locale.US, "%02d", pNow.get(Calendar.DAY_OF_MONTH)))
				.replace("HH", String.format(Locale.US, "%02d", pNow.get(Calendar.HOUR_OF_DAY)))
				.replace("mm", String.format(Locale.US, "%02d", pNow.get(Calendar.MINUTE)))
				.replace("ss", String.format(Locale.US, "%02d", pNow.get(Calendar.SECOND)));
	}

	private static List<Bitmap> glyphs(String pText, Calendar pNow) {
		List<Bitmap> line = new ArrayList<Bitmap>();
		for (int i = 0; i < pText.length(); i++) {
			line.add(glyph(pText.charAt(i), pNow));
		}
		return line;
	}

	/**
	 * The glyph bitmap of a character: digits, units, N for the month's name and W for the week
	 * day's; anything else is drawn as text.
	 */
	private static Bitmap glyph(char pChar, Calendar pNow) {
		Bitmap bitmap = null;
		if (pChar >= '0' && pChar <= '9' && static_bit_Number != null) {
			bitmap = static_bit_Number[pChar - '0'];
		} else if (pChar == 'N' && static_bit_Month != null) {
			bitmap = static_bit_Month[pNow.get(Calendar.MONTH)];
		} else if (pChar == 'W' && static_bit_Week != null) {
			bitmap = static_bit_Week[pNow.get(Calendar.DAY_OF_WEEK) - 1];
		} else if (pChar == '年') {
			bitmap = static_yearUnit;
		} else if (pChar == '日') {
			bitmap = static_dayUnit;
		} else if (pChar == '时') {
			bitmap = static_hourUnit;
		} else if (pChar == '分') {
			bitmap = static_minuteUnit;
		} else if (pChar == '秒') {
			bitmap = static_secondUnit;
		}
		if (bitmap != null) {
			return bitmap;
		}
		return text(pChar == 'N' ? String.format(Locale.US, "%tb", pNow)
				: pChar == 'W' ? WEEK_NAMES[2][pNow.get(Calendar.DAY_OF_WEEK) - 1] : String.valueOf(pChar));
	}

	/** Text drawn in red at the digits' height. */
	private static Bitmap text(String text) {
		int height = static_bit_Number != null && static_bit_Number[0] != null ? static_bit_Number[0].getHeight() : 12;
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setTextSize(height);
		Bitmap drawn = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))), height,
				Bitmap.Config.ARGB_8888);
		drawn.eraseColor(Color.BLACK);
		new Canvas(drawn).drawText(text, 0, height - paint.getFontMetrics().descent, paint);
		return drawn;
	}

	private static int lineWidth(List<Bitmap> pLine) {
		int width = 0;
		for (Bitmap glyph : pLine) {
			width += glyph.getWidth();
		}
		return width;
	}

	private static int lineHeight(List<Bitmap> pLine) {
		int height = 1;
		for (Bitmap glyph : pLine) {
			height = Math.max(height, glyph.getHeight());
		}
		return height;
	}
}
