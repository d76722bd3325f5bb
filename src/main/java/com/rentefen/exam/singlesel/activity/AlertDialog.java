package com.rentefen.exam.singlesel.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rentefen.exam.singlesel.R;

/**
 * Shows the "msg" extra; its OK button closes it through back.
 */
public class AlertDialog extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("msg"));
	}
}
