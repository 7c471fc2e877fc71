/*
 * Expandable list adapter in which each group is a meal option and each child is one of its
 * ingredients, shown with a checkbox. Ticking or clearing a box writes "Y" or "N" straight into
 * that ingredient's IsSelected. The list returned by getUpdatedDataSource is therefore the same
 * one passed to the constructor, now carrying the user's choices.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer;

import java.util.ArrayList;

public class FoodMenuOptionsSelectionAdapter extends BaseExpandableListAdapter {

    Context context;
    private ArrayList<SDMFoodMenuContainer.DataContractFoodMenuOptions> arrData = new ArrayList<>();
    public FoodMenuOptionsSelectionAdapter(Context applicationContext, ArrayList<SDMFoodMenuContainer.DataContractFoodMenuOptions> arrData2) {
        this.context = applicationContext;
        this.arrData = arrData2;

    }

    /**
     * Any exception, such as one from a null list, is reported as zero groups instead of failing.
     */
    @Override
    public int getGroupCount() {
        try {
            return arrData.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reports zero children when the group's ingredient list is null or the position is out of
     * range.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            return arrData.get(groupPosition).mealMasterIngredientDetailDC.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return arrData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return arrData.get(groupPosition).mealMasterIngredientDetailDC.get(childPosition);
    }

    /**
     * Every group and child reports ID 0, which is consistent only because hasStableIds returns
     * false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Inflates a new header on each call and expands the group as it is drawn, so every meal shows
     * its ingredients without a tap; parent must be an ExpandableListView for the cast.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater infalInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(R.layout.list_group_generic, null);
        CheckedTextView txtMain = (CheckedTextView) convertView.findViewById(R.id.txtParent);

        SDMFoodMenuContainer.DataContractFoodMenuOptions data = (SDMFoodMenuContainer.DataContractFoodMenuOptions) getGroup(groupPosition);
        if (data != null)
            txtMain.setText("" + CommonFunctions.convertToString(data.MealName));

        ((ExpandableListView) parent).expandGroup(groupPosition);

        return convertView;
    }

    /**
     * Reuses convertView through its ViewHolder, so the checkbox state is reset from IsSelected
     * and the click listener is replaced on every bind; otherwise a recycled row would show
     * another ingredient's tick or write into that ingredient's data.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_foodoptions, null);
            holder = new ViewHolder();
            holder.chkOption = (CheckBox) convertView.findViewById(R.id.chkOption);
            holder.txtOptionName = (TextView) convertView.findViewById(R.id.txtOptionName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Children are cast to DataContractFoodMenuOptionList, so mealMasterIngredientDetailDC
        // must hold that type.
        final SDMFoodMenuContainer.DataContractFoodMenuOptionList data = (SDMFoodMenuContainer.DataContractFoodMenuOptionList) getChild(groupPosition, childPosition);

        holder.txtOptionName.setText(CommonFunctions.convertToString(data.IngredientName));

        // Only values that CommonFunctions.isTrue accepts tick the box; any other value clears it.
        if (CommonFunctions.isTrue(data.IsSelected))
        {
            holder.chkOption.setChecked(true);
        }
        else
        {
            holder.chkOption.setChecked(false);
        }

        final ViewHolder viewHolder = holder;
        // A click listener is used rather than a checked-change listener, so setting the state
        // above during binding does not write back to the data.
        holder.chkOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.chkOption.isChecked())
                {
                    data.IsSelected="Y";
                }
                else
                {
                    data.IsSelected="N";
                }
            }
        });

        return convertView;
    }
    public class ViewHolder{
        CheckBox chkOption;
        TextView txtOptionName;
    }
    /**
     * Children are not selectable list items; input reaches the data only through the checkbox.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public  ArrayList<SDMFoodMenuContainer.DataContractFoodMenuOptions> getUpdatedDataSource() {
        return arrData;
    }

}
