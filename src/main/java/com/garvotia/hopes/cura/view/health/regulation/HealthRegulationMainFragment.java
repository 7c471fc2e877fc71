/*
 * Hosts a tabbed health-and-safety screen whose tabs (regulations and standards, safety
 * checklists, locations) are chosen by permission checks, with a branch spinner that sets the
 * branch for every server request. The outer fragment first requests the user's branches; when the
 * spinner reports activation, bindBranch fills it and refreshScreen reloads whichever tab is
 * visible. Each tab's nested fragments find this outer fragment through the fragment manager by
 * TAG and read its shared state: the spinner, the branch pairs, the resident reference and the
 * item last picked for drill-down. Drill-down goes through setHealthRegulationNavigation or
 * setHealthCheckListNavigation, which store the picked item and ask the tab's container to stack
 * the next screen. Web replies come back through each listener's onJSONResponse and are told apart
 * by request code.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.entity.HealthRegulationStandardMain;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMBranch;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.DialogHealthCheckListHistory;
import com.garvotia.hopes.cura.view.common.DialogHealthCheckListPending;
import com.garvotia.hopes.cura.view.howdoi.MyExpandableListAdapter;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * Serves as the spinner listener, to learn when the branch spinner is ready, and as the
 * web-service listener for the branch request, code 376.
 */
public class HealthRegulationMainFragment extends MobiFragment implements CSpinner.CSpinnerListener, JSONWebServiceInterface {
	public static final String TAG = "HealthRegulationMainFragment";
	
	ViewPager pager;
	TabPageIndicator indicator;
	FragmentStatePagerAdapter adapter;
	/**
	 * Tab labels in display order. handlePermission replaces this array before setUpViewPager
	 * hands it to the adapter, so the initial three empty slots are never shown.
	 */
	String[] fragments = new String[3];

	CSpinner spinBranch;

	/**
	 * Last keyword passed to search; the filtering itself is done by the standards list fragment.
	 */
	String searchText = null;

	/**
	 * Item whose children the sub-list screen shows. setHealthRegulationNavigation sets it before
	 * the sub fragment is created, because HealthRegulationSubFragment reads it in onCreateView.
	 */
	SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory selectedRegulationCategoryForSubCategory = new SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory();
	/**
	 * Leaf item shown by the detail grid, set by setHealthRegulationNavigation just before
	 * HealthRegulationDetailFragment is created.
	 */
	SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory selectedRegulationCategoryForDescription = new SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory();
	/**
	 * Checklist item whose questions the question screen shows, set by
	 * setHealthCheckListNavigation before that screen is created.
	 */
	SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory selectedCheckListCategory = new SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory();

	/**
	 * Set in onAttach from the host. The container fragments return early when it is null, and the
	 * checklist container also uses it as a stack of header and question screens.
	 */
	private HealthRegulationActivity theActivity;

	/**
	 * Filled in as the pager adapter or a container creates each screen. refreshScreen, navigation
	 * and search reach the nested screens only through these fields, so each holds the most
	 * recently created instance.
	 */
	private HealthRegulationContainerFragment theFragmentHealthRegulationStandardContainer;
	private HealthRegulationDetailFragment theFragmentHealthRegulationDetail;
	private HealthRegulationSubFragment theFragmentHealthRegulationSubList;
	private HealthRegulationFragment theFragmentHealthRegulationStandardList;
	
	private HealthCheckListContainerFragment theFragmentHealthCheckListContainer;
	private HealthSafetyCheckListHeaderFragment theFragmentHealthSafetyCheckListHeader;
	private HealthSafetyCheckListQuestionFragment theFragmentHealthSafetyCheckListQuestion;

	private HealthHSLocation theFragmentHealthSafetyLocation;
	View mFragMainView;

	/**
	 * Raw branches from the 376 reply. The text/value pairs below are built from them, and every
	 * tab's request reads its branch ID from those pairs.
	 */
	private ArrayList<SDMBranch.DataContractBranch> arrBranchList = new ArrayList<SDMBranch.DataContractBranch>();
	private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
	/**
	 * Resident mode is fixed by the constructor. It switches the checklist permission key, locks
	 * the branch spinner, and makes checklist requests send template type 1 with the resident
	 * reference.
	 */
	private boolean isResidentBase;
	private String _residentRefNo;
	
	private PatientProfile theResident;
	


	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutView = inflater.inflate(
				R.layout.fragment_health_regulation_main, container, false);
		spinBranch = (CSpinner) layoutView.findViewById(R.id.spinBranch);

		// The spinner reports activation through this listener to onCSpinnerActivated, which runs
		// bindBranch.
		spinBranch.listener = this;

		mFragMainView = layoutView;

		// handlePermission must fill fragments before setUpViewPager passes it to the adapter.
		// Until bindBranch sets spinBranch.isActivated, each tab's loadData returns without a
		// request; bindBranch then calls refreshScreen to load the visible tab.
		handlePermission();
		setUpViewPager();
		setHasOptionsMenu(true);
		
		loadBranch();
		return layoutView;
	}
	/**
	 * Builds the tab list in a fixed order (regulations, checklist, location), keeping only tabs
	 * the user may view, so positions shift when one is missing. For example, with only checklist
	 * and location permitted, the checklist becomes tab 0. Resident mode differs only in checking
	 * the checklist tab against a resident-menu key instead of a general-menu key.
	 */
	void handlePermission() {
		ArrayList<String> arrTemp = new ArrayList<String>();				

		if(isResidentBase) {
			if (PermissionHelper.GeneralMenuCanView("TABL_G_H&SREGULATIONS&STANDARD")) {
				arrTemp.add("REGULATIONS & STANDARDS");
			}
			if (PermissionHelper.ResidentMenuCanView("TABL_R_HEALTH&SAFETYCHECK")) {
				arrTemp.add("SAFETY CHECK LIST");
			}
			if (PermissionHelper.GeneralMenuCanView("TABL_G_H&SLOCATION")) {
				arrTemp.add("LOCATION");
			}			
			
		} else {
			if (PermissionHelper.GeneralMenuCanView("TABL_G_H&SREGULATIONS&STANDARD")) {
				arrTemp.add("REGULATIONS & STANDARDS");
			}
			if (PermissionHelper.GeneralMenuCanView("TABL_G_HEALTH&SAFETYCHECKLIST")) {
				arrTemp.add("SAFETY CHECK LIST");
			}
			if (PermissionHelper.GeneralMenuCanView("TABL_G_H&SLOCATION")) {
				arrTemp.add("LOCATION");
			}			
		}
		 fragments = arrTemp.toArray(new String[arrTemp.size()]);
	}
	/**
	 * Wires the adapter, pager and tab indicator, then sets the subtitle for the first page. The
	 * adapter uses the activity's fragment manager, so the tab fragments live beside this one and
	 * can look it up by TAG.
	 */
	private void setUpViewPager() {
		adapter = new HealthRegulationAdapter(getActivity().getSupportFragmentManager(), fragments);
		pager = (ViewPager) mFragMainView.findViewById(R.id.pagerHealthRegulation);
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicatorHealthRegulation);
		indicator.setViewPager(pager);
		indicator.setDisplayForDeviceConfig(
				CommonUIFunctions.getDeviceConfigForTabDisplay(this.getActivity()));

		// Runs the alternate-link setup once, as the initial load.
		handleTabAlternateMenu(null, true);
		mHasScreenContainsTabsLink = true;

		// Tapping the indicator reapplies the resident lock on the branch spinner.
		indicator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				toggleBranchEditable();
				
			}
		});

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				try {
					// The modulo keeps the index inside the label array. With no permitted tabs,
					// the modulo by zero throws, and the empty catch leaves the subtitle
					// unchanged.
					String subTitle = fragments[pos % fragments.length];
					setSubTitle(CommonFunctions.convertToString(subTitle));
				} catch(Exception ex) {}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		try {
			// A fresh pager reports item 0, so the first label is used. Any other current item is
			// mapped to the label one position before it.
			int position = 0;
			if (pager.getCurrentItem() != 0) {
				position = pager.getCurrentItem() - 1;
			}
			String subTitle = fragments[position	% fragments.length];
			setSubTitle(CommonFunctions.convertToString(subTitle));
		} catch (Exception ex) {
		}
	}

	/**
	 * Hands tab-alternate link handling to the indicator with the inherited image mapper. Any
	 * exception is reported by returning false.
	 */
	public boolean handleTabAlternateMenu(MenuItem menuItem, boolean initialLoad) {
		try {
			return indicator.doHandleTabAlternateLink(this.getActivity(),
					getFragmentManager(), 0, 
					getGenericTabAlternateImageMapper(),
					initialLoad);
		} catch (Exception ex) {
			return false;
		}
	}	
	
	/**
	 * Creates one fragment per permitted label and records it in the outer fragment's fields, so
	 * refreshScreen and the navigation methods can reach the live instances.
	 */
	class HealthRegulationAdapter extends FragmentStatePagerAdapter {
		public String[] healthRegulationFragment;

		public HealthRegulationAdapter(FragmentManager fm,
				String[] healthRegulationFragment) {
			super(fm);
			this.healthRegulationFragment = healthRegulationFragment;
		}

		@Override
		public Fragment getItem(int position) {
			String sLabel = healthRegulationFragment[position];
			MobiFragment fragment = null;

			// Labels are compared with ==. They match because they are the same string literals
			// added in handlePermission. A label that matches no branch yields a null fragment.
			if (sLabel == "REGULATIONS & STANDARDS") {
				theFragmentHealthRegulationStandardContainer = new HealthRegulationContainerFragment();
				fragment = theFragmentHealthRegulationStandardContainer;
			} else if (sLabel == "SAFETY CHECK LIST") {
				theFragmentHealthCheckListContainer = new HealthCheckListContainerFragment();
				fragment = theFragmentHealthCheckListContainer;
			} else if (sLabel == "LOCATION") {
				theFragmentHealthSafetyLocation = new HealthHSLocation().newInstance();
				fragment = theFragmentHealthSafetyLocation;
			}

			return fragment;
		}
		
		/**
		 * Swaps the label array and asks the pager to rebuild. The title and count still read the
		 * outer fragments field.
		 */
		public void change(String[] healthRegulationFragment) {
            this.healthRegulationFragment = healthRegulationFragment;
            notifyDataSetChanged();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Reads the outer fragments array, which is the same array passed to this adapter in
			// setUpViewPager.
			return fragments[position % fragments.length].toUpperCase();
		}


		@Override
		public int getCount() {
			return fragments.length;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be a HealthRegulationActivity; any other host throws
		// ClassCastException here.
		theActivity = (HealthRegulationActivity) activity;
		super.onAttach(activity);
	}

	void handleBackActivated() {

	}

	/**
	 * Reloads only the tab that is currently visible. The two containers restart at their
	 * top-level list, and the location tab fetches again with a forced refresh. bindBranch calls
	 * this once the spinner is ready and again on each branch selection, so the visible list
	 * follows the selected branch.
	 */
	void refreshScreen() {
		if (theFragmentHealthRegulationStandardContainer != null && theFragmentHealthRegulationStandardContainer.isVisible()) {
			theFragmentHealthRegulationStandardContainer.loadFragment("HealthRegulationFragment");
		}
		
		if (theFragmentHealthCheckListContainer != null && theFragmentHealthCheckListContainer.isVisible()) {
			theFragmentHealthCheckListContainer.loadFragment("HeathSafetyCheckListHeaderFragment");
		}
		
		if (theFragmentHealthSafetyLocation!=null&& theFragmentHealthSafetyLocation.isVisible()) {
			theFragmentHealthSafetyLocation.loadData(true);
		}
	}
	
	/**
	 * Hosts the regulations stack in its placeholder and shows the top-level list when created;
	 * loadFragment adds deeper screens on top.
	 */
	public static class HealthRegulationContainerFragment extends MobiFragment {
		public static final String TAG = "HealthRegulationContainerFragment";
		HealthRegulationMainFragment mainFragment;

		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View layoutView = inflater.inflate(R.layout.fragment_health_regulation_container, container, false);
			// Looks up the outer fragment by TAG in its own fragment manager, which is the
			// activity's. The outer fragment must therefore have been added under
			// HealthRegulationMainFragment.TAG.
			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(HealthRegulationMainFragment.TAG);
			loadFragment("HealthRegulationFragment");
			return layoutView;
		}

		public void popFragment() {
			if (mainFragment.theActivity == null) {
				return;
			}
		}

		/**
		 * Maps a screen name to a new instance of that screen, puts it in the placeholder and
		 * stores it on the outer fragment. The top-level list passes false and the two drill-down
		 * screens pass true as addFragmentPanel's fourth argument. An unknown name adds nothing
		 * but still hides the progress indicator and reapplies the spinner lock.
		 */
		public void loadFragment(String orderNavigation) {
			if (mainFragment.theActivity == null) {
				return;
			}
			
			mainFragment.hideProgressIndicatorFromMainPage();
			
			if (CommonFunctions.ifStringsSame(orderNavigation,"HealthRegulationFragment")) {
				mainFragment.theFragmentHealthRegulationStandardList = new HealthRegulationFragment().newInstance();
				AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.fragmentHealthRegulationPlaceHolder, mainFragment.theFragmentHealthRegulationStandardList, false, "HealthRegulationFragment");
			} else if (CommonFunctions.ifStringsSame(orderNavigation,"HealthRegulationSubFragment")) {
				mainFragment.theFragmentHealthRegulationSubList = new HealthRegulationSubFragment().newInstance();
				AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.fragmentHealthRegulationPlaceHolder, mainFragment.theFragmentHealthRegulationSubList, true, "HealthRegulationSubFragment");
			} else if (CommonFunctions.ifStringsSame(orderNavigation,"HealthRegulationDetailFragment")) {
				mainFragment.theFragmentHealthRegulationDetail = new HealthRegulationDetailFragment().newInstance();
				AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.fragmentHealthRegulationPlaceHolder, mainFragment.theFragmentHealthRegulationDetail, true, "HealthRegulationDetailFragment");
			}

			mainFragment.toggleBranchEditable();
		}
	}
	
	/**
	 * Top level of the regulations tab. It fetches the standards for the selected branch as
	 * request 161, shows them as groups of subcategories, and filters them for search. It keeps
	 * two lists: the one shown, and a copy of the last reply that search filters from.
	 */
	public static class HealthRegulationFragment extends MobiFragment implements JSONWebServiceInterface{
		public static final String TAG = "HealthRegulationFragment";
		ExpandableListView expView;
		ListView lvHealthRegulation;
		HealthRegulationMainFragment mainFragment;
		ArrayList<HealthRegulationStandardMain> arlHealthRegulation = new ArrayList<HealthRegulationStandardMain>();
		MyExpandableListAdapter myAdapter;

		private ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyStandard> arrHealthRegulation;
		/**
		 * Shallow copy made on each 161 reply. Search rebuilds the shown list from it, so clearing
		 * the shown list never empties this one.
		 */
		private ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyStandard> arrHealthRegulationPersist;


		public HealthRegulationFragment newInstance() {
			return new HealthRegulationFragment();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View layoutView = inflater.inflate(R.layout.fragment_health_regulation, container, false);

			expView = (ExpandableListView) layoutView.findViewById(R.id.expHealthRegulation);
			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(HealthRegulationMainFragment.TAG);

			loadData(false);

			attachSubTopicClicked();
			return layoutView;
		}

		void attachSubTopicClicked() {
			expView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,	int groupPosition, int childPosition, long id) {
					// Group positions index the shown list, which after a search is the filtered
					// one, so a click maps to the filtered item.
					SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory obj = arrHealthRegulation.get(groupPosition).HealthSafetySubCategory.get(childPosition);
					mainFragment.setHealthRegulationNavigation(obj);
					return true;
				}
			});
		}
		/**
		 * Returns without a request until the branch spinner is activated. Otherwise it builds a
		 * non-resident request (empty resident reference, template type 2) for the selected branch
		 * and sends it as code 161; the result arrives in onJSONResponse.
		 */
		private void loadData(boolean forceRefresh) {
			if(!mainFragment.spinBranch.isActivated)
				return;

			mainFragment.showProgressIndicatorFromMainPage();

			SDMHealthSafetyContainer.SDMHSStandardGet theGetModel = new SDMHealthSafetyContainer.SDMHSStandardGet(getActivity());

			theGetModel.residentRefNo="";
			theGetModel.templateType = "2";
			theGetModel.branchID = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch, mainFragment.arrBranchTextValue);
			JSONWebService.doGetHealthStandard(161, this,theGetModel,forceRefresh);
		}

		/**
		 * Hides the progress indicator even when there is no data, then rebuilds the adapter from
		 * the shown list and expands its groups.
		 */
		private void bindData() {
			mainFragment.hideProgressIndicatorFromMainPage();
			if (arrHealthRegulation == null)
				return;

			HealthRegulationExpandableListAdapter adapter = new HealthRegulationExpandableListAdapter(getActivity(), arrHealthRegulation);
			expView.setAdapter(adapter);
			CommonUIFunctions.expandGroup(arrHealthRegulation, expView);

		}

		/**
		 * Search does nothing before the first reply, since the persisted list is still null. An
		 * empty keyword restores a fresh copy of the persisted list. Otherwise, each matching
		 * category is deep-cloned, its children are cleared, and only matching children are added
		 * back. For a category "Fire" with children "Exit" and "Alarm", searching "Alarm" shows
		 * "Fire" with "Alarm" alone. Searching "Fire" shows "Fire" with no children, because the
		 * category matches but neither child does.
		 */
		void handleSearch(String searchText) {
			if (arrHealthRegulationPersist == null) {
				return;
			}

			if (CommonFunctions.isNullOrEmpty(searchText)) {
				arrHealthRegulation = (ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyStandard>) arrHealthRegulationPersist.clone();
			} else {
				// Clearing empties only the shown list; the persisted list is a separate list
				// object holding the same items.
				arrHealthRegulation.clear();

				SDMHealthSafetyContainer.DataContractHealthSafetyStandard obj;
				for (SDMHealthSafetyContainer.DataContractHealthSafetyStandard category : arrHealthRegulationPersist) {
					if (hasSearchContent(searchText, category)) {
						// The clone lets the child list be cleared without touching the category
						// held in the persisted list. A null clone skips that category.
						obj = (SDMHealthSafetyContainer.DataContractHealthSafetyStandard) CommonFunctions.deepClone(category);

						if (obj == null)
							continue;

						if (obj.HealthSafetySubCategory != null)
							obj.HealthSafetySubCategory.clear();
						arrHealthRegulation.add(obj);

						if (category.HealthSafetySubCategory == null)
							continue;

						for (SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory subCategory : category.HealthSafetySubCategory) {
							if (hasSearchContentInSubLevel(searchText, subCategory)) {
								// Children added back are the original objects from the persisted
								// category, not copies.
								obj.HealthSafetySubCategory.add(subCategory);
							}
						}
					}
				}
			}

			bindData();
		}

		/**
		 * A category matches if its topic or description contains the keyword, or if any child
		 * does at any depth.
		 */
		public boolean hasSearchContent(String searchText, SDMHealthSafetyContainer.DataContractHealthSafetyStandard category) {
			if (CommonFunctions.ifStringContains(category.HealthSafetyRegulationCategoryTopic, searchText) ||
					CommonFunctions.ifStringContains(category.HealthSafetyRegulationCategoryDesc, searchText)) {
				return true;
			}

			if(category.HealthSafetySubCategory!=null) {
			   for (SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory subCategory : category.HealthSafetySubCategory) {
					if (hasSearchContentInSubLevel(searchText, subCategory)) {
						return true;
					}
				 }
		   }

			return false;
		}

		/**
		 * Checks this item's topic and description, then recurses through nested subcategories,
		 * stopping at the first match.
		 */
		boolean hasSearchContentInSubLevel(String searchText, SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory category) {
			if (CommonFunctions.ifStringContains(category.HealthSafetyRegulationSubCategoryTopic, searchText) ||
					CommonFunctions.ifStringContains(category.HealthSafetyRegulationSubCategoryDesc, searchText)) {
				return true;
			}
			if(category.HealthSafetySubCategory!=null) {
			    for (SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory subCategory : category.HealthSafetySubCategory) {
					if (hasSearchContentInSubLevel(searchText, subCategory)) {
						return true;
					}
				  }
            }
			return false;
		}

		@Override
		public void onJSONResponse(ResponseStatus responseStatus, String resultParam, int requestCode) {
			// Drops replies that arrive after the fragment is detached, before any view is
			// touched.
			if (!isAdded())
				return;

			mainFragment.hideProgressIndicatorFromMainPage();

			if (resultParam != null && responseStatus != null && responseStatus.isSuccess()) {
				// Only the standards reply is parsed here. On success the list is shown, the
				// search copy is refreshed, and the raw JSON is saved through
				// WebServiceCacheSaveHelper with the selected branch value.
				if (requestCode == 161) {
					SDMHealthSafetyContainer.SDMHSStandardGet.ParserGetTemplate parser = new Gson().fromJson(resultParam, SDMHealthSafetyContainer.SDMHSStandardGet.ParserGetTemplate.class);
					if (parser != null && parser.Result != null) {
						arrHealthRegulation = parser.Result;
						//to support to search
						arrHealthRegulationPersist = (ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyStandard>) arrHealthRegulation.clone();
						bindData();
						WebServiceCacheSaveHelper.save_JSON(responseStatus, resultParam, requestCode, SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch), true);
					}
				}
			}
		}

		@Override
		public void onJSONParse(int requestCode, Response response) {

		}

		@Override
		public void onJSONError(ResponseStatus resultStatus, int requestCode, MobiException cause) {
			mainFragment.hideProgressIndicatorFromMainPage();
		}
	}

	/**
	 * Second level of the regulations tab: shows the children of the item chosen in
	 * setHealthRegulationNavigation as one expanded group.
	 */
	public static class HealthRegulationSubFragment extends MobiFragment {
		public static final String TAG = "HealthRegulationSubFragment";
		ExpandableListView expView;
		ListView lvHealthRegulation;
		HealthRegulationMainFragment mainFragment;
		MyExpandableListAdapter myAdapter;

		public HealthRegulationSubFragment newInstance() {
			return new HealthRegulationSubFragment();
		}

		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View layoutView = inflater.inflate(R.layout.fragment_health_regulation, container, false);

			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(HealthRegulationMainFragment.TAG);
			expView = (ExpandableListView) layoutView.findViewById(R.id.expHealthRegulation);

			expView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent, View v,	int groupPosition, int childPosition, long id) {
					// groupPosition is ignored because the adapter is built from the single
					// selected item, so the child index addresses that item's children directly.
					SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory obj = mainFragment.selectedRegulationCategoryForSubCategory.HealthSafetySubCategory.get(childPosition);
					mainFragment.setHealthRegulationNavigation(obj);
					return true;
				}
			});

			loadRegulationSubCategories();
			return layoutView;
		}

		/**
		 * Leaves the list empty when the selected item or its children are null; otherwise it
		 * binds the adapter and expands group 0.
		 */
		private void loadRegulationSubCategories() {
			if (mainFragment.selectedRegulationCategoryForSubCategory == null)
				return;

			ArrayList<SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory> objSubCategories = mainFragment.selectedRegulationCategoryForSubCategory.HealthSafetySubCategory;
			if (objSubCategories == null)
				return;

			HealthRegulationSubExpandableListAdapter adapter = new HealthRegulationSubExpandableListAdapter(getActivity(), mainFragment.selectedRegulationCategoryForSubCategory);
			expView.setAdapter(adapter);

			if (objSubCategories != null) {
				expView.expandGroup(0);

			}
		}
	}

	/**
	 * Last level of the regulations tab: a grid built from
	 * selectedRegulationCategoryForDescription. setHealthRegulationNavigation sets that field only
	 * for items with a description and no children.
	 */
	public static class HealthRegulationDetailFragment extends MobiFragment {
		public static final String TAG = "HealthRegulationDetailFragment";
		HealthRegulationMainFragment mainFragment;
		GridView gridHealthRegulation = null;

		public HealthRegulationDetailFragment newInstance() {
			return new HealthRegulationDetailFragment();
		}

		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View layoutView = inflater.inflate(R.layout.fragment_health_regulation_sub, container, false);

			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(HealthRegulationMainFragment.TAG);

			gridHealthRegulation = (GridView) layoutView.findViewById(R.id.healthRegulationGridView);
			loadRegulationDescription();

			return layoutView;
		}

		private void loadRegulationDescription() {
			HeathRegulationContentGridAdapter adapter = new HeathRegulationContentGridAdapter(getActivity(),this, mainFragment.selectedRegulationCategoryForDescription);
			gridHealthRegulation.setAdapter(adapter);
		}
	}

	/**
	 * Hosts the checklist stack. Unlike the regulations container, it also records each screen on
	 * the activity, and popFragment later reads those records to restore the previous screen.
	 */
	public static class HealthCheckListContainerFragment extends MobiFragment {
		public static final String TAG = "HealthCheckListContainerFragment";
		HealthRegulationMainFragment mainFragment;

		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View layoutView = inflater.inflate(R.layout.fragment_health_checklist_container, container, false);
			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(HealthRegulationMainFragment.TAG);
			// Starts at the header screen, which loadFragment also pushes onto the activity's
			// header stack.
			loadFragment("HeathSafetyCheckListHeaderFragment");
			return layoutView;
		}

		/**
		 * Restores a question screen taken from the activity's stack if there is one. Otherwise it
		 * reshows the stored header and reloads it with a forced refresh. With neither available,
		 * nothing changes.
		 */
		public void popFragment() {
			if (mainFragment.theActivity == null) {
				return;
			}

			HealthSafetyCheckListQuestionFragment fragment = mainFragment.theActivity.popCheckListQuestionFragment();
			if (fragment != null) {
				mainFragment.theFragmentHealthSafetyCheckListQuestion = fragment;
				AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.fragmentHealthCheckListPlaceHolder, mainFragment.theFragmentHealthSafetyCheckListQuestion, false, "HealthSafetyCheckListQuestionFragment");
				return;
			}

			HealthSafetyCheckListHeaderFragment headerFragment = mainFragment.theActivity.getCheckListHeaderFragment();
			if (headerFragment != null) {
				mainFragment.theFragmentHealthSafetyCheckListHeader = headerFragment;
				AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.fragmentHealthCheckListPlaceHolder, mainFragment.theFragmentHealthSafetyCheckListHeader, false, "HeathSafetyCheckListHeaderFragment");
				mainFragment.theFragmentHealthSafetyCheckListHeader.loadData(true);
			}
		}

		/**
		 * Creates the header or question screen, puts it in the checklist placeholder and pushes
		 * it onto the activity's matching stack, then reapplies the spinner lock.
		 */
		public void loadFragment(String orderNavigation) {
			if (mainFragment.theActivity == null) {
				return;
			}

			mainFragment.hideProgressIndicatorFromMainPage();

			if (CommonFunctions.ifStringsSame(orderNavigation,"HeathSafetyCheckListHeaderFragment")) {
				mainFragment.theFragmentHealthSafetyCheckListHeader = new HealthSafetyCheckListHeaderFragment().newInstance();
				AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.fragmentHealthCheckListPlaceHolder, mainFragment.theFragmentHealthSafetyCheckListHeader, false, "HeathSafetyCheckListHeaderFragment");
				mainFragment.theActivity.pushCheckListHeaderFragment(mainFragment.theFragmentHealthSafetyCheckListHeader);
			} else if (CommonFunctions.ifStringsSame(orderNavigation,"HealthSafetyCheckListQuestionFragment")) {
				mainFragment.theFragmentHealthSafetyCheckListQuestion = new HealthSafetyCheckListQuestionFragment().newInstance();
				AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.fragmentHealthCheckListPlaceHolder, mainFragment.theFragmentHealthSafetyCheckListQuestion, true, "HealthSafetyCheckListQuestionFragment");
				mainFragment.theActivity.pushCheckListQuestionFragment(mainFragment.theFragmentHealthSafetyCheckListQuestion);
			}

			mainFragment.toggleBranchEditable();
		}
	}
	/**
	 * Top level of the checklist tab. It fetches checklists for the branch as request 162 and is
	 * the adapter's listener for answer buttons. Those buttons post status updates as request 163
	 * or open the review, history and pending dialogs.
	 */
	public static class HealthSafetyCheckListHeaderFragment extends MobiFragment implements JSONWebServiceInterface,HealthCheckListBaseExpandableAdapter.HealthSafetyCheckListQuestionListener{
		public static final String TAG = "HeathSafetyCheckListHeaderFragment";
		ExpandableListView expView;
		HealthRegulationMainFragment mainFragment;
		MyExpandableListAdapter myAdapter;

		private ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyChecklist> arrCheckLists;

		@Override
		public void onJSONParse(int requestCode, Response response) {
			mainFragment.hideProgressIndicatorFromMainPage();
		}
		View mFragMainView;

		public HealthSafetyCheckListHeaderFragment newInstance() {
			return new HealthSafetyCheckListHeaderFragment();
		}

		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View layoutView = inflater.inflate(R.layout.fragment_health_safety_checklist, container, false);

			mFragMainView = layoutView;
			expView = (ExpandableListView) layoutView.findViewById(R.id.expHealthRegulation);
			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(HealthRegulationMainFragment.TAG);

			//Force a server refresh while the app is online
			loadData(NetworkHelper.HasAppInOnlineMode);

			return layoutView;
		}

		/**
		 * Nothing is sent until the spinner is activated. Resident mode sends template type 1 with
		 * the resident reference; otherwise it sends type 2 with an empty reference.
		 */
		void loadData(boolean forceRefresh) {
			if(!mainFragment.spinBranch.isActivated)
				return;

			mainFragment.showProgressIndicatorFromMainPage();
			SDMHealthSafetyContainer.SDMHSCheckListGet theGetModel = new SDMHealthSafetyContainer.SDMHSCheckListGet(getActivity());

			if(mainFragment.isResidentBase) {
				theGetModel.residentRefNo = mainFragment._residentRefNo;
				theGetModel.templateType = "1";//Resident
			} else {
				theGetModel.residentRefNo = "";
				theGetModel.templateType = "2";
			}

			theGetModel.branchID = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch, mainFragment.arrBranchTextValue);
			JSONWebService.doGetHealthSafetyCheckList(162,this,theGetModel,forceRefresh);
		}

		/**
		 * The adapter receives this fragment as its answer listener, plus the resident flag.
		 */
		void bindData() {
			mainFragment.hideProgressIndicatorFromMainPage();
			if(arrCheckLists == null)
				return;

			HeathSafetyCheckListHeaderAdapter adapter = new HeathSafetyCheckListHeaderAdapter(getActivity(), HealthSafetyCheckListHeaderFragment.this, arrCheckLists,mainFragment.isResidentBase);
			expView.setAdapter(adapter);
			CommonUIFunctions.expandGroup(arrCheckLists, expView);
		}

		@Override
		public void onJSONResponse(ResponseStatus responseStatus, String resultParam,	int requestCode) {
			if(!isAdded())
				return;

			mainFragment.hideProgressIndicatorFromMainPage();

			if(resultParam!= null && responseStatus!= null && responseStatus.isSuccess()) {
				if (requestCode == 162) {
					SDMHealthSafetyContainer.SDMHSCheckListGet.ParserGetTemplate parser = new Gson()
							.fromJson(resultParam,
									SDMHealthSafetyContainer.SDMHSCheckListGet.ParserGetTemplate.class);

					if(parser!=null&& parser.Result!=null) {
						arrCheckLists = parser.Result;
						bindData();

						// The cache entry is keyed by a profile that carries only the outer
						// fragment's resident reference.
						PatientProfile theResidentProfile=new PatientProfile();
						theResidentProfile.setPatientReferenceNo(mainFragment._residentRefNo);
						WebServiceCacheSaveHelper.save_JSON(responseStatus, resultParam, requestCode,theResidentProfile,"",true);
					}
				} else if (requestCode==163) {
					ResponseModel.SaveRecordReturnsLong theParser = new Gson().fromJson(resultParam, ResponseModel.SaveRecordReturnsLong.class);
					if(theParser.Result>0) {
						//Updated Successfully
						if(bUpdateForPending) {
							String branchId = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch, mainFragment.arrBranchTextValue);
							DialogHealthCheckListPending dlg = DialogHealthCheckListPending.newInstance(TAG, pendingStatusHealthSafetyID, theParser.Result, mainFragment._residentRefNo,branchId);
							dlg.show(getActivity().getSupportFragmentManager(), "DialogHealthCheckListPending");
						}
					} else{
						AppUtils.showToastTransactionStatusMessage(getActivity(),"Some data not updated, please try again.");
					}
				}
			}
		}

		@Override
		public void onJSONError(ResponseStatus resultStatus, int requestCode,	MobiException cause) {
			mainFragment.hideProgressIndicatorFromMainPage();
		}
		/**
		 * Set by the answer handlers so the 163 reply knows whether to open the pending dialog.
		 * Only the latest answer's values are kept.
		 */
		boolean bUpdateForPending = false;
		long pendingStatusHealthSafetyID = 0;
		/**
		 * Posts one checklist status. The ID string is converted to an int and the branch comes
		 * from the spinner; the reply arrives in onJSONResponse as code 163.
		 */
		void updateCheckListStatus(String checkListId,String status) {
			SDMHealthSafetyContainer.SDMHSCheckListUpdateStatus theModel = new SDMHealthSafetyContainer.SDMHSCheckListUpdateStatus(getActivity());
			if(mainFragment.isResidentBase) {
				theModel.residentRefNo = mainFragment._residentRefNo;
				theModel.templateType = "1";//Resident
			} else {
				theModel.residentRefNo = "";
				theModel.templateType = "2";
			}

			theModel.checkListID = CommonFunctions.getIntValue(checkListId);
			theModel.checkListStatus = CommonFunctions.convertToString(status);
			theModel.branchID = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch, mainFragment.arrBranchTextValue);
			JSONWebService.doUpdateHealthSafetyCheckListStatus(163,this, theModel);
		}

		@Override
		public void onHealthSafetyCheckListYes(SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory clickedModel) {
			String healthSafetyRegulationSubCategoryID = CommonFunctions.convertToString(clickedModel.HealthSafetyRegulationSubCategoryID);
			bUpdateForPending = false;
			updateCheckListStatus(healthSafetyRegulationSubCategoryID, "Y");
		}

		@Override
		public void onHealthSafetyCheckListNo(SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory clickedModel) {
			String healthSafetyRegulationSubCategoryID = CommonFunctions.convertToString(clickedModel.HealthSafetyRegulationSubCategoryID);
			bUpdateForPending = false;

			updateCheckListStatus(healthSafetyRegulationSubCategoryID, "N");
		}

		@Override
		public void onHealthSafetyCheckListPending(SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory data) {
			String healthSafetyRegulationSubCategoryID = CommonFunctions.convertToString(data.HealthSafetyRegulationSubCategoryID);
			// The pending flag is set before the request and the ID right after it; the 163 reply
			// handler reads both.
			bUpdateForPending = true;

			updateCheckListStatus(healthSafetyRegulationSubCategoryID, "P");
			pendingStatusHealthSafetyID = CommonFunctions.getLongValue(data.HealthSafetyRegulationSubCategoryID);
		}

		@Override
		public void onHealthSafetyCheckListReviewNote(SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory data) {
			// Opens the review dialog for this item, passing this fragment's TAG, the resident
			// reference and the selected branch.
			long healthSafetyID = CommonFunctions.getLongValue(data.HealthSafetyRegulationSubCategoryID);
			String branchId = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch, mainFragment.arrBranchTextValue);
			DialogHealthCheckListReview dlg = DialogHealthCheckListReview.newInstance(TAG, healthSafetyID, mainFragment._residentRefNo, branchId);
			dlg.show(getActivity().getSupportFragmentManager(), "DialogHealthCheckListReview");
		}

		@Override
		public void onHealthSafetyCheckListShowSubQuestions(SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory data) {
			// Asks the outer fragment to open the question screen, which happens only when the
			// item has children.
			if (data != null) {
				mainFragment.setHealthCheckListNavigation(data);
			}
		}

		@Override
		public void onHealthSafetyCheckListHistory(SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory data) {
			// Opens the history dialog for this item with the same TAG, resident reference and
			// branch as the review dialog.
			long healthSafetyID = CommonFunctions.getLongValue(data.HealthSafetyRegulationSubCategoryID);

			String branchId = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch, mainFragment.arrBranchTextValue);
			DialogHealthCheckListHistory dlg = DialogHealthCheckListHistory.newInstance(TAG,healthSafetyID, mainFragment._residentRefNo, branchId);
			dlg.show(getActivity().getSupportFragmentManager(),"DialogHealthCheckListHistory");
		}
	}

	/**
	 * Second level of the checklist tab: shows the questions of selectedCheckListCategory and
	 * handles the same answer actions as the header, with its own pending state. It sends only
	 * status updates, so its reply handler reads code 163 alone. Unlike the header, it also shows
	 * the retry toast when that request fails.
	 */
	public static class HealthSafetyCheckListQuestionFragment extends MobiFragment
			implements HealthCheckListBaseExpandableAdapter.HealthSafetyCheckListQuestionListener , JSONWebServiceInterface {
		public static final String TAG = "HealthSafetyCheckListQuestionFragment";
		ExpandableListView expView;
		HealthRegulationMainFragment mainFragment;
		MyExpandableListAdapter myAdapter;
		View mFragMainView;

		public HealthSafetyCheckListQuestionFragment newInstance() {
			return new HealthSafetyCheckListQuestionFragment();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View layoutView = inflater.inflate(R.layout.fragment_health_safety_sub, container, false);

			expView = (ExpandableListView) layoutView.findViewById(R.id.expHealthRegulation);

			mainFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(HealthRegulationMainFragment.TAG);
			bindData();

			return layoutView;
		}

		/**
		 * The selected item forms a single group, which is expanded at 0.
		 */
		void bindData() {
			if(mainFragment.selectedCheckListCategory != null) {
				HeathSafetyCheckListQuestionAdapter adapter = new HeathSafetyCheckListQuestionAdapter(getActivity(), HealthSafetyCheckListQuestionFragment.this, mainFragment.selectedCheckListCategory, mainFragment.isResidentBase);
				expView.setAdapter(adapter);
				expView.expandGroup(0);
			}
		}

		@Override
		public void onHealthSafetyCheckListYes(SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory clickedModel) {
			String healthSafetyRegulationSubCategoryID = CommonFunctions.convertToString(clickedModel.HealthSafetyRegulationSubCategoryID);
			bUpdateForPending = false;

			updateCheckListStatus(healthSafetyRegulationSubCategoryID, "Y");
		}

		@Override
		public void onHealthSafetyCheckListNo(SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory clickedModel) {
			String healthSafetyRegulationSubCategoryID = CommonFunctions.convertToString(clickedModel.HealthSafetyRegulationSubCategoryID);
			bUpdateForPending = false;

			updateCheckListStatus(healthSafetyRegulationSubCategoryID, "N");

		}

		boolean bUpdateForPending = false;
		long pendingStatusHealthSafetyID = 0;
		@Override
		public void onJSONParse(int requestCode, Response response) {
		}
		void updateCheckListStatus(String checkListId,String status) {
			SDMHealthSafetyContainer.SDMHSCheckListUpdateStatus theModel = new SDMHealthSafetyContainer.SDMHSCheckListUpdateStatus(getActivity());
			if(mainFragment.isResidentBase) {
				theModel.residentRefNo = mainFragment._residentRefNo;
				theModel.templateType = "1";//Resident
			} else {
				theModel.residentRefNo = "";
				theModel.templateType = "2";
			}

			theModel.checkListID = CommonFunctions.getIntValue(checkListId);
			theModel.checkListStatus = CommonFunctions.convertToString(status);
			theModel.branchID = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch, mainFragment.arrBranchTextValue);
			JSONWebService.doUpdateHealthSafetyCheckListStatus(163,this, theModel);
		}

		@Override
		public void onHealthSafetyCheckListPending(SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory data) {
			String healthSafetyRegulationSubCategoryID = CommonFunctions.convertToString(data.HealthSafetyRegulationSubCategoryID);
			bUpdateForPending = true;

			updateCheckListStatus(healthSafetyRegulationSubCategoryID, "P");
			pendingStatusHealthSafetyID = CommonFunctions.getLongValue(data.HealthSafetyRegulationSubCategoryID);
		}

		@Override
		public void onHealthSafetyCheckListReviewNote(SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory data) {
			long healthSafetyID = CommonFunctions.getLongValue(data.HealthSafetyRegulationSubCategoryID);
			String branchId = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch, mainFragment.arrBranchTextValue);
			DialogHealthCheckListReview dlg = DialogHealthCheckListReview.newInstance(TAG, healthSafetyID, mainFragment._residentRefNo, branchId);
			dlg.show(getActivity().getSupportFragmentManager(), "DialogHealthCheckListReview");
		}

		@Override
		public void onHealthSafetyCheckListShowSubQuestions(SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory data) {
			// Sub-questions open another question screen, stacked over this one through the same
			// container and activity stack.
			if (data != null) {
				mainFragment.setHealthCheckListNavigation(data);
			}
		}

		@Override
		public void onHealthSafetyCheckListHistory(SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory data) {
			long healthSafetyID = CommonFunctions.getLongValue(data.HealthSafetyRegulationSubCategoryID);
			String branchId = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch, mainFragment.arrBranchTextValue);
			DialogHealthCheckListHistory dlg = DialogHealthCheckListHistory.newInstance(TAG, healthSafetyID, mainFragment._residentRefNo, branchId);
			dlg.show(getActivity().getSupportFragmentManager(),"DialogHealthCheckListHistory");
		}


		@Override
		public void onJSONResponse(ResponseStatus responseStatus, String resultParam,	int requestCode) {
			if(!isAdded())
				return;

			mainFragment.hideProgressIndicatorFromMainPage();

			if(resultParam!= null && responseStatus!= null && responseStatus.isSuccess()) {
				if (requestCode==163) {
					ResponseModel.SaveRecordReturnsLong theParser = new Gson().fromJson(resultParam, ResponseModel.SaveRecordReturnsLong.class);
					if(theParser.Result>0) {
						//Updated Successfully
						if(bUpdateForPending) {
							String branchId = SpinnerTextValueData.getSelectedValue(mainFragment.spinBranch, mainFragment.arrBranchTextValue);
							DialogHealthCheckListPending dlg = DialogHealthCheckListPending.newInstance(TAG, pendingStatusHealthSafetyID, theParser.Result, mainFragment._residentRefNo,branchId);
							dlg.show(getActivity().getSupportFragmentManager(), "DialogHealthCheckListPending");
						}
					} else{
						AppUtils.showToastTransactionStatusMessage(getActivity(),"Some data not updated, please try again.");
					}
				}
			}
		}

		@Override
		public void onJSONError(ResponseStatus resultStatus, int requestCode,
				MobiException cause) {
			mainFragment.hideProgressIndicatorFromMainPage();
			// A failed status update gets the same retry toast as a rejected one.
			if(requestCode ==163) {
				AppUtils.showToastTransactionStatusMessage(getActivity(),"Some data not updated, please try again.");

			}
		}
	}

	/**
	 * Location tab: fetches health-and-safety locations for the branch as request 160 and shows
	 * each one as a group whose detail lines are assembled on the client.
	 */
	public static class HealthHSLocation extends MobiFragment implements JSONWebServiceInterface {
		public static final String TAG = "HealthHSLocation";
		ExpandableListView expView;
		MyExpandableListAdapter myAdapter;
		HealthRegulationMainFragment parentFragment;
		View mFragMainView;
		FragmentStatePagerAdapter adapter;

		private ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyLocations> arrHSLocationData;

		public HealthHSLocation newInstance() {
			return new HealthHSLocation();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View layoutView = inflater.inflate(R.layout.fragment_health_hslocation, container, false);
			mFragMainView = layoutView;

			parentFragment = (HealthRegulationMainFragment) getFragmentManager().findFragmentByTag(HealthRegulationMainFragment.TAG);
			expView = (ExpandableListView) layoutView.findViewById(R.id.expHealthRegulation);

			loadData(false);

			return layoutView;
		}
		/**
		 * Always sends a non-resident request, even in resident mode. refreshScreen calls this
		 * with a forced refresh.
		 */
		void loadData(boolean forceRefresh) {
			if(!parentFragment.spinBranch.isActivated)
				return;

			parentFragment.showProgressIndicatorFromMainPage();

			SDMHealthSafetyContainer.SDMHSLocationGet theGetModel = new SDMHealthSafetyContainer.SDMHSLocationGet(getActivity());

			theGetModel.residentRefNo="";
			theGetModel.templateType = "2";
			theGetModel.branchID = SpinnerTextValueData.getSelectedValue(parentFragment.spinBranch, parentFragment.arrBranchTextValue);
			JSONWebService.doGetHealthLocation(160, this,theGetModel,forceRefresh);
		}

		void bindData() {
			parentFragment.hideProgressIndicatorFromMainPage();
			if(arrHSLocationData == null)
				return;

			// Rebuilds each item's detail list from scratch, so rebinding never duplicates lines,
			// and skips empty fields. An item with a location and emergency info but an empty
			// description gets two lines: location, then emergency info.
			for(SDMHealthSafetyContainer.DataContractHealthSafetyLocations theData : arrHSLocationData) {
				theData.clientArrDetailData= new ArrayList<String>();
				if(!CommonFunctions.isNullOrEmpty(theData.HealthSafetyLocations))
					theData.clientArrDetailData.add(theData.HealthSafetyLocations);

				if(!CommonFunctions.isNullOrEmpty(theData.HealthSafetyRegulationCategoryDesc))
					theData.clientArrDetailData.add(theData.HealthSafetyRegulationCategoryDesc);

				if(!CommonFunctions.isNullOrEmpty(theData.HealthSafetyEmergencyInfo))
					theData.clientArrDetailData.add(theData.HealthSafetyEmergencyInfo);

			}

			HSLocationExpandableListAdapter adapter = new HSLocationExpandableListAdapter(getActivity(), arrHSLocationData);
			expView.setAdapter(adapter);
			CommonUIFunctions.expandGroup(arrHSLocationData, expView);
		}

		@Override
		public void onJSONResponse(ResponseStatus responseStatus, String resultParam,	int requestCode) {
			if(!isAdded())
				return;

			parentFragment.hideProgressIndicatorFromMainPage();

			if(resultParam!= null && responseStatus!= null && responseStatus.isSuccess()) {
				if (requestCode == 160) {
					SDMHealthSafetyContainer.SDMHSLocationGet.ParserGetTemplate parser = new Gson()
							.fromJson(resultParam,
									SDMHealthSafetyContainer.SDMHSLocationGet.ParserGetTemplate.class);

					if(parser!=null&& parser.Result!=null) {
						arrHSLocationData = parser.Result;
						bindData();

						// Saved after binding, with the selected branch value, as in the standards
						// tab.
						WebServiceCacheSaveHelper.save_JSON(responseStatus, resultParam, requestCode,SpinnerTextValueData.getSelectedValue(parentFragment.spinBranch),true);
					}
				}
			}
		}

		@Override
		public void onJSONError(ResponseStatus resultStatus, int requestCode,	MobiException cause) {
			parentFragment.hideProgressIndicatorFromMainPage();
		}

		@Override
		public void onJSONParse(int requestCode, Response response) {
			parentFragment.hideProgressIndicatorFromMainPage();
		}
	}

	/**
	 * Picks the next regulations screen for a clicked item. An item with children opens the sub
	 * list; one without children but with a description opens the detail grid; anything else,
	 * including null, does nothing. The item is stored before the container loads, because the new
	 * screen reads it in onCreateView.
	 */
	private void setHealthRegulationNavigation(SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory clickedObj){
		if(clickedObj != null && clickedObj.HealthSafetySubCategory!=null&&clickedObj.HealthSafetySubCategory.size()>0){
			selectedRegulationCategoryForSubCategory = clickedObj;
			if (theFragmentHealthRegulationStandardContainer != null)
				theFragmentHealthRegulationStandardContainer.loadFragment("HealthRegulationSubFragment");
		} else if(clickedObj != null && !CommonFunctions.isNullOrEmpty(clickedObj.HealthSafetyRegulationSubCategoryDesc)){

			selectedRegulationCategoryForDescription = clickedObj;
			if (theFragmentHealthRegulationStandardContainer != null) {
				theFragmentHealthRegulationStandardContainer.loadFragment("HealthRegulationDetailFragment");
			}
		}
	}

	/**
	 * Only items with children open the question screen; leaf items are answered in place through
	 * their buttons.
	 */
	private void setHealthCheckListNavigation(SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory clickedObj){
		if(clickedObj != null && clickedObj.HealthSafetySubCategory!=null&&clickedObj.HealthSafetySubCategory.size()>0){
			selectedCheckListCategory = clickedObj;
			if (theFragmentHealthCheckListContainer != null)
				theFragmentHealthCheckListContainer.loadFragment("HealthSafetyCheckListQuestionFragment");
		}
	}

	/**
	 * Filters only when the standards list is the visible page; the keyword is stored either way.
	 */
	public void search(String keyword) {
		searchText = keyword;

		if (theFragmentHealthRegulationStandardList != null && theFragmentHealthRegulationStandardList.getUserVisibleHint()) {

			theFragmentHealthRegulationStandardList.handleSearch(searchText);
		}
	}
	/**
	 * Requests the user's branches as code 376 without forcing a refresh; the reply arrives in
	 * this fragment's onJSONResponse.
	 */
	void loadBranch() {
		SDMUserBranches.SDMBranchesGet theGetModel = new SDMUserBranches.SDMBranchesGet(getActivity());
		JSONWebService.doGetUserBranchs(376,this,theGetModel,false);
	}

	/**
	 * Does nothing when no branches came back. Each branch becomes a text/value pair of its name
	 * and ID. Activation is set before the adapter is built, so tab loads can proceed. The user's
	 * branch from shared preferences becomes the default, and refreshScreen then loads the visible
	 * tab.
	 */
	void bindBranch() {
		if(arrBranchList == null || arrBranchList.size()==0)
			return;

		arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData theSpinnerData;

		for (SDMBranch.DataContractBranch theBranch : arrBranchList) {
			theSpinnerData = new SpinnerTextValueData();
			String text = CommonFunctions.convertToString(theBranch.BranchName);
			String value = CommonFunctions.convertToString(theBranch.BranchId);
			theSpinnerData.text = text;
			theSpinnerData.value = CommonFunctions.convertToString(value);
			arrBranchTextValue.add(theSpinnerData);
		}
		// From here on, each tab's loadData sends its request instead of returning early.
		spinBranch.isActivated = true;
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arrBranchTextValue,spinBranch.isActivated);
		spinBranch.setAdapter(adapter);
		ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getActivity());
		if(loginUser!=null) {
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, loginUser.getUserBranchID());
		}

		if(this.isResidentBase) {
			spinBranch.setEnabled(false);
		} else {
			spinBranch.setEnabled(true);
		}
		refreshScreen();

		// Attached after the default selection and the first refresh; later selections reload the
		// visible tab for the new branch.
		spinBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
				if(!spinBranch.isActivated)
					return;

				refreshScreen();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
	}

	@Override
	public void onCSpinnerActivated(CSpinner p) {
		// Binds branches when the branch spinner reports activation, but only while this fragment
		// is added.
		if (!isAdded()) {
			return;
		}
		
		if (p == spinBranch) {
			bindBranch();
		}
    }

	/**
	 * Resident mode keeps the branch fixed to the default chosen in bindBranch; otherwise the user
	 * may change it.
	 */
	void toggleBranchEditable() {
		if(this.isResidentBase) {
			spinBranch.setEnabled(false);
		} else {
			spinBranch.setEnabled(true);
		}
    }

    /**
     * A non-null profile switches on resident mode with its reference number. A null one leaves
     * the flag false and the reference null.
     */
    public HealthRegulationMainFragment(PatientProfile residentRef) {
    	if(residentRef!=null) {
			this.isResidentBase = true;
			this._residentRefNo = CommonFunctions.convertToString(residentRef.getPatientReferenceNo());
		}
    }
    
    /**
     * Plain mode with an empty resident reference, which checklist requests and dialogs receive as
     * is.
     */
    public HealthRegulationMainFragment() {
		isResidentBase = false;
		_residentRefNo = "";
    }

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String resultParam,	int requestCode) {
		if(!isAdded())
			return;

		hideProgressIndicatorFromMainPage();

		if(resultParam!= null && responseStatus!= null && responseStatus.isSuccess()) {
			// Only the branch reply is handled. On success it is stored and bound, and its raw
			// JSON is saved with an empty key.
			if (requestCode == 376) {
				SDMBranch.SDMBranchesGet.ParserGetTemplate parser = new Gson()
						.fromJson(resultParam,
								SDMBranch.SDMBranchesGet.ParserGetTemplate.class);
				if(parser!=null&& parser.Result!=null) {
					arrBranchList = parser.Result;
					bindBranch();
					WebServiceCacheSaveHelper.save_JSON(responseStatus, resultParam, requestCode,"",true);
				}
			}
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {

	}

	@Override
	public void onJSONError(ResponseStatus resultStatus, int requestCode,	MobiException cause) {
		hideProgressIndicatorFromMainPage();
	}

	/**
	 * The nested fragments call these wrappers to show and hide the indicator through the outer
	 * fragment.
	 */
	private void showProgressIndicatorFromMainPage() {
		showProgressIndicator();
	}

	private void hideProgressIndicatorFromMainPage() {
		hideProgressIndicator();
	}
}
