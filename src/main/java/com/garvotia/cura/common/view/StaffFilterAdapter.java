/*
 * Backs a staff lookup: the full list is kept unchanged, a Filter picks the items whose name
 * matches the typed text, and only those matches are shown as rows with a name and photo. Nothing
 * is shown until the first filter pass publishes results, because the displayed list starts empty.
 * performFiltering builds a fresh match list from allDataList. publishResults copies it into
 * filteredDataList and notifies observers, which drives getCount, getItem and getView.
 */
package com.garvotia.cura.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;

import java.util.ArrayList;

public class StaffFilterAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Held by reference and only read, during filtering; the adapter never changes it.
     */
    private ArrayList<StaffFilterDataItem> allDataList;
    /**
     * Starts empty, so getCount is 0 until a filter pass publishes at least one match.
     */
    private ArrayList<StaffFilterDataItem> filteredDataList;

    public enum eAutoCompleteStaffBy {
        AutoCompleteStaffByName
    }

    private eAutoCompleteStaffBy autoCompleteBy;
    private static final String TAG = "StaffFilterAdapter";

    public StaffFilterAdapter(Context mContext, ArrayList<StaffFilterDataItem> arrData, eAutoCompleteStaffBy filterBy) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.allDataList = arrData;
        this.filteredDataList = new ArrayList<StaffFilterDataItem>();
        this.autoCompleteBy = filterBy;
    }

    /**
     * An exception while reading the size counts as zero rows.
     */
    public int getCount() {
        try {
            return filteredDataList.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    public Object getItem(int position) {
        return filteredDataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {


        // Each call inflates a new row and ignores convertView, so the ViewHolder only groups the
        // views locally and is never stored as a tag.
        convertView = mInflater.inflate(R.layout.item_list_stafffilter, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.name_textview = ((TextView) convertView.findViewById(R.id.name_textview));

        viewHolder.photo_imageview = (ImageView) convertView.findViewById(R.id.photo_imageview);

        StaffFilterDataItem staffFilterDataItem = (StaffFilterDataItem) getItem(position);

        if (staffFilterDataItem != null) {
            String photourl = CommonFunctions.convertToString(staffFilterDataItem.photoUrl);
            viewHolder.name_textview.setText(staffFilterDataItem.name);
            // The placeholder shows until the background load finishes; with an empty URL no load
            // starts and the placeholder stays.
            viewHolder.photo_imageview.setImageResource(R.drawable.imageplaceholderperson);

            // Each bound row starts its own LoadEncryptedImage task on the shared image download
            // executor.
            if (!CommonFunctions.isNullOrEmpty(photourl))
                new LoadEncryptedImage(mContext, photourl, viewHolder.photo_imageview).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);

        }

        return convertView;
    }

    private static class ViewHolder {

        private TextView name_textview;
        private ImageView photo_imageview;

    }

    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence sequence) {

            if (sequence != null) {

                ArrayList<StaffFilterDataItem> tempList = new ArrayList<>();

                for (StaffFilterDataItem data : allDataList) {

                    if (autoCompleteBy == eAutoCompleteStaffBy.AutoCompleteStaffByName) {
                        if (CommonFunctions.ifStringContains(CommonFunctions.convertToString(data.name), sequence.toString())) {
                            tempList.add(data);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = tempList;
                filterResults.count = tempList.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        /**
         * Notify about filtered list to ui
         *
         * @param charSequence
         * @param filterResults
         */
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // An unchecked cast; values is null when the sequence was null.
            ArrayList<StaffFilterDataItem> list = (ArrayList<StaffFilterDataItem>) filterResults.values;

            // With no matches, the rows from the last successful query are kept and observers are
            // only told the data is invalid.
            if (filterResults != null && filterResults.count > 0) {

                // Cleared and refilled in place, so the list object the adapter reads stays the
                // same.
                filteredDataList.clear();

                for (StaffFilterDataItem data : list) {
                    filteredDataList.add(data);
                }

                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };

    /**
     * Holds one staff entry; only name and photoUrl are read in this adapter.
     */
    public static class StaffFilterDataItem {

        public String username;
        public String name;
        public String photoUrl;
    }
}
