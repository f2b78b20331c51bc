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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
		assertEquals("http://app.doctor.example/userprofile/list.html?usernameDoctor=13800000000"
				+ "&userpasswordDoctor=e10adc3949ba59abbe56e057f20f883e", url);
		assertEquals(View.GONE, main.findViewById(R.id.setting_layout).getVisibility());
	}
}
