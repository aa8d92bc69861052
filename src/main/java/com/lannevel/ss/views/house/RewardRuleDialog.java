/*
 * Shows the reward-rule layout through TipDialogFragment; it does not override onConfirm, so a
 * confirm button only dismisses the dialog.
 */
package com.lannevel.ss.views.house;

import com.lannevel.ss.R;
import com.lannevel.ss.base.TipDialogFragment;

/**
 * 房间奖励规则弹窗
 */
public class RewardRuleDialog extends TipDialogFragment {

    public static RewardRuleDialog newInstance() {
        return new RewardRuleDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reward_rule;
    }

    @Override
    protected String getPageId() {
        return "p_reward_rule";
    }
}
