package com.garvotia.cura.common;

import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.transport.TransportRequest;

import java.util.Calendar;
import java.util.Comparator;

/**Sorts transport requests by due time, latest first*/
class TransportSorter implements Comparator<TransportRequest> {

	@Override
	public int compare(TransportRequest lhs, TransportRequest rhs) {
		try 
		{
				String strDueDateTime1 = lhs.getDueTime();
				String strDueDateTime2 = rhs.getDueTime();
				
				Calendar calendar1 = parseDueTime(strDueDateTime1);
				Calendar calendar2 = parseDueTime(strDueDateTime2);
				// Due times that cannot be parsed sort after all others.
				if (calendar1 == null || calendar2 == null) {
					return (calendar1 == null ? 1 : 0) - (calendar2 == null ? 1 : 0);
				}
				// The arguments are swapped on purpose, so later due times sort first.
				return calendar2.compareTo(calendar1);
		} catch(Exception ex){
				// Any other failure makes the pair compare as equal.
				return 0;
		}	
	}

	private static Calendar parseDueTime(String strDueDateTime) {
		try {
			return CommonUtils.getCalendarForDateString(strDueDateTime, CommonFunctions.getUserDateTimeFormat());
		} catch (Exception ex) {
			return null;
		}
	}
}
