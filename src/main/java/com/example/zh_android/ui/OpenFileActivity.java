package com.example.zh_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zh_android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the storage folders for a file. The caller's bundle carries fileId: 16 for PC data
 * (any file), 17 for firmware (only .zhcode files). ".." goes up a folder; a chosen file answers
 * 17 with its "name" and "path".
 */
public class OpenFileActivity extends Activity {

	private TextView txtPath;
	private ListView listFiles;
	private int fileId;
	private final List<File> files = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_open_file);

		txtPath = (TextView) findViewById(R.id.txt_file_path);
		listFiles = (ListView) findViewById(R.id.list_files);
		fileId = getIntent().getIntExtra("fileId", 16);

		listFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = files.get(position);
				if (f.isDirectory()) {
					showFolder(f);
				} else {
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putString("name", f.getName());
					bundle.putString("path", f.getAbsolutePath());
					intent.putExtras(bundle);
					setResult(17, intent);
					finish();
				}
			}
		});
		showFolder(Environment.getExternalStorageDirectory());
	}

	/** Lists the folder: ".." (the parent) first, then folders and the files that fit, by name. */
	private void showFolder(File folder) {
		txtPath.setText(folder.getAbsolutePath());
		files.clear();
		List<String> names = new ArrayList<String>();
		if (folder.getParentFile() != null) {
			files.add(folder.getParentFile());
			names.add("..");
		}
		File[] all = folder.listFiles();
		if (all != null) {
			Arrays.sort(all);
			for (File f : all) {
				if (f.isDirectory() || fileId != 17 || f.getName().endsWith(".zhcode")) {
					files.add(f);
					names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
				}
			}
		}
		listFiles.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}
}
