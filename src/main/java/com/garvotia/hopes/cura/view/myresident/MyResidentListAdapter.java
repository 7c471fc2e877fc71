/*
 * Shows one row per resident profile in a list: name, ward, bed, an ID number and the resident's
 * photo, with a maroon backing behind the photo for residents on the critical list and a light
 * grey row for residents flagged as having a pending indication. getView inflates a fresh row on
 * every call, fills a ViewHolder, stores it as the row's tag and reads it straight back to bind
 * the data. The adapter keeps no copy of the data; it reads the list it was given at construction
 * each time it counts or binds.
 */
package com.garvotia.hopes.cura.view.myresident;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;

public class MyResidentListAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to this list show up on the next getCount or
     * getView.
     */
    ArrayList<PatientProfile> listPatient;
    Context mContext;
    private LayoutInflater mInflater;
    MobiFragment mFragment;
    private EncyrptedImageLoadHelper _encLoadHelper;
    /**
     * Any exception during setup goes to ExceptionHelper, and the fields not yet assigned stay
     * null.
     */
    public MyResidentListAdapter(Context context, MobiFragment mFragment, ArrayList<PatientProfile> listPatient) {
        try {
            this.mFragment = mFragment;
            this.listPatient = listPatient;
            mContext = context;
            mInflater = LayoutInflater.from(context);
            _encLoadHelper = new EncyrptedImageLoadHelper();
        }catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public int getCount() {
        try {
            // A null list makes size() throw; the catch turns that into 0, so the list view shows
            // no rows.
            return listPatient.size();
        }catch (Exception ex){
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the PatientProfile; callers that need the
        // profile must index listPatient themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every row is new and starts with its layout defaults;
        // this is why the critical-list backing below needs no else branch to clear a stale
        // colour.
        View vi = mInflater.inflate(R.layout.item_list_my_resident_list, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.txtName = (TextView) vi.findViewById(R.id.txtName);
        holder.imgImage = (ImageView) vi.findViewById(R.id.imgImage);
        holder.txtWardNo = (TextView) vi.findViewById(R.id.txtWard);
        holder.txtBedNo = (TextView) vi.findViewById(R.id.txtBedNo);
        holder.txtIDNo = (TextView) vi.findViewById(R.id.txtIDNo);
        vi.setTag(holder);

        PatientProfile patient = (PatientProfile) listPatient.get(position);
        ViewHolder actionHolder = (ViewHolder) vi.getTag();
        actionHolder.txtName.setText(patient.getPatientName());
        actionHolder.txtWardNo.setText(patient.getPatientWard());
        actionHolder.txtBedNo.setText(patient.getPatientBed());
        // The NRIC number is preferred; IDNumber is the fallback; if both are blank the ID text
        // keeps whatever the layout gives it.
        if(!Strings.isEmptyOrWhitespace(patient.getNricNumber())) {
            actionHolder.txtIDNo.setText(patient.getNricNumber());
        } else  if(!Strings.isEmptyOrWhitespace(patient.IDNumber)) {
            actionHolder.txtIDNo.setText(patient.IDNumber);
        }
        // The placeholder is set before the helper is handed the photo, so the image view already
        // holds a picture when displayImage is called.
        actionHolder.imgImage.setImageResource(R.drawable.imageplaceholderperson);
        _encLoadHelper.displayImage(patient.patientPhoto, actionHolder.imgImage);
        if(patient.isInCriticalList()){
            actionHolder.imgImage.setBackgroundResource(R.color.maroon);
        }
        // This flag can be recomputed for the selected drug round by
        // MyResidentListFragment_MedicationRound before rows are bound.
        if(patient.ClientHasSomePendingIndicationRequired){
            vi.setBackgroundColor(Color.LTGRAY);
        }else{
            vi.setBackgroundColor(Color.WHITE);
        }


        return vi;
    }

    static class ViewHolder {
        ImageView imgImage;
        TextView txtName;
        TextView txtIDNo;
        TextView txtWardNo;
        TextView txtBedNo;
    }
}
