/*
 * Backs a grid of menu-link cells from a list that a filter can narrow. mAllItems is final and
 * holds every link. mShownItems is what getCount, getItem and getView read; it starts as the same
 * list and is swapped by the filter's publishResults. Cells are plain TextViews built in code and
 * recycled, so getView sets every property it uses on each call. A click passes the item's Data,
 * cast unchecked to T, to the listener.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid of menu links (forms, care plans). Each cell shows the link name (and its status, when it
 * has one) on the link's background drawable in its foreground colour; a tap hands the link's Data
 * to the listener. getFilter() keeps the links whose name contains the typed text.
 */
public class PageMenuLinksAdapter<T> extends BaseAdapter implements Filterable {

    public interface IPageMenuLinksAdapter<T> {
        void PageMenuLinksItemClicked(T data);
    }

    private final Context mContext;
    private final ArrayList<DataHelperPageMenuLink.PageMenuLinkData> mAllItems;
    private ArrayList<DataHelperPageMenuLink.PageMenuLinkData> mShownItems;
    private final IPageMenuLinksAdapter<T> mListener;
    private Filter mFilter;
    private ColorStateList mDefaultTextColors;

    public PageMenuLinksAdapter(Context context, ArrayList<DataHelperPageMenuLink.PageMenuLinkData> items, IPageMenuLinksAdapter<T> listener) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.mAllItems = items == null ? new ArrayList<DataHelperPageMenuLink.PageMenuLinkData>() : items;
        this.mShownItems = this.mAllItems;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mShownItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mShownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the shown list, so the same link can get a different id after
        // filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DataHelperPageMenuLink.PageMenuLinkData item = mShownItems.get(position);
        // 12 dp in pixels; on a screen of density 3.0 this is 36 px.
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);

        // A recycled view is reused only when it is a TextView; anything else gets a fresh cell.
        TextView cell = (convertView instanceof TextView) ? (TextView) convertView : new TextView(mContext);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(pad, pad, pad, pad);
        cell.setMinLines(2);

        String text = CommonFunctions.convertToString(item.LinkName);
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(item.status))
            text = text + "\n" + item.status;
        cell.setText(text);
        // The default text colours are taken once from a fresh TextView, so a recycled cell that
        // had a link's foreground colour can be put back to the default.
        if (mDefaultTextColors == null)
            mDefaultTextColors = new TextView(mContext).getTextColors();
        // Resource 0 clears the background, which a recycled cell would otherwise keep from its
        // previous link.
        if (item.LinkBackgroundDrawable != 0)
            cell.setBackgroundResource(item.LinkBackgroundDrawable);
        else
            cell.setBackgroundResource(0);
        if (item.LinkForegroundColor != 0)
            cell.setTextColor(item.LinkForegroundColor);
        else
            cell.setTextColor(mDefaultTextColors);

        // The listener is replaced on every bind and captures this position's item, so a recycled
        // cell reports the link it now shows.
        cell.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.PageMenuLinksItemClicked((T) item.Data);
            }
        });
        return cell;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<DataHelperPageMenuLink.PageMenuLinkData> result = new ArrayList<>();
                    // The query is trimmed and lower-cased, and each name is lower-cased too, so "
                    // Care " matches "Daily care plan"; a null or blank query keeps all links.
                    String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                    for (DataHelperPageMenuLink.PageMenuLinkData item : mAllItems) {
                        if (text.length() == 0 || CommonFunctions.convertToString(item.LinkName).toLowerCase().contains(text))
                            result.add(item);
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    // performFiltering runs on a worker thread and only reads mAllItems, building
                    // a new list; the shown list is swapped in publishResults on the UI thread.
                    results.count = result.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mShownItems = (ArrayList<DataHelperPageMenuLink.PageMenuLinkData>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
