package com.example.zh_android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.zh_android.R;
import com.example.zh_android.shere.ShereState;
import com.example.zh_android.thread.IsLoadDataListener;
import com.dalraro.control.LedItem;
import com.dalraro.control.LedProject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The second settings tab: the programs sent before, each by name and text. Picking one makes it
 * the current program and tells the listener.
 */
public class FragmentOldSet extends Fragment {
	/** the type passed to the listener for a program loaded from the history */
	private static final int LOAD_HISTORY = 0;
	private static final String KEY_NAME = "name";
	private static final String KEY_TEXT = "text";

	private ListView listHistory;
	private IsLoadDataListener isLoadDataListener;

	public void setIsloadDataListener(IsLoadDataListener listener) {
		isLoadDataListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_old_set, container, false);
		listHistory = (ListView) rootView.findViewById(R.id.list_old_set);
		listHistory.setEmptyView(rootView.findViewById(R.id.txt_old_set_empty));
		listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LedProject.getInstance().loadHistory(position);
				if (isLoadDataListener != null) {
					isLoadDataListener.loadComplete(LOAD_HISTORY, ShereState.SUCCESS);
				}
			}
		});
		reStartView();
		return rootView;
	}

	/**
	 * Lists the history again, as it is now; the rows follow the history's order, so a row's
	 * position is its history index.
	 */
	public void reStartView() {
		if (listHistory == null) {
			return;
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		List<LedItem> history = LedProject.getInstance().getHistoryList();
		for (int i = 0; i < history.size(); i++) {
			LedItem item = history.get(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put(KEY_NAME, getResources().getString(R.string.led_name_item) + String.valueOf(item.getItemName()));
			row.put(KEY_TEXT, item.getText());
			rows.add(row);
		}
		listHistory.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { KEY_NAME, KEY_TEXT }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
