/*
 * Checks the forum boards and the settings pages reached from AppMainActivity. Each test logs in a
 * user, builds the main activity, clicks an entry, checks the typeid extra of the intent it
 * started and builds that activity. Lists are read by asking their adapters for row views. Posted
 * comments are checked against the server's stored comments, and feedback against the queries the
 * backend recorded. Setting the proxy port to 1 makes requests fail until backend.useAsProxy() is
 * called again, so that pair has to surround each failure check.
 */
package com.rentefen.exam.singlesel;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ant.liao.GifView;
import com.rentefen.exam.singlesel.activity.AppMainActivity;
import com.rentefen.exam.singlesel.activity.BbsActivity;
import com.rentefen.exam.singlesel.activity.SettingActivity;
import com.rentefen.exam.singlesel.network.HttpConnecter;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forum and settings.
 */
public class ForumSettingsTest extends AppTestBase {

	private static AppMainActivity startMain(String user) throws Exception {
		loginAs(user);
		return Robolectric.buildActivity(AppMainActivity.class).setup().get();
	}

	/** Clicks an entry of the main page and returns the started intent, checked for its typeid. */
	private static Intent open(AppMainActivity main, int entry, String typeId) {
		main.findViewById(entry).performClick();
		// Taken from this activity's shadow, so it is the intent the click just started.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(typeId, intent.getStringExtra("typeid"));
		return intent;
	}

	private static BbsActivity board(AppMainActivity main, int entry, String typeId) {
		return Robolectric.buildActivity(BbsActivity.class, open(main, entry, typeId)).setup().get();
	}

	private static ListView list(BbsActivity bbs, int layout) {
		return (ListView) bbs.findViewById(layout).findViewById(R.id.list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row from the adapter with no recycled view, so the row need not be on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String comments(int bbsId) throws Exception {
		// Reads a topic's stored comments straight from the server, not through the app's screens.
		return HttpConnecter.get("http://app.example:8080/appserver/comment?cmd=3&ps=100&pn=1&bbsid=" + bbsId);
	}

	@Test
	public void forumTopicAndComment() throws Exception {
		AppMainActivity main = startMain("forumUser");
		// Board entries sit on the forum page, shown by the second tab.
		main.findViewById(R.id.exam_plate_tab2).performClick();
		BbsActivity bbs = board(main, R.id.layout_bbs_english, "1");
		ViewFlipper pages = (ViewFlipper) bbs.findViewById(R.id.viewFlipperBBS);
		ListView topics = list(bbs, R.id.bbs_title_list_layout);
		assertEquals("英语学习", text(bbs, R.id.tv_top_title));
		// Topics load asynchronously; board 1 has two.
		waitUntil(() -> topics.getAdapter().getCount() == 2);
		assertEquals("口算有什么提速的好办法？", text(row(topics, 0), R.id.tv_name));
		// The first topic's comment count is kept to wait for its comments and to find the new
		// comment's row later.
		int count = Integer.parseInt(text(row(topics, 0), R.id.tv_comment_nums));

		// Tapping a topic flips to the detail page, child 1.
		topics.performItemClick(null, 0, 0);
		assertEquals(1, pages.getDisplayedChild());
		assertEquals("小明", text(bbs, R.id.tv_detail_author));
		assertEquals("2026-11-02 19:30", text(bbs, R.id.tv_detail_datetime));
		assertEquals("每次口算练习都超时，拿不到三颗星，大家有什么技巧吗？", text(bbs, R.id.tv_detail_content));
		ListView comments = list(bbs, R.id.bbs_detail_layout);
		waitUntil(() -> comments.getAdapter().getCount() == count);
		assertEquals("先练凑十法，熟了以后速度会快很多。", text(row(comments, 0), R.id.tv_comment_content));
		assertEquals("数学迷", text(row(comments, 0), R.id.tv_comment_author));

		bbs.findViewById(R.id.tv_add_comment).performClick();
		assertEquals(2, pages.getDisplayedChild());
		assertEquals("口算有什么提速的好办法？", text(bbs, R.id.tv_comment_title));
		bbs.findViewById(R.id.tv_finsh_comment).performClick();
		// An empty comment is refused with a toast and the compose page, child 2, stays open.
		assertTrue(ShadowToast.showedToast("内容为空！"));
		assertEquals(2, pages.getDisplayedChild());

		String mine = "我也想知道答案";
		((EditText) bbs.findViewById(R.id.ed_comment_content)).setText(mine);
		// with the server out of reach the comment is not reported as posted
		System.setProperty("http.proxyPort", "1");
		bbs.findViewById(R.id.tv_finsh_comment).performClick();
		waitUntil(() -> ShadowToast.showedToast("评论失败！"));
		assertEquals(2, pages.getDisplayedChild());
		// With the backend reachable again, the same text is sent and this time succeeds.
		backend.useAsProxy();
		bbs.findViewById(R.id.tv_finsh_comment).performClick();
		waitUntil(() -> comments.getAdapter().getCount() == count + 1);
		assertEquals(1, pages.getDisplayedChild());
		// The new comment is appended at index count and carries the logged-in user's name.
		assertEquals(mine, text(row(comments, count), R.id.tv_comment_content));
		assertEquals("forumUser", text(row(comments, count), R.id.tv_comment_author));
		// the refused empty comment was not stored, only this one
		String stored = comments(1);
		assertTrue(stored.contains(mine));
		// Splitting on the author key gives one more piece than there are keys; for example, 3
		// comments give 4 pieces and 3. So count + 1 means the failed attempt stored nothing.
		assertEquals(count + 1, stored.split("\"author\"").length - 1);

		// The first back press returns from the detail to the list without finishing; the second
		// finishes.
		bbs.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(0, pages.getDisplayedChild());
		assertFalse(bbs.isFinishing());
		bbs.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(bbs.isFinishing());
	}

	@Test
	public void boardTypeIdReachesServerAndEmptyBoardSaysSo() throws Exception {
		AppMainActivity main = startMain("forumRule");
		BbsActivity race = board(main, R.id.layout_bbs_race, "2");
		ListView topics = list(race, R.id.bbs_title_list_layout);
		assertEquals("竞赛考级", text(race, R.id.tv_top_title));
		waitUntil(() -> topics.getAdapter().getCount() == 2);
		assertEquals("成语接龙来玩吧", text(row(topics, 0), R.id.tv_name));
		assertEquals("近义词和反义词总是分不清", text(row(topics, 1), R.id.tv_name));

		// Board 6 has no topics, so a toast reports the empty result and the list stays empty.
		BbsActivity market = board(main, R.id.layout_bbs_free_market, "6");
		assertEquals("自由市场", text(market, R.id.tv_top_title));
		waitUntil(() -> ShadowToast.showedToast("查询结果为空"));
		assertEquals(0, list(market, R.id.bbs_title_list_layout).getAdapter().getCount());
	}

	@Test
	public void settingsFeedbackAboutHelp() throws Exception {
		AppMainActivity main = startMain("settingsUser");
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.viewFlipperMainPage);
		main.findViewById(R.id.exam_plate_tab4).performClick();
		// The fourth tab shows the settings page, child 3 of the flipper.
		assertEquals(3, flipper.getDisplayedChild());

		SettingActivity feedback = Robolectric.buildActivity(SettingActivity.class, open(main, R.id.layout_feedback, "1")).setup().get();
		// The backend is shared across tests, so only entries added after this count are checked.
		int before = backend.feedback().size();
		EditText content = (EditText) feedback.findViewById(R.id.editContent);
		content.setText("太短了 123");
		((EditText) feedback.findViewById(R.id.editTel)).setText("13800001111");
		feedback.findViewById(R.id.textSend).performClick();
		// Text this short is refused before anything is sent.
		assertTrue(ShadowToast.showedToast("内容为空或太短！"));
		String text = "第3题答案有误 & 请检查=谢谢";
		content.setText(text);
		feedback.findViewById(R.id.textSend).performClick();
		waitUntil(() -> ShadowToast.showedToast("提交成功"));
		List<String> sent = backend.feedback();
		assertEquals(before + 1, sent.size());
		String query = sent.get(before);
		// The content goes out UTF-8 form-encoded and not as the last parameter; the phone number
		// comes last.
		assertTrue(query, query.contains("&content=" + URLEncoder.encode(text, "UTF-8") + "&"));
		assertTrue(query, query.endsWith("&phone=13800001111"));

		SettingActivity about = Robolectric.buildActivity(SettingActivity.class, open(main, R.id.layout_about, "2")).setup().get();
		GifView gif = (GifView) about.findViewById(R.id.gifview01);
		DisplayMetrics dm = new DisplayMetrics();
		about.getWindowManager().getDefaultDisplay().getMetrics(dm);
		assertNotNull(gif.getDrawable());
		// The animation fills the screen width and the height minus 50 pixels.
		assertEquals(dm.widthPixels, gif.getLayoutParams().width);
		assertEquals(dm.heightPixels - 50, gif.getLayoutParams().height);

		SettingActivity help = Robolectric.buildActivity(SettingActivity.class, open(main, R.id.layout_help, "3")).setup().get();
		// The first child of the content frame is the help page; its second child holds the help
		// text.
		ViewGroup page = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) page.getChildAt(1)).getText().toString().contains("每课十道题"));

		// The view argument is not needed; the call flips the main page back to child 0.
		main.goBackFromSetting(null);
		assertEquals(0, flipper.getDisplayedChild());
	}
}
