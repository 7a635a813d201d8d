/*
 * Shows the about screen with the app version and an underlined web address. The return button
 * closes the screen. The copy button puts a fixed resource text plus the address on the clipboard
 * and confirms with a toast. Tapping the address opens AboutWebActivity, passing the address in
 * the "url" extra.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zh_android.R;
import com.example.zh_android.shere.ShereDefine;

public class AboutActivity extends Activity{
	private ImageButton imbtnReturn;
	private Button btnCopy;
	private TextView txtUrl;
	private TextView txtVesion;
	private Context mcontext;

	String urlDownload = ShereDefine.strConfigDownloadUrl;
	String apkDownPath = "";
	String url = ShereDefine.strAboutUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		
		imbtnReturn = (ImageButton)findViewById(R.id.imbtn_return);
		btnCopy = (Button)findViewById(R.id.btn_copy);
		txtUrl = (TextView)findViewById(R.id.txt_url);
		txtVesion = (TextView)findViewById(R.id.txt_vesion);
		// The underline makes the address look like a link that can be tapped.
		txtUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		
		// Kept so the copy listener can pass the activity as a Context.
		mcontext = this;
		txtUrl.setText(url);
		txtVesion.setText(ShereDefine.strVesion);
		
		imbtnReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0)
				{
						finish();
				}
		});
		btnCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				copy(getResources().getString(R.string.wifi_ad_string)+url,mcontext);
				Toast.makeText(AboutActivity.this, getResources().getString(R.string.has_been_copied),Toast.LENGTH_SHORT).show();
			}
		});
		
		txtUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(AboutActivity.this,AboutWebActivity.class);
				// AboutWebActivity receives the address under this "url" key.
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}
	/**
	 * Uses the older android.text ClipboardManager, which holds plain text only. Leading and
	 * trailing whitespace is trimmed before copying.
	 */
	public static void copy(String content,Context context) { 
		ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
		cmb.setText(content.trim()); 
	}
	
	

}
