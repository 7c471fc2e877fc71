/*
 * A full-screen image viewer that reads a list of photo URLs, a selected position and a source
 * flag from its launch intent, then shows a single image on a transparent window. The source flag
 * decides how the image is loaded. When it is set, an encrypted-image task runs on the shared
 * download pool with caching off and resizing off. When it is not set, the Universal Image Loader
 * fills the view with a placeholder.
 */
package com.garvotia.hopes.cura.view.common;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageViewerActivity extends MobiFragmentActivity {

    /**
     * Intent extra keys that callers use to fill the list, the position and the source flag read
     * in onCreate.
     */
    public static final String PHOTO_URLS = "PHOTO_URLS";
    public static final String PHOTO_SELECTED_POSITION = "PHOTO_SELECTED_POSITION";
    public static final String PHOTO_RETREIVEFROMWEBSERVICE = "PHOTO_RETREIVEFROMWEBSERVICE";
    private ArrayList<String> photos = null;
    int currentSelectedPosition = 0;
    private ViewPager viewPager;
    ImageView imgDisplayImage;
    boolean photoRetreiveFromWebService = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets whatever lies behind the viewer show through around
        // the image.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_imagedisplay);
        imgDisplayImage = (ImageView) findViewById(R.id.imgDisplayImage);
        photos = getIntent().getStringArrayListExtra(PHOTO_URLS);
        currentSelectedPosition = getIntent().getIntExtra(PHOTO_SELECTED_POSITION, 0);
        photoRetreiveFromWebService = getIntent().getBooleanExtra(PHOTO_RETREIVEFROMWEBSERVICE, false);
        // A missing or empty list leaves the image view as the layout defines it, and no load is
        // started.
        if (photos != null && photos.size() > 0) {
            // The entry shown is always index 0 of the list.
            String strImageURL = photos.get(0);
            if (photoRetreiveFromWebService) {
                LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(this,
                        strImageURL, imgDisplayImage);
                // These settings skip the image cache and keep the full-size image. alwaysDownload
                // is a static field, so setting it applies to the class, not only to this task.
                loadEncryptedImage.loadFromImageCache(false);
                loadEncryptedImage.isResizeImage = false;
                LoadEncryptedImage.alwaysDownload = true;
                loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            } else {
                ImageLoader imageLoader = ImageLoader.getInstance();
                DisplayImageOptions displayOptions = AppUtils.getDisplayImageLoaderOptions(R.drawable.imageplaceholder);
                imageLoader.displayImage(strImageURL, imgDisplayImage, displayOptions);
            }
        }
    }

}
