package com.example.zh_android.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.example.zh_android.R;

/**
 * A Spinner between a previous and a next button. The buttons step the selection by one and stop
 * at the ends; noButton() hides them. The list is either strings or drawable ids.
 */
public class NewSpinner extends LinearLayout {
	private Spinner spinner;
	private Button btnPrevious;
	private Button btnNext;

	public NewSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		btnPrevious = new Button(context);
		btnPrevious.setText("<");
		spinner = new StepSpinner(context);
		btnNext = new Button(context);
		btnNext.setText(">");

		int buttonWidth = dp(40);
		addView(btnPrevious, new LinearLayout.LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));
		addView(spinner, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(btnNext, new LinearLayout.LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));

		btnPrevious.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				step(-1);
			}
		});
		btnNext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				step(1);
			}
		});
	}

	/**
	 * Moves the selection by delta when the spinner is enabled and the new position is in the
	 * list. The spinner's own listener is told of the change as for a pick from the list.
	 */
	private void step(int delta) {
		if (!spinner.isEnabled()) {
			return;
		}
		int position = spinner.getSelectedItemPosition() + delta;
		if (position >= 0 && position < getSpinnerSize()) {
			spinner.setSelection(position);
		}
	}

	public Spinner getSpinner() {
		return spinner;
	}

	/**
	 * @return the number of entries in the list, 0 before one is set
	 */
	public int getSpinnerSize() {
		SpinnerAdapter adapter = spinner.getAdapter();
		return adapter != null ? adapter.getCount() : 0;
	}

	/**
	 * Hides the step buttons; the spinner takes the whole width.
	 */
	public void noButton() {
		btnPrevious.setVisibility(View.GONE);
		btnNext.setVisibility(View.GONE);
	}

	/**
	 * Shows the strings. A selection still inside the new list is kept.
	 */
	public void setSpinnerstrList(String[] list) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, R.id.txt_spinner_item, list);
		adapter.setDropDownViewResource(R.layout.spinner_item);
		setAdapterKeepSelection(adapter);
	}

	public void setSpinnerImageList(int[] imageIds) {
		setSpinnerImageList(imageIds, false);
	}

	/**
	 * Shows the drawables. An id of 0 is shown as the text "none". With stretch the image fills
	 * the row's width with its pixels kept sharp, for the thin border strips; without it the
	 * image is scaled to fit the row's height.
	 */
	public void setSpinnerImageList(int[] imageIds, boolean stretch) {
		setAdapterKeepSelection(new ImageAdapter(imageIds, stretch));
	}

	private void setAdapterKeepSelection(SpinnerAdapter adapter) {
		int old = spinner.getSelectedItemPosition();
		spinner.setAdapter(adapter);
		if (old > 0 && old < adapter.getCount()) {
			spinner.setSelection(old, false);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * setSelection(int) goes the way of setSelection(int, false): the listener hears of a new
	 * position when the spinner lays itself out, after the caller has finished, as on a phone.
	 */
	private static class StepSpinner extends Spinner {
		StepSpinner(Context context) {
			super(context);
		}

		@Override
		public void setSelection(int position) {
			setSelection(position, false);
		}
	}

	private class ImageAdapter extends BaseAdapter {
		private final int[] imageIds;
		private final boolean stretch;

		ImageAdapter(int[] imageIds, boolean stretch) {
			this.imageIds = imageIds;
			this.stretch = stretch;
		}

		@Override
		public int getCount() {
			return imageIds.length;
		}

		@Override
		public Object getItem(int position) {
			return imageIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int id = imageIds[position];
			int rowHeight = dp(stretch ? 24 : 32);
			if (id == 0) {
				TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
				text.setText(R.string.none);
				text.setGravity(Gravity.CENTER);
				text.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
				return text;
			}
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
			int pad = dp(4);
			image.setPadding(pad, pad, pad, pad);
			image.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
			Drawable drawable = getResources().getDrawable(id);
			if (stretch) {
				if (drawable instanceof BitmapDrawable) {
					((BitmapDrawable) drawable).setFilterBitmap(false);
				}
				image.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			image.setImageDrawable(drawable);
			return image;
		}
	}
}
