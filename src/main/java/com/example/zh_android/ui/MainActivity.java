/*
 * Runs the main editing screen for the LED project held in the LedProject singleton. On create it
 * loads the saved project, applies the stored language, decodes the shared bitmaps and sets up
 * temp paths, then binds the text box, tab buttons and item controls so that each edit writes into
 * the current LedItem and asks fragmentSet to repaint the preview. Sending is a chain of
 * callbacks: the send button refreshes every item, rejects empty ones, checks Wi-Fi, saves, and
 * reads the device version; a matching model runs startSend, whose completion runs startFind,
 * whose reply refreshes the panel and the SSID/version label. The find button and
 * SelectWifiActivity results re-enter this chain through onActivityResult. Several listeners
 * switch one shared collapsed or expanded layout state by setting linearSet, imbtnReturn,
 * btnShrinkage, slideLayout's work state and editText's line limit together.
 */
package com.example.zh_android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.Wifi.WifiConnectionCheck;
import com.example.zh_android.shere.ShereDefine;
import com.example.zh_android.thread.IsLoadDataListener;
import com.example.zh_android.thread.IsLoadSendListener;
import com.dalraro.control.Draw_Time;
import com.dalraro.control.LedItem;
import com.dalraro.control.LedPanel;
import com.dalraro.control.LedProject;
import com.dalraro.control.LedProtocol;
import com.dalraro.control.comm.LedCommWifi;
import com.dalraro.control.define.LedCmdType;
import com.dalraro.control.define.RtfToBmpTool;
import com.dalraro.control.define.StringToBmpSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends FragmentActivity {
	
	private Context mContext;
	/**
	 * Set at the start of onCreate and never cleared here, so getInstance returns the most
	 * recently created activity, or null before the first onCreate.
	 */
	private static MainActivity _instance;
	/**
	 * Static and assigned only near the end of onCreate; the listeners registered earlier read it
	 * only when they fire, which is after that assignment.
	 */
	public static SlideLayout slideLayout ;
	private View viewFragmentSet; 
	private View viewFragmentOldSet;
	private Button btnFragmentSet;
	private Button btnFragmentOldSet;
	private LinearLayout linearSet;
	private LinearLayout layoutImage;
	private ImageView imageView;
	private Button btnFind;
	private Button btnSend;
	private ImageButton imbtnDown;
	private ImageButton imbtnUp;
	private ImageButton imbtnReturn;
	private ImageButton imbtnMenu;
	private TextView itemDescription;
	private ImageButton imbtnColok;
	private Button btnShrinkage;
	private Button btnTime;
	private LinearLayout layoutFind;
	private 	EditText editText;
	private ItemEditeProgram itemEditeProgram;	
	private	InputMethodManager imm;
	private WifiConnectionCheck wifiCon;
	private FragmentSet fragmentSet;
	private FragmentOldSet fragmentOldSet;
	private FragmentManager fm;
    private FragmentTransaction ft; 
    private int screenWidth ;
	private int screenHeight ;
    private TextView txtSsidVesion;
	private IsLoadDataListener isloadDataListener;
	private IsLoadSendListener isLoadSendListenerFind;
	private IsLoadSendListener isLoadSendListenerSend;
	private IsLoadSendListener isLoadSendListenerSendOver;
	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint, because the current time is far more than 2000 ms past 0.
	 */
	long firstTime = 0; 
	private int findAndsendState = 0;
	/**
	 * handler runs renable to hide the keyboard; handlerfind runs renablefind, which starts the
	 * full data send from the version-check callback.
	 */
	private Handler handler;
	private Handler handlerfind;
	
	
	//灯带边框	
	public static int[] bprderImageId;
	
	/**
	 * Hides and then shows fragment_set in one committed transaction, leaving it visible;
	 * fragment_old_set is not touched.
	 */
	void reatchFragment(){
		
		ft = getSupportFragmentManager().beginTransaction();
		ft.hide(fm.findFragmentById(R.id.fragment_set));
		ft.show(fm.findFragmentById(R.id.fragment_set));
		ft.commit();

	}
	

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
		// Slot 0 holds 0 for no border, and slot k from 1 to 13 holds runborder(k-1), e.g. slot 4
		// is runborder3. The static table is rebuilt on each onCreate and is null until the first
		// one runs.
		bprderImageId = new int[] { 0,//0
				R.drawable.runborder0,//1
				R.drawable.runborder1,//2
				R.drawable.runborder2,//3
				R.drawable.runborder3,//4
				R.drawable.runborder4,//5
				R.drawable.runborder5,//6
				R.drawable.runborder6,//7
				R.drawable.runborder7,//8
				R.drawable.runborder8,//9
				R.drawable.runborder9,//10
				R.drawable.runborder10,//11
				R.drawable.runborder11,//12
				R.drawable.runborder12//13		
				};
				
		 mContext = this;
		 // Set before the rest of setup so that static code reaching this activity through
		 // getInstance finds it.
		 _instance =this;
		      
		// Creates the font folder and refreshes the font list before the project is loaded.
		InitAppConfig();
			Context cont= getApplicationContext();

			//初始化字符串
			StringToBmpSetting.staticContent=mContext.getString(R.string.click_on_the_input);
			
			// The save path is set before initLedProject calls loadProject; the RtfToBmpTool temp
			// path is chosen here as well.
			LedProject.getInstance().setSavePath(cont.getFilesDir().getPath());
			setTempPath(cont.getFilesDir().getPath());
			initLedProject();
			// initLanguage reads the language from the project that was just loaded, so it must
			// follow initLedProject. It also runs before setContentView, so the layout inflates
			// with the chosen locale's strings.
			initLanguage();
	        super.onCreate(savedInstanceState);
	        // requestWindowFeature has to come before setContentView, because Android throws once
	        // content has been added.
	        this. requestWindowFeature (Window. FEATURE_NO_TITLE );//去除标题
	        setContentView(R.layout.activity_main);
	        fm = this.getSupportFragmentManager();
	
            // Hides both fragments and then shows fragment_set, so only fragment_set starts
            // visible, with a fade.
            ft = getSupportFragmentManager().beginTransaction();
	        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
	        ft.hide(fm.findFragmentById(R.id.fragment_set));
	        ft.hide(fm.findFragmentById(R.id.fragment_old_set));
	        ft.show(fm.findFragmentById(R.id.fragment_set));

	        ft.commit();
	       
	        layoutImage = (LinearLayout)this.findViewById(R.id.layout_image);
	        // Fills Draw_Time's static month, digit, weekday and unit bitmaps before any item is
	        // drawn.
	        initDateStaticBitmap();
	        imageView = (ImageView)this.findViewById(R.id.imageView);
	        btnFragmentSet = (Button)this.findViewById(R.id.btnFragment_set);
	        btnFragmentOldSet = (Button)this.findViewById(R.id.btnFragment_old_set);
	        imbtnReturn = (ImageButton)this.findViewById(R.id.imbtn_return);
	        imbtnMenu = (ImageButton)this.findViewById(R.id.imbtn_menum);
	        btnShrinkage = (Button)this.findViewById(R.id.btnShrinkage);
	        linearSet = (LinearLayout)this.findViewById(R.id.linearSet);
	        imbtnColok =  (ImageButton)this.findViewById(R.id.btnClock);
	        btnTime =  (Button)this.findViewById(R.id.btnTime);
	        imbtnUp =  (ImageButton)this.findViewById(R.id.btnUp);
	        imbtnDown =  (ImageButton)this.findViewById(R.id.btnDown);
	        btnFind =  (Button)this.findViewById(R.id.btnFind);
	        btnSend =  (Button)this.findViewById(R.id.btnSend);
	        editText =  (EditText)this.findViewById(R.id.editText1);
	        editText.setHint(StringToBmpSetting.staticContent);
	        txtSsidVesion = (TextView)this.findViewById(R.id.txt_ssid_vesion);
	        
	        fragmentSet = (FragmentSet)fm.findFragmentById(R.id.fragment_set);
	        fragmentOldSet = (FragmentOldSet)fm.findFragmentById(R.id.fragment_old_set);
	        
	        layoutFind = (LinearLayout)this.findViewById(R.id.linear_find);
	        // Hands the preview ImageView to fragmentSet; the upDateImageView calls throughout
	        // this class refresh that preview.
	        fragmentSet.setImageView(imageView);
			      
	        viewFragmentSet=this.findViewById(R.id.viewFragment_set);
	        viewFragmentOldSet= this.findViewById(R.id.viewFragment_old_set);
	        
	        itemDescription = (TextView)this.findViewById(R.id.item_description);
	        
	        wifiCon = new WifiConnectionCheck(this);
	        // Wi-Fi is checked as soon as the activity exists; the send and find paths later ask
	        // wifiCon for the connection state.
	        wifiCon.chackAndOpenWifi();
	        
	        handler =new Handler();
	        handlerfind = new Handler();
	        
	        
			// 获取InputMethodManager的实例
	        imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

			//初始
	        updateParam();
	  
	        WindowManager wm=getWindowManager();
	        screenWidth=wm.getDefaultDisplay().getWidth();
	        screenHeight = wm.getDefaultDisplay().getHeight();
	
	        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutImage.getLayoutParams();
	        // The preview strip takes a fifth of the screen height, e.g. 384 px on a 1920 px tall
	        // screen. The adjusted params go to fragmentSet together with the screen size.
	        linearParams.height = screenHeight / 5;
	        fragmentSet.setLayoutImage(linearParams);
	        fragmentSet.setScreenWidth(screenWidth);
	        fragmentSet.setScreenHeight(screenHeight);
	        
	        // 两行显示
			editText.setMaxLines(2);
			//添加时钟按钮---单击时添加当前LedItem的表盘样式
			imbtnColok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A dial needs a panel at least 48 wide and wider than it is tall. For
					// example, 64x32 passes, 32x32 fails the width test and 48x64 fails the shape
					// test.
					if(LedProject.getInstance().getPanel().getWidth()<48){
						//添加提示
						Toast.makeText(mContext, mContext.getString(R.string.width_too_small_toaddial), Toast.LENGTH_SHORT).show();
					}else if(LedProject.getInstance().getPanel().getWidth() <= LedProject.getInstance().getPanel().getHeight()){
						//添加提示
						Toast.makeText(mContext, mContext.getString(R.string.heighoverwidth), Toast.LENGTH_SHORT).show();
					}else{
						LedItem currectItem=LedProject.getInstance().getPanel().getItem();
						// When setDial returns false, the add_one_clock message is shown instead
						// of a repaint.
						if(currectItem.setDial()){
							fragmentSet.upDateImageView();
						}else{
							Toast.makeText(mContext, mContext.getString(R.string.add_one_clock), Toast.LENGTH_SHORT).show();
						}
					}					
				}
			});
			//添加时间分区
			btnTime.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A time section needs a panel at least 127 wide, e.g. 128 passes and 96 only
					// shows a toast. The setClock result is then handled the same way as the dial.
					if(LedProject.getInstance().getPanel().getWidth()<127){
						//添加提示
						Toast.makeText(mContext,mContext.getString(R.string.width_too_small_toadclock), Toast.LENGTH_SHORT).show();
					}else{
						LedItem currectItem=LedProject.getInstance().getPanel().getItem();
						if(currectItem.setClock()){
							fragmentSet.upDateImageView();
						}else{
							Toast.makeText(mContext, mContext.getString(R.string.add_one_clock), Toast.LENGTH_SHORT).show();
						}
					}					
				}
			});
			//按钮监听
			imbtnUp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LedItem currectItem=LedProject.getInstance().getPanel().getItem();
					// Each arrow only calls setUp or setDown on the current item and repaints; no
					// other editor control is resynced.
					currectItem.setUp();
					fragmentSet.upDateImageView();
				}
			});
			imbtnDown.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LedItem currectItem=LedProject.getInstance().getPanel().getItem();
					currectItem.setDown();
					fragmentSet.upDateImageView();
				}
			});
			//编辑框监听
			editText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the text box switches to the collapsed layout: settings hidden,
					// return button shown, work state 0 and up to 100 lines. This is the same
					// state that btnShrinkage and the focus listener produce.
					linearSet.setVisibility(View.GONE);
					imbtnReturn.setVisibility(View.VISIBLE);
					btnShrinkage.setText(R.string.pack_down);
					slideLayout.setWorkState(0);
					editText.setMaxLines(100);
					
						
				}
			});
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Only gaining focus collapses the layout. Losing focus changes nothing, so
					// expanding is left to the return, shrink and item-name buttons or the back
					// key.
					if(hasFocus){
						linearSet.setVisibility(View.GONE);
						imbtnReturn.setVisibility(View.VISIBLE);
						btnShrinkage.setText(R.string.pack_down);
						editText.setMaxLines(100);
						slideLayout.setWorkState(0);
					}
					
				}
			});
			editText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every change writes the whole text into the current item and repaints. A
					// later editText.setText call, as in updateParam, also lands here.
					String str = s.toString();
					LedItem currectItem=LedProject.getInstance().getPanel().getItem();
					currectItem.setText(str);
					fragmentSet.upDateImageView();
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					
				}
			});
			

			// Marks the fragment_set tab as selected at start; the two tab handlers swap white2
			// and white1 between the buttons.
			btnFragmentSet.setBackgroundColor(mContext.getResources().getColor(R.color.white2));
			 
			btnFragmentSet.setOnClickListener(new View.OnClickListener() {

	
				@Override
				public void onClick(View v) {
					// Shows fragment_set with a slide, highlights its tab and shows the find row,
					// which the other tab hides.
					ft = getSupportFragmentManager().beginTransaction();
			        ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			        ft.hide(fm.findFragmentById(R.id.fragment_set));
			        ft.hide(fm.findFragmentById(R.id.fragment_old_set));
			       
			        ft.show(fm.findFragmentById(R.id.fragment_set));
			        ft.commit();
			        
					btnFragmentSet.setBackgroundColor(mContext.getResources().getColor(R.color.white2));
					btnFragmentOldSet.setBackgroundColor(mContext.getResources().getColor(R.color.white1));
					
					layoutFind.setVisibility(View.VISIBLE);
				}
			});
			
			
			btnFragmentOldSet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shows fragment_old_set, highlights its tab, restarts that fragment's view
					// and hides the find row.
					ft = getSupportFragmentManager().beginTransaction();
			        ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			        ft.hide(fm.findFragmentById(R.id.fragment_set));
			        	
			        ft.hide(fm.findFragmentById(R.id.fragment_old_set));
			       
			        ft.show(fm.findFragmentById(R.id.fragment_old_set));
			        ft.commit();
			        
					btnFragmentSet.setBackgroundColor(mContext.getResources().getColor(R.color.white1));
					btnFragmentOldSet.setBackgroundColor(mContext.getResources().getColor(R.color.white2));
					fragmentOldSet.reStartView();
					layoutFind.setVisibility(View.GONE);
				}
			});
			
			fragmentSet.setMainActivity(this);
			
			
			//第一个页面
			imbtnMenu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(MainActivity.this,
							MenuActivity.class);
					// Request code 65 links the result to onActivityResult, where result code 66
					// exits the app.
					startActivityForResult(intent, 65);
					
				}
			});
			//返回
			imbtnReturn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					// Hides the keyboard through the handler, then returns to the expanded layout:
					// settings visible, work state 1, two lines and the cursor at the start.
					handler.post(renable);
					editText.setSelection(0);
					linearSet.setVisibility(View.VISIBLE);
					btnShrinkage.setText(R.string.pack_up);
					imbtnReturn.setVisibility(View.INVISIBLE);
					slideLayout.setWorkState(1);
					
					// 两行显示
					editText.setMaxLines(2);
				}
			});
			//收缩
			btnShrinkage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Hides the keyboard, then flips between the collapsed and expanded layouts
					// depending on whether linearSet is currently shown.
					handler.post(renable);
					if(linearSet.isShown()){
						linearSet.setVisibility(View.GONE);
						imbtnReturn.setVisibility(View.VISIBLE);
						btnShrinkage.setText(R.string.pack_down);
						slideLayout.setWorkState(0);
						
						//多行显示
						editText.setMaxLines(100);
					}else{
						editText.setSelection(0);
						linearSet.setVisibility(View.VISIBLE);
						imbtnReturn.setVisibility(View.INVISIBLE);
						btnShrinkage.setText(R.string.pack_up);
						
						slideLayout.setWorkState(1);
						
						//两行显示
						editText.setMaxLines(2);
					}
					
				}
			});
			//查找
			btnFind.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//实例化SelectWifiActivity并启动   
					Intent intent = new Intent(MainActivity.this, SelectWifiActivity.class);  
					// Request code 49: on result code 17, onActivityResult runs startFind if Wi-Fi
					// reports state 1.
					startActivityForResult(intent, 49); 
					
				}
			});
				//重要部分
			btnSend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					// Before the empty check, each item gets its parent panel, a border bitmap
					// when getEdgeIndex is above 0, and a fresh ReDraw.
					for(int i=0;i<LedProject.getInstance().getPanel().itemList.size();i++){
						
						LedItem item = LedProject.getInstance().getPanel().itemList.get(i);
						item.setParentPanel(LedProject.getInstance().getPanel()) ;
						if(item.getEdgeIndex()>0){
							// Index 0 means no border here, so getEdgeDataByIndex only receives 1
							// and up, e.g. index 3 decodes runborder2.
							Bitmap bitmap = getEdgeDataByIndex(item.getEdgeIndex());
							item.setEdge(true);
							item.setEdgeData(bitmap, item.getEdgeIndex());
						}else{
							item.setEdge(false);
						}
						
						
						item.ReDraw();
					}
					
					// A single empty item blocks the whole send with a toast; nothing is saved or
					// sent.
					if(HasEmptyItem()){
						Toast.makeText(MainActivity.this, "有空的节目，请删除空节目继续", Toast.LENGTH_SHORT).show();
					}else{
						int state = wifiCon.getConnectWifiState();
						// With state 1, the project is added to history and saved, and then
						// checkLedModel starts the version check. Any other state opens
						// SelectWifiActivity with request code 50, whose result 17 resumes the
						// same steps.
						if (state == 1) {

							LedProject.getInstance().addHistory();
							LedProject.getInstance().saveProject();
							checkLedModel();
						}else{
							

							Intent intent = new Intent(MainActivity.this, SelectWifiActivity.class);  
							startActivityForResult(intent, 50); 
						}
					}
					
					
				}
			});
			
			// Registered on fragmentOldSet. When it fires, it switches back to fragment_set, shows
			// the find row and reloads every control through updateParam, whose setText also
			// passes through the TextWatcher.
			isloadDataListener = new IsLoadDataListener() {
				
				@Override
				public void loadComplete(int typr, int value) {
					
						ft = getSupportFragmentManager().beginTransaction();
				        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
				        ft.hide(fm.findFragmentById(R.id.fragment_set));
				        ft.hide(fm.findFragmentById(R.id.fragment_old_set));
				        ft.show(fm.findFragmentById(R.id.fragment_set));

				        ft.commit();
				        
				        layoutFind.setVisibility(View.VISIBLE);
				        
				      updateParam();
				}
			};
			fragmentOldSet.setIsloadDataListener(isloadDataListener);
			isLoadSendListenerFind = new IsLoadSendListener() {
				
				@Override
				public void loadComplete(LedCommWifi wifi) {
					
					// Reply to startFind: the first received buffer is parsed into the panel, and
					// the result is stored back with setPanel. An empty reply only shows a failure
					// toast.
					if(wifi.reciveDataList.size() > 0){
						byte[] panelData = wifi.reciveDataList.get(0);
						LedPanel panel = LedProject.getInstance().getPanel();
						panel = LedProtocol.GetPanelFromFindDeviceData(panelData, panel);
						LedProject.getInstance().setPanel(panel);

				        String ssid=WifiConnectionCheck.getCurrectSSID();
				        
				        String str = LedProject.getInstance().getPanel().LedVersion;
				       
				    
				    	// The label shows the current SSID on one line and the panel's LedVersion
				    	// on the next.
				    	txtSsidVesion.setText(ssid + "\n" + str);
				        
						fragmentSet.upDateImageView();
				       
				        // Passes whether the panel reports more than one color, the same test used
				        // by updateParam and onRestart.
				        fragmentSet.setFontColorSpinnerHide(LedProject.getInstance().getPanel().colorList.size() > 1?true:false);
						
					}else{
						Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.looking_to_failure), Toast.LENGTH_SHORT).show();
					}
				}
			};
			isLoadSendListenerSend = new IsLoadSendListener() {
				
				@Override
				public void loadComplete(LedCommWifi wifi) {
					// Reply to checkLedModel: the model text is read from bytes 11 through 18 of
					// the first buffer and compared with the project's LedModel.
					String nowModel = LedProject.getInstance().getPanel().LedModel;
					String tempModel = "";
					
					
					int size = wifi.reciveDataList.size();
					if(wifi.reciveDataList.size() > 0){
						byte[] versionData = wifi.reciveDataList.get(0);
						int numIndex = 11;
						// Space bytes (32) are dropped, so bytes spelling ABC followed by five
						// spaces give ABC, which must equal LedModel exactly.
						for(int i=0;i<8;i++){
							if(versionData[numIndex + i] != 32)
								tempModel += (char)versionData[numIndex + i];
						}
						if(tempModel.equals(nowModel)){
							
							// A match starts the full send by posting renablefind, which calls
							// startSend on the main thread that created handlerfind.
							handlerfind.post(renablefind);
							
							
						}else{
							// A mismatched model, or no reply at all, ends the chain with a toast,
							// and nothing is sent.
							Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.model_does_not_match), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.wifi_not_connected), Toast.LENGTH_SHORT).show();
					}
					
				}
			};
			// After startSend's transfer completes, startFind reads the parameters back, so the
			// preview and label are refreshed from the device.
			isLoadSendListenerSendOver = new IsLoadSendListener() {
				
				@Override
				public void loadComplete(LedCommWifi wifi) {
					startFind();
				}
			};
			//选择
			itemDescription.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Returns to the expanded layout like the return button. It then sets
					// ItemEditeProgram.listMode to 0, calls slideLayout.snapToScreen(1, 0), and
					// sets ProgramManage's screen and selection to 0.
					handler.post(renable);
					editText.setSelection(0);
					linearSet.setVisibility(View.VISIBLE);
					btnShrinkage.setText(R.string.pack_up);
					imbtnReturn.setVisibility(View.INVISIBLE);
					slideLayout.setWorkState(1);
					// 两行显示
					editText.setMaxLines(2);
					
					ItemEditeProgram.listMode = 0;
					slideLayout.snapToScreen(1,0);
					ProgramManage.slideLayout.setcurrectScreen(0);
					ProgramManage.setCurrectSelect(0);
					
				}
			});
			// Assigned last; its screen width and activity reference are set here, before any
			// listener can use it.
			slideLayout = (SlideLayout) findViewById(R.id.slidelayout);
			slideLayout.setScreenWidth(screenWidth);
			slideLayout.setmMainActivity(this);

	   }
	 @Override
	 protected void onPause() {
		 super.onPause();
		 // Cancels fragmentSet's alert on every pause, so alert must already be non-null by the
		 // time the activity first pauses.
		 fragmentSet.alert.cancel();
	 }
	 
	//根据边框索引取边框图片
	public static Bitmap getEdgeDataByIndex(int pEdgeIndex){
		// Indexes 0 and 1 both decode runborder0, n from 2 to 12 decodes runborder(n-1), and every
		// other value, negatives included, decodes runborder12; e.g. 7 gives runborder6. Each call
		// decodes a new bitmap from getInstance's resources.
		Bitmap bitmap;
		if(pEdgeIndex == 0) bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder0);
		else if(pEdgeIndex == 1) bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder0);
		else if(pEdgeIndex == 2) bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder1);
		else if(pEdgeIndex == 3) bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder2);
		else if(pEdgeIndex == 4) bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder3);
		else if(pEdgeIndex == 5) bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder4);
		else if(pEdgeIndex == 6) bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder5);
		else if(pEdgeIndex == 7) bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder6);
		else if(pEdgeIndex == 8) bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder7);
		else if(pEdgeIndex == 9) bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder8);
		else if(pEdgeIndex == 10) bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder9);
		else if(pEdgeIndex == 11) bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder10);
		else if(pEdgeIndex == 12) bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder11);
		else bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(), R.drawable.runborder12);
		return bitmap;
	}
	//验证当前页码是否有没有设置的条目
	protected boolean HasEmptyItem(){
		// Dial items never count as empty. Any other item is empty when its content is empty and
		// either its time type is empty or the panel's date, week and time styles are all 0, e.g.
		// empty content with a time type and dateTimeStyle 1 counts as filled. The first empty
		// item ends the scan.
		boolean hasEmpty = false;
		for(int i=0;i<LedProject.getInstance().getPanel().itemList.size();i++){
			LedItem item = LedProject.getInstance().getPanel().itemList.get(i);
			String content = item.getContentSetting().getContent();
			String timeType = item.getTimeSubareaType();
			if(timeType.equals("Dial")){
				continue;
			}	
			else{
				if(content.equals("") & timeType.equals("")){
					hasEmpty = true;
					break;
				}else{
					if(content.equals("") & LedProject.getInstance().getPanel().dateDateStyle == 0 & LedProject.getInstance().getPanel().dateWeekStyle == 0 & LedProject.getInstance().getPanel().dateTimeStyle == 0){
						hasEmpty = true;
						break;
					}
				}
			}
				
		}
			
	    return hasEmpty;
	}
	/**
	 * Uses the fixed external TempData folder when external storage is mounted, and TempData under
	 * pPath otherwise. The chosen folder becomes RtfToBmpTool.StoragePath, which AppExit later
	 * deletes recursively.
	 */
	@SuppressLint("SdCardPath")
	private void setTempPath(String pPath) {
		// 设置临时文件存储路径
		if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			RtfToBmpTool.StoragePath = "/sdcard/LedMobile/TempData/";
			File f = new File(RtfToBmpTool.StoragePath+"temp.txt");
			if(f.exists() == false) f.mkdirs();
			
			
		} else {
			RtfToBmpTool.StoragePath = pPath + "/TempData/";
			File f = new File(RtfToBmpTool.StoragePath+"temp.txt");
			if(f.exists() == false)f.mkdirs();
			
		}
	}
	//初始化LEDPROJECTFROM
	private void initLedProject(){
		// The same placeholder is also set in onCreate and again by initLanguage after the locale
		// changes, so the last value set matches the chosen language.
		StringToBmpSetting.staticContent=mContext.getString(R.string.click_on_the_input);
		LedProject.getInstance().loadProject();
	}
	public static MainActivity getInstance(){
		return _instance;
	}
	public void initDateStaticBitmap(){
		// Slot k of each array holds resource k, e.g. static_bit_Month[0] is month00 and
		// static_bit_Number[9] is number09. Every array is replaced on each call.
		Draw_Time.static_bit_Month = new Bitmap[12];
		Draw_Time.static_bit_Month[0] = BitmapFactory.decodeResource(getResources(), R.drawable.month00);
		Draw_Time.static_bit_Month[1] = BitmapFactory.decodeResource(getResources(), R.drawable.month01);
		Draw_Time.static_bit_Month[2] = BitmapFactory.decodeResource(getResources(), R.drawable.month02);
		Draw_Time.static_bit_Month[3] = BitmapFactory.decodeResource(getResources(), R.drawable.month03);
		Draw_Time.static_bit_Month[4] = BitmapFactory.decodeResource(getResources(), R.drawable.month04);
		Draw_Time.static_bit_Month[5] = BitmapFactory.decodeResource(getResources(), R.drawable.month05);
		Draw_Time.static_bit_Month[6] = BitmapFactory.decodeResource(getResources(), R.drawable.month06);
		Draw_Time.static_bit_Month[7] = BitmapFactory.decodeResource(getResources(), R.drawable.month07);
		Draw_Time.static_bit_Month[8] = BitmapFactory.decodeResource(getResources(), R.drawable.month08);
		Draw_Time.static_bit_Month[9] = BitmapFactory.decodeResource(getResources(), R.drawable.month09);
		Draw_Time.static_bit_Month[10] = BitmapFactory.decodeResource(getResources(), R.drawable.month10);
		Draw_Time.static_bit_Month[11] = BitmapFactory.decodeResource(getResources(), R.drawable.month11);
	
		Draw_Time.static_bit_Number = new Bitmap[10];
		Draw_Time.static_bit_Number[0] = BitmapFactory.decodeResource(getResources(), R.drawable.number00);
		Draw_Time.static_bit_Number[1] = BitmapFactory.decodeResource(getResources(), R.drawable.number01);
		Draw_Time.static_bit_Number[2] = BitmapFactory.decodeResource(getResources(), R.drawable.number02);
		Draw_Time.static_bit_Number[3] = BitmapFactory.decodeResource(getResources(), R.drawable.number03);
		Draw_Time.static_bit_Number[4] = BitmapFactory.decodeResource(getResources(), R.drawable.number04);
		Draw_Time.static_bit_Number[5] = BitmapFactory.decodeResource(getResources(), R.drawable.number05);
		Draw_Time.static_bit_Number[6] = BitmapFactory.decodeResource(getResources(), R.drawable.number06);
		Draw_Time.static_bit_Number[7] = BitmapFactory.decodeResource(getResources(), R.drawable.number07);
		Draw_Time.static_bit_Number[8] = BitmapFactory.decodeResource(getResources(), R.drawable.number08);
		Draw_Time.static_bit_Number[9] = BitmapFactory.decodeResource(getResources(), R.drawable.number09);
	
		Draw_Time.static_bit_Week = new Bitmap[7];
		Draw_Time.static_bit_Week[0] = BitmapFactory.decodeResource(getResources(), R.drawable.week00);
		Draw_Time.static_bit_Week[1] = BitmapFactory.decodeResource(getResources(), R.drawable.week01);
		Draw_Time.static_bit_Week[2] = BitmapFactory.decodeResource(getResources(), R.drawable.week02);
		Draw_Time.static_bit_Week[3] = BitmapFactory.decodeResource(getResources(), R.drawable.week03);
		Draw_Time.static_bit_Week[4] = BitmapFactory.decodeResource(getResources(), R.drawable.week04);
		Draw_Time.static_bit_Week[5] = BitmapFactory.decodeResource(getResources(), R.drawable.week05);
		Draw_Time.static_bit_Week[6] = BitmapFactory.decodeResource(getResources(), R.drawable.week06);
	
		Draw_Time.static_dayUnit = BitmapFactory.decodeResource(getResources(), R.drawable.unit_day);
		Draw_Time.static_hourUnit = BitmapFactory.decodeResource(getResources(), R.drawable.unit_hour);
		Draw_Time.static_minuteUnit = BitmapFactory.decodeResource(getResources(), R.drawable.unit_minute);
		Draw_Time.static_secondUnit = BitmapFactory.decodeResource(getResources(), R.drawable.unit_second);
		Draw_Time.static_yearUnit = BitmapFactory.decodeResource(getResources(), R.drawable.unit_year);
	}
	public void updateParam() {
		  
        // Copies the current item's settings into editText and every fragmentSet control. Colors
        // Color.RED and Color.YELLOW map to spinner index 0 and 1; any other color maps to 2.
        String str= LedProject.getInstance().getPanel().getItem().getText();
        itemDescription.setText(this.getResources().getString(R.string.led_name_item) + String.valueOf(LedProject.getInstance().getPanel().getItem().getItemName()) + " ▼");
        // Once the TextWatcher is registered, this setText fires it, which writes the same text
        // back into the item and repaints.
        editText.setText(str.toCharArray(),0,str.length());

        fragmentSet.setFontSize((int) LedProject.getInstance().getPanel().getItem().getContentSetting().getFontSize());
        fragmentSet.setNewSpinnerFont(LedProject.getInstance().getPanel().getItem().getContentSetting().getFontIndex());
        if(LedProject.getInstance().getPanel().getItem().getContentSetting().getColor() == Color.RED)
        	fragmentSet.setNewSpinnerColor(0);
        else if(LedProject.getInstance().getPanel().getItem().getContentSetting().getColor() == Color.YELLOW)
        	fragmentSet.setNewSpinnerColor(1);
        else
        	fragmentSet.setNewSpinnerColor(2);
        fragmentSet.setNewSpinnerInType(LedProject.getInstance().getPanel().getItem().getEntryEffect());
        fragmentSet.setNewSpinnerSpeed(LedProject.getInstance().getPanel().getItem().getEntrySpeed());
        fragmentSet.setNewSpinnerStopTime(LedProject.getInstance().getPanel().getItem().getContentSetting().getStayIndex());
        fragmentSet.setNewSpinnerRowSpace(LedProject.getInstance().getPanel().getItem().getContentSetting().getRowspace());
        fragmentSet.setNewSpinnerCharacterSpace(LedProject.getInstance().getPanel().getItem().getContentSetting().getCharacterspace());
        fragmentSet.setNewSpinnerBorder(LedProject.getInstance().getPanel().getItem().getEdgeIndex());
        fragmentSet.setBorderState(LedProject.getInstance().getPanel().getItem().getEdgeModel());
        fragmentSet.setFontBState(LedProject.getInstance().getPanel().getItem().getContentSetting().isBold());
        fragmentSet.setFontTState(LedProject.getInstance().getPanel().getItem().getContentSetting().isTrans90());
        fragmentSet.setFontColorSpinnerHide(LedProject.getInstance().getPanel().colorList.size() > 1?true:false);
        // A single-color panel forces the item's color to Color.RED.
        if(LedProject.getInstance().getPanel().colorList.size() == 1){
        	LedProject.getInstance().getPanel().getItem().getContentSetting().setColor(Color.RED);
        }
        
		
	}
	/**
	 * Hides the soft keyboard for whichever view has focus; with no focused view it does nothing.
	 */
	Runnable renable = new Runnable() {
        public void run() {
        	//隐藏软键盘
        	if (getCurrentFocus() != null)
        		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
           
        }
    };
    
    Runnable renablefind = new Runnable() {
        public void run() {
           startSend();
        }
    };
    
    /**
     * Redraws the panel, loads it into LedProtocol and builds the full data set. If allDataLength
     * exceeds the storage limit for the panel's LedModel, only a toast is shown. Otherwise the
     * data list is sent with send type 18, and isLoadSendListenerSendOver fires when the send
     * completes.
     */
    private void startSend(){
    	LedProject.getInstance().getPanel().Redraw();
        
		LedProtocol.getInstance().ChangePanel(LedProject.getInstance().getPanel());
		
		LedProtocol.getInstance().GetAllData();
		//加入最大存储判断
		if(LedProtocol.getInstance().allDataLength > LedProject.getInstance().getMaxStorgeLength(LedProject.getInstance().getPanel().LedModel)){
			Toast.makeText(this, "内容过多,已超出存储器大小", Toast.LENGTH_SHORT).show();
		}else{
			LedCommWifi wifi = new LedCommWifi(this);
			wifi.setSendType(18);
			wifi.sendDataList = LedProtocol.getInstance().dataList;
			wifi.reciveDataList = new ArrayList<byte[]>();
			wifi.setIsLoadSendListenerOver(isLoadSendListenerSendOver);
			wifi.Send();
		}
    	
    }
    /**
     * Sends one Read_Version command, and the reply goes to isLoadSendListenerSend, which decides
     * whether startSend runs. Unlike startSend and startFind, this sets no send type.
     */
    public void	checkLedModel(){
		byte[] readData = LedProtocol.getInstance().GetSingleCmdDataList(LedCmdType.Read_Version);
		LedCommWifi wifi = new LedCommWifi(mContext);
		wifi.sendDataList = new ArrayList<byte[]>();
		wifi.reciveDataList = new ArrayList<byte[]>();
		wifi.sendDataList.add(readData);
		wifi.setIsLoadSendListener(isLoadSendListenerSend);
		wifi.Send();
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);  
         
        // Result code 17 continues the request that opened SelectWifiActivity: 49 runs startFind,
        // and 50 repeats the send button's save and version check. Both need getCurrectWifiState
        // to return 1, or else a toast is shown. Request 65 with result 66 exits the app; any
        // other pair is ignored.
        if(requestCode==49 && resultCode==17){   
            
            int state = wifiCon.getCurrectWifiState();
			if (state == 1) {
				startFind();
			}else{
				Toast.makeText(this, MainActivity.this.getResources().getString(R.string.wifi_not_connected), Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode==50 && resultCode==17){
			
			int state = wifiCon.getCurrectWifiState();
			if (state == 1) {

				LedProject.getInstance().addHistory();
				LedProject.getInstance().saveProject();
				checkLedModel();
			}else{
				Toast.makeText(this, MainActivity.this.getResources().getString(R.string.wifi_not_connected), Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode==65 && resultCode==66)
			AppExit();
    }
    
    @Override
    protected void onRestart() {
    	// Re-applies the color spinner visibility and the single-color red rule, then refreshes
    	// the font spinner and the preview. All of this runs before super.onRestart.
    	if(fragmentSet != null){
	        fragmentSet.setFontColorSpinnerHide(LedProject.getInstance().getPanel().colorList.size() > 1);
	        if(LedProject.getInstance().getPanel().colorList.size() == 1){
	        	LedProject.getInstance().getPanel().getItem().getContentSetting().setColor(Color.RED);
	        }
	        fragmentSet.upDateFontSpinner();
	        fragmentSet.upDateImageView();
    	}
        super.onRestart();
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	// support-v4 r7's FragmentActivity has no onPrepareOptionsPanel; its panel step is onPreparePanel.
	protected boolean onPrepareOptionsPanel(View view, Menu menu) {
		// Forwards to onPreparePanel with FEATURE_OPTIONS_PANEL.
		return super.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, view, menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items but returns true, so the options menu is allowed to display.
		return true;
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first expands a collapsed layout. Otherwise, on slideLayout screen 0 it calls
		// snapToScreen(0, 1) instead of exiting.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(linearSet.isShown() == false){
				editText.setSelection(0);
				linearSet.setVisibility(View.VISIBLE);
				imbtnReturn.setVisibility(View.INVISIBLE);
				btnShrinkage.setText(R.string.pack_up);
				slideLayout.setWorkState(1);
				editText.setMaxLines(2);
			}else{
				if(slideLayout.getmCurrentScreen() == 0){
					slideLayout.snapToScreen(0, 1);
				}else{
					// Exiting needs two back presses within 2000 ms. A press at 10000 followed by
					// one at 11500 exits, while a second press at 12500 shows the hint again and
					// becomes the new first press.
					long secondTime = System.currentTimeMillis();    
			        
			        if (secondTime - firstTime > 2000) {    
			             Toast.makeText(this, getResources().getString(R.string.again_according_to_exit_the_app), Toast.LENGTH_SHORT).show();   
			             firstTime = secondTime;
			        } else {
			        	AppExit();
			        }
				}
			}
		}else if(keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key opens MenuActivity only on screen 1; on other screens the key is still
			// consumed.
			if(slideLayout.getmCurrentScreen() == 1){
				Intent intent = new Intent(this,
						MenuActivity.class);
				startActivityForResult(intent, 65);
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
		// Back and menu always return true, so the system never handles them; all other keys go to
		// the superclass.
		return true;
	}
	private void InitAppConfig(){
		// mkdir creates only the last folder, so the parent of strFontPath must already exist. The
		// font list is refreshed either way.
		File file = new File(ShereDefine.strFontPath);
		if (!file.exists())
			file.mkdir();
		ShereDefine.UpDateFontList();
	}
	/**
	 * Disconnects Wi-Fi and saves the project before finishing, deletes the temp folder, then ends
	 * the process with System.exit(0).
	 */
	private void AppExit(){
		//退出前先断开连接
		wifiCon.exitDisConnect();
		LedProject.getInstance().saveProject();
		this.finish();
		deleteTempFile(new File(RtfToBmpTool.StoragePath));
		System.exit(0);
	}
	public static void deleteTempFile(File file) {
		// Deletes depth first: a plain file is removed directly, and a directory's children are
		// removed before the directory itself, because File.delete fails on a non-empty directory.
		// An empty or unlistable directory is removed at once, and a missing path is left alone.
		if (file.isFile()) {
			file.delete();
			return;
	    }
	    if(file.isDirectory()){
	    	File[] childFiles = file.listFiles();
		    if (childFiles == null || childFiles.length == 0) {
		    	file.delete();
		        return;
		    }
		    for (int i = 0; i < childFiles.length; i++) {
		    	deleteTempFile(childFiles[i]);
		    }
		    file.delete();
	    }
		
		
	}
	private void startFind(){
		
		// Sends the GetParamData(0) request with send type 17; the reply goes to
		// isLoadSendListenerFind.
		byte[] findData = LedProtocol.GetParamData(0);
		LedCommWifi wifi = new LedCommWifi(this);
		wifi.setSendType(17);
		wifi.sendDataList = new ArrayList<byte[]>();
		wifi.sendDataList.add(findData);
		wifi.reciveDataList = new ArrayList<byte[]>();
		wifi.setIsLoadSendListener(isLoadSendListenerFind);
		wifi.Send();
	}
	private void initLanguage() {
		// A value of -1 keeps the system locale. Values 0 to 12 pick a fixed locale, e.g. 3 gives
		// Russian and 10 German, and any other value falls back to Simplified Chinese.
		int language = LedProject.getInstance().getLanguage();

		if (language == -1) {
			return;
		}
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。

		switch (language) {
		case 0:
			config.locale = Locale.ENGLISH;
			break;
		case 1:
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2:
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		case 3:
			config.locale = new Locale("ru");
			break;
		case 4:
			config.locale = new Locale("ja");
			break;
		case 5:
			config.locale = new Locale("ko");
			break;
		case 6:
			config.locale = new Locale("th");
			break;
		case 7:
			config.locale = new Locale("iw");
			break;
		case 8:
			config.locale = new Locale("ar");
			break;
		case 9:
			config.locale = new Locale("el");
			break;
		case 10:
			config.locale = new Locale("de");
			break;
		case 11:
			config.locale = new Locale("pl");
			break;
		case 12:
			config.locale = new Locale("es");
			break;
		default:
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		}
		
		// updateConfiguration changes the app's resources in place, so later getString calls,
		// including the placeholder below, use the new locale. editText is still null when
		// onCreate calls this, so onCreate sets the hint after inflation instead.
		resources.updateConfiguration(config, dm);
		StringToBmpSetting.staticContent=mContext.getString(R.string.click_on_the_input);
		if(this.editText != null)
			this.editText.setHint(StringToBmpSetting.staticContent);
		
	}
}
