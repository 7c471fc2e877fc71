/*
 * Shows a form as an expandable list of eight fixed sections, where each group has exactly one
 * child holding that section's entry layout. getGroupView builds a header whose left text comes
 * from a per-position string resource and whose checked state follows expansion. getChildView
 * hands out one child view per group from the childViews cache, building it on first request
 * through inflateChildView. inflateChildView inflates the section's layout, fills a
 * ChildViewHolder with its widgets and passes it to bindChildView, which dispatches by the same
 * positions to a per-section bind method. The two-argument inflateChildView builds the same layout
 * but places it in a caller-given LinearLayout instead of the cache.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class EntryFormExpandableListViewAdapter extends BaseExpandableListAdapter
{
	public static final String TAG =EntryFormExpandableListViewAdapter.class.getSimpleName();
	
/**
 * Used to fetch the layout inflater and to resolve the header string resources in getGroupView.
 */
private Context _context;
/**
 * Stored from the constructor as the receiver for resident link clicks.
 */
private ExpandableListViewHandler handler;
/**
 * Fetched once in the constructor and shared by both inflateChildView methods; getGroupView
 * fetches its own.
 */
LayoutInflater inflater;
ArrayList<Integer> types;
// One child view per group, kept so entered values survive redraws.
private final SparseArray<View> childViews = new SparseArray<View>();

	/**
	 * The context must be non-null, because the inflater is obtained from it here.
	 */
	public EntryFormExpandableListViewAdapter(Context context,ExpandableListViewHandler handler)
	{
		this._context = context;
		this.handler = handler;
		this.inflater=(LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * childPosition plays no part in the result because getChildrenCount gives each group a single
	 * child, so the cache is keyed by groupPosition alone.
	 */
	@Override
	public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) 
	{
		// The convertView that is passed in is replaced by the view kept for this group, which is
		// built with a new holder only the first time the group is shown.
		convertView=childViews.get(groupPosition);
		// A miss happens only on the first request for a group, so each of the eight groups is
		// inflated at most once per adapter.
		if(convertView==null)
		{
			convertView=inflateChildView(groupPosition);
			// Later calls for this group return this same instance without inflating or binding
			// again, so bindChildView runs once per cached group.
			childViews.put(groupPosition, convertView);
		}
		
		return convertView;
	}
	
	/**
	 * Picks the layout by group position, looks up that layout's widgets into a fresh holder, then
	 * binds. For example, group 4 inflates the medication layout, fills add, dynamicLayout, the
	 * am/noon/pm details, receivedBy, the sign views and the date fields, and bindChildView(4)
	 * then reaches bindMedicationGivenLayout and bindBodyMap.
	 */
	View inflateChildView(int groupPosition)
	{
		// Stays null for a position outside 0–7; getGroupCount keeps the list inside that range.
		View convertView=null;
		// The holder is not set as the view's tag, so its widget references reach only the bind
		// call below.
		ChildViewHolder holder=new ChildViewHolder();
		switch (groupPosition) {
		case 0:
			// Inflating with a null root means the layout root's own layout parameters are not
			// applied from any parent here.
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_daytime, null);
			holder.edtAssessmentDateTime=(EditText) convertView.findViewById(R.id.edtAssessmentDateTime);
			holder.imgAssessmentDate=(ImageView) convertView.findViewById(R.id.imgAssessmentDate);
			holder.day=(TextView) convertView.findViewById(R.id.day);
			break;
		// Groups 1, 2 and 3 use the same layout and the same widget lookups, but each gets its own
		// inflated instance, so values typed in one section do not appear in another.
		case 1:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_earlymorning, null);
			holder.detail=(EditText) convertView.findViewById(R.id.detail);
			holder.btnTime=(Button) convertView.findViewById(R.id.btnTime);
			holder.handOverBy=(Spinner) convertView.findViewById(R.id.handOverBy);
			holder.receivedBy=(Spinner) convertView.findViewById(R.id.receivedBy);
			holder.imgSign=(ImageView) convertView.findViewById(R.id.imgSign);
			holder.removeSign=(ImageView) convertView.findViewById(R.id.removeSign);
			holder.radioGroupAnswers=(RadioGroup) convertView.findViewById(R.id.radioGroupAnswers);
			holder.yes=(RadioButton) convertView.findViewById(R.id.yes);
			holder.no=(RadioButton) convertView.findViewById(R.id.no);
			holder.referLog=(EditText) convertView.findViewById(R.id.referLog);
			break;
		case 2:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_earlymorning, null);
			holder.detail=(EditText) convertView.findViewById(R.id.detail);
			holder.btnTime=(Button) convertView.findViewById(R.id.btnTime);
			holder.handOverBy=(Spinner) convertView.findViewById(R.id.handOverBy);
			holder.receivedBy=(Spinner) convertView.findViewById(R.id.receivedBy);
			holder.imgSign=(ImageView) convertView.findViewById(R.id.imgSign);
			holder.removeSign=(ImageView) convertView.findViewById(R.id.removeSign);
			holder.radioGroupAnswers=(RadioGroup) convertView.findViewById(R.id.radioGroupAnswers);
			holder.yes=(RadioButton) convertView.findViewById(R.id.yes);
			holder.no=(RadioButton) convertView.findViewById(R.id.no);
			holder.referLog=(EditText) convertView.findViewById(R.id.referLog);
			break;
		case 3:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_earlymorning, null);

			holder.detail=(EditText) convertView.findViewById(R.id.detail);
			holder.btnTime=(Button) convertView.findViewById(R.id.btnTime);
			holder.handOverBy=(Spinner) convertView.findViewById(R.id.handOverBy);
			holder.receivedBy=(Spinner) convertView.findViewById(R.id.receivedBy);
			holder.imgSign=(ImageView) convertView.findViewById(R.id.imgSign);
			holder.removeSign=(ImageView) convertView.findViewById(R.id.removeSign);
			holder.radioGroupAnswers=(RadioGroup) convertView.findViewById(R.id.radioGroupAnswers);
			holder.yes=(RadioButton) convertView.findViewById(R.id.yes);
			holder.no=(RadioButton) convertView.findViewById(R.id.no);
			holder.referLog=(EditText) convertView.findViewById(R.id.referLog);
			break;
		// The medication layout also carries the date and day fields that group 0 uses, looked up
		// by the same ids.
		case 4:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_medication_given, null);
			holder.add=(Button) convertView.findViewById(R.id.add);
			holder.dynamicLayout=(LinearLayout) convertView.findViewById(R.id.dynamicLayout);
			holder.amDetail=(EditText) convertView.findViewById(R.id.amDetail);
			holder.noonDetail=(EditText) convertView.findViewById(R.id.noonDetail);
			holder.pmDetail=(EditText) convertView.findViewById(R.id.pmDetail);
			holder.receivedBy=(Spinner) convertView.findViewById(R.id.receivedBy);
			holder.imgSign=(ImageView) convertView.findViewById(R.id.imgSign);
			holder.sign=(FloatingActionButton) convertView.findViewById(R.id.sign);
			holder.removeSign=(ImageView) convertView.findViewById(R.id.removeSign);
			holder.edtAssessmentDateTime=(EditText) convertView.findViewById(R.id.edtAssessmentDateTime);
			holder.imgAssessmentDate=(ImageView) convertView.findViewById(R.id.imgAssessmentDate);
			holder.day=(TextView) convertView.findViewById(R.id.day);
			break;
		// The behaviour and anxiety sections expose only the add button and the dynamicLayout
		// container that rows can be added to.
		case 5:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_behaviours_tracking, null);
			holder.add=(Button) convertView.findViewById(R.id.add);
			holder.dynamicLayout=(LinearLayout) convertView.findViewById(R.id.dynamicLayout);
			break;
		case 6:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_anxious_rating, null);
			holder.add=(Button) convertView.findViewById(R.id.add);
			holder.dynamicLayout=(LinearLayout) convertView.findViewById(R.id.dynamicLayout);
			break;
		// The food menu has separate day and night senior blocks, each with a spinner, sign views
		// and a date field.
		case 7:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_food_menu, null);
			holder.add=(Button) convertView.findViewById(R.id.add);
			holder.dynamicLayout=(LinearLayout) convertView.findViewById(R.id.dynamicLayout);
			holder.daySenior=(Spinner) convertView.findViewById(R.id.daySenior);
			holder.imgDaySign=(ImageView) convertView.findViewById(R.id.imgDaySign);
			holder.signDay=(FloatingActionButton) convertView.findViewById(R.id.signDay);
			holder.removeSignDay=(ImageView) convertView.findViewById(R.id.removeSignDay);
			holder.edtDaySeniorDate=(EditText) convertView.findViewById(R.id.edtDaySeniorDate);
			holder.imgDaySeniorDate=(ImageView) convertView.findViewById(R.id.imgDaySeniorDate);
			holder.nightSenior=(Spinner) convertView.findViewById(R.id.nightSenior);
			holder.imgNightSign=(ImageView) convertView.findViewById(R.id.imgNightSign);
			holder.signNight=(FloatingActionButton) convertView.findViewById(R.id.signNight);
			holder.removeSignNight=(ImageView) convertView.findViewById(R.id.removeSignNight);
			holder.edtNightSeniorDate=(EditText) convertView.findViewById(R.id.edtNightSeniorDate);
			holder.imgNightSeniorDate=(ImageView) convertView.findViewById(R.id.imgNightSeniorDate);
			break;
		}
		
		// Binding after the switch lets every case share one dispatch by position.
		bindChildView(groupPosition, holder);
		return convertView;
	}
	
	// Inflates the group's child layout and places it as the only child of inflateIn.
	void inflateChildView(int groupPosition, LinearLayout inflateIn)
	{
		// Same layout choice and lookups as the one-argument version; only where the view ends up
		// differs.
		View convertView=null;
		ChildViewHolder holder=new ChildViewHolder();
		switch (groupPosition) {
		case 0:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_daytime, null);
			holder.edtAssessmentDateTime=(EditText) convertView.findViewById(R.id.edtAssessmentDateTime);
			holder.imgAssessmentDate=(ImageView) convertView.findViewById(R.id.imgAssessmentDate);
			holder.day=(TextView) convertView.findViewById(R.id.day);
			break;
		case 1:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_earlymorning, null);
			holder.detail=(EditText) convertView.findViewById(R.id.detail);
			holder.btnTime=(Button) convertView.findViewById(R.id.btnTime);
			holder.handOverBy=(Spinner) convertView.findViewById(R.id.handOverBy);
			holder.receivedBy=(Spinner) convertView.findViewById(R.id.receivedBy);
			holder.imgSign=(ImageView) convertView.findViewById(R.id.imgSign);
			holder.removeSign=(ImageView) convertView.findViewById(R.id.removeSign);
			holder.radioGroupAnswers=(RadioGroup) convertView.findViewById(R.id.radioGroupAnswers);
			holder.yes=(RadioButton) convertView.findViewById(R.id.yes);
			holder.no=(RadioButton) convertView.findViewById(R.id.no);
			holder.referLog=(EditText) convertView.findViewById(R.id.referLog);
			break;
		case 2:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_earlymorning, null);
			holder.detail=(EditText) convertView.findViewById(R.id.detail);
			holder.btnTime=(Button) convertView.findViewById(R.id.btnTime);
			holder.handOverBy=(Spinner) convertView.findViewById(R.id.handOverBy);
			holder.receivedBy=(Spinner) convertView.findViewById(R.id.receivedBy);
			holder.imgSign=(ImageView) convertView.findViewById(R.id.imgSign);
			holder.removeSign=(ImageView) convertView.findViewById(R.id.removeSign);
			holder.radioGroupAnswers=(RadioGroup) convertView.findViewById(R.id.radioGroupAnswers);
			holder.yes=(RadioButton) convertView.findViewById(R.id.yes);
			holder.no=(RadioButton) convertView.findViewById(R.id.no);
			holder.referLog=(EditText) convertView.findViewById(R.id.referLog);
			break;
		case 3:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_earlymorning, null);

			holder.detail=(EditText) convertView.findViewById(R.id.detail);
			holder.btnTime=(Button) convertView.findViewById(R.id.btnTime);
			holder.handOverBy=(Spinner) convertView.findViewById(R.id.handOverBy);
			holder.receivedBy=(Spinner) convertView.findViewById(R.id.receivedBy);
			holder.imgSign=(ImageView) convertView.findViewById(R.id.imgSign);
			holder.removeSign=(ImageView) convertView.findViewById(R.id.removeSign);
			holder.radioGroupAnswers=(RadioGroup) convertView.findViewById(R.id.radioGroupAnswers);
			holder.yes=(RadioButton) convertView.findViewById(R.id.yes);
			holder.no=(RadioButton) convertView.findViewById(R.id.no);
			holder.referLog=(EditText) convertView.findViewById(R.id.referLog);
			break;
		case 4:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_medication_given, null);
			holder.add=(Button) convertView.findViewById(R.id.add);
			holder.dynamicLayout=(LinearLayout) convertView.findViewById(R.id.dynamicLayout);
			holder.amDetail=(EditText) convertView.findViewById(R.id.amDetail);
			holder.noonDetail=(EditText) convertView.findViewById(R.id.noonDetail);
			holder.pmDetail=(EditText) convertView.findViewById(R.id.pmDetail);
			holder.receivedBy=(Spinner) convertView.findViewById(R.id.receivedBy);
			holder.imgSign=(ImageView) convertView.findViewById(R.id.imgSign);
			holder.sign=(FloatingActionButton) convertView.findViewById(R.id.sign);
			holder.removeSign=(ImageView) convertView.findViewById(R.id.removeSign);
			holder.edtAssessmentDateTime=(EditText) convertView.findViewById(R.id.edtAssessmentDateTime);
			holder.imgAssessmentDate=(ImageView) convertView.findViewById(R.id.imgAssessmentDate);
			holder.day=(TextView) convertView.findViewById(R.id.day);
			break;
		case 5:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_behaviours_tracking, null);
			holder.add=(Button) convertView.findViewById(R.id.add);
			holder.dynamicLayout=(LinearLayout) convertView.findViewById(R.id.dynamicLayout);
			break;
		case 6:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_anxious_rating, null);
			holder.add=(Button) convertView.findViewById(R.id.add);
			holder.dynamicLayout=(LinearLayout) convertView.findViewById(R.id.dynamicLayout);
			break;
		case 7:
			convertView = inflater.inflate(R.layout.children_24_entry_formitem_food_menu, null);
			holder.add=(Button) convertView.findViewById(R.id.add);
			holder.dynamicLayout=(LinearLayout) convertView.findViewById(R.id.dynamicLayout);
			holder.daySenior=(Spinner) convertView.findViewById(R.id.daySenior);
			holder.imgDaySign=(ImageView) convertView.findViewById(R.id.imgDaySign);
			holder.signDay=(FloatingActionButton) convertView.findViewById(R.id.signDay);
			holder.removeSignDay=(ImageView) convertView.findViewById(R.id.removeSignDay);
			holder.edtDaySeniorDate=(EditText) convertView.findViewById(R.id.edtDaySeniorDate);
			holder.imgDaySeniorDate=(ImageView) convertView.findViewById(R.id.imgDaySeniorDate);
			holder.nightSenior=(Spinner) convertView.findViewById(R.id.nightSenior);
			holder.imgNightSign=(ImageView) convertView.findViewById(R.id.imgNightSign);
			holder.signNight=(FloatingActionButton) convertView.findViewById(R.id.signNight);
			holder.removeSignNight=(ImageView) convertView.findViewById(R.id.removeSignNight);
			holder.edtNightSeniorDate=(EditText) convertView.findViewById(R.id.edtNightSeniorDate);
			holder.imgNightSeniorDate=(ImageView) convertView.findViewById(R.id.imgNightSeniorDate);
			break;
		}
		// For an unknown position nothing is removed, so inflateIn keeps whatever it held.
		if(convertView!=null)
		{
			// Clearing first makes a repeated call replace the section rather than stack a second
			// copy.
			inflateIn.removeAllViews();
			inflateIn.addView(convertView);
		}
		
		// Runs even when nothing was inflated; bindChildView then matches no case and does
		// nothing.
		bindChildView(groupPosition, holder);
	}
	
	/**
	 * Uses the same position numbering as inflateChildView and getGroupView; a new section needs a
	 * case in all three and a higher getGroupCount.
	 */
	void bindChildView(int groupPosition, ChildViewHolder holder)
	{
		switch (groupPosition) 
		{
		case 0:
			bindDayTimeLayout(holder);
			break;
		case 1:
			bindEarlyMorningLayout(holder);
			break;
		case 2:
			bindMorningActivitiesLayout(holder);
			break;
		case 3:
			bindAfterNoonActivitiesLayout(holder);
			break;
		case 4:
			bindMedicationGivenLayout(holder);
			break;
		case 5:
			bindBehavioursTrackingLayout(holder);
			break;
		case 6:
			bindAnxiousRatingLayout(holder);
			break;
		case 7:
			bindFoodMenuLayout(holder);
			break;
		}
		
	}
	
	
	void bindDayTimeLayout(ChildViewHolder holder)
	{
		
	}
	
	void bindEarlyMorningLayout(ChildViewHolder holder)
	{
		
	}
	
	void bindMorningActivitiesLayout(ChildViewHolder holder)
	{
		
	}
	void bindAfterNoonActivitiesLayout(ChildViewHolder holder)
	{
		
	}
	/**
	 * Medication binding goes through bindBodyMap.
	 */
	void bindMedicationGivenLayout(ChildViewHolder holder)
	{
		bindBodyMap(holder);
	}
	void bindBodyMap(ChildViewHolder holder)
	{
	}
	void bindBehavioursTrackingLayout(ChildViewHolder holder)
	{
		
	}	
	void bindAnxiousRatingLayout(ChildViewHolder holder)
	{
		
	}
	void bindFoodMenuLayout(ChildViewHolder holder)
	{
		
	}
	
	/**
	 * One holder class serves all eight layouts; each case fills only the fields its layout has,
	 * and the rest stay null, so bind code must check the section before touching a field.
	 */
	private class ChildViewHolder
	{
		ImageView imgAssessmentDate,imgDaySign,imgDaySeniorDate,imgNightSign,imgNightSeniorDate,imgSign,removeSign,removeSignDay,removeSignNight;
		EditText edtAssessmentDateTime,detail,amDetail, noonDetail, pmDetail,edtDaySeniorDate,edtNightSeniorDate;
		TextView day;
		Button btnTime,add;
		Spinner daySenior, nightSenior,handOverBy,receivedBy;
		RadioGroup radioGroupAnswers;
		RadioButton yes,no;
		LinearLayout dynamicLayout;
		EditText referLog;
		FloatingActionButton sign,signDay,signNight;
	}
	
	/**
	 * The passed convertView is not reused: a new header is inflated and a new holder built on
	 * every call.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
	{
		GroupHeaderViewHolder groupHeaderViewHolder = null;
		LayoutInflater infalInflater = (LayoutInflater) this._context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = infalInflater.inflate(
				R.layout.children_24_hours_expandable_item_header, null);
		
		groupHeaderViewHolder = new GroupHeaderViewHolder();
		groupHeaderViewHolder.leftHeader = (CheckedTextView) convertView
				.findViewById(R.id.leftHeader);
		groupHeaderViewHolder.rightHeader = (TextView) convertView
				.findViewById(R.id.rightHeader);
		// Header titles follow the same 0–7 numbering as the child sections.
		switch (groupPosition) 
		{
		case 0:
			groupHeaderViewHolder.leftHeader.setText(_context.getString(R.string.dayTimeLog));
			break;
		case 1:
			groupHeaderViewHolder.leftHeader.setText(_context.getString(R.string.earlyMorning));
			break;		
		case 2:
			groupHeaderViewHolder.leftHeader.setText(_context.getString(R.string.morningActivities));
			break;
		case 3:
			groupHeaderViewHolder.leftHeader.setText(_context.getString(R.string.afternoonActivities));
			break;	
		case 4:
			groupHeaderViewHolder.leftHeader.setText(_context.getString(R.string.medicationGiven));
			break;
		case 5:
			groupHeaderViewHolder.leftHeader.setText(_context.getString(R.string.behavioursTracking));
			break;
		case 6:
			groupHeaderViewHolder.leftHeader.setText(_context.getString(R.string.anxiousRating));
			break;
		case 7:
			groupHeaderViewHolder.leftHeader.setText(_context.getString(R.string.foodMenu));
			break;
		}
	
	convertView.setTag(groupHeaderViewHolder);
		
		((CheckedTextView) convertView.findViewById(R.id.leftHeader)).setChecked(isExpanded);	
            
		return convertView;
	}

	/**
	 * Must match the eight cases handled in getGroupView, inflateChildView and bindChildView.
	 */
	@Override
	public int getGroupCount()
	{
		return 8;
	}
	
	/**
	 * The adapter keeps no data objects; every view is built from its position alone, so getChild
	 * and getGroup return null.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosititon) 
	{
		return null;
	}

	/**
	 * Exactly one child per group, which holds that section's whole form layout.
	 */
	@Override
	public int getChildrenCount(int groupPosition) 
	{
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		return null;
	}

	/**
	 * Group ids equal positions, and child ids below are always 0 since each group has one child.
	 */
	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds() 
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}

	private class GroupHeaderViewHolder 
	{
		public CheckedTextView leftHeader;
		public TextView rightHeader;
	}
	
	
	/**
	 * Callback type taken by the constructor as handler, carrying a participant's name and ID
	 * together with the clicked view.
	 */
	public interface ExpandableListViewHandler
	{
		void onResidentLinkClicked(String participantName, String participantID, View view);
	}
}
