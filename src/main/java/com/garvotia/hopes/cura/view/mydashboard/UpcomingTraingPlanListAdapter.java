/*
 * Binds TrainingPlanItem entries to rows for upcoming training sessions, each showing a schedule
 * date, name, start and end time, place and whether the session is mandatory. The schedule date
 * and the two times go through separate CommonUtils server-to-client converters, one for dates and
 * one for times. The mandatory boolean becomes "Yes" or "No". Rows are recycled through a
 * ViewHolder kept in the view tag, so the view lookups run once per created row.
 */
package com.garvotia.hopes.cura.view.mydashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class UpcomingTraingPlanListAdapter extends BaseAdapter {

	private Context mContext;
	MobiFragment mFragment;
	private ArrayList<TrainingPlanItem> arlItem;

	public UpcomingTraingPlanListAdapter(Context context,MobiFragment frag, ArrayList<TrainingPlanItem> items) {
		this.mContext = context;
		this.arlItem = items;
	}

	@Override
	public int getCount() {
		return arlItem.size();
	}

	@Override
	public Object getItem(int position) {
		return arlItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it is not stable when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_list_upcoming_training_plan, null);
			holder = new ViewHolder();

			holder.txtScheduleDate = (TextView) view.findViewById(R.id.txtScheduleDate);
			holder.txtTrainingName = (TextView) view.findViewById(R.id.txtTrainingName);
			holder.txtStartTime = (TextView) view.findViewById(R.id.txtStartTime);
			holder.txtEndTime = (TextView) view.findViewById(R.id.txtEndTime);
			holder.txtTrainingPlace = (TextView) view.findViewById(R.id.txtTrainingPlace);
			holder.txtIsMandatory = (TextView) view.findViewById(R.id.txtIsMandatory);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		TrainingPlanItem item = arlItem.get(position);
		// The date converter handles the schedule date, while the start and end times use the time
		// converter below.
		holder.txtScheduleDate.setText(CommonUtils.convertServertoClientDateStr(item.getScheduleDate()));
		holder.txtTrainingName.setText(item.getTrainingName());
		holder.txtStartTime.setText(CommonUtils.convertServertoClientTimeStr(item.getStartTime()));
		holder.txtEndTime.setText(CommonUtils.convertServertoClientTimeStr(item.getEndTime()));
		holder.txtTrainingPlace.setText(item.getTrainingPlace());
		// Both branches set the text explicitly, so a recycled row never keeps the flag from its
		// previous item.
		if(item.isMandatory())
			holder.txtIsMandatory.setText("Yes");
		else
			holder.txtIsMandatory.setText("No");

		return view;
	}

	/**
	 * Caches the six text views of an upcoming-training row.
	 */
	public class ViewHolder {
		public TextView txtScheduleDate, txtTrainingName, txtStartTime, txtEndTime, txtTrainingPlace, txtIsMandatory;
	}
}
