/*
 * Feeds an ExpandableListView with training topics as groups and their sub-topics as children,
 * each row carrying a checkbox. The constructor cleans the date fields of the given list in place.
 * Every getGroupView and getChildView call inflates a fresh row, fills it from the model and
 * forwards later checkbox toggles to the listener with the topic or sub-topic id. Two flags,
 * isBindingHeader and isBindingDetail, are raised while a row is being filled so that checkbox
 * changes made during binding are not reported.
 */
package com.garvotia.cura.training.staff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer.DataContractStaffTrainingDetail;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer.DataContractStaffTrainingHeader;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class StaffTrainingListAdapter extends BaseExpandableListAdapter
{
	private Context _context;
	/**
	 * Held by reference, not copied, so the date clean-up in processData changes the caller's
	 * objects too.
	 */
	private ArrayList<DataContractStaffTrainingHeader> _arrTrainingHeader;
	private IStaffTrainingListListener _listener;
	
	/**
	 * True only while a row is being filled; the checkbox listeners read these to ignore changes
	 * made by binding.
	 */
	private boolean isBindingHeader = false;
	private boolean isBindingDetail = false;
	
	public interface IStaffTrainingListListener 
	{
		void StaffTrainingHeaderSelectChanged(int headerId, boolean isSelected);
		void StaffTrainingDetailSelectChanged(int detailId, boolean isSelected);
	}
	
	public StaffTrainingListAdapter(Context context, IStaffTrainingListListener listener, ArrayList<DataContractStaffTrainingHeader> medicationHeader)
	{
		this._context = context;
		this._arrTrainingHeader = medicationHeader;
		this._listener = listener;
		
		processData();
	}

	
	
	/**
	 * Replaces any date equal to AppUtils.SERVERINVALIDDATE with an empty string, so
	 * getChildView's blank check shows an empty label instead of converting it. A null list, or a
	 * topic with null SubTopicDetails, is skipped.
	 */
	private void processData()
	{
		if (_arrTrainingHeader == null) {
			return;
		}

		for(DataContractStaffTrainingHeader oItem : _arrTrainingHeader) {
			if (oItem.SubTopicDetails == null) {
				continue;
			}
			for (DataContractStaffTrainingDetail oItemInner : oItem.SubTopicDetails) {
				if(CommonFunctions.ifStringsSame(oItemInner.KnowledgeDate, AppUtils.SERVERINVALIDDATE)){
					oItemInner.KnowledgeDate = "";
				}
				if(CommonFunctions.ifStringsSame(oItemInner.CompletedDate, AppUtils.SERVERINVALIDDATE)){
					oItemInner.CompletedDate = "";
				}
				if(CommonFunctions.ifStringsSame(oItemInner.ReviewDate, AppUtils.SERVERINVALIDDATE)){
					oItemInner.ReviewDate = "";
				}
			}
		}
	}
	@Override
	public int getGroupCount() {
		return this._arrTrainingHeader.size();
	}

	@Override
	public int getChildrenCount(int arg0) {
		// Topics with null SubTopicDetails count as having no children, matching the null return
		// of getChild.
		DataContractStaffTrainingHeader currentModule = this._arrTrainingHeader.get(arg0);
		int iCount = 0;
    	if (currentModule.SubTopicDetails != null) {
    		iCount = currentModule.SubTopicDetails.size();
		}
    	return iCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._arrTrainingHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		DataContractStaffTrainingHeader currentHeader = this._arrTrainingHeader.get(groupPosition);
		if (currentHeader.SubTopicDetails != null) {
			return currentHeader.SubTopicDetails.get(childPosition);
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent)
	{
		final DataContractStaffTrainingHeader groupData = (DataContractStaffTrainingHeader) getGroup(groupPosition);
		isBindingHeader = true;
		
		LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused, so each bind starts
        // from a fresh checkbox with no old listener.
        convertView = infalInflater.inflate(R.layout.item_list_header_stafftraininglist, null);

        TextView txtTraining = (TextView) convertView.findViewById(R.id.lblTraining);
    	CheckBox chkTraining = (CheckBox) convertView.findViewById(R.id.chkSelect);
        
		txtTraining.setText(CommonFunctions.convertToString(groupData.TopicName));
		chkTraining.setChecked(false);
		// The box is first cleared and then set from ClientIsSelected; the listener is attached
		// only afterwards.
		chkTraining.setChecked(groupData.ClientIsSelected);
    	        
    	((ExpandableListView) parent).expandGroup(groupPosition);
    	// Each group is expanded as it is drawn, so every topic shows its sub-topics. Later taps
    	// report the topic's TopicID with the new state.
    	chkTraining.setOnCheckedChangeListener(new OnCheckedChangeListener() 
    	{	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Skips callbacks fired while the row is still being bound.
				if(isBindingHeader)
					return;
				_listener.StaffTrainingHeaderSelectChanged(groupData.TopicID, isChecked);
			}
		});

		// Cleared before returning so user taps on this row reach the listener.
		isBindingHeader = false;
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		final DataContractStaffTrainingDetail childObject = (DataContractStaffTrainingDetail) getChild(groupPosition, childPosition);
		// Null only when the topic has no SubTopicDetails list.
		if (childObject == null) {
			return null;
		}
		
		LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = infalInflater.inflate(R.layout.item_list_stafftrainingdetail, null);

		CheckBox chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
		TextView lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
		TextView lblKnowledgeDate = (TextView) convertView.findViewById(R.id.lblKnowledgeDate);
		TextView lblKnowledgeBy = (TextView) convertView.findViewById(R.id.lblKnowledgeBy);
		
		TextView lblCompletedDate = (TextView) convertView.findViewById(R.id.lblCompletedDate);
		TextView lblReviewDate = (TextView) convertView.findViewById(R.id.lblReviewDate);
		
		isBindingDetail = true;
		
		{
			String strTitle = CommonFunctions.convertToString(childObject.SubTopicName);
			String strKnowledgeBy = CommonFunctions.convertToString(childObject.KnowledgeBy);
			lblTitle.setText(strTitle);
			lblKnowledgeBy.setText(strKnowledgeBy);
			
			// Dates blanked by processData, or null or whitespace ones, leave the label empty
			// instead of being passed to the server-to-client date conversion.
			if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(childObject.KnowledgeDate))
				lblKnowledgeDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(childObject.KnowledgeDate));
			else
				lblKnowledgeDate.setText("");
			
			if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(childObject.CompletedDate))
				lblCompletedDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(childObject.CompletedDate));
			else
				lblCompletedDate.setText("");
			
			if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(childObject.ReviewDate))
				lblReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(childObject.ReviewDate));
			else
				lblReviewDate.setText("");
			
			chkSelect.setChecked(false);
			chkSelect.setChecked(childObject.ClientIsSelected);

			chkSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked)
				{
					if(isBindingDetail)
						return;
					// Reports the sub-topic's SubTopicID and new state; the adapter itself does
					// not update ClientIsSelected.
					_listener.StaffTrainingDetailSelectChanged(childObject.SubTopicID, isChecked);
				}
			});
		}
		isBindingDetail = false;
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
