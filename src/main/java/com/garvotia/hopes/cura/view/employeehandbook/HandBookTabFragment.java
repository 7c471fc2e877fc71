/*
 * Builds a tabbed handbook screen whose tabs depend on the user's permissions, with a search box
 * over the handbook documents. onCreateView first fills the static FragmentPages array in
 * handlePermission, then wires the search box and the ViewPager, whose adapter, tab titles and
 * page-change listener all read that array by position. The attached activity must implement
 * IHandBookTabListener and is told the first tab when the pager is set up, then each tab selected
 * later. loadData fetches documents through WSHEmployeeHandbook; onJSONResponse replaces docList
 * and rebuilds the autocomplete adapter, and the Go button passes docList on to the search
 * activity. Between onStart and onStop, a broadcast receiver refreshes the visible handbook
 * fragments.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHEmployeeHandbook;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class HandBookTabFragment extends MobiFragment implements JSONWebServiceInterface {

    public static final String TAG = HandBookTabFragment.class.getSimpleName();

    View mFragMainView;
    TabPageIndicator indicator;
    ViewPager pager;
    ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> docList = new ArrayList<>();

    /**
     * Static, so it is shared by every instance and empty until handlePermission runs. Its order
     * is the tab order: with both permissions it holds the reader name at index 0 and the manager
     * name at index 1.
     */
    private static String[] FragmentPages = new String[] {};

    /**
     * These display names are stored in FragmentPages, matched in the switch statements and
     * returned as tab titles.
     */
    static final String EMPLOYEE_HANDBOOK_BOOKS_READER = "Staff Handbook Reader";
    static final String EMPLOYEE_HANDBOOK_MANAGER = "Staff Handbook Manager";

    AutoCompleteTextView autoCompleteTextView;
    LinearLayout layoutSearchContent;
    IHandBookTabListener handler;

    /**
     * True while the manager tab is selected; the Go button sends it to the search activity as
     * EXTRA_ARGUMENT2.
     */
    boolean isManagerTab = false;

    public HandBookTabFragment() {

    }

    public static HandBookTabFragment newInstance() {
        HandBookTabFragment fragment = new HandBookTabFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity without the listener fails at once, so handler is non-null for
        // the rest of the lifecycle.
        if(!(activity instanceof IHandBookTabListener)) {
            throw new IllegalStateException("Activity must be implement IHandBookTabListener");
        }
        handler = (IHandBookTabListener)activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mFragMainView = inflater.inflate(R.layout.fragment_handbook_tab, container, false);
        // handlePermission must run before setUpViewPager, because the adapter's getCount, getItem
        // and getPageTitle all read FragmentPages.
        handlePermission();
        initView(mFragMainView);
        setUpViewPager();
        setHasOptionsMenu(true);

        return mFragMainView;
    }

    void initView(View mView){
        autoCompleteTextView = (AutoCompleteTextView) mView.findViewById(R.id.autoCompleteTextView);
        // A threshold of 1 shows suggestions as soon as one character is typed.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        setUpAutoCompleteSearchView();

        layoutSearchContent = (LinearLayout)mView.findViewById(R.id.layoutSearchContent);
        Button btnGo = (Button)mView.findViewById(R.id.btnGo);
        btnGo.setOnClickListener(btnGoOnClickListener);
    }

    void setUpAutoCompleteSearchView(){
        // The adapter is built over the current docList. onJSONResponse swaps in a new list
        // instead of changing this one, so this method is called again after each load.
        HandBookAutoCompleteTextViewAdapter adapter = new HandBookAutoCompleteTextViewAdapter(getActivity(), docList);
        autoCompleteTextView.setAdapter(adapter);
    }

    void handlePermission(){
        ArrayList<String> listPage = new ArrayList<String>();

        // The reader tab needs add or view rights on TABL_G_STAFF_HANDBOOK_READER, and the manager
        // tab needs them on TABL_G_EMPLOYEEHANDBOOK. With neither, the array is empty and the
        // pager has no pages.
        if (PermissionHelper.GeneralMenuCanAdd("TABL_G_STAFF_HANDBOOK_READER") || PermissionHelper.GeneralMenuCanView("TABL_G_STAFF_HANDBOOK_READER")) {
            listPage.add(EMPLOYEE_HANDBOOK_BOOKS_READER);
        }
        if (PermissionHelper.GeneralMenuCanView("TABL_G_EMPLOYEEHANDBOOK") || PermissionHelper.GeneralMenuCanAdd("TABL_G_EMPLOYEEHANDBOOK")) {
            listPage.add(EMPLOYEE_HANDBOOK_MANAGER);
        }
        FragmentPages = listPage.toArray(new String[listPage.size()]);

    }


    public void loadData(boolean forceToNetwork) {
        // The indicator shown here is hidden in onJSONResponse, as long as the fragment is still
        // added when the reply arrives.
        showProgressIndicator();
        WSHEmployeeHandbook.getInstance().loadGetData(getActivity(), this, forceToNetwork);
    }

    View.OnClickListener btnGoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), EmployeeHandbookSearchV2Activity.class);
            // The layout is passed as the shared element named searchLayout, so the scene
            // transition animates it into the launched activity.
            intent.putExtra("EXTRA_ARGUMENT1",  docList);
            intent.putExtra("EXTRA_ARGUMENT2",  isManagerTab);

            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), layoutSearchContent, "searchLayout");
            getActivity().startActivity(intent, options.toBundle());
        }
    };

    public void setUpViewPager() {
        try {
            // The pages live in the activity's support fragment manager, which is also the manager
            // that refreshViewPagerFragments scans.
            HandBookViewPagerAdapter mHandBookViewPagerAdapter = new HandBookViewPagerAdapter(getActivity().getSupportFragmentManager());

            pager = (ViewPager) mFragMainView.findViewById(R.id.pagContainer);
            pager.setAdapter(mHandBookViewPagerAdapter);

            indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.tabContainer);
            indicator.setViewPager(pager);


            indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));

            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The page index selects a tab name from FragmentPages; with both tabs
                    // present, position 1 gives the manager name and sets isManagerTab to true.
                    String strFor = FragmentPages[position % FragmentPages.length];
                    switch (strFor) {
                        case EMPLOYEE_HANDBOOK_BOOKS_READER:
                            isManagerTab = false;
                            handler.onTabChanged(EMPLOYEE_HANDBOOK_BOOKS_READER);
                            break;
                        case EMPLOYEE_HANDBOOK_MANAGER:
                            isManagerTab = true;
                            handler.onTabChanged(EMPLOYEE_HANDBOOK_MANAGER);
                            break;

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            handleTabAlternateMenu(null, true);
            mHasScreenContainsTabsLink = true;
            // Reports the first page's tab as the first selected tab; onPageSelected reports later tab
            // changes.
            String firstTab = FragmentPages.length > 0 ? FragmentPages[0] : EMPLOYEE_HANDBOOK_BOOKS_READER;
            // If there are no pages, the reader name is reported and isManagerTab stays false.
            // With only the manager permission, FragmentPages is ["Staff Handbook Manager"], so
            // isManagerTab becomes true.
            isManagerTab = EMPLOYEE_HANDBOOK_MANAGER.equals(firstTab);
            handler.onTabChanged(firstTab);

        } catch (Exception e) {

        }
    }

    class HandBookViewPagerAdapter extends FragmentStatePagerAdapter {

        public HandBookViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        //This is the order in which the fragments will be arranged
        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment chosen by the tab name at that position; a name
            // matching neither constant returns null.
            if (CommonFunctions.ifStringsSame(FragmentPages[position], EMPLOYEE_HANDBOOK_BOOKS_READER)) {
                return YourHandBooksFragmentV2.newInstance();
            } else if(CommonFunctions.ifStringsSame(FragmentPages[position], EMPLOYEE_HANDBOOK_MANAGER)) {
                EmployeeHandbookFragmentV2 f2 = new EmployeeHandbookFragmentV2();
                return EmployeeHandbookFragmentV2.newInstance();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The stored name itself becomes the tab title, so the titles follow the
            // permission-based order.
            String strFor = FragmentPages[position % FragmentPages.length];

            switch (strFor) {
                case EMPLOYEE_HANDBOOK_BOOKS_READER:
                    return EMPLOYEE_HANDBOOK_BOOKS_READER;
                case EMPLOYEE_HANDBOOK_MANAGER:
                    return EMPLOYEE_HANDBOOK_MANAGER;
            }
            return null;
        }

        @Override
        public int getCount() {
            // The page count is the number of permitted tabs, from zero to two.
            return FragmentPages.length;
        }

    }

    public boolean handleTabAlternateMenu(MenuItem item, boolean isOnPrepareMenu) {
        try {
            // Delegates to the indicator with index 0 and the generic image mapper; any exception
            // it throws makes the method return false.
            return indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), isOnPrepareMenu);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onJSONParse(int requestCode, com.garvotia.hopes.cura.model.response.Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
        // A reply that arrives after the fragment is detached is dropped before it touches the
        // progress indicator or the views.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        // On a failed status, the previous docList and adapter stay as they were.
        if (responseStatus == null || !responseStatus.isSuccess()) {
            return;
        }
        switch (requestCode) {
            // Only request code 255 is handled; its body is parsed with Gson into
            // ParserGetTemplate.
            case 255:
                SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate parserTemplate;
                Gson gson = new Gson();
                parserTemplate = gson.fromJson(response, SDMEmployeeHandbook.SDMEmployeeHandebookGet.ParserGetTemplate.class);
                if (response == null || parserTemplate == null || parserTemplate.Result == null || !parserTemplate.Status.isSuccess()) {
                    return;
                }
                // This replaces the reference, so the adapter built earlier still holds the old
                // list until the next line rebuilds it.
                docList = parserTemplate.Result.HandBookDocumentDetailsList;
                setUpAutoCompleteSearchView();
                break;
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException e) {

    }

    @Override
    public void onStart() {
        super.onStart();

        // Register unReadCountUpdater to receive handbook refresh broadcasts.
        ContextCompat.registerReceiver(requireContext(), unReadCountUpdater, new IntentFilter("ACTION_REFRESH_HANDBOOK_FRAGMENTS"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Pairs with the registration in onStart, so the receiver is registered only between onStart
     * and onStop.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Unregister since the activity is not visible
        getActivity().unregisterReceiver(unReadCountUpdater);
    }

    private void refreshViewPagerFragments(){

        // Scans every fragment in the activity's manager and refreshes only the visible ones of
        // the two handbook page types; all others are skipped.
        if(getActivity().getSupportFragmentManager().getFragments() != null && getActivity().getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    if(fragment instanceof EmployeeHandbookFragmentV2){
                        ((EmployeeHandbookFragmentV2) fragment).refreshFragment();
                    } else if(fragment instanceof YourHandBooksFragmentV2){
                        ((YourHandBooksFragmentV2) fragment).refreshFragment();
                    }
                }
            }
        }
    }

    // Refreshes the visible handbook fragments whenever an Intent
    // with the action "ACTION_REFRESH_HANDBOOK_FRAGMENTS" is broadcasted.
    BroadcastReceiver unReadCountUpdater = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared without regard to case; any other intent is ignored.
            if(intent != null && "ACTION_REFRESH_HANDBOOK_FRAGMENTS".equalsIgnoreCase(intent.getAction())) {
                // No refresh is started while this fragment is being removed.
                if(!isRemoving()) {
                    refreshViewPagerFragments();
                }
            }
        }
    };

    /**
     * Callback the host activity implements; it receives one of the two tab names, first from
     * setUpViewPager and then on each page selection.
     */
    public interface IHandBookTabListener {

        void onTabChanged(String strTab);
    }

}
