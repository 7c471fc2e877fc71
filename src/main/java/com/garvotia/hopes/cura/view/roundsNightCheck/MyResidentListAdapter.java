/*
 * Supplies one row per PatientProfile for a resident list, showing name, ward, bed, ID number and
 * a photo loaded through EncyrptedImageLoadHelper. The constructor keeps the list by reference,
 * and getView reads it by position, so row count and content follow that list. Rows are tinted to
 * mark pending indications, and the photo background marks residents on the critical list.
 */
package com.garvotia.hopes.cura.view.roundsNightCheck;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;

public class MyResidentListAdapter extends BaseAdapter {

  ArrayList<PatientProfile> listPatient;
  Context mContext;
  MobiFragment mFragment;
  private LayoutInflater mInflater;
  private EncyrptedImageLoadHelper _encLoadHelper;

  public MyResidentListAdapter(Context context, MobiFragment theFragment, ArrayList<PatientProfile> list_patientProfile)
  {
    // Any exception during setup goes to ExceptionHelper, and the fields after the failing
    // statement stay null.
    try {

      mFragment = theFragment;
      listPatient = list_patientProfile;
      mContext = context;
      mInflater = LayoutInflater.from(mContext);
      _encLoadHelper=new EncyrptedImageLoadHelper();
    }catch (Exception ex){
      ExceptionHelper.HandleException(ex);
    }
  }

  @Override
   public int getCount() {
    // A null list makes size() throw; the catch turns that, or any other exception, into zero
    // rows.
    try {
      return listPatient.size();
    } catch (Exception e) {
      return 0;
    }
  }

  @Override
   public Object getItem(int position) {
    // Returns the position itself, not the PatientProfile, so callers that need the resident must
    // index the list.
    return position;
  }

  @Override
   public long getItemId(int position) {
    return position;
  }

  @Override
   public View getView(int position, View convertView, ViewGroup parent) {

    // A new row is inflated on each call and convertView is not used, so each row starts from the
    // layout defaults.
    View theViewRowLayout = mInflater.inflate(R.layout.item_list_my_resident_list, parent, false);
    ViewHolder holder=null;
    holder=new ViewHolder();
    holder.txtName = (TextView) theViewRowLayout.findViewById(R.id.txtName);
    holder.imgImage = (ImageView)theViewRowLayout.findViewById(R.id.imgImage);
    holder.txtWardNo = (TextView)theViewRowLayout.findViewById(R.id.txtWard);
    holder.txtBedNo = (TextView)theViewRowLayout.findViewById(R.id.txtBedNo);
    holder.txtIDNo = (TextView)theViewRowLayout.findViewById(R.id.txtIDNo);
    theViewRowLayout.setTag(holder);

    PatientProfile thePatient =listPatient.get(position);

    holder=(ViewHolder)theViewRowLayout.getTag();
      holder.txtName.setText(thePatient.getPatientName());
    holder.txtWardNo.setText(thePatient.getPatientWard());
    holder.txtBedNo.setText(thePatient.getPatientBed());
    holder.txtIDNo.setText(thePatient.getNricNumber());

      // The placeholder is set first so the row has an image even if displayImage sets none.
      holder.imgImage.setImageResource(R.drawable.imageplaceholderperson);
      _encLoadHelper.displayImage(thePatient.patientPhoto, holder.imgImage);
      // Residents on the critical list get a maroon background behind their photo.
      if(thePatient.isInCriticalList()){
        holder.imgImage.setBackgroundResource(R.color.maroon);
      }


    // Residents with a pending indication get a light grey row, and all others get white.
    if(thePatient.ClientHasSomePendingIndicationRequired)
    {
      theViewRowLayout.setBackgroundColor(Color.LTGRAY);
    }
    else
    {
      theViewRowLayout.setBackgroundColor(Color.WHITE);
    }

    return theViewRowLayout;
  }


  static class ViewHolder {
    TextView txtName;
    TextView txtWardNo;
    TextView txtBedNo;
    ImageView imgImage;
    TextView txtIDNo;
  }

}
