/*
 * Loads one image off the main thread. It first looks up the key in a local SQLite store and
 * decrypts and downsamples the stored text. Otherwise it fetches JSON from the service's GetImage
 * endpoint, decrypts the result field, decodes the Base64 bytes at a reduced sample size and
 * stores the still encrypted text under the same key. A failed fetch puts the key on the
 * application's failed-image list instead. The listener is held weakly and receives the bitmap, or
 * null, on the main thread.
 */
package com.garvotia.cura.common.view.cardslider.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.hopes.db.ImageStorageSQLiteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.request.Request;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAndDisplayImageTask extends AsyncTask<Void, Void, Bitmap> {
    public interface Listener{
        void onPostExecuted(Bitmap bitmap);
    }

    private final Resources resources;
    private final String url;
    private final int reqWidth;
    private final int reqHeight;
    /**
     * The weak reference means a pending task does not keep its card alive. If the card is
     * collected, the result is dropped.
     */
    private final Reference<Listener> refListener;

    public DownloadAndDisplayImageTask(Resources res, String url, int reqWidth, int reqHeight, Listener listener) {
        resources = res;
        this.url = url;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.refListener = new WeakReference<>(listener);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Both the cache path and the download path decode toward the requested size, or toward
        // 250 by 250 while the card is not measured yet (a size of 0).
        final int width = reqWidth > 0 ? reqWidth : 250;
        final int height = reqHeight > 0 ? reqHeight : 250;
        // A cache hit returns without any network call.
        Bitmap theImage = getFromCache(url, width, height);
        if (theImage != null){
            return theImage;
        }

        // Any network error yields an empty string, which Gson parses to null, so the else branch
        // records the failure.
        String strResult = executeGet(false, url);
        Bitmap bm = null;
        try{
            com.google.gson.Gson gson= new Gson();
            LoadEncryptedImage.ImageResponseItem theResponseItem = gson.fromJson(strResult, LoadEncryptedImage.ImageResponseItem.class);
            if (theResponseItem != null && !CommonFunctions.isNullOrEmpty(theResponseItem.getResult())){
                CryptLib _crypt = CryptHelper.getCryptLibObj();
                String encryptedImageData = CommonFunctions.convertToString(theResponseItem.getResult());
                String decryptedImageData = _crypt.decrypt(encryptedImageData);
                byte[] bytes = Base64.decode(decryptedImageData, Base64.DEFAULT);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image dimensions, without allocating pixels, so
                // the sample size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                options.inSampleSize = LoadEncryptedImage.calculateInSampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                // the cache keeps the still encrypted data
                addImageToCache(encryptedImageData, url);
            }
            else{
                addImageToCache("", url);
            }
        } catch (Exception ex){
            // Any exception, a failed decrypt included, marks the key as failed; bm stays null
            // unless the decode had already finished.
            addImageToCache("", url);
        }
        return bm;
    }

    @Override
    protected final void onPostExecute(Bitmap bm) {
        final Listener listener = refListener.get();
        if (listener != null) {
            listener.onPostExecuted(bm);
        }
    }

    /**
     * An empty or blank value counts as a failure and adds the key to the shared failed list;
     * anything else is stored keyed by the URL. Exceptions here are swallowed, so caching never
     * affects the returned bitmap.
     */
    private void addImageToCache(String imageValue, String imageKey) {
        try {
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(imageValue)) {
                MobiApplication.failedImagesToDownload.add(imageKey);
            } else {
                ImageStorageSQLiteHelper imagehelper = new ImageStorageSQLiteHelper(MobiApplication.getAppContext());
                imagehelper.insertKeyValue(imageKey, imageValue);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null when nothing is stored for the key. The stored text goes through the same
     * decrypt, Base64 and two-pass decode as a fresh download.
     */
    public Bitmap getFromCache(String imageKey, int reqWidth, int reqHeight) {
        Bitmap bm = null;
        String imageValue = "";
        ImageStorageSQLiteHelper imagehelper = new ImageStorageSQLiteHelper(MobiApplication.getAppContext());

        imageValue = imagehelper.fetchImageString(imageKey);

        if (!CommonFunctions.isNullOrEmpty(imageValue)) {
            CryptLib _crypt = CryptHelper.getCryptLibObj();
            String decryptedImageData = _crypt.decrypt(imageValue);
            byte[] bytes = Base64.decode(decryptedImageData, Base64.DEFAULT);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inSampleSize = LoadEncryptedImage.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return bm;
    }

    public String executeGet(boolean isDocument, String urlQuerystring) {
        String result = "";
        Thread.currentThread().setPriority(4);
        String urlServerAddress = "";
        HttpURLConnection conn = null;
        try {
            // The argument is appended unescaped after "?", so it must already be a query string.
            if (isDocument)
                urlServerAddress = Request.getJSON_END_URL() + "/ResidentService.svc/GetDocument?" + urlQuerystring;
            else
                urlServerAddress = Request.getJSON_END_URL() + "/ResidentService.svc/GetImage?" + urlQuerystring;

            URL urlToHit = new URL(urlServerAddress);
            conn = (HttpURLConnection)urlToHit.openConnection();
            conn.setRequestMethod("GET");
            // Connect and read are each limited to 5 seconds. A timeout lands in the catch block
            // and leaves the result empty.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            InputStream in = conn.getInputStream();
            result = readStream(in);
        }
        catch (Exception ex) {
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Lines are joined without separators, which leaves JSON intact. Any read error returns an
     * empty string.
     */
    private String readStream(InputStream is) {
        String result = "";
        try {
            BufferedReader bReader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = bReader.readLine()) != null) {
                sb.append(line);
            }
            if (is != null) {
                is.close();
            }

            result=sb.toString();

        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Scales the bitmap to cover the target, crop style, and clips it to a rounded rectangle. For
     * example, a 200 by 100 bitmap into 100 by 100 gives scales of 0.5 and 1. The larger, 1, is
     * kept, so the bitmap is drawn 200 by 100 at x of -50 and only its middle shows.
     */
    public static Bitmap  getRoundedCornerBitmap(Bitmap bitmap, float rXY, int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float scaleX = (float)width/(float)bitmap.getWidth();
        float scaleY = (float)height/(float)bitmap.getHeight();
        float newScale = Math.max(scaleX, scaleY);

        float newWidth = bw*newScale;
        float newHeight = bh*newScale;

        float x1 = (width - newWidth)/2;
        float y1 = (height - newHeight)/2;


        final Paint paint = new Paint();
        final Rect rect = new Rect(0,0, width, height);
        final RectF rectF = new RectF(rect);
        final RectF rectFScaled = new RectF(x1, y1, x1+newWidth, y1+newHeight);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The colour only serves as a mask. Its full alpha means SRC_IN later shows the bitmap
        // opaque inside the rounded shape and transparent in the corners.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, rXY, rXY, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, null, rectFScaled, paint);

        return output;
    }
}
