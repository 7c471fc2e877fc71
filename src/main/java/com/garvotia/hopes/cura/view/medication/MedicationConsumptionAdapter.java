/*
 * List adapter over ConsumptionMedicineItem entries for a medication consumption screen, tied to a
 * MobiFragment that must also act as its item listener. The constructor casts the fragment to
 * MedicationConusumptionItemListener, and both changeAdapter and change swap in a new list and
 * call notifyDataSetChanged so the list redraws.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MedicationConsumptionAdapter extends BaseAdapter {

	private Context mContext = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);

	MedicationConusumptionItemListener mListener = null;
	MobiFragment mFragment = null;
		
	/**
	 * 12-hour clock with an AM/PM marker, e.g. 02:30 PM.
	 */
	SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
	ArrayList<ConsumptionMedicineItem> arlMedicineItems = null;
	
	public MedicationConsumptionAdapter(Context context, MobiFragment mobiFragment, ArrayList<ConsumptionMedicineItem> arlMedicineItems) 
	{
		this.mContext = context;
		this.arlMedicineItems = arlMedicineItems;
		this.mFragment = mobiFragment;
		
		// The cast fails when the fragment does not implement the listener, and it is rethrown
		// with the fragment's name so the cause is clear.
		try {
			mListener = (MedicationConusumptionItemListener)mobiFragment;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(mobiFragment.toString()+ " must implement MedicationConsumptionAdapter");
		}
	}
	
	public void changeAdapter(ArrayList<ConsumptionMedicineItem> arlMedicineItems)
	{
		this.arlMedicineItems = arlMedicineItems;
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		// The list must not be null, because size() is called on it directly.
		return arlMedicineItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arlMedicineItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		return convertView;
	}
	
	/**
	 * Holds the widgets of one medicine row: image and controlled-drug marks, name, dosage and
	 * frequency text, a received checkbox, and taken, partial, defer and skip buttons.
	 */
	public class ViewHolder {
		public ImageView imgMedicine;
		public ImageView imgControlledMedicine;
		public ImageView imgModification;
		public TextView txtName;
		public TextView txtDosage;
		public TextView txtFrequency;
		public CheckBox chkReceived;
		public Button btnTaken;
		public Button btnPartial;
		public Button btnDefer;
		public Button btnSkip;
		public TextView txtForTreatment;
	}


	public void change(ArrayList<ConsumptionMedicineItem> arlResults) {
		this.arlMedicineItems = arlResults;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Callbacks the hosting fragment implements: checking and unchecking a medicine, an action
	 * request, and a tap on the medicine image.
	 */
	public interface MedicationConusumptionItemListener
	{
		void onChecked(ConsumptionMedicineItem medicine);
		void onUnChecked(ConsumptionMedicineItem medicine);		
		void onActions(ConsumptionMedicineItem medicine);
		void onMedicationImageClick(ConsumptionMedicineItem medicine);
	}
}
