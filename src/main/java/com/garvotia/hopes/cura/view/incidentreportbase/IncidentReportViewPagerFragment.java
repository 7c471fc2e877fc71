/*
 * Shows incident report lists as swipeable tabs. When the view is created, handlePermission fills
 * the static CONTENT array with the tab titles this user may view, using general or resident
 * permission codes depending on whether a resident was given. It must run before setUpViewPager,
 * because SectionAdapter takes its page count, titles and page fragments from CONTENT. The menu
 * code then picks the first tab and action bar title, and the arrow buttons step between pages.
 * The host activity calls handleTabAlternateMenu and refreshMenuClicked, which act on the
 * indicator and on the list fragments the adapter created most recently.
 */
package com.garvotia.hopes.cura.view.incidentreportbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.incidentreport.IncidentReportListFragment;
import com.garvotia.hopes.cura.view.incidentreport2.IncidentReport2ListFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IncidentReportViewPagerFragment extends MobiFragment implements ISpeachRecognizerHandler {
    public static final String TAG = IncidentReportViewPagerFragment.class.getSimpleName();
    /**
     * getItem sets these fields, so they point at the page fragments it built most recently;
     * refreshMenuClicked uses them.
     */
    IncidentReportListFragment incidentReportListFragment;
    IncidentReport2ListFragment incidentReport2ListFragment;


    /**
     * Each constant is a tab title and also the code matched against the menu code in onCreateView
     * and against titles in getItem.
     */
    public static final String INCIDENT_REPORT = "Incident Report";
    public static final String INCIDENT_REPORT_2 = "Incident Report 2";

    // Tab titles, filled by handlePermission()
    private static String[] CONTENT = new String[] {  };


    FragmentStatePagerAdapter adapter;
    ViewPager pager;
    TabPageIndicator tabIndicator;
    PatientProfile theResident;

    /**
     * Static, so they hold the arrows of the most recently created view. They are cleared when that
     * view is destroyed, and arrowsVisibility does nothing while no view holds them.
     */
    static ImageView left,right;

    private static final String PARAM_SPEAKED_NAME = "speakedName";
    private static final String EXTRA_ASSESSMENTWEBMENUCODE = "EXTRA_ASSESSMENTWEBMENUCODE";
    private String _assessmentWebMenuCode;
    String speakedName;

    int defaultIncidentReportID;

    /**
     * The values travel in the arguments bundle, which outlives recreation, and onCreate reads
     * them back.
     */
    public static IncidentReportViewPagerFragment newInstance(PatientProfile theResident, String assessmentWebMenuCode, int defaultIncidentReportID) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString(EXTRA_ASSESSMENTWEBMENUCODE, assessmentWebMenuCode);
        args.putInt("defaultIncidentReportID", defaultIncidentReportID);
        IncidentReportViewPagerFragment fragment = new IncidentReportViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the three-argument factory, plus the spoken name under the speakedName key.
     */
    public static IncidentReportViewPagerFragment newInstance(PatientProfile theResident, String assessmentWebMenuCode, int defaultIncidentReportID, String speakedName) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString(EXTRA_ASSESSMENTWEBMENUCODE, assessmentWebMenuCode);
        args.putInt("defaultIncidentReportID", defaultIncidentReportID);
        args.putString("speakedName", speakedName);
        IncidentReportViewPagerFragment fragment = new IncidentReportViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
        _assessmentWebMenuCode = getArguments().getString(EXTRA_ASSESSMENTWEBMENUCODE);
        // A missing spoken name becomes an empty string and a missing record id becomes 0.
        speakedName = getArguments().getString(PARAM_SPEAKED_NAME,"");
        defaultIncidentReportID = getArguments().getInt("defaultIncidentReportID",0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_tabs, container, false);
        // These replace the static arrows with the ones from this view.
        left = (ImageView) view.findViewById(R.id.left);
        right = (ImageView) view.findViewById(R.id.right);
        // Must run before setUpViewPager, since the adapter's count and titles read CONTENT.
        handlePermission();

        setUpViewPager(view);
        setHasOptionsMenu(true);

        try{
            // Sets the starting page from the menu code. With both tabs allowed, "Incident Report
            // 2" selects page 1 and its title. A null code makes the switch throw, and an empty
            // CONTENT makes the modulo throw; the catch absorbs both, leaving the pager on its
            // first page.
            if(CONTENT != null && CONTENT.length > 0)
                getAppActionBar().setTitle(CONTENT[0 % CONTENT.length]);
            switch (_assessmentWebMenuCode){
                case INCIDENT_REPORT:
                    pager.setCurrentItem(0);
                    getAppActionBar().setTitle(CONTENT[0 % CONTENT.length]);
                    break;
                case INCIDENT_REPORT_2:
                    pager.setCurrentItem(1);
                    if(CONTENT != null && CONTENT.length > 1)
                        getAppActionBar().setTitle(CONTENT[1 % CONTENT.length]);
                    break;
            }
        }catch(Exception excp){

        }
        left.setOnClickListener((v)->{
            if (pager != null) {
                // Moves back one page, staying on page 0 when already there.
                int curr = pager.getCurrentItem() == 0 ? 0 : pager.getCurrentItem() - 1;
                pager.setCurrentItem(curr, true);
            }
        });
        right.setOnClickListener((v)->{
            if (pager != null) {
                // Moves forward one page. With two pages and page 1 showing, this asks for page 2,
                // which ViewPager clamps to the last page.
                int curr = pager.getCurrentItem() < adapter.getCount() ? pager.getCurrentItem() + 1 : adapter.getCount();
                pager.setCurrentItem(curr, true);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // Clears the static arrows only if they still belong to this view, so a newer view's
        // arrows are kept.
        if (view != null && left == view.findViewById(R.id.left)) {
            left = null;
            right = null;
        }
        super.onDestroyView();
    }

    /**
     * Tab order is fixed: Incident Report, then Incident Report 2. For example, with a resident
     * and only TABL_R_INCIDENTREPORT_2 allowed, CONTENT becomes a single "Incident Report 2" entry
     * and the pager shows one page.
     */
    void handlePermission(){
        List<String> contentList = new ArrayList<>();
        if(theResident == null) {
            if(PermissionHelper.GeneralMenuCanView("TABL_G_INCIDENTREPORT")){
                contentList.add(INCIDENT_REPORT);
            }
            if(PermissionHelper.GeneralMenuCanView("TABL_G_INCIDENTREPORT_2")){
                contentList.add(INCIDENT_REPORT_2);
            }
        }else{
            if(PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT")){
                contentList.add(INCIDENT_REPORT);
            }
            if(PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT_2")){
                contentList.add(INCIDENT_REPORT_2);
            }
        }
        CONTENT = contentList.toArray(new String[contentList.size()]);
    }
    private void setUpViewPager(View rootView) {
        adapter = new SectionAdapter(getActivity().getSupportFragmentManager());

        pager = (ViewPager)rootView.findViewById(R.id.pager);
        // Keeps the action bar title matched to the selected page's entry in CONTENT.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageSelected(int arg0) {
                if(getAppActionBar() != null)
                        getAppActionBar().setTitle(
                                CONTENT[arg0 % CONTENT.length]
                                );
            }
        });
        pager.setAdapter(adapter);

        tabIndicator = (TabPageIndicator)rootView.findViewById(R.id.tabIndicator);
        tabIndicator.setViewPager(pager);
        tabIndicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));
        // Runs the tab-alternate setup once with no menu item and the flag set; the result is
        // ignored.
        handleTabAlternateMenu(null,true);
        mHasScreenContainsTabsLink = true;

        // A second listener, attached through the indicator, sets the fragment title from the same
        // CONTENT entry; lookup failures are swallowed.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    String pagerTitle = CONTENT[position % CONTENT.length];
                    IncidentReportViewPagerFragment.this.setTitle(CommonFunctions.convertToString(pagerTitle));
                } catch (Exception e) {
                }
            }


            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });



        try{
            // Just after setAdapter the pager is on item 0, so selectedPage is 0 and the title
            // becomes CONTENT[0]. An empty CONTENT throws in the modulo and is ignored.
            int selectedPage = pager.getCurrentItem() == 0 ? 0 : pager.getCurrentItem() - 1;

            setTitle(
                    CommonFunctions.convertToString(
                            CONTENT[selectedPage%CONTENT.length]));

        }catch(Exception e){}

    }

    /**
     * Returns false when the indicator call throws, for example before setUpViewPager has set
     * tabIndicator. In that case the activity goes on to its own handling.
     */
    public boolean handleTabAlternateMenu(MenuItem menuItem, boolean isFromESign) {
        try{
            return tabIndicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(),0, getGenericTabAlternateImageMapper(), isFromESign);
        }catch(Exception e){
            return false;
        }
    }

    void refreshMenuClicked(){
        try{
            // Each list is refreshed only while it is attached, and any exception is swallowed so
            // refresh never crashes the host.
            if(incidentReportListFragment != null && incidentReportListFragment.isAdded())
                incidentReportListFragment.refreshMenuClicked();
            if(incidentReport2ListFragment != null && incidentReport2ListFragment.isAdded())
                incidentReport2ListFragment.refreshFragment();
        }catch (Exception excpe){

        }
    }
    @Override
    public void HandleRecognizedSpeach(String strSayed){
    }
    /**
     * Every call reads the static CONTENT, so the count and titles follow the latest
     * handlePermission.
     */
    class SectionAdapter extends FragmentStatePagerAdapter {
        public SectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds the page for the title at this position and overwrites the matching field; a
            // title matching neither constant yields null.
            String title = CONTENT[position];
            if(INCIDENT_REPORT.equalsIgnoreCase(title))
                incidentReportListFragment = new IncidentReportListFragment(theResident, defaultIncidentReportID);
            else if(INCIDENT_REPORT_2.equalsIgnoreCase(title))
                incidentReport2ListFragment = IncidentReport2ListFragment.newInstance(theResident, defaultIncidentReportID);
            else return null;

            return INCIDENT_REPORT.equalsIgnoreCase(title) ? incidentReportListFragment : INCIDENT_REPORT_2.equalsIgnoreCase(title) ? incidentReport2ListFragment : null;
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    /**
     * Static, so it can be called without an instance; it does nothing while no view holds the
     * arrows.
     */
    public static void arrowsVisibility(boolean visible){
        if(left == null || right == null)
            return;
        if(visible){
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
        } else {
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        }
    }


}
