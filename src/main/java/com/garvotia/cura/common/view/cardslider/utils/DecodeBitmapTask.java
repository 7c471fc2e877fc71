package com.garvotia.cura.common.view.cardslider.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Decodes a drawable resource off the main thread, downsampled toward the card size and cropped
 * into a rounded rectangle of exactly that size, then hands it to the listener on the main
 * thread. The listener is held weakly, so a pending task does not keep a card alive.
 */
public class DecodeBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    public interface Listener {
        void onPostExecuted(Bitmap bitmap);
    }

    private static final float CORNER_RADIUS = 24f;

    private final Resources resources;
    private final int bitmapResId;
    private final int reqWidth;
    private final int reqHeight;
    private final Reference<Listener> refListener;

    public DecodeBitmapTask(Resources resources, int bitmapResId, int reqWidth, int reqHeight, Listener listener) {
        this.resources = resources;
        this.bitmapResId = bitmapResId;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.refListener = new WeakReference<>(listener);
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, bitmapResId, options);

        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeResource(resources, bitmapResId, options);
        if (decoded == null || isCancelled()) {
            return decoded;
        }
        if (reqWidth <= 0 || reqHeight <= 0) {
            return decoded;
        }
        Bitmap result = DownloadAndDisplayImageTask.getRoundedCornerBitmap(decoded, CORNER_RADIUS, reqWidth, reqHeight);
        if (result != decoded) {
            decoded.recycle();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        final Listener listener = refListener.get();
        if (listener != null) {
            listener.onPostExecuted(bitmap);
        }
    }

    /** Largest power of two that keeps both sides at or above the requested size. */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
