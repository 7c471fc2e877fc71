/*
 * Shows one day's meal plan as pager tabs: one tab per meal type read from the local master lookup
 * table in sequence order, plus a last tab listing residents. Creating the view loads the meal
 * types, builds the pager and requests the day's planned and booked menu through the JSON service.
 * When that reply is parsed, the pager is rebuilt around the new plan. Tapping a meal in a tab
 * fetches the residents who ordered it, stores them on this fragment and swaps that one tab to a
 * resident list. Tapping a resident there, or in the last tab, looks up the patient record, makes
 * that resident the global selection and opens the resident calendar on Meals. The tab fragments
 * find this fragment through the fragment manager by TAG, so they work only while it is registered
 * under that tag.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.parser.ParserGetResidentListByMealID;
import com.garvotia.hopes.cura.model.json.request.RequestGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.request.RequestGetResidentListByMealID;
import com.garvotia.hopes.cura.model.json.response.ResponseGetPlannedAndResidentBookingMenuListForDay;
import com.garvotia.hopes.cura.model.json.response.ResponseGetResidentListByMealID;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarMealResident;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedItem;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.myresident.MyResidentListAdapter;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class FoodMenuMainFragment extends MobiFragment implements WebServiceInterface, JSONWebServiceInterface {
    /**
     * Child tab fragments call findFragmentByTag with this value to reach the parent, so this
     * fragment must be added under this exact tag or their onCreateView dereferences null.
     */
    public static final String TAG = "FoodMenuMainFragment";
	/**
	 * Set to "Resident By Meal" by SelectFoodFragment just before it switches the current tab to
	 * the residents-for-a-meal list.
	 */
	static public String selectedFoodMenu;
	
	ArrayList<String> arlConsumer = new ArrayList<String>();
	/**
	 * Tab titles; its length is the pager's page count. It is static, so every instance shares it
	 * and it keeps the previous titles until loadMealType finds at least one meal type.
	 */
	private static String[] CONTENT = new String[] {  };
	ArrayList<PatientProfile> selectedPatient = new ArrayList<PatientProfile>();
	ListView residentGridView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions();
	/**
	 * Sorted by sequence number in loadMealType; index i is tab i, and getItem passes its ID and
	 * name to that tab.
	 */
	ArrayList<MasterLookup> arlMealType;
	MasterLookupSQLiteHelper dbMasterLoopup;
	FoodMenuAdapter foodListadapter;
    ViewPager pager;
    TabPageIndicator indicator;
    HorizontalScrollView scrollView;
    View mFragMainView;
    
    ProgressBar progressBar;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	/**
	 * One-shot switch read by getItem: when set, the page at showResidentByMealIndex is built as
	 * SelectResidentByMeal and the flag is cleared, so the next rebuild shows the food list again.
	 */
	boolean bShowResidentByMeal = false;
	int showResidentByMealIndex = 0;
	/**
	 * Filled by SelectFoodFragment from the residents-by-meal reply (action 22) and read by
	 * SelectResidentByMeal for both its adapter and its click lookup.
	 */
	ArrayList<CalendarMealResident> arlCalendarMealResident;
	/**
	 * The day's plan that every SelectFoodFragment filters by meal type; onJSONParse replaces it
	 * with the first item of a fresh reply.
	 */
	CalendarPlannedItem calendarFoodItem;

	/**
	 * When null, the last tab gets the "My ..." resident title; otherwise that title stays null
	 * and getPageTitle shows it as empty.
	 */
	PatientProfile theResident;

	/**
	 * Keeps the plan and resident that loadMealType, loadFoodMenuList and the tab fragments read.
	 */
	public FoodMenuMainFragment(CalendarPlannedItem calendarFoodItem,
			PatientProfile theResident) {
		this.calendarFoodItem = calendarFoodItem;
		this.theResident = theResident;
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragMainView = inflater.inflate(R.layout.fragment_food_menu_main, container, false);
        progressBar = (ProgressBar) mFragMainView.findViewById(R.id.loadingProgressBar);
        dbMasterLoopup = new MasterLookupSQLiteHelper(getActivity());
        // Meal types must load before setUpViewPager because the adapter's count and titles come
        // from CONTENT, and the pager must exist before loadFoodMenuList because its reply
        // rebuilds the pager.
        loadMealType();
        setUpViewPager();
        
        setHasOptionsMenu(true);
        
        loadFoodMenuList();
        
        return mFragMainView;
    }
	/**
	 * Reissues the day's menu request; its reply rebuilds every tab through onJSONParse.
	 */
	void refreshMenuClicked() {
        loadFoodMenuList();
	}
	
	public void loadMealType() {
		// Reads the "MEAL_TYPE" lookup rows, then sorts them by sequence number so that tab order
		// follows that number.
		arlMealType = dbMasterLoopup.getMedicineMasterLookUp("MEAL_TYPE");
		Collections.sort(arlMealType, new SortHelper.MasterLookupSequenceNo());
		if (arlMealType != null && arlMealType.size() > 0) {
			// One tab per meal type plus a last tab for the resident list
			CONTENT = new String[arlMealType.size()+1];
			for(int i=0; i < arlMealType.size(); i++) {
				CONTENT[i] = arlMealType.get(i).getMasterLookupName();
			}
			if (theResident == null) {
			    // The placeholder is swapped for the configured resident label before the string
			    // is used as the last tab's title.
			    String myresident = ResourceStringHelper.getResidentLabelUpdatedString("My {RESIDENTPLACEHOLDER}");
			    CONTENT[arlMealType.size()] = myresident;
			}
		}
	}
	
	public void loadFoodMenuList() {
        // getActivity is null once the fragment is detached, and the request needs a context and
        // token.
        if (!isAdded()) {return;}
		// The same meal date is sent as both start and end, so the request covers one day; it is
		// also passed as the client cache filter.
		String SelectedDate = calendarFoodItem.getMealDate();
		RequestGetPlannedAndResidentBookingMenuListForDay reqGetPlanAndResidListForDay = new RequestGetPlannedAndResidentBookingMenuListForDay(getActivity(), "", SelectedDate, SelectedDate, SharedPreferenceUtils.getTokenId(getActivity()));
		reqGetPlanAndResidListForDay.clientCacheOtherFilters = SelectedDate;
		reqGetPlanAndResidListForDay.detailFlag = "Y";
		
		// The indicator is hidden again in onJSONResponse or onJSONError, whichever reply arrives.
		showProgressIndicator();
		// Action 4 marks the reply so that onJSONResponse and onJSONParse route it to the menu
		// handling.
		JSONWebService.doGetPlannedAndResidentBookingMenuListForDay(4, this, reqGetPlanAndResidListForDay, true);
	}
	
	private void setUpViewPager() {
		// The adapter adds the tab fragments to the activity's support fragment manager, the same
		// manager from which they later look up this fragment by TAG.
		foodListadapter = new FoodMenuAdapter(getActivity().getSupportFragmentManager());
		pager = (ViewPager) mFragMainView.findViewById(R.id.pagerFoodMenu);
		pager.setAdapter(foodListadapter);
		indicator = (TabPageIndicator)mFragMainView.findViewById(R.id.indicatorFoodMenu);
		indicator.setViewPager(pager);
		indicator.setDisplayForDeviceConfig(CommonUIFunctions.getDeviceConfigForTabDisplay(getActivity()));
		// Shows the tab bar's alternate link with the meal icon; a failure is swallowed and
		// returns false.
		handleTabAlternateMenu(null, true);

		mHasScreenContainsTabsLink = true;

	}
	
	/**
	 * Any exception from the indicator makes this return false instead of propagating.
	 */
	public boolean handleTabAlternateMenu(MenuItem item, boolean showAlternateLink) {
		try {
			return indicator.doHandleTabAlternateLink(getActivity(), getFragmentManager(), R.drawable.ic_action_meal, null, showAlternateLink);	
		} catch (Exception ex) {
			return false;
		}		
	}

	
	/**
	 * Notifying the change alone does not rebuild existing pages, so callers also reset the
	 * adapter on the pager, which drops the pages and calls getItem again with the current data.
	 */
	class FoodMenuAdapter extends FragmentStatePagerAdapter {
		public FoodMenuAdapter( FragmentManager fm) {
			
			super(fm);
		}
		
		public void change()
		{
			notifyDataSetChanged();
		}
		@Override
        public Fragment getItem(int position) {
			try {
			    MobiFragment fragSelect = null;
	            if (position < arlMealType.size()) {
	                if (bShowResidentByMeal && showResidentByMealIndex == position) {
	                    bShowResidentByMeal = false;
	                    fragSelect = new SelectResidentByMeal().newInstance(arlCalendarMealResident);	                
	                } else {
	                    MasterLookup masterLookup = arlMealType.get(position);
                        fragSelect = new SelectFoodFragment().newInstance(calendarFoodItem, masterLookup.getMasterLookupID(), masterLookup.getMasterLookupName());
	                }	                
	            } else {
	                fragSelect = new SelectMyResidentFragment().newInstance();
	            }
	            return fragSelect;
			} catch(Exception e) {
				// A failure while building a page returns null instead of throwing.
				return null;
			}
       }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside CONTENT, and a null title, such as the last tab
            // when a resident was given, shows as an empty string.
            String title = CONTENT[position % CONTENT.length];
            return title == null ? "" : title.toUpperCase();
        }

        @Override
        public int getCount() {
            // The count includes the last tab even when its title is null.
            return CONTENT.length;
        }
	}
	/**
	 * Rebuilds the pager on the same tab; bShowResidentByMeal is already false at this point, so
	 * that tab shows its food list again.
	 */
	public void goMenuList() {
	    foodListadapter.change();
        int nCurrent = pager.getCurrentItem();
        pager.setAdapter(foodListadapter);
        pager.setCurrentItem(nCurrent);
        indicator.setCurrentItem(nCurrent);
	}
	public void goResidentList() {
	    // The flag and index must be set before the adapter is reset, because getItem reads them
	    // while the pager rebuilds its pages.
	    bShowResidentByMeal = true;
	    showResidentByMealIndex = pager.getCurrentItem();
        foodListadapter.change();
        pager.setAdapter(foodListadapter);
        pager.setCurrentItem(showResidentByMealIndex);
        indicator.setCurrentItem(showResidentByMealIndex);
	}
	/**
	 * Lists the residents who ordered the tapped meal; a tap looks up that resident's record over
	 * SOAP (action 4), and a single match becomes the global selection and opens the Meals
	 * calendar. Both the adapter and the click handler read the parent's arlCalendarMealResident.
	 */
	public static class SelectResidentByMeal extends MobiFragment implements WebServiceInterface {
        public static final String TAG = "SelectResidentByMeal";

	    public SelectResidentByMeal newInstance(ArrayList<CalendarMealResident> arlMealResident) {
	        return new SelectResidentByMeal(arlMealResident);
	    }

	    
	    public SelectResidentByMeal (ArrayList<CalendarMealResident> arlMealResident) {
            this.arlMealResident = arlMealResident;	        
	    }
	    public SelectResidentByMeal () {
	    }
	    ArrayList<CalendarMealResident> arlMealResident;
	    int typeOfMeal;
	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	    }
	    ListView lvList;
	    FoodListAdapter adapter;
	    View mFragMainView;
	    FoodMenuMainFragment parentFragment;
	    ViewGroup container;
	    LayoutInflater inflater;
	    ProgressBar progressBar;
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        this.inflater = inflater;
	        this.container = container;
	        // The parent is found by tag in the same fragment manager; loadData dereferences it
	        // right away.
	        parentFragment = (FoodMenuMainFragment) getFragmentManager().findFragmentByTag(FoodMenuMainFragment.TAG);
	        mFragMainView = inflater.inflate(R.layout.fragment_resident_food_menu_list, container, false);
	        progressBar = (ProgressBar) mFragMainView.findViewById(R.id.loadingProgressBar);
	        lvList = (ListView) mFragMainView.findViewById(R.id.lvMealResidentList);
	        loadData();
	        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                    // The tapped position indexes the same parent list that loadData gave the
                    // adapter.
                    CalendarMealResident meal = parentFragment.arlCalendarMealResident.get(myItemInt);
                    findPatientWebservice(meal.getReferenceNo());
                }
            });
	        return mFragMainView;
	    }

        //Next->onResponse-->onParse(4)
	    private void findPatientWebservice(String referenceNo) {
	        // The list stays hidden behind the progress bar until onResponse, onParse or onError
	        // restores it.
	        showProgress();
            RequestFindPatientRecord requestFindPatientRecord = new RequestFindPatientRecord(getActivity(), referenceNo, null, null, null, null);
            WebService.doFindPatientRecord(4, this, requestFindPatientRecord, true);
        }
	    private void showProgress () {
	        progressBar.setVisibility(View.VISIBLE);
	        lvList.setVisibility(View.GONE);
	    }
        private void hideProgress () {
            progressBar.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);
        }
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	    }
	    private void loadData() {
	        // With no resident list, the view gets no adapter and shows an empty list.
	        if (parentFragment.arlCalendarMealResident != null) {
	            ResidentMealListAdapter adapter = new ResidentMealListAdapter(getActivity(), parentFragment, parentFragment.arlCalendarMealResident);
	            lvList.setAdapter(adapter);
	        } else {
	           lvList.setAdapter(null); 
	        }
	    }
        public void hideKeyboard(View view) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        @Override
        public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject result, SoapPrimitive primitive, String error, int action) {
            // Only a find-patient reply with both status and body is parsed; onParse then hides
            // the progress bar. Every other outcome restores the list here.
            if (action == 4 && status!=null) {
                if(result!=null) {
                    ParserGetPatientRecord parser = new ParserGetPatientRecord(result, action, this, getActivity());
                    parser.execute();
                }
                else {
                    hideProgress();
                }        
            } else {
                hideProgress();
            }
        }
        @Override
        public void onParse(int action, Response parsedObject) {
            // The first matching patient is taken. A failed cast or missing list is caught and
            // logged, and the progress bar is hidden in all cases.
            if (4 == action && null!=parsedObject) {
                try {
                    ArrayList<PatientProfile>  listPatients = ((ResponseGetPatientRecord)parsedObject).getListPatients();
                    if (listPatients.size() > 0) {
                        PatientProfile theResident = (PatientProfile) listPatients.get(0);
                        // Both the application-wide and activity-wide selected resident are set
                        // before the calendar activity starts.
                        MobiApplication.theSelectedResident = theResident;
                        MobiFragmentActivity.selectedResident = theResident;
                        // Go to calendar Meal Activity.
                        Intent calendarActivity = new Intent(getActivity().getBaseContext(), CalendarResidentActivity.class);
                        calendarActivity.putExtra("THE_RESIDENT", theResident);
                        // The resident travels as an extra, and "Meals" chooses which calendar the
                        // activity opens on.
                        calendarActivity.putExtra("SELECTED_CALENDAR", "Meals");
                        startActivity(calendarActivity);
                    }
                } catch(Exception ex) {
                    Log.d(TAG, ex.getMessage(), ex);
                }
            }                
            hideProgress();
        }
        @Override
        public void onError(int action, MobiException mobiEx) {
            hideProgress();
        }
	}
	
	public static final int ACTION_CONSUMERS = 1;
	public static final int ACTION_RESIDENT_LIST = 2;
	
	/**
	 * Owned by this fragment but taken from SelectMyResidentFragment's layout, so onParse for
	 * action 9 can fill it once the patient list arrives.
	 */
	ListView lvResidentMedicine;
	/**
	 * Set from the action 9 or 10 reply; the my-resident tab indexes it by the tapped row.
	 */
	ArrayList<PatientProfile> listPatients;

	private void callWebServices() {
		// Action 9 returns through onResponse and onParse, which fill lvResidentMedicine.
		WebService.doGetMyPatientRecord(9, FoodMenuMainFragment.this, new RequestGetMyPatientRecord(getActivity()), false);
	}

	/**
	 * Keeps no data of its own: it puts its ListView into the parent, starts the parent's patient
	 * list call, and sends taps through the parent's findPatientWebservice, whose reply opens the
	 * resident calendar in the parent's onParse.
	 */
	public static class SelectMyResidentFragment extends MobiFragment {
        public static final String TAG = "SelectMyResidentFragment";
        public SelectMyResidentFragment newInstance() {
            return new SelectMyResidentFragment();
        }
        FoodMenuMainFragment parentFragment;
	    View mFragMainView;
	    ViewGroup container;
	    LayoutInflater inflater;
	    ProgressBar progressBar;
	    @Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
		}
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        this.inflater = inflater;
	        this.container = container;
	        parentFragment = (FoodMenuMainFragment) getFragmentManager().findFragmentByTag(FoodMenuMainFragment.TAG);
	        mFragMainView = inflater.inflate(R.layout.fragment_resident_consumable_list, container, false);
	        progressBar = (ProgressBar) mFragMainView.findViewById(R.id.loadingProgressBar);
	        
	        // The list view must be stored on the parent before the call, because the reply's
	        // onParse writes the adapter into it.
	        parentFragment.lvResidentMedicine = (ListView) mFragMainView.findViewById(R.id.lvResidentMedication);
	        
	        parentFragment.callWebServices();

	        parentFragment.lvResidentMedicine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                    // The tapped row indexes the parent's listPatients, which is set by the same
                    // reply that filled this list.
                    PatientProfile theResident = (PatientProfile) parentFragment.listPatients.get(myItemInt);
                    parentFragment.findPatientWebservice(theResident.getPatientReferenceNo());
                }
            });
	        
	        return mFragMainView;
	    }

	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	    }
	    public void hideKeyboard(View view) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
	}
	
	/**
	 * SOAP errors are ignored here; the parent shows no progress indicator for its SOAP calls.
	 */
	@Override
	public void onError(int action, MobiException mobiEx) {
	}

	@Override
	public void onJSONResponse(ResponseStatus respStatus, String parsedObject, int action) {
		// Replies for a detached fragment are dropped. Otherwise the indicator is hidden whatever
		// the outcome, and only a successful action 4 reply with a body is parsed.
		if (!isAdded()) {return;}
		hideProgressIndicator();
		if (parsedObject != null && respStatus != null && respStatus.isSuccess() && action == 4) {
			new ParserGetPlannedAndResidentBookingMenuListForDay(parsedObject, action, respStatus, this).execute();
		}
	}

	@Override
	public void onJSONParse(int action, Response parsedObject) {
		if (!isAdded()) {return;}
		if (null != parsedObject && action == 4) {
			// The first planned item for the day replaces the plan, and resetting the adapter
			// rebuilds each tab with it while keeping the current tab selected.
			ArrayList<CalendarPlannedItem> arlPlannedItem = ((ResponseGetPlannedAndResidentBookingMenuListForDay)parsedObject).getItem().getResult();
			if (arlPlannedItem != null && arlPlannedItem.size() > 0) {
				calendarFoodItem = arlPlannedItem.get(0);
				foodListadapter.change();
				int nCurrent = pager.getCurrentItem();
				pager.setAdapter(foodListadapter);
				pager.setCurrentItem(nCurrent);
				indicator.setCurrentItem(nCurrent);
			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus respStatus, int action, MobiException mobiEx) {
		if (!isAdded()) {return;}
		hideProgressIndicator();
	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus respStatus, SoapObject result,
			SoapPrimitive primitive, String error, int action) {

		// Action 4 is the find-patient lookup and action 9 the my-patient list; both use the same
		// parser, which calls onParse with the same action. Replies without status or body are
		// ignored.
		if (action == 4 && respStatus != null && result != null) {
			new ParserGetPatientRecord(result, action, this, getActivity())
					.execute();
		} else if (action == 9 && respStatus != null && result != null) {
		    Logger.showFilteredLog(TAG, "GET_PATIENT_RECORD :status:" + respStatus.isSuccess());
			new ParserGetPatientRecord(result, action, this, getActivity()).execute();
		}
	}

	@Override
	public void onParse(int action, Response parsedObject) {
	    // Action 9 or 10 fills the my-resident list and then clears the shared-preference flag
	    // saying the resident list needs an update.
	    if ((9 == action || 10 == action) && null!=parsedObject) {
			listPatients = ((ResponseGetPatientRecord)parsedObject).getListPatients();
			Logger.showFilteredLog(TAG, "listPatients.size():" + Integer.toString(listPatients.size()));
			if (null != listPatients) {
				MyResidentListAdapter adapter = new MyResidentListAdapter(getActivity(), this, listPatients);
				lvResidentMedicine.setAdapter(adapter);
			}
			SharedPreferenceUtils.setIsNeedToUpdateResidentList(getActivity(), false);
        } else if (action == 4 && null != parsedObject) {
			ArrayList<PatientProfile> listPatients = ((ResponseGetPatientRecord)parsedObject).getListPatients();
			Logger.showFilteredLog(TAG, "listPatients.size():" + Integer.toString(listPatients.size()));

            if (listPatients.size() > 0) {
                PatientProfile theResident = (PatientProfile) listPatients.get(0);

                MobiApplication.theSelectedResident = theResident;
                MobiApplication.nightCheckResident = theResident;
                MobiFragmentActivity.selectedResident = theResident;
                // Go to calendar Meal Activity.
                Intent calendarActivity = new Intent(getActivity().getBaseContext(), CalendarResidentActivity.class);
                calendarActivity.putExtra("THE_RESIDENT", theResident);
                calendarActivity.putExtra("SELECTED_CALENDAR", "Meals");
                startActivity(calendarActivity);
			}
		}		
	}

    //Request for find patient.
    private void findPatientWebservice(String referenceNo) {
        // Action 4 here returns through the SOAP onResponse, while the menu request's action 4
        // returns through onJSONResponse, so the two do not collide.
        RequestFindPatientRecord requestFindPatientRecord = new RequestFindPatientRecord(getActivity(), referenceNo, null, null, null, null);
        //*onResponse=>onParse
        WebService.doFindPatientRecord(4, FoodMenuMainFragment.this, requestFindPatientRecord, true);

    }
    
    /**
     * One meal-type tab. It filters the day's menu details to its meal type, requests the
     * residents who ordered a tapped meal (action 22), and opens a checklist dialog whose closing
     * reloads the day's menu (action 4) and rebinds this tab only.
     */
    public static class SelectFoodFragment extends MobiFragment implements JSONWebServiceInterface, Dialog_FoodOrderCheckList.IDialog_FoodOrderCheckList {
        public static final String TAG = "SelectFoodFragment";
	    
	    /**
	     * typeOfMeal is the meal type's lookup ID, which bindData compares with each detail item's
	     * meal type ID.
	     */
	    public SelectFoodFragment newInstance(CalendarPlannedItem calendarFoodItem, int typeOfMeal, String mealTypeName) {
	        SelectFoodFragment foodFrag = new SelectFoodFragment(calendarFoodItem);
	        foodFrag.mealTypeName = CommonFunctions.convertToString(mealTypeName);
	        foodFrag.typeOfMeal = typeOfMeal;
	        return foodFrag;
	    }
	    
	    FoodMenuMainFragment foodMenuMainFragment;
	    CalendarPlannedItem calendarFoodItem;
	    ArrayList<CalendarPlannedDetailItem> arlPlannedDetailItem;
	    int typeOfMeal;
	    String mealTypeName;
	    TextView lnkNotOrderedResident;
	    
	    public SelectFoodFragment(CalendarPlannedItem calendarFoodItem) {
	        this.calendarFoodItem = calendarFoodItem;
	    }
	    public SelectFoodFragment() {
	    }
	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	    }
	    ListView lvList;
	    FoodListAdapter adapter;
	    View mFragMainView;
	    ViewGroup container;
	    LayoutInflater inflater;
	    ProgressBar progressBar;
	    
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        this.inflater = inflater;
	        this.container = container;
	        foodMenuMainFragment = (FoodMenuMainFragment) getFragmentManager().findFragmentByTag(FoodMenuMainFragment.TAG);
	        mFragMainView = inflater.inflate(R.layout.fragment_calendar_food, container, false);
	        progressBar = (ProgressBar) mFragMainView.findViewById(R.id.loadingProgressBar);
	        lnkNotOrderedResident = (TextView) mFragMainView.findViewById(R.id.lnkNotOrderedResident);
	        lvList = (ListView) mFragMainView.findViewById(R.id.listFood);
	        // setLabel needs mealTypeName and the plan's date, and bindData needs lvList, so these
	        // run after the views are found.
	        setLabel();
	        attachListener();
	        bindData();        
	        
	        // Load the residents who ordered the selected meal
	        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
	                ResponseLoginUser userDetail = SharedPreferenceUtils.getUserDetails(getActivity());
	                // The meal ID comes from the filtered, sorted list at the tapped row, and the
	                // plan's date is sent as both start and end date.
	                RequestGetResidentListByMealID request = new RequestGetResidentListByMealID(getActivity(), SharedPreferenceUtils.getTokenId(getActivity()), String.valueOf(arlPlannedDetailItem.get(myItemInt).getMealID()), userDetail.getUserOrganizationID(), calendarFoodItem.getMealDate(), calendarFoodItem.getMealDate());
	                request.mealTypeID = typeOfMeal;
	                JSONWebService.doGetResidentListByMealID(22, SelectFoodFragment.this, request);
	            }
	        });
	        return mFragMainView;
	    }
	    private void setLabel() {
	        // The {CHECKLISTFOR} placeholder is replaced with the meal type name followed by the
	        // formatted date in parentheses, and the whole text is underlined as a link.
	        String replaceKey = getString(R.string.label_foodOrderchecklistwithplaceholder);
	        String dateText = CommonUtils.convertServerDateTimeStringToClientDateWithWeekDayNameString(calendarFoodItem.getMealDate());
	        String labelText = CommonFunctions.getReplacedString(replaceKey, "{CHECKLISTFOR}", mealTypeName + " (" + dateText + ")");
            SpannableString spanText2 = new SpannableString(labelText);
            spanText2.setSpan(new UnderlineSpan(), 0, spanText2.length(), 0);
            lnkNotOrderedResident.setText(spanText2);
	    }
	    /**
	     * Copies each detail row of this tab into a checklist model with ordered quantity 0, then
	     * opens the checklist dialog titled with the link text, the meal date and this meal type.
	     */
	    View.OnClickListener listenerNotOrderedResidentList = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The list is null only before bindData has run.
                    if (null == arlPlannedDetailItem) {return;}
                    ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckListDetail> arlFoodOrderAll = new ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckListDetail>();
                    for (CalendarPlannedDetailItem item : arlPlannedDetailItem) {
                        DataHelperFoodMenu.DataModelFoodOrderCheckListDetail foodOrderItem = new DataHelperFoodMenu.DataModelFoodOrderCheckListDetail();
                        foodOrderItem.MealID = item.getMealID();
                        foodOrderItem.MenuPlannerDetailID = CommonFunctions.getIntValue(item.getMealPlannerDetailID());
                        foodOrderItem.MealName = CommonFunctions.convertToString(item.getMealName());
                        foodOrderItem.FoodAllergens = CommonFunctions.convertToString(item.getAllergies());
                        foodOrderItem.MasterStandardMealOrderQty = item.MasterStandardMealOrderQty;
                        foodOrderItem.MasterMealCalories = item.MasterMealCalories;
                        foodOrderItem.ClientMealClassificationName = item.getMealClassificationName();                        
                        foodOrderItem.MealOrderedQty = 0f;
                        foodOrderItem.OptionalIngridients = item.OptionalIngridients;
                        arlFoodOrderAll.add(foodOrderItem);
                    }
                    
                    String title = CommonFunctions.getTextViewValue(lnkNotOrderedResident);
                    String selectedDate = calendarFoodItem.getMealDate();
                    int mealTypeID = typeOfMeal;
                    
                    Dialog_FoodOrderCheckList popup = Dialog_FoodOrderCheckList.getInstance(arlFoodOrderAll, title, selectedDate, mealTypeID);
                    popup.show(getActivity().getSupportFragmentManager(), "Dialog_FoodOrderCheckList");
                    // The listener is static, so only the fragment that opened the dialog last is
                    // notified; onDestroy clears it if it still points here.
                    Dialog_FoodOrderCheckList._listener = SelectFoodFragment.this;
            }
        };
	    private void attachListener() {
	        lnkNotOrderedResident.setOnClickListener(listenerNotOrderedResidentList);
	    }
	    
	    
        //Same request as FoodMenuMainFragment.loadFoodMenuList
	    public void reLoadFoodMenuList() {
            // Uses action 4 with this fragment as callback, so the reply rebinds only this tab
            // through its own onJSONParse.
            if (!isAdded()) {return;}
	        String SelectedDate = calendarFoodItem.getMealDate();
	        RequestGetPlannedAndResidentBookingMenuListForDay reqGetPlanAndResidListForDay = new RequestGetPlannedAndResidentBookingMenuListForDay(getActivity(), "", SelectedDate, SelectedDate, SharedPreferenceUtils.getTokenId(getActivity()));
	        reqGetPlanAndResidListForDay.clientCacheOtherFilters = SelectedDate;
	        reqGetPlanAndResidListForDay.detailFlag = "Y";
	        
	        showProgressIndicator();
	        JSONWebService.doGetPlannedAndResidentBookingMenuListForDay(4, SelectFoodFragment.this, reqGetPlanAndResidListForDay, true);
	    }
	    /**
	     * Keeps only the details whose meal type ID matches this tab, sorted for display. For
	     * example, details with meal types 1, 2 and 1 and typeOfMeal 1 give two rows; no match
	     * leaves the list without an adapter.
	     */
	    private void bindData() {
	        ArrayList<CalendarPlannedDetailItem> arlPlannedItem = calendarFoodItem.getMenuDetail();
	        arlPlannedDetailItem = new ArrayList<CalendarPlannedDetailItem>();
            if (arlPlannedItem != null && arlPlannedItem.size() > 0) {
                for(CalendarPlannedDetailItem item : arlPlannedItem) {
                    if (item.getMealTypeID() == typeOfMeal) {
                        arlPlannedDetailItem.add(item);
                    }
                }
            }
	        if (null != arlPlannedDetailItem) {
	            Collections.sort(arlPlannedDetailItem, new SortHelper.FoodOrderMenuList());
	        }
	        if (arlPlannedDetailItem != null && arlPlannedDetailItem.size() > 0) {
	            adapter = new FoodListAdapter(getActivity().getBaseContext(), this, arlPlannedDetailItem);
	            lvList.setAdapter(adapter);
	        } else {
	            lvList.setAdapter(null);  
	        }
	    }
	    @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	    }
	    public void hideKeyboard(View view) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
	    @Override
        public void onJSONResponse(ResponseStatus respStatus, String parsedObject, int action) {
            if (!isAdded()) {return;}
            hideProgressIndicator();
            // Replies failing the validity check are dropped after the indicator is hidden; valid
            // ones are dispatched by action.
            if (!WSHBase.isResponseValid(respStatus, parsedObject)) return;
            if (action == 22) {
                new ParserGetResidentListByMealID(parsedObject, action, respStatus, this).execute();
            } else if (action == 4) {
                new ParserGetPlannedAndResidentBookingMenuListForDay(parsedObject, action, respStatus, this).execute();
            }
        }
        @Override
        public void onJSONParse(int action, Response parsedObject) {
            if (!isAdded()) {return;}
            hideProgressIndicator();
            if (null!=parsedObject && action == 22) {
                ResponseGetResidentListByMealID ws = (ResponseGetResidentListByMealID) parsedObject;
                // The residents are stored on the parent before goResidentList, because the
                // replacement tab reads them from there when the pager rebuilds the current tab.
                foodMenuMainFragment.arlCalendarMealResident = ws.getItem().getResult();
                FoodMenuMainFragment.selectedFoodMenu = "Resident By Meal";
                foodMenuMainFragment.goResidentList();
            } else if (null!=parsedObject && action == 4){
                ArrayList<CalendarPlannedItem> arlPlannedItem = ((ResponseGetPlannedAndResidentBookingMenuListForDay)parsedObject).getItem().getResult();
                // The plan is replaced only when exactly one item comes back; the parent instead
                // takes the first of any non-empty list.
                if (arlPlannedItem != null && arlPlannedItem.size()==1) {
                    calendarFoodItem = arlPlannedItem.get(0);
                    bindData();
                }
            }        
        }

        @Override
        public void onJSONError(ResponseStatus respStatus, int action, MobiException mobiEx) {
            if (!isAdded()) {return;}
            hideProgressIndicator();
        }
        @Override
        public void onDestroy() {
            // Clears the static listener only if it still points here, so a listener set by a
            // newer fragment is kept.
            if (Dialog_FoodOrderCheckList._listener == this) {
                Dialog_FoodOrderCheckList._listener = null;
            }
            super.onDestroy();
        }
        @Override
        public void Dialog_FoodOrderCheckListClosed() {
            if (!isAdded()) {return;}
            reLoadFoodMenuList();
            
        }
	}

}
