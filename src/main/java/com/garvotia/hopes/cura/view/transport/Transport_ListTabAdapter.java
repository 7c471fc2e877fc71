/*
 * Splits one list of transport requests across four pager tabs: Overdue, High, Medium and Low. The
 * constructor builds the four HTML tab titles once through bindHeaderInfo, so the titles and the
 * tab count reflect the list as it was at construction. getItem filters the list for the requested
 * tab and hands the result, with the parent fragment, to a new Transport_ListPageFragment.
 * getItemPosition makes every page be recreated on a data refresh.
 */
package com.garvotia.hopes.cura.view.transport;

import android.text.Html;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garvotia.hopes.cura.MobiFragment;

import java.util.ArrayList;

public class Transport_ListTabAdapter extends FragmentStatePagerAdapter {
	public static final String TAG = "Transport_ListTabAdapter";
	
	/**
	 * One HTML title per tab; its length is the tab count, so it must be filled before the pager
	 * asks, which the constructor does.
	 */
	private String[] CONTENT = null;

	private ArrayList<TransportRequest> items;


	/**
	 * Parent fragment given to each page, which forwards row actions to it.
	 */
	MobiFragment fragment;
    
    public Transport_ListTabAdapter(FragmentManager fm, ArrayList<TransportRequest> itemsA, MobiFragment fragmentA) {
        super(fm);
        items = itemsA;
        fragment = fragmentA;
        
        bindHeaderInfo();
    }
    
    

    @Override
	public CharSequence getPageTitle(int position) {
		// Html.fromHtml renders the font tag, so the confirmed count shows in red; the modulo
		// keeps the index within the four titles.
		return Html.fromHtml(CONTENT[position % CONTENT.length]);
	}

	@Override
    public int getCount() {
        return CONTENT.length;
    }

	@Override
	public Fragment getItem(int position) {
		// A fresh list is built on each call. Each branch also tests the position, so an item can
		// land in more than one tab: an overdue high-priority request appears under both tab 0 and
		// tab 1.
		ArrayList<TransportRequest> mInarrayList = new ArrayList<TransportRequest>();

		// Tabs: 0 Overdue, 1 High, 2 Medium, 3 Low
        for (TransportRequest item : items) {

			if (position == 1 && item.isPriorityHigh) {
				mInarrayList.add(item);
			} else if (position == 2 && item.isPriorityMedium) {
				mInarrayList.add(item);
			} else if (position == 3 && item.isPriorityLow) {
				mInarrayList.add(item);
			} else if (position == 0 && item.isOverDue()) {
				mInarrayList.add(item);
			}
		}
		
		return Transport_ListPageFragment.newInstance(mInarrayList, fragment);
	}
    
	
	private int findListItemCount(int position) {

		ArrayList<TransportRequest> mInarrayList = new ArrayList<TransportRequest>();

        for (TransportRequest item : items) {
			if (position == 1 && item.isPriorityHigh) {
				mInarrayList.add(item);
			} else if (position == 2 && item.isPriorityLow) {
				mInarrayList.add(item);
			} else if (position == 3 && item.isPriorityMedium) {
				mInarrayList.add(item);
			} else if (position == 0 && item.isOverDue()) {
				mInarrayList.add(item);
			}
		}

		
		return mInarrayList.size();
	}

    /**
     * The four checks are independent ifs, so an item is counted in every category it matches. For
     * example, three high items with one confirmed give "High (3-1)", with the 1 in red.
     */
    void bindHeaderInfo(){

		int mOverDue = 0;
		int mOverDueConfirmed = 0;
		int mHigh = 0;
		int mHighConfirmed = 0;
		int mMedium = 0;
		int mMediumConfirmed = 0;
		int mLow = 0;
		int mLowConfirmed = 0;

        for (TransportRequest item : items) {
			if (item.isOverDue()) {
				mOverDue++;
				if (item.isConfirmed) {
					mOverDueConfirmed++;
				}
			}

			if (item.isPriorityHigh) {
				mHigh++;
				if (item.isConfirmed) {
					mHighConfirmed++;
				}
			}

			if (item.isPriorityMedium) {
				mMedium++;
				if (item.isConfirmed) {
					mMediumConfirmed++;
				}
			}

			if (item.isPriorityLow) {
				mLow++;
				if (item.isConfirmed) {
					mLowConfirmed++;
				}
			}
		}
		
		


		CONTENT = new String[] 
				{
				"Overdue (" + mOverDue + "-<font color='red'>" + mOverDueConfirmed + "</font>)",
				"High (" + mHigh + "-<font color='red'>" + mHighConfirmed + "</font>)",
				"Medium (" + mMedium + "-<font color='red'>" + mMediumConfirmed + "</font>)",
				"Low (" + mLow + "-<font color='red'>" + mLowConfirmed + "</font>)"};
	}
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page is kept, so notifyDataSetChanged
        // recreates every tab page from getItem.
        return POSITION_NONE;
    }


}
