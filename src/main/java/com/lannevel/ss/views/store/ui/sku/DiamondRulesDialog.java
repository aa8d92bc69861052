/*
 * Shows a fixed rules layout in an AlertDialog whose only action, the confirm view, dismisses it;
 * nothing is passed in or returned.
 */
package com.lannevel.ss.views.store.ui.sku;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseDialogFragment;

/**
 * Explains how diamonds are deducted from an order.
 */
public class DiamondRulesDialog extends BaseDialogFragment {

    public static DiamondRulesDialog newInstance() {
        return new DiamondRulesDialog();
    }

    @Override
    protected String getPageId() {
        // Identifier this dialog hands to BaseDialogFragment through getPageId.
        return "p_diamond_rules";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because AlertDialog's setView supplies the container the
        // view ends up in.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_diamond_rules, null);
        dialogView.findViewById(R.id.tv_confirm_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(dialogView).create();
    }
}
