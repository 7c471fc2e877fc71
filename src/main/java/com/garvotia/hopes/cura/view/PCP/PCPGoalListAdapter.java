/*
 * Binds each care-plan goal to a row that shows its name and converted start and end dates, with
 * edit, delete and add-service-object buttons. A row nests a ServiceObjectiveListAdapter over the
 * goal's service objects whenever that list exists. Button presses do not change the data here.
 * They go through the static GoalInterface listener, which the host implements and which is also
 * handed to the nested adapter and the add dialog. Because that field is static, every instance
 * shares it, and all rows call the listener of the most recently constructed adapter.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class PCPGoalListAdapter extends BaseAdapter implements ServiceObjectAddDialog.iServiceObjectInterface {

    public Context mContext;
    public static GoalInterface mListener;
    public static ServiceObjectiveListAdapter.ServiceObjectiveInterface mServiceObjectiveListener;


    /**
     * onServiceObjectSave forwards to this static field, so it must be assigned before a dialog
     * save arrives.
     */
    public static ServiceObjectAddDialog.iServiceObjectInterface mServiceObjectAddListener;
    public ArrayList<SDMPCPContainer.DataContractGoals> goalsList;
    PatientProfile theResident;
    ArrayList<SDMPCPContainer.DataContractEvents> EventsList;








    public PCPGoalListAdapter(Context context, ArrayList<SDMPCPContainer.DataContractGoals> activityList, ArrayList<SDMPCPContainer.DataContractEvents> elist, GoalInterface listener, PatientProfile resident) {
        this.mContext = context;
        this.goalsList = activityList;
        this.EventsList = elist;
        // Assigning through this writes the static field, replacing the listener of any other live
        // adapter.
        this.mListener = listener;
        theResident = resident;
    }

    @Override
    public void onServiceObjectSave(SDMPCPContainer.DataContractServiceObject serviceobj) {
        mServiceObjectAddListener.onServiceObjectSave(serviceobj);
    }


    /**
     * Callbacks through which rows report edits. The adapter itself calls only onGoalAdd and
     * onGoalDelete, while the nested adapter and the add dialog receive the same listener.
     */
    public interface GoalInterface {


        public void onGoalAdd(int type, String GoalName, int GoalId, int position, String startdate, String enddate);

        public void onServiceListAdd(SDMPCPContainer.DataContractServices serviceobjlist, int position);

        public void onServiceObjectAdd(SDMPCPContainer.DataContractServiceObject serviceobj, int position);

        public void onServiceObjectDelete(int servicePos, int goalPos, int ServiceObjIndex);

        public void onServiceNameDelete(int servicePos, int goalPos, int serviceNameIndex, int pos);


        public void onGoalDelete(int goalPos, int goalIndex);

        public void onRefreshGoals();
    }

    @Override
    public int getCount() {
        return goalsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goalsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift when goals are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CryptHelper.getCryptLibObj();

        // Views are inflated and looked up once; recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.layout_goals_list_item, null);
            ViewHolder holder = new ViewHolder();

            holder.txtGoalName = (TextView) convertView.findViewById(R.id.txtGoalName);
            holder.txtGoalStartDate = (TextView) convertView.findViewById(R.id.txtGoalStartDate);
            holder.txtGoalEndDate = (TextView) convertView.findViewById(R.id.txtGoalEndDate);
            holder.imgEditGoal = (ImageView) convertView.findViewById(R.id.imgEditGoal);
            holder.imgDelGoal = (ImageView) convertView.findViewById(R.id.imgDelGoal);

            //service objective list
            holder.LLService = (LinearLayout) convertView.findViewById(R.id.LLService);

            holder.lvDataService = (ListView) convertView.findViewById(R.id.lvDataService);
            holder.imgServiceObjectiveAdd = (ImageView) convertView.findViewById(R.id.imgServiceObjectiveAdd);

            convertView.setTag(holder);

        }
        ViewHolder holder = (ViewHolder) convertView
                .getTag();
        // Made final so the click listeners below bind to this row's goal. They are reattached on
        // every bind because a recycled view would otherwise keep the previous goal's handlers.
        final SDMPCPContainer.DataContractGoals myDataitem = goalsList.get(position);
        holder.txtGoalName.setText(myDataitem.GoalName);
        holder.txtGoalStartDate.setText(CommonUtils.convertServertoClientDateStr(myDataitem.StartDate));
        holder.txtGoalEndDate.setText(CommonUtils.convertServertoClientDateStr(myDataitem.EndDate));

        (holder.imgEditGoal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit reports type 1 and position 0, plus the goal's name, ID and unconverted
                // server-format dates. For example, a goal with ID 12 gives onGoalAdd(1, name, 12,
                // 0, StartDate, EndDate).
                mListener.onGoalAdd(1, myDataitem.GoalName, myDataitem.GoalID, 0, myDataitem.StartDate, myDataitem.EndDate);
            }
        });

        (holder.imgDelGoal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    // Delete passes the row position and the goal's ID.
                    mListener.onGoalDelete(position, myDataitem.GoalID);
                }

            }
        });


        // A fresh nested adapter is built on every bind. The inner list's height is then set from
        // its items through ListViewHelper so that all service objects show within the row.
        if (myDataitem.PCPServiceObjectList != null) {
            holder.LLService.setVisibility(View.VISIBLE);
            holder.lvDataService.setVisibility(View.VISIBLE);
            ServiceObjectiveListAdapter adapter = new ServiceObjectiveListAdapter(this.mContext, myDataitem.PCPServiceObjectList, mListener, myDataitem.GoalID, theResident);
            holder.lvDataService.setAdapter(adapter);

            ListViewHelper.setListViewHeightBasedOnItems(holder.lvDataService);

        } else {
            // Clearing the adapter keeps a recycled row from showing another goal's service
            // objects.
            holder.lvDataService.setAdapter(null);
            holder.lvDataService.setVisibility(View.GONE);
        }
        (holder.imgServiceObjectiveAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is refused with a permission alert unless the "TABL_R_PCP" resident menu
                // allows adds.
                if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
                    CommonUIFunctions.showAlertUpdatePermissionDenied(mContext);
                    return;
                }
                ServiceObjectAddDialog serviceObjectAddDialog = new ServiceObjectAddDialog();
                // The dialog is created with no service object and this goal's ID.
                serviceObjectAddDialog = serviceObjectAddDialog.newInstance(null, myDataitem.GoalID);
                // The dialog's listener is a static field set just before showing, so it points at
                // whatever listener the adapter currently holds.
                ServiceObjectAddDialog.mListener = mListener;
                // mContext must be an Activity for this cast to succeed.
                serviceObjectAddDialog.show(((Activity) mContext).getFragmentManager(), ServiceObjectAddDialog.TAG);

            }
        });

        return convertView;
    }


    public class ViewHolder {
        TextView txtGoalName, txtGoalStartDate, txtGoalEndDate;
        ImageView imgEditGoal;
        ImageView imgDelGoal;
        LinearLayout LLService;
        ListView lvDataService;
        ImageView imgServiceObjectiveAdd;
        LinearLayout LLServiceObjectiveAdd;
        CSpinner spinServiceObjective;
        EditText edtServiceObjectiveName;
        ImageView imgSaveServiceObjective;

    }
}
