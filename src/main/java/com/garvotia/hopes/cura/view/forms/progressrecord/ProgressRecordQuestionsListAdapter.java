/*
 * Feeds an expandable list whose group rows are the strings in the given list and whose child rows
 * are the strings the map holds under each group string. Group and child views read their text
 * through getGroup and getChild, and getGroupView calls getChildrenCount to decide whether the
 * expand indicator shows. The adapter keeps the list and map it was given, so the two must stay in
 * step: a group string with no entry in the map counts as having no children.
 */
package com.garvotia.hopes.cura.view.forms.progressrecord;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;

import java.util.List;
import java.util.Map;

public class ProgressRecordQuestionsListAdapter extends BaseExpandableListAdapter{

    private Activity context;
    /**
     * Keyed by the group strings in laptops; the list under a key gives that group's children in
     * order.
     */
    private Map<String, List<String>> laptopCollections;
    private List<String> laptops;
    public ProgressRecordQuestionsListAdapter(Activity context, List<String> laptops,
              Map<String, List<String>> laptopCollections) {
        this.context = context;
        this.laptopCollections = laptopCollections;
        this.laptops = laptops;
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group's string first, then indexes into the child list stored under that
        // string.
        return laptopCollections.get(laptops.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String laptop = (String) getChild(groupPosition, childPosition);
        LayoutInflater inflater = context.getLayoutInflater();

        // A recycled row already has the child layout, so the layout is inflated only when no row
        // is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_child, null);
        }

        TextView item = (TextView) convertView.findViewById(R.id.txtChildName);
        item.setText(laptop);

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // A group whose string has no entry in the map reports 0 children instead of failing.
        if(laptopCollections.get(laptops.get(groupPosition)) != null)
            return laptopCollections.get(laptops.get(groupPosition)).size();
        else
            return 0;
    }

    public Object getGroup(int groupPosition) {
        return laptops.get(groupPosition);
    }

    public int getGroupCount() {
        return laptops.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String laptopName = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_list_group, null);
        }

        TextView item = (TextView) convertView.findViewById(R.id.txtGroupName);
        ImageView imgIndicator = (ImageView) convertView.findViewById(R.id.imgIndicator);
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
        // The icon is hidden on every group row.
        imgIcon.setVisibility(View.GONE);

        // For example, a group with 3 children shows the indicator and one with 0 hides it;
        // INVISIBLE rather than GONE keeps the indicator's space in the row.
        if(getChildrenCount(groupPosition) > 0)
            imgIndicator.setVisibility(View.VISIBLE);
        else
            imgIndicator.setVisibility(View.INVISIBLE);

        item.setText(laptopName);
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
