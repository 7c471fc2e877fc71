/*
 * Binds daily life activity items to RecyclerView rows made of an item name plus day checkboxes.
 * Each box's state is read from and written to the item's DaysInfo string through
 * DataHelperDailyLifeActivity. The constructor fills blank DaysInfo with an all-N default covering
 * the calendar's largest day of month, not the column count. Binding clears the recycled row and
 * rebuilds its checkboxes: just today's box in today-only mode, otherwise one per column. A click
 * finds the item again by its bound list position and updates it in place.
 */
package com.garvotia.hopes.cura.view.DailyLife;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDailyLifeActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyLifeRecyclerAdapter extends RecyclerView.Adapter<DailyLifeRecyclerAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Public, and the click listener indexes into it by bound position, so it must be non-null and
     * keep its items in step with the bound rows.
     */
    public ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem> mDailyLifeActivityList;
    private LayoutInflater mLayoutInflater;
    private int mColumnCount;
    private int mTodayDayNumber;
    private boolean mShowTodayOnly;
    private LinearLayout.LayoutParams itemLayoutParams;
    public CallBack callBack;

    interface CallBack {
        void onFinish();
    }

    public DailyLifeRecyclerAdapter(Context context, ArrayList<SDMDailyLifeActivity.DataContractDailyLifeActivityItem>
            DailyLifeActivityList, int columnCount, boolean showTodayOnly, CallBack callBack) {
        this.mDailyLifeActivityList = DailyLifeActivityList;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mColumnCount = columnCount;
        this.mContext = context;
        this.mShowTodayOnly = showTodayOnly;
        Calendar calendar = Calendar.getInstance();
        this.mTodayDayNumber = calendar.get(Calendar.DAY_OF_MONTH);

        this.callBack = callBack;

        itemLayoutParams = new LinearLayout.LayoutParams(DailyLifeFragment.individualDayItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        itemLayoutParams.setMargins(0, 0, 0, 0);

        checkAndUpdateDaysInfo();
    }

    private void checkAndUpdateDaysInfo() {
        if (mDailyLifeActivityList == null) {
            //nothing to process
            return;
        }

        Calendar c = Calendar.getInstance();
        // getMaximum is the largest value any month can have, 31 for the Gregorian calendar, so
        // the default runs from 1:N; through 31:N; whatever the column count.
        int maxValue = c.getMaximum(Calendar.DAY_OF_MONTH);

        String dayInfo = DataHelperDailyLifeActivity.getDefaultDayInfo(maxValue);
        for (SDMDailyLifeActivity.DataContractDailyLifeActivityItem row : mDailyLifeActivityList) {
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(row.DaysInfo))
                row.DaysInfo = dayInfo;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dailylife_activity, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Finds the name and placeholder views once per holder and hides the divider at creation,
     * since binding never shows it again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView txtName;
        LinearLayout item_placeholder;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            txtName = (TextView) view.findViewById(R.id.txtName);
            item_placeholder = (LinearLayout) view.findViewById(R.id.item_placeholder);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SDMDailyLifeActivity.DataContractDailyLifeActivityItem item = mDailyLifeActivityList.get(position);
        holder.txtName.setText(CommonFunctions.convertToString(item.DailyLifeActivityItemName));

        // Holders are reused, so old checkboxes are removed first; without this, each bind would
        // append another set.
        holder.item_placeholder.removeAllViews();

        // Today-only mode builds a single box for the current day of month, fixed when the adapter
        // was built, instead of hiding columns.
        if (mShowTodayOnly) {
            int id = mTodayDayNumber;   // Id = dayNumber
            LinearLayout layoutItem = CommonUIDynamicForms.getLinearLayout(mContext);
            layoutItem.setLayoutParams(itemLayoutParams);
            layoutItem.setGravity(Gravity.CENTER);
            View viewCheckBox = mLayoutInflater.inflate(R.layout.checkbox, null, false);
            final CheckBox cbox = (CheckBox) viewCheckBox.findViewById(R.id.checkBox);
            layoutItem.addView(viewCheckBox);

            holder.item_placeholder.addView(layoutItem);
            cbox.setChecked(DataHelperDailyLifeActivity.getSelectedStatus(id, item.DaysInfo));

            cbox.setTag(R.string.tag_data, item);
            cbox.setTag(R.string.tag_id, id);
            // The position is stored so the listener reads the item from the list at click time
            // rather than keeping its own reference.
            cbox.setTag(R.string.tag_position, position);
            cbox.setOnClickListener(listenerCheckboxClicked);

        } else {
            // The column id runs from 1 to mColumnCount and is the day number matched in DaysInfo.
            for (int id = 1; id <= mColumnCount; id++) {  // Id = dayNumber
                LinearLayout layoutItem = CommonUIDynamicForms.getLinearLayout(mContext);
                layoutItem.setLayoutParams(itemLayoutParams);
                layoutItem.setGravity(Gravity.CENTER);
                View viewCheckBox = mLayoutInflater.inflate(R.layout.checkbox, null, false);
                final CheckBox cbox = (CheckBox) viewCheckBox.findViewById(R.id.checkBox);
                layoutItem.addView(viewCheckBox);

                holder.item_placeholder.addView(layoutItem);
                cbox.setChecked(DataHelperDailyLifeActivity.getSelectedStatus(id, item.DaysInfo));

                cbox.setTag(R.string.tag_data, item);
                cbox.setTag(R.string.tag_id, id);
                cbox.setTag(R.string.tag_position, position);
                cbox.setOnClickListener(listenerCheckboxClicked);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mDailyLifeActivityList.size();
    }

    View.OnClickListener listenerCheckboxClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!(view instanceof CheckBox))
                return;
            CheckBox cbox = (CheckBox) view;

            // A day tag read as 0 is ignored, since days start at 1; isChecked already holds the
            // state after the click.
            int id = CommonFunctions.getIntValue(cbox.getTag(R.string.tag_id));   // Id = dayNumber
            if (id == 0)
                return;

            int position = CommonFunctions.getIntValue(cbox.getTag(R.string.tag_position));
            // The item is whatever sits at the bound position in the list now.
            SDMDailyLifeActivity.DataContractDailyLifeActivityItem item = mDailyLifeActivityList.get(position);
            if (item == null)
                return;

            DataHelperDailyLifeActivity.updateDayInfo(item, id, cbox.isChecked());
            Log.d("DailyLifeAdapter", "checkboxListener... id : " + id + ", name : " + item.DailyLifeActivityItemName);
        }
    };

}
