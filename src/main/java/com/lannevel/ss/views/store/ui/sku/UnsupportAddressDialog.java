/*
 * Informational dialog: newInstance stores the joined area text in the fragment arguments,
 * onCreateDialog reads it back into the text view, and the single confirm view dismisses the
 * dialog.
 */
package com.lannevel.ss.views.store.ui.sku;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseDialogFragment;

/**
 * Tells the user that the goods cannot be shipped to the listed areas (joined with "、").
 */
public class UnsupportAddressDialog extends BaseDialogFragment {

    /**
     * Passing the text through arguments rather than a field keeps it when the system recreates
     * the fragment, since arguments are saved with the fragment state.
     */
    public static UnsupportAddressDialog newInstance(String unsupportedAddresses) {
        UnsupportAddressDialog fragment = new UnsupportAddressDialog();
        Bundle args = new Bundle();
        args.putString("addresses", unsupportedAddresses);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageId() {
        return "p_unsupport_address";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() is non-null only because newInstance set it, so create this dialog
        // through newInstance and not through the constructor.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_unsupport_address, null);
        ((TextView) dialogView.findViewById(R.id.tv_addresses)).setText(getArguments().getString("addresses"));
        dialogView.findViewById(R.id.tv_confirm_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(dialogView).create();
    }
}
