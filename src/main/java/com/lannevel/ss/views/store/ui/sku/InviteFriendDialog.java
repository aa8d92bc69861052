/*
 * Confirmation dialog with two actions: close only dismisses, while confirm first calls onConfirm
 * on the listener captured in onAttach and then dismisses. The listener is only ever taken from
 * the attaching context, so a host that does not implement OnConfirmListener gets no callback, and
 * confirm then behaves like close.
 */
package com.lannevel.ss.views.store.ui.sku;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseDialogFragment;

/**
 * Asks the user to confirm an order whose postage friends help to pay. The host activity is the
 * listener when it implements OnConfirmListener.
 */
public class InviteFriendDialog extends BaseDialogFragment {

    private OnConfirmListener listener;

    public static InviteFriendDialog newInstance() {
        return new InviteFriendDialog();
    }

    @Override
    protected String getPageId() {
        return "p_invite_friend";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // For a fragment the attaching context is its host activity; when it fails this check,
        // listener stays null.
        if (context instanceof OnConfirmListener) {
            listener = (OnConfirmListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_invite_friend, null);
        dialogView.findViewById(R.id.tv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        dialogView.findViewById(R.id.tv_confirm_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs before dismissSafely, so the host's action starts before the
                // dismissal is requested.
                if (listener != null) {
                    listener.onConfirm();
                }
                dismissSafely();
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(dialogView).create();
    }

    /**
     * Implemented by the host activity to learn that the user confirmed.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
