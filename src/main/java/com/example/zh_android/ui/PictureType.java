package com.example.zh_android.ui;

/**
 * One row of LineTypeAdapter: the title shown in the spinner.
 */
public class PictureType {
	private String title;

	public PictureType(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
