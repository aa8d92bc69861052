/*
 * Supplies the not-enough-money layout and page id to TipDialogFragment; onConfirm is not
 * overridden, so its buttons only close the dialog.
 */
package com.lannevel.ss.views.saisai.pay;

import com.lannevel.ss.R;
import com.lannevel.ss.base.TipDialogFragment;

/**
 * Tells the user the ticket balance is below the diamond match entry fee.
 */
public class MoneyNotEnoughDialog extends TipDialogFragment {

    public static MoneyNotEnoughDialog newInstance() {
        return new MoneyNotEnoughDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_money_not_enough;
    }

    @Override
    protected String getPageId() {
        return "p_money_not_enough_dialog";
    }
}
