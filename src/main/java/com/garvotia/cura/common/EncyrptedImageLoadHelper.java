/*
 * Each display method returns early when the app context or target view is null or the URL is
 * empty. It then starts a LoadEncryptedImage for that view on the image-download thread pool,
 * unless the URL is in MobiApplication.failedImagesToDownload. Most ImageView methods first set a
 * placeholder image. The overloads differ in the flags set on the task (resizing, forced download,
 * material profile styling) and in whether the target is an ImageView or a TextView. All methods
 * are synchronized on the helper instance and swallow exceptions.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;

public class EncyrptedImageLoadHelper {

    /**
     * Application context read once at construction. Every method returns without doing anything
     * while it is null.
     */
    private Context _context = MobiApplication.getAppContext();

    public synchronized void displayImage(String url, ImageView imageview) {
        try {
            if (_context == null || imageview == null) {
                return;
            }
            if (CommonFunctions.isNullOrEmpty(url)) {
                return;
            }
            // The placeholder is set before the failed-URL check, so a URL that failed earlier
            // keeps showing the placeholder.
            imageview.setImageResource(R.drawable.imageplaceholderperson);

            if (!MobiApplication.failedImagesToDownload.contains(url)) {

                LoadEncryptedImage image = new LoadEncryptedImage(_context, url, imageview);
                image.isResizeImage=false;
                // Resizing is off, and a forced download follows the NetworkHelper online flag as
                // it stands at call time.
                image.alwaysDownload=NetworkHelper.HasAppInOnlineMode;
                image.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[]{});
            }
        } catch (Exception ex) {
        }
    }

    public synchronized void displayImageMaterial(String url, ImageView imageview) {
        try {
            if (_context == null || imageview == null) {
                return;
            }
            if (CommonFunctions.isNullOrEmpty(url)) {
                return;
            }
            // Material variant: a different placeholder, plus the task's showMaterialProfile flag.
            imageview.setImageResource(R.drawable.ic_person_black);

            if (!MobiApplication.failedImagesToDownload.contains(url)) {

                LoadEncryptedImage image = new LoadEncryptedImage(_context, url, imageview);
                image.showMaterialProfile= true;
                image.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[]{});
            }
        } catch (Exception ex) {
        }
    }


    /**
     * Like displayImage(String, ImageView), but alwaysDownload is left at the task's default.
     */
    public synchronized void displayOriginalImage(String url, ImageView imageview) {
        try {
            if (_context == null || imageview == null) {
                return;
            }
            if (CommonFunctions.isNullOrEmpty(url)) {
                return;
            }

            imageview.setImageResource(R.drawable.imageplaceholderperson);

            if (!MobiApplication.failedImagesToDownload.contains(url)) {

                LoadEncryptedImage image = new LoadEncryptedImage(_context, url, imageview);
                image.isResizeImage=false;
                image.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[]{});
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Returns the started task so the caller can keep it. It returns null when nothing was
     * started: bad arguments, a failed URL, or an exception.
     */
    public synchronized LoadEncryptedImage displayResizedImage(String url, ImageView imageview) {
        try {
            if (_context == null || imageview == null) {
                return null;
            }
            if (CommonFunctions.isNullOrEmpty(url)) {
                return null;
            }
            imageview.setImageResource(R.drawable.imageplaceholderperson);
            if (!MobiApplication.failedImagesToDownload.contains(url)) {

                LoadEncryptedImage image = new LoadEncryptedImage(_context, url, imageview);
                image.isResizeImage=true;

                image.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[]{});

                return image;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Same as the two-argument version, but alwaysDownload is passed through to the task.
     */
    public synchronized LoadEncryptedImage displayResizedImage(String url, ImageView imageview, boolean alwaysDownload) {
        try {
            if (_context == null || imageview == null) {
                return null;
            }
            if (CommonFunctions.isNullOrEmpty(url)) {
                return null;
            }
            imageview.setImageResource(R.drawable.imageplaceholderperson);
            if (!MobiApplication.failedImagesToDownload.contains(url)) {

                LoadEncryptedImage image = new LoadEncryptedImage(_context, url, imageview);
                image.isResizeImage=true;
                image.alwaysDownload=alwaysDownload;
                image.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[]{});

                return image;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * TextView targets get no placeholder. The task is built with the TextView constructor.
     */
    public synchronized void displayImage(String url, TextView textview) {
        try {
            if (_context == null || textview == null) {
                return;
            }
            if (CommonFunctions.isNullOrEmpty(url)) {
                return;
            }
            if (!MobiApplication.failedImagesToDownload.contains(url)) {
                LoadEncryptedImage image = new LoadEncryptedImage(_context, url, textview);
                image.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[]{});
            }
        } catch (Exception ex) {
        }
    }

    /**
     * resizingRequired goes to the LoadEncryptedImage constructor instead of being set as a field.
     */
    public synchronized void displayImage(String url, TextView textview, boolean resizingRequired) {
        try {
            if (_context == null || textview == null) {
                return;
            }
            if (CommonFunctions.isNullOrEmpty(url)) {
                return;
            }
            if (!MobiApplication.failedImagesToDownload.contains(url)) {
                LoadEncryptedImage image = new LoadEncryptedImage(_context, url, textview,resizingRequired);
                image.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[]{});
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike the other ImageView methods, this one sets no placeholder before starting the task.
     */
    public synchronized void displayImage(String url, ImageView imageview, boolean resizingRequired) {
        try {
            if (_context == null || imageview == null) {
                return;
            }
            if (CommonFunctions.isNullOrEmpty(url)) {
                return;
            }
            if (!MobiApplication.failedImagesToDownload.contains(url)) {
                LoadEncryptedImage image = new LoadEncryptedImage(_context, url, imageview,resizingRequired);
                image.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[]{});
            }
        } catch (Exception ex) {
        }
    }

}
