/*
 * Binds a list of service log entries to ListView rows, showing each entry's session date, its PCP
 * flag as Yes or No, its last update time and the updater's display name. The adapter keeps the
 * caller's list by reference rather than copying it. getView reuses recycled rows through a
 * ViewHolder kept in each row's tag and fills the four text fields from the entry at that
 * position.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public class ServiceLogListAdapter extends BaseAdapter {
	/**
	 * Shared with the caller and read by getCount, getItem and getView, so it must be non-null
	 * before the ListView asks for rows.
	 */
	public ArrayList<SDMServiceLog.DataContractServiceLogDetails> serviceLogList;
	public Context mContext;
	
	public ServiceLogListAdapter(Context context, ArrayList<SDMServiceLog.DataContractServiceLogDetails> disciplineMaster) {		
		this.mContext = context;
		this.serviceLogList = disciplineMaster;
	}

	@Override
	public int getCount() {
		return serviceLogList.size();
	}

	@Override
	public Object getItem(int position) {
		return serviceLogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id stays tied to an entry only while the list
		// order stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        CryptLib crpytoHelper = CryptHelper.getCryptLibObj();
		// Without a recycled row, a new one is inflated, its four TextViews are looked up once and
		// the holder is stored as the tag. Recycled rows get the holder back from the tag and skip
		// the lookups.
		if (convertView == null) {			
			convertView = View.inflate(mContext,
					R.layout.layout_service_log_list_item, null);
			
			holder = new ViewHolder();
			holder.txtStartDate = (TextView) convertView.findViewById(R.id.txtStartDate);
			holder.txtPCPApplied = (TextView) convertView.findViewById(R.id.txtpcpapplied);
			holder.txtUpdatedDate = (TextView) convertView.findViewById(R.id.txtUpdatedDate);
			holder.txtUpdadatedBy = (TextView) convertView.findViewById(R.id.txtUpdatedBy);

			convertView.setTag(holder);
		} else {			
			holder = (ViewHolder) convertView.getTag();
		}

		SDMServiceLog.DataContractServiceLogDetails objSkillChecklistMaster = serviceLogList
				.get(position);		
		// SessionDate is shown as a date only, while UpdatedDate below keeps its time part.
		holder.txtStartDate.setText( CommonUtils
				.convertServerDateTimeStringToClientDateString(objSkillChecklistMaster.SessionDate));
		holder.txtPCPApplied.setText(getPCPValue(objSkillChecklistMaster.IsPCP));
		holder.txtUpdatedDate.setText(CommonUtils
				.convertServerDateTimeStringToClientDateTimeString(objSkillChecklistMaster.UpdatedDate));
		// UpdatedBy is decrypted before it is mapped to a display name.
		holder.txtUpdadatedBy.setText(DetailedAssessmentFragment.getUserDisplayName(crpytoHelper.decrypt(objSkillChecklistMaster.UpdatedBy)));
		return convertView;
	}

	 public class ViewHolder {
		 TextView txtStartDate;
		 TextView txtPCPApplied;
		 TextView txtUpdatedDate;
		 TextView txtUpdadatedBy;
	}


	/**
	 * Maps the flag to the row label: true gives "Yes" and false gives "No".
	 */
	public String getPCPValue(boolean isPCP)
			{	String str1;
				if(isPCP)
					str1 = "Yes";
				else
					str1 = "No";
					return str1;

		}
}
