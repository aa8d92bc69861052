// Stands for the banner library's page image loader (com.youth.banner.loader.ImageLoader).
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, View imageView);

    public ImageView createImageView(Context context) {
        ImageView view = new ImageView(context);
        // Library sets no scale type; this uses CENTER_CROP.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }
}
