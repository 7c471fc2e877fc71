/*
 * Binds ConsumptionMedicineItem records to rows showing planned and actual dosage, the
 * administration day, date and time, the status and an additional-info text. The fragment hands
 * over the list at construction, and the adapter reads it by position without copying it.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MedicationHistoryDetailListAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * getCount and getView index this list directly, so it must be non-null.
	 */
	ArrayList<ConsumptionMedicineItem> arlMedicineItems;
	MobiFragment mFragment;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();

	public MedicationHistoryDetailListAdapter(Context context, MobiFragment theFragment, ArrayList<ConsumptionMedicineItem> items) {
		mContext = context;
		arlMedicineItems = items;
		mFragment = theFragment;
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
		// Row IDs are just positions, so they are not stable across a replaced list.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder theHolder;

		// Views are inflated once and then recycled; the holder caches the seven TextViews in the
		// view tag so later binds skip findViewById.
		if (convertView == null) {

			theHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_list_medication_history_detail, null);
			
			theHolder.txtPlannedDosage = (TextView)convertView.findViewById(R.id.txtPlannedDosage);
			theHolder.txtActualDosage = (TextView)convertView.findViewById(R.id.txtActualDosage);
			theHolder.txtDay = (TextView)convertView.findViewById(R.id.txtDay);
			theHolder.txtDate = (TextView)convertView.findViewById(R.id.txtDate);
			theHolder.txtTime = (TextView)convertView.findViewById(R.id.txtTime);
			theHolder.txtStatus = (TextView)convertView.findViewById(R.id.txtStatus);
			theHolder.txtAdditionalInfo = (TextView)convertView.findViewById(R.id.txtAdditionalInfo);

			convertView.setTag(theHolder);
		} else {
			theHolder = (ViewHolder)convertView.getTag();
		}

		// Every holder field is set on each bind, so a recycled row never keeps text from its
		// previous item.
		ConsumptionMedicineItem curItem = (ConsumptionMedicineItem)arlMedicineItems.get(position);
		
		// Values are joined with spaces and " of ", e.g. dosage 500, unit "mg" and type "Tablet"
		// give "500 mg of Tablet".
		theHolder.txtPlannedDosage.setText(curItem.getDosageMedication() + " " + curItem.getUOMTypeName() + " of " + curItem.getDosageTypeName());
		// Same shape as the planned line but uses QuantityTaken, so both lines share one unit and
		// dosage type.
		theHolder.txtActualDosage.setText(curItem.QuantityTaken + " " + curItem.getUOMTypeName() + " of " + curItem.getDosageTypeName());
		// Day, date and time are three separate conversions of the single timestamp
		// LastMedicationAdministerDateTime.
		theHolder.txtDay.setText(CommonUtils.convertServertoClientDayStr(curItem.LastMedicationAdministerDateTime));
		theHolder.txtDate.setText(CommonUtils.convertServertoClientDateStr(curItem.LastMedicationAdministerDateTime));
		theHolder.txtTime.setText(CommonUtils.convertServertoClientTimeStr(curItem.LastMedicationAdministerDateTime));
		theHolder.txtStatus.setText(curItem.LastMedicationAdministerStatus);
		theHolder.txtAdditionalInfo.setText(CommonUtils.convertString(curItem.Reason));

		return convertView;
	}

	public class ViewHolder {
		public TextView txtPlannedDosage;
		public TextView txtActualDosage;
		public TextView txtDay;
		public TextView txtDate;
		public TextView txtTime;
		public TextView txtStatus;
		public TextView txtAdditionalInfo;
	}
}
