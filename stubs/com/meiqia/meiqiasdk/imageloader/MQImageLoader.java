// Stands for the Meiqia chat SDK's image-loader base (com.meiqia.meiqiasdk.imageloader.MQImageLoader).
package com.meiqia.meiqiasdk.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public abstract class MQImageLoader {
    public abstract void displayImage(Activity activity, ImageView imageView, String path, int placeholderRes,
                                      int errorRes, int width, int height, MQDisplayImageListener listener);

    public abstract void downloadImage(Context context, String url, MQDownloadImageListener listener);

    /** A local file path becomes a file:// URI; URLs stay as they are. */
    protected String getPath(String path) {
        return path != null && path.startsWith("/") ? "file://" + path : path;
    }

    public interface MQDisplayImageListener {
        void onSuccess(View view, String path);
    }

    public interface MQDownloadImageListener {
        void onSuccess(String url, Bitmap bitmap);

        void onFailed(String url);
    }
}
