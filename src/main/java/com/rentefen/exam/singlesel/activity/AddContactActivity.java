/*
 * Lets the user search for other users by name, sex, city, school and training, list the matches,
 * and open a profile page for one of them. searchContact checks the form, searchContactUserNames
 * turns the filled fields into a query URL, and runHttpDataTask fetches it on a worker thread and
 * hands the raw bytes to mHandlerHttpGet. That handler runs on the main thread and rebuilds
 * contactList, the same list the ContactAdapter reads, then refreshes the ListView. A row tap
 * passes that user's fields to AddFriendActivity, while addContact sends a request to
 * toAddUsername, the name field as read at the last search click.
 */
package com.rentefen.exam.singlesel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.rentefen.exam.singlesel.DemoApplication;
import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.adapter.ContactAdapter;
import com.rentefen.exam.singlesel.domain.User;
import com.rentefen.exam.singlesel.utils.CommonUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddContactActivity extends BaseActivity{

	private EditText editUserName;
	private EditText editUserSex;
	private EditText editUserCity;
	private EditText editUserSchool;
	private EditText editUserTrain;
	private LinearLayout searchedUserLayout;
	private TextView nameText, mTextView;
	private Button searchBtn;
	private ImageView avatar;
	private InputMethodManager inputMethodManager;
	private ListView listView;
    /**
     * The adapter is built on this exact list and the handler clears and refills it in place, so
     * replacing the instance would leave the ListView showing the old list.
     */
    private List<User> contactList;
	
	private ProgressDialog progressDialog;
	List<String> listContact;
    private ContactAdapter adapter;
	/**
	 * Set in searchContact from the name field and sent by addContact; null until the search
	 * button is first clicked.
	 */
	private String toAddUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		mTextView = (TextView) findViewById(R.id.add_list_friends);
		editUserName = (EditText) findViewById(R.id.edit_note);
		editUserSex = (EditText) findViewById(R.id.edit_sex);
		editUserCity = (EditText) findViewById(R.id.edit_city);
		editUserSchool = (EditText) findViewById(R.id.edit_school);
		editUserTrain = (EditText) findViewById(R.id.edit_train);
		
		String strAdd = getResources().getString(R.string.add_friend);
		mTextView.setText(strAdd);
		String strUserName = getResources().getString(R.string.user_name);
		editUserName.setHint(strUserName);
		nameText = (TextView) findViewById(R.id.name);
		searchBtn = (Button) findViewById(R.id.search);
		avatar = (ImageView) findViewById(R.id.avatar);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		listView = (ListView) findViewById(R.id.list);
		contactList = new ArrayList<User>();
        adapter = new ContactAdapter(this, R.layout.row_contact,contactList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes contactList directly, which matches the rows because the
				// adapter holds this same list.
				User userClick = contactList.get(position);
				showAddFriendPage(userClick);
			}

		});
	}
	
	/**
	 * 显示添加好友页面
	 * @param user
	 */
	private void showAddFriendPage(User user) {
		Intent intent = new Intent(this, AddFriendActivity.class);
		// myId and myName are sent empty; AddFriendActivity reads only the text* extras and takes
		// the sender's id and name from DemoApplication.
		intent.putExtra("myId", ""); 
		intent.putExtra("myName", "");
		// userid is the server id as text and usersex is already the display word, both set in the
		// handler.
		intent.putExtra("textId", user.userid); 
		intent.putExtra("textName", user.username);  
		intent.putExtra("textSex", user.usersex);  
		intent.putExtra("textBirthday", user.userbirthday);
		intent.putExtra("textSchool", user.userschool);
		intent.putExtra("textSign", user.usersign);  				
		startActivity(intent);
	}

	/**
	 * 查询
	 * 
	 * @param v
	 */
	public void searchContact(View v) {
		final String userName = editUserName.getText().toString();
		final String userSex = editUserSex.getText().toString();
		final String userCity = editUserCity.getText().toString();
		final String userSchool = editUserSchool.getText().toString();
		final String userTrain = editUserTrain.getText().toString();

		String saveText = searchBtn.getText().toString();

		// The click only acts while the button shows the search label; any other label makes it do
		// nothing.
		if (getString(R.string.button_search).equals(saveText)) {
			// Stored before the empty check, so even a rejected search replaces the name
			// addContact will send.
			toAddUsername = userName;

	        // The summed lengths are below 1 only when all five fields are empty; e.g. only sex
	        // "男" gives 1 and the search goes ahead.
	        if (userName.length() + userSex.length() + userCity.length() + userSchool.length() + userTrain.length() < 1) {
	        	String keywordMsg = getResources().getString(R.string.Please_enter_keyword);
				startActivity(new Intent(this, AlertDialog.class).putExtra("msg", keywordMsg));
	        }else{
				// Returns at once; results arrive later through mHandlerHttpGet.
				searchContactUserNames(userName, userSex, userCity, userSchool, userTrain);
	        }
		}

	}

	/**
	 * 添加contact
	 * 
	 * @param view
	 */
	public void addContact(View view) {
		// Compares the name shown in nameText, while the name actually sent below is
		// toAddUsername.
		if (DemoApplication.getInstance().getUserName().equals(nameText.getText().toString())) {
			String notAddMyselfMsg = getResources().getString(R.string.not_add_myself);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", notAddMyselfMsg));
			return;
		}

		// The contact map is looked up by that same displayed name; a match stops before any
		// network call.
		if (DemoApplication.getInstance().getContactList().containsKey(nameText.getText().toString())) {
			// 提示已在好友列表中，无需添加
			String alreadyFriendMsg = getResources().getString(R.string.This_user_is_already_your_friend);
			startActivity(new Intent(this, AlertDialog.class).putExtra("msg", alreadyFriendMsg));
			return;
		}
		
		progressDialog = new ProgressDialog(this);
		String sendingMsg = getResources().getString(R.string.Is_sending_a_request); 
		progressDialog.setMessage(sendingMsg);
		// Touches outside don't close the dialog; only one of the two UI-thread callbacks below
		// dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		new Thread(new Runnable() {
			public void run() {

				try {
					// 添加理由是固定的字符串
					String addFriendMsg = getResources().getString(R.string.Add_a_friend);
					// Runs on the worker thread; any exception goes to the catch, whose toast
					// appends the exception message to the failure text.
					EMContactManager.getInstance().addContact(toAddUsername, addFriendMsg);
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

	@Override
	public void back(View v) {
		finish();
	}

	/**
	 * Builds the query from fixed paging (10 per page, page 1) plus one parameter per non-empty
	 * field, URL-encoded as UTF-8. Example: name "Li" and sex "女" give
	 * ...pagenum=1&keyword=Li&sex=1. Sex text other than "男" or "女" adds no parameter. The
	 * returned list stays empty; results reach the screen only through the handler.
	 */
	private List<String> searchContactUserNames(String userName, String userSex, String userCity, String userSchool, String userTrain){
		List<String> list = new ArrayList<String>();

		try {
			String url = "http://api.example:8080/app/searchFriend?pagesize=10&pagenum=1";
			
			if (userName.length() > 0){
				url = url + "&keyword=" + URLEncoder.encode(userName, "UTF-8");
			}
			if (userSex.length() > 0){
				if (userSex.equals("男")){
					url = url + "&sex=0";
				}else if (userSex.equals("女")){
					url = url + "&sex=1";
				}
			}
			if (userCity.length() > 0){
				url = url + "&city=" + URLEncoder.encode(userCity, "UTF-8");
			}
			if (userSchool.length() > 0){
				url = url + "&school=" + URLEncoder.encode(userSchool, "UTF-8");
			}
			if (userTrain.length() > 0){
				url = url + "&training=" + URLEncoder.encode(userTrain, "UTF-8");
			}   
			runHttpDataTask(url, 0);
            
		} catch (Exception e) {
		}
        
		return list;
	}

	/**
	 * Without a connection it only toasts and returns, so no message is posted and the list stays
	 * as it was. Otherwise a new thread does a GET with a 15000 ms connection timeout and posts
	 * what 0 with the body bytes, or on any exception shows "error!" and posts what -1 with the
	 * empty result string.
	 */
	public void runHttpDataTask(final String url, final int type) {
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				String result = "";
				try {
					HttpClient httpclient = new DefaultHttpClient();
			        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,15000);
					HttpGet httpget = new HttpGet(url);
					// 发出HTTP request
					HttpResponse httpResponse = httpclient.execute(httpget);
					byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
					mHandlerHttpGet.obtainMessage(0, data).sendToTarget();

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToastInfo("error!");
						}
					});
					mHandlerHttpGet.obtainMessage(-1, result).sendToTarget();
				}

			}
		};
		Thread mThread = new Thread(runnable);
		mThread.start();
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * contactList and the adapter. For what -1 the object is a String, so the byte[] cast throws,
	 * the catch skips parsing, and only the notify and the failure toast follow.
	 */
	private Handler mHandlerHttpGet = new Handler() {
		public void handleMessage(Message msg) {
			try {
				byte[] data = (byte[]) msg.obj;
				String strData = new String(data, "UTF-8");
				JSONObject jsonObject = new JSONObject(strData); 
				JSONObject jsonObjectData = jsonObject.getJSONObject("data");
		        JSONArray arrayListContact = jsonObjectData.getJSONArray("list");
				// The list is cleared only after data.list has been found, so a response without
				// that array keeps the earlier results on screen. A missing or null sex, birth or
				// school is read as 0 or text; the adapter is notified on every path.
				contactList.clear();
				String username = "";
				int usersex = 0;
				String userbirthday = "";
				String userschool = "";
				int id = 0;
		        for (int i = 0; i < arrayListContact.length(); i++) {
		        	JSONObject jsonObjectOneFriend = arrayListContact.getJSONObject(i);
		        	 // userName and id are required: if either is missing, get or getInt throws,
		        	 // the loop stops, and users added so far stay in the cleared list.
		        	 username = (String) jsonObjectOneFriend.get("userName");
		        	 usersex = jsonObjectOneFriend.optInt("sex");
		        	 userbirthday = jsonObjectOneFriend.optString("birth");
		        	 userschool = jsonObjectOneFriend.optString("school");
		        	 id = jsonObjectOneFriend.getInt("id");
		        	 
		        	User user = new User();
			        user.setUsername(username);
			        user.setNick(username);
					user.username = username;
					// Code 0 maps to "男" and anything else to "女", the same 0/1 codes
					// searchContactUserNames sends.
					if (usersex == 0){
						user.usersex = "男";
					}else{
						user.usersex = "女";
					}
					user.userbirthday = userbirthday;
					user.userschool = userschool;
					user.usersign = "";
					user.userid = String.valueOf(id);
					contactList.add(user);
				}
			} catch (Exception e) {
			}
			adapter.notifyDataSetChanged();

			switch (msg.what) {
			case -1:
				showToastInfo("获取数据失败！");
			}
		}
	};
	
	private void showToastInfo(String strInfo) {
		Toast.makeText(this, strInfo, Toast.LENGTH_SHORT).show();
	}
}
