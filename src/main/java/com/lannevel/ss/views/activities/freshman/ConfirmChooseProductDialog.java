/*
 * Asks the user to confirm a chosen product. newInstance stores the ChooseGoodInfo as a
 * serializable argument and onCreate reads it back, so the dialog must be created through
 * newInstance. onAttach keeps the host as the listener when it implements OnGoodSelectListener.
 * The confirm button calls that listener and then dismisses, while the close button only logs a
 * cancel event and dismisses. onStart centres the window and sizes it from the screen width.
 */
package com.lannevel.ss.views.activities.freshman;

import android.app.Dialog;
import android.content.Context;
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

import com.appbox.baseutils.ClickUtils;
import com.lannevel.ss.R;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseDialogFragment;
import com.lannevel.ss.views.activities.freshman.model.ChooseGoodInfo;

public class ConfirmChooseProductDialog extends BaseDialogFragment {

	private OnGoodSelectListener listener;
	private View confirmView;
	private ChooseGoodInfo chooseGoodInfo;

	public static ConfirmChooseProductDialog newInstance(ChooseGoodInfo chooseGoodInfo) {
		ConfirmChooseProductDialog fragment = new ConfirmChooseProductDialog();
		Bundle bundle = new Bundle();
		bundle.putSerializable("CHOOSE_GOOD_INFO", chooseGoodInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

		lp.width = (int) (outMetrics.widthPixels * 0.8);
		// Height is taken from the width too: a 1080px-wide screen gives 864 by 648 pixels.
		lp.height = (int) (outMetrics.widthPixels * 0.6);
		window.setAttributes(lp);
	}

	@Override
	protected String getPageId() {
		return "p_confirm_choose_product";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is set only when newInstance built this fragment; a fragment created any
		// other way throws a NullPointerException here.
		chooseGoodInfo = (ChooseGoodInfo) getArguments().getSerializable("CHOOSE_GOOD_INFO");
	}

	@Override
	public void onResume() {
		super.onResume();
		EventTracker.trackEvent("b_choose_finish_window");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_confirm_choose_product, null);
		builder.setView(dialogView);
		dialogView.findViewById(R.id.tv_close_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.trackEvent("u_click_choose_cancel");
				dismissSafely();
			}
		});
		confirmView = dialogView.findViewById(R.id.tv_confirm_dialog);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops a second tap that comes too quickly, so onGoodSelect is not fired twice.
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				// If the host does not implement the interface, the tap just dismisses the dialog.
				if (listener != null) {
					listener.onGoodSelect();
				}
				dismissSafely();
			}
		});
		return builder.create();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The instanceof check lets any host activity show the dialog; only hosts that implement
		// the interface hear about the selection.
		if (context instanceof OnGoodSelectListener) {
			listener = (OnGoodSelectListener) context;
		}
	}

	/**
	 * Implemented by the host activity to act on a confirmed selection; it takes no arguments, so
	 * the host must already know which product was chosen.
	 */
	public interface OnGoodSelectListener {
		void onGoodSelect();
	}
}
