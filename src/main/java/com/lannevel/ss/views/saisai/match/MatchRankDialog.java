/*
 * Shows a player's match result in a centred dialog. onCreate reads the rank data from the
 * fragment arguments. onCreateDialog inflates the layout and fills in the rank list, best rank,
 * best score, reward and coin balance, and onStart then sizes the window. Three controls close the
 * result: one returns to MainActivity and finishes the host activity, one only dismisses, and one
 * first tells the host through OnMatchAgainListener to start another match and then dismisses. The
 * listener is held only between onAttach and onDetach, and only when the host implements the
 * interface.
 */
package com.lannevel.ss.views.saisai.match;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.adapter.MatchRankAdapter;
import com.lannevel.ss.base.BaseDialogFragment;
import com.lannevel.ss.views.saisai.model.MatchRankInfo;

public class MatchRankDialog extends BaseDialogFragment {

	private RecyclerView ranksView;
	private TextView highRankView, highScoreView;
	private TextView rewardCoinView, currentCoinView;

	/**
	 * Set once in onCreate from the arguments bundle and read by onCreateDialog; that order works
	 * because onCreate runs before the dialog is built.
	 */
	private MatchRankInfo.Data rankData;

    /**
     * rankData must be non-null; onCreateDialog dereferences it without a check.
     */
    public static MatchRankDialog newInstance(MatchRankInfo.Data rankData) {
        // The data travels in the arguments bundle so it is still there when the fragment is
        // recreated; the key must match the one read in onCreate.
        MatchRankDialog dialog = new MatchRankDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable("MatchRankInfo", rankData);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the window background so only the inflated layout's own background shows; onStart
        // applies the same setting again along with the size.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
		Window window = getDialog().getWindow();

		// 设置背景色
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// 获取屏幕宽、高用
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size comes from the host activity's default display; this runs in onStart, after
		// the dialog's window exists, so the attributes set below take effect.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		// Width is 80% of the screen width, e.g. 1080 px gives 864 px; height is the full screen
		// height, and the gravity above centres the window.
		layoutParams.width = (int) (dm.widthPixels * 0.80d);
		layoutParams.height = dm.heightPixels;

		window.setAttributes(layoutParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        rankData = (MatchRankInfo.Data) getArguments().getSerializable("MatchRankInfo");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only a host that implements OnMatchAgainListener gets the match-again callback; any
		// other host leaves listener null, and that button then just dismisses.
		if (context instanceof OnMatchAgainListener) {
			this.listener = (OnMatchAgainListener) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the dialog keeps no reference to an activity it is no longer attached to.
		this.listener = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the AlertDialog supplies the container once setView
        // is applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_match_rank, null);
        builder.setView(view);

		ranksView = view.findViewById(R.id.rv_ranks);
		ranksView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// getRanks() goes straight to the adapter, so the rows and their order are whatever the
		// rank response carried.
		MatchRankAdapter rankAdapter = new MatchRankAdapter(getActivity(), rankData.getRanks());
		ranksView.setAdapter(rankAdapter);

		highRankView = view.findViewById(R.id.tv_high_rank);
		highRankView.setText("最高排名:" + rankData.getPlayer_rank());

		highScoreView = view.findViewById(R.id.tv_high_score);
		highScoreView.setText("最高分数:" + rankData.getPlayer_score());

		// Looked up here but filled further down with the balance span.
		currentCoinView = view.findViewById(R.id.tv_current_coin);

		view.findViewById(R.id.tv_close_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The static field is set before startActivity, so it already holds
				// ACTION_TOGGLE_TAB when the intent is sent; the host activity is then finished
				// instead of only dismissing the dialog.
				MainActivity.INDEX_ACTION = MainActivity.ACTION_TOGGLE_TAB;
				startActivity(new Intent(getActivity(), MainActivity.class));
				getActivity().finish();
			}
		});

		view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissSafely();
			}
		});

		view.findViewById(R.id.tv_match_again).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // The callback runs first, then the dismissal; with no listener attached, this
                // button behaves like the cancel icon.
                if (MatchRankDialog.this.listener != null) {
                    MatchRankDialog.this.listener.onMatchAgain();
                }
                dismissSafely();
			}
		});

		rewardCoinView = view.findViewById(R.id.tv_reward_coin);
		// The span starts at index 4, the length of the four-character prefix, and covers the
		// reward text. For example, a reward of 50 gives "50金币" of length 4 in "赢取奖励50金币", so
		// characters 4 to 8 are coloured.
		String matchCoin = rankData.getPlayer_reward() + "金币";
		SpannableString coinSpan = new SpannableString("赢取奖励" + matchCoin);
		coinSpan.setSpan(
		        new ForegroundColorSpan(Color.parseColor("#F34A4D")),
                4,
                4 + matchCoin.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
		rewardCoinView.setText(coinSpan);

		// Same pattern with an eight-character prefix: a balance of 120 gives "120金币" of length 5,
		// coloured from 8 to 13. Changing either prefix means changing its start offset too.
		String balance = rankData.getCoin_balance() + "金币";
		SpannableString balanceSpan = new SpannableString("金币余额已更新：" + balance);
		balanceSpan.setSpan(
		        new ForegroundColorSpan(Color.parseColor("#F34A4D")),
                8,
                8 + balance.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
		currentCoinView.setText(balanceSpan);

        return builder.create();
    }

	@Override
	protected String getPageId() {
		// Returns a fixed page id to BaseDialogFragment, which decides how it is used.
		return "p_receive_diamond_dialog";
	}

	/**
	 * Implemented by the host activity to start another match when the user picks the match-again
	 * button.
	 */
	public interface OnMatchAgainListener {
	    void onMatchAgain();
    }

	private OnMatchAgainListener listener;

}
