package com.garvotia.hopes.cura.utils.imagedownloder;

import android.content.Context;
import android.widget.ImageView;

import com.garvotia.hopes.cura.utils.AppUtils;

/**
 * Shows a photo from a plain http(s) URL in an ImageView, through the app's Universal Image Loader
 * (set up in MobiApplication, with its memory and disc caches). The placeholder shows while
 * loading, for an empty URL and on failure.
 */
public class ImageLoader {

    /**
     * The loader is app-wide, so the context is not kept.
     */
    public ImageLoader(Context context) {
    }

    public void displayImage(String url, ImageView imageView, int placeHolderResId) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(url, imageView, AppUtils.getDisplayImageLoaderOptions(placeHolderResId));
    }
}
