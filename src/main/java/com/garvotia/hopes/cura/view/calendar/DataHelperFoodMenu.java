/*
 * Static helpers for the food-order checklist. They hold models for a resident's order and its
 * meals, work out calories for a meal plus its selected optional ingredients, group ordered
 * planned items into calorie summaries per meal type, and match allergens. They also convert
 * optional-ingredient lists between the contract type, whose IsSelected holds "Y" or "N", and
 * DataHelperSelectOptionalIngridients used by multi-select views. getCalorieSummary builds the
 * groups that getTotalCalorieForSummary adds up. No state is kept between calls; the two
 * updateOrdered methods change the list passed in, and clone gives a separate copy to edit.
 */
package com.garvotia.hopes.cura.view.calendar;

import static com.garvotia.cura.common.CommonFunctions.convertToString;
import static com.garvotia.cura.common.CommonFunctions.isNullOrEmpty;
import static com.garvotia.cura.common.CommonFunctions.isTrue;
import static com.garvotia.cura.common.CommonFunctions.trimEnd;

import android.content.Context;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer.DataContractChecklistOrderedOptionalIngridients;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer.DataContractFoodMenuOptionList;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentProfileBase;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataHelperFoodMenu
{
	/**
	 * Meal row of a checklist. clone relies on Object.clone, a shallow copy, so a cloned row
	 * shares its OptionalIngridients list with the source; the static clone method below copies
	 * such a list item by item.
	 */
	public static class DataModelFoodOrderCheckListDetail implements Serializable, Cloneable
	{
		public int MealID;
		public String MealName;
		public String FoodAllergens;
		public String ResidentOrderRelatedAllergies;
		public String Feedback;
		public int MenuPlannerDetailID;
		public int OrderID;
		
		public float MasterStandardMealOrderQty;
		public String SpecialRequest;
		public float MealOrderedQty;
		public int MasterMealCalories;
		
		public String ClientMealClassificationName;
		public boolean IsOrdered;
		
		public boolean ClientIsTaken = false;
		public boolean ClientIsTakenConfirmed = false;
		
		
		//optional ingridients
		ArrayList<DataContractFoodMenuOptionList> OptionalIngridients;

		
		protected Object clone() throws CloneNotSupportedException
	    {
	        return super.clone();
	    }
		
		/**
		 * Returns MealOrderedQty when it is above zero, else the standard quantity; a standard of
		 * 0 is written back as 1, so this getter changes the object. Example: ordered 0 and
		 * standard 0 give 1 and leave MasterStandardMealOrderQty at 1.
		 */
		public float getOrderedOrElseStandardQty()
		{
			if(MealOrderedQty > 0)
				return MealOrderedQty;
			else
			{
				if(MasterStandardMealOrderQty==0)
					MasterStandardMealOrderQty = 1;
				return MasterStandardMealOrderQty;
			}
		}
		
	}
	
	/**
	 * Checklist for one resident; the constructor starts CheckListDetail as an empty list so rows
	 * can be added without a null check.
	 */
	public static class DataModelFoodOrderCheckList extends DataContractResidentProfileBase
	{
		public ArrayList<DataModelFoodOrderCheckListDetail> CheckListDetail;
		
		public String SpecialDiets;
		public String ResidentDietOrderAllergies;
		
		public boolean residentHasAnyOrder;
		
		public DataModelFoodOrderCheckList()
		{
			CheckListDetail = new ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckListDetail>();
		}

	}
	
	/**
	 * Adds the TotalCalories of every group, such as those built by getCalorieSummary; a null list
	 * and an empty list both give 0.
	 */
	public static int getTotalCalorieForSummary(ArrayList<DataModelCalorieSummaryContainer> items)
	{
		int total = 0;
		if(items==null) return  0;
		for (DataModelCalorieSummaryContainer dataModelCalorieSummaryContainer : items)
		{
			total += dataModelCalorieSummaryContainer.TotalCalories; 
		}
		return total;
	}
	
	
	/**
	 * Scales the master calories by ordered over standard quantity, then adds getOrderedCalories
	 * of each ingredient whose IsSelected passes isTrue. Example: standard 2, 300 calories per
	 * standard and ordered 3 give 3 / 2 * 300 = 450, and one selected ingredient of 50 makes 500.
	 * A standard of 0 is taken as 1 so the division never uses zero.
	 */
	public static int getMealTotalCalories(float masterStandardQty, float masterCaloriesForStandardQty, int orderedQty,
			ArrayList<DataContractFoodMenuOptionList> optionalIngridients)
	{
		float toReturn = 0;
		float standardQty;
		
		standardQty = masterStandardQty==0?1:masterStandardQty;

		float mainMealCalories = ((float)(orderedQty))/ standardQty * masterCaloriesForStandardQty;
		
		float optionalIngridientsCalories = 0;
		
		//optional ingridient: to calculate how much is added
		if(optionalIngridients!=null)
		{
			// An exception inside the loop ends it and keeps the ingredient calories summed up to
			// that point.
			try
			{
				for (DataContractFoodMenuOptionList dataHelperSelectOptionalIngridients : optionalIngridients)
				{
					if(!isTrue(dataHelperSelectOptionalIngridients.IsSelected)) continue;
					optionalIngridientsCalories += dataHelperSelectOptionalIngridients.getOrderedCalories();
				}
			}
			catch (Exception ex)
			{
			}
		}
		
		toReturn = mainMealCalories + optionalIngridientsCalories;
		
		// If getIntValue throws, the method falls through and returns 0.
		try
		{
			return CommonFunctions.getIntValue(toReturn);
		}
		catch (Exception e)
		{
		}
		
		return 0;
	}
	
	
	
	/**
	 * Needs a Context to read the MEAL_TYPE master lookups from SQLite; a null Context or a null
	 * list returns an empty list. Only items whose getIsOrdered() equals 1 count. Meal types are
	 * collected in first-seen order, then each one gets a container whose TotalCalories sums its
	 * items' getMealOrderedTotalCalories. Example: ordered items of type 1 at 300, type 2 at 200
	 * and type 1 at 150 give two groups, type 1 with 450 over two items and type 2 with 200.
	 */
	public static ArrayList<DataModelCalorieSummaryContainer> getCalorieSummary(Context ctx, ArrayList<CalendarPlannedDetailItem> itemsPlanned )
	{
		ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer> summaryList = new ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryContainer>();
		if(itemsPlanned==null) return summaryList;
		if(ctx==null) return summaryList;
		
		CalendarPlannedDetailItem orderItem;

		//group
		ArrayList<Integer> distinctMealType = new ArrayList<Integer>();
		
		ArrayList<CalendarPlannedDetailItem> itemsOrdered = new ArrayList<CalendarPlannedDetailItem>();
		MasterLookupSQLiteHelper hMasterLookup = new MasterLookupSQLiteHelper(ctx);
		ArrayList<MasterLookup> masterMealTypes = hMasterLookup.getMasterLookupByCode("MEAL_TYPE");

		for(int i = 0 ; i< itemsPlanned.size(); i++)
		{
			orderItem = itemsPlanned.get(i);
			
			if(orderItem.getIsOrdered()!= 1) continue;
			
			itemsOrdered.add(orderItem);
			
			//create unique list of meal type 
			if(!distinctMealType.contains(orderItem.getMealTypeID()))
				distinctMealType.add(orderItem.getMealTypeID());
		}
		
		for(int i = 0 ; i< distinctMealType.size(); i++)
		{
			int mType = distinctMealType.get(i);
			DataHelperFoodMenu.DataModelCalorieSummaryContainer summary = new DataHelperFoodMenu.DataModelCalorieSummaryContainer();
			summary.items = new ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryItem>();
			summary.MealTypeID = mType;
			// The name comes from the lookup rows read once above, not from a new query for each
			// group.
			summary.MealTypeName = MasterLookupDataHelper.getMasterLookupName(masterMealTypes, mType);
			
			// Scans every ordered item again for each meal type, so the work grows with types
			// times items.
			for(int j = 0 ; j< itemsOrdered.size(); j++)
			{
				orderItem = itemsOrdered.get(j);
				if(orderItem.getMealTypeID() != mType) continue;
				
				DataHelperFoodMenu.DataModelCalorieSummaryItem itemSummary = new DataHelperFoodMenu.DataModelCalorieSummaryItem();
				itemSummary.MealName = convertToString(orderItem.getMealName()) ;
				itemSummary.Calories = orderItem.getMealOrderedTotalCalories();
				summary.TotalCalories += itemSummary.Calories;
				
				summary.items.add(itemSummary);
			}
			
			//sort items by name
			Collections.sort(summary.items, new SortHelper.CalorieSummaryItems());
			
			
			summaryList.add(summary);
		}
		
		//sort groups by name
		Collections.sort(summaryList, new SortHelper.CalorieSummaryGroup());
		return summaryList;
	}
	
	public static class DataModelCalorieSummaryItem implements Serializable
	{
		public String MealName;
		public int Calories;
	}
	/**
	 * One meal type's group; getCalorieSummary sets TotalCalories to the sum of Calories over
	 * items.
	 */
	public static class DataModelCalorieSummaryContainer implements Serializable
	{
		public int MealTypeID;
		public String MealTypeName;
		public int TotalCalories;
		public ArrayList<DataHelperFoodMenu.DataModelCalorieSummaryItem> items;
	}
	
	
	/**
	 * Returns the meal allergens that also appear in the resident's list, in meal order and joined
	 * by ", ". Spaces are stripped before splitting on commas, and List.contains makes the match
	 * exact and case-sensitive. Example: resident "Nuts, Milk" and meal "Milk,Egg,Nuts" give
	 * "Milk, Nuts". A meal allergen listed twice is reported twice, and when isNullOrEmpty holds
	 * for either argument the result is "".
	 */
	public static String getResidentAllegicToFood(String clientAllergies, String mealAllgernces) 
	{
		if(isNullOrEmpty(clientAllergies)) return "";
		if(isNullOrEmpty(mealAllgernces)) return "";
		
		clientAllergies = clientAllergies.replace(" ", "");
		mealAllgernces = mealAllgernces.replace(" ", "");
		
		String[] clientExpandedAllergies = clientAllergies.split(",");
		String[] mealExpandedAllergies = mealAllgernces.split(",");
		
		List<String> client = Arrays.asList(clientExpandedAllergies);
		List<String> meal = Arrays.asList(mealExpandedAllergies);
		
		StringBuilder builder = new StringBuilder();
		
		for (String string : meal)
		{
			if(client.contains(string))
			{
				builder.append( string + ", ");
			}
		}
		
		// trim drops the final space first, so trimEnd finds the trailing comma at the very end.
		String toReturn = builder.toString().trim();
		toReturn = trimEnd(toReturn, ",");
		return toReturn;
	}
	
	/**
	 * Builds one DataHelperSelectOptionalIngridients per contract item for the multi-select view;
	 * a null list gives null rather than an empty list. The percentage goes through
	 * setOrderedCaloriesPercentage, so it is clamped to 0 to 200.
	 */
	public static ArrayList<DataHelperSelectOptionalIngridients> getOptionalIngridientMultiSelectData(ArrayList<DataContractFoodMenuOptionList> OptionalIngridients)
	{
		if(OptionalIngridients == null) return null;
		
		ArrayList<DataHelperSelectOptionalIngridients> list = new ArrayList<DataHelperSelectOptionalIngridients>();
		DataHelperSelectOptionalIngridients item;
		DataContractFoodMenuOptionList data;
		
		for (DataContractFoodMenuOptionList dataContractFoodMenuOptionList : OptionalIngridients)
		{
			 item = new DataHelperSelectOptionalIngridients();
			 data = dataContractFoodMenuOptionList;
			 
			 item.isSelected = isTrue(data.IsSelected);
			 item.RecordID = data.MealMasterIngredientsId;
			 item.RecordName = convertToString(data.IngredientName);
			 
			 item.setMasterCalories(data.MasterCalories);
			 item.setOrderedCaloriesPercentage(data.OrderedCaloriesPercentage);
			 
			 list.add(item);
		}
		
		return list;
	}

	public static boolean hasAnyOptionalIngredients(ArrayList<DataContractFoodMenuOptionList> OptionalIngridients)
	{
		if(OptionalIngridients == null) return false;
		return (OptionalIngridients.size()>0);
	}
	

	/**
	 * Reverse of getOptionalIngridientMultiSelectData. Selected rows keep
	 * getOrderedCaloriesPercentage, where a stored 0 reads as 100, and unselected rows are written
	 * with 0. Example: a selected row left at 0 comes back as 100, while the same row unselected
	 * comes back as 0.
	 */
	public static ArrayList<DataContractFoodMenuOptionList> getOptionalIngridientFromMultiSelectData(ArrayList<DataHelperSelectOptionalIngridients> optionalIngridients)
	{
		if(optionalIngridients == null) return null;
		
		ArrayList<DataContractFoodMenuOptionList> list = new ArrayList<DataContractFoodMenuOptionList>();
		DataContractFoodMenuOptionList item;
		for (DataHelperSelectOptionalIngridients dataHelperSelectOptionalIngridients : optionalIngridients)
		{
			item = new DataContractFoodMenuOptionList();
			
			item.IsSelected = dataHelperSelectOptionalIngridients.isSelected?"Y":"N";
			item.MealMasterIngredientsId = CommonFunctions.getIntValue(dataHelperSelectOptionalIngridients.RecordID);
			item.IngredientName = convertToString(dataHelperSelectOptionalIngridients.RecordName);
			item.MasterCalories = dataHelperSelectOptionalIngridients.getMasterCalories();
			
			if(dataHelperSelectOptionalIngridients.isSelected==true)
				item.OrderedCaloriesPercentage = dataHelperSelectOptionalIngridients.getOrderedCaloriesPercentage();
			else
				item.OrderedCaloriesPercentage = 0;
			
			list.add(item);
		}
		
		return list;
	}
	
	/**
	 * Joins the names of rows whose IsSelected passes isTrue with plain commas and no spaces; null
	 * gives "".
	 */
	public static String getSelectedOptionalIngridients(ArrayList<DataContractFoodMenuOptionList> optionalIngridients)
	{
		if(optionalIngridients == null) return "";
		StringBuilder builder = new StringBuilder();
		for (DataContractFoodMenuOptionList i : optionalIngridients)
		{
			if(isTrue(i.IsSelected))
			{
				builder.append(i.IngredientName + ",");
			}
		}
		String toReturn = builder.toString();
		toReturn = trimEnd(toReturn, ",");
		return toReturn;
	}
	
	/**
	 * Returns the same objects, not copies, so changes made through the result reach the source
	 * list; null gives an empty list.
	 */
	public static ArrayList<DataContractFoodMenuOptionList> getOnlySelectedOptionalIngridientObjects(ArrayList<DataContractFoodMenuOptionList> optionalIngridients)
	{
		ArrayList<DataContractFoodMenuOptionList> selectedList = new ArrayList<DataContractFoodMenuOptionList>();
		
		if(optionalIngridients == null) return selectedList;
		
		for (DataContractFoodMenuOptionList i : optionalIngridients)
		{
			if(isTrue(i.IsSelected))
			{
				selectedList.add(i);
			}
		}

		return selectedList;
	}
	
	/**
	 * Serialises only the selected rows with Gson; a null input becomes an empty list and so "[]",
	 * and any exception gives "".
	 */
	public static String getOnlySelectedOptionalIngridientJsonString(ArrayList<DataContractFoodMenuOptionList> optionalIngridients)
	{
		try
		{
			ArrayList<DataContractFoodMenuOptionList> selectedList = getOnlySelectedOptionalIngridientObjects(optionalIngridients);
			Gson gson = new Gson();
			String toReturn = gson.toJson(selectedList);
			return toReturn;
		}
		catch (Exception ex)
		{
		}
		return "";
	}
	
	/**
	 * Marks rows whose MealMasterIngredientsId is in selectedIDs as "Y" and never resets other
	 * rows to "N", so earlier selections stay.
	 */
	public static void updateOrderedOptionalIngridient(ArrayList<DataContractFoodMenuOptionList> optionalIngridients, 
			ArrayList<Integer> selectedIDs)
	{
		if(optionalIngridients == null) return;
		if(selectedIDs == null) return;
		
		for (DataContractFoodMenuOptionList i : optionalIngridients)
		{
			if(selectedIDs.contains(i.MealMasterIngredientsId))
				i.IsSelected = "Y";
		}
	}
	
	/**
	 * Works like updateOrderedOptionalIngridient but also copies OrderedCaloriesPercentage from
	 * the matching item; if selectedItems holds an id twice, the last match sets the percentage.
	 */
	public static void updateOrderedOptionalIngridients(ArrayList<DataContractFoodMenuOptionList> optionalIngridients, 
			ArrayList<DataContractChecklistOrderedOptionalIngridients> selectedItems)
	{
		if(optionalIngridients == null) return;
		if(selectedItems == null) return;
		
		for(DataContractFoodMenuOptionList i : optionalIngridients)
		{
			for (DataContractChecklistOrderedOptionalIngridients selectedItem : selectedItems)
			{
				if(i.MealMasterIngredientsId == selectedItem.MealMasterIngredientsId)
				{
					i.IsSelected = "Y";
					i.OrderedCaloriesPercentage = selectedItem.OrderedCaloriesPercentage;
				}
			}
		}
	}
	
	/**
	 * Copies each row field by field into a new object, so edits to the copies leave the source
	 * rows unchanged; null gives null.
	 */
	public static ArrayList<DataContractFoodMenuOptionList> clone(ArrayList<DataContractFoodMenuOptionList> items)
	{
		if(items == null) return null;
		
		ArrayList<DataContractFoodMenuOptionList> clonedItems = new  ArrayList<DataContractFoodMenuOptionList>(items.size());
		DataContractFoodMenuOptionList clonedItem;
		for (DataContractFoodMenuOptionList item : items)
		{
			clonedItem = new DataContractFoodMenuOptionList();
			clonedItem.IsSelected = item.IsSelected;
			clonedItem.IngredientName = item.IngredientName;
			clonedItem.MealMasterIngredientsId = item.MealMasterIngredientsId;
			clonedItem.MasterCalories = item.MasterCalories;
			clonedItem.OrderedCaloriesPercentage = item.OrderedCaloriesPercentage;
			
			clonedItems.add(clonedItem);
		}
		
		return clonedItems;
	}
	
}
