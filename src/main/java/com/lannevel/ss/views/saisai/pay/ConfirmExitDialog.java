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
 * Asks before leaving a match in progress; confirming tells the listener.
 */
public class ConfirmExitDialog extends BaseDialogFragment {

    private ExitConfirmListener listener;

    public static ConfirmExitDialog newInstance() {
        return new ConfirmExitDialog();
    }

    public void setExitConfirmListener(ExitConfirmListener listener) {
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
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_confirm_exit, null);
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
                    listener.onExitConfirm();
                }
            }
        });
        return builder.create();
    }

    @Override
    protected String getPageId() {
        return "p_confirm_exit_dialog";
    }

    public interface ExitConfirmListener {
        void onExitConfirm();
    }
}
