/*
 * Static lookups over cognitively-intact data lists, each returning the first match or null when
 * the list is null or nothing matches.
 */
package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.CognitivelyIntactDyanamicItem;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.IntactPainAssessmentDC;

import java.util.ArrayList;

public class CongnitivelyIntactDataHelper
{
	/**
	 * Matches on PainAssessmentLookupRecordID; with duplicate ids, the earliest entry wins.
	 */
	public static CognitivelyIntactDyanamicItem getDyanmicItemByLookupID(ArrayList<CognitivelyIntactDyanamicItem> dataList, int lookupID) {
		if(dataList == null) return null;

		for (CognitivelyIntactDyanamicItem currData : dataList) {
			if(currData.PainAssessmentLookupRecordID == lookupID) {
				return currData;
			}
		}

		return null;
	}

	
	/**
	 * Stops at the first assessment whose UniqueRecordIdentifier matches, as compared by
	 * ifStringsSame.
	 */
	public static IntactPainAssessmentDC getDataByUniqueIdentifier(ArrayList<IntactPainAssessmentDC> allData, String uniqueIdentifier)
	{
		if(allData == null) return null;
		
		IntactPainAssessmentDC freshRefData = null;
		
		for (IntactPainAssessmentDC currData : allData) {
			if(CommonFunctions.ifStringsSame(currData.UniqueRecordIdentifier, uniqueIdentifier)) {
				freshRefData = currData;
				break;
			}
		}
	
		return freshRefData;
	}

}
