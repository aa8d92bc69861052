/*
 * Shows the amount passed to newInstance after a fixed prefix, with the amount and its unit
 * coloured by a span, and four buttons that each do one thing and then close the dialog.
 * newInstance puts the amount into the arguments and onCreate reads it back. onCreateDialog then
 * inflates the layout and builds the text, and onStart sizes the window. The buttons open the shop
 * by local broadcast, open UseRecordActivity for coin records, share through WXApiManager, or just
 * cancel.
 */
package com.lannevel.ss.views.index;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.base.BaseDialogFragment;
import com.lannevel.ss.base.UserManager;
import com.lannevel.ss.wxapi.WXApiManager;

public class ReceiveCoinDialog extends BaseDialogFragment {

    private TextView amountView;
    private String amount;

    /**
     * Stores the amount under the key DIAMOND_NUMBER, the same key the diamond and ticket dialogs
     * use; it is put as a Serializable String and read back with getString in onCreate.
     */
    public static ReceiveCoinDialog newInstance(String number) {
        ReceiveCoinDialog dialog = new ReceiveCoinDialog();
        Bundle args = new Bundle();
        args.putSerializable("DIAMOND_NUMBER", number);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * getDialog is not null here, because the fragment builds its dialog in onCreateDialog before
     * it creates the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //无背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs on every start, so the size is applied again each time the dialog returns: on a
     * 1080-pixel-wide screen the width becomes (int)(1080 * 0.8) = 864, and the height takes the
     * full screen height.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高用

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        p.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        p.height = d.heightPixels;
        dialogWindow.setAttributes(p);
    }

    /**
     * Runs before onCreateDialog, so amount is set when the text is built. The dialog must come
     * from newInstance: without arguments, getArguments returns null and getString throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        amount = args.getString("DIAMOND_NUMBER");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_reward_receive_coin, null);
        builder.setView(view);
        // The broadcast goes through LocalBroadcastManager, so only receivers registered with it
        // in this process for ACTION_TOGGLE_SHOP get it.
        view.findViewById(R.id.tv_exchange_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(MainActivity.ACTION_TOGGLE_SHOP));
                dismissSafely();
            }
        });
        view.findViewById(R.id.tv_check_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // coin becomes UseRecordActivity's TYPE extra, which it passes to its presenter's
                // loadRecords together with page 1.
                UseRecordActivity.launchActivity(getActivity(), "coin");
                dismissSafely();
            }
        });
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        view.findViewById(R.id.tv_invite_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The built-in text and the empty cover stay only when gameConfig is null; once
                // gameConfig exists, its values are used as given, even if they are null.
                String desc = "我正在完比赛赢奖品，快来跟我一起玩！";
                String cover = "";
                if (SaisaiApplication.gameConfig != null) {
                    desc = SaisaiApplication.gameConfig.getHome_share_desc();
                    cover = SaisaiApplication.gameConfig.getHome_share_img();
                }
                // desc fills both text arguments of the share, and the share path carries the
                // current user id as share_id; the event is tracked after this call returns, and
                // only then does the dialog close.
                WXApiManager.getInstance(getActivity()).shareMiniProgram("http://www.qq.com", 0,
                        "YOUR_MINI_PROGRAM_ID", "pages/index?source=saisai_android_app&share_id=" + UserManager.getInstance().getUserId(),
                        desc, desc, cover);
                EventTracker.trackEvent("b_click_index_share");
                dismissSafely();
            }
        });
        amountView = view.findViewById(R.id.tv_number);
        // "上次赚取" is 4 characters, so the span starts at 4. For amount "120", amountText "120金币" has
        // length 5 and the span covers 4 to 9, the whole amount with its unit. A null amount shows
        // as "null金币".
        String amountText = amount + "金币";
        SpannableString ss = new SpannableString("上次赚取" + amountText);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fff25353"));
        ss.setSpan(span, 4, 4 + amountText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        amountView.setText(ss);
        return builder.create();
    }

    @Override
    protected String getPageId() {
        return "p_receive_coin_dialog";
    }

}
