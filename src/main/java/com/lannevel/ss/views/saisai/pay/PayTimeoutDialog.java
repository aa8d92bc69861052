/*
 * Builds a plain AlertDialog with a fixed message and a single acknowledge button, instead of a
 * TipDialogFragment layout.
 */
package com.lannevel.ss.views.saisai.pay;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.lannevel.ss.base.BaseDialogFragment;

/**
 * Told on the main screen after a game was left because it was not started within its countdown.
 */
public class PayTimeoutDialog extends BaseDialogFragment {

    public static PayTimeoutDialog newInstance() {
        return new PayTimeoutDialog();
    }

    @Override
    protected String getPageId() {
        return "p_pay_timeout_dialog";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button has a null listener; AlertDialog buttons dismiss the dialog by
        // default, so tapping it just closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage("未在规定时间内开始游戏，已自动退出比赛")
                .setPositiveButton("知道了", null)
                .create();
    }
}
