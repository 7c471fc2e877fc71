/*
 * Shows a placeholder in an ImageView, then runs a LoadEncryptedImage task for the URL on the
 * image-download thread pool. URLs listed in MobiApplication.failedImagesToDownload are skipped.
 * The constructor stores a URL list, but displayImage uses only its url argument.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.widget.ImageView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;

import java.util.ArrayList;

public class EncryptedImageLoadHelper1 {
    /**
     * Application context read when the helper is created. While it is null, displayImage does
     * nothing.
     */
    private Context _context=MobiApplication.getAppContext();

    ArrayList<String> imageURLs;

    public EncryptedImageLoadHelper1(ArrayList<String> imageURLs) {
        this.imageURLs = imageURLs;
    }

    private void DownloadImages() {

    }

    /**
     * Synchronized on the helper instance, so calls through one instance never create tasks at the
     * same time. Exceptions are swallowed.
     */
    public synchronized void displayImage(String url, ImageView imageview) {
        try{
            if(_context==null || imageview==null){return;}
            if(CommonFunctions.isNullOrEmpty(url)){return;}
            imageview.setImageResource(R.drawable.imageplaceholderperson);

            if(!MobiApplication.failedImagesToDownload.contains(url)) {
                LoadEncryptedImage image = new LoadEncryptedImage(_context, url, imageview);
                image.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[]{});
            }
        }catch(Exception ex){}
    }

}
