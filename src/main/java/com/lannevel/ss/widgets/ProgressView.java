/*
 * Loading overlay that shows a game's icon and name, an animated loading image and a percentage
 * label. The constructor inflates the layout into this view and starts the loading animation at
 * once. setGameInfo and setProgress fill in the fields, and hideLoading stops the animation and
 * removes the overlay.
 */
package com.lannevel.ss.widgets;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbox.baseutils.ImageUtils;
import com.lannevel.ss.R;

public class ProgressView extends RelativeLayout {

    private final ImageView loadingIcon;

    private TextView gameNameView;
    private CircleImageView gameIcon;
    private TextView progressText;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.game_loading_progress, this);
        loadingIcon = findViewById(R.id.iv_loading);

        // The iv_loading image must carry an Animatable drawable, or this cast throws during
        // construction.
        Animatable animatable = (Animatable) loadingIcon.getDrawable();
        animatable.start();

        gameNameView = findViewById(R.id.tv_game_name);
        gameIcon = findViewById(R.id.iv_game_icon);

        progressText = findViewById(R.id.tv_progress);
    }

    public void setGameInfo(String gameCover, String gameName) {
        ImageUtils.loadImage(gameIcon, gameCover);

        gameNameView.setText(gameName);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void hideLoading() {
        // Stopping and hiding run 100 ms later on the UI thread, and GONE also frees the overlay's
        // space in its parent's layout.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Animatable animatable = (Animatable) loadingIcon.getDrawable();
                animatable.stop();

                setVisibility(GONE);
            }
        }, 100);
    }

    public void setProgress(int progress) {
        // For 42 the label reads 加载中…   42%; values are shown as given, without clamping.
        progressText.setText("加载中…   " + progress + "%");
    }
}
