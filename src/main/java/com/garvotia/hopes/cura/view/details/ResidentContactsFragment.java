/*
 * Shows a resident's contacts as swipeable tabs, one for each contact category the user may view.
 * onCreateView has handlePermission fill the static FragmentPages array before building the pager,
 * because the adapter reads that array for its count, its titles and the page at each position.
 * getItem creates a ResidentContactDetailGenericFragment of the matching contact type and keeps it
 * in one of four fields. refreshMenuClicked then uses those fields to pass a refresh to the tab on
 * screen.
 */
package com.garvotia.hopes.cura.view.details;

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
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ResidentContactsFragment extends MobiFragment {
    public static final String TAG = "ResidentContactsFragment";
	
	View mFragMainView;	
	TabPageIndicator indicator;
	// Filled by handlePermission() with the tabs the user may view
	private static String[] FragmentPages = new String[] {};

	PatientProfile theResident;
	/**
	 * Each holds the last fragment getItem made for that category and stays null while permission
	 * hides that tab or the pager has not created it yet.
	 */
	ResidentContactDetailGenericFragment _familyContactDetail, _emergencyContactDetail, _medicalContactDetail, _otherContactDetail;
	
	public ResidentContactsFragment() {
		super();
	}

	public ResidentContactsFragment(PatientProfile theResident) {
		super();
		this.theResident = theResident;
	} 	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		mFragMainView = inflater.inflate(R.layout.template_tabpager, container, false);
		handlePermission();
		setUpViewPager();
		setHasOptionsMenu(true);	    
		
	    return mFragMainView;
    }
	
    /**
     * Checks the categories in a fixed order, so tabs appear as Family, Emergency, Medical, Others
     * minus any not permitted. With only Family and Others permitted, Others sits at position 1.
     * The result replaces the static array, which is shared by every instance.
     */
    void handlePermission() {
    	List<String> fragmentPages = new ArrayList<String>();
    	
		if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTFAMILY")) { fragmentPages.add("Family"); }
		if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTEMERGENCY")) { fragmentPages.add("Emergency"); }
		if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTMEDICAL")) { fragmentPages.add("Medical"); }
		if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_CONTACTOTHERS")) { fragmentPages.add("Others"); }
		
		FragmentPages = fragmentPages.toArray(new String[fragmentPages.size()]);
    }
	
	public void refreshMenuClicked(){
        // Only a visible tab is refreshed, and the null checks skip categories that were never
        // created.
        if (_familyContactDetail != null && _familyContactDetail.isVisible()) { _familyContactDetail.refreshMenuClicked(); }
        if (_emergencyContactDetail != null && _emergencyContactDetail.isVisible()) { _emergencyContactDetail.refreshMenuClicked(); }
        if (_medicalContactDetail != null && _medicalContactDetail.isVisible()) { _medicalContactDetail.refreshMenuClicked(); }
        if (_otherContactDetail != null && _otherContactDetail.isVisible()) { _otherContactDetail.refreshMenuClicked(); }
    }

    class ResidentDetailsAdapter extends FragmentStatePagerAdapter {
		public ResidentDetailsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position){
			// The position is mapped to a category through the name stored in FragmentPages, not
			// through a fixed index, because permissions change which category each position
			// holds.
			if(CommonFunctions.ifStringsSame(FragmentPages[position], "Family")){ 
				_familyContactDetail = ResidentContactDetailGenericFragment.newInstance(theResident, ResidentContactDetailGenericFragment.eResidentContactType.ResidentContactTypeFamily);
				return _familyContactDetail;
			}
			else if(CommonFunctions.ifStringsSame(FragmentPages[position], "Emergency")){ 
				_emergencyContactDetail = ResidentContactDetailGenericFragment.newInstance(theResident, ResidentContactDetailGenericFragment.eResidentContactType.ResidentContactTypeEmergency);
				return _emergencyContactDetail;
			}
			else if(CommonFunctions.ifStringsSame(FragmentPages[position], "Medical")){ 
				_medicalContactDetail = ResidentContactDetailGenericFragment.newInstance(theResident, ResidentContactDetailGenericFragment.eResidentContactType.ResidentContactTypeMedical);
				return _medicalContactDetail;
			}			
			else if(CommonFunctions.ifStringsSame(FragmentPages[position], "Others")){ 
				_otherContactDetail = ResidentContactDetailGenericFragment.newInstance(theResident, ResidentContactDetailGenericFragment.eResidentContactType.ResidentContactTypeOthers);
				return _otherContactDetail;
			}
			return null;
		}		
		
		@Override
		public int getCount(){
			return FragmentPages.length;
		}				
		
		@Override
		public CharSequence getPageTitle(int position){
			// The modulo leaves any in-range position unchanged; for example, position 2 of 3 tabs
			// stays 2. Titles show in upper case, such as FAMILY.
			String title = FragmentPages[position % FragmentPages.length];
			return title.toUpperCase();
		}
	}
	
    private void setUpViewPager() {
		// The adapter uses the activity's fragment manager, so the tab fragments are managed there
		// rather than as children of this fragment.
		ResidentDetailsAdapter dataAdapter = new ResidentDetailsAdapter(getActivity().getSupportFragmentManager());
		ViewPager pager = (ViewPager)mFragMainView.findViewById(R.id.pagerView);
		pager.setAdapter(dataAdapter);

		indicator = (TabPageIndicator)mFragMainView.findViewById(R.id.tabIndicatorView);
		indicator.setViewPager(pager);
		indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));
		
		// Runs only after indicator is assigned, because handleTabAlternateMenu dereferences it;
		// here it is called with no menu item and handleOnlyVisibility set.
		handleTabAlternateMenu(null, true);
		mHasScreenContainsTabsLink = true;
		
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int position) {
				setSubTitle(FragmentPages[position % FragmentPages.length]);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			@Override
			public void onPageScrollStateChanged(int arg0) {  }
		});
		
		// The listener was added after the pager already showed page 0, so the first subtitle is
		// set directly; this is skipped when no tab is permitted.
		if (FragmentPages != null && FragmentPages.length > 0) { setSubTitle(FragmentPages[0 % FragmentPages.length]); }
	}
	
	public boolean handleTabAlternateMenu(MenuItem item, boolean handleOnlyVisibility){
		try {
			// Any exception from the indicator call becomes false, meaning the item was not
			// handled.
			return indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), handleOnlyVisibility);
		}
		catch (Exception e) {
			return false;
		}
	}
}
