/*
 * Shows a centred, non-cancelable tip dialog whose confirm button opens ChooseProductActivity,
 * logs a click event and dismisses the dialog. onCreateDialog builds the dialog view, and onStart
 * later sizes and centres the window. The public static isShowing flag is set in onAttach and
 * cleared in onDetach, so other code can read whether an instance is attached; all instances share
 * it.
 */
package com.lannevel.ss.views.activities.freshman;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannevel.ss.R;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseDialogFragment;

public class ChooseProductTipsDialog extends BaseDialogFragment {
	private TextView tipsText;
	public static boolean isShowing;
	public static ChooseProductTipsDialog newInstance() {
		return new ChooseProductTipsDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getDialog() is already set here because DialogFragment builds the dialog in
		// onCreateDialog before onCreateView; the transparent background lets only the inflated
		// layout show.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();

		Window window = getDialog().getWindow();
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Called on every onStart, so back presses and outside taps do not close the dialog.
		setCancelable(false);

		// Both sizes come from the screen width: on a 1080px-wide screen the window is 864px wide
		// and 756px high.
		lp.width = (int) (outMetrics.widthPixels * 0.8);
		lp.height = (int) (outMetrics.widthPixels * 0.7);
		window.setAttributes(lp);
	}

	@Override
	protected String getPageId() {
		return "p_choose_product_tips";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		isShowing = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		isShowing = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		EventTracker.trackEvent("b_choose_start_window");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_product_tips, null);
		builder.setView(dialogView);
		tipsText = dialogView.findViewById(R.id.tv_reward_desc);
		SpannableString spannableString = new SpannableString("玩游戏即可免费兑换");
		// Colours indices 5 to 8, the last four of the nine characters.
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F2535E")), 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tipsText.setText(spannableString);
		dialogView.findViewById(R.id.tv_confirm_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseProductActivity.startActivity(getActivity());
				EventTracker.trackEvent("u_click_choose");
				dismissSafely();
			}
		});

		return builder.create();
	}
}
