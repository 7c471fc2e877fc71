/*
 * Shows a calorie summary in an ExpandableListView. Each group is a meal type with its total
 * calories, and each child is a meal with its own calories; both show the caloriesunit string
 * after the number. Every group view expands its group while it is drawn, so all meal types appear
 * open. Rows are inflated fresh on every call instead of reusing convertView.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

/**
 * 
- Display list of mealtypes with its total calories
- each mealtype group is expanded and lists its meal names with meal calories
 
 */
public class CalorieSummaryAdapter extends BaseExpandableListAdapter {
	LayoutInflater layoutInflater;	
	Context mContext;
	/**
	 * A null list is treated as empty by the count methods; the other accessors use the list
	 * directly.
	 */
	ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer> mDataList;
	
	String calorieUnit;
	public CalorieSummaryAdapter(Context context,  ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer> dataList){
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		this.mDataList = dataList;
		this.calorieUnit= mContext.getString(R.string.caloriesunit);
	}
	@Override
	public int getGroupCount() {
		if(mDataList==null)
			return 0;
		
		return mDataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(mDataList==null)
			return 0;
		
		 // Each group's items list has to be non-null, because only mDataList itself is checked.
		 return mDataList.get(groupPosition).items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDataList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDataList.get(groupPosition).items.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are their positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are display-only and cannot be selected.
		return false;
	}
	
	
	/**
	 * Inflates a new view every time. After setting the texts it casts parent to
	 * ExpandableListView and expands this group, so parent must be an ExpandableListView.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.item_group_caloriesummary, null);
		
	    TextView mealtypename_text_view = (TextView) view.findViewById(R.id.mealtypename_text_view);        
	    TextView mealtypecalorie_text_view = (TextView) view.findViewById(R.id.mealtypecalorie_text_view);
	    DataHelperFoodMenu.DataModelCalorieSummaryContainer groupItem = (DataHelperFoodMenu.DataModelCalorieSummaryContainer)getGroup(groupPosition);
	    mealtypename_text_view.setText(groupItem.MealTypeName);
	    // For example, a TotalCalories of 450 is displayed as "450 " followed by the unit string.
	    mealtypecalorie_text_view.setText(groupItem.TotalCalories +" "+calorieUnit);
	    ((ExpandableListView) parent).expandGroup(groupPosition);
		return view;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = layoutInflater.inflate(R.layout.item_list_caloriesummary, null);
		
	    TextView mealtypename_text_view = (TextView) view.findViewById(R.id.mealtypename_text_view);        
	    TextView mealtypecalorie_text_view = (TextView) view.findViewById(R.id.mealtypecalorie_text_view);
		
	    // The child is cast to the item type, so each element of items has to be a
	    // DataModelCalorieSummaryItem.
	    DataHelperFoodMenu.DataModelCalorieSummaryItem childItem = (DataHelperFoodMenu.DataModelCalorieSummaryItem)getChild(groupPosition, childPosition);
	    mealtypename_text_view.setText(childItem.MealName);		
	    mealtypecalorie_text_view.setText(childItem.Calories+" "+calorieUnit);
		return view;
	}	


}
