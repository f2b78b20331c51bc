/*
 * Drives a password reset in four steps on one screen: the phone number is checked on the server,
 * an SMS code is requested, the code is verified, and a new password is sent as an MD5 hex digest.
 * Each button posts a map through CoreLogic on the shared static thread pool. The worker writes
 * ret and msg2 into fields, then sends a what-code to hd, which on the main thread swaps the
 * visible LinearLayout groups or shows a toast. Separately, a java.util.Timer feeds handler once a
 * second to run the resend countdown shown on forget_yzm.
 */
package com.solvitia.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvitia.doctor.common.http.CoreLogic;
import com.solvitia.doctor.common.http.HspMD5Utils;
import com.solvitia.xxtdoctor.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every button and as a TextWatcher, which is attached only to
 * the phone field.
 */
public class ForgetPwdActivity extends Activity implements OnClickListener,
		TextWatcher {
	private RelativeLayout btn_head_bar_back_forget;
	private Button btn_forgetpwd_next, forget_yzm;

	private EditText et_reset_pwd_mobile, et_reset_repassword2,
			et_reset_password, et_reset_pwdcode;

	private LinearLayout forget_lin1, forget_lin2, forget_lin3, forget_lin4;
	private Button btn_forgetpwd_submit, tjyzms;
	/**
	 * ret and msg2 are written by pool threads and read by hd when it handles 404, so the toast
	 * shows whatever msg2 the latest finished request left; code holds the last verification code
	 * that was submitted.
	 */
	private String ret, msg2, code, data;
	private Toast toast;
	private Timer timer;

	/**
	 * Shared by every instance and created lazily in startDealLogic; onClick submits to it without
	 * a null check, so onCreate must call startDealLogic before any button can be clicked.
	 */
	static ExecutorService executorService;
	static final int poolsize = 10;

	/**
	 * Next value handler will display; reset to 60 on each code request and decremented by the
	 * timer thread after every send.
	 */
	int jishi = 60;
	/**
	 * Bound to the looper of the thread that builds the activity, so the text changes on
	 * forget_yzm run on the main thread; a what of 0 ends the countdown, and any other value is
	 * shown as the seconds left.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				forget_yzm.setEnabled(true);
				forget_yzm.setText("获取验证码");
				// The timer was started with no delay and a 1000 ms period, so it sends 60, 59,
				// ... 0, which is 61 messages over about 60 seconds; cancelling here stops further
				// ticks.
				timer.cancel();
			} else {
				forget_yzm.setText("已发送" + msg.what + "秒");
			}
		};
	};

	/**
	 * Maps each worker outcome to the UI: 200 moves from the phone step to the code step, 111
	 * moves from the code step to the new-password step, 201 and 404 only toast, and 202 ends the
	 * flow; unknown codes are ignored.
	 */
	Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				forget_lin1.setVisibility(View.GONE);
				btn_forgetpwd_next.setVisibility(View.GONE);
				forget_lin2.setVisibility(View.VISIBLE);
				tjyzms.setVisibility(View.VISIBLE);
				break;
			case 404:
				toast = Toast.makeText(getApplicationContext(), msg2, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			case 201:
				toast = Toast.makeText(getApplicationContext(), "正在获取手机验证码....",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;

			case 111:
				forget_lin2.setVisibility(View.GONE);
				tjyzms.setVisibility(View.GONE);
				forget_lin3.setVisibility(View.VISIBLE);
				forget_lin4.setVisibility(View.VISIBLE);
				btn_forgetpwd_submit.setVisibility(View.VISIBLE);
				break;
			case 202:
				toast = Toast.makeText(getApplicationContext(), "重置密码成功！",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// After a successful reset the login screen is started and this activity is
				// finished, so back does not return to the reset form.
				Intent intent = new Intent(ForgetPwdActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Idempotent: the pool of poolsize threads is created only on the first call and reused by
	 * later instances of this activity.
	 */
	public static void startDealLogic() {
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_pwd);
		startDealLogic();
		initView();
	}

	private void initView() {
		btn_head_bar_back_forget = findViewById(R.id.btn_head_bar_back_forget);
		btn_head_bar_back_forget.setOnClickListener(this);
		forget_lin1 = findViewById(R.id.forget_lin1);
		forget_lin2 = findViewById(R.id.forget_lin2);
		forget_lin3 = findViewById(R.id.forget_lin3);
		forget_lin4 = findViewById(R.id.forget_lin4);

		et_reset_pwd_mobile = findViewById(R.id.et_reset_pwd_mobile);
		// The watcher keeps btn_forgetpwd_next enabled only while the trimmed phone has at least
		// 11 characters.
		et_reset_pwd_mobile.addTextChangedListener(this);

		btn_forgetpwd_next = findViewById(R.id.btn_forgetpwd_next);
		btn_forgetpwd_next.setOnClickListener(this);

		et_reset_pwdcode = findViewById(R.id.et_reset_pwdcode);
		forget_yzm = findViewById(R.id.forget_yzm);
		forget_yzm.setOnClickListener(this);
		tjyzms = findViewById(R.id.btn_forgetpwd_tjyzms);
		tjyzms.setOnClickListener(this);

		et_reset_password = findViewById(R.id.et_reset_password);
		et_reset_repassword2 = findViewById(R.id.et_reset_repassword2);
		btn_forgetpwd_submit = findViewById(R.id.btn_forgetpwd_submit);
		btn_forgetpwd_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_bar_back_forget:
			finish();
			break;
		case R.id.btn_forgetpwd_next:
			CloseSoftInput(v);
			// The phone is read here on the main thread, not later on the worker; the map is final
			// so the Runnable can capture it.
			final Map<String, Object> posMap = new HashMap<String, Object>();
			posMap.put("taskType", 20);
			posMap.put("phone", et_reset_pwd_mobile.getText().toString().trim());
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					JSONObject json = CoreLogic.getInstance().requestPost(posMap);
					if (json != null) {
						try {
							ret = json.getString("ret");
							msg2 = json.getString("msg");
							System.out.println("验证用户是否存在22"+json.toString());
							// The step advances only when ret is "1" and msg is "OK", ignoring
							// case; ret "1" with any other msg still goes to 404, which toasts
							// that msg.
							if ("1".equals(ret)) {
								if ("OK".equalsIgnoreCase(msg2)) {
									hd.sendEmptyMessage(200);
								} else {
									hd.sendEmptyMessage(404);
								}
							} else {
								hd.sendEmptyMessage(404);

							}
						} catch (Exception e) {
							e.printStackTrace();
							msg2 = "连接服务器出错";
							hd.sendEmptyMessage(404);
						}
					} else {
						// A null json means no parsed response; the fixed text replaces msg2 so
						// the 404 toast has something to show.
						msg2 = "连接服务器出错";
						hd.sendEmptyMessage(404);
					}
				}
			});
			break;

		case R.id.forget_yzm:
			// The countdown is reset before a fresh timer starts, and forget_yzm stays disabled
			// until handler sees 0, so this button only ever has one timer running.
			jishi = 60;
			forget_yzm.setEnabled(false);
			// The code submit button is enabled as soon as a code is requested, whether or not
			// that request succeeds.
			tjyzms.setEnabled(true);
			tjyzms.setBackgroundResource(R.drawable.my_login);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Post-decrement sends the current value and then lowers it, so the first
					// message reads 60.
					handler.sendEmptyMessage(jishi--);
				}
			}, 0, 1000);

			final Map<String, Object> posMap2 = new HashMap<String, Object>();
			posMap2.put("taskType", 18);
			posMap2.put("phone", et_reset_pwd_mobile.getText().toString()
					.trim());
			posMap2.put("type", "2");
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					JSONObject json = CoreLogic.getInstance().requestPost(posMap2);
					if (null != json) {
						try {
							System.out.println("json---hqyzm"+json.toString());
							ret = json.getString("ret");
							msg2 = json.getString("msg");
							System.out.println("ret---msg"+ret+msg2);
							if ("1".equals(ret)) {
								// data is read only on success; a reply with ret "1" but no data
								// key throws JSONException and ends in 404 with the fixed error
								// text.
								data = json.getString("data");
								hd.sendEmptyMessage(201);
							} else {
								hd.sendEmptyMessage(404);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg2 = "连接服务器出错";
							hd.sendEmptyMessage(404);
						}
					} else {
						msg2 = "连接服务器出错";
						hd.sendEmptyMessage(404);
					}

				}
			});
			break;

		case R.id.btn_forgetpwd_tjyzms:
			// The code is sent together with the trimmed phone; an empty code is not checked here,
			// so the server's reply decides the outcome.
			code = et_reset_pwdcode.getText().toString().trim();
			final String phone = et_reset_pwd_mobile.getText().toString()
					.trim();
			final Map<String, Object> posMap4 = new HashMap<String, Object>();
			posMap4.put("taskType", 23);
			posMap4.put("phone", phone);
			posMap4.put("userRegCode", code);
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					JSONObject json = CoreLogic.getInstance().requestPost(posMap4);
					if (json != null) {
						System.out.println("验证验证码"+json.toString());
						try {
							ret = json.getString("ret");
							msg2 = json.getString("msg");
							if ("1".equals(ret)) {
								hd.sendEmptyMessage(111);
							} else {
								hd.sendEmptyMessage(404);
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg2 = "连接服务器出错";
							hd.sendEmptyMessage(404);
						}
					} else {
						msg2 = "连接服务器出错";
						hd.sendEmptyMessage(404);
					}
				}
			});
			break;

		case R.id.btn_forgetpwd_submit:

			String pwd1 = et_reset_password.getText().toString().trim();
			String pwd2 = et_reset_repassword2.getText().toString().trim();
			// Both password fields must be non-empty after trimming; otherwise a toast asks for a
			// password, and the break leaves the keyboard open.
			if (!("".equals(pwd1) || "".equals(pwd2))) {
				if (pwd1.equals(pwd2)) {
					// Only the MD5 digest, turned into hex by HspMD5Utils.toHexString, is sent as
					// newpassword.
					byte[] newpwd = HspMD5Utils.getMD5(pwd2);
					String md5Pwd = HspMD5Utils.toHexString(newpwd);
					final Map<String, Object> posMap3 = new HashMap<String, Object>();
					posMap3.put("taskType", 21);
					posMap3.put("phone", et_reset_pwd_mobile.getText()
							.toString().trim());
					posMap3.put("newpassword", md5Pwd);
					executorService.execute(new Runnable() {

						@Override
						public void run() {
							JSONObject json = CoreLogic.getInstance().requestPost(posMap3);
							if (json != null) {
								System.out.println("json----123"+json.toString());
								try {
									ret = json.getString("ret");
									msg2 = json.getString("msg");
									if ("1".equals(ret)) {
										hd.sendEmptyMessage(202);
									} else {
										hd.sendEmptyMessage(404);
									}
								} catch (Exception e) {
									e.printStackTrace();
									msg2 = "连接服务器出错";
									hd.sendEmptyMessage(404);
								}
							} else {
								msg2 = "连接服务器出错";
								hd.sendEmptyMessage(404);
							}

						}
					});

				} else {
					toast = Toast.makeText(getApplicationContext(),
							"两次输入密码不正确!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// On a mismatch both fields are cleared so the user retypes them; the break
					// skips CloseSoftInput and no request is sent.
					et_reset_password.setText("");
					et_reset_repassword2.setText("");
					break;
				}
			} else {
				toast = Toast.makeText(getApplicationContext(), "请输入密码!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;

			}
			// Reached only after the reset request has been queued.
			CloseSoftInput(v);

			break;
		}

	}

	@Override
	public void onDestroy() {// 页面销毁时调用的方法
		// The timer exists only after a code was requested; cancelling it stops the timer thread
		// from posting to handler once the activity is gone.
		if (timer != null) {
			timer.cancel(); // 结束定时器
		}
		super.onDestroy();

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

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String sjh = et_reset_pwd_mobile.getText().toString().trim();
		// Fewer than 11 trimmed characters disables next and gives it the hqyzm background; for
		// example "1234567890" keeps it disabled, while "12345678901" enables it with my_login.
		if (sjh.length() < 11) {
			btn_forgetpwd_next.setEnabled(false);
			btn_forgetpwd_next.setBackgroundResource(R.drawable.hqyzm);
		} else {

			btn_forgetpwd_next.setEnabled(true);
			btn_forgetpwd_next.setBackgroundResource(R.drawable.my_login);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
