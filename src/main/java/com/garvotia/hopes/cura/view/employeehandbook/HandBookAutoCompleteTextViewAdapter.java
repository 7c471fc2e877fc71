/*
 * Supplies handbook documents to an auto-complete search field and narrows them by the typed text.
 * The constructor keeps the full document list plus a copy that serves as the displayed list. The
 * Filter scans the full list in performFiltering, which Android runs off the UI thread, and
 * publishResults swaps in the matches. A document matches on its file name, its version, its
 * description appearing inside the query, or the query's UTF-8 bytes found in its Base64-decoded
 * content.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;

import java.util.ArrayList;
import java.util.List;

public class HandBookAutoCompleteTextViewAdapter extends BaseAdapter implements Filterable {
    public static final String TAG = "HandBookAutoCompleteTextViewAdapter";
    /**
     * resultList is what getCount, getItem and getView show. docList is the full source that every
     * filter pass scans, so narrowing the view never drops documents from later searches.
     */
    ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> resultList, docList;
    private Context mContext;

    public HandBookAutoCompleteTextViewAdapter(Context context, ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> list) {
        mContext = context;
        docList=list;
        // The displayed list starts as a separate list holding every document.
        this.resultList = new ArrayList<>(list);

    }

    @Override
    public int getCount() {
        // Any exception while reading the size yields zero rows.
        try {
            return resultList.size();
        } catch (Exception ex) {

        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The context must be an Activity, or this cast throws.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View v = inflater.inflate(R.layout.handbook_search_result_item, parent, false);
        SDMEmployeeHandbook.DataHandBookDocumentDetailsList docDetails = (SDMEmployeeHandbook.DataHandBookDocumentDetailsList) getItem(position);
        TextView docNameView = (TextView) v.findViewById(R.id.txtDocName);
        TextView txtVersion = (TextView) v.findViewById(R.id.txtVersion);

        if (docDetails != null) {
            docNameView.setText(docDetails.OriginalFileName);
            txtVersion.setText(docDetails.DocumentVersion);
        }

        return v;
    }

    Filter documentFilter=new Filter() {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults filterResults = null;

            // A null query gives results with count 0, so publishResults takes its invalidate
            // branch and leaves the displayed list as it was.
            if(constraint == null){
                filterResults = new Filter.FilterResults();
                return filterResults;
            }

            ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList> results = new ArrayList<>();
            // The checks run in order and each document is added at most once, at the first test
            // it passes. For example, query "V2" lowercases to "v2", and version "V2.1" lowercases
            // to "v2.1", so the second test adds it even when the name does not match.
            for (SDMEmployeeHandbook.DataHandBookDocumentDetailsList docDatail : docList) {
                if (docDatail.OriginalFileName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                    results.add(docDatail);
                } else if (docDatail.DocumentVersion.toLowerCase().contains(constraint.toString().toLowerCase())) {
                    results.add(docDatail);
                } else if (constraint.toString().toLowerCase().contains(docDatail.HandBookDescription.toLowerCase())) {
                    results.add(docDatail);
                } else if (isStringContains(docDatail.DocumentData, constraint.toString().toLowerCase())) {
                    results.add(docDatail);
                }
            }

            filterResults = new Filter.FilterResults();
            filterResults.values = results;
            filterResults.count = results.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {
            ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList>newAttendantTabs = (ArrayList<SDMEmployeeHandbook.DataHandBookDocumentDetailsList>) filterResults.values;

            // Matches replace the displayed list and refresh it. With no matches the adapter is
            // invalidated and the previous resultList is kept.
            if (filterResults != null && filterResults.count > 0) {
                resultList=new ArrayList<>();
                resultList = newAttendantTabs;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return documentFilter;
    }

    /**
     * Returns false only for the release of the Back key, and true for every other key or action.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        return true;
    }

    /**
     * A null or empty query gives false. Otherwise dataString is Base64-decoded and searched for
     * the query's UTF-8 bytes, and the result is true when at least one index is found. Any
     * exception, such as bad Base64 or null data, leaves the result false.
     */
    public boolean isStringContains(String dataString, String searchString) {
        boolean result = false;
        try {
            if (searchString == null || searchString.isEmpty()) return result;
            BigBinarySearcher searcher = new BigBinarySearcher();
            List<Integer> indexList = searcher.searchBigBytes(android.util.Base64.decode(dataString, Base64.DEFAULT), searchString.getBytes("utf-8"));
            System.out.println("indexList=" + indexList.size() + ", " + indexList);
            if (indexList.size() > 0) result = true;
        } catch (Exception ex) {

        }
        return result;
    }
}
