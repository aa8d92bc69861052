/*
 * Shows a product reward as a dialog with the product's image and name. A buy tap opens the item
 * detail screen for the product's good id. A cancel tap only logs an event. Both taps dismiss the
 * dialog. The product is passed as a Serializable in the arguments and read back in onCreate
 * before onCreateDialog binds the views. The window is 80% of the screen width and centred.
 */
package com.lannevel.ss.views.activities.freshman.dialog;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.TextView;

import com.appbox.baseutils.ImageLoader;
import com.lannevel.ss.R;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseDialogFragment;
import com.lannevel.ss.views.saisai.model.UserConfigInfo;
import com.lannevel.ss.views.store.ui.activity.LiteMallItemDetailActivity;

/**
 * 奖励商品弹窗，展示商品图片和名称，点击购买跳转商品详情
 **/
public class RewardFinishedDialog extends BaseDialogFragment {
	private ImageView congratulationImage;
	private TextView rewardNumber;
	/**
	 * This is set from the arguments in onCreate and read without a null check in onCreateDialog
	 * and in the buy click, so a null product fails when the dialog is built.
	 */
	private UserConfigInfo.ProductInfo rewardInfo;



	public static RewardFinishedDialog newInstance(UserConfigInfo.ProductInfo rewardInfo) {
		RewardFinishedDialog newFragment = new RewardFinishedDialog();
		Bundle args = new Bundle();
		// The "REWARD_INFO" key must match the one read in onCreate.
		args.putSerializable("REWARD_INFO", rewardInfo);
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	protected String getPageId() {
		return "p_task_finished";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		EventTracker.trackEvent("b_show_buy_window");
	}

	@Override
	public void onStart() {
		super.onStart();
		// 宽度为屏宽的80%、居中显示。
		Window window = getDialog().getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager wm = getActivity().getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(outMetrics);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// For example, a 1080 px wide screen gives 864 px. The cast truncates any fraction.
		lp.width = (int) (outMetrics.widthPixels * 0.8);
		// Unlike the login dialog, this one leaves cancelling at its default, so the back key can
		// close it.
		lp.height = outMetrics.heightPixels;
		window.setAttributes(lp);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In a DialogFragment, onCreate runs before onCreateDialog, so the product is available
		// when the views are bound.
		rewardInfo = (UserConfigInfo.ProductInfo) getArguments().getSerializable("REWARD_INFO");

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_reward_finished, null);
		builder.setView(v);
		// A tap here starts LiteMallItemDetailActivity with the product's good id as the "id"
		// extra, logs the buy event and then dismisses the dialog.
		v.findViewById(R.id.tv_close_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), LiteMallItemDetailActivity.class).putExtra("id", rewardInfo.getGoodId()));
				EventTracker.trackEvent("u_click_buy");
				dismiss();
			}
		});

		v.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel path logs its own event and dismisses without opening anything.
				EventTracker.trackEvent("b_click_buy_cancel");
				dismiss();
			}
		});

		rewardNumber = v.findViewById(R.id.tv_reward_number);
		congratulationImage = v.findViewById(R.id.iv_congration);

		// The image comes from the product's URL and the product name goes into the
		// tv_reward_number view.
		ImageLoader.load(congratulationImage, rewardInfo.getImgurl());
		rewardNumber.setText(rewardInfo.getName());

		return builder.create();
	}
}
