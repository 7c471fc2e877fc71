/*
 * Shows one tab's page of repair and maintenance tasks, either as a list or, when there are none,
 * as a message. The task list and the parent fragment come in through newInstance. onAttach casts
 * the parent to the adapter's callback interface, and onActivityCreated then fills the list. The
 * row adapter calls back into this fragment for every button. Some actions open a dialog here,
 * while done, stop-recurrence and reschedule pass straight up to the parent. Approving a cost and
 * sending a message change the task object itself and then rebuild the list, so the change shows
 * at once.
 */
package com.garvotia.cura.repairmaintanance;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceAlternative;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.view.common.EditViewDialogFragment;

import java.util.ArrayList;

public class RepairMaintananceListPageFragment extends MobiFragment implements RepairMaintananceSectionListAdapter.RepairMaintananceListSectionListAdapterListener{
    public static final String TAG = "RepairMaintananceListPageFragment";
    public static final String ACTION_REPAIRLIST_DONE = "ACTION_REPAIRLIST_DONE";
    public static final String ACTION_REPAIRLIST_CANCEL = "ACTION_REPAIRLIST_CANCEL";
    public static final String ACTION_REPAIRLIST_REMOVERECURSION = "ACTION_REPAIRLIST_REMOVERECURSION";
    /**
     * Tasks for this page, set only through newInstance; when null or empty, loadListData hides
     * the list and shows txtMessage instead.
     */
    ArrayList<RepairMaintanance> items;
    ListView lvTasks;
    TextView txtMessage;
    /**
     * Parent fragment passed to newInstance; onAttach casts it to the callback interface so row
     * actions can be forwarded upward.
     */
    MobiFragment mParrentFragment;
    RepairMaintananceSectionListAdapter.RepairMaintananceListSectionListAdapterListener mListListener;

    /**
     * Stores the items and the parent directly in fields rather than in an arguments Bundle, so
     * onAttach and loadListData find them only when the page was built through this method.
     */
    public static RepairMaintananceListPageFragment newInstance(ArrayList<RepairMaintanance> items, MobiFragment parrentFragment) {
        RepairMaintananceListPageFragment fragment = new RepairMaintananceListPageFragment();
        fragment.items = items;
        fragment.mParrentFragment = parrentFragment;
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_page_repair_list, container, false);

        lvTasks = (ListView) mView.findViewById(R.id.lvTasks);
        txtMessage = (TextView) mView.findViewById(R.id.txtMessage);

        lvTasks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
                // Returning false leaves the long press unconsumed, so nothing is done with it
                // here.
                return false;
            }
        });
        return mView;

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is done on attach so a parent without the interface fails right away with a
            // readable message, rather than on the first button tap.
            mListListener = (RepairMaintananceSectionListAdapter.RepairMaintananceListSectionListAdapterListener) mParrentFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mParrentFragment.toString()
                    + " must implement RepairMaintananceListSectionListAdapterListener");
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so lvTasks and txtMessage are already bound when
        // loadListData uses them.
        loadListData();
    }
    private void loadListData(){
        if(items != null && items.size() > 0){
            Logger.showFilteredLog(TAG, "items available");
            lvTasks.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.GONE);
            // A new adapter is built on every call, so changes made to task objects, such as
            // approval or history lines, appear once the list is reloaded.
            lvTasks.setAdapter(new RepairMaintananceSectionListAdapter(getActivity(), this, items));
        } else{
            Logger.showFilteredLog(TAG, "items NOT available");
            lvTasks.setVisibility(View.GONE);
            txtMessage.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onRepairActionCancel(RepairMaintanance item) {
        String title = "Cancel Reason";
        String message = "";
        String extraInfo = "";
        EditViewDialogFragment fragmentDialog = EditViewDialogFragment.newInstance(title,message,extraInfo,
                0,"OK", "Cancel");
        // Shows the reason dialog and then forwards the cancel to the parent immediately;
        // forwarding does not wait for the dialog's OK or Cancel.
        fragmentDialog.show(getActivity().getSupportFragmentManager(), TAG);

        mListListener.onRepairActionCancel(item);
    }

    @Override
    public void onRepairActionDefer(RepairMaintanance maintaince) {
        // The dialog receives this fragment's TAG and the task ID, not the task object itself.
        RepairActionDefferedDialogFragment dlgRepairDeffer = new RepairActionDefferedDialogFragment(TAG, maintaince.getRepairMaintananceID());
        dlgRepairDeffer.show(getActivity().getSupportFragmentManager(), "RepairActionDefferedDialogFragment");
    }

    @Override
    public void onRepairActionPartial(RepairMaintanance maintaince) {
    }

    @Override
    public void onRepairActionDone(RepairMaintanance maintaince) {
        mListListener.onRepairActionDone(maintaince);
    }
    @Override
    public void onRepairActionStopRecurrence(RepairMaintanance maintaince) {
        mListListener.onRepairActionStopRecurrence(maintaince);
    }
    @Override
    public void onRepairActionReshedule(RepairMaintanance maintaince) {
        mListListener.onRepairActionReshedule(maintaince);
    }

    @Override
    public void onRepairActionMessage(RepairMaintanance maintaince) {
        MessageDialog dlgMessage = new MessageDialog(TAG, maintaince.getRepairMaintananceID());
        dlgMessage.show(getActivity().getSupportFragmentManager(), "RepairActionDefferedDialogFragment");
    }

    @Override
    public void onRepairActionCostEstimationApproved(RepairMaintanance task) {
        // Example: an unapproved task with estimationCost "250" shows btnCost. After this flag is
        // set and the list reloads, that row shows ivCostCheckMark instead and btnCost stays
        // hidden.
        task.isEstimationCostApproved = true;
        task.addHistory(CommonFunctions.getCurrentDateTimeString() + " - Admin approved the cost estimation");
        loadListData();
    }

    /**
     * Looks up the task by ID through WebServiceAlternative, and an unknown ID changes nothing. A
     * task that is found gets a timestamped history line such as "<time>- Message to Contractor:
     * hello", and the list is rebuilt to show it.
     */
    public void repairActionMessageOKAction(String repairMaintananceID, String message) {
        RepairMaintanance task = WebServiceAlternative.getrepairObjectById(repairMaintananceID);
        if (task != null){
            task.addHistory(CommonFunctions.getCurrentDateTimeString() + "- Message to Contractor: " + message);
            loadListData();
        }

    }
}
