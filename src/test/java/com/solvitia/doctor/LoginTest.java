/*
 * Tests the login screen against a registered account. A good login opens the main screen and
 * saves the phone and the password's MD5 hex, never the plain text. Empty fields are refused
 * locally without a request, and a wrong password shows an error and saves nothing.
 */
package com.solvitia.doctor;

import static com.solvitia.doctor.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.solvitia.xxtdoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void logInSavesTheAccountAndOpensTheMainScreen() throws Exception {
		register("13900000001", "secret1");
		LoginActivity login = loginScreen();
		logIn(login, "13900000001", "secret1");
		assertEquals("登陆成功", toast());
		SharedPreferences saved = login.getSharedPreferences("doctor_preferences", 0);
		assertEquals("13900000001", saved.getString("username", ""));
		assertEquals("e5e86212b9af265ceaa0d65f329d0f32", saved.getString("pwd", "")); // MD5 of secret1
		assertFalse(saved.getAll().containsValue("secret1"));
	}

	@Test
	public void refusedLoginsShowWhy() throws Exception {
		register("13900000002", "secret2");
		// The request count before the empty-field attempts, used to prove those attempts never
		// reach the server.
		int sent = stub().doctor.received.size();
		LoginActivity login = loginScreen();
		click(login, R.id.btn_login);
		assertEquals("手机号或者登陆账号不能为空，请输入", toast());
		type(login, R.id.user_name, "13900000002");
		click(login, R.id.btn_login);
		assertEquals("密码不能为空，请输入", toast());
		// The count is unchanged, so the empty fields were caught before any request.
		assertEquals(sent, stub().doctor.received.size());

		type(login, R.id.user_pwd, "wrong");
		click(login, R.id.btn_login);
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login writes no preferences at all.
		assertTrue(login.getSharedPreferences("doctor_preferences", 0).getAll().isEmpty());
	}
}
