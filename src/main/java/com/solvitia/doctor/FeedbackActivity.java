/*
 * Lets the user type feedback and submit it. The confirm button sends the text, with the app's
 * version name and package name, through CoreLogic on a shared thread pool. A Handler on the main
 * thread then shows the outcome as a toast. The pool is static and is created by startDealLogic in
 * onCreate, so it outlives single activity instances and exists before any click reaches
 * sendContent. Worker threads never touch views; they only post SEND_FAILED or SEND_SUCCESS
 * messages.
 */
package com.solvitia.doctor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvitia.doctor.common.http.CoreLogic;
import com.solvitia.xxtdoctor.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout backLayout;
	private ImageView ensure;
	private EditText inputText;
	
	private final static int SEND_FAILED = 0x0001;
	private final static int SEND_SUCCESS = 0x0002;
	
	// 线程池大小
	static final int poolsize = 10;
	// 线程池
	static ExecutorService executorService;

	/**
	 * Builds the pool only on the first call, so reopening the screen reuses the same ten threads.
	 */
	public static void startDealLogic() {
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		FeedbackActivity.startDealLogic();
		initView();
	}

	private void initView() {
		backLayout = findViewById(R.id.back_layout);
		ensure = findViewById(R.id.ensure);
		inputText = findViewById(R.id.feedback_inputtext);
		backLayout.setOnClickListener(this);
		ensure.setOnClickListener(this);
	}
	
	private void hideInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(FeedbackActivity.this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			FeedbackActivity.this.finish();
			break;
		case R.id.ensure:
			String content = inputText.getText().toString();
			// The keyboard is hidden after this call whether the text was sent or rejected as
			// empty.
			sendContent(content);
			hideInputKeyboard();
			break;
		default:
			break;
		}
	}

	private void sendContent(String content) {
		// Only an exactly empty string is rejected; text made only of spaces is still sent.
		if(!"".equals(content)) {
			// The map is final so the Runnable can capture it, and it is not changed after the
			// task is queued.
			final Map<String, Object> code_posMap = new HashMap<String, Object>();
			code_posMap.put("taskType", 197);
			code_posMap.put("versionname", getVersion());
			code_posMap.put("packagename", getNowPackageName());
			code_posMap.put("content", content);
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					// The response travels with SEND_SUCCESS, so another send cannot replace it.
					JSONObject json = CoreLogic.getInstance().requestPost(code_posMap);
					// A null result from requestPost is treated as a failed send.
					if(json == null) {
						handler.sendEmptyMessage(SEND_FAILED);
					} else {
						handler.obtainMessage(SEND_SUCCESS, json).sendToTarget();
					}
				}
			});
		} else {
			Toast.makeText(this, "反馈内容不能为空！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and can safely show toasts.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEND_FAILED:
				Toast.makeText(FeedbackActivity.this, "提交失败！", Toast.LENGTH_LONG).show();
				break;
			case SEND_SUCCESS:
				JSONObject json = (JSONObject) msg.obj;
				System.out.println("提交反馈后的返回结果json---->" + json.toString());
				try {
					String ret = json.getString("ret");
					// Only a ret of "1" shows the server's msg in a toast; other values are just
					// printed, and a missing key throws into the catch.
					if("1".equals(ret)) {
						String back_msg = json.getString("msg");
						Toast.makeText(FeedbackActivity.this, back_msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}

	};

	private String getNowPackageName() {
		// Returns the app's own package name from its PackageInfo, or null if that lookup throws.
		String returnString = null;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			returnString = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return returnString;
	}

	private String getVersion() {
		String returnString = null;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			returnString = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// When the lookup fails, the version falls back to the no_version string resource
			// instead of null.
			returnString = getString(R.string.no_version);
		}
		return returnString;
	}
}
