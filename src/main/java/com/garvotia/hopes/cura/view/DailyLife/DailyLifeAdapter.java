/*
 * Binds a list of daily life activity items to rows that each show the item name and one checkbox
 * per day column. Each item's DaysInfo string holds the per-day state. The constructor fills blank
 * ones with an all-N default sized to the column count. getView reads each checkbox's state from
 * that string through DataHelperDailyLifeActivity, and a click writes the new state straight back
 * into the same item object. In today-only mode every column except the current day of month is
 * hidden.
 */
package com.garvotia.hopes.cura.view.DailyLife;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDailyLifeActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyLifeAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem> mDailyLifeActivityList;
    private LayoutInflater mLayoutInflater;
    private int mColumnCount;
    /**
     * Day of month, 1 to 31, taken once when the adapter is built, so it does not move on past
     * midnight while the adapter lives.
     */
    private int mTodayDayNumber;
    private boolean mShowTodayOnly;
    private LinearLayout.LayoutParams itemLayoutParams;


    public DailyLifeAdapter(Context context, ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem> mDailyLifeActivityList, int columnCount, boolean showTodayOnly) {
        this.mDailyLifeActivityList = mDailyLifeActivityList;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mColumnCount = columnCount;
        this.mContext = context;
        this.mShowTodayOnly = showTodayOnly;
        Calendar calendar = Calendar.getInstance();
        this.mTodayDayNumber = calendar.get(Calendar.DAY_OF_MONTH);
        // Every day cell shares these params, so its width is
        // DailyLifeFragment.individualDayItemWidth as read at construction.
        itemLayoutParams = new LinearLayout.LayoutParams(DailyLifeFragment.individualDayItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        itemLayoutParams.setMargins(0, 0, 0, 0);

        checkAndUpdateDaysInfo();

    }

    /**
     * Only rows with a blank DaysInfo get the default; for example, a column count of 3 gives them
     * 1:N;2:N;3:N;, while rows already holding text are left alone.
     */
    private void checkAndUpdateDaysInfo() {
        if (mDailyLifeActivityList == null) {
            //nothing to process
            return;
        }

        String dayInfo = DataHelperDailyLifeActivity.getDefaultDayInfo(mColumnCount);
        for (SDMDailyLifeActivity.DataContractDailyLifeActivityItem row : mDailyLifeActivityList) {
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(row.DaysInfo)) {
                row.DaysInfo = dayInfo;
            }
        }
    }

    /**
     * Replaces the contents of the list this adapter holds, not the reference, then redraws; rows
     * added here do not get the blank-DaysInfo default.
     */
    public void swapItems(ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem> item) {
        mDailyLifeActivityList.clear();
        mDailyLifeActivityList.addAll(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDailyLifeActivityList == null ? 0 : mDailyLifeActivityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDailyLifeActivityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Log.d("DailyLifeAdapter", "getView()..." + position);
        // The recycled view is ignored and a fresh row is inflated each time, so no checkboxes
        // from an earlier binding remain.
        view = mLayoutInflater.inflate(R.layout.item_dailylife_activity, parent, false);
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        LinearLayout item_placeholder = (LinearLayout) view.findViewById(R.id.item_placeholder);

        SDMDailyLifeActivity.DataContractDailyLifeActivityItem item = (SDMDailyLifeActivity.DataContractDailyLifeActivityItem) getItem(position);

        txtName.setText(CommonFunctions.convertToString(item.DailyLifeActivityItemName));

        view.findViewById(R.id.divider).setVisibility(View.GONE);

        for(int id=1; id<=mColumnCount; id++) {  // Id = dayNumber
            LinearLayout layoutItem = CommonUIDynamicForms.getLinearLayout(mContext);
            layoutItem.setLayoutParams(itemLayoutParams);
            layoutItem.setGravity(Gravity.CENTER);
            View viewCheckBox = mLayoutInflater.inflate(R.layout.checkbox, null, false);
            final CheckBox cbox = (CheckBox) viewCheckBox.findViewById(R.id.checkBox);
            layoutItem.addView(viewCheckBox);
            item_placeholder.addView(layoutItem);
            // The column id is the day number looked up in DaysInfo; for example, id 2 on 1:N;2:Y;
            // is checked.
            cbox.setChecked(DataHelperDailyLifeActivity.getSelectedStatus(id, item.DaysInfo));

            // The tags let the one shared listener find which item and day this box belongs to.
            cbox.setTag(R.string.tag_data, item);
            cbox.setTag(R.string.tag_id, id);
            cbox.setOnClickListener(listenerCheckboxClicked);

            // If today is beyond mColumnCount, for example the 31st with 30 columns, no column
            // stays visible.
            if (mShowTodayOnly && id != mTodayDayNumber) //only today's column is shown
                layoutItem.setVisibility(View.GONE);
        }

        return view;
    }

    View.OnClickListener listenerCheckboxClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!(view instanceof CheckBox))
                return;
            CheckBox cbox = (CheckBox) view;

            // Day numbers start at 1, so a tag read as 0 is ignored; by the time onClick runs,
            // isChecked already holds the new state.
            int id = CommonFunctions.getIntValue(cbox.getTag(R.string.tag_id));   // Id = dayNumber
            if (id == 0)
                return;

            SDMDailyLifeActivity.DataContractDailyLifeActivityItem item = (SDMDailyLifeActivity.DataContractDailyLifeActivityItem) cbox.getTag(R.string.tag_data);
            if (item == null)
                return;
            DataHelperDailyLifeActivity.updateDayInfo(item, id, cbox.isChecked());
        }
    };
}
