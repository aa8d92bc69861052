// Stands for the app base library's (com.appbox) image loader, the same work as ImageUtils.
package com.appbox.baseutils;

import android.widget.ImageView;

public class ImageLoader {
    public static void load(ImageView view, String url) {
        ImageUtils.loadImage(view, url);
    }

    public static void load(ImageView view, String url, int placeholderRes) {
        ImageUtils.loadImage(view, url, placeholderRes);
    }

    public static void loadImage(ImageView view, String url) {
        ImageUtils.loadImage(view, url);
    }

    public static void loadImage(ImageView view, String url, int placeholderRes) {
        ImageUtils.loadImage(view, url, placeholderRes);
    }
}
