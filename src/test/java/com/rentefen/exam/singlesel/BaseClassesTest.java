package com.rentefen.exam.singlesel;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.rentefen.exam.singlesel.base.BaseFragment;
import com.rentefen.exam.singlesel.network.GSPostRequest;
import com.rentefen.exam.singlesel.network.GSRequestExecutor;
import com.rentefen.exam.singlesel.network.RequestConstant;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * J14: the POST request class over the request pool, and BaseFragment's layout naming rule.
 */
public class BaseClassesTest extends AppTestBase {

	/** Takes the layout "examhome" by the naming rule. */
	public static class ExamHomeFragment extends BaseFragment {
	}

	@Test
	public void postRequestReportsSuccessAndTheServersRefusal() throws Exception {
		loginAs("poster");
		final Map<?, ?>[] result = new Map<?, ?>[2];
		GSRequestExecutor.doAsync(new GSPostRequest(RequestConstant.getLoginUrl(), "username=poster&password=pw") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				result[0] = map;
			}
		});
		GSRequestExecutor.doAsync(new GSPostRequest(RequestConstant.getLoginUrl(), "username=poster&password=bad") {
			@Override
			protected void onFailure(Map<?, ?> map) {
				result[1] = map;
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null && result[1] != null;
			}
		});
		assertEquals("0", result[0].get("code"));
		assertEquals("用户名或密码错误", result[1].get("msg"));
	}

	@Test
	public void fragmentInflatesTheLayoutNamedAfterItsClassWithTheOverlay() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ExamHomeFragment fragment = new ExamHomeFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(fragment.rootView.findViewById(R.id.exam_home_coins));
		assertEquals(View.INVISIBLE, ((View) fragment.rootView.findViewById(R.id.show_bar).getParent()).getVisibility());
	}
}
