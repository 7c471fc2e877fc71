/*
 * Shows the special notes in a ListView and reports row taps to the host as positions through
 * OnListSelectListener. Each load also selects and checks the first row, so the details pane fills
 * without a tap. setDisabledOverlayView lays an overlay over the list and disables it while the
 * add-note form is open, using the container and inflater saved in onCreateView.
 */
package com.garvotia.hopes.cura.view.notes;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.SpecialNote;

import java.util.ArrayList;

/**
 * List fragment showing the special notes.
 * 
 * When an item has been selected, the listening activity is notified
 * with the position of the selected item.
 */
public class NotesResidentListFragment extends MobiFragment {
	
    public static String TAG = "NotesResidentListFragment";

	/**
	 * Set only by the constructor; loadSpecialNotesList does not change it, so
	 * setDisabledOverlayView reads the list from construction.
	 */
	ArrayList<SpecialNote> listSpecialNotes;
	
    private OnListSelectListener mListListener;
    private ListView lvList;
    

    //Overlay that disables the list while a new note is being added
    View disableOverlayView;
    /**
     * Saved in onCreateView so the overlay can be added to and removed from the parent later.
     * While it is null, setDisabledOverlayView does nothing.
     */
    ViewGroup container;
    LayoutInflater inflater;
    
    
    public NotesResidentListFragment() {
    }

    public NotesResidentListFragment(ArrayList<SpecialNote> listSpecialNotes1) {
    	listSpecialNotes = listSpecialNotes1;
    }


    /**
     * Handlers for required callbacks.
     */
    public interface OnListSelectListener {

        /**
         * The user selected an item.
         * 
         * @param position selected item's position
         */
        public void onListItemSelected(int position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener, because row taps and the automatic first-row
            // selection call it without a null check.
            mListListener = (OnListSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mListListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    	this.inflater = inflater;
    	this.container = container;
    	
        View view = inflater.inflate(R.layout.fragment_list, container,
                false);
        
		lvList = (ListView) view
				.findViewById(R.id.lvList);
        
		// A null list leaves the ListView without an adapter until loadSpecialNotesList is called.
		if (null != listSpecialNotes) {
			loadSpecialNotesList(listSpecialNotes);

		}
		
		
		return view;
    }
    /**
     * Called on creation and again after each refetch, and sets a new adapter each time. The list
     * must not be null, and lvList must already be bound.
     */
    public void loadSpecialNotesList(ArrayList<SpecialNote> listSpecialNotes1) {
        lvList.setAdapter(new NotesListAdapter(this.getActivity(), listSpecialNotes1));

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                mListListener.onListItemSelected(position);
            }
        });
        
        // Selecting row 0 on load makes the activity show the first note; with an empty list,
        // nothing is selected.
        if(listSpecialNotes1.size()>0 ){
        	mListListener.onListItemSelected(0);
            lvList.setItemChecked(0, true);	
        }
    }


    public void setDisabledOverlayView(boolean isAddingNewNotes){
        if(null != container){
	    	if(isAddingNewNotes){
	    		Logger.showFilteredLog(TAG, "Add view called");
	    		// A child count of 1 means the parent holds only its original view, so the overlay
	    		// goes in at index 1 above it. At a count of 2 or more nothing is added, which
	    		// prevents a second overlay.
	    		if(container.getChildCount() ==1){
		        	disableOverlayView = inflater.inflate(R.layout.overlay_pane, container, false);
		        	container.addView(disableOverlayView, 1);
	    		}
	        }
	        else{
	        	// Removes the child at index 1, the slot where the overlay was inserted.
	        	if(container.getChildCount() > 1){
	        		container.removeViewAt(1);		
	        	}
	        }
	        // The list accepts taps only while no form is open.
	        lvList.setEnabled(!isAddingNewNotes);
	        if(null != listSpecialNotes ){
	        	if(listSpecialNotes.size() > 0){
	    	    	// Row 0 is selected again in both cases, but it is shown checked only when the
	    	    	// form is closing.
	    	    	mListListener.onListItemSelected(0);
	    	    	lvList.setItemChecked(0, !isAddingNewNotes);
	        	}
	        }
        }
		
    }
}
