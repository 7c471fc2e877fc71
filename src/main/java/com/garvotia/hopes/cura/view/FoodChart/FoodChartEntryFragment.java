/*
 * Records what a resident ate at a chosen meal time and date, and posts those entries to the
 * server. onCreateView wires the buttons and calls initData, which asks WSHFoodChart for the
 * resident's food chart over the last 30 days with this fragment as the JSON callback.
 * onJSONResponse treats code 257 as that load reply: it stores meal times, portions and past
 * entries, sorts the meal times and builds the screen through bindData. Each meal is an inflated
 * form row inside mealEntryParentLayout. validData and saveData walk those rows, and a successful
 * save reply (code 258) starts a fresh load. Every row is saved with the shared selected meal time
 * id and the calSelectedAssessmentDate field.
 */
package com.garvotia.hopes.cura.view.FoodChart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.MenuOrderDetail;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMFoodChart;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFoodChart;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.calendar.CalendarTabFragment;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Besides the web service callback, it receives date picker results through
 * DateTimePicker1DialogListener; the CSpinner callback and onJSONParse have empty bodies.
 */
public class FoodChartEntryFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {

	public static String TAG = "FoodChartEntryFragment";
	public static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
	LinearLayout mealTypeLinearLayout;
	/**
	 * Name of the meal time currently picked; it stays null until bindData first runs, and
	 * addSavedData filters past entries by it.
	 */
	String selectedMealTime;
	TextView foodAllergyInfo;


	LayoutInflater inflater;
	ViewGroup container;

	private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";

	PatientProfile theResident;
	/**
	 * Last usable load reply; the history button reads its Result, and a null here means no load
	 * has succeeded yet.
	 */
	public SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate data;
	public ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> assessmentList;
	/**
	 * Meal times from the server, reordered in place by sortMasterMealTypes; the meal time buttons
	 * carry indexes into this list, so reordering it without rebuilding them would mismatch taps.
	 */
	public ArrayList<SDMFoodChart.DataContractFoodChartMasterDetails> masterMealTypes;
	public ArrayList<SpinnerTextValueData> mealPortionValues;
	/**
	 * Portion choices; a row's checked radio button id minus one indexes this list, so it must be
	 * the same list the radio buttons were built from.
	 */
	public ArrayList<SDMFoodChart.DataContractFoodChartMasterMealTypeAmountNames> mealPortions;
	public Calendar selectedMealDateTime;
	public CalendarTabFragment parentFragmnt;
	/**
	 * Meal type to preselect when opened from planned items; it is 0 when not given, which
	 * bindData treats as no preselection.
	 */
	public int selectedMealTypeID;
	public ArrayList<MenuOrderDetail> orders;

	ArrayList<CalendarPlannedDetailItem> arlPlannedDetailItem;

	public String FoodConsistency;
	public int FoodFrameworkId;
	public String DrinkConsistency;
	public int DrinkFrameworkId;
	public ArrayList<MasterLookup> arlMealType;
	/**
	 * Lookup id of the selected meal time, sent as MealTypeID for every row on save.
	 */
	int mealTimeId;
	ImageView info;

	String mealDescription;

	LinearLayout infoLayout;

	View foodChartEntryLayout;

	Button btnSave;
	MasterLookupSQLiteHelper dbMasterLoopup;
	Button btnHistory;
	Button btnClsoe;
	TextView txtMealDateTime;
	TextView txtMealTime;
	ImageView datePicker;
	ListView mealDetailListView;
	ImageView addMealButton;
	LinearLayout mealEntryParentLayout;
	int mealAdded = 0;
	/**
	 * Running counter for meal rows; each new row gets this value plus one as its view id, which
	 * that row's delete button uses to find it again.
	 */
	int currentPosition = 0;
	MealDetailDataAdapter mealDetailAdapter;
	ScrollView scrollView;
	AlertDialog alertDialog;
	/**
	 * Date and time stamped on every saved row; it starts at the device clock and is replaced by
	 * the server time in bindData and by the date picker.
	 */
	private Calendar calSelectedAssessmentDate = Calendar.getInstance();

	/**
	 * Stores only the resident; onCreate then finds no planned items, so bindData starts the
	 * screen with one blank row.
	 */
	public FoodChartEntryFragment newInstance(PatientProfile p_Resident) {
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", p_Resident);

		FoodChartEntryFragment frag = new FoodChartEntryFragment();
		frag.setArguments(args);
		return frag;
	}

	/**
	 * The arguments are read back in onCreate; planned items become prefilled rows, and
	 * p_selectedTypeID selects a meal time if it matches one sent by the server.
	 */
	public FoodChartEntryFragment newInstance(PatientProfile p_Resident,
			ArrayList<MenuOrderDetail> p_arlOrders,
			ArrayList<CalendarPlannedDetailItem> p_arlPlannedDetailItem,

			int p_selectedTypeID,
			Calendar p_selectedDateTime) {
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", p_Resident);
		args.putSerializable("MEALS_LIST_ORDER", p_arlOrders);
		args.putSerializable("MEALS_TAKEN", p_arlPlannedDetailItem);
		args.putSerializable("MEALS_TYPE_ID", p_selectedTypeID);
		args.putSerializable("MEALS_DATE_TIME", p_selectedDateTime);
		FoodChartEntryFragment frag = new FoodChartEntryFragment();
		frag.setArguments(args);
		return frag;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);





		// getArguments() must be non-null here, so the fragment has to be created through one of
		// the newInstance methods.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		orders = ((ArrayList<MenuOrderDetail>) getArguments().getSerializable("MEALS_LIST_ORDER"));
		arlPlannedDetailItem = ((ArrayList<CalendarPlannedDetailItem>) getArguments().getSerializable("MEALS_TAKEN"));
		// getInt returns 0 when the key is missing, as it is with the resident-only newInstance.
		selectedMealTypeID = getArguments().getInt("MEALS_TYPE_ID");
		selectedMealDateTime= (Calendar) getArguments().getSerializable("MEALS_DATE_TIME");



	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		// Views are looked up once and kept in fields because the load callbacks fill them later.
		foodChartEntryLayout = inflater.inflate(R.layout.fragment_foodchart_entry, container, false);
		mealEntryParentLayout =(LinearLayout) foodChartEntryLayout.findViewById(R.id.entry_layout);
		mealTypeLinearLayout  = (LinearLayout) foodChartEntryLayout.findViewById(R.id.MealTypeLinearLayout);
		scrollView  = (ScrollView) foodChartEntryLayout.findViewById(R.id.type_scroll_view);

		btnSave = (Button) foodChartEntryLayout.findViewById(R.id.btnSave);
		btnHistory = (Button) foodChartEntryLayout.findViewById(R.id.btnHistory);
		btnClsoe = (Button) foodChartEntryLayout.findViewById(R.id.btnCancel);
		addMealButton =  (ImageView)  foodChartEntryLayout.findViewById(R.id.addMealButton);
		mealDetailListView =(ListView) foodChartEntryLayout.findViewById(R.id.lv_meal_detail);

		info =(ImageView) foodChartEntryLayout.findViewById(R.id.info);
		infoLayout=(LinearLayout) foodChartEntryLayout.findViewById(R.id.frameworkLayout);
		foodAllergyInfo=(TextView) foodChartEntryLayout.findViewById(R.id.foodAllergyInfo);
		dbMasterLoopup=new MasterLookupSQLiteHelper(getActivity());

		btnSave.setOnClickListener(saveListener);
		btnHistory.setOnClickListener(historyListener);
		addMealButton.setOnClickListener(addMealListener);
		info.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new androidx.appcompat.app.AlertDialog.Builder(v.getContext())
						.setMessage(R.string.food_chart_info)
						.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		});
		// INVISIBLE rather than GONE keeps the button's space in the layout; saveListener checks
		// the same permission again on each tap.
		if(PermissionHelper.ResidentMenuCanAdd("TABL_R_FOOD_CHART")){
			btnSave.setVisibility(View.VISIBLE);
		}else{
			btnSave.setVisibility(View.INVISIBLE);
		}
		// Started last so every view field is set before a reply can be bound.
		initData();
		return foodChartEntryLayout;
	}
	/**
	 * The dialog is built on the first call and reused on later calls.
	 */
	void showEmptyDialog() {
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(true);
			alertDialog.setMessage("No record found.");
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});
		}
		alertDialog.dismiss();
		alertDialog.show();
	}
	/**
	 * Requests records from 30 days before now up to one hour after now, both formatted by
	 * CommonUtils.converClienttoServer; for example at 10:00 on the 31st of a month the window
	 * runs from 10:00 on the 1st to 11:00 on the 31st. The save button is re-enabled straight
	 * away.
	 */
	public void loadData(boolean p_addNewDataToServer) {
		showProgressIndicator();
		WSHFoodChart wshFoodChart = new WSHFoodChart();
		Calendar last30days = Calendar.getInstance();
		{
			last30days.add(Calendar.DATE, -30);
		}
		Calendar calRange = Calendar.getInstance();
		{
			calRange.add(Calendar.HOUR_OF_DAY, 1);
		}
		String strDateFrom = CommonUtils.converClienttoServer(last30days);
		String strDateTo = CommonUtils.converClienttoServer(calRange);
		wshFoodChart.loadFoodChartGetData(getActivity(), this, p_addNewDataToServer, theResident, strDateFrom, strDateTo);

		if (btnSave != null) {
			btnSave.setEnabled(true);
		}
	}
	/**
	 * Always loads with the add-new flag set, unlike initData, which passes the current online
	 * mode.
	 */
	public void refreshFragment() {
			loadData(true);
	}

	/**
	 * Clearing assessmentList first means no old entries are listed until the next reply stores
	 * new ones.
	 */
	void initData() {
			assessmentList = null;
			loadData(NetworkHelper.HasAppInOnlineMode);

	}

	/**
	 * Rebuilds the whole entry area from the last load. Existing rows are removed and the counter
	 * reset, so a reload after a save starts from fresh rows; nothing is built when the server
	 * sent no meal times.
	 */
	public void bindData() {
		if(mealEntryParentLayout.getChildCount()>0){
			mealEntryParentLayout.removeAllViews();
			currentPosition=0;
		}

		if((currentPosition==0)&&(masterMealTypes!=null&&masterMealTypes.size()>0)){
			// Defaults to the first meal time, which after sortMasterMealTypes is the one with the
			// lowest local order number.
			mealTimeId=masterMealTypes.get(0).MasterLookupID;
			selectedMealTime=masterMealTypes.get(0).MasterLookupName;
			txtMealDateTime =  (TextView) foodChartEntryLayout.findViewById(R.id.edtAssessmentDateTime);
			txtMealTime= (TextView) foodChartEntryLayout.findViewById(R.id.txtviewselectedMealTime);
			LinearLayout mealTypeView  = (LinearLayout) foodChartEntryLayout.findViewById(R.id.MealTypeLinearLayout);
			datePicker= foodChartEntryLayout.findViewById(R.id.btnAssessmentDateTime);
			// The server time comes through a callback; if it runs after this method returns, the
			// rows below are built while calSelectedAssessmentDate still holds its previous value.
			// saveData reads the field at save time, so the saved date is whatever is current
			// then.
			KtCommonUtils.getCurrentServerTime(requireContext(), new KtCommonUtils.CallBackServerTime() {
				@Override
				public void onDataLoad(@NonNull Calendar calendar) {
					calSelectedAssessmentDate = calendar;
					txtMealDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
				}
			});
			txtMealTime.setText(selectedMealTime);
			datePicker.setOnClickListener(onTakenDateClickListener);
			// Cleared so a reload does not append a second set of meal time buttons.
			if(mealTypeView.getChildCount() >0){
				mealTypeView.removeAllViews();
			}
			addMealTypeLayout(mealTypeView);


			if((arlPlannedDetailItem!=null&&arlPlannedDetailItem.size()>0)){
				//add meals from the planned calendar items

				if(masterMealTypes!=null &&selectedMealTypeID>0){

					// A matching id overrides the default first meal time; if none matches, the
					// first one stays selected.
					for(SDMFoodChart.DataContractFoodChartMasterDetails mt :masterMealTypes){
						if(mt.MasterLookupID==selectedMealTypeID){
							selectedMealTime=mt.MasterLookupName;
							mealTimeId=mt.MasterLookupID;
							txtMealTime.setText(selectedMealTime);
						}
					}
				}
				// The counter is incremented first and addNewMealFormFromOrder adds one more, so
				// the first planned row gets view id 2, the next 3, and so on.
				for(CalendarPlannedDetailItem plannedDetailItem:arlPlannedDetailItem){
					currentPosition++;
					addNewMealFormFromOrder(selectedMealTime,currentPosition, calSelectedAssessmentDate,plannedDetailItem);
				}
			}else{
				//manual add meal
				addNewMealForm(selectedMealTime,currentPosition, calSelectedAssessmentDate);
			}
		}


	}


	/**
	 * Lists saved entries whose meal time matches the selection ignoring case and whose
	 * MealDateTime string equals the selected date formatted by converClienttoServer, so a match
	 * needs exactly the same formatted string. In the load handler it runs before bindData, so it
	 * filters by the meal time left from the previous bind. With no saved entries the list's
	 * adapter is left unchanged.
	 */
	public void addSavedData(){

		if(assessmentList!=null && assessmentList.size() > 0){

			ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> filterdList = new ArrayList<>();
			for (SDMFoodChart.DataContractFoodChartAssessmentDetails assessmentItem : assessmentList) {


				if(assessmentItem.MealTime.equalsIgnoreCase(selectedMealTime)&&assessmentItem.MealDateTime.equals(CommonUtils.converClienttoServer(calSelectedAssessmentDate))){
					filterdList.add(assessmentItem);
				}

			}
			mealDetailAdapter = new MealDetailDataAdapter(getContext(), filterdList);
			mealDetailListView.setAdapter(mealDetailAdapter);

		}

	}
	/**
	 * The row's view id is currentMeal plus one; for example, called with 0 from bindData, the row
	 * gets id 1.
	 */
	public void addNewMealForm(String selectedMealTime,int currentMeal,Calendar calSelectedAssessmentDate){
		View v= inflater.inflate(R.layout.embedded_layout_food_chart_entry,null,false);
		ImageView delButton;
		RadioGroup radioGroup=null;
		currentMeal++;
		v.setId(currentMeal);
	   radioGroup  = (RadioGroup) v.findViewById(R.id.radioGroupPortion);
		delButton = (ImageView)v.findViewById(R.id.delMealButton);
		delButton.setTag(currentMeal);




		addMealPortionsLayout(radioGroup);
			delButton.setOnClickListener(new  View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// The tag holds the row's view id. The loop removes the direct child with that
					// id rather than deleteView itself, since findViewById searches nested views
					// too and may return a radio button with the same numeric id.
					int delMealLayoutID= (Integer) view.getTag();

					View deleteView =mealEntryParentLayout.findViewById(delMealLayoutID);
					for(int i = 0; i < mealEntryParentLayout.getChildCount(); i++){
						if(mealEntryParentLayout.getChildAt(i).getId() == deleteView.getId()){
							mealEntryParentLayout.removeViewAt(i);
							break;
						}
					}
				}
			});



		// Rows are appended in order, and validData and saveData walk them in that same order.
		mealEntryParentLayout.addView(v);
		v.forceLayout();

	}

	/**
	 * Builds the same row as addNewMealForm but prefills the description with the planned item's
	 * meal name; the user can still edit or delete the row.
	 */
	public void addNewMealFormFromOrder(String selectedMealTime,int currentMeal,Calendar calSelectedAssessmentDate,CalendarPlannedDetailItem plandetail){

		View v= inflater.inflate(R.layout.embedded_layout_food_chart_entry,null,false);
		ImageView delButton;
		RadioGroup radioGroup=null;
		EditText descriptionText;
		currentMeal++;
		v.setId(currentMeal);
		radioGroup  = (RadioGroup) v.findViewById(R.id.radioGroupPortion);
		delButton = (ImageView)v.findViewById(R.id.delMealButton);
		descriptionText = (EditText) v.findViewById(R.id.edit_text_selectedMealDescription);
		RadioGroup rg_portion  = (RadioGroup) v.findViewById(R.id.radioGroupPortion);
		String str_selectedDescription =plandetail.getMealName();
		descriptionText.setText(str_selectedDescription);
		delButton.setTag(currentMeal);




		addMealPortionsLayout(radioGroup);
		delButton.setOnClickListener(new  View.OnClickListener(){
			@Override
			public void onClick(View view) {
				int delMealLayoutID= (Integer) view.getTag();

				View deleteView =mealEntryParentLayout.findViewById(delMealLayoutID);
				for(int i = 0; i < mealEntryParentLayout.getChildCount(); i++){
					if(mealEntryParentLayout.getChildAt(i).getId() == deleteView.getId()){
						mealEntryParentLayout.removeViewAt(i);
						break;
					}
				}
			}
		});



		mealEntryParentLayout.addView(v);
		v.forceLayout();

	}
	/**
	 * Points the picker's static listener field at this fragment before showing it, so the chosen
	 * date comes back through onDateTimePicker1SetAction with the ACTIION_ASSESSMENT_DATE tag; the
	 * current selection is passed as the starting value.
	 */
	View.OnClickListener onTakenDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			DateTimePicker1DialogFragment._listener = FoodChartEntryFragment.this;
			AppUtils.showDateTimePicker1DialogWithCustomBackDateDays(getActivity().getSupportFragmentManager(), "", ACTIION_ASSESSMENT_DATE, getString(R.string.dateandtime_taken), calSelectedAssessmentDate, true, 2);
		}
	};
    /**
     * Adds one equal-weight button per meal time; each tag is the list index, so a tap reads the
     * name and id from masterMealTypes at that index.
     */
    public void  addMealTypeLayout(LinearLayout mealTypeLayout){
		for(int i=0;i<masterMealTypes.size();i++){

			Button mealtypeButton = new Button(getActivity());
			LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			mealtypeButton.setText(masterMealTypes.get(i).MasterLookupName);
			mealtypeButton.setTextColor(getResources().getColor(R.color.white));
			mealtypeButton.setGravity(Gravity.CENTER);
			btnLp.setMargins(10, 10, 10, 10);
			mealtypeButton.setLayoutParams(btnLp);
			// API 21 and later use the getDrawable overload that takes the theme.
			if (Build.VERSION.SDK_INT >= 21) {
				mealtypeButton.setBackground(getResources().getDrawable(R.drawable.mynormalbutton, getActivity().getTheme()));
			}else {
				mealtypeButton.setBackground(getResources().getDrawable(R.drawable.mynormalbutton));
			}

			mealtypeButton.setTag(i);
			mealtypeButton.setOnClickListener(new  View.OnClickListener(){
				@Override
				public void onClick(View view) {
					int selectedId= (int) view.getTag();
					selectedMealTime=masterMealTypes.get(selectedId).MasterLookupName;
					mealTimeId=masterMealTypes.get(selectedId).MasterLookupID;
					txtMealTime.setText(selectedMealTime);
					// A tap refilters past entries by meal time alone, across all dates, unlike
					// addSavedData, which also matches the date; existing rows stay and are saved
					// under the newly picked meal time.
					bindFoodDetailsView(selectedMealTime);
				}
			});


			mealTypeLayout.addView(mealtypeButton);
		}

	}
	/**
	 * Does nothing when no portions were loaded, which leaves the group with no choices, so
	 * validData will block the save.
	 */
	public void addMealPortionsLayout(RadioGroup radioGroup) {
		if(mealPortions != null && mealPortions.size() > 0){

			for(int i=0;i<mealPortions.size();i++) {
				RadioButton button = new RadioButton(getActivity());
				// radio ids are 1-based positions in mealPortions
				button.setId(i+1);
				LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
				button.setText(mealPortions.get(i).MasterLookupName);
				button.setLayoutParams(btnLp);
				radioGroup.addView(button);
			}


		}

	}
	/**
	 * With no saved entries the adapter is left as it was.
	 */
	private void bindFoodDetailsView(String p_strMealTime) {

		if(assessmentList!=null && assessmentList.size() > 0){

			ArrayList<SDMFoodChart.DataContractFoodChartAssessmentDetails> filterdList = new ArrayList<>();
			for (SDMFoodChart.DataContractFoodChartAssessmentDetails assessmentItem : assessmentList) {


				if(assessmentItem.MealTime.equalsIgnoreCase(p_strMealTime)){
					filterdList.add(assessmentItem);
				}

			}
			mealDetailAdapter = new MealDetailDataAdapter(getContext(), filterdList);
			mealDetailListView.setAdapter(mealDetailAdapter);

		}

	}


	/**
	 * Builds spinner entries whose text comes from mealPortions and whose value and sort key come
	 * from data.Result.MealPortionsDetail; after a load both name the same list, so entry i pairs
	 * the name and id of one portion.
	 */
	private ArrayList<SpinnerTextValueData> getPortionValues() {
		mealPortionValues = new ArrayList<SpinnerTextValueData>();
		if(this.mealPortions != null) {

			for(int i = 0; i < this.mealPortions.size(); i++) {
				SpinnerTextValueData te = new SpinnerTextValueData();
				te.text = this.mealPortions.get(i).MasterLookupName;
				te.value = CommonFunctions.convertToString(this.data.Result.MealPortionsDetail.get(i).MasterLookupID);
				te.sortValue = this.data.Result.MealPortionsDetail.get(i).MasterLookupName;
				mealPortionValues.add(te);
			}
		}
		return mealPortionValues;
	}

	/**
	 * A change of network mode reloads without the add-new flag; any exception goes to
	 * ExceptionHelper instead of propagating.
	 */
	@Override
	protected void handleNetworkModeChanged() {
		try {
			super.handleNetworkModeChanged();
			loadData(false);
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}
	}
    /**
     * History opens only when a load succeeded and returned at least one entry; it receives the
     * whole Result, not the filtered list.
     */
    View.OnClickListener historyListener =new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (data != null && data.Result != null && data.Result.FoodChartDetail.size() > 0){
				FoodChartHistoryFragment infoFragmnt = new FoodChartHistoryFragment();
				infoFragmnt.newInstance(data.Result).show(getActivity().getSupportFragmentManager(), FoodChartHistoryFragment.TAG);

			}
			else
				showEmptyDialog();

		}
	};

	/**
	 * The permission is checked again on every tap, not only when the view was created.
	 */
	View.OnClickListener saveListener =new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_FOOD_CHART")) {
				CommonUIFunctions.showAlertSavePermissionDenied(getContext());
				return;
			}
			saveData();
		}
	};

	/**
	 * Adds a blank row using the next counter value; like the other rows, it is saved with the
	 * shared meal time and date.
	 */
	View.OnClickListener addMealListener =new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			currentPosition++;
			addNewMealForm(selectedMealTime,currentPosition, calSelectedAssessmentDate);


		}
	};
	/**
	 * Each row becomes a MealDetail with the shared meal time id and date, its typed description
	 * and its portion id, and the list goes out as one JSON string. For example, a row whose third
	 * radio button is checked has id 3 and sends mealPortions.get(2).MasterLookupID. Save stays
	 * disabled until onJSONResponse or onJSONError handles code 258.
	 */
	public void saveData(){

		if(validData()){
			showProgressIndicator();
			SDMFoodChart.SDMAssessmentFoodChartSave wsModel = new SDMFoodChart.SDMAssessmentFoodChartSave(getActivity());
			Gson gson = new Gson();

			ArrayList<SDMFoodChart.MealDetail> arl = new ArrayList<>();
			for (int i = 0; i < mealEntryParentLayout.getChildCount(); i++) {
				View v= mealEntryParentLayout.getChildAt(i);
				EditText editText = (EditText) v.findViewById(R.id.edit_text_selectedMealDescription);
				RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioGroupPortion);
				int radioButtonID = radioGroup.getCheckedRadioButtonId();
				// validData has already rejected rows with no checked button (id -1), so the index
				// here is at least 0.
				int mealamountID =mealPortions.get(radioButtonID-1).MasterLookupID;
				SDMFoodChart.MealDetail mealDetail = new SDMFoodChart.MealDetail();
				// residentRefNo is set on every pass, always to the same resident.
				wsModel.residentRefNo = theResident.getPatientReferenceNo();
				mealDetail.MealTypeID=mealTimeId;
				mealDetail.MealDateTime=CommonUtils.converClienttoServer(calSelectedAssessmentDate);
				mealDetail.MealPortionAmountID=CommonFunctions.convertToString(mealamountID);
				mealDetail.MealTypeDescription=editText.getText().toString();
				arl.add(mealDetail);

			}
			String str = gson.toJson(arl);
			wsModel.MealDetails=str;
			btnSave.setEnabled(false);
			JSONWebService.doSaveAssessmentFoodChart(258, this, wsModel);
		}


	}

	/**
	 * Checks run in order and stop at the first failure with a single message: the date, then at
	 * least one row, then each row for a non-blank description and a chosen portion. A description
	 * of only spaces counts as blank.
	 */
	boolean validData(){
		if (!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)){

			String msg = getString(R.string.validation_invalidassessmentdate);
			AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
			return false;
		}
		if(mealEntryParentLayout!=null &&mealEntryParentLayout.getChildCount()==0) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please add meal", TAG, "OK");
			return false;
		}

		for (int i = 0; i < mealEntryParentLayout.getChildCount(); i++) {
			View v = mealEntryParentLayout.getChildAt(i);
			EditText editText = (EditText) v.findViewById(R.id.edit_text_selectedMealDescription);
			RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioGroupPortion);
			if("".equals(editText.getText().toString().trim())){


				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter the detail ", TAG, "OK");
				return false;
			}

			if(radioGroup.getCheckedRadioButtonId()==-1) {

				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select meal portion", TAG, "OK");
				return false;
			}
		}




		
		return true;
	}


	/**
	 * Orders meal times by the order numbers in the local MEAL_TYPE lookup; ids missing there map
	 * to Integer.MAX_VALUE and go last. For example, order numbers 2 and 1 plus one missing id
	 * sort as the 1, the 2, then the missing one. Below API 24 every key is 0, and because
	 * Collections.sort is stable, the server's order is kept.
	 */
	public void sortMasterMealTypes(){
		Map<Integer, Integer> orderMap = new HashMap<>();
		for (MasterLookup master : arlMealType) {
			orderMap.put(master.MasterLookupID, master.MasterLookupOrderNo);
		}

		Collections.sort(masterMealTypes, new Comparator<SDMFoodChart.DataContractFoodChartMasterDetails>() {
			@Override
			public int compare(SDMFoodChart.DataContractFoodChartMasterDetails o1, SDMFoodChart.DataContractFoodChartMasterDetails o2) {
				return Integer.compare(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? orderMap.getOrDefault(o1.MasterLookupID, Integer.MAX_VALUE) : 0,
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? orderMap.getOrDefault(o2.MasterLookupID, Integer.MAX_VALUE) : 0);
			}
		});
	}

	/**
	 * Ranks meal times by fixed English names, matched case-sensitively; unknown names get
	 * Integer.MAX_VALUE, so "Lunch" (3) comes before "Dinner" (6) and both come before an unlisted
	 * name on API 24 and later.
	 */
	public void sortMealTypes() {
		Map<String, Integer> orderMap = new HashMap<>();
		orderMap.put("Breakfast", 1);
		orderMap.put("Mid Morning", 2);
		orderMap.put("Lunch", 3);
		orderMap.put("Afternoon Tea", 4);
		orderMap.put("Snacks", 5);
		orderMap.put("Dinner", 6);
		orderMap.put("Supper", 7);
		orderMap.put("Mid night supper", 8);
		orderMap.put("Refreshment", 9);

		Collections.sort(masterMealTypes, new Comparator<SDMFoodChart.DataContractFoodChartMasterDetails>() {
			@Override
			public int compare(SDMFoodChart.DataContractFoodChartMasterDetails o1,
					SDMFoodChart.DataContractFoodChartMasterDetails o2) {
				return Integer.compare(
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? orderMap.getOrDefault(o1.MasterLookupName, Integer.MAX_VALUE) : 1,
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? orderMap.getOrDefault(o2.MasterLookupName, Integer.MAX_VALUE) : 2
				);
			}
		});
	}

	@Override
	public void onCSpinnerActivated(CSpinner spinner) {

	}

	@Override
	public void onJSONParse(int p_requestCode, Response p_Response) {

	}

	/**
	 * Replies that arrive after the fragment is detached are dropped before any view is touched.
	 */
	@Override
	public void onJSONResponse(ResponseStatus p_ResponseStatus, String p_strResponse, int p_RequestCode) {
		if (!isAdded())
			return;
		hideProgressIndicator();
		if (p_ResponseStatus != null && p_ResponseStatus.isSuccess()) {
			if (p_RequestCode == 257) {
				btnSave.setEnabled(true);
				Gson gson = new Gson();

				SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate parser = gson.fromJson(p_strResponse, SDMFoodChart.SDMAssessmentFoodChartGet.ParserGetTemplate.class);

				// The reply counts as usable only when parsing gave a Result and the embedded
				// Status reports success; otherwise the screen keeps its previous data.
				if (p_strResponse != null && parser.Result != null && parser.Status.isSuccess() ) {

					data = parser;
					assessmentList=data.Result.FoodChartDetail;
					masterMealTypes=data.Result.MealTimeDetail;
					// The local lookup must be read before sortMasterMealTypes, which builds its
					// order map from it.
					arlMealType =dbMasterLoopup.getMasterLookupByCode("MEAL_TYPE");
					sortMasterMealTypes();
					// Set before bindData because each new row builds its radio buttons from this
					// list.
					mealPortions=data.Result.MealPortionsDetail;

					FoodConsistency=data.Result.FoodConsistency;
					FoodFrameworkId=data.Result.FoodFrameworkId;
					DrinkConsistency=data.Result.DrinkConsistency;
					DrinkFrameworkId=data.Result.DrinkFrameworkId;
					addSavedData();
					bindData();
					bindFoodAllergyInfo();
					bindInfoLayout();

					// The raw reply is cached only after a usable parse and a completed bind.
					WebServiceCacheSaveHelper.save_JSON(p_ResponseStatus,
							p_strResponse, p_RequestCode, theResident, "", false);
				}
			}else if (p_RequestCode == 258) {

				Gson gson = new Gson();
				ResponseModel.SaveRecordReturnsLong parser = gson.fromJson(p_strResponse, ResponseModel.SaveRecordReturnsLong.class);
				btnSave.setEnabled(true);
				// A positive record id counts as saved; the screen then reloads, which rebuilds
				// the rows from the new reply.
				if (parser.Result > 0) {
					AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
					loadData(true);

				} else {
					AppUtils.showToastTransactionStatusMessage(getActivity(), "Save failed. Please try again.");
				}

			}
		}

	}

    /**
     * Only a failed save needs the button re-enabled; a failed load leaves the screen as it was.
     */
    @Override
    public void onJSONError(ResponseStatus p_ResponseStatus,
                            int p_RequestCode, MobiException p_MobiException) {
		if (!isAdded())
			return;
		hideProgressIndicator();
		if (p_RequestCode == 258) {
			btnSave.setEnabled(true);
		}
    }

	/**
	 * Only the tag set in onTakenDateClickListener is handled; the new date applies to all rows at
	 * the next save, but the listed past entries are not refiltered.
	 */
	@Override
	public void onDateTimePicker1SetAction(Calendar selectedDateTime,
			String actionTag) {
		if (actionTag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
			this.calSelectedAssessmentDate = selectedDateTime;
			txtMealDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));


		}
	}

	@Override
	public void onDateTimePicker1CancelAction(String actionTag) {

	}



	/**
	 * Loads allergies through a callback; the label shows the text passed through
	 * CommonUtils.convertString, while the tap dialog shows the raw value.
	 */
	void bindFoodAllergyInfo(){
		KtCommonUtils.loadAllergiesData(requireContext(), theResident, new KtCommonUtils.AllergyLoadCallBack() {
			@Override
			public void onFinish(@Nullable String drugAllergies, @Nullable String foodAllergies, @Nullable String rashes, @Nullable String xrayDetail) {
				String strFoodAllergies = CommonUtils.convertString(foodAllergies);
				foodAllergyInfo.setText(strFoodAllergies);
				foodAllergyInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						KtCommonUtils.showInfoDialog(requireContext(), "Food Allergies", foodAllergies, null);
					}
				});
			}
		});
	}
	/**
	 * Fills the consistency lines from the last load. When a framework id is above 0 and found in
	 * the local lookup, it shows "name (rating) " next to a swatch coloured from ColorCode, which
	 * Color.parseColor expects in a form such as "#RRGGBB". Otherwise the framework line and
	 * swatch keep their earlier content.
	 */
	void bindInfoLayout(){


		TextView tv_foodConsistency1 =  infoLayout.findViewById(R.id.foodConsistency);
		TextView tv_foodFrameWork1 =  infoLayout.findViewById(R.id.foodFrameWork);
		TextView tv_drinkConsistency1 =  infoLayout.findViewById(R.id.drinkConsistency);
		TextView tv_drinkFrameWork1 =  infoLayout.findViewById(R.id.drinkFrameWork);
		TextView foodColor1 =  infoLayout.findViewById(R.id.foodColor);
		TextView drinkColor1 =  infoLayout.findViewById(R.id.drinkColor);

		tv_foodConsistency1.setText(getString(R.string.label_food_consistency) + " : " + CommonUtils.convertString(FoodConsistency));
		tv_drinkConsistency1.setText(getString(R.string.label_drink_consistency) + " : " + CommonUtils.convertString(DrinkConsistency));

		MasterLookupSQLiteHelper dbMasterLookup = new MasterLookupSQLiteHelper(getActivity());
		// The dialog reads the fields at tap time, so it reflects the most recent load.
		infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CommonUIFunctions.showFoodAndDrinkInfoDialog(getContext(),
						FoodConsistency, DrinkConsistency, FoodFrameworkId, DrinkFrameworkId);
			}
		});
		if(FoodFrameworkId>0){
			MasterLookup selectedMaster  = dbMasterLookup.getSelectedFoodFrameWork(FoodFrameworkId);
			if(selectedMaster!=null){
				String foodFrameWork = CommonUtils.convertString(selectedMaster.getMasterLookupName()) + " (" + selectedMaster.Rating + ") ";

				tv_foodFrameWork1.setText(getString(R.string.label_food_framework) + " : " + foodFrameWork);
				foodColor1.setBackgroundColor(Color.parseColor(selectedMaster.ColorCode));
			}


		}
		if(DrinkFrameworkId>0){
			MasterLookup selectedMaster  =dbMasterLookup.getSelectedDrinkFrameWork(DrinkFrameworkId);
			if(selectedMaster!=null){

				String drinkFrameWork = CommonUtils.convertString(selectedMaster.getMasterLookupName()) + " (" + selectedMaster.Rating + ") ";
				tv_drinkFrameWork1.setText(getString(R.string.label_drink_framework) + " : " + drinkFrameWork);
				drinkColor1.setBackgroundColor(Color.parseColor(selectedMaster.ColorCode));
			}
		}


	}
}
