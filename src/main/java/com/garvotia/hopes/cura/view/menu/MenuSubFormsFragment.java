/*
 * Shows a three-entry forms grid for a resident and passes the chosen entry's title to the host
 * activity. onAttach casts the host to MenuResidentFragment.OnMenuSelectedListener. onCreateView
 * fills the grid from parallel icon and title arrays, and each resume calls onMenuResumed. A tap
 * is turned back into a title by its position, so the arrays and the switch cases must stay in
 * step.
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

public class MenuSubFormsFragment extends MobiFragment {

    /**
     * The third title comes from MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, and the click
     * handler sends that same constant, so both sides stay equal if the constant changes.
     */
    private String[] menuTitles = {
            "NEWS",
            "Progress Record",
            MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT
    };

    private int[] menuArray = {
            R.drawable.btn_menu_blank,
            R.drawable.btn_menu_blank,
            R.drawable.btn_menu_blank
    };

    private CustomGridView gvMenuItems;
    private MenuResidentFragment.OnMenuSelectedListener menuSelectedListener;

    public MenuSubFormsFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Fails at attach time, with the activity's description in the message, when the host
            // does not implement the listener.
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
            // Position 2 sends the constant and positions 0 and 1 send literals equal to the first
            // two titles; other positions do nothing.
            switch (position) {
                case 0:
                    menuSelectedListener.onMenuSelected("NEWS");
                    break;
                case 1:
                    menuSelectedListener.onMenuSelected("Progress Record");
                    break;
                case 2:
                    menuSelectedListener.onMenuSelected(MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT);
                    break;
            }
        }
    };
}
