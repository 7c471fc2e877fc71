/*
 * Shows medical history records as list rows, one row per list element, using the view-holder
 * pattern so that recycled rows skip the layout lookups. Each new row is inflated from one layout,
 * and a holder with its five text views is stored as the row's tag and read back when the row is
 * reused. Both dates pass through CommonUtils for display, while type, condition and notes are
 * shown as they are.
 */
package com.garvotia.hopes.cura.view.IndividualiseAssessmentForm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMIndividualizeAssessment.DataContractMedicalHistory;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class IndividualiseMedicalHistoryAdapter extends BaseAdapter {
	public LayoutInflater layoutInflater;
    public Context mContext;
    public ArrayList<DataContractMedicalHistory> list;
	/**
	 * Keeps a reference to the caller's list, so getCount and getView read whatever it holds when
	 * they run; a null list makes getCount throw.
	 */
	public IndividualiseMedicalHistoryAdapter(Context context, ArrayList<DataContractMedicalHistory> list)
	{
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.list = list;
	}
	
	public int getCount() 
	{
		return list.size();
	}

    public Object getItem(int position) 
    {
		return list.get(position);
	}

	public long getItemId(int position) 
	{
		// The id is just the position, so it names a different record if the list is reordered.
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder myViewHolder;
		// Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
		// that was saved in its tag.
		if (convertView == null) 
		{
			// Passing false lets the list attach the row itself while the parent still supplies
			// layout parameters.
			convertView = layoutInflater.inflate(R.layout.layout_individualise_medical_history_list_item, parent, false);
			myViewHolder = new ViewHolder();
			myViewHolder.txtDateFrom = (TextView) convertView.findViewById(R.id.txtDateFrom);
			myViewHolder.txtDateTo = (TextView) convertView.findViewById(R.id.txtDateTo);
			myViewHolder.txtCondition = (TextView) convertView.findViewById(R.id.txtCondition);
			myViewHolder.txtType = (TextView) convertView.findViewById(R.id.txtType);
			myViewHolder.txtNotes = (TextView) convertView.findViewById(R.id.txtNotes);
			
			convertView.setTag(myViewHolder);
		}
		else 
		{
			// This works only because every row this adapter inflates gets its holder set as the
			// tag above.
			myViewHolder = (ViewHolder) convertView.getTag();
		}

		// Every field is set on each call, so a recycled row keeps no text from the record it
		// showed before.
		DataContractMedicalHistory objMain = list.get(position);
		
		myViewHolder.txtDateFrom.setText(CommonUtils.convertServerDateTimeStringToClientString(objMain.DateFrom));
		myViewHolder.txtDateTo.setText(CommonUtils.convertServerDateTimeStringToClientString(objMain.DateTo));
		myViewHolder.txtType.setText(objMain.Type);
		myViewHolder.txtCondition.setText(objMain.Condition);
		myViewHolder.txtNotes.setText(objMain.Notes);
		
		return convertView;
	}

	class ViewHolder 
	{
		TextView txtDateFrom;
		TextView txtDateTo;
		TextView txtCondition;
		TextView txtType;
		TextView txtNotes;
	}
	
}
