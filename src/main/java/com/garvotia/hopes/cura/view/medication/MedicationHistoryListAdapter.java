/*
 * Binds medication summary records to rows showing the name, treatment, dosage, route, frequency,
 * last status and date, a thumbnail, and marker icons for modified and controlled medicines. The
 * constructor takes the owning fragment and requires it to implement
 * MedicationHistoryListAdapterListener. Taps on a row thumbnail are reported to that listener with
 * the row's item. The list is read by position and is not copied.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MedicationHistoryListAdapter extends BaseAdapter {
	/**
	 * MedicationHistoryFragment implements this and forwards the tap to its host listener.
	 */
	public interface MedicationHistoryListAdapterListener {
		public void onMedicationImageClick(ConsumptionMedicineItem selectedMediciine);
	}
	MedicationHistoryListAdapterListener mListener;

	private Context mContext = null;
	ArrayList<ConsumptionMedicineItem> arlMedicineItems;
	MobiFragment mFragment;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);

	public MedicationHistoryListAdapter(Context context, MobiFragment theFragment, ArrayList<ConsumptionMedicineItem> items) {
		mContext = context;
		arlMedicineItems = items;
		mFragment = theFragment;
		
		try{
			// Fails at construction, not on the first tap; a fragment without the interface causes
			// a ClassCastException whose message names that fragment.
			mListener = (MedicationHistoryListAdapterListener)theFragment;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(theFragment.toString() + " must implement MedicationHistoryListAdapterListener");
		}
	}

	@Override
	public int getCount() {
		return arlMedicineItems.size();
	}

	@Override
	public Object getItem(int position) {
		return arlMedicineItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder theHolder;

		// Inflated once per recycled view; the holder caches all ten child views in the tag so
		// later binds avoid findViewById.
		if (convertView == null) {

			theHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_list_medication_history, null);
			theHolder.imgMedicine = (ImageView)convertView.findViewById(R.id.imgMedicationPhotoHolder);
			theHolder.txtName = (TextView)convertView.findViewById(R.id.txtName);
			theHolder.txtForTreatment = (TextView)convertView.findViewById(R.id.txtForTreatment);
			theHolder.txtDosage = (TextView)convertView.findViewById(R.id.txtDosage);
			theHolder.txtRoute = (TextView)convertView.findViewById(R.id.txtRoute);
			theHolder.txtFrequency = (TextView)convertView.findViewById(R.id.txtFrequency);
			theHolder.txtStatus = (TextView)convertView.findViewById(R.id.txtStatus);
			theHolder.txtMedicationDate = (TextView)convertView.findViewById(R.id.txtMedicationDate);
			theHolder.imgControlledMedicine = (ImageView) convertView.findViewById(R.id.imgControlledMedicine);
			theHolder.imgMedicineModification = (ImageView)convertView.findViewById(R.id.imgMedicineModification);

			convertView.setTag(theHolder);
		} else {
			theHolder = (ViewHolder)convertView.getTag();
		}

		ConsumptionMedicineItem curItem = (ConsumptionMedicineItem)arlMedicineItems.get(position);
		
		// Only "Y", after trimming and ignoring case, shows the marker; null or any other value
		// hides it with INVISIBLE, which keeps its space. Both branches set visibility, so a
		// recycled row loses stale state.
		if (curItem.getIsModified() != null && curItem.getIsModified().trim().equalsIgnoreCase("Y")) {
			theHolder.imgMedicineModification.setVisibility(View.VISIBLE);
		} else {
			theHolder.imgMedicineModification.setVisibility(View.INVISIBLE);
		}
		
		theHolder.txtName.setText(curItem.getMedicineName());
		theHolder.txtForTreatment.setText(curItem.getForTreatmentOf());
		// E.g. combined dosage "500", unit "mg" and type "Tablet" give "500 mg of Tablet".
		theHolder.txtDosage.setText(curItem.getCombinedDosageName() + " " + curItem.getUOMTypeName() + " of " + curItem.getDosageTypeName());
		theHolder.txtRoute.setText(curItem.getRouteName());
		// E.g. frequency 3 with frequency name "day" reads "3 times per day".
		theHolder.txtFrequency.setText(curItem.getFrequency() + " times per " + curItem.getFrequencyName());
		theHolder.txtStatus.setText(CommonFunctions.convertToString(curItem.LastMedicationAdministerStatus));
		theHolder.txtMedicationDate.setText(CommonUtils.convertServertoClientStr(curItem.LastMedicationAdministerDateTime));
		
		// Setup the medication image
		String imgURL = curItem.getMedicationImage();

		// A null URL shows the bundled drawable directly; otherwise ImageLoader loads the URL
		// asynchronously with options built from that same drawable.
		if (imgURL != null) {
			imageLoader.displayImage(imgURL, theHolder.imgMedicine, options);	
		}
		else {
			theHolder.imgMedicine.setImageResource(R.drawable.ic_medication);
		}
		// A new listener is attached on each bind, so a recycled thumbnail reports the item now at
		// this position, not the one it was first built for.
		theHolder.imgMedicine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onMedicationImageClick(curItem);
			}
		});
		
		// Unlike the modification marker, a non-controlled row uses GONE, so the icon takes no
		// space.
		if(CommonFunctions.isTrue(curItem.IsControlledDrug)) {
			theHolder.imgControlledMedicine.setVisibility(View.VISIBLE);
		}
		else {
			theHolder.imgControlledMedicine.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView imgMedicine;
		public TextView txtName;
		public TextView txtForTreatment;
		public TextView txtDosage;
		public TextView txtRoute;
		public TextView txtFrequency;
		public TextView txtStatus;
		public TextView txtMedicationDate;
		public ImageView imgControlledMedicine;
		public ImageView imgMedicineModification;
	}
}
