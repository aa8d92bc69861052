/*
 * Adapts the banner library's ImageLoader to ImageUtils by casting each view to ImageView and each
 * path to String, so any other type throws ClassCastException; feed_default_bg goes along with
 * every load.
 */
package com.lannevel.ss.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.appbox.baseutils.ImageUtils;
import com.lannevel.ss.R;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, View imageView) {
        loadImage(context, path, (ImageView) imageView);
    }

    public void loadImage(Context context, Object path, ImageView imageView) {
        ImageUtils.loadImage(imageView, (String) path, R.drawable.feed_default_bg);
    }
}
