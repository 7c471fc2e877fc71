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
				
				Calendar calendar1 = CommonUtils.getCalendarForDateString(strDueDateTime1, CommonFunctions.getUserDateTimeFormat());
				Calendar calendar2 = CommonUtils.getCalendarForDateString(strDueDateTime2, CommonFunctions.getUserDateTimeFormat());
				// The arguments are swapped on purpose, so later due times sort first.
				return calendar2.compareTo(calendar1);
		} catch(Exception ex){
				// A due time that cannot be parsed makes the pair compare as equal.
				return 0;
		}	
	}
}
