package com.example.zh_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.example.zh_android.R;
import com.dalraro.control.LedProject;

/**
 * Lets the user pick the app's language. Row 0 is the phone's own language (-1), row n is
 * language n-1 of MainActivity.initLanguage. The choice is saved with the project and the main
 * screen is started again, so it comes back in that language.
 */
public class LanguageActivity extends Activity {
	private ImageButton imbtnReturn;
	private ListView listLanguage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_language);

		imbtnReturn = (ImageButton) findViewById(R.id.imbtn_language_return);
		listLanguage = (ListView) findViewById(R.id.list_language);

		String[] names = getResources().getStringArray(R.array.language_names);
		listLanguage.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, names));
		listLanguage.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listLanguage.setItemChecked(LedProject.getInstance().getLanguage() + 1, true);

		imbtnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setLanguage(position - 1);
			}
		});
	}

	private void setLanguage(int language) {
		LedProject.getInstance().setLanguage(language);
		LedProject.getInstance().saveProject();

		if (language == -1) {
			// initLanguage leaves the locale as it is for -1, so the phone's own one is put back here
			Resources resources = getApplicationContext().getResources();
			Configuration config = resources.getConfiguration();
			config.locale = Resources.getSystem().getConfiguration().locale;
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
		// the main screen is made again, and its onCreate applies the language
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
