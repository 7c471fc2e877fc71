/*
 * Orders repair and maintenance tasks by due time, read in the user's date-time format, latest
 * first; a due time that cannot be read makes the pair compare as equal.
 */
package com.garvotia.cura.common;

import com.garvotia.cura.repairmaintanance.RepairMaintanance;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;
import java.util.Comparator;

/**Sorts repair and maintenance tasks by due time, latest first*/
class CustomComparator implements Comparator<RepairMaintanance> {

	@Override
	public int compare(RepairMaintanance lhs, RepairMaintanance rhs) {
		try
		{
				Calendar calendar1 = CommonUtils.getCalendarForDateString(lhs.getDueTime(), CommonFunctions.getUserDateTimeFormat());
				Calendar calendar2 = CommonUtils.getCalendarForDateString(rhs.getDueTime(), CommonFunctions.getUserDateTimeFormat());
				// Comparing rhs with lhs reverses the natural order, so a task due at 18:00 sorts
				// before one due at 09:00 on the same day.
				return calendar2.compareTo(calendar1);
		} catch(Exception ex){
				return 0;
		}
	}
}
