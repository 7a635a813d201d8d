/*
 * Hosts the program and timing screens in a SlideLayoutProgame, with two tab buttons that switch
 * screens and mark the chosen tab, and a return button that sends the main slide layout to screen
 * 0.
 */
package com.example.zh_android.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.zh_android.R;

/**
 * 管理界面 包括节目管理和节目定时管理
 */
public class ProgramManage extends LinearLayout {
	/**
	 * Static, so these refer to the views of the last constructed instance; setCurrectSelect
	 * throws if no instance has been built yet.
	 */
	public static SlideLayoutProgame slideLayout;
	private static Button btnProgram ,btnTime, btnreturn;

	private FragmentManager fm;
	private FragmentTransaction ft;

	public ProgramManage(Context context, AttributeSet attrs) {
		super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.program_manage, this,true);
        btnProgram = (Button) view.findViewById(R.id.btn_program);
        btnTime = (Button) view.findViewById(R.id.btn_time);
        btnreturn = (Button) view.findViewById(R.id.btn_return);
        slideLayout = (SlideLayoutProgame) view.findViewById(R.id.slidelayer_progame);
        btnProgram.setOnClickListener(new OnClickListener() {	
			
			public void onClick(View arg0) {
				btnProgram.setSelected(true);
				btnTime.setSelected(false);
				btnreturn.setSelected(false);
				slideLayout.setcurrectScreen(0);
			}
		});
        btnTime.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				btnProgram.setSelected(false);
				btnTime.setSelected(true);
				btnreturn.setSelected(false);
				slideLayout.setcurrectScreen(1);
			}
		});
        btnreturn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				MainActivity.slideLayout.snapToScreen(0, 1);
			}
		});
	}
	
	/**
	 * Marks the tab selection only, without switching screens: 0 selects the program tab, any
	 * other value the time tab.
	 */
	public static void setCurrectSelect(int v){
		if(v==0){
			btnProgram.setSelected(true);
			btnTime.setSelected(false);
			btnreturn.setSelected(false);
		}else{
			btnProgram.setSelected(false);
			btnTime.setSelected(true);
			btnreturn.setSelected(false);
		}
	}
}
