/*
 * Offers an app update described by a locally stored XML file, downloads the package through the
 * system DownloadManager and hands it to the installer. onCreate reads the version, date, log and
 * URL from that file and closes at once if the version matches the running one. Otherwise it shows
 * the details, registers a receiver for finished downloads and starts a one-second progress poll.
 * The OK button's label acts as the state: download queues a request, downloading only warns, and
 * install opens the saved file. A failed download resets the ID and the label so the flow can
 * start over.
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
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.shere.AppDownUrl;
import com.example.zh_android.shere.FontXmlFileReadOrWite;
import com.example.zh_android.shere.ShereDefine;

import java.io.File;

public class CheckAppUpdateActivity extends Activity {

	/**
	 * Poll interval in milliseconds for the progress runnable.
	 */
	private int TIME=1000;
	
	
	private Button btnOk;
	private Button btnCancel;
	private TextView txtVesion,txtTime;
	private TextView txtLog;
	private ProgressBar progressBar;
	private TextView txtProValue;
	private Context mContext;
	
	private AppDownUrl appDownUrl;
	
	/**
	 * Only the last path segment is used, as the name of the XML file looked up under the config
	 * directory.
	 */
	String urlDownload="http://updates.example/ZH_WIFI_Config.xml";
	/**
	 * Set by DownLoadApk to the local target path and read when installing.
	 */
	String apkDownPath="";
    private DownloadManager downloadManager;
    /**
     * Zero means nothing is queued; cancel, DownLoadApk and the failure branch all test or reset
     * it.
     */
    private long DownLoadID=0;
    private Handler handler=null; 
    
    //定时刷新下载进度
    Runnable runnable=new Runnable() {
    	@Override
    	public void run() {
    		try {
    			// Reposts itself before querying, so if the query throws, the exception is caught
    			// and polling still continues every TIME ms.
    			handler.postDelayed(this, TIME);
    			queryDownloadStatusTime();
    			System.out.println("do...");
    		} catch (Exception e) {
    			e.printStackTrace();
    			System.out.println("exception...");
    		}
    	}
    };
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		
		mContext=this;
		String dirName=ShereDefine.strConfigPath;
		File f=new File(dirName);
		if(!f.exists()){
			f.mkdirs();
		}
		// A URL ending in /ZH_WIFI_Config.xml gives that file name, which is then read from
		// strConfigPath.
		String newFilename=urlDownload.substring(urlDownload.lastIndexOf("/")+1);
		appDownUrl=FontXmlFileReadOrWite.getAppUrlFromXml(dirName+newFilename);
		if(appDownUrl!=null){
			// A matching version ends the activity before setContentView, so none of the views,
			// the receiver or the poll are set up.
			if(appDownUrl.getVesion().equals(ShereDefine.strVesion)){
	    		finish();
	    		Toast.makeText(this, getResources().getString(R.string.your_version_is_the_latest), Toast.LENGTH_SHORT).show();
	    		return;
			}
		}
		setContentView(R.layout.activity_check_app_update);
		
		txtVesion=(TextView)findViewById(R.id.txt_vesion);
		txtTime=(TextView)findViewById(R.id.txt_time);
		txtLog=(TextView)findViewById(R.id.txt_log);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		txtProValue=(TextView)findViewById(R.id.txt_progress);
		btnOk=(Button)findViewById(R.id.btn_ok);
		btnCancel=(Button)findViewById(R.id.btn_cancel);
    	if(appDownUrl!=null){
    		txtVesion.setText(appDownUrl.getVesion());
    		txtTime.setText(appDownUrl.getTime());
    		txtLog.setText(appDownUrl.getLog());
    	}
    	
    	downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);   
    	
    	btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label, compared against string resources, decides the action, so the three
				// labels must stay distinct.
				if(btnOk.getText().toString().equals(getResources().getString(R.string.download))){
					if(appDownUrl!=null){
						DownLoadApk(appDownUrl.getUrl());
						btnOk.setText(getResources().getString(R.string.downing));
					}
				}else if(btnOk.getText().toString().equals(getResources().getString(R.string.downing))) {
					Toast.makeText(CheckAppUpdateActivity.this, getResources().getString(R.string.is_downloading), Toast.LENGTH_SHORT).show();
				}else if(btnOk.getText().toString().equals(getResources().getString(R.string.installate))) {
					File file = new File(apkDownPath);
					if(file.exists()){
						installApk(file);
					}else{
						Toast.makeText(CheckAppUpdateActivity.this, getResources().getString(R.string.file_does_not_exist), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing queued the screen just closes; otherwise the user confirms, and the
				// queued download is removed before closing.
				if(DownLoadID==0){
					finish();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(mContext.getString(R.string._return)).setMessage(mContext.getString(R.string.app_is_downing)).setPositiveButton(mContext.getString(R.string._yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CancelDownLoad();
							finish();
						}
					}).setNegativeButton(mContext.getString(R.string._no), null).show();
				}
			}
		});
    	
        registerReceiver(receiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        
	    handler = new Handler();
        handler.postDelayed(runnable, TIME);
	}
	private void CancelDownLoad(){
		if(DownLoadID > 0){
			downloadManager.remove(DownLoadID);
		}
	}
	
    protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("application/vnd.android.package-archive");
		intent.setData(Uri.fromFile(file));
		// setDataAndType is what leaves both the file URI and the package MIME type on the intent
		// that the installer receives.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	  private void DownLoadApk(String url){
		  // A second call while an ID is held only reports the status instead of queuing again.
		  if(DownLoadID==0){
		    String urlDownload=url;
			String dirName=ShereDefine.strAppPath;
			File f=new File(dirName);
			if(!f.exists()){
				f.mkdirs();
			}
			// The name is the URL's last segment with its extension swapped for apk, so
			// '.../app_v2.zip' becomes 'app_v2.apk'. With no dot, lastIndexOf gives -1 and the
			// name becomes just 'apk'.
			String newFilename=urlDownload.substring(urlDownload.lastIndexOf("/")+1);
			newFilename=newFilename.substring(0, newFilename.lastIndexOf(".")+1);
			newFilename=newFilename+"apk";
			String newFilen=dirName+newFilename;
			File file=new File(newFilen);
			// Any existing file at the target path is deleted before the download writes to that
			// same path.
			if(file.exists())
				file.delete();
			apkDownPath=newFilen;
			Uri resource = Uri.parse(url);   
			DownloadManager.Request request = new DownloadManager.Request(resource);  
			//设置允许使用的网络类型，这里是移动网络和wifi都可以
		    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);    
		    request.setAllowedOverRoaming(false); 
		      
		    //设定下载文件类型  
		    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();    
		    String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));    
		    request.setMimeType(mimeString);    
		    
		    //在通知栏中显示
		    request.setShowRunningNotification(true); 
		    request.setVisibleInDownloadsUi(true);    
		    
		    //sdcard的目录下的文件夹
		    // Android 10 and up accept only the standard public folders there, so the file in strAppPath is named itself
		    request.setDestinationUri(Uri.fromFile(file));
		    
		    request.setTitle(getResources().getString(R.string.app_name));
		    // All later progress queries, status checks, cancel and removal filter on this
		    // returned ID.
		    DownLoadID=downloadManager.enqueue(request);  
		  }else{
			  queryDownloadStatus();
		  }

	  }
     
     private BroadcastReceiver receiver=new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
       // The broadcast's ID is only logged; the status query uses this screen's own DownLoadID.
       long downId=intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
       Log.v("intent", ""+downId);
       queryDownloadStatus();       
      }
     };
     
     public void queryDownloadStatusTime(){
      DownloadManager.Query query=new DownloadManager.Query().setFilterById(DownLoadID);    
      Cursor c=downloadManager.query(query);    
      if(c.moveToFirst()){    
       int fileSizeIdx = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);    
       int bytesDLIdx = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);    
       int fileSize = c.getInt(fileSizeIdx);    
       int bytesDL = c.getInt(bytesDLIdx);    
       int provalue;
		// The percentage is computed in long so the product cannot overflow int: 512000 of 2048000
		// bytes gives 51200000/2048000 = 25.
		provalue = (int) (bytesDL*100L/fileSize);
       progressBar.setProgress(provalue);
       txtProValue.setText(String.valueOf(provalue)+"%");
       // The progress widgets show only while the label reads downloading.
       if(btnOk.getText().toString().equals(getResources().getString(R.string.downing))){
    	   progressBar.setVisibility(View.VISIBLE);
    	   txtProValue.setVisibility(View.VISIBLE);
       }else{
    	   progressBar.setVisibility(View.GONE);
    	   txtProValue.setVisibility(View.GONE);
       }
      }
      c.close();
     }
    
     public void queryDownloadStatus(){
      DownloadManager.Query query=new DownloadManager.Query().setFilterById(DownLoadID);
      Cursor c=downloadManager.query(query);    
      if(c.moveToFirst()){   
       int status=c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)); 
       switch(status){
       // Paused and pending fall through to running, so all three log and show the
       // still-downloading toast.
       case DownloadManager.STATUS_PAUSED: 
        Log.v("down", "STATUS_PAUSED"); 
       case DownloadManager.STATUS_PENDING: 

        Log.v("down", "STATUS_PENDING"); 
       case DownloadManager.STATUS_RUNNING: 
    	   	Toast.makeText(this, getResources().getString(R.string.is_downloading), Toast.LENGTH_SHORT).show();
        Log.v("down", "STATUS_RUNNING"); 
        break; 
       case DownloadManager.STATUS_SUCCESSFUL: 
 
        //完成 
       Log.v("down", "下载完成"); 
       btnOk.setText(getResources().getString(R.string.installate));
       Toast.makeText(this, getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
   
        break; 
       case DownloadManager.STATUS_FAILED: 
        //清除已下载的内容 
        Log.v("down", "STATUS_FAILED"); 
        // Removing the download and zeroing the ID lets the next OK press queue a fresh one.
        downloadManager.remove(DownLoadID); 
        DownLoadID=0;
        btnOk.setText(getResources().getString(R.string.download));

        break; 
       } 
      } 
      c.close();
     }  

	
	@Override
	protected void onDestroy() {
		// The receiver and the polling start together in onCreate, after the early return.
		if(handler!=null){
			handler.removeCallbacks(runnable);
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true while downloading, so touches that reach the activity are consumed; in
		// other states it returns false.
		if(btnOk.getText().toString().equals(getResources().getString(R.string.downing))){
			return true;
		}else{
		   return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back is swallowed with a warning only while downloading; other keys, and back in other
		// states, go to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&btnOk.getText().toString().equals(getResources().getString(R.string.downing))){
			ret = true;
			Toast.makeText(this, getResources().getString(R.string.is_downloading), Toast.LENGTH_SHORT).show();
		}else{
			ret=super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
}
