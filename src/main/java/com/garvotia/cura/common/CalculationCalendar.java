/*
 * Gives the next review date by adding one cycle (weekly, fortnightly, monthly, quarterly,
 * 6-monthly or annually, in any letter case) to a copy of a calendar.
 */
package com.garvotia.cura.common;

import java.util.Calendar;

public class CalculationCalendar {
	
	public static Calendar calcNextReview(Calendar baseCalendar, String reviewCycle)
	{
		Calendar returnCal = null;
		try {
			returnCal = null;
			reviewCycle = reviewCycle.toLowerCase();
			// Works on a clone. Monthly from 31 January gives the end of February.
			returnCal = (Calendar)baseCalendar.clone();
			
			if (reviewCycle.equals("weekly")) 
			{
				returnCal.add(Calendar.DATE, 7);
			} 
			else if (reviewCycle.equals("fortnightly")) 
			{
				returnCal.add(Calendar.DATE, 14);
			} 
			else if (reviewCycle.equals("monthly")) 
			{
				returnCal.add(Calendar.MONTH, 1);
			} 
			else if (reviewCycle.equals("quarterly")) 
			{
				returnCal.add(Calendar.MONTH, 3);
			} 
			else if (reviewCycle.equals("6-monthly")) 
			{
				returnCal.add(Calendar.MONTH, 6);
			} 
			else if (reviewCycle.equals("annually")) 
			{
				returnCal.add(Calendar.YEAR, 1);
			}
			else {
				// An unknown cycle gives null, while an exception such as a null cycle returns the
				// base calendar.
				returnCal = null;
			}
			return returnCal;
		} catch (Exception e) {
			return baseCalendar;
		}
	}
	
}
