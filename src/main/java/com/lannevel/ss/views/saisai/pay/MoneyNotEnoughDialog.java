package com.lannevel.ss.views.saisai.pay;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseDialogFragment;

/**
 * Tells the user the ticket balance is below the diamond match entry fee.
 */
public class MoneyNotEnoughDialog extends BaseDialogFragment {

    public static MoneyNotEnoughDialog newInstance() {
        return new MoneyNotEnoughDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_money_not_enough, null);
        builder.setView(view);
        view.findViewById(R.id.tv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        return builder.create();
    }

    @Override
    protected String getPageId() {
        return "p_money_not_enough_dialog";
    }
}
