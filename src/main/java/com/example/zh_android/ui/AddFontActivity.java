/*
 * Lists the fonts that can be downloaded, taken from the config XML already saved in the config
 * folder, and leaves the downloads to lvButtonAdapter through the system DownloadManager. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, passes each finished
 * download id to the adapter. Both the return button and the back key go through
 * ExitAddFontActivity. While downloads are running it asks before leaving, and it cancels them if
 * the user confirms.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.example.zh_android.R;
import com.example.zh_android.shere.FontDownUrl;
import com.example.zh_android.shere.FontXmlFileReadOrWite;
import com.example.zh_android.shere.ShereDefine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFontActivity extends Activity {
	private ImageButton imbtnReturn;
	private ListView listFont;
	private Context mContext;
	String urlDownload = ShereDefine.strConfigDownloadUrl;
	private List<FontDownUrl> fontUrlList;
	private lvButtonAdapter listItemAdapter;
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id defaults to 0 when the broadcast carries none; the adapter gets the id either
            // way and looks up that download's status.
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            Log.v("intent", downId + "");
            listItemAdapter.queryDownloadStatus(downId);          
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_font);
		
		mContext = this;
		imbtnReturn = (ImageButton)findViewById(R.id.imbtn_return);
		listFont = (ListView)findViewById(R.id.list_font);
		
		// Creates the config folder so that files can later be saved into it; reading the config
		// does not need the folder to exist.
		String folder = ShereDefine.strConfigPath;
        File fileFolder = new File(folder);
        if(!fileFolder.exists())
        {
        	fileFolder.mkdirs();
        }
        // The local config file name is whatever follows the last "/" in the config address.
        String strWriteXmlName = urlDownload.substring(urlDownload.lastIndexOf("/")+1);
		fontUrlList = FontXmlFileReadOrWite.getFontUrlsFromXml(folder+strWriteXmlName);
		if(fontUrlList == null)// the config file is not downloaded yet
		{
			// An empty list lets the screen open with no rows instead of failing when the config
			// is missing.
			fontUrlList = new ArrayList<FontDownUrl>();
		}
		
		
		imbtnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				ExitAddFontActivity();
			}
		});
		
		
		//生成动态数组，加入数据
		 ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		 // Builds one row per FontDownUrl, and stores both download addresses in that row's map
		 // next to the name and button image.
		 for(FontDownUrl fontDownUrl : fontUrlList){
		 HashMap<String, Object> map = new HashMap<String, Object>();
		 map.put("ItemWinName", fontDownUrl.getName() );
		 map.put("ItemButton", R.drawable.selector_btn1);//加入图片
		 map.put("ItemUrl1", fontDownUrl.getUrl1());
		 map.put("ItemUrl2", fontDownUrl.getUrl2());
		 listItem.add(map);
		 }
		 //添加并且显示
		 listItemAdapter = new lvButtonAdapter(this,listItem,//数据源 
                R.layout.add_font_item,//ListItem的XML实现
                //动态数组中的键        
               new String[] {"ItemWinName","ItemProgress","ItemProValue","ItemButton"},    
                //列表项中对应的控件ID
               new int[] {R.id.txt_font,R.id.progressBar,R.id.txt_progress,R.id.btn_down} 
);
		 // The DownloadManager is set before setAdapter, so the adapter already has it when the
		 // first row is bound.
		 listItemAdapter.setDownloadManager((DownloadManager) getSystemService(DOWNLOAD_SERVICE));
		 listFont.setAdapter(listItemAdapter);
		 		 
		 //监听下载完成action
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; a receiver left registered would outlive the
		// activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is always consumed here, so the screen can only be left through
			// ExitAddFontActivity.
			result = true;
			ExitAddFontActivity();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	/**
	 * Does nothing when there is no adapter, so the activity stays open. For example, with 2
	 * running downloads a dialog names 2: Yes cancels them all and finishes, while No has a null
	 * listener and only dismisses the dialog.
	 */
	private void ExitAddFontActivity(){
		if(listItemAdapter != null){
			int CurrectDownCount = listItemAdapter.getCurrectDownCount();
			if(CurrectDownCount > 0){		

				new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string._return))
				.setMessage(mContext.getString(R.string.you_have)+String.valueOf(CurrectDownCount)+mContext.getString(R.string.font_is_downing))
				.setPositiveButton(mContext.getString(R.string._yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								if(listItemAdapter != null){
									listItemAdapter.CancelAllDownLoad();
								}
								finish();
							}
						})
				.setNegativeButton(mContext.getString(R.string._no), null)
				.show();		
			}
			else {
				// No downloads are running, so the screen closes without asking.
				finish();
			}
		}
	}
}
