/*
 * Login form: it checks that both fields are filled, posts them on BaseActivity's worker pool, and
 * on a success code records the user name and server id in app-wide state and, the first time
 * only, in the local database. It then posts LOGIN_OK, which the handler turns into opening the
 * main screen and finishing. A failure code shows the server's "msg".
 */
package com.rentefen.exam.singlesel.activity.login;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rentefen.exam.singlesel.DemoApplication;
import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.activity.AppMainActivity;
import com.rentefen.exam.singlesel.base.BaseActivity;
import com.rentefen.exam.singlesel.controller.HXSDKHelper;
import com.rentefen.exam.singlesel.db.UserExamDao;
import com.rentefen.exam.singlesel.domain.UserExam;
import com.rentefen.exam.singlesel.network.RequestConstant;
import com.rentefen.exam.singlesel.util.EncoderUtil;
import com.rentefen.exam.singlesel.util.JsonUtils;
import com.rentefen.exam.singlesel.util.ToastUtil;

import java.util.Map;

/**
 * 登陆界面
 */
public class ExamLoginActivity extends BaseActivity implements View.OnClickListener
{

    Button exam_btn_login;//登陆按钮
    Button exam_btn_register;//注册按钮
    Button exam_btn_forget_pw;//忘记密码按钮
    EditText exam_edit_name;//用户名
    EditText exam_edit_pw;//密码

    /**
     * Kept clear of BaseActivity's built-in codes 0, 1, 3, 4 and 5, so the base handler passes it
     * to onHandleMessage.
     */
    private static final int LOGIN_OK = 10;

    @Override
    protected void init()
    {
        super.init();

        exam_edit_name = (EditText) rootView.findViewById(R.id.exam_edit_name);
        exam_edit_pw = (EditText) rootView.findViewById(R.id.exam_edit_pw);
        exam_btn_login = (Button) rootView.findViewById(R.id.exam_btn_login);
        exam_btn_register = (Button) rootView.findViewById(R.id.exam_btn_register);
        exam_btn_forget_pw = (Button) rootView.findViewById(R.id.exam_btn_forget_pw);

        exam_btn_login.setOnClickListener(this);
        exam_btn_register.setOnClickListener(this);
    }

    @Override
    public void onPrepareData()
    {
        // Goes through the handler so onRefresh runs on the UI thread.
        sendMessage(REFRESH);
    }

    @Override
    public void onClick(View v)
    {//事件响应方法
        switch (v.getId())
        {
            case R.id.exam_btn_login :
                doLogin();
                break;
            case R.id.exam_btn_register :
                startActivity(new Intent(this, ExamRegisterActivity.class));
                break;
        }
    }

    @Override
    protected void onHandleMessage(Message msg)
    {
        if (msg.what == LOGIN_OK)
        {
            // Finishing after the start takes the login screen off the back stack, so Back does
            // not return to it.
            startActivity(new Intent(this, AppMainActivity.class));
            finish();
        }
    }

    /**
     * 处理登陆事情。
     */
    private void doLogin()
    {
        // The name is trimmed and the password is not, so leading or trailing spaces in a password
        // are sent.
        final String name = exam_edit_name.getText().toString().trim();
        String pw = exam_edit_pw.getText().toString();
        if (name.length() == 0 || pw.length() == 0)
        {
            ToastUtil.showMessage(this, "用户名和密码不能为空");
            return;
        }
        // Both values go through EncoderUtil.encode, the same encoder getFullUri uses for query
        // values, before being joined as a form body.
        String postStr = "username=" + EncoderUtil.encode(name) + "&password=" + EncoderUtil.encode(pw);
        // Progress is on, so a network error shows the overlay's retry state instead of calling
        // onFailure; onSuccess and onFailure run on the pool thread.
        doAsync(new Request(RequestConstant.getLoginUrl(), "post", postStr) {

            @Override
            protected void onSuccess(Map<?, ?> map)
            {//交易成功
                // "data" holds JSON text and the user id is read from its "id" key.
                String id = JsonUtils.getValue((String) map.get("data"), "id");
                // The chat helper id, the app user name and the server id are all set before
                // LOGIN_OK is sent, so the main screen finds them filled.
                HXSDKHelper.getInstance().setHXId(name);
                DemoApplication.getInstance().setUserName(name);
                DemoApplication.getInstance().setGFId(id);
                UserExamDao userExamDao = new UserExamDao(ExamLoginActivity.this);
                // An empty username from the lookup is taken to mean nothing is stored for this
                // name; only then is a new record saved.
                if (userExamDao.getExamUserInfo(name).username.length() == 0)
                {
                    UserExam u = new UserExam();
                    u.username = name;
                    u.gfId = id;
                    userExamDao.saveExamUserInfo(u);
                }
                // The next screen is opened through the handler so that it happens on the UI
                // thread, not on the worker.
                sendMessage(LOGIN_OK);
            }

            @Override
            protected void onFailure(Map<?, ?> map)
            {//交易失败
                // A null map can only mean a reply that looked like JSON but failed to parse;
                // otherwise the server's own message is shown.
                ToastUtil.showMessage(ExamLoginActivity.this, map == null ? "登录失败" : (String) map.get("msg"));
            }

        });
    }

}
