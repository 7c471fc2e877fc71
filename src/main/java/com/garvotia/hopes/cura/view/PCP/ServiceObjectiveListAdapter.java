/*
 * Backs a list of the service objectives under one goal. Each row shows the objective's name, a
 * progress label and the number of linked services, plus edit, delete and open-services actions.
 * Edit and delete first check the add permission on "TABL_R_PCP". Edit opens
 * ServiceObjectAddDialog wired to PCPGoalListAdapter.mListener, and delete forwards the row
 * position, goal id and objective id to this adapter's listener. Tapping the row, the name or the
 * count opens ServiceListDialog with this adapter as its listener. The adapter passes service
 * adds, service-name deletes and refreshes on to the static mListener, and leaves the goal-level
 * callbacks empty.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;

import java.util.ArrayList;

public class ServiceObjectiveListAdapter extends BaseAdapter implements PCPGoalListAdapter.GoalInterface {

    public Context mContext;
    /**
     * Static, so each adapter instance uses whichever listener was passed to the most recently
     * constructed adapter.
     */
    public static PCPGoalListAdapter.GoalInterface mListener;
    int serviceObjectId;
    int mGoalId;
    public ArrayList<SDMPCPContainer.DataContractServiceObject> serviceList;
    PatientProfile theResident ;
/**
 * Keeps the caller's list by reference rather than copying it, and overwrites the static mListener
 * shared by all instances.
 */
public ServiceObjectiveListAdapter(Context context, ArrayList<SDMPCPContainer.DataContractServiceObject> serviceDataList, PCPGoalListAdapter.GoalInterface listener, int goalId, PatientProfile resident) {
mContext=context;
    serviceList=serviceDataList;
    mListener=listener;
mGoalId=goalId;
    theResident = resident;
}

    @Override
    public int getCount() {
        return serviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        CryptHelper.getCryptLibObj();
// Child views are looked up and cached only for a freshly inflated row; a recycled row reuses the
// holder stored in its tag.
if(convertView==null) {
    convertView=View.inflate(mContext,R.layout.layout_service_list_item,null);
    holder=new ViewHolder();
    holder.txtServiceObjectiveName=(TextView)convertView.findViewById(R.id.txtServiceObjectiveName);
    holder.txtProgressUpgrade=(TextView)convertView.findViewById(R.id.txtProgressUpgrade);
    holder.imgServiceObjectiveEdit=(ImageView)convertView.findViewById(R.id.imgServiceObjectiveEdit);
    holder.LLServiceList=(LinearLayout)convertView.findViewById(R.id.LLServiceList);
    holder.lvDataServiceList=(ListView)convertView.findViewById(R.id.lvDataServiceList);
    holder.imgServiceObjectiveDelete=(ImageView)convertView.findViewById(R.id.imgServiceObjectiveDelete);
    holder.serviceObjectLayout=(RelativeLayout) convertView.findViewById(R.id.serviceObjectLayout);
    holder.txtServiceNames=(TextView)convertView.findViewById(R.id.txtServiceNames);
    convertView.setTag(holder);
   
}
  holder=(ViewHolder)convertView.getTag();

        // A final copy so the click listeners below can reach this row's views.
        final ViewHolder finalHolder = holder;


        // The listeners are set again on every bind so they capture this row's item and position;
        // a recycled view would otherwise act on an earlier row.
        final SDMPCPContainer.DataContractServiceObject myDataitem = (SDMPCPContainer.DataContractServiceObject)serviceList.get(position);

        holder.txtServiceObjectiveName.setText(myDataitem.ServiceObjectName);
        // Only positive values are turned into a progress label; 0 or a negative value shows empty
        // text.
        if(myDataitem.DropdownValue > 0) {
            holder.txtProgressUpgrade.setText(PCPEntryFragment.getSelectedProgressUpdate(myDataitem.DropdownValue));
        }else {
            holder.txtProgressUpgrade.setText(CommonFunctions.convertToString(""));
        }
        holder.imgServiceObjectiveEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP"))
                {
                    CommonUIFunctions.showAlertUpdatePermissionDenied(mContext);
                    return;
                }

                // Passing the existing item puts the dialog in edit mode; newInstance is called on
                // a temporary instance that only builds the real dialog.
                ServiceObjectAddDialog objectAddDialog = new ServiceObjectAddDialog().newInstance(myDataitem,mGoalId);
                // The dialog reports to the goal adapter's listener, not to this adapter.
                ServiceObjectAddDialog.mListener = PCPGoalListAdapter.mListener;
                objectAddDialog.show(((Activity)mContext).getFragmentManager(), ServiceObjectAddDialog.TAG);

            }
        });

        holder.imgServiceObjectiveDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP"))
                {
                    CommonUIFunctions.showAlertDeletePermissionDenied(mContext);
                    return;
                }
                if(mListener!=null){
                    // Position is the row index captured when this row was last bound.
                    mListener.onServiceObjectDelete(position,mGoalId,myDataitem.ServiceObjectID);
                }

            }
        });

        holder.txtServiceObjectiveName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the name runs the row layout's handler, so it also opens the service
                // list.
                finalHolder.serviceObjectLayout.callOnClick();
            }
        });


        // A null service list counts as zero, and a zero count hides the badge.
        int serviceCount = 0;
        if(myDataitem.PcpServicesList != null) {
            serviceCount = myDataitem.PcpServicesList.size();
        }

        holder.txtServiceNames.setText(String.valueOf(serviceCount));
        holder.txtServiceNames.setVisibility(serviceCount == 0 ? View.GONE : View.VISIBLE);


        holder.serviceObjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the item an empty list so the service dialog never receives null; the new
                // list stays on the item.
                if(myDataitem.PcpServicesList == null) {
                    myDataitem.PcpServicesList = new ArrayList<SDMPCPContainer.DataContractServices>();
                }
                ServiceListDialog serviceListObject = ServiceListDialog.newInstance(myDataitem.PcpServicesList, (myDataitem.ServiceObjectID), theResident);
                // This adapter receives the service dialog's callbacks and passes them on to
                // mListener.
                serviceListObject.mListener =  ServiceObjectiveListAdapter.this;
                serviceListObject.show(((Activity)mContext).getFragmentManager(), ServiceListDialog.TAG);
            }
        });

        holder.txtServiceNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.serviceObjectLayout.callOnClick();
            }
        });
      
        return convertView;
    }

    public class ViewHolder{
        TextView txtServiceObjectiveName;
        TextView txtProgressUpgrade;
        ImageView imgServiceObjectiveEdit;
        ImageView imgServiceObjectiveDelete;
        LinearLayout LLServiceList;
        ListView lvDataServiceList;
        RelativeLayout serviceObjectLayout;
        TextView txtServiceNames;
    }

    public interface ServiceObjectiveInterface{
        public void onServiceObjective();
    }

    /**
     * Left empty, since objective adds go from ServiceObjectAddDialog straight to
     * PCPGoalListAdapter's listener.
     */
    @Override
    public void onServiceObjectAdd(SDMPCPContainer.DataContractServiceObject item,int goalId) {
    }

    @Override
    public void onServiceListAdd(SDMPCPContainer.DataContractServices item,int goalId) {
        // Relayed without a null check, so mListener must already be set when the service dialog
        // calls this.
        mListener.onServiceListAdd(item,goalId);
    }

    @Override
    public void onRefreshGoals() {
        mListener.onRefreshGoals();
    }
  /**
   * Name deletions are relayed only when a listener is set.
   */
  public void onServiceNameDelete(int Position, int goalId, int seviceObjectId,int serviceNameId){
        if(mListener!=null){
            mListener.onServiceNameDelete(Position,goalId,seviceObjectId,serviceNameId);
        }
  }
    /**
     * Goal-level callbacks and objective deletes need no handling here, so these bodies are empty.
     */
    @Override
    public void onGoalAdd(int goalId,String goalName,int priortyID,int goalStatusId,String startDate, String targetdate) {

    }

    @Override
    public void onGoalDelete(int Position, int goalId) {
    }

    @Override
    public void onServiceObjectDelete(int Position, int goalId, int serviceObjectId) {

    }
}
