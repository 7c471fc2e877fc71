/*
 * Feeds an ExpandableListView with mental capacity history: one group per section title from
 * DataHelperMentalCapacity.getTabSections, each backed by one of seven row lists passed to the
 * constructor. getChildrenCount and getChild map a group position to its list by comparing the
 * section title with string resources, so a section only shows rows when its title matches one of
 * those resources. getChildView draws each SimpleListViewData row as a label and a value, and in
 * two-value mode also a second value, tinting the first when the row says the two differ. Groups
 * are expanded as their headers are drawn.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class MentalCapacityHistoryAdapter extends BaseExpandableListAdapter {

	/**
	 * When true, rows show the second value column and differing values are tinted; it is fixed at
	 * construction.
	 */
	private boolean has2Values = false;
	/**
	 * Section titles in display order; a group position is an index into this list.
	 */
	private ArrayList<String> mSectionList;
	private Context mContext;
	private LayoutInflater mInflater = null;
	
	/**
	 * One row list per section; any of them may be null, which getChildrenCount treats as an empty
	 * section.
	 */
	ArrayList<SimpleListViewData> mListData_Assessment;
	ArrayList<SimpleListViewData> mListData_AssessmentQuestion;
	ArrayList<SimpleListViewData> mListData_BestInterest;
	ArrayList<SimpleListViewData> mListData_Checklist;
	ArrayList<SimpleListViewData> mListData_RelevantParties;
	ArrayList<SimpleListViewData> mListData_RiskAssessment;
	ArrayList<SimpleListViewData> mListData_Review;
	
	
	/**
	 * The highlight colour is resolved once here rather than on every row bind.
	 */
	private int compareValueDifferentColor;
	
	public MentalCapacityHistoryAdapter(Context context,
			ArrayList<SimpleListViewData> listData_Assessment,
			ArrayList<SimpleListViewData> listData_AssessmentQuestion,
			ArrayList<SimpleListViewData> listData_BestInterest,
			ArrayList<SimpleListViewData> listData_Checklist,
			ArrayList<SimpleListViewData> listData_RelevantParties,
			ArrayList<SimpleListViewData> listData_RiskAssessment,
			ArrayList<SimpleListViewData> listData_Review,
			boolean has2Values) 
	{
		this.mContext = context;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		this.compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
		
		this.mListData_Assessment = listData_Assessment;
		this.mListData_AssessmentQuestion = listData_AssessmentQuestion;
		this.mListData_BestInterest = listData_BestInterest;
		this.mListData_Checklist = listData_Checklist;
		this.mListData_RelevantParties = listData_RelevantParties;
		this.mListData_RiskAssessment = listData_RiskAssessment;
		this.mListData_Review = listData_Review;
		
		// Group order and count come from this list alone, so a title with no matching row list
		// still appears as a header with zero rows.
		this.mSectionList = DataHelperMentalCapacity.getTabSections(mContext);
		
		this.has2Values = has2Values;
	}

	@Override
	public Object getGroup(int pPosition) 
	{
		 return mSectionList.get(pPosition);
	}

	@Override
	public int getGroupCount() {
		int count = 0;
		
		try
		{
			// With no context the adapter reports no groups, so the list draws nothing.
			if(mContext != null)
				count = mSectionList.size();
		}
		catch(Exception ex)
		{ ExceptionHelper.HandleException(ex); }
		
		 return count;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		// Each call inflates a new header and expands its group, so a collapsed group opens again
		// the next time its header is drawn.
		convertView = this.mInflater.inflate(R.layout.list_group_generic, null);
		
		CheckedTextView textView = (CheckedTextView) convertView.findViewById(R.id.txtParent);
	    textView.setText((String)getGroup(groupPosition));
	    
	    ((ExpandableListView)parent).expandGroup(groupPosition);
	    
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		int iCount = 0;
		
		try
		{
			// The section is chosen by its display title, not by position; e.g. if the title
			// equals the header_mentalcapacity_review string, the count is the size of
			// mListData_Review. A title matching none of the seven resources leaves the count at
			// 0.
			String sectionName = CommonFunctions.convertToString(this.getGroup(groupPosition));
			if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_assessment)))
			{
				if(mListData_Assessment == null)
					iCount = 0;
				else
					iCount = mListData_Assessment.size();
			}
			else if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_assessmentquestion)))
			{
				if(mListData_AssessmentQuestion == null)
					iCount = 0;
				else
					iCount = mListData_AssessmentQuestion.size();
			}
			else if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_consultation)))
			{
				if(mListData_BestInterest == null)
					iCount = 0;
				else
					iCount = mListData_BestInterest.size();
			}
			else if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_checklistforconsultation)))
			{
				if(mListData_Checklist == null)
					iCount = 0;
				else
					iCount = mListData_Checklist.size();
			}
			else if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_relevantparties)))
			{
				if(mListData_RelevantParties == null)
					iCount = 0;
				else
					iCount = mListData_RelevantParties.size();
			}
			else if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_riskassessment)))
			{
				if(mListData_RiskAssessment == null)
					iCount = 0;
				else
					iCount = mListData_RiskAssessment.size();
			}
			else if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_review)))
			{
				if(mListData_Review == null)
					iCount = 0;
				else
					iCount = mListData_Review.size();
			}
		}
		catch(Exception ex)
		{
			// Any failure while resolving the section yields an empty group instead of
			// propagating.
			iCount = 0;
			ExceptionHelper.HandleException(ex);
		}
		 
		return iCount;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object obj = null;
		
		try
		{
			// Same title-to-list mapping as getChildrenCount; the two must stay in step so that
			// every position counted there can be fetched here.
			String sectionName = CommonFunctions.convertToString(this.getGroup(groupPosition));
			if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_assessment)))
			{
				obj = this.mListData_Assessment.get(childPosition);
			}
			else if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_assessmentquestion)))
			{
				obj = this.mListData_AssessmentQuestion.get(childPosition);
			}
			else if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_consultation)))
			{
				obj = this.mListData_BestInterest.get(childPosition);
			}
			else if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_checklistforconsultation)))
			{
				obj = this.mListData_Checklist.get(childPosition);
			}
			else if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_relevantparties)))
			{
				obj = this.mListData_RelevantParties.get(childPosition);
			}
			else if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_riskassessment)))
			{
				obj = this.mListData_RiskAssessment.get(childPosition);
			}
			else if(CommonFunctions.ifStringsSame(sectionName, mContext.getString(R.string.header_mentalcapacity_review)))
			{
				obj = this.mListData_Review.get(childPosition);
			}
		}
		catch(Exception ex)
		{ ExceptionHelper.HandleException(ex); }
		 
		// Returns null when the title matches no section, or when the lookup throws, e.g. a
		// childPosition past the end of its list, since the exception is handled above.
		return obj;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		// The four child views are looked up once per inflated row and reused through the view's
		// tag on later binds.
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.itemlist_mentalcapacity_historydata, parent, false);
			
			holder = new ViewHolder();
			
			holder.labelTextView = (TextView) convertView.findViewById(R.id.labelTextView);
			holder.valueTextView1 = (TextView) convertView.findViewById(R.id.valueTextView1);
			holder.valueTextView2 = (TextView) convertView.findViewById(R.id.valueTextView2);
			holder.lltValue2Container = (LinearLayout) convertView.findViewById(R.id.lltValue2Container);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset to white before binding because a recycled row may still carry the tint from an
		// earlier row whose values differed.
		holder.valueTextView1.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		SimpleListViewData rowData= (SimpleListViewData) this.getChild(groupPosition, childPosition);
		
		// Label and values are parsed as HTML, so markup in the row text is rendered rather than
		// shown literally.
		holder.labelTextView.setText(Html.fromHtml(CommonFunctions.convertToString(rowData.LabelText)));
		holder.valueTextView1.setText(Html.fromHtml(CommonFunctions.convertToString(rowData.ValueText)));
		
		// E.g. a row with ValueText "Yes", Value2Text "No" and SameValues false shows both values
		// and tints the first; with SameValues true the first stays white.
		if(has2Values)
		{
			holder.lltValue2Container.setVisibility(View.VISIBLE);
			holder.valueTextView2.setText(Html.fromHtml(CommonFunctions.convertToString(rowData.Value2Text)));
			if(rowData.SameValues == false)	
			{
				holder.valueTextView1.setBackgroundColor(this.compareValueDifferentColor);
			}
		}
		else
		{
			// GONE rather than INVISIBLE, so the container takes no space in single-value mode.
			holder.lltValue2Container.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Caches a row's child views so a recycled view skips findViewById.
	 */
	private class ViewHolder 
	{
        public TextView labelTextView;
       	public TextView valueTextView1;
       	public TextView valueTextView2;
        public LinearLayout lltValue2Container;
	}

}
