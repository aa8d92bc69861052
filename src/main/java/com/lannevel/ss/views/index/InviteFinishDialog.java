package com.lannevel.ss.views.index;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseDialogFragment;

/**
 * Tells the user the friends have finished helping with the order.
 */
public class InviteFinishDialog extends BaseDialogFragment {

    public static InviteFinishDialog newInstance() {
        return new InviteFinishDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_invite_finish, null);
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
        return "p_invite_finish_dialog";
    }
}
