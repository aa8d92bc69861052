/*
 * Builds a dialog with no title that holds only an indeterminate ProgressBar, on a see-through
 * window so that just the spinner shows.
 */
package com.lannevel.ss.base;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The waiting spinner shown by showProgress; it reports no page.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

    @Override
    protected String getPageId() {
        return "";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(getActivity()));
        // ColorDrawable(0) is fully transparent, which hides the default dialog frame around the
        // spinner.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Touches outside are ignored, but the dialog is still cancelable, so the back key can
        // still close it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
