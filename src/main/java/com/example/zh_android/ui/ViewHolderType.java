package com.example.zh_android.ui;

import android.widget.TextView;

/**
 * Row holder of LineTypeAdapter, kept in the row's tag so a recycled row skips findViewById.
 */
class ViewHolderType {
	TextView title;
}
