/*
 * Runs a three-step sign-up screen: phone number, then SMS code check, then name and password.
 * Each button click builds a parameter map with a taskType, posts it with CoreLogic on the shared
 * thread pool, and sends a numeric code to hd, which runs on the main thread and switches the
 * visible panels or shows a toast. Worker threads write ret and msg2 before sending; hd reads msg2
 * for the 404 and 406 toasts. startDealLogic must run before any click, because every request goes
 * through executorService.
 */
package com.solvitia.doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvitia.clearedittext.ToastUtil;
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
* 类描述： 用户注册
*/
public class RegisterActivity extends Activity implements View.OnClickListener,
		TextWatcher {
	/**
	 * Seconds left on the resend countdown. It is reset to 60 on each code request and decremented
	 * once per timer tick on the Timer thread.
	 */
	int jishi = 60;

	private LinearLayout register_lin1, register_lin2, register_lin3,
			register_lin4, register_lin5;
	private Button btn_register, btnNext, yzyzm;
	private EditText et_reg_mobile, et_reg_yzm, et_reg_name, et_reg_pwd,
			et_reg_pwd2;
	private String mobile, yzm, pwd, name, pwd2;
	private RelativeLayout btn_head_bar_back;
	private Button btn_reg_yzm;
	private Timer timer;
	/**
	 * msg.what holds the remaining seconds. With jishi at 60, the ticks send 60, 59, …, down to 0
	 * at about 60 s; 0 re-enables the button, restores its label and stops the timer.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 更新butn的字
			if (msg.what == 0) {
				btn_reg_yzm.setEnabled(true);
				btn_reg_yzm.setText("获取验证码");
				timer.cancel();
			} else {
				btn_reg_yzm.setText("已发送" + msg.what + "秒");
			}
		}
	};
	private Toast toast = null;

	/**
	 * Static, so one pool is shared by every instance of this screen and created only on the first
	 * call to startDealLogic.
	 */
	static final int poolsize = 10;////定义常量线程池长度 10 
	static ExecutorService executorService; 

	//启动线程池方法 
	public static void startDealLogic(){ 
		if(executorService==null){
			executorService = Executors.newFixedThreadPool(poolsize); 
		}
	}

	/**
	 * Written by the worker threads; msg2 must be set before the message is sent, because hd shows
	 * it for codes 404 and 406.
	 */
	private String ret, msg2, data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		// Runs before initView so that the pool exists before any click listener can be used.
		startDealLogic();

		initView();
	}
	
	private void initView() {
		btn_head_bar_back = findViewById(R.id.btn_head_bar_back_qxssgh);
		btn_head_bar_back.setOnClickListener(this);
		// 手机号码输入框
		register_lin3 = findViewById(R.id.register_lin3);
		// Typing here calls onTextChanged, which enables the next button only once 11 characters
		// are entered.
		et_reg_mobile = findViewById(R.id.et_reg_mobile);
		et_reg_mobile.addTextChangedListener(this);
		// 下一步
		btnNext = findViewById(R.id.btn_register_next);
		btnNext.setOnClickListener(this);

		// 验证码
		register_lin4 = findViewById(R.id.register_lin4);
		et_reg_yzm = findViewById(R.id.et_reg_yzm);
		// 发送验证码
		btn_reg_yzm = findViewById(R.id.btn_reg_yzm);
		btn_reg_yzm.setOnClickListener(this);
		// 验证验证码
		yzyzm = findViewById(R.id.btn_register_tjyzms);
		yzyzm.setOnClickListener(this);

		// user信息输入框
		register_lin1 = findViewById(R.id.register_lin1);
		register_lin2 = findViewById(R.id.register_lin2);
		register_lin5 = findViewById(R.id.register_lin5);
		et_reg_name = findViewById(R.id.et_reg_name);
		et_reg_pwd = findViewById(R.id.et_reg_pwd);
		et_reg_pwd2 = findViewById(R.id.et_reg_pwd2);
		// 注册按钮
		btn_register = findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_head_bar_back_qxssgh:// 返回键
			finish();
			break;
		case R.id.btn_register_next:
			CloseSoftInput(v);
			Map<String, Object> posMap2 = new HashMap<String, Object>();
			posMap2.put("taskType", 22);
			posMap2.put("phone", et_reg_mobile.getText().toString().trim());
			// Step 1 (taskType 22). Code 206 is sent only when ret is "1" and msg equals "OK",
			// ignoring case; ret "1" with any other msg gives 406, and other ret values give 404,
			// both showing the server's msg.
			executorService.execute(new Runnable() { 
				@Override 
				public void run() { 
					//子线程中请求服务器数据
					JSONObject json = CoreLogic.getInstance().requestPost(posMap2);
					if (json != null) {
						System.out.println("注册123" + json.toString());
						int l = json.toString().length();
						if (l == 0) {
							hd.sendEmptyMessage(404);
						}
					}

					if (json != null) {
						try {
							// getString throws when a key is absent; the catch below then replaces
							// msg2 with a fixed connection-error text.
							ret = json.getString("ret");
							msg2 = json.getString("msg");
							System.out.println("验证用户是否存在" + json.toString());
							if ("1".equals(ret)) {
								if ("OK".equalsIgnoreCase(msg2)) {
									hd.sendEmptyMessage(206);
								}else{
									hd.sendEmptyMessage(406);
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
						msg2 = "连接服务器出错";
						hd.sendEmptyMessage(404);// 连接服务器出错
					}
				} 
			});
			
			break;
		case R.id.btn_reg_yzm:
			System.out.println("jinru");
			// Each press restarts the countdown at 60 and opens the code-submit button, even
			// before the server has answered.
			jishi = 60;
			btn_reg_yzm.setEnabled(false);
			yzyzm.setEnabled(true);
			yzyzm.setBackgroundResource(R.drawable.login_selector);
            // A new Timer is created per press, and the handler cancels whichever one timer holds
            // when it receives 0.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override 
                public void run() {// 每秒发送剩余秒数
                   // Post-decrement: the value is sent first, then lowered, so the first tick at
                   // delay 0 shows 60.
                   handler.sendEmptyMessage(jishi--);
                } 
            }, 0, 1000);
           
            
			Map<String, Object> posMap = new HashMap<String, Object>();
			posMap.put("taskType", 18);
			posMap.put("phone", et_reg_mobile.getText().toString().trim());
			posMap.put("type", "1");
			// Code request (taskType 18, type "1"). ret "1" stores data in yzm and gives 200; any
			// other ret gives 405, which shows a fixed text rather than msg2.
			executorService.execute(new Runnable() { 
				@Override 
				public void run() { 
					//子线程中请求服务器数据
					JSONObject json = CoreLogic.getInstance().requestPost(posMap);

					if (json != null) {
						try {
							System.out.println("json---hqyzm" + json.toString());
							ret = json.getString("ret");
							msg2 = json.getString("msg");
							System.out.println("ret---msg" + ret + msg2);
							// 1表示成功获取验证码，其他没有
							if ("1".equals(ret)) {
								data = json.getString("data");
								yzm = data;
								hd.sendEmptyMessage(200);// 成功获取验证码
							} else {
								hd.sendEmptyMessage(405);// 没有获取验证码，失败
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg2 = "连接服务器出错";
							hd.sendEmptyMessage(404);
						}
					} else {
						msg2 = "连接服务器出错";
						hd.sendEmptyMessage(404);// 连接服务器出错
					}
				} 
			});
			
			break;
		case R.id.btn_register_tjyzms:
			// 提交验证码
			String code = et_reg_yzm.getText().toString().trim();
			String phone = et_reg_mobile.getText().toString().trim();

			Map<String, Object> posMap4 = new HashMap<String, Object>();
			posMap4.put("taskType", 23);
			posMap4.put("phone", phone);
			posMap4.put("userRegCode", code);
			// Step 2 (taskType 23) sends the phone and the typed code. Only ret "1" moves on
			// (207); otherwise the server's msg is toasted.
			executorService.execute(new Runnable() { 
				@Override 
				public void run() {
					//子线程中请求服务器数据
					JSONObject json = CoreLogic.getInstance().requestPost(posMap4);
					if (json != null) {
						System.out.println("验证验证码" + json.toString());
						try {
							ret = json.getString("ret");
							msg2 = json.getString("msg");
							if ("1".equals(ret)) {
								// 调到下一个界面
								hd.sendEmptyMessage(207);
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
		case R.id.btn_register:
			Register();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// timer stays null until the first code request, hence the check.
		if (timer!=null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	Handler hd = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs on the main thread, so it is the only place the views are changed after a
			// request.
			case 200:
				toast = Toast.makeText(
						getApplicationContext(),
						"已经成功获取验证码,请查收手机短信！", Toast.LENGTH_LONG);
		                toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				break;
			case 206:
				// 206 swaps the phone panel for the code panel.
				register_lin3.setVisibility(View.GONE);
				btnNext.setVisibility(View.GONE);
				register_lin4.setVisibility(View.VISIBLE);
				yzyzm.setVisibility(View.VISIBLE);
				break;
			case 207:
				// 207 hides the code panel and shows the name, password, confirm and register
				// views.
				register_lin4.setVisibility(View.GONE);
				yzyzm.setVisibility(View.GONE);
				register_lin1.setVisibility(View.VISIBLE);
				register_lin2.setVisibility(View.VISIBLE);
				register_lin5.setVisibility(View.VISIBLE);
				btn_register.setVisibility(View.VISIBLE);
				break;

			case 201:
				toast = Toast.makeText(
						getApplicationContext(),
						"注册成功,正在跳转登陆页！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// 调到登录界面
				Intent intent = new Intent(RegisterActivity.this,
						LoginActivity.class);
				// After success the login screen is opened and this one is finished, so back does
				// not return here.
				startActivity(intent);
				finish();
				break;
			case 400:
				ToastUtil.showMyToast(RegisterActivity.this, "登陆失败");
				break;
			case 404:
				// Shows msg2, which is either the server's msg or the fixed connection-error text
				// set by the worker.
				Toast.makeText(getApplicationContext(), msg2,
						Toast.LENGTH_LONG).show();
			break;
				case 405:
					Toast.makeText(getApplicationContext(),
							"该号码已经注册！", Toast.LENGTH_LONG).show();
					break;
				case 406:
					Toast.makeText(getApplicationContext(),
							msg2, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		}
	};
	
	private void Register() {
		name = et_reg_name.getText().toString().trim();
		pwd = et_reg_pwd.getText().toString().trim();
		pwd2 = et_reg_pwd2.getText().toString().trim();

		// All three fields must be non-empty after trimming; otherwise only the empty-field toast
		// is shown.
		if (!"".equals(name) && !"".equals(pwd) && !"".equals(pwd2)) {
			if (!pwd2.equals(pwd)) {
				Toast.makeText(getApplicationContext(), "两次输入密码不正确！",
						Toast.LENGTH_SHORT).show();
				// A mismatch clears the name too, not just the two password fields.
				et_reg_name.setText("");
				et_reg_pwd.setText("");
				et_reg_pwd2.setText("");
			} else {
				// 密码进行加密
				String md5Pwd = HspMD5Utils
						.toHexString(HspMD5Utils.getMD5(pwd));
				// Only the HspMD5Utils hex string goes into the map as password; the phone is read
				// again from the step-1 field.
				Map<String, Object> posMap = new HashMap<String, Object>();
				posMap.put("taskType", 19);
				posMap.put("realName", name);
				posMap.put("phone", et_reg_mobile.getText().toString().trim());
				posMap.put("password", md5Pwd);
				posMap.put("type", "2");

				executorService.execute(new Runnable() { 
					@Override 
					public void run() {
						//子线程中请求服务器数据
						JSONObject json = CoreLogic.getInstance().requestPost(posMap);

						if (json != null) {
							try {
								System.out.println("json---zcxyh"
										+ json.toString());
								// A local ret, so this request leaves the field ret untouched;
								// msg2 is still the shared field read by hd.
								String ret = json.getString("ret");
								msg2 = json.getString("msg");
								System.out.println("ret---msg" + ret + msg2);
								// 1表示注册成功
								if ("1".equals(ret)) {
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
							hd.sendEmptyMessage(404);// 连接服务器出错
						}
					} 
				});
			}
		} else {
			Toast.makeText(getApplicationContext(), "选项值不能为空！",
					Toast.LENGTH_SHORT).show();
		}
	}

	protected void CloseSoftInput(View _v) {

		// A view with no window token is not attached, so there is nothing to hide.
		if (_v == null || _v.getWindowToken() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// The token comes from the currently focused view, not from _v.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The trimmed length decides: "1380013800" (10) keeps the button disabled with the hqyzm
		// background; any 11 or more characters enable it.
		String sjh = et_reg_mobile.getText().toString().trim();
		if (sjh.length() < 11) {
			btnNext.setEnabled(false);
			btnNext.setBackgroundResource(R.drawable.hqyzm);
		}else{
			btnNext.setEnabled(true);
			btnNext.setBackgroundResource(R.drawable.my_login);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
