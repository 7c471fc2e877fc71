/*
 * Shows patients as photo-and-name rows, reading the values from each profile's string map under
 * the keys PatientName and PhotoPath, with a maroon frame for critical-list patients. When
 * isResidentSelected is false, every row instead shows only the prompt text and hides the photo.
 * The prompt is either passed in or built from a template through ResourceStringHelper. Rows reuse
 * a holder kept in the view tag and are reset to a transparent background, the placeholder photo
 * and an empty name before each bind.
 */
package com.garvotia.hopes.cura.view.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientListAdapter extends BaseAdapter {
	 public static final String TAG = "PatientsAdapter";
	private Context mContext;
	
	private ArrayList<PatientProfile> patients;
	
	boolean isResidentSelected;
	
	private String promptString = "";
	
	
	 public PatientListAdapter(Context mContext, ArrayList<PatientProfile> patients, boolean isResidentSelected) {
	        this.mContext = mContext;
	        this.patients = patients;
	        this.isResidentSelected = isResidentSelected;
	        // The template holds the {RESIDENTPLACEHOLDER} token, which is handed to
	        // ResourceStringHelper to produce the prompt.
	        this.promptString = ResourceStringHelper.getResidentLabelUpdatedString("Please Select {RESIDENTPLACEHOLDER}");
	    }
	 
	 public PatientListAdapter(Context mContext, ArrayList<PatientProfile> patients, boolean isResidentSelected, String useThisResidentString) {
	        this.mContext = mContext;
	        this.patients = patients;
	        this.isResidentSelected = isResidentSelected;
	        this.promptString = useThisResidentString;
	    }
	
	@Override
	public int getCount() {
		// No null check: the patients list must be non-null while the adapter is attached.
		return patients.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView == null) {
			convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_list_image_text, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.rlImageContainer =(RelativeLayout)convertView.findViewById(R.id.rlImageContainer);
			viewHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A reused row keeps the previous patient's frame, photo and name, so all three are reset
		// before binding.
		viewHolder.rlImageContainer.setBackgroundResource(R.color.transparent1);
		viewHolder.imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
		viewHolder.txtName.setText("");
		
		
		PatientProfile patient = patients.get(position);
		// A null profile or a null map leaves the row in its reset state: blank name, placeholder
		// photo, no frame.
		if(patient!=null)
		{
			HashMap<String, String> targetFacilitiesMap =  patient.getMapPatient();
			if(targetFacilitiesMap!=null)
			{
				String patientName = targetFacilitiesMap.get("PatientName");
				if(isResidentSelected)
				{
					if(patientName!=null)
						viewHolder.txtName.setText(patientName.trim());
					
					// The photo loads asynchronously on the shared image download pool. An empty
					// path is loaded too: it ends at the placeholder, and a reused row's view no
					// longer waits for the photo of the patient it showed before.
					String imagePath = CommonFunctions.convertToString( targetFacilitiesMap.get("PhotoPath"));
					viewHolder.imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
					new LoadEncryptedImage(mContext, imagePath, viewHolder.imgPhoto).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
					// The critical frame is applied only when a resident is selected; prompt rows
					// never get it.
					if(patient.isInCriticalList())
			        {
						viewHolder.rlImageContainer.setBackgroundResource(R.color.maroon);
			        }
				}
				else
				{
					// No resident chosen yet: show the prompt text without a photo
					viewHolder.txtName.setText(promptString);
					viewHolder.imgPhoto.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views after the first inflation so recycled rows skip the lookups.
	 */
	private static class ViewHolder {
		private RelativeLayout rlImageContainer;
		private ImageView imgPhoto;
		private TextView txtName;
	}
}
