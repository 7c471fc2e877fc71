/*
 * Shows a list of consumption medicine items as rows with a name, a treatment, a dosage, a photo,
 * controlled-drug and modification markers, and a checkbox. Each checkbox click is written
 * straight back into its item's ClientIsMedicationSelected field, so the list passed in holds the
 * selection state. The two getSelected methods later read those flags and split the selected items
 * by their blister pack flag into two ID lists. Tapping a row's photo opens the full-screen image
 * viewer with that single image.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.view.FullScreenImageAdapter;
import com.garvotia.cura.common.view.FullScreenImageViewActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MedicationReviewAdapter  extends BaseAdapter {
	
	/**
	 * Held by reference, not copied: selection flags are written into these same item objects. A
	 * null list counts as empty for getCount and for both selection queries.
	 */
	ArrayList<ConsumptionMedicineItem>  medicineItems;
	LayoutInflater mlayoutInflater;
	Context mContext;
    /**
     * ImageLoader is used as a shared singleton, and options built with the medication icon
     * resource are applied to every photo load.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);
    CryptLib _cryptLib;

	public MedicationReviewAdapter(ArrayList<ConsumptionMedicineItem> listMedication, Context mContext) {
		this.medicineItems = listMedication;
		this.mContext = mContext;
		mlayoutInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._cryptLib = CryptHelper.getCryptLibObj();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position.
		return medicineItems == null ? 0 : medicineItems.size();
	}

	@Override
	public Object getItem(int position) {
		return medicineItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is offered; the holder stored in the tag
		// lets a reused row skip the findViewById lookups.
		if(convertView == null)
		{
			convertView = mlayoutInflater.inflate(R.layout.item_list_medicationreview, null);
			ViewHolder refviewHolder = new ViewHolder();
            
			refviewHolder.imgMedicine = (ImageView) convertView.findViewById(R.id.imgMedicationPhotoHolder);
            refviewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            refviewHolder.txtForTreatment = (TextView) convertView.findViewById(R.id.txtForTreatment);
			refviewHolder.txtDosage = (TextView) convertView.findViewById(R.id.txtDosage);
            refviewHolder.imgControlledMedicine = (ImageView) convertView.findViewById(R.id.imgControlledMedicine);
            refviewHolder.chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
            refviewHolder.imgMedicineModification = (ImageView) convertView.findViewById(R.id.imgMedicineModification);
            
			convertView.setTag(refviewHolder);
		}
		
		// The tag is always a ViewHolder here, because it was set either just above or when this
		// recycled view was first inflated.
		final ViewHolder holder  = (ViewHolder)convertView.getTag();
        final ConsumptionMedicineItem item = (ConsumptionMedicineItem)getItem(position);

		// The marker shows only for "Y" in any case after trimming, so " y " shows it; null or any
		// other value hides it. INVISIBLE keeps the icon's space so the row layout does not shift.
		if (item.getIsModified()!=null && item.getIsModified().trim().equalsIgnoreCase("Y"))
			holder.imgMedicineModification.setVisibility(ImageView.VISIBLE);
		else
			holder.imgMedicineModification.setVisibility(ImageView.INVISIBLE);
		
		holder.txtName.setText(item.getMedicineName());
		holder.txtForTreatment.setText(item.getForTreatmentOf());
		holder.txtDosage.setText(item.getDosageUOMDescription());
        // A recycled ImageView may still have a load pending for an earlier row. Without a URL
        // that load is cancelled, so it cannot land later and overwrite the placeholder.
        String imageURL = item.getMedicationImage();
        if (imageURL!=null) {
            imageLoader.displayImage(imageURL, holder.imgMedicine, options);
        }
        else {
            imageLoader.cancelDisplayTask(holder.imgMedicine);
            holder.imgMedicine.setImageResource(R.drawable.ic_medication);
        }

        // GONE, unlike the modification marker, removes the icon's space when the drug is not
        // controlled.
        if(CommonFunctions.isTrue(item.IsControlledDrug)) {
            holder.imgControlledMedicine.setVisibility(View.VISIBLE);
        }
        else {
            holder.imgControlledMedicine.setVisibility(View.GONE);
        }

        // The listener is set again on every bind so that it captures this row's item, not the
        // item the recycled view last showed.
        holder.imgMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext == null)
                    return;

                ArrayList<FullScreenImageAdapter.GridImageListData> list = new ArrayList<FullScreenImageAdapter.GridImageListData>();
                FullScreenImageAdapter.GridImageListData data = new FullScreenImageAdapter.GridImageListData();
                // Builds a one-entry list marked as not encrypted; position 0 makes the viewer
                // open on that single entry.
                data.ImageURL = item.getMedicationImage();
                data.IsImageEncrypted = false;
                list.add(data);

                Intent i = new Intent(mContext, FullScreenImageViewActivity.class);
                i.putExtra("position", 0);
                i.putExtra("list", list);
                mContext.startActivity(i);
            }
        });

        // The check state is restored from the item on every bind; otherwise a recycled checkbox
        // would keep the previous row's state.
        if(item.ClientIsMedicationSelected){
            holder.chkSelect.setChecked(true);
        }
        else
        {
            holder.chkSelect.setChecked(false);
        }

        // A click listener is used rather than a checked-change listener, so the setChecked calls
        // above do not write back into the item.
        holder.chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so isChecked gives the new state to
                // store.
                item.ClientIsMedicationSelected=holder.chkSelect.isChecked();
            }
        });

		
		return convertView;
	}

    /**
     * Caches a row's child views in the row's tag so that getView looks them up only once per
     * inflated view.
     */
    public class ViewHolder  {
        public TextView txtName;
        public TextView txtForTreatment;
        public TextView txtDosage;
        public ImageView imgMedicine;
        public ImageView imgMedicineModification;
        public ImageView imgControlledMedicine;
        public CheckBox chkSelect;
    }

    /**
     * Returns patient medication IDs of selected items whose blister flag is blank or accepted by
     * CommonFunctions.isFalse, in list order. For example, a selected item with an empty flag is
     * returned here. A non-blank flag that neither isFalse nor isTrue accepts puts the item in
     * neither this list nor the blister list.
     */
    public ArrayList<Integer> getSelectedMedications()
    {
        ArrayList<Integer> listSelectedMedication = new ArrayList<Integer>();

        if(medicineItems==null)
        {
            return listSelectedMedication;
        }

        for (ConsumptionMedicineItem item : medicineItems)
        {

            if (item.ClientIsMedicationSelected  && (Strings.isEmptyOrWhitespace(item.IsBlisterPackMedication) || CommonFunctions.isFalse(item.IsBlisterPackMedication)))
            {
                listSelectedMedication.add(item.getPatientMedicationID());
            }
        }
        return listSelectedMedication;
    }
    /**
     * Returns patient medication IDs of selected items whose blister flag CommonFunctions.isTrue
     * accepts, in list order. It is empty when the list is null or nothing qualifies.
     */
    public ArrayList<Integer> getSelectedBlisterBackMedications()
    {
        ArrayList<Integer> listSelectedMedication = new ArrayList<Integer>();

        if(medicineItems==null)
        {
            return listSelectedMedication;
        }

        for (ConsumptionMedicineItem item : medicineItems)
        {
            if (item.ClientIsMedicationSelected  && CommonFunctions.isTrue(item.IsBlisterPackMedication))
            {
                listSelectedMedication.add(item.getPatientMedicationID());
            }
        }

        return listSelectedMedication;
    }
}
