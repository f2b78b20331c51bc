/*
 * Runs the doctor's main screen: a WebView whose bottom radio tabs load server pages, with the
 * saved username and password as query parameters, plus a settings panel for feedback, templates,
 * logout and an update check. The update check posts version data through CoreLogic on the shared
 * thread pool, stores the reply in the json field and posts a message to mHandler. On the main
 * thread, mHandler then offers an update dialog. Confirming it downloads the APK on the pool,
 * writes it under APKPATH and opens it with the system installer. startDealLogic must create the
 * pool before any check or download runs; onCreate does this.
 */
package com.solvitia.doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitia.clearedittext.AppSharePreferences;
import com.solvitia.doctor.common.http.Configuration;
import com.solvitia.doctor.common.http.CoreLogic;
import com.solvitia.xxtdoctor.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the settings panel's views all share one onClick that dispatches
 * on view id.
 */
public class HealthDoctorActivity extends Activity implements OnClickListener {
	private static final boolean DEBUG = true;

	private static final String APKPATH = "/sdcard/healthapp/apk/";// apk路径

	/**
	 * Message codes for mHandler. They share one value space with the literal 100 that
	 * NetworkCheckThread posts, so a new code must not reuse 100 or any of these.
	 */
	private static final int REFRESH_DOWNLOAD_PROGRESS = 4;
	private static final int APK_DOWNLOAD_SUCCESS = 5;
	private static final int UPDATE_PERSONCENTER = 0;
	private static final int UPDATE_FAILURE = 2;
	private static final int APK_DOWNLOAD_FAILURE = 6;

	private WebView webView = null;
	ProgressDialog pDialog = null;
	private boolean hasErr = false;
	private int viewCount = 0;

	private PackageInfo packageInfo = null;
	/**
	 * Written by a pool thread in checkPersonCenterUpdate and read on the main thread when
	 * UPDATE_PERSONCENTER arrives. The write happens before the message is sent, so the handler
	 * sees the new reply.
	 */
	private JSONObject json = null;

	/**
	 * Set by downLoadAPK on a pool thread before APK_DOWNLOAD_SUCCESS is posted. The handler joins
	 * mPath and filename into the install URI.
	 */
	private String filename = "";
	private String mPath = "";

	private OutputStream outStream = null;
	private DataOutputStream out = null;

	/**
	 * Request code for the upload chooser. wirelessSettings also starts the settings screen with
	 * this code; if no chooser is pending, onActivityResult returns early because mUploadMessage
	 * is null.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	private boolean isJump = false;

	/**
	 * Static, so every instance of the activity submits work to the same pool.
	 */
	private static ExecutorService executorService = null;// 线程池

	private static final int poolsize = 10;// 线程池内线程的个数

	/**
	 * Cached, so the dialog is built once and the same builder is shown again on each later call.
	 */
	AlertDialog.Builder wirelessWarningDialog = null;

	private Dialog alertUpdate_dialog = null;
	ProgressDialog updateDialog = null;

	/**
	 * Pending WebView upload callback. While it is non-null a chooser is open, and openFileChooser
	 * ignores new requests until onActivityResult delivers a result and clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private WebChromeClient m_chromeClient = new WebChromeClient() {
		public void onShowCustomView(View view, CustomViewCallback callback) {
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirms the JsResult at once, so the page's alert() call is released before the
			// default handling runs.
			result.confirm();
			return super.onJsAlert(view, url, message, result);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			openFileChooser(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			openFileChooser(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// Only one chooser may be open at a time. A second request while one is pending is
			// dropped, and its callback never receives a value.
			if (mUploadMessage == null) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				HealthDoctorActivity.this.startActivityForResult(Intent
						.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
			}
		}
	};
	/**
	 * Created while the activity is constructed on the main thread, so these cases run on that
	 * thread and may touch views and dialogs that pool threads must not.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_PERSONCENTER:
				System.out
						.println("response.UPDATE_PERSONCENTER..json--->" + json);

				try {
					// ret "1" means data holds updatetype and apkpath. updatetype "0" opens the
					// update prompt and "1" does nothing. Any other ret shows the server's msg. A
					// missing key throws JSONException, which is only printed.
					String ret = json.getString("ret");
					if ("1".equals(ret)) {
						JSONObject mJson = json.getJSONObject("data");

						String updateType = mJson.getString("updatetype");
						String apkPath = mJson.getString("apkpath");

						if ("0".equals(updateType)) {
							alertUpdate(apkPath, UPDATE_PERSONCENTER);
						} else if ("1".equals(updateType)) {

						}
					} else {
						Toast.makeText(HealthDoctorActivity.this,
								json.getString("msg"), Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case UPDATE_FAILURE:
				System.out
						.println("服务器连接异常");
				break;
			case APK_DOWNLOAD_SUCCESS:
				isJump = true;
				// updateDialog was shown by updateDialogShow before the download was submitted, so
				// it is non-null here.
				updateDialog.dismiss();
				// A file URI with the package-archive MIME type opens the system installer.
				// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(Uri.parse("file://" + mPath + filename),
						"application/vnd.android.package-archive");
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				HealthDoctorActivity.this.startActivity(installIntent);
				break;
			case APK_DOWNLOAD_FAILURE:
				updateDialog.dismiss();
				Toast.makeText(HealthDoctorActivity.this, "下载失败", Toast.LENGTH_LONG).show();
				break;
			// Posted by NetworkCheckThread ten seconds after an update check was requested
			// offline. Connectivity is tested again: if still offline, the wireless settings
			// prompt is offered; otherwise the check runs now.
			case 100:

				boolean netStatus = false;
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);

				if (connectivityManager.getActiveNetworkInfo() != null) {
					netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
				}
				if (!netStatus) {
					wirelessSettings();
				}else {
					checkPersonCenterUpdate();
				}
				break;
			// The download rate arrives in arg1 but is not shown, so progress messages are
			// consumed here with no effect.
			case REFRESH_DOWNLOAD_PROGRESS:

				break;

			default:
				break;
			}
		};
	};

	/**
	 * Lazily creates a fixed pool of poolsize threads. It must run before checkPersonCenterUpdate
	 * or the update dialog's confirm button, because both call executorService.execute directly.
	 */
	public static void startDealLogic() {
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(poolsize);
		}
	}

	private RelativeLayout webviewlayout;
	private RelativeLayout settinglayout;
	private RelativeLayout feedbacklayout;
	private RelativeLayout checkupdatelayout;
	private RelativeLayout mouldLayout;
	private Button reloginbtn;

	private TextView versiontext;

	private AppSharePreferences share;
	private String xmlname;
	private String xmlpwd;

	/**
	 * requestWindowFeature must precede setContentView, and the layout must be set before initView
	 * looks up views. The credentials are read before AddWebTask runs because its onPostExecute
	 * builds the first URL from xmlname and xmlpwd.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		hasErr = false;
		viewCount = 0;
		setContentView(R.layout.webview);

		startDealLogic();

		initView();
		
		share = new AppSharePreferences(this);
		xmlname = share.getSharedPreferences().getString("username", "");
		xmlpwd = share.getSharedPreferences().getString("pwd", "");
		System.out.println("登陆成功" + xmlname);
		webView.setWebViewClient(new WebViewClient() {

			// Every link is loaded inside this same WebView and counted in viewCount. Returning
			// true tells the WebView the app has handled the navigation.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				viewCount++;
				view.loadUrl(url);

				return true;
			}

			// Replaces the failed page with an inline HTML message, loaded as UTF-8, and sets
			// hasErr.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				hasErr = true;

				view.getSettings().setDefaultTextEncodingName("UTF-8");
				view.loadData(
						"<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><body><div width=\"100%\" height=\"100%\" align=\"center\">network connect error, please check you network setting!</div></body>",
						"text/html", "UTF-8");
			}
		});

		new AddWebTask().execute();
	}

	/**
	 * Starts with the web panel visible and settings hidden. It enables JavaScript, file access
	 * and multiple windows, attaches m_chromeClient so uploads reach openFileChooser, and hooks
	 * the tab listener.
	 */
	private void initView() {
		webviewlayout = findViewById(R.id.webview_layout);
		settinglayout = findViewById(R.id.setting_layout);
		feedbacklayout = findViewById(R.id.feedback_layout);
		checkupdatelayout = findViewById(R.id.check_updates_layout);
		mouldLayout = findViewById(R.id.mould_layout);
		reloginbtn = findViewById(R.id.setting_relogin_btn);
		versiontext = findViewById(R.id.setting_version_now);

		webviewlayout.setVisibility(View.VISIBLE);
		settinglayout.setVisibility(View.GONE);

		webView = findViewById(R.id.webview_web);
		webView.setFocusable(true);
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(m_chromeClient);

		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setSupportMultipleWindows(true);

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		radio_group = findViewById(R.id.radio_group);
		radio_group.setOnCheckedChangeListener(radiolistener);
	}

	private RadioGroup radio_group;
	/**
	 * Tabs 1 to 3 each load a server page carrying the saved credentials and show the web panel.
	 * Tab 4 shows the settings panel, attaches its click listeners each time it is chosen and
	 * refreshes the version text. Every branch sleeps 500 ms on the calling thread before
	 * switching panels.
	 */
	RadioGroup.OnCheckedChangeListener radiolistener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio_tab1:
				webView.loadUrl("https://app.doctor.example/userprofile/list.html?usernameDoctor="+xmlname+"&userpasswordDoctor="+xmlpwd);
				// The logged copy of the URL masks the password with asterisks.
				System.out.println("url---https://app.doctor.example/userprofile/list.html?usernameDoctor="+xmlname+"&userpasswordDoctor=***");
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				settinglayout.setVisibility(View.GONE);
				webviewlayout.setVisibility(View.VISIBLE);

				break;

			case R.id.radio_tab2:
				webView.loadUrl("https://app.doctor.example/ask/asklist.html?usernameDoctor="+xmlname+"&userpasswordDoctor="+xmlpwd);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				settinglayout.setVisibility(View.GONE);
				webviewlayout.setVisibility(View.VISIBLE);

				break;
			case R.id.radio_tab3:
				webView.loadUrl("https://app.doctor.example/doctor/editMyInfo.html?usernameDoctor="+xmlname+"&userpasswordDoctor="+xmlpwd);

				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				settinglayout.setVisibility(View.GONE);
				webviewlayout.setVisibility(View.VISIBLE);
			
				break;
			case R.id.radio_tab4:
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				settinglayout.setVisibility(View.VISIBLE);
				webviewlayout.setVisibility(View.GONE);
				reloginbtn.setOnClickListener(HealthDoctorActivity.this);
				feedbacklayout.setOnClickListener(HealthDoctorActivity.this);
				checkupdatelayout.setOnClickListener(HealthDoctorActivity.this);
				mouldLayout.setOnClickListener(HealthDoctorActivity.this);
				versiontext.setText(getVersion());
				break;

			// Reached only if the group holds an id outside the four known tabs.
			default:
				System.out
						.println("+++++++++++MainActivity check tab fault+++++++++++");
				break;
			}

		}

	};

	/**
	 * A cancelled pick, or one with no returned intent, yields null. The callback always receives
	 * some value and is then cleared, so the next upload can open a chooser.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	/**
	 * doInBackground does no work. The task only shows a progress dialog before it and loads the
	 * first tab's page on the main thread after it.
	 */
	class AddWebTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = ProgressDialog.show(HealthDoctorActivity.this,
					"正在加载网页...", "请稍后...", true);
		}

		@Override
		protected Object doInBackground(Object... params) {

			return 1;

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			webView.loadUrl("https://app.doctor.example/userprofile/list.html?usernameDoctor="+xmlname+"&userpasswordDoctor="+xmlpwd);
			// The dialog closes right after loadUrl is called, not when the page finishes loading.
			pDialog.dismiss();
		}

	}

	/**
	 * Sends taskType 220 with the installed versionCode, versionName and package name. The reply
	 * travels back through the json field and an mHandler message. If the package lookup fails,
	 * the exception is only printed and no message is sent.
	 */
	private void checkPersonCenterUpdate() {// 检测软件更新
		System.out.println("start request----");
		try {

			packageInfo = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0); // 客户端包名

			if (packageInfo != null) {
				String packageName = packageInfo.packageName;
				final int currentVersion = packageInfo.versionCode;
				String versionName = packageInfo.versionName;

				System.out.println("packageName-->" + packageName);
				System.out.println("currentVersion-->" + currentVersion);
				System.out.println("versionName-->" + versionName);
				final Map<String, Object> posMap = new HashMap<String, Object>();

				posMap.put("taskType", 220);
				posMap.put("versioncode", currentVersion);
				posMap.put("versionname", versionName);
				posMap.put("packagename", packageName);
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						json = CoreLogic.getInstance().requestPost(posMap);
						Log.d("HealthDoctorActivity检测更新", String.valueOf(json));
						// A null reply is reported as UPDATE_FAILURE, and any other reply as
						// UPDATE_PERSONCENTER, which then parses it.
						if (json == null)
							mHandler.sendEmptyMessage(UPDATE_FAILURE);
						else
							mHandler.sendEmptyMessage(UPDATE_PERSONCENTER);
					}

				});

			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Waits ten seconds, then posts message 100 so mHandler retests the network. An interrupt
	 * during the wait skips the retest.
	 */
	class NetworkCheckThread extends Thread {

		public void run() {

			try {
				Thread.sleep(10000);
				mHandler.obtainMessage(100, 0, 0).sendToTarget();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * The dialog cannot be dismissed by tapping outside; "是" opens the system wireless settings
	 * and "否" just closes it.
	 */
	public void wirelessSettings() {
		// 网络设置
		if (DEBUG) {
			Log.d("HealthDoctorActivity.this", "执行wirelessSettings");
		}
		if (wirelessWarningDialog == null) {

			wirelessWarningDialog = new AlertDialog.Builder(this);
			wirelessWarningDialog.setTitle("提示");
			wirelessWarningDialog.setMessage("当前网络不可用,是否设置网络连接?");
			wirelessWarningDialog.setCancelable(false);
			wirelessWarningDialog.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivityForResult(new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS),
									FILECHOOSER_RESULTCODE);
						}
					});
			wirelessWarningDialog.setNegativeButton("否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
		wirelessWarningDialog.show();
	}

	/**
	 * Builds a fresh dialog on each call and stores it in updateDialog, which mHandler dismisses
	 * on download success or failure.
	 */
	private void updateDialogShow() {// 更新进度条对话框
		updateDialog = new ProgressDialog(HealthDoctorActivity.this);
		updateDialog.setTitle("下载应用");
		updateDialog.setMessage("下载中，请稍后...");
		updateDialog.show();

	}

	/**
	 * The prompt text is set only for UPDATE_PERSONCENTER. Confirming closes the prompt, shows the
	 * progress dialog and only then submits the download, so updateDialog exists before any result
	 * message can arrive.
	 */
	private void alertUpdate(final String apkPath, final int type) {// 更新询问
		alertUpdate_dialog = new Dialog(this, R.style.resultdialog);
		alertUpdate_dialog.setCanceledOnTouchOutside(false);
		View updateView = LayoutInflater.from(this).inflate(
				R.layout.apk_update_dialog, null);
		TextView updateTxt = updateView.findViewById(R.id.updateTxt);
		if (type == UPDATE_PERSONCENTER) {
			updateTxt.setText(getResources().getString(
					R.string.update_personcenter));
		}
		Button btnCancel = updateView.findViewById(R.id.update_cancle);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertUpdate_dialog.cancel();
			}
		});

		Button btnEnsure = updateView.findViewById(R.id.update_ensure);
		btnEnsure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertUpdate_dialog.cancel();
				updateDialogShow();
				executorService.execute(new Runnable() {

					@Override
					public void run() {
						downLoadAPK(apkPath, type);
					}
				});

			}
		});
		alertUpdate_dialog.setContentView(updateView);
		alertUpdate_dialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// When offline, the check is not dropped: NetworkCheckThread retries it once through
		// message 100 after ten seconds.
		case R.id.check_updates_layout: {// 检测更新

			boolean netStatus = false;
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);

			if (connectivityManager.getActiveNetworkInfo() != null) {
				netStatus = connectivityManager.getActiveNetworkInfo().isAvailable();
			}
			if (!netStatus) {
				NetworkCheckThread networkCheckThread = new NetworkCheckThread();
				networkCheckThread.start();
			} else {
				checkPersonCenterUpdate();

				Log.d("HealthDoctorActivity 网络判断----", "网络可用");
			}

			break;
		}
		case R.id.feedback_layout: {// 意见反馈
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.setting_relogin_btn: {
			ensureOrNot();
			// The web panel is made visible at once, whichever choice the user makes in the logout
			// dialog.
			webviewlayout.setVisibility(View.VISIBLE);

			break;
		}
		case R.id.mould_layout:
			webView.loadUrl("https://app.doctor.example/moban/mobanlist.html?usernameDoctor="+xmlname+"&userpasswordDoctor="+xmlpwd);
			System.out.println("url---https://app.doctor.example/moban/mobanlist.html?usernameDoctor="+xmlname+"&userpasswordDoctor=***");
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			settinglayout.setVisibility(View.GONE);
			webviewlayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 下载apk并安装
	 */
	protected void downLoadAPK(String downLoadUrl, int type) {

		Date lastUpdateDate = new Date();
		HttpURLConnection connection = null;
		InputStream in = null;
		FileOutputStream fileOutputStream = null;
		try {
			// The server path from the update reply is appended to Configuration.BASEURL. Connect
			// and read each time out after 60 seconds, and any status but 200 is reported as a
			// failure.
			URL mUrl = new URL(Configuration.BASEURL + downLoadUrl);
			Log.d("test", "----------------mUrl=" + mUrl);
			connection = (HttpURLConnection) mUrl.openConnection();

			connection.setDoInput(true);
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);

			connection.connect();
			Log.d("test",
					"connection.getResponseCode()="+ connection.getResponseCode());
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				long length = connection.getContentLength();// apk大小
				in = connection.getInputStream();

				switch (type) {
				case UPDATE_PERSONCENTER:
					mPath = APKPATH + "per/";
					break;

				default:
					break;
				}
				// Keeps the text from the last slash onward, slash included; for example,
				// "files/app.apk" gives "/app.apk". A path with no slash makes lastIndexOf return
				// -1, substring throws, and the catch reports the failure.
				filename = downLoadUrl.substring(
						downLoadUrl.lastIndexOf("/"),
						downLoadUrl.length());

				File mdirFile = new File(mPath);
				if (mdirFile.exists() && mdirFile.isDirectory()) {
					// File.delete removes a directory only when it is empty; mkdirs then makes
					// sure the whole path exists.
					mdirFile.delete();
				}
				mdirFile.mkdirs();// 创建文件夹
				File file = new File(mPath + filename);
				
				fileOutputStream = new FileOutputStream(file);

				if (in != null) {
					byte[] buf = new byte[128];
					int ch = -1;
					int count = 0;
					Date lastUpdate = lastUpdateDate;

					while ((ch = in.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						// Percentage of the content length, for example 5120 of 10240 bytes gives
						// 50. When the server sends no length, getContentLength is -1 and the
						// value is negative, but the handler ignores it.
						int rate = (int) (((float) count / length) * 100);
						Date newUpdate = new Date();
						// Sends at most one progress message per 500 ms, however small the
						// 128-byte reads are.
						if ((newUpdate.getTime() - lastUpdate.getTime()) >= 500) {
							lastUpdate = newUpdate;
							mHandler.obtainMessage(
									REFRESH_DOWNLOAD_PROGRESS, rate, -1)
									.sendToTarget();
						}
					}
					// Success is posted only after the whole stream is copied; the finally block
					// closes the file afterwards.
					mHandler.obtainMessage(APK_DOWNLOAD_SUCCESS)
							.sendToTarget();
				}
			} else {
				mHandler.sendEmptyMessage(APK_DOWNLOAD_FAILURE);
			}

		} catch (Exception e) {
			// Any exception, including a failed connect, timeout or write error, becomes
			// APK_DOWNLOAD_FAILURE. The finally block still runs after this return.
			mHandler.sendEmptyMessage(APK_DOWNLOAD_FAILURE);
			return;
		} finally {
			// Each resource is closed only if it was opened. An exception while closing is
			// swallowed, so it cannot replace the result message already sent.
			try {
				if (outStream != null) {
					outStream.close();
					outStream = null;
				}
				if (out != null) {
					out.close();
					out = null;
				}
				if (in != null) {
					in.close();
					in = null;
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
					fileOutputStream = null;
				}
				if (connection != null) {
					connection.disconnect();
					connection = null;
				}

			} catch (Exception ex) {
			}

		}
	}

	/**
	 * Confirming calls putData with empty strings for both saved keys, opens LoginActivity and
	 * finishes this activity; cancelling does nothing.
	 */
	private void ensureOrNot() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("注销当前账户？");
		dialog.setMessage("确认要注销吗？");
		dialog.setCancelable(true);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				settinglayout.setVisibility(View.GONE);
				share.putData("username", "");
				share.putData("pwd", "");
				Intent intent = new Intent(HealthDoctorActivity.this,
						LoginActivity.class);
				startActivity(intent);
				HealthDoctorActivity.this.finish();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Destroys the WebView and clears the field, so nothing later in the lifecycle reaches a
	 * destroyed view through it.
	 */
	public void onDestroy() {
		super.onDestroy();

		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * Returns the installed versionName, or the no_version string resource if the package lookup
	 * fails.
	 */
	private String getVersion() {
		String version = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();

			PackageInfo packInfo = packageManager
					.getPackageInfo(getPackageName(), 0);

			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = getString(R.string.no_version);
		}
		return version;

	}

	private long lastTime;
	private long currentTime;

	/**
	 * Two back presses within 2000 ms finish the activity: a press at 10000 ms and another at
	 * 11500 ms are 1500 ms apart, so the second one exits. lastTime starts at 0, so the first
	 * press only shows the toast. Every key returns false, so no event is marked as consumed here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			currentTime = System.currentTimeMillis();
			if (currentTime - lastTime < 2000) {
				finish();
			} else {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			}
			lastTime = currentTime;
		}
		return false;
	}

}
