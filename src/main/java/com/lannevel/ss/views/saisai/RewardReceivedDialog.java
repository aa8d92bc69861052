/*
 * Shows a centered popup summarizing settled match rewards, built from a RewardWindow passed in
 * through the fragment arguments. newInstance stores the window in a Bundle and onCreate reads it
 * back. onCreateDialog, which the fragment lifecycle runs after onCreate, then inflates the
 * layout, wires both close controls to dismissSafely and fills two highlighted texts. onStart
 * sizes the window, and the static isAttached flag tracks whether an instance is attached.
 */
package com.lannevel.ss.views.saisai;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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

import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseDialogFragment;
import com.lannevel.ss.views.saisai.model.UserConfigInfo;

public class RewardReceivedDialog extends BaseDialogFragment {

    /**
     * Filled in onCreate from the arguments; onCreateDialog dereferences it, so the dialog has to
     * be created through newInstance.
     */
    private UserConfigInfo.RewardWindow rewardWindow;
    private TextView matchText, coinText;

    /**
     * Static, so it is shared by every instance: set in onAttach, cleared in onDetach, and
     * readable by other code without a reference to the dialog.
     */
    public static boolean isAttached = false;

    public static RewardReceivedDialog newInstance(UserConfigInfo.RewardWindow rewardWindow) {
        RewardReceivedDialog instance = new RewardReceivedDialog();
        Bundle args = new Bundle();
        // Kept in the arguments Bundle rather than only in a field so it survives the fragment
        // being recreated.
        args.putSerializable("REWARD_WINDOW", rewardWindow);
        instance.setArguments(args);
        return instance;
    }


    @Override
    protected String getPageId() {
        return "p_reward_received";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //背景设置透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //设置大小
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is 80 percent of the screen width, truncated to int: on a 1080 px wide display
        // that is 864 px, while the height takes the full screen height.
        params.width = (int) (metrics.widthPixels * 0.8);
        params.height = metrics.heightPixels;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardWindow = (UserConfigInfo.RewardWindow) getArguments().getSerializable("REWARD_WINDOW");
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_reward_receive, null);
        builder.setView(contentView);

        contentView.findViewById(R.id.tv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });

        contentView.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });

        matchText = contentView.findViewById(R.id.tv_extract_match);
        coinText = contentView.findViewById(R.id.tv_extract_coin);

        String str1 = "已有" + rewardWindow.getExtract_match() + "场比赛结算奖励";
        SpannableString sb1 = new SpannableString(str1);
        ForegroundColorSpan redSpan =new ForegroundColorSpan(Color.parseColor("#fff2535e"));
        // The highlight starts at index 2, right after the two-character prefix, and covers as
        // many characters as the number has digits: a match count of 12 colors indices 2 up to 4,
        // exclusive.
        sb1.setSpan(redSpan, 2, 2 + String.valueOf(rewardWindow.getExtract_match()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        matchText.setText(sb1);

        String str2 = "累计获得奖励" + rewardWindow.getExtract_coin() + "金币";
        SpannableString sb2 = new SpannableString(str2);
        ForegroundColorSpan redSpan1 =new ForegroundColorSpan(Color.parseColor("#fff2535e"));
        // Same scheme with a six-character prefix: a coin total of 350 colors indices 6 up to 9,
        // exclusive.
        sb2.setSpan(redSpan1, 6, 6 + String.valueOf(rewardWindow.getExtract_coin()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        coinText.setText(sb2);
        return builder.create();
    }
}
