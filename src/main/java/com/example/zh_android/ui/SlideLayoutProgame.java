package com.example.zh_android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Holds the screens of ProgramManage side by side, each as wide as this layout: screen 0 (the
 * program list) and screen 1 (the time settings). setcurrectScreen slides to the one asked for.
 */
public class SlideLayoutProgame extends ViewGroup {
	private static final int SNAP_TIME = 300;
	private Scroller mScroller;
	private int mCurrentScreen = 0;

	public SlideLayoutProgame(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	/**
	 * Slides to screen whichScreen, 0 or 1. Other values are ignored.
	 */
	public void setcurrectScreen(int whichScreen) {
		if (whichScreen < 0 || whichScreen >= getChildCount()) {
			return;
		}
		mCurrentScreen = whichScreen;
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		if (getWidth() == 0) {
			// not laid out yet: onLayout places the screen
			return;
		}
		int target = whichScreen * getWidth();
		mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, SNAP_TIME);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// A new size moves the shown screen to its new place at once.
		if (changed || mScroller.isFinished()) {
			mScroller.abortAnimation();
			scrollTo(mCurrentScreen * width, 0);
		}
	}
}
