/*
 * A custom LinearLayout that inflates the date/time item editor and keeps it in step with the
 * current panel of LedProject. The constructor reads the panel's dateDialStyle, dateLineStyle,
 * dateDateStyle, dateWeekStyle and dateTimeStyle to set the initial button, preview picture and
 * spinner positions. It then installs listeners that write each change straight back to the same
 * panel fields. The four get*StyleString methods build the spinner entries, and a stored style is
 * just an index into these lists, so reordering entries changes the meaning of every saved index.
 */
package com.example.zh_android.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.example.zh_android.R;
import com.dalraro.control.LedProject;

import java.util.Calendar;

public class ItemEditTimer extends LinearLayout {
    
	/**
	 * These spinners pick the line mode and the date, week and time formats; their positions are
	 * stored in the panel unchanged.
	 */
	private Spinner spinnerLineModel;
	private Spinner spinnerDateModel;
	private Spinner spinnerWeekModel;
	private Spinner spinnerTimeModel;
	
	/**
	 * Three dial-style buttons, of which only one is selected at a time; img_dial_style previews
	 * the chosen style.
	 */
	private Button btn_dial_style1;
	private Button btn_dial_style2;
	private Button btn_dial_style3;
	private ImageView img_dial_style;
	
	private ArrayAdapter<String> adapterLineModel;
	private ArrayAdapter<String> adapterDateModel;
	private ArrayAdapter<String> adapterWeekModel;
	private ArrayAdapter<String> adapterTimeModel;
	
    public ItemEditTimer(final Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = LayoutInflater.from(context);  
        // Passing true attaches the inflated layout to this LinearLayout, so the returned view is
        // this one and findViewById on it reaches the inflated widgets.
        View view = inflater.inflate(R.layout.activity_item_edit_time, this, true);
        
        spinnerLineModel = (Spinner)view.findViewById(R.id.spinner_line_model);
        spinnerDateModel = (Spinner)view.findViewById(R.id.spinner_date_model);
        spinnerWeekModel = (Spinner)view.findViewById(R.id.spinner_week_model);
        spinnerTimeModel = (Spinner)view.findViewById(R.id.spinner_time_model);
        
        btn_dial_style1 = (Button)view.findViewById(R.id.btn_dial_style1);
        btn_dial_style2 = (Button)view.findViewById(R.id.btn_dial_style2);
        btn_dial_style3 = (Button)view.findViewById(R.id.btn_dial_style3);

        img_dial_style = (ImageView)view.findViewById(R.id.img_dial_style);
        
        // Any dateDialStyle other than 0 or 1 selects the third button, so an unexpected value
        // shows as style 3 but is not rewritten until a button is pressed.
        if(LedProject.getInstance().getPanel().dateDialStyle==0)
        {
        	btn_dial_style1.setSelected(true);
        	img_dial_style.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dial_style_01));
        }
        else if(LedProject.getInstance().getPanel().dateDialStyle==1)
        {
        	btn_dial_style2.setSelected(true);
        	img_dial_style.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dial_style_02));
        }
        else
        {
        	btn_dial_style3.setSelected(true);
        	img_dial_style.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dial_style_03));
        }
        
        // Each button stores its style number (0, 1 or 2), clears the other two selections and
        // swaps the preview; the three handlers have to match the initial check above.
        btn_dial_style1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LedProject.getInstance().getPanel().dateDialStyle = 0;
				btn_dial_style1.setSelected(true);
				btn_dial_style2.setSelected(false);
				btn_dial_style3.setSelected(false);
				img_dial_style.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dial_style_01));
			}
		});
        
        btn_dial_style2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LedProject.getInstance().getPanel().dateDialStyle = 1;
				btn_dial_style1.setSelected(false);
				btn_dial_style2.setSelected(true);
				btn_dial_style3.setSelected(false);
				img_dial_style.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dial_style_02));
			}
		});
        
        btn_dial_style3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LedProject.getInstance().getPanel().dateDialStyle = 2;
				btn_dial_style1.setSelected(false);
				btn_dial_style2.setSelected(false);
				btn_dial_style3.setSelected(true);
				img_dial_style.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dial_style_03));
			}
		});
        
        // All spinners share the spinner_item2 row layout and fill its txt_spinner_item text view.
        adapterLineModel = new ArrayAdapter<String>(context, R.layout.spinner_item2, R.id.txt_spinner_item, getLineStyleString());
        spinnerLineModel.setAdapter(adapterLineModel);
        
        adapterDateModel = new ArrayAdapter<String>(context, R.layout.spinner_item2, R.id.txt_spinner_item, getDateStyleString());
        spinnerDateModel.setAdapter(adapterDateModel);
        
        adapterWeekModel = new ArrayAdapter<String>(context, R.layout.spinner_item2, R.id.txt_spinner_item, getWeekStyleString());
        spinnerWeekModel.setAdapter(adapterWeekModel);
        
        adapterTimeModel = new ArrayAdapter<String>(context, R.layout.spinner_item2, R.id.txt_spinner_item, getTimeStyleString());
        spinnerTimeModel.setAdapter(adapterTimeModel);
        
        // Adapters are set first so these stored indexes pick entries from the lists just built;
        // the code does no range check on them.
        spinnerLineModel.setSelection(LedProject.getInstance().getPanel().dateLineStyle);
        spinnerDateModel.setSelection(LedProject.getInstance().getPanel().dateDateStyle);
        spinnerWeekModel.setSelection(LedProject.getInstance().getPanel().dateWeekStyle);
        spinnerTimeModel.setSelection(LedProject.getInstance().getPanel().dateTimeStyle);
        
        // Each listener writes the spinner position straight into the panel, with no further
        // checks; onNothingSelected leaves the stored value as it was.
        spinnerLineModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				LedProject.getInstance().getPanel().dateLineStyle = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
        
        spinnerDateModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				LedProject.getInstance().getPanel().dateDateStyle = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
        
        spinnerWeekModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				LedProject.getInstance().getPanel().dateWeekStyle = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
        
        spinnerTimeModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				LedProject.getInstance().getPanel().dateTimeStyle = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
        
    }
    
    /**
     * Builds 15 preview strings from the current date, one per date style. Entry 0 is the
     * localized "none" text; the other entries differ in field order, separators and year width.
     */
    public String[] getDateStyleString()
    {
    	String[] list = new String[15];
    	
    	// The date is read once, when the view is built, so the previews do not update while the
    	// editor stays open.
    	Calendar cal=Calendar.getInstance();
    	int year = cal.get(Calendar.YEAR);
    	// Calendar.MONTH counts from 0, hence the +1; this also lets montharr index months from 1,
    	// with an empty slot 0.
    	int month= cal.get(Calendar.MONTH)+1;
    	int day = cal.get(Calendar.DAY_OF_MONTH);
    	
    	list[0] = getResources().getString(R.string.none);
    	list[1] = String.format("%04d", year)+"年"+String.format("%02d", month)+"月"+String.format("%02d", day)+"日";
    	// "%02d" still prints every digit of the year, so substring(2) keeps the last two digits
    	// of a four-digit year, the same result as the "%04d" form used below.
    	list[2] = String.format("%02d", year).substring(2)+"年"+String.format("%02d", month)+"月"+String.format("%02d", day)+"日";
    	list[3] = String.format("%04d", year)+"/"+String.format("%02d", month)+"/"+String.format("%02d", day);
    	list[4] = String.format("%04d", year).substring(2)+"/"+String.format("%02d", month)+"/"+String.format("%02d", day);
    	list[5] = String.format("%02d", month)+"/"+String.format("%02d", day)+"/"+String.format("%04d", year);
    	list[6] = String.format("%04d", year)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day);
    	list[7] = String.format("%02d", month)+"-"+String.format("%02d", day)+"-"+String.format("%04d", year);
    	list[8] = String.format("%04d", year).substring(2)+"-"+String.format("%02d", month)+"-"+String.format("%02d", day);
    	list[9] = String.format("%04d", year)+String.format("%02d", month)+String.format("%02d", day);
    	list[10] = String.format("%04d", year).substring(2)+String.format("%02d", month)+String.format("%02d", day);
    	list[11] = String.format("%02d", month)+String.format("%02d", day)+String.format("%04d", year);
    	
    	String[] montharr = {"","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
    	
    	// Entries 12 to 14 use fixed English month abbreviations, whatever the device language.
    	list[12] = montharr[month]+" "+String.format("%02d", day)+" "+String.format("%04d", year);
    	list[13] = montharr[month]+" "+String.format("%02d", day)+" "+String.format("%04d", year).substring(2);
    	list[14] = String.format("%02d", day)+" "+montharr[month]+" "+String.format("%04d", year);

    	return(list);
    }
    
    /**
     * The week previews always show Monday, whatever the current day: after the "none" entry come
     * simplified Chinese, short English, full English and traditional Chinese forms.
     */
    public String[] getWeekStyleString()
    {
       	String[] list = new String[5];
       	
    	list[0] = getResources().getString(R.string.none);
    	list[1] = "周一";
    	list[2] = "Mon";
    	list[3] = "Monday";
    	list[4] = "週一";

    	return(list);
    }
    
    /**
     * Two entries, so dateLineStyle 0 stands for the single_line_display text and 1 for the
     * multi_line_display text.
     */
    public String[] getLineStyleString()
    {
    	String[] list = new String[2];
    	
    	list[0] = getResources().getString(R.string.single_line_display);
    	list[1] = getResources().getString(R.string.multi_line_display);
    	
    	return(list);
    }
    
    /**
     * Time previews use the current 24-hour clock with zero-padded fields. Entry 1 marks the hour
     * with the simplified character 时 and entry 3 with the traditional 時, while entry 2 uses
     * colons.
     */
    public String[] getTimeStyleString()
    {
       	String[] list = new String[4];
       	
    	Calendar cal=Calendar.getInstance();
    	int hour = cal.get(Calendar.HOUR_OF_DAY);
    	int minute= cal.get(Calendar.MINUTE);
    	int second = cal.get(Calendar.SECOND);
    	
    	list[0] = getResources().getString(R.string.none);
    	list[1] = String.format("%02d", hour)+"时"+String.format("%02d", minute)+"分"+String.format("%02d", second)+"秒";
    	list[2] = String.format("%02d", hour)+":"+String.format("%02d", minute)+":"+String.format("%02d", second);
    	list[3] = String.format("%02d", hour)+"時"+String.format("%02d", minute)+"分"+String.format("%02d", second)+"秒";
    	
    	return(list);
    }
    
}
