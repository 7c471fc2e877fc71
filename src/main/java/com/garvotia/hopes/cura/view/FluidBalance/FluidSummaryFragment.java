/*
 * Shows a resident's daily fluid intake, output and balance as a three-line chart over a chosen
 * date range, and on request opens a bowel movement grid for the same range. The date pickers
 * change calFromDate or calToDate, which are validated and then sent as server strings to the
 * fluid-balance loader; every reply comes back through onJSONResponse. For the fluid reply, the
 * raw lists become chart items in static lists. bindGraph then buckets those items by calendar
 * day, fills xDescriptionMap from x index to day, and draws the chart. The axis formatter and the
 * tap listener both read xDescriptionMap, so they depend on bindGraph having run for the current
 * range. For the bowel reply, entries are grouped under a day-month key and one column is built
 * per day of the range before the dialog is shown.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataHelperChart;
import com.garvotia.cura.common.DataHelperChart.MyDataLineChart;
import com.garvotia.cura.common.FragmentServiceDataLoadInterface;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMBowelMovementChart;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFluidBalance;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FluidSummaryFragment extends MobiFragment implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener, FragmentServiceDataLoadInterface, JSONWebServiceInterface
{
	/**
	 * Also used as the fragment-manager tag for both date picker dialogs.
	 */
	private static final String TAG = FluidSummaryFragment.class.getSimpleName();
	
	/**
	 * Action tags sent to the date picker and compared in onDateTimePicker1SetAction to tell which
	 * end of the range was picked.
	 */
	private final String ACTION_FROM_DATE = "ACTION_FROM_DATE";
	private final String ACTION_TO_DATE = "ACTION_TO_DATE";
	
	
	/**
	 * Day-of-month pattern used for every x-axis label, so a range that crosses a month shows
	 * repeating numbers such as 30, 31, 1.
	 */
	public static final String GRAPHDATETIMEFORMAT = "dd";

	/**
	 * Y value of a placeholder point for a day with no intake or output; the tap listener ignores
	 * intake and output points at this value.
	 */
	private static int YAXIS_NOVALUE = -1;

	EditText fromdate_edit_text;
	ImageView fromdate_image_view;
	EditText todate_edit_text;
	ImageView todate_image_view;
	
	LineChart mLineChart;
	DataHelperFluidBalance dataHelper;
	
	PatientProfile theResident;
	/**
	 * The two range ends; initDate replaces both, and a validated picker result replaces one of
	 * them with the calendar the picker returned.
	 */
	Calendar calFromDate = Calendar.getInstance();
	Calendar calToDate = Calendar.getInstance();
	/**
	 * Maps each chart x index to the midnight calendar of its day; bindGraph rebuilds it, and the
	 * axis formatter and the tap listener read it.
	 */
	private HashMap<Integer, Calendar> xDescriptionMap = new HashMap<Integer, Calendar>();
	
	
	/**
	 * Last parsed fluid-balance result; it is also passed whole to the detail dialog when a point
	 * is tapped.
	 */
	SDMFluidBalance.DataContractFluidBalanceContainer mData;
	/**
	 * Static, so these lists are shared by every instance of this fragment; initAllItemsDataSource
	 * clears and refills them from mData.
	 */
	static ArrayList<MyDataLineChart> AllItems_Intake = new ArrayList<MyDataLineChart>();
	static ArrayList<MyDataLineChart> AllItems_Output = new ArrayList<MyDataLineChart>();

	WSHFluidBalance mwshFluidBalance = WSHFluidBalance.getInstance();
	Button btnShowBowelMovementChart;


	public FluidSummaryFragment()
	{
		super();
	}


	/**
	 * Stores the patient in the arguments bundle under THE_RESIDENT, which onCreate reads back
	 * into theResident.
	 */
	public static FluidSummaryFragment newInstance(PatientProfile thePatient)
	{
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", thePatient);
		FluidSummaryFragment frag = new FluidSummaryFragment();
		frag.setArguments(args);
		return frag;
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		dataHelper = new DataHelperFluidBalance();
		
		// Relies on the arguments bundle that newInstance sets.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_fluidbalancesummary, container, false);

		fromdate_edit_text = (EditText) view.findViewById(R.id.fromdate_edit_text);
		fromdate_image_view = (ImageView) view.findViewById(R.id.fromdate_image_view);
		todate_edit_text = (EditText) view.findViewById(R.id.todate_edit_text);
		todate_image_view = (ImageView) view.findViewById(R.id.todate_image_view);

		mLineChart = (LineChart) view.findViewById(R.id.line_chart);
		
		btnShowBowelMovementChart = (Button) view.findViewById(R.id.btnShowBowelMovementChart);
		
		attachListener();
		
		// The dates must be set before loadData, which converts calFromDate and calToDate into the
		// request range.
		initDate();
		
		// The online state is passed as the force-refresh flag, so a server refresh is forced only
		// when a network is available.
		loadData(NetworkHelper.isOnline(requireContext()));
		
		return view;
	}
	
	
	private void initDate()
	{
		// Default range runs from 14 days back at 00:00 through today at 22:00; opened on the
		// 15th, it covers the 1st to the 15th.
		calFromDate = Calendar.getInstance();
		calFromDate.add(Calendar.DATE, -14);
		calFromDate.set(Calendar.HOUR_OF_DAY, 00);
		calFromDate.set(Calendar.MINUTE, 00);
		
		calToDate = Calendar.getInstance();
		calToDate.set(Calendar.HOUR_OF_DAY, 22);
		calToDate.set(Calendar.MINUTE, 00);
		
		fromdate_edit_text.setText(CommonUtils.getFormattedDate(calFromDate, CommonFunctions.getUserDateTimeFormat()));
		todate_edit_text.setText(CommonUtils.getFormattedDate(calToDate, CommonFunctions.getUserDateTimeFormat()));
	}
	
	private  void loadData(boolean forceServerRefresh)
	{
		// Both ends go to the server as strings from converClienttoServer; the reply is handled
		// later in the 303 branch of onJSONResponse.
		String fromDate = CommonUtils.converClienttoServer(calFromDate);
		String toDate = CommonUtils.converClienttoServer(calToDate);
		mwshFluidBalance.loadFluidBalance(getActivity(), this, forceServerRefresh, theResident, fromDate, toDate);
	}
	
	private void loadBowelMovementChart(String fromDate,String toDate) {
		// Always forces a server refresh; the reply is handled in the 510 branch of
		// onJSONResponse, which opens the chart dialog.
		mwshFluidBalance.loadBowelMovementChart(getActivity(), this, true, theResident, fromDate, toDate);
	}




	private void attachListener()
	{
		// The picker listeners go on the calendar icons; the text fields only display the chosen
		// dates.
		fromdate_image_view.setOnClickListener(onFromDateClickListener);
		todate_image_view.setOnClickListener(onToDateClickListener);
		
		//for bowel movement chart
		btnShowBowelMovementChart.setOnClickListener(bowelMovementListener);
	
	}

	

	private void rebindData()
	{
		rebindGraph();
	}
	
	
	
	View.OnClickListener onFromDateClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The current calFromDate is the picker's starting value; the result comes back
			// through onDateTimePicker1SetAction tagged ACTION_FROM_DATE.
			AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_FROM_DATE, getString(R.string.label_from), calFromDate, false, false);
		}
	};

	View.OnClickListener onToDateClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_TO_DATE, getString(R.string.label_to), calToDate, false, false);
		}
	};

	
	//for bowel movement chart
	View.OnClickListener bowelMovementListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The indicator is hidden again in onJSONResponse or onJSONError when the reply
			// arrives.
			showProgressIndicator();
			String fromDate = CommonUtils.converClienttoServer(calFromDate);
			String toDate = CommonUtils.converClienttoServer(calToDate);
			
			loadBowelMovementChart(fromDate,toDate);
		}
	};
	
	

	/**
	 * Requires the start to be strictly earlier than the end; equal instants are rejected as well,
	 * and an error toast is shown.
	 */
	public boolean validateDates()
	{
		if(!calFromDate.getTime().before(calToDate.getTime()))
		{
			String errorMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_goal_dates);
			AppUtils.showToastTransactionValidationErrors(getActivity(), errorMessage);
			return false;
		}
		else
		{
			return true;
		}
	}
	

	@Override
	public void onDateTimePicker1SetAction(Calendar calDate, String autoCompleteTextActionTag)
	{
		// Each branch assigns the picked date first so validateDates sees the new range. If the
		// check fails, the old calendar is restored, and the text and chart stay unchanged.
		if (autoCompleteTextActionTag.equalsIgnoreCase(ACTION_FROM_DATE))
		{
			Calendar previousFromDate = calFromDate;
			calFromDate = calDate;
			boolean result = validateDates();
			if(result == false)
			{
				calFromDate = previousFromDate;
				return;
			}
			
			fromdate_edit_text.setText(CommonUtils.getFormattedDate(calDate, CommonFunctions.getUserDateTimeFormat()));
			// A valid change reloads from the server for the new range.
			loadData(true);
		}
		else if (autoCompleteTextActionTag.equalsIgnoreCase(ACTION_TO_DATE))
		{
			Calendar previousToDate = calToDate;
			calToDate = calDate;
			boolean result = validateDates();
			if(result == false)
			{
				calToDate = previousToDate;
				return;
			}
			todate_edit_text.setText(CommonUtils.getFormattedDate(calDate, CommonFunctions.getUserDateTimeFormat()));
			loadData(true);
		}
	}
	

	@Override
	public void onDateTimePicker1CancelAction(String autoCompleteTextActionTag)
	{

	}
	
	

	
	/**
	 * Converts mData's intake and output lists into chart items whose x is the list position and
	 * whose raw x value is the server date string. The lists are rebuilt only when both source
	 * lists are present; otherwise the previous contents stay.
	 */
	private void initAllItemsDataSource()
	{
		if(mData != null)
		{
			if(mData.IntakeList != null && mData.OutputList != null)
			{
				AllItems_Intake.clear();
				AllItems_Output.clear();
				
				for(int i = 0; i < mData.IntakeList.size() ; i++)
				{
					SDMFluidBalance.DataContractFluidBalanceIntake intakeItem = mData.IntakeList.get(i);
					
					String xDescription = "";
					// Only a non-blank server date is parsed for the day-of-month label.
					if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(intakeItem.IntakeDateTime))
					{
						xDescription = CommonUtils.getFormattedDateStringFromCalendar(CommonUtils.convertServerDateTimeStringToCalendar(intakeItem.IntakeDateTime), GRAPHDATETIMEFORMAT);						
					}

					MyDataLineChart item = new MyDataLineChart(intakeItem.getTotalQuantityTakenInML(), CommonFunctions.convertToString(intakeItem.TotalQuantityTakenInML), i, xDescription, intakeItem.IntakeDateTime, 0);
					// rawXValue is the field that getFluidDataForDay parses to match an item to a
					// day.
					item.rawXValue = intakeItem.IntakeDateTime;
					AllItems_Intake.add(item);
				}
				
				for(int i = 0; i < mData.OutputList.size() ; i++)
				{
					SDMFluidBalance.DataContractFluidBalanceOutput outputItem = mData.OutputList.get(i);
					
					String xDescription = "";
					if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(outputItem.OutputDateTime))
					{
						xDescription = CommonUtils.getFormattedDateStringFromCalendar(CommonUtils.convertServerDateTimeStringToCalendar(outputItem.OutputDateTime), GRAPHDATETIMEFORMAT);						
					}
	
					MyDataLineChart item = new MyDataLineChart(outputItem.getTotalQuantityOutputInML(), CommonFunctions.convertToString(outputItem.TotalQuantityOutputInML), i, xDescription, outputItem.OutputDateTime, 0);
					item.rawXValue = outputItem.OutputDateTime;
					AllItems_Output.add(item);
				}
			}
		}
	}
	
	




	/**
	 * Turns an x index back into the day-of-month of the day stored in xDescriptionMap; if that
	 * lookup or the formatting throws, the raw number is shown instead.
	 */
	public class MyXAxisValueFormatter implements IAxisValueFormatter
	{
		@Override
		public String getFormattedValue(float value, AxisBase axis)
		{
			try
			{
				int xIndexValue = CommonFunctions.getIntValue(value);
				return CommonFunctions.convertToString(CommonUtils.getFormattedDateStringFromCalendar(xDescriptionMap.get(xIndexValue),GRAPHDATETIMEFORMAT));
			}
			catch(Exception ex)
			{
				return CommonFunctions.convertToString(value);
			}
		}
	}
	

	/**
	 * Builds one point per calendar day from the start date up to the end date, so days with no
	 * records still get an x position.
	 */
	private void bindGraph()
	{
		if(mData != null)
		{
			if(mData.IntakeList != null && mData.OutputList != null)
			{
				// Clearing xDescriptionMap here keeps indexes from an earlier range out of the
				// formatter and the tap listener.
				mLineChart.resetTracking();
				xDescriptionMap.clear();
				
				// Starts at midnight of the from day, matching the time-cleared calendars that
				// getFluidDataForDay compares against.
				Calendar calendarOfDateItem = Calendar.getInstance();
				calendarOfDateItem.set(Calendar.YEAR, calFromDate.get(Calendar.YEAR));
				calendarOfDateItem.set(Calendar.MONTH, calFromDate.get(Calendar.MONTH));
				calendarOfDateItem.set(Calendar.DATE, calFromDate.get(Calendar.DATE));
				CommonFunctions.clearTimePart(calendarOfDateItem);
				
				ArrayList<MyDataLineChart> dataset_Intake = new ArrayList<MyDataLineChart>();
				ArrayList<MyDataLineChart> dataset_Output = new ArrayList<MyDataLineChart>();
				ArrayList<MyDataLineChart> dataset_Balance = new ArrayList<MyDataLineChart>();
				int xIndex = 0;
				// The end test is by time: with calToDate at 22:00, the end day's own midnight
				// still passes, so the last day is drawn. Example: from the 1st at 00:00 to the
				// 15th at 22:00 gives 15 days, x indexes 0 to 14.
				while(calendarOfDateItem.getTimeInMillis() <= calToDate.getTimeInMillis())
				{
					String xDescription = CommonUtils.getFormattedDateStringFromCalendar(calendarOfDateItem, GRAPHDATETIMEFORMAT);
					// Each call scans the full item list and sums all records that fall on this
					// day.
					MyDataLineChart intakeItem = getFluidDataForDay(AllItems_Intake, calendarOfDateItem);
					MyDataLineChart outputItem = getFluidDataForDay(AllItems_Output, calendarOfDateItem);
					
					String rawXValue = CommonUtils.converClienttoServer(calendarOfDateItem);
					
					float totalIntake = 0.0f;
					float totalOutput = 0.0f;
					if(intakeItem != null)
					{
						// The summed item is moved to this day's x index so entries line up across
						// the three data sets.
						intakeItem.ResetValue(intakeItem.yValue, intakeItem.yDescription, xIndex, xDescription, rawXValue, xIndex);
						dataset_Intake.add(intakeItem);
						totalIntake+=intakeItem.yValue;
					}else {
						// With no records for the day, a placeholder at YAXIS_NOVALUE keeps the x
						// position filled.
						dataset_Intake.add(new MyDataLineChart(YAXIS_NOVALUE, "", xIndex, xDescription, rawXValue, xIndex));
					}
					if(outputItem != null)
					{
						outputItem.ResetValue(outputItem.yValue, outputItem.yDescription, xIndex, xDescription, rawXValue, xIndex);
						dataset_Output.add(outputItem);
						totalOutput+=outputItem.yValue;
					}else {
						dataset_Output.add(new MyDataLineChart(YAXIS_NOVALUE, "", xIndex, xDescription, rawXValue, xIndex));
					}
					
					// A clone is stored because calendarOfDateItem is advanced on each pass.
					xDescriptionMap.put(xIndex, (Calendar) calendarOfDateItem.clone());
					
					// Missing days count as zero here, not as the placeholder value. Example:
					// intake 1500 and output 900 give 600; no intake and output 500 give -500.
					float balance = (totalIntake - totalOutput);
					dataset_Balance.add(new MyDataLineChart(balance, CommonFunctions.convertToString(balance), xIndex, xDescription, rawXValue, xIndex));
					
					calendarOfDateItem.add(Calendar.DAY_OF_MONTH, 1);	
					xIndex++;
				}
				
				// Entries use the per-day x index set above, so each x equals its key in
				// xDescriptionMap.
				List<Entry> lineIntake = new ArrayList<Entry>();
				for (MyDataLineChart data : dataset_Intake)
				{
					// turn your data into Entry objects
					lineIntake.add(new Entry(data.xValue, data.yValue));
				}
				
				List<Entry> lineOutput = new ArrayList<Entry>();
				for (MyDataLineChart data : dataset_Output)
				{
					// turn your data into Entry objects
					lineOutput.add(new Entry(data.xValue, data.yValue));
				}
				
				List<Entry> lineBalance = new ArrayList<Entry>();
				for (MyDataLineChart data : dataset_Balance)
				{
					// turn your data into Entry objects
					lineBalance.add(new Entry(data.xValue, data.yValue));
				}

				
				XAxis xAxis = mLineChart.getXAxis();
				xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
				xAxis.setDrawAxisLine(false);
				xAxis.setDrawAxisLine(false);
				xAxis.setDrawGridLines(false);
		
				// Granularity 1 with one label per day keeps the labels on whole indexes, which
				// the formatter maps to days.
				xAxis.setGranularity(1f);
				xAxis.setAxisMinimum(0); //removes space  before first entry of data
				xAxis.setLabelCount(xDescriptionMap.size());
				xAxis.setValueFormatter(new MyXAxisValueFormatter());
	
				// create a data set and give it a type
				ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
				
				
				// Each color serves both a line and its circles, so the points match their line.
				int colorIntake = Color.parseColor("#4F7EBA");
				int colorOutput = Color.parseColor("#BF4D49");
				int colorBalance = Color.parseColor("#97BC5C");
				
				LineDataSet setIntake = new LineDataSet(lineIntake, "Fluid Intake");
				setIntake.setLineWidth(2.5f);
				setIntake.setCircleRadius(6f);
				setIntake.setCircleColor(colorIntake);
				setIntake.setColor(colorIntake);
				
				LineDataSet setOutput = new LineDataSet(lineOutput, "Fluid Output");
				setOutput.setLineWidth(2.5f);
				setOutput.setCircleRadius(6f);
				setOutput.setCircleColor(colorOutput);
				setOutput.setColor(colorOutput);
				
				LineDataSet setBalance = new LineDataSet(lineBalance, "Fluid Balance");
				setBalance.setLineWidth(2.5f);
				// Balance is drawn as a line only, without point circles.
				setBalance.setCircleRadius(0f);
				setBalance.setColor(colorBalance);
				setBalance.setCircleColor(colorBalance);
				
				
				// add the datasets
				dataSets.add(setIntake);
				dataSets.add(setOutput);
				dataSets.add(setBalance);
	
				// create a data object with the datasets
				LineData data = new LineData(dataSets);
	
				// set data
				mLineChart.setData(data);
	
				// do not forget to refresh the chart
				int animationTime = 2000;
				mLineChart.animateXY(animationTime, 3000);
				mLineChart.setDescription(null);
				mLineChart.invalidate();
				
				mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
				{
					
					@Override
					public void onValueSelected(Entry e, Highlight h)
					{
						// A point whose y is exactly 0, or an intake or output placeholder at
						// YAXIS_NOVALUE, opens nothing. Otherwise the x index is
						// mapped back to its day, and the detail dialog gets the whole loaded data
						// set plus that day.
						if(e != null && e.getY() != 0.0f && !(h != null && h.getDataSetIndex() < 2 && e.getY() == YAXIS_NOVALUE))
						{
							int selectedIndex = CommonFunctions.getIntValue(e.getX());
							Calendar calSelectedDate = xDescriptionMap.get(selectedIndex);
							
							if(calSelectedDate == null)
								return;
	
							Dialog_FluidSummary_Detail.newInstance(theResident, mData, calSelectedDate).show(getActivity().getSupportFragmentManager(), Dialog_FluidSummary_Detail.TAG);
						}
					}
	
					@Override
					public void onNothingSelected()
					{
					}
				});
			}
		}
	}
	
	/**
	 * Sums the y values of all items whose server date falls on calDataForDay, which must already
	 * have its time cleared. It returns a new item carrying the total plus the last match's x
	 * value, sort value and record identifier. It returns null when nothing matches or the total
	 * is not above zero. Example: records of 200 and 300 on the same day give 500.
	 */
	private MyDataLineChart getFluidDataForDay(ArrayList<MyDataLineChart> mainItems, Calendar calDataForDay)
	{
		if(mainItems != null && calDataForDay != null)
		{
			ArrayList<MyDataLineChart> itemsForDay = new ArrayList<DataHelperChart.MyDataLineChart>();
			MyDataLineChart lastItem = null;
			for(MyDataLineChart item : mainItems)
			{
				Calendar calItem = CommonUtils.convertServerDateTimeStringToCalendar(item.rawXValue);
				// Both sides are compared at midnight, so a record at any time of day on that date
				// matches.
				CommonFunctions.clearTimePart(calItem);
				
				if(calItem.getTimeInMillis() == calDataForDay.getTimeInMillis())
				{
					itemsForDay.add(item);
					lastItem = item;
				}
			}
			
			float totalValue = 0.0f;
			for(MyDataLineChart item : itemsForDay)
			{
				totalValue += item.yValue;
			}
			
			// A total of zero is treated as no data, so bindGraph gives such a day the
			// placeholder.
			if(lastItem != null && totalValue > 0.0f)
			{
				String xDescription = CommonUtils.getFormattedDateStringFromCalendar(calDataForDay, GRAPHDATETIMEFORMAT);
				
				return new MyDataLineChart(totalValue, CommonFunctions.convertToString(totalValue), lastItem.xValue, xDescription, lastItem.sortValue, lastItem.recordIdentifier);
			}
		}
		
		return null;
	}
	
	
	
	@Override
	public void dataLoadingFailed()
	{
		
	}

	@Override
	public void dataLoading()
	{
		
	}

	@Override
	public void dataLoadedSuccessful(int requestId, boolean isRefreshRequired, String message)
	{
	}
	
	
	private void rebindGraph()
	{
		bindGraph();
	}


	@Override
	public void onJSONResponse(ResponseStatus requestStatus, String requestKey, int requestId) 
	{
		// A reply can arrive after the fragment is detached; in that case nothing is touched.
		if(!isAdded())
		{
			return;
		}
		hideProgressIndicator();
		if (requestStatus != null && requestStatus.isSuccess())
		{
			if(requestId == 303)
			{
				hideProgressIndicator();
				// The raw JSON is carried in requestKey and parsed with Gson into the
				// fluid-balance template.
				SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate parser_FluidBalanceList = (SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate) new Gson().fromJson(requestKey, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate.class);
				if (parser_FluidBalanceList != null && parser_FluidBalanceList.Result != null)
				{
					mData = parser_FluidBalanceList.Result;
					
					// The order matters: the static item lists must be refilled from the new mData
					// before the graph is rebuilt from them.
					initAllItemsDataSource();
					rebindData();
				}
			}
			else if(requestId == 510) {
				SDMBowelMovementChart.SDMBowelMovementChartGet.ParserGetTemplate bowelMovementChartData = (SDMBowelMovementChart.SDMBowelMovementChartGet.ParserGetTemplate) new Gson().fromJson(requestKey, SDMBowelMovementChart.SDMBowelMovementChartGet.ParserGetTemplate.class);
				if(bowelMovementChartData != null && bowelMovementChartData.Result != null ) {
					BowelLegendsList = bowelMovementChartData.Result.BowelLegendsList;
					BowelMovementChartList = bowelMovementChartData.Result.BowelMovementChartList;
					
					//create legends
					String Legends = "";
					// Each legend is capitalized word by word and appended after a heading line;
					// with no legend list, Legends stays empty.
					if(BowelLegendsList != null) {
						StringBuilder Legend_Builder = new StringBuilder("Bowel Movement Legend \n");
						for(SDMBowelMovementChart.BowelLegendsList bowelLegendList  : BowelLegendsList) {
							Legend_Builder.append(capitalize(bowelLegendList.BowelLegends));
						}
						Legends = Legend_Builder.toString();
					}
					
					
					int totalBMEntriesPerDay = 0;
					// Groups entries under a day-month key built with Calendar's zero-based month,
					// so an entry on 5 March goes under "5-2".
					TreeMap<String, ArrayList<SDMBowelMovementChart.BowelMovementChartList>> theStools = new TreeMap<String, ArrayList<SDMBowelMovementChart.BowelMovementChartList>>();
					for(SDMBowelMovementChart.BowelMovementChartList BM_ChartList : BowelMovementChartList) {
						Calendar calendar = CommonUtils.convertServertoClient(BM_ChartList.sBowelDate);
						int day = calendar.get(Calendar.DAY_OF_MONTH);
						int month = calendar.get(Calendar.MONTH);
						if(theStools.containsKey(day + "-" + month)) {
							ArrayList<SDMBowelMovementChart.BowelMovementChartList> stools = theStools.get(day + "-" + month);
							stools.add(BM_ChartList);
							theStools.put(day + "-" + month , stools);
						}else {
							ArrayList<SDMBowelMovementChart.BowelMovementChartList> stools = new ArrayList<SDMBowelMovementChart.BowelMovementChartList>();
							stools.add(BM_ChartList);
							theStools.put(day + "-" + month , stools);
						}
					}
				
					// Finds the largest number of entries on any single day; for days holding 1, 3
					// and 2 entries, the result is 3.
					for(Map.Entry<String, ArrayList<SDMBowelMovementChart.BowelMovementChartList>> entry : theStools.entrySet()) {
						int size = entry.getValue().size();
						int temp = totalBMEntriesPerDay;
						totalBMEntriesPerDay = temp <= size ? size : temp;
					}
					
					ArrayList<SDMBowelMovementChart.BowelMovementChartList> HeadersRows = new ArrayList<SDMBowelMovementChart.BowelMovementChartList>();
					
					// Adds one header row per possible entry, labelled Stool 1 up to the maximum.
					// The rows are stored under key "0", which sorts ahead of every day-month key
					// in the TreeMap because those keys start with a digit from 1 to 9.
					for(int i = 1 ;i <= totalBMEntriesPerDay ;i++ ) {
						SDMBowelMovementChart.BowelMovementChartList stool = new SDMBowelMovementChart.BowelMovementChartList();
						stool.rowHeader = "Stool " + i;
						HeadersRows.add(stool);
					}
					
					theStools.put("0" ,HeadersRows);
					
					
					// Builds one column per day of the range, keyed the same way as theStools so
					// each column matches that day's entries.
					ArrayList<DialogBowelMovementChart.HorizonalColumn> sDateList = new ArrayList<DialogBowelMovementChart.HorizonalColumn>();
					int fromDay = calFromDate.get(Calendar.DAY_OF_MONTH);
					int toDay = calToDate.get(Calendar.DAY_OF_MONTH);
					int fromMonth = calFromDate.get(Calendar.MONTH);
					int toMonth = calToDate.get(Calendar.MONTH);
					boolean haveSingleMonth = true;
					
					// Within one month, the columns run from fromDay through toDay inclusive.
					if(fromMonth == toMonth) {
						haveSingleMonth = true;
						for(int day = fromDay;day <= toDay ; day++) {
							sDateList.add(new DialogBowelMovementChart.HorizonalColumn(day+ "-" +fromMonth,day,fromMonth));
						}
					}else {
						haveSingleMonth = false;
						// Within one calendar year, the first month starts at fromDay, the last
						// month ends at toDay, and the months between are added whole. Example: 20
						// January to 5 March gives 20 to 31 January, all of February, then 1 to 5
						// March.
						if(fromMonth < toMonth) {
								for(int month = fromMonth ; month <= toMonth ; month++) {
									// The number of days is taken from each month in the loop.
									int totalDays = getDaysInMonth(month, fromMonth);
									for(int day = 1;day <= totalDays ; day++) {
										if(month == fromMonth) {
											if(day >= fromDay) {
												sDateList.add(new DialogBowelMovementChart.HorizonalColumn(day+ "-" +month,day,month));
											}
										}else if(month == toMonth) {
											if(day <= toDay) {
												sDateList.add(new DialogBowelMovementChart.HorizonalColumn(day+ "-" +month,day,month));
											}
										}else {
											sDateList.add(new DialogBowelMovementChart.HorizonalColumn(day+ "-" +month,day,month));
										}
										
									}
								}
						}else {
							// the range wraps over the end of the year

							int month = fromMonth;
							// Walks the months modulo 12 and stops after toMonth. Example: 20
							// December to 3 January adds 20 to 31 December, then 1 to 3 January,
							// and ends when month reaches 1.
							do {
								System.out.println("Processing month: " + month);

							    int totalDays = getDaysInMonth(month, fromMonth);

							    for (int day = 1; day <= totalDays; day++) {
							        if (month == toMonth) {
							            // For the last month in range, include days up to toDay
							            if (day <= toDay) {
							                sDateList.add(new DialogBowelMovementChart.HorizonalColumn(day + "-" + month, day, month));
							            }
							        } else if (month == fromMonth) {
							            // For the first month in range, include days from fromDay
							            if (day >= fromDay) {
							                sDateList.add(new DialogBowelMovementChart.HorizonalColumn(day + "-" + month, day, month));
							            }
							        } else {
							            // For other months, add all days
							            sDateList.add(new DialogBowelMovementChart.HorizonalColumn(day + "-" + month, day, month));
							        }
							    }

							    month = (month + 1) % 12;

							} while (month != (toMonth + 1) % 12);
						}
					}
					
					
					// The dialog receives the legends, the grouped entries, the day columns, the
					// row count and whether the range lies in one month.
					DialogBowelMovementChart.newInstance(theResident, Legends, theStools, calFromDate, calToDate,  sDateList, totalBMEntriesPerDay,haveSingleMonth).show(getFragmentManager(), DialogBowelMovementChart.TAG);
					
					hideProgressIndicator();
				}
			}
		}
	}
	
	
	/**
	 * Lowercases the text, splits it on single spaces and uppercases the first letter of each
	 * word, leaving a trailing space after every word; "HARD lumps" becomes "Hard Lumps ".
	 */
	String capitalize(String str) {
        String[] words = str.toLowerCase().split(" ");
        StringBuilder formattedString = new StringBuilder();

        for (String word : words) {
            // Capitalize the first letter of each word
            String capitalizedWord = word.substring(0, 1).toUpperCase() + word.substring(1);
            formattedString.append(capitalizedWord + " ");
        }

        return formattedString.toString();
    }

	/**
	 * Returns the day count of a zero-based month. Months below fromMonth occur only in a range
	 * that wraps the year, so they take the year of calToDate; other months take the year of
	 * calFromDate.
	 */
	private int getDaysInMonth(int month, int fromMonth)
	{
		Calendar cal = (Calendar) (month < fromMonth ? calToDate : calFromDate).clone();
		// The day is set to 1 before the month so that a start day such as 31 cannot roll the
		// calendar into the following month before the maximum is read.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, month);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}


	@Override
	public void onJSONError(ResponseStatus requestStatus, int requestId,
			MobiException mobiException) 
	{
		// Only hides the indicator, so a failed load leaves the current chart as it is.
		if(isAdded())
		{
			hideProgressIndicator();
		}
	}


	@Override
	public void onJSONParse(int requestId, Response response) 
	{
		
	}

	// BowelMovementChart
	public ArrayList<SDMBowelMovementChart.BowelLegendsList> BowelLegendsList;
	public ArrayList<SDMBowelMovementChart.BowelMovementChartList> BowelMovementChartList;
	
	
	/**
	 * Reloads the fluid data with a forced server refresh for the current range.
	 */
	public void refreshMenuClicked()
	{
		loadData(true);
	}
	
	
	
}
