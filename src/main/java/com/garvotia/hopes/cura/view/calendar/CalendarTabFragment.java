/*
 * Hosts a ViewPager with a "Meals" tab and, when PermissionHelper allows TABL_R_FOOD_CHART, a
 * "Food Chart" tab. The host activity is notified of tab changes through ICalendarTabHandler.
 * onCreateView runs handlePermission, then setUpViewPager, then setDefaultSubMenu, in that order,
 * because the page adapter's count, items and titles are all read from FragmentPages. The resident
 * and the preselected category arrive as arguments from getInstance. When the category is "Food
 * Chart", the pager opens on the last tab and the title is set after a short delay.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.FoodChart.FoodChartEntryFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarTabFragment extends MobiFragment {
	/**
	 * Assigned in onAttach; the page-change listener uses it to report each selected tab name.
	 */
	ICalendarTabHandler handler;
	public static final String TAG = CalendarTabFragment.class.getSimpleName();
	public interface ICalendarTabHandler {
				void onTabChanged(String calTabName);
	}
	
	/**
	 * The two argument keys written here are the ones onCreate reads back.
	 */
	public static CalendarTabFragment getInstance(PatientProfile _residentProfile, String preSelectedTabName) {
        CalendarTabFragment fragment = new CalendarTabFragment();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", _residentProfile);
        args.putString("SELECTED_CALENDAR", preSelectedTabName);
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity that does not implement ICalendarTabHandler throws at once
		// instead of failing later on a tab change.
		if (activity instanceof ICalendarTabHandler) {
			handler = (ICalendarTabHandler) activity;
		} else {
			throw new IllegalStateException( "Activity must be implement ICalendarTabHandler" );
		}
	}

	//Components
	TabPageIndicator indicator;	
	/**
	 * Read from the SELECTED_CALENDAR argument and defaults to ""; the value "Food Chart" makes
	 * the pager start on the last page.
	 */
	String defaultCalendarCategory;
	PatientProfile theResident;
	String mSelectedDefaultSubMenuName;
	
	/**
	 * This array is static, so all instances and the nested adapter share it; each onCreateView
	 * rebuilds it through handlePermission.
	 */
	private static String[] FragmentPages= new String[]{}; 
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
        defaultCalendarCategory = getArguments().getString("SELECTED_CALENDAR","");
    }
	
	
	View mFragMainView;
	
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragMainView = inflater.inflate(R.layout.fragment_my_meals, container, false);
        
        // Has to run before setUpViewPager because the adapter sizes itself from FragmentPages.
        handlePermission();
		setUpViewPager();
		setDefaultSubMenu();
		setHasOptionsMenu(true);
        return mFragMainView;
    }
	
	 private void setDefaultSubMenu(){
		 try{
			 // The pager only switches when the name is found at an index above 0; -1 means the
			 // name was not found, and 0 is the page the pager already shows.
			 if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(mSelectedDefaultSubMenuName)){
				 int index = Arrays.asList(FragmentPages).indexOf(mSelectedDefaultSubMenuName);
				 if(index > 0){
					 pager.setCurrentItem(index);
				 }
			 }
			 
			 // "Food Chart" is always the last page when present, so for ["Meals","Food Chart"]
			 // this selects index 1; when only "Meals" exists, length-1 is 0. Any exception in
			 // this method is swallowed.
			 if("Food Chart".equals(defaultCalendarCategory)){
				 pager.setCurrentItem(FragmentPages.length-1, true);
			 }
		 }catch(Exception ex){
			 
		 }
	 }
	 
	 /**
	  * The order of the pages added here sets the tab order: "Meals" is always first, and "Food
	  * Chart" is appended only with view permission.
	  */
	 void handlePermission(){

		 ArrayList<String> arrPages = new ArrayList<String>();

         arrPages.add("Meals");

         if(PermissionHelper.ResidentMenuPlainCanView("TABL_R_FOOD_CHART")){
        	 arrPages.add("Food Chart");
         }

		 FragmentPages = arrPages.toArray(new String[arrPages.size()]);
	 }

    public void refreshMenuClicked(){
		try{
			// refresh the visible calendar list and every food chart tab
			ResidentCalendarListFragment calendarFragment=null;
			// The pages are added to this fragment's child fragment manager (see setUpViewPager), so they
			// are searched for there.
			List<Fragment> fm = getChildFragmentManager().getFragments();			
			 for(Fragment frg : fm){
				 if(frg!=null && frg.getClass()!=null){
					 // Matches on the text of the class's toString, for example "class
					 // ...ResidentCalendarListFragment"; if several fragments match, the last one
					 // found is kept.
					 String classInfo = CommonFunctions.convertToString(frg.getClass().toString());				 
					 if(classInfo.contains("ResidentCalendarListFragment")){
						 calendarFragment=(ResidentCalendarListFragment)frg;
					 }

					 // Every food chart page found has its back-link reset and is refreshed,
					 // whether it is visible or not.
					 if(frg instanceof FoodChartEntryFragment){
						 FoodChartEntryFragment foodChartEntryFragment =(FoodChartEntryFragment) frg;
						 foodChartEntryFragment.parentFragmnt = this;
						 foodChartEntryFragment.refreshFragment();
					 }				 
				 }
			 }			 
			 
			 // The meal calendar list is refreshed only while it is visible.
			 if(calendarFragment!=null && calendarFragment.isVisible()){
				 calendarFragment.refreshMenuClicked();
			 }
			
		}catch(Exception ex){
			 
		 }
	 }
    
    ViewPager pager;
    public void setUpViewPager() {
		try{
			// Built on the child fragment manager, so the pages become children of this fragment;
			// refreshMenuClicked searches that manager for them.
			final ResidentDetailsAdapter adapter = new ResidentDetailsAdapter(getChildFragmentManager());
	        
	        pager =  (ViewPager) mFragMainView.findViewById(R.id.pagContainer);
	        pager.setAdapter(adapter);
	        
	        indicator =  (TabPageIndicator) mFragMainView.findViewById(R.id.tabContainer);
	        indicator.setViewPager(pager);
	        indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));
	
	        // For each selected page, this callback notifies the host, sets the title and, on
	        // "Meals", refreshes the calendar list.
	        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	
				@Override
				public void onPageScrollStateChanged(int state) {}
	
				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {}
	
				@Override
				public void onPageSelected(int position) {
					
					// The modulo keeps the lookup inside the current FragmentPages array.
					String pageName = FragmentPages[position % FragmentPages.length];
			        switch (pageName) {
			        case "Meals":
			        {
			        	handler.onTabChanged("Meals");
			        	setTitle(CommonFunctions.convertToString("Meals"));
			        	// Once the page exists, instantiateItem returns the existing fragment
			        	// instead of making a new one, so returning to "Meals" refreshes the live
			        	// list.
			        	ResidentCalendarListFragment fragment = (ResidentCalendarListFragment)adapter.instantiateItem(pager, position);
			        	if(fragment!=null){
			        		fragment.refreshMenuClicked();
			        	}			        	
			        	break;
			        }
			        case "Food Chart":
			        {			        	
			        	handler.onTabChanged("Food Chart");
			        	setTitle(CommonFunctions.convertToString("Food Chart"));
			        	break;
			        }			        
			        }
				}
	        });
	        
	        // The alternate tab link is handled here only when the fragment is not opening on
	        // "Food Chart".
	        if(!"Food Chart".equals(defaultCalendarCategory)){
	        	handleTabAlternateMenu(null, true);
	        }
	        
	        mHasScreenContainsTabsLink=true;
	        
		}catch(Exception ex){}
    }
	/**
	 * Guards onResume so that the "Food Chart" preselection runs only on this instance's first
	 * resume.
	 */
	boolean isShown; 
	
	@Override
	public void onResume() {
		super.onResume();
		if(!isShown){
			if("Food Chart".equals(defaultCalendarCategory)){
				try{					
				 // Selects the last page, then sets the title 500 ms later, checking the category
				 // again when the Runnable runs. Any exception in this block is swallowed.
				 pager.setCurrentItem(FragmentPages.length-1, true);
				 Handler handler = new Handler();
				 Runnable rn = new Runnable() {
					 @Override
					 public void run() {
						 if("Food Chart".equals(defaultCalendarCategory)){
							setTitle("Food Chart");
						 }
					 }
				 };

				 handler.postDelayed(rn,500);
				 
				}catch(Exception ex){
			 
				}
			}
			isShown = true;
		}
	}
	
	/**
	 * Detaching and then attaching the given fragment in one transaction recreates its view;
	 * commit schedules the transaction rather than running it at once.
	 */
	public void refreshFragment(FragmentManager fragmentManager, CalendarTabFragment calendarFragment){
    	FragmentTransaction ft =  fragmentManager.beginTransaction();
		ft.detach(calendarFragment).attach(calendarFragment).commit();
    }

	
	public boolean handleTabAlternateMenu(MenuItem item, boolean isFromResume){
		boolean ret = false;
		try{
			
			// Delegates to the indicator with tab index 0 and the generic image mapper; any
			// exception leaves the result false.
			ret = indicator.doHandleTabAlternateLink(getActivity(),getFragmentManager(),0,getGenericTabAlternateImageMapper(), isFromResume);
		}catch(Exception ex){
			
		}
		return ret;
	}
	
	/**
	 * pager adapter for the meal calendar and food chart tabs
	 *
	 */
	class ResidentDetailsAdapter extends FragmentStatePagerAdapter {

        /**
         * These tags are written to the container in instantiateItem.
         */
        private static final String TAG_RESIDENT_CALENDAR = "ResidentCalendarListFragment";
        private static final String TAG_FOOD_CHART = "FoodChartEntryFragment";

		public ResidentDetailsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
			// Pages are created by name rather than by position; a name that matches neither tab
			// returns null.
			if (CommonFunctions.ifStringsSame(FragmentPages[position], "Meals")) {
				return ResidentCalendarListFragment.newInstance(theResident, defaultCalendarCategory);
            } else if (CommonFunctions.ifStringsSame(FragmentPages[position],"Food Chart")) {
            	FoodChartEntryFragment frg=  new FoodChartEntryFragment().newInstance(theResident);
            	 // Links the food chart page back to this fragment, as refreshMenuClicked also
            	 // does for existing pages.
            	 frg.parentFragmnt = CalendarTabFragment.this;
            	return frg;
            }

            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            String tag = null;

            if (CommonFunctions.ifStringsSame(FragmentPages[position], "Meals")) {
                tag = TAG_RESIDENT_CALENDAR;
            } else if (CommonFunctions.ifStringsSame(FragmentPages[position], "Food Chart")) {
                tag = TAG_FOOD_CHART;
            }

            if (tag != null) {
                // The container is the pager, so its tag ends up holding the tag of the page
                // instantiated most recently, which is not necessarily the visible page.
                container.setTag(tag);
            }

            return fragment;
        }

        

		

        @Override
        public CharSequence getPageTitle(int position) {
        	// Returns the tab label for each known page name and null for any other name.
        	String pageName = FragmentPages[position % FragmentPages.length];
	        switch (pageName) {
        		case "Food Chart":
            		return "Food Chart";
            
        		case "Meals":
					return "Meals";
	        }
	        return null;
        }
        
        @Override
		public int getCount() {
			// The page count follows FragmentPages, so it is 1 or 2 depending on the food chart
			// permission.
			return FragmentPages.length;
		}
	}
}
