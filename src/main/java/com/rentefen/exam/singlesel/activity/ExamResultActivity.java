/*
 * Shows the result of an exam round: it scores the subjects held in ExamFileUtil, marks up to ten
 * result rows with a correct or error icon, and reports the elapsed time and the penalty for wrong
 * answers. init must run first, because it reads the elapsed time from the launching Intent and
 * binds every view that onRefresh touches. onPrepareData only posts a REFRESH message, and
 * onRefresh does the scoring. The continue button hands the elapsed time plus the penalty to
 * ExamDoingActivity and closes this screen.
 */
package com.rentefen.exam.singlesel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.base.BaseActivity;
import com.rentefen.exam.singlesel.model.SubjectModel;
import com.rentefen.exam.singlesel.util.ExamFileUtil;
import com.rentefen.exam.singlesel.util.StringUtils;

public class ExamResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The layout has exactly ten rows, so a subject past the tenth is counted but given no row.
	 */
	private TextView exam_lesson_no, exam_result_time, exam_result_content, exam_result_txt_1, exam_result_txt_2,
			exam_result_txt_3, exam_result_txt_4, exam_result_txt_5, exam_result_txt_6, exam_result_txt_7,
			exam_result_txt_8, exam_result_txt_9, exam_result_txt_10;																	
	private ImageView exam_result_img_1, exam_result_img_2, exam_result_img_3, exam_result_img_4, exam_result_img_5,
			exam_result_img_6, exam_result_img_7, exam_result_img_8, exam_result_img_9, exam_result_img_10;	
	private Button btn_go_on;
	private static final String TAG = "ExamResultActivity";
	/**
	 * Both counters are reset and rebuilt on each refresh, and onClick reads wrongNum to work out
	 * the time penalty.
	 */
	int correctNum = 0; // 正确题数
	int wrongNum = 0; // 错误题数
	/**
	 * Elapsed time in milliseconds taken from the Intent, or 0 when the extra is absent; the same
	 * value is passed on when the exam continues.
	 */
	long endTime = 0; // 考试结束时间

	@Override
	protected void init() {
		super.init();
		Intent intent = getIntent();
		if (intent != null) {
			// Without this extra the screen shows long2Time(0), and the next round starts from
			// only the penalty.
			endTime = intent.getLongExtra("endTime", 0);
		}
		exam_result_time = (TextView) findViewById(R.id.exam_result_time);
		exam_result_content = (TextView) findViewById(R.id.exam_result_content);
		exam_result_txt_1 = (TextView) findViewById(R.id.exam_result_txt_1);
		exam_result_img_1 = (ImageView) findViewById(R.id.exam_result_img_1);
		exam_result_txt_2 = (TextView) findViewById(R.id.exam_result_txt_2);
		exam_result_img_2 = (ImageView) findViewById(R.id.exam_result_img_2);
		exam_result_txt_3 = (TextView) findViewById(R.id.exam_result_txt_3);
		exam_result_img_3 = (ImageView) findViewById(R.id.exam_result_img_3);
		exam_result_txt_4 = (TextView) findViewById(R.id.exam_result_txt_4);
		exam_result_img_4 = (ImageView) findViewById(R.id.exam_result_img_4);
		exam_result_txt_5 = (TextView) findViewById(R.id.exam_result_txt_5);
		exam_result_img_5 = (ImageView) findViewById(R.id.exam_result_img_5);
		exam_result_txt_6 = (TextView) findViewById(R.id.exam_result_txt_6);
		exam_result_img_6 = (ImageView) findViewById(R.id.exam_result_img_6);
		exam_result_txt_7 = (TextView) findViewById(R.id.exam_result_txt_7);
		exam_result_img_7 = (ImageView) findViewById(R.id.exam_result_img_7);
		exam_result_txt_8 = (TextView) findViewById(R.id.exam_result_txt_8);
		exam_result_img_8 = (ImageView) findViewById(R.id.exam_result_img_8);
		exam_result_txt_9 = (TextView) findViewById(R.id.exam_result_txt_9);
		exam_result_img_9 = (ImageView) findViewById(R.id.exam_result_img_9);
		exam_result_txt_10 = (TextView) findViewById(R.id.exam_result_txt_10);
		exam_result_img_10 = (ImageView) findViewById(R.id.exam_result_img_10);

		exam_lesson_no = (TextView) findViewById(R.id.exam_lesson_no);
		btn_go_on = (Button) findViewById(R.id.btn_go_on);
		// Clicks on the continue button are sent to onClick below.
		btn_go_on.setOnClickListener(this);
	}

	@Override
	protected void onRefresh() {
		exam_lesson_no.setText("Lesson" + ExamFileUtil.getCurLessonNo());
		// When the list is null or empty, nothing below runs: the rows keep their layout state,
		// the time and penalty texts stay unset, and the counters keep their previous values.
		if (ExamFileUtil.getSubjects() != null && ExamFileUtil.getSubjects().size() > 0) {
			int count = ExamFileUtil.getSubjects().size(); // 题数
			// Resetting here keeps a second refresh from adding to the totals of the first.
			correctNum = 0; // 正确题数
			wrongNum = 0; // 错误题数
			// All rows are hidden first, so only rows that have a subject become visible; with 6
			// subjects, rows 7 to 10 stay GONE.
			exam_result_txt_1.setVisibility(View.GONE);
			exam_result_txt_2.setVisibility(View.GONE);
			exam_result_txt_3.setVisibility(View.GONE);
			exam_result_txt_4.setVisibility(View.GONE);
			exam_result_txt_5.setVisibility(View.GONE);
			exam_result_txt_6.setVisibility(View.GONE);
			exam_result_txt_7.setVisibility(View.GONE);
			exam_result_txt_8.setVisibility(View.GONE);
			exam_result_txt_9.setVisibility(View.GONE);
			exam_result_txt_10.setVisibility(View.GONE);

			exam_result_img_1.setVisibility(View.GONE);
			exam_result_img_2.setVisibility(View.GONE);
			exam_result_img_3.setVisibility(View.GONE);
			exam_result_img_4.setVisibility(View.GONE);
			exam_result_img_5.setVisibility(View.GONE);
			exam_result_img_6.setVisibility(View.GONE);
			exam_result_img_7.setVisibility(View.GONE);
			exam_result_img_8.setVisibility(View.GONE);
			exam_result_img_9.setVisibility(View.GONE);
			exam_result_img_10.setVisibility(View.GONE);
			// Index i fills row i+1; when i is 10 or more, no branch below matches, so that
			// subject only changes the counters.
			for (int i = 0; i < count; i++) {
				SubjectModel s = ExamFileUtil.getSubjects().get(i);
				String rightAns = s.getmSubjectResultModel().getRightAns();// 正确答案
				String resultAns = s.getmSubjectResultModel().getResultAns();// 结果答案
				// A subject counts as correct only when the given answer equals the right answer
				// and that answer is non-empty; right "B" and given "B" is correct, but both empty
				// is wrong.
				if (rightAns.equals(resultAns) && !TextUtils.isEmpty(rightAns)) {
					correctNum++;
					if (i == 0) {
						exam_result_txt_1.setVisibility(View.VISIBLE);
						exam_result_img_1.setVisibility(View.VISIBLE);
						exam_result_img_1.setImageResource(R.drawable.icon_correct);
					} else if (i == 1) {
						exam_result_txt_2.setVisibility(View.VISIBLE);
						exam_result_img_2.setVisibility(View.VISIBLE);
						exam_result_img_2.setImageResource(R.drawable.icon_correct);
					} else if (i == 2) {
						exam_result_txt_3.setVisibility(View.VISIBLE);
						exam_result_img_3.setVisibility(View.VISIBLE);
						exam_result_img_3.setImageResource(R.drawable.icon_correct);
					} else if (i == 3) {
						exam_result_txt_4.setVisibility(View.VISIBLE);
						exam_result_img_4.setVisibility(View.VISIBLE);
						exam_result_img_4.setImageResource(R.drawable.icon_correct);
					} else if (i == 4) {
						exam_result_txt_5.setVisibility(View.VISIBLE);
						exam_result_img_5.setVisibility(View.VISIBLE);
						exam_result_img_5.setImageResource(R.drawable.icon_correct);
					} else if (i == 5) {
						exam_result_txt_6.setVisibility(View.VISIBLE);
						exam_result_img_6.setVisibility(View.VISIBLE);
						exam_result_img_6.setImageResource(R.drawable.icon_correct);
					} else if (i == 6) {
						exam_result_txt_7.setVisibility(View.VISIBLE);
						exam_result_img_7.setVisibility(View.VISIBLE);
						exam_result_img_7.setImageResource(R.drawable.icon_correct);
					} else if (i == 7) {
						exam_result_txt_8.setVisibility(View.VISIBLE);
						exam_result_img_8.setVisibility(View.VISIBLE);
						exam_result_img_8.setImageResource(R.drawable.icon_correct);
					} else if (i == 8) {
						exam_result_txt_9.setVisibility(View.VISIBLE);
						exam_result_img_9.setVisibility(View.VISIBLE);
						exam_result_img_9.setImageResource(R.drawable.icon_correct);
					} else if (i == 9) {
						exam_result_txt_10.setVisibility(View.VISIBLE);
						exam_result_img_10.setVisibility(View.VISIBLE);
						exam_result_img_10.setImageResource(R.drawable.icon_correct);
					}
				} else {
					wrongNum++;
					if (i == 0) {
						exam_result_txt_1.setVisibility(View.VISIBLE);
						exam_result_img_1.setVisibility(View.VISIBLE);
						exam_result_img_1.setImageResource(R.drawable.icon_error);
					} else if (i == 1) {
						exam_result_txt_2.setVisibility(View.VISIBLE);
						exam_result_img_2.setVisibility(View.VISIBLE);
						exam_result_img_2.setImageResource(R.drawable.icon_error);
					} else if (i == 2) {
						exam_result_txt_3.setVisibility(View.VISIBLE);
						exam_result_img_3.setVisibility(View.VISIBLE);
						exam_result_img_3.setImageResource(R.drawable.icon_error);
					} else if (i == 3) {
						exam_result_txt_4.setVisibility(View.VISIBLE);
						exam_result_img_4.setVisibility(View.VISIBLE);
						exam_result_img_4.setImageResource(R.drawable.icon_error);
					} else if (i == 4) {
						exam_result_txt_5.setVisibility(View.VISIBLE);
						exam_result_img_5.setVisibility(View.VISIBLE);
						exam_result_img_5.setImageResource(R.drawable.icon_error);
					} else if (i == 5) {
						exam_result_txt_6.setVisibility(View.VISIBLE);
						exam_result_img_6.setVisibility(View.VISIBLE);
						exam_result_img_6.setImageResource(R.drawable.icon_error);
					} else if (i == 6) {
						exam_result_txt_7.setVisibility(View.VISIBLE);
						exam_result_img_7.setVisibility(View.VISIBLE);
						exam_result_img_7.setImageResource(R.drawable.icon_error);
					} else if (i == 7) {
						exam_result_txt_8.setVisibility(View.VISIBLE);
						exam_result_img_8.setVisibility(View.VISIBLE);
						exam_result_img_8.setImageResource(R.drawable.icon_error);
					} else if (i == 8) {
						exam_result_txt_9.setVisibility(View.VISIBLE);
						exam_result_img_9.setVisibility(View.VISIBLE);
						exam_result_img_9.setImageResource(R.drawable.icon_error);
					} else if (i == 9) {
						exam_result_txt_10.setVisibility(View.VISIBLE);
						exam_result_img_10.setVisibility(View.VISIBLE);
						exam_result_img_10.setImageResource(R.drawable.icon_error);
					}
					// This changes the shared subject model, so the added error count stays with
					// the subject after this screen closes.
					s.getmSubjectResultModel().setErrorOne(); //将本题错误次数计数+1
				}
			}
			// long2Time turns the elapsed milliseconds into the text shown after the label.
			exam_result_time.setText("用时:" + StringUtils.long2Time(endTime));
			// The penalty is 10 seconds per wrong answer: with 3 wrong, (long)10*1000*3 is 30000
			// ms, and dividing by 1000 shows 30. The cast to long makes the product use long
			// arithmetic.
			exam_result_content.setText("答错 " + wrongNum + "题，罚时:" + (long) 10 * 1000 * wrongNum / 1000 + "秒");
		}
	}

	@Override
	public void onPrepareData() {
		// The refresh is not done directly; it is posted as a REFRESH message through sendMessage.
		sendMessage(REFRESH);
	}

	@Override
	public void onClick(View v) {
		// Only the continue button is registered with this listener, so any other id falls through
		// to the default case.
		int id = v.getId();
		switch (id) {
		case R.id.btn_go_on:
			Intent intent = new Intent(this, ExamDoingActivity.class);
			// The next round starts from the elapsed time plus 10000 ms per wrong answer, the same
			// penalty shown on screen; endTime 95000 with 2 wrong gives 115000.
			intent.putExtra("startTime", endTime + (long) 10 * 1000 * wrongNum); //将正考试耗时调为从此时开始计时
			// ExamDoingActivity reads this string under the key "type"; this screen always sends
			// "TYPE_ERROR".
			intent.putExtra("type", "TYPE_ERROR");
			startActivity(intent);
			// Finishing removes this result screen from the back stack, so going back from the new
			// round does not return to it.
			finish();
			break;
		default:
			break;
		}
	}

}
