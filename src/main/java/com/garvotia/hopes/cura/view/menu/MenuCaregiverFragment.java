/*
 * Shows the caregiver menu as a grid of tiles and passes a tapped tile's title to the host
 * activity. onAttach casts the host activity to OnMenuSelectedListener. onCreateView binds a
 * MenuItemsAdapter over the parallel icon and title arrays and installs the click listener, which
 * turns a grid position into a title. onResume tells the host each time the menu becomes visible
 * again, so the listener must already be set by onAttach.
 */
package com.garvotia.hopes.cura.view.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

public class MenuCaregiverFragment extends MobiFragment {

    public static final String TAG = "MenuCaregiverFragment";
    private OnMenuSelectedListener menuSelectedListener;
    private GridView gvMenuItems;

    public interface OnMenuSelectedListener {

        /**
         * Receives the title string of the tapped tile, taken from menuTitles by grid position.
         */
        void onMenuSelected(String menuTitle);
        void onMenuResumed();
    }

    /**
     * Runs parallel to menuTitles, so index i of each array describes the same tile. The adapter
     * counts cells by this array's length but reads titles at the same index, so both arrays must
     * keep the same length (eight).
     */
    private int[] menuArray = {R.drawable.deletedimageplaceholder,
            R.drawable.deletedimageplaceholder, R.drawable.deletedimageplaceholder,
            R.drawable.deletedimageplaceholder,
            R.drawable.deletedimageplaceholder, R.drawable.deletedimageplaceholder,
            R.drawable.btn_menu_blank,
            R.drawable.btn_menu_blank};

    /**
     * The last two entries are empty, so tapping tile 6 or 7 still calls onMenuSelected, passing
     * "".
     */
    private String[] menuTitles = {"My Duty Roster", "My Training Plan", "My Handover To",
            "My Handover From",
            "Events", "My Details", "", ""};

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrowing with the activity's name makes a host that lacks the interface fail at
            // attach time instead of on the first tap.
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
        gvMenuItems = (GridView) view.findViewById(R.id.menuGrid);
        // The listener field is initialised when the fragment is constructed, so it is already
        // non-null here.
        gvMenuItems.setOnItemClickListener(listenerMenuItems);
        gvMenuItems.setAdapter(new MenuItemsAdapter(menuArray, menuTitles, getActivity()));
        return view;
    }

    OnItemClickListener listenerMenuItems = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes menuTitles directly, so position 2 sends "My Handover To".
            menuSelectedListener.onMenuSelected(menuTitles[position]);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        menuSelectedListener.onMenuResumed();
    }
}
