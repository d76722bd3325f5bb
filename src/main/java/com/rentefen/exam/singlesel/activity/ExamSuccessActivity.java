/*
 * Shows the result screen after a lesson and records the stars. init reads the extras, shows the
 * time through StringUtils.long2Time, rates a pass with starsFor against the three star times from
 * ExamFileUtil, and stores the rating under the current lesson number through UserExamLevelDao.
 * Both buttons close the screen. One of them first opens the exam screen in answer-viewing mode.
 */
package com.rentefen.exam.singlesel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rentefen.exam.singlesel.R;
import com.rentefen.exam.singlesel.base.BaseActivity;
import com.rentefen.exam.singlesel.config.Config;
import com.rentefen.exam.singlesel.db.UserExamLevelDao;
import com.rentefen.exam.singlesel.domain.UserExamLevel;
import com.rentefen.exam.singlesel.util.ExamFileUtil;
import com.rentefen.exam.singlesel.util.StringUtils;

/**
 * End of a lesson: "endResult" 1 passed, 0 failed, "endTime" in ms. A pass earns one star for
 * each of the lesson's star times (seconds) that the time is within; the best is kept.
 */
public class ExamSuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void init() {
		super.init();
		Intent intent = getIntent();
		int endResult = intent.getIntExtra("endResult", 0);
		long endTime = intent.getLongExtra("endTime", 0);

		((TextView) findViewById(R.id.exam_success_time)).setText("用时：" + StringUtils.long2Time(endTime));
		TextView result = (TextView) findViewById(R.id.exam_success_result);
		TextView starsView = (TextView) findViewById(R.id.exam_success_stars);
		if (endResult == 1) {
			// Milliseconds are cut down to whole seconds, so 75999 ms is rated as 75 s.
			int stars = starsFor(endTime / 1000);
			result.setText("恭喜过关！");
			// stars is 0 to 3, so two gives "★★☆" and zero gives "☆☆☆".
			starsView.setText("★★★".substring(0, stars) + "☆☆☆".substring(stars));

			UserExamLevelDao levelDao = new UserExamLevelDao(this);
			int lesson = ExamFileUtil.getCurLessonNo();
			UserExamLevel level = levelDao.getLevelList().get(lesson);
			// Saves only when the lesson has no record yet or the new count is higher, so a slower
			// pass never lowers the record. A failed run saves nothing.
			if (level == null || level.stars < stars) {
				level = new UserExamLevel();
				level.iLevel = lesson;
				level.stars = stars;
				levelDao.saveLevel(level);
			}
		} else {
			result.setText("闯关失败！");
		}

		findViewById(R.id.btn_see_ans).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	private int starsFor(long seconds) {
		int stars = 0;
		// Each time is parsed as whole seconds. Text that is not a number throws
		// NumberFormatException.
		String[] times = {ExamFileUtil.getOneStarTime(), ExamFileUtil.getTwoStarTime(), ExamFileUtil.getThreeStarTime()};
		for (String time : times) {
			// With times 60, 90 and 120, a run of 75 s is within 90 and 120 and gets 2 stars, and
			// a run of 130 s gets 0.
			if (seconds <= Long.parseLong(time)) {
				stars++;
			}
		}
		return stars;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_see_ans) {
			startActivity(new Intent(this, ExamDoingActivity.class).putExtra("type", Config.TYPE_SEE_ANS));
		}
		// Runs for both buttons, so the result screen closes whichever one is tapped.
		finish();
	}
}
