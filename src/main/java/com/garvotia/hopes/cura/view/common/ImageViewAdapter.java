/*
 * Supplies the pages of a ViewPager, with one zoomable image per entry in the URL list. Each page
 * inflates the zoomable layout, shows a placeholder image, and then fills the image from one of
 * two sources, chosen once at construction. One source is an encrypted-image task run on the
 * shared image-download pool; the other is the Universal Image Loader singleton. Pages are removed
 * again when the pager destroys them.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.android.library.imagezoom.ImageViewTouch;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageViewAdapter extends PagerAdapter {

    private Activity mActivity;
    private ArrayList<String> urlImages;
    /**
     * Overwritten on each instantiateItem call, so it holds only the image view of the most
     * recently created page.
     */
    private ImageViewTouch imgView;
    /**
     * When true, pages load through LoadEncryptedImage; when false, or with the two-argument
     * constructor, they go through ImageLoader.
     */
    boolean photoRetreiveFromWebService = false;

    public ImageViewAdapter(Activity activity, ArrayList<String> image) {
        this.urlImages = image;
        this.mActivity = activity;
    }

    public ImageViewAdapter(Activity activity, ArrayList<String> image,
                            boolean photoRetreiveFromWebService) {
        this.urlImages = image;
        this.photoRetreiveFromWebService = photoRetreiveFromWebService;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return urlImages.size();
    }


    /**
     * The object returned by instantiateItem is the page view itself, so the pager matches pages
     * by identity.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewLayout = inflater.inflate(R.layout.zoomable_image_view_pager, null);
        ((ViewPager) container).addView(viewLayout, 0);
        // The lookup runs on the container rather than on viewLayout, so it depends on the page
        // that was just added at index 0 being found first.
        imgView = (ImageViewTouch) container.findViewById(R.id.image);
        imgView.setImageResource(R.drawable.imageplaceholder);
        if (photoRetreiveFromWebService) {
            // Without an activity the encrypted path starts no load, and the page keeps the
            // placeholder.
            if (mActivity != null) {
                LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(mActivity, urlImages.get(position), imgView);
                loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            }
        } else {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The placeholder is passed to the loader options as well, so it can also be used for
            // the loading and failure states.
            DisplayImageOptions displayOptions = AppUtils.getDisplayImageLoaderOptions(R.drawable.imageplaceholder);
            imageLoader.displayImage(urlImages.get(position), imgView, displayOptions);
        }
        return viewLayout;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * Returning null means the adapter keeps no state of its own across a pager save and restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
