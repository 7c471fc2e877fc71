/*
 * Builds the screen for creating a resident's to-do task or editing an existing one, and sends the
 * result to the web service. The constructor used sets the mode: a new task for a patient
 * reference, a new task prefilled from a hand-over note map, or edit mode with a map of the loaded
 * task. onCreateView inflates the layout, wires the listeners, fills both spinners and then fills
 * the fields from the task map, the hand-over note or the current time, in that order of
 * preference. Save checks the trimmed name and details and sends a save request (calling id 17),
 * or, in edit mode, an update request (calling id 24) only when something changed; onResponse
 * reports the outcome by the same id. Long text editing and audio recording run in other
 * activities started with request codes, and onActivityResult puts their results back into this
 * fragment's fields.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.AudioPlayerActivity;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.RequestSaveTaskListRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdateTaskListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.AudioRecorderActivity;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.notes.NotesResidentAddNewFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements WebServiceInterface so the WebService calls made here report back through onResponse
 * or onError, carrying the calling id they were given.
 */
public class ToDoListResidentAddNewFragment extends MobiFragment implements WebServiceInterface {

    public static String TAG = "ToDoListResidentAddNewFragment";

    /**
     * Event name passed to the date-time picker; setDateInfo accepts a new due date only when it
     * arrives with this name.
     */
    public static String ACTIION_EVENT_CHOOSE_DUE_DATE = "action_choose_due_date";
    /**
     * Event name of the consent dialog shown before the first recording.
     */
    public static String ACTIION_EVENT_VOICE_RECORDING_CONCERN = "ACTIION_EVENT_VOICE_RECORDING_CONCERN";

    /**
     * Both listeners hold the same hosting activity, cast in onAttach.
     */
    OnToDoListResidentAddNewFragmentListener 	mFragmentListener;
    OnToDoListCreateScreenListener mCreateListener;

    /**
     * In edit mode this is replaced by the PatientReferenceNo value from the task map.
     */
    String patientReferenceNo;

    /**
     * Chooses between the save request and the update request in callWebservice.
     */
    boolean isEditMode = false;
    /**
     * Loaded task keyed by server field names such as TaskID, TaskName and TaskDueDate;
     * validateTaskUpdate also uses it as the baseline for detecting changes.
     */
    HashMap<String, String> theTaskValueMap;
    ToDoListItem theSelectedItem;

    ImageView imgDateChooser;
    ImageView imgTimeChooser;
    ImageView imgVoiceRecording;
    TextView txtDate;
    TextView txtTime;
    EditText edtDetails;
    /**
     * Remembers which field opened the text editor, so the returned text is written back into that
     * same field.
     */
    EditText currentSelectedEditText;
    EditText edtName;
    EditText edtOldDetails;
    /**
     * Request codes for the recorder and player; they differ from 1 and 2, which onExpandEditText
     * uses for the name and details editors.
     */
    private static final int ACTION_RECORDING_TODO = 200;
    private static final int ACTION_PLAYING_TODO = 201;
    /**
     * While false, a click on the mic asks for consent to record; once true, a click plays
     * currentRecordedFile instead.
     */
    boolean isAudioRecorded = false;
    String currentRecordedFile = null;
    /**
     * When true, onCreateView inflates the edit layout, which has edtOldDetails, and fills it
     * through setUpDataToEdit.
     */
    boolean isPartialAction = false;
    /**
     * Both start at -1 and are set by displayCurrentDetails; validateTaskUpdate compares the
     * current assignee position and due date against them.
     */
    int initialAssignPosition = -1;
    long initialDueDateMillis = -1;

    /**
     * Holds High, Medium, Low in that order; spinner positions and the indexOf lookups both depend
     * on this order.
     */
    List<String> listPriority;
    Spinner spinnerPriority;
    Spinner spinnerAssignTo;
    ArrayAdapter<String> dataAdapter;
    ArrayAdapter<String> dataUsersAdapter;
    /**
     * Its order, skipping users whose map is null, matches the positions of the assign-to spinner;
     * getSelectedAssignedToId relies on this.
     */
    ArrayList<User> listUsers;
    HashMap<String,Object> mapHandOverNote;

    /**
     * No-argument constructor for re-creation by the framework; every field keeps its default, so
     * listUsers is null and the assign-to spinner gets no adapter.
     */
    public ToDoListResidentAddNewFragment(){
    }

    public ToDoListResidentAddNewFragment(String patientReferenceNo, ArrayList<User> listUsers){
        this.patientReferenceNo = patientReferenceNo;
        this.listUsers = listUsers;
    }

    /**
     * New-task mode with fields prefilled from a hand-over note map.
     */
    public ToDoListResidentAddNewFragment(String patientReferenceNo, ArrayList<User> listUsers, HashMap<String, Object> mapHandOverNote){
        this.patientReferenceNo = patientReferenceNo;
        this.listUsers = listUsers;
        this.mapHandOverNote = mapHandOverNote;
    }

    /**
     * Edit mode; patientReferenceNo is not passed in here but is read from the map in
     * displayCurrentDetails.
     */
    public ToDoListResidentAddNewFragment(boolean isEditMode, HashMap<String, String> theTaskValueMap, ArrayList<User> listUsers){
        this.theTaskValueMap = theTaskValueMap;
        this.isEditMode = isEditMode;
        this.listUsers = listUsers;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement both listener interfaces; if either cast fails, a
        // ClassCastException with the activity name is thrown.
        try {
            mFragmentListener = (OnToDoListResidentAddNewFragmentListener) activity;
            mCreateListener = (OnToDoListCreateScreenListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }
            
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
    	View view = null;
    	// The priority list is rebuilt each time the view is created, before setPrioritySpinner
    	// uses it.
    	listPriority = new ArrayList<String>();
    	listPriority.add("High");
    	listPriority.add("Medium");
    	listPriority.add("Low");

        if(isPartialAction) {
            view = (View) inflater.inflate(R.layout.fragment_resident_edit_todolist, container, false);
            edtOldDetails = (EditText)view.findViewById(R.id.edtOldDetails);
        } else {
            view = (View) inflater.inflate(R.layout.fragment_resident_new_todolist, container, false);
        }

    	spinnerPriority = (Spinner) view.findViewById(R.id.spinPriority);
        spinnerAssignTo = (Spinner) view.findViewById(R.id.spinAssignTo);
        btnSave = (Button)view.findViewById(R.id.btnSave);
        btnClear = (Button)view.findViewById(R.id.btnClear);
        btnCancel = (Button)view.findViewById(R.id.btnCancel);
    	imgDateChooser = (ImageView)view.findViewById(R.id.imgDueDate);
    	imgVoiceRecording = (ImageView)view.findViewById(R.id.imgVoiceRecording);
        txtDate = (TextView)view.findViewById(R.id.txtDueDate);
        edtName = (EditText)view.findViewById(R.id.edtName);
        edtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExpandEditText(v, 1);
            }
        });
        edtDetails = (EditText)view.findViewById(R.id.edtDetails);
        edtDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExpandEditText(v, 2);
            }
        });
        imgDateChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker preset to the current selectedDateTime.
                AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(),ACTIION_EVENT_CHOOSE_DUE_DATE,"",selectedDateTime, false);
            }
        });
        imgVoiceRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click asks for consent; after a recording, a click opens
                // AudioPlayerActivity with a one-item play list under KEY_PLAY_LIST.
                if(isAudioRecorded==false) {
                    AppUtils.showConfirmationDialog(getActivity().getSupportFragmentManager(), "Consent", getString(R.string.consent_audio_recording), ACTIION_EVENT_VOICE_RECORDING_CONCERN, "Yes", "No");
                }else{
                    Intent audioPlayer = new Intent(getActivity(), AudioPlayerActivity.class);
                    ArrayList<String> theFilelist = new ArrayList<String>();
                    theFilelist.add(currentRecordedFile);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("KEY_PLAY_LIST", theFilelist);
                    audioPlayer.putExtras(bundle);
                    // The player starts only if some activity can handle the intent; otherwise the
                    // click does nothing.
                    if (AppUtils.isIntentHandlerAvailable(audioPlayer)) {
                        getActivity().startActivityFromFragment(ToDoListResidentAddNewFragment.this, audioPlayer, ACTION_PLAYING_TODO);
                    }
                }
            }
        });
        imgVoiceRecording.setOnLongClickListener(listenerLongPressAudio);
        btnClear.setOnClickListener(listenerClear);
        btnCancel.setOnClickListener(listenerCancel);
        btnSave.setOnClickListener(listenerSave);
    	
    	// Both spinners must be filled before the fields, because displayCurrentDetails selects
    	// the priority through dataAdapter and reads the assign-to position as its baseline.
    	setPrioritySpinner();
        setAssignToSpinner();

        if(isEditMode){
            displayCurrentDetails(theTaskValueMap);
        }else{

            if (mapHandOverNote!=null){
                displayHandOverNoteDetails(mapHandOverNote);
            }
            else {
                setDueDate(selectedDateTime);
            }
        }
        // Runs last, so the name and priority it sets replace any set above.
        if(isPartialAction){
            setUpDataToEdit();
        }

    	return view;
    }
    
 	/**
 	 * Fills the name, old details and priority from theSelectedItem; the priority position comes
 	 * from its index in listPriority.
 	 */
 	private void setUpDataToEdit() {
 		edtName.setText(theSelectedItem.getNotes());
        edtOldDetails.setText(theSelectedItem.getDescription());
        spinnerPriority.setSelection(listPriority.indexOf(theSelectedItem.getPriority()));
 	}

    /**
     * A long press offers a remove entry only after a recording; removing it resets the flag and
     * the icon, so the next click asks for consent again, while currentRecordedFile keeps its old
     * value.
     */
    View.OnLongClickListener listenerLongPressAudio = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(isAudioRecorded) {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item.getItemId()==R.id.menu_photo_remove){
                            isAudioRecorded=false;
                            imgVoiceRecording.setImageResource(R.drawable.ic_action_mic_dark);
                        }
                        return true;
                    }
                });
                popup.show();
            }
            // The long press is consumed when the popup is shown, so the click handler does not
            // also run when the finger lifts.
            return isAudioRecorded;
        }
    };
 	
    /**
     * Starts the recorder with ACTION_RECORDING_TODO; onActivityResult stores the returned file
     * name.
     */
    public void promptVoiceRecording(){
        Intent prompt = new Intent(getActivity(), AudioRecorderActivity.class);
        if (AppUtils.isIntentHandlerAvailable(prompt)) {
            getActivity().startActivityFromFragment(this, prompt, ACTION_RECORDING_TODO);
        }
    }
    /**
     * Returns -1 when the priority is not one of the three in listPriority.
     */
    private int findPriorityPosition(String priority){
    	return listPriority.indexOf(priority);
    }

    /**
     * The due-date label shows HandOverNotesDateTime as given, while selectedDateTime, the value
     * sent on save, is parsed from CreatedDate.
     */
    public void displayHandOverNoteDetails(HashMap<String, Object> mapHandOverNote) {
        edtName.setText("Hand Over Note");
        edtDetails.setText((String)mapHandOverNote.get("HandOverNotes"));
        txtDate.setText("Due Date : " + (String)(mapHandOverNote.get("HandOverNotesDateTime")));
        try {
            selectedDateTime = Calendar.getInstance();
            // Expects day-month-year with a 12-hour clock and an AM/PM marker; if parsing fails,
            // selectedDateTime stays at the current time set just above.
            SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            selectedDateTime.setTime(s.parse((String) mapHandOverNote.get("CreatedDate")));
        } catch (ParseException e) {

        }
    }

    /**
     * A null map leaves every field unchanged; otherwise the task and assignment ids are stored
     * for the update request.
     */
    public void displayCurrentDetails(HashMap<String,String> theInfo){
        if(theInfo!=null){
            strTaskId = theInfo.get("TaskID");
            strTaskAssignedId = theInfo.get("TaskAssignID");
            patientReferenceNo = theInfo.get("PatientReferenceNo");

            edtName.setText(theInfo.get("TaskName"));
            edtDetails.setText(theInfo.get("TaskDetail"));
            // The priority is selected by its adapter position; if dataAdapter is null, the
            // spinner keeps its default.
            if(dataAdapter!=null){
                int position = dataAdapter.getPosition(theInfo.get("TaskPriority"));
                spinnerPriority.setSelection(position);
            }
            txtDate.setText("Due Date : " + theInfo.get("TaskDueDate"));
            try {
                selectedDateTime = Calendar.getInstance();
                SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                // If parsing fails, selectedDateTime stays at the current time set just above.
                selectedDateTime.setTime(s.parse(theInfo.get("TaskDueDate")));
            } catch (ParseException e) {

            }
            // The baselines are taken after parsing, so a due date left untouched compares equal
            // in validateTaskUpdate.
            initialDueDateMillis = selectedDateTime.getTimeInMillis();
            // At this point the spinner shows the user chosen by setAssignToSpinner, so that
            // position becomes the baseline.
            initialAssignPosition = spinnerAssignTo.getSelectedItemPosition();
            // The mic is hidden when editing, so no recording can be made for an existing task.
            imgVoiceRecording.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * req is 1 for the name and 2 for the details; the editor receives the current text and cursor
     * position, and onActivityResult writes its result back.
     */
    public void onExpandEditText(View view, int req) {
            this.currentSelectedEditText = (EditText)view;
                Intent inputText = new Intent(getActivity(), EditTextActivity.class);
                inputText.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
                inputText.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
                getActivity().startActivityFromFragment(this, inputText, req);
    }
    /**
     * Needs currentSelectedEditText, which onExpandEditText sets before opening the editor.
     */
    public void setTextToEditText(String theValue){
        currentSelectedEditText.setText(theValue);
        currentSelectedEditText.setCursorVisible(true);
    }
    
    /**
     * Implemented by the hosting activity and cast in onAttach.
     */
    public interface OnToDoListResidentAddNewFragmentListener{
		public void onCancelAddNewToDoListAction();
		public void onNewToDoListCompletion();
	}
    public interface OnToDoListCreateScreenListener{
        public void CreateScreenCancelClicked();
    }
    
    private void setPrioritySpinner(){
    	dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,listPriority);
		dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
		spinnerPriority.setAdapter(dataAdapter);
    }
    /**
     * Lists the display names of users with a non-null map and preselects the logged-in user.
     * Example: users A (null map), B and C (current user) give names [B, C] and currentIndex 1.
     * With no match currentIndex stays 0; with listUsers null the spinner gets no adapter.
     */
    private void setAssignToSpinner(){

        String currentId = SharedPreferenceUtils.getUserDetails(getActivity()).getUserId();
        List<String> listNames  = new ArrayList<String>();

        int index=0, currentIndex=0;
        if(listUsers!=null) {
            for (User eachUser : listUsers) {
                HashMap<String, String> eachUserMap = eachUser.getMapUser();
                if(eachUserMap!=null) {
                    listNames.add(eachUserMap.get("UserDisplayName"));
                    if(eachUserMap.get("UserID").equals(currentId)){
                        currentIndex = index;
                    }
                    index++;
                }
            }
            dataUsersAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,listNames);
            dataUsersAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
            spinnerAssignTo.setAdapter(dataUsersAdapter);
            spinnerAssignTo.setSelection(currentIndex);
        }
    }
    
    /**
     * Stores the due date and shows it in CommonUtils format style 3.
     */
    public void setDueDate(Calendar selectedDateTime){
    	this.selectedDateTime = selectedDateTime;
    	txtDate.setText("Due Date : " + CommonUtils.getFormattedDate(selectedDateTime, 3));
    }
    
    /**
     * Field initializers run before the constructor bodies, so the default due date is the moment
     * the fragment was created.
     */
    Calendar selectedDateTime = Calendar.getInstance();
    DateFormat formatDateTime = DateFormat.getDateTimeInstance();
    
    /**
     * The event name is matched ignoring case; any other name leaves the due date unchanged.
     */
    public void setDateInfo(Calendar selectedDateTime, String dateTimeNameCallBack){
    	if(dateTimeNameCallBack.equalsIgnoreCase(ACTIION_EVENT_CHOOSE_DUE_DATE)){
    		this.selectedDateTime = selectedDateTime;
    		txtDate.setText("Due Date : " + CommonUtils.getFormattedDate(selectedDateTime, 3));
		}
    }

    Button btnClear;
    Button btnCancel;
    Button btnSave;
    View.OnClickListener listenerClear = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clear();
		}
	};
	/**
	 * Cancel is passed to the hosting activity, which decides what to close.
	 */
	View.OnClickListener listenerCancel = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mCreateListener.CreateScreenCancelClicked();
		}
	};
	
	/**
	 * Set from the trimmed fields on each save; strTaskId and strTaskAssignedId are filled only in
	 * edit mode, from the task map.
	 */
	String strTaskName ;
	String strTaskDetails = "";
	String strTaskId;
	String strTaskAssignedId; 
	View.OnClickListener listenerSave = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// prevent save if task name or details are empty
			strTaskName = edtName.getText().toString().trim();
        	strTaskDetails = edtDetails.getText().toString().trim();
            // Because both values are trimmed, text made only of spaces counts as empty and blocks
            // the save.
            if (!strTaskName.equals("") && !strTaskDetails.equals(""))
            {
            	AppUtils.hideKeyboard(v);
            	callWebservice();
            }else{
            	AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),"","Notes empty", NotesResidentAddNewFragment.TAG,"OK");
            }
		}
	};
	
	/**
	 * The progress dialog opened here is closed in onResponse or onError; the ids 17 and 24 must
	 * match the branches in onResponse. The due date is converted with converClienttoServer before
	 * sending.
	 */
	private void callWebservice(){
		if(isEditMode==false) {
            AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "Loading");
            WebService.doSaveTaskListRecord(17, this,
                    new RequestSaveTaskListRecord(getActivity(), patientReferenceNo, strTaskName, strTaskDetails,
                            CommonUtils.converClienttoServer(selectedDateTime),
                            spinnerPriority.getSelectedItem().toString(), getSelectedAssignedToId()));
        }else{
            if(validateTaskUpdate()) {
                AppUtils.showProgressDialog(getActivity().getSupportFragmentManager(), "Loading");
                WebService.doUpdateTaskListRecord(24, this,
                        new RequestUpdateTaskListRecord(getActivity(), strTaskId, strTaskAssignedId, patientReferenceNo, strTaskName, strTaskDetails,
                                CommonUtils.converClienttoServer(selectedDateTime),
                                spinnerPriority.getSelectedItem().toString(), getSelectedAssignedToId()));
            }else{
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "No changes made for this current task", "", "OK");
            }
        }
	}
	/**
	 * An update is sent only when name, details, priority, due date or assignee differ from the
	 * loaded task. With no loaded map this always returns
	 * false, so nothing is sent.
	 */
	private boolean validateTaskUpdate() {
        // Checks run in order and stop at the first difference; for example, with only the
        // assignee changed, name, details, priority and due date all match and the position check
        // returns true.
        if(theTaskValueMap!=null){
            if(!strTaskName.equals(theTaskValueMap.get("TaskName"))){
                return true;
            }else if(!strTaskDetails.equals(theTaskValueMap.get("TaskDetail"))){
                return true;
            }else if(!spinnerPriority.getSelectedItem().toString().equals(theTaskValueMap.get("TaskPriority"))){
                return true;
            }else if(selectedDateTime.getTimeInMillis()!=initialDueDateMillis){
                return true;
            }else if(spinnerAssignTo.getSelectedItemPosition()!=initialAssignPosition){
                return true;
            }
        }
		return false;
	}

    /**
     * Nothing is done here; results are handled in onResponse.
     */
    @Override
    public void onParse(int callingId, Response parsedResponse) {

    }
    @Override
	public void onResponse(ResponseStatus responseStatus,
			SoapObject response, SoapPrimitive responseString, String rawResponse, int callingId) {
		// The dialog is dismissed first, so it closes even when responseStatus is null and no
		// message follows.
		AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
		if(callingId== 17){
			if(responseStatus!= null){
				if(responseStatus.isSuccess()){
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "New task added successfully", ToDoListResidentAddNewFragment.ACTIION_EVENT_ADD_NEW_TODOLIST_SUCCESS,"OK");
					SharedPreferenceUtils.setIsNeedToUpdateResidentList(getActivity(), true);
					// After a successful save the resident list is marked for refresh and the form
					// is cleared for another task; a successful update leaves the fields as they
					// are.
					clear();
				}else{
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Task could not be added", "", "OK");
				}
			}
		} else if(callingId== 24) {
            if (responseStatus != null) {
                if (responseStatus.isSuccess()) {
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Task updated successfully", ToDoListResidentAddNewFragment.ACTIION_EVENT_ADD_NEW_TODOLIST_SUCCESS,"OK");
                }else{
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Task could not be updated", "", "OK");
                }
            }
        }
	}
    @Override
    public void onError(int callingId, MobiException mobiException) {
        // Any failed request, save or update, closes the progress dialog and shows the error from
        // the exception.
        AppUtils.dismissProgressDialog(getActivity().getSupportFragmentManager());
        CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), mobiException);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 || requestCode == 2) {
            // the editor may be closed without returning any text
            if (data != null && data.getStringExtra("RESULT") != null) {
                setTextToEditText(data.getStringExtra("RESULT").trim());
            }
        } else if(requestCode==ACTION_RECORDING_TODO) {
            // Only a RESULT_OK result is used, and only a non-null file name switches the mic to
            // playback; if reading the result throws, isAudioRecorded stays unchanged.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    currentRecordedFile = data.getStringExtra(AudioRecorderActivity.KEY_RECORDED_FILE_NAME);
                    if (currentRecordedFile != null) {
                        Logger.showFilteredLog(TAG, "recordedFile::" + currentRecordedFile);
                        isAudioRecorded = true;
                        imgVoiceRecording.setImageResource(R.drawable.ic_action_speaker_dark);
                    }
                } catch (Exception ex) {
                }
            }
        }
    }
    /**
     * Resets only the name, details and due date; priority, assignee and any recording keep their
     * values.
     */
    void clear(){
		edtName.setText("");
		edtDetails.setText("");
		selectedDateTime = Calendar.getInstance(); //reset the date to current datetime
		setDueDate(selectedDateTime);
	}
    /**
     * Returns an empty string when no user matches the spinner position, for example when
     * listUsers is empty. Example: users A (null map), B and C with selection 1 skip A, count B as
     * 0 and return C's UserID.
     */
    private String getSelectedAssignedToId(){
        int selection = spinnerAssignTo.getSelectedItemPosition();
        // setAssignToSpinner leaves out users whose map is null, so those users are skipped here
        // when counting spinner positions.
        int index = 0;
        for (User eachUser : listUsers) {
            HashMap<String, String> eachUserMap = eachUser.getMapUser();
            if(eachUserMap!=null){
                if(index==selection){
                    return eachUserMap.get("UserID");
                }
                index++;
            }
        }
        return "";
    }
    
    /**
     * Event name of the success dialogs for both save and update; it is public so other classes
     * can recognise it.
     */
    public static String ACTIION_EVENT_ADD_NEW_TODOLIST_SUCCESS = "action_add_new_todolist_success";
}
