/*
 * Shows a dialog that charts a patient's recorded progress answers over a date range, one line
 * chart per progress record that has options. newInstance packs the record tree and patient
 * reference into the fragment arguments, and onCreate reads them back. onCreateDialog builds the
 * view, sets a fourteen-day range and starts a web request; onResponse hands the SOAP result to a
 * parser whose onParse callback stores the answer rows and rebuilds every chart through addGraphs.
 * Picking a new from or to date repeats the request, so the charts are always redrawn from the
 * latest response.
 */
package com.garvotia.hopes.cura.view.forms.progressrecord;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataHelperChart;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.ChildProgressReport;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.ProgressRecord;
import com.garvotia.hopes.cura.model.request.RequestGetProgressRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetProgressRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetProgressRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts both as the date picker's listener, so picked dates come back through
 * onDateTimePicker1SetAction, and as the web service listener for request 46.
 */
public class DialogProgressRecordGraphSummary 
    extends MobiDialog
    implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface
{
	/**
	 * Argument key for the serialized list of top-level progress records.
	 */
	private static final String EXTRA_ALLPROGRESRECORDMASTER = "EXTRA_ALLPROGRESRECORDMASTER";
    private static final String EXTRA_PATIENTREFNO = "EXTRA_PATIENTREFNO";
    
    /**
     * Close icon; its click listener dismisses theDialog.
     */
    ImageView ivClose;
    
    /**
     * Action tags passed to the date picker and matched again in onDateTimePicker1SetAction to
     * tell which field was picked.
     */
    private static final String ACTION_FROM_DATE = "ACTION_FROM_DATE";
    private static final String ACTION_TO_DATE = "ACTION_TO_DATE";
    public static final String TAG = "DialogProgressRecordGraphSummary";
    /**
     * Kept so the close icon can dismiss the dialog built in onCreateDialog.
     */
    AlertDialog theDialog;
    
    EditText fromdatetime_edit_text;
	ImageView fromdatetime_image_view;
	EditText todatetime_edit_text;
	ImageView todatetime_image_view;
	LinearLayout graph_container;
	/**
	 * Record tree from the arguments; each record with options becomes one chart in addGraphs.
	 */
	ArrayList<ProgressRecord> mAllProgressMasterRecords;
	/**
	 * Answer rows from the last parsed response; bindGraphValue reads each row's "observedDate",
	 * "logcount" and the entry keyed by a record's value. Null until the first onParse, which
	 * keeps addGraphs and bindGraphValue from drawing anything.
	 */
	ArrayList<HashMap<String, String>> mSelectedItemMappingList;
	String mPatientReferenceNo;
	/**
	 * Set by initDate; loadProgressRecords refuses to run before it is true.
	 */
	private boolean mIsDateLoaded =false; 
	/**
	 * Reassigned by initDate and by each picked date; getOtherFilterForCache also reads them.
	 */
	Calendar fromDate =  Calendar.getInstance();
	Calendar toDate =  Calendar.getInstance();
	
	/**
	 * Only the list and patient reference go into the Bundle, so they survive re-creation of the
	 * fragment and onCreate can restore them.
	 */
	public static DialogProgressRecordGraphSummary newInstance(ArrayList<ProgressRecord> theElement
																				,String patientReference
																				)
    {
    	Bundle bdl = new Bundle();
		bdl.putSerializable(DialogProgressRecordGraphSummary.EXTRA_ALLPROGRESRECORDMASTER, theElement);
		bdl.putString(DialogProgressRecordGraphSummary.EXTRA_PATIENTREFNO, patientReference);
		DialogProgressRecordGraphSummary f = new DialogProgressRecordGraphSummary();
		f.setArguments(bdl);
        return f;
    }
	
	
    @SuppressWarnings("unchecked")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Unchecked cast back to the list stored by newInstance.
        mAllProgressMasterRecords = (ArrayList<ProgressRecord>)getArguments().getSerializable(EXTRA_ALLPROGRESRECORDMASTER);
        mPatientReferenceNo = getArguments().getString(EXTRA_PATIENTREFNO);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        {
            // Widens the dialog to the screen width with height fitting its content and pins it to
            // the top; done in onResume because the dialog window exists by then.
            Window window = getDialog().getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT
            		, WindowManager.LayoutParams.WRAP_CONTENT
            		);
            window.setGravity(Gravity.TOP);
        }
    }
    
    /**
     * Order matters: views must be found before initDate writes the date texts, and initDate must
     * set mIsDateLoaded before loadProgressRecords will send anything. The addGraphs call returns
     * at once on first show because no answers have been parsed yet.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	AlertDialog.Builder builder = null;
        
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_progressrecord_graphsummary, null);
        
        initializeView(view);
        initDate();
        attachListener();
        addGraphs();
        loadProgressRecords();
        
        builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        
        theDialog = builder.create();
        
        return theDialog;
    }

    private void initializeView(View view)
    {
    	// The progress bar is looked up here so that showProgress and hideProgress, called around
    	// the request, have a view to act on.
    	progressbarcontrol = (ProgressBar)view.findViewById(R.id.progressbarcontrol);
    	
    	fromdatetime_edit_text = (EditText)view.findViewById(R.id.fromdatetime_edit_text);
    	fromdatetime_image_view = (ImageView)view.findViewById(R.id.fromdatetime_image_view);
    	todatetime_edit_text = (EditText)view.findViewById(R.id.todatetime_edit_text);
    	todatetime_image_view = (ImageView)view.findViewById(R.id.todatetime_image_view);
    	
    	ivClose = (ImageView)view.findViewById(R.id.ivClose);
    	graph_container = (LinearLayout)view.findViewById(R.id.graph_container);
    	
    }
    
    /**
     * Default range is the last fourteen days: if today is the 20th, fromDate becomes the 6th and
     * toDate the 20th, both with their time parts cleared before being shown in the user's date
     * format.
     */
    private void initDate()
    {
    	fromDate =  Calendar.getInstance();
    	fromDate.add(Calendar.DATE, -14);
    	toDate =  Calendar.getInstance();
    	
    	CommonFunctions.clearTimePart(fromDate);
    	CommonFunctions.clearTimePart(toDate);
    	
    	fromdatetime_edit_text.setText(CommonUtils.getFormattedDate(fromDate, CommonFunctions.getUserDateFormat()));
    	todatetime_edit_text.setText(CommonUtils.getFormattedDate(toDate, CommonFunctions.getUserDateFormat()));
    	
    	mIsDateLoaded = true;
    }
    		
    private void attachListener()
    {
    	// Each picker opens with the current date as its start value and reports back under its
    	// own action tag.
    	fromdatetime_image_view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager()
				    		, TAG
				    		, ACTION_FROM_DATE
				    		, getString(R.string.label_from)
				    		, fromDate);
				}
			});
    	
    	todatetime_image_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager()
			    		, TAG
			    		, ACTION_TO_DATE
			    		, getString(R.string.label_to)
			    		, toDate);
			}
		});

    	ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// theDialog is only set after onCreateDialog builds it, hence the null check.
				if(theDialog != null)
				theDialog.dismiss();
			}
		});
    }
    
    /**
     * Does nothing until both the record tree and the parsed answers exist. Drawing is posted to
     * the UI thread because it changes views.
     */
    private  synchronized void addGraphs()
    {
    	if( mAllProgressMasterRecords == null || mSelectedItemMappingList == null)
		return;
    	
    	getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Clears the previous charts so a reload does not stack a second set below the
				// first.
				graph_container.removeAllViews();
				for (ProgressRecord theMasterElement : mAllProgressMasterRecords) {
					// A record with inner records is charted per inner record and per inner record
					// of those, two levels down; a record without inner records is charted as a
					// whole under its own text.
					if(theMasterElement.getListInnerRecord() != null 
							&& theMasterElement.getListInnerRecord().size() != 0)
					{
						for (ProgressRecord theMasterElementChild : theMasterElement.getListInnerRecord()) {
							if(theMasterElementChild.getListChild() != null 
									&& theMasterElementChild.getListChild().size() != 0)
							{
								// Title joins parent and child text, for example a parent
								// "Mobility" and child "Walking" give "Mobility - Walking".
								String graphTitle = CommonFunctions.convertToString(theMasterElement.getText())
										+ " - " + CommonFunctions.convertToString(theMasterElementChild.getText());
								addGraph(theMasterElementChild,graphTitle);
							}
							// Grandchildren are charted whether or not their parent child had
							// options of its own, titled with the child's text before their own.
							for (ProgressRecord theMasterElementSubChild : theMasterElementChild.getListInnerRecord()) {
								if(theMasterElementSubChild.getListChild() != null 
										&& theMasterElementSubChild.getListChild().size() != 0)
								{
									String graphTitle = CommonFunctions.convertToString(theMasterElementChild.getText())
											+ " - " + CommonFunctions.convertToString(theMasterElementSubChild.getText());
									addGraph(theMasterElementSubChild,graphTitle);
								}
							}
						}
					}
					else
					{
						addGraph(theMasterElement,theMasterElement.getText());
					}
				}
			}
		});		
    }
    
    /**
     * Wraps each chart in a 200dp vertical block with 20dp above and 10dp below, showing the title
     * above the chart. Any failure while building one chart goes to ExceptionHelper and leaves the
     * other charts in place.
     */
    private void addGraph(ProgressRecord theMasterItem, String graphTitle)
    {
    	try {
			ProgressRecordGraphGenerator progressRecordGraphGenerator =  new ProgressRecordGraphGenerator(theMasterItem);
    		LineChart graphLineChart = progressRecordGraphGenerator.getLineChart();
    		
    		LinearLayout.LayoutParams lineChartLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,CommonUIFunctions.dPToPX(200));
    		lineChartLayoutParams.setMargins(0, CommonUIFunctions.dPToPX(20), 0, CommonUIFunctions.dPToPX(10));
    		LinearLayout lineChartLayout = CommonUIDynamicForms.getLinearLayout(getActivity());
    		lineChartLayout.setLayoutParams(lineChartLayoutParams);
    		lineChartLayout.setOrientation(LinearLayout.VERTICAL);
    		graph_container.addView(lineChartLayout);
    		lineChartLayout.addView(CommonUIDynamicForms.getTextView(getActivity(), graphTitle, true));
    		
    		// getLineChart already adds the chart to graph_container, and Android throws if a view
    		// with a parent is added to another, so it is detached first.
    		if (graphLineChart.getParent() != null) {
                ((ViewGroup) graphLineChart.getParent()).removeView(graphLineChart);
            }
    		
    		lineChartLayout.addView(graphLineChart);
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}
    	
    }
    
    /**
     * Turns one progress record into a line chart: options become y positions, answer rows become
     * x positions, and both axis formatters map positions back to text through yLineDataMap and
     * xLineDataMap.
     */
    private class ProgressRecordGraphGenerator
    {
    	ProgressRecord masterItem;
    	/**
    	 * Maps chart y positions to the option value and text they stand for; built once in the
    	 * constructor.
    	 */
    	ArrayList<DataHelperYDescriptionMapHelper> yLineDataMap;
    	/**
    	 * Maps chart x positions to date labels; rebuilt on every bindGraphValue call.
    	 */
    	ArrayList<DataHelperXDescriptionMapHelper> xLineDataMap;
    	private boolean isYESNOQuestions;
    	
    	/**
    	 * A y value of -1 means no option matched, and such rows are left out of the chart.
    	 */
    	private final int YAXIS_NOTHINGSELECTED_VALUE = -1;
        private final int YAXIS_NO_VALUE = 0;
        private final int YAXIS_YES_VALUE = 1;
    	
        DataHelperYDescriptionMapHelper yDescriptionMapHelper = new DataHelperYDescriptionMapHelper();
        DataHelperXDescriptionMapHelper xDescriptionMapHelper = new DataHelperXDescriptionMapHelper();
    	
    	public ProgressRecordGraphGenerator(ProgressRecord masterItem)
    	{
    		this.masterItem = masterItem;
    		
    		// Records with select type "YesNo" get a fixed two-step y axis instead of one built
    		// from their options.
    		if(CommonFunctions.ifStringsSame(masterItem.getSelectType(),"YesNo")) isYESNOQuestions = true;
    		else isYESNOQuestions = false;
    		
    		yLineDataMap = getYLineDataMapList(masterItem);
    		
    		
    	}
    	
    	
    	/**
    	 * Adds the chart straight to graph_container before binding data; addGraph then moves it
    	 * into its titled block.
    	 */
    	public LineChart getLineChart()
    	{
    		LineChart mGraphLineChart = new LineChart(getActivity());
    		mGraphLineChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
    		graph_container.addView(mGraphLineChart);
    		
    		bindGraphValue(mGraphLineChart);
			
    		return mGraphLineChart;
    	}
	    
	    /**
	     * Returns an empty list for a null record, or for a non yes/no record with no options,
	     * which leaves the chart without any matching rows.
	     */
	    private ArrayList<DataHelperYDescriptionMapHelper> getYLineDataMapList(ProgressRecord theElement)
	    {
	    	ArrayList<DataHelperYDescriptionMapHelper> returnData = new ArrayList<DataHelperYDescriptionMapHelper>();
	    	if(theElement == null)
	    		return returnData;
	    	
	    	if(isYESNOQuestions) //YES / NO Questions
	    	{
	    		// No sits at y 0 and yes at y 1, with original values equal to those positions so
	    		// bindGraphValue can look them up by 0 and 1.
	    		returnData.add(new DataHelperYDescriptionMapHelper(0,0, getString(R.string.no)));
	    		returnData.add(new DataHelperYDescriptionMapHelper(1,1, getString(R.string.yes)));
	    	}
	    	else
	    	{
	    		int index = 0;
				
	    		if(theElement.getListChild() == null)
					return returnData;
				
				// Sorts the record's own option list in place, then gives each option the next y
				// position: three options in sorted order A, B, C land at y 0, 1 and 2 while
				// keeping their parsed values as original values.
				Collections.sort(theElement.getListChild(), new OptionItemSortSmallToBig());
	    		for (ChildProgressReport theChildItem : theElement.getListChild()) {
	    			returnData.add(new DataHelperYDescriptionMapHelper(index
	    					,CommonFunctions.getIntValue(theChildItem.getValue())
	    					,CommonFunctions.convertToString(theChildItem.getText())));
	    			index++;
				}
	    	}
	    	
	    	return returnData;
	    }
	    
	    /**
	     * Builds one point per answer row that maps to an option, scales both axes to the option
	     * range and sets the data. Any exception is handed to ExceptionHelper, leaving the chart
	     * as far as it got.
	     */
	    private void bindGraphValue(LineChart mGraphLineChart)
	    {
	    	try {
	    		// Clears the chart's touch tracking before new data is bound.
	    		mGraphLineChart.resetTracking();
	        	
	            xLineDataMap = new ArrayList<DataHelperXDescriptionMapHelper>();
	            ArrayList<DataHelperChart.MyDataLineChart> lineChartSeriesList = new ArrayList<DataHelperChart.MyDataLineChart>();
	            
	            
	            if (mSelectedItemMappingList == null)
	                return;

	            DataHelperYDescriptionMapHelper yAxisMappingHelper = new DataHelperYDescriptionMapHelper();
	            int graphIndex = 0;
	            // graphIndex only advances for rows that are charted, so points sit at consecutive
	            // x positions 0, 1, 2 with no gaps for skipped rows.
	            for (HashMap<String, String> hmValue : mSelectedItemMappingList) {
	                DataHelperYDescriptionMapHelper temp = null;
	                int yValue = -1;
	    			String yValueName = "";
	    			if(isYESNOQuestions) //YES / NO Questions
	    			{
	    				// The answer for this record is stored in the row under the record's value
	    				// as key.
	    				String valueResponse = hmValue.get(masterItem.getValue());
	    				if(valueResponse != null)
	    				{
	    					// Only a response equal to "yes" or "no" finds a mapping; any other
	    					// response leaves temp null and the row is skipped.
	    					if(CommonFunctions.ifStringsSame(valueResponse, "yes"))
	    					{
	    						temp = yAxisMappingHelper.getDataByOriginalYValue(yLineDataMap, YAXIS_YES_VALUE);
	    					}
	    					else if(CommonFunctions.ifStringsSame(valueResponse, "no"))
	    					{
	    						temp = yAxisMappingHelper.getDataByOriginalYValue(yLineDataMap, YAXIS_NO_VALUE);
	    					}
	    				}
	    			}
	    			else
	    			{
	    				// Free-form answers are parsed as integers and matched on the option's
	    				// original value: with options valued 5, 3, 1 at y 0, 1, 2, an answer "3"
	    				// plots at y 1 and shows that option's text.
	    				String valueResponse = hmValue.get(masterItem.getValue());
	    				if(valueResponse != null && !CommonFunctions.isNullOrEmptyOrWhiteSpace(valueResponse))
	    				{
	    					temp = yAxisMappingHelper.getDataByOriginalYValue(yLineDataMap, CommonFunctions.getIntValue(valueResponse));
	    				}
	    			}
	    			
	                if(temp != null)
	                {
	                	yValue = temp.computedGraphYValue;
	                	yValueName = temp.originalYDataText;
	                }
	                
	                // Rows whose answer is missing, blank or matches no option still hold -1 here
	                // and are skipped.
	                if(yValue == YAXIS_NOTHINGSELECTED_VALUE)
	                	continue;

	                String dateName;
	                // A log count of 0 labels the point with the first two characters of
	                // observedDate; otherwise the count is appended, so "07" with count 2 becomes
	                // "07/2". An observedDate shorter than two characters throws and ends this
	                // call through the catch below.
	                int logCount = CommonFunctions.getIntValue(hmValue.get("logcount"));
	                 if(logCount == 0)
	                 {
	                	 dateName = hmValue.get("observedDate").substring(0,2);	//return DD part
	                 }
	                 else
	                 {
	                    dateName = hmValue.get("observedDate").substring(0,2) + "/" + logCount;
	                 }
	                 
	                lineChartSeriesList.add(new DataHelperChart.MyDataLineChart(yValue, yValueName
	                         , graphIndex
	                         , dateName
	                         , Integer.toString(graphIndex)
	                         , graphIndex)
	                );
	                
	                // Each charted x position keeps its date label for MyXAxisValueFormatter.
	                xLineDataMap.add(new DataHelperXDescriptionMapHelper(graphIndex, graphIndex, dateName));
	                
	                graphIndex++;
	            }
	            
	           List<Entry> entries = new ArrayList<Entry>();
	            for (DataHelperChart.MyDataLineChart data : lineChartSeriesList) {
	            	entries.add(new Entry(data.xValue, (float) data.yValue));
	            }
	           
	           
	           // With no charted rows the chart is left without data.
	           if(entries.size() == 0)
	        	   return;
	           
	           XAxis xAxis = mGraphLineChart.getXAxis();
	           xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
	           xAxis.setDrawAxisLine(false);           
	           xAxis.setDrawAxisLine(false);
	           xAxis.setDrawGridLines(false);
	           // Granularity 1 with one label per entry keeps each x label on a whole-number
	           // position that has a date in xLineDataMap.
	           xAxis.setGranularity(1f);
	           xAxis.setLabelCount(entries.size());
	           xAxis.setValueFormatter(new MyXAxisValueFormatter()); 
	           
	           // Only the right axis is shown; its formatter prints option text instead of
	           // positions.
	           YAxis yAxisright = mGraphLineChart.getAxisRight();
	           yAxisright.setValueFormatter(new MyYAxisValueFormatter());
	           
	           // Both axes span the option positions, for example 0 to 1 for yes/no, or 0 to 3 for
	           // four options.
	           int minimumYCoordinate = yDescriptionMapHelper.getMinimumYCoordinate(yLineDataMap);
	           int mMaxYCoordinate = yDescriptionMapHelper.getMaxYCoordinate(yLineDataMap);
	           yAxisright.setGranularity(1f);
	           mGraphLineChart.getAxisRight().setAxisMinimum(minimumYCoordinate);
	           mGraphLineChart.getAxisLeft().setAxisMinimum(minimumYCoordinate);
	           mGraphLineChart.getAxisRight().setAxisMaximum(mMaxYCoordinate);
	           mGraphLineChart.getAxisLeft().setAxisMaximum(mMaxYCoordinate);

	           mGraphLineChart.getAxisRight().setGranularity(1f);
	           mGraphLineChart.getAxisLeft().setGranularity(1f);
	           
	           mGraphLineChart.getAxisLeft().setEnabled(false);
	           mGraphLineChart.getLegend().setEnabled(false);
	           
	           ArrayList<ILineDataSet> linedatasets = new ArrayList<ILineDataSet>();
	           
	           
	           // Single series in one fixed color, with point values hidden so only the axis
	           // labels carry text.
	           int color = Color.parseColor("#4F7EBA");
	           LineDataSet linedataset = new LineDataSet(entries,"");
	           linedataset.setDrawValues(false);
	           linedataset.setLineWidth(2.5f);
	           linedataset.setCircleRadius(6f);
	           linedataset.setCircleColor(color);
	           linedataset.setColor(color);
	           
	           linedatasets.add(linedataset);
	           
					LineData data = new LineData(linedatasets);
					
					
	          mGraphLineChart.setData(data);
	          // Animates over 2000 ms on x and 3000 ms on y.
	          mGraphLineChart.animateXY(2000, 3000);
	          
	          mGraphLineChart.setDescription(null);
	          // Tells the data and then the chart that entries changed before invalidate forces a
	          // redraw.
	          mGraphLineChart.getLineData().notifyDataChanged();
	          mGraphLineChart.notifyDataSetChanged();
	          
	          mGraphLineChart.invalidate();
	          
	          
			} catch (Exception e) {
				ExceptionHelper.HandleException(e);
			}
	    } 	    
	    	    
	    /**
	     * One y axis option: computedGraphYValue is its chart position, while originalYDataValue
	     * and originalYDataText are the option value and label it stands for.
	     */
	    private class DataHelperYDescriptionMapHelper
	    {
	    	public DataHelperYDescriptionMapHelper() {
			}	    	
	    	
	    	public DataHelperYDescriptionMapHelper(int computedGraphYValue, int originalYDataValue, String originalYDataText) {
				this.computedGraphYValue = computedGraphYValue;
				this.originalYDataValue = originalYDataValue;
				this.originalYDataText = originalYDataText;
			}	    	
	    	public int computedGraphYValue;
	    	public int originalYDataValue;
	    	public String originalYDataText;
	    	
	    	/**
	    	 * Linear search returning the first match by chart position, or null when the list is
	    	 * null or nothing matches.
	    	 */
	    	public DataHelperYDescriptionMapHelper getDataByComputedGraphValue(ArrayList<DataHelperYDescriptionMapHelper> listToSearch,int yCoordinateValue)
		   	{
	    		if(listToSearch == null)
	    			return null;
	    		
		   	 for (DataHelperYDescriptionMapHelper theItem : listToSearch) {
		   		 if(theItem.computedGraphYValue == yCoordinateValue)
		   		 {
		   			 return theItem;
		   		 }
				}
		   	 
		   	 return null;
		   }
		    
		   /**
		    * Same search keyed on the option value, used to place an answer on the chart.
		    */
		   public DataHelperYDescriptionMapHelper getDataByOriginalYValue(ArrayList<DataHelperYDescriptionMapHelper> listToSearch,int originalYActualValue)
		   	{
			   if(listToSearch == null)
	    			return null;
	    		
		   	 for (DataHelperYDescriptionMapHelper theItem : listToSearch) {
		   		 if(theItem.originalYDataValue == originalYActualValue)
		   		 {
		   			 return theItem;
		   		 }
				}
		   	 
		   	 return null;
		   }
		   
		   /**
		    * Starts from 10, so an empty list reports 10 and only positions below 10 lower it; a
		    * null list reports 0.
		    */
		   public int getMinimumYCoordinate(ArrayList<DataHelperYDescriptionMapHelper> listToSearch)
		   {
			   if(listToSearch == null)
	    			return 0;
			   
			   int returnValue = 10;
			   for (DataHelperYDescriptionMapHelper theItem : listToSearch) {
				   if(theItem.computedGraphYValue<returnValue)
					   returnValue = theItem.computedGraphYValue;
			   }
			   
			   return returnValue;
		   }
		   
		   /**
		    * Starts from 0, so empty lists and lists of negative positions report 0.
		    */
		   public int getMaxYCoordinate(ArrayList<DataHelperYDescriptionMapHelper> listToSearch)
		   {
			   if(listToSearch == null)
	    			return 0;
			   
			   int returnValue = 0;
			   for (DataHelperYDescriptionMapHelper theItem : listToSearch) {
				   if(theItem.computedGraphYValue>returnValue)
					   returnValue = theItem.computedGraphYValue;
			   }
			   
			   return returnValue;
		   }
	    }
	    
	    /**
	     * One x axis point: its chart position and the date label shown under it.
	     */
	    private class DataHelperXDescriptionMapHelper
	    {
	    	
	    	public DataHelperXDescriptionMapHelper() {
			}

			public DataHelperXDescriptionMapHelper(int computedGraphXValue,int originalXDataValue, String originalXDataText) {
				this.computedGraphXValue = computedGraphXValue;
				this.originalXDataValue = originalXDataValue;
				this.originalXDataText = originalXDataText;
			}
	    	public int computedGraphXValue;
	    	public int originalXDataValue;
	    	public String originalXDataText;
	    	
	    	/**
	    	 * First point at the given x position, or null when none or the list is null.
	    	 */
	    	public DataHelperXDescriptionMapHelper getDataByComputedGraphValue(ArrayList<DataHelperXDescriptionMapHelper> listToSearch,int xCoordinateValue)
		   	{
	    	 if(listToSearch == null)
	  			return null;
	  		
	    	 for (DataHelperXDescriptionMapHelper theItem : listToSearch) {
	    		 if(theItem.computedGraphXValue == xCoordinateValue)
	    		 {
	    			 return theItem;
	    		 }
			}
	    	 
	    	 return null;
		   	}
	    }    

	    //_________________Custom classes for graph things
		    private class MyXAxisValueFormatter implements IAxisValueFormatter{
			
				@Override
				public String getFormattedValue(float value, AxisBase axis) {
					try {
						int pointValue = CommonFunctions.getIntValue(value);
						DataHelperXDescriptionMapHelper mapValue = xDescriptionMapHelper.getDataByComputedGraphValue(xLineDataMap, pointValue);
						
						String returnValue = CommonFunctions.convertToString((mapValue != null) ? mapValue.originalXDataText : "");
						return returnValue;
					} catch (Exception e) {
					}
					return CommonFunctions.convertToString(value);
				}
			}
			
			private class MyYAxisValueFormatter implements IAxisValueFormatter{
			
				@Override
				public String getFormattedValue(float value, AxisBase axis) {
					try {
						int pointValue = CommonFunctions.getIntValue(value);
						DataHelperYDescriptionMapHelper mapValue = yDescriptionMapHelper.getDataByComputedGraphValue(yLineDataMap, pointValue);
						
						String returnValue = CommonFunctions.convertToString((mapValue != null) ? mapValue.originalYDataText : "");
						return returnValue;
					} catch (Exception e) {
					}
					return CommonFunctions.convertToString(value);
				}
			}		
		
			/**
			 * Orders options by comparing y's value against x's, which is the reverse of the value
			 * type's natural order. A failure such as a null value is reported and treated as x
			 * before y.
			 */
			private class OptionItemSortSmallToBig implements Comparator<ChildProgressReport> {
	
		        @Override
		        public int compare(ChildProgressReport x, ChildProgressReport y) {
				try {
					{
						return (y.getValue().compareTo(x.getValue()) );
					} 
				} catch (Exception e) {
					ExceptionHelper.HandleException(e);
				}
				return -1;
			}
		    }
    }
	
    /**
     * Needs both dates and a finished initDate. Clears existing charts and shows progress until
     * onParse or onError hides it.
     */
    private void loadProgressRecords()
    {
    	if(fromDate == null || toDate == null)
    		return;
    	if(mIsDateLoaded==false)
    		return;
    	
    	graph_container.removeAllViews();
    	showProgress();
    	
    	// The end date sent is the day after toDate, so a range ending on the 20th is sent as
    	// ending on the 21st; toDate itself is cloned so the shown date stays unchanged.
    	Calendar adjToDate = (Calendar)toDate.clone();
    	adjToDate.add(Calendar.DATE, 1);
    	
    	// Request id 46 is checked again in onResponse to pick the parser; the cache filter built
    	// from the two dates goes with the request.
    	WebService.doGetProgressRecord(46, this
                , new RequestGetProgressRecord(getActivity()
                		, mPatientReferenceNo
                		, CommonUtils.getFormattedDate(fromDate, 1)
                		, CommonUtils.getFormattedDate(adjToDate, 1)
                		)
                , getOtherFilterForCache()
                , true
                );
    }
	
    @Override
	public void onDateTimePicker1SetAction(Calendar dateTime, String actionTag) {
		if(actionTag.equalsIgnoreCase(ACTION_FROM_DATE))
		{
			fromDate = dateTime;
			fromdatetime_edit_text.setText(CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat()));
			loadProgressRecords();
		}
		else if(actionTag.equalsIgnoreCase(ACTION_TO_DATE))
		{
			toDate = dateTime;
			todatetime_edit_text.setText(CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat()));
			loadProgressRecords();
		}
		
	}

	@Override
	public void onDateTimePicker1CancelAction(String actionTag) {
		
	}
	
	
	// _______________
	// WEBSERVICE CALL
	@Override
	public void onResponse(ResponseStatus status, SoapObject result
			, SoapPrimitive resultPrimitive, String rawResponse, int requestId) {
		// Callbacks can arrive after the dialog is gone, so nothing is touched unless the fragment
		// is still added.
		if (!isAdded())
			return;

		if (requestId == 46) {
			// The parser is given this dialog as listener, so its result comes back through
			// onParse.
			ParserGetProgressRecord parser = new ParserGetProgressRecord(result, requestId, this);

			parser.execute();
			
			// Saves the raw response for this patient keyed by the same date-range string used for
			// the request.
			PatientProfile patientProfile = new PatientProfile();
			patientProfile.setPatientReferenceNo(mPatientReferenceNo);
			
			String userInfoForCache = getOtherFilterForCache();
			WebServiceCacheSaveHelper.save_SOAP(requestId, status, rawResponse, patientProfile, userInfoForCache, false); 
		}

	}

	@Override
	public void onParse(int requestId, Response response) {
		if (!isAdded())
			return;

		// Keeps only the answer rows and redraws all charts from them.
		hideProgress();

		ResponseGetProgressRecord parsedResponse = (ResponseGetProgressRecord) response;
		mSelectedItemMappingList = parsedResponse.getMapSelection();
		addGraphs();
	}

	@Override
	public void onError(int calledFromWhere, MobiException ex) {
		// On failure only the progress indicator is hidden, so the charts cleared by
		// loadProgressRecords stay empty.
		if (!isAdded())
			return;

		hideProgress();
	}
	
	/**
	 * Joins the server forms of fromDate and toDate with a hyphen; both the request and the cache
	 * save use this string, so they refer to the same range.
	 */
	private String getOtherFilterForCache() {
		String userInfoForCache = CommonUtils.converClienttoServer(fromDate)
											+"-"
											+CommonUtils.converClienttoServer(toDate)
											;
		return userInfoForCache;
	}
}
