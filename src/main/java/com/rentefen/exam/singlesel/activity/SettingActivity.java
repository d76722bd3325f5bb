/*
 * Shows one of three settings screens chosen by the "typeid" extra: "1" is a feedback form, "2" an
 * about page with an animated GIF and "3" a help page. The feedback form checks its input, builds
 * a GET URL and sends it on a worker thread. The result comes back to a main-thread Handler that
 * shows a success or failure toast.
 */
package com.rentefen.exam.singlesel.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.rentefen.exam.singlesel.DemoApplication;
import com.rentefen.exam.singlesel.R;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class SettingActivity extends BaseActivity {

	private String strTypeId = "";
	private WebView runWebView = null;
	private TextView tvSend;

	private EditText editContent;
	private EditText editTel;

	private boolean progressShow;
	private GifView gif1;

	// 创建Handler
	private Handler mHandlerHttpGet = new Handler() {
		// Only what == -1 counts as failure; submitFeedBack passes 2 on success.
		public void handleMessage(Message msg) {
			// -1 表示提交失败
			if (msg.what != -1) {
				showToastInfo("提交成功");
			} else {
				showToastInfo("提交失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present: a missing "typeid" gives null, and the equals call below
		// throws.
		strTypeId = getIntent().getStringExtra("typeid");
		// 意见反馈
		if (strTypeId.equals("1")) {
			setContentView(R.layout.activity_setting_feedback);
			tvSend = (TextView) findViewById(R.id.textSend);
			editContent = (EditText) findViewById(R.id.editContent);
			editTel = (EditText) findViewById(R.id.editTel);
			tvSend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String phone = editTel.getText().toString();
					String content = editContent.getText().toString();
					String userid = DemoApplication.getInstance().getGfId();
					// Text shorter than 10 characters is refused; for example, 9 characters shows
					// the toast and sends nothing.
					if (content.length() < 10) {
						showToastInfo("内容为空或太短！");
						return;
					}
					try {
						// Encoding keeps characters such as & and = in the text from splitting the
						// query; if encoding throws, the raw values are used.
						phone = URLEncoder.encode(phone, "UTF-8");
						content = URLEncoder.encode(content, "UTF-8");
					} catch (Exception e) {
					}
					String url = "http://app2.examapp.example:8080/examapp/submitError?userid="
							+ userid + "&appid=12" + "&content=" + content
							+ "&phone=" + phone;
					submitFeedBack(url, 2);
				}
			});
		} else if (strTypeId.equals("2")) {
			// 关于
			setContentView(R.layout.activity_setting_about);
			DisplayMetrics dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			gif1 = (GifView) findViewById(R.id.gifview01);
			gif1.setGifImage(R.drawable.about);
			// Scales the GIF to the full screen width and to the screen height minus 50 pixels.
			gif1.setShowDimension(width, height - 50);
		} else if (strTypeId.equals("3")) {
			// 帮助
			setContentView(R.layout.activity_setting_help);
		}
	}

	// 发出一个请求
	// 意见反馈
	private void submitFeedBack(final String url, final int type) {
		// The dialog stays up until the worker thread dismisses it after posting its message.
		progressShow = true;
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage("正在提交...");
		pd.show();
		Runnable runnable = new Runnable() {
			// Stays "" and is only sent as msg.obj with a failure message.
			String result = "";

			@Override
			public void run() {
				try {
					// 定义HttpClient
					HttpClient httpclient = new DefaultHttpClient();
					// 超时设置
					httpclient.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
					// 定义HttpGet
					HttpGet httpget = new HttpGet(url);
					// 取得HttpResponse
					HttpResponse httpResponse = httpclient.execute(httpget);
					// The body is read and attached as msg.obj, but the handler only looks at
					// msg.what.
					byte[] data = EntityUtils.toByteArray(httpResponse
							.getEntity());
					// what carries the caller's type (2 here), which the handler treats as
					// success, or -1 when the server answers with an error status.
					Message msg = mHandlerHttpGet.obtainMessage(httpResponse.getStatusLine()
							.getStatusCode() == HttpStatus.SC_OK ? type : -1, data);
					msg.sendToTarget();
				} catch (Exception e) {
					Message msg = mHandlerHttpGet.obtainMessage(-1,
							result);
					msg.sendToTarget();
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
}
