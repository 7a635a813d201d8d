/*
 * Adapter that shows a fixed array of strings as one-text spinner rows, wrapping each in a
 * PictureType, reusing row views through a ViewHolderType kept in the view's tag, and colouring
 * the first four rows differently from the rest.
 */
package com.example.zh_android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zh_android.R;

import java.util.ArrayList;
import java.util.List;

class LineTypeAdapter extends BaseAdapter {

	private List<PictureType> pictures = new ArrayList<PictureType>();
	private LayoutInflater inflater;
	public LineTypeAdapter(String[] list, Context context) {
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < list.length; i++) {
			PictureType picture = new PictureType(list[i]);
			pictures.add(picture);
		}
	}
	@Override
	public int getCount() {
		return pictures!=null?pictures.size():0;
	}
	@Override
	public Object getItem(int arg0) {
		return pictures.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderType viewHolder;
		// New rows get a holder stored as the tag; recycled rows read it back instead of looking
		// up the TextView again.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.spinner_item, null);
			viewHolder = new ViewHolderType(); 
			viewHolder.title = (TextView)convertView.findViewById(R.id.txt_spinner_item);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolderType) convertView.getTag();
		}
		viewHolder.title.setText(pictures.get(position).getTitle());
		//前四项与其余项使用不同背景色
		if (position<4) {
			// Positions 0 to 3 get one colour; the colour is set on every call because a recycled
			// view may come from either group.
			viewHolder.title.setBackgroundColor(convertView.getResources().getColor(R.color.screenspinnerbefor));
		}
		else {
			viewHolder.title.setBackgroundColor(convertView.getResources().getColor(R.color.screenspinnerafter));
		}
		return convertView;
	}
}
