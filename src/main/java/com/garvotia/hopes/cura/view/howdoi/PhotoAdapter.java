package com.garvotia.hopes.cura.view.howdoi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvotia.hopes.cura.MobiFragment;

import java.util.ArrayList;

/**
 * Adapter for the How Do I photo list dialog: one image row per decoded bitmap. Clicking a row
 * hands the photo to the fragment as a Drawable for the full-screen preview.
 */
public class PhotoAdapter extends BaseAdapter {

    public interface PhotoAdapterListener
    {
        void onHowDoIPhotoSelectListener(Drawable photoImg);
    }

    Context mContext;
    MobiFragment mFragment;
    PhotoAdapterListener mListener;
    private ArrayList<Bitmap> arr = new ArrayList<>();

    /**
     * The fragment must implement PhotoAdapterListener. Otherwise the constructor rethrows a
     * ClassCastException naming the fragment.
     */
    public PhotoAdapter(Context context, MobiFragment fragment, ArrayList<Bitmap> arr)
    {
        this.mContext = context;
        mFragment = fragment;
        try {
            mListener = (PhotoAdapterListener) mFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mFragment.toString() + " must implement PhotoAdapterListener");
        }
        this.arr = arr;
    }

    @Override
    public int getCount() {
        return arr == null ? 0 : arr.size();
    }

    @Override
    public Object getItem(int position) {
        return arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(mContext);
            int size = (int) (200 * mContext.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        final Bitmap bitmap = arr.get(position);
        // A path that could not be decoded leaves a null bitmap; its row stays empty.
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bitmap != null) {
                    mListener.onHowDoIPhotoSelectListener(new BitmapDrawable(mContext.getResources(), bitmap));
                }
            }
        });
        return imageView;
    }
}
