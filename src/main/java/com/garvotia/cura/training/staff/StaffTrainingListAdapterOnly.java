/*
 * Builds the same expandable topic and sub-topic checklist as StaffTrainingListAdapter, but from
 * provider layouts that also show the Provider field of each topic and sub-topic. The constructor
 * blanks invalid server dates in the given list in place. Each getGroupView and getChildView call
 * inflates a fresh row, binds it from the model and wires a checkbox listener that reports the
 * TopicID or SubTopicID with the new state. isBindingHeader and isBindingDetail are set while a
 * row is filled, so changes made during binding are not forwarded.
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

public class StaffTrainingListAdapterOnly extends BaseExpandableListAdapter
{
	private Context _context;
	private ArrayList<DataContractStaffTrainingHeader> _arrTrainingHeader;
	/**
	 * Typed as StaffTrainingListAdapter's listener interface, so one implementation can be passed
	 * to either adapter.
	 */
	private StaffTrainingListAdapter.IStaffTrainingListListener _listener;
	
	private boolean isBindingHeader = false;
	private boolean isBindingDetail = false;
	
	public interface IStaffTrainingListListener 
	{
		void StaffTrainingHeaderSelectChanged(int headerId, boolean isSelected);

		void StaffTrainingDetailSelectChanged(int detailId, boolean isSelected);
	}
	
	/**
	 * The list is kept by reference, and processData runs here, before any view is requested.
	 */
	public StaffTrainingListAdapterOnly(Context context, StaffTrainingListAdapter.IStaffTrainingListListener listener, ArrayList<DataContractStaffTrainingHeader> medicationHeader)
	{
		this._context = context;
		this._arrTrainingHeader = medicationHeader;
		this._listener = listener;
		
		processData();
	}

	
	
	/**
	 * A date equal to AppUtils.SERVERINVALIDDATE becomes an empty string, which getChildView
	 * treats as no date. For example, a sub-topic whose ReviewDate matches that value ends up with
	 * a blank review label while its other dates still convert. Null lists and null
	 * SubTopicDetails are skipped.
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
		// A missing SubTopicDetails list gives zero children rather than an exception.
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
		// Position-based ids, consistent with hasStableIds returning false.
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
        // Inflated anew on each call, ignoring convertView; this header layout adds the
        // edtProvider field.
        convertView = infalInflater.inflate(R.layout.item_list_header_stafftraininglist_provider, null);

        TextView txtTraining = (TextView) convertView.findViewById(R.id.lblTraining);
    	CheckBox chkTraining = (CheckBox) convertView.findViewById(R.id.chkSelect);
    	TextView edtProvider = (TextView) convertView.findViewById(R.id.edtProvider);
        
		txtTraining.setText(CommonFunctions.convertToString(groupData.TopicName));
		chkTraining.setChecked(false);
		// Cleared, then set from ClientIsSelected, before any listener is attached to this fresh
		// checkbox.
		chkTraining.setChecked(groupData.ClientIsSelected);
		
		// Topic-level provider, passed through convertToString before display.
		edtProvider.setText(CommonFunctions.convertToString(groupData.Provider));
    	        
    	((ExpandableListView) parent).expandGroup(groupPosition);
    	// Each drawn group is also expanded, so all sub-topics stay visible. Later taps report the
    	// TopicID and the new checked state.
    	chkTraining.setOnCheckedChangeListener(new OnCheckedChangeListener() 
    	{	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Changes raised while isBindingHeader is set are dropped.
				if(isBindingHeader)
					return;
				_listener.StaffTrainingHeaderSelectChanged(groupData.TopicID, isChecked);
			}
		});

		isBindingHeader = false;
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		final DataContractStaffTrainingDetail childObject = (DataContractStaffTrainingDetail) getChild(groupPosition, childPosition);
		// getChild yields null only for a topic without SubTopicDetails, and getChildrenCount
		// reports zero children for such a topic.
		if (childObject == null) {
			return null;
		}
		
		LayoutInflater infalInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = infalInflater.inflate(R.layout.layout_staff_training_list_item, null);

		CheckBox chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
		TextView lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
		TextView edtProviderName = (TextView) convertView.findViewById(R.id.edtProviderName);
		TextView lblKnowledgeDate = (TextView) convertView.findViewById(R.id.lblKnowledgeDate);
		TextView lblKnowledgeBy = (TextView) convertView.findViewById(R.id.lblKnowledgeBy);
		
		TextView lblCompletedDate = (TextView) convertView.findViewById(R.id.lblCompletedDate);

		TextView lblReviewDate = (TextView) convertView.findViewById(R.id.lblReviewDate);
		
		isBindingDetail = true;
		
		{
			String strTitle = CommonFunctions.convertToString(childObject.SubTopicName);
			String strKnowledgeBy = CommonFunctions.convertToString(childObject.KnowledgeBy);
			// Each sub-topic shows its own Provider, alongside the topic-level one in the header.
			String strProvider = CommonFunctions.convertToString(childObject.Provider);
			lblTitle.setText(strTitle);
			lblKnowledgeBy.setText(strKnowledgeBy);
			edtProviderName.setText(strProvider);

			// Null, empty, whitespace or processData-blanked dates give an empty label; anything
			// else goes through the server-to-client date conversion.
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
					// Only the SubTopicID and state are reported; the adapter leaves
					// ClientIsSelected on the model as is.
					_listener.StaffTrainingDetailSelectChanged(childObject.SubTopicID, isChecked);
				}
			});
		}
		// Reset so taps after binding reach the listener.
		isBindingDetail = false;
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
