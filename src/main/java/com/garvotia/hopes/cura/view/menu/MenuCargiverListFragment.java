/*
 * Shows the caregiver menu as a main list with a secondary list that opens only for "Events".
 * onAttach binds the host activity as OnMenuListSelectedListener. onCreateView builds the titles
 * and icons, wraps them in a MenuMainListAdapter and installs the main click listener. Tapping
 * "Events" fills and shows the sub list with "CRC Attendance". Any other main item hides the sub
 * list and goes through selectMenu. A tap on a sub item also goes through selectMenu, which
 * reports the title to the host.
 */
package com.garvotia.hopes.cura.view.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MenuCargiverListFragment extends MobiFragment {

    public static final String TAG = "MenuCargiverListFragment";
    //Declarations
    ListView lvListMain, lvListSub;
    MenuMainListAdapter menuMainListAdapter;
    MenuSubListAdapter menuSubListAdapter;
    ArrayList<String> menuList;
    Map<String, List<String>> menuCollection;
    List<String> subMenuList;
    ExpandableListAdapter expListAdapter;
    /**
     * Set in onAttach; every menu report goes through this host callback.
     */
    OnMenuListSelectedListener mMenuSelectedListener;

    List<Integer> menuIconArray, menuColorArray;

    public interface OnMenuListSelectedListener {
        public void onMenuSelected(String menuTitle);
        public void onMenuResumed();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement OnMenuListSelectedListener fails here with a message
            // that names the activity.
            mMenuSelectedListener = (OnMenuListSelectedListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement menuSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_list, container, false);
        //Get controls
        lvListMain = (ListView) view.findViewById(R.id.lvListMain);
        lvListSub = (ListView) view.findViewById(R.id.lvListSub);
        //Create menu group list and set
        createMenuGroupList();
        //Load menu icons for main menu.
        loadMenuIcons();
        // menuColorArray is passed as it stands; the adapter skips text styling when that list is
        // null or empty.
        menuMainListAdapter = new MenuMainListAdapter(getActivity(), menuList, menuIconArray, menuColorArray);
        lvListMain.setAdapter(menuMainListAdapter);
        //Set main menu listener
        lvListMain.setOnItemClickListener(listenerMainMenu);
        return view;
    }

    private void createMenuGroupList() {
        //Main Menu.
        menuList = new ArrayList<String>();
        menuList.add("My Duty Roster");
        menuList.add("My Training Plan");
        menuList.add("My Handover To");
        menuList.add("My Handover From");
        menuList.add("Events");
        menuList.add("My Details");
    }

    /**
     * Adds nine icons for six menu rows. The main adapter reads the icon at each row's position,
     * so this list must be at least as long as menuList.
     */
    private void loadMenuIcons() {
        menuIconArray = new ArrayList<Integer>();
        menuIconArray.add(R.drawable.deletedimageplaceholder);
        menuIconArray.add(R.drawable.deletedimageplaceholder);
        menuIconArray.add(R.drawable.deletedimageplaceholder);
        menuIconArray.add(R.drawable.deletedimageplaceholder);
        menuIconArray.add(R.drawable.deletedimageplaceholder);
        menuIconArray.add(R.drawable.deletedimageplaceholder);
        menuIconArray.add(R.drawable.deletedimageplaceholder);
        menuIconArray.add(R.drawable.deletedimageplaceholder);
        menuIconArray.add(R.drawable.deletedimageplaceholder);
    }

    OnItemClickListener listenerSubMenu = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            //Set row selected
            lvListSub.setItemChecked(position, true);
            String menuTitle = (String) menuSubListAdapter.getItem(position);
            selectMenu(menuTitle);
        }
    };

    OnItemClickListener listenerMainMenu = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The adapter returns the title string at the row's position, so the cast to String
            // holds.
            String menuTitle = (String) menuMainListAdapter.getItem(position);
            //Set row selected
            lvListMain.setItemChecked(position, true);
            // Only "Events" has sub items. Its row opens the sub list and does not call selectMenu
            // directly.
            String[] eventsSubMenuList = {"CRC Attendance"};
            if(menuTitle.equals("Events")) {
                loadSubMenus(eventsSubMenuList);
            }else {
                // Hiding the sub list keeps a previously opened Events sub menu from staying on
                // screen beside a different selection.
                lvListSub.setVisibility(View.GONE);
                selectMenu(menuTitle);
            }
        }
    };

    private void loadSubMenus(String[] subMenuArray) {
        // Each call builds a fresh list and adapter, replacing whatever the sub list showed
        // before.
        subMenuList = new ArrayList<String>();
        for (String subMenu : subMenuArray) {
            subMenuList.add(subMenu);
        }
        menuSubListAdapter = new MenuSubListAdapter(getActivity(), subMenuList);
        lvListSub.setAdapter(menuSubListAdapter);
        //Set sub menu listener
        lvListSub.setOnItemClickListener(listenerSubMenu);
        lvListSub.setVisibility(View.VISIBLE);
    }

    private void createCollection() {
        // Build the sub menu list for each main menu item
        String[] eventsSubMenuArray = {"CRC Attendance"};
        String[] otherMenuArray = {};
        menuCollection = new LinkedHashMap<String, List<String>>();
        for (String laptop : menuList) {
            if (laptop.equals("Events")) {
                loadSubMenus(eventsSubMenuArray);
            } else {
                loadSubMenus(otherMenuArray);
            }
            menuCollection.put(laptop, subMenuList);
        }
    }

    private void selectMenu(String menuTitle) {
        // Matching ignores case and reports the canonical title, so "my details" becomes "My
        // Details". A title with no branch, such as "Staff Handbook", is dropped without a
        // callback.
        if(menuTitle.equalsIgnoreCase("My Duty Roster")) {
            mMenuSelectedListener.onMenuSelected("My Duty Roster");
        }else if(menuTitle.equalsIgnoreCase("My Training Plan")) {
            mMenuSelectedListener.onMenuSelected("My Training Plan");
        }else if(menuTitle.equalsIgnoreCase("My Handover To")) {
            mMenuSelectedListener.onMenuSelected("My Handover To");
        }else if(menuTitle.equalsIgnoreCase("My Handover From")) {
            mMenuSelectedListener.onMenuSelected("My Handover From");
        }else if(menuTitle.equalsIgnoreCase("Events")) {
            mMenuSelectedListener.onMenuSelected("Events");
        }else if(menuTitle.equalsIgnoreCase("CRC Attendance")) {
            // Reached from the sub list, whose only entry is "CRC Attendance".
            mMenuSelectedListener.onMenuSelected("CRC Attendance");
        }else if(menuTitle.equalsIgnoreCase("My Details")) {
            mMenuSelectedListener.onMenuSelected("My Details");
        }
    }
}
