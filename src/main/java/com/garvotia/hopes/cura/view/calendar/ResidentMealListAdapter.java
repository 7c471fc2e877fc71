/*
 * Shows a list of CalendarMealResident entries, each with the resident's name, ID number, request,
 * feedback and photo. getView inflates a new row per position and decrypts the name and ID number
 * with a CryptLib obtained from CryptHelper. When a photo value is present, it starts a
 * LoadEncryptedImage task on the shared image-download executor. The placeholder image is set
 * first and stays when there is no photo value.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.json.response.model.CalendarMealResident;

import java.util.ArrayList;

public class ResidentMealListAdapter extends BaseAdapter {
    Context mContext;
    private LayoutInflater mInflater;
    MobiFragment mFragment;
    /**
     * Obtained once in the constructor and reused for every row's decrypt calls.
     */
    CryptLib _cryptLib;

    ArrayList<CalendarMealResident> listResidentMeal;

    public ResidentMealListAdapter(Context context, MobiFragment pFragment, ArrayList<CalendarMealResident> listResidentMealD) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mFragment = pFragment;
        listResidentMeal = listResidentMealD;
        _cryptLib = CryptHelper.getCryptLibObj();
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, since its size is read directly.
        return listResidentMeal.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View vgItem;
        CalendarMealResident tempResident = listResidentMeal.get(i);

        // Inflated against the parent with attachToRoot false so its layout params apply. A new
        // row is built on every call.
        vgItem = mInflater.inflate(R.layout.item_list_meal_resident_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.txtName = (TextView) vgItem.findViewById(R.id.txtName);
        viewHolder.imgImage = (ImageView) vgItem.findViewById(R.id.imgImage);
        viewHolder.txtRequest = (TextView) vgItem.findViewById(R.id.txtRequest);
        viewHolder.txtFeedback = (TextView) vgItem.findViewById(R.id.txtFeedback);
        viewHolder.txtIDNo = (TextView) vgItem.findViewById(R.id.txtIDNo);
        vgItem.setTag(viewHolder);

        viewHolder = (ViewHolder) vgItem.getTag();
        viewHolder.txtName.setText(_cryptLib.decrypt(tempResident.getResidentName()));
        viewHolder.txtRequest.setText(tempResident.getRequested());
        viewHolder.txtFeedback.setText(tempResident.getFeedback());
        viewHolder.txtIDNo.setText(_cryptLib.decrypt(tempResident.getNRICNumber()));

        String jsonImageUrls = CommonFunctions.convertToString(tempResident.getResidentPhoto());
        // The placeholder is set before any load starts, so rows with an empty photo value or a
        // slow load still show an image.
        viewHolder.imgImage.setImageResource(R.drawable.imageplaceholder);

        if (!CommonFunctions.isNullOrEmpty(jsonImageUrls)) {
            // The task receives the photo value and the target ImageView and runs on the shared
            // image-download pool.
            LoadEncryptedImage asyncTaskLoadEncryptedImage = new LoadEncryptedImage(mContext, jsonImageUrls, viewHolder.imgImage);
            asyncTaskLoadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }
        return vgItem;
    }

    static class ViewHolder {
        TextView txtName;
        ImageView imgImage;
        TextView txtRequest;
        TextView txtFeedback;
        TextView txtIDNo;
    }
}
