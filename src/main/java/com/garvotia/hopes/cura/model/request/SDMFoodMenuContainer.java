/*
 * Holds the data shapes and service requests for per-resident meal options and the food order
 * checklist. SDMOptionsForMealGet fetches meals and their ingredient options for a resident and a
 * set of menu order ids, and SDMOptionsForMealSave sends choices back as one detail-list string.
 * SDMFoodOrderCheckList fetches wards, residents and orders for a meal date and meal type id.
 * SDMFoodOrderCheckListSave sends checklist and taken items for that same pair. getOrderedCalories
 * derives each option's ordered calories from its master calories and percentage.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMFoodMenuContainer {

    /**
     * One chosen optional ingredient, with the share of its calories that was ordered held as an
     * int percentage.
     */
    public static class DataContractChecklistOrderedOptionalIngridients
    {
        public int MealMasterIngredientsId;
        public int OrderedCaloriesPercentage;
    }

    /**
     * A checklist row for saving. isTaken and isSelected are Strings rather than booleans, and
     * MealOrderedQty is a float.
     */
    public static class DataContractChecklistSaveItem
    {
        public String residentRefNo;
        public int orderID;
        public int mealID;
        public String SplRequest;
        public float MealOrderedQty;
        public int TotalCalories;
        public String TakenFeedback;
        public String isTaken;
        public String isSelected;
        public int menuPlannerDetailID;
        public String SelectedOptionalIngridients;
    }

    /**
     * MealMasterIngredientsId is a String here but an int in the option list class below, so ids
     * copied across need conversion. MenuOrderId is a long.
     */
    public static class DataContractFoodMenuOptionSaveList
    {
        //        "MealMasterIngredientsId":	100010006,
//                "MealMasterIngredientName":	"Indian Orange",
//                "MenuOrderId":	20181001
        public String MealMasterIngredientName;
        public String MealMasterIngredientsId;
        public long MenuOrderId;
    }

    /**
     * An ingredient option as received, with its master calories and the percentage ordered.
     */
    public static class DataContractFoodMenuOptionList implements Serializable
    {
        //       "IngredientName":	"",
//                "MasterCalories":	0,
//                "MealMasterIngredientsId":	100010000,
//                "OrderedCaloriesPercentage":	0,
//                "IsSelected":	"N"
        public String IngredientName;
        /**
         * Private and written only by getOrderedCalories, so it holds the last computed value.
         */
        private int OrderedCalories;
        public int MasterCalories;
        public int OrderedCaloriesPercentage;
        /**
         * Recomputes on each call from MasterCalories and OrderedCaloriesPercentage. Dividing by
         * 100.0f keeps the fraction: 250 master calories at 40 percent gives 40/100.0f = 0.4 and a
         * product of 100.0, which goes to CommonFunctions.getIntValue. Integer division 40/100
         * would give 0.
         */
        public int getOrderedCalories(){
            OrderedCalories =  CommonFunctions.getIntValue(MasterCalories * (OrderedCaloriesPercentage/100.0f));
            return OrderedCalories;
        }

        public int MealMasterIngredientsId;
        /**
         * Selection flag kept as a String.
         */
        public String IsSelected;

    }

    /**
     * One meal with its planner detail id and its ingredient options. The option list has no
     * initialiser, so it is null until set.
     */
    public static class DataContractFoodMenuOptions
    {
//        "MealName":	"BREAKFAST",
//                "MenuPlannerDetailID":	1111,
//                "mealMasterIngredientDetailDC":

        public String MealName;
        public long MenuPlannerDetailID;
        public ArrayList<DataContractFoodMenuOptionList> mealMasterIngredientDetailDC;
    }

    /**
     * Save request that carries all option choices in the single detailList string.
     */
    public static class SDMOptionsForMealSave extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/SaveMealMasterIngredientRecord";

        public final String FIELD_DETAILLIST = "DetailList";
        public String detailList;

        public SDMOptionsForMealSave(Context context) {
            super(context);
        }
    }
    /**
     * Fetch request by resident. menuOrderIDs holds the order ids as one String.
     */
    public static class SDMOptionsForMealGet extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/GetMealMasterIngredientRecord";

        public final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public final String FIELD_MenuOrderIDs = "MenuOrderIDs";
        public String residentRefNo;
        public String menuOrderIDs;

        /**
         * Result is a list of meals, one DataContractFoodMenuOptions for each, not a single
         * object.
         */
        public static class ParserGetTemplate
        {
            public ArrayList<DataContractFoodMenuOptions> Result;
            public ResponseStatus Status;
        }


        public SDMOptionsForMealGet(Context context) {
            super(context);
        }
    }



    /**
     * Checklist save keyed by meal date and meal type id, with the checklist and taken items
     * passed as two strings.
     */
    public static class SDMFoodOrderCheckListSave extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/UpdateFoodItemCheckList";

        public final String FIELD_MEALDATE = "MealDate";
        public String mealDate;

        public final String FIELD_MEALTYPEID = "MealTypeID";
        public int mealTypeID;

        public final String FIELD_MEALCHECKLISTITEMS = "MealChecklistItems";
        public String mealCheckListItems;

        public final String FIELD_MEALTAKENITEMS = "MealTakenItems";
        public String mealTakenItems;

        public SDMFoodOrderCheckListSave(Context context) {
            super(context);
        }
    }

    /**
     * Inner, non-static class, so creating one needs an enclosing SDMFoodMenuContainer instance.
     * It adds allergy and special-diet text to the base resident profile.
     */
    public class  FoodCheckListResidentDataContract extends SDMResidentDetailsContainer.DataContractResidentProfileBase
    {
        public String DietOrderAllergyNames;
        public String SpecialDiets;
    }

    /**
     * Also an inner class. It holds the selected optional ingredients twice: once as bare ids and
     * once as id-percentage pairs.
     */
    public class FoodOrderCheckListOrderDataContract
    {
        public int OrderID;
        public String patientReferenceNo;
        public int MealID;
        public String MealName;
        public ArrayList<Integer> SelectedOptionalIngridientIDs;
        public ArrayList<DataContractChecklistOrderedOptionalIngridients> SelectedOptionalIngridients;
        public float MealOrderedQty;
        public String SpecialRequests;
        public String IsTaken;
        public String Feedback;

    }

    /**
     * Checklist payload with wards, residents and orders in separate lists. Like its element
     * classes, it is an inner class.
     */
    public class FoodOrderCheckListDataContract
    {
        public ArrayList<SDMAppBasicInfo.WardMasterDataContract> MasterWards;
        public ArrayList<FoodCheckListResidentDataContract> Residents;
        public ArrayList<FoodOrderCheckListOrderDataContract> Orders;
    }

    /**
     * Fetch request keyed by meal date and meal type id, the same pair the save request takes.
     */
    public static class SDMFoodOrderCheckList extends RequestWebservice
    {
        public final String METHOD_NAME = "/ResidentService.svc/GetFoodMenuOrderCheckListRecord";

        public final String FIELD_MEALDATE = "MealDate";
        public String mealDate;

        public final String FIELD_MEALTYPEID = "MealTypeID";
        public int mealTypeID;

        public static class ParserGetTemplate
        {
            public  FoodOrderCheckListDataContract Result;
            public ResponseStatus Status;
        }

        public SDMFoodOrderCheckList(Context context) {
            super(context);
        }
    }

}
