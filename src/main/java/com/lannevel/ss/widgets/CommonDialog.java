/*
 * Shows a modal message dialog with a title, body text and submit/cancel buttons, and tells a
 * ButtonClickListener which button was pressed. The constructor and setters only store text in
 * fields. onCreate inflates the layout and copies that text into the views, so any setter must be
 * called before the dialog is first shown. Touching outside the dialog does not close it.
 */
package com.lannevel.ss.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannevel.ss.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ButtonClickListener listener;

    private String content;
    private TextView contentView;

    private String titleText;
    private TextView titleView;

    private String submitText;
    private TextView submitView;

    private String cancelText;
    private TextView cancelView;

    public CommonDialog(Context context, int themeResId, String content, ButtonClickListener listener) {
        super(context, themeResId);
        this.context = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * Returns this so the call can be chained between construction and show(). A title set after
     * onCreate has run is stored but never displayed.
     */
    public CommonDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    private void bindViews() {
        contentView = findViewById(R.id.content);
        titleView = findViewById(R.id.title);

        submitView = findViewById(R.id.submit);
        submitView.setOnClickListener(this);

        cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);

        // The content is always applied, so a null content shows empty text rather than the
        // layout's default.
        contentView.setText(content);

        // Empty or null texts leave the layout's own default labels in place instead of blanking
        // them.
        if (!TextUtils.isEmpty(submitText)) {
            submitView.setText(submitText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Submit only notifies the listener and leaves closing to it. Cancel notifies with
            // false and then always dismisses, even when the listener is null.
            case R.id.submit:
                if (listener != null) {
                    listener.onButtonClick(this, true);
                }
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onButtonClick(this, false);
                }
                dismiss();
                break;
        }
    }

    public interface ButtonClickListener {
        void onButtonClick(Dialog dialog, boolean isPositiveBtn);
    }
}
