/*
 * Shows the details of one task taken from a list handed to the constructor, and lets the user
 * mark a pending task as completed. onCreateView binds the views and the button; onStart then
 * reads the position from the arguments and passes that task's map to updateTaskDetails, which
 * fills the views and stores the id fields that callWebservices later sends. The button only opens
 * a confirmation dialog tagged with the confirmation action, while callWebservices sends the
 * update under request id 16. onResponse closes the progress dialog and, for that id with a
 * success status, shows an info dialog tagged with the success action.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.Task;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskStatusRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ToDoListResidentDetailsFragment extends MobiFragment implements WebServiceInterface {
    public static String TAG = "ToDoListResidentDetailsFragment";

    /**
     * Key in the arguments Bundle for the index into listTasks; onStart reads it with getInt,
     * which returns 0 when the key is absent.
     */
    public static String ARG_POSITION = "Position";
    /**
     * Action tags handed to the dialogs so whoever receives the dialog result can tell the
     * confirmation apart from the success notice.
     */
    public static String ACTIION_EVENT_CONFIRMATION_UPDATE_TASK_STATUS = "action_confirmation_update_task_status";
    public static String ACTIION_EVENT_UPDATE_TASK_STATUS_SUCCESS = "action_update_task_status_success";

    TextView txtDetails;
    TextView txtDueDate;
    TextView txtPriority;
    TextView txtPostedBy;
    TextView txtUpdatedBy;
    ImageView imgMark;
    Button btnMarkAsCompleted;

    ArrayList<Task> listTasks;

    /**
     * Copied from the shown task by updateTaskDetails and sent by callWebservices, so they stay
     * null until a task has been displayed.
     */
    String strTaskId;
    String strTaskAssignedId;
    String strTaskAssignedToId;
    String strIsGroupTask;

    public ToDoListResidentDetailsFragment() {
    }

    /**
     * listTasks is only set here; with the no-argument constructor it stays null and onStart shows
     * nothing.
     */
    public ToDoListResidentDetailsFragment(ArrayList<Task> listTasks) {
        super();
        this.listTasks = listTasks;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_resident_todolist_details, container, false);

        txtDetails = (TextView) view.findViewById(R.id.txtDetails);
        txtDueDate = (TextView) view.findViewById(R.id.txtDueDate);
        txtPriority = (TextView) view.findViewById(R.id.txtPriority);
        txtPostedBy = (TextView) view.findViewById(R.id.txtPostedBy);
        txtUpdatedBy = (TextView) view.findViewById(R.id.txtUpdated);
        imgMark = (ImageView) view.findViewById(R.id.imgMark);
        btnMarkAsCompleted = (Button) view.findViewById(R.id.btnMarkAsCompleted);
        btnMarkAsCompleted.setOnClickListener(listenerMarkAsComplete);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // During startup, check if arguments are passed to the fragment.
        // this is a good place to do because the layout has already been
        // applied to the fragment
        Bundle args = getArguments();
        // Both the arguments and the list are needed; if either is null the views keep their
        // layout defaults and the id fields stay null.
        if (args != null && listTasks != null) {
            Logger.showFilteredLog(TAG,"args not null");
            // Show the task at the position passed in
            int curr_position = args.getInt(ARG_POSITION);
            // A missing position reads as 0, and a position outside the list makes get throw
            // IndexOutOfBoundsException.
            updateTaskDetails(listTasks.get(curr_position).getMapTask());
        } else {
            Logger.showFilteredLog(TAG, "args null");
        }
    }

    


    public void callWebservices()
    {
        // The dialog opened here is closed in onResponse once the reply arrives.
        AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "Loading");

        RequestUpdateTaskStatusRecord request = new RequestUpdateTaskStatusRecord(getActivity(), strTaskId, strTaskAssignedId, "" , strTaskAssignedToId, strIsGroupTask);
        // 16 is the request id that onResponse switches on, so the two must stay equal.
        WebService.doUpdateTaskStatusRecord(16, this, request);
    }


    public void updateTaskDetails(HashMap<String, String> map)
    {
        // A null map leaves both the views and the stored ids unchanged.
        if (map != null) {
            strTaskId = map.get("TaskID");
            strTaskAssignedId = map.get("TaskAssignID");
            strTaskAssignedToId = map.get("AssignedTo");
            strIsGroupTask = map.get("IsGroupTask");

            txtDetails.setText(map.get("TaskDetail"));
            txtDueDate.setText("Due Date : " + map.get("TaskDueDate"));
            txtPriority.setText("Priority : " + map.get("TaskPriority"));
            txtPostedBy.setText("Posted by : " + map.get("AssignedBy"));
            // The map must contain TaskStatus, because equals is called on the value returned for
            // that key; any status other than pending is shown as completed.
            if (map.get("TaskStatus").equals(ToDoListResidentActivity.STATUS_PENDING)) {
                imgMark.setImageResource(R.drawable.img_no_mark);
                txtUpdatedBy.setText("Not completed");
                btnMarkAsCompleted.setVisibility(View.VISIBLE);
            } else {
                imgMark.setImageResource(R.drawable.img_mark);
                txtUpdatedBy.setText("Marked by " + map.get("AssignedTo") + " on " + map.get("UpdatedDateTime"));
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                btnMarkAsCompleted.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onParse(int requestId, Response response) {
    }

    @Override
    public void onResponse(ResponseStatus responseStatus,SoapObject soResult,SoapPrimitive sresult, String response, int requestId) {
        // Dismissed before the switch, so it closes for every request id, including ones the
        // switch ignores.
        AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
        switch (requestId) {
            case 16:
                // A null or unsuccessful status only closes the progress dialog and shows nothing
                // further.
                if (responseStatus != null && responseStatus.isSuccess()) {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Current ToDoList marked as completed", ACTIION_EVENT_UPDATE_TASK_STATUS_SUCCESS, "OK");
                }
                break;
        }
    }

    @Override
    public void onError(int requestId, MobiException e) {
        CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), e);
    }




    /**
     * Opens the confirmation dialog rather than calling the service directly; Cancel and Yes are
     * its two buttons.
     */
    View.OnClickListener listenerMarkAsComplete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(), "", "Do you want to complete this task?", ACTIION_EVENT_CONFIRMATION_UPDATE_TASK_STATUS, "Cancel", "Yes");
        }
    };

}
