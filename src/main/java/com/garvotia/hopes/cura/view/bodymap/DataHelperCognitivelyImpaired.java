/*
 * Static helpers for the cognitively-impaired assessment: turning scores into localized labels,
 * building the three spinner options and finding entries by id. Labels come from string resources
 * through the application context, so the context must be available when these run. The option
 * values "0", "1" and "2" are the values the grid adapter compares and stores as scores.
 */
package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.ImpairedDyanamicItem;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.ImpairedPainAssessmentDC;

import java.util.ArrayList;

public class DataHelperCognitivelyImpaired {

    /**
     * The ranges are 1–3 mild, 4–6 moderate and 7–10 severe; a total of 5 gives the moderate
     * label, while 0, a negative number or anything above 10 gives an empty string.
     */
    public static String getTotalScoreDescription(int totalScore){
        String description = "";

        if(totalScore >= 1 && totalScore <= 3){
            description = MobiApplication.getAppContext().getString(R.string.label_mild);
        }
        else  if(totalScore >= 4 && totalScore <= 6){
            description = MobiApplication.getAppContext().getString(R.string.label_moderate);
        }
        else  if(totalScore >= 7 && totalScore <= 10){
            description = MobiApplication.getAppContext().getString(R.string.label_severe);
        }

        return  description;
    }


    /**
     * Uses the same string resources as the option texts in getAssessmentOptionList, so a stored
     * score of 0, 1 or 2 shows the same wording as the spinner; any other value gives an empty
     * string.
     */
    public static String getSeletedAssessmentOptionName(int value){

        String description = "";
        if(value == 0){
            description = MobiApplication.getAppContext().getString(R.string.cognitivelyimpaired_option_level0);
        }
        else  if(value == 1){
            description = MobiApplication.getAppContext().getString(R.string.cognitivelyimpaired_option_level1);
        }
        else  if(value == 2){
            description = MobiApplication.getAppContext().getString(R.string.cognitivelyimpaired_option_level2);
        }

        return  description;
    }

	
	/**
	 * Builds a new list on each call with the options in value order, so positions 0, 1 and 2 hold
	 * the values "0", "1" and "2".
	 */
	public static ArrayList<SpinnerTextValueData> getAssessmentOptionList() {

		ArrayList<SpinnerTextValueData> optionList = new ArrayList<SpinnerTextValueData>();
		
		SpinnerTextValueData selItem = new SpinnerTextValueData();
		selItem.text = MobiApplication.getAppContext().getString(R.string.cognitivelyimpaired_option_level0);
		selItem.value = "0";
		optionList.add(selItem);
		
		selItem = new SpinnerTextValueData();
		selItem.text = MobiApplication.getAppContext().getString(R.string.cognitivelyimpaired_option_level1);
		selItem.value = "1";
		optionList.add(selItem);


		selItem = new SpinnerTextValueData();
		selItem.text = MobiApplication.getAppContext().getString(R.string.cognitivelyimpaired_option_level2);
		selItem.value = "2";
		optionList.add(selItem);

		return optionList;
	}

	/**
	 * Returns the first item whose PainAssessmentLookupRecordID equals lookupID, or null.
	 */
	public static ImpairedDyanamicItem getDyanmicItemByLookupID(ArrayList<ImpairedDyanamicItem> dataList, int lookupID) {
		if(dataList == null) return null;

		for (ImpairedDyanamicItem currData : dataList) {
			if(currData.PainAssessmentLookupRecordID == lookupID) {
				return currData;
			}
		}

		return null;
	}


	/**
	 * Returns the first assessment whose UniqueRecordIdentifier matches, or null for a null list
	 * or no match.
	 */
	public static ImpairedPainAssessmentDC getDataByUniqueIdentifier(ArrayList<ImpairedPainAssessmentDC> allData, String uniqueIdentifier) {
		if (allData == null) return null;

		for (ImpairedPainAssessmentDC currData : allData) {
			if (CommonFunctions.ifStringsSame(currData.UniqueRecordIdentifier, uniqueIdentifier)) {
				return currData;
			}
		}

		return null;
	}



}
