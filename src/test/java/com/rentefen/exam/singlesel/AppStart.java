/*
 * Starts the Backend, points the JVM's HTTP traffic at it and builds AppMainActivity under
 * Robolectric. If that activity asked to start another one during setup, that screen is built from
 * the recorded intent and shown instead. The shown screen's class name is printed, then its view
 * tree is walked depth-first, printing each visible text or hint. The backend is stopped at the
 * end.
 */
package com.rentefen.exam.singlesel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentefen.exam.singlesel.activity.AppMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not part of the test suite: the stand-in backend, then
 * AppMainActivity, then the screen it leads to, printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start(0);
		// Set before the activity is built, so requests made during setup already go to the
		// backend.
		backend.useAsProxy();
		Activity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		// Robolectric records a started activity without launching it; the result is null when
		// setup started nothing.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity shown = main;
		if (next != null) {
			// The class is loaded from the intent's component name, and the same intent is passed
			// so its extras reach the new screen.
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		System.out.println("Screen: " + shown.getClass().getSimpleName());
		print(shown.getWindow().getDecorView());
		backend.stop();
	}

	private static void print(View view) {
		// An invisible or gone view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text falls back to the hint; a missing hint concatenates to "null", which
			// the next check drops.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
			if (shown.length() > 0 && !"null".equals(shown)) {
				System.out.println("  " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
