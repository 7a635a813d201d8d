/*
 * Loads one address into a web view and titles the screen with it. onCreate keeps followed links
 * inside the view and wires the return button to finish, while onKeyDown walks back through the
 * view's history before the back key acts as usual.
 */
package com.example.zh_android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.zh_android.R;

/**
 * Shows the page named by the "url" extra. Links open in the same view; back goes back through
 * the pages first.
 */
public class AboutWebActivity extends Activity {
	private ImageButton imbtnReturn;
	private TextView txtTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_web);

		imbtnReturn = (ImageButton) findViewById(R.id.imbtn_web_return);
		txtTitle = (TextView) findViewById(R.id.txt_web_title);
		webView = (WebView) findViewById(R.id.web_about);

		String url = getIntent().getStringExtra("url");
		txtTitle.setText(url);
		// Returning true after loading the link here tells the view the host has handled it, so
		// the link stays on this screen.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);

		imbtnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no history left, the key falls through to the default handling, which closes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
