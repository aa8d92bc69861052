package com.lannevel.ss.views.house;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseDialogFragment;

/**
 * 房间奖励规则弹窗
 */
public class RewardRuleDialog extends BaseDialogFragment {

    public static RewardRuleDialog newInstance() {
        return new RewardRuleDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_reward_rule, null);
        view.findViewById(R.id.tv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    @Override
    protected String getPageId() {
        return "p_reward_rule";
    }
}
