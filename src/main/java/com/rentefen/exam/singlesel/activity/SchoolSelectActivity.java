/*
 * Lets the user pick a school by drilling down province, city and county, then searching a server
 * for school names in that county. A worker thread reads and parses a bundled JSON asset and posts
 * a message, and the handler then fills the province list on the main thread. Each tap stores the
 * chosen position, moves the ViewFlipper forward one child and rebuilds the next level from the
 * JSON object picked at the level above. The county tap sends an HTTP search whose reply the
 * handler turns into school names. Tapping a school, or backing out past the first screen,
 * finishes with result code 1002 and the name under "returnSchool".
 */
package com.rentefen.exam.singlesel.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rentefen.exam.singlesel.ExamUserManager;
import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.adapter.SchoolSelectAdapter;
import com.rentefen.exam.singlesel.util.EncoderUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolSelectActivity extends BaseActivity {

	private ViewFlipper viewFlipperSelectSchool;
	private EditText editText;

	private LinearLayout layoutSchoolSheng;
	private LinearLayout layoutSchoolShi;
	private LinearLayout layoutSchoolXian;
	private LinearLayout layoutSchoolName;

	private ListView listViewProvince;
	private ListView listViewShi;
	private ListView listViewXian;
	private ListView listViewSchoolName;

	private TextView tvSchoolCityTopTitle;
	private TextView tvSchoolNameTopTitle;
	private TextView tvSchoolXianTopTitle;

	private SchoolSelectAdapter adapterSchoolSelectSheng;
	private SchoolSelectAdapter adapterSchoolSelectShi;
	private SchoolSelectAdapter adapterSchoolSelectXian;
	private SchoolSelectAdapter adapterSchoolSelectSchoolName;

	/**
	 * Positions chosen at each level; the next level and the search path read listProvince,
	 * listCity and listXian at these positions, so each is set in its click handler before any
	 * later step reads it.
	 */
	private int indexCurSheng;
	private int indexCurShi;
	private int indexCurXian;
	private int indexCurSchoolName;

	private EditText editSearchKeyword;

	/**
	 * Keyword segment of the search path; "0" stands in when the search box is empty.
	 */
	private String strCurKeyword;
	/**
	 * Returned by finish(); stays null if the activity closes before a school is tapped.
	 */
	private String strCurSchoolName;

	private JSONObject jsonObjectRoot = null;
	private JSONObject jsonObjectCurProvince = null;
	private JSONObject jsonObjectCurCity = null;
	private JSONObject jsonObjectCurXian = null;

	/**
	 * Each list is passed to its adapter in onCreate and is later cleared and refilled in place,
	 * then followed by notifyDataSetChanged.
	 */
	private ArrayList listProvince = new ArrayList<String>();
	private ArrayList listCity = new ArrayList<String>();
	private ArrayList listXian = new ArrayList<String>();
	private ArrayList listSchoolName = new ArrayList<String>();

	/**
	 * Parallel to the name lists: entry i is the JSON object whose first key is name i, so both
	 * are read with the same position.
	 */
	private ArrayList listProvinceJsonObject = new ArrayList<JSONObject>();
	private ArrayList listCityJsonObject = new ArrayList<JSONObject>();
	private ArrayList listXianJsonObject = new ArrayList<JSONObject>();
	private ArrayList listSchoolNameJsonObject = new ArrayList<JSONObject>();

	private boolean progressShow;

	private final int MSG_FAILURE = -1;
	private final int MSG_SEARCH_SCHOOL_NAME = 1;
	private final int MSG_LOAD_ADDR_FINSH = 2;
	private final int MSG_SETTING_SCHOOL_FINISH = 3;

	// 消息处理器
	private Handler mHandlerHttpGet = new Handler() {
		// The Handler is created with the activity on the main thread, so worker threads post here
		// to touch views.
		public void handleMessage(Message msg) {
			String strData = (String) msg.obj;
			switch (msg.what) {
			case MSG_LOAD_ADDR_FINSH:
				getShowProvinceList();
				break;
			case MSG_SEARCH_SCHOOL_NAME: {
				try {
					// Expects {"data":[{"xiao":name},...]}; if "data" is missing the exception
					// comes before clear(), so the previous results stay listed and a failure
					// toast shows.
					JSONObject jsonObject = new JSONObject(strData);
					JSONArray arrayListObject = jsonObject.getJSONArray("data");
					listSchoolName.clear();
					String strSchoolName;
					for (int i = 0; i < arrayListObject.length(); i++) {
						strSchoolName = arrayListObject.getJSONObject(i)
								.getString("xiao");
						listSchoolName.add(strSchoolName);
					}
					if (arrayListObject.length() == 0) {
						showToastInfo("查询结果为空");
					}
				} catch (Exception e) {
					showToastInfo("获取数据失败！");
				}
				// Runs after both success and failure, so the list view matches whatever the list
				// now holds.
				adapterSchoolSelectSchoolName.notifyDataSetChanged();
				break;
			}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_school);

		// The click handlers below each advance one child: 0 provinces, 1 cities, 2 counties, 3
		// school names.
		viewFlipperSelectSchool = (ViewFlipper) findViewById(R.id.viewFlipperSelectSchool);

		layoutSchoolSheng = (LinearLayout) findViewById(R.id.school_select_school_sheng_layout);
		layoutSchoolShi = (LinearLayout) findViewById(R.id.school_select_school_shi_layout);
		layoutSchoolXian = (LinearLayout) findViewById(R.id.school_select_school_xian_layout);
		layoutSchoolName = (LinearLayout) findViewById(R.id.school_select_school_name_layout);

		// Every level layout contains a view with id list, so each lookup is scoped to its own
		// layout to get the right one.
		listViewProvince = (ListView) layoutSchoolSheng
				.findViewById(R.id.list);
		listViewShi = (ListView) layoutSchoolShi.findViewById(R.id.list);
		listViewXian = (ListView) layoutSchoolXian.findViewById(R.id.list);
		listViewSchoolName = (ListView) layoutSchoolName
				.findViewById(R.id.list);

		tvSchoolCityTopTitle = (TextView) layoutSchoolShi
				.findViewById(R.id.tv_top_title);

		tvSchoolXianTopTitle = (TextView) layoutSchoolXian
				.findViewById(R.id.tv_top_title);
		tvSchoolNameTopTitle = (TextView) layoutSchoolName
				.findViewById(R.id.tv_top_title);
		editSearchKeyword = (EditText) layoutSchoolName
				.findViewById(R.id.edit_search_keyword);

		adapterSchoolSelectSheng = new SchoolSelectAdapter(this,
				R.layout.school_select_item, listProvince);
		listViewProvince.setAdapter(adapterSchoolSelectSheng);

		adapterSchoolSelectShi = new SchoolSelectAdapter(this,
				R.layout.school_select_item, listCity);
		listViewShi.setAdapter(adapterSchoolSelectShi);

		adapterSchoolSelectXian = new SchoolSelectAdapter(this,
				R.layout.school_select_item, listXian);
		listViewXian.setAdapter(adapterSchoolSelectXian);

		adapterSchoolSelectSchoolName = new SchoolSelectAdapter(this,
				R.layout.school_select_item, listSchoolName);
		listViewSchoolName.setAdapter(adapterSchoolSelectSchoolName);

		// 省点击事件
		listViewProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves to the next screen before the city list is rebuilt for the tapped
				// province.
				int index = viewFlipperSelectSchool.getDisplayedChild();
				viewFlipperSelectSchool.setDisplayedChild(index + 1);
				indexCurSheng = position;
				getShowCityList();

				tvSchoolCityTopTitle.setText((String) listProvince
						.get(indexCurSheng));
			}
		});

		// 市
		listViewShi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int index = viewFlipperSelectSchool.getDisplayedChild();
				viewFlipperSelectSchool.setDisplayedChild(index + 1);
				indexCurShi = position;
				getShowXianList();

				tvSchoolXianTopTitle.setText((String) listCity
						.get(indexCurShi));
			}
		});

		// 县
		listViewXian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int index = viewFlipperSelectSchool.getDisplayedChild();
				viewFlipperSelectSchool.setDisplayedChild(index + 1);
				indexCurXian = position;
				// Title such as "Province-City-County", built from the three stored positions.
				String strTitle = (String) listProvince.get(indexCurSheng)
						+ "-" + (String) listCity.get(indexCurShi) + "-"
						+ (String) listXian.get(indexCurXian);
				tvSchoolNameTopTitle.setText(strTitle);
				// Searches at once with whatever text is in the keyword box.
				getShowSchoolName();
			}
		});

		// 学校名
		listViewSchoolName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				strCurSchoolName = adapterSchoolSelectSchoolName.getItem(position);
				// The overridden finish() packs strCurSchoolName into the result.
				finish();
			}
		});
		// Returns immediately; the province list stays empty until MSG_LOAD_ADDR_FINSH arrives.
		initShowProvince();
	}

	// 解析学校json
	private void loadSchoolJsonObject(String strJson) {
		try {
			// On a parse error jsonObjectRoot keeps its old value, initially null;
			// getShowProvinceList then throws inside its try and the list stays empty.
			jsonObjectRoot = new JSONObject(strJson);
		} catch (Exception e) {
		}
	}

	// 得到左侧显示省集合
	private void getShowProvinceList() {
		listProvince.clear();
		listProvinceJsonObject.clear();
		try {
			// Expects {"prov":[{"ProvinceName":[cities]},...]}; the first key of each element is
			// the name. An empty element throws, so the loop stops and only the provinces before
			// it are shown.
			JSONArray arrayObject = jsonObjectRoot.getJSONArray("prov");
			for (int i = 0; i < arrayObject.length(); i++) {
				JSONObject jsonObjectOne = arrayObject.getJSONObject(i);
				Iterator iter = jsonObjectOne.keys();
				String strName = iter.next().toString();
				listProvince.add(strName);
				listProvinceJsonObject.add(jsonObjectOne);
			}
		} catch (Exception e) {
		}
		adapterSchoolSelectSheng.notifyDataSetChanged();
	}

	// 得到显示市集合
	private void getShowCityList() {
		listCity.clear();
		listCityJsonObject.clear();
		try {
			// Each city element is {"CityName":[counties]}, read from the province object at the
			// tapped position.
			String strCurKey = (String) listProvince.get(indexCurSheng);
			JSONObject jsonObjectParent = (JSONObject) listProvinceJsonObject
					.get(indexCurSheng);
			JSONArray arrayObject = jsonObjectParent.getJSONArray(strCurKey);
			for (int i = 0; i < arrayObject.length(); i++) {
				JSONObject jsonObjectOne = arrayObject.getJSONObject(i);
				Iterator iter = jsonObjectOne.keys();
				String strName = iter.next().toString();
				listCity.add(strName);
				listCityJsonObject.add(jsonObjectOne);
			}
		} catch (Exception e) {
		}
		adapterSchoolSelectShi.notifyDataSetChanged();
	}

	// 得到显示县集合
	private void getShowXianList() {
		listXian.clear();
		try {
			// County elements are objects carrying the name in their "district" field; no
			// per-county objects are kept because the search needs only the names.
			String strCurKey = (String) listCity.get(indexCurShi);
			JSONObject jsonObjectParent = (JSONObject) listCityJsonObject
					.get(indexCurShi);
			JSONArray arrayObject = jsonObjectParent.getJSONArray(strCurKey);
			for (int i = 0; i < arrayObject.length(); i++) {
				String strName = arrayObject.getJSONObject(i).getString(
						"district");
				listXian.add(strName);
			}
		} catch (Exception e) {
		}
		adapterSchoolSelectXian.notifyDataSetChanged();
	}

	// 得到显示市集合
	private void getShowCityList(String strProvince, String strCity) {
		listCity.clear();
		JSONObject jsonObjectParent = jsonObjectRoot;
		try {
			JSONArray arrayObject = jsonObjectParent.getJSONArray(strProvince);
			for (int i = 0; i < arrayObject.length(); i++) {
				JSONObject jsonObjectOne = arrayObject.getJSONObject(i);
				Iterator iter = jsonObjectOne.keys();
				String strName = iter.next().toString();
				listCity.add(strName);
			}
		} catch (Exception e) {
		}
		adapterSchoolSelectShi.notifyDataSetChanged();
	}

	private void getShowSchoolName() {
		goSearchSchoolName();
	}

	/**
	 * Returns "" when the asset can't be read, which then fails to parse in loadSchoolJsonObject.
	 */
	private String getSchoolJsonData() {
		String strRtn = "";
		try {
			strRtn = getInputStream(getApplicationContext().getAssets().open(
					"school/citySchool.json"));
		} catch (Exception e) {
		}
		return strRtn;
	}

	private void showToastInfo(String strInfo) {
		Toast.makeText(this, strInfo, Toast.LENGTH_SHORT).show();
	}

	// 监听按键事件 实现退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
		}
		return false;
	}

	/**
	 * Steps back one screen: on child 2 goes to 1, on child 1 to 0, and on child 0 finishes with
	 * the current result.
	 */
	private void doBack() {
		int iChild = viewFlipperSelectSchool.getDisplayedChild();
		if (iChild == 0) {
			finish();
		} else if (iChild > 1) {
			viewFlipperSelectSchool.setDisplayedChild(iChild - 1);
		} else {
			viewFlipperSelectSchool.setDisplayedChild(0);
		}
	}

	public void back(View view) {
		doBack();
	}

	public void search(View view) {
		goSearchSchoolName();
	}

	private void goSearchSchoolName() {
		// Replacing an empty keyword with "0" keeps that path segment from being empty, e.g.
		// "P/C/X/0/".
		strCurKeyword = editSearchKeyword.getText().toString();
		if (strCurKeyword.length() == 0) {
			strCurKeyword = "0";
		}
		// Builds a province/city/county/keyword/ path from the three current selections, e.g.
		// "P/C/X/0/" when no keyword is entered. Each segment is percent-encoded as UTF-8.
		String param = encodePath((String) listProvince.get(indexCurSheng)) + "/"
				+ encodePath((String) listCity.get(indexCurShi)) + "/"
				+ encodePath((String) listXian.get(indexCurXian)) + "/" + encodePath(strCurKeyword)
				+ "/";
		final String url = "http://app2.examapp.example:8080/examapp/searchSchool/" + param;
		showToastInfo(url);
		// 发出http请求查询学校名称
		getAndShowSearchTask(url);
	}

	/**
	 * Turns any "+" into "%20", because in a URL path "+" is not read as a space.
	 */
	private static String encodePath(String segment) {
		return EncoderUtil.encode(segment).replace("+", "%20");
	}

	// 从本地资源文件加载学校省市县数据
	private void initShowProvince() {
		progressShow = true;
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.string_wait));
		pd.show();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// loadSchoolJsonObject swallows its own parse errors, so MSG_LOAD_ADDR_FINSH
					// is posted even when parsing failed.
					String strJson = getSchoolJsonData();
					loadSchoolJsonObject(strJson);
					Message msg = mHandlerHttpGet.obtainMessage(
							MSG_LOAD_ADDR_FINSH, "");
					msg.sendToTarget();
				} catch (Exception e) {
					// The handler has no case for MSG_FAILURE, so this message changes nothing on
					// screen.
					Message msg = mHandlerHttpGet.obtainMessage(MSG_FAILURE, "");
					msg.sendToTarget();
				}
				// Closes the dialog once the message is posted, whether loading succeeded or not.
				pd.dismiss();
			}
		};
		Thread mThread = new Thread(runnable);
		mThread.start();
	}

	// 显示搜索学校名
	private void getAndShowSearchTask(final String url) {
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					// The raw response string becomes msg.obj and is parsed by the handler, not on
					// this thread.
					String strJson = ExamUserManager.requestHttpData(url, 0);
					Message msg = mHandlerHttpGet.obtainMessage(
							MSG_SEARCH_SCHOOL_NAME, strJson);
					msg.sendToTarget();
				} catch (Exception e) {
					Message msg = mHandlerHttpGet.obtainMessage(MSG_FAILURE, "");
					msg.sendToTarget();
				}
			}
		};
		// Each search starts its own thread.
		Thread mThread = new Thread(runnable);
		mThread.start();
	}

	@Override
	public void finish() {
		// Every exit path goes through here: the school tap, and back from the first screen.
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("returnSchool", strCurSchoolName);
		intent.putExtras(b);
		setResult(1002, intent);
		super.finish();
	}

	/**
	 * Joins lines without line separators, which is harmless for JSON. It decodes with the
	 * platform default charset, and a read error returns the text read so far.
	 */
	private static String getInputStream(InputStream inputStream) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
		}
		try {
			reader.close();
		} catch (Exception e) {
		}
		return sb.toString();
	}
}
