/*
 * Row model for the optional-ingredient multi-select, holding an id, a name, a selected flag and
 * calorie data. The ordered percentage is clamped to 0 to 200 when set and reads back as 100 when
 * it is 0, and getOrderedCalories scales masterCalories by it.
 */
package com.garvotia.hopes.cura.view.calendar;

import com.garvotia.cura.common.CommonFunctions;

import java.io.Serializable;

public class DataHelperSelectOptionalIngridients implements Serializable
{
	public int RecordID;
	public String RecordName;
	public boolean isSelected;
	
	//calories
	private int masterCalories;
	private int orderedCalories;
	private int orderedCaloriesPercentage;
	
	public int getMasterCalories()
	{
		return this.masterCalories;
	}
	
	public void setMasterCalories(int masterCalories) 
	{
		this.masterCalories = masterCalories;
	}
	
	/**
	 * Uses the percentage from the getter, so a stored 0 counts as 100.
	 * Example: master 200 at 150% gives 300.
	 */
	public int getOrderedCalories()
	{
		try
		{
			return CommonFunctions.getIntValue(this.masterCalories * (((float)this.getOrderedCaloriesPercentage()) / 100));
		}
		catch (Exception ex)
		{
		}
		return 0;
	}
	
	/**
	 * Shows name(master/ordered) only when master calories are nonzero, for example
	 * "Rice(200/300)" at 150%.
	 */
	public String getIngridentNameWithCalories()
	{
		if(hasCaloriesValueGiven())
		{
			String toReturn = this.RecordName + "(" + this.getMasterCalories() + "/" + this.getOrderedCalories() + ")";
			return toReturn;
		}
		else
		{
			return this.RecordName;
		}
	}
	
	public boolean hasCaloriesValueGiven()
	{
		return (this.getMasterCalories() != 0);
	}
	
	public int getOrderedCaloriesPercentage()
	{
		if(this.orderedCaloriesPercentage == 0)
			return 100;
		else
			return orderedCaloriesPercentage;
	}
	
	/**
	 * Example: 250 is stored as 200 and -5 as 0, which then reads back as 100.
	 */
	public void setOrderedCaloriesPercentage(int caloriesPercentage)
	{
		if(caloriesPercentage > 200) caloriesPercentage = 200;
		else if(caloriesPercentage < 0) caloriesPercentage = 0;
		this.orderedCaloriesPercentage = caloriesPercentage; 
	}
}
