/*
 * Feeds a fixed seven-group expandable list that shows one care plan record, optionally beside a
 * second version of it. The groups are a basic-details group with an empty header, then
 * assessment, aims/objectives and care plan groups whose headers come from the caller, then
 * consent, review and last-updated-by groups whose headers come from string resources.
 * getChildrenCount, getGroup and getChild switch on the same group index, so they must stay in
 * step with each other and with getGroupCount. getChildView draws each SimpleListViewData row with
 * a label, a coloured first value and, when has2Values is set, a second value whose background
 * marks a change. Values that carry a link URL are tinted blue and tagged so that one shared click
 * listener can open them as a document preview.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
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
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.SimpleListViewData;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;

public class CarePlanHistoryDataAdapter extends BaseExpandableListAdapter 
{
	/**
	 * When true, every child row shows the second value column. When false, getChildView hides
	 * that column with GONE.
	 */
	private boolean has2Values = false;
	private ArrayList<SimpleListViewData> mDataBasicList;
	private ArrayList<SimpleListViewData> mDataAssessmentList;
	private ArrayList<SimpleListViewData> mDataAimsObjectiveList;
	private ArrayList<SimpleListViewData> mDataCarePlanList;
	/**
	 * Single consent item rather than a list, so group 4 has exactly one child when this is
	 * non-null and none when it is null.
	 */
	private SimpleListViewData mDataConsentDetail;
	private ArrayList<SimpleListViewData> mDataReviewDetail;
	private Context context;
	private LayoutInflater layoutInflater;
	private int compareValueDifferentColor;
	private String assessmentHeaderName, aimsObjectiveHeaderName, carePlanHeaderName;

	/**
	 * Stores each list reference as passed, and any of them may be null. getChildrenCount turns a
	 * null source into an empty group whose header is still shown. lastUpdatedBy backs group 6.
	 */
	public CarePlanHistoryDataAdapter(Context context, ArrayList<SimpleListViewData> DataBasicList,
			ArrayList<SimpleListViewData> DataAssessmentList, ArrayList<SimpleListViewData> DataAimsObjectiveList,
			ArrayList<SimpleListViewData> DataCarePlanList, SimpleListViewData DataConsentDetail,  
			ArrayList<SimpleListViewData> DataReviewDetail, ArrayList<SimpleListViewData> lastUpdatedBy,
			boolean has2Values, String assessmentHeaderName, String aimsObjectiveHeaderName, String carePlanHeaderName)
	{
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mDataBasicList = DataBasicList;
		mDataAssessmentList = DataAssessmentList;
		mDataAimsObjectiveList = DataAimsObjectiveList;
		mDataCarePlanList = DataCarePlanList;
		mDataConsentDetail = DataConsentDetail;
		mDataReviewDetail = DataReviewDetail;
		this.context = context;

		compareValueDifferentColor = context.getResources().getColor(R.color.comparevaluediffent);
		this.lastUpdatedBy = lastUpdatedBy;
		this.has2Values = has2Values;
		this.assessmentHeaderName = assessmentHeaderName;
		this.aimsObjectiveHeaderName = aimsObjectiveHeaderName;
		this.carePlanHeaderName = carePlanHeaderName;
	}

	/**
	 * A null source gives 0 children, so getChild is never asked to index it. The consent group
	 * gives 1 or 0, and any index outside 0 to 6 gives 0.
	 */
	@Override
	public int getChildrenCount(int groupPosition) 
	{
		if(groupPosition==0)
		{
			return mDataBasicList == null ? 0 : mDataBasicList.size();			
		}
		else if(groupPosition==1)
		{
			return mDataAssessmentList == null ? 0 : mDataAssessmentList.size();
		}
		else if(groupPosition==2)
		{
			return mDataAimsObjectiveList == null ? 0 : mDataAimsObjectiveList.size();
		}
		else if(groupPosition==3)
		{
			return mDataCarePlanList == null ? 0 : mDataCarePlanList.size();
		}
		else if(groupPosition==4)
		{
			return mDataConsentDetail==null ? 0 : 1;
		}
		else if(groupPosition==5)
		{
			return mDataReviewDetail == null ? 0 : mDataReviewDetail.size();
		}
		if(groupPosition==6)
		{
			return lastUpdatedBy == null ? 0 : lastUpdatedBy.size();
		}
		return 0;
	}

	/**
	 * Group 0 returns an empty string, so the basic details have no visible title. The headers for
	 * groups 1 to 3 are the caller's strings and may be null, in which case getGroupView sets null
	 * text.
	 */
	@Override
	public Object getGroup(int groupPosition) 
	{
		if(groupPosition==0)
		{
			return "";
		}
		else if(groupPosition==1)
		{
			return assessmentHeaderName;
		}
		else if(groupPosition==2)
		{
			return aimsObjectiveHeaderName;
		}
		else if(groupPosition==3)
		{
			return carePlanHeaderName;
		}
		else if(groupPosition==4)
		{
			return context.getString(R.string.dynamamiccareplan_subtitle_consent);
		}
		else if(groupPosition==5)
		{
			return context.getString(R.string.dynamamiccareplan_subtitle_review);
		}
		if(groupPosition==6)
		{
			return context.getString(R.string.dynamamiccareplan_subtitle_last_updatedby);
		}
		return "";
	}

	/**
	 * Has no null checks of its own and relies on the list only asking for children that
	 * getChildrenCount reported. For group 4 the childPosition is ignored and the single consent
	 * item is returned.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		if(groupPosition==0)
		{
			return mDataBasicList.get(childPosition);			
		}
		else if(groupPosition==1)
		{
			return mDataAssessmentList.get(childPosition);
		}
		else if(groupPosition==2)
		{
			return mDataAimsObjectiveList.get(childPosition);
		}
		else if(groupPosition==3)
		{
			return mDataCarePlanList.get(childPosition);
		}
		else if(groupPosition==4)
		{
			return mDataConsentDetail;
		}
		else if(groupPosition==5)
		{
			return mDataReviewDetail.get(childPosition);
		}
		else if(groupPosition==6)
		{
			return lastUpdatedBy.get(childPosition);
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}

	/**
	 * A child id is unique only within its group. That matches hasStableIds returning false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) 
	{
		// A new header view is inflated on every call and convertView is ignored.
		View result = layoutInflater.inflate(R.layout.list_group_generic, null);
		CheckedTextView textView = (CheckedTextView)result.findViewById(R.id.txtParent);
		textView.setText((String) getGroup(groupPosition));

		ExpandableListView eLV = (ExpandableListView) parent;
		// Expanding the group every time its header is bound keeps all seven sections open, so a
		// user collapse is undone on the next redraw. The cast requires the parent to be an
		// ExpandableListView.
		eLV.expandGroup(groupPosition);

		return result;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		ViewHolder holder;
		// Inflates a row only when the list has none to recycle, and keeps its view lookups in a
		// ViewHolder stored as the row tag.
		if (rowView == null) 
		{
			LayoutInflater inflater = layoutInflater;
			rowView = inflater.inflate(R.layout.itemlist_careplan_historydata, parent, false);

			holder = new ViewHolder();
			holder.labelTextView = (TextView) rowView
					.findViewById(R.id.labelTextView);
			holder.valueTextView1 = (TextView) rowView
					.findViewById(R.id.valueTextView1);
			holder.valueTextView2 = (TextView) rowView
					.findViewById(R.id.valueTextView2);
			holder.lltValue2Container = (LinearLayout) rowView.findViewById(R.id.lltValue2Container);

			rowView.setTag(holder);
		} else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		//clear 2nd TextView color
		holder.valueTextView2.setBackgroundColor(context.getResources().getColor(R.color.white));

		// Every child object must be a SimpleListViewData, or this cast throws.
		SimpleListViewData simpleListViewData = (SimpleListViewData)getChild(groupPosition, childPosition);
		holder.labelTextView.setText(CommonFunctions.convertToString(simpleListViewData.LabelText));
		holder.valueTextView1.setText(Html.fromHtml(CommonFunctions.convertToString(simpleListViewData.ValueText)));
		// TextBoxColor is matched exactly against four upper-case hex strings, and any other value
		// falls back to the blank background. For example, "#ff0000" gets the blank background.
		// TextBoxColor must be non-null because equals is called on it.
		if(simpleListViewData.TextBoxColor.equals("#FF0000"))
			holder.valueTextView1.setBackgroundResource(R.drawable.pbs_red_square);
		else if(simpleListViewData.TextBoxColor.equals("#00FF00"))
			holder.valueTextView1.setBackgroundResource(R.drawable.pbs_green_square);
		else if(simpleListViewData.TextBoxColor.equals("#0000FF"))
			holder.valueTextView1.setBackgroundResource(R.drawable.pbs_blue_square);
		else if(simpleListViewData.TextBoxColor.equals("#FFBF00"))
			holder.valueTextView1.setBackgroundResource(R.drawable.pbs_yellow_square);
		else
			holder.valueTextView1.setBackgroundResource(R.drawable.pbs_default_blank);
		// This runs on every bind and sets or clears the link in both branches, so a recycled row
		// never keeps the previous row's link.
		attachLinkAttribute(holder.valueTextView1, simpleListViewData.LinkURL1, simpleListViewData.IsLink1Encrypted, simpleListViewData.IsLink1ServerURL);

		if(has2Values)
		{
			holder.lltValue2Container.setVisibility(View.VISIBLE);
			holder.valueTextView2.setText(Html.fromHtml(CommonFunctions.convertToString(simpleListViewData.Value2Text)));
			attachLinkAttribute(holder.valueTextView2, simpleListViewData.LinkURL2, simpleListViewData.IsLink2Encrypted, simpleListViewData.IsLink2ServerURL);
			// When the two values differ, the "_change" variant of the same colour is used. For
			// example, TextBoxColor2 "#00FF00" with SameValues false gives
			// pbs_green_square_change, and with SameValues true gives pbs_green_square.
			// TextBoxColor2 must be non-null.
			if(simpleListViewData.SameValues == false)
			{
				if(simpleListViewData.TextBoxColor2.equals("#FF0000"))
					holder.valueTextView2.setBackgroundResource(R.drawable.pbs_red_square_change);
				else if(simpleListViewData.TextBoxColor2.equals("#00FF00"))
					holder.valueTextView2.setBackgroundResource(R.drawable.pbs_green_square_change);
				else if(simpleListViewData.TextBoxColor2.equals("#0000FF"))
					holder.valueTextView2.setBackgroundResource(R.drawable.pbs_blue_square_change);
				else if(simpleListViewData.TextBoxColor2.equals("#FFBF00"))
					holder.valueTextView2.setBackgroundResource(R.drawable.pbs_yellow_square_change);
				else
					holder.valueTextView2.setBackgroundResource(R.drawable.pbs_default_blank_change);
			}
			else
			{
				if(simpleListViewData.TextBoxColor2.equals("#FF0000"))
					holder.valueTextView2.setBackgroundResource(R.drawable.pbs_red_square);
				else if(simpleListViewData.TextBoxColor2.equals("#00FF00"))
					holder.valueTextView2.setBackgroundResource(R.drawable.pbs_green_square);
				else if(simpleListViewData.TextBoxColor2.equals("#0000FF"))
					holder.valueTextView2.setBackgroundResource(R.drawable.pbs_blue_square);
				else if(simpleListViewData.TextBoxColor2.equals("#FFBF00"))
					holder.valueTextView2.setBackgroundResource(R.drawable.pbs_yellow_square);
				else
					holder.valueTextView2.setBackgroundResource(R.drawable.pbs_default_blank);
			}
		}
		else
		{
			// Only the container visibility changes here, and the second TextView keeps whatever
			// text and link it had before.
			holder.lltValue2Container.setVisibility(View.GONE);
		}

		return rowView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		// Rows themselves cannot be selected, so links respond only through the click listener set
		// on each value TextView.
		return false;
	}

	/**
	 * Caches the row's four views so a recycled row skips repeated findViewById calls.
	 */
	private class ViewHolder {
		public TextView labelTextView;
		public TextView valueTextView1;
		public TextView valueTextView2;
		public LinearLayout lltValue2Container;
	}

	/**
	 * Shared by every linked value view. It reads the URL tag written by attachLinkAttribute and
	 * returns at once when that tag is blank, which is the case set for rows without a link. The
	 * encrypted and server-URL tags are not read here.
	 */
	View.OnClickListener listenerLinkClicked = new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
			String url = CommonFunctions.convertToString(v.getTag(R.string.tag_simplelistvaluedata_url));
			if(CommonFunctions.isNullOrEmptyOrWhiteSpace(url))
			{
				return;
			}
			else
			{
				MediaUtilFunctions mediaUtilFunctions = new MediaUtilFunctions();
				mediaUtilFunctions.showDocPreview(Uri.parse(url), context, true, "");
			}
		}
	};

	/**
	 * Links a value view when linkUrl is not null, empty or whitespace, by making the text blue,
	 * storing the URL and two flag tags, and attaching the shared listener.
	 */
	private void attachLinkAttribute(TextView valueTextView, String linkUrl, boolean isEncrypted, boolean isServerUrl) 
	{
		if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(linkUrl))
		{
			valueTextView.setTextColor(Color.BLUE);
			valueTextView.setTag(R.string.tag_simplelistvaluedata_url, linkUrl);
			valueTextView.setTag(R.string.tag_simplelistvaluedata_isencrypted, CommonFunctions.getBooleanRepresentation(isEncrypted));
			valueTextView.setTag(R.string.tag_simplelistvaluedata_isserverurl, CommonFunctions.getBooleanRepresentation(isServerUrl));
			valueTextView.setOnClickListener(listenerLinkClicked);
		}
		else
		{
			// Clearing the URL tag and the listener stops a recycled row from opening the link of
			// the row it last showed.
			valueTextView.setTag(R.string.tag_simplelistvaluedata_url, "");
			valueTextView.setTextColor(Color.BLACK);
			valueTextView.setOnClickListener(null);
		}
	}

	/**
	 * Backs group 6. It is package-private, declared after the methods, and set only in the
	 * constructor.
	 */
	ArrayList<SimpleListViewData> lastUpdatedBy;

	/**
	 * The count is fixed, so all seven headers show even when a group has no children. Changing it
	 * requires matching branches in the three index switches.
	 */
	@Override
	public int getGroupCount() {
		return 7;
	}
}
