/*
 * Lets the user edit the current LED panel item's text settings (font, color, entry mode,
 * character and row spacing, speed, stay time, border, bold, 90° turn and size) and shows a
 * preview image of the result. Each control writes straight into
 * LedProject.getInstance().getPanel().getItem(), then either calls upDateImageView to redraw the
 * preview or calls mainActivity.reatchFragment. upDateImageView bumps a shared request counter
 * and, if no task is running, starts an AsyncTask that fetches the item's last drawing, scales
 * short images up, and posts the result to imageView while resizing layoutImage. The owner must
 * supply imageView, layoutImage, screen height and mainActivity through the setters, and
 * onCreateView must have run before the public setNewSpinner*, setFontSize and state setters are
 * used.
 */
package com.example.zh_android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.shere.ShereDefine;
import com.dalraro.control.LedProject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FragmentSet extends Fragment
{
	private ImageButton imbtnUp;
	private ImageButton imbtnDown;
	private ImageButton imbtnBoard;
	private ImageButton imbtnFontB;
	private ImageButton imbtnFontT;
	private TextView txtFontSize;
	private SeekBar seekBar;
	private MainActivity mainActivity;
	/**
	 * Assigned in onCreateView, so getInstance returns null until a view has been created and
	 * afterwards returns the most recently created fragment.
	 */
	private static FragmentSet thisInstance;
	private NewSpinner newSpinnerFont; 
	private NewSpinner newSpinnerColor;
	private NewSpinner newSpinnerInType;
	private NewSpinner newSpinnerCharacterSpace;
	private NewSpinner newSpinnerRowSpace;
	private NewSpinner newSpinnerSpeed; 
	private NewSpinner newSpinnerStopTime; 
	private NewSpinner newSpinnerBackground;
	private NewSpinner newSpinnerBorder;
	private ImageView imageView;
	private LinearLayout.LayoutParams layoutImage;
	private String[] strSpeed;
	private String[] strStopTime;
	private String[] strInType;
	private String[] strSpace;
	
	private ArrayList<String> strFontList;
	
	
	/**
	 * Only screenHeight is read, in onPostExecute, to choose the preview height; if it is never
	 * set it stays 0 and every successful redraw sets the preview height to 0.
	 */
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Mirrors the last value passed to setBorderState; the border button click handler advances
	 * from this value rather than from the item.
	 */
	private int nowEdgeModel;
	
	/**
	 * Holds 193 strings, "8" through "200", shown by the font size picker dialog and parsed back
	 * to an int when one is chosen.
	 */
	private CharSequence[] items;
	AlertDialog alert;
	private Context mContext;

	// pending preview redraw requests, consumed by the background task
	private int upImageCount = 0;
	/**
	 * Non-null while a preview task is running; upDateImageView only starts a new task when this
	 * is null, and onPostExecute clears it.
	 */
	private AsyncTask upImageTask = null;

	/**
	 * Order matters: the color listener maps position 0 to red, 1 to yellow and any other to
	 * green, matching these drawables.
	 */
	public int[] colorImageId;

	/**
	 * Position 0 has resource id 0, i.e. no image; the background spinner's listener only triggers
	 * a redraw and writes nothing into the item.
	 */
	public int[] backgroundImageId;

	
	private View viewFontColor;
	private LinearLayout linearFontColor;

	/**
	 * @return FragmentSet
	 */
	public static FragmentSet getInstance()
	{
		// Null before the first onCreateView.
		return thisInstance;
	}

	/**
	 * @param images
	 */
	public void setImageView(ImageView images) {
		// Both the background preview task and upDateImageView(Bitmap) write into this view, so it
		// must be set before the first redraw completes.
		imageView = images;
	}

	/**
	 * @param newActivity
	 */
	public void setMainActivity(MainActivity newActivity)
	{
		mainActivity = newActivity;
	}

	/**
	 * @param width
	 */
	public void setScreenWidth(int width) {
		screenWidth = width;
	}

	/**
	 * @param height
	 */
	public void setScreenHeight(int height) {
		screenHeight = height;
	}

	public void disalert()
	{
	}

	public void setLayoutImage(LinearLayout.LayoutParams layout)
	{
		// Its height field is overwritten after each successful preview render, using
		// screenHeight.
		layoutImage = layout;
	}

	/**
	 * @param index
	 */
	public void setNewSpinnerFont(int index)
	{
		// When the position changes, the spinner reports it to the listener installed in
		// onCreateView, which writes the font into the item and redraws.
		newSpinnerFont.getSpinner().setSelection(index);
	}

	/**
	 * @param index
	 */
	public void setNewSpinnerColor(int index)
	{
		newSpinnerColor.getSpinner().setSelection(index);
	}
	
	public void setNewSpinnerRowSpace(int index)
	{
		newSpinnerRowSpace.getSpinner().setSelection(index);
	}
	public void setNewSpinnerCharacterSpace(int index)
	{
		newSpinnerCharacterSpace.getSpinner().setSelection(index);
	}

	
	/**
	 * The stop-time enable rule is repeated here because setSelection with the current index fires
	 * no selection callback, so the listener's copy of the rule would not run.
	 */
	public void setNewSpinnerInType(int index)
	{
		newSpinnerInType.getSpinner().setSelection(index);
		
		if(index == 3 || index == 4 || index == 5 || index == 6){
			newSpinnerStopTime.getSpinner().setEnabled(false);
		}else{
			newSpinnerStopTime.getSpinner().setEnabled(true);
		}
	}

	public void setNewSpinnerSpeed(int index)
	{
		
		try{
			// Positions above 31 are pinned to 31; any exception thrown while selecting, for
			// example before the spinner exists, is swallowed and the selection is left as it was.
			int _index = index > 31 ? 31  : index;
			newSpinnerSpeed.getSpinner().setSelection(_index);
		}catch (Exception e) {
		}
	}
	
	public void setNewSpinnerStopTime(int index)
	{
		newSpinnerStopTime.getSpinner().setSelection(index);
	}
	
	public void setNewSpinnerBackground(int index)
	{
		newSpinnerBackground.getSpinner().setSelection(index);
	}
	
	public void setNewSpinnerBorder(int index)
	{
		newSpinnerBorder.getSpinner().setSelection(index);
	}

	public void setFontSize(int size)
	{
		// Only an exact match moves the seek bar; a size not in the font_size array leaves it
		// unchanged. A changed progress fires onProgressChanged, which writes the array size back
		// into the item and label.
		int[] fonsiSize = getResources().getIntArray(R.array.font_size);
		
		for (int i = 0; i < fonsiSize.length; i++) {
			if(fonsiSize[i] == size){
				seekBar.setProgress(i);
				break;
			}
		}
		
	}
	
	
	/**
	 * @param state
	 */
	public void setFontBState(boolean state){
		
		// The b2 image means bold is on and b1 means off, the same mapping the bold button's click
		// handler uses.
		if(state != true){
			imbtnFontB.setImageDrawable(getResources().getDrawable(R.drawable.button_font_b1));
		}else{
			imbtnFontB.setImageDrawable(getResources().getDrawable(R.drawable.button_font_b2));
		}
		
	}
	/**
	 * @param state
	 */
	public void setFontTState(boolean state){
		// The t2 image means the 90° turn is on and t1 means off, matching the turn button's click
		// handler.
		if(state != true){
			imbtnFontT.setImageDrawable(getResources().getDrawable(R.drawable.button_font_t1));
		}else{
			imbtnFontT.setImageDrawable(getResources().getDrawable(R.drawable.button_font_t2));
		}
	}
	
	public void setBorderState(int state){
		// The raw value is kept even when it is outside 0..3, so the next border button click
		// falls to its default case and resets the model to 0.
		nowEdgeModel = state;
		switch (state) {
		case 0:
			imbtnBoard.setImageDrawable(getResources().getDrawable(R.drawable.button_border_o));
			break;
		case 1:
			imbtnBoard.setImageDrawable(getResources().getDrawable(R.drawable.button_border_r));
			break;
		case 2:
			imbtnBoard.setImageDrawable(getResources().getDrawable(R.drawable.button_border_l));
			break;
		case 3:
			imbtnBoard.setImageDrawable(getResources().getDrawable(R.drawable.button_border_s));
			break;
		default:
			imbtnBoard.setImageDrawable(getResources().getDrawable(R.drawable.button_border_o));
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Publishes this fragment for getInstance before any listener can run.
		thisInstance = this; 
		mContext = inflater.getContext();
		
		colorImageId= new int[]{
				R.drawable.color_red,
				R.drawable.color_yellow,
				R.drawable.color_green
				};
		
		backgroundImageId= new int[]{
				0,
				R.drawable.color_red,
				R.drawable.color_yellow,
				R.drawable.color_green
				};
		
		strFontList = new ArrayList<String>();
		
		
		// font sizes 8..200 offered in the picker dialog
		String strItems = "";
		// Joins "8," through "199," and appends "200" so the split below yields 193 entries
		// without a trailing empty one.
		for (int i = 8; i < 200; i++) {
			strItems = strItems + String.valueOf(i) + ",";
		}
		strItems = strItems + String.valueOf(200);
		items = strItems.split(",");
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("");
		// Sets the chosen size, then moves the seek bar to the first font_size entry at or above
		// it, or to the last index if none is; e.g. with entries 12, 16, 24, choosing 14 selects
		// 16. A changed progress fires onProgressChanged, which then replaces the item size and
		// label with that array entry.
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				int sizef = Integer.valueOf(String.valueOf(items[which]));
				
				LedProject.getInstance().getPanel().getItem().setSize(sizef);
				
				txtFontSize.setText(String.valueOf(items[which]));
				
				int[] fonsiSize = getResources().getIntArray(R.array.font_size);
				for (int i = 0; i < fonsiSize.length; i++) {
					if(fonsiSize[i] >= sizef){
						seekBar.setProgress(i);
						break;
					}else if(i == (fonsiSize.length -1)){
						seekBar.setProgress(i);
					}
				}
				
				upDateImageView();


			}
		});
		alert = builder.create();
		alert.setCanceledOnTouchOutside(true);

		// attachToRoot is false, so the container only supplies layout parameters and the view is
		// returned for the fragment to attach.
		View rootView = inflater.inflate(R.layout.fragment_set, container, false);

		newSpinnerFont = (NewSpinner)rootView.findViewById(R.id.spinner_font);
		newSpinnerColor = (NewSpinner)rootView.findViewById(R.id.spinner_color);
		newSpinnerInType = (NewSpinner)rootView.findViewById(R.id.spinner_in_type);
		newSpinnerCharacterSpace = (NewSpinner)rootView.findViewById(R.id.spinner_character_space);
		newSpinnerRowSpace = (NewSpinner)rootView.findViewById(R.id.spinner_row_space);
		newSpinnerSpeed = (NewSpinner)rootView.findViewById(R.id.spinner_speed);
		newSpinnerStopTime = (NewSpinner)rootView.findViewById(R.id.spinner_stop_time);
		newSpinnerBackground = (NewSpinner)rootView.findViewById(R.id.spinner_background);
		newSpinnerBorder = (NewSpinner)rootView.findViewById(R.id.spinner_Border);
		
		seekBar = (SeekBar)rootView.findViewById(R.id.seekBar1); 
		txtFontSize = (TextView)rootView.findViewById(R.id.txt_font_size); 
		imbtnBoard = (ImageButton)rootView.findViewById(R.id.imbtn_border);
		imbtnFontB = (ImageButton)rootView.findViewById(R.id.imbtn_font_b);
		imbtnFontT = (ImageButton)rootView.findViewById(R.id.imbtn_font_t);
		
		linearFontColor = (LinearLayout)rootView.findViewById(R.id.linear_layout_fontcolor);
		
		viewFontColor = rootView.findViewById(R.id.view_fontcolor);
		
		
		strSpeed = getResources().getStringArray(R.array.speed_list);
		strStopTime = getResources().getStringArray(R.array.stop_time_list);
		strInType = getResources().getStringArray(R.array.in_type_list);
		strSpace = getResources().getStringArray(R.array.space_list);

		// Progress runs from 0 to length-1 so it can index the font_size array directly in the
		// seek bar listeners.
		seekBar.setMax(getResources().getIntArray(R.array.font_size).length - 1);

		LedProject.getInstance().getPanel().getItem().getEdgeModel();

		newSpinnerSpeed.setSpinnerstrList(strSpeed);
		newSpinnerStopTime.setSpinnerstrList(strStopTime);
		
		newSpinnerSpeed.noButton();
		newSpinnerStopTime.noButton();
		
		newSpinnerInType.setSpinnerstrList(strInType);
		newSpinnerCharacterSpace.setSpinnerstrList(strSpace);
		newSpinnerRowSpace.setSpinnerstrList(strSpace);
		
		// Must follow the findViewById calls because it reads and fills newSpinnerFont.
		upDateFontSpinner();

		newSpinnerColor.setSpinnerImageList(colorImageId);
		newSpinnerBackground.setSpinnerImageList(backgroundImageId);
		newSpinnerBackground.noButton();
		newSpinnerBorder.noButton();
		// Spinner positions here are the same indices the border listener uses to look up
		// MainActivity.bprderImageId.
		newSpinnerBorder.setSpinnerImageList(MainActivity.bprderImageId, true);

		// These selections are made before any OnItemSelectedListener is installed below, so they
		// run none of the listener code.
		newSpinnerFont.getSpinner().setSelection(0, false);
		newSpinnerColor.getSpinner().setSelection(0, false);
		newSpinnerSpeed.getSpinner().setSelection(0, false);
		newSpinnerStopTime.getSpinner().setSelection(0, false);
		newSpinnerBackground.getSpinner().setSelection(0, false);
		newSpinnerBorder.getSpinner().setSelection(0, false);
		newSpinnerInType.getSpinner().setSelection(0, false);
		
		newSpinnerFont.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// The selected name doubles as the key for ShereDefine.getFontPath when the entry
				// is a loaded font file.
				String fontName = arg0.getSelectedItem().toString();
				
				Typeface typeFace;
				
				// the first five entries are built-in typefaces, the rest are loaded font files
				if(position < 5){
					switch (position) {
					case 0:
						typeFace = Typeface.DEFAULT;
						break;
					case 1:
						typeFace = Typeface.DEFAULT_BOLD;
						break;
					case 2:
						typeFace = Typeface.MONOSPACE;
						break;
					case 3:
						typeFace = Typeface.SANS_SERIF;
						break;
					case 4:
						typeFace = Typeface.SERIF;
						break;
					default:
						typeFace = Typeface.DEFAULT;
						break;
					};
				}else{
					String fontPath = ShereDefine.getFontPath(fontName);
					typeFace = Typeface.createFromFile(new File(fontPath));
				}
				
				// The item receives the typeface, its display name and the spinner position
				// together.
				LedProject.getInstance().getPanel().getItem().setContentFont(typeFace, fontName, position);
				
				upDateImageView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		});
		// Returns false so the spinner still receives the touch and opens its dropdown; only the
		// finger lift calls reatchFragment.
		newSpinnerFont.getSpinner().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				switch (arg1.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					mainActivity.reatchFragment();
				}
				return false;
			}
		});
		
		newSpinnerCharacterSpace.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				
				// The spinner position itself is stored as the spacing value, so the space_list
				// order defines the meaning.
				LedProject.getInstance().getPanel().getItem().getContentSetting().setCharacterspace(position);
				
				
				upDateImageView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		});
		newSpinnerCharacterSpace.getSpinner().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				switch (arg1.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					mainActivity.reatchFragment();
				}
				return false;
			}
		});
		
		
		newSpinnerRowSpace.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				
				// Row spacing shares the space_list entries with character spacing and stores the
				// position the same way.
				LedProject.getInstance().getPanel().getItem().getContentSetting().setRowspace(position);
				
				
				upDateImageView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		});
		newSpinnerRowSpace.getSpinner().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				switch (arg1.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					mainActivity.reatchFragment();
				}
				return false;
			}
		});

		newSpinnerColor.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
			{
				// red, yellow, otherwise green
				if (position == 0) {
					LedProject.getInstance().getPanel().getItem().getContentSetting().setColor(Color.RED);
				} else if(position == 1) {
					LedProject.getInstance().getPanel().getItem().getContentSetting().setColor(Color.YELLOW);
				}else {
					LedProject.getInstance().getPanel().getItem().getContentSetting().setColor(Color.GREEN);
				}
				
				upDateImageView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{

			}
		});
		
		newSpinnerColor.getSpinner().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{

				// Only the ACTION_UP branch does anything; inside it the switch can only reach its
				// ACTION_UP case, which calls reatchFragment.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
				}
				else if (arg1.getAction() == MotionEvent.ACTION_MOVE)
				{
				}
				else if (arg1.getAction() == MotionEvent.ACTION_UP)
				{
					switch (arg1.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						mainActivity.reatchFragment();
					}
				}
				return false;
			}
		});

		newSpinnerInType.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
			{
				// The entry model is the spinner position, so in_type_list order must match the
				// item's model numbering.
				LedProject.getInstance().getPanel().getItem().setEntryModel(position);
				
				// entry modes 3..6 have no stop time
				if(position == 3 || position == 4 || position == 5 || position == 6  ){
					newSpinnerStopTime.getSpinner().setEnabled(false);
				}else{
					newSpinnerStopTime.getSpinner().setEnabled(true);
				}
				
				upDateImageView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
		newSpinnerInType.getSpinner().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{

				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
				}
				else if (arg1.getAction() == MotionEvent.ACTION_MOVE)
				{
				}
				else if (arg1.getAction() == MotionEvent.ACTION_UP)
				{
					switch (arg1.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						mainActivity.reatchFragment();
					}
				}
				return false;
			}
		});

		newSpinnerSpeed.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
			{
				// Speed is stored as the position index; this listener asks for reatchFragment
				// instead of redrawing the preview.
				int speed = position;
				LedProject.getInstance().getPanel().getItem().getContentSetting().setEntrySpeed(speed);
				
				mainActivity.reatchFragment();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
		
		
		newSpinnerSpeed.getSpinner().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{

				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
				}
				else if (arg1.getAction() == MotionEvent.ACTION_MOVE)
				{
				}
				else if (arg1.getAction() == MotionEvent.ACTION_UP)
				{
					switch (arg1.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						mainActivity.reatchFragment();
					}
				}
				return false;
			}
		});

		newSpinnerStopTime.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
			{
				// Converts the shown position into a stay value through a parallel int array, e.g.
				// position 2 stores stop_time_int_list[2]; that array must be at least as long as
				// stop_time_list or the lookup throws.
				int[] stopTime = getResources().getIntArray(R.array.stop_time_int_list);
				int time = stopTime[position];
				
				LedProject.getInstance().getPanel().getItem().getContentSetting().setStay(time);
				// The index is stored alongside the value so the spinner position can be restored
				// later.
				LedProject.getInstance().getPanel().getItem().getContentSetting().setStayIndex(position);
				
				
				mainActivity.reatchFragment();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
		
		newSpinnerStopTime.getSpinner().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				
				// While the entry type is 3 to 6 the stop-time spinner is disabled, and this flag
				// also stops a finger lift from calling reatchFragment.
				boolean state = true;
				int selectpostion = newSpinnerInType.getSpinner().getSelectedItemPosition();
				
				if(selectpostion == 3 || selectpostion == 4 || selectpostion == 5 || selectpostion == 6 ){
					
					state = false;
					
				}else{
					
					state = true;
					
				}

				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
				}
				else if (arg1.getAction() == MotionEvent.ACTION_MOVE)
				{
				}
				else if (arg1.getAction() == MotionEvent.ACTION_UP && state == true)
				{
					switch (arg1.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						mainActivity.reatchFragment();
					}
				}
				return false;
			}
		});
		
		newSpinnerBackground.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id){
				
				upDateImageView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
		
		newSpinnerBackground.getSpinner().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{

				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
				}
				else if (arg1.getAction() == MotionEvent.ACTION_MOVE)
				{
				}
				else if (arg1.getAction() == MotionEvent.ACTION_UP)
				{
					switch (arg1.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						mainActivity.reatchFragment();
					}
				}
				return false;
			}
		});
		

		newSpinnerBorder.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id){
				
				// entry 0 means no border
				if(position >= 1){
					// The position indexes MainActivity.bprderImageId and the drawable must be a
					// BitmapDrawable for the cast; the bitmap and position go to the item together
					// with setEdge(true).
					Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(MainActivity.bprderImageId[position])).getBitmap();
					LedProject.getInstance().getPanel().getItem().setEdge(true);
					LedProject.getInstance().getPanel().getItem().setEdgeData(bitmap, position);
				}else{
					LedProject.getInstance().getPanel().getItem().setEdge(false);
				}
				
				upDateImageView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});
		
		newSpinnerBorder.getSpinner().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{

				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
				}
				else if (arg1.getAction() == MotionEvent.ACTION_MOVE)
				{
				}
				else if (arg1.getAction() == MotionEvent.ACTION_UP)
				{
					switch (arg1.getAction())
					{
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						mainActivity.reatchFragment();
					}
				}
				return false;
			}
		});
		
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 
 
			
			@Override   
			public void onStopTrackingTouch(SeekBar seekBar) 
			{   
				// Runs once when dragging ends; the size is taken from the array slot at the final
				// progress.
				int[] fonsiSize = getResources().getIntArray(R.array.font_size);
				int size = fonsiSize[seekBar.getProgress()];
				
				
				LedProject.getInstance().getPanel().getItem().setSize(size);
				txtFontSize.setText(String.valueOf(size));
				
				
				// Setting 3 here means upDateImageView raises it to 4, which the task loop caps
				// back to 3, so up to three render passes follow the drag.
				upImageCount = 3;
				upDateImageView();
				
				
			}   
			@Override   
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override   
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{   
				
				// Runs on every progress change, including programmatic ones from setFontSize and
				// the picker, and updates size and label without redrawing.
				int[] fonsiSize = getResources().getIntArray(R.array.font_size);
				int size = fonsiSize[progress];
				
				
				LedProject.getInstance().getPanel().getItem().setSize(size);
				txtFontSize.setText(String.valueOf(size));
				
			}   
		});
		
		
		// opens the font size picker sized relative to the display
		txtFontSize.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				alert.setCanceledOnTouchOutside(true);
				alert.show();

				// mContext must be an Activity for this cast; the dialog window is sized after
				// show() to 65% of display width and 90% of height.
				WindowManager windowManager = ((Activity)mContext).getWindowManager();

				Display display = windowManager.getDefaultDisplay();
				WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
				lp.height = (int)(display.getHeight() * 0.9);
				lp.width = (int)(display.getWidth() * 0.65);
				alert.getWindow().setLayout(lp.width, lp.height);
			}
		});
		
		
		// cycles the edge model 0 -> 1 -> 2 -> 3 -> 0
		imbtnBoard.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				switch (nowEdgeModel) {
				case 0:
					LedProject.getInstance().getPanel().getItem().setEdgeModel(1);
					break;
				case 1:
					LedProject.getInstance().getPanel().getItem().setEdgeModel(2);
					break;
				case 2:
					LedProject.getInstance().getPanel().getItem().setEdgeModel(3);
					break;
				case 3:
					LedProject.getInstance().getPanel().getItem().setEdgeModel(0);
					break;
				default:
					LedProject.getInstance().getPanel().getItem().setEdgeModel(0);
					break;
				}
				
				// The icon is refreshed from the item's edge model read back, which also updates
				// nowEdgeModel for the next click.
				setBorderState(LedProject.getInstance().getPanel().getItem().getEdgeModel());
				
			}
		});
		
		
		imbtnFontB.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				// Toggles from the item's current bold flag rather than the button image, so the
				// two stay in step even after setFontBState.
				if (LedProject.getInstance().getPanel().getItem().getContentSetting().isBold())
				{
					LedProject.getInstance().getPanel().getItem().getContentSetting().setBold(false);
					imbtnFontB.setImageDrawable(getResources().getDrawable(R.drawable.button_font_b1));
				}
				else
				{
					LedProject.getInstance().getPanel().getItem().getContentSetting().setBold(true);
					imbtnFontB.setImageDrawable(getResources().getDrawable(R.drawable.button_font_b2));
				}
				upDateImageView();
			}
		});
		
		imbtnFontT.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				// Like bold, the toggle reads the item's turn flag and sets the icon and flag to
				// the opposite state.
				if (LedProject.getInstance().getPanel().getItem().getIsTurn90())
				{
					imbtnFontT.setImageDrawable(getResources().getDrawable(R.drawable.button_font_t1));
					LedProject.getInstance().getPanel().getItem().setTurn90(false);

				}
				else
				{
					imbtnFontT.setImageDrawable(getResources().getDrawable(R.drawable.button_font_t2));
					LedProject.getInstance().getPanel().getItem().setTurn90(true);
				}
				upDateImageView();
			}
		});

		return rootView;
	}

	/**
	 * Rebuilds the font spinner from the built-in typefaces plus the loaded font files.
	 */
	public void upDateFontSpinner()
	{
		ArrayList<String> strListSys = new ArrayList<String>();

		// The font listener treats positions 0 to 4 as built-in typefaces, so the typeface array
		// supplies those first five names and loaded fonts follow.
		strListSys.addAll(Arrays.asList(getResources().getStringArray(R.array.typeface)));

		// Refreshes ShereDefine's font list before it is read on the next line.
		ShereDefine.UpDateFontList();
		
		ArrayList<String> strListLoad = ShereDefine.getFontNameList();
		// If no loaded-font list is returned, the spinner is left untouched, including the
		// built-in names.
		if (strListLoad != null)
		{
			strListSys.addAll(strListLoad);
			
			// The adapter is only replaced when the entry count changed; a list with the same
			// count but different names is not reapplied.
			if(strListSys.size() != newSpinnerFont.getSpinnerSize()){
				newSpinnerFont.setSpinnerstrList(strListSys.toArray(new String[strListSys.size()]));
			}
			

		}
	}

	/**
	 * Requests a redraw of the preview image.
	 */
	public void upDateImageView()
	{
		// A running task's loop keeps reading this counter, so extra requests made during a render
		// are absorbed without starting a second task.
		upImageCount++;

		if (upImageTask == null)
		{
			startUpTask();
		}
	}
	
	public void upDateImageView(Bitmap bitmap){
		
		// Shows the given bitmap as is, without the scaling and layout height changes the
		// background task applies.
		imageView.setImageBitmap(bitmap);
		
		
	}
	
	/**
	 * @param state
	 */
	public void setFontColorSpinnerHide(boolean state){
		
		// true makes the font color row and its companion view visible; false removes both from
		// layout with GONE.
		if(state == true){
			linearFontColor.setVisibility(View.VISIBLE);
			viewFontColor.setVisibility(View.VISIBLE);
			
			
		}else{
			linearFontColor.setVisibility(View.GONE);
			viewFontColor.setVisibility(View.GONE);
		}
	}

	/**
	 * Scales the bitmap up so that it is at least the given height.
	 * @param bitmap
	 * @param height
	 * @return
	 */
	private static Bitmap big(Bitmap bitmap, int height) {

		// Scales only upward and keeps the aspect ratio; e.g. a 20-pixel-high bitmap with height
		// 32 gets scale 1.6 on both axes, and a taller one is copied at scale 1.
		Matrix matrix = new Matrix();
		float scale = 1;
		
		if(bitmap.getHeight() < height){
			scale = (float) height / bitmap.getHeight();
		}
		
		matrix.postScale(scale, scale);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		return resizeBmp;
	}

	/**
	 * Renders the preview in the background until all pending requests are consumed.
	 */
	private void startUpTask()
	{
		// Reads available memory only to log it in megabytes; the value does not affect rendering.
		ActivityManager am = (ActivityManager) getActivity().getSystemService(Activity.ACTIVITY_SERVICE);
		android.app.ActivityManager.MemoryInfo minfo = new android.app.ActivityManager.MemoryInfo();
		am.getMemoryInfo(minfo);
		
		Log.i("tag", String.valueOf(minfo.availMem / (1024*1024)) + "MB");

		upImageTask = new AsyncTask<Object, Object, Object>()
		{
			// Written by doInBackground and read by onPostExecute, which runs after it finishes;
			// only the bitmap from the last loop pass is kept.
			Bitmap bitmap = null;
			@Override
			protected Object doInBackground(Object... params)
			{

				while (upImageCount > 0){
					
					// Caps pending passes at 3, so a burst of requests costs at most three renders
					// per loop run.
					if(upImageCount > 3){
						upImageCount = 3;
					}

					
					
					upImageCount--;
					
					try{
						// Each pass refetches the item's last drawing, so later passes pick up
						// settings changed while earlier ones ran.
						bitmap = LedProject.getInstance().getPanel().getItem().getLastDrawing();
						
						// Heights below 32 are raised to 32 and heights 32 to 63 to 64; e.g. 16
						// scales by 2 to 32 and 40 by 1.6 to 64, while 64 or more is kept.
						if(bitmap.getHeight() < 32){
							bitmap = big(bitmap, 32);
						}else if(bitmap.getHeight()  < 64){
							bitmap = big(bitmap, 64);
						}
						
					}catch(Exception err){
						// Any failure, including a null drawing, leaves bitmap null, which makes
						// onPostExecute show the draw_abnormal toast.
						bitmap = null;
					}
					
				}

				return null;
			}

			@SuppressLint("ShowToast")
			@Override
			protected void onPostExecute(Object result)
			{

				if (bitmap != null)
				{
					imageView.setImageBitmap(bitmap);
					
					// Picks a preview height from the bitmap height plus 50; e.g. with
					// screenHeight 1920 a 64-high bitmap passes the first test (240 > 114) and
					// gets 274, a 200-high one gets 320, and a 400-high one gets 384.
					if(screenHeight / 8 > bitmap.getHeight() + 50){
						layoutImage.height = screenHeight / 7;
					}else if(screenHeight / 6 > bitmap.getHeight() + 50){
						layoutImage.height = screenHeight / 6;
					}else if(screenHeight / 5 > bitmap.getHeight() + 50){
						layoutImage.height = screenHeight / 5;
					}else{
						layoutImage.height = screenHeight / 5;
					}
					
				}
				else if (getActivity() != null)
				{
					Toast.makeText(getActivity(), getActivity().getString(R.string.draw_abnormal), Toast.LENGTH_SHORT).show();
				}

				// Clearing the task here allows the next upDateImageView to start a fresh task;
				// requests that came after the loop ended get another pass now.
				upImageTask = null;
				// Any request counted after the loop exited starts a fresh task now, since
				// upDateImageView did not start one while this task was still set.
				if (upImageCount > 0)
					startUpTask();
			}
		}.execute();
	}

}
