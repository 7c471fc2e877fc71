/*
 * Feeds an expandable list of quick-access groups, where each group's menuType chooses one of
 * three kinds of child. A task group has one row per task, a link group has a single grid of
 * links, and a detail group has a single panel with ID and reference number. getChildrenCount and
 * getChild both branch on menuType, and getChildView casts getChild's result to the type for that
 * branch, so the three methods must stay in step. Link taps go to the listener with the link's
 * name and ID. Group headers show the name, plus a color and hint for upcoming or pending groups.
 */
package com.garvotia.hopes.cura.view.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.SharedDataModal.ResidentQuickAccessData;
import com.garvotia.cura.common.SharedDataModal.ResidentQuickAccessResidentData;
import com.garvotia.cura.common.SharedDataModal.ResidentQuickAccessResidentLink;
import com.garvotia.cura.common.SharedDataModal.ResidentQuickAccessType;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.TaskBasicInfo;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class ResidentQuickAccessAdapter extends BaseExpandableListAdapter {

	/**
	 * Receives the tapped link's LinkName, LinkID and the grid cell view that was tapped.
	 */
	public interface IResidentQuickAccessAdapter{
		public abstract void onResidentLinkClicked(String name,String id, View v);
	}
	
	private Context _context;
	private ArrayList<ResidentQuickAccessData> arrData;

	/**
	 * May be null, in which case link taps do nothing.
	 */
	private IResidentQuickAccessAdapter _listener;
	
	public ResidentQuickAccessAdapter(Context context, 
			ArrayList<ResidentQuickAccessData> arr,
			IResidentQuickAccessAdapter listener) {
		this._context = context;
		this.arrData = arr;
		this._listener = listener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		try {
			
			ResidentQuickAccessData groupObject = arrData.get(groupPosition);
			if(groupObject.menuType == ResidentQuickAccessType.QUICKACCESSDATATYPETASK)
			{
				return arrData.get(groupPosition).arrTaskInfo.get(childPosititon);
			}else if(groupObject.menuType == ResidentQuickAccessType.QUICKACCESSDATATYPELINK){
				return arrData.get(groupPosition).arrLinkInfo;
			}else if(groupObject.menuType == ResidentQuickAccessType.QUICKACCESSDATATYPERESIDENTDETAIL){
				return arrData.get(groupPosition).ResidentInfo;
			}
			
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}

		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids and are unique only within a group, which fits hasStableIds
		// returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {


		ResidentQuickAccessData groupObject = arrData.get(groupPosition);
		if(groupObject.menuType == ResidentQuickAccessType.QUICKACCESSDATATYPETASK)
		{
			TaskBasicInfo childItem = (TaskBasicInfo) getChild(groupPosition, childPosition);

			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View convertView2 = infalInflater.inflate(R.layout.item_list_residenttaskalert,
							null);

			TextView name = (TextView) convertView2.findViewById(R.id.txtName);
			TextView day = (TextView) convertView2.findViewById(R.id.txtDate);

			TextView lblColor = (TextView) convertView2.findViewById(R.id.lblColor);

			// The task row shows the name, the server date converted to the client format, and a
			// color bar.
			name.setText(childItem.TaskName);
			day.setText(CommonUtils
					.convertServerDateTimeStringToClientString(childItem.TaskDate));
			// Upcoming takes priority when both flags are set. If neither is set, the bar keeps
			// its layout color.
			if (childItem.IsUpcomingTask) {
				lblColor.setBackgroundColor(_context.getResources()
						.getColor(R.color.upcomingTaskColor));
			} else if (childItem.IsPendingTask) {
				lblColor.setBackgroundColor(_context.getResources()
						.getColor(R.color.overDueTaskColor));
			}

			return convertView2;
		}else if(groupObject.menuType == ResidentQuickAccessType.QUICKACCESSDATATYPELINK)
		{
			// Link info
			
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View convertView2 = infalInflater.inflate(R.layout.quickactionlinks,
					null);

			
			GridView gridView = (GridView)convertView2.findViewById(R.id.gridViewLink);
			
			// For link groups getChild returns the entire list, whatever childPosition is. A null
			// list gives an empty grid.
			final ArrayList<ResidentQuickAccessResidentLink> childObjectList = (ArrayList<ResidentQuickAccessResidentLink>)getChild(groupPosition, childPosition);
			ArrayList<String> valuesArr = new ArrayList<String>();
			if(childObjectList != null)
			{
				for (ResidentQuickAccessResidentLink residentQuickAccessResidentLink : childObjectList) 
				{
					// Grid cell i shows the name of link i, so a clicked grid position indexes
					// straight back into childObjectList.
					valuesArr.add(CommonFunctions.convertToString(residentQuickAccessResidentLink.LinkName));
				}
			}
			
			ListAdapter arrayAdapter = new ArrayAdapter(_context,
            		R.layout.simple_list_item_1_link, valuesArr);
			gridView.setAdapter(arrayAdapter);
			try {
				// The height is written into the grid's existing layout params. If reading or
				// changing them throws, the exception is swallowed and the grid is still returned.
				ViewGroup.LayoutParams params = gridView.getLayoutParams();
				params.height = 900;
				
			} catch (Exception e) {
			}
			
			// click link
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						if(childObjectList!=null)
						{
							// The position comes from the grid, whose cells were built in the same
							// order as childObjectList. A bad index is caught below and ignored.
							ResidentQuickAccessResidentLink linkObj = childObjectList.get(position);
							if(_listener!=null)
							{	
								_listener.onResidentLinkClicked(linkObj.LinkName, linkObj.LinkID, view);
							}

						}
					} catch (Exception e) {
					}
				}
			});
			
			return convertView2;
			
		}else {
			// Resident Detail Info
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View convertView2 = infalInflater.inflate(R.layout.quickactionresidentdetail,
					null);
			
			TextView lblResidentIDValue = (TextView)convertView2.findViewById(R.id.lblIDNumber);
			TextView lblResidentRefNoValue = (TextView)convertView2.findViewById(R.id.lblReferenceNo);
			
			// A null detail object leaves both labels with the layout's text. Non-null values are
			// converted to strings before display.
			ResidentQuickAccessResidentData response = (ResidentQuickAccessResidentData)getChild(groupPosition, childPosition);
			if(response!=null)
			{
				lblResidentIDValue.setText(CommonFunctions.convertToString(response.residentID));
				lblResidentRefNoValue.setText(CommonFunctions.convertToString(response.residentRefNo));
			}
			
			return convertView2;
		}


	}

	@Override
	public int getChildrenCount(int groupPosition) {
		try {
			ResidentQuickAccessData groupObject = arrData.get(groupPosition);
			if(groupObject.menuType == ResidentQuickAccessType.QUICKACCESSDATATYPETASK)
			{
				return arrData.get(groupPosition).arrTaskInfo.size();	
			}else if(groupObject.menuType == ResidentQuickAccessType.QUICKACCESSDATATYPERESIDENTDETAIL){
				return 1;	
			}else if(groupObject.menuType == ResidentQuickAccessType.QUICKACCESSDATATYPELINK){
				return 1;	
			}
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}

		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return arrData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		try {
			// A null context reports no groups, so no views are requested that would need it for
			// inflation or resources.
			if (_context == null) {
				return 0;
			} else {
				return this.arrData.size();
			}
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}

		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ResidentQuickAccessData headerTitle = (ResidentQuickAccessData) getGroup(groupPosition);
		// Unlike child views, headers reuse convertView, so every field below is set on each bind.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.item_list_residentalert_exp_header, null);
		}

		CheckedTextView lblListHeader = (CheckedTextView) convertView
				.findViewById(R.id.txtParent);

		TextView lblColor = (TextView) convertView.findViewById(R.id.lblColor);

		TextView lblHint = (TextView) convertView.findViewById(R.id.hint_label);
		lblListHeader.setText(CommonFunctions
				.convertToString(headerTitle.groupName));
		// Upcoming is checked before pending. The else branch resets the color and clears the hint
		// so a reused header doesn't keep another group's values.
		if (headerTitle.IsUpcomingGroup) {
			lblColor.setBackgroundColor(_context.getResources().getColor(
					R.color.upcomingTaskColor));
			lblHint.setText(_context.getString(R.string.quickaccess_upcomingtodotask_hint));
		} else if (headerTitle.IsPendingGroup) {
			lblColor.setBackgroundColor(_context.getResources()
					.getColor(R.color.overDueTaskColor));
			lblHint.setText(_context.getString(R.string.quickaccess_overduetodotask_hint));
		} else {
			lblColor.setBackgroundColor(_context.getResources().getColor(
					R.color.transparent1));
			lblHint.setText("");
		}

		lblColor.setTag(groupPosition);

		lblColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// null keeps the current typeface family
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setBackgroundColor(12);
		// Checked state follows isExpanded on every bind, so a recycled header reflects the
		// current group.
		lblListHeader.setChecked(isExpanded);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable, so taps on task rows, link grids and detail panels reach the
		// list.
		return true;
	}
}
