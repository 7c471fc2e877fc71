/*
 * Adapter that shows the answer options of one assessment item as checkboxes or as radio buttons,
 * depending on whether the multi-select flag reads as true. Each row shows the option description
 * and, on the visible button, the option value, checked according to the option's isSelected flag.
 * Taps are reported through IWaterLowPressureListener together with the item id given to the
 * constructor, the option id and the option's data group identifier. The adapter never changes
 * isSelected itself, and getDataUpdatedDataSource returns the same list it was given.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;

import java.util.ArrayList;

public class WaterLowPressureRiskOptionListAdapter
		extends BaseAdapter {

	Context _mContext;
	private IWaterLowPressureListener _listenerOptionSelected;
	private int _itemID;
	private LayoutInflater mInflater;
	private ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> _arrData;
	private String _isMultiSelect;


	/**
	 * A host implements these to learn of option changes: the checkbox callback carries the new
	 * checked state, and the radio callback is called only when an option becomes selected.
	 */
	@Deprecated
	public interface IWaterLowPressureListener {
		@Deprecated
		public abstract void WaterLowPressureRiskCheckboxOptionSelected(int itemID, int optionID, String dataGroupIdentifier, boolean isChecked);
		@Deprecated
		public abstract void WaterLowPressureRiskRadioOptionSelected(int itemID, int optionID, String dataGroupIdentifier);
	};
	public WaterLowPressureRiskOptionListAdapter(Context context, IWaterLowPressureListener selectionlistener, int itemId, String IsMultiSelect, ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> listData) {
		_mContext = context;
		mInflater = LayoutInflater.from(context);
		_arrData = listData;
		_itemID = itemId;
		_isMultiSelect = IsMultiSelect;
		_listenerOptionSelected = selectionlistener;
	}


	@Override
	public int getCount() {
		return _arrData.size();
	}
	@Override
	public Object getItem(int i) {
		// Returns the position itself, boxed, not the option stored at that position.
		return i;
	}
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final SDMAssessmentContainer.DataContractWaterLowPressureItemOption dataItem = this._arrData.get(position);
		// A new row is inflated on every call and the passed view is ignored, so listeners from an
		// earlier binding never carry over.
		view = mInflater.inflate(R.layout.item_list_waterpressurerisk_options, viewGroup, false);
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.txtDescription = (TextView)view.findViewById(R.id.txtDescription);
		viewHolder.rdoOption = (RadioButton)view.findViewById(R.id.rdoOption);
		viewHolder.chkOption = (CheckBox)view.findViewById(R.id.chkOption);
		String strOptionDescription = CommonFunctions.convertToString(dataItem.OptionDescription);
		String strOptionValue = CommonFunctions.convertToString(dataItem.OptionValue);
		viewHolder.txtDescription.setText(strOptionDescription);
		// Both buttons start hidden, and the branch below shows exactly one of them.
		viewHolder.chkOption.setVisibility(View.GONE);
		viewHolder.rdoOption.setVisibility(View.GONE);
		if (CommonFunctions.isTrue(_isMultiSelect))
		{
			viewHolder.chkOption.setVisibility(View.VISIBLE);
			viewHolder.chkOption.setText(strOptionValue);
			if (dataItem.isSelected) {
				viewHolder.chkOption.setChecked(true);
			}else{
				viewHolder.chkOption.setChecked(false);
			}
			// A click listener is used, so the setChecked calls above do not report back; by the
			// time onClick runs the box has already toggled, so isChecked gives the new state.
			viewHolder.chkOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (_listenerOptionSelected!=null) {
					_listenerOptionSelected.WaterLowPressureRiskCheckboxOptionSelected(_itemID, dataItem.OptionID,dataItem.DataGroupIdentifier, viewHolder.chkOption.isChecked() );
	}
}
});
		}else{
			viewHolder.rdoOption.setVisibility(View.VISIBLE);
			viewHolder.rdoOption.setText(strOptionValue);

			if (dataItem.isSelected) {
				viewHolder.rdoOption.setChecked(true);
			}else{
				viewHolder.rdoOption.setChecked(false);
			}
			// The listener is attached after setChecked, so binding a preselected option does not
			// fire it; unchecking is filtered out, so only a newly selected radio button is
			// reported.
			viewHolder.rdoOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (_listenerOptionSelected!=null && viewHolder.rdoOption.isChecked()) {
					_listenerOptionSelected.WaterLowPressureRiskRadioOptionSelected(_itemID, dataItem.OptionID, dataItem.DataGroupIdentifier );
	}
}
});
		}

		return view;
	}
	public ArrayList<SDMAssessmentContainer.DataContractWaterLowPressureItemOption> getDataUpdatedDataSource() {
		return this._arrData;
	}
static class ViewHolder {
	TextView txtDescription;
	RadioButton rdoOption;
	CheckBox chkOption;
}
}
