package com.dalraro.control;

import android.graphics.Bitmap;

import com.dalraro.control.define.LedContentType;
import com.dalraro.control.define.RtfToBmpTool;

import java.io.IOException;

/**
 * A digital time area: the date, week and time in the panel's date styles, drawn by Draw_Time
 * into one page. The time shift fields tell the card how far its shown time differs from its
 * own clock.
 */
public class LedClock extends LedText {
	private int timeJetType = 0;
	private int timeLagHour = 0;
	private int timeLagMinute = 0;
	private int timeLagSecond = 0;

	@Override
	public LedContentType GetType() {
		return LedContentType.Clock;
	}

	public int getTimeJetType() {
		return timeJetType;
	}

	public int getTimeLagHour() {
		return timeLagHour;
	}

	public int getTimeLagMinute() {
		return timeLagMinute;
	}

	public int getTimeLagSecond() {
		return timeLagSecond;
	}

	protected Bitmap draw(int pWidth, int pHeight) {
		return Draw_Time.DrawTime(LedProject.getInstance().getPanel(), pWidth, pHeight);
	}

	@Override
	public void ReDraw() throws IOException {
		setting.setItemID(parent.getParentItem().getId() + "_" + GetType());
		Bitmap bitmap = draw(parent.width, parent.height);
		RtfToBmpTool.SaveImage(setting.getItemID(), 0, bitmap);
		PageCount = 1;
		SetLastdrawing(bitmap);
	}
}
