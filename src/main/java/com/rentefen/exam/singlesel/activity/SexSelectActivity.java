/*
 * Shows a list of two sex options and returns the tapped one to the caller. A tap stores the item
 * and calls finish, which packs it into the "returnSex" extra with result code 1003.
 */
package com.rentefen.exam.singlesel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.adapter.SchoolSelectAdapter;

import java.util.ArrayList;

/**
 * 性别选择界面
 */
public class SexSelectActivity extends BaseActivity {
	private ListView listViewSexName;
	private ArrayList listSex = new ArrayList();
	private String strCurSexName;
	private EditText editText;
	private final int MSG_SETTING_SEX_FINISH = 3;

	private SchoolSelectAdapter adapterSex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_sex);

		listSex.add("男");
		listSex.add("女");
		
		listViewSexName = (ListView) findViewById(R.id.list);

		adapterSex = new SchoolSelectAdapter(this,
				R.layout.school_select_item, listSex);
		
		listViewSexName.setAdapter(adapterSex);
		
		listViewSexName.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the adapter's item at the tapped position as the text to return.
				strCurSexName = adapterSex.getItem(position);

				finish();
				
			}

		});

	}
	
	/**
	 * Runs on every close, so closing without a tap returns null under "returnSex".
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("returnSex", strCurSexName);
		intent.putExtras(b);
		setResult(1003, intent);
		super.finish();
	}
}
