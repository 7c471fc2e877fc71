/*
 * Lists care plans for consent selection, with each row showing a name, last assessment date, last
 * consent date, a checkbox and a history icon. Ticking the checkbox writes IsSelected back into
 * the data item, so the selection outlives the row and the owner can read it from the list.
 * Tapping the history icon passes the care plan ID, stored in the icon's tag, and the current
 * checkbox state to the listener.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class CarePlanListForConsentAdapter extends BaseAdapter
{
	Context mContext;
	LayoutInflater mInflater;
	CarePlanListForConsentAdapterListener mListForConsentAdapterListener;
	ArrayList<DataHelperCarePlan.CarePlanListForConsent> mDataList;

	public CarePlanListForConsentAdapter(Context context,
			ArrayList<DataHelperCarePlan.CarePlanListForConsent> dataList,
			CarePlanListForConsentAdapterListener listForConsentAdapterListener) 
	{
		mContext = context;
		this.mDataList = dataList;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mListForConsentAdapterListener = listForConsentAdapterListener;
	}

	/**
	 * A null list gives an empty adapter rather than an exception.
	 */
	public int getCount() 
	{
		if (mDataList == null) 
			return 0;
		else 
			return mDataList.size();
	}

	public Object getItem(int position) 
	{		
		return mDataList.get(position);
	}

	public long getItemId(int position) 
	{
		return position;
	}

	/**
	 * A fresh row is inflated on every call and reuseView is ignored, so listeners and tags never
	 * carry over between positions.
	 */
	public View getView(int position, View reuseView, ViewGroup parent) 
	{

		View itemView = mInflater.inflate(R.layout.item_careplanlistforconsent, null);
		TextView carePlanNameTextView = (TextView) itemView.findViewById(R.id.careplanname_textview);
		TextView lastAssessmentDateTextView = (TextView) itemView.findViewById(R.id.lastdateofassessment_textview);
		TextView lastConsentDateTextView = (TextView) itemView.findViewById(R.id.lastdateofconsent_textview);
		final ImageView history_imageview = (ImageView) itemView.findViewById(R.id.history_imageview);
		final CheckBox chkSelectItem = (CheckBox) itemView.findViewById(R.id.chkSelectItem);


		final DataHelperCarePlan.CarePlanListForConsent dataItem = (DataHelperCarePlan.CarePlanListForConsent) getItem(position);
		history_imageview.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{

				// The listener may be null, and then the history icon does nothing.
				if(mListForConsentAdapterListener != null)
				{
					// The ID is read back from the tag set further down during the same bind,
					// which happens before any click can arrive.
					int carePlanID = CommonFunctions.getIntValue(history_imageview.getTag(R.string.tag_id));
					mListForConsentAdapterListener.consentShowHistoryClicked(carePlanID, chkSelectItem.isChecked());
				}
			}
		});

		// A click listener is used rather than a checked-change listener, so the programmatic
		// setChecked below does not write back into the item.
		chkSelectItem.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dataItem.IsSelected = chkSelectItem.isChecked();
			}
		});

		carePlanNameTextView.setText(dataItem.CarePlanName);
		lastAssessmentDateTextView.setText(dataItem.LastDateOfAssessment);
		lastConsentDateTextView.setText(dataItem.LastDateOfConsent);
		history_imageview.setTag(R.string.tag_id, dataItem.CarePlanID);
		chkSelectItem.setChecked(dataItem.IsSelected);

		return itemView;
	}

	/**
	 * Implemented by the owner to open the history of one care plan, given its ID and whether that
	 * row is currently ticked.
	 */
	public interface CarePlanListForConsentAdapterListener {

		void consentShowHistoryClicked(int carePlanID, boolean isChecked);
	}
}
