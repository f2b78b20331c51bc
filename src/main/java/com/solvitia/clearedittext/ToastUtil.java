/*
 * Shows short toasts centred on screen. showMyToast wraps the text in a custom layout with the
 * toast_bg background and white text at size 15. showMyToast2 uses the platform's standard toast
 * look.
 */
package com.solvitia.clearedittext;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvitia.xxtdoctor.R;

public class ToastUtil {

	public static void showMyToast(Context ctx, String info) {

		LinearLayout layout = new LinearLayout(ctx);
		layout.setBackgroundResource(R.drawable.toast_bg);
		layout.setGravity(Gravity.CENTER);
		TextView textView = new TextView(ctx);
		textView.setTextSize(15.f);
		textView.setTextColor(Color.WHITE);
		// setPadding takes raw pixels, so this padding shrinks visually on denser screens.
		textView.setPadding(15, 10, 15, 10);
		textView.setText(info);
		layout.addView(textView);

		// A Toast built with its constructor, unlike makeText, has no view of its own, so setView
		// must run before show.
		Toast weixinToast = new Toast(ctx);
		weixinToast.setView(layout);
		weixinToast.setGravity(Gravity.CENTER, 0, 0);
		weixinToast.setDuration(Toast.LENGTH_SHORT);
		weixinToast.show();

	}

	public static void showMyToast2(Context ctx, String msg) {
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
		toast.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
