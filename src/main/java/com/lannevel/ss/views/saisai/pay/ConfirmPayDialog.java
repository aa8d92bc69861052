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
 * Asks before the diamond match entry fee is paid; confirming tells the listener.
 */
public class ConfirmPayDialog extends BaseDialogFragment {

    private PayConfirmListener listener;

    public static ConfirmPayDialog newInstance() {
        return new ConfirmPayDialog();
    }

    public void setPayConfirmListener(PayConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_confirm_pay, null);
        builder.setView(view);
        view.findViewById(R.id.tv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        view.findViewById(R.id.tv_confirm_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
                if (listener != null) {
                    listener.onPayConfirm();
                }
            }
        });
        return builder.create();
    }

    @Override
    protected String getPageId() {
        return "p_confirm_pay_dialog";
    }

    public interface PayConfirmListener {
        void onPayConfirm();
    }
}
