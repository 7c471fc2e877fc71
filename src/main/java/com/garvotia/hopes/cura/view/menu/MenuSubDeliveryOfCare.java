/*
 * Shows a two-entry grid menu for delivery of care and passes each tap to the hosting activity.
 * onAttach casts the activity to MenuResidentFragment.OnMenuSelectedListener. onCreateView fills
 * the grid from parallel icon and title arrays. The click listener turns the tapped position back
 * into a title string for onMenuSelected. onResume calls onMenuResumed each time the fragment is
 * shown again.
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

public class MenuSubDeliveryOfCare extends MobiFragment {
    public static final String TAG = "MenuSubDeliveryOfCare";

    /**
     * MenuItemsAdapter reads the titles and icons as parallel arrays, so keep them the same length
     * and in the same order as the cases in listenerMenuItems.
     */
    private String[] menuTitles = {
            "Consumables Delivery",
            "Rehab Pre-Admission Form"
    };

    private int[] menuArray = {
            R.drawable.btn_menu_blank,
            R.drawable.btn_menu_blank
    };

    private CustomGridView gvMenuItems;
    private MenuResidentFragment.OnMenuSelectedListener menuSelectedListener;

    public MenuSubDeliveryOfCare() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the listener fails here at attach time; the rethrow
            // puts the activity's description in the message.
            menuSelectedListener = (MenuResidentFragment.OnMenuSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement menuSelectedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        menuSelectedListener.onMenuResumed();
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
            // Each case sends the same literal as the menuTitles entry at that index, and any
            // other position falls through and does nothing.
            switch (position) {
                case 0:
                    menuSelectedListener.onMenuSelected("Consumables Delivery");
                    break;
                case 1:
                    menuSelectedListener.onMenuSelected("Rehab Pre-Admission Form");
                    break;
            }
        }
    };
}
