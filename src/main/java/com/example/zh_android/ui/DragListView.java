package com.example.zh_android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The program list. In move state (1) a finger dragged over the rows carries the row it pressed
 * along: each time it reaches another row, MyAdapter.update moves the program there. The press
 * may have begun before move state, as with the long press that starts it.
 */
public class DragListView extends ListView {
	private int moveState = 0;
	/** row under the finger that is being carried, or INVALID_POSITION */
	private int dragPosition = INVALID_POSITION;
	private boolean dragged = false;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param state 1 lets a drag reorder the rows, 0 is a plain list
	 */
	public void setMoveState(int state) {
		moveState = state;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startDrag(ev);
		}
		if (moveState == 1) {
			super.onInterceptTouchEvent(ev);
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startDrag(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (moveState == 1 && dragPosition != INVALID_POSITION) {
				dragTo((int) ev.getX(), (int) ev.getY());
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = INVALID_POSITION;
			if (dragged) {
				// a finished drag is no click on the row it ends over
				dragged = false;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag(MotionEvent ev) {
		dragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
		dragged = false;
	}

	/**
	 * Moves the carried row to the row under (x, y).
	 */
	private void dragTo(int x, int y) {
		int target = pointToPosition(x, y);
		if (target != INVALID_POSITION && target != dragPosition) {
			ListAdapter adapter = getAdapter();
			if (adapter instanceof ItemEditeProgram.MyAdapter) {
				((ItemEditeProgram.MyAdapter) adapter).update(dragPosition, target);
				dragPosition = target;
				dragged = true;
			}
		}
	}
}
