/*
 * Shows a two-entry grid menu of caregiver event actions and passes taps to the host activity,
 * which must implement MenuCaregiverFragment.OnMenuSelectedListener. onCreateView builds the grid
 * from parallel icon and title arrays. The click listener turns a position into the title string
 * it hands to onMenuSelected.
 */
package com.garvotia.hopes.cura.view.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.custom.CustomGridView;

public class MenuSubEventFragment extends MobiFragment {

    public static final String TAG = "MenuSubEventFragment";

    /**
     * The second slot has an empty title; tapping it still calls onMenuSelected, with an empty
     * string.
     */
    private String[] menuTitles = {
            "CRC Attendance",
            ""
    };

    private int[] menuArray = {
            R.drawable.btn_menu_blank,
            R.drawable.btn_menu_blank
    };

    private CustomGridView gvMenuItems;
    private MenuCaregiverFragment.OnMenuSelectedListener menuSelectedListener;

    public MenuSubEventFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast is checked here, so a host without the listener interface fails as soon as
            // the fragment attaches, with the activity named in the message.
            menuSelectedListener = (MenuCaregiverFragment.OnMenuSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement menuSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragmemt_menu, container, false);

        gvMenuItems = (CustomGridView) rootView.findViewById(R.id.menuGrid);
        gvMenuItems.setOnItemClickListener(listenerMenuItems);
        gvMenuItems.setAdapter(new MenuItemsAdapter(menuArray, menuTitles, getActivity()));

        return rootView;
    }

    AdapterView.OnItemClickListener listenerMenuItems = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The cases follow the order of menuTitles, and any other position is ignored.
            switch (position) {
                case 0:
                    menuSelectedListener.onMenuSelected("CRC Attendance");
                    break;
                case 1:
                    menuSelectedListener.onMenuSelected("");
                    break;
            }
        }
    };
}
