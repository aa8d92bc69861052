/*
 * Shows the amount passed to newInstance after a fixed prefix, with the amount and its 元 unit
 * coloured by a span, and three buttons that each act and then close the dialog. The arguments
 * flow from newInstance to onCreate, which runs before onCreateDialog inflates the layout and
 * builds the text. onStart then centres the window and sizes it. The buttons start
 * ChooseGameActivity with pay, open UseRecordActivity for access_ticket records, or cancel.
 */
package com.lannevel.ss.views.index;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.lannevel.ss.views.game.ChooseGameActivity;

public class ReceiveTicketDialog extends BaseDialogFragment {

    private TextView amountView;
    private String amount;

    /**
     * The key is DIAMOND_NUMBER here too; newInstance and onCreate must use the same key, so
     * renaming it means changing both.
     */
    public static ReceiveTicketDialog newInstance(String number) {
        ReceiveTicketDialog dialog = new ReceiveTicketDialog();
        Bundle args = new Bundle();
        args.putSerializable("DIAMOND_NUMBER", number);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * getDialog is already built here, since the fragment creates it in onCreateDialog before
     * onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //无背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The cast rounds the width down, so 1441 pixels times 0.8 is 1152.8 and gives 1152; the
     * height is set to the full screen height.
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
     * Reads the amount before onCreateDialog uses it; a dialog made without newInstance has no
     * arguments and fails here.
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
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_reward_receive_ticket, null);
        builder.setView(view);
        view.findViewById(R.id.tv_join_match).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseGameActivity.startActivity(getActivity(), "pay");
                dismissSafely();
            }
        });
        view.findViewById(R.id.tv_check_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // access_ticket is passed on unchanged as the TYPE extra, and UseRecordActivity
                // hands it to loadRecords with page 1.
                UseRecordActivity.launchActivity(getActivity(), "access_ticket");
                dismissSafely();
            }
        });
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        amountView = view.findViewById(R.id.tv_number);
        // "上次赢得" is 4 characters, so the span starts at 4. For amount "5", amountText "5元" has
        // length 2 and the span covers 4 to 6. A null amount shows as "null元".
        String amountText = amount + "元";
        SpannableString ss = new SpannableString("上次赢得" + amountText);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fff25353"));
        ss.setSpan(span, 4, 4 + amountText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        amountView.setText(ss);
        return builder.create();
    }

    @Override
    protected String getPageId() {
        return "p_receive_ticket_dialog";
    }

}
