// Stands for the Meiqia chat SDK's image-loader holder (com.meiqia.meiqiasdk.imageloader.MQImage).
package com.meiqia.meiqiasdk.imageloader;

public class MQImage {
    private static MQImageLoader loader;

    public static void setImageLoader(MQImageLoader imageLoader) {
        loader = imageLoader;
    }

    public static MQImageLoader getImageLoader() {
        return loader;
    }
}
