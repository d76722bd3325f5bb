/*
 * Runs a single-choice exam screen: it shows one question at a time from the shared list in
 * ExamFileUtil, records the option text the user picks, and moves to a result screen after the
 * last question. The "type" intent extra picks the mode: normal runs every question, error mode
 * visits only questions whose recorded answer differs from the right one, and see-answer mode
 * shows the explanation instead of answer buttons. onPrepareData loads or adjusts the data through
 * doAsync and then sends REFRESH, and onRefresh sets the time origin, shows the first question and
 * starts the clock. Handler messages tick the elapsed-time label and step a flipper while the tip
 * dialog is open, and two paid tools check the user's coins before use.
 */
package com.rentefen.exam.singlesel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentefen.exam.singlesel.DemoApplication;
import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.base.BaseActivity;
import com.rentefen.exam.singlesel.db.UserExamDao;
import com.rentefen.exam.singlesel.domain.UserExam;
import com.rentefen.exam.singlesel.model.SubjectModel;
import com.rentefen.exam.singlesel.model.SubjectResultModel;
import com.rentefen.exam.singlesel.util.ExamFileUtil;
import com.rentefen.exam.singlesel.util.SPUtil;
import com.rentefen.exam.singlesel.util.StringUtils;
import com.rentefen.exam.singlesel.util.ToastUtil;
import com.rentefen.exam.singlesel.view.ExamViewFlipper;

import java.util.Random;

public class ExamDoingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ExamDoingActivity";
    /**
     * Message codes handled in onHandleMessage: UPDATE_TIME redraws the clock and posts itself
     * again after 1000 ms, and REFRESH_TIME steps the flipper once per second while the tip dialog
     * is showing.
     */
    public static final int UPDATE_TIME = 2000;
    public static final int REFRESH_TIME = 2001;

    /**
     * Elapsed milliseconds carried in from the intent and increased by onStop; the displayed time
     * is this plus the time since createTime.
     */
    private long startTime = 0L;
    /**
     * Mode string from the intent; it may be null, but every check is written as
     * constant.equals(type), so a null type takes the normal branches.
     */
    private String type = "";
    /**
     * Wall-clock origin of the current run; 0 means "not set", which lets onRefresh pick a new
     * origin after onStop clears it.
     */
    private long createTime = 0L;

    /**
     * The question last drawn by showSubject; answer clicks and both tools read and write its
     * result model.
     */
    SubjectModel mSubjectModel;
    private TextView exam_subject_time;//时间显示
    private TextView exam_subject_title;//标题
    private TextView exam_subject_ans1;//答案1
    private TextView exam_subject_ans2;
    private TextView exam_subject_ans3;
    private TextView exam_subject_ans4;
    private TextView exam_txt_ans;
    private Button exam_btn_ans1;//答案1
    private Button exam_btn_ans2;
    private Button exam_btn_ans3;
    private Button exam_btn_ans4;
    private Button exam_btn_pre;//上一题
    private Button exam_btn_next;
    private LinearLayout exam_btn_ans_plate;//答案面板
    private ImageView exam_btn_user_tool1;
    private ImageView exam_btn_user_tool2;

    ExamViewFlipper mExamViewFlipper;

    /**
     * Filled only in see-answer mode with the "error" preference string.
     */
    public String showErrorStr = "";

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_TIME:
                // Example: startTime 60000 and createTime set 5000 ms ago gives newTime 65000,
                // shown through StringUtils.long2Time.
                long newTime = this.startTime
                        + (System.currentTimeMillis() - this.createTime);
                exam_subject_time.setText("用时："
                        + StringUtils.long2Time(newTime));
                sendMessageDelayed(UPDATE_TIME, 1000);
                break;
            case REFRESH_TIME:
                // Acts only while the tip dialog is open and a flipper exists; with 3 children and
                // child 0 shown, it shows 1, then 2, then dismisses the dialog on the next tick.
                if (dialog != null && dialog.isShowing()) {
                    if (mExamViewFlipper != null) {
                        int current = mExamViewFlipper.getDisplayedChild();
                        int size = mExamViewFlipper.getChildCount();
                        if (current == size - 1) {
                            dialog.dismiss();
                        } else {
                            mExamViewFlipper.showNext();
                            sendMessageDelayed(REFRESH_TIME, 1000);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void init() {
        super.init();

        Intent intent = getIntent();
        if (intent != null) {
            // Without a "startTime" extra the clock starts from 0.
            this.startTime = intent.getLongExtra("startTime", 0);
            this.type = intent.getStringExtra("type");
        }

        exam_subject_title = (TextView) findViewById(R.id.exam_subject_title);

        exam_subject_ans1 = (TextView) findViewById(R.id.exam_subject_ans1);
        exam_subject_ans2 = (TextView) findViewById(R.id.exam_subject_ans2);
        exam_subject_ans3 = (TextView) findViewById(R.id.exam_subject_ans3);
        exam_subject_ans4 = (TextView) findViewById(R.id.exam_subject_ans4);

        exam_btn_ans1 = (Button) findViewById(R.id.exam_btn_ans1);
        exam_btn_ans2 = (Button) findViewById(R.id.exam_btn_ans2);
        exam_btn_ans3 = (Button) findViewById(R.id.exam_btn_ans3);
        exam_btn_ans4 = (Button) findViewById(R.id.exam_btn_ans4);

        exam_btn_ans1.setOnClickListener(this);
        exam_btn_ans2.setOnClickListener(this);
        exam_btn_ans3.setOnClickListener(this);
        exam_btn_ans4.setOnClickListener(this);

        exam_btn_user_tool1 = (ImageView)this.findViewById(R.id.exam_btn_user_tool1);
        exam_btn_user_tool2 = (ImageView)this.findViewById(R.id.exam_btn_user_tool2);

        exam_btn_user_tool1.setOnClickListener(this);
        exam_btn_user_tool2.setOnClickListener(this);

        exam_btn_ans_plate = (LinearLayout) findViewById(R.id.exam_btn_ans_plate);
        exam_txt_ans = (TextView) findViewById(R.id.exam_txt_ans);
        exam_subject_time = (TextView) findViewById(R.id.exam_subject_time);

        // See-answer mode hides the clock, answer panel and both tools and shows the explanation
        // text; the other modes show the answer panel and hide the explanation.
        if ("TYPE_SEE_ANS".equals(this.type)) {
            this.exam_subject_time.setVisibility(View.INVISIBLE);
            this.exam_btn_ans_plate.setVisibility(View.GONE);
            this.exam_txt_ans.setVisibility(View.VISIBLE);

            this.exam_btn_user_tool1.setVisibility(View.GONE);
            this.exam_btn_user_tool2.setVisibility(View.GONE);
        } else {
            this.exam_btn_ans_plate.setVisibility(View.VISIBLE);
            this.exam_txt_ans.setVisibility(View.GONE);
        }

        exam_btn_pre = (Button) findViewById(R.id.exam_btn_pre);
        exam_btn_pre.setOnClickListener(this);

        exam_btn_next = (Button) findViewById(R.id.exam_btn_next);
        exam_btn_next.setOnClickListener(this);

    }

    @Override
    protected void onRefresh() {
        // With no questions loaded it returns before setting createTime or starting the clock.
        if (ExamFileUtil.getSubjects() == null
                || ExamFileUtil.getSubjects().size() <= 0) {
            return;
        }

        // Only the first refresh sets the time origin. onStop adds the time so far to startTime and
        // clears it, so the next refresh takes a new one.
        if (this.createTime < 1) {
            this.createTime = System.currentTimeMillis();
        }

        // In error mode getNextIndex(-1) scans from index 0 for the first wrongly answered
        // question; if none exists it returns -1, and showSubject then draws nothing and leaves
        // current unchanged.
        if ("TYPE_ERROR".equals(this.type)) {
            this.showSubject(this.getNextIndex(-1));
        } else {
            this.showSubject(0);
        }

        this.sendMessage(UPDATE_TIME);
    }

    /**
     * Index of the displayed question; it stays 0 until showSubject accepts an index, and the nav
     * buttons, doNext, doPre and tool 1 all work from it.
     */
    int current = 0;

    /**
     * 功能：显示题目
     * 参数：题目序号
     */
    protected void showSubject(int index) {
        // An index outside the list leaves mSubjectModel and current as they were, but the nav
        // buttons below are still updated.
        if (ExamFileUtil.getSubjects() == null
                || ExamFileUtil.getSubjects().size() <= index || index <= -1) {
        } else {
            mSubjectModel = ExamFileUtil.getSubjects().get(index);
            if (mSubjectModel != null) {
                // All four buttons are reset on every draw, because a removed option on the
                // previous question left one button disabled.
                exam_btn_ans1.setClickable(true);
                exam_btn_ans2.setClickable(true);
                exam_btn_ans3.setClickable(true);
                exam_btn_ans4.setClickable(true);

                exam_btn_ans1.setBackgroundResource(R.drawable.btn_ans_bg);
                exam_btn_ans2.setBackgroundResource(R.drawable.btn_ans_bg);
                exam_btn_ans3.setBackgroundResource(R.drawable.btn_ans_bg);
                exam_btn_ans4.setBackgroundResource(R.drawable.btn_ans_bg);

                String ans1 = mSubjectModel.getmSubjectBodyModel().getAn1();
                String ans2 = mSubjectModel.getmSubjectBodyModel().getAn2();
                String ans3 = mSubjectModel.getmSubjectBodyModel().getAn3();
                String ans4 = mSubjectModel.getmSubjectBodyModel().getAn4();

                // Holds the text of the option tool 1 removed for this question; it is matched by
                // text against A to D, and only the first equal option is disabled.
                String anstool1 = mSubjectModel.getmSubjectResultModel().getUsed_tool_1();
                exam_subject_title.setText("第"
                        + (index + 1)
                        + "题\n\n"
                        + mSubjectModel.getmSubjectBodyModel().getSub());

                exam_subject_ans1.setText("A: "
                        + mSubjectModel.getmSubjectBodyModel().getAn1());
                exam_subject_ans2.setText("B: "
                        + mSubjectModel.getmSubjectBodyModel().getAn2());
                exam_subject_ans3.setText("C: "
                        + mSubjectModel.getmSubjectBodyModel().getAn3());
                exam_subject_ans4.setText("D: "
                        + mSubjectModel.getmSubjectBodyModel().getAn4());

                // Set on every draw, but the view is visible only in see-answer mode.
                exam_txt_ans.setText("解析：\n"
                        + mSubjectModel.getmSubjectKeyModel().getContent());

                if(!StringUtils.isNull(anstool1)){
                    if(anstool1.equals(ans1)){
                        exam_btn_ans1.setClickable(false);
                        exam_btn_ans1.setBackgroundResource(R.drawable.btn_ans_click);
                    }else if(anstool1.equals(ans2)) {
                        exam_btn_ans2.setClickable(false);
                        exam_btn_ans2.setBackgroundResource(R.drawable.btn_ans_click);
                    }else if(anstool1.equals(ans3)) {
                        exam_btn_ans3.setClickable(false);
                        exam_btn_ans3.setBackgroundResource(R.drawable.btn_ans_click);
                    }else if(anstool1.equals(ans4)) {
                        exam_btn_ans4.setClickable(false);
                        exam_btn_ans4.setBackgroundResource(R.drawable.btn_ans_click);
                    }
                }
            }
            // Runs even when the model at index is null, so current can move onto a question that
            // was not drawn.
            this.current = index;
        }

        // Previous is visible whenever getPreIndex finds an index, including 0.
        int tempIndex = this.getPreIndex(this.current);
        if (tempIndex >= 0) {
            exam_btn_pre.setVisibility(View.VISIBLE);
        } else {
            exam_btn_pre.setVisibility(View.INVISIBLE);
        }

        tempIndex = this.getNextIndex(this.current);
        // Next is visible only for a positive index; from a valid current the result is either at
        // least 1 or -1. On the last question both modes hide it, so only answering ends the exam
        // through doNext.
        if (tempIndex > 0) {
            exam_btn_next.setVisibility(View.VISIBLE);
        } else {
            if ("TYPE_SEE_ANS".equals(this.type)) {
                exam_btn_next.setVisibility(View.INVISIBLE);
            } else {
                exam_btn_next.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 功能：删除一个错误选项
     * 参数：
     * 返回：是否去除了一个选项
     */
    protected boolean doUserTool1() {
        // Returns false when no question is drawn or when an option was already removed for this
        // question (with a toast), so onClick skips the coin broadcast.
        if (mSubjectModel != null) {
            SubjectResultModel sr = mSubjectModel.getmSubjectResultModel();
            if (!StringUtils.isNull(sr.getUsed_tool_1())) {
                ToastUtil.showMessage(this,"已经去除了一个错误答案");
            } else {
                String rightAns = sr.getRightAns();

                String ans = "";
                boolean isOk = false;
                Random rand = new Random();

                int i = rand.nextInt(99) % 4;

                // Draws a random option 0 to 3 until its text differs from the right answer and
                // stores it as the removed option; the loop ends only if at least one option text
                // differs from getRightAns().
                do {
                    int m = rand.nextInt(99) % 4;
                    if (m == 0) {
                        ans = mSubjectModel.getmSubjectBodyModel().getAn1();
                    } else if (m == 1) {
                        ans = mSubjectModel.getmSubjectBodyModel().getAn2();
                    } else if (m == 2) {
                        ans = mSubjectModel.getmSubjectBodyModel().getAn3();
                    } else if (m == 3) {
                        ans = mSubjectModel.getmSubjectBodyModel().getAn4();
                    }

                    if (!rightAns.equals(ans)) {
                        isOk = true;
                        sr.setUsed_tool_1(ans);
                    }
                } while (!isOk);
                // Redraws the same question so the removed option's button shows as disabled.
                this.showSubject(current);
                return true;
            }
        }
        return false;
    }

    /**
     * 功能：标记已使用解题技巧提示并弹出提示
     * 参数：
     */
    protected void doUserTool2() {
        if (mSubjectModel != null) {
            SubjectResultModel sr = mSubjectModel.getmSubjectResultModel();
            // Marks tool 2 as used with "1" on this question, then opens the tip dialog with the
            // skill text.
            sr.setUsed_tool_2("1");
            this.popUserTools2();
        }
    }

    @Override
    public void onPrepareData() {

        // Normal mode clears the "error" preference and reloads the questions; error mode stores
        // ExamFileUtil.getErrorStr() only when the preference is empty, then calls swapAns(true);
        // see-answer mode copies the preference into showErrorStr. Every branch ends by sending
        // REFRESH.
        doAsync(new Runnable() {

            @Override
            public void run() {

                if ("TYPE_NORMAL".equals(type)) {
                    SPUtil.setSharedPreferences(ExamDoingActivity.this, "error",
                            "");
                    ExamFileUtil.initSubjects(ExamDoingActivity.this);

                } else if ("TYPE_ERROR".equals(type)) {
                    String errorStr = SPUtil.getSharedPreferencesValue(
                            ExamDoingActivity.this, "error", "");
                    if (StringUtils.isNull(errorStr)) {
                        String error = ExamFileUtil.getErrorStr();
                        SPUtil.setSharedPreferences(ExamDoingActivity.this, "error", error);
                    }

                    ExamFileUtil.swapAns(true);
                } else if ("TYPE_SEE_ANS".equals(type)) {
                    showErrorStr = SPUtil.getSharedPreferencesValue(ExamDoingActivity.this, "error", "");
                }

                sendMessage(REFRESH);
            }
        });

    }

    /**
     * 功能：使题目往下走
     * 参数：
     * 返回：下一题targetID
     */
    public int getNextIndex(int index) {
        // Error mode scans forward for the first question whose right answer differs from the
        // recorded one; the other modes step by one. Example: with 5 questions, index 4 gives -1;
        // in error mode with wrong answers at 1 and 3, index 1 gives 3.
        int tempI = -1;
        if ("TYPE_ERROR".equals(this.type)) {
            int size = ExamFileUtil.getSubjects().size();

            for (int i = index + 1; i < size; i++) {
                SubjectModel ms = ExamFileUtil.getSubjects().get(i);
                SubjectResultModel msr = ms.getmSubjectResultModel();
                if (!msr.getRightAns().equals(msr.getResultAns())) {
                    tempI = i;
                    break;
                }
            }
        } else {
            if (index < ExamFileUtil.getSubjects().size() - 1) {
                tempI = index + 1;
            }
        }
        return tempI;
    }

    /**
     * 功能：跳转目标题号 参数：
     */
    public void doNext() {
        // Advances when a later question exists; otherwise see-answer mode just closes, and the
        // other modes end the exam.
        int index = this.getNextIndex(this.current);
        if (index > 0) {
            showSubject(index);
        } else {
            if ("TYPE_SEE_ANS".equals(this.type)) {
                this.finish();
            } else {
                Intent intent;
                String error = ExamFileUtil.getErrorStr();
                // An empty error string opens the success screen with endResult 1 and resets the
                // error count. Otherwise the count is raised once, and if getErrorCountNum() then
                // reports 4 or more, the success screen opens with endResult 0 and the count is
                // reset; below 4 the result screen opens.
                if (StringUtils.isNull(error)) {
                    intent = new Intent(ExamDoingActivity.this,
                            ExamSuccessActivity.class);
                    intent.putExtra("endResult", 1);
                    ExamFileUtil.resetErrorCount();
                } else {
                    ExamFileUtil.setErrorOnce();
                    if (ExamFileUtil.getErrorCountNum() >= 4) {
                        intent = new Intent(ExamDoingActivity.this,
                                ExamSuccessActivity.class);
                        intent.putExtra("endResult", 0);
                        ExamFileUtil.resetErrorCount();
                    } else {
                        intent = new Intent(ExamDoingActivity.this,
                                ExamResultActivity.class);
                    }

                }

                // Same formula as the clock, so the reported end time matches what the label last
                // showed plus any time since.
                long newTime = this.startTime
                        + (System.currentTimeMillis() - this.createTime);
                intent.putExtra("endTime", newTime);
                startActivity(intent);

                // Closing this screen means Back from the next screen does not return to a
                // finished exam.
                this.finish();
            }
        }
    }

    /**
     * 功能：使题目往上走
     * 参数：
     * 返回：上一题targetID
     */
    public int getPreIndex(int index) {
        // Mirror of getNextIndex: error mode scans backward for a wrongly answered question, and
        // the other modes step back by one unless on index 0. Example: wrong answers at 0 and 2
        // and index 3 gives 2.
        int tempI = -1;
        if ("TYPE_ERROR".equals(this.type)) {
            for (int i = index - 1; i > -1; i--) {
                SubjectModel ms = ExamFileUtil.getSubjects().get(i);
                SubjectResultModel msr = ms.getmSubjectResultModel();
                if (!msr.getRightAns().equals(msr.getResultAns())) {
                    tempI = i;
                    break;
                }
            }
        } else {
            if (index > 0) {
                tempI = index - 1;
            }
        }
        return tempI;
    }

    /**
     * 功能：当前是第一题时，无法再往上走
     * 参数：
     * 返回：
     */
    public void doPre() {
        // On the first question, or with no earlier wrong answer in error mode, nothing happens.
        int index = this.getPreIndex(this.current);
        if (index >= 0) {
            showSubject(index);
        }
    }

    private void showToastInfo(String strInfo){
        Toast.makeText(this, strInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.exam_btn_user_tool1 == id) {
            // Coins are only checked here, against 15. The broadcast below carries the -15 change
            // only when the tool has removed an option.
            if (checkUseCoins(15) && doUserTool1()) {
                // 通知金币数变化
                Intent mIntent = new Intent("singlesel.coins.change.");
                mIntent.putExtra("add", "-15");
                sendBroadcast(mIntent);
            }
        } else if (R.id.exam_btn_user_tool2 == id) {
            // Unlike tool 1, the -15 broadcast is sent whenever coins suffice, even if no question
            // is drawn and doUserTool2 does nothing.
            if (checkUseCoins(15)) {
                doUserTool2();
                Intent mIntent = new Intent("singlesel.coins.change.");
                mIntent.putExtra("add", "-15");
                sendBroadcast(mIntent);
            }
        } else if (R.id.exam_btn_ans1 == id) {
            // Records the chosen option's text, which getNextIndex and getPreIndex later compare
            // with the right answer; string concatenation turns a null option into "null". doNext
            // then moves on, or ends the exam after the last question.
            mSubjectModel.getmSubjectResultModel().setResultAns("" + mSubjectModel.getmSubjectBodyModel().getAn1());
            doNext();
        } else if (R.id.exam_btn_ans2 == id) {
            mSubjectModel.getmSubjectResultModel().setResultAns("" + mSubjectModel.getmSubjectBodyModel().getAn2());
            doNext();
        } else if (R.id.exam_btn_ans3 == id) {
            mSubjectModel.getmSubjectResultModel().setResultAns("" + mSubjectModel.getmSubjectBodyModel().getAn3());
            doNext();
        } else if (R.id.exam_btn_ans4 == id) {
            mSubjectModel.getmSubjectResultModel().setResultAns("" + mSubjectModel.getmSubjectBodyModel().getAn4());
            doNext();
        } else if (R.id.exam_btn_pre == id) {
            doPre();
        } else if (R.id.exam_btn_next == id) {
            // Moves on without recording an answer, so the question keeps whatever result it had.
            doNext();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps the time spent so far in startTime and forces onRefresh to take a new time origin
        // after the activity was stopped.
        if (this.createTime > 0) {
            this.startTime += System.currentTimeMillis() - this.createTime;
        }
        this.createTime = 0L;
    }

    // 弹出动态指引对话框
    public void popUserTools2() {
        // Builds the tip dialog into the inherited dialog field, almost full display width, shows
        // the current question's skill text, and sends REFRESH_TIME, which steps the flipper while
        // the dialog stays open.
        View view = View.inflate(this,
                getLayoutId("exam_dialog_tip2"), null);
        dialog = new Dialog(this, getStyleId("exam_style_dialog_normal"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() - 10;
        dialog.getWindow().setAttributes(lp);
        TextView exam_dlg_txt_content = (TextView) view
                .findViewById(R.id.exam_dlg_txt_content);
        TextView exam_dlg_txt = (TextView) view
                .findViewById(R.id.exam_dlg_txt);

        if(mSubjectModel!=null){
            exam_dlg_txt_content.setText(mSubjectModel.getmSubjectKeyModel().getSkill());
        }

        exam_dlg_txt_content.setVisibility(View.VISIBLE);
        exam_dlg_txt.setVisibility(View.GONE);

        sendMessage(REFRESH_TIME);
    }

    public void goback(View v) {
        this.finish();
    }

    /**
     * Looks up the current application user's record through UserExamDao and returns false with a
     * toast when its coins are below the cost; for example 10 coins against 15 fails. No coins are
     * deducted here.
     */
    private boolean checkUseCoins(int iUseCoins){
        UserExamDao userExamDao = new UserExamDao(this);
        DemoApplication mApplication = DemoApplication.getInstance();
        String strCurUserName = mApplication.getUserName();
        UserExam userExam = userExamDao.getExamUserInfo(strCurUserName);
        boolean isSuccess = true;
        if(userExam.numcoins<iUseCoins){
            isSuccess=false;
            showToastInfo("金币数不够，暂不能使用道具！");
        }
        return isSuccess;
    }
}
