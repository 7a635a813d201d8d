/*
 * Modal dialog around a RoundProgressBar with a title and a message, whose progress is either set
 * directly or animated by a Handler loop. runStart begins a loop that advances the bar every 100
 * ms while runState is true; hide and dismiss clear runState so the loop stops reposting. Every
 * touch is consumed, and Back shows the message as a toast instead of closing. Views and the
 * handler are created in onCreate, so the dialog must be shown before its other methods are
 * called.
 */
package com.example.zh_android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zh_android.R;

public class NewProgressBar extends Dialog {
	private RoundProgressBar roundProgressBar;
	private TextView txtTite;
	private TextView txtInfo;
	private String info;
	//定时器处理相关
	private Handler handler;
	private int runValue=0;
	private boolean runState=false;
	/**
	 * Reposts itself while runState is true, then draws and advances by 3: 0,3,...,99, then 102 is
	 * reset to 0 on the next run. After runState turns false, one pending run still draws a value.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run()
		{
			if (runState) {
				handler.postDelayed(runnable, 100);
			}
			if (runValue>100) {
				runValue=0;
			}
			roundProgressBar.setProgress(runValue);
			runValue+=3;
		}
	};
	public NewProgressBar(Context context, int theme) {
		super(context, theme);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_progress_bar);
		txtTite=(TextView) findViewById(R.id.txt_tite);
		txtInfo=(TextView) findViewById(R.id.txt_info);
		roundProgressBar = (RoundProgressBar) findViewById(R.id.progressBar1);
		handler=new Handler();
	}
	/**
	 * 定时器方式
	 */
	public void runStart(){
		// When both run on the main thread, the first run comes 100 ms later, by which time
		// runState is already true.
		handler.postDelayed(runnable, 100);
		runState=true;
		roundProgressBar.setTextIsDisplayable(false);
	}
	public void hide() {
		runState=false;
		super.hide();
	};
	@Override
	public void dismiss() {
		// cancel() comes here too; like hide, it ends the repost loop.
		runState=false;
		super.dismiss();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch.
		return true;
	}
	/**
	 * 设置进度
	 * 
	 * @param value
	 */
	public void setProgressBarValue(int value) {
		roundProgressBar.setProgress(value);
	}
	/**
	 * 设置显示内容
	 * 
	 * @param tite
	 * @param info
	 */
	public void setNewProgressBarInfo(String tite,String info) {
		txtTite.setText(tite);
		txtInfo.setText(info);
		this.info=info;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
			// Returning true keeps Back from closing the dialog.
			flag=true;
		}
		else {
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
