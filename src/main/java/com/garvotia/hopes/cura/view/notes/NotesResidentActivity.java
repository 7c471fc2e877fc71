/*
 * Hosts a two-pane screen for one resident's special notes: the list fragment sits on the left,
 * and the right pane holds either a details fragment or the add-note form. The first list, the
 * resident's reference number and the resident's name arrive as intent extras. A row tap goes
 * through onListItemSelected to the details pane. The add icon swaps in the add-note form and lays
 * an overlay over the list until removeAddNewNote undoes both. Once a save-success dialog is
 * confirmed, the notes are fetched again with request code 14, parsed, and pushed back into the
 * list fragment, and finish returns whether that happened.
 */
package com.garvotia.hopes.cura.view.notes;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.SpecialNote;
import com.garvotia.hopes.cura.model.request.RequestGetSpecialNotesRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetSpecialNotesRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetSpecialNotesRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.todolist.ToDoListResidentDetailsFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class NotesResidentActivity extends MobiFragmentActivity implements
	NotesResidentListFragment.OnListSelectListener,
	NotesResidentAddNewFragment.OnNotesResidentAddNewFragmentListener,
	InfoDialogFragment.InfoDialogListener,
	WebServiceInterface{
	
	/**
	 * Result-intent key under which finish sends isDataChanged back to the calling screen.
	 */
	public static String KEY_IS_DATA_CHANGED = "key_is_data_changed";
	
	TextView txtHeader, txtSubHeader;
	public String TITLE_NOTES = "Notes";
	public String TITLE_ADD_NOTE = "Add Note";
	ImageView imgAdd;

	RelativeLayout rlProgressBar;
	LinearLayout llFullPanel;
	
    public static String TAG = "NotesResidentActivity";
    NotesResidentListFragment listFrag;
    NotesResidentDetailsFragment detailsFrag;

    /**
     * Starts as the list from the intent and is replaced by the parsed server list after each
     * refetch; list-row positions index into it.
     */
    ArrayList<SpecialNote> listSpecialNotes;
    String patientReferenceNo, patientName;
    
    /**
     * Set only after a save-success dialog is confirmed, and returned to the caller from finish.
     */
    boolean isDataChanged = false;
    
    /**
     * Request code that the add-note fragment uses when it starts the full-screen editor;
     * onActivityResult matches it to send the edited text back to the form.
     */
    public static int NOTES_RESIDENT_ADD_NEW_FRAGMENT_EDT_NEW_NOTE;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//remove the default dialog background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.view_two_pane_holder);
		//stretch the window over the full screen
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		txtHeader = (TextView) findViewById(R.id.txtMenuHeader);
		txtSubHeader = (TextView) findViewById(R.id.txtMenuSubHeader);
		txtHeader.setText(TITLE_NOTES);
		
		rlProgressBar = (RelativeLayout)findViewById(R.id.rlLoadingProgressBar);
		llFullPanel = (LinearLayout)findViewById(R.id.llFullPanel);
		
		imgAdd = (ImageView) findViewById(R.id.icMenuAdd);
		imgAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeToAddNewNote();
				
			}
		});
		
		// The extras are read inside a catch-all, so a missing or wrongly typed extra leaves these
		// fields null instead of stopping the screen. A null notes list means the list fragment
		// starts without an adapter.
		try {
			listSpecialNotes = (ArrayList<SpecialNote>)getIntent().getSerializableExtra("pref_key_resident_notes");
			
			patientReferenceNo = getIntent().getStringExtra("pref_key_user_token");
			patientName = getIntent().getStringExtra("pref_key_resident_name");
		} catch (Exception e) {
		}
		
		
		txtSubHeader.setVisibility(View.VISIBLE);
		txtSubHeader.setText( patientName );
		
		// Shows the content panel and hides the loading bar before the fragments are added;
		// showProgress does the reverse.
		hideProgress();
		addFragmentPanels();
	}

    /**
     * Looks the list fragment up by tag on each call rather than trusting the field, and does
     * nothing if no list fragment is attached.
     */
    public void setDisabledOverlayView(boolean isAddingNewNotes){
    	listFrag = (NotesResidentListFragment) getSupportFragmentManager().findFragmentByTag(NotesResidentListFragment.TAG);
    	if(null != listFrag){
    		listFrag.setDisabledOverlayView(isAddingNewNotes);
    	}
    }
    
    
    /**
     * Replacing the right pane removes any details fragment. The add icon is hidden so the form
     * cannot be opened again while it is open, and the header switches to the add title;
     * removeAddNewNote restores all three.
     */
    public void changeToAddNewNote(){
    	setDisabledOverlayView(true);
    	
    	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    	fragmentTransaction.replace(R.id.right_pane, new NotesResidentAddNewFragment(patientReferenceNo),NotesResidentAddNewFragment.TAG);
		fragmentTransaction.commit();
		
		imgAdd.setVisibility(View.INVISIBLE);
		txtHeader.setText(TITLE_ADD_NOTE);
    }
    
    
    /**
     * Works even when no form is showing: the removal is skipped, but the overlay, add icon and
     * header are still reset.
     */
    public void removeAddNewNote(){
    	NotesResidentAddNewFragment tempFrag = (NotesResidentAddNewFragment)getSupportFragmentManager().findFragmentByTag(NotesResidentAddNewFragment.TAG);
    	if(null != tempFrag){
    		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    		fragmentTransaction.remove(tempFrag);
    		fragmentTransaction.commit();
    	}

    	setDisabledOverlayView(false);
		imgAdd.setVisibility(View.VISIBLE);
		txtHeader.setText(TITLE_NOTES);
    }
    
    
    public void addFragmentPanels(){
    	FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Uses replace rather than add, so a second call swaps in a fresh list fragment instead of
		// stacking another one in the left pane.
		fragmentTransaction.replace(R.id.left_pane, new NotesResidentListFragment(listSpecialNotes),NotesResidentListFragment.TAG);
		fragmentTransaction.commit();
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	 // Runs after the default back handling, with no animation, so the screen closes without a
    	 // transition.
    	 overridePendingTransition(0, 0);        
    }	

	@Override
	public void onListItemSelected(int position) {
    	// A details fragment already found under its tag is updated in place. Otherwise a new one
    	// is created, and it reads the position from its arguments in onStart.
    	detailsFrag = (NotesResidentDetailsFragment) getSupportFragmentManager().findFragmentByTag(NotesResidentDetailsFragment.TAG);

    	if (detailsFrag != null) {
            // The position indexes the activity's current list, so position 0 shows the first
            // note's text.
            detailsFrag.updateNotesDetails(listSpecialNotes.get(position).getMapSpecialNotes());
        } else {
            
        	// No details fragment found, so add one
        	NotesResidentDetailsFragment newFragment = new NotesResidentDetailsFragment(listSpecialNotes);
            Bundle args = new Bundle();
            // The key comes from the to-do details class, while the notes details fragment reads
            // its own ARG_POSITION, so the two constants must hold the same string.
            args.putInt(ToDoListResidentDetailsFragment.ARG_POSITION, position);
            newFragment.setArguments(args);
            
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // Replace whatever is in the right pane with this fragment
            transaction.replace(R.id.right_pane, newFragment, ToDoListResidentDetailsFragment.TAG);

            transaction.commit();
        }		
	}

	
	/**
	 * Swaps the content panel for the loading bar; hideProgress reverses it.
	 */
	public void showProgress(){
		rlProgressBar.setVisibility(View.VISIBLE);
		llFullPanel.setVisibility(View.GONE);
	}
	public void hideProgress(){
		rlProgressBar.setVisibility(View.GONE);
		llFullPanel.setVisibility(View.VISIBLE);
	}	
	@Override
	public void onNewNoteCompletion() {

	}

	
	@Override
	public void finish() {
		// Every finish, including the one from back navigation, returns RESULT_OK with the changed
		// flag, so the caller can decide whether to reload.
		Intent intent = new Intent();
		intent.putExtra(KEY_IS_DATA_CHANGED, isDataChanged);
		setResult(RESULT_OK, intent);
		super.finish();
	}	
	

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	Logger.showFilteredLog(TAG, "onActivityResult -- :: called");
	    // Only successful results that carry data are used; a cancelled editor leaves the form
	    // text as it was.
	    if (resultCode == RESULT_OK) {
	        if (data != null) {
	        
	        	// The edited text comes back under "RESULT" and is handed to the add-note form
	        	// only if that form is still attached.
	        	String result = data.getStringExtra("RESULT");
	        	
	        	if(requestCode == NOTES_RESIDENT_ADD_NEW_FRAGMENT_EDT_NEW_NOTE){
		        	Logger.showFilteredLog(TAG, "result="+result);
		        	NotesResidentAddNewFragment frag = (NotesResidentAddNewFragment) getSupportFragmentManager().findFragmentByTag(NotesResidentAddNewFragment.TAG);
		        	if(null!= frag){
		        		frag.setTextToEditText( result);
		        	}
	        	}
	        }
	    }
    }


    
	/* DIALOG LISTENER */	
	@Override
	public void onOKAction(String actionId) {
		// A confirmed save-success dialog removes the form, marks the data changed, and starts a
		// refetch with request code 14. The progress dialog it shows is dismissed in onParse or
		// onError.
		Logger.showFilteredLog(TAG, "actionId::"+actionId);
		if(actionId.equals(NotesResidentAddNewFragment.ACTIION_EVENT_ADD_NEW_NOTE_SUCCESS)){
			isDataChanged = true;
			
			removeAddNewNote();
			
			RequestGetSpecialNotesRecord requestGetSpecialNotesRecord = new RequestGetSpecialNotesRecord(this, patientReferenceNo);
			WebService.doGetSpecialNotesRecord(14, this, requestGetSpecialNotesRecord);
	        AppUtils.showProgressDialog(getSupportFragmentManager(), "Loading");
			
		}
		else if(actionId.equalsIgnoreCase( WebServiceException.ERROR_CODE_SESSION_EXPIRED) ){
			// The session-expired code is compared ignoring case and clears the stored session.
			AppUtils.clearSession(NotesResidentActivity.this);
		}
	}
	/* DIALOG EVENTS END HERE*/	
	

	/* WEB SERVICE METHODS */	
	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject soResponseXml, SoapPrimitive soResponseRaw, String rawResponse, int requestCode) {

		// Only the refetch reply with a status and a SOAP body is handled. The body goes to a
		// parser built with this activity, and results for code 14 are handled in onParse.
		if (requestCode == 14 && null != responseStatus && null != soResponseXml) {
			Logger.showFilteredLog(TAG, "GET_SPECIAL_NOTES_RECORD received");
	           ParserGetSpecialNotesRecord kGetSpecialNotesRecord = new ParserGetSpecialNotesRecord(soResponseXml, requestCode, this, this);
	           kGetSpecialNotesRecord.execute();				
		}
	}
	@Override
	public void onParse(int requestCode, Response response) {
		// The dialog is dismissed before the checks, so it also closes for other request codes or
		// a null response.
		AppUtils.dismissProgressDialog(getSupportFragmentManager());
		if(14 == requestCode && response != null){
			// The new list replaces the activity's copy so that later row positions index the
			// refreshed notes. Reloading the list fragment also selects the first row when the
			// list is not empty.
			listSpecialNotes = ((ResponseGetSpecialNotesRecord)response).getListSpecialNotes();
			
	    	listFrag = (NotesResidentListFragment) getSupportFragmentManager().findFragmentByTag(NotesResidentListFragment.TAG);
	    	if (null != listFrag) {
				listFrag.loadSpecialNotesList(listSpecialNotes);
	        }
		}
	}
	@Override
	public void onError(int requestCode, MobiException ex) {
		// Closes the progress dialog started by the refetch before showing the error message.
		AppUtils.dismissProgressDialog(getSupportFragmentManager());
		CommonUIFunctions.displayWebServiceErrorMessage(NotesResidentActivity.this, ex);
	}
	/* WEB SERVICE METHODS  ENDS HERE*/	
	
	
	@Override
	public void onCancelAddNewNoteAction() {
		// Cancel only removes the form; nothing is saved, and isDataChanged keeps its value.
		removeAddNewNote();
	}
}
