/*
 * Shows one handover entry, chosen by position from a list of maps: its date, poster, subject and
 * remarks, plus its detail notes in a list backed by MyHandOverNotesListAdapter. onCreateView
 * binds the views, and onStart then reads the "Position" argument and calls updateHandOverDetails.
 * That method needs the views bound and the list set, and does nothing while the list is null.
 */
package com.garvotia.hopes.cura.view.handover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.view.custom.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyHandOverFromDetailsFragment extends MobiFragment {

    /**
     * Bundle key for the position of the entry to show.
     */
    public static String ARG_POSITION = "Position";
    public static String TAG = "MyHandOverFromFragment";
    /**
     * One map per handover entry, with string values under keys such as "HandOverNotesSubject" and
     * a nested list of maps under "HandOverNotesDetails".
     */
    ArrayList<HashMap<String, Object>> mapHandOverNotes;
    TextView txtDueDate;
    TextView txtPostedBy;
    TextView txtSubject;
    TextView txtReview;
    CustomListView lvNotes;

    /**
     * Keeps the caller's list by reference.
     */
    public MyHandOverFromDetailsFragment(ArrayList<HashMap<String, Object>> mapHandOverNotes) {
        this.mapHandOverNotes = mapHandOverNotes;
    }

    /**
     * This constructor leaves mapHandOverNotes null. updateHandOverDetails shows nothing until it
     * is set.
     */
    public MyHandOverFromDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the handover details layout.
        View rootView =  inflater.inflate(R.layout.fragment_my_hand_over_details, container, false);
        lvNotes = (CustomListView)rootView.findViewById(R.id.lvNotes);
        txtDueDate = (TextView)rootView.findViewById(R.id.txtDueDate);
        txtPostedBy = (TextView)rootView.findViewById(R.id.txtPostedBy);
        txtSubject = (TextView)rootView.findViewById(R.id.txtSubject);
        txtReview = (TextView)rootView.findViewById(R.id.txtReview);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // During startup, check if arguments are passed to the fragment.
        // onStart is a good place to do this because the layout has already been
        // applied to the fragment.
        Bundle args = getArguments();
        if (args != null) {
            // Show the handover at the position passed in
            Logger.showFilteredLog(TAG, "args not null");
            updateHandOverDetails(args.getInt(ARG_POSITION));
        } else {
            Logger.showFilteredLog(TAG, "args null");
        }
    }

    /**
     * position must be a valid index into mapHandOverNotes, or get throws
     * IndexOutOfBoundsException. A value under one of the text keys that is not a String fails the
     * cast, and a missing date or poster shows as "Date: null" or "Posted by: null".
     */
    public void updateHandOverDetails(int position){

        if (mapHandOverNotes == null) {
            return;
        }
        HashMap<String, Object> customQuestionAnswer = mapHandOverNotes.get(position);
        if(customQuestionAnswer != null) {
            txtDueDate.setText("Date: "+ (String) customQuestionAnswer.get("HandOverNotesDateTime"));
            txtPostedBy.setText("Posted by: "+(String) customQuestionAnswer.get("HandOverNotesCreateBy"));
            txtSubject.setText((String) customQuestionAnswer.get("HandOverNotesSubject"));
            txtReview.setText((String) customQuestionAnswer.get("HandOverNotesRemarks"));

            // The detail notes list is cast unchecked; when it is absent the list view keeps any
            // adapter it already had.
            ArrayList<HashMap<String, Object>> mapHandOverNotesDetails = (ArrayList<HashMap<String, Object>>)customQuestionAnswer.get("HandOverNotesDetails");
            if(mapHandOverNotesDetails != null) {
                lvNotes.setAdapter(new MyHandOverNotesListAdapter(getActivity(), mapHandOverNotesDetails));
            }
        }
    }

    /**
     * Callback type for reporting a selected list position.
     */
    public interface  OnListSelectListener{
        void onListItemSelected(int position);
    }

}
