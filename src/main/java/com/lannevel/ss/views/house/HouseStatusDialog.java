/*
 * Shows a centred dialog telling the user that a room cannot be joined, either because it is full
 * or because of its status. newInstance stores the status and the full flag in the arguments, and
 * onCreate copies them into fields. onCreateDialog, which the fragment lifecycle runs after
 * onCreate, then uses those fields to pick the icon and message. onStart sizes the window, and the
 * back button closes both the dialog and the hosting activity.
 */
package com.lannevel.ss.views.house;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.ss.R;
import com.lannevel.ss.base.BaseDialogFragment;

/**
 * 房间状态信息弹窗类
 * 需要指定房间所处的状态，以及该房间是否已满员
 */

public class HouseStatusDialog extends BaseDialogFragment
        implements View.OnClickListener {

    private ImageView statusIcon;
    private boolean isFull = false;
    private String status;
    private TextView statusText;
    private TextView backButton;
    private TextView joinButton;

    //生成新对象时，需传入房间是否处于已满员与状态
    public static HouseStatusDialog newInstance(String status,boolean isFull) {
        // Use this factory rather than the bare constructor. onCreate reads both keys from
        // getArguments(), which is null for a fragment created without arguments.
        HouseStatusDialog f = new HouseStatusDialog();
        Bundle args = new Bundle();
        args.putString("STATUS",status);
        args.putBoolean("IS_FULL",isFull);
        f.setArguments(args);
        return f;
    }

    public HouseStatusDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent background is set here and again in onStart, so the window draws no
        // background of its own behind the inflated layout.
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The window is a square whose sides are both 80% of the screen width. On a
        // 1080-pixel-wide screen it is 864 by 864 pixels.
        params.width = (int) (dm.widthPixels * 0.8);
        params.height = (int) (dm.widthPixels * 0.8);
        window.setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFull = getArguments().getBoolean("IS_FULL");
        status = getArguments().getString("STATUS");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_house_status, null);
        builder.setView(view);
        statusIcon = view.findViewById(R.id.iv_house_status);
        statusText = view.findViewById(R.id.tv_house_status);
        backButton = view.findViewById(R.id.tv_back_index);
        backButton.setOnClickListener(this);
        joinButton = view.findViewById(R.id.tv_join_new_game);
        joinButton.setOnClickListener(this);
        // A full room gets the full-people icon. Every other case gets the closed-room icon,
        // whatever the status.
        statusIcon.setImageResource(isFull ? R.mipmap.icon_full_people : R.mipmap.icon_house_closed);
        //对应不同的状态，进行相应设置
        if(isFull) statusText.setText("人数已达上限,请参加其它比赛～");
        else
            switch (status){
                // isFull takes precedence over status. When the room is not full, only these three
                // status strings change the text, and any other value leaves the layout's default
                // text.
                case "ongoing":
                    statusText.setText("本局比赛已截止报名,请参加其它比赛～");
                    break;
                case "finished":
                    statusText.setText("本局比赛已结束,请参加其它比赛～");
                    break;
                case "expired":
                    statusText.setText("该房间已过期，请参加其它比赛～");
            }
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Leaving also ends the hosting activity, after the dialog is dismissed through
            // BaseDialogFragment's dismissSafely.
            case R.id.tv_back_index:
                dismissSafely();
                getActivity().finish();
                break;
        }
    }

    @Override
    protected String getPageId() {
        return "p_house_status";
    }
}
