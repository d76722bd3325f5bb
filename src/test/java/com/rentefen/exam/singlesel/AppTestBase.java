package com.rentefen.exam.singlesel;

import com.rentefen.exam.singlesel.db.UserExamDao;
import com.rentefen.exam.singlesel.domain.UserExam;
import com.rentefen.exam.singlesel.network.HttpConnecter;
import com.rentefen.exam.singlesel.network.RequestConstant;
import com.rentefen.exam.singlesel.util.JsonUtils;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/**
 * Runs tests against the stand-in backend, reached through the JVM's proxy setting as the app
 * would reach its servers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		if (backend == null) {
			backend = Backend.start(0);
		}
		backend.useAsProxy();
	}

	/**
	 * Lets the main looper and the app's worker threads run until the condition holds, at most
	 * ten seconds.
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not reached");
	}

	protected static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Registers the name on the backend and leaves it logged in as the login screen does; returns
	 * the server's id.
	 */
	protected static String loginAs(String name) throws Exception {
		String form = "username=" + name + "&password=pw";
		HttpConnecter.post(RequestConstant.getRegisterUrl(), form);
		Map<?, ?> map = JsonUtils.bindDataToMap(HttpConnecter.post(RequestConstant.getLoginUrl(), form));
		String id = JsonUtils.getValue((String) map.get("data"), "id");
		DemoHXSDKHelper.getInstance().setHXId(name);
		DemoApplication.getInstance().setUserName(name);
		DemoApplication.getInstance().setGFId(id);
		UserExamDao dao = new UserExamDao(RuntimeEnvironment.getApplication());
		if (dao.getExamUserInfo(name).username.length() == 0) {
			UserExam u = new UserExam();
			u.username = name;
			u.gfId = id;
			dao.saveExamUserInfo(u);
		}
		return id;
	}
}
