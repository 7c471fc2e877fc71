/*
 * Hosts one resident's to-do list in a two-pane layout, with the list on one side and task details
 * or a new-task form in the right pane. Intent extras supply the resident profile and name, and
 * optionally a task list loaded beforehand and a hand-over note map. Web service calls use request
 * code 12 for the task list and 26 for the user list. onResponse passes each SOAP result to a
 * parser and caches it, and the parser reports back through onParse, which either refreshes the
 * tasks or opens the add-new fragment. Fragments are found through fragment-manager tags, and
 * finish returns isDataChanged to the caller.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.Task;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.RequestGetTaskListRecord;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetTaskListRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetTaskListRecord;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.ConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ToDoListResidentActivity extends MobiFragmentActivity
	implements ToDoListResidentListFragment.OnListSelectListener, WebServiceInterface,
		ToDoListResidentAddNewFragment.OnToDoListResidentAddNewFragmentListener, InfoDialogFragment.InfoDialogListener,
		ConfirmationDialogFragment.ConfirmationDialogListener,
		DateTimePickerDialogFragment.DateTimePickerDialogListener{

	public static String TAG =  ToDoListResidentActivity.class.getSimpleName();
	public static String STATUS_PENDING =  "Pending";
	public static String STATUS_COMPLETE =  "Complete";

	/**
	 * Request codes under which text-edit results come back in onActivityResult and are routed to
	 * the add-new fragment.
	 */
	public static int TO_DO_LIST_RESIDENT_ADD_NEW_FRAGMENT_EDT_NAME = 0;
	public static int TO_DO_LIST_RESIDENT_ADD_NEW_FRAGMENT_EDT_DETAILS = 1;

	/**
	 * Intent extra key under which finish reports whether tasks were added or updated.
	 */
	public static String KEY_IS_DATA_CHANGED = "keyIsDataChanged";

	RelativeLayout rlMenuHeader;
	LinearLayout llFullPanel;
	ToDoListResidentAddNewFragment addNewFrag;
	ToDoListResidentDetailsFragment detailsFrag;

	TextView txtHeader;
    TextView txtSubHeader;

    public String TITLE_TO_DO_LIST = "To Do List";
    public String TITLE_ADD_TO_DO_LIS = "Add To Do List";

	ToDoListResidentListFragment listFrag;
	ArrayList<Task> listTasks;
	ArrayList<User> listUsers;

	RelativeLayout rlProgressBar;
	ProgressBar progressBar;
	TextView txtMessage;

	ImageView imgAdd,imgEdit;

	PatientProfile theResident;
	/**
	 * Index into listTasks of the row last selected in the list fragment.
	 */
	int currentPosition = 0;

	/**
	 * Set true after a successful add or status update, and read back by the caller from the
	 * result Intent in finish.
	 */
	boolean isDataChanged = false;
	boolean isEditState = false;

    String patientName;

    HashMap<String, Object> mapHandOverNote;
	/**
	 * True while a hand-over note is waiting for the user list. It is cleared once the add-new
	 * fragment has been opened, so a later user-list response does not open the form again.
	 */
	boolean isHandOverNoteLink = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Transparent window background plus a MATCH_PARENT layout let the two-pane holder fill
		// the screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.view_two_pane_holder);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		rlMenuHeader = findViewById(R.id.rlViewMenuHeader);
		rlMenuHeader.setBackgroundResource(R.color.todolist_resident);
		txtHeader = findViewById(R.id.txtMenuHeader);
		txtSubHeader = findViewById(R.id.txtMenuSubHeader);
		
		txtHeader.setText(TITLE_TO_DO_LIST);

		rlProgressBar = findViewById(R.id.rlLoadingProgressBar);
		progressBar = findViewById(R.id.loadingProgressBar);
		txtMessage = findViewById(R.id.txtMessage);

		llFullPanel = findViewById(R.id.llFullPanel);
		
		imgAdd = findViewById(R.id.icMenuAdd);
		imgEdit = findViewById(R.id.icMenuEdit);
		
		// Any exception while reading extras is swallowed, which leaves the affected fields null.
		try{
			theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
            patientName = getIntent().getStringExtra("pref_key_resident_name");
			listTasks = (ArrayList<Task>) getIntent().getSerializableExtra("pref_key_resident_to_do_list");
			// A task list passed in the Intent skips the network load: the progress view is hidden
			// and the panels are built at once.
			if(listTasks != null && listTasks.size() > 0) {
                Logger.showFilteredLog(TAG,"listTasks::getSerializableExtra::" + listTasks.size());
                hideProgress();
                addFragmentPanels();
            }
			mapHandOverNote = (HashMap<String, Object>) getIntent().getSerializableExtra("pref_key_map_hand_over");
			// A hand-over note means the new-task form is needed, and that form needs the user
			// list. The fetch result arrives in onParse with code 26.
			if(mapHandOverNote!= null){
				isHandOverNoteLink = true;
                callWSGetUserListRecord();
			}
		}catch(Exception ex){}

        txtSubHeader.setVisibility(View.VISIBLE);
        txtSubHeader.setText(patientName);


		setViewListeners();

    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Zero animation resources suppress the exit transition.
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void finish() 
	{
		// Every exit through finish reports RESULT_OK with the change flag, so the caller can
		// decide whether to reload.
		Intent returnIntent = new Intent();
		returnIntent.putExtra(KEY_IS_DATA_CHANGED, isDataChanged);
		setResult(RESULT_OK, returnIntent);     
		super.finish();
	}
		
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled. For both edit codes, the RESULT
        // string goes to the add-new fragment if it is attached, and other request codes are
        // ignored.
        if (resultCode == RESULT_OK) {
            if (data != null) {
            	String result = data.getStringExtra("RESULT");
            	
                if(requestCode == TO_DO_LIST_RESIDENT_ADD_NEW_FRAGMENT_EDT_NAME || requestCode == TO_DO_LIST_RESIDENT_ADD_NEW_FRAGMENT_EDT_DETAILS)
                {
                    Logger.showFilteredLog(TAG, "result=" +  result);
                    ToDoListResidentAddNewFragment editFrag = (ToDoListResidentAddNewFragment) getSupportFragmentManager().findFragmentByTag(ToDoListResidentAddNewFragment.TAG);
                    if(editFrag != null)
                    {
                        editFrag.setTextToEditText(result);
                    }
                }
            }
        }
    }
	
	private void navigateToNewToDo()
	{
	}

	private void setViewListeners()
	{
		imgAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				navigateToNewToDo();
			}
		});
	}

	public void setDisabledOverlayView(boolean isDisabledOverlay)
	{
		// Looks the list fragment up by a literal tag and refreshes the listFrag field before
		// forwarding the overlay state.
		listFrag = (ToDoListResidentListFragment) getSupportFragmentManager().findFragmentByTag("ToDoListResidentListFragment");
		if(listFrag!= null){
			listFrag.setDisabledOverlayView(isDisabledOverlay);
		}		
	}

	/**
	 * Closes the new-task pane if it is present and restores the list view state: overlay off, add
	 * icon shown, default header. Used both on cancel and after a successful save.
	 */
	public void removeNewToDoList() {

		addNewFrag = (ToDoListResidentAddNewFragment) getSupportFragmentManager().findFragmentByTag(ToDoListResidentAddNewFragment.TAG);
		if(addNewFrag!= null)
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(addNewFrag);
			ft.commit();		
		}
		setDisabledOverlayView(false);
		imgAdd.setVisibility(View.VISIBLE);
		txtHeader.setText(TITLE_TO_DO_LIST);
	}

	public  void showProgress()
	{
		rlProgressBar.setVisibility(View.VISIBLE);
		llFullPanel.setVisibility(View.GONE);
	}

	public  void hideProgress()
	{
		rlProgressBar.setVisibility(View.GONE);
		llFullPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Reuses the progress container as a message area, with the spinner hidden and the text shown
	 * in its place.
	 */
	public void handleNoTasksAvailable()
	{
		llFullPanel.setVisibility(View.GONE);
		rlProgressBar.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		txtMessage.setVisibility(View.VISIBLE);
		txtMessage.setText("No tasks available");

	}

	public void addFragmentPanels() 
	{
	}
	
	@Override
	public void onListItemSelected(int position) 
	{
		// Remembers the row and updates the edit icon first, because that icon depends on the
		// chosen task's status.
		currentPosition = position;
		Logger.showFilteredLog(TAG,"onListItemSelected currentPosition:"+currentPosition);
		checkAndValidateEditState(currentPosition);

		ToDoListResidentDetailsFragment toDoListFrag = (ToDoListResidentDetailsFragment) getSupportFragmentManager().findFragmentByTag(ToDoListResidentDetailsFragment.TAG);
		// An attached details fragment is updated in place when the position is inside listTasks.
		// Otherwise a new fragment is built from the whole list plus the position argument and
		// replaces the right pane.
		if(toDoListFrag != null && listTasks != null && listTasks.size() > position){
            toDoListFrag.updateTaskDetails(listTasks.get(position).getMapTask());
        }else{
            toDoListFrag = new ToDoListResidentDetailsFragment(listTasks);
            Bundle args = new Bundle();
            args.putInt(ToDoListResidentDetailsFragment.ARG_POSITION, position);
            toDoListFrag.setArguments(args);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.right_pane, toDoListFrag,ToDoListResidentDetailsFragment.TAG);
            ft.commit();
        }

	}
	
	/*
	 * 
	 * WebService Methods
	 * 
	 */

	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject soapObject,
						   SoapPrimitive soapFault, String requestJsonString, int requestCode) {
		
		// Responses with a null status or SOAP object are dropped. Task-list results are cached
		// together with the resident profile, while user-list results are cached without one.
		if (12 == requestCode && responseStatus != null && soapObject != null)
		{
			new ParserGetTaskListRecord(soapObject,requestCode,ToDoListResidentActivity.this,this).execute();
			
			WebServiceCacheSaveHelper.save_SOAP(requestCode, responseStatus, requestJsonString,
					theResident , "", true);			
		}
		else if(26 == requestCode && responseStatus != null && soapObject != null)
		{
			new ParserGetUserListRecord(soapObject,requestCode,ToDoListResidentActivity.this).execute();

			WebServiceCacheSaveHelper.save_SOAP(requestCode, responseStatus, requestJsonString,
					"", true);
		}

	}

	@Override
	public void onParse(int requestCode, Response response) 
	{
		// Dismissed first, so the loading dialog closes whatever the request code or outcome.
		AppUtils.dismissProgressDialog(getSupportFragmentManager());
		
		if (12 == requestCode && response != null)
		{
			ResponseGetTaskListRecord castedObject = (ResponseGetTaskListRecord)response;
			if(castedObject != null)
			{
				listTasks = castedObject.getListTask();
				// A non-empty task list rebuilds the panels. An empty or null list shows the "No
				// tasks available" message in place of the panels.
				if(listTasks != null && listTasks.size() > 0)
				{
					addFragmentPanels();
				}
				else
				{
					handleNoTasksAvailable();					
				}
			}
		}
		else if(26 == requestCode && response != null)
		{
			ResponseGetUserListRecord castedObject = (ResponseGetUserListRecord)response;
			if(castedObject != null)
			{
				listUsers = castedObject.getListUsers();
				if(listUsers != null && listUsers.size() > 0 && !isHandOverNoteLink)
				{

				}
				else if(listUsers!= null && listUsers.size() > 0 && isHandOverNoteLink)
				{
					isHandOverNoteLink = false;
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.right_pane, new ToDoListResidentAddNewFragment(theResident.getPatientReferenceNo(),listUsers,mapHandOverNote), ToDoListResidentAddNewFragment.TAG);
					ft.commit();
				}
			}
		}
	}

	@Override
	public void onError(int requestCode, MobiException ex) 
	{
		// Closes any loading dialog opened by showProgressDialog before showing the error.
		AppUtils.dismissProgressDialog(getSupportFragmentManager());
		CommonUIFunctions.displayWebServiceErrorMessage(this, ex);
	}


	@Override
	public void onCancelAddNewToDoListAction() {
		removeNewToDoList();		
	}


	@Override
	public void onCancelAction(String action) {
		
	}


	@Override
	public void onOKAction(String action) {

		// After a successful status update or new task, closes the form, shows a loading dialog
		// and requests the task list again under code 12 for the current date. The reply comes
		// back through onResponse and onParse. action must not be null.
		if(action.equals(ToDoListResidentDetailsFragment.ACTIION_EVENT_UPDATE_TASK_STATUS_SUCCESS) || action.equals(ToDoListResidentAddNewFragment.ACTIION_EVENT_ADD_NEW_TODOLIST_SUCCESS) )
		{
			removeNewToDoList();
			AppUtils.showProgressDialog(getSupportFragmentManager(),"Loading");
			WebService.doGetTaskListRecord(12, this, new RequestGetTaskListRecord(
					ToDoListResidentActivity.this, theResident.getPatientReferenceNo(), CommonUtils
					.getCurrentDate(1), "Y", "N", "N", "N", "N","Y","","", 0,"L"), true);
			isDataChanged = true;
		}
		else if(action.equalsIgnoreCase(WebServiceException.ERROR_CODE_SESSION_EXPIRED)){
			AppUtils.clearSession(this);
		}

		
	}


	@Override
	public void onPositiveAction(String action) {
		Logger.showFilteredLog(TAG, "onPositiveAction called");
	}


	@Override
	public void onNegativeAction(String action) {
		Logger.showFilteredLog(TAG, "onNegativeAction called");

		// For the task-status confirmation, the negative button is the one that makes the details
		// fragment call its web services.
		if(action.equals(ToDoListResidentDetailsFragment.ACTIION_EVENT_CONFIRMATION_UPDATE_TASK_STATUS))
		{
			detailsFrag = (ToDoListResidentDetailsFragment) getSupportFragmentManager().findFragmentByTag(ToDoListResidentDetailsFragment.TAG);
			if(detailsFrag!= null)
			{
				detailsFrag.callWebservices();
			}
		}		
	}
	
	@Override
	public void onSetAction(Calendar calendar, String tag)
	{		
		// The picked date and time become the due date of the open new-task form. The tag is not
		// consulted, and nothing happens if the form is not attached.
		addNewFrag = (ToDoListResidentAddNewFragment) getSupportFragmentManager().findFragmentByTag(ToDoListResidentAddNewFragment.TAG);
		if(addNewFrag!= null)
		{
			addNewFrag.setDueDate(calendar);
		}
	}

	@Override
	public void onNewToDoListCompletion() {

	}


	private void checkAndValidateEditState(int currentPosition)
	{
		// The edit icon is shown only when TaskStatus equals "Pending". The task map must contain
		// TaskStatus, or equals is called on null.
		HashMap<String, String> mapTask = listTasks.get(currentPosition).getMapTask();
		if(mapTask != null && mapTask.get("TaskStatus").equals(STATUS_PENDING)){
			imgEdit.setVisibility(View.VISIBLE);
		}else{
			imgEdit.setVisibility(View.GONE);
		}
	}

	private void callWSGetUserListRecord(){
		// The loading dialog opened here is closed in onParse or onError. Code 26 is what
		// onResponse and onParse use to recognise the user-list reply.
		AppUtils.showProgressDialog(getSupportFragmentManager(),"Loading");
		WebService.doGetUserListRecord(26,ToDoListResidentActivity.this,
				new RequestGetUserListRecord(ToDoListResidentActivity.this),false);
	}
}
