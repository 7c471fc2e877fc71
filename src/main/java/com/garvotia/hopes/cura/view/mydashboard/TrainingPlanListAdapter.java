/*
 * Shows staff training records from SDMStaffTrainingContainer, one row per record, with training
 * name, start date, completion date, duration and completion status. Raw record fields are read
 * directly from the public fields of each DataContractStaffTrainingDetail. Text fields pass
 * through CommonFunctions.convertToString, and the two date fields go through CommonUtils
 * server-to-client conversion. The completion flag becomes "Yes" or "No" through
 * CommonFunctions.isTrue. Rows are recycled through a ViewHolder kept in the view tag, as in the
 * other adapters here.
 */
package com.garvotia.hopes.cura.view.mydashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMStaffTrainingContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class TrainingPlanListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Items come straight from the server container type rather than a separate view model, so the
     * field names used below must match that class.
     */
    private ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingDetail> arlItem;

    public TrainingPlanListAdapter(Context context, ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingDetail> items) {
        this.mContext = context;
        this.arlItem = items;
    }

    @Override
    public int getCount() {
        // The list reference from the constructor is used directly, so changes to that list show
        // up once the adapter is told its data changed.
        return arlItem.size();
    }

    @Override
    public Object getItem(int position) {
        return arlItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_list_training_plan, null);
            holder = new ViewHolder();
            // These lookups run only for a newly inflated row; recycled rows get the same views
            // from the tag.
            holder.txtTrainingName = (TextView) view.findViewById(R.id.txtTrainingName);
            holder.txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);
            holder.txtCompletedDate = (TextView)view.findViewById(R.id.txtCompletedDate);
            holder.txtDuration = (TextView) view.findViewById(R.id.txtDuration);
            holder.txtIsCompleted = (TextView)view.findViewById(R.id.txtIsCompleted);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SDMStaffTrainingContainer.DataContractStaffTrainingDetail item = arlItem.get(position);
        // SubTopicName is what the row shows as the training name.
        String trainingName= CommonFunctions.convertToString(item.SubTopicName);
        String knowledgeby= CommonFunctions.convertToString(item.KnowledgeBy);
        String durationdays= CommonFunctions.convertToString(item.Duration);
        // The date shown as the start date comes from KnowledgeDate, and both dates are converted
        // by the same CommonUtils call into the text shown.
        String KnowledgeDate=CommonUtils.convertServerDateTimeStringToClientDateString(item.KnowledgeDate);
        String CompletedDate=CommonUtils.convertServerDateTimeStringToClientDateString(item.CompletedDate);

        holder.txtTrainingName.setText(trainingName);
        holder.txtStartDate.setText(KnowledgeDate);
        holder.txtCompletedDate.setText(CompletedDate);
        holder.txtDuration.setText(durationdays);

        // Any value that CommonFunctions.isTrue does not accept shows "No", so the row has no
        // separate state for an unknown completion.
        if(CommonFunctions.isTrue(item.IsCompleted))
            holder.txtIsCompleted.setText("Yes");
        else
            holder.txtIsCompleted.setText("No");

        return view;
    }

    /**
     * Caches the five text views of a training row.
     */
    public class ViewHolder {
        public TextView txtTrainingName, txtDuration, txtStartDate, txtCompletedDate, txtIsCompleted;
    }
}
