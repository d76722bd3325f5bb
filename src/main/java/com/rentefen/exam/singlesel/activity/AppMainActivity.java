/*
 * Hosts the main exam screen. On create it returns to the login activity if the saved state flags
 * a removed account or a conflict, or if the SDK reports no login. Otherwise it registers two
 * broadcast receivers, starts a subject-version check, copies the cached user record into the
 * application singleton, and builds the tabbed main page, whose tabs embed child activities
 * through the LocalActivityManager. The version check downloads a config JSON on a worker thread
 * and compares its "all" value with the one stored on disk; if they differ it downloads a zip,
 * saves it and unzips it through ZipUtil. Only when the unzip reports completion does it write the
 * new config, and strCurVerJson and strCurExamVer carry the downloaded version between these
 * handler steps.
 */
package com.rentefen.exam.singlesel.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rentefen.exam.singlesel.DemoApplication;
import com.rentefen.exam.singlesel.DemoHXSDKHelper;
import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.activity.friend.ExamFriendActivity;
import com.rentefen.exam.singlesel.activity.home.ExamHomeActivity;
import com.rentefen.exam.singlesel.activity.login.ExamLoginActivity;
import com.rentefen.exam.singlesel.controller.HXSDKHelper;
import com.rentefen.exam.singlesel.db.UserExamDao;
import com.rentefen.exam.singlesel.domain.UserExam;
import com.rentefen.exam.singlesel.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AppMainActivity extends ActivityGroup implements OnClickListener {
	private static final String TAG = "AppMainActivity";
	/**
	 * Action that ReceiveBroadCastBackFriend listens for; receiving it flips the main page back to
	 * child 0.
	 */
	private static final String broadcastActionFromFriend = "RENTUN_BACK_FROM_FRIEND";
	private static final int RENTUN_BACK_FRIEND = 10;
	private ViewFlipper viewFlipperMainPage;
	private ViewFlipper viewUserFlipper;
	private Button btnLogin;
	private TextView txtRegist;
	private TextView txtForgetPwd;
	private LinearLayout layoutUserLogin;
	private LinearLayout layoutUserRegist;
	private LinearLayout layoutUserForgetPwd;

	private String currentTab = "";
	private int iSystemCurPage = 0;
	/**
	 * Set once the friend activity's view has been embedded in the flipper and never reset here,
	 * so that view is built at most once per instance. It also decides whether the settings
	 * broadcast is relayed.
	 */
	private boolean bLoadFriendViewFinsh = false;
	private boolean bLoadSettingViewFinsh = false;
	private ReceiveBroadCastBackFriend backFriendBroadcastReceiver;
	private ReceiveBroadSetting settingReceiveBroad;
	// 当前页面
	private static final int PAGE_EXAM_LOGIN = 0;
	/**
	 * Values for iSystemCurPage; onKeyDown picks which flipper to rewind from them, and
	 * showMainPage sets PAGE_EXAM_MAIN.
	 */
	private static final int PAGE_EXAM_MAIN = 1;
	private static final int PAGE_EXAM_FORUM = 2;

	/**
	 * Message codes for mHandlerHttpGet; a successful download is posted with what equal to the
	 * type passed to downloadHttpFile, and a failure with MSG_FAILURE.
	 */
	private final int MSG_FAILURE = -1;
	private final int MSG_LOGIN_GF = 0;
	private final int MSG_EXAM_SUBJECT_VERSON = 2;
	private final int MSG_EXAM_SUBJECT_ZIP = 3;

	/**
	 * Holds the raw JSON of the latest downloaded config until the unzip completes, so it is only
	 * persisted after a successful update.
	 */
	private String strCurVerJson = "";
	private String strCurExamVer = "";
	private boolean progressShow;

	private static final int MSG_START = 0x7d4;

	/**
	 * startTab compares tags against the literals "tab1" to "tab4", so these fields must keep
	 * exactly those values or tab switching falls through every branch.
	 */
	public static String TAB_1 = "tab1";
	public static String TAB_2 = "tab2";
	public static String TAB_3 = "tab3";
	public static String TAB_4 = "tab4";

	RelativeLayout exam_main_container;
	LinearLayout exam_plate_tab1, exam_plate_tab2, exam_plate_tab3,
			exam_plate_tab4;

	View.OnClickListener tabOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 账号被移除或在别处登录时回到登录页
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("account_removed",
						false)) {
			DemoApplication.getInstance().logout(null);
			finish();
			startActivity(new Intent(this, ExamLoginActivity.class));
			return;
		} else if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict",
						false)) {
			finish();
			startActivity(new Intent(this, ExamLoginActivity.class));
			return;
		} else if (!DemoHXSDKHelper.getInstance().isLogined()) {
			finish();
			startActivity(new Intent(this, ExamLoginActivity.class));
			return;
		}
		// Both receivers are unregistered in onDestroy, whose null checks cover the early-return
		// paths above, where these fields stay null.
		backFriendBroadcastReceiver = new ReceiveBroadCastBackFriend();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(broadcastActionFromFriend);
		registerReceiver(backFriendBroadcastReceiver, intentFilter);

		settingReceiveBroad = new ReceiveBroadSetting();
		IntentFilter intentFilterSetting = new IntentFilter();
		// The action must match the sender's string exactly, including the trailing dot.
		intentFilterSetting.addAction("singlesel.home.face.setting.");
		registerReceiver(settingReceiveBroad, intentFilterSetting);

		// Re-checks login before starting the network version check and loading the cached user
		// profile.
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			checkExamSubjectVersion();
			updateUserSettingInfo();
		}

		showMainPage();
	}

	/**
	 * 显示初始登陆页面
	 */
	private void showInitLoginPage() {
	}

	private void showMainPage() {
		// The layout must be set before the findViewById calls below, and exam_main_container must
		// be assigned before startTab, or startIntent silently does nothing.
		setContentView(R.layout.exam_main_layout);

		setCurPage(PAGE_EXAM_MAIN);
		exam_main_container = (RelativeLayout) findViewById(R.id.exam_main_container);
		viewFlipperMainPage = (ViewFlipper) findViewById(R.id.viewFlipperMainPage);
		viewFlipperMainPage.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fade_in));
		viewFlipperMainPage.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.fade_out));

		initTab();

		// currentTab starts as "", so this first call always embeds the home activity.
		startTab(TAB_1, true);
	}

	private void showUserRegistPage() {
		// Child 1 is the register page and child 2 the forgot-password page; child 0 is the login
		// page that onKeyDown returns to.
		viewUserFlipper.setDisplayedChild(1);
	}

	private void showUserForgetPwdPage() {
		viewUserFlipper.setDisplayedChild(2);
	}

	/**
	 * btnLogin, txtRegist and txtForgetPwd must already be assigned before this runs.
	 */
	private void initListerner() {
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMainPage();
			}
		});
		txtRegist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserRegistPage();
			}
		});
		txtForgetPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserForgetPwdPage();
			}
		});
	}

	/**
	 * Each tab shows the matching flipper child, 0 to 3, then records the tab through startTab;
	 * tab 4 only flips the page and leaves currentTab unchanged.
	 */
	private void initTab() {
		exam_plate_tab1 = (LinearLayout) findViewById(R.id.exam_plate_tab1);
		exam_plate_tab1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewFlipperMainPage.setDisplayedChild(0);
				startTab(TAB_1, true);
			}
		});
		exam_plate_tab2 = (LinearLayout) findViewById(R.id.exam_plate_tab2);
		exam_plate_tab2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewFlipperMainPage.setDisplayedChild(1);
				startTab(TAB_2, true);
			}
		});
		exam_plate_tab3 = (LinearLayout) findViewById(R.id.exam_plate_tab3);
		exam_plate_tab3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewFlipperMainPage.setDisplayedChild(2);
				startTab(TAB_3, true);
			}
		});
		exam_plate_tab4 = (LinearLayout) findViewById(R.id.exam_plate_tab4);
		exam_plate_tab4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewFlipperMainPage.setDisplayedChild(3);
			}
		});
	}
	
	public void goBackFromSetting(View view) {
		// startTab re-embeds the home activity only if currentTab is not already tab1.
		viewFlipperMainPage.setDisplayedChild(0);
		startTab(TAB_1, true);
	}

	/**
	 * currentTab stops repeated work for the tab already selected. Tab1 replaces the container
	 * contents with the home activity under id "tab1". Tab3 embeds the friend activity into the
	 * flipper's examfriend layout once, passing bClick as the "click" extra. Tab2 and tab4 only
	 * record the choice. For example, tab1, then tab3, then tab1 re-adds the home view, because
	 * currentTab was "tab3".
	 */
	protected void startTab(final String tag, boolean bClick) {
		if ("tab1".equals(tag)) {
			if (!"tab1".equals(currentTab)) {
				currentTab = "tab1";
				Intent intent = new Intent(this, ExamHomeActivity.class);
				startIntent("tab1", intent);
			}
		} else if ("tab2".equals(tag)) {
			if (!"tab2".equals(currentTab)) {
				currentTab = "tab2";
			}
		} else if ("tab3".equals(tag)) {
			if (!"tab3".equals(currentTab)) {
				currentTab = "tab3";
				if (!bLoadFriendViewFinsh) {
					Intent intent = new Intent(this, ExamFriendActivity.class);
					intent.putExtra("click", bClick);
					LinearLayout layout_exam_friend = (LinearLayout) viewFlipperMainPage
							.findViewById(R.id.examfriend);
					// Clearing first keeps the embedded decor view as the layout's only child.
					layout_exam_friend.removeAllViews();
					layout_exam_friend.addView(getLocalActivityManager()
							.startActivity("TAB_3", intent).getDecorView(),
							new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT));
					bLoadFriendViewFinsh = true;
				}
			}
		} else if ("tab4".equals(tag)) {
			if (!"tab4".equals(currentTab)) {
				currentTab = "tab4";
			}
		}
		updateTabUI();
	}

	protected void updateTabUI() {
	}

	public void startIntent(String id, Intent intent) {
		// Does nothing when the intent or the container is null; otherwise the container holds
		// only the newly started activity's decor view.
		if (intent != null && exam_main_container != null) {
			exam_main_container.removeAllViews();
			exam_main_container.addView(getLocalActivityManager()
					.startActivity(id, intent).getDecorView(),
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the main page, Back with flipper child 2 showing returns to child 0 and stops there;
		// a second Back reaches doBack and finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (iSystemCurPage == PAGE_EXAM_LOGIN) {
				int iChild = viewUserFlipper.getDisplayedChild();
				if (iChild > 0) {
					viewUserFlipper.setDisplayedChild(0);
					return false;
				}
			} else if (iSystemCurPage == PAGE_EXAM_MAIN) {
				int iChild = viewFlipperMainPage.getDisplayedChild();
				if (iChild > 0) {
					viewFlipperMainPage.setDisplayedChild(0);
					return false;
				}
			}

			doBack();
		}
		return false;
	}

	public void doBack() {
		finish();
	}

	@Override
	public void onClick(View v) {
		int resid = v.getId();

	}

	private void exitAppDialog() {
		// The positive button finishes the activity; the negative button has no listener, so it
		// only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("消息提示");
		builder.setMessage("确认退出程序？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create();
		builder.show();
	}

	/**
	 * 设置当前page
	 * 
	 * @param type
	 */
	private void setCurPage(int type) {
		iSystemCurPage = type;
	}

	private int getCurPage() {
		return iSystemCurPage;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class ReceiveBroadCastBackFriend extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the flipper page changes here; currentTab keeps its value.
			viewFlipperMainPage.setDisplayedChild(0);
		}
	}

	public class ReceiveBroadSetting extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the friend page through startTab with bClick false, which embeds the friend
			// view if needed. Once the view exists, a second broadcast with a different action is
			// relayed.
			viewFlipperMainPage.setDisplayedChild(2);
			startTab(TAB_3, false);
			if (bLoadFriendViewFinsh) {
				Intent mIntent = new Intent("singlesel.home.personal.setting.");
				sendBroadcast(mIntent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Each null check skips receivers that were never registered because onCreate returned
		// early.
		super.onDestroy();
		if (backFriendBroadcastReceiver != null) {
			unregisterReceiver(backFriendBroadcastReceiver);
		}
		if (settingReceiveBroad != null) {
			unregisterReceiver(settingReceiveBroad);
		}
	}

	/**
	 * 公共区item点击列表
	 * 
	 * @param view
	 */
	public void onClickBbsListItem(View view) {
		int resid = view.getId();
		String strTypeId = "";
		// Maps the clicked item's id to a type id from "1" to "6"; an unknown id leaves "" and
		// BbsActivity still starts with an empty typeid.
		switch (resid) {
		case R.id.layout_bbs_english:
			strTypeId = "1";
			break;
		case R.id.layout_bbs_race:
			strTypeId = "2";
			break;
		case R.id.layout_bbs_home_education:
			strTypeId = "3";
			break;
		case R.id.layout_bbs_interests:
			strTypeId = "4";
			break;
		case R.id.layout_bbs_ploy:
			strTypeId = "5";
			break;
		case R.id.layout_bbs_free_market:
			strTypeId = "6";
			break;
		default:
			break;
		}
		startActivity(new Intent(this, BbsActivity.class).putExtra("typeid",
				strTypeId));
	}

	/**
	 * 设置模块官网点击列表事件
	 * 
	 * @param view
	 */
	public void onClickSettingListItem(View view) {
		int resid = view.getId();
		String strTypeId = "";
		// Same mapping for the settings items, "1" to "3"; any other id sends an empty typeid.
		switch (resid) {
		case R.id.layout_feedback:
			strTypeId = "1";
			break;
		case R.id.layout_about:
			strTypeId = "2";
			break;
		case R.id.layout_help:
			strTypeId = "3";
			break;
		default:
			break;
		}
		startActivity(new Intent(this, SettingActivity.class).putExtra(
				"typeid", strTypeId));
	}

	/**
	 * 检测获取最新做题版本信息
	 */
	private void checkExamSubjectVersion() {
		// The result reaches mHandlerHttpGet with what equal to MSG_EXAM_SUBJECT_VERSON.
		downloadHttpFile(
				"http://files.example/upload/config/choice/config.json",
				MSG_EXAM_SUBJECT_VERSON);
	}

	/**
	 * 保存下载版本json数据
	 * 
	 * @param strJson:json格式数据
	 */
	private boolean saveExamSubjectVersionJson(String strJson) {
		boolean bFinsh = true;
		try {
			// Writes under the app's files directory in exam/config.json; mkdir creates only one
			// level, which is enough because the files directory itself exists. Exceptions are
			// swallowed.
			String strFileDir = this.getFilesDir().getPath() + "/exam/";
			File dir = new File(strFileDir);
			if (!dir.exists()) {
				dir.mkdir();
			}
			byte[] data = strJson.getBytes();
			OutputStream os = new FileOutputStream(dir + "/config.json");
			os.write(data, 0, data.length);
			os.close();
		} catch (Exception e) {
		}
		return bFinsh;
	}

	/**
	 * 获取本地当前版本好
	 */
	private String getLocalExamSubjectVersion() {
		// A missing file or bad JSON leaves "", so any downloaded version then differs and
		// triggers the zip download.
		String strVer = "";
		try {
			String strFilePath = this.getFilesDir().getPath()
					+ "/exam/config.json";
			String strJson = FileRead(strFilePath);
			JSONObject jsonObject = new JSONObject(strJson);
			strVer = jsonObject.getString("all");
		} catch (Exception e) {
		}
		return strVer;
	}

	/**
	 * 保存下载zip数据
	 * 
	 * @param data:zip数据
	 */
	private boolean saveZipExamSubject(byte[] data) {
		// Returns true only when the write succeeds and the payload is at least 100 bytes. A
		// 40-byte body, for example, is still written to disk but reported as false, so no unzip
		// is attempted.
		boolean bFinsh = false;
		try {
			String strFileDir = this.getFilesDir().getPath() + "/exam/";
			File dir = new File(strFileDir);
			if (!dir.exists()) {
				dir.mkdir();
			}
			OutputStream os = new FileOutputStream(dir + "/ExamResource.zip");
			os.write(data, 0, data.length);
			os.close();
			bFinsh = true;
			if (data.length < 100) {
				bFinsh = false;
			}
		} catch (Exception e) {
		}
		return bFinsh;
	}

	/**
	 * 解压缩zip文件
	 */
	private void unZipExamSubject() {

		// The path already ends in "/", so the zip path contains a double slash, which file paths
		// accept.
		String strFileDir = this.getFilesDir().getPath() + "/exam/";
		File dir = new File(strFileDir);
		if (dir.exists()) {
			String strFilePath = strFileDir + "/ExamResource.zip";
			File zipFile = new File(strFilePath);
			try {
				// The unzip password is the downloaded version string with hyphens removed, so
				// this step relies on the version handler having set strCurExamVer first. Progress
				// and results go to mHandler; exceptions are only printed.
				String password = strCurExamVer.replace("-", "");
				ZipUtil.unZipFileWithProgress(zipFile, strFileDir, password,
						mHandler, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built during the activity's field initialisation, so the handler runs on the main thread. A
	 * failure message carries a String, so the byte[] cast fails, strData stays "" and the
	 * MSG_FAILURE case does nothing.
	 */
	private Handler mHandlerHttpGet = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strData = "";
			try {
				byte[] data = (byte[]) msg.obj;
				strData = new String(data, "UTF-8");
			} catch (Exception e) {
			}

			switch (msg.what) {
			case MSG_FAILURE:
				break;
			case MSG_EXAM_SUBJECT_VERSON:
				try {
					String strOldVer = getLocalExamSubjectVersion();
					JSONObject jsonObject = new JSONObject(strData);
					String strNewVer = jsonObject.getString("all");
					// Both fields are set before the zip download so the unzip and the later
					// config save use this version. If the versions match, nothing further happens
					// and the stored config is left as it is.
					strCurVerJson = strData;
					strCurExamVer = strNewVer;

					if (!strOldVer.equals(strNewVer)) {
						downloadHttpFile(
								"http://files.example/upload/subject/choice/ExamResource.zip",
								MSG_EXAM_SUBJECT_ZIP);
					}
				} catch (Exception e) {
				}
				break;
			case MSG_EXAM_SUBJECT_ZIP:
				try {
					// The raw bytes are passed on, not the decoded strData.
					boolean bok = saveZipExamSubject((byte[]) msg.obj);
					if (bok) {
						unZipExamSubject();
					}
				} catch (Exception e) {

				}
				break;
			default:
				break;
			}
		}
	};

	// 定义一个进度回调句柄，在刷新UI进度时，主线程通过handler也就是该句柄和子线程通讯
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CompressStatus.HANDLING:
				msg.getData();
				break;
			case CompressStatus.COMPLETED:
				showToastInfo("题目版本数据更新完毕！");
				// The config is persisted only here, so an unzip that fails leaves the old version
				// on disk and the next launch retries the download.
				saveExamSubjectVersionJson(strCurVerJson); // 保存当前最新版本库号
				sendBroadcast(new Intent("singlesel.mainpage.setting.change.")); // 首页重新列出关卡
				break;
			case CompressStatus.ERROR:
				showToastInfo("题目版本数据更新错误！");
				break;
			}
		}
	};

	/**
	 * Status codes for messages on mHandler; only HANDLING, COMPLETED and ERROR are handled there,
	 * and START falls through.
	 */
	public class CompressStatus {
		public static final int START = 0x2710;
		public static final int HANDLING = 0x2711;
		public static final int COMPLETED = 0x2712;
		public static final int ERROR = 0x2713;
		public static final String PERCENT = "PERCENT";
		public static final String ERROR_COM = "ERROR";
	}

	/**
	 * 下载http数据数据
	 * 
	 * @param url:网络请求地址
	 * @param type:用于标识是什么请求的数据
	 */
	private void downloadHttpFile(final String url, final int type) {
		progressShow = true;
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.string_wait));
		// The dialog is shown only for the zip download; the version check runs without a visible
		// dialog.
		if (type == MSG_EXAM_SUBJECT_VERSON) {
			pd.setMessage("检查做题版本数据...");
			pd.hide();
		} else if (type == MSG_EXAM_SUBJECT_ZIP) {
			pd.setMessage("正在更新最新做题数据...");
			pd.show();
		}
		Runnable runnable = new Runnable() {
			String result = "";

			// Runs on a worker thread with a 15-second connection timeout. The body bytes are
			// posted whatever the HTTP status, and any exception posts MSG_FAILURE with the empty
			// result string.
			public void run() {
				try {
					HttpClient httpclient = new DefaultHttpClient();
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							15000);

					HttpGet httpget = new HttpGet(url);
					HttpResponse httpResponse = httpclient.execute(httpget);
					byte[] data = EntityUtils.toByteArray(httpResponse
							.getEntity());

					mHandlerHttpGet.obtainMessage(type, data).sendToTarget();
				} catch (Exception e) {
					mHandlerHttpGet.obtainMessage(MSG_FAILURE, result)
							.sendToTarget();
				}
				pd.dismiss();
			}
		};
		Thread mThread = new Thread(runnable);
		mThread.start();
	}

	private void showToastInfo(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 读文件
	 * 
	 * @param filename
	 *            文件名
	 * @return 文件内容
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	public String FileRead(String filename) throws IOException {
		// Sizes the buffer to the file length, fills it with a single read and decodes it with the
		// platform default charset. A missing file throws, which getLocalExamSubjectVersion
		// catches.
		File f = new File(filename);
		InputStream in = new FileInputStream(f);
		byte[] b = new byte[(int) f.length()];
		in.read(b);
		in.close();
		return new String(b);
	}

	public void back(View view) {
		finish();
	}

	private void updateUserSettingInfo() {
		// Copies the cached profile for the current SDK user from UserExamDao into
		// DemoApplication. An empty user id skips everything, and the copy happens only when the
		// stored record has a non-empty username.
		String strCurUserName = HXSDKHelper.getInstance().getHXId();
		String strGfId = DemoApplication.getInstance().getGfId();
		if (strCurUserName.length() != 0) {
			UserExamDao userExamDao = new UserExamDao(this);
			UserExam u = userExamDao.getExamUserInfo(strCurUserName);
			System.out.println(u.username + ":::::::444411");
			if (u.username != null && u.username.length() != 0) {
				System.out.println(u.username + ":::::::55555");
				// The gf id read above is written back unchanged alongside the profile fields.
				DemoApplication.getInstance().setGFId(strGfId);
				DemoApplication.getInstance().setUserName(strCurUserName);
				DemoApplication.getInstance().setFacePic(u.facePic);
				DemoApplication.getInstance().setTrueName(u.trueName);
				DemoApplication.getInstance().setEngName(u.engName);
				DemoApplication.getInstance().setSex(u.iSex);
				DemoApplication.getInstance().setSchool(u.school);
				DemoApplication.getInstance().setTraining(u.training);
				DemoApplication.getInstance().setTel(u.tel);
			}
		}
	}
}
