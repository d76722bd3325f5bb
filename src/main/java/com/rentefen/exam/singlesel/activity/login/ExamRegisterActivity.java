package com.rentefen.exam.singlesel.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.base.BaseActivity;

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
     * BaseActivity.init inflates rootView from the layout named after this class, here
     * "examregister". super.init() must therefore run before any findViewById, or rootView is
     * still null.
     */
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
        // The three views given this as listener are exactly the ids that onClick switches on.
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

                break;
            }

            case R.id.exam_btn_back : {
                ExamRegisterActivity.this.finish();

                break;
            }

            // The avatar picker is started on top, and this screen stays below it on the back
            // stack.
            case R.id.exam_plate_head : {
                Intent intent = new Intent(ExamRegisterActivity.this, ExamSelectHeaderActivity.class);
                startActivity(intent);

                break;
            }
        }
    }

}
