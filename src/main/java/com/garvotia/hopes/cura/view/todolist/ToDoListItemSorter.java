/*
 * Orders to-do items by due calendar, latest first; items with a missing calendar compare as
 * equal.
 */
package com.garvotia.hopes.cura.view.todolist;

import java.util.Calendar;
import java.util.Comparator;

class ToDoListItemSorter implements Comparator<ToDoListItem>{

	@Override
	public int compare(ToDoListItem obj1, ToDoListItem obj2) {
		int result = 0;

        try{
        	Calendar cal1 = obj1.getDueCalendar();
        	Calendar cal2 = obj2.getDueCalendar();
	        // Comparing cal2 to cal1 reverses order: due 9:00 sorts before 8:00.
	        result = cal2.compareTo(cal1);
	        return result;

        }
        catch (Exception e) {
        	
        }
        return result;
	}
}
