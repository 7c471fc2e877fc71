/*
 * Lists fall prevention tools as checkbox rows and keeps each tool's SelectedStatus in step with
 * its checkbox. The IDs list marks which tools start out selected: getView applies that once per
 * LookupID, recording it in appliedIDs. Later clicks write straight into the tool objects, so
 * callers read the choices back from toolsList.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;

import java.util.ArrayList;
import java.util.HashSet;

public class FallPreventionRiskSelectedToolsAdapter extends BaseAdapter {
	Context mContext;
	public ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> toolsList;
	ArrayList<Integer> IDs;
	/**
	 * LookupIDs whose preselection has already been applied, so redrawing a row does not reselect
	 * a tool the user unchecked.
	 */
	private HashSet<Integer> appliedIDs = new HashSet<Integer>();

	public FallPreventionRiskSelectedToolsAdapter(Context context,
			ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> _list,
			ArrayList<Integer> _IDs) {
		mContext = context;
		toolsList = _list;
		IDs = _IDs;

	}

	@Override
	public int getCount() {
		return toolsList.size();
	}

	@Override
	public Object getItem(int position) {
		return toolsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the holder put in
		// the tag is always new.
		convertView = View.inflate(mContext, R.layout.item_list_selected_tools,
				null);
		final ViewHolder data = new ViewHolder();
		data.chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
		data.txtName = (TextView) convertView.findViewById(R.id.txtName);

		convertView.setTag(data);

		final SDMFallPreventionRisk.DataContractFallPreventionMasterTools tools = toolsList
				.get(position);
		// Tools whose LookupID appears in IDs are marked selected the first time they are bound;
		// after that the user's choice in SelectedStatus is kept when the row is redrawn.
		if (!appliedIDs.contains(tools.LookupID) && getSelectedItemByID(tools.LookupID) != null) {
			tools.SelectedStatus = true;
			appliedIDs.add(tools.LookupID);
		}
		if (tools.SelectedStatus)
			data.chkSelect.setChecked(true);

		else
			data.chkSelect.setChecked(false);

		data.txtName.setText(tools.LookupName);

		data.chkSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener captures this row's tool, so a click updates that object directly.
				boolean isActive = data.chkSelect.isChecked();
				tools.SelectedStatus = isActive;
			}
		});

		return convertView;
	}

    /**
     * Returns non-null when itemLookupID appears in IDs, using the matching index into toolsList;
     * null IDs or no match give null.
     */
    public SDMFallPreventionRisk.DataContractFallPreventionMasterTools getSelectedItemByID(int itemLookupID) {
		if (IDs == null) {
			return null;
		}
		for (int i = 0; i < IDs.size(); i++)
			if (itemLookupID == IDs.get(i))
				return toolsList.get(i);
		return null;
	}

	public class ViewHolder {
		CheckBox chkSelect;
		TextView txtName;

	}
}
