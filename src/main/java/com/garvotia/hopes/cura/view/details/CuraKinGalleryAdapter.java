/*
 * Adapter that fills each grid cell from a list of photo and video items. Image items load
 * DocumentURLParam through EncyrptedImageLoadHelper. Other items hide the image and show a play
 * icon, which decrypts DocumentURL and opens Dialog_MediaPlayer. Tapping an image starts
 * CuraKinFullScreenGalleryActivity with the image-only list and a computed index. A long press is
 * forwarded to the listener. The lists are held by reference, so the caller must keep arrList and
 * imagesList in matching order.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.view.CuraKinFullScreenGalleryActivity;
import com.garvotia.cura.common.view.Dialog_MediaPlayer;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMKinPhotoVideoUploadContainer;

import java.util.ArrayList;

public class CuraKinGalleryAdapter extends BaseAdapter
{
    public static final String TAG = "CuraKinGalleryAdapter";
    /**
     * Implemented by the host fragment to receive long-pressed items.
     */
    public interface IDimentiaResidentPhotoAdapter {
        void PhotoLongClick(SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils photoObject);

    }
    PatientProfile theResident;
    Context mContext;
    ArrayList<SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils> arrList;
    /**
     * Must hold the image items of arrList in the same order; OnImageClickListener counts through
     * arrList to find an index into it.
     */
    ArrayList<SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils> imagesList;
    private EncyrptedImageLoadHelper _encLoadHelper;
    private IDimentiaResidentPhotoAdapter _listener;

    public CuraKinGalleryAdapter(Context _context, PatientProfile _theResident, ArrayList<SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils> arrList, IDimentiaResidentPhotoAdapter listener, ArrayList<SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils> _imagesList)
    {
        this.mContext = _context;
        this.arrList = arrList;
        _encLoadHelper = new EncyrptedImageLoadHelper();
        _listener = listener;
        this.imagesList = _imagesList;
        this.theResident = _theResident;
    }

    @Override
    public int getCount()
    {
        return this.arrList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.arrList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils photoObject = arrList.get(position);

        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.itemlist_curakin_gallery, null);
        }
        // The view lookups and the holder run on every call, whether or not convertView is
        // recycled.
        MyViewHolder holder = new MyViewHolder();
        holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
        holder.playImageview = (ImageView) convertView.findViewById(R.id.imageView_play);
        convertView.setTag(holder);

        final ImageView finalImageView = holder.imageView;
        // The placeholder is set first, so a recycled cell doesn't show the previous item's
        // picture while the new one loads.
        holder.imageView.setImageResource(R.drawable.imageplaceholder);

        if(photoObject.IsImage.equals("Y")) {
            holder.imageView.setVisibility(View.VISIBLE);
            _encLoadHelper.displayResizedImage(photoObject.DocumentURLParam, finalImageView);
            holder.playImageview.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.playImageview.setVisibility(View.VISIBLE);
        }

        // Listeners are reattached on each bind, replacing those a recycled cell had for its
        // previous item.
        holder.imageView.setOnClickListener(new OnImageClickListener(position));

        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press is consumed only when a listener exists; otherwise returning
                // false lets normal handling continue.
                if (_listener != null) {
                    _listener.PhotoLongClick(photoObject);
                    return true;
                }
                return false;
            }
        });

        holder.playImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
                String strUrl = cryptLibObj.decrypt(photoObject.DocumentURL);
                // The cast requires mContext to be a ResidentDetailActivity, to reach its fragment
                // manager.
                Dialog_MediaPlayer.newInstance(strUrl).show(((ResidentDetailActivity)mContext).getSupportFragmentManager(),"Dialog_MediaPlayer");
            }
        });

        return convertView;
    }

    private static class MyViewHolder
    {
        private ImageView imageView;
        private ImageView playImageview;
    }

    class OnImageClickListener implements View.OnClickListener
    {

        int _postion;

        public OnImageClickListener(int position)
        {
            this._postion = position;
        }

        @Override
        public void onClick(View v)
        {
            // on selecting grid view image
            // launch full screen activity
            if (arrList == null)
                return;
            // mContext must be an Activity. The item's index within the image-only list and that
            // list go out as the "position" and "list" extras.
            Activity activity = (Activity) mContext;
            Intent i = new Intent(activity,
                    CuraKinFullScreenGalleryActivity.class);
            // Counts the image items before this position. Example: items image, video, image,
            // image and a tap at position 3 count 2 images at k=0 and k=2. That gives index 2,
            // which is that item's place in imagesList.
            int imageIndex = 0;
            for (int k = 0; k < _postion; k++) {
                if (arrList.get(k).IsImage.equals("Y")) {
                    imageIndex++;
                }
            }
            i.putExtra("position", imageIndex);
            i.putExtra("list", imagesList);
            activity.startActivity(i);

        }

    }
}
