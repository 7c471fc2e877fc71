/*
 * Lists referring agencies as checkable rows and records each tick on the agency object's own
 * SelectedStatus flag. The IDs passed in mark agencies that start out selected. The first time
 * getView draws an agency whose ID is in that list, the flag is set. appliedIDs limits this to
 * once per ID, so a later untick by the user survives scrolling. The choices can be read back from
 * SelectedStatus on the objects in membersList.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;

import java.util.ArrayList;
import java.util.HashSet;

public class ServiceLogReferringAgencyAdapter extends BaseAdapter {

	public ArrayList<SDMServiceLog.DataContractReferringAgency> membersList;
	Context mContext;
	ArrayList<Integer> IDs;
	/**
	 * Holds the IDs whose preselection has already been applied. Without it, a row scrolled back
	 * into view would be checked again after the user cleared it.
	 */
	private final HashSet<Integer> appliedIDs = new HashSet<Integer>();
	public ServiceLogReferringAgencyAdapter(Context context, ArrayList<SDMServiceLog.DataContractReferringAgency> membersList, ArrayList<Integer> ids) {

		this.mContext = context;
		this.membersList = membersList;
		IDs = ids;
	}

	@Override
	public int getCount() {
		return membersList.size();
	}

	@Override
	public Object getItem(int position) {
		return membersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

			// Each call inflates a new row and ignores convertView, so the click listener below is
			// always attached to a new CheckBox.
			convertView = View.inflate(mContext, R.layout.item_list_selected_tools, null);
			holder = new ViewHolder();
			holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			convertView.setTag(holder);


		final SDMServiceLog.DataContractReferringAgency data = membersList.get(position);
		// obj is non-null exactly when data.ID appears in IDs. A match sets the flag once per ID
		// and never clears it.
		SDMServiceLog.DataContractReferringAgency obj = getSelectedItemByID(data.ID);
		if(obj!=null && appliedIDs.add(data.ID))
			data.SelectedStatus = true;
		if (data.SelectedStatus) {
			holder.chkSelect.setChecked(true);
		} else {
			holder.chkSelect.setChecked(false);
		}
		holder.txtName.setText(data.Name);

		holder.chkSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs after the CheckBox has toggled, so isChecked() already holds the new state
				// that is written back to the agency.
				data.SelectedStatus = holder.chkSelect.isChecked() ? true : false;
			}				
		});
		return convertView;
	}

	/**
	 * Returns the agency in membersList with the given ID when that ID is also in IDs, and null
	 * otherwise. A null IDs list means no agency is preselected.
	 */
	public SDMServiceLog.DataContractReferringAgency getSelectedItemByID(int id)
	{
		if(IDs == null)
			return null;
		for(int i=0; i<IDs.size(); i++)
		{
			if(id==IDs.get(i)) {
				for(SDMServiceLog.DataContractReferringAgency item : membersList)
					if(item.ID == id)
						return item;
			}
		}
		return null;
	}
	public class ViewHolder {
		CheckBox chkSelect;
		TextView txtName;
	}
}
