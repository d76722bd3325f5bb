package com.rentefen.exam.singlesel.activity;

import android.app.Activity;
import android.view.View;

/**
 * Base of the screens in this package that set their own layout.
 */
public class BaseActivity extends Activity {

	/**
	 * Called from a layout's back button.
	 */
	public void back(View view) {
		finish();
	}
}
