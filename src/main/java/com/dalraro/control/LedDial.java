package com.dalraro.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dalraro.control.define.LedContentType;

/**
 * An analog dial: the face in the panel's dial style with the hour, minute and second hands,
 * drawn by Draw_clock in a square of the area's shorter side.
 */
public class LedDial extends LedClock {
	@Override
	public LedContentType GetType() {
		return LedContentType.Dial;
	}

	public int getTimeJetHour() {
		return getTimeLagHour();
	}

	public int getTimeJetMinute() {
		return getTimeLagMinute();
	}

	public int getTimeJetSecond() {
		return getTimeLagSecond();
	}

	@Override
	protected Bitmap draw(int pWidth, int pHeight) {
		Draw_clock clock = new Draw_clock();
		clock.setClockWidth(pWidth);
		clock.setClockHeight(pHeight);
		Bitmap bitmap = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		clock.onDraw(canvas);
		int side = Math.min(pWidth, pHeight);
		// The hands come on black; lighten keeps the face where a hand's picture is dark.
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		canvas.drawBitmap(clock.createHourHanderPix(side, side), 0, 0, paint);
		canvas.drawBitmap(clock.createMinuteHanderPix(side, side), 0, 0, paint);
		canvas.drawBitmap(clock.createSecondHanderPix(side, side), 0, 0, paint);
		return bitmap;
	}
}
