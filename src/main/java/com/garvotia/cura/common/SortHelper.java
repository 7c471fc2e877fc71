/*
 * Provides the sort orders used across the app for records such as care plans, assessments,
 * medication rounds, food menus, charts and resident lists, as static comparison helpers plus many
 * nested Comparator classes. The static helpers supply ascending, descending and false-before-true
 * primitives, and each comparator chains one or more keys, returning the first non-zero result.
 * Most date keys are strings compared lexicographically, usually after lowercasing, and descending
 * order comes from swapping the two operands. Most comparators catch any exception and return 0,
 * so a null record or field makes that pair tie instead of aborting the sort. Only
 * HowDoISearchContentCompare and MyResidentListCompare keep state, set once in their constructors.
 */
package com.garvotia.cura.common;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMAuditReview;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport;
import com.garvotia.hopes.cura.model.request.SDMComplaintContainer;
import com.garvotia.hopes.cura.model.request.SDMCompletedToDoList;
import com.garvotia.hopes.cura.model.request.SDMDailyReport;
import com.garvotia.hopes.cura.model.request.SDMDeviceCleaning;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMScheduler;
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;
import com.garvotia.hopes.cura.model.request.SDMWeightMonitoringReport;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.MainCategoryListRecyclerViewAdapter;
import com.garvotia.hopes.cura.view.calendar.DataHelperFoodMenu;
import com.garvotia.hopes.cura.view.calendar.DataHelperSelectOptionalIngridients;
import com.garvotia.hopes.cura.view.home.DataHelperKinMode;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication;

import java.util.Comparator;
import java.util.HashMap;

public class SortHelper {


	/**
	 * Example: compareDescending(5, 3) evaluates 3.compareTo(5), which is -1, so 5 sorts ahead of
	 * 3. A null on either side throws NullPointerException, which the calling comparators catch.
	 */
	public static int compareDescending(Integer int1, Integer int2) {
		// compareTo is inverted to make list sort descending
		return int2.compareTo(int1);
	}

	/**
	 * Natural Integer order, smallest first; a null argument throws NullPointerException.
	 */
	public static int compareAscending(Integer int1, Integer int2) {
		return int1.compareTo(int2);
	}

	/**
	 * Case-sensitive comparison by UTF-16 code unit, so "Zoe" sorts before "adam" because 'Z' (90)
	 * is below 'a' (97); callers wanting case-insensitive order lowercase first instead.
	 */
	public static int compareAscending(String string1, String string2) {
		return string1.compareTo(string2);
	}

	/**
	 * Uses Double.compareTo, which orders -0.0 before 0.0 and places NaN above every other value.
	 */
	public static int compareAscending(Double int1, Double int2) {
		return int1.compareTo(int2);
	}

	/**
	 * Passing the operands swapped, as compare(b.flag, a.flag), puts true first; several
	 * comparators below rely on that to float flagged items to the top.
	 */
	public static int compare(boolean boolean1, boolean boolean2) {
		// false sorts before true
		return boolean1 == boolean2 ? 0 : (boolean1 ? 1 : -1);
	}

	/**
	 * Trims before parsing, so " 12 " counts as an integer; values outside the int range or with
	 * letters return false. Only NumberFormatException is caught, so a null s throws from trim().
	 */
	private static boolean isInteger(String s) {
		try {
			Integer.parseInt(s.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Orders weight monitoring entries newest first by DateOfAssessment, compared as lowercased
	 * strings; this matches chronological order only when the stored dates are fixed-width with
	 * the most significant part first.
	 */
	public static class WeightMonitoringReportSortDate implements Comparator<SDMWeightMonitoringReport.WeightMonitoringList> {

		@Override
		public int compare(SDMWeightMonitoringReport.WeightMonitoringList req1, SDMWeightMonitoringReport.WeightMonitoringList req2) {
			try{
				String date1, date2;
				date1 = req1.DateOfAssessment;
				date2 = req2.DateOfAssessment;

				int ret;
				// Operands are swapped (date2 before date1) to make the order descending.
				ret = date2.toLowerCase().compareTo(date1.toLowerCase());
				return ret;

			}catch (Exception ex){

			}
			// Reached when either entry or its date is null, so such entries tie with everything
			// they meet.
			return 0;
		}
	}

	/**
	 * Orders audit review history newest first by AuditReviewDate, using the same swapped,
	 * lowercased string comparison as the weight report comparator.
	 */
	public static class MedicationAuditHistory implements Comparator<SDMAuditReview.DataContractAuditReviewHistory> {

		@Override
		public int compare(SDMAuditReview.DataContractAuditReviewHistory req1, SDMAuditReview.DataContractAuditReviewHistory req2) {
			try{
				String date1, date2;
				date1 = req1.AuditReviewDate;
				date2 = req2.AuditReviewDate;

				int ret;
				ret = date2.toLowerCase().compareTo(date1.toLowerCase());
				return ret;

			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Sorts plain strings in descending, case-insensitive order. Example: "A" and "b" become "a"
	 * and "b", and "b".compareTo("a") is positive, so "b" sorts first.
	 */
	public static class IncidentDateStringOrderDESC implements Comparator<String> {

		@Override
		public int compare(String msg1, String msg2) {
			try{
				String date1, date2;
				date1 = msg1;
				date2 = msg2;

				int ret;
				ret = date2.toLowerCase().compareTo(date1.toLowerCase());
				return ret;


			}catch (Exception ex){

			}
			return 0;
		}
	}


	/**
	 * Orders medications alphabetically by MedicationName, ignoring case; the locals named date1
	 * and date2 hold names here, not dates.
	 */
	public static class MedicationListForAuditReview implements Comparator<SDMMedicationContainer.DataContractMedicationForAuditReview> {

		@Override
		public int compare(SDMMedicationContainer.DataContractMedicationForAuditReview req1, SDMMedicationContainer.DataContractMedicationForAuditReview req2) {
			try{
				String date1, date2;
				date1 = req1.MedicationName;
				date2 = req2.MedicationName;

				int ret;
				ret = date1.toLowerCase().compareTo(date2.toLowerCase());
				return ret;


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Single key: residents whose residentHasAnyOrder is false sort before those with an order,
	 * and equal flags tie, so a stable sort such as Collections.sort keeps their incoming order.
	 */
	public static class FoodOrderChecklist implements Comparator<DataHelperFoodMenu.DataModelFoodOrderCheckList> {

		@Override
		public int compare(DataHelperFoodMenu.DataModelFoodOrderCheckList req1, DataHelperFoodMenu.DataModelFoodOrderCheckList req2) {
			try{

				int orderHasOrder;
				orderHasOrder = SortHelper.compare(req1.residentHasAnyOrder, req2.residentHasAnyOrder);
				if (orderHasOrder != 0) return (orderHasOrder);

				return 0;

			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Meal type groups with the highest TotalCalories come first, and equal totals fall back to
	 * MealTypeName alphabetically. Example: totals 500 and 300 put 500 first; two groups at 400
	 * named "Lunch" and "breakfast" compare as lowercase, so "breakfast" comes first.
	 */
	public static class CalorieSummaryGroup implements Comparator<DataHelperFoodMenu.DataModelCalorieSummaryContainer> {

		@Override
		public int compare(DataHelperFoodMenu.DataModelCalorieSummaryContainer req1, DataHelperFoodMenu.DataModelCalorieSummaryContainer req2) {
			try{
				int orderTotalCalories;
				// compareDescending swaps internally, so a larger total yields a negative result
				// and moves ahead.
				orderTotalCalories = SortHelper.compareDescending(req1.TotalCalories, req2.TotalCalories);
				if (orderTotalCalories != 0) return (orderTotalCalories);


				int orderByCaption;
				orderByCaption = req1.MealTypeName.toLowerCase().compareTo(req2.MealTypeName.toLowerCase());
				if (orderByCaption != 0) return (orderByCaption);

				return 0;
			}catch (Exception ex){

			}
			return 0;
		}
	}


	/**
	 * Same two-key scheme as CalorieSummaryGroup applied to single items: Calories descending,
	 * then MealName ignoring case.
	 */
	public static class CalorieSummaryItems implements Comparator<DataHelperFoodMenu.DataModelCalorieSummaryItem> {

		@Override
		public int compare(DataHelperFoodMenu.DataModelCalorieSummaryItem req1, DataHelperFoodMenu.DataModelCalorieSummaryItem req2) {
			try{
				int orderTotalCalories;
				orderTotalCalories = SortHelper.compareDescending(req1.Calories, req2.Calories);
				if (orderTotalCalories != 0) return (orderTotalCalories);


				int orderByCaption;
				orderByCaption = req1.MealName.toLowerCase().compareTo(req2.MealName.toLowerCase());
				if (orderByCaption != 0) return (orderByCaption);

				return 0;
			}catch (Exception ex){

			}
			return 0;
		}
	}



	/**
	 * Selected ingredients come first, then alphabetical by RecordName ignoring case.
	 */
	public static class OptionalIngridients implements Comparator<DataHelperSelectOptionalIngridients> {

		@Override
		public int compare(DataHelperSelectOptionalIngridients req1, DataHelperSelectOptionalIngridients req2) {
			try{
				int ret;
				// Arguments are passed swapped, so a selected req1 against an unselected req2
				// gives compare(false, true) = -1 and the selected one sorts earlier.
				ret = SortHelper.compare(req2.isSelected, req1.isSelected);

				if (ret != 0){
					return ret;
				}

				return req1.RecordName.toLowerCase().compareTo(req2.RecordName.toLowerCase());


			}catch (Exception e){

			}
			return 0;
		}
	}

	/**
	 * Orders lookup entries by MasterLookupOrderNo ascending, breaking ties by the lookup name
	 * from getMasterLookupName() ignoring case.
	 */
	public static class MasterLookupSequenceNo implements Comparator<MasterLookup>{
		@Override
		public int compare(MasterLookup item1, MasterLookup item2) {
			try {
				int ret;

				ret = SortHelper.compareAscending(item1.MasterLookupOrderNo, item2.MasterLookupOrderNo);
				if (ret != 0) return ret;

				ret = item1.getMasterLookupName().toLowerCase().compareTo(item2.getMasterLookupName().toLowerCase());
				if (ret != 0) return ret;

				return 0;
			}catch (Exception e){
			}

			return 0;
		}
	}


	/**
	 * Alphabetical by IngredientName, ignoring case; a null name ties with everything.
	 */
	public static class FoodMenuPlannerIngredient_Name implements Comparator<CalendarPlannedDetailItem.MenuPlannerIngredientDC>{
		@Override
		public int compare(CalendarPlannedDetailItem.MenuPlannerIngredientDC item1, CalendarPlannedDetailItem.MenuPlannerIngredientDC item2) {
			try {


				int orderByCaption;
				orderByCaption = item1.IngredientName.toLowerCase().compareTo(item2.IngredientName.toLowerCase());
				if (orderByCaption != 0) return (orderByCaption);

				return 0;
			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Three-key order: MealClassificationOrderNo ascending, then classification name, then meal
	 * name, both names ignoring case.
	 */
	public static class FoodOrderMenuList implements Comparator<CalendarPlannedDetailItem>{
		@Override
		public int compare(CalendarPlannedDetailItem item1, CalendarPlannedDetailItem item2) {
			try {
				int ret;

				ret = SortHelper.compareAscending(item1.MealClassificationOrderNo, item2.MealClassificationOrderNo);
				if (ret != 0) return ret;

				ret = item1.getMealClassificationName().toLowerCase().compareTo(item2.getMealClassificationName().toLowerCase());
				if (ret != 0) return ret;

				ret = item1.getMealName().toLowerCase().compareTo(item2.getMealName().toLowerCase());
				if (ret != 0) return ret;

				return 0;
			}catch (Exception e){
			}

			return 0;
		}
	}


	/**
	 * Same three keys as FoodOrderMenuList, preceded by the getIsOrdered value.
	 */
	public static class ResidentFoodPlannedDetailItem implements Comparator<CalendarPlannedDetailItem>{
		@Override
		public int compare(CalendarPlannedDetailItem item1, CalendarPlannedDetailItem item2) {
			try {
				int ret;


				// Operands are swapped, so the larger getIsOrdered value sorts first and the
				// classification keys only decide among items with equal values.
				ret = SortHelper.compareAscending(item2.getIsOrdered(), item1.getIsOrdered());
				if (ret != 0) return ret;


				ret = SortHelper.compareAscending(item1.MealClassificationOrderNo, item2.MealClassificationOrderNo);
				if (ret != 0) return ret;

				ret = item1.getMealClassificationName().toLowerCase().compareTo(item2.getMealClassificationName().toLowerCase());
				if (ret != 0) return ret;

				ret = item1.getMealName().toLowerCase().compareTo(item2.getMealName().toLowerCase());
				if (ret != 0) return ret;

				return 0;
			}catch (Exception e){
			}

			return 0;
		}
	}


	/**
	 * Fluid intake containers ordered by SequenceNo ascending; equal or null sequence numbers tie.
	 */
	public static class FluidIntakeContainerSort implements Comparator<SDMFluidBalance.DataContractFluidIntakeContainer>{
		@Override
		public int compare(SDMFluidBalance.DataContractFluidIntakeContainer item1, SDMFluidBalance.DataContractFluidIntakeContainer item2) {
			try {
				int ret;

				ret = SortHelper.compareAscending(item1.SequenceNo, item2.SequenceNo);
				if (ret != 0) return ret;

				return 0;
			}catch (Exception e){
			}

			return 0;
		}
	}

	/**
	 * MUST nutritional details ordered by MustNutritionalScoreID ascending. There is no try/catch
	 * here, so a null ID throws out of the sort call instead of producing a tie.
	 */
	public static class MustPreviousDataSorting implements Comparator<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> {

		@Override
		public int compare(SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail req1, SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail req2) {
			int ret;
			ret = SortHelper.compareAscending(req1.MustNutritionalScoreID, req2.MustNutritionalScoreID);

			return(ret);


		}
	}

	/**
	 * Reverse of MustPreviousDataSorting, highest MustNutritionalScoreID first, and likewise
	 * without exception handling.
	 */
	public static class MustNutritionalList implements Comparator<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> {

		@Override
		public int compare(SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail req1, SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail req2) {
			int ret;
			ret = SortHelper.compareDescending(req1.MustNutritionalScoreID, req2.MustNutritionalScoreID);

			return(ret);


		}
	}

	/**
	 * Oldest first by DateOfAssessment using its own compareTo with no lowercasing and no
	 * exception handling, so a null date propagates out of the sort.
	 */
	public static class MustNutritionAssessmentDateValidation implements Comparator<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> {

		@Override
		public int compare(SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail req1, SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail req2) {
			int ret;
			ret = req1.DateOfAssessment.compareTo(req2.DateOfAssessment);

			return ret;


		}
	}

	/**
	 * Newest first by DateofAssessment as lowercased strings; any exception, such as a null date,
	 * returns 0 from inside the catch.
	 */
	public static class ManualHandlingAssessmentDateValidation implements Comparator<SDMManualHandling.DataContractAssessmentManualHandlingDetails> {

		@Override
		public int compare(SDMManualHandling.DataContractAssessmentManualHandlingDetails req1, SDMManualHandling.DataContractAssessmentManualHandlingDetails req2) {
			try{
				int ret;

				ret = req2.DateofAssessment.toLowerCase().compareTo(req1.DateofAssessment.toLowerCase());

				return ret;
			}catch (Exception ex){
				return 0;
			}


		}
	}


	/**
	 * Newest first by DateOfAssessment as lowercased strings, with the same catch-and-tie
	 * behaviour as the manual handling comparator.
	 */
	public static class SwallowingAssessmentDateValidation implements Comparator<SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils> {

		@Override
		public int compare(SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils req1, SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils req2) {
			try{
				int ret;
				ret = req2.DateOfAssessment.toLowerCase().compareTo(req1.DateOfAssessment.toLowerCase());

				return ret;
			}catch (Exception ex){
				return 0;
			}

		}
	}

	/**
	 * Newest assessment first by Assessment_DateOfAssessment, compared case-sensitively, and for
	 * the same date the higher MentalCapacityHeaderID first. Example: two headers on one date with
	 * IDs 12 and 7 put 12 ahead.
	 */
	public static class MentalCompacity_LatestOnTopCompare implements Comparator<SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC> {

		@Override
		public int compare(SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC req1, SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC req2) {
			try{
				int ret;
				ret = req2.Assessment_DateOfAssessment.compareTo(req1.Assessment_DateOfAssessment);

				if (ret != 0){
					return ret;
				}

				ret = SortHelper.compareDescending(req1.MentalCapacityHeaderID, req2.MentalCapacityHeaderID);

				if (ret != 0){
					return ret;
				}

			}catch (Exception ex){

			}
			// Reached when both keys tie or a key is null.
			return 0;
		}
	}


	/**
	 * Alphabetical by MenuName, case-sensitive, so capitalised names sort before lowercase ones;
	 * DynamicFormMenuCompare below orders the same type ignoring case.
	 */
	public static class PTOTFormsSortByName implements Comparator<SDMDynamicForm.DataContractDynamicFormMenu> {

		@Override
		public int compare(SDMDynamicForm.DataContractDynamicFormMenu req1, SDMDynamicForm.DataContractDynamicFormMenu req2) {
			try{
				int ret;
				ret = req1.MenuName.compareTo(req2.MenuName);

				if (ret != 0){
					return ret;
				}



			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Alphabetical by LinkName, case-sensitive.
	 */
	public static class PageMenuLinkCompare implements Comparator<DataHelperPageMenuLink.PageMenuLinkData> {

		@Override
		public int compare(DataHelperPageMenuLink.PageMenuLinkData req1, DataHelperPageMenuLink.PageMenuLinkData req2) {
			try{
				return req1.LinkName.compareTo(req2.LinkName);

			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Newest first by CarePlanDate as lowercased strings.
	 */
	public static class DynamicCarePlanCompareByAssessmentDateDesc implements Comparator<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> {

		@Override
		public int compare(SDMCarePlanContainer.DataContractDynamicCarePlanHistory req1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory req2) {
			try{
				int ret;
				// Descending
				ret = req2.CarePlanDate.toLowerCase().compareTo(req1.CarePlanDate.toLowerCase());

				return ret;


			}catch (Exception ex){

			}
			return 0;
		}
	}


	/**
	 * Highest AssessmentID first via compareDescending; a null ID ties through the catch.
	 */
	public static class DynamicCarePlanCompareByID_Desc implements Comparator<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> {

        @Override
        public int compare(SDMCarePlanContainer.DataContractDynamicCarePlanHistory obj1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory obj2) {
            try{
                int ret;
                // Descending
                ret = SortHelper.compareDescending(obj1.AssessmentID, obj2.AssessmentID);

                return ret;


            }catch (Exception ex){

            }
            return 0;
        }
    }



	/**
	 * Newest first by ConsentDate as lowercased strings.
	 */
	public static class DynamicCarePlanCompareByConsentDateDesc implements Comparator<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> {

		@Override
		public int compare(SDMCarePlanContainer.DataContractDynamicCarePlanHistory obj1, SDMCarePlanContainer.DataContractDynamicCarePlanHistory obj2) {
			try{
				int ret;
				// Descending
				ret = obj2.ConsentDate.toLowerCase().compareTo(obj1.ConsentDate.toLowerCase());

				return ret;


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Answer options in ascending AnswerID order.
	 */
	public static class DynamicCarePlanSortAnswerOptions implements Comparator<SDMCarePlanContainer.DataContractDynamicCarePlanAnswer> {

		@Override
		public int compare(SDMCarePlanContainer.DataContractDynamicCarePlanAnswer obj1, SDMCarePlanContainer.DataContractDynamicCarePlanAnswer obj2) {
			try{
				int ret;
				ret = SortHelper.compareAscending(obj1.AnswerID, obj2.AnswerID);

				return ret;


			}catch (Exception ex){

			}
			return 0;
		}
	}


	/**
	 * Ascending by Name through the compareAscending overload that matches its type, with no
	 * lowercasing.
	 */
	public static class CarePlanForDailyReportSort implements Comparator<SDMCarePlanForDailyReport.CarePlanList> {
		@Override
		public int compare(SDMCarePlanForDailyReport.CarePlanList obj1, SDMCarePlanForDailyReport.CarePlanList obj2) {
			try{
				int ret;
				ret = SortHelper.compareAscending(obj1.Name, obj2.Name);
				if (ret != 0) return ret;

				return 0;


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Same single-key Name ordering as CarePlanForDailyReportSort, for category entries.
	 */
	public static class CategoryForDailyReportSort implements Comparator<SDMCarePlanForDailyReport.CategoryList> {
		@Override
		public int compare(SDMCarePlanForDailyReport.CategoryList obj1, SDMCarePlanForDailyReport.CategoryList obj2) {
			try{
				int ret;
				ret = SortHelper.compareAscending(obj1.Name, obj2.Name);
				if (ret != 0) return ret;

				return 0;


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Ascending by the MasterLookupName field through compareAscending without lowercasing, unlike
	 * MasterLookupSequenceNo, which lowercases the getter's value.
	 */
	public static class MasteLookUpForDailyReportSort implements Comparator<MasterLookup> {
		@Override
		public int compare(MasterLookup obj1, MasterLookup obj2) {
			try{
				int ret;
				ret = SortHelper.compareAscending(obj1.MasterLookupName, obj2.MasterLookupName);
				if (ret != 0) return ret;

				return 0;


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Open care plans before closed ones, then SequenceNumber ascending, then CarePlanName
	 * ignoring case.
	 */
	public static class DynamicCarePlanMenuCompare implements Comparator<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> {

		@Override
		public int compare(SDMCarePlanContainer.DataContractDynamicCarePlanHeader obj1, SDMCarePlanContainer.DataContractDynamicCarePlanHeader obj2) {
			try{
				int ret;
				// The CommonFunctions.isTrue result is boxed so Boolean.compareTo can be used,
				// which places false before true.
				ret = (Boolean.valueOf(CommonFunctions.isTrue(obj1.IsCaseClose))).compareTo(CommonFunctions.isTrue(obj2.IsCaseClose));
				if (ret != 0) return ret;

				ret = SortHelper.compareAscending(obj1.SequenceNumber, obj2.SequenceNumber);
				if (ret != 0) return ret;

				ret = obj1.CarePlanName.toLowerCase().compareTo(obj2.CarePlanName.toLowerCase());
				if (ret != 0) return ret;

			}catch (Exception ex){

			}
			return 0;
		}
	}


	/**
	 * Residents alphabetically by ResidentName through compareAscending, without lowercasing.
	 */
	public static class ResidentNameSort implements Comparator<SDMResidentDetailsContainer.DataContractResidentProfile> {

		@Override
		public int compare(SDMResidentDetailsContainer.DataContractResidentProfile req1, SDMResidentDetailsContainer.DataContractResidentProfile req2) {
			try{
				int ret;

				ret = SortHelper.compareAscending(req1.ResidentName, req2.ResidentName);
				if (ret != 0) return ret;

				return 0;

			}catch (Exception ex){

			}
			return 0;
		}
	}



	/**
	 * Kin entries alphabetically by KinName through compareAscending, without lowercasing.
	 */
	public static class CuraKinNameSort implements Comparator<SDMComplaintContainer.CuraKin> {

		@Override
		public int compare(SDMComplaintContainer.CuraKin req1, SDMComplaintContainer.CuraKin req2) {
			try{
				int ret;

				ret = SortHelper.compareAscending(req1.KinName, req2.KinName);
				if (ret != 0) return ret;

				return 0;

			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Users ordered by the "UserName" entry of their getMapUser() map, passed through
	 * CommonFunctions.convertToString and compared without lowercasing; a missing map ties through
	 * the catch.
	 */
	public static class UserSortByName implements Comparator<User> {

		@Override
		public int compare(User req1, User req2) {
			try{
				int ret;

				ret = SortHelper.compareAscending(CommonFunctions.convertToString(req1.getMapUser().get("UserName")), CommonFunctions.convertToString(req2.getMapUser().get("UserName")));
				if (ret != 0) return ret;

				return 0;

			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Ascending by DueDate's own compareTo order; there is no try/catch, so a null DueDate throws
	 * out of the sort.
	 */
	public static class AllergyDataDue implements Comparator<SDMAlerts.DataContractAlertList> {

		@Override
		public int compare(SDMAlerts.DataContractAlertList req1, SDMAlerts.DataContractAlertList req2) {
			return req1.DueDate.compareTo(req2.DueDate);
		}
	}




	/**
	 * Sort mode is chosen once at construction from a menu code: newest date first, oldest date
	 * first, or subject. At most one flag is set, and an unrecognised code leaves all three false
	 * so every pair compares 0.
	 */
	public static class HowDoISearchContentCompare implements Comparator<SDMHowDoI.DataContractHowDoISearch> {
		private boolean isSortByDateDescending = false;
		private boolean isSortByDateAscending = false;
		private boolean isSortBySubject = false;

		public HowDoISearchContentCompare(String sortOption) {
			// The checks run in this order and stop at the first match, so only one flag can
			// become true.
			if (CommonFunctions.ifStringsSame(sortOption, "MENUCODE_SORTDATE_LATESTONTOP")){
				isSortByDateDescending = true;
			}else if (CommonFunctions.ifStringsSame(sortOption, "MENUCODE_SORTDATE_OLDESTONTOP")){
				isSortByDateAscending = true;
			}else if (CommonFunctions.ifStringsSame(sortOption, "MENUCODE_SORTSUBJECT")){
				isSortBySubject = true;
			}
		}


		@Override
		public int compare(SDMHowDoI.DataContractHowDoISearch obj1, SDMHowDoI.DataContractHowDoISearch obj2) {
			// Flags are tested in the same order as in the constructor; with none set, control
			// falls through to return 0.
			try{

				// Descending
				if (isSortByDateDescending == true){
					// Swapped operands give newest HowDoIDate first, compared as lowercased
					// strings.
					return obj2.HowDoIDate.toLowerCase().compareTo(obj1.HowDoIDate.toLowerCase());
				}

				// Ascending
				if (isSortByDateAscending == true){
					return obj1.HowDoIDate.toLowerCase().compareTo(obj2.HowDoIDate.toLowerCase());
				}



				// Ascending
				if (isSortBySubject == true){
					// Subject order ignores case, so "apple" and "Banana" sort as a, b.
					return obj1.Subject.toLowerCase().compareTo(obj2.Subject.toLowerCase());
				}



			}catch (Exception ex){

			}
			return 0;
		}
	}


	/**
	 * Cleaning history newest first by CleanedDateTime as lowercased strings.
	 */
	public static class DeviceCleaningDescending implements Comparator<SDMDeviceCleaning.DeviceCleaningHistory> {

		@Override
		public int compare(SDMDeviceCleaning.DeviceCleaningHistory obj1, SDMDeviceCleaning.DeviceCleaningHistory obj2) {
			try{
				int ret;
				// Descending

				ret = obj2.CleanedDateTime.toLowerCase().compareTo(obj1.CleanedDateTime.toLowerCase());
				if (ret != 0) return ret;



			}catch (Exception ex){

			}
			return 0;
		}
	}




	/**
	 * Staff form history newest first by AssessmentDate as lowercased strings.
	 */
	public static class StaffDynamicFormHistoryCompare implements Comparator<SDMStaffDynamicForm.StaffDynamicFormHistoryDC> {

		@Override
		public int compare(SDMStaffDynamicForm.StaffDynamicFormHistoryDC obj1, SDMStaffDynamicForm.StaffDynamicFormHistoryDC obj2) {
			try{
				int ret;
				// Descending

				ret = obj2.AssessmentDate.toLowerCase().compareTo(obj1.AssessmentDate.toLowerCase());
				if (ret != 0) return ret;



			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Dynamic form history newest first by AssessmentDate, the same rule as
	 * StaffDynamicFormHistoryCompare.
	 */
	public static class DynamicFormHistoryCompare implements Comparator<SDMDynamicForm.DynamicFormHistoryDC> {

		@Override
		public int compare(SDMDynamicForm.DynamicFormHistoryDC obj1, SDMDynamicForm.DynamicFormHistoryDC obj2) {
			try{
				int ret;
				// Descending

				ret = obj2.AssessmentDate.toLowerCase().compareTo(obj1.AssessmentDate.toLowerCase());
				if (ret != 0) return ret;



			}catch (Exception ex){

			}
			return 0;
		}
	}


	/**
	 * Care plans newest first by AssessmentDate, with the higher CarePlanID first when dates
	 * match.
	 */
	public static class CarePlanCompareByServerDateDescending implements Comparator<SDMCarePlanContainer.DataContractCarePlan> {

		@Override
		public int compare(SDMCarePlanContainer.DataContractCarePlan obj1, SDMCarePlanContainer.DataContractCarePlan obj2) {
			try{
				int ret;
				// Descending
				ret = obj2.AssessmentDate.toLowerCase().compareTo(obj1.AssessmentDate.toLowerCase());
				if (ret != 0) return ret;


				// The IDs pass through CommonFunctions.getIntValueFromLong so compareDescending's
				// Integer overload can take them.
				int carePlanID1 = CommonFunctions.getIntValueFromLong(obj1.CarePlanID);
				int carePlanID2 = CommonFunctions.getIntValueFromLong(obj2.CarePlanID);

				if (ret == 0){
					// Reaching this point means the dates tied and ret is 0, so the result is the
					// ID comparison alone. Example: IDs 40 and 35 give 35.compareTo(40) = -1,
					// putting 40 first.
					ret = ret +  SortHelper.compareDescending(carePlanID1, carePlanID2);
				}
				return ret;

			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Progress reports oldest first by the "UpdatedDate" map entry, compared case-sensitively,
	 * then by PatientProgressReportID ascending. HashMap.get returns null for a missing key, and
	 * the resulting NullPointerException leads to a tie.
	 */
	public static class ProgressReportCompare implements Comparator<KeyValueObject> {
		//UpdatedDate, PatientProgressReportID
		@Override
		public int compare(KeyValueObject obj1, KeyValueObject obj2) {
			try{
				HashMap<String, String> map1 = obj1.getMapKeyValue();
				HashMap<String, String> map2 = obj2.getMapKeyValue();

				String UpdatedDate1 = map1.get("UpdatedDate");
				String UpdatedDate2 = map2.get("UpdatedDate");

				// The ID arrives as a string in the map and is converted with
				// CommonFunctions.getIntValue so it compares numerically rather than by text.
				int PatientProgressReportID1 =  CommonFunctions.getIntValue(map1.get("PatientProgressReportID"));
				int PatientProgressReportID2 =  CommonFunctions.getIntValue(map2.get("PatientProgressReportID"));


				int ret;
				ret = UpdatedDate1.compareTo(UpdatedDate2);
				if (ret != 0) return ret;

				ret = SortHelper.compareAscending(PatientProgressReportID1, PatientProgressReportID2);
				if (ret != 0) return ret;

				return 0;

			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Exact reverse of ProgressReportCompare: latest UpdatedDate first, then highest
	 * PatientProgressReportID.
	 */
	public static class ProgressReportCompareLastTop implements Comparator<KeyValueObject> {
		//UpdatedDate, PatientProgressReportID
		@Override
		public int compare(KeyValueObject obj1, KeyValueObject obj2) {
			try{
				HashMap<String, String> map1 = obj1.getMapKeyValue();
				HashMap<String, String> map2 = obj2.getMapKeyValue();

				String UpdatedDate1 = map1.get("UpdatedDate");
				String UpdatedDate2 = map2.get("UpdatedDate");

				int PatientProgressReportID1 =  CommonFunctions.getIntValue(map1.get("PatientProgressReportID"));
				int PatientProgressReportID2 =  CommonFunctions.getIntValue(map2.get("PatientProgressReportID"));


				int ret;
				// Swapped operands make the date order descending; the ID below uses
				// compareDescending for the same effect.
				ret = UpdatedDate2.compareTo(UpdatedDate1);
				if (ret != 0) return ret;

				ret = SortHelper.compareDescending(PatientProgressReportID1, PatientProgressReportID2);
				if (ret != 0) return ret;

				return 0;

			}catch (Exception ex){

			}
			return 0;
		}
	}


	/**
	 * Bar chart entries in descending sortValue order as lowercased strings. The order is textual,
	 * so "9" sorts above "10" because '9' is greater than '1'.
	 */
	public static class GraphSortDesc implements Comparator<DataHelperChart.MyDataBarChart> {

		@Override
		public int compare(DataHelperChart.MyDataBarChart obj1, DataHelperChart.MyDataBarChart obj2) {
			try{
				// Descending
				return obj2.sortValue.toLowerCase().compareTo(obj1.sortValue.toLowerCase());


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Same descending textual sortValue order as GraphSortDesc, for line chart entries.
	 */
	public static class LineGraphSortDesc implements Comparator<DataHelperChart.MyDataLineChart> {

		@Override
		public int compare(DataHelperChart.MyDataLineChart obj1, DataHelperChart.MyDataLineChart obj2) {
			try{
				// Descending
				return obj2.sortValue.toLowerCase().compareTo(obj1.sortValue.toLowerCase());


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Ascending counterpart of GraphSortDesc for bar chart entries, also textual.
	 */
	public static class GraphSortAsc implements Comparator<DataHelperChart.MyDataBarChart> {

		@Override
		public int compare(DataHelperChart.MyDataBarChart obj1, DataHelperChart.MyDataBarChart obj2) {
			try{
				// Ascending
				return obj1.sortValue.toLowerCase().compareTo(obj2.sortValue.toLowerCase());


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Vital sign points in ascending ValueForSorting order as lowercased strings.
	 */
	public static class VitalSignsGraph implements Comparator<VitalSignData> {

		@Override
		public int compare(VitalSignData obj1, VitalSignData obj2) {
			try{
				// Ascending
				return obj1.ValueForSorting.toLowerCase().compareTo(obj2.ValueForSorting.toLowerCase());


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Schedules earliest first by ScheduledStartTime as lowercased strings.
	 */
	public static class StaffSchedulesAscending implements Comparator<SDMScheduler.WSDataSchedule> {

		@Override
		public int compare(SDMScheduler.WSDataSchedule obj1, SDMScheduler.WSDataSchedule obj2) {
			try{
				// Ascending
				return obj1.ScheduledStartTime.toLowerCase().compareTo(obj2.ScheduledStartTime.toLowerCase());


			}catch (Exception ex){

			}
			return 0;
		}
	}




	/**
	 * Intake records earliest first by IntakeDateTime as lowercased strings.
	 */
	public static class FluidIntakeByTime implements Comparator<SDMFluidBalance.DataContractFluidBalanceIntake> {

		@Override
		public int compare(SDMFluidBalance.DataContractFluidBalanceIntake obj1, SDMFluidBalance.DataContractFluidBalanceIntake obj2) {
			try{
				// Ascending
				return obj1.IntakeDateTime.toLowerCase().compareTo(obj2.IntakeDateTime.toLowerCase());


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Output records earliest first by OutputDateTime, mirroring FluidIntakeByTime.
	 */
	public static class FluidOutputByTime implements Comparator<SDMFluidBalance.DataContractFluidBalanceOutput> {

		@Override
		public int compare(SDMFluidBalance.DataContractFluidBalanceOutput obj1, SDMFluidBalance.DataContractFluidBalanceOutput obj2) {
			try{
				// Ascending
				return obj1.OutputDateTime.toLowerCase().compareTo(obj2.OutputDateTime.toLowerCase());


			}catch (Exception ex){

			}
			return 0;
		}
	}


	/**
	 * Auto notes alphabetically by AutoNoteName, ignoring case.
	 */
	public static class DailyReportAutoNotesByName implements Comparator<SDMDailyReport.DataContractDailyReportAutoNotes> {

		@Override
		public int compare(SDMDailyReport.DataContractDailyReportAutoNotes obj1, SDMDailyReport.DataContractDailyReportAutoNotes obj2) {
			try{
				// Ascending
				return obj1.AutoNoteName.toLowerCase().compareTo(obj2.AutoNoteName.toLowerCase());

			}catch (Exception ex){

			}
			return 0;
		}
	}



	/**
	 * Kin mode forms alphabetically by formName, ignoring case.
	 */
	public static class KinModeSelectForm implements Comparator<DataHelperKinMode.KinModeSelectForm> {

		@Override
		public int compare(DataHelperKinMode.KinModeSelectForm obj1, DataHelperKinMode.KinModeSelectForm obj2) {
			try{
				// Ascending
				return obj1.formName.toLowerCase().compareTo(obj2.formName.toLowerCase());


			}catch (Exception ex){

			}
			return 0;
		}
	}


	/**
	 * Braden scale assessments newest first by DateOfAssessment as lowercased strings.
	 */
	public static class BradenScaleSorting implements Comparator<SDMBradenScale.DataContractAssessmentBradenScaleDetials> {

		@Override
		public int compare(SDMBradenScale.DataContractAssessmentBradenScaleDetials o1, SDMBradenScale.DataContractAssessmentBradenScaleDetials o2) {
			try{
				// Descending
				return o2.DateOfAssessment.toLowerCase().compareTo
						(o1.DateOfAssessment.toLowerCase());


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Uses the same key and direction as BradenScaleSorting, so both produce identical orders.
	 */
	public static class BradenScaleSortingLastUpdate implements Comparator<SDMBradenScale.DataContractAssessmentBradenScaleDetials> {

		@Override
		public int compare(SDMBradenScale.DataContractAssessmentBradenScaleDetials o1, SDMBradenScale.DataContractAssessmentBradenScaleDetials o2) {
			try{
				// Descending
				return o2.DateOfAssessment.toLowerCase().compareTo
						(o1.DateOfAssessment.toLowerCase());


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Oldest first by UpdatedDateTime, compared case-sensitively, with no try/catch.
	 */
	public static class SDMCompletedToDoListDateSorting implements Comparator<SDMCompletedToDoList.DataContractCompletedTasks> {

		@Override
		public int compare(SDMCompletedToDoList.DataContractCompletedTasks req1, SDMCompletedToDoList.DataContractCompletedTasks req2) {
			// Strings.isEmptyOrWhitespace guards the compare, so a null, empty or blank date on
			// either side skips it and the pair ties.
			if (Strings.isEmptyOrWhitespace(req1.UpdatedDateTime) == false && Strings.isEmptyOrWhitespace(req2.UpdatedDateTime) == false){
				int ret;
				ret = req1.UpdatedDateTime.compareTo(req2.UpdatedDateTime);

				return ret;
			}


			return 0;
		}
	}



	/**
	 * Body map history newest first by AssessmentDate as lowercased strings; failures tie through
	 * the catch.
	 */
	public static class BodyMapHistoryDateSort implements Comparator<SDMBodyMap.BodyMapGetDC> {

		@Override
		public int compare(SDMBodyMap.BodyMapGetDC req1, SDMBodyMap.BodyMapGetDC req2) {
			try{
				int ret;
				ret = req2.AssessmentDate.toLowerCase().compareTo(req1.AssessmentDate.toLowerCase());

				return ret;
			}catch (Exception ex){
				return 0;
			}


		}
	}


	/**
	 * Patch history newest first by AssessmentDate, the same rule as BodyMapHistoryDateSort.
	 */
	public static class BodyMapAllImagesHistoryDateSort implements Comparator<SDMBodyMap.PatchesHistoryList> {

		@Override
		public int compare(SDMBodyMap.PatchesHistoryList req1, SDMBodyMap.PatchesHistoryList req2) {
			try{
				int ret;
				ret = req2.AssessmentDate.toLowerCase().compareTo(req1.AssessmentDate.toLowerCase());

				return ret;
			}catch (Exception ex){
				return 0;
			}


		}
	}


	/**
	 * Form builder history newest first by AssessmentDate as lowercased strings.
	 */
	public static class DynamicFormBuilderDateDesOrder implements Comparator<SDMDynamicFormBuilder.FormBuilderHistory> {

		@Override
		public int compare(SDMDynamicFormBuilder.FormBuilderHistory req1, SDMDynamicFormBuilder.FormBuilderHistory req2) {
			try{
				int ret;
				ret = req2.AssessmentDate.toLowerCase().compareTo(req1.AssessmentDate.toLowerCase());

				return ret;
			}catch (Exception ex){
				return 0;
			}


		}
	}

	/**
	 * Categorised rows newest first by AssessmentDate, matching DynamicFormBuilderDateDesOrder.
	 */
	public static class DynamicFormBuilderCategoryListDateDesOrder implements Comparator<MainCategoryListRecyclerViewAdapter.CategorizedData> {

		@Override
		public int compare(MainCategoryListRecyclerViewAdapter.CategorizedData req1, MainCategoryListRecyclerViewAdapter.CategorizedData req2) {
			try{
				int ret;
				ret = req2.AssessmentDate.toLowerCase().compareTo(req1.AssessmentDate.toLowerCase());

				return ret;
			}catch (Exception ex){
				return 0;
			}


		}
	}


	/**
	 * Incident records newest first by getIncidentReportDate() as lowercased strings.
	 */
	public static class IncidentReport2DateOrder implements Comparator<SDMIncidentReport2.IncidentReportRecord> {
		@Override
		public int compare(SDMIncidentReport2.IncidentReportRecord req1, SDMIncidentReport2.IncidentReportRecord req2) {
			try{
				int ret;
				ret = req2.getIncidentReportDate().toLowerCase().compareTo(req1.getIncidentReportDate().toLowerCase());

				return ret;
			}catch (Exception ex){
				return 0;
			}


		}
	}


	/**
	 * Petty cash history newest first by TransactionDate as lowercased strings.
	 */
	public static class PettyCashDateOrder implements Comparator<SDMPettyCash.HistoryList> {
		@Override
		public int compare(SDMPettyCash.HistoryList req1, SDMPettyCash.HistoryList req2) {
			try{
				int ret;
				ret = req2.TransactionDate.toLowerCase().compareTo(req1.TransactionDate.toLowerCase());

				return ret;
			}catch (Exception ex){
				return 0;
			}


		}
	}


	/**
	 * Wound dressing assessments newest first by AssessmentDate as lowercased strings.
	 */
	public static class Wound implements Comparator<SDMWoundManagement.WoundDressingAssessmentDC> {

		@Override
		public int compare(SDMWoundManagement.WoundDressingAssessmentDC req1, SDMWoundManagement.WoundDressingAssessmentDC req2) {
			try{
				int ret;
				ret = req2.AssessmentDate.toLowerCase().compareTo(req1.AssessmentDate.toLowerCase());

				return ret;
			}catch (Exception ex){
				return 0;
			}


		}
	}


	/**
	 * Unlike the neighbouring history comparators, this one is ascending: operands are not
	 * swapped, so the oldest DateTime comes first.
	 */
	public static class ComplaintFeedbackDiscussion implements Comparator<SDMComplaintContainer.ComplaintFeedbackDiscussion> {

		@Override
		public int compare(SDMComplaintContainer.ComplaintFeedbackDiscussion req1, SDMComplaintContainer.ComplaintFeedbackDiscussion req2) {
			try{
				int ret;
				ret = req1.DateTime.toLowerCase().compareTo(req2.DateTime.toLowerCase());
				return ret;
			}catch (Exception ex){
				return 0;
			}


		}
	}


	/**
	 * Keyed on DocumentDateForSorting as lowercased strings, with swapped operands.
	 */
	public static class SimpleDocumentViewerByDateDesc implements Comparator<SimpleDocumentViewerModel> {

		@Override
		public int compare(SimpleDocumentViewerModel req1, SimpleDocumentViewerModel req2) {
			try{
				int ret;
				// Latest date first
				ret = req2.DocumentDateForSorting.toLowerCase().compareTo(req1.DocumentDateForSorting.toLowerCase());
				return ret;
			}catch (Exception ex){
				return 0;
			}


		}
	}

	/**
	 * Body map documents newest first by UploadedDate as lowercased strings.
	 */
	public static class WoundManagementBodyMapDocumentByDateDesc implements Comparator<SDMBodyMap.BodyMapDocumentDC> {

		@Override
		public int compare(SDMBodyMap.BodyMapDocumentDC req1, SDMBodyMap.BodyMapDocumentDC req2) {
			try{
				int ret;
				// Latest date first
				ret = req2.UploadedDate.toLowerCase().compareTo(req1.UploadedDate.toLowerCase());
				return ret;
			}catch (Exception ex){
				return 0;
			}


		}
	}

	/**
	 * Wound documents newest first by UploadedDate, the same rule as
	 * WoundManagementBodyMapDocumentByDateDesc.
	 */
	public static class WoundManagementDocumentByDateDesc implements Comparator<SDMWoundManagement.WoundDressingDocumentDC> {

		@Override
		public int compare(SDMWoundManagement.WoundDressingDocumentDC req1, SDMWoundManagement.WoundDressingDocumentDC req2) {
			try{
				int ret;
				// Latest date first
				ret = req2.UploadedDate.toLowerCase().compareTo(req1.UploadedDate.toLowerCase());
				return ret;
			}catch (Exception ex){
				return 0;
			}


		}
	}



	/**
	 * Sub-activities ordered by ItemSequence as numbers, not text.
	 */
	public static class PCAHeaderNames implements Comparator<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> {

		@Override
		public int compare(SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails req1, SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails req2) {
			try{
				int ret;

				// Parsing first makes "9" sort before "10", which a string compare would reverse;
				// a non-numeric or null sequence throws and the pair ties through the catch.
				int int1 =  Integer.parseInt(req1.ItemSequence);
				int int2 =  Integer.parseInt(req2.ItemSequence);

				ret = SortHelper.compareAscending(int1, int2);
				if (ret != 0) return ret;

				return 0;

			}catch (Exception ex){

			}
			return 0;
		}
	}



	/**
	 * Spinner entries alphabetically by text, ignoring case.
	 */
	public static class SimpleTextCompareByName implements Comparator<SpinnerTextValueData> {
		@Override
		public int compare(SpinnerTextValueData req1, SpinnerTextValueData req2) {
			try{
				int ret;
				ret = req1.text.toLowerCase().compareTo(req2.text.toLowerCase());

				return ret;


			}catch (Exception ex){

			}
			return 0;
		}
	}


	/**
	 * Orders drug round filters by MedicationDrugRoundTimeInMillSecond, passing the
	 * CommonFunctions.compare result through unchanged.
	 */
	public static class MedicationDrugRoundTimeFilter implements Comparator<DataHolderMedication.MedicationDrugRoundTimeFilter> {
		@Override
		public int compare(DataHolderMedication.MedicationDrugRoundTimeFilter req1, DataHolderMedication.MedicationDrugRoundTimeFilter req2) {
			try{
				int ret;

				ret = CommonFunctions.compare(req1.MedicationDrugRoundTimeInMillSecond, req2.MedicationDrugRoundTimeInMillSecond);


				return ret;


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Medication items by ClientMedicationTimeInMilliSecond first, then by medicine name ignoring
	 * case for items at the same time.
	 */
	public static class MedicationAdmListCompare implements Comparator<ConsumptionMedicineItem> {

		@Override
		public int compare(ConsumptionMedicineItem req1, ConsumptionMedicineItem req2) {
			try{

				int ret1;

				ret1 = CommonFunctions.compare(req1.ClientMedicationTimeInMilliSecond, req2.ClientMedicationTimeInMilliSecond);
				if (ret1 != 0) return ret1;

				return req1.getMedicineName().toLowerCase().compareTo(req2.getMedicineName().toLowerCase());


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Regular medications come first: non-blister before blister, then not as-needed before
	 * as-needed, then not as-needed-prescribed before prescribed, then medicine name, then time.
	 */
	public static class MedicationAdmListCompare_AsNeededToBottom implements Comparator<ConsumptionMedicineItem> {

		@Override
		public int compare(ConsumptionMedicineItem req1, ConsumptionMedicineItem req2) {
			try{

				int ret;

				// compare(boolean) puts false first, so items where CommonFunctions.isTrue gives
				// true for IsBlisterPackMedication sink below the others.
				ret = SortHelper.compare(CommonFunctions.isTrue(req1.IsBlisterPackMedication), CommonFunctions.isTrue(req2.IsBlisterPackMedication));
				if (ret != 0) return ret;



				//AsNeeded To Bottom
				ret = SortHelper.compare(CommonFunctions.isTrue(req1.IsAsNeededMedication), CommonFunctions.isTrue(req2.IsAsNeededMedication));
				if (ret != 0) return ret;

				ret = SortHelper.compare(CommonFunctions.isTrue(req1.IsAsNeededPrescribedMedication), CommonFunctions.isTrue(req2.IsAsNeededPrescribedMedication));
				if (ret != 0) return ret;

				// Name is checked before time here, the reverse of MedicationAdmListCompare.
				// Example: "Aspirin" at a later time still sorts ahead of "Zinc" at an earlier
				// time.
				ret = req1.getMedicineName().toLowerCase().compareTo(req2.getMedicineName().toLowerCase());
				if (ret != 0) return ret;


				ret = CommonFunctions.compare(req1.ClientMedicationTimeInMilliSecond, req2.ClientMedicationTimeInMilliSecond);
				if (ret != 0) return ret;


				return 0;


			}catch (Exception ex){

			}
			return 0;
		}
	}
	/**
	 * Same flag-based sinking, but IsAsNeededPrescribedMedication is tested before
	 * IsAsNeededMedication, the blister flag is not used, and time comes before name.
	 */
	public static class MedicationAdmListCompare_AsNeededPrescribedToBottom implements Comparator<ConsumptionMedicineItem> {

		@Override
		public int compare(ConsumptionMedicineItem req1, ConsumptionMedicineItem req2) {
			try{

				int ret;

				ret = SortHelper.compare(CommonFunctions.isTrue(req1.IsAsNeededPrescribedMedication), CommonFunctions.isTrue(req2.IsAsNeededPrescribedMedication));
				if (ret != 0) return ret;

				ret = SortHelper.compare(CommonFunctions.isTrue(req1.IsAsNeededMedication), CommonFunctions.isTrue(req2.IsAsNeededMedication));
				if (ret != 0) return ret;



				ret = CommonFunctions.compare(req1.ClientMedicationTimeInMilliSecond, req2.ClientMedicationTimeInMilliSecond);
				if (ret != 0) return ret;


				ret = req1.getMedicineName().toLowerCase().compareTo(req2.getMedicineName().toLowerCase());
				if (ret != 0) return ret;


				 return 0;


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Sorts entries whose sortValue has the form "date!id", newest date first and then highest ID
	 * first.
	 */
	public static class SimpleTextSortValue_Date_ID_Descending implements Comparator<SpinnerTextValueData> {
		/**
		 * Separator that callers must place between the date and the ID when building sortValue;
		 * split treats it as a regex, and "!" has no special meaning there.
		 */
		public static final String SPLITCHARACTER = "!";
		@Override
		public int compare(SpinnerTextValueData req1, SpinnerTextValueData req2) {
			try{

				//Note Date ! Note ID
				String sortValue1[] = req1.sortValue.split(SPLITCHARACTER);
				String sortValue2[] = req2.sortValue.split(SPLITCHARACTER);


				String sortDate1 = CommonFunctions.convertToString(sortValue1[0]);
				String sortDate2 = CommonFunctions.convertToString(sortValue2[0]);

				// Converting the ID parts with CommonFunctions.getIntValue compares them
				// numerically. Example: "D!17" and "D!9" share the date part, then 17 beats 9 and
				// sorts first, where text order would favour "9".
				int sortID1 = CommonFunctions.getIntValue(sortValue1[1]);
				int sortID2 = CommonFunctions.getIntValue(sortValue2[1]);

				// By Date - Descending
				int ret;
				ret = sortDate2.toLowerCase().compareTo(sortDate1.toLowerCase());
				if (ret != 0) return ret;

				// By ID - descending;
				ret = SortHelper.compareDescending(sortID1, sortID2);
				if (ret != 0) return ret;


				// Only reached when both keys tie, so this returns 0.
				return(ret);


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Descending by sortValue as lowercased strings.
	 */
	public static class SimpleTextSortValueDescending implements Comparator<SpinnerTextValueData> {
		@Override
		public int compare(SpinnerTextValueData req1, SpinnerTextValueData req2) {
			try{
				int ret;
				// Descending
				ret = req2.sortValue.toLowerCase().compareTo(req1.sortValue.toLowerCase());

				return ret;


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Despite its name, this orders by the visible text field, ascending and ignoring case, not by
	 * sortValue.
	 */
	public static class SimpleTextSortValueAscending implements Comparator<SpinnerTextValueData> {
		@Override
		public int compare(SpinnerTextValueData req1, SpinnerTextValueData req2) {
			try{
				int ret;
				ret = req1.text.toLowerCase().compareTo(req2.text.toLowerCase());

				return ret;


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Alphabetical by MenuName ignoring case, unlike the case-sensitive PTOTFormsSortByName for
	 * the same type.
	 */
	public static class DynamicFormMenuCompare implements Comparator<SDMDynamicForm.DataContractDynamicFormMenu> {

		@Override
		public int compare(SDMDynamicForm.DataContractDynamicFormMenu obj1, SDMDynamicForm.DataContractDynamicFormMenu obj2) {
			try{
				int ret;
				ret = obj1.MenuName.toLowerCase().compareTo(obj2.MenuName.toLowerCase());

				return ret;


			}catch (Exception ex){

			}
			return 0;
		}
	}


	/**
	 * Case-insensitive ascending string order; compareToIgnoreCase already folds case, so the
	 * result equals comparing the lowercased strings.
	 */
	public static class StringCompare implements Comparator<String> {

		@Override
		public int compare(String obj1, String obj2) {
			try{

				return obj1.toLowerCase().compareToIgnoreCase(obj2.toLowerCase());

			}catch (Exception ex){

			}
			return 0;
		}
	}




	/**
	 * Resident list order chosen at construction: a field code picks the key, and isAscending
	 * picks the direction. Every key is compared as a lowercased string, so bed and ward numbers
	 * sort textually ("10" before "9").
	 */
	public static class MyResidentListCompare implements Comparator<PatientProfile> {
		/**
		 * Callers pass one of these codes as compareField; any other value makes every pair
		 * compare 0.
		 */
		public static String SORT_FIELD_NAME = "NAME";
		public static String SORT_FIELD_IDNUMBER = "IDNUMBER";
		public static String SORT_FIELD_BEDNO = "BEDNO";
		public static String SORT_FIELD_WARDNO = "WARDNO";

		private boolean isAscending = true;
		private String compareField = "";

		public MyResidentListCompare(String compareField, boolean isAscending) {
			this.compareField = compareField;
			this.isAscending = isAscending;
		}


		@Override
		public int compare(PatientProfile obj1, PatientProfile obj2) {
			try{

				// CommonFunctions.ifStringsSame matches the stored code; each branch swaps
				// operands for the descending direction.
				if (CommonFunctions.ifStringsSame(compareField, SORT_FIELD_NAME)){
					if (isAscending == true) {
						return obj1.getPatientName().toLowerCase().compareTo(obj2.getPatientName().toLowerCase());
					}else{
						return obj2.getPatientName().toLowerCase().compareTo(obj1.getPatientName().toLowerCase());
					}
				}else if (CommonFunctions.ifStringsSame(compareField, SORT_FIELD_IDNUMBER)){
					if (isAscending == true) {
						// The IDNUMBER code sorts by getNricNumber().
						return obj1.getNricNumber().toLowerCase().compareTo(obj2.getNricNumber().toLowerCase());
					}else{
						return obj2.getNricNumber().toLowerCase().compareTo(obj1.getNricNumber().toLowerCase());
					}
				}else if (CommonFunctions.ifStringsSame(compareField, SORT_FIELD_BEDNO)){
					if (isAscending == true) {
						return obj1.getPatientBed().toLowerCase().compareTo(obj2.getPatientBed().toLowerCase());
					}else{
						return obj2.getPatientBed().toLowerCase().compareTo(obj1.getPatientBed().toLowerCase());
					}
				}else if (CommonFunctions.ifStringsSame(compareField, SORT_FIELD_WARDNO)){
					if (isAscending == true) {
						return obj1.getPatientWard().toLowerCase().compareTo(obj2.getPatientWard().toLowerCase());
					}else{
						return obj2.getPatientWard().toLowerCase().compareTo(obj1.getPatientWard().toLowerCase());
					}
				}


			}catch (Exception ex){

			}
			// Reached for an unmatched field code or a null value in the selected field.
			return 0;
		}
	}

	/**
	 * Residents by ward, then bed, then name, each ascending as lowercased text.
	 */
	public static class ResidentListCompareWardBed implements Comparator<PatientProfile> {

		@Override
		public int compare(PatientProfile obj1, PatientProfile obj2) {
			try{
				int ret = 0;

				ret = obj1.getPatientWard().toLowerCase().compareTo(obj2.getPatientWard().toLowerCase());
				if (ret != 0) return (ret);


				ret = obj1.getPatientBed().toLowerCase().compareTo(obj2.getPatientBed().toLowerCase());
				if (ret != 0) return (ret);


				ret = obj1.getPatientName().toLowerCase().compareTo(obj2.getPatientName().toLowerCase());
				if (ret != 0) return (ret);


			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Bed order where blank beds come first, integer beds compare numerically, and integer beds
	 * precede non-integer beds.
	 */
	public static class ResidentListCompareBed implements Comparator<PatientProfile> {
		@Override
		public int compare(PatientProfile obj1, PatientProfile obj2) {
			int ret = 0;
			try {
				String s1 = "";
				String s2 = "";

				// A null profile keeps the empty default, so it is treated as a blank bed.
				if (obj1 != null) s1 = obj1.getPatientBed();
				if (obj2 != null) s2 = obj2.getPatientBed();

				// A blank or null bed on the left sorts first; two blank beds tie.
				if (s1 == null || s1.trim().isEmpty()){
					if (s2 == null || s2.trim().isEmpty()){
						return 0;
					}else{
						return -1;
					}
				}

				if (s2 == null || s2.trim().isEmpty()){
					return 1;
				}

				// Numeric comparison puts "3" before "12"; plain string order would reverse them.
				// A non-integer bed throws NumberFormatException, handled below.
				int i1 = Integer.parseInt(s1.trim());
				int i2 = Integer.parseInt(s2.trim());

				ret = Integer.compare(i1, i2);
			} catch (NumberFormatException e) {
				// Reached when either bed is not an integer. Integer beds sort before the rest,
				// so "12" sorts before "3A". Two non-integer beds are compared raw, untrimmed and
				// case-sensitively.
				boolean n1 = isInteger(obj1.getPatientBed());
				boolean n2 = isInteger(obj2.getPatientBed());
				ret = (n1 != n2) ? (n1 ? -1 : 1) : obj1.getPatientBed().compareTo(obj2.getPatientBed());
			} catch (Exception e) {
				return 0;
			}
			return ret;
		}
	}

	/**
	 * Same blank-first and integer-first rules as ResidentListCompareBed, but beds that are not
	 * both integers compare trimmed and case-insensitively.
	 */
	public static class ResidentListCompareBedNew implements Comparator<PatientProfile> {
		@Override
		public int compare(PatientProfile obj1, PatientProfile obj2) {


			String s1 = "";
			String s2 = "";

			if (obj1 != null) s1 = obj1.getPatientBed();
			if (obj2 != null) s2 = obj2.getPatientBed();

			boolean s1Blank = (s1 == null || s1.trim().isEmpty());
			boolean s2Blank = (s2 == null || s2.trim().isEmpty());

			if (s1Blank && s2Blank) {
				return 0; // Both blank, considered equal
			} else if (s1Blank) {
				return -1; // s1 is blank and s2 is not, s1 comes first
			} else if (s2Blank) {
				return 1; // s2 is blank and s1 is not, s2 comes first
			}


			// Only non-blank beds reach this point, because the blank cases returned above.
			try {
				int i1 = Integer.parseInt(s1.trim());
				int i2 = Integer.parseInt(s2.trim());
				return Integer.compare(i1, i2);
			} catch (NumberFormatException e) {
				// The original s1 and s2 are passed, and isInteger trims them itself.
				boolean n1 = isInteger(s1);
				boolean n2 = isInteger(s2);
				if (n1 != n2) return n1 ? -1 : 1;
				// Example: "3a" and "3B" are both non-integer, so they compare as "3a" against
				// "3B" ignoring case, giving "3a" first.
				return s1.trim().compareToIgnoreCase(s2.trim());
			} catch (Exception e) {
				return 0;
			}

		}
	}

	/**
	 * Residents alphabetically by getPatientName(), ignoring case.
	 */
	public static class ResidentListCompare_A implements Comparator<PatientProfile> {

		@Override
		public int compare(PatientProfile obj1, PatientProfile obj2) {
			try{

				return obj1.getPatientName().toLowerCase().compareTo(obj2.getPatientName().toLowerCase());

			}catch (Exception ex){

			}
			return 0;
		}
	}

	/**
	 * Reverse alphabetical by patient name, done by swapping the operands.
	 */
	public static class ResidentListCompare_Desc implements Comparator<PatientProfile> {

		@Override
		public int compare(PatientProfile obj1, PatientProfile obj2) {
			try{

				return obj2.getPatientName().toLowerCase().compareTo(obj1.getPatientName().toLowerCase());

			}catch (Exception ex){

			}
			return 0;
		}
	}


	/**
	 * Residents by getRFID() ignoring case, then by patient name; a null RFID ties through the
	 * catch.
	 */
	public static class ResidentListCompare_RFID implements Comparator<PatientProfile> {

		@Override
		public int compare(PatientProfile obj1, PatientProfile obj2) {
			try{
				int ret;

				ret = obj1.getRFID().toLowerCase().compareTo(obj2.getRFID().toLowerCase());
				if (ret != 0) return ret;

				ret = obj1.getPatientName().toLowerCase().compareTo(obj2.getPatientName().toLowerCase());
				if (ret != 0) return ret;


			}catch (Exception ex){

			}
			return 0;
		}
	}




	/**
	 * Residents flagged by isInCriticalList() come first, then alphabetical by name.
	 */
	public static class ResidentListCompare_HA implements Comparator<PatientProfile> {
		@Override
		public int compare(PatientProfile obj1, PatientProfile obj2) {
			try{
				int ret;
				// Swapped arguments make a true critical flag yield -1 against false, moving that
				// resident up.
				ret = SortHelper.compare(obj2.isInCriticalList(), obj1.isInCriticalList());
				if (ret != 0) return ret;

				ret =  obj1.getPatientName().toLowerCase().compareTo(obj2.getPatientName().toLowerCase());
				if (ret != 0) return ret;

			}catch (Exception ex){

			}
			return 0;
		}
	}




}
