/*
 * Shows staff training as swipeable tabs, one per permitted section. handlePermission must run
 * first: it fills the static FragmentPages array with the permitted titles in Orientation,
 * Induction, Training order. The pager adapter reads that array for its count, its titles and
 * which StaffTrainingGenericFragment type to build. References to the built pages are kept so the
 * activity's refresh can be forwarded to the page the user is on.
 */
package com.garvotia.cura.training.staff;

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

public class StaffTrainingListFragment extends MobiFragment {
	public static final String TAG = "StaffTrainingListFragment";

	View mFragMainView;
	TabPageIndicator indicator;
	/**
	 * Static, so every instance shares the tab list; handlePermission rebuilds it on each
	 * onCreateView.
	 */
	private static String[] FragmentPages = new String[] {};

	StaffTrainingGenericFragment _trainingOreintation;
	StaffTrainingGenericFragment _trainingInduction;
	StaffTrainingGenericFragment _trainingTraining;
	
	PatientProfile theResident;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mFragMainView = inflater.inflate(R.layout.template_tabpager, container,
				false);
		
		handlePermission();
		
		setUpViewPager();
		
		setHasOptionsMenu(true);
		return mFragMainView;
	}
	
	void handlePermission()
	{
		ArrayList<String> arrListOfPermissions = new ArrayList<String>();

		if(PermissionHelper.GeneralMenuCanView("TABL_G_STAFFTRAINING_ORIENTATION"))
			arrListOfPermissions.add("Orientation");
		
		if(PermissionHelper.GeneralMenuCanView("TABL_G_STAFFTRAINING_INDUCTION"))
			arrListOfPermissions.add("Induction");
		
		if(PermissionHelper.GeneralMenuCanView("TABL_G_STAFFTRAINING_TRAINING"))
			arrListOfPermissions.add("Training");
		
		// For example, with only the induction and training permissions the array is {"Induction",
		// "Training"}, and page 1 becomes the training fragment.
		FragmentPages = arrListOfPermissions.toArray(new String[arrListOfPermissions.size()]);
	}

	public void refreshMenuClicked()
	{
		// Only pages that are visible and have the user-visible hint set receive the refresh,
		// which limits it to the current tab among the attached ones.
		if(_trainingOreintation != null && _trainingOreintation.isVisible() && _trainingOreintation.getUserVisibleHint())
		{
			_trainingOreintation.refreshMenuClicked();
		}
		if(_trainingInduction != null && _trainingInduction.isVisible() && _trainingInduction.getUserVisibleHint())
		{
			_trainingInduction.refreshMenuClicked();
		}
		if(_trainingTraining != null && _trainingTraining.isVisible() && _trainingTraining.getUserVisibleHint())
		{
			_trainingTraining.refreshMenuClicked();
		}
	}
	
	private void setUpViewPager() {
		// The pages are created through the child fragment manager of this fragment.
		TrainingGroupAdapter adapter = new TrainingGroupAdapter(
				getChildFragmentManager());

		ViewPager pager = (ViewPager) mFragMainView
				.findViewById(R.id.pagerView);
		// ViewPager raises any limit below 1 to 1, so the neighbouring tabs are still created.
		pager.setOffscreenPageLimit(0);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator) mFragMainView
				.findViewById(R.id.tabIndicatorView);
		indicator.setViewPager(pager);
		indicator.setDisplayForDeviceConfig(CommonUIFunctions
				.getDeviceConfigForTabDisplay(getActivity()));

		// Called with no item and isCreating set to true while the view is being set up.
		handleTabAlternateMenu((MenuItem) null, true);
		mHasScreenContainsTabsLink = true;

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				try {
					// The modulo keeps the index inside the array. With no permitted tabs the
					// length is 0, so the modulo throws ArithmeticException and the catch leaves
					// the subtitle unchanged.
					String strPageTitle = FragmentPages[position
							% FragmentPages.length];
					setSubTitle(CommonFunctions.convertToString(strPageTitle));
				} catch (Exception ex) {
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		try {
			// Shows the first tab's title at start; the same empty-array case is caught here.
			String strPageTitle = FragmentPages[0 % FragmentPages.length];
			setSubTitle(CommonFunctions.convertToString(strPageTitle));
		} catch (Exception ex) {
		}
	}
	
	public boolean handleTabAlternateMenu(MenuItem item, boolean isCreating) {
		try {
			return indicator.doHandleTabAlternateLink(getActivity(),
					getFragmentManager(),
					0,
					getGenericTabAlternateImageMapper(), isCreating);
		} catch (Exception e) {
			// Any failure, such as the indicator not yet being set, reports the item as unhandled
			// so the activity continues its own handling.
			return false;
		}
	}

	class TrainingGroupAdapter extends FragmentStatePagerAdapter {

		public TrainingGroupAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int incomingposition) {

			// Pages are matched by title, not position, so the fragment type follows whichever
			// titles handlePermission kept; a title matching none gives null.
			if (CommonFunctions.ifStringsSame(
					FragmentPages[incomingposition],
					"Orientation")) {

				_trainingOreintation = StaffTrainingGenericFragment
						.newInstance(StaffTrainingGenericFragment.eStaffTrainingType.StaffTrainingTypeOrientation);
				return _trainingOreintation;
			}
			else if (CommonFunctions.ifStringsSame(
					FragmentPages[incomingposition],
					"Induction")) {

				_trainingInduction = StaffTrainingGenericFragment
						.newInstance(StaffTrainingGenericFragment.eStaffTrainingType.StaffTrainingTypeInduction);
				return _trainingInduction;
			}
			else if (CommonFunctions.ifStringsSame(
					FragmentPages[incomingposition],
					"Training")) {

				_trainingTraining = StaffTrainingGenericFragment
						.newInstance(StaffTrainingGenericFragment.eStaffTrainingType.StaffTrainingTypeTraining);
				return _trainingTraining;
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are shown upper-cased, e.g. "Orientation" as "ORIENTATION".
			return FragmentPages[position % FragmentPages.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return FragmentPages.length;
		}
	}
}
