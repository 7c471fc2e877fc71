/*
 * Supplies the rows of the birthday list. Each row shows a resident's decrypted name, the
 * decrypted birth date formatted for display, and a photo. The photo starts as a placeholder, and
 * a background download replaces it when a photo URL is present. Count and items are read straight
 * from the list passed to the constructor, so they follow whatever that list holds.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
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
import com.garvotia.hopes.cura.model.request.SDMNotificationContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class BirthDayResidentsAdapter extends BaseAdapter {

    MobiFragment mFragment;
    boolean isDataBinding = false;
    private Context mContext;
    private ArrayList<SDMNotificationContainer.DataContractResidentsBirthDay> arrBirthDayResident;

    /**
     * One CryptLib instance is fetched at construction and reused to decrypt every row.
     */
    private CryptLib _cryptLib;

    public BirthDayResidentsAdapter(Context c, MobiFragment fragment, ArrayList<SDMNotificationContainer.DataContractResidentsBirthDay> arrData) {
        mContext = c;
        arrBirthDayResident = arrData;
        _cryptLib =  CryptHelper.getCryptLibObj();
    }

    public int getCount() {
        return arrBirthDayResident.size();
    }

    public Object getItem(int position) {
        return arrBirthDayResident.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a resident if the list changes.
        return position;
    }

    // binds the resident's name, birth date and photo to the row view
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // inflate only when not recycled

            convertView  =  View.inflate(mContext,  R.layout.item_list_birthdayresidents,	null);

        }

        // A new holder is built and its views are looked up on every call, recycled views
        // included, and the tag is overwritten each time.
        holder = new ViewHolder();

        holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
        holder.txtDob = (TextView) convertView.findViewById(R.id.txtDob);
        holder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);

        convertView.setTag(holder);

        // The photo is reset to the placeholder first, so a recycled row does not keep the
        // previous resident's picture. That picture would otherwise stay while the new download
        // runs, or for good when the new item has no photo URL.
        holder.imgUser .setImageResource(R.drawable.imageplaceholderperson);
        final SDMNotificationContainer.DataContractResidentsBirthDay item = arrBirthDayResident.get(position);

        // The birth date is decrypted and then turned from the server date-time format into a
        // client date string.
        String dob = CommonUtils.convertServerDateTimeStringToClientDateString(_cryptLib.decrypt(item.ResidentBirthDay));
        String name = _cryptLib.decrypt(item.ResidentName);
        holder.txtDob.setText(dob);
        holder.txtName.setText(name);

        // A download starts only for a non-empty URL; otherwise the placeholder set above stays.
        if(!CommonFunctions.isNullOrEmpty(item.ResidentPhotoURL))
        {
            // The loader is given the row's ImageView to fill and runs on the shared
            // image-download executor rather than the UI thread.
            LoadEncryptedImage imgDownThread = new LoadEncryptedImage(mContext, item.ResidentPhotoURL, holder.imgUser);
            imgDownThread.executeOnExecutor( MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
        }
        return convertView;
    }

    public class ViewHolder
    {
        TextView txtName, txtDob;
        ImageView imgUser;
    }

}
