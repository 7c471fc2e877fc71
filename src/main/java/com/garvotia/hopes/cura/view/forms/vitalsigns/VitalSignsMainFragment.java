/*
 * Builds a tabbed vital-signs screen for one resident: a ViewPager with a tab indicator whose
 * pages come from the static FragmentPages array. onCreateView fills that array from the plus flag
 * or a menu permission, then builds the adapter, which reads the array for its count, titles and
 * page fragments, and then jumps to the requested default tab. The indicator's page-change
 * listener sets the screen title from the same array, and refreshMenuClicked forwards a refresh to
 * each visible child fragment of a known type found in the activity's fragment manager.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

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
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VitalSignsMainFragment extends MobiFragment {
	public static final String TAG = "VitalSignsMainFragment";
	View mFragMainView;
	PatientProfile theResident;
	String mSelectedDefaultSubMenuName;
	boolean isVitalSignPlus;
	/**
	 * Defaults to true, so the alternate tab menu is expanded during setup unless the
	 * four-argument constructor passes false.
	 */
	boolean isShowIndicatorDialog=true;

	/**
	 * Leaves the resident null and the flags at their defaults; Android calls a no-argument
	 * constructor when it recreates a fragment.
	 */
	public VitalSignsMainFragment()
	{
		
	}

	public VitalSignsMainFragment(PatientProfile theResident, String selectedDefaultSubMenuName, boolean isVitalSignPlus, boolean isShowIndicatorDialog){
		this.theResident = theResident;
		this.mSelectedDefaultSubMenuName = selectedDefaultSubMenuName;
		this.isVitalSignPlus = isVitalSignPlus;
		this.isShowIndicatorDialog=isShowIndicatorDialog;
	}
	
	TabPageIndicator indicator;
	ViewPager pager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	
		mFragMainView = inflater.inflate(R.layout.fragment_resident_brief_details, container, false);
		
		
		// handlePermission must run first because the adapter's getCount and getItem read
		// FragmentPages; setDefaultSubMenu needs the pager and indicator that setUpViewPager
		// assigns.
		handlePermission();
		setUpViewPager();
		setDefaultSubMenu();
		setHasOptionsMenu(true);
		return mFragMainView;
	}
	private void setDefaultSubMenu() {
		try {
			if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(mSelectedDefaultSubMenuName))
			{
				// For example, "NEWS 2" in ["NEWS 2"] gives 0, which, like a missing name (-1),
				// leaves the pager on its first page.
				int pos = Arrays.asList(FragmentPages).indexOf(mSelectedDefaultSubMenuName);
				if(pos>0){
					pager.setCurrentItem(pos);
					indicator.setCurrentItem(pos);
				}
			}
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}
	}
	
	/**
	 * Static, so every instance shares it, and each handlePermission call replaces it for all of
	 * them.
	 */
	private static String[] FragmentPages = {};
	void handlePermission()
	{
		ArrayList<String> pageTabList = new ArrayList<String>();
		
		// At most one tab is added: the plus tab when the flag is set, otherwise NEWS 2 only if
		// the permission check passes; with neither, the array is empty.
		if (isVitalSignPlus)
		{
			pageTabList.add("Vital Signs+");
		}
		else if(PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")){
			pageTabList.add("NEWS 2");
		}
		
		
		FragmentPages = new String[pageTabList.size()];
		FragmentPages = pageTabList.toArray(FragmentPages);
	}
	
	void refreshMenuClicked()
	{
		try {
			// Scans every fragment held by the activity's manager, which the adapter also uses for
			// its pages; if a type appears more than once, the last one found is kept.
			List<Fragment> theFragments=getActivity().getSupportFragmentManager().getFragments();
			VitalSignsNEWSFragment historyFrag=null;
			VitalSignsLineGraphFragment vitalsignsPlus=null;
			VitalSignsNEWS2Fragment news2Frag=null;
			
			for (Fragment theFrag : theFragments) {
				if (theFrag instanceof VitalSignsNEWSFragment)
					historyFrag = (VitalSignsNEWSFragment) theFrag;
				else if(theFrag instanceof VitalSignsNEWS2Fragment)
					news2Frag=(VitalSignsNEWS2Fragment)theFrag;
				else if(theFrag instanceof VitalSignsHistoryFragment)
					vitalsignsPlus=(VitalSignsLineGraphFragment) theFrag;
			}
			
			
			// Only visible fragments are refreshed, so pages the pager keeps alive off screen are
			// skipped; any exception is swallowed.
			if (historyFrag!=null) {
				if(historyFrag.isVisible())
					historyFrag.refreshMenuClicked();
			}
			
			if(vitalsignsPlus!=null) {
				if(vitalsignsPlus.isVisible())
					vitalsignsPlus.refreshMenuClicked();
			}
			
			if(news2Frag!=null){
				if(news2Frag.isVisible())
					news2Frag.refreshMenuClicked();
			}
			
		} catch (Exception e) {
		}
		
	}
	
	private void setUpViewPager()
	{
		try {
			ResidentDetailsAdapter adapter = new ResidentDetailsAdapter(getActivity().getSupportFragmentManager());

			pager = (ViewPager) mFragMainView.findViewById(R.id.pagerResidentDetails);
			// Keeps up to three pages on each side of the current one alive instead of recreating
			// them.
			pager.setOffscreenPageLimit(3);
			
			
			pager.setAdapter(adapter);
	
			indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorResidentDetails);
			
			indicator.setViewPager(pager);
			indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));
	
			if(isShowIndicatorDialog)
				handleTabAlternateMenu(null, true);
	
			mHasScreenContainsTabsLink = true;
			
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	
		        @Override
		        public void onPageSelected(int arg0){ 
		        	// The selected position is used directly as an index into FragmentPages.
		        	setTitle(FragmentPages[arg0]);
		        }
		        @Override
		        public void onPageScrolled(int arg0, float arg1, int arg2) {}
		        @Override
		        public void onPageScrollStateChanged(int arg0) {}
		    });

		} catch (Exception e) {
		}
	}
	public boolean handleTabAlternateMenu(MenuItem item, boolean isExpandOnDefault)
	{
		boolean handledByTabMenus = false;
		try {
			// An exception here leaves the result false.
			handledByTabMenus=indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(), isExpandOnDefault);
		} catch (Exception e) {
		}
		return handledByTabMenus;
	}
	
	
	
	
	
	class ResidentDetailsAdapter extends FragmentStatePagerAdapter {
	
		public ResidentDetailsAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// For example, "Vital Signs+" is shown as "VITAL SIGNS+".
			return FragmentPages[position % FragmentPages.length].toUpperCase();
		}
	
		@Override
		public int getCount() {
			return FragmentPages.length;
		}
	
		@Override
		public Fragment getItem(int position) {
			// Chooses the page from the tab label: "Vital Signs+" reuses VitalSignsNEWSFragment
			// with its two flags reversed, and an unknown label gets an empty Fragment. Each page
			// takes the resident's patient reference number, so theResident must be set.
			if (CommonFunctions.ifStringsSame(FragmentPages[position], "NEWS"))
				return new VitalSignsNEWSFragment(theResident.getPatientReferenceNo(),true,false);
			else if (CommonFunctions.ifStringsSame(FragmentPages[position], "NEWS 2"))
			{
				return new VitalSignsNEWS2Fragment(theResident.getPatientReferenceNo(),true,false);
			}
			else if(CommonFunctions.ifStringsSame(FragmentPages[position], "Vital Signs+"))
				return new VitalSignsNEWSFragment(theResident.getPatientReferenceNo(),false,true);
			else 
				return new Fragment();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds nothing to the bundle, so the resident and flags from the four-argument constructor
		// are not kept when the fragment is recreated.
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	
}
