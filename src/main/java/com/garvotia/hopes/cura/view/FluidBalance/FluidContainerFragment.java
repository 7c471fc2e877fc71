/*
 * Hosts a ViewPager of four child pages for one resident, built from the FragmentPages array,
 * which fixes tab order, tab titles and the index used both to create pages and to pick the
 * opening page. newInstance packs the resident, the opening-page argument and the feed data into
 * the arguments. onCreate reads them back and resolves the opening page, then onCreateView builds
 * the pager and indicator before selecting that page. Refresh and back requests are passed to the
 * child pages and dispatched by their concrete class.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * The fluid balance tabs of one resident: intake, output, the balance summary and the daily
 * intake target. The tab opened first is chosen by the activity's EXTRA_ARGUMENT1
 * (FLUID_INPUT, FLUID_OUTPUT or FLUID_BALANCE).
 */
public class FluidContainerFragment extends MobiFragment {
    public static final String TAG = "FluidContainerFragment";

    View mFragMainView;
    PatientProfile theResident;
    String mSelectedDefaultPage;
    DataHolderMedication.MedicationAdministrationActionData pegFeedData;
    TabPageIndicator indicator;
    ViewPager pager;

    /**
     * Array order is tab order: index 0 intake, 1 output, 2 summary, 3 daily target. getItem,
     * getPageTitle, the title listener and setDefaultPage all index this array, so reordering it
     * moves every one of them together.
     */
    private static final String[] FragmentPages = {
            DataHelperFluidBalance.FLUIDCONTAINER_PAGER_INTAKE,
            DataHelperFluidBalance.FLUIDCONTAINER_PAGER_OUPUT,
            DataHelperFluidBalance.FLUIDCONTAINER_PAGER_SUMMARY,
            DataHelperFluidBalance.FLUIDCONTAINER_PAGER_DAILY_INTAKE_TARGET};

    /**
     * Android re-creates fragments through this no-argument constructor, so all state must travel
     * in the arguments set by newInstance, never in constructor parameters.
     */
    public FluidContainerFragment() {
    }

    /**
     * The bundle keys written here must match exactly the ones onCreate reads. The resident and
     * the feed data travel as Serializable, so both types must stay serializable.
     */
    public static FluidContainerFragment newInstance(PatientProfile theResident, String extraArgument, DataHolderMedication.MedicationAdministrationActionData pegFeedData) {
        FluidContainerFragment fragment = new FluidContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        bundle.putString("EXTRA_ARGUMENT1", extraArgument);
        bundle.putSerializable("PED_FEED_DATA", pegFeedData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        pegFeedData = (DataHolderMedication.MedicationAdministrationActionData) getArguments().getSerializable("PED_FEED_DATA");
        // Any value other than FLUID_OUTPUT or FLUID_BALANCE, FLUID_INPUT included, opens the
        // intake page.
        String extraArgument = CommonFunctions.convertToString(getArguments().getString("EXTRA_ARGUMENT1"));
        if (CommonFunctions.ifStringsSame(extraArgument, "FLUID_OUTPUT")) {
            mSelectedDefaultPage = DataHelperFluidBalance.FLUIDCONTAINER_PAGER_OUPUT;
        } else if (CommonFunctions.ifStringsSame(extraArgument, "FLUID_BALANCE")) {
            mSelectedDefaultPage = DataHelperFluidBalance.FLUIDCONTAINER_PAGER_SUMMARY;
        } else {
            mSelectedDefaultPage = DataHelperFluidBalance.FLUIDCONTAINER_PAGER_INTAKE;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragMainView = inflater.inflate(R.layout.fragment_resident_brief_details, container, false);
        // setUpViewPager must run first, because setDefaultPage uses the pager and indicator it
        // assigns.
        setUpViewPager();
        setDefaultPage();
        setHasOptionsMenu(true);
        return mFragMainView;
    }

    private void setUpViewPager() {
        try {
            pager = (ViewPager) mFragMainView.findViewById(R.id.pagerResidentDetails);
            // With four pages, a limit of three keeps every page other than the current one alive,
            // so switching tabs does not destroy and rebuild them.
            pager.setOffscreenPageLimit(3);
            pager.setAdapter(new FluidPagerAdapter(getChildFragmentManager()));

            indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorResidentDetails);
            indicator.setViewPager(pager);
            indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));
            handleTabAlternateMenu(null, true);
            mHasScreenContainsTabsLink = true;

            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Retitles the screen from the same array the adapter indexes, so the title
                    // always matches the page at that position.
                    setTitle(FragmentPages[position]);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    private void setDefaultPage() {
        // indexOf gives 0 for intake and -1 for a name not in the array. The pager starts on page
        // 0, so only positions above 0 need moving. Example: FLUID_BALANCE resolved to the summary
        // page, index 2, so the pager and the indicator both move to 2.
        int pos = Arrays.asList(FragmentPages).indexOf(mSelectedDefaultPage);
        if (pos > 0) {
            pager.setCurrentItem(pos);
            indicator.setCurrentItem(pos);
        }
        // Math.max maps -1 to 0. For page 0 no page change occurs and onPageSelected is not
        // called, so this call is what sets the first title.
        setTitle(FragmentPages[Math.max(pos, 0)]);
    }

    public boolean handleTabAlternateMenu(MenuItem item, boolean isExpandOnDefault) {
        boolean handledByTabMenus = false;
        try {
            handledByTabMenus = indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), isExpandOnDefault);
        } catch (Exception e) {
        }
        return handledByTabMenus;
    }

    /**
     * Refreshes the visible tab only.
     */
    public void refreshMenuClicked() {
        for (Fragment theFrag : getChildFragmentManager().getFragments()) {
            // Unlike goBack, only isVisible is checked here, not getUserVisibleHint, so every
            // child for which isVisible reports true is refreshed.
            if (theFrag == null || !theFrag.isVisible()) {
                continue;
            }
            if (theFrag instanceof FluidIntakeFragment) {
                ((FluidIntakeFragment) theFrag).refreshMenuClicked();
            } else if (theFrag instanceof FluidOutputFragment) {
                ((FluidOutputFragment) theFrag).refreshMenuClicked();
            } else if (theFrag instanceof FluidSummaryFragment) {
                ((FluidSummaryFragment) theFrag).refreshMenuClicked();
            } else if (theFrag instanceof DailyIntakeTargetFragment) {
                ((DailyIntakeTargetFragment) theFrag).refreshMenuClicked();
            }
        }
    }

    /**
     * Lets back leave an open intake or output entry panel first (the tab's own back arrow).
     * Returns false when no tab had anything to step back from.
     */
    public boolean goBack() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment theFrag : fragments) {
            // getUserVisibleHint narrows this to the pager's current page, because the state pager
            // adapter sets that hint true only on its primary item.
            if (theFrag == null || !theFrag.isVisible() || !theFrag.getUserVisibleHint()) {
                continue;
            }
            // isBackable marks a page with an open entry panel. The first such page is stepped
            // back, and returning true tells the caller the back press was consumed.
            if (theFrag instanceof FluidIntakeFragment && ((FluidIntakeFragment) theFrag).isBackable) {
                ((FluidIntakeFragment) theFrag).goBack();
                return true;
            } else if (theFrag instanceof FluidOutputFragment && ((FluidOutputFragment) theFrag).isBackable) {
                ((FluidOutputFragment) theFrag).goBack();
                return true;
            }
        }
        return false;
    }

    class FluidPagerAdapter extends FragmentStatePagerAdapter {

        public FluidPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps any position into the array: with four pages, position 5 gives
            // index 1, the output title. Titles are upper-cased for the tabs.
            return FragmentPages[position % FragmentPages.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return FragmentPages.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are matched by name, not index, so this mapping survives a reorder of
            // FragmentPages. Any name other than the first three becomes the daily intake target
            // page.
            String page = FragmentPages[position];
            if (CommonFunctions.ifStringsSame(page, DataHelperFluidBalance.FLUIDCONTAINER_PAGER_INTAKE)) {
                return FluidIntakeFragment.newInstance(theResident, pegFeedData);
            } else if (CommonFunctions.ifStringsSame(page, DataHelperFluidBalance.FLUIDCONTAINER_PAGER_OUPUT)) {
                return FluidOutputFragment.newInstance(theResident);
            } else if (CommonFunctions.ifStringsSame(page, DataHelperFluidBalance.FLUIDCONTAINER_PAGER_SUMMARY)) {
                return FluidSummaryFragment.newInstance(theResident);
            } else {
                return DailyIntakeTargetFragment.newInstance(theResident);
            }
        }
    }
}
