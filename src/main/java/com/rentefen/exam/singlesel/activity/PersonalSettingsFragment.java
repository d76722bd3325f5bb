/*
 * Lets the signed-in user edit their profile (real name, English name, sex, school, phone and a
 * four-part avatar) and sends the changes to a server. onCreateView fills the widgets from values
 * held by DemoApplication and wires the listeners. Sex, school and avatar are picked in other
 * activities started for result. Submitting runs uploadUserInfo on a worker thread, and
 * mHandlerHttpGet then applies the outcome on the handler's thread to DemoApplication, the local
 * UserExamDao record and a broadcast. A phone change is gated by a six-digit code:
 * getTelVerifyCode makes it and requests an SMS through doHttpThreadTask, and the OK listener
 * compares it with what the user typed.
 */
package com.rentefen.exam.singlesel.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentefen.exam.singlesel.DemoApplication;
import com.rentefen.exam.singlesel.ExamUserManager;
import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.controller.HXSDKHelper;
import com.rentefen.exam.singlesel.db.UserExamDao;
import com.rentefen.exam.singlesel.domain.UserExam;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalSettingsFragment extends Fragment {

	private android.app.AlertDialog dlgSelectSex;
	
	private EditText editTrueName;
	private EditText editEngName;
	private TextView tvSex;
	private TextView tvSchool;
	private EditText editTel;
	private EditText editTelVerifyCode;
	private Button btnGetTelVerifyCode;

	private Button btnOk;
	private View viewSetting;
	private boolean progressShow;
	private RelativeLayout layoutFacePic;

	private RelativeLayout layout_set_face;

	// 当前学习的用户ID
	String currentUserId = "";
	String currentUsername = "";
    
	/**
	 * Code made by the last getTelVerifyCode call; empty until a valid number has been submitted
	 * for a code.
	 */
	private String strCurMobileVCode = "";
	/**
	 * Number that submitForm uploads. It is seeded from the saved phone and replaced only when the
	 * code button is pressed, so a number typed without pressing it is not sent.
	 */
	private String strCurUserTelNo = "";
	/**
	 * Once set by the code button, it stays true for the fragment's life, and from then on the OK
	 * button demands a matching code whenever the phone box is non-empty.
	 */
	private boolean bCurClickVcode = false;
	/**
	 * Message.what values that mHandlerHttpGet switches on.
	 */
	private final  int MSG_FAILURE = -1;
	private final  int MSG_UPLOAD_USER_DONE = 0;
	private final  int MSG_GET_TEL_SMS = 5;
	private String strCurFaceHair = "";
	private String strCurFaceHairColor = "1";
	private String strCurFaceShape = "";
	private String strCurFaceBrow = "";
	private String strCurFaceMouthNose = "";
	/**
	 * Avatar string joined from the four parts, kept before URL encoding so that the success path
	 * can store it as is.
	 */
	private String strCurSettingFacePic = "";
	/**
	 * Passed as the second argument of ExamUserManager.requestHttpData by uploadUserInfo.
	 */
	private final  int MSG_UPLOAD_USER_INFO = 7;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		viewSetting = inflater.inflate(R.layout.fragment_personal_settings, container,
				false);
	
		// 得到当前的学习用户ID与用户名
		currentUserId = DemoApplication.getInstance().getGfId();
		currentUsername = DemoApplication.getInstance().getUserName();

		String facePic = DemoApplication.getInstance().getFacePic();
		String trueName = DemoApplication.getInstance().getTrueName();
		String engName = DemoApplication.getInstance().getEngName();
		int iSex = DemoApplication.getInstance().getSex();
		String school = DemoApplication.getInstance().getSchool();
		
		String tel = DemoApplication.getInstance().getTel();
		
		editTrueName = (EditText) viewSetting.findViewById(R.id.edit_true_name);
		editEngName = (EditText) viewSetting.findViewById(R.id.edit_english_name);
		tvSex = (TextView) viewSetting.findViewById(R.id.text_sex);
		tvSchool = (TextView) viewSetting.findViewById(R.id.tv_school);
		editTel = (EditText) viewSetting.findViewById(R.id.edit_my_mobile_no);
		editTelVerifyCode  = (EditText) viewSetting.findViewById(R.id.edit_my_mobile_verifycode);
		btnGetTelVerifyCode = (Button) viewSetting.findViewById(R.id.btn_get_moblie_msg);
		
		layout_set_face = (RelativeLayout) viewSetting.findViewById(R.id.ll_head_face);
		
		editTrueName.setText(trueName);
		editEngName.setText(engName);
		// A value of 0 shows the female label and any other value the male label. submitForm and
		// the handler map the labels back the same way, to "0"/"1" and 0/1.
		if (iSex == 0) {
			tvSex.setText("女");
		} else {
			tvSex.setText("男");
		}
		
		// 头像格式: 脸型#发型#眉眼#嘴鼻
		String [] arr = facePic.split("#");
		String faceShape = "";
		String faceHair = "";
		String faceBrow = "";
		String faceMouthNose = "";
		if (arr.length == 4) {
			faceShape = arr[0];
			faceHair = arr[1];
			faceBrow = arr[2];
			faceMouthNose = arr[3];
		}
		
		// Only shape and mouth are checked. A part that names no drawable makes the resource
		// lookup throw, and that exception is swallowed here, so the layout's default images stay.
		if (faceShape.length() > 0 && faceMouthNose.length() > 0) {
			try {
				setFacePic(faceShape, faceHair, faceBrow, faceMouthNose);
			} catch (Exception e) {

			}
		}
		
		editTel.setText(tel);
		strCurUserTelNo = tel;
		tvSchool.setText(school);
		
		btnOk = (Button) viewSetting.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tel = editTel.getText().toString();
				
				// The code check runs only after the code button has been pressed and while the
				// box is non-empty. For example, after a code is requested for a valid number, a
				// wrong entry shows a toast and submitForm is not called.
				if (tel.length() > 0 && bCurClickVcode) {
					if (strCurUserTelNo.length() == 0) {
						showToastInfo("手机号不能为空!");
						return;
					}
					
					if (strCurMobileVCode.length() == 0) {
						showToastInfo("验证码不能为空!");
						return;
					} else {
						String strUserInputVerifyCode = editTelVerifyCode.getText().toString();
						if (!strCurMobileVCode.equals(strUserInputVerifyCode)) {
							showToastInfo("验证码不填写不对，请仔细核对!");
							return;
						}
					}
				}
				
				submitForm();
			}

		});
		

		
	    // The avatar, school and sex pickers all start with request code 1. The public setters
	    // below apply the values they return.
	    layout_set_face.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SettingFacePicActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		tvSchool.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showToastInfo("加载中...");
				Intent schoolIntent = new Intent(getActivity(), SchoolSelectActivity.class);
				startActivityForResult(schoolIntent, 1);
			}
		});

		tvSex.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 进行列表项选择
				Intent sexIntent = new Intent(getActivity(), SexSelectActivity.class);
				startActivityForResult(sexIntent, 1);
			}
		});
		
		btnGetTelVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTelVerifyCode();
			}
		});

		return viewSetting;
	}


	public void submitForm() {		
		// 尝试上传到服务器信息
		Runnable runnable = new Runnable(){    
	        @Override    
	        public void run() {                     	
	        	// Joins the parts in the shape#hair#brow#mouth order that onCreateView splits.
	        	// With no avatar chosen, the result is "###".
	        	String strFacePic = strCurFaceShape + "#";
	        	strFacePic += strCurFaceHair + "#";
	        	strFacePic += strCurFaceBrow + "#";
	        	strFacePic += strCurFaceMouthNose;
	        	strCurSettingFacePic = strFacePic;
	        	try {
	        		strFacePic = URLEncoder.encode(strFacePic, "UTF-8");
	        	} catch (Exception e) {
	        		
	        	}
	        	String trueName = editTrueName.getText().toString();
	        	String engName = editEngName.getText().toString();
	        	String school = tvSchool.getText().toString();
	        	String strSex = tvSex.getText().toString();
	        	// The male label maps to "1". Anything else, including an unexpected label, maps
	        	// to "0".
	        	String sex = "0";
	        	if (strSex.equals("男")) {
	        		sex = "1";
	        	}
	        	
	        	try {
	        		System.out.print("wjw:start....");
	        		// Ids are re-read from DemoApplication just before upload, because
	        		// uploadUserInfo puts these fields into the query.
	        		currentUserId = DemoApplication.getInstance().getGfId();
	        		currentUsername = DemoApplication.getInstance().getUserName();
	        		uploadUserInfo(strFacePic, trueName, sex, engName, school, strCurUserTelNo, strCurSettingFacePic);
	        		// Reached only if uploadUserInfo returned without throwing. The "ok" payload
	        		// is what the handler's success branch checks.
	        		mHandlerHttpGet.obtainMessage(MSG_UPLOAD_USER_DONE, "ok").sendToTarget();
	        	} catch(Exception e) {
	        		// Any exception from building or sending the request is reported as a failure
	        		// with an empty payload.
	        		mHandlerHttpGet.obtainMessage(MSG_FAILURE, "").sendToTarget();
	        	}	                       
	        }    
		};    
		Thread mThread = new Thread(runnable);
		mThread.start();		
		
	}


	public void doSubmit(String strUserName, String strUserPwd) {

	}

	/**
	 * Accepts exactly 11 digits that start with 13x, 18x or 15x other than 154. For example,
	 * 13812345678 matches, while 15412345678 and 17012345678 do not.
	 */
	public boolean isMobileNO(String mobiles) {
		@SuppressWarnings("static-access")
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	
	/**
	 * Uses the application context, so the toast does not depend on the hosting activity.
	 */
	private void showToastInfo(String strInfo) {
		Toast.makeText(DemoApplication.getInstance(), strInfo, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Shows a non-dismissable-by-touch progress dialog, fetches url on a new thread, and posts the
	 * response bytes to mHandlerHttpGet under the given what code.
	 */
	private void doHttpThreadTask(final String url, final int type) {
		progressShow = true;
		final ProgressDialog pd = new ProgressDialog(this.getActivity());
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.string_wait));
		pd.show();

		Runnable runnable = new Runnable() {
			String result = "";

			@Override
			public void run() {
				try {
					String strJson = ExamUserManager.getInstance().requestHttpData(url, 0);
					// The payload is a byte[], so the handler's String cast fails and strData
					// stays empty. The SMS branch does not read it.
					byte[] data = strJson.getBytes();
					mHandlerHttpGet.obtainMessage(type, data).sendToTarget();
				} catch (Exception e) {
					mHandlerHttpGet.obtainMessage(MSG_FAILURE, result).sendToTarget();
				}
				// Runs after both success and failure, so the dialog is closed either way.
				pd.dismiss();
			}
		};
		Thread mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment,
	 * which is where the worker threads' messages are delivered.
	 */
	private Handler mHandlerHttpGet = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strData = "";
			try {
				// Payloads that are not Strings, such as the byte[] from doHttpThreadTask, throw
				// ClassCastException here, which is ignored.
				strData = (String) msg.obj;
			} catch (Exception e) {

			}
			switch (msg.what) {
			case MSG_FAILURE: {
				Toast.makeText(DemoApplication.getInstance(), "修改失败", Toast.LENGTH_SHORT).show();
				break;
			}
			case MSG_UPLOAD_USER_DONE: {
				if (strData == "ok") {
					Toast.makeText(DemoApplication.getInstance(), "修改成功", Toast.LENGTH_SHORT).show();
					// The widget values are copied into DemoApplication first, because
					// syncDbUserSettingInfo reads them back from there.
					DemoApplication.getInstance().setTrueName(editTrueName.getText().toString());
					DemoApplication.getInstance().setEngName(editEngName.getText().toString());
					if (tvSex.getText().toString().equals("男")) {
						DemoApplication.getInstance().setSex(1);
					} else {
						DemoApplication.getInstance().setSex(0);
					}

					DemoApplication.getInstance().setSchool(tvSchool.getText().toString());
					DemoApplication.getInstance().setTel(strCurUserTelNo);
					// Stores the unencoded joined avatar that submitForm kept, not the URL-encoded
					// one.
					DemoApplication.getInstance().setFacePic(strCurSettingFacePic);
					try {
						// A database error is ignored so that the change broadcast below is still
						// sent.
						syncDbUserSettingInfo();
					} catch(Exception e) {
						
					}
					Intent mIntent = new Intent("singlesel.mainpage.setting.change.");
					DemoApplication.getInstance().sendBroadcast(mIntent);
				} else {
					Toast.makeText(DemoApplication.getInstance(), "修改失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case MSG_GET_TEL_SMS:
				showToastInfo("验证码已通过短信发送，请查收");
				break;
			default:
				break;
			}
		}
	};
	
	
	public void setSchool(String text) {
		tvSchool.setText(text);
	}


	public void setSex(String text) {
		tvSex.setText(text);
	}
	
	/**
	 * Each part must name a drawable in the app package. Each setter updates its strCurFace field
	 * only after its image is set, so a bad name throws before the field changes, and the
	 * remaining parts are skipped.
	 */
	public void setFacePic(String strFaceShapeRes, String strFaceHair, String strFaceEyeRes, String strFaceMouthRes) {
		setFaceShape(strFaceShapeRes);
		setFaceHair(strFaceHair);
		setFaceEye(strFaceEyeRes);
		setFaceMouth(strFaceMouthRes);
	}
	
	private void setFaceShape(String strFaceShapeRes) {
		ImageView imageFace = (ImageView) viewSetting.findViewById(R.id.iv_face_shape);			
        // getIdentifier returns 0 when no drawable has this name, and getDrawable(0) then throws.
        int resid=getResources().getIdentifier(strFaceShapeRes, "drawable",getActivity().getPackageName());
        imageFace.setImageDrawable(getResources().getDrawable(resid));
        strCurFaceShape = strFaceShapeRes;
	}
	
	private void setFaceHair(String strFaceHairRes) {
		ImageView imageFace = (ImageView) viewSetting.findViewById(R.id.iv_face_hair);			
        int resid=getResources().getIdentifier(strFaceHairRes, "drawable",getActivity().getPackageName());
        imageFace.setImageDrawable(getResources().getDrawable(resid));
        strCurFaceHair = strFaceHairRes;
	}
	
	private void setFaceEye(String strFaceEyeRes) {
		ImageView imageFace = (ImageView) viewSetting.findViewById(R.id.iv_face_eye);			
        int resid=getResources().getIdentifier(strFaceEyeRes, "drawable",getActivity().getPackageName());
        imageFace.setImageDrawable(getResources().getDrawable(resid));		
        strCurFaceBrow = strFaceEyeRes;
	}
	
	private void setFaceMouth(String strFaceMouthRes) {
		ImageView imageFace = (ImageView) viewSetting.findViewById(R.id.iv_face_mouth);			
        int resid=getResources().getIdentifier(strFaceMouthRes, "drawable",getActivity().getPackageName());
        imageFace.setImageDrawable(getResources().getDrawable(resid));		
        strCurFaceMouthNose = strFaceMouthRes;
	}
	
	public void getTelVerifyCode() {
		// Set before validation, so even a press with an empty or invalid number turns on the code
		// check for OK.
		bCurClickVcode = true;
		strCurUserTelNo = editTel.getText().toString();
        if (strCurUserTelNo.length() == 0) {
        	showToastInfo("手机号不能为空!");
        } else {
        	boolean bvalid = isMobileNO(strCurUserTelNo);
        	if (!bvalid) {
        		showToastInfo("请填写有效手机号!");
        	} else {
        		// 六位验证码 (100000 - 999999)
        		long num = 100000 + new SecureRandom().nextInt(900000);
        		strCurMobileVCode = Long.toString(num);
        		String url = "http://api.examapp.example:8080/api/sms/" + strCurUserTelNo + "/";
        		String param =  "尊敬的用户，您的验证码为" + strCurMobileVCode + "。为了信息安全，请认证成功后及时删除。";
        		try {
        			// The SMS text, which includes the code, becomes the last path segment after
        			// URL encoding.
        			url = url + URLEncoder.encode(param, "UTF-8");
        		} catch (Exception e) {
        			
        		}
        		// The success toast is shown only when the request returns. A failure shows the
        		// generic failure toast.
        		doHttpThreadTask(url, MSG_GET_TEL_SMS);
        	}
        }
    }
	
	/**
	 * Copies the profile now held in DemoApplication into the stored record for the current
	 * HXSDKHelper id. It does nothing when that id is empty or no stored record has a username.
	 */
	private void syncDbUserSettingInfo() {
		String strCurUserName = HXSDKHelper.getInstance().getHXId();
		if (strCurUserName.length() == 0) {
			return;
		}
		UserExamDao userExamDao = new UserExamDao(DemoApplication.getInstance());
		UserExam u = userExamDao.getExamUserInfo(strCurUserName);
		if (u.username == null || u.username.length() == 0) {
			return;
		}
        u.facePic = DemoApplication.getInstance().getFacePic();
        u.trueName = DemoApplication.getInstance().getTrueName();
        u.engName = DemoApplication.getInstance().getEngName();
        u.iSex = DemoApplication.getInstance().getSex();
        u.school = DemoApplication.getInstance().getSchool();
        u.tel = DemoApplication.getInstance().getTel();
        userExamDao.saveExamUserInfo(u);		
	}
	
	/**
	 * Builds a GET query. The names, school and the last avatar argument are URL-encoded, while
	 * userName, id, sex and tel are appended raw. If encoding throws, url keeps only the base
	 * address.
	 */
	private void uploadUserInfo(String facePic, String trueName, String sex, String engName, String school, String tel, String strFacePic) throws Exception {
		String url = "http://api.examapp.example:8080/api/uploadUser?";
		try {
		System.out.println("wjw:1111111");
		String param = "userName=" + currentUsername;
		param = param + "&id=" + currentUserId;
		param = param + "&appName=12";
		param = param + "&trueName=" + URLEncoder.encode(trueName, "UTF-8");
		param = param + "&engName=" + URLEncoder.encode(engName, "UTF-8");
		System.out.println("wjw:21111111");
		param = param + "&sex=" + sex;
		param = param + "&school=" + URLEncoder.encode(school, "UTF-8");
		param = param + "&tel=" + tel;
		try {
			strFacePic = URLEncoder.encode(strFacePic, "UTF-8");	
		} catch (Exception e) {
			
		}
		param = param + "&facePic=" + strFacePic;
		
		url += param;
		System.out.println(url);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("wjw222221");
		// Exceptions from the request are not caught here, so they reach submitForm, which reports
		// MSG_FAILURE.
		ExamUserManager.requestHttpData(url, MSG_UPLOAD_USER_INFO);
	}

}
