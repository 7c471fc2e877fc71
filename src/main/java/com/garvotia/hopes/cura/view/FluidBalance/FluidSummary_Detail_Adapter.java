/*
 * Builds a three-group expandable list for one day's fluid balance: a summary of totals, then that
 * day's intake records, then its output records. On construction setDataSource keeps only the
 * intake and output entries whose server timestamp falls on the selected date and sums their
 * millilitres into a FluidBalanceSummaryData. The group index 0, 1 or 2 picks the data in getChild
 * and getChildrenCount and the layout in getChildView, so these three must change together. Group
 * views force their own group open, and no child row can be selected.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance.DataContractFluidBalanceContainer;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance.DataContractFluidBalanceIntake;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance.DataContractFluidBalanceOutput;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.FluidBalance.DataHelperFluidBalance.FluidBalanceSummaryData;

import java.util.ArrayList;
import java.util.Calendar;

class FluidSummary_Detail_Adapter extends BaseExpandableListAdapter {

	    private Context mContext;
	    /**
	     * The same Calendar object the caller passed; setDataSource runs clearTimePart on it
	     * before any date comparison.
	     */
	    private Calendar mSelectedDate;
	    private LayoutInflater mInflater;
	    
	    private ArrayList<DataContractFluidBalanceIntake> mFiltered_IntakeList;
	    private ArrayList<DataContractFluidBalanceOutput> mFiltered_OutputList;
	    private FluidBalanceSummaryData mSummaryData;

	    FluidSummary_Detail_Adapter(Context context, Calendar selectedDate, DataContractFluidBalanceContainer inputData ) {
	        mContext = context;
	        mSelectedDate = selectedDate;
	        mInflater = LayoutInflater.from(context);
	        setDataSource(inputData);
	    }
	    
	    private void setDataSource(DataContractFluidBalanceContainer inputData){
	    	
	    	// The lists are created before the null check so they are never null; with null input
	    	// mSummaryData stays null and the summary group shows no child.
	    	mFiltered_IntakeList=new ArrayList<DataContractFluidBalanceIntake>();
	    	mFiltered_OutputList=new ArrayList<DataContractFluidBalanceOutput>();
	    	if(inputData==null){
	    		return;
	    	}
	    	
	    	int totalIntakeInML=0;
	    	int totalOutputInML=0;
	    	
	    	// The time part is cleared on both the selected date and each record's date before
	    	// ifDateSame, so only records from the chosen day are kept.
	    	CommonFunctions.clearTimePart(mSelectedDate);
	        for(DataContractFluidBalanceIntake dcInTake : inputData.IntakeList ){
	        	
	        	Calendar date= CommonUtils.convertServerDateTimeStringToCalendar(dcInTake.IntakeDateTime);
	        	CommonFunctions.clearTimePart(date);
	        	boolean sameDate = CommonFunctions.ifDateSame(date, mSelectedDate);
	        	if(sameDate){
	        		mFiltered_IntakeList.add(dcInTake);
	        		// The total uses getTotalQuantityTakenInML(), while the row text reads the
	        		// TotalQuantityTakenInML field; for example, intakes of 200 and 150 on the day
	        		// give TotalTakenInML 350.
	        		totalIntakeInML+=dcInTake.getTotalQuantityTakenInML();
	        	}
	   
	        }
	        for(DataContractFluidBalanceOutput dcOutPut : inputData.OutputList){
	        	Calendar date= CommonUtils.convertServerDateTimeStringToCalendar(dcOutPut.OutputDateTime);
	        	CommonFunctions.clearTimePart(date);
	        	boolean sameDate = CommonFunctions.ifDateSame(date, mSelectedDate);
	        	if(sameDate){
	        		mFiltered_OutputList.add(dcOutPut);
	        		totalOutputInML+=dcOutPut.getTotalQuantityOutputInML();
	        	}
	        }
	        mSummaryData = new FluidBalanceSummaryData();
	        mSummaryData.TotalTakenInML= totalIntakeInML ;
	        mSummaryData.TotalOutPutInML= totalOutputInML;
	    }

	    public Object getChild(int groupPosition, int childPosition) {

	    	// Group 0 returns the one summary object whatever childPosition is; groups 1 and 2
	    	// index the filtered lists, and any other group gives null.
	    	if(groupPosition== 0 ){
	    		return mSummaryData;
	    	} else if(groupPosition== 1 ){
		    	
	    		return mFiltered_IntakeList.get(childPosition);
	        } else if(groupPosition== 2 ){
	        	return mFiltered_OutputList.get(childPosition);
	        }
	    	return null;
	    }

	    public long getChildId(int groupPosition, int childPosition) {
	        return 0;
	    }

	    public int getChildrenCount(int groupPosition) {

	    	// The summary group has one child once data has been loaded, and none when the input
	    	// was null.
	    	if(groupPosition==0){
	    		if(mSummaryData==null ){
			    	return 0;
			    }
	    		return 1;
	    	}
	    	
	    	if(groupPosition== 1 ){
		    	return mFiltered_IntakeList.size();
	    	}
	    	
	    	if(groupPosition== 2 ){
	    		return mFiltered_OutputList.size();
	    	}
	    	
	        return 0;
	    }

	    public Object getGroup(int groupPosition) {
	    	if(groupPosition==0){
	    		// Titles are fixed English strings, and an out-of-range group gets an empty title.
	    		return "Fluid Balance";
	    	} else if(groupPosition== 1 ){
	    		return "Fluid Intake";
	    	} else if(groupPosition== 2 ){
	    		return "Fluid Output";
	    	}
	    	return "";
	    }

	    public int getGroupCount() {
	        // All three groups are always present, even when the day has no intake or output.
	        return 3;
	    }

	    public long getGroupId(int groupPosition) {
	        // Every group and child id is 0, which matches hasStableIds returning false.
	        return 0;
	    }

	    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
	            ViewGroup parent) {
	        View v;
	            // A new group view is inflated on each call; convertView is not reused.
	            v = mInflater.inflate(R.layout.list_group_generic, parent, false);

	        bindGroupView(v, groupPosition);
	        
	        // Every group is kept expanded.
	        ExpandableListView listview = (ExpandableListView) parent;
	        // The cast assumes this adapter is attached to an ExpandableListView; expanding here
	        // keeps each group open as soon as it is drawn.
	        listview.expandGroup(groupPosition);
	        
	        return v;
	    }

	    private void bindGroupView(View view, int groupPosition) {
	    	CheckedTextView tv = (CheckedTextView)view.findViewById(R.id.txtParent);
	    	Object objgrp=  getGroup(groupPosition);
	    	tv.setText(CommonFunctions.convertToString(objgrp));
	    }


	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return false;
	    }

	    public boolean hasStableIds() {
	        return false;
	    }

	    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
	            View convertView, ViewGroup parent) {
	        View v;
	        if(groupPosition== 0 ){

	        	v = mInflater.inflate(R.layout.item_fluidbalancedetail_summary, parent, false);
	        	
	        	TextView totalIntakeView = ((TextView) v.findViewById(R.id.reading_total_intake));
	        	TextView totalOutputView = ((TextView) v.findViewById(R.id.reading_total_output));

	        	FluidBalanceSummaryData data =  (FluidBalanceSummaryData) getChild ( groupPosition, childPosition);
	        	if(data!=null){
	        		// The value_unit_ml string formats the total passed as a string, e.g. 350
	        		// becomes the string's 350 ml form.
	        		totalIntakeView.setText(mContext.getString(R.string.value_unit_ml, CommonFunctions.convertToString( data.TotalTakenInML )));
	        		totalOutputView.setText(mContext.getString(R.string.value_unit_ml, CommonFunctions.convertToString( data.TotalOutPutInML )));
	        	}

	        } else if(groupPosition== 1 ){
	        	v = mInflater.inflate(R.layout.item_fluidbalancedetail_intake, parent, false);
            	
            	TextView timeView = ((TextView) v.findViewById(R.id.time_text_view));
            	TextView typeView = ((TextView) v.findViewById(R.id.type_text_view));
            	TextView quantityView = ((TextView) v.findViewById(R.id.quantity_text_view));
            	ViewGroup remarksViewGroupView = (ViewGroup) v.findViewById(R.id.remarks_viewgroup);
            	TextView remarks = (TextView) v.findViewById(R.id.remarks_edit_text);
            	
            	DataContractFluidBalanceIntake dcintakeitem = (DataContractFluidBalanceIntake)getChild(groupPosition, childPosition);
            	
            	// Only the time of day is shown, since every row in this group already belongs to
            	// the selected day.
            	Calendar intakeDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dcintakeitem.IntakeDateTime);
            	String intakeTimeDisplay =  CommonUtils.getFormattedDateStringFromCalendar(intakeDateTime , AppUtils.CLIENTTIMEFORMAT);
        		timeView.setText(intakeTimeDisplay);
            	
        		quantityView.setText(mContext.getString(R.string.value_unit_ml, CommonFunctions.convertToString(dcintakeitem.TotalQuantityTakenInML)));

        		typeView.setText(CommonFunctions.convertToString(dcintakeitem.FluidTypeName));
        		
        		// Remarks that are null, empty or only whitespace hide the whole remarks block.
        		if(CommonFunctions.isNullOrEmptyOrWhiteSpace( dcintakeitem.Remarks )){
        			remarksViewGroupView.setVisibility(View.GONE);
        		}
        		else{
        			remarksViewGroupView.setVisibility(View.VISIBLE);
        			remarks.setText(dcintakeitem.Remarks);
        		}
        		
	        } else if(groupPosition== 2 ){
	        	
	        	v = mInflater.inflate(R.layout.item_fluidbalancedetail_output, parent, false);
	        	
	        	TextView timeView = ((TextView) v.findViewById(R.id.time_text_view));
            	TextView typeView = ((TextView) v.findViewById(R.id.type_text_view));
            	TextView quantityView = ((TextView) v.findViewById(R.id.quantity_text_view));
            	ViewGroup remarksViewgroup = (ViewGroup) v.findViewById(R.id.remarks_viewgroup);
            	TextView remarks = (TextView) v.findViewById(R.id.remarks_edit_text);
            	
            	DataContractFluidBalanceOutput dcOutputItem = (DataContractFluidBalanceOutput)getChild(groupPosition, childPosition);
            	
            	Calendar outputDateTime = CommonUtils.convertServerDateTimeStringToCalendar(dcOutputItem.OutputDateTime);
            	
            	String outputTimeDisplay =  CommonUtils.getFormattedDateStringFromCalendar(outputDateTime , AppUtils.CLIENTTIMEFORMAT);
            	timeView.setText(outputTimeDisplay);
            	
        		// Stool entries hide time, type, quantity and remarks and clear the quantity text;
        		// the comparison ignores case and is false for a null type name.
        		if("Stool".equalsIgnoreCase(dcOutputItem.OutputTypeName)){
        			quantityView.setText("");
        			
        			timeView.setVisibility(View.GONE);
        			typeView.setVisibility(View.GONE);
        			quantityView.setVisibility(View.GONE);
        			remarksViewgroup.setVisibility(View.GONE);
        			remarks.setVisibility(View.GONE);
        			
        		} else{
        			timeView.setVisibility(View.VISIBLE);
        			typeView.setVisibility(View.VISIBLE);
        			quantityView.setVisibility(View.VISIBLE);
        			remarksViewgroup.setVisibility(View.VISIBLE);
        			remarks.setVisibility(View.VISIBLE);
        			
        			// Views are set back to VISIBLE here because a non-stool row must show all of
        			// them.
        			quantityView.setText(mContext.getString(R.string.value_unit_ml, CommonFunctions.convertToString(dcOutputItem.TotalQuantityOutputInML)));
        		}
        		
        		// The type label is the output type, plus the color name and number in brackets
        		// when a non-blank color name exists, e.g. "Urine (Yellow - 3)".
        		StringBuilder sb_OutPut=new StringBuilder();
        		sb_OutPut.append(CommonFunctions.convertToString(dcOutputItem.OutputTypeName));
        		
        		if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(dcOutputItem.ColorOfOutput_Name)){
        			String outPutColorName= CommonFunctions.convertToString(dcOutputItem.ColorOfOutput_Name);
        			String outPutColorNumber= CommonFunctions.convertToString(dcOutputItem.ColorOfOutput_Number);
        			
        			sb_OutPut.append(" (").append(outPutColorName).append(" - ").append(outPutColorNumber).append(")");
        		}

        		typeView.setText(sb_OutPut.toString());
        		
        		if(!CommonFunctions.isNullOrEmptyOrWhiteSpace( dcOutputItem.Remarks )){

        			// A stool entry keeps its remarks hidden even when remarks text exists.
        			if("Stool".equalsIgnoreCase(dcOutputItem.OutputTypeName)){
        				remarksViewgroup.setVisibility(View.GONE);
        			}else{
        				remarksViewgroup.setVisibility(View.VISIBLE);
        				remarks.setText(dcOutputItem.Remarks);
        			}
        			
        		}
        		else{
        			remarksViewgroup.setVisibility(View.GONE);
        		}
	        } else {
	        	// A group index other than 0, 1 or 2 gets no view at all.
	        	return null;
	        }
	        return v;
	    }
	}
