package com.rentefen.exam.singlesel;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.rentefen.exam.singlesel.activity.AppMainActivity;
import com.rentefen.exam.singlesel.activity.friend.ExamFriendActivity;
import com.rentefen.exam.singlesel.activity.login.ExamLoginActivity;
import com.rentefen.exam.singlesel.activity.login.ExamRegisterActivity;
import com.rentefen.exam.singlesel.activity.login.ExamSelectHeaderActivity;
import com.rentefen.exam.singlesel.controller.HXSDKHelper;
import com.rentefen.exam.singlesel.db.UserExamDao;
import com.rentefen.exam.singlesel.domain.UserExam;
import com.rentefen.exam.singlesel.util.ZipUtil;
import com.rentefen.exam.singlesel.view.ExamFaceView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, log in, register and pick a head.
 */
public class LoginStartTest extends AppTestBase {

	private static void type(android.app.Activity activity, String name, String pw) {
		((EditText) activity.findViewById(R.id.exam_edit_name)).setText(name);
		((EditText) activity.findViewById(R.id.exam_edit_pw)).setText(pw);
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void registerFromLoginScreen() throws Exception {
		Robolectric.buildActivity(AppMainActivity.class).setup();
		assertEquals(ExamLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		ExamLoginActivity login = Robolectric.buildActivity(ExamLoginActivity.class).setup().get();
		login.findViewById(R.id.exam_btn_register).performClick();
		Intent toRegister = nextStarted();
		assertEquals(ExamRegisterActivity.class.getName(), toRegister.getComponent().getClassName());

		final ExamRegisterActivity register = Robolectric.buildActivity(ExamRegisterActivity.class, toRegister).setup().get();
		register.findViewById(R.id.exam_btn_submit).performClick();
		waitForToast("用户名和密码不能为空");

		register.findViewById(R.id.exam_plate_head).performClick();
		assertEquals(ExamSelectHeaderActivity.class.getName(), nextStarted().getComponent().getClassName());

		type(register, "注册甲", "secret");
		register.findViewById(R.id.exam_btn_submit).performClick();
		waitForToast("注册成功");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});

		ExamRegisterActivity again = Robolectric.buildActivity(ExamRegisterActivity.class).setup().get();
		type(again, "注册甲", "other");
		again.findViewById(R.id.exam_btn_submit).performClick();
		waitForToast("用户名已存在");
		assertFalse(again.isFinishing());
	}

	@Test
	public void loginKeepsTheUserAcrossStarts() throws Exception {
		ExamRegisterActivity register = Robolectric.buildActivity(ExamRegisterActivity.class).setup().get();
		type(register, "login1", "right");
		register.findViewById(R.id.exam_btn_submit).performClick();
		waitForToast("注册成功");
		UserExam kept = new UserExam();
		kept.username = "login1";
		kept.numcoins = 40;
		UserExamDao dao = new UserExamDao(register);
		dao.saveExamUserInfo(kept);

		ExamLoginActivity login = Robolectric.buildActivity(ExamLoginActivity.class).setup().get();
		type(login, "login1", "");
		login.findViewById(R.id.exam_btn_login).performClick();
		waitForToast("用户名和密码不能为空");
		type(login, "login1", "wrong");
		login.findViewById(R.id.exam_btn_login).performClick();
		waitForToast("用户名或密码错误");
		assertFalse(HXSDKHelper.getInstance().isLogined());

		type(login, "login1", "right");
		login.findViewById(R.id.exam_btn_login).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return HXSDKHelper.getInstance().isLogined()
						&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		assertEquals(AppMainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(40, dao.getExamUserInfo("login1").numcoins);
		assertTrue(DemoApplication.getInstance().getGfId().length() > 0);

		// a new start goes straight to the main page with the user's row loaded
		DemoApplication.getInstance().setUserName("");
		Robolectric.buildActivity(AppMainActivity.class).setup();
		assertNull(nextStarted());
		assertEquals("login1", DemoApplication.getInstance().getUserName());
	}

	@Test
	public void startDownloadsTheQuestionBankOnceAndShowsTheTabs() throws Exception {
		loginAs("starter");
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		final File version = new File(dir, "exam/config.json");
		AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		// the version is saved once the unzip is done
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return version.exists();
			}
		});
		assertEquals("题目版本数据更新完毕！", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(dir, "exam/ExamResource/ExamIndex.json").exists());
		int downloads = backend.zipDownloads();

		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.viewFlipperMainPage);
		main.findViewById(R.id.exam_plate_tab2).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		main.findViewById(R.id.exam_plate_tab3).performClick();
		assertEquals(2, flipper.getDisplayedChild());
		assertTrue(main.getLocalActivityManager().getActivity("TAB_3") instanceof ExamFriendActivity);
		main.findViewById(R.id.exam_plate_tab4).performClick();
		assertEquals(3, flipper.getDisplayedChild());
		main.findViewById(R.id.exam_plate_tab1).performClick();
		assertEquals(0, flipper.getDisplayedChild());

		// same version: no new download; the check itself is let run for a while
		Robolectric.buildActivity(AppMainActivity.class).setup();
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(downloads, backend.zipDownloads());

		// a zip that the password doesn't open is reported
		File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "exam/ExamResource.zip");
		ZipUtil.unZipFileWithProgress(zip, zip.getParent(), "wrong", main.mHandler, false);
		waitForToast("题目版本数据更新错误！");
	}

	@Test
	public void selectHeaderTabsTurnThePagerAndTheFaceShowsItsLayers() throws Exception {
		ExamSelectHeaderActivity header = Robolectric.buildActivity(ExamSelectHeaderActivity.class).setup().get();
		ViewPager pager = (ViewPager) header.findViewById(R.id.exam_pager);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) header.findViewById(R.id.exam_indicator)).getChildAt(0);
		assertEquals(5, tabs.getChildCount());
		tabs.getChildAt(2).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(2, pager.getCurrentItem());
		assertEquals("脸型", ShadowToast.getTextOfLatestToast());
		assertTrue(tabs.getChildAt(2).isSelected());

		ExamFaceView face = (ExamFaceView) header.findViewById(R.id.exam_faceview);
		for (int i = 0; i < face.getChildCount(); i++) {
			assertNotNull(((ImageView) face.getChildAt(i)).getDrawable());
		}
	}
}
