/*
 * Base for simple tip dialogs. A subclass names a layout, onCreateDialog wraps it in an
 * AlertDialog and wires its buttons, and onStart clears the window background once the dialog
 * exists.
 */
package com.lannevel.ss.base;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.lannevel.ss.R;

/**
 * A dialog of one layout on a clear window: tv_close_dialog dismisses it; tv_confirm_dialog, where the layout has
 * one, dismisses it and calls onConfirm.
 */
public abstract class TipDialogFragment extends BaseDialogFragment {

    /**
     * The layout must contain tv_close_dialog, or setting its click listener throws a
     * NullPointerException; tv_confirm_dialog is optional.
     */
    protected abstract int getLayoutId();

    protected void onConfirm() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the dialog has been created, so getDialog() is non-null here; the transparent
        // drawable replaces the AlertDialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        view.findViewById(R.id.tv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        View confirm = view.findViewById(R.id.tv_confirm_dialog);
        if (confirm != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal is requested before onConfirm, so subclasses act after the dialog
                    // has started closing.
                    dismissSafely();
                    onConfirm();
                }
            });
        }
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}
