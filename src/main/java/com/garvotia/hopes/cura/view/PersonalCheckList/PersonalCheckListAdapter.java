/*
 * A ListView adapter that shows one row per personal-care activity. Each row has a strip of
 * day-number headers and an inner ListView backed by a new PersonalCheckListSubListAdapter, which
 * shares the bowel/bladder option list and the two "last updated" text views. When showTodayOnly
 * is set, only the header for the current day of month is drawn. The inner adapter's loading
 * callback reaches this adapter's listener only when it comes from the last row's sub list.
 */
package com.garvotia.hopes.cura.view.PersonalCheckList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class PersonalCheckListAdapter extends BaseAdapter{

    public ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> mPersonalCheckList;
    public ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> UnderBowelBladderCareList;
    public LayoutInflater layoutInflater;
    public Context mContext;
    public TextView updatedByTextView, updatedDateTextview;
    boolean showTodayOnly;
    /**
     * Day of month captured once at construction (1 to 31); if the adapter outlives midnight, rows
     * are still filtered against the construction day.
     */
    private final int mTodayDayNumber;
    public IPersonalCheckListAdapter listener;

    public PersonalCheckListAdapter(Context _Context, ArrayList<SDMPersonalCheckList.DataContractPersonalCareActivityDetails> mPersonalCheckList, ArrayList<SDMPersonalCheckList.DataContractUnderBowelBLadderCare> pBowelList, TextView pUpdatedByTextView, TextView pUpdatedDateTextview, boolean pShowTodayOnly, IPersonalCheckListAdapter listener) {
        this.mContext = _Context;
        this.layoutInflater = LayoutInflater.from(_Context);
        this.mPersonalCheckList = mPersonalCheckList;
        this.UnderBowelBladderCareList = pBowelList;
        this.updatedByTextView = pUpdatedByTextView;
        this.updatedDateTextview = pUpdatedDateTextview;
        this.showTodayOnly = pShowTodayOnly;
        Calendar cal =  Calendar.getInstance();

        // On the 5th of the month this holds 5, which getView compares against header numbers that
        // also start at 1.
        mTodayDayNumber = cal.get(cal.DAY_OF_MONTH);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mPersonalCheckList.size();
    }

    @Override //Returns the object at the given position
    public Object getItem(int i) {
        return mPersonalCheckList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Caches the three child views, looked up once per inflated row and stored as the row's tag,
     * so recycled rows skip findViewById.
     */
    class ViewHolder
    {
        TextView titleText;
        LinearLayout daysLinearLayout;
        ListView listview;

    }
    @Override
    public View getView(final int position, View convertview, ViewGroup viewGroup) {

        final ViewHolder holder;

        if (convertview == null)
        {
            convertview = layoutInflater.inflate(R.layout.listitem_personal_checklist, viewGroup, false);
            holder = new ViewHolder();
            holder.titleText = convertview.findViewById(R.id.titleTextview);
            holder.daysLinearLayout = convertview.findViewById(R.id.daynum_placeholder);
            holder.listview = convertview.findViewById(R.id.personalchecklist_sublistview);
            convertview.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertview.getTag();
        }
        SDMPersonalCheckList.DataContractPersonalCareActivityDetails dataContractPersonalCareActivityDetails = mPersonalCheckList.get(position);
        holder.titleText.setText(dataContractPersonalCareActivityDetails.ActivityName);
        // INVISIBLE rather than GONE keeps the title's space in the layout, so rows stay aligned
        // although the text is never shown.
        holder.titleText.setVisibility(View.INVISIBLE);
        // Any value other than "N", compared case-insensitively (for example "Y" or an empty
        // string), selects spinner headers; a null value throws here.
        boolean isMultiSelect = !dataContractPersonalCareActivityDetails.IsMultiSelectType.equalsIgnoreCase("N");

        // add header views, only for today's day of month when showing today only
        if (holder.daysLinearLayout.getChildCount() > 0)
            holder.daysLinearLayout.removeAllViews();
        // Headers are numbered 1 to the DayDetailList size, so 30 entries give headers 1 to 30.
        // With showTodayOnly on the 5th, only header 5 is added; on the 31st with 30 entries, no
        // header is added. The strip is cleared first because a recycled row still holds the
        // previous row's headers.
        for (int i = 1;i<=dataContractPersonalCareActivityDetails.DayDetailList.size(); i++)
        {
            if (showTodayOnly && i != mTodayDayNumber)
            {
                continue;
            }
            View headerView;

            if(isMultiSelect) {
                headerView = layoutInflater.inflate(R.layout.personal_check_list_spinner_header, null, false);
                TextView txtNum = headerView.findViewById(R.id.textView);
                txtNum.setText(String.valueOf(i));
            } else
            {
                headerView = layoutInflater.inflate(R.layout.personal_check_list_check_box_header, null, false);
                TextView txtNum = headerView.findViewById(R.id.textView);
                txtNum.setText(String.valueOf(i));
            }
            headerView.setVisibility(View.VISIBLE);
            holder.daysLinearLayout.addView(headerView);
        }
        // Sorts the model's own list in place on every bind, so the data object is reordered
        // before the inner adapter indexes into it.
        Collections.sort(dataContractPersonalCareActivityDetails.SubPersonalCareActivityDetails, new SortHelper.PCAHeaderNames());
        //populate list
        PersonalCheckListSubListAdapter personalCheckListSubListAdapter = new PersonalCheckListSubListAdapter(this.mContext, dataContractPersonalCareActivityDetails.SubPersonalCareActivityDetails, this.UnderBowelBladderCareList, this.updatedByTextView, this.updatedDateTextview, showTodayOnly, new PersonalCheckListSubListAdapter.IPersonalCheckListSubListAdapter() {
            @Override
            public void onFinishedLoading() {
                // position is the captured final parameter, so only the callback created for the
                // last row forwards to the outer listener; it fires again whenever that row is
                // re-bound.
                if (position == getCount() - 1)
                    if (listener != null)
                        listener.onFinishedLoading();
            }
        });
        // A fresh inner adapter is built on every bind, so nothing from a recycled row's previous
        // data survives.
        holder.listview.setAdapter(personalCheckListSubListAdapter);

        // Called after setAdapter so the helper works on the rows just attached to the inner list.
        ListViewHelper.setListViewHeightBasedOnItems(holder.listview);
        return convertview;
    }

    /**
     * Implemented by the screen that owns this list, to learn when the last row's sub list has
     * been bound.
     */
    public interface IPersonalCheckListAdapter
    {
        void onFinishedLoading();
    }
}
