/*
 * Confirm-exit dialog that forwards the confirm button to an optional ExitConfirmListener.
 */
package com.lannevel.ss.views.saisai.pay;

import com.lannevel.ss.R;
import com.lannevel.ss.base.TipDialogFragment;

/**
 * Asks before leaving a match in progress; confirming tells the listener.
 */
public class ConfirmExitDialog extends TipDialogFragment {

    /**
     * A plain field, so it is lost when the system recreates the fragment. Confirming then only
     * dismisses, and the listener must be set again after recreation.
     */
    private ExitConfirmListener listener;

    public static ConfirmExitDialog newInstance() {
        return new ConfirmExitDialog();
    }

    public void setExitConfirmListener(ExitConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_exit;
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onExitConfirm();
        }
    }

    @Override
    protected String getPageId() {
        return "p_confirm_exit_dialog";
    }

    public interface ExitConfirmListener {
        void onExitConfirm();
    }
}
