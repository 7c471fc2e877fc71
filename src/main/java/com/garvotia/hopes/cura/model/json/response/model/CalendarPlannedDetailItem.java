/*
 * Describes one planned meal line and derives the text and calorie figures shown for it. Apart
 * from plain accessors, it formats its ingredients into one string, resolves a classification name
 * from a client-supplied value or the local master lookup table, and computes quantities and
 * calories. The quantity helpers chain: getOrderedOrElseStandardQty falls back to
 * getCalcMasterStandardMealQty, which turns a zero standard quantity into 1.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.request.SDMFoodMenuContainer;
import com.garvotia.hopes.cura.view.calendar.DataHelperFoodMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class CalendarPlannedDetailItem implements Serializable {
    private String MealPlannerDetailID;
    private int planDetailID = 0;
    private String MealType;
    private int MealTypeID;
    public int MasterMealCalories;
    private int MealID;
    private String MealName;
    private String ImageURL;
    private String Allergies;
    private String Feedback;

    private String allergiesStr;
    private boolean isChecked;

    private String ClientMealClassificationName;
    private int MealClassificationID;
    /**
     * Cache for the MEAL_CLASSIFICATION lookup rows, filled on first use by
     * getMealClassificationName and kept for later calls.
     */
    private ArrayList<MasterLookup> masterLookupMealClassification;

    /**
     * Sorts menuPlannerIngredient in place with SortHelper.FoodMenuPlannerIngredient_Name, then
     * writes each entry as name(quantity unit) followed by a comma, with a space before every
     * entry after the first, and hands the result to CommonFunctions.trimEnd with ','. For Egg 2.0
     * pc and Rice 1.5 g in that order the built text is "Egg(2.0pc), Rice(1.5g),". Returns "" when
     * the list is null and also when any step throws, since the exception is swallowed.
     */
    public String getIngredients() {
        String ingredients = "";
        try {
            if (menuPlannerIngredient == null) {
                return ingredients;
            }
            Collections.sort(menuPlannerIngredient, new SortHelper.FoodMenuPlannerIngredient_Name());
            StringBuilder sbNames = new StringBuilder();
            for (MenuPlannerIngredientDC ingridient : menuPlannerIngredient) {
                if (sbNames.length() > 0) {
                    sbNames.append(" ");
                }
                sbNames.append(ingridient.IngredientName);
                sbNames.append("(");
                sbNames.append(ingridient.UOMQuantity);
                sbNames.append(ingridient.UOM);
                sbNames.append(")");
                sbNames.append(",");
            }
            ingredients = CommonFunctions.trimEnd(sbNames.toString(), ",");
        } catch (Exception ex) {

        }
        return ingredients;
    }

    /**
     * Resolution order: a non-blank ClientMealClassificationName wins; otherwise ID 0 gives "";
     * otherwise the lookup rows are matched by getMasterLookupID and the matching name returned,
     * or "" when none matches. An empty cache is reloaded from the database on every call.
     */
    public String getMealClassificationName() {
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(ClientMealClassificationName)) {
            return ClientMealClassificationName;
        }
        if (MealClassificationID == 0) {
            return "";
        }
        // Load the classification lookup from the local database on first use
        if (masterLookupMealClassification == null || masterLookupMealClassification.size() == 0) {
            masterLookupMealClassification = new MasterLookupSQLiteHelper(MobiApplication.getAppContext())
                    .getMasterLookupByCode("MEAL_CLASSIFICATION");
        }
        if (masterLookupMealClassification != null) {
            for (MasterLookup record : masterLookupMealClassification) {
                if (record.getMasterLookupID() == MealClassificationID) {
                    return CommonFunctions.convertToString(record.getMasterLookupName());
                }
            }
        }
        return "";
    }

    private String Requests;
    public String FoodConsistency;
    public String DrinkConsistency;

    private int IsOrdered;
    public int FoodFrameworkId;
    public int DrinkFrameworkId;
    public int MealClassificationOrderNo;
    public ArrayList<SDMFoodMenuContainer.DataContractFoodMenuOptionList> OptionalIngridients;
    public String IsTaken;
    /**
     * Starts false and is public, so it changes only by direct assignment.
     */
    public boolean ClientIsTakenConfirmed = false;

    public int OrderID;

    /**
     * A standard quantity of 0 is treated as 1 by getCalcMasterStandardMealQty, so divisions by
     * that helper's result never divide by zero.
     */
    public float MasterStandardMealOrderQty;
    /**
     * Write-only through setMealOrderedQty; any value of 0 or below makes the ordered quantity
     * fall back to the standard one.
     */
    private float MealOrderedQty;
    private int MealOrderedTotalCalories;

    /**
     * Computed on every call through DataHelperFoodMenu.getMealTotalCalories from the raw standard
     * quantity (possibly 0), the ordered-or-standard quantity, the master calories and the
     * optional ingredients.
     */
    public int getMealOrderedTotalCalories() {
        return DataHelperFoodMenu.getMealTotalCalories(MasterStandardMealOrderQty
                ,getOrderedOrElseStandardQty(), MasterMealCalories
                ,OptionalIngridients);
    }

    /**
     * Calories per unit of the standard quantity: for 600 calories and a standard quantity of 2.0
     * the float division gives 300.0 before CommonFunctions.getIntValue converts it; any exception
     * yields 0.
     */
    public int getMasterMealCaloryForSet()
    {
        try
        {
            return CommonFunctions.getIntValue(MasterMealCalories / getCalcMasterStandardMealQty());
        }
        catch(Exception ex){}
        return 0;
    }

    /**
     * Adds getOrderedCalories of each option whose IsSelected passes CommonFunctions.isTrue; with
     * options of 50 (selected), 30 (not selected) and 20 (selected) the total is 70, and a null
     * list gives 0.
     */
    public float getSelectedOptionalIngridientTotalCalories() {
        float optionTotal = 0;
        if (OptionalIngridients != null) {
            for (SDMFoodMenuContainer.DataContractFoodMenuOptionList option : OptionalIngridients) {
                if (!CommonFunctions.isTrue(option.IsSelected)) {
                    continue;
                }
                optionTotal += option.getOrderedCalories();
            }
        }
        return optionTotal;
    }

    public void setMealOrderedQty(float mealQty)
    {
        MealOrderedQty = mealQty;
    }

    /**
     * With MealOrderedQty 0 and a standard quantity of 0 this returns 1; with MealOrderedQty 1.5
     * it returns 1.5 whatever the standard is.
     */
    public float getOrderedOrElseStandardQty()
    {
        if(MealOrderedQty > 0)
            return MealOrderedQty;
        return getCalcMasterStandardMealQty();
    }

    public float getCalcMasterStandardMealQty()
    {
        if(MasterStandardMealOrderQty == 0) return 1;
        return MasterStandardMealOrderQty;
    }

    /**
     * For MealName Porridge and 250 calories this gives Porridge(250); a null name is appended as
     * the text null.
     */
    public String getMealNameWithCalories()
    {
        return MealName + "(" + MasterMealCalories + ")";
    }

    public ArrayList<MenuPlannerIngredientDC> menuPlannerIngredient;
    /**
     * Ingredient row whose name, quantity and unit are formatted by getIngredients; Serializable
     * like the outer class.
     */
    public static class MenuPlannerIngredientDC implements Serializable
    {
        public int MealMasterIngredientsId;
        public String IngredientName;
        public float UOMQuantity;
        public String UOM;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    private int ResidentCount;


    public int getPlanDetailID() {
        return planDetailID;
    }

    public void setPlanDetailID(int planDetailID) {
        this.planDetailID = planDetailID;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getAllergies() {
        return Allergies;
    }

    public void setAllergies(String allergies) {
        Allergies = allergies;
    }

    public String getFeedback() {
        return Feedback;
    }

    public void setFeedback(String feedback) {
        Feedback = feedback;
    }

    public int getResidentCount() {
        return ResidentCount;
    }

    public void setResidentCount(int residentCount) {
        ResidentCount = residentCount;
    }

    public String getAllergiesStr() {
        return allergiesStr;
    }

    public void setAllergiesStr(String allergiesStr) {
        this.allergiesStr = allergiesStr;
    }

    private int calendarPlanID;

    public int getIsOrdered() {
        return IsOrdered;
    }

    public void setIsOrdered(int isOrdered) {
        IsOrdered = isOrdered;
    }

    public int getMealID() {
        return MealID;
    }

    public void setMealID(int mealID) {
        MealID = mealID;
    }

    public String getMealName() {
        return MealName;
    }

    public void setMealName(String mealName) {
        MealName = mealName;
    }

   
    public String getMealPlannerDetailID() {
        return MealPlannerDetailID;
    }

    public void setMealPlannerDetailID(String mealPlannerDetailID) {
        MealPlannerDetailID = mealPlannerDetailID;
    }

    public String getMealType() {
        return MealType;
    }

    public void setMealType(String mealType) {
        MealType = mealType;
    }

    public int getMealTypeID() {
        return MealTypeID;
    }

    public void setMealTypeID(int mealTypeID) {
        MealTypeID = mealTypeID;
    }

    public String getRequests() {
        return Requests;
    }

    public void setRequests(String requests) {
        Requests = requests;
    }

    public int getCalendarPlanID() {
        return calendarPlanID;
    }

    public void setCalendarPlanID(int calendarPlanID) {
        this.calendarPlanID = calendarPlanID;
    }
}
