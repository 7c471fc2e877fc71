/*
 * Splits one task list into four pager tabs: overdue, high, medium and low priority. The
 * constructor counts the tasks once to build the tab titles, and the number of titles sets the
 * page count. For each position, getItem filters the shared list and builds a
 * RepairMaintananceListPageFragment that receives the same parent fragment. getItemPosition makes
 * the pager rebuild its pages whenever the data set changes.
 */
package com.garvotia.cura.repairmaintanance;

import android.text.Html;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garvotia.hopes.cura.MobiFragment;

import java.util.ArrayList;

public class RepairMaintananceListTabAdapter extends FragmentStatePagerAdapter{
	public static final String TAG = "RepairMaintananceListTabAdapter";

	/**
	 * Tab titles, one per page, filled by bindHeaderInfo; getCount returns their number.
	 */
	public String[] CONTENT = null;
	private ArrayList<RepairMaintanance> items;
	MobiFragment fragment;
	public RepairMaintananceListTabAdapter(FragmentManager fm, ArrayList<RepairMaintanance> items, MobiFragment fragment) {
		super(fm);
		this.items = items;
		this.fragment = fragment;

		bindHeaderInfo();

	}
	@Override
	public CharSequence getPageTitle(int position) {
		// Html.fromHtml renders the font tag, so the confirmed count in each title shows in red.
		return Html.fromHtml(CONTENT[position % CONTENT.length]);
	}
	@Override
	public int getCount() {
		return CONTENT.length;
	}

	@Override
	public Fragment getItem(int position) {
        // tab 0: overdue, tabs 1-3: high, medium and low priority
        ArrayList<RepairMaintanance> itemsForList = new ArrayList<RepairMaintanance>();
        // Each position tests only its own predicate, so a task that is both overdue and high
        // priority appears on page 0 and on page 1.
        for (RepairMaintanance forRecurrence : items) {
            if (position == 1 && forRecurrence.isPriorityHigh()) {
                itemsForList.add(forRecurrence);
            } else if (position == 2 && forRecurrence.isPriorityMedium()) {
                itemsForList.add(forRecurrence);
            } else if (position == 3 && forRecurrence.isPriorityLow()) {
                itemsForList.add(forRecurrence);
            } else if (position == 0 && forRecurrence.isOverDue()) {
                itemsForList.add(forRecurrence);
            }
        }
        return RepairMaintananceListPageFragment.newInstance(itemsForList, fragment);
	}
    /**
     * Counts the tasks that getItem would place on the page at this position, using the same
     * filter.
     */
    private int findListItemCount(int position) {
        ArrayList<RepairMaintanance> itemsForList = new ArrayList<RepairMaintanance>();
        for (RepairMaintanance forRecurrence : items) {
            if (position == 1 && forRecurrence.isPriorityHigh()) {
                itemsForList.add(forRecurrence);
            } else if (position == 2 && forRecurrence.isPriorityMedium()) {
                itemsForList.add(forRecurrence);
            } else if (position == 3 && forRecurrence.isPriorityLow()) {
                itemsForList.add(forRecurrence);
            } else if (position == 0 && forRecurrence.isOverDue()) {
                itemsForList.add(forRecurrence);
            }
        }
        return itemsForList.size();
    }
	/**
	 * Counts, for each tab, all matching tasks and the confirmed ones among them. Example: three
	 * overdue tasks, one of them confirmed, give the title "Overdue (3-<font
	 * color='red'>1</font>)". The titles reflect items only as they were when this ran.
	 */
	void bindHeaderInfo(){
		int over = 0;
		int over_completed=0;
		int high = 0, high_completed = 0, medium = 0, medium_completed = 0, low = 0, low_completed = 0;

		for(RepairMaintanance task : items){
			if(task.isOverDue()){
				over++;
				if(task.isConfirmed()){
					over_completed++;
				}
			}
			if(task.isPriorityHigh()){
				high++;
				if(task.isConfirmed()){
					high_completed++;
				}
			}
			if(task.isPriorityMedium()){
				medium++;
				if(task.isConfirmed()){
					medium_completed++;
				}
			}
			if(task.isPriorityLow()){
				low++;
				if(task.isConfirmed()){
					low_completed++;
				}
			}
		}
		CONTENT = new String[]{"Overdue ("+over+"-<font color='red'>"+over_completed+"</font>)",
				"High ("+high+"-<font color='red'>"+high_completed+"</font>)",
				"Medium ("+medium+"-<font color='red'>"+medium_completed+"</font>)",
				"Low ("+low+"-<font color='red'>"+low_completed+"</font>)"};

	}
	@Override
	public int getItemPosition(Object object) {
	    // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged and
	    // rebuild each one through getItem.
	    return POSITION_NONE;
	}
}
