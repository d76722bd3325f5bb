/*
 * Registration form: submit checks that both fields are filled and posts them on BaseActivity's
 * worker pool; a success code shows a toast and sends REGISTER_OK, which the handler turns into
 * finish. A failure code shows the server's "msg". The back button finishes at once, and the head
 * image opens the header picker.
 */
package com.rentefen.exam.singlesel.activity.login;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.base.BaseActivity;
import com.rentefen.exam.singlesel.network.RequestConstant;
import com.rentefen.exam.singlesel.util.EncoderUtil;
import com.rentefen.exam.singlesel.util.ToastUtil;

import java.util.Map;

/**
 * 注册界面
 */
public class ExamRegisterActivity extends BaseActivity implements View.OnClickListener
{

    Button exam_btn_submit;//提交按钮
    Button exam_btn_back;//取消按钮
    EditText exam_edit_name;//用户名
    EditText exam_edit_pw;//密码
    ImageView exam_plate_head;//头像

    /**
     * Same value as LOGIN_OK, which is harmless because each activity has its own handler; it only
     * has to avoid the base codes 0, 1, 3, 4 and 5.
     */
    private static final int REGISTER_OK = 10;

    @Override
    protected void init()
    {
        super.init();

        exam_edit_name = (EditText) rootView.findViewById(R.id.exam_edit_name);
        exam_edit_pw = (EditText) rootView.findViewById(R.id.exam_edit_pw);
        exam_btn_submit = (Button) rootView.findViewById(R.id.exam_btn_submit);
        exam_btn_back = (Button) rootView.findViewById(R.id.exam_btn_back);

        exam_btn_submit.setOnClickListener(this);
        exam_btn_back.setOnClickListener(this);
        exam_plate_head = (ImageView) rootView.findViewById(R.id.exam_plate_head);
        exam_plate_head.setOnClickListener(this);
    }

    @Override
    public void onPrepareData()
    {
        sendMessage(REFRESH);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.exam_btn_submit : {//点击提交按钮事件响应
                doRegister();
                break;
            }

            case R.id.exam_btn_back : {
                ExamRegisterActivity.this.finish();

                break;
            }

            case R.id.exam_plate_head : {
                Intent intent = new Intent(ExamRegisterActivity.this, ExamSelectHeaderActivity.class);
                // Started without a request code, so no result comes back to this screen.
                startActivity(intent);

                break;
            }
        }
    }

    @Override
    protected void onHandleMessage(Message msg)
    {
        if (msg.what == REGISTER_OK)
        {
            finish();
        }
    }

    /**
     * Posts name and password; success returns to the login screen, a refusal shows the server's
     * message.
     */
    private void doRegister()
    {
        // As in login, the name is trimmed and the password is sent as typed.
        String name = exam_edit_name.getText().toString().trim();
        String pw = exam_edit_pw.getText().toString();
        if (name.length() == 0 || pw.length() == 0)
        {
            ToastUtil.showMessage(this, "用户名和密码不能为空");
            return;
        }
        String postStr = "username=" + EncoderUtil.encode(name) + "&password=" + EncoderUtil.encode(pw);
        // With progress on, a network error shows the overlay's retry state rather than calling
        // onFailure.
        doAsync(new Request(RequestConstant.getRegisterUrl(), "post", postStr) {

            @Override
            protected void onSuccess(Map<?, ?> map)
            {
                ToastUtil.showMessage(ExamRegisterActivity.this, "注册成功");
                // finish is reached through the handler so that it runs on the UI thread rather
                // than the worker.
                sendMessage(REGISTER_OK);
            }

            @Override
            protected void onFailure(Map<?, ?> map)
            {
                // A null map means the reply looked like JSON but did not parse.
                ToastUtil.showMessage(ExamRegisterActivity.this, map == null ? "注册失败" : (String) map.get("msg"));
            }
        });
    }

}
