/*
 * Binds a list of PatientProfile objects to rows, each showing name, ward, bed, an ID number and a
 * photo. The photo background turns maroon for residents on the critical list, and the row turns
 * grey for those with a pending indication. The constructor keeps the list reference it is given
 * rather than copying it, so every call reads that same list.
 */
package com.garvotia.hopes.cura.view.roundsFluid;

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
	MobiFragment mFragment;
	Context mContext;
	private LayoutInflater mInflater;
	ArrayList<PatientProfile> listPatient;

	private EncyrptedImageLoadHelper _encLoadHelper;

	public MyResidentListAdapter(Context theContext, MobiFragment f,
			ArrayList<PatientProfile> list) {
		super();
		try {
			mFragment = f;
			listPatient = list;
			mContext = theContext;
			mInflater = LayoutInflater.from(mContext);
			_encLoadHelper = new EncyrptedImageLoadHelper();
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, since the exception from size() is caught.
		int count = 0;
		try {
			count = listPatient.size();
		} catch (Exception ex) {
			count = 0;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the profile, so callers needing the resident
		// must index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so the ViewHolder is
		// rebuilt each time and rows are not recycled.
		View view = mInflater.inflate(R.layout.item_list_my_resident_list,
				parent, false);
		ViewHolder holder = new ViewHolder();
		holder.txtName = (TextView) view.findViewById(R.id.txtName);
		holder.imgImage = (ImageView) view.findViewById(R.id.imgImage);
		holder.txtWardNo = (TextView) view.findViewById(R.id.txtWard);
		holder.txtBedNo = (TextView) view.findViewById(R.id.txtBedNo);
		holder.txtIDNo = (TextView) view.findViewById(R.id.txtIDNo);
		view.setTag(holder);

		// get object
		PatientProfile obj = listPatient.get(position);
		ViewHolder holder1 = (ViewHolder) view.getTag();
		holder1.txtName.setText(obj.getPatientName());
		holder1.txtWardNo.setText(obj.getPatientWard());
		holder1.txtBedNo.setText(obj.getPatientBed());

		// The NRIC number takes priority and IDNumber is used only when it is blank; if both are
		// blank, the ID text keeps whatever the layout gave it.
		if (Strings.isEmptyOrWhitespace(obj.getNricNumber()) == false)
			holder1.txtIDNo.setText(obj.getNricNumber());
		else if (Strings.isEmptyOrWhitespace(obj.IDNumber) == false)
			holder1.txtIDNo.setText(obj.IDNumber);

		// The placeholder is set first, so the view shows it until the helper supplies the photo,
		// or for good if no photo arrives.
		holder1.imgImage.setImageResource(R.drawable.imageplaceholderperson);
		_encLoadHelper.displayImage(obj.patientPhoto, holder1.imgImage);

		if (obj.isInCriticalList())
			holder1.imgImage.setBackgroundResource(R.color.maroon);

		 // Both branches set a colour, so every row gets an explicit background.
		 if(obj.ClientHasSomePendingIndicationRequired)
		 {
			 view.setBackgroundColor(Color.LTGRAY);
		 }
		 else{
		   view.setBackgroundColor(Color.WHITE);
		   }
		return view;
	}

	static class ViewHolder {
		TextView txtName;
		ImageView imgImage;
		TextView txtWardNo, txtBedNo, txtIDNo;
	}
}
