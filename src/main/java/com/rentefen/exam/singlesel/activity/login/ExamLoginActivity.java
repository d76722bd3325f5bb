package com.rentefen.exam.singlesel.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rentefen.exam.singlesel.base.BaseActivity;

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

    @Override
    protected void init()
    {
        super.init();

        //TODO 初始化控件

        //TODO 设置事件监听

    }

    /**
     * BaseActivity.onStart calls this on every start, and a tap on the error overlay calls it
     * again. Posting REFRESH makes onRefresh run on the main thread.
     */
    @Override
    public void onPrepareData()
    {
        sendMessage(REFRESH);
    }

    @Override
    public void onClick(View v)
    {//事件响应方法

        //TODO 处理button事件
    }

    /**
     * 处理登陆事情。
     */
    private void doLogin()
    {
        //TODO 通过http请求到服务器验证用户信息

        String uri = "";
        // The request runs on BaseActivity's shared pool of three threads. onSuccess and onFailure
        // are called on that pool thread, so views must be updated by posting a message.
        doAsync(new Request("" + uri) {

            @Override
            protected void onSuccess(Map<?, ?> map)
            {//交易成功
            }

            @Override
            protected void onFailure(Map<?, ?> map)
            {//交易失败
            }

        });
    }

}
