/*
 * Shows one searched user's profile from the Intent extras and lets the current user send that
 * user a friend request. onCreate copies the text* extras into fields and views, and addContact
 * later reads strFriendId and strName from those fields. The request runs on a worker thread
 * through ExamContactManager.addNewFriend with the signed-in user's id and name from
 * DemoApplication, and its outcome is shown by a toast on the main thread.
 */
package com.rentefen.exam.singlesel.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rentefen.exam.singlesel.DemoApplication;
import com.rentefen.exam.singlesel.ExamContactManager;
import com.rentefen.exam.singlesel.R;

public class AddFriendActivity extends BaseActivity {
	
	private Button btnAddFriend;
	private String strFriendId = "";
	private String strName;
	private String strSex;
	private String strBirthday;
	private String strSchool;
	private String strSign;
	private TextView textName, textSex, textBirthday, textSchool, textSign;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		btnAddFriend = (Button) findViewById(R.id.btn_add_friend);
		textName = (TextView) findViewById(R.id.friend_name);
		textSex = (TextView) findViewById(R.id.tv_sex);
		textBirthday = (TextView) findViewById(R.id.tv_birthday);
		textSchool = (TextView) findViewById(R.id.tv_school);
		textSign = (TextView) findViewById(R.id.tv_sign);
		// Extras come from AddContactActivity.showAddFriendPage; an absent extra gives null,
		// replacing the "" default.
		strFriendId = getIntent().getStringExtra("textId");
		strName = getIntent().getStringExtra("textName");
		strSex = getIntent().getStringExtra("textSex");
		strBirthday = getIntent().getStringExtra("textBirthday");
		strSchool = getIntent().getStringExtra("textSchool");
		strSign = getIntent().getStringExtra("textSign");
		
		textName.setText(strName);
		textSex.setText(strSex);
		textBirthday.setText(strBirthday);
		textSchool.setText(strSchool);
		textSign.setText(strSign);
	}
	
	/**
	 * 添加contact
	 * 
	 * @param view
	 */
	public void addContact(View view) {
		// Both checks use the displayed name, which is strName from the extras, so they test the
		// same name passed to addNewFriend.
		if (DemoApplication.getInstance().getUserName().equals(textName.getText().toString())) {
			String notAddMyselfMsg = getResources().getString(R.string.not_add_myself);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", notAddMyselfMsg));
			return;
		}

		// An existing contact with that name ends here with an alert and no request.
		if (DemoApplication.getInstance().getContactList().containsKey(textName.getText().toString())) {
			// 提示已在好友列表中，无需添加
			String alreadyFriendMsg = getResources().getString(R.string.This_user_is_already_your_friend);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", alreadyFriendMsg));
			return;
		}
		
		progressDialog = new ProgressDialog(this);
		String sendingMsg = getResources().getString(R.string.Is_sending_a_request); 
		progressDialog.setMessage(sendingMsg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		new Thread(new Runnable() {
			public void run() {

				try {
					// 添加理由是固定的字符串
					String addFriendMsg = getResources().getString(R.string.Add_a_friend);
					// The sender is the signed-in user from DemoApplication, so the myId and
					// myName extras are not needed here.
					String strMyID = DemoApplication.getInstance().getGfId();
					String strMyName = DemoApplication.getInstance().getUserName();
					// Any exception from this call goes to the catch, whose toast appends
					// e.getMessage() to the failure text; either way the dialog is dismissed on
					// the main thread.
					ExamContactManager.getInstance().addNewFriend(strMyID, strMyName, strFriendId, strName);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String successMsg = getResources().getString(R.string.send_successful); 
							Toast.makeText(getApplicationContext(), successMsg, Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String failureMsg = getResources().getString(R.string.Request_add_buddy_failure);
							Toast.makeText(getApplicationContext(), failureMsg + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Only passes the result on to the superclass; this screen handles no request codes itself.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	
}
