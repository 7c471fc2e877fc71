/*
 * A grid adapter shows event calendar photos. Each cell first shows a placeholder, then the
 * encrypted image is loaded through EncyrptedImageLoadHelper. Tapping a loaded photo opens
 * EventCalendarFullScreenImageViewActivity with the whole list and the tapped index.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.view.EventCalendarFullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.GetEventCalendarPhotosListResult;

import java.util.ArrayList;

public class EventCalendarPhotoAdapter extends BaseAdapter {
    private Context mContext;


    private EncyrptedImageLoadHelper encLoadHelper;
    private ArrayList<GetEventCalendarPhotosListResult> arrList;
    public static final String TAG = "EventCalendarPhotoAdapter";


    LayoutInflater mInflater;

    public EventCalendarPhotoAdapter(Context c, ArrayList<GetEventCalendarPhotosListResult> arrList) {
        mContext = c;
        this.arrList = arrList;
        // The inflater is created only when a context is given. getCount returns 0 when the
        // context or the list is null, so getView is not called without an inflater.
        if (c != null) {
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        encLoadHelper = new EncyrptedImageLoadHelper();

    }

    public int getCount() {
        try {
            return mContext == null || arrList == null ? 0 : arrList.size();
        } catch (Exception e) {
        }
        return 0;
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {
        GetEventCalendarPhotosListResult residentReport = arrList.get(position);

        if (view == null) {
            view = mInflater.inflate(R.layout.itemlist_dimensiaresidentphoto, parent, false);
        }

        MyViewHolder holder = new MyViewHolder();
        holder.imageView = (ImageView) view.findViewById(R.id.imageView);
        view.setTag(holder);

        // The placeholder and the click listener are reset first, so a recycled cell never keeps
        // the previous photo or opens the previous position.
        holder.imageView.setImageResource(R.drawable.imageplaceholder);
        holder.imageView.setOnClickListener(null);

        // Only a photo with a URL gets an image load and a click handler. Without a URL the cell
        // keeps the placeholder and does nothing when tapped.
        if (residentReport.eventCalanderImageURL != null) {

            encLoadHelper.displayImage(residentReport.eventCalanderImageURL, holder.imageView, true);
            holder.imageView.setOnClickListener(new OnImageClickListener(position));
        }
        return view;
    }

    /**
     * Click listener for each image in Grid view
     *
     */
    class OnImageClickListener implements View.OnClickListener {

        int _postion;

        // constructor
        public OnImageClickListener(int position) {
            this._postion = position;
        }

        @Override
        public void onClick(View v) {
            // on selecting grid view image
            // launch full screen activity

            if (arrList == null) {
                return;
            }
            // The context given to the constructor must be an Activity for this cast. The list
            // goes into the Intent as a Serializable extra, together with the tapped position.
            Activity mActivity = (Activity) mContext;
            Intent intent = new Intent(mActivity, EventCalendarFullScreenImageViewActivity.class);
            intent.putExtra("position", _postion);
            intent.putExtra("list", arrList);
            mActivity.startActivity(intent);
        }
    }

    private static class MyViewHolder {
        private ImageView imageView;
    }
}
