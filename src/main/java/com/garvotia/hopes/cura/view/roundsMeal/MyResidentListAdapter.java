/*
 * Supplies one list row per patient, filling in name, ward, bed and an ID number. It loads each
 * photo through the encrypted image helper and marks critical and pending patients by colour. The
 * list passed in is kept as given, not rebuilt, so changes to it appear once the adapter is told
 * to redraw.
 */
package com.garvotia.hopes.cura.view.roundsMeal;

import android.content.Context;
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

    private LayoutInflater mInflater;
    private EncyrptedImageLoadHelper _encLoadHelper;

    ArrayList<PatientProfile> listPatient;
    Context mContext;
    MobiFragment mFragment;

    static class ViewHolder {
        TextView txtName, txtIDNo, txtWardNo, txtBedNo;
        ImageView imgImage;
    }

    /**
     * Any exception during setup is passed to ExceptionHelper instead of being thrown, so a
     * failure here leaves the later fields unset.
     */
    public MyResidentListAdapter(Context context, MobiFragment fragment, ArrayList<PatientProfile> list) {
        try {
            mFragment = fragment;
            listPatient = list;
            mContext = context;
            mInflater = LayoutInflater.from(context);
            _encLoadHelper = new EncyrptedImageLoadHelper();

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * A null list counts as empty: the exception from size() is caught and zero is returned.
     */
    @Override
    public int getCount() {
        try {
            return listPatient.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the position itself, not the patient; callers that need the profile must read it
     * from the list by index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not reused, so every field below
        // is set on a fresh view.
        View view = mInflater.inflate(R.layout.item_list_my_resident_list, parent,
                false);
        ViewHolder holder = new ViewHolder();

        holder.txtName = (TextView) view.findViewById(R.id.txtName);
        holder.imgImage = (ImageView) view.findViewById(R.id.imgImage);
        holder.txtWardNo = (TextView) view.findViewById(R.id.txtWard);
        holder.txtBedNo = (TextView) view.findViewById(R.id.txtBedNo);
        holder.txtIDNo = (TextView) view.findViewById(R.id.txtIDNo);

        view.setTag(holder);


        PatientProfile patient = listPatient.get(position);

        ViewHolder vh = (ViewHolder) view.getTag();

        vh.txtName.setText(patient.getPatientName());
        vh.txtWardNo.setText(patient.getPatientWard());
        vh.txtBedNo.setText(patient.getPatientBed());

        // The NRIC number is preferred, and IDNumber is shown only when the NRIC is blank; if both
        // are blank, the layout's own text stays.
        if(!Strings.isEmptyOrWhitespace(patient.getNricNumber())) {
            vh.txtIDNo.setText(patient.getNricNumber());
        }
        else if(!Strings.isEmptyOrWhitespace(patient.IDNumber)) {
            vh.txtIDNo.setText(patient.IDNumber);
        }



        // The placeholder is set before the helper is asked to display the patient photo into the
        // same view.
        vh.imgImage.setImageResource(R.drawable.imageplaceholderperson);
        _encLoadHelper.displayImage(patient.patientPhoto, vh.imgImage);


        // Critical patients get a maroon background behind the photo; other rows keep the layout
        // default.
        if(patient.isInCriticalList()){
            vh.imgImage.setBackgroundResource(R.color.maroon);
        }

            // Rows for patients with a pending indication get a shaded background, and all other
            // rows are set to plain white.
            if (patient.ClientHasSomePendingIndicationRequired) {
                view.setBackgroundColor(0xFFCCCCCC);
            }
            else {
                view.setBackgroundColor(0xFFFFFFFF);
            }



        return view;
    }

}
