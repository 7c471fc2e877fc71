/*
 * Sizes a ListView so that all its rows show at once. It measures every adapter row and sets the
 * layout height to their sum plus the dividers. It returns false for a null view, a null adapter
 * or any exception, and true once the height is set.
 */
package com.garvotia.cura.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHelper
{
    public static boolean setListViewHeightBasedOnItems(ListView listView)
    {
        if(listView == null)
            return false;

        int numberOfItems = 0;
        try {
            ListAdapter adapter = listView.getAdapter();
            if (adapter == null)
                return false;

            numberOfItems = adapter.getCount();
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = adapter.getView(itemPos, null, listView);
                // Measure specs of 0 (unspecified mode) let each row report its natural height.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Dividers sit only between rows: five rows with 2px dividers add 8px, and zero rows
            // add none.
            int totalDividersHeight = listView.getDividerHeight() * Math.max(0, numberOfItems - 1);

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            if (!listView.isInLayout()) {
                listView.requestLayout();
            }
            return true;
        }
        catch (Exception ex){
            return false;
        }
    }

}
