/*
 * Binds a list of medicines to list rows showing name, treatment, dosage, route, frequency, review
 * dates, a modification icon, a controlled-drug icon and a photo. The constructor requires the
 * owning fragment to implement the nested listener interface, and each tap on a row's photo is
 * passed back to that fragment with the row's item. getView reuses recycled rows through a
 * ViewHolder kept in the view tag, so every field is set again on each bind.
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

public class MedicationSummaryListAdapter extends BaseAdapter {

    private Context mContext = null;
    /**
     * Held by reference rather than copied, so changes the caller makes to this list appear in
     * getCount and getView once notifyDataSetChanged is called.
     */
    ArrayList<ConsumptionMedicineItem> arlMedicineItems;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once per adapter and shared by every image load in getView.
     */
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);
    MobiFragment mFragment;
    MedicationSummaryListAdapterListener mListener;

    public MedicationSummaryListAdapter(Context context,MobiFragment fragment, ArrayList<ConsumptionMedicineItem> arlMedicineItems)
	{
        mContext = context;
		this.arlMedicineItems = arlMedicineItems;
        mFragment = fragment;
        // The cast fails when the fragment does not implement the listener, and it is rethrown
        // with a message naming the fragment so the cause is clear at construction time rather
        // than on first click.
        try {
            mListener = (MedicationSummaryListAdapterListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement MedicationSummaryListAdapterListener");
        }
	}

	@Override
	public int getCount() {
		return arlMedicineItems.size();
	}

	@Override
	public Object getItem(int pos) {
		return arlMedicineItems.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return pos;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated once and its
        // child lookups are cached in the holder; recycled rows fetch the holder from the tag
        // instead.
        if(view == null)
        {
            view = View.inflate(mContext, R.layout.item_list_medication_summary, null);
            holder = new ViewHolder();
            holder.imgMedicine = (ImageView) view
                    .findViewById(R.id.imgMedicationPhotoHolder);
            holder.txtName = (TextView) view
                    .findViewById(R.id.txtName);
            holder.txtForTreatment = (TextView) view
                    .findViewById(R.id.txtForTreatment);
            holder.txtDosage = (TextView) view
                    .findViewById(R.id.txtDosage);
            holder.txtRoute = (TextView) view
                            .findViewById(R.id.txtRoute);
            holder.txtFrequency = (TextView) view
                            .findViewById(R.id.txtFrequency);
            holder.txtLastReviewDate = (TextView) view
                    .findViewById(R.id.txtLastReviewDate);
            holder.txtNextReviewDate = (TextView) view
                    .findViewById(R.id.txtNextReviewDate);
            holder.imgControlledMedicine = (ImageView) view
                    .findViewById(R.id.imgControlledMedicine);
            holder.imgModification = view.findViewById(R.id.imgMedicineModification);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }

        final ConsumptionMedicineItem item = arlMedicineItems.get(pos);
        // Only "Y" matches, ignoring case and surrounding spaces, so " y " shows the icon while
        // null or any other value hides it; INVISIBLE keeps the icon's space reserved.
        if(item.getIsModified() != null && item.getIsModified().trim().equalsIgnoreCase("Y"))
            holder.imgModification.setVisibility(View.VISIBLE);
        else
            holder.imgModification.setVisibility(View.INVISIBLE);
        holder.txtName.setText(item.getMedicineName());
        holder.txtForTreatment.setText(item.getForTreatmentOf());
        // With "1/2", "ml" and "Syrup" this reads "1/2 ml of Syrup"; a null part is printed as
        // "null".
        holder.txtDosage.setText(String.format("%s %s of %s", item.getCombinedDosageName(), item.getUOMTypeName(), item.getDosageTypeName()));
        holder.txtRoute.setText(item.getRouteName());
        // A frequency of 3 with "Day" gives "3 times per Day".
        holder.txtFrequency.setText(item.getFrequency() + " times per "+ item.getFrequencyName());
        // The "-" fallback is also needed because a recycled row would otherwise keep the previous
        // row's date.
        if(item.getLastReviewDate()!=null)
            holder.txtLastReviewDate.setText(CommonUtils.convertServertoClientDateStr(item.getLastReviewDate()));
        else
            holder.txtLastReviewDate.setText("-");
        if(item.getNextReviewDate()!=null)
            holder.txtNextReviewDate.setText(CommonUtils.convertServertoClientDateStr(item.getNextReviewDate()));
        else
            holder.txtNextReviewDate.setText("-");


        // A null path sets the drawable directly so a recycled row cannot keep another item's
        // photo; an empty string still goes to the loader.
        String mImagePath = item.getMedicationImage();
            if(mImagePath != null) {
                imageLoader.displayImage(mImagePath, holder.imgMedicine, options);
            }
            else {
                holder.imgMedicine.setImageResource(R.drawable.ic_medication);
            }

        // GONE, unlike the modification icon, removes the icon's space from the layout.
        if(CommonFunctions.isTrue(item.IsControlledDrug)){
            holder.imgControlledMedicine.setVisibility(View.VISIBLE);
        }
        else{
            holder.imgControlledMedicine.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so it always refers to the item currently shown
        // in this row.
        holder.imgMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onMedicationImageClick(item);
            }
        });

		return view;
	}
	
	/**
	 * Caches the child views of one row so findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder
	{
        public TextView txtName;
        public TextView txtForTreatment;
        public TextView txtDosage;
        public TextView txtRoute;
        public TextView txtFrequency;
        public ImageView imgMedicine;
        public ImageView imgModification;
        public TextView txtLastReviewDate;
        public TextView txtNextReviewDate;
        public ImageView imgControlledMedicine;
	}

    /**
     * The fragment passed to the constructor must implement this interface.
     */
    public interface MedicationSummaryListAdapterListener {

        void onMedicationImageClick(ConsumptionMedicineItem item);
    }
}
