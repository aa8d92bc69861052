/*
 * Dialog fragment that shows a diamond count passed in at creation. The count travels in the
 * fragment arguments, is read back in onCreate and is written into the inflated layout when
 * onCreateDialog builds the AlertDialog. onStart then sizes the window. The close button leaves
 * the current activity for MainActivity, while the cancel icon only dismisses.
 */
package com.lannevel.ss.views.saisai.pay;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseDialogFragment;

public class PayRewardDialog extends BaseDialogFragment {
    private String diamondNumber;
    private TextView diamondText;

    public static PayRewardDialog newInstance(String diamondNumber) {
        PayRewardDialog dialog = new PayRewardDialog();
        Bundle args = new Bundle();
        // The count is stored with putSerializable but read with getString in onCreate; that works
        // because the stored value is a String.
        args.putSerializable("DIAMOND_NUMBER", diamondNumber);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected String getPageId() {
        return "p_pay_reward_dialog";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window background is made transparent here and once more in onStart.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        //去背景边框
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //调整宽高
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is 80% of the screen width, cut down to an int: a 1080 px wide screen gives 864
        // px. Height takes the full screen height.
        params.width = (int) (metrics.widthPixels * 0.8);
        params.height = metrics.heightPixels;

        // The attributes are applied after super.onStart, when the dialog window exists.
        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateDialog, so diamondNumber is ready when the text view is filled.
        diamondNumber = getArguments().getString("DIAMOND_NUMBER");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay_game_reward, null);
        builder.setView(view);
        view.findViewById(R.id.tv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static action is set before MainActivity is started, so it is already in
                // place when the new activity launches; the host activity is then finished.
                MainActivity.INDEX_ACTION = MainActivity.ACTION_TOGGLE_TAB;
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        });
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and leaves the host activity open.
                dismiss();
            }
        });
        diamondText = view.findViewById(R.id.tv_number);
        diamondText.setText(diamondNumber);
        return builder.create();
    }
}
