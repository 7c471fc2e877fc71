/*
 * Shows and edits a resident's monthly personal-care checklist. The year and month spinners pick
 * the month, and loadData asks WSHPersonalCheckList for it. The reply comes back through
 * onJSONResponse under request code 262: it is parsed into mData, sorted by ItemSequence,
 * normalized by initiateDefaultData and then drawn. Only one activity is drawn at a time, chosen
 * by currentPosition; its grid rows are added one per MyAsyncTask pass, and the buttons from
 * createButtons switch between activities. saveData posts every activity under request code 263,
 * and a successful save reloads the month, so switching activity works as save-then-reload. mData,
 * currentPosition, currentLoadingData and spinnerValues are shared across all of these paths.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.DividerItemDecoration;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPersonalCheckList;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class PersonalCheckListFragment extends MobiFragment implements JSONWebServiceInterface {
	public static String TAG = "PersonalCheckListFragment";


	/**
	 * Packs the resident into the arguments under "THE_RESIDENT". onCreate reads it back from that
	 * key, so the fragment is expected to be built through this factory.
	 */
	public static PersonalCheckListFragment newInstance(PatientProfile selectedResident) {
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", selectedResident);

		PersonalCheckListFragment fragment = new PersonalCheckListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle _args = getArguments();
		// The resident is needed later by loading, saving and the fluid balance link.
		theResident = (PatientProfile) _args.getSerializable("THE_RESIDENT");

		// This flag makes the first bindData replace the locally built year list with the years
		// sent by the server.
		firstTimeLoading = true;
		// These user details are handed to every RecyclerAdapter built in
		// generatePersonalCheckListSubList.
		user = SharedPreferenceUtils.getUserDetails(getContext());
	}

	/**
	 * Reloads the selected month with isLoadingCurrentDate true, the same as the initial load.
	 */
	public void refreshMenuClicked() {
		loadData(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_checklist, container, false);
		year_spinner = (CSpinner) view.findViewById(R.id.year_spinner);
		month_spinner = (CSpinner) view.findViewById(R.id.month_spinner);

		today_checkbox = (CheckBox) view.findViewById(R.id.today_checkbox);
		titleTextview = (TextView) view.findViewById(R.id.titleTextview);

		subListScrollView = (ScrollView) view.findViewById(R.id.subListScrollView);
		subListLayout = (LinearLayout) view.findViewById(R.id.subListLayout);

		// Consumes every touch on the left-hand name list so it cannot be scrolled by hand. It
		// moves only through the scrollTo calls in generatePersonalCheckListView, which keeps each
		// name level with its grid row.
		subListScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});


		header_listview = (LinearLayout) view.findViewById(R.id.personalchecklist_listview);

		search_imageview = (ImageView) view.findViewById(R.id.search_imageview);
		btnSave = (Button) view.findViewById(R.id.btnSave);
		remarks_edit_text = (EditText) view.findViewById(R.id.remarks_edit_text);
		txtview_updatedBy = view.findViewById(R.id.updatedByText);
		txtFluidBalance = (TextView)view.findViewById(R.id.txtFluidBalance);
		txtview_updatedDate = view.findViewById(R.id.updatedDateText);
		btnClose = view.findViewById(R.id.btnClose);
		buttonsLayout = view.findViewById(R.id.buttonsLayout);
		// This 200px-wide field is applied to the day-number text views in bindDay. It is separate
		// from the local of the same name inside bindDay.
		itemLayoutParams = new LinearLayout.LayoutParams(200, ViewGroup.LayoutParams.MATCH_PARENT);
		itemLayoutParams.setMargins(0, 0, 0, 0);
		itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;

		dynamicLayout = view.findViewById(R.id.dynamicLayout);
		loadingLayout = view.findViewById(R.id.loadingLayout);



		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
		horizontalScrollView.setTag(5);


		// The spinners get their adapters and default values before attachListener wires their
		// listeners. handlePermission runs before the first loadData, so the save button's state
		// is settled before any data arrives.
		bindYearDropDown();
		bindMonthDropDown();
		bindParallelListView();
		attachListener();

		handlePermission();
		loadData(true);


		return view;
	}

	/**
	 * Shows the overlay only if it is not already visible. It is hidden again once reloadList or
	 * bindData's UI runnable has rebuilt the grid.
	 */
	void showDynamicLayoutLoading() {
		if(loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE){
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}
	void hideDynamicLayoutLoading() {
		loadingLayout.setVisibility(View.GONE);
	}



	private void bindParallelListView() {

	}

	private void handlePermission() {
		// Sets the save permission flag from the add right on "TABL_R_PERSONAL_CHECKLIST".
		// displaySaveButton at the end then applies it to the button.
		if (PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONAL_CHECKLIST")) {
			PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
		}
		// The fluid balance text is shown only with the view right on "TABL_R_FLUIDBALANCE", and
		// it is underlined so it reads as a link.
		if(PermissionHelper.ResidentMenuCanView("TABL_R_FLUIDBALANCE")){
			txtFluidBalance.setVisibility(View.VISIBLE);
			txtFluidBalance.setPaintFlags(txtFluidBalance.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
		PermissionButtonHelper.displaySaveButton(btnSave);
	}

	private void attachListener() {

		txtFluidBalance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens FluidBalanceActivity for the same resident, with "FLUID_OUTPUT" passed as
				// EXTRA_ARGUMENT1.
				Intent intent = new Intent(getActivity(), FluidBalanceActivity.class);
				intent.putExtra("THE_RESIDENT", theResident);
				intent.putExtra("EXTRA_ARGUMENT1", "FLUID_OUTPUT");
				startActivity(intent);
			}
		});

		search_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search icon reloads with isLoadingCurrentDate false, unlike the spinner and
				// refresh paths, which pass true.
				loadData(false);
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting this flag lets the 263 reply show the "Saved Successfully." toast. The
				// activity buttons clear it instead.
				showSaveMessage = true;
				saveData();
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		// The year spinner uses the shared spinnerListener field because bindData detaches it and
		// attaches it again while swapping the adapter.
		year_spinner.setOnItemSelectedListener(spinnerListener);

		month_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				clearListData();  // remove the current listview when month change. Need to load it again.
				toggleTodayCheckbox();
				loadData(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Toggling "today" rebuilds the view from the mData already held, with no server call.
		// generatePersonalCheckListView reads isChecked to decide whether to keep only today's
		// column.
		today_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindData();  // rebind view
			}
		});
	}

	/**
	 * Unchecks and hides the box, then shows it again only when the spinners hold the current year
	 * and month. For example, if the current month is 3 and month 3 of the current year is
	 * selected, the box appears unchecked; selecting month 2 leaves it hidden.
	 */
	private void toggleTodayCheckbox() {
		today_checkbox.setChecked(false);
		today_checkbox.setVisibility(View.GONE);

		int selectedYearValue = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));
		int selectedMonthValue = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1; // calendar month start with 0

		// when today is inside the selected month, show today checkbox.
		if(selectedYearValue == currentYear && selectedMonthValue == currentMonth) {
			today_checkbox.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Kept in a field so that bindData can detach it and put it back around the year adapter swap.
	 * Clearing first keeps the previous month's grid and remarks from showing while the new
	 * request is pending.
	 */
	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			clearListData();
			toggleTodayCheckbox();
			loadData(true);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Empties the grid and the remarks box so nothing from the previous selection stays visible.
	 */
	private void clearListData() {
		header_listview.removeAllViews();
		remarks_edit_text.setText("");
	}


	/**
	 * Set by bindDay to the calendar's largest possible day-of-month.
	 */
	private int mColumnItemCount = 0;
	/**
	 * Clears the grid, then validates the spinners; a year or month of 0 shows a validation toast
	 * and sends no request. A valid selection is passed to WSHPersonalCheckList with this fragment
	 * as the callback, so the result is handled in onJSONResponse.
	 */
	public void loadData(boolean isLoadingCurrentDate) {

		header_listview.removeAllViews();
		bindDay();   // load day header first.

		int selectedYear = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));
		int selectedMonth = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));

		if(selectedYear == 0 || selectedMonth == 0) {
			String _messageString = CommonFunctionValidations.getSelectRequestMessage(getActivity(), getString(R.string.label_year) + "," + getString(R.string.label_month));
			AppUtils.showToastTransactionValidationErrors(getActivity(), _messageString);
		} else{

			getActivity().runOnUiThread(new Runnable() {
				public void run() {
				}
			});
			new WSHPersonalCheckList().loadPersonalChecklist(getActivity(), this, isLoadingCurrentDate, theResident, selectedYear, selectedMonth);

		}
	}



	/**
	 * spinnerValues is built once by getToolValue from mBowelList and then handed to every
	 * RecyclerAdapter. spinnerTextList is the parallel array of names built with it.
	 */
	public ArrayList<SpinnerTextValueData> spinnerValues;
	String[] spinnerTextList;
	/**
	 * Offers seven years, from the current year minus six up to the current year, with the current
	 * year selected. The first bindData later replaces this list with the server's YearsList.
	 */
	private void bindYearDropDown() {
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		int oldestYear = currentYear - 6;
		ArrayList<MasterLookup> listMasterLookup = DataModal.getYearListMasterLookup(oldestYear, currentYear, true);
		HelperClassConvert helperClassConvert = new HelperClassConvert();
		ArrayList<SpinnerTextValueData> spinnerTextValueDatas = helperClassConvert.getSpinnerTextValue(listMasterLookup);

		SpinnerSimpleTextAdapter spinnerSimpleTextAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerTextValueDatas, true);

		year_spinner.setAdapter(spinnerSimpleTextAdapter);
		CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(year_spinner, String.valueOf(currentYear));

	}

	private void bindMonthDropDown() {
		ArrayList<MasterLookup> listMasterLookup = DataModal.getMonthNameListMasterLookup();
		HelperClassConvert helperClassConvert = new HelperClassConvert();
		ArrayList<SpinnerTextValueData> spinnerTextValueDatas = helperClassConvert.getSpinnerTextValue(listMasterLookup);

		SpinnerSimpleTextAdapter spinnerSimpleTextAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerTextValueDatas, true);

		month_spinner.setAdapter(spinnerSimpleTextAdapter);
		// Calendar.MONTH counts from 0, so 1 is added to match the month values, which count from
		// 1.
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1; // calendar month start with 0
		CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(month_spinner, String.valueOf(currentMonth));
	}
	/**
	 * True shows the toast after a successful save. The save button sets it and the activity
	 * buttons clear it.
	 */
	boolean showSaveMessage = true;

	/**
	 * Returns without doing anything until a reply has filled mData. Every activity's details are
	 * serialized as one Gson string, not just the visible one, together with the remarks and the
	 * selected year and month. DateOfAssessment comes from todayDate, which was captured when the
	 * fragment was created.
	 */
	public void saveData() {
		if (mData == null) return;
		int selectedYear = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner));
		int selectedMonth = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner));
		String remarks = CommonFunctions.getEditTextValue(remarks_edit_text);
		String currentActivityRecords = new Gson().toJson(mData.PersonalCareActivityDetails);
		SDMPersonalCheckList.SDMPersonalCheckListSave sdmPersonalCheckListSave = new SDMPersonalCheckList.SDMPersonalCheckListSave(getActivity());
		sdmPersonalCheckListSave.patientReferenceNo = theResident.getPatientReferenceNo();
		sdmPersonalCheckListSave.DateOfAssessment = CommonUtils.converClienttoServer(todayDate);
		sdmPersonalCheckListSave.year = selectedYear;
		sdmPersonalCheckListSave.month = selectedMonth;
		sdmPersonalCheckListSave.PersonalCareActivityDetails = currentActivityRecords;
		sdmPersonalCheckListSave.remarks = remarks;

		// Stays disabled until a 262 reply arrives or the save does not succeed.
		btnSave.setEnabled(false);
		// Request code 263 routes the reply to the save branch of onJSONResponse.
		JSONWebService.doSavePersonalCheckList(263, this, sdmPersonalCheckListSave);

	}

	/**
	 * 30dp converted to pixels once, when the class is initialized.
	 */
	public static int individualDayItemWidth = CommonUIFunctions.dPToPX(30);
	/**
	 * getMaximum returns the largest day count any month can have, not the length of the selected
	 * month. One centered cell is made per day number, and when "today" is checked every cell
	 * except the current day is set to GONE.
	 */
	private void bindDay(){
		mColumnItemCount = Calendar.getInstance().getMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(individualDayItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		itemLayoutParams.setMargins(0, 0, 0, 0);
		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		for(int i=1; i<=mColumnItemCount; i++){
			LinearLayout topLinearLayout = CommonUIDynamicForms.getLinearLayout(getActivity());
			topLinearLayout.setLayoutParams(itemLayoutParams);
			topLinearLayout.setGravity(Gravity.CENTER);
			TextView tv = CommonUIDynamicForms.getTextView(getActivity(), String.valueOf(i), false);
			// The text view takes the 200px field params, while its wrapper uses the 30dp local
			// params.
			tv.setLayoutParams(this.itemLayoutParams);
			topLinearLayout.addView(tv);

			// when today only is check , show current day only.
			if(today_checkbox.isChecked() && i != currentDay) {
				topLinearLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds one equally weighted button per activity, each tagged with its index. A tap stores
	 * that index as currentPosition, shows the overlay and saves without a toast. The reload that
	 * follows a successful save then binds the newly chosen activity.
	 */
	public void createButtons(){

		if(buttonsLayout.getChildCount() > 0) {
			buttonsLayout.removeAllViews();
		}

		for (int j=0; j < mData.PersonalCareActivityDetails.size(); j++){
			final Button myButton = new Button(getActivity());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

			myButton.setText(mData.PersonalCareActivityDetails.get(j).ActivityName);
			myButton.setBackground(getResources().getDrawable(R.drawable.mynormalbutton));

			param.setMargins(5,5,5,5);
			buttonsLayout.addView(myButton,param);
			// The tag holds the index that the click handler reads back into currentPosition.
			myButton.setTag(j);

			myButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					currentPosition = (int) myButton.getTag();
					showDynamicLayoutLoading();

					showSaveMessage = false;
					// call saveData
					saveData();
				}
			});

		}
	}

	/**
	 * Index into mData.PersonalCareActivityDetails, checked against the list size in bindData and
	 * reloadList. It is kept across reloads, so a reloaded month opens on the same activity index.
	 */
	int currentPosition = 0;
	boolean firstTimeLoading;

	/**
	 * Does nothing until mData is set. On the first call the year spinner is rebuilt from the
	 * server's years. After that, if currentPosition is in range, the grid and left names for that
	 * single activity are rebuilt; the buttons and remarks are refreshed in every case.
	 */
	public void bindData(){
		if(mData==null){
			return;
		}

		if(firstTimeLoading){
			// Detaching the listener stops the adapter swap from triggering clearListData and
			// another loadData.
			year_spinner.setOnItemSelectedListener(null);
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			ArrayList<SpinnerTextValueData> listMasterLookup = new ArrayList<>();
			// If YearsList is null or empty, the year spinner gets an empty adapter.
			if(mData.YearsList!=null && mData.YearsList.size()>0){
				for (SDMPersonalCheckList.YearsList item : mData.YearsList){
					SpinnerTextValueData value = new SpinnerTextValueData();
					value.text = CommonFunctions.convertToString(item.CurrentYear);
					value.value = CommonFunctions.convertToString(item.CurrentYear);
					value.code = CommonFunctions.convertToString(item.CurrentYear);
					listMasterLookup.add(value);
				}
			}

			SpinnerSimpleTextAdapter spinnerSimpleTextAdapter = new SpinnerSimpleTextAdapter(getActivity(), listMasterLookup, true);
			year_spinner.setAdapter(spinnerSimpleTextAdapter);
			CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(year_spinner, String.valueOf(currentYear));

			year_spinner.setOnItemSelectedListener(spinnerListener);

			firstTimeLoading = false;
		}


		// If the new data has fewer activities than currentPosition, the grid is skipped but the
		// buttons are still rebuilt, so another activity can be chosen.
		if( currentPosition< mData.PersonalCareActivityDetails.size() ){
			final ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> cMainData = new ArrayList<>();  // only the currently selected activity
			cMainData.add(mData.PersonalCareActivityDetails.get(currentPosition));
			// The grid is built inside this runnable, which then hides the overlay.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					header_listview.removeAllViews();
					header_listview.addView(generatePersonalCheckListView(cMainData));

					hideDynamicLayoutLoading();
				}
			});

			LeftHeaderAdapter leftHeaderAdapter = new LeftHeaderAdapter(getActivity(), cMainData, mData.UnderBowelBLadderCare, txtview_updatedBy, txtview_updatedDate);
			SDMPersonalCheckList.DataContractPersonalCareActivityDetails dataItem = cMainData.get(0);
			titleTextview.setText(dataItem.ActivityName);
			SubLeftHeaderAdapter subLeftHeaderAdapter = new SubLeftHeaderAdapter(getContext(), dataItem.SubPersonalCareActivityDetails, mData.UnderBowelBLadderCare, txtview_updatedBy, txtview_updatedDate);
			subListLayout.removeAllViews();
			// Each sub-activity name is added directly as a view in the left column, in the order
			// of the list.
			if(dataItem.SubPersonalCareActivityDetails!=null){
				for (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails subitem : dataItem.SubPersonalCareActivityDetails){
					subListLayout.addView(generateLeftHeaderItems(subitem));
				}
			}
			subListLayout.invalidate();
		}




		createButtons();


		// The remarks box is refilled from the header for the whole month, not per activity.
		String _remarks = CommonFunctions.convertToString(mData.PersonalCareActivityHeader.Remarks);
		remarks_edit_text.setText(_remarks);

	}

	/**
	 * Builds a single row for the left name column. Tapping the name opens a dialog that shows the
	 * full activity name.
	 */
	LinearLayout generateLeftHeaderItems(final SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails dataItem){
		LinearLayout tempItemView = (LinearLayout)getLayoutInflater().inflate(R.layout.sublist_header_item_personal_checklist, null, false);

		TextView txtName = (TextView) tempItemView.findViewById(R.id.txtName);
		final TextView textViewName = txtName;
		txtName.setText(CommonFunctions.convertToString(dataItem.ActivityName));

		txtName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new AlertDialog.Builder(textViewName.getContext())
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("")
						.setMessage("Activity Name : " + dataItem.ActivityName + "\n")
						.setPositiveButton("Close", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setNegativeButton("", null)
						.show();
			}
		});



		return tempItemView;
	}
	/**
	 * Only element 0 of this single-item list is used, and the parameter shadows the mData field.
	 * The title is made INVISIBLE rather than GONE, so it still takes up its space. The header,
	 * row and scroll wiring are all built here.
	 */
	LinearLayout generatePersonalCheckListView(final ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> mData){

		LinearLayout tempItemView = (LinearLayout) getLayoutInflater().inflate(R.layout.listitem_personal_checklist, null, false);

		boolean isToday = today_checkbox.isChecked();
		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		TextView titleTextview = (TextView) tempItemView.findViewById(R.id.titleTextview);
		LinearLayout daynum_placeholder = (LinearLayout) tempItemView.findViewById(R.id.daynum_placeholder);
		LinearLayout personalchecklist_sublistview = (LinearLayout) tempItemView.findViewById(R.id.personalchecklist_sublistview);
		ScrollView scrollView = (ScrollView) tempItemView.findViewById(R.id.scrollView);

		SDMPersonalCheckList.DataContractPersonalCareActivityDetails dataItem = mData.get(0);

		titleTextview.setText(dataItem.ActivityName);
		titleTextview.setVisibility(View.INVISIBLE);

		boolean isCheckboxType = true;
		// An IsMultiSelectType equal to TYPE_CHECKBOX, ignoring case, picks the checkbox header
		// layout; any other value picks the spinner header layout.
		if (dataItem.IsMultiSelectType.equalsIgnoreCase(TYPE_CHECKBOX)) {
			isCheckboxType = true;
		}else{
			isCheckboxType = false;
		}

		// generate the header day number
		if(daynum_placeholder.getChildCount()>0) {
			daynum_placeholder.removeAllViews();
		}
		// The server decides the number of columns through the size of DayDetailList, numbered
		// from 1. With "today" checked only the column equal to the current day is added; for
		// example, 30 entries on day 12 give the single header "12".
		for(int i=1; i<=dataItem.DayDetailList.size(); i++) {
			if(isToday){  // only display if the day is today.
				if(i == currentDay) {
					View dayHeader;
					TextView textViewHeader;
					if(isCheckboxType) {
						dayHeader = getLayoutInflater().inflate(R.layout.personal_check_list_check_box_header, null, false);
						textViewHeader = dayHeader.findViewById(R.id.textView);
						textViewHeader.setText(String.valueOf(i));
					}else{
						dayHeader = getLayoutInflater().inflate(R.layout.personal_check_list_spinner_header, null, false);
						textViewHeader = dayHeader.findViewById(R.id.textView);
						textViewHeader.setText(String.valueOf(i));
					}
					dayHeader.setVisibility(View.VISIBLE);
					daynum_placeholder.addView(dayHeader);
				}
			}else{
				View dayHeader;
				TextView textViewHeader;
				if(isCheckboxType) {
					dayHeader = getLayoutInflater().inflate(R.layout.personal_check_list_check_box_header, null, false);
					textViewHeader = dayHeader.findViewById(R.id.textView);
					textViewHeader.setText(String.valueOf(i));
				}else{
					dayHeader = getLayoutInflater().inflate(R.layout.personal_check_list_spinner_header, null, false);
					textViewHeader = dayHeader.findViewById(R.id.textView);
					textViewHeader.setText(String.valueOf(i));
				}
				dayHeader.setVisibility(View.VISIBLE);
				daynum_placeholder.addView(dayHeader);
			}

		}



		// sort the sub list by header names
		Collections.sort(dataItem.SubPersonalCareActivityDetails, new SortHelper.PCAHeaderNames());

		personalchecklist_sublistview.removeAllViews();
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});

		// currentLoadingData is shared with MyAsyncTask. Replacing it redirects any chain still
		// running, which rechecks its bounds against the new list.
		currentLoadingData = dataItem.SubPersonalCareActivityDetails;

		// Month is passed before year to match the parameter order of loadMore.
		loadMore(0, isToday,  currentDay, personalchecklist_sublistview, CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(month_spinner)), CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(year_spinner)));

		// Returning false lets the grid's ScrollView still handle the touch, while the left list
		// follows its scroll position.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				subListScrollView.scrollTo(0, v.getScrollY());
				return false;
			}
		});

		// setOnScrollChangeListener needs API 23, so older devices sync the left list only through
		// the touch listener above.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener(){
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					subListScrollView.scrollTo(0, v.getScrollY());
				}
			});
		}

		return tempItemView;
	}

	/**
	 * Starts a task only when position lies inside currentLoadingData; once it does not, the chain
	 * of rows stops.
	 */
	public void loadMore(int position, boolean isToday, int currentDay, LinearLayout listview, int selectedMonth, int selectedYear){
		if(currentLoadingData!=null && currentLoadingData.size() > position) {
			(new MyAsyncTask(position, isToday, currentDay, selectedMonth, selectedYear, listview)).execute(position);
		}
	}

	/**
	 * Does no real background work: doInBackground sleeps 1 ms and returns the position.
	 * onPostExecute then adds one grid row and starts the task for the next row, so rows appear
	 * one by one instead of blocking the UI thread for the whole list.
	 */
	public class MyAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		boolean isToday;
		int currentDay;
		int selectedYear;
		int selectedMonth;
		int position;
		LinearLayout listview;

		public MyAsyncTask(int position, boolean isToday, int currentDay, int selectedMonth, int selectedYear, LinearLayout listview){
			this.position = position;
			this.isToday = isToday;
			this.currentDay = currentDay;
			this.listview = listview;
			this.selectedMonth = selectedMonth;
			this.selectedYear = selectedYear;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				position = params[0];
				Thread.sleep(1);
			}catch (InterruptedException e){
				e.printStackTrace();
			}
			return position;
		}

		@Override
		protected void onPostExecute(Integer integer) {
			// Stops the chain once the fragment is being removed or has no activity, since
			// building a row needs both.
			if(isRemoving() || getActivity() == null){
				return;
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					long currentTimeMillis = Calendar.getInstance().getTimeInMillis();

					// Rechecks the bounds because a later generatePersonalCheckListView may have
					// replaced currentLoadingData since this task was queued.
					if(currentLoadingData!=null && currentLoadingData.size() > position) {

						listview.addView(generatePersonalCheckListSubList(currentLoadingData.get(position),
								mData.UnderBowelBLadderCare, txtview_updatedBy, txtview_updatedDate, isToday, position, currentDay, selectedMonth, selectedYear));

						long timeMillis = Calendar.getInstance().getTimeInMillis();
						long diff = timeMillis - currentTimeMillis;


						// The last row hides the progress indicator. For example, with 4
						// sub-activities tasks run for 0, 1, 2 and 3, and task 3 ends the chain.
						if ( position == (currentLoadingData.size()-1) ){
							hideProgressIndicator();
						}else {
							// load the next sub item one by one
							loadMore(position + 1, isToday, currentDay, listview, selectedMonth, selectedYear);
						}
					}

				}
			});

		}
	}

	/**
	 * Set on every row build and read by getToolValue when it builds the dropdown values.
	 */
	ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList;

	ArrayList<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> currentLoadingData;

	/**
	 * Builds one grid row: a horizontal RecyclerView of day cells backed by RecyclerAdapter. The
	 * updated-by and updated-date labels are overwritten on each call, so after the chain they
	 * show the values of the last row built. The row's own name is made INVISIBLE because the
	 * visible name sits in the left column.
	 */
	LinearLayout generatePersonalCheckListSubList(SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails dataItem, 
												  ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList, 
												  TextView _updatedByTextView, TextView _updatedDateTextview, 
												  boolean isToday, int position, int currentDay, int selectedMonth, int selectedYear) {

		this.mBowelList = mBowelList;
		LinearLayout tempItemView = (LinearLayout) getLayoutInflater().inflate(R.layout.sublist_item_personal_checklist, null, false);
		TextView txtName = (TextView) tempItemView.findViewById(R.id.txtName);
		RecyclerView daydetails_listview = (RecyclerView) tempItemView.findViewById(R.id.daydetails_listview);

		txtName.setText(CommonFunctions.convertToString(dataItem.ActivityName));
		txtName.setVisibility(View.INVISIBLE);

		if (dataItem.UpdatedBy.equals("")) {
			_updatedByTextView.setText("Last updatedBy : ");
		} else {
			_updatedByTextView.setText("Last updatedBy : " + dataItem.UpdatedBy);
		}

		if (dataItem.UpdatedDate.equals("")) {
			_updatedDateTextview.setText("Last updatedDate : ");
		} else {
			_updatedDateTextview.setText("Last updatedDate : " + dataItem.UpdatedDate);
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		daydetails_listview.setLayoutManager(layoutManager);
		// Built only while empty, so later rows and later reloads reuse the first list that was
		// built.
		if(spinnerValues == null || spinnerValues.size() == 0)
			spinnerValues = getToolValue();

		// Dividers between day cells are added only when the whole month is shown.
		if(!isToday) {
			daydetails_listview.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL));
		}
		daydetails_listview.setAdapter(new RecyclerAdapter(dataItem, dataItem.DayDetailList, position, isToday, currentDay, selectedMonth, selectedYear, user, Calendar.getInstance(), mBowelList, spinnerValues, spinnerTextList, new RecyclerAdapter.IRecyclerAdapter(){
			@Override
			public void onFinishedLoading() {


			}
		}));

		return tempItemView;
	}
	/**
	 * Puts a blank entry with value "-1" first, followed by one entry per bowel/bladder care item,
	 * using Name as text and ID as value. spinnerTextList is sized to the item count and filled by
	 * index. For example, 3 items give 4 spinner values and 3 names.
	 */
	private ArrayList<SpinnerTextValueData> getToolValue(){
		spinnerValues = new ArrayList<>();
		spinnerTextList = new String[mBowelList != null ? mBowelList.size() : 0];
		SpinnerTextValueData initialSpecValue = new SpinnerTextValueData("", "-1");
		initialSpecValue.text ="";
		initialSpecValue.value = CommonFunctions.convertToString(-1);
		initialSpecValue.sortValue ="";
		spinnerValues.add(initialSpecValue);
		if(spinnerTextList.length > 0)
			spinnerTextList[0] = " ";

		if(mBowelList != null) {
			for (int i = 0; i < mBowelList.size(); i++) {
				SpinnerTextValueData specTypeValueData = new SpinnerTextValueData();
				SDMPersonalCheckList.DataContractUnderBowelBLadderCare tool = mBowelList.get(i);

				specTypeValueData.text = tool.Name;
				specTypeValueData.value = CommonFunctions.convertToString(mBowelList.get(i).ID);
				specTypeValueData.sortValue = mBowelList.get(i).Name;
				spinnerValues.add(specTypeValueData);

				spinnerTextList[i] = tool.Name;

			}
		}
		return spinnerValues;
	}


	/**
	 * A list adapter over activity details that shows ActivityName. It reuses recycled rows
	 * through a ViewHolder stored in the view's tag.
	 */
	@Deprecated
	public class LeftHeaderAdapter extends BaseAdapter {

		public Context mContext;
		public LayoutInflater layoutInflater;
		public ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> mPersonalCheckList;
		private LinearLayout.LayoutParams itemLayoutParams;
		public ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> UnderBowelBladderCareList;
		public TextView updatedByTextView;
		public TextView updatedDateTextview;

		public LeftHeaderAdapter(Context mContext, ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails>  mPersonalCheckList, ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList, TextView _updatedByTextView, TextView _updatedDateTextview) {
			this.mContext = mContext;
			this.layoutInflater = LayoutInflater.from(mContext);

			this.mPersonalCheckList = mPersonalCheckList;
			itemLayoutParams = new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.MATCH_PARENT);
			itemLayoutParams.setMargins(0, 0, 0, 0);
			itemLayoutParams.gravity = Gravity.CENTER;

			this.UnderBowelBladderCareList = mBowelList;
			this.updatedByTextView = _updatedByTextView;
			this.updatedDateTextview = _updatedDateTextview;
		}
		@Override
		public int getCount() {
			return mPersonalCheckList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPersonalCheckList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View itemlayout;
			TextView titleTextview;


			// Rows are inflated only when there is no recycled view; otherwise the holder is read
			// back from the tag.
			if (convertView == null) {
				itemlayout = layoutInflater.inflate(R.layout.header_listitem_personal_checklist, parent, false);
				holder = new ViewHolder();

				titleTextview = itemlayout.findViewById(R.id.titleTextview);

				holder.titleText = titleTextview;
				itemlayout.setTag(holder);
			} else {
				itemlayout = convertView;
				holder = (ViewHolder) itemlayout.getTag();
			}

			SDMPersonalCheckList.DataContractPersonalCareActivityDetails dataItem = (SDMPersonalCheckList.DataContractPersonalCareActivityDetails) getItem(position);
			holder.titleText.setText(dataItem.ActivityName);
			SubLeftHeaderAdapter subLeftHeaderAdapter = new SubLeftHeaderAdapter(mContext, dataItem.SubPersonalCareActivityDetails, UnderBowelBladderCareList, updatedByTextView, updatedDateTextview);


			return itemlayout;
		}

		class ViewHolder {
			TextView titleText;
		}
	}
	/**
	 * Rebuilds the grid and left names for currentPosition directly on the calling thread, and is
	 * run by the delayed runnable in showCurrentPage. The grid call sorts
	 * SubPersonalCareActivityDetails in place first, so the left names come out in the same order
	 * as the grid rows. The overlay is hidden in both branches.
	 */
	void reloadList(){
		header_listview.removeAllViews();
		if(currentPosition< mData.PersonalCareActivityDetails.size() ){
			final ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> cMainData = new ArrayList<>();  // only the currently selected activity
			cMainData.add(mData.PersonalCareActivityDetails.get(currentPosition));

			hideDynamicLayoutLoading();
			header_listview.removeAllViews();
			header_listview.addView(generatePersonalCheckListView(cMainData));

			SDMPersonalCheckList.DataContractPersonalCareActivityDetails dataItem = cMainData.get(0);
			titleTextview.setText(dataItem.ActivityName);
			SubLeftHeaderAdapter subLeftHeaderAdapter = new SubLeftHeaderAdapter(getContext(), dataItem.SubPersonalCareActivityDetails, mData.UnderBowelBLadderCare, txtview_updatedBy, txtview_updatedDate);
			subListLayout.removeAllViews();
			if(dataItem.SubPersonalCareActivityDetails!=null){
				for (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails subitem : dataItem.SubPersonalCareActivityDetails){
					subListLayout.addView(generateLeftHeaderItems(subitem));
				}
			}

			subListLayout.invalidate();
		}else{
			hideDynamicLayoutLoading();
		}

	}

	/**
	 * A list adapter over sub-activities that shows each name, using the same tag-held ViewHolder
	 * recycling as LeftHeaderAdapter.
	 */
	public class SubLeftHeaderAdapter extends BaseAdapter {
		public Context mContext;
		public LayoutInflater layoutInflater;
		public ArrayList<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> listData;
		private LinearLayout.LayoutParams itemLayoutParams;
		public ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList;
		TextView updatedByTextView;
		TextView updatedDateTextview;

		public SubLeftHeaderAdapter(Context mContext, final ArrayList<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> listData, ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> mBowelList, TextView _updatedByTextView, TextView _updatedDateTextview) {

			this.mContext = mContext;
			this.listData = listData;
			layoutInflater = LayoutInflater.from(mContext);
			itemLayoutParams = new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.MATCH_PARENT);
			itemLayoutParams.setMargins(0, 0, 0, 0);
			itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;

			this.mBowelList = mBowelList;
			this.updatedByTextView = _updatedByTextView;
			this.updatedDateTextview = _updatedDateTextview;
		}
		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			TextView txtName;
			LinearLayout item_placeholder;
			View divider;

			if (convertView == null) {
				view = layoutInflater.inflate(R.layout.sublist_header_item_personal_checklist, parent, false);
				holder = new ViewHolder();

				txtName = (TextView) view.findViewById(R.id.txtName);
				item_placeholder = view.findViewById(R.id.item_placeholder);
				divider = view.findViewById(R.id.divider);
				holder.txtName = txtName;
				holder.item_placeholder = item_placeholder;
				holder.divider = divider;
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}


			// Reset on every bind because a recycled row may carry a state set elsewhere.
			holder.item_placeholder.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);

			SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails dataItem = (SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails) getItem(position);

			holder.txtName.setText(CommonFunctions.convertToString(dataItem.ActivityName));

			return view;
		}

		class ViewHolder {
			TextView txtName;
			LinearLayout item_placeholder;
			View divider;
		}
	}

	/**
	 * Holds the last parsed 262 result. It stays null until the first reply, which is what guards
	 * saveData and bindData.
	 */
	public SDMPersonalCheckList.DataContractPersonalCareActivityContainer mData;
	/**
	 * IsMultiSelectType value that selects checkbox cells; initiateDefaultData compares against
	 * the same "N" literal.
	 */
	public final static String TYPE_CHECKBOX = "N";

	Button btnSave;
	Button btnClose;
	LinearLayout header_listview;
	CheckBox today_checkbox;
	EditText remarks_edit_text;
	CSpinner year_spinner;
	CSpinner month_spinner;
	ImageView search_imageview;
	TextView txtview_updatedBy, txtFluidBalance;
	TextView titleTextview, txtview_updatedDate;
	LinearLayout buttonsLayout;
	LinearLayout dynamicLayout;
	LinearLayout subListLayout;
	ScrollView subListScrollView;
	LinearLayout loadingLayout;

	LinearLayout.LayoutParams itemLayoutParams;

	/**
	 * Captured once when the fragment is created and sent as DateOfAssessment on every save.
	 */
	Calendar todayDate = Calendar.getInstance();

	PatientProfile theResident;
	ResponseLoginUser user;
	HorizontalScrollView horizontalScrollView;
	ListView leftHeaderItemListView;
	/**
	 * All parsing happens in onJSONResponse, so this callback does nothing.
	 */
	@Override
	public void onJSONParse(int requestCode, Response response) {

	}

	/**
	 * Ignored once the fragment is detached. Otherwise it hides progress and re-enables save so
	 * that a failed request can be retried.
	 */
	@Override
	public void onJSONError(final ResponseStatus status, int requestCode, MobiException e) {
		//Handle Messages here
		if(!isAdded()) return;
		hideProgressIndicator();
		btnSave.setEnabled(true);

	}


	/**
	 * Dispatches on the request code: 262 holds checklist data to parse and draw, and 263 holds a
	 * save result.
	 */
	@Override
	public void onJSONResponse(ResponseStatus status, String json, int responseCode) {
		//Check if fragment is attached or not. If it is not attached to activity return
		if (!isAdded())
			return;
		// An invalid reply re-enables save and stops here, so no branch below runs.
		if (!WSHBase.isResponseValid(status, json)) {
			btnSave.setEnabled(true);
			return;
		}
		if (responseCode == 262) {
			btnSave.setEnabled(true);
			Gson gson = new Gson();
			SDMPersonalCheckList.SDMPersonalCheckListGet.ParserGetTemplate myGetParser = gson.fromJson(json, SDMPersonalCheckList.SDMPersonalCheckListGet.ParserGetTemplate.class);
			if (myGetParser != null && myGetParser.Result != null) {
				mData = myGetParser.Result;
				// Sorts by ItemSequence parsed as an int, so "2" comes before "10". This runs only
				// on API 24 and later; older devices keep the server's order.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mData.PersonalCareActivityDetails != null) {

					Collections.sort(mData.PersonalCareActivityDetails, Comparator.comparingInt(r1-> Integer.parseInt(r1.ItemSequence)));

				}

				// initiateDefaultData runs before bindData so that the cells read normalized
				// Changed fields. showCurrentPage then rebuilds the grid again after a delay.
				if(mData.PersonalCareActivityDetails != null && mData.PersonalCareActivityDetails.size() >0 && isAdded()) {
					initiateDefaultData(); //Updating default data
					showDynamicLayoutLoading();
					bindData();
					showCurrentPage();
				}

			}
			hideProgressIndicator();
		}else if (responseCode == 263) {
			hideProgressIndicator();
			ResponseModel.SaveRecordReturnsLong saved = new Gson().fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
			// A Result above 0 counts as saved and triggers a reload, whose 262 reply re-enables
			// the save button; any other result re-enables it here.
			if(saved.Result > 0){
				if(showSaveMessage)
					AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
				loadData(true);  // to refresh the row.
			} else {
				btnSave.setEnabled(true);
			}
		}

	}

	/**
	 * Posts reloadList 500 ms later, and only if the fragment is still attached and has a view at
	 * that point. The Handler is bound to the looper of the calling thread.
	 */
	void showCurrentPage() {
		hideProgressIndicator();
		showDynamicLayoutLoading();
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isAdded() && getView() != null) {
					reloadList();
				}
			}
		}, 500);

	}

	/**
	 * Walks every activity, sub-activity and day, filling the Changed fields. Type "N" goes to the
	 * checkbox rules and every other type to the spinner rules. All three nested lists are
	 * iterated without null checks.
	 */
	void initiateDefaultData() {
		for(SDMPersonalCheckList.DataContractPersonalCareActivityDetails headerDetails : mData.PersonalCareActivityDetails) {
			for(SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails subHeaderDetails :headerDetails.SubPersonalCareActivityDetails) {
				for (SDMPersonalCheckList.DataContractDayList dayList: subHeaderDetails.DayDetailList) {
					if("N".equalsIgnoreCase(headerDetails.IsMultiSelectType)) {
						initiateCheckBoxData(dayList);
					}else{
						initiateSpinnerData(dayList);
					}
				}
			}
		}
	}

	/**
	 * Three steps run in order, and later steps override earlier ones. For example, with Checked
	 * "Y" and a real user, step one copies the fields and sets "Y", and step two copies them
	 * again. With Checked "N" and UpdatedBy "N", step one sets "N" and step three blanks the user
	 * fields.
	 */
	void initiateCheckBoxData(SDMPersonalCheckList.DataContractDayList dayList) {
		if (getSelectedStatus((dayList.Checked))) {
			dayList.UpdatedByChanged = dayList.UpdatedBy;
			dayList.UserIdChanged = dayList.UserId;
			dayList.UpdatedDateChanged = dayList.UpdatedDate;
			dayList.CheckedChanged = "Y";
		}
		else{
			dayList.CheckedChanged = "N";
		}


		// A real user value, meaning neither empty nor "N", copies the original fields whatever
		// the checked state is, and CheckedChanged takes the raw Checked value.
		if(!"".equalsIgnoreCase(dayList.UpdatedBy) && !"N".equalsIgnoreCase(dayList.UpdatedBy)) {
			dayList.UpdatedByChanged = dayList.UpdatedBy;
			dayList.UserIdChanged = dayList.UserId;
			dayList.UpdatedDateChanged = dayList.UpdatedDate;
			dayList.CheckedChanged = dayList.Checked;
		}

		// An "N" in UpdatedBy or UserId is treated as no user: the user fields are blanked in both
		// the originals and the Changed copies, while Checked is kept.
		if("N".equalsIgnoreCase(dayList.UpdatedBy) || "N".equalsIgnoreCase(dayList.UserId)) {
			dayList.CheckedChanged = dayList.Checked;
			dayList.UpdatedByChanged = "";
			dayList.UserIdChanged = "";
			dayList.UpdatedDateChanged = "";
			dayList.UserId = "";
			dayList.UpdatedBy = "";
		}

	}

	/**
	 * Checked holds an item ID here. If it matches an entry in UnderBowelBLadderCare, the
	 * originals are mirrored into the Changed fields.
	 */
	void initiateSpinnerData(SDMPersonalCheckList.DataContractDayList dayList) {
		if (getSelectedBowelPosition(CommonFunctions.getIntValue(dayList.Checked)) >= 0) {
			dayList.UpdatedByChanged = dayList.UpdatedBy;
			dayList.UserIdChanged = dayList.UserId;
			dayList.CheckedChanged = dayList.Checked;
			dayList.UpdatedDateChanged = dayList.UpdatedDate;
		}

		// "N", "" or "0" means nothing is selected, so every user and date field is blanked,
		// including UpdatedDate, which the checkbox rules keep.
		if("N".equalsIgnoreCase(dayList.Checked) || "".equalsIgnoreCase(dayList.Checked) || "0".equalsIgnoreCase(dayList.Checked)) {
			dayList.CheckedChanged = dayList.Checked;
			dayList.UpdatedByChanged = "";
			dayList.UserIdChanged = "";
			dayList.UpdatedDateChanged = "";
			dayList.UpdatedBy = "";
			dayList.UserId = "";
			dayList.UpdatedDate = "";

		}

		if("N".equalsIgnoreCase(dayList.UpdatedBy) || "N".equalsIgnoreCase(dayList.UserId)) {
			dayList.CheckedChanged = dayList.Checked;
			dayList.UpdatedByChanged = "";
			dayList.UserIdChanged = "";
			dayList.UpdatedDateChanged = "";
			dayList.UserId = "";
			dayList.UpdatedBy = "";
		}
	}



	/**
	 * Returns true only for "Y", ignoring case; "N" and every other value give false.
	 */
	boolean getSelectedStatus(String inputData) {
		if (inputData.equalsIgnoreCase("N")) {
			return false;
		} else if (inputData.equalsIgnoreCase("Y")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the index in UnderBowelBLadderCare of the item whose ID matches, or -1 when there is
	 * no match or the ID is 0. For example, IDs 5, 7 and 9 with selectedID 7 give 1.
	 */
	public int getSelectedBowelPosition(int selectedID) {
		int index = 0;
		if (selectedID != 0) {
			for (SDMPersonalCheckList.DataContractUnderBowelBLadderCare items : mData.UnderBowelBLadderCare) {
				if (selectedID == items.ID) {
					return index;
				}
				index++;
			}
		}
		return -1;
	}

	/**
	 * Lowercases the text, splits it on single spaces and uppercases the first letter of each
	 * word, adding a space after every word. For example, "BED BATH" becomes "Bed Bath " with a
	 * trailing space.
	 */
	String capitalize(String str) {
		String[] words = str.toLowerCase().split(" ");
		StringBuilder sb = new StringBuilder();
		for (String w : words) {
			String first = w.substring(0, 1);
			String afterfirst = w.substring(1);
			sb.append(first.toUpperCase() + afterfirst + " ");
		}
		return sb.toString();
	}

}
