/*
 * Shows a full-screen dialog that cannot be cancelled and asks a new user to log in. Tapping
 * either the login image or the user head image opens WXEntryActivity and records the same click
 * event. In onCreate the dialog registers a broadcast receiver on its host activity for
 * "ACTION_USER_LOGINED", which dismisses the dialog, and it unregisters that receiver in
 * onDestroy. A static visible flag follows attach, pause and detach. Any pause also dismisses the
 * dialog.
 */
package com.lannevel.ss.views.activities.freshman.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lannevel.ss.R;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseDialogFragment;
import com.lannevel.ss.wxapi.WXEntryActivity;

/**
 * 新用户强制登录弹窗
 **/
public class ForceLoginDialog extends BaseDialogFragment {
	private ImageView coinImage;
	/**
	 * Static, so all instances share it: it is true from onAttach until the first onPause or
	 * onDetach.
	 */
	static public boolean	visible = false;
	public static ForceLoginDialog newInstance() {
		return new ForceLoginDialog();
	}

	@Override
	protected String getPageId() {
		return "p_force_login";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A transparent window background lets only the inflated layout show; onStart sets it
		// again.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		visible = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		visible = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		visible = false;
		// Starting WXEntryActivity from a click handler pauses this fragment, so the dialog is
		// dismissed once the login screen covers it.
		dismissSafely();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver was registered on that same activity in onCreate.
		if (loginReceiver != null && getActivity() != null) {
			getActivity().unregisterReceiver(loginReceiver);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// 宽高充满屏幕、居中显示。
		Window window = getDialog().getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager wm = getActivity().getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(outMetrics);
		// With cancelling off, neither the back key nor a touch outside closes the dialog; only
		// the dismiss calls on pause or on the login broadcast do.
		setCancelable(false);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Both sizes come from the default display in pixels, so on a 1080x1920 display the window
		// is 1080 by 1920.
		lp.width = outMetrics.widthPixels; // 宽度充满屏幕
		lp.height = outMetrics.heightPixels;
		window.setAttributes(lp);
	}

	/**
	 * The receiver is created by a field initializer, so it already exists when onCreate registers
	 * it and when onDestroy unregisters it.
	 */
	BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action must equal the exact string added to the filter in onCreate.
			if ("ACTION_USER_LOGINED".equals(intent.getAction())) {
				dismissSafely();
			}

		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_USER_LOGINED");
		// The receiver is registered on the host activity, not on the fragment, so it must be
		// unregistered on that same activity.
		getActivity().registerReceiver(loginReceiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so the display event is logged each time the dialog comes
		// back to the foreground.
		EventTracker.trackEvent("b_force_login_window");
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


		// The view is inflated with a null parent, so the window size comes from onStart and not
		// from the layout's root parameters.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_force_login, null);
		builder.setView(v);
		coinImage = v.findViewById(R.id.iv_coin);
		coinImage.setImageResource(R.mipmap.icon_login_coin_2500);
		// Neither handler dismisses the dialog; the pause caused by the new activity does that.
		v.findViewById(R.id.iv_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				WXEntryActivity.startActivity(getActivity());

				EventTracker.trackEvent("u_click_force_login");
			}
		});

		v.findViewById(R.id.iv_user_head).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				WXEntryActivity.startActivity(getActivity());

				EventTracker.trackEvent("u_click_force_login");
			}
		});

		return builder.create();
	}
}
