/*
 * Fills one card's image view with a bitmap loaded off the main thread, either decoded from a
 * resource id or fetched by a photo key. The card size is static and shared by all holders. The
 * first holder bound waits for a layout pass to measure itself, and later holders reuse that width
 * and height. Results come back through onPostExecuted, and clearContent cancels whichever tasks
 * the holder last started.
 */
package com.garvotia.cura.common.view.cardslider.cards;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.acs.bluetooth.R;
import com.garvotia.cura.common.view.cardslider.utils.DecodeBitmapTask;
import com.garvotia.cura.common.view.cardslider.utils.DownloadAndDisplayImageTask;
import com.garvotia.hopes.cura.model.common.PatientProfile;

/**
 * This ViewHolder holds an image.
 */
public class SliderCard extends RecyclerView.ViewHolder implements DecodeBitmapTask.Listener, DownloadAndDisplayImageTask.Listener {

    private final ImageView imageView;

    /**
     * Zero means no card has been measured yet. Every card is assumed to share the first card's
     * size.
     */
    private static int viewWidth = 0;
    private static int viewHeight = 0;
    private DecodeBitmapTask task;
    private DownloadAndDisplayImageTask downloadAndDisplayImageTask;

    public SliderCard(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
    }

    void setContent(final int resId) {
        if (viewWidth == 0) {
            // This listener is one-shot: it removes itself on its first call, so the load starts
            // once the card has real dimensions. Holders bound before that layout each register
            // their own listener.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            viewWidth = itemView.getWidth();
                            viewHeight = itemView.getHeight();
                            loadBitmap(resId);
                        }
                    });
        } else {
            loadBitmap(resId);
        }
    }

    void setContent(final PatientProfile theResident) {
        if (viewWidth == 0) {
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            viewWidth = itemView.getWidth();
                            viewHeight = itemView.getHeight();
                            // The photo field is passed on as the image key, which the task uses
                            // both as its cache key and as its request query.
                            loadBitmap(theResident.patientPhoto);
                        }
                    });
        } else {
            loadBitmap(theResident.patientPhoto);
        }
    }

    void clearContent() {
        if (task != null) {
            task.cancel(true);
        }

        if (downloadAndDisplayImageTask != null){
            downloadAndDisplayImageTask.cancel(true);
        }
    }

    private void loadBitmap(int resId) {
        // Only the latest task is kept in this field, so clearContent cancels just that one.
        task = new DecodeBitmapTask(itemView.getResources(), resId, viewWidth, viewHeight, this);
        task.execute();
    }

    private void loadBitmap(String imageUrl) {
        downloadAndDisplayImageTask = new DownloadAndDisplayImageTask(itemView.getResources(), imageUrl, viewWidth, viewHeight, this);
        downloadAndDisplayImageTask.execute();
    }

    @Override
    public void onPostExecuted(Bitmap bitmap) {
        // A null result from a failed download or decode shows the layout's placeholder again.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.imageplaceholderperson);
        }
    }
}
