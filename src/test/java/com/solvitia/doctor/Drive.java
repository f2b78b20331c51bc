/*
 * Shared helpers for the doctor-app Robolectric tests. They start one StubServer and point the
 * backend address at it. They act on views as a user would by focusing, typing and clicking. They
 * pump the main looper until a condition holds, read the latest toast, follow started activities,
 * and create accounts by posting the register form directly. Tests call register or stub before
 * any screen makes a request, because Configuration reads its address only once.
 */
package com.solvitia.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitia.doctor.common.http.CoreLogic;
import com.solvitia.doctor.common.http.HspMD5Utils;
import com.solvitia.xxtdoctor.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Drives the screens as a person does, against the stand-in that it starts once. */
public final class Drive {
	/**
	 * One server for the whole JVM, shared by every test class, so data left by earlier tests
	 * stays on it.
	 */
	private static StubServer stub;

	/** Starts the stand-in and points Configuration.BASEURL at it: call before any request. */
	static synchronized StubServer stub() throws Exception {
		if (stub == null) {
			stub = new StubServer(0);
			// This must happen before Configuration is first loaded, since BASEURL copies the
			// property only at that moment.
			System.setProperty("doctor.baseurl", stub.baseUrl());
		}
		return stub;
	}

	/** Taps a field: it takes the focus (Robolectric's Activity reports it only when told). */
	static EditText focus(Activity activity, int id) {
		EditText field = activity.findViewById(id);
		// Fails the test if the field cannot take focus, for example when it is hidden or
		// disabled.
		assertTrue(field.requestFocus());
		shadowOf(activity).setCurrentFocus(field);
		return field;
	}

	static void type(Activity activity, int id, String text) {
		focus(activity, id).setText(text);
	}

	/** Clicks a view that a person can see and use. */
	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Refuses to click hidden or disabled views, so a test cannot press a button a user could
		// not reach.
		assertTrue(view.isShown() && view.isEnabled());
		view.performClick();
	}

	/** Idles the main looper while the pool threads talk to the stand-in. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Up to 2000 rounds with a 10 ms sleep each, so about twenty seconds plus idle time pass
		// before the test fails.
		for (int i = 0; i < 2000; i++) {
			// Idling runs work posted to the main thread, such as AsyncTask results, that the
			// condition may depend on.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		// getTextOfLatestToast gives null for a toast built from a custom view, so the text is
		// read from that view's first child instead.
		if (text == null) { // ToastUtil's own view: a TextView in a LinearLayout
			text = String.valueOf(((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText());
		}
		return text;
	}

	static void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(toast()));
	}

	/** Waits for the activity to start the expected one, and opens it. */
	static <T extends Activity> T opened(Activity from, Class<T> expected) throws Exception {
		Intent[] next = new Intent[1];
		// The one-slot array lets the lambda pass the started intent back out, since a lambda
		// cannot assign a local variable.
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Compares class names so that opening the wrong screen fails here with a clear message.
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** The launcher's login screen, its first field focused as on a device. */
	static LoginActivity loginScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		focus(login, R.id.user_name);
		return login;
	}

	static HealthDoctorActivity logIn(LoginActivity login, String phone, String password) throws Exception {
		type(login, R.id.user_name, phone);
		type(login, R.id.user_pwd, password);
		click(login, R.id.btn_login);
		// Returns only once the login screen has started the main activity, which happens only
		// after the backend accepts the login.
		return opened(login, HealthDoctorActivity.class);
	}

	static String md5(String text) {
		return HspMD5Utils.toHexString(HspMD5Utils.getMD5(text));
	}

	/** Creates an account the way the register screen's last step does. */
	static void register(String phone, String password) throws Exception {
		stub();
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("taskType", 19);
		form.put("realName", "张医生");
		form.put("phone", phone);
		// The password is sent as MD5 hex, the same form the login saves, so a later login with
		// the plain password matches.
		form.put("password", md5(password));
		form.put("type", "2");
		// A ret of 1 marks success. A null reply from requestPost would fail here with a
		// NullPointerException.
		assertEquals("1", CoreLogic.getInstance().requestPost(form).getString("ret"));
	}
}
