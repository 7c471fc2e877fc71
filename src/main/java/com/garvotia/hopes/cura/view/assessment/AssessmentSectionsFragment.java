/*
 * Hosts a two-tab pager for a resident's assessments: the "Detailed Assessment" tab at index 0 and
 * the "Admission Assessment" tab at index 1. newInstance packs the resident, the menu code, the
 * redirect screen and an optional spoken name into arguments, and onCreate reads them back. The
 * inner adapter creates each tab's fragment from those values and keeps a reference to it.
 * refreshMenuClicked and HandleRecognizedSpeach use those references to reach the child fragments.
 * The menu code picks the starting tab, and page changes update the subtitle from the CONTENT
 * titles.
 */
package com.garvotia.hopes.cura.view.assessment;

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
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

public class AssessmentSectionsFragment extends MobiFragment implements ISpeachRecognizerHandler {

    public static final String TAG = "AssessmentSectionsFragment";
    private static final String PARAM_SPEAKED_NAME="speakedName";
    private static final String EXTRA_ASSESSMENTWEBMENUCODE = "EXTRA_ASSESSMENTWEBMENUCODE";
    public static final String PARAM_TO_REDIRECT_SCREEN="redirectScreen";

    /**
     * Tab titles in pager order; index 0 is the detailed tab and index 1 the admission tab, and
     * getCount is its length (2).
     */
    private static final String[] CONTENT = new String[] { "Detailed Assessment", "Admission Assessment" };


    FragmentStatePagerAdapter adapter;
    ViewPager pager;
    TabPageIndicator tabIndicator;
    PatientProfile theResident;
    private String _assessmentWebMenuCode;

    String speakedName;
    String toRedirectScreen;

    public static final String TABTITLE_ADMISSIONASSESSMENT = "Admission Assessment";
    public static final String TABTITLE_DETAILEDASSESSMENT = "Detailed Assessment";

    /**
     * Static, so they hold the arrows from the most recently created view; arrowsVisibility needs
     * onCreateView to have run first.
     */
    static ImageView left, right;

    public AssessmentSectionsFragment() {

    }


    /**
     * Stores no spoken name, so onCreate later reads its default of "".
     */
    public static AssessmentSectionsFragment newInstance(String redirectScreen, PatientProfile theResident, String assessmentWebMenuCode) {
        AssessmentSectionsFragment fragment = new AssessmentSectionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString(EXTRA_ASSESSMENTWEBMENUCODE, assessmentWebMenuCode);
        args.putString(PARAM_TO_REDIRECT_SCREEN,redirectScreen);

        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Same as the other factory, plus the spoken name, which is handed on to the detailed tab's
     * fragment.
     */
    public static AssessmentSectionsFragment newInstance(String redirectScreen, PatientProfile theResident, String assessmentWebMenuCode, String speakedName) {
        AssessmentSectionsFragment fragment = new AssessmentSectionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString(EXTRA_ASSESSMENTWEBMENUCODE, assessmentWebMenuCode);
        args.putString(PARAM_SPEAKED_NAME,speakedName);
        args.putString(PARAM_TO_REDIRECT_SCREEN,redirectScreen);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        _assessmentWebMenuCode = getArguments().getString(EXTRA_ASSESSMENTWEBMENUCODE);
        speakedName= getArguments().getString(PARAM_SPEAKED_NAME,"");
        toRedirectScreen = getArguments().getString(PARAM_TO_REDIRECT_SCREEN,"");
    }

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View mainView = inflater.inflate(R.layout.fragment_tabs, container, false);

        left = (ImageView) mainView.findViewById(R.id.left);
        right = (ImageView) mainView.findViewById(R.id.right);

        setUpViewPager(mainView);

        setHasOptionsMenu(true);
        try {
            // The starting tab changes only when a menu code is present. "MN_ADMISSION_APPROVAL"
            // or "Admission Assessment", in any case, opens tab 1; any other non-empty code opens
            // tab 0.
            if (!CommonFunctions.isNullOrEmpty(_assessmentWebMenuCode)
            && pager != null) {
                if ("MN_ADMISSION_APPROVAL".equalsIgnoreCase(_assessmentWebMenuCode)
                        || TABTITLE_ADMISSIONASSESSMENT.equalsIgnoreCase(_assessmentWebMenuCode)) {   // Show admission assessment screen
                    pager.setCurrentItem(1);
                } else {
                    pager.setCurrentItem(0);    // Show detailed assessment screen
                }
            }
        } catch (Exception ex) {

        }

        return mainView;
    }


    /**
     * The adapter must be set on the pager before the indicator is attached to it.
     */
    private void setUpViewPager(View mainView) {
        adapter = new AssessmentSectionAdapter(getActivity().getSupportFragmentManager());

        pager = (ViewPager) mainView.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        tabIndicator = (TabPageIndicator) mainView.findViewById(R.id.tabIndicator);
        tabIndicator.setViewPager(pager);
        tabIndicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));

        CommonFunctions.isNullOrEmptyOrWhiteSpace(_assessmentWebMenuCode);

        mHasScreenContainsTabsLink = true;

        // When the pager's current item is nonzero, one is subtracted from it; the subtitle then
        // uses that index modulo 2. Example: item 0 gives index 0, "Detailed Assessment"; item 1
        // also gives index 0.
        int defaultIndex = 0;
        if (pager != null && pager.getCurrentItem() != 0) {
            defaultIndex = pager.getCurrentItem() - 1;
        }
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                try {
                    // Modulo keeps the lookup inside CONTENT; position 1 gives "Admission
                    // Assessment".
                    String title = CONTENT[position % CONTENT.length];
                    setSubTitle(CommonFunctions.convertToString(title));
                } catch (Exception ex) {

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        try {
            String title = CONTENT[defaultIndex % CONTENT.length];
            setSubTitle(CommonFunctions.convertToString(title));
        } catch (Exception ex) {

        }
    }


    /**
     * Delegates to the tab indicator with tab index 0; returns false if the call throws.
     */
    public boolean handleTabAlternateMenu(MenuItem menuItem, boolean setCheckForMenuItem) {
        boolean dataHandled = false;
        try {
            dataHandled = tabIndicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), 0,
                    getGenericTabAlternateImageMapper(), setCheckForMenuItem);
        } catch (Exception ex) {

        }
        return dataHandled;
    }

    /**
     * Creates a new child fragment on each getItem call and stores it in the matching field, so
     * the outer fragment can later refresh it or forward speech to it.
     */
    class AssessmentSectionAdapter extends FragmentStatePagerAdapter {
        public AssessmentSectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                _detailedAssessmentFragment = DetailedAssessmentFragment.newInstance(toRedirectScreen,theResident, _assessmentWebMenuCode,speakedName);
                return _detailedAssessmentFragment;
            } else if (position == 1) {

                admissionApprovalAssessmentFragment = AdmissionApprovalAssessmentFragment.getInstance(theResident);
                return admissionApprovalAssessmentFragment;
            }
            // Unreachable while getCount is 2, since positions are only 0 and 1.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Upper-cases the shared title, for example "DETAILED ASSESSMENT" for position 0.
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    AdmissionApprovalAssessmentFragment admissionApprovalAssessmentFragment;
    DetailedAssessmentFragment _detailedAssessmentFragment;

    /**
     * Refreshes only fragments that are non-null and currently added; any exception is swallowed,
     * so one failing refresh skips the ones after it.
     */
    void refreshMenuClicked() {
        try {
            if (_assessmentFragment != null && _assessmentFragment.isAdded()) {
                _assessmentFragment.refreshFragment();
            }
            if (admissionApprovalAssessmentFragment != null && admissionApprovalAssessmentFragment.isAdded()) {
                admissionApprovalAssessmentFragment.refreshFragment();
            }
            if (_detailedAssessmentFragment != null && _detailedAssessmentFragment.isAdded()) {
                _detailedAssessmentFragment.refreshFragment();
            }

        } catch (Exception ex) {

        }
    }

    AssessmentFragment _assessmentFragment;

    @Override
    public void HandleRecognizedSpeach(String result) {
        if (_detailedAssessmentFragment!=null && _detailedAssessmentFragment.isVisible()) {
            _detailedAssessmentFragment.HandleRecognizedSpeach(result);
        }
    }

    /**
     * Shows both arrows when value is true and hides them otherwise; it acts on the static views
     * from the last onCreateView.
     */
    public static void  arrowsVisibility(boolean value)
    {
        if(value==true)
        {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
        }
        else
            {
                left.setVisibility(View.GONE);
               right.setVisibility(View.GONE);
            }

    }

}
