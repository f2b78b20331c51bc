/*
 * Signs a doctor in by sending a non-empty account and password as taskType 17, with the password
 * as an MD5 hex digest, on a static thread pool; hd turns the reply into a toast or a move to
 * HealthDoctorActivity. On success the account and digest are stored through AppSharePreferences.
 * On the next start initView finds them and skips straight past this screen without contacting the
 * server. The activity is its own click listener and a TextWatcher on the account field.
 */
package com.solvitia.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvitia.clearedittext.AppSharePreferences;
import com.solvitia.clearedittext.ToastUtil;
import com.solvitia.doctor.common.http.CoreLogic;
import com.solvitia.doctor.common.http.HspMD5Utils;
import com.solvitia.xxtdoctor.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener,
		TextWatcher {
	private Intent intent;
	private EditText userName, userPwd;
	private Button btLogin;
	private TextView loginRegister, loginForgetPwd;
	/**
	 * ret and msg2 are set by the pool thread before it messages hd; loginName and pwd are set on
	 * the main thread before the request and read again in hd on success to be saved.
	 */
	private String loginName, loginPwd, pwd, ret, msg2, xmlname, xmlpwd, xmlbd;
	private AppSharePreferences share;
	/**
	 * Separate from ForgetPwdActivity's pool; created once by startDealLogic, which onCreate calls
	 * before initView so clicks always find it.
	 */
	static ExecutorService executorService;
	static final int poolsize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		startDealLogic();
		initView();
	}

	public static void startDealLogic() {
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);

		}
	}

	private void initView() {
		userName = findViewById(R.id.user_name);
		userName.addTextChangedListener(this);
		userPwd = findViewById(R.id.user_pwd);
		btLogin = findViewById(R.id.btn_login);
		btLogin.setOnClickListener(this);
		loginRegister = findViewById(R.id.login_register);
		loginRegister.setOnClickListener(this);
		loginForgetPwd = findViewById(R.id.login_forgetpwd);
		loginForgetPwd.setOnClickListener(this);

		share = new AppSharePreferences(this);
		xmlname = share.getSharedPreferences().getString("username", "");
		xmlpwd = share.getSharedPreferences().getString("pwd", "");
		xmlbd = share.getSharedPreferences().getString("bdpwd", "");
		System.out.println("上次存的" + xmlname);
		// Auto-login happens only when both the stored username and pwd are non-empty; bdpwd is
		// read but is not part of this check.
		if (!("".equals(xmlname) || "".equals(xmlpwd))) {
			Intent intent = new Intent(LoginActivity.this,
					HealthDoctorActivity.class);
			startActivity(intent);
			// Finishing removes this screen, so back from HealthDoctorActivity does not return
			// here.
			LoginActivity.this.finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确认登陆
		case R.id.btn_login:
			CloseSoftInput(v);
			Login();
			break;
		// 前往注册页面
		case R.id.login_register:
			CloseSoftInput(v);
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		// 忘记密码
		case R.id.login_forgetpwd:
			CloseSoftInput(v);
			intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 登陆
	 */
	private void Login() {
		loginName = userName.getText().toString().trim();
		loginPwd = userPwd.getText().toString().trim();
		// Input is trimmed, so an account or password made only of spaces counts as empty; then
		// only a toast is shown and no request is made.
		if (loginName == null || "".equals(loginName)) {
			ToastUtil.showMyToast(LoginActivity.this, "手机号或者登陆账号不能为空，请输入");
		} else {
			if (loginPwd == null || "".equals(loginPwd)) {
				ToastUtil.showMyToast(LoginActivity.this, "密码不能为空，请输入");
			} else {
				// The request carries only the MD5 hex string of the password, and that same
				// string is what gets stored on success.
				byte[] newpwd = HspMD5Utils.getMD5(loginPwd);
				pwd = HspMD5Utils.toHexString(newpwd);
				final Map<String, Object> posMap = new HashMap<String, Object>();
				posMap.put("taskType", 17);
				posMap.put("usernameDoctor", loginName);
				posMap.put("usernameDoctorPassword", pwd);
				executorService.execute(new Runnable() {

					@Override
					public void run() {
						JSONObject json = CoreLogic.getInstance().requestPost(posMap);
						try {
							if (json != null) {
								ret = json.getString("ret");
								msg2 = json.getString("msg");
								// A ret of "1" is success (200); any other ret is a rejection
								// (400) that shows the server's msg, while 404 covers a null
								// response or a parse error with fixed text.
								if ("1".equals(ret)) {
									hd.sendEmptyMessage(200);
								} else
									hd.sendEmptyMessage(400);

								System.out.println("json---" + json.toString());
							} else {
								msg2 = "连接服务器出错";
								hd.sendEmptyMessage(404);
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg2 = "连接服务器出错";
							hd.sendEmptyMessage(404);
						}
					}
				});
			}
		}
	}

	/**
	 * Created on the main thread along with the activity, so the toasts, preference writes and
	 * navigation in handleMessage run there.
	 */
	Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 登录失败
			case 404:
				ToastUtil.showMyToast(LoginActivity.this, msg2);
				break;
			case 400:
				ToastUtil.showMyToast(LoginActivity.this, msg2);
				break;
			// 登录成功
			case 200:
				ToastUtil.showMyToast(LoginActivity.this, "登陆成功");
				share.putData("username", loginName);
				// pwd and bdpwd receive the same digest; pwd together with username is what
				// initView checks on the next start.
				share.putData("pwd", pwd);
				share.putData("bdpwd", pwd);
				System.out.println("本地存取的用户名"
						+ share.getSharedPreferences().getString("username", ""));
				Intent intent = new Intent(LoginActivity.this,
						HealthDoctorActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();
				break;
			}
		};
	};

	// 用户名被清空时，同时清空密码输入框
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String string = userName.getText().toString();
		if ("".equals(string)) {
			userPwd.setText("");
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Hides the soft keyboard using the window of the currently focused view; the passed view only
	 * decides whether to try, by whether it has a window token.
	 */
	protected void CloseSoftInput(View view) {
		if (view != null && view.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}
	}

}
