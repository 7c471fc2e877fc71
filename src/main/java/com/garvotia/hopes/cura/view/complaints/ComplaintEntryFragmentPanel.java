/*
 * Shows one complaint or feedback record as a set of tabbed entry pages, loads its detail from the
 * web service and hands that detail to every page that has been created. onCreateView resets the
 * permission flags, sets the tab list to three sections and builds the ViewPager. It then requests
 * the detail with command 177, but only when a record ID is set. The response handler stores the
 * parsed detail and passes it to the live pages through refreshMenuClicked. The tab list
 * FragmentPages is static, so all instances share it, and the adapter and page listeners read it
 * directly. Pages report a save through ComplaintEntryDataUpdated, which takes the saved ID and
 * reloads online.
 */
package com.garvotia.hopes.cura.view.complaints;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class ComplaintEntryFragmentPanel extends MobiFragment implements
        JSONWebServiceInterface , ComplaintAndFeedbackEntryFragment.IComplaintEntryFragmentPanel
{

    public static final String TAG = "ComplaintEntryFragmentPanel";

    /**
     * Empty until onCreateView fills it. The adapter takes its count and titles straight from this
     * array, so after it is replaced the adapter must be notified before the pager sees the new
     * list.
     */
    private static String FragmentPages[] = new String[] {};
    public static final String SECTION_COMPLAINTFEEDBACK = "Comment & Feedback Details";
    public static final String SECTION_COMPLAINTINVESTIGATOR = "Investigator";
    public static final String SECTION_COMPLAINTREVIEWER = "Reviewer";
    public static final String SECTION_COMPLAINTESCALATOR = "Escalator";

    /**
     * These rights flags are static and shared by all instances. handlePermission writes only the
     * complaint and review flags. Nothing in this class sets the investigation or escalation
     * flags.
     */
    public static boolean bUserHasComplaintRights = false;
    public static boolean bUserHasComplaintInvestigationRights = false;
    public static boolean bUserHasComplaintReviewRights = false;
    public static boolean bUserHasComplaintEscalationRights = false;

    private View pageView;
    MySectionAdapter sectionAdapter;
    TabPageIndicator tabIndicatorView;

    PatientProfile theResident;

    /**
     * Null until the command 177 response is parsed. Pages are built with whatever value this has
     * at that moment, so a page created before the load gets null and receives the data later
     * through dataSourceGotUpdated.
     */
    public SDMComplaintContainer.DataContractComplaintDetailData dataComplaintFeedbackDetail;
    /**
     * Zero stands for a record with no ID yet, and loadDetailData then sends no request.
     * ComplaintEntryDataUpdated replaces this with the ID returned after a save.
     */
    private long selectedComplaintFeedbackID;

    /**
     * Set only by the second constructor and false otherwise. When true, setUpViewPager opens the
     * third tab.
     */
    boolean showDiscussion ;
    /**
     * Passed only to the feedback page. These lists stay null unless the third constructor is
     * used.
     */
    public ArrayList<SDMComplaintContainer.DataContractComplaintStaff> InvestigatorList;
    public ArrayList<SDMComplaintContainer.DataContractComplaintStaff> NotifyToList;
    public ArrayList<SDMComplaintContainer.DataContractComplaintStaff> ReviewerList;



    /**
     * Each field holds the last page the adapter built for that section. It stays null until
     * getItem creates that page, and refreshMenuClicked skips the null ones.
     */
    private ComplaintAndFeedbackEntryFragment theFragmentComplaintAndFeedbackEntry;
    private ComplaintInvestigatorEntryFragment theFragmentInvestigatorEntry;
    private ComplaintReviewerEntryFragment theFragmentReviewerEntry;
    private ComplaintEscalatorEntryFragment theFragmentEscalatorEntry;

    public ComplaintEntryFragmentPanel(PatientProfile theResident, long selectedComplaintFeedbackID)
    {
        this.theResident = theResident;
        this.selectedComplaintFeedbackID = selectedComplaintFeedbackID;
    }

    public ComplaintEntryFragmentPanel( PatientProfile theResident, long selectedComplaintFeedbackID,
                                        boolean _showDiscussion)
    {
        this.theResident = theResident;
        this.selectedComplaintFeedbackID = selectedComplaintFeedbackID;
        this.showDiscussion = _showDiscussion;
    }

    public ComplaintEntryFragmentPanel(PatientProfile theResident, long selectedComplaintFeedbackID,
                                       ArrayList<SDMComplaintContainer.DataContractComplaintStaff> _InvestigatorList,
                                       ArrayList<SDMComplaintContainer.DataContractComplaintStaff> _NotifyToList,
                                       ArrayList<SDMComplaintContainer.DataContractComplaintStaff> _ReviewerList) {
        this.theResident = theResident;
        this.selectedComplaintFeedbackID = selectedComplaintFeedbackID;
        this.InvestigatorList = _InvestigatorList;
        this.NotifyToList = _NotifyToList;
        this.ReviewerList = _ReviewerList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment framework attaches the
        // returned view to the container itself.
        pageView = inflater.inflate(R.layout.template_tabpager, container, false);
        handlePermission();
        // This must be set before setUpViewPager, because the adapter count and the showDiscussion
        // check both read it. With three sections the length is 3, which passes the "greater than
        // 2" test, so the Reviewer tab can open first.
        FragmentPages = new String[]{SECTION_COMPLAINTFEEDBACK , SECTION_COMPLAINTINVESTIGATOR , SECTION_COMPLAINTREVIEWER };
        setUpViewPager();
        this.setHasOptionsMenu(true);

        // When selectedComplaintFeedbackID is 0 this returns without a request, and the pages open
        // with null detail.
        loadDetailData(NetworkHelper.HasAppInOnlineMode);
        return pageView;
    }

    @Override
    public void onDestroy() {
        // Clears the subtitle that the page-change listener set for the current tab.
        setSubTitle("");
        super.onDestroy();
    }

    /**
     * The item argument is not read. Any exception thrown by the indicator, for example when
     * setUpViewPager returned early and left it unset, is reported as false.
     */
    public boolean handleTabAlternateMenu(MenuItem item, boolean showTabAlternate) {
        try {
            return tabIndicatorView.doHandleTabAlternateLink(getActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), showTabAlternate);
        } catch (Exception exp) {
            return false;
        }
    }

    /**
     * Sends the refresh to the UI thread, so the pages are updated there whichever thread calls
     * this. It returns early once the fragment is detached, because getActivity is then
     * unavailable.
     */
    void updateDetailDataSource() {
        if (!isAdded()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshMenuClicked();
            }
        });
    }

    /**
     * Review and complaint rights are reset on every call, so an earlier true value in these
     * static flags does not carry over. A null resident checks the general
     * menu permission instead of the resident one.
     */
    void handlePermission()
    {
            bUserHasComplaintReviewRights = false;
            bUserHasComplaintRights = false;
            if (theResident != null) {
                if (PermissionHelper.ResidentMenuCanAdd("TABL_R_COMPLAINTSFEEDBACK")) {
                    bUserHasComplaintRights = true;
                }
            } else {
                if (PermissionHelper.GeneralMenuCanAdd("TABL_G_COMPLAINTSFEEDBACK")) {
                    bUserHasComplaintRights = true;
                }
            }
    }

    /**
     * Pushes the current detail, which may be null, to each page the adapter has already built.
     * Pages that were never instantiated are skipped and get the data when they are constructed.
     */
    public void refreshMenuClicked()
    {
        if( theFragmentComplaintAndFeedbackEntry != null )
        {
            theFragmentComplaintAndFeedbackEntry.dataSourceGotUpdated(dataComplaintFeedbackDetail);
        }

        if( theFragmentInvestigatorEntry != null )
        {
            theFragmentInvestigatorEntry.dataSourceGotUpdated(dataComplaintFeedbackDetail);
        }

        if( theFragmentReviewerEntry != null )
        {
            theFragmentReviewerEntry.dataSourceGotUpdated(dataComplaintFeedbackDetail);
        }

        if( theFragmentEscalatorEntry != null )
        {
            theFragmentEscalatorEntry.dataSourceGotUpdated(dataComplaintFeedbackDetail);
        }
    }




    /**
     * Picks the tab list from the record state. ID 0 gives the feedback tab only. A reviewer with
     * an ID above 0 and the reopen flag set gives all four tabs. Otherwise an investigator ID
     * above 0 gives three tabs, and a feedback ID above 0 gives two. For example, investigator ID
     * 5 with no reviewer yields Feedback, Investigator and Reviewer.
     */
    void bindHeaderSection_tobedeleted() {
        if (!isAdded()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The list starts empty, so a null detail, or a detail whose IDs are all 0, ends
                // with no tabs at all.
                FragmentPages = new String[] {};

                if( selectedComplaintFeedbackID == 0 )
                {
                    FragmentPages = new String[]{SECTION_COMPLAINTFEEDBACK};

                }
                else
                {
                    if( dataComplaintFeedbackDetail != null ) {
                        if (dataComplaintFeedbackDetail.ComplaintReviewer != null &&
                                dataComplaintFeedbackDetail.ComplaintReviewer.ComplaintReviewerID > 0 &&
                                CommonFunctions.isTrue(dataComplaintFeedbackDetail.ComplaintReviewer.IsComplaintReopen) == true) {

                            FragmentPages = new String[]{SECTION_COMPLAINTFEEDBACK,
                                    SECTION_COMPLAINTINVESTIGATOR, SECTION_COMPLAINTREVIEWER,SECTION_COMPLAINTESCALATOR};
                        }
                        else if (dataComplaintFeedbackDetail.ComplaintInvestigator != null &&
                                dataComplaintFeedbackDetail.ComplaintInvestigator.ComplaintInvestigatorID > 0) {

                            FragmentPages = new String[]{SECTION_COMPLAINTFEEDBACK,
                                    SECTION_COMPLAINTINVESTIGATOR, SECTION_COMPLAINTREVIEWER };
                        }
                        else
                        {
                            if(dataComplaintFeedbackDetail.ComplaintFeedbackID > 0 ) {
                                FragmentPages = new String[]{SECTION_COMPLAINTFEEDBACK,
                                        SECTION_COMPLAINTINVESTIGATOR};
                            }
                        }

                    }

                }

                // change only notifies the adapter. The new list becomes visible because the
                // adapter reads the static FragmentPages directly.
                if (sectionAdapter != null) {
                    sectionAdapter.change(FragmentPages);
                    sectionAdapter.notifyDataSetChanged();
                }

            }
        });
    }


    /**
     * The ID is sent as a string. The progress indicator shown here is hidden again by
     * onJSONResponse or onJSONError.
     */
    void loadDetailData(boolean isOnlineMode) {
        if (selectedComplaintFeedbackID == 0)
            return;

        SDMComplaintContainer.SDMComplaintDetailGet request = new SDMComplaintContainer.SDMComplaintDetailGet(getActivity());
        request.ComplaintFeedbackID = CommonFunctions.convertToString(selectedComplaintFeedbackID);

        showProgressIndicator();
        // onJSONResponse switches on this same number 177 to know it should parse the detail, so
        // the two values must stay equal.
        JSONWebService.doGetComplaintReviewDetail(177, this, request, isOnlineMode);
    }


    private void setUpViewPager() {
        if (!isAdded()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses this fragment's child fragment manager, so the pages belong to this fragment
                // rather than to the activity.
                sectionAdapter = new MySectionAdapter(getChildFragmentManager());
                tabIndicatorView = (TabPageIndicator) pageView.findViewById(R.id.tabIndicatorView);
                ViewPager viewPager = (ViewPager) pageView.findViewById(R.id.pagerView);
                viewPager.setAdapter(sectionAdapter);
                tabIndicatorView.setViewPager(viewPager);
                tabIndicatorView.setDisplayForDeviceConfig( CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));
                handleTabAlternateMenu(null, true);
                mHasScreenContainsTabsLink = true;

                // Opens the Reviewer tab at index 2 only when at least three tabs exist, so
                // setCurrentItem never gets an index past the end.
                if (showDiscussion && FragmentPages.length > 2) {
                    viewPager.setCurrentItem(2 );
                }

                tabIndicatorView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        try {
                            // The subtitle follows the selected tab. For example, position 1 gives
                            // "Investigator". Any exception here is ignored, and the old subtitle
                            // stays.
                            String modName = FragmentPages[position % FragmentPages.length];
                            setSubTitle(CommonFunctions.convertToString(modName));

                        } catch (Exception exp) {
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // The subtitle is taken from the current page.
                // For example, current item 2 gives index 2, "Reviewer". The modulo keeps the
                // index in range, and an empty list's division error is swallowed by the catch.
                try {
                    int iIndex = viewPager.getCurrentItem();

                    String modName = FragmentPages[iIndex % FragmentPages.length];
                    setSubTitle(CommonFunctions.convertToString(modName));
                } catch (Exception exp) {
                }
            }
        });
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String json, int command) {
        // A detached fragment ignores the response, and it returns before the progress indicator
        // is hidden.
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();

        // Only a successful response that has a body is parsed. In every other case the stored
        // detail is kept.
        if (json != null && responseStatus != null) {
            if (responseStatus.isSuccess()) {
                switch (command) {
                    case 177:
                        Gson gson = new Gson();
                        SDMComplaintContainer.SDMComplaintDetailGet.ParserGetTemplate results = gson.fromJson(json, SDMComplaintContainer.SDMComplaintDetailGet.ParserGetTemplate.class);
                        if (results != null && results.Result != null && results.Result != null) {

                            // The steps are: store the detail, refresh the pages on the UI thread,
                            // then cache the raw JSON under the record ID as a string key. For
                            // example, ID 42 is cached under the key "42".
                            dataComplaintFeedbackDetail = results.Result;
                            updateDetailDataSource();
                            WebServiceCacheSaveHelper.save_JSON(responseStatus, json, command, CommonFunctions.convertToString( Long.valueOf(selectedComplaintFeedbackID) ) , false);
                        }
                        break;

                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int command, MobiException ae) {
        // On an error only the progress indicator is hidden. The stored detail and the pages keep
        // their previous state.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int resId, Response response) {

    }


    /**
     * A state-saving pager adapter that reads the static FragmentPages. Each getItem call builds a
     * new page and records it in the matching field, so that refreshMenuClicked can reach it.
     */
    class MySectionAdapter extends FragmentStatePagerAdapter  {

        public MySectionAdapter(FragmentManager fm ) {
            super(fm );
        }

        @Override
        public Fragment getItem(int index) {
            // The section is chosen by comparing the tab title string. A title that matches none
            // of the four sections returns null.
            if (CommonFunctions.ifStringsSame( FragmentPages[index] , SECTION_COMPLAINTFEEDBACK ))
            {
                // Only the feedback page receives the three staff lists, and each of them may be
                // null.
                theFragmentComplaintAndFeedbackEntry = new ComplaintAndFeedbackEntryFragment( dataComplaintFeedbackDetail, theResident , ComplaintEntryFragmentPanel.this, InvestigatorList ,NotifyToList, ReviewerList );
                return theFragmentComplaintAndFeedbackEntry;
            }
            else if (CommonFunctions.ifStringsSame( FragmentPages[index] , SECTION_COMPLAINTINVESTIGATOR ))
            {
                theFragmentInvestigatorEntry = new ComplaintInvestigatorEntryFragment( dataComplaintFeedbackDetail, theResident , ComplaintEntryFragmentPanel.this );
                return theFragmentInvestigatorEntry;
            }
            else if (CommonFunctions.ifStringsSame( FragmentPages[index] , SECTION_COMPLAINTREVIEWER ))
            {
                theFragmentReviewerEntry = new ComplaintReviewerEntryFragment( dataComplaintFeedbackDetail, theResident , ComplaintEntryFragmentPanel.this );
                return theFragmentReviewerEntry;
            }
            else if (CommonFunctions.ifStringsSame( FragmentPages[index] , SECTION_COMPLAINTESCALATOR ))
            {
                theFragmentEscalatorEntry = new ComplaintEscalatorEntryFragment( dataComplaintFeedbackDetail, theResident , ComplaintEntryFragmentPanel.this );
                return theFragmentEscalatorEntry;
            }

            return null;
        }

        public void change(String[] sectionList) {
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array. For example, "Reviewer" is shown as
            // "REVIEWER".
            return FragmentPages[position
                    % FragmentPages.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return FragmentPages.length;
        }
    }

    @Override
    public void ComplaintEntryDataUpdated(long savedComplaintFeedbackID) {

        // Taking the saved ID means a record that started at 0 can now be loaded. The reload
        // always runs in online mode, whatever the app's mode flag says.
        selectedComplaintFeedbackID = savedComplaintFeedbackID;
        loadDetailData(true);
    }
}
