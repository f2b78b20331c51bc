/*
 * Walks the forgot-password flow from end to end. It registers an account, opens the reset screen
 * from login, requests an SMS code, and submits a wrong code and then the right one. It then sets
 * a new password and logs in with it. The screen moves between panels by changing their
 * visibility.
 */
package com.solvitia.doctor;

import static com.solvitia.doctor.Drive.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.solvitia.xxtdoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {

	@Test
	public void resetPasswordThenLogInWithTheNewOne() throws Exception {
		String phone = "13600000001";
		register(phone, "old-pass");
		LoginActivity login = loginScreen();
		click(login, R.id.login_forgetpwd);
		ForgetPwdActivity forget = opened(login, ForgetPwdActivity.class);

		type(forget, R.id.et_reset_pwd_mobile, phone);
		click(forget, R.id.btn_forgetpwd_next);
		waitUntil(() -> forget.findViewById(R.id.forget_lin2).getVisibility() == View.VISIBLE);
		click(forget, R.id.forget_yzm);
		waitForToast("正在获取手机验证码....");
		// The code the stub actually sent, so the test does not depend on how codes are made.
		String code = stub().doctor.smsSentTo(phone);

		// Picks a value sure to differ from the real code. For example, when the real one is
		// 000000 it types 111111.
		type(forget, R.id.et_reset_pwdcode, code.equals("000000") ? "111111" : "000000");
		click(forget, R.id.btn_forgetpwd_tjyzms);
		waitForToast("验证码错误");
		// A wrong code keeps the user on the code panel, and the new-password panel stays hidden.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.forget_lin2).getVisibility());
		assertEquals(View.GONE, forget.findViewById(R.id.forget_lin3).getVisibility());

		type(forget, R.id.et_reset_pwdcode, code);
		click(forget, R.id.btn_forgetpwd_tjyzms);
		waitUntil(() -> forget.findViewById(R.id.forget_lin3).getVisibility() == View.VISIBLE);
		type(forget, R.id.et_reset_password, "new-pass");
		type(forget, R.id.et_reset_repassword2, "new-pass");
		click(forget, R.id.btn_forgetpwd_submit);
		// Submitting returns to login, which must accept the new password.
		LoginActivity back = opened(forget, LoginActivity.class);
		logIn(back, phone, "new-pass");
	}
}
