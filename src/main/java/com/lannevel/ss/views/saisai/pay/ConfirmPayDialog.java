/*
 * Pay-confirmation dialog that forwards the confirm button to an optional PayConfirmListener after
 * TipDialogFragment has started the dismiss.
 */
package com.lannevel.ss.views.saisai.pay;

import com.lannevel.ss.R;
import com.lannevel.ss.base.TipDialogFragment;

/**
 * Asks before the diamond match entry fee is paid; confirming tells the listener.
 */
public class ConfirmPayDialog extends TipDialogFragment {

    /**
     * Not kept across fragment recreation, so after the system rebuilds the dialog, the null check
     * turns confirming into a plain dismiss.
     */
    private PayConfirmListener listener;

    public static ConfirmPayDialog newInstance() {
        return new ConfirmPayDialog();
    }

    public void setPayConfirmListener(PayConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_pay;
    }

    /**
     * Called once for each confirm tap; a null listener is tolerated.
     */
    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onPayConfirm();
        }
    }

    @Override
    protected String getPageId() {
        return "p_confirm_pay_dialog";
    }

    public interface PayConfirmListener {
        void onPayConfirm();
    }
}
