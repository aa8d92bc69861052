/*
 * Supplies the invite-finish layout and page id to TipDialogFragment; onConfirm is left empty, so
 * both buttons only close the dialog.
 */
package com.lannevel.ss.views.index;

import com.lannevel.ss.R;
import com.lannevel.ss.base.TipDialogFragment;

/**
 * Tells the user the friends have finished helping with the order.
 */
public class InviteFinishDialog extends TipDialogFragment {

    public static InviteFinishDialog newInstance() {
        return new InviteFinishDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_invite_finish;
    }

    @Override
    protected String getPageId() {
        return "p_invite_finish_dialog";
    }
}
