/*
 * Tests the main screen reached through a real login. It covers switching tabs and templates
 * between the settings panel and a WebView that loads pages with the account in the query. It also
 * covers sending feedback, update offers with a failed and a successful download, and the
 * no-network dialog. The remaining tests cover logout confirmation, exit on a double back press,
 * and the web file chooser. Each test instance registers its own phone number, so accounts on the
 * shared stub server never clash.
 */
package com.solvitia.doctor;

import static com.solvitia.doctor.Drive.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvitia.xxtdoctor.R;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private static int accounts;
	/**
	 * JUnit creates a new instance for each test, so the static counter gives 13500000010, then
	 * 13500000011, and so on.
	 */
	private final String phone = "135000000" + (10 + accounts++);

	/** The main screen as LoginActivity opens it after a login, on its settings tab. */
	private HealthDoctorActivity settings() throws Exception {
		register(phone, "doc-pass");
		HealthDoctorActivity main = logIn(loginScreen(), phone, "doc-pass");
		// radio_tab4 is the settings tab, where every test starts.
		click(main, R.id.radio_tab4);
		return main;
	}

	private static String page(HealthDoctorActivity main) {
		return shadowOf((WebView) main.findViewById(R.id.webview_web)).getLastLoadedUrl();
	}

	@Test
	public void tabsAndTemplatesLoadTheirPagesWithTheAccount() throws Exception {
		HealthDoctorActivity main = settings();
		// The pages get the phone and the MD5 password as query parameters, matching what login
		// saved.
		String account = "usernameDoctor=" + phone + "&userpasswordDoctor=" + md5("doc-pass");
		assertEquals(View.VISIBLE, main.findViewById(R.id.setting_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.webview_layout).getVisibility());
		// The version row shows the app's version name.
		assertEquals("1.0", ((TextView) main.findViewById(R.id.setting_version_now)).getText().toString());

		click(main, R.id.radio_tab1);
		assertEquals("https://app.doctor.example/userprofile/list.html?" + account, page(main));
		assertEquals(View.GONE, main.findViewById(R.id.setting_layout).getVisibility());
		click(main, R.id.radio_tab2);
		assertEquals("https://app.doctor.example/ask/asklist.html?" + account, page(main));
		click(main, R.id.radio_tab3);
		assertEquals("https://app.doctor.example/doctor/editMyInfo.html?" + account, page(main));

		click(main, R.id.radio_tab4);
		// The template row swaps the settings panel for the WebView.
		click(main, R.id.mould_layout);
		assertEquals("https://app.doctor.example/moban/mobanlist.html?" + account, page(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.webview_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.setting_layout).getVisibility());
	}

	@Test
	public void feedbackRowSendsTheText() throws Exception {
		HealthDoctorActivity main = settings();
		click(main, R.id.feedback_layout);
		FeedbackActivity feedback = opened(main, FeedbackActivity.class);
		// The count before sending, so the new entry is found at index sent.
		int sent = stub().doctor.feedback.size();

		focus(feedback, R.id.feedback_inputtext);
		// Empty text is refused locally with a toast.
		click(feedback, R.id.ensure);
		assertEquals("反馈内容不能为空！", toast());
		type(feedback, R.id.feedback_inputtext, "页面加载有点慢");
		click(feedback, R.id.ensure);
		waitForToast("感谢您的反馈！");
		assertEquals(sent + 1, stub().doctor.feedback.size());
		Map<String, String> form = stub().doctor.feedback.get(sent);
		assertEquals("页面加载有点慢", form.get("content"));
		// The form also carries the app's version name and package name.
		assertEquals("1.0", form.get("versionname"));
		assertEquals("com.solvitia.xxtdoctor", form.get("packagename"));

		click(feedback, R.id.back_layout);
		// The back row finishes the feedback activity.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void updateIsOfferedDownloadedAndInstalled() throws Exception {
		HealthDoctorActivity main = settings();
		// With the newest version at 2, above the installed one, checking offers an update.
		stub().doctor.newestVersionCode = 2;
		click(main, R.id.check_updates_layout);
		// Waits for the offer dialog itself, recognised by its update_ensure button, rather than
		// any dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.update_ensure) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.update_personcenter),
				((TextView) offer.findViewById(R.id.updateTxt)).getText().toString());
		// Cancel closes the offer without downloading.
		offer.findViewById(R.id.update_cancle).performClick();
		assertFalse(offer.isShowing());

		// Deleting first clears any leftover file so that mkdirs can create a directory at the
		// APK's path.
		File blocked = new File("/sdcard/healthapp/apk/per/xxtdoctor.apk");
		blocked.delete();
		assertTrue(blocked.mkdirs()); // a folder where the apk goes: the download fails
		// Resetting forgets the old dialogs so the wait below sees only the new offer.
		ShadowDialog.reset();
		click(main, R.id.check_updates_layout);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ensure).performClick();
		// Confirming replaces the offer with a progress dialog, which must close when the download
		// fails.
		Dialog downloading = ShadowDialog.getLatestDialog();
		assertTrue(downloading.isShowing());
		waitForToast("下载失败");
		assertFalse(downloading.isShowing());
		blocked.delete();

		ShadowDialog.reset();
		click(main, R.id.check_updates_layout);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.update_ensure).performClick();
		Intent[] install = new Intent[1];
		waitUntil(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The install intent's file URI must resolve to the fixed APK path, and its bytes must
		// equal the file the stub served.
		File apk = new File(install[0].getData().getPath());
		assertEquals(new File("/sdcard/healthapp/apk/per/xxtdoctor.apk"), apk.getCanonicalFile());
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/data/xxtdoctor.apk").toPath()),
				Files.readAllBytes(apk.toPath())));
		// Deleted so later runs start without the APK.
		apk.delete();

		// With the newest version at 1, only a toast appears. The stub is then set back to 2 for
		// the other tests.
		stub().doctor.newestVersionCode = 1;
		click(main, R.id.check_updates_layout);
		waitForToast("当前已是最新版本");
		stub().doctor.newestVersionCode = 2;
	}

	@Test
	public void withoutNetworkTheSettingsDialogComesAfterTenSeconds() throws Exception {
		HealthDoctorActivity main = settings();
		// A null active network makes the app treat the device as offline.
		shadowOf((ConnectivityManager) main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		int sent = stub().doctor.received.size();
		// The dialog shown before the click, kept so the wait can tell when a different one
		// appears.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		click(main, R.id.check_updates_layout);
		long start = System.currentTimeMillis();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != loading);
		// The offline dialog appears only after about ten seconds, and at least nine are accepted
		// to allow for timer slack.
		assertTrue(System.currentTimeMillis() - start >= 9000);
		assertEquals("当前网络不可用,是否设置网络连接?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No request was sent while offline.
		assertEquals(sent, stub().doctor.received.size());
	}

	@Test
	public void reloginAsksThenClearsTheAccount() throws Exception {
		HealthDoctorActivity main = settings();
		SharedPreferences saved = main.getSharedPreferences("doctor_preferences", 0);
		click(main, R.id.setting_relogin_btn);
		// Cancelling keeps the saved account and opens nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(phone, saved.getString("username", ""));
		assertNull(shadowOf(main).getNextStartedActivity());

		click(main, R.id.setting_relogin_btn);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要注销吗？", shadowOf(ask).getMessage().toString());
		// Confirming clears username and pwd to empty strings, opens the login screen and finishes
		// the main one.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", saved.getString("username", ""));
		assertEquals("", saved.getString("pwd", ""));
		opened(main, LoginActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		HealthDoctorActivity main = settings();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns, and a second press within two seconds finishes the
		// activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fileChooserHandsThePickBackToThePage() throws Exception {
		HealthDoctorActivity main = settings();
		click(main, R.id.radio_tab1);
		WebChromeClient client = shadowOf((WebView) main.findViewById(R.id.webview_web)).getWebChromeClient();
		// openFileChooser is found by reflection because it is not part of WebChromeClient's
		// public API.
		Method open = client.getClass().getMethod("openFileChooser", ValueCallback.class);
		open.setAccessible(true);
		Uri[] got = new Uri[] { Uri.EMPTY };

		open.invoke(client, (ValueCallback<Uri>) uri -> got[0] = uri);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a GET_CONTENT intent, and the picked result reaches the callback
		// through the activity's result handling.
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(photo, got[0]);

		// A cancelled pick must still answer the page, with null, so the page is not left waiting.
		open.invoke(client, (ValueCallback<Uri>) uri -> got[0] = uri);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
		assertNull(got[0]);
	}
}
