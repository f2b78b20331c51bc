package com.solvitia.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.solvitia.xxtdoctor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.LoadsOnAThread.class)
public class StartTest {

	/** A WebView that notes the thread of each load: the platform allows only the main one. */
	@Implements(WebView.class)
	public static class LoadsOnAThread extends ShadowWebView {
		static final List<Thread> threads = new ArrayList<Thread>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			threads.add(Thread.currentThread());
			super.loadUrl(url);
		}
	}

	@Test
	public void launcherShowsLoginOrGoesStraightToTheMainScreen() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

		Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertNotNull(login.findViewById(R.id.btn_login));
		assertNull(shadowOf(login).getNextStartedActivity());

		app.getSharedPreferences("doctor_preferences", Context.MODE_PRIVATE).edit()
				.putString("username", "13800000000").putString("pwd", "e10adc3949ba59abbe56e057f20f883e").commit();
		login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HealthDoctorActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());

		HealthDoctorActivity main = Robolectric.buildActivity(HealthDoctorActivity.class, next).setup().get();
		WebView web = main.findViewById(R.id.webview_web);
		String url = null;
		for (int i = 0; i < 100 && url == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			url = shadowOf(web).getLastLoadedUrl();
		}
		assertEquals("https://app.doctor.example/userprofile/list.html?usernameDoctor=13800000000"
				+ "&userpasswordDoctor=e10adc3949ba59abbe56e057f20f883e", url);
		assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), LoadsOnAThread.threads);
		assertEquals(View.GONE, main.findViewById(R.id.setting_layout).getVisibility());
	}
}
