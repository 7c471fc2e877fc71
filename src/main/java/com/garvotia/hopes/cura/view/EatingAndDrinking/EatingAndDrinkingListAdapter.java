/*
 * Turns a list of eating and drinking history records into list rows, each showing the assessment
 * date, the display name of whoever updated it and the update date. Rows are reused through a
 * ViewHolder kept as the view's tag, so findViewById only runs when a row is first inflated.
 */
package com.garvotia.hopes.cura.view.EatingAndDrinking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEatingAndDrinking;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public class EatingAndDrinkingListAdapter extends BaseAdapter
{

    /**
     * Held by reference from the caller, and getCount reads its size directly, so it must not be
     * null.
     */
    public ArrayList<SDMEatingAndDrinking.HistoryListDC> historyList;
    Context mContext;

    public static String TAG = EatingAndDrinkingListAdapter.class.getSimpleName();

    public EatingAndDrinkingListAdapter(Context context, ArrayList<SDMEatingAndDrinking.HistoryListDC> _historyList) {

        this.historyList = _historyList;
        mContext = context;

    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows shift in the list.
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        if (rowView == null) {
            // Inflated with a null parent, so the row root's layout parameters are not resolved
            // against the ListView.
            rowView = View.inflate(mContext, R.layout.listitem_fragment_eating_and_drinking_list, null);
            ViewHolder holder = new ViewHolder();
            holder.txDateOrTime = (TextView) rowView.findViewById(R.id.txDateOrTime);
            holder.txtUpdatedBy = (TextView)rowView.findViewById(R.id.updatedBy);
            holder.txtUpdatedDate = (TextView)rowView.findViewById(R.id.updatedDate);
            rowView.setTag(holder);
        }

        // A reused row already carries its holder, so each call only rebinds the three texts.
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        SDMEatingAndDrinking.HistoryListDC item = historyList.get(position);
        // Both dates go through the same server-to-client conversion, so they show in the client
        // date format.
        holder.txDateOrTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString(item.DateOfAssessment));
        holder.txtUpdatedBy.setText(DetailedAssessmentFragment.getUserDisplayName(item.UpdatedBy));
        holder.txtUpdatedDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(item.UpdateDate));
        return rowView;
    }

    public class ViewHolder {
        TextView txDateOrTime;
        TextView txtUpdatedBy;
        TextView txtUpdatedDate;

    }
}
