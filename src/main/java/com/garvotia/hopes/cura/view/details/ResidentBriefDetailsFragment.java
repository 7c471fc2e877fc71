/*
 * Hosts a resident's detail tabs in a ViewPager with a tab indicator, and the tabs on offer depend
 * on the user's menu permissions. onCreateView runs a fixed sequence: setLabels resolves the
 * documents tab name, and handlePermission builds the static FragmentPages list from it.
 * setUpViewPager then builds an adapter whose count and pages come from that list, after which
 * setDefaultSubMenu and the care-plan check pick the starting tab. The nested adapter turns each
 * tab name into a new fragment for the resident. refreshMenuClicked finds the tab fragments in the
 * activity's fragment manager and refreshes the visible ones.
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
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.view.MedicalHistory.MedicalHistoryListFragment;
import com.garvotia.hopes.cura.view.assessment.AdmissionApprovalAssessmentFragment;
import com.garvotia.hopes.cura.view.lifestory.LifeStoryListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.view.preference.PreferenceFragment;
import com.garvotia.hopes.cura.view.residentDocuments.ResidentDocumentListFragment;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResidentBriefDetailsFragment extends MobiFragment implements Serializable {
	public static final String	TAG					= "ResidentBriefDetailsFragment";

	/**
	 * Static, so every instance shares one tab list and the latest handlePermission call decides
	 * the tabs for all of them; pager position i always shows FragmentPages[i].
	 */
	private static String[]		FragmentPages		= new String[] {};
	View				mFragMainView;

	ViewPager			pager;
	TabPageIndicator	indicator;

	PatientProfile		theResident;
	String				mSelectedDefaultSubMenuName;
	int carePlanID;
	boolean showCarePlanList;
	public ResidentBriefDetailsFragment() {}

	/**
	 * A positive carePlanID makes onCreateView open the documents tab; carePlanID and
	 * showCarePlanList are forwarded only to the documents fragment.
	 */
	public ResidentBriefDetailsFragment(PatientProfile aResident, String selectedDefaultSubMenuName, int carePlanID, boolean showCarePlanList) {
		this.theResident = aResident;
		mSelectedDefaultSubMenuName = selectedDefaultSubMenuName;
		this.carePlanID = carePlanID;
		this.showCarePlanList = showCarePlanList;
	}

	@Override
	public View onCreateView(LayoutInflater v, ViewGroup p, Bundle b) {
		View view = v.inflate(R.layout.fragment_resident_brief_details, p, false);
		setLabels();
		// Must be stored before setUpViewPager, which looks up the pager and indicator inside this
		// view.
		mFragMainView = view;
		handlePermission();
		setUpViewPager();
		// Needs the pager from setUpViewPager; the care-plan jump below runs afterwards and so
		// overrides any default tab.
		setDefaultSubMenu();
		setHasOptionsMenu(true);
		try
		{
			// opened for a care plan: jump to the documents tab
			if(this.carePlanID > 0)
			{
				for(int i = 0; i < FragmentPages.length; i++){
					// The comparison ignores case and uses the name setLabels produced; if the
					// documents tab was not permitted nothing matches and the current tab stays.
					if(MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS.equalsIgnoreCase(FragmentPages[i]))
					{
						indicator.setCurrentItem(i);
						pager.setCurrentItem(i);
						setTitle(FragmentPages[i]);

						break;
					}
				}
			}
		}
		catch (Exception ex)
		{

		}
		return view;
	}
	private void setDefaultSubMenu()
	{
		try
		{
			if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(mSelectedDefaultSubMenuName))
			{
				List<String> list = Arrays.asList(FragmentPages);
				// indexOf needs an exact, case-sensitive match; a missing name (-1) or the first
				// tab (0) leaves the pager on its current page.
				int index = list.indexOf(mSelectedDefaultSubMenuName);
				if(index > 0)
					pager.setCurrentItem(index);
			}
		}
		catch (Exception ex)
		{
			ExceptionHelper.HandleException(ex);
		}
	}
	public void setLabels() {
		// Must run before handlePermission, which adds this same static string as the documents
		// tab name, so the adapter and the care-plan lookup compare against the resolved label.
		MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS = ResourceStringHelper.getResidentLabelUpdatedString(MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS_PLACEHOLDER);
	}

	/**
	 * The order of these checks is the tab order: a user allowed only Biodata and Medical History
	 * gets ["Biodata", "Medical History"] at positions 0 and 1, and with no permissions the list
	 * is empty.
	 */
	void handlePermission()
	{
		ArrayList<String> fragmentNames = new ArrayList<String>();

		if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_BIODATA")){
			fragmentNames.add("Biodata");
		}
		if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")){
			fragmentNames.add("Preferences");
		}
		if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")){
			fragmentNames.add("Lifestyle/History");
		}

		if(PermissionHelper.ResidentMenuCanView("TABL_R_PHOTOS")){
			fragmentNames.add("Photos");
		}

		if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PHOTO_VIDEO_GALLERY")){
			fragmentNames.add("Photo/Video Gallery");
		}

		if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY")){
			fragmentNames.add("Medical History");
		}

		if(PermissionHelper.ResidentMenuCanView("TABL_R_LIFE_STORY")){
			fragmentNames.add("Life Story");
		}

		if(PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTDETAIL_DOCUMENTS")){
			fragmentNames.add(MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS);
		}
		FragmentPages = fragmentNames.toArray(new String[fragmentNames.size()]);
	}

	void refreshMenuClicked()
	{
		try
		{
			// This is the same fragment manager the pager adapter is given, so the tab fragments
			// it created appear in this list.
			List<Fragment> fragList = getActivity().getSupportFragmentManager().getFragments();
			BiodataDetailsFragment biodataDetailsFragment = null;
			PreferenceFragment preferencesFragment = null;
			LifestyleDetailsFragment lifestyleDetailsFragment = null;
			DimentiaPatientPhotosFragment dimentiaPatientPhotosFragment = null;
			CuraKinGallaeryFragment kinGallaeryFragment = null;
			MedicalHistoryListFragment medicalHistoryFragment = null;
			LifeStoryListFragment lifeStoryListFragment = null;
			ResidentDocumentListFragment residentDocumentListFragment = null;
			for (Fragment frag : fragList) {
				if(frag != null && frag.getClass() != null){
					String fragClassName = CommonFunctions.convertToString(frag.getClass().toString());
					// Matching is by substring of the class name, tested in this order, and a
					// later fragment of the same kind replaces an earlier one.
					if(fragClassName.contains("BiodataDetailsFragment"))
						biodataDetailsFragment = (BiodataDetailsFragment) frag;
					else if(fragClassName.contains("PreferenceFragment"))
						preferencesFragment = (PreferenceFragment) frag;
					else if(fragClassName.contains("LifestyleDetailsFragment"))
						lifestyleDetailsFragment = (LifestyleDetailsFragment) frag;
					else if(fragClassName.contains("DimentiaPatientPhotosFragment"))
						dimentiaPatientPhotosFragment = (DimentiaPatientPhotosFragment)frag;
					else if(fragClassName.contains("CuraKinGallaeryFragment"))
						kinGallaeryFragment = (CuraKinGallaeryFragment) frag;
					else if (fragClassName.contains(MedicalHistoryListFragment.TAG)) {
						medicalHistoryFragment = (MedicalHistoryListFragment) frag;
					}
					else if (fragClassName.contains(LifeStoryListFragment.TAG)) {
						lifeStoryListFragment = (LifeStoryListFragment) frag;
					}
					else if (fragClassName.contains(ResidentDocumentListFragment.TAG)) {
						residentDocumentListFragment = (ResidentDocumentListFragment) frag;
					}
				}
			}
			// Only fragments that are currently visible are refreshed; hidden tabs keep their
			// data.
			if(biodataDetailsFragment != null && biodataDetailsFragment.isVisible())
				biodataDetailsFragment.refreshMenuClicked();
			if(preferencesFragment != null && preferencesFragment.isVisible())
				preferencesFragment.refreshMenuClicked();
			if(lifestyleDetailsFragment != null && lifestyleDetailsFragment.isVisible())
				lifestyleDetailsFragment.refreshMenuClicked();
			if(dimentiaPatientPhotosFragment != null && dimentiaPatientPhotosFragment.isVisible())
				dimentiaPatientPhotosFragment.refreshMenuClicked();
			if(kinGallaeryFragment != null && kinGallaeryFragment.isVisible())
				kinGallaeryFragment.refreshMenuClicked();

			if (medicalHistoryFragment != null && medicalHistoryFragment.isVisible()) {
				medicalHistoryFragment.refreshMenuClicked();
			}

			// These two list fragments are refreshed through refreshFragment rather than
			// refreshMenuClicked.
			if (lifeStoryListFragment != null && lifeStoryListFragment.isVisible()) {
				lifeStoryListFragment.refreshFragment();
			}

			if (residentDocumentListFragment != null && residentDocumentListFragment.isVisible()) {
				residentDocumentListFragment.refreshFragment();
			}
		}
		catch (Exception ex)
		{

		}

	}

	private void setUpViewPager() {
		try
		{
			ResidentDetailsAdapter mAdapter = new ResidentDetailsAdapter(getActivity().getSupportFragmentManager());

			pager = (ViewPager) mFragMainView.findViewById(R.id.pagerResidentDetails);
			// A limit of 10 exceeds the eight tabs handlePermission can add, so every tab's
			// fragment is created and kept once the pager fills.
			pager.setOffscreenPageLimit(10);
			pager.setAdapter(mAdapter);

			indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorResidentDetails);
			indicator.setViewPager(pager);

			indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));
			// Runs the indicator's alternate-link setup with no menu item and default handling.
			handleTabAlternateMenu(null, true);
			mHasScreenContainsTabsLink = true;
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Keeps the screen title in step with the name of the selected tab.
					setTitle(FragmentPages[position]);
				}
			});
		}
		catch(Exception ex)
		{}
	}

	/**
	 * Delegates to the indicator, starting at tab index 0; returns false if that call throws,
	 * including when it runs before setUpViewPager has assigned the indicator.
	 */
	public boolean handleTabAlternateMenu(MenuItem mi, boolean defaultHandling)
	{
		boolean result = false;
		try
		{
			result = indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), 0, getGenericTabAlternateImageMapper(),defaultHandling);
		}
		catch (Exception ex)
		{}
		return result;
	}
	 /**
	  * Builds a new fragment for a tab from its name, so the names checked here must match the
	  * ones handlePermission adds; an unknown name yields null.
	  */
	 class ResidentDetailsAdapter extends FragmentStatePagerAdapter {

		public ResidentDetailsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (CommonFunctions.ifStringsSame(FragmentPages[position], "Biodata"))
				return BiodataDetailsFragment.newInstance(theResident);
			else if (CommonFunctions.ifStringsSame(FragmentPages[position], "Preferences"))
				return PreferenceFragment.newInstance(theResident);
			else if (CommonFunctions.ifStringsSame(FragmentPages[position], "Lifestyle/History"))
				return LifestyleDetailsFragment.newInstance(theResident);
			else if (CommonFunctions.ifStringsSame(FragmentPages[position], "Photos"))
				return DimentiaPatientPhotosFragment.newInstance(theResident);
			else if (CommonFunctions.ifStringsSame(FragmentPages[position], "Photo/Video Gallery"))
				return CuraKinGallaeryFragment.newInstance(theResident);
			else if (CommonFunctions.ifStringsSame(FragmentPages[position], "Medical History"))
				return MedicalHistoryListFragment.newInstance(theResident);
			else if (CommonFunctions.ifStringsSame(FragmentPages[position], "Life Story"))
				return LifeStoryListFragment.newInstance(theResident);
			else if (CommonFunctions.ifStringsSame(FragmentPages[position], MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS))
				return ResidentDocumentListFragment.newInstance(theResident, carePlanID, showCarePlanList);
			else if (CommonFunctions.ifStringsSame(FragmentPages[position], "Admission Assessment")) {
				return AdmissionApprovalAssessmentFragment.getInstance(theResident);
			}else
				return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are the names in upper case, so "Medical History" shows as "MEDICAL HISTORY".
			return FragmentPages[position % FragmentPages.length].toUpperCase();
		}

		@Override
		public int getCount() {
			// Read from the static list, so handlePermission must have filled it before the
			// adapter is set on the pager.
			return FragmentPages.length;
		}

	}

}
