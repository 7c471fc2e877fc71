package com.garvotia.hopes.cura.view.todolist;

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
import com.garvotia.hopes.cura.model.request.RequestUpdateToDoCompleteStatusRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ToDoListCaregiverDetailsFragment extends MobiFragment implements
		WebServiceInterface {

	/**
	 * Action tag on the confirmation dialog; pressing the button sends no request by itself.
	 */
	public static String ACTIION_EVENT_CONFIRMATION_UPDATE_TASK_STATUS = "action_confirmation_update_task_status";
	static public String ACTION_EVENT_UPDATE_TODOLIST_STATUS_SUCCESS = "action_action_update_todolist_status_success";

	public static String TAG = ToDoListCaregiverDetailsFragment.class
			.getSimpleName();

	/**
	 * Key of the task index in the fragment arguments; a missing key reads as 0 through
	 * Bundle.getInt.
	 */
	public static String ARG_POSITION = "Position";

	public ToDoListCaregiverDetailsFragment() { 
	}
	
	/**
	 * listTasks is set only here. The no-arg constructor leaves it null, and onStart then shows
	 * nothing until the activity selects a task.
	 */
	public ToDoListCaregiverDetailsFragment(ArrayList<Task> listTask) { 
		this.listTasks = listTask;
	}
	
	TextView txtDetails;
	TextView txtDueDate;
	TextView txtPriority;
	TextView txtPostedBy;
	TextView txtUpdatedBy;
	ImageView imgMark;
	Button btnMarkAsCompleted;

	String strTaskAssignedId;
	/**
	 * Set by updateTaskDetails and sent by callWebservices, so it stays null until a task has been
	 * shown.
	 */
	String strToDoListId;
	ArrayList<Task> listTasks;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.fragment_resident_todolist_details, container, false);
		
		txtDetails = (TextView) rootView.findViewById(R.id.txtDetails);
		txtDueDate = (TextView) rootView.findViewById(R.id.txtDueDate);
		txtPriority = (TextView) rootView.findViewById(R.id.txtPriority);
		txtPostedBy = (TextView) rootView.findViewById(R.id.txtPostedBy);
		txtUpdatedBy = (TextView) rootView.findViewById(R.id.txtUpdated);
		imgMark = (ImageView) rootView.findViewById(R.id.imgMark);
		btnMarkAsCompleted = (Button) rootView
				.findViewById(R.id.btnMarkAsCompleted);
		
		btnMarkAsCompleted.setOnClickListener(listenerMarkAsComplete);

		return rootView;
	}

	View.OnClickListener listenerMarkAsComplete = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppUtils.showConfirmationDialog(getActivity()
					.getSupportFragmentManager(), "",
					"Do you want to complete this task?",
					ACTIION_EVENT_CONFIRMATION_UPDATE_TASK_STATUS, "Cancel",
					"Yes");
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		Bundle args = getArguments();

		// Both the arguments and the list from the constructor are required. The position is not
		// range-checked, so it must be a valid index into listTasks.
		if (args != null && listTasks != null) {
			Logger.showFilteredLog(TAG, "args not null");
			int position = args.getInt(ARG_POSITION);

			updateTaskDetails(listTasks.get(position).getMapTask());
		} else {
			Logger.showFilteredLog(TAG, "args null");
		}
	}

	/**
	 * Request id 20 must match the check in onResponse, and strToDoListId must already hold the id
	 * of the shown task.
	 */
	public void callWebservices() {
		AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(),
				"Loading");
		WebService.doUpdateToDoCompleteStatusRecord(
				20, this,
				new RequestUpdateToDoCompleteStatusRecord(getActivity(),
						strToDoListId));
	}

	/**
	 * A null map leaves the views unchanged. Otherwise the map must contain Status, since equals
	 * is called on its value. Any status other than STATUS_PENDING counts as completed and hides
	 * the button.
	 */
	public void updateTaskDetails(HashMap<String, String> mapTask) {
		if (mapTask != null) {
			strToDoListId = mapTask.get("ToDoListID");
			txtDetails.setText(mapTask.get("ToDoDescription"));
			txtDueDate.setText("Due Date : " + mapTask.get("DueDate"));
			txtPriority.setText("Priority : " + mapTask.get("ToDoPriority"));

			// The posted-by label is hidden for every task but keeps its space, because INVISIBLE
			// does not collapse the view.
			txtPostedBy.setVisibility(View.INVISIBLE);

			if (mapTask.get("Status").equals(
							ToDoListCaregiverActivity.STATUS_PENDING)) {
				txtUpdatedBy.setText("Not completed");
				btnMarkAsCompleted.setVisibility(View.VISIBLE);
				imgMark.setImageResource(R.drawable.img_no_mark);
			} else {
				txtUpdatedBy.setText("Completed on "
						+ mapTask.get("UpdatedDateTime"));
				btnMarkAsCompleted.setVisibility(View.INVISIBLE);
				imgMark.setImageResource(R.drawable.img_mark);
			}
		}
	}

	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject soapObject,
			SoapPrimitive soapPrimitive, String text, int iRequestId) {
		// Any response closes the progress dialog; only a successful id 20 shows the completed
		// message.
		AppUtils.dismissProgressDialog(getActivity()
				.getSupportFragmentManager());
		if (iRequestId == 20
				&& responseStatus != null && responseStatus.isSuccess()) {
			AppUtils
					.showInfoMessageDialog(getActivity()
									.getSupportFragmentManager(),
							"",
							"Current ToDoList marked as completed",
							ACTION_EVENT_UPDATE_TODOLIST_STATUS_SUCCESS, "OK");
		}
	}

	@Override
	public void onParse(int requestId, Response response) {
		
	}

	@Override
	public void onError(int iRequestCode, MobiException mobiExcep) {
		// Failures are reported through CommonUIFunctions with the exception passed along.
		CommonUIFunctions.displayWebServiceErrorMessage(getActivity(),
				mobiExcep);

	}

}
