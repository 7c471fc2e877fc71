/*
 * Shows the text of one special note in the right pane. A new instance gets the notes list through
 * its constructor and the row index through ARG_POSITION, and shows that note in onStart. An
 * instance already on screen is updated directly through updateNotesDetails.
 */
package com.garvotia.hopes.cura.view.notes;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.SpecialNote;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the text of the selected special note.
 */
public class NotesResidentDetailsFragment extends MobiFragment {
	
    public static String TAG = "NotesResidentDetailsFragment";
    public static String ARG_POSITION = "Position";
    /**
     * Held by reference from the activity; it is null for an instance built with the no-argument
     * constructor, and then onStart shows nothing.
     */
    ArrayList<SpecialNote> listSpecialNotes;

    /**
     * Only txtDetails is bound in onCreateView; the other fields stay null.
     */
    TextView txtDueDate, txtPostedBy, txtUpdatedBy, txtPriority, txtDetails;
    
    public NotesResidentDetailsFragment() {
    }

    public NotesResidentDetailsFragment(ArrayList<SpecialNote> listSpecialNotes1) {
    	listSpecialNotes = listSpecialNotes1;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_details, container,
                false);
        
		txtDetails = (TextView) view
				.findViewById(R.id.txtDetails);
    

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Bundle args = getArguments();
        if (args != null) {
        	Logger.showFilteredLog(TAG, "args not null");
            // Set details based on argument passed in
            int position = args.getInt(ARG_POSITION);
            if (listSpecialNotes != null) {
                updateNotesDetails(listSpecialNotes.get(position).getMapSpecialNotes());
            }
        } else {
        	Logger.showFilteredLog(TAG, "args null");
        }
    }

    /**
     * Must run after onCreateView has bound txtDetails. A null map leaves the current text in
     * place, and only the SpecialNotes entry is shown.
     */
    public void updateNotesDetails( HashMap<String, String> mapSpecialNotesDetails) {

    	if(null!= mapSpecialNotesDetails ){
    		txtDetails.setText(mapSpecialNotesDetails.get("SpecialNotes"));
    	}
    	    
    }
}
