/*
 * Binds a list of PatientProfile records to resident rows for a list view. Each row shows name,
 * ward, bed and an ID number, plus a photo loaded through the encrypted image helper, with colour
 * cues for critical and pending status. The constructor only stores its inputs and builds the
 * inflater and image helper, and it hands any failure to ExceptionHelper instead of throwing.
 */
package com.garvotia.hopes.cura.view.roundsFluid2;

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

@Deprecated
public class MyResidentListAdapter extends BaseAdapter {

	Context mContext;
	MobiFragment mFragment;
	ArrayList<PatientProfile> listPatient;

	private LayoutInflater mInflater;
	private EncyrptedImageLoadHelper _encLoadHelper;

	public MyResidentListAdapter(Context aContext, MobiFragment myResidentListFragment,
			ArrayList<PatientProfile> argListPatient) {
		try {
			mFragment = myResidentListFragment;
			listPatient = argListPatient;

			mContext = aContext;
			mInflater = LayoutInflater.from(mContext);
			_encLoadHelper = new EncyrptedImageLoadHelper();
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	@Override
	public int getCount() {
		// A null list makes size() throw; the catch turns that into an empty adapter instead of a
		// crash.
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
		// Returns the position itself, not the PatientProfile; getItemId returns the same value.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row and holder, so the convertView passed in is not reused
		// and each row carries its own tag.
		convertView = mInflater.inflate(R.layout.item_list_my_resident_list, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
		holder.imgImage = (ImageView) convertView.findViewById(R.id.imgImage);
		holder.txtWardNo = (TextView) convertView.findViewById(R.id.txtWard);
		holder.txtBedNo = (TextView) convertView.findViewById(R.id.txtBedNo);
		holder.txtIDNo = (TextView) convertView.findViewById(R.id.txtIDNo);

		convertView.setTag(holder);

		PatientProfile patientProfile = listPatient.get(position);

		((ViewHolder) convertView.getTag()).txtName.setText(patientProfile.getPatientName());
		((ViewHolder) convertView.getTag()).txtWardNo.setText(patientProfile.getPatientWard());
		((ViewHolder) convertView.getTag()).txtBedNo.setText(patientProfile.getPatientBed());

		// Prefers the NRIC number and falls back to IDNumber; if both are blank or whitespace, the
		// field keeps the layout's own text.
		if (!Strings.isEmptyOrWhitespace(patientProfile.getNricNumber())) {
			((ViewHolder) convertView.getTag()).txtIDNo.setText(patientProfile.getNricNumber());
		} else {
			if (!Strings.isEmptyOrWhitespace(patientProfile.IDNumber)) {
				((ViewHolder) convertView.getTag()).txtIDNo.setText(patientProfile.IDNumber);
			}
		}

		((ViewHolder) convertView.getTag()).imgImage.setImageResource(R.drawable.imageplaceholderperson);
		// The placeholder set just above stays visible unless this call replaces it with the
		// patient's photo.
		_encLoadHelper.displayImage(patientProfile.patientPhoto, ((ViewHolder) convertView.getTag()).imgImage);

		// Critical patients get a maroon backdrop behind the photo; other rows keep the layout's
		// default.
		if (patientProfile.isInCriticalList()) {
			((ViewHolder) convertView.getTag()).imgImage.setBackgroundResource(R.color.maroon);
		}

		// Both branches set a colour, so rows with a pending indication are light grey and all
		// others white.
		if (patientProfile.ClientHasSomePendingIndicationRequired) {
			convertView.setBackgroundColor(Color.LTGRAY);
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}

		return convertView;
	}

	/**
	 * Holds the row's views after one lookup each; getView reads them back through the row's tag.
	 */
	static class ViewHolder {
		TextView txtName;
		TextView txtBedNo;
		TextView txtWardNo;
		TextView txtIDNo;
		ImageView imgImage;
	}
}
