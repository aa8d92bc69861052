// Stands for the app base library's (com.appbox) image loading, handed on to Glide.
package com.appbox.baseutils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageUtils {
    public static void loadImage(ImageView view, String url) {
        Glide.with(view.getContext().getApplicationContext()).load(url).into(view);
    }

    public static void loadImage(ImageView view, String url, int placeholderRes) {
        Glide.with(view.getContext().getApplicationContext()).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(view);
    }
}
