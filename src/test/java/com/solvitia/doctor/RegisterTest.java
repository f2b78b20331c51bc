package com.solvitia.doctor;

import static com.solvitia.doctor.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solvitia.xxtdoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void registerThenLogIn() throws Exception {
		String phone = "13700000001";
		stub();
		LoginActivity login = loginScreen();
		click(login, R.id.login_register);
		RegisterActivity reg = opened(login, RegisterActivity.class);

		type(reg, R.id.et_reg_mobile, "1370000");
		assertFalse(reg.findViewById(R.id.btn_register_next).isEnabled());
		type(reg, R.id.et_reg_mobile, phone);
		click(reg, R.id.btn_register_next);
		waitUntil(() -> reg.findViewById(R.id.register_lin4).getVisibility() == View.VISIBLE);

		click(reg, R.id.btn_reg_yzm);
		waitForToast("已经成功获取验证码,请查收手机短信！");
		assertFalse(reg.findViewById(R.id.btn_reg_yzm).isEnabled());
		type(reg, R.id.et_reg_yzm, stub().doctor.smsSentTo(phone));
		click(reg, R.id.btn_register_tjyzms);
		waitUntil(() -> reg.findViewById(R.id.register_lin1).getVisibility() == View.VISIBLE);
		assertTrue(reg.findViewById(R.id.btn_register).isShown());

		type(reg, R.id.et_reg_name, "李医生");
		type(reg, R.id.et_reg_pwd, "pass123");
		type(reg, R.id.et_reg_pwd2, "pass124");
		click(reg, R.id.btn_register);
		assertEquals("两次输入密码不正确！", toast());
		assertEquals("", String.valueOf(((android.widget.TextView) reg.findViewById(R.id.et_reg_pwd)).getText()));

		type(reg, R.id.et_reg_name, "李医生");
		type(reg, R.id.et_reg_pwd, "pass123");
		type(reg, R.id.et_reg_pwd2, "pass123");
		click(reg, R.id.btn_register);
		LoginActivity back = opened(reg, LoginActivity.class);
		assertTrue(reg.isFinishing());
		logIn(back, phone, "pass123");
	}
}
