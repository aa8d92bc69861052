/*
 * Supplies the Meiqia SDK with image loading through Glide: displayImage loads straight into a
 * view with placeholder, error image and target size, and downloadImage loads into a detached
 * target and hands the SDK a Bitmap. Both first pass the path through the inherited getPath, and
 * the converted path, not the original, is what the SDK listeners receive.
 */
package com.lannevel.ss.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.meiqia.meiqiasdk.imageloader.MQImageLoader;
import com.meiqia.meiqiasdk.util.MQUtils;

// Glide-based image loader for the Meiqia SDK
public class MeiqiaImageLoader extends MQImageLoader {

    @Override
    public void displayImage(Activity activity, final ImageView imageView, String path, int drawablePlaceholderResId, int drawableErrorResId, int targetWidth, int targetHeight, final MQDisplayImageListener displayImageListener) {
        // Glide is bound to the activity here, so the request is cleared when that activity is
        // destroyed.
        final String loadPath = getPath(path);
        Glide.with(activity)
                .load(loadPath)
                .apply(new RequestOptions().placeholder(drawablePlaceholderResId).error(drawableErrorResId).override(targetWidth, targetHeight))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (displayImageListener != null) {
                            displayImageListener.onSuccess(imageView, loadPath);
                        }
                        // Returning false lets Glide go on to set the drawable into the view;
                        // returning true would skip that.
                        return false;
                    }
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Failures are not passed to displayImageListener; Glide alone shows the
                        // error drawable.
                        return false;
                    }
                }).into(imageView);

    }

    @Override
    public void downloadImage(Context context, String url, final MQDownloadImageListener downloadImageListener) {
        url = getPath(url);
        final String finalUrl = url;
        // Uses the application context so the download is not tied to any activity lifecycle; the
        // drawable is converted to a Bitmap only when a listener is present.
        Glide.with(context.getApplicationContext()).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (downloadImageListener != null) {
                    downloadImageListener.onSuccess(finalUrl, MQUtils.drawableToBitmap(resource));
                }

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (downloadImageListener != null) {
                    downloadImageListener.onFailed(finalUrl);
                }
            }
        });

    }
}
