/*
 * Drives the exam screens end to end. Each test logs in a fresh user, builds AppMainActivity,
 * waits for the question-bank download toast and for five lessons on the home tab, then opens each
 * later screen by taking the next started intent and building its activity. Answers are picked by
 * reading the right answer from ExamFileUtil's loaded subjects and matching it against the four
 * option labels, so the tests do not depend on question order. openHome must run first, because
 * coins, setCoins and backToHome rely on the home and user fields it sets.
 */
package com.rentefen.exam.singlesel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.PayService;
import com.rentefen.exam.singlesel.activity.AppMainActivity;
import com.rentefen.exam.singlesel.activity.ExamBuyGoldCoin;
import com.rentefen.exam.singlesel.activity.ExamDoingActivity;
import com.rentefen.exam.singlesel.activity.ExamResultActivity;
import com.rentefen.exam.singlesel.activity.ExamSuccessActivity;
import com.rentefen.exam.singlesel.activity.home.ExamHomeActivity;
import com.rentefen.exam.singlesel.config.Config;
import com.rentefen.exam.singlesel.db.UserExamDao;
import com.rentefen.exam.singlesel.db.UserExamLevelDao;
import com.rentefen.exam.singlesel.domain.UserExam;
import com.rentefen.exam.singlesel.model.SubjectModel;
import com.rentefen.exam.singlesel.model.SubjectResultModel;
import com.rentefen.exam.singlesel.util.ExamFileUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing a lesson, taking the exam, its result and end, and buying, on the question bank
 * downloaded from the stand-in.
 */
public class ExamFlowTest extends AppTestBase {
	/**
	 * Parallel arrays: index i is the label of option i and its button.
	 */
	private static final int[] TEXTS = {R.id.exam_subject_ans1, R.id.exam_subject_ans2, R.id.exam_subject_ans3, R.id.exam_subject_ans4};
	private static final int[] BUTTONS = {R.id.exam_btn_ans1, R.id.exam_btn_ans2, R.id.exam_btn_ans3, R.id.exam_btn_ans4};
	private ActivityController<AppMainActivity> main;
	private ExamHomeActivity home;
	private String user;

	@Before
	public void freshProcess() {
		// ExamFileUtil keeps static state for the life of the JVM, so its error count is reset
		// before each test, as a new process would start.
		ExamFileUtil.resetErrorCount();
	}

	/** Logs in and starts the app, which downloads the question bank; returns the home tab. */
	private ListView openHome(String name) throws Exception {
		user = name;
		loginAs(name);
		main = Robolectric.buildActivity(AppMainActivity.class).setup();
		// The download starts during setup; waitForToast gives it up to ten seconds.
		waitForToast("题目版本数据更新完毕！");
		// The home tab is the activity registered as "tab1" in the main activity's
		// LocalActivityManager.
		home = (ExamHomeActivity) main.get().getLocalActivityManager().getActivity("tab1");
		final ListView list = (ListView) home.findViewById(R.id.list);
		// The lesson list fills asynchronously; five rows mark it loaded.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 5;
			}
		});
		return list;
	}

	/**
	 * Each call consumes the oldest recorded intent, so calls must follow the order in which
	 * screens were started.
	 */
	private Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		final T a = Robolectric.buildActivity(cls, intent).setup().get();
		// For an exam screen the question loads asynchronously, and its title starts with "第" once
		// it is shown; any other screen returns at once.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !(a instanceof ExamDoingActivity) || text(a, R.id.exam_subject_title).startsWith("第");
			}
		});
		return a;
	}

	private ExamDoingActivity pickLesson(ListView list, int position) throws Exception {
		shadowOf(list).performItemClick(position);
		Intent intent = next();
		// A tap on a lesson starts a normal round, not an error round or a review.
		assertEquals(Config.TYPE_NORMAL, intent.getStringExtra("type"));
		return start(ExamDoingActivity.class, intent);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Index of the question shown, from its title "第N题". */
	private static int shown(Activity a) {
		String title = text(a, R.id.exam_subject_title);
		// For example, the title "第3题\n\n…" gives the substring "3" between the first character
		// and 题, so the index is 2.
		return Integer.parseInt(title.substring(1, title.indexOf('题'))) - 1;
	}

	private static SubjectResultModel result(int index) {
		return ExamFileUtil.getSubjects().get(index).getmSubjectResultModel();
	}

	/**
	 * Each label reads as letter, colon, space, answer; -1 means no option shows the answer.
	 */
	private static int option(Activity a, String answer) {
		for (int i = 0; i < 4; i++) {
			if (text(a, TEXTS[i]).equals("ABCD".charAt(i) + ": " + answer)) {
				return i;
			}
		}
		return -1;
	}

	/** Answers the question shown, right or wrong; returns its index. */
	private static int answer(Activity a, boolean right) {
		int index = shown(a);
		int r = option(a, result(index).getRightAns());
		assertTrue(r >= 0);
		// A wrong pick is the next option, wrapping around (r = 3 gives 0), so it never equals the
		// right one.
		a.findViewById(BUTTONS[right ? r : (r + 1) % 4]).performClick();
		return index;
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling lets UI updates posted by the click take effect before the assertions.
		ShadowLooper.idleMainLooper();
	}

	private int coins() {
		return new UserExamDao(home).getExamUserInfo(user).numcoins;
	}

	private void setCoins(int coins) {
		UserExamDao dao = new UserExamDao(home);
		UserExam u = dao.getExamUserInfo(user);
		u.numcoins = coins;
		dao.saveExamUserInfo(u);
	}

	/** Leaves the main page and comes back to it, as after a finished screen. */
	private void backToHome() {
		// Runs the full lifecycle so that whatever the main activity does on restart and resume
		// runs again.
		main.pause().stop().restart().resume();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void homeListsLessonsAndOpensOne() throws Exception {
		ListView list = openHome("flow_home");
		// Unplayed lessons show three hollow stars; a fresh user has 0 coins.
		assertEquals("第1关  ☆☆☆", list.getItemAtPosition(0));
		assertEquals("第5关  ☆☆☆", list.getItemAtPosition(4));
		assertEquals("金币：0", text(home, R.id.exam_home_coins));

		ExamDoingActivity doing = pickLesson(list, 1);
		// The lesson number is 1-based, so position 1 is lesson 2.
		assertEquals(2, ExamFileUtil.getCurLessonNo());
		HashSet<String> answers = new HashSet<String>();
		for (SubjectModel s : ExamFileUtil.getSubjects()) {
			answers.add(s.getmSubjectResultModel().getRightAns());
		}
		// Compared as sets, so the order of the questions does not matter.
		assertEquals(new HashSet<String>(Arrays.asList("快乐", "光明", "专心致志", "多此一举")), answers);
		assertEquals("第1题\n\n" + ExamFileUtil.getSubjects().get(0).getmSubjectBodyModel().getSub(),
				text(doing, R.id.exam_subject_title));
	}

	@Test
	public void answerMoveAndToolsCostCoins() throws Exception {
		ExamDoingActivity doing = pickLesson(openHome("flow_exam"), 0);
		assertEquals(4, ExamFileUtil.getSubjects().size());
		// On the first question there is no previous button.
		assertEquals(View.INVISIBLE, doing.findViewById(R.id.exam_btn_pre).getVisibility());
		click(doing, R.id.exam_btn_next);
		assertEquals(1, shown(doing));
		click(doing, R.id.exam_btn_pre);
		assertEquals(0, shown(doing));
		// A right answer moves on to the next question.
		assertEquals(0, answer(doing, true));
		assertEquals(1, shown(doing));

		// tool 1 drops a wrong option, 15 coins a use, on each question left
		setCoins(45);
		for (int i = 1; i < 4; i++) {
			assertEquals(i, shown(doing));
			click(doing, R.id.exam_btn_user_tool1);
			String dropped = result(i).getUsed_tool_1();
			assertNotEquals(result(i).getRightAns(), dropped);
			assertFalse(doing.findViewById(BUTTONS[option(doing, dropped)]).isClickable());
			// After question i the balance is 45 − 15·i: 30 after the first, 0 after the third.
			assertEquals(30 - 15 * (i - 1), coins());
			// a second use on the same question removes nothing and costs nothing
			click(doing, R.id.exam_btn_user_tool1);
			assertEquals(30 - 15 * (i - 1), coins());
			if (i < 3) {
				click(doing, R.id.exam_btn_next);
			}
		}
		// The home tab's coin label follows the stored balance while the exam runs.
		assertEquals("金币：0", text(home, R.id.exam_home_coins));

		// below 15 coins neither tool works nor takes coins
		setCoins(14);
		// Kept so the check below can prove tool 2 opened no new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		click(doing, R.id.exam_btn_user_tool1);
		click(doing, R.id.exam_btn_user_tool2);
		assertEquals("金币数不够，暂不能使用道具！", ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(14, coins());

		// Exactly one use's worth: tool 2 on the last question shows its skill tip and leaves 0.
		setCoins(15);
		click(doing, R.id.exam_btn_user_tool2);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertEquals(ExamFileUtil.getSubjects().get(3).getmSubjectKeyModel().getSkill(),
				((TextView) tip.findViewById(R.id.exam_dlg_txt_content)).getText().toString());
		assertEquals(0, coins());
	}

	@Test
	public void wrongAnswersAreRedoneUntilTheFourthRoundFails() throws Exception {
		ExamDoingActivity doing = pickLesson(openHome("flow_redo"), 0);
		// Questions 0 and 2 are answered right, 1 and 3 wrong.
		for (int i = 0; i < 4; i++) {
			answer(doing, i % 2 == 0);
		}
		// The first round and three error rounds: each error round fails both questions again, and
		// after the third the lesson ends as failed.
		for (int round = 1; round <= 3; round++) {
			Intent toResult = next();
			ExamResultActivity result = start(ExamResultActivity.class, toResult);
			// Every round ends with the same two wrong answers, so the same 20 s penalty.
			assertEquals("答错 2题，罚时:20秒", text(result, R.id.exam_result_content));
			int[] marks = {R.id.exam_result_img_1, R.id.exam_result_img_2, R.id.exam_result_img_3, R.id.exam_result_img_4};
			for (int i = 0; i < 4; i++) {
				ImageView mark = (ImageView) result.findViewById(marks[i]);
				assertEquals(i % 2 == 0 ? R.drawable.icon_correct : R.drawable.icon_error,
						shadowOf(mark.getDrawable()).getCreatedFromResId());
			}
			// With four questions the fifth mark stays hidden.
			assertEquals(View.GONE, result.findViewById(R.id.exam_result_img_5).getVisibility());

			click(result, R.id.btn_go_on);
			Intent redo = next();
			assertEquals(Config.TYPE_ERROR, redo.getStringExtra("type"));
			// The next round starts 20000 ms after the last one ended, adding the penalty; for
			// example, an end at 5000 gives a start at 25000.
			assertEquals(toResult.getLongExtra("endTime", -1) + 20000, redo.getLongExtra("startTime", -1));
			// the error round visits only the wrong questions, 2 and 4, and fails them again
			doing = start(ExamDoingActivity.class, redo);
			assertEquals(1, answer(doing, false));
			// After question 1 is answered, the round's last question, index 3, is shown, so next
			// is hidden.
			assertEquals(View.INVISIBLE, doing.findViewById(R.id.exam_btn_next).getVisibility());
			click(doing, R.id.exam_btn_pre);
			assertEquals(1, shown(doing));
			click(doing, R.id.exam_btn_next);
			assertEquals(3, answer(doing, false));
		}
		ExamSuccessActivity failed = start(ExamSuccessActivity.class, next());
		assertEquals(0, failed.getIntent().getIntExtra("endResult", -1));
		assertEquals("闯关失败！", text(failed, R.id.exam_success_result));
		// A failed lesson stores no level.
		assertTrue(new UserExamLevelDao(home).getLevelList().isEmpty());
	}

	@Test
	public void passedLessonEarnsStarsAndReviews() throws Exception {
		ListView list = openHome("flow_pass");
		// Position 2 is lesson 3.
		shadowOf(list).performItemClick(2);
		ActivityController<ExamDoingActivity> lesson = Robolectric.buildActivity(ExamDoingActivity.class, next()).setup();
		ExamDoingActivity doing = lesson.get();
		TextView title = (TextView) doing.findViewById(R.id.exam_subject_title);
		waitUntil(() -> title.getText().toString().startsWith("第"));
		// leaving the app mid-exam and coming back keeps the time spent before
		Thread.sleep(1000);
		// Clearing the title lets the next wait confirm the question was shown again after
		// resuming.
		title.setText("");
		lesson.pause().stop().restart().resume();
		waitUntil(() -> title.getText().toString().startsWith("第"));
		for (int i = 0; i < 4; i++) {
			answer(doing, true);
		}
		Intent toSuccess = next();
		// 1 marks a passed lesson; a failed one carries 0.
		assertEquals(1, toSuccess.getIntExtra("endResult", -1));
		assertTrue(toSuccess.getLongExtra("endTime", 0) >= 1000);
		// within 60 s, the 3Star time of lesson 3
		ExamSuccessActivity success = start(ExamSuccessActivity.class, toSuccess);
		assertEquals("★★★", text(success, R.id.exam_success_stars));
		assertEquals(3, new UserExamLevelDao(home).getLevelList().get(3).stars);

		// 120 s is just within the 2Star time; the best stays saved
		ExamSuccessActivity slower = start(ExamSuccessActivity.class,
				new Intent(home, ExamSuccessActivity.class).putExtra("endResult", 1).putExtra("endTime", 120999L));
		assertEquals("★★☆", text(slower, R.id.exam_success_stars));
		backToHome();
		// The home list keeps the three-star result after the worse one.
		assertEquals("第3关  ★★★", list.getItemAtPosition(2));

		// The review button is on the first success screen, which is still alive.
		click(success, R.id.btn_see_ans);
		Intent review = next();
		assertEquals(Config.TYPE_SEE_ANS, review.getStringExtra("type"));
		ExamDoingActivity see = start(ExamDoingActivity.class, review);
		// In review the answer buttons are hidden; each question shows its explanation.
		assertEquals(View.GONE, see.findViewById(R.id.exam_btn_ans_plate).getVisibility());
		for (int i = 0; i < 4; i++) {
			assertEquals(i, shown(see));
			assertEquals("解析：\n" + ExamFileUtil.getSubjects().get(i).getmSubjectKeyModel().getContent(),
					text(see, R.id.exam_txt_ans));
			// Next is hidden only on the last question.
			assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, see.findViewById(R.id.exam_btn_next).getVisibility());
			click(see, R.id.exam_btn_next);
		}
	}

	@Test
	public void buyingIsUnpaidUnlessTheServiceSaysPaid() throws Exception {
		openHome("flow_buy");
		click(home, R.id.exam_btn_buy_coins);
		ExamBuyGoldCoin coins = start(ExamBuyGoldCoin.class, next());
		assertEquals("6.00元", text(coins, R.id.tv_price));
		click(home, R.id.exam_btn_buy_full);
		ExamBuyGoldCoin full = start(ExamBuyGoldCoin.class, next());
		assertEquals("25.00元", text(full, R.id.tv_price));

		// PayService reports unpaid here, so both buttons fail and no coins are added.
		click(coins, R.id.pay);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		click(full, R.id.pay);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, coins());

		// The flag is static, so finally resets it and later tests still see unpaid.
		PayService.setPaid(true);
		try {
			click(coins, R.id.pay);
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
			click(full, R.id.pay);
		} finally {
			PayService.setPaid(false);
		}
		// Both purchases together bring the balance from 0 to 100.
		assertEquals(100, coins());
		assertEquals("金币：100", text(home, R.id.exam_home_coins));
	}
}
