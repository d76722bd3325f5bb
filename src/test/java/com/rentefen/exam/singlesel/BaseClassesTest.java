/*
 * Exercises the request plumbing and BaseFragment against the backend that AppTestBase sets up.
 * One test sends two POSTs through GSRequestExecutor and waits until both callbacks have fired.
 * Another attaches a fragment to a bare FragmentActivity and checks the inflated layout and the
 * progress overlay, including a request that fails while the host is paused. The last checks that
 * an activity and a fragment build the same query string for the same parameters.
 */
package com.rentefen.exam.singlesel;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.rentefen.exam.singlesel.activity.login.ExamLoginActivity;
import com.rentefen.exam.singlesel.base.BaseFragment;
import com.rentefen.exam.singlesel.network.GSPostRequest;
import com.rentefen.exam.singlesel.network.GSRequestExecutor;
import com.rentefen.exam.singlesel.network.RequestConstant;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The POST request class over the request pool, BaseFragment's layout naming rule and
 * request overlay, and the base classes' query strings.
 */
public class BaseClassesTest extends AppTestBase {

	/** Takes the layout "examhome" by the naming rule. */
	public static class ExamHomeFragment extends BaseFragment {
	}

	@Test
	public void postRequestReportsSuccessAndTheServersRefusal() throws Exception {
		loginAs("poster");
		// The callbacks run on other threads and anonymous classes need effectively final locals,
		// so results go into array slots: 0 for success, 1 for failure.
		final Map<?, ?>[] result = new Map<?, ?>[2];
		GSRequestExecutor.doAsync(new GSPostRequest(RequestConstant.getLoginUrl(), "username=poster&password=pw") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				result[0] = map;
			}
		});
		// The same login with a wrong password must reach onFailure, carrying the server's error
		// message.
		GSRequestExecutor.doAsync(new GSPostRequest(RequestConstant.getLoginUrl(), "username=poster&password=bad") {
			@Override
			protected void onFailure(Map<?, ?> map) {
				result[1] = map;
			}
		});
		// Neither slot can be checked before both callbacks ran, so the test polls until each is
		// set.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null && result[1] != null;
			}
		});
		assertEquals("0", result[0].get("code"));
		assertEquals("用户名或密码错误", result[1].get("msg"));
	}

	@Test
	public void fragmentInflatesTheLayoutNamedAfterItsClassWithTheOverlay() throws Exception {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = controller.get();
		final ExamHomeFragment fragment = new ExamHomeFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Forces the commit to run now, so rootView exists before the assertions.
		host.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(fragment.rootView.findViewById(R.id.exam_home_coins));
		// The overlay is the parent of show_bar and starts invisible.
		assertEquals(View.INVISIBLE, ((View) fragment.rootView.findViewById(R.id.show_bar).getParent()).getVisibility());

		// a request that fails while the screen is paused still turns the spinner into the error
		Thread request = new Thread(fragment.new Request("http://app.example:8080/none", "get", "", 500, true));
		request.start();
		// Waiting for the queued SHOW_PROGRESS message ensures the request has begun, so the pause
		// below lands mid-request.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return fragment.mHandler.hasMessages(BaseFragment.SHOW_PROGRESS);
			}
		});
		controller.pause();
		// Join waits for the worker, then idling the looper runs the handler messages it posted
		// after the pause.
		request.join();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, fragment.rootView.findViewById(R.id.show_bar).getVisibility());
		assertEquals(View.VISIBLE, fragment.rootView.findViewById(R.id.show_img).getVisibility());
	}

	@Test
	public void fullUriEncodesTheValues() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", "3"));
		params.add(new BasicNameValuePair("q", "a b&c=题"));
		// Values are form-encoded in UTF-8: the space becomes +, & and = become %26 and %3D, the
		// last character becomes its three UTF-8 bytes, and the names and separators stay literal.
		String expected = "/list?id=3&q=a+b%26c%3D%E9%A2%98";
		assertEquals(expected, Robolectric.buildActivity(ExamLoginActivity.class).setup().get().getFullUri("/list", params));
		// A fragment must build exactly the same string as an activity.
		assertEquals(expected, new ExamHomeFragment().getFullUri("/list", params));
	}
}
