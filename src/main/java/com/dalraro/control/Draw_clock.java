/*
 * Renders a red-on-black clock face into offscreen bitmaps and copies the result onto a caller's
 * Canvas. onDraw picks a square side from clockWidth and clockHeight, createPanelPix allocates a
 * clockWidth×clockHeight black bitmap, and drawClockPandle lays out square tick marks and,
 * depending on the project panel's dateDialStyle, extra ticks or numeral drawables around the
 * edge. Separate methods build hand bitmaps from the current time by rotating a line about a point
 * just below the centre. The size setters must be called with positive values before onDraw draws
 * anything. saveMyBitmap writes a bitmap as PNG to a fixed path.
 */
package com.dalraro.control;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.example.zh_android.R;
import com.example.zh_android.ui.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class Draw_clock {
	private boolean hasCreated;
	private boolean beginPix;
	private int pixId;

	private int hourHandWidth;
	private int minuteHandWidth;
	private int secondHandWidth;

	private int hourHandLength;
	private int minuteHandLength;
	private int secondHandLength;

	/**
	 * Size of the panel bitmap in pixels; onDraw returns without drawing while either is zero or
	 * negative.
	 */
	private int clockWidth;
	private int clockHeight;

	private String basePath;
	public int getClockWidth() {
		return clockWidth;
	}

	public void setClockWidth(int clockWidth) {
		this.clockWidth = clockWidth;
	}

	public int getClockHeight() {
		return clockHeight;
	}

	public void setClockHeight(int clockHeight) {
		this.clockHeight = clockHeight;
	}

	public void setHasCreated(boolean hasCreated) {
		this.hasCreated = hasCreated;
	}

	public void setBeginPix(boolean beginPix) {
		this.beginPix = beginPix;
	}

	public void setPixId(int pixId) {
		this.pixId = pixId;
	}

	/**
	 * Every call allocates a new panel bitmap. The layout side is the smaller of width and height:
	 * width 64 and height 32 give px = py = 32, while the panel bitmap stays 64×32.
	 */
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(Color.RED);
			paint.setStyle(Paint.Style.STROKE);//画笔属性是空心圆
			paint.setStrokeWidth(2);//设置画笔粗细
			int px;
			int py;
			// Needed because Bitmap.createBitmap in createPanelPix throws for a non-positive width
			// or height.
			if (clockWidth <= 0||clockHeight <= 0){
				return;
			}
			if (clockWidth > clockHeight) {
					px = clockHeight;
					py = clockHeight;
			} else if (clockWidth < clockHeight) {
				px = clockWidth;
				py = clockWidth;
			}else {
				px = clockWidth;
				py = clockHeight;
			}
		Bitmap panelBitmap = createPanelPix(px, py);
		canvas.drawBitmap(panelBitmap, 0, 0, paint);
	}

	/**
	 * Large ticks are px/16 truncated and small ticks px/30; for px = 64 that gives 4 and 2. The
	 * right-hand large tick sits at px - px/16 = 60, so its 4-pixel square ends exactly at the
	 * edge.
	 */
	void drawClockPandle(Canvas canvas, Paint paint, float px, float py) {
		paint.setStyle(Paint.Style.FILL);// 画笔属性是实心圆
		Bitmap scaleSmallBitmap = createScalePix((int) (px / 30));
		int bmpSize = (int) (px / 16);
		Bitmap scaleLargeBitmap = createScalePix(bmpSize);
		canvas.drawBitmap(scaleLargeBitmap, 1, py / 2, paint);
		canvas.drawBitmap(scaleLargeBitmap, px / 2-1, 1, paint);
		canvas.drawBitmap(scaleLargeBitmap, px - px / 16, py / 2, paint);
		canvas.drawBitmap(scaleLargeBitmap, px / 2-1, py - py / 16, paint);
		canvas.save();
		// Style 0 adds only small square ticks. Style 1 draws the bit_dial_arb drawables, and any
		// other value draws the bit_dial_rome drawables.
		if (LedProject.getInstance().getPanel().dateDialStyle == 0){
			// Math.cos takes radians, so for px = 64 this is 32 × cos(30 rad), about 4.94.
			float xAngleScale = (float) (px / 2 * Math.cos(30));
			// px is a float, so the division is exact: for px = 64 and small tick 2, 32 - 16 + 1 =
			// 17.
			float yAngleScale = px / 2 - px / 4 + scaleSmallBitmap.getWidth() / 2;
			canvas.drawBitmap(scaleSmallBitmap, xAngleScale,yAngleScale , paint);
			canvas.drawBitmap(scaleSmallBitmap, px - xAngleScale,yAngleScale , paint);
			canvas.drawBitmap(scaleSmallBitmap, px - xAngleScale,px / 2
					+ yAngleScale + scaleSmallBitmap.getWidth() / 2 - 1.0f, paint);
			// The variables are reused for a second group: y becomes the earlier x offset plus
			// half a tick plus one, and x becomes a quarter of px.
			yAngleScale = xAngleScale + scaleSmallBitmap.getWidth() / 2 + 1.0f;
			xAngleScale = px / 4;
			canvas.drawBitmap(scaleSmallBitmap, xAngleScale, yAngleScale, paint);
			// (px/2 - y)*2 + y equals px - y, so this mirrors the tick about the horizontal centre
			// line before subtracting half a tick.
			canvas.drawBitmap(scaleSmallBitmap, xAngleScale , (px / 2 - yAngleScale) * 2
					+ yAngleScale - scaleSmallBitmap.getWidth() / 2, paint);
			// xAngleScale + (px/2 - xAngleScale)*2 equals px - xAngleScale, mirroring the tick
			// about the vertical centre line.
			canvas.drawBitmap(scaleSmallBitmap,
					xAngleScale+ (px / 2 - xAngleScale) * 2,
					(px / 2 - yAngleScale) * 2 + yAngleScale - scaleSmallBitmap.getWidth() / 2, paint);
			canvas.drawBitmap(scaleSmallBitmap, (xAngleScale )
					+ (px / 2 - xAngleScale) * 2,yAngleScale, paint);
			// Recomputed because the two variables were overwritten for the second group.
			xAngleScale = (float) (px / 2 * Math.cos(30));
			yAngleScale = px / 2 - px / 4 + scaleSmallBitmap.getWidth() / 2;
			canvas.drawBitmap(scaleSmallBitmap, xAngleScale,
					px / 2 + yAngleScale + scaleSmallBitmap.getWidth() / 2 - 1, paint);
			canvas.restore();
		}else if (LedProject.getInstance().getPanel().dateDialStyle == 1){
			// getHeight and getWidth are ints, so (9 - h)/2 is integer division; with a 4-pixel
			// large tick it is 2.
			drawBitmap(canvas, scaleLargeBitmap, -1, py / 2 - 2 - (9 - scaleLargeBitmap.getHeight()) / 2, paint, R.drawable.bit_dial_arb08);
			drawBitmap(canvas, scaleLargeBitmap, px / 2 - 1 - (14 - scaleLargeBitmap.getWidth()) / 2, 1, paint, R.drawable.bit_dial_arb11);
			drawBitmap(canvas, scaleLargeBitmap,px- 6, py / 2 - 2 - (9 - scaleLargeBitmap.getHeight()) / 2, paint, R.drawable.bit_dial_arb02);
			drawBitmap(canvas, scaleLargeBitmap,px / 2 - 1 - (7 - scaleLargeBitmap.getWidth()) / 2, py - py / 16 - (9 - scaleLargeBitmap.getHeight()), paint, R.drawable.bit_dial_arb05);

			// Every anchor is derived from the unadjusted base values before any in-place
			// subtraction below, so shifting one anchor never moves another.
			float xAngleScale = (float) (px / 2 * Math.cos(30));
			float yAngleScale = px / 2 - px / 4 + scaleSmallBitmap.getWidth() / 2;
			float y4 = xAngleScale + scaleSmallBitmap.getWidth() / 2 + 1.0f;
			float x1 = px - xAngleScale;
			float y2 = px / 2+ yAngleScale + scaleSmallBitmap.getWidth() / 2;
			float x3 = px / 4;
			float y3= (px / 2 - y4) * 2 + y4- scaleSmallBitmap.getWidth() / 2;
			float x4 = px / 4;
			// Equals px - x4, the mirror of x4 about the vertical centre; for px = 64 that is 48.
			float x5 = (px / 2 - x4) * 2 + x4;
			float x2 = (float) (px / 2 * Math.cos(30));
			float y5 = px / 2 + yAngleScale + scaleSmallBitmap.getWidth() / 2;

			// For a 2-pixel small tick these integer offsets are (14-2)/2 = 6 and (9-2)/2 = 3, and
			// (7-2)/2 = 2 where 7 is used.
			xAngleScale -= (14 - scaleSmallBitmap.getWidth()) / 2;
			yAngleScale -= (9 - scaleSmallBitmap.getHeight()) / 2;
			// Decoded inline rather than through the helper, with the same result.
			Bitmap tempBmp = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.bit_dial_arb09);
			canvas.drawBitmap(tempBmp, xAngleScale, yAngleScale, paint);

			x1-=(14 - scaleSmallBitmap.getWidth()) / 2;
			drawBitmap(canvas, scaleSmallBitmap,x1,yAngleScale, paint, R.drawable.bit_dial_arb01);
			drawBitmap(canvas, scaleSmallBitmap,x1, y2 - (9 - scaleSmallBitmap.getHeight()) / 2 - 4, paint, R.drawable.bit_dial_arb03);

			x3 -= (14 - scaleSmallBitmap.getWidth()) / 2;
			y4 -= (9 - scaleSmallBitmap.getHeight()) / 2;
			drawBitmap(canvas, scaleSmallBitmap, x3, y4, paint, R.drawable.bit_dial_arb10);

			x4 -= (7 - scaleSmallBitmap.getWidth()) / 2;
			y3 -= (9 - scaleSmallBitmap.getHeight()) / 2;
			drawBitmap(canvas, scaleSmallBitmap, x4, y3, paint, R.drawable.bit_dial_arb06);

			x5 -= (14 - scaleSmallBitmap.getWidth()) / 2;
			// The same x5 serves the lower and upper numerals on the right, each shifted two
			// pixels further right.
			drawBitmap(canvas, scaleSmallBitmap, x5+2, y3, paint, R.drawable.bit_dial_arb04);
			drawBitmap(canvas, scaleSmallBitmap, x5 + 2, y4, paint, R.drawable.bit_dial_arb00);
			x2 -= (7 - scaleSmallBitmap.getWidth()) / 2;
			drawBitmap(canvas,scaleSmallBitmap,x2,y5 - (9 - scaleSmallBitmap.getHeight()) / 2 - 4, paint, R.drawable.bit_dial_arb07);
			canvas.restore();
		}else {
			drawBitmap(canvas, scaleLargeBitmap, -1, py / 2 - 2 - (9 - scaleLargeBitmap.getHeight()) / 2, paint, R.drawable.bit_dial_rome08);
			drawBitmap(canvas, scaleLargeBitmap, px / 2 - 1 - (14 - scaleLargeBitmap.getWidth()) / 2, 1, paint, R.drawable.bit_dial_rome11);
			drawBitmap(canvas, scaleLargeBitmap,px- 12, py / 2 - 2 - (9 - scaleLargeBitmap.getHeight()) / 2, paint, R.drawable.bit_dial_rome02);
			drawBitmap(canvas, scaleLargeBitmap,px / 2 - 1 - (7 - scaleLargeBitmap.getWidth()) / 2, py - py / 16 - (9 - scaleLargeBitmap.getHeight()), paint, R.drawable.bit_dial_rome05);

			float xAngleScale = (float) (px / 2 * Math.cos(30));
			float yAngleScale = px / 2 - px / 4 + scaleSmallBitmap.getWidth() / 2;
			float y4 = xAngleScale + scaleSmallBitmap.getWidth() / 2 + 1.0f;
			float x1 = px - xAngleScale;
			float y2 = px / 2+ yAngleScale + scaleSmallBitmap.getWidth() / 2;
			float x3 = px / 4;
			float y3= (px / 2 - y4) * 2 + y4- scaleSmallBitmap.getWidth() / 2;
			float x4 = px / 4;
			float x5 = (px / 2 - x4) * 2 + x4;
			float x2 = (float) (px / 2 * Math.cos(30));
			float y5 = px / 2 + yAngleScale + scaleSmallBitmap.getWidth() / 2;

			xAngleScale -= (14 - scaleSmallBitmap.getWidth()) / 2;
			yAngleScale -= (9 - scaleSmallBitmap.getHeight()) / 2;
			Bitmap tmpBmp = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.bit_dial_rome09);
			canvas.drawBitmap(tmpBmp, xAngleScale, yAngleScale, paint);

			x1-=(14 - scaleSmallBitmap.getWidth()) / 2;
			drawBitmap(canvas, scaleSmallBitmap,x1,yAngleScale, paint, R.drawable.bit_dial_rome01);
			drawBitmap(canvas, scaleSmallBitmap,x1, y2 - (9 - scaleSmallBitmap.getHeight()) / 2 - 4, paint, R.drawable.bit_dial_rome03);

			x3 -= (14 - scaleSmallBitmap.getWidth()) / 2;
			y4 -= (9 - scaleSmallBitmap.getHeight()) / 2;
			drawBitmap(canvas, scaleSmallBitmap, x3, y4, paint, R.drawable.bit_dial_rome10);

			x4 -= (7 - scaleSmallBitmap.getWidth()) / 2;
			y3 -= (9 - scaleSmallBitmap.getHeight()) / 2;
			drawBitmap(canvas, scaleSmallBitmap, x4, y3, paint, R.drawable.bit_dial_rome06);

			x5 -= (14 - scaleSmallBitmap.getWidth()) / 2;
			drawBitmap(canvas, scaleSmallBitmap, x5+2, y3, paint, R.drawable.bit_dial_rome04);
			drawBitmap(canvas, scaleSmallBitmap, x5 + 2, y4, paint, R.drawable.bit_dial_rome00);
			x2 -= (7 - scaleSmallBitmap.getWidth()) / 2;
			drawBitmap(canvas,scaleSmallBitmap,x2,y5 - (9 - scaleSmallBitmap.getHeight()) / 2 - 4, paint, R.drawable.bit_dial_rome07);
			canvas.restore();
		}
	}

	/**
	 * Decodes the drawable again on every call through MainActivity's resources and draws it with
	 * its top-left corner at (x, y).
	 */
	private void drawBitmap(Canvas canvas, Bitmap scaleLargeBitmap, float x, float y, Paint paint,int id) {
		Bitmap bmp = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), id);
		canvas.drawBitmap(bmp, x, y, paint);
	}


	/**
	 * Clamped to 1 because createBitmap rejects zero; px = 20 gives 20/30 = 0, which becomes 1.
	 * The black fill is fully covered by the red rectangle, so the result is a solid red w×w
	 * square.
	 */
	Bitmap createScalePix(int w) {
		if (w < 1) {
			w = 1;
		}
		Bitmap scaleBitmap = Bitmap.createBitmap(w, w, Config.ARGB_8888);
		Canvas c = new Canvas(scaleBitmap);
		c.drawColor(Color.BLACK);
		Paint p = new Paint();

		p.setAntiAlias(true);
		// 设置画笔的颜色为红色
		p.setColor(Color.RED);
		// 设置画笔的风格为实心
		p.setStyle(Paint.Style.FILL);
		p.setStrokeWidth(2);
		c.drawRect(0, 0, w, w, p);
		return scaleBitmap;
	}

	/**
	 * The angle includes the minute fraction: at 3:30 it is (3 + 0.5)/12 × 360 = 105 degrees.
	 * Canvas.rotate turns clockwise on screen about the pivot, which sits 4% of py below the
	 * centre. The line runs from 5% of py below the pivot up to py/4 + 2 before rotation.
	 */
	void drawHourHander(Canvas canvas, Paint p, int pHour, int pMinute,
						int px, int py) {
		float hDegree = ((pHour + pMinute / 60.0f) / 12) * 360;
		p.setColor(Color.RED);
		p.setStyle(Paint.Style.FILL);// 画笔属性是实心圆
		p.setStrokeWidth(3);
		canvas.save();
		int x = px / 2;
		int y = py / 2 + ((int) (py * 0.04));
		canvas.rotate(hDegree, x, y);
		float y1 = 0.05f * py;
		canvas.drawLine(x, y + y1, x, py / 4 + 2, p);
		canvas.restore();
	}

	/**
	 * 15 minutes gives 90 degrees; the line reaches py/6, longer than the hour hand's py/4 + 2.
	 */
	void drawMinuteHander(Canvas canvas, Paint p, int pMinute, int px, int py) {
		float mDegree = (pMinute / 60.0f) * 360;
		p.setStyle(Paint.Style.FILL);// 画笔属性是实心圆
		p.setColor(Color.RED);
		p.setStrokeWidth(2);
		canvas.save();
		int x = px / 2;
		int y = py / 2 + ((int) (py * 0.04));
		canvas.rotate(mDegree, x, y);
		float y1 = 0.05f * py;
		canvas.drawLine(x, y + y1, x, py / 6, p);
		canvas.restore();
	}

	/**
	 * 45 seconds gives 270 degrees. This hand is the thinnest, has a 10% tail, and reaches
	 * furthest, to py/12.
	 */
	void drawSecondHander(Canvas canvas, Paint p, int pSecond, int px, int py) {
		float sDegree = (pSecond / 60.0f) * 360;
		p.setStyle(Paint.Style.FILL);// 画笔属性是实心圆
		p.setColor(Color.RED);
		p.setStrokeWidth(1);
		canvas.save();
		int x = px / 2;
		int y = py / 2 + ((int) (py * 0.04));
		canvas.rotate(sDegree, x, y);
		float y1 = 0.1f * py;
		canvas.drawLine(x, y + y1, x, py / 12, p);
		canvas.restore();
	}

	/**
	 * The bitmap is clockWidth×clockHeight but the layout uses px and py, so on a non-square panel
	 * the face fills the top-left square and the rest stays black.
	 */
	Bitmap createPanelPix(int px, int py) {
		int width = clockWidth;
		int length = clockHeight;
		Bitmap bp = Bitmap.createBitmap(width, length, Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		c.drawColor(Color.BLACK);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.RED);
		p.setStyle(Paint.Style.STROKE);// 画笔属性是空心圆
		p.setStrokeWidth(2);// 设置画笔粗细
		drawClockPandle(c, p, px, py);
		return bp;
	}

	/**
	 * Calendar.HOUR is the 12-hour field, 0 to 11, which matches the division by 12 in
	 * drawHourHander. The hand bitmap is px×py, unlike the panel bitmap.
	 */
	Bitmap createHourHanderPix(int px, int py) {

		long time = System.currentTimeMillis();
		@SuppressWarnings("static-access")
		final Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		int mHour = mCalendar.get(Calendar.HOUR);
		int mMinutes = mCalendar.get(Calendar.MINUTE);
		Bitmap bhour = Bitmap.createBitmap(px, py, Config.ARGB_8888);
		Canvas ch = new Canvas(bhour);
		ch.drawColor(Color.BLACK);
		Paint ph = new Paint();
		ph.setAntiAlias(true);
		ph.setColor(Color.RED);
		ph.setStyle(Paint.Style.STROKE);// 画笔属性是空心圆
		ph.setStrokeWidth(2);// 设置画笔粗细
		drawHourHander(ch, ph, mHour, mMinutes, px, py);
		return bhour;
	}

	/**
	 * Only the minute value reaches drawMinuteHander, so this hand ignores hours and seconds.
	 */
	Bitmap createMinuteHanderPix(int px, int py) {
		long time = System.currentTimeMillis();
		@SuppressWarnings("static-access")
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		int mHour = mCalendar.get(Calendar.HOUR);
		int mMinutes = mCalendar.get(Calendar.MINUTE);
		Bitmap bmin = Bitmap.createBitmap(px, py, Config.ARGB_8888);
		Canvas cm = new Canvas(bmin);
		cm.drawColor(Color.BLACK);
		Paint pm = new Paint();
		pm.setAntiAlias(true);
		pm.setColor(Color.RED);
		pm.setStyle(Paint.Style.STROKE);// 画笔属性是空心圆
		pm.setStrokeWidth(2);// 设置画笔粗细
		drawMinuteHander(cm, pm, mMinutes, px, py);
		return bmin;
	}

	/**
	 * Reads the current second field from a fresh Calendar; each call reflects the time at that
	 * moment.
	 */
	Bitmap createSecondHanderPix(int px, int py) {
		long time = System.currentTimeMillis();
		@SuppressWarnings("static-access")
		final Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		int mHour = mCalendar.get(Calendar.HOUR);
		int mSeconds = mCalendar.get(Calendar.SECOND);
		Bitmap bsec = Bitmap.createBitmap(px, py, Config.ARGB_8888);
		Canvas cs = new Canvas(bsec);
		cs.drawColor(Color.BLACK);
		Paint ps = new Paint();
		ps.setAntiAlias(true);
		ps.setColor(Color.RED);
		ps.setStyle(Paint.Style.STROKE);// 画笔属性是空心圆
		ps.setStrokeWidth(2);// 设置画笔粗细
		drawSecondHander(cs, ps, mSeconds, px, py);
		return bsec;
	}

	/**
	 * The return value of createNewFile is ignored, and FileOutputStream truncates an existing
	 * file. A FileNotFoundException is printed and rethrown, while flush and close failures are
	 * only printed.
	 */
	@SuppressLint("SdCardPath")
	public static void saveMyBitmap(String bitName, Bitmap bmp)
			throws IOException {
		File f = new File("/storage/extSdCard/youku//" + bitName
				+ ".png");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
}
