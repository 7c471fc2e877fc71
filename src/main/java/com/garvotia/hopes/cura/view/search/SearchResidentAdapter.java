/*
 * Shows each PatientProfile from the given list as a row with name, NRIC text and photo. The list
 * is kept by reference, so callers change what is shown by changing that same list. Each photo
 * starts as a placeholder and is loaded in the background on a shared image executor.
 */
package com.garvotia.hopes.cura.view.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;

public class SearchResidentAdapter extends BaseAdapter {

	private Context mContext;
	ArrayList<PatientProfile> listResidents;

	public SearchResidentAdapter(Context context, ArrayList<PatientProfile> residentList) {
		mContext = context;
		this.listResidents = residentList;
	}

	@Override
	public int getCount() {
		// A null list passed to the constructor makes this throw.
		return listResidents.size();
	}

	@Override
	public Object getItem(int position) {
		return listResidents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow the list order and shift when it changes.
		return position;
	}

	public class ViewHolder {
		public ImageView imgPhoto;
		public TextView txtName;
		public TextView txtNRIC;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PatientProfile patientProfile = listResidents.get(position);

		// Each call inflates a fresh row and builds its holder, and convertView is not used. The
		// tag set next returns the same holder.
		View view = View.inflate(mContext, R.layout.item_list_resident, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
		viewHolder.txtNRIC = (TextView) view.findViewById(R.id.txtNRIC);
		view.setTag(viewHolder);
		ViewHolder myViewHolder = (ViewHolder) view.getTag();
		myViewHolder.txtName.setText(patientProfile.getPatientName());
		myViewHolder.txtNRIC.setText("NRIC : " + patientProfile.getNricNumber());
		// The placeholder stays when there is no photo, and until a background load replaces it.
		myViewHolder.imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
		if (!CommonFunctions.isNullOrEmpty(patientProfile.patientPhoto)) {
			// The load runs on IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR with an empty parameter array,
			// and the photo value and target ImageView go through the constructor.
			new LoadEncryptedImage(mContext, patientProfile.patientPhoto, myViewHolder.imgPhoto)
					.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR, new String[0]);
		}
		return view;
	}
}
