package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.hopes.db.ImageStorageSQLiteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Loads an encrypted image from the server (GetImage, or GetDocument for documents) into a view,
 * with the local image cache (ImageStorageSQLiteHelper) in front of it. The reply's Result is
 * decrypted, Base64-decoded and decoded into a bitmap; the cache keeps the still encrypted text.
 * url is the query string of the file, e.g. "FileName=a.jpg&...", as the server hands it out.
 */
public class LoadEncryptedImage extends AsyncTask<String, Void, Bitmap> {
    public static final String TAG = "LoadEncryptedImage";

    /**
     * Shared by every loader: when true the cache is not used for display while the app is
     * online; the image is downloaded each time (and the cache refreshed).
     */
    public static boolean alwaysDownload = false;

    /**
     * Downsample the bitmap to the view size (200 x 200 when the view is not laid out yet).
     */
    public boolean isResizeImage = true;
    /**
     * Fetch through GetDocument instead of GetImage.
     */
    public boolean isDocument = false;
    /**
     * On failure show the person placeholder (imageplaceholderperson).
     */
    public boolean showDefaultProfile = true;
    /**
     * On failure show the material person icon (ic_person_black) instead.
     */
    public boolean showMaterialProfile = false;
    /**
     * On failure clear the view and show no placeholder at all.
     */
    public boolean hideAllDefaultImage = false;

    private boolean useImageCache = true;

    /**
     * The address each view waits for, set when its load starts: a list may hand a row's view to
     * another row while the first row's load still runs, and that load then leaves the view alone.
     */
    private static final Map<View, String> waitingFor = new WeakHashMap<>();

    private final Context context;
    private final String url;
    private final WeakReference<View> targetView;
    private IImageDownloaded listener;
    private String imageTag;
    private Object extraData;

    public LoadEncryptedImage(Context context, String url, View targetView) {
        this.context = context;
        this.url = url;
        this.targetView = new WeakReference<>(targetView);
    }

    public LoadEncryptedImage(Context context, String url, View targetView, boolean isResizeImage) {
        this(context, url, targetView);
        this.isResizeImage = isResizeImage;
    }

    /**
     * The listener gets (url, bitmap, target view) after a successful load.
     */
    public LoadEncryptedImage(Context context, String url, View targetView, IImageDownloaded listener) {
        this(context, url, targetView);
        this.listener = listener;
        this.extraData = targetView;
    }

    /**
     * No view: the listener gets (imageTag, bitmap, extraData) after a successful load, e.g. a
     * notification tag and the notification builder that should show the photo.
     */
    public LoadEncryptedImage(Context context, String url, String imageTag, IImageDownloaded listener, Object extraData) {
        this(context, url, (View) null);
        this.imageTag = imageTag;
        this.listener = listener;
        this.extraData = extraData;
    }

    /**
     * Whether a cached copy may be shown; false always goes to the server when online.
     */
    public void loadFromImageCache(boolean useImageCache) {
        this.useImageCache = useImageCache;
    }

    @Override
    protected void onPreExecute() {
        if (targetView.get() != null) waitingFor.put(targetView.get(), url);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        if (CommonFunctions.isNullOrEmpty(url)) {
            return null;
        }
        try {
            boolean readCacheFirst = !NetworkHelper.HasAppInOnlineMode || (useImageCache && !alwaysDownload);
            if (readCacheFirst) {
                Bitmap cached = getFromCache(url);
                if (cached != null) {
                    return cached;
                }
            }
            if (!NetworkHelper.HasAppInOnlineMode) {
                return null;
            }

            String strResult = executeGet(isDocument, url);
            ImageResponseItem responseItem = new Gson().fromJson(strResult, ImageResponseItem.class);
            if (responseItem != null && !CommonFunctions.isNullOrEmpty(responseItem.getResult())) {
                String encryptedImageData = CommonFunctions.convertToString(responseItem.getResult());
                Bitmap bm = decodeEncryptedImage(encryptedImageData);
                if (bm != null) {
                    addImageToCache(encryptedImageData, url);
                    return bm;
                }
            }
            MobiApplication.failedImagesToDownload.add(url);
        } catch (Exception ex) {
            Log.d(TAG, "Image load failed: " + ex.getMessage());
            MobiApplication.failedImagesToDownload.add(url);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        View view = targetView.get();
        if (view != null && !Objects.equals(url, waitingFor.get(view))) view = null;
        if (bitmap != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else if (view != null) {
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
            }
            if (listener != null) {
                listener.ImageDownloaded(imageTag != null ? imageTag : url, bitmap, extraData);
            }
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (hideAllDefaultImage) {
                imageView.setImageDrawable(null);
            } else if (showMaterialProfile) {
                imageView.setImageResource(R.drawable.ic_person_black);
            } else if (showDefaultProfile) {
                imageView.setImageResource(R.drawable.imageplaceholderperson);
            }
        }
    }

    private Bitmap decodeEncryptedImage(String encryptedImageData) {
        String decryptedImageData = CryptHelper.getCryptLibObj().decrypt(encryptedImageData);
        byte[] bytes = Base64.decode(decryptedImageData, Base64.DEFAULT);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        if (isResizeImage) {
            int reqWidth = 200, reqHeight = 200;
            View view = targetView.get();
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                reqWidth = view.getWidth();
                reqHeight = view.getHeight();
            }
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private Bitmap getFromCache(String imageKey) {
        try {
            ImageStorageSQLiteHelper imagehelper = new ImageStorageSQLiteHelper(MobiApplication.getAppContext());
            String imageValue = imagehelper.fetchImageString(imageKey);
            if (!CommonFunctions.isNullOrEmpty(imageValue)) {
                return decodeEncryptedImage(imageValue);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * One row per url: an older copy is replaced.
     */
    private void addImageToCache(String imageValue, String imageKey) {
        try {
            ImageStorageSQLiteHelper imagehelper = new ImageStorageSQLiteHelper(MobiApplication.getAppContext());
            imagehelper.deleteIfKeyExists(imageKey);
            imagehelper.insertKeyValue(imageKey, imageValue);
        } catch (Exception ex) {
        }
    }

    /**
     * Same request as DownloadAndDisplayImageTask: the query string after "?", 5 s limits, "" on
     * any failure.
     */
    private String executeGet(boolean isDocument, String urlQuerystring) {
        String result = "";
        HttpURLConnection conn = null;
        Thread.currentThread().setPriority(4);
        try {
            String urlServerAddress;
            if (isDocument)
                urlServerAddress = Request.getJSON_END_URL() + "/ResidentService.svc/GetDocument?" + urlQuerystring;
            else
                urlServerAddress = Request.getJSON_END_URL() + "/ResidentService.svc/GetImage?" + urlQuerystring;

            conn = (HttpURLConnection) new URL(urlServerAddress).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            result = readStream(conn.getInputStream());
        } catch (Exception ex) {
        } finally {
            if (conn != null) conn.disconnect();
        }
        return result;
    }

    private String readStream(InputStream is) {
        try {
            BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Largest power of two that keeps both sides at least the requested size, e.g. 1000 x 800 for
     * 200 x 200 gives 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Forgets the cached copy and the failed mark of one url, so the next load fetches it anew.
     */
    public static void clearCacheOfURL(Context context, String url) {
        if (CommonFunctions.isNullOrEmpty(url)) return;
        try {
            new ImageStorageSQLiteHelper(context).deleteIfKeyExists(url);
        } catch (Exception ex) {
        }
        MobiApplication.failedImagesToDownload.remove(url);
    }

    /**
     * Deletes every cached image (remote wipe).
     */
    public static void clearCache(Context context) {
        try {
            new ImageStorageSQLiteHelper(context).deleteAll();
        } catch (Exception ex) {
        }
        MobiApplication.failedImagesToDownload.clear();
    }

    /**
     * The same file at full size: the server resizes images unless IsResize=0 is given.
     */
    public static String getNotOptimizedImageURL(String url) {
        if (CommonFunctions.isNullOrEmpty(url) || url.contains("IsResize=")) return url;
        return url + "&IsResize=0";
    }

    public interface IImageDownloaded {
        void ImageDownloaded(String imageTag, Bitmap bitmap, Object extraData);
    }

    /**
     * Gson maps JSON keys to field names, so Result and Status must match the reply's key spelling
     * exactly.
     */
    public static class ImageResponseItem {
        String Result;
        ResponseStatus Status;

        public ResponseStatus getStatus() {
            return Status;
        }

        public void setStatus(ResponseStatus value) {
            Status = value;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String value) {
            Result = value;
        }
    }
}
