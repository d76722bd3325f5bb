/*
 * Covers finding and adding friends and editing the personal profile. loginAs makes each user it
 * registers the logged-in one, so a test that seeds a second user logs in its acting user last.
 * Server profiles are seeded through a direct upload request. Screens are opened from the next
 * started intent. Pickers finish with a result that handBack passes to ExamFriendActivity's
 * onActivityResult, as the host would. The profile test then confirms its save in the server's
 * search results, in UserExamDao, and by rebuilding the main activity.
 */
package com.rentefen.exam.singlesel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rentefen.exam.singlesel.activity.AddContactActivity;
import com.rentefen.exam.singlesel.activity.AddFriendActivity;
import com.rentefen.exam.singlesel.activity.AlertDialog;
import com.rentefen.exam.singlesel.activity.AppMainActivity;
import com.rentefen.exam.singlesel.activity.PersonalSettingsFragment;
import com.rentefen.exam.singlesel.activity.SchoolSelectActivity;
import com.rentefen.exam.singlesel.activity.SettingFacePicActivity;
import com.rentefen.exam.singlesel.activity.SexSelectActivity;
import com.rentefen.exam.singlesel.activity.friend.ExamFriendActivity;
import com.rentefen.exam.singlesel.db.UserExamDao;
import com.rentefen.exam.singlesel.domain.User;
import com.rentefen.exam.singlesel.domain.UserExam;
import com.rentefen.exam.singlesel.network.HttpConnecter;
import com.rentefen.exam.singlesel.network.RequestConstant;
import com.rentefen.exam.singlesel.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends and personal settings.
 */
public class FriendsProfileTest extends AppTestBase {
	/**
	 * Both endpoints are called directly, to seed or read server data without going through the
	 * app's screens.
	 */
	private static final String UPLOAD = "http://api.examapp.example:8080/api/uploadUser?";
	private static final String SEARCH = "http://api.example:8080/app/searchFriend?pagesize=10&pagenum=1&keyword=";

	/**
	 * Consumes the oldest intent started anywhere in the application.
	 */
	private static <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static void search(AddContactActivity add, String name, String sex, String school) {
		((EditText) add.findViewById(R.id.edit_note)).setText(name);
		((EditText) add.findViewById(R.id.edit_sex)).setText(sex);
		((EditText) add.findViewById(R.id.edit_school)).setText(school);
		add.findViewById(R.id.search).performClick();
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// The result list's items are User objects; only their names are collected.
			names.add(((User) list.getItemAtPosition(i)).username);
		}
		return names;
	}

	private static ListView list(Activity activity, int layout) {
		return (ListView) activity.findViewById(layout).findViewById(R.id.list);
	}

	/** Hands a finished picker's result to the friends screen, as the app's host does. */
	private static void handBack(ExamFriendActivity friends, Activity picker, int code) {
		assertTrue(picker.isFinishing());
		assertEquals(code, shadowOf(picker).getResultCode());
		// Passes the picker's result code and result intent with request code 1.
		shadowOf(friends).callOnActivityResult(1, code, shadowOf(picker).getResultIntent());
	}

	@Test
	public void searchAddConfirmAndList() throws Exception {
		// bob's profile is uploaded with a school, then amy logs in last, so amy is the user doing
		// the search.
		String bob = loginAs("j11bob");
		HttpConnecter.get(UPLOAD + "userName=j11bob&id=" + bob + "&sex=0&school=北京市十一学校");
		String amy = loginAs("j11amy");
		AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		main.findViewById(R.id.exam_plate_tab3).performClick();
		// The friends tab is registered as "TAB_3".
		ExamFriendActivity friends = (ExamFriendActivity) main.getLocalActivityManager().getActivity("TAB_3");
		friends.findViewById(R.id.btn_add_contact).performClick();
		AddContactActivity add = next(AddContactActivity.class);

		ListView results = (ListView) add.findViewById(R.id.list);
		// Only bob's uploaded school matches the school keyword.
		search(add, "", "", "十一学校");
		waitUntil(() -> results.getCount() == 1);
		assertEquals("j11bob", names(results).get(0));
		// The name keyword matches both users.
		search(add, "j11", "", "");
		waitUntil(() -> results.getCount() == 2);
		search(add, "", "女", "");
		// Results arrive asynchronously and may still show the previous search, so the test waits
		// until amy drops out.
		waitUntil(() -> !names(results).contains("j11amy"));
		assertTrue(names(results).contains("j11bob"));
		for (int i = 0; i < results.getCount(); i++) {
			assertEquals("女", ((User) results.getItemAtPosition(i)).usersex);
		}

		// The row is found by name because the result order is not fixed.
		results.performItemClick(null, names(results).indexOf("j11bob"), 0);
		AddFriendActivity profile = next(AddFriendActivity.class);
		assertEquals("j11bob", text(profile, R.id.friend_name));
		assertEquals("女", text(profile, R.id.tv_sex));
		assertEquals("北京市十一学校", text(profile, R.id.tv_school));
		profile.findViewById(R.id.btn_add_friend).performClick();
		waitUntil(() -> ShadowToast.showedToast("发送请求成功，等待对方验证"));

		// bob confirms amy's request, which the server has only if it was sent
		String confirm = HttpConnecter.post(RequestConstant.getFriendConfirmUrl(), "myid=" + bob + "&friendid=" + amy);
		// Code "0" means the server accepted the confirmation.
		assertEquals("0", JsonUtils.bindDataToMap(confirm).get("code"));
		// A new friends screen loads its list from the server, which now holds the confirmed pair.
		ExamFriendActivity fresh = Robolectric.buildActivity(ExamFriendActivity.class).setup().get();
		ListView list = (ListView) fresh.findViewById(R.id.list);
		waitUntil(() -> list.getCount() == 1);
		assertEquals("j11bob", text(list.getAdapter().getView(0, null, list), R.id.name));
		assertTrue(DemoApplication.getInstance().getContactList().containsKey("j11bob"));
		// back on the friends screen returns the main page to home
		friends.back(null);
		ShadowLooper.idleMainLooper();
		assertEquals(0, ((ViewFlipper) main.findViewById(R.id.viewFlipperMainPage)).getDisplayedChild());

		profile.findViewById(R.id.btn_add_friend).performClick();
		// A second request to an existing friend is refused through the AlertDialog activity.
		assertEquals("此用户已是你的好友", text(next(AlertDialog.class), R.id.alert_message));
	}

	@Test
	public void emptySearchAndSelfAreRefused() throws Exception {
		loginAs("loner");
		AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
		// Searching with all fields empty is refused before any request.
		add.findViewById(R.id.search).performClick();
		AlertDialog alert = next(AlertDialog.class);
		assertEquals("请输入关键字", text(alert, R.id.alert_message));
		alert.back(null);
		assertTrue(alert.isFinishing());

		ListView results = (ListView) add.findViewById(R.id.list);
		search(add, "loner", "", "");
		waitUntil(() -> results.getCount() == 1);
		results.performItemClick(null, 0, 0);
		// Searching one's own name finds oneself, but the add request is refused.
		next(AddFriendActivity.class).findViewById(R.id.btn_add_friend).performClick();
		assertEquals("不能添加自己", text(next(AlertDialog.class), R.id.alert_message));
	}

	@Test
	public void personalSettingsFromHomeFace() throws Exception {
		String id = loginAs("j12cat");
		// stored profile: 女 at an old school, on the server and in the app's database
		HttpConnecter.get(UPLOAD + "userName=j12cat&id=" + id + "&sex=0&school=旧学校");
		UserExamDao dao = new UserExamDao(RuntimeEnvironment.getApplication());
		UserExam stored = dao.getExamUserInfo("j12cat");
		stored.trueName = "陈小猫";
		stored.school = "旧学校";
		dao.saveExamUserInfo(stored);

		AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		// Tapping the face on the home tab flips the main page to child 2, the friends tab with
		// the personal settings fragment.
		main.getLocalActivityManager().getActivity("tab1").findViewById(R.id.ll_head_face).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((ViewFlipper) main.findViewById(R.id.viewFlipperMainPage)).getDisplayedChild());
		ExamFriendActivity friends = (ExamFriendActivity) main.getLocalActivityManager().getActivity("TAB_3");
		PersonalSettingsFragment settings = (PersonalSettingsFragment) friends.getSupportFragmentManager()
				.findFragmentById(R.id.personal_settings_container);
		View v = settings.getView();
		assertEquals("陈小猫", text(v, R.id.edit_true_name));
		assertEquals("女", text(v, R.id.text_sex));
		assertEquals("旧学校", text(v, R.id.tv_school));

		v.findViewById(R.id.text_sex).performClick();
		SexSelectActivity sex = next(SexSelectActivity.class);
		((ListView) sex.findViewById(R.id.list)).performItemClick(null, 0, 0);
		// Each picker finishes with its own result code: 1003 here, 1002 for the school, 1001 for
		// the face.
		handBack(friends, sex, 1003);
		assertEquals("男", text(v, R.id.text_sex));

		v.findViewById(R.id.tv_school).performClick();
		SchoolSelectActivity school = next(SchoolSelectActivity.class);
		ListView provinces = list(school, R.id.school_select_school_sheng_layout);
		// Provinces load asynchronously; the first entry at each of the three levels is taken in
		// turn.
		waitUntil(() -> provinces.getCount() == 2);
		provinces.performItemClick(null, 0, 0);
		list(school, R.id.school_select_school_shi_layout).performItemClick(null, 0, 0);
		list(school, R.id.school_select_school_xian_layout).performItemClick(null, 0, 0);
		View namePage = school.findViewById(R.id.school_select_school_name_layout);
		// The title joins the three chosen levels with hyphens.
		assertEquals("广东省-广州市-天河区", text(namePage, R.id.tv_top_title));
		ListView schools = list(school, R.id.school_select_school_name_layout);
		waitUntil(() -> schools.getCount() == 3);
		((EditText) namePage.findViewById(R.id.edit_search_keyword)).setText("华南");
		// The keyword narrows the three schools to one.
		school.search(null);
		waitUntil(() -> schools.getCount() == 1);
		schools.performItemClick(null, 0, 0);
		handBack(friends, school, 1002);
		assertEquals("华南师范大学附属中学", text(v, R.id.tv_school));

		v.findViewById(R.id.ll_head_face).performClick();
		SettingFacePicActivity face = next(SettingFacePicActivity.class);
		face.findViewById(R.id.iv_girl).performClick();
		face.onClickSetFaceOk(null);
		// The picker returns the whole face as one '#'-joined string, stored unchanged.
		assertEquals("a1#f1_1#c2#b2", shadowOf(face).getResultIntent().getStringExtra("returnFacePic"));
		handBack(friends, face, 1001);
		assertEquals(R.drawable.f1_1, shadowOf(((ImageView) v.findViewById(R.id.iv_face_hair)).getDrawable()).getCreatedFromResId());

		EditText tel = (EditText) v.findViewById(R.id.edit_my_mobile_no);
		// Ten digits are refused without a request; eleven are accepted.
		tel.setText("1381234567");
		v.findViewById(R.id.btn_get_moblie_msg).performClick();
		assertTrue(ShadowToast.showedToast("请填写有效手机号!"));
		tel.setText("13812345678");
		v.findViewById(R.id.btn_get_moblie_msg).performClick();
		waitUntil(() -> ShadowToast.showedToast("验证码已通过短信发送，请查收"));
		// The refused number received no SMS.
		assertNull(backend.lastSms("1381234567"));
		// The six-digit code is taken from the SMS text the backend recorded.
		Matcher code = Pattern.compile("\\d{6}").matcher(backend.lastSms("13812345678"));
		assertTrue(code.find());
		EditText vcode = (EditText) v.findViewById(R.id.edit_my_mobile_verifycode);
		// A wrong code is refused locally with a toast.
		vcode.setText("000000");
		v.findViewById(R.id.btn_ok).performClick();
		assertTrue(ShadowToast.showedToast("验证码不填写不对，请仔细核对!"));
		vcode.setText(code.group());
		// with the server out of reach nothing is stored
		System.setProperty("http.proxyPort", "1");
		v.findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> ShadowToast.showedToast("修改失败"));
		// The failed save left the old school in the local database.
		assertEquals("旧学校", dao.getExamUserInfo("j12cat").school);
		backend.useAsProxy();
		// a number typed after the code was sent is not taken
		tel.setText("13900000000");
		v.findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> ShadowToast.showedToast("修改成功"));

		String sought = "华南师范大学附属中学";
		// The server's search result is polled rather than read once, so the check does not depend
		// on when the upload lands.
		waitUntil(() -> HttpConnecter.get(SEARCH + "j12cat").contains(sought));
		JSONObject found = new JSONObject(HttpConnecter.get(SEARCH + "j12cat")).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals(0, found.getInt("sex"));
		UserExam saved = dao.getExamUserInfo("j12cat");
		assertEquals(sought, saved.school);
		assertEquals(1, saved.iSex);
		// The number saved is the one the code was sent to, not the one typed afterwards.
		assertEquals("13812345678", saved.tel);
		assertEquals("a1#f1_1#c2#b2", saved.facePic);
		assertEquals("陈小猫", saved.trueName);

		// a restart loads the saved profile into the app again
		DemoApplication app = DemoApplication.getInstance();
		// These fields are cleared so the rebuild must load them again from the database.
		app.setSchool("");
		app.setSex(0);
		app.setFacePic("");
		Robolectric.buildActivity(AppMainActivity.class).setup();
		assertEquals(sought, app.getSchool());
		assertEquals(1, app.getSex());
		assertEquals("a1#f1_1#c2#b2", app.getFacePic());
		assertEquals("13812345678", app.getTel());

		// the upload still ends well when the screen is left while it runs
		ShadowToast.reset();
		v.findViewById(R.id.btn_ok).performClick();
		// The fragment is removed while its upload is still running; the success toast must still
		// appear.
		friends.getSupportFragmentManager().beginTransaction().remove(settings).commit();
		friends.getSupportFragmentManager().executePendingTransactions();
		waitUntil(() -> ShadowToast.showedToast("修改成功"));
	}
}
