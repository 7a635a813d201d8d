/*
 * Binds the font rows to a list and drives their downloads. getView shows each row's name,
 * progress and button state from the row's map, and a click on the button calls startDownLoad.
 * startDownLoad enqueues a request with the DownloadManager, records the id in the row and starts
 * a one-second poll that updates the percentages through queryProgress. The owner must call
 * setDownloadManager before any click, and must pass each completion id to queryDownloadStatus.
 * The row maps are shared state: a DownId key marks a running download, and removing it ends that
 * download for the poll, the count and the button.
 */
package com.example.zh_android.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.shere.FontXmlFileReadOrWite;
import com.example.zh_android.shere.ShereDefine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the add font list: the font's name, the download progress and a download button.
 * Fonts are downloaded through the DownloadManager into ShereDefine.strFontPath; when one
 * completes it is added to the font index, so the main screen's font list shows it.
 * Keys of a row's map: ItemWinName, ItemButton (drawable), ItemUrl1, ItemUrl2; the adapter adds
 * ItemProgress (int), ItemProValue (text), DownId, DownUrl and FileName while a row downloads.
 */
public class lvButtonAdapter extends BaseAdapter {
	/**
	 * Poll period in milliseconds, also used as the delay before the first poll after a download
	 * starts.
	 */
	private static final int TIME = 1000;

	/**
	 * Filled from valueViewID[0] to [3] in that order, so the caller's id array must list the
	 * name, bar, percent text and button in that sequence.
	 */
	private class ButtonViewHolder {
		TextView txtName;
		ProgressBar progressBar;
		TextView txtProValue;
		View btnDown;
	}

	/**
	 * The caller's list itself is held, so the DownId, DownUrl, FileName and progress keys this
	 * adapter writes are visible to whoever owns the maps.
	 */
	private ArrayList<HashMap<String, Object>> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Read by position: [0] is the name key, [1] the progress key and [3] the button drawable key.
	 */
	private String[] keyString;
	private int[] valueViewID;
	private int resource;
	private DownloadManager downloadManager;
	private Handler handler = new Handler();
	/**
	 * Set whenever a poll is posted, so startDownLoad never starts a second chain of posts beside
	 * a running one.
	 */
	private boolean timerRun = false;

	// refreshes the progress of the running downloads once a second while there are any
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Cleared first, so the chain ends by itself once no row holds a DownId, and the next
			// startDownLoad restarts it.
			timerRun = false;
			if (getCurrectDownCount() > 0) {
				for (HashMap<String, Object> map : mAppList) {
					if (map.get("DownId") != null) {
						queryProgress(map);
					}
				}
				notifyDataSetChanged();
				timerRun = true;
				handler.postDelayed(this, TIME);
			}
		}
	};

	public lvButtonAdapter(Context c, ArrayList<HashMap<String, Object>> appList, int resource,
			String[] from, int[] to) {
		mAppList = appList;
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resource = resource;
		keyString = from;
		valueViewID = to;
		// Reloads the font index at construction, so isFontAdded already reflects fonts downloaded
		// earlier when the first rows are drawn.
		ShereDefine.UpDateFontList();
	}

	public void setDownloadManager(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ButtonViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(resource, parent, false);
			holder = new ButtonViewHolder();
			holder.txtName = (TextView) convertView.findViewById(valueViewID[0]);
			holder.progressBar = (ProgressBar) convertView.findViewById(valueViewID[1]);
			holder.txtProValue = (TextView) convertView.findViewById(valueViewID[2]);
			holder.btnDown = convertView.findViewById(valueViewID[3]);
			convertView.setTag(holder);
		} else {
			holder = (ButtonViewHolder) convertView.getTag();
		}

		final HashMap<String, Object> map = mAppList.get(position);
		holder.txtName.setText((String) map.get(keyString[0]));
		// A row shows its bar and percent only while it holds a DownId; after a success the stored
		// 100 stays but is hidden. A progress of 42 reads "42%".
		boolean downing = map.get("DownId") != null;
		Integer progress = (Integer) map.get(keyString[1]);
		holder.progressBar.setProgress(progress == null ? 0 : progress);
		holder.txtProValue.setText(progress == null ? "" : String.valueOf(progress) + "%");
		holder.progressBar.setVisibility(downing ? View.VISIBLE : View.INVISIBLE);
		holder.txtProValue.setVisibility(downing ? View.VISIBLE : View.INVISIBLE);

		Integer buttonId = (Integer) map.get(keyString[3]);
		// Without a drawable key, a recycled row keeps the background of the row it showed before.
		if (buttonId != null) {
			holder.btnDown.setBackgroundResource(buttonId);
		}
		if (holder.btnDown instanceof TextView) {
			int text = downing ? R.string.downing : (isFontAdded(map) ? R.string.font_downloaded : R.string.download);
			((TextView) holder.btnDown).setText(mContext.getString(text));
		}
		// Set again on every bind, because a recycled view would otherwise still act on the map of
		// its previous row.
		holder.btnDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.get("DownId") != null) {
					Toast.makeText(mContext, mContext.getString(R.string.is_downloading), Toast.LENGTH_SHORT).show();
				} else if (isFontAdded(map)) {
					Toast.makeText(mContext, map.get("ItemWinName") + mContext.getString(R.string.font_already_added), Toast.LENGTH_SHORT).show();
				} else {
					startDownLoad(map, (String) map.get("ItemUrl1"));
				}
			}
		});
		return convertView;
	}

	/** A font counts as added when the index names it and its file is there. */
	private boolean isFontAdded(HashMap<String, Object> map) {
		return ShereDefine.getFontPath((String) map.get("ItemWinName")) != null;
	}

	private void startDownLoad(HashMap<String, Object> map, String url) {
		File folder = new File(ShereDefine.strFontPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// Takes the text after the last slash, so ".../Font2/DejaVuSerif.ttf" gives
		// "DejaVuSerif.ttf". A URL without a slash gives the whole URL as the name.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		File file = new File(ShereDefine.strFontPath + fileName);
		// Removes any earlier file of that name before the new download writes to the same place.
		if (file.exists()) {
			file.delete();
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		request.setVisibleInDownloadsUi(true);
		request.setDestinationUri(Uri.fromFile(file));
		request.setTitle((String) map.get("ItemWinName"));
		long downId = downloadManager.enqueue(request);

		// DownUrl records which address this attempt used; queryDownloadStatus relies on it to
		// decide whether a retry is left.
		map.put("DownId", downId);
		map.put("DownUrl", url);
		map.put("FileName", fileName);
		map.put(keyString[1], 0);
		notifyDataSetChanged();
		// Only the first running download posts the poll; later ones join the chain already
		// running.
		if (!timerRun) {
			timerRun = true;
			handler.postDelayed(runnable, TIME);
		}
	}

	private void queryProgress(HashMap<String, Object> map) {
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById((Long) map.get("DownId")));
		if (c.moveToFirst()) {
			long fileSize = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			long bytesDL = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			// An unknown or zero size leaves the last percentage as it is. 512000 of 2048000 bytes
			// gives 512000*100/2048000 = 25.
			if (fileSize > 0) {
				map.put(keyString[1], (int) (bytesDL * 100 / fileSize));
			}
		}
		c.close();
	}

	/**
	 * Called when the DownloadManager reports a finished download. A completed font goes into the
	 * font index; a failed one is tried again from the second address, once.
	 */
	public void queryDownloadStatus(long downId) {
		HashMap<String, Object> map = null;
		for (HashMap<String, Object> item : mAppList) {
			Long id = (Long) item.get("DownId");
			if (id != null && id == downId) {
				map = item;
			}
		}
		if (map == null) {
			return;
		}
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downId));
		// A download id the DownloadManager no longer knows is handled as a failure.
		int status = c.moveToFirst() ? c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) : DownloadManager.STATUS_FAILED;
		c.close();
		String name = (String) map.get("ItemWinName");
		String fileName = (String) map.get("FileName");
		// A success whose file is missing is treated like a failure and falls to the retry branch.
		if (status == DownloadManager.STATUS_SUCCESSFUL && new File(ShereDefine.strFontPath + fileName).exists()) {
			// Dropping DownId ends the row's download for the poll and the count before the index
			// is written and the font list reloaded.
			map.remove("DownId");
			map.put(keyString[1], 100);
			FontXmlFileReadOrWite.writeToXml(ShereDefine.strFontIndexName, name, fileName);
			ShereDefine.UpDateFontList();
			Toast.makeText(mContext, name + mContext.getString(R.string.font_added), Toast.LENGTH_SHORT).show();
		} else if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
			// Reached only for success without a file or for failure; any other status just
			// refreshes the rows. The second address is tried only when this attempt used the
			// first one, so a failure from the second address ends in the failure toast.
			downloadManager.remove(downId);
			map.remove("DownId");
			map.remove(keyString[1]);
			String url1 = (String) map.get("ItemUrl1");
			String url2 = (String) map.get("ItemUrl2");
			if (map.get("DownUrl").equals(url1) && url2 != null && !url2.equals("") && !url2.equals(url1)) {
				startDownLoad(map, url2);
				return;
			}
			Toast.makeText(mContext, name + mContext.getString(R.string.font_download_failed), Toast.LENGTH_SHORT).show();
		}
		notifyDataSetChanged();
	}

	/** Number of fonts still downloading. */
	public int getCurrectDownCount() {
		// Counts the maps holding a DownId, which is the same test the poll and the button use.
		int count = 0;
		for (HashMap<String, Object> map : mAppList) {
			if (map.get("DownId") != null) {
				count++;
			}
		}
		return count;
	}

	/** Stops every running download and removes what they wrote so far. */
	public void CancelAllDownLoad() {
		for (HashMap<String, Object> map : mAppList) {
			Long id = (Long) map.get("DownId");
			if (id != null) {
				downloadManager.remove(id);
				// Deletes the partial file by the name recorded at enqueue time.
				new File(ShereDefine.strFontPath + map.get("FileName")).delete();
				map.remove("DownId");
				map.remove(keyString[1]);
			}
		}
		// Cancels any queued poll, because no DownId remains for it to follow.
		handler.removeCallbacks(runnable);
		timerRun = false;
		notifyDataSetChanged();
	}
}
