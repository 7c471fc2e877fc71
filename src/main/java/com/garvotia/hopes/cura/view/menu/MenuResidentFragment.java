/*
 * Hosts the resident menu grid and reports taps to the host activity as titles. onAttach binds the
 * host as this class's own OnMenuSelectedListener. onCreateView inflates the shared menu layout
 * and finds its grid as a CustomGridView. The click listener maps grid positions 0, 1, 4, 5 and 7
 * to titles, with position 0 using MenuResidentActivity.RESIDENT_DETAILS. onResume notifies the
 * host whenever the fragment resumes.
 */
package com.garvotia.hopes.cura.view.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.custom.CustomGridView;

public class MenuResidentFragment extends MobiFragment {
	
	public static final String TAG = "MobiFragment";
    private OnMenuSelectedListener menuSelectedListener;
    private CustomGridView gvMenuItems;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement this class's nested interface; implementing the caregiver
            // fragment's interface of the same name does not satisfy the cast.
            menuSelectedListener = (OnMenuSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement menuSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmemt_menu, container, false);
        // The cast fails with ClassCastException if the view with id menuGrid in this layout is
        // not a CustomGridView.
        gvMenuItems = (CustomGridView) view.findViewById(R.id.menuGrid);
        return view;
    }
    
    OnItemClickListener listenerMenuItems = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
            // Positions 2, 3 and 6, and any above 7, match no case and produce no callback.
            switch (position) {
            case 0:
            	// Uses the activity's constant, so the title stays in step with whatever
            	// MenuResidentActivity compares it against.
            	menuSelectedListener.onMenuSelected(MenuResidentActivity.RESIDENT_DETAILS);
            	break;
            case 1:
            	menuSelectedListener.onMenuSelected("Forms");
            	break;
            case 4:
            	menuSelectedListener.onMenuSelected("Medication");
            	break;
            case 5:
            	menuSelectedListener.onMenuSelected("Preferences");
            	break;
            case 7:
            	menuSelectedListener.onMenuSelected("Personal care");
            	break;
            }
        }
    };
    
    public interface OnMenuSelectedListener {
        public void onMenuSelected(String menuTitle);
        public void onMenuResumed();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Depends on onAttach having set the listener, which happens before resume in the fragment
        // lifecycle.
        menuSelectedListener.onMenuResumed();
    }
}
