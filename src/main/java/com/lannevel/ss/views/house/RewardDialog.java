/*
 * Shows a winner's reward dialog with the rank reached and the coins earned, each number coloured
 * red inside its sentence. newInstance stores a serializable RewardInfo.Data in the arguments,
 * onCreate reads it back, and onCreateDialog builds the view from it. The arguments must therefore
 * be set before the fragment is created. Both close controls dismiss the dialog, and onStart sizes
 * the window.
 */
package com.lannevel.ss.views.house;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseDialogFragment;
import com.lannevel.ss.views.house.model.RewardInfo;

/**
 * 显示获胜用户奖励信息的弹窗类
 * 生成新的对象时需指定缓存奖品的Data
 */

public class RewardDialog extends BaseDialogFragment {

    /**
     * Read in onCreate and used unchecked in onCreateDialog. Its high rank and its reward coin
     * string drive the images and both texts.
     */
    private RewardInfo.Data rewardData;
    private ImageView congratsImage;
    private ImageView congratsGetImage;
    private TextView rewardNumberText;
    private TextView rewardCoinText;

    public static RewardDialog newInstance(RewardInfo.Data rewardData) {
        RewardDialog f = new RewardDialog();
        Bundle args = new Bundle();
        args.putSerializable("REWARD_INFO",rewardData);
        f.setArguments(args);
        return f;
    }

    public RewardDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (dm.widthPixels * 0.8);
        // Width is 80% of the screen width and height is the full screen height. For example, a
        // 1080 by 1920 screen gives an 864 by 1920 window.
        params.height = dm.heightPixels;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardData = (RewardInfo.Data)getArguments().getSerializable("REWARD_INFO");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_game_reward, null);
        builder.setView(view);

        // Both the close text and the cancel icon only dismiss the dialog. Neither one finishes
        // the activity.
        view.findViewById(R.id.tv_close_dialog)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissSafely();
                    }
                });
        view.findViewById(R.id.iv_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissSafely();
                    }
                });
        rewardNumberText = view.findViewById(R.id.tv_reward_number);
        rewardCoinText = view.findViewById(R.id.tv_reward_coin);
        congratsImage = view.findViewById(R.id.iv_congration);
        congratsGetImage = view.findViewById(R.id.iv_congration_get);

        //名次大于三名时表示未获得当前比赛奖品
        if(rewardData.getHigh_rank() > 3){
            congratsImage.setImageResource(R.mipmap.icon_get_re);
            congratsGetImage.setVisibility(View.INVISIBLE);
        }

        SpannableString rankText = new SpannableString("在本次比赛获得第" + rewardData.getHigh_rank() + "名");
        // The prefix before the number is 8 characters long, so the span starts at index 8 and
        // covers only the digits. Rank 12 colours characters 8 and 9, because the end index 10 is
        // exclusive.
        rankText.setSpan(new ForegroundColorSpan(Color.parseColor("#F34A4D")), 8,
                8 + String.valueOf(rewardData.getHigh_rank()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The rank sentence is shown in rewardCoinText, and the coin sentence below is shown in
        // rewardNumberText.
        rewardCoinText.setText(rankText);
        SpannableString coinText = new SpannableString("获得" + rewardData.getReward_coin() + "金币");
        // The coin prefix is 2 characters long and the coin value is a string. A reward of "150"
        // therefore colours characters 2 to 4, with an exclusive end index of 5.
        coinText.setSpan(new ForegroundColorSpan(Color.parseColor("#F34A4D")), 2,
                2 + rewardData.getReward_coin().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        rewardNumberText.setText(coinText);
        return builder.create();
    }

    @Override
    protected String getPageId() {
        return "p_reward_dialog";
    }
}
