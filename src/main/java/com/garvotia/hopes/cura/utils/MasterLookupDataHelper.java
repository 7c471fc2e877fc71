/*
 * Linear searches over an in-memory list of MasterLookup rows, by numeric ID or by code, plus name
 * helpers built on top of them. Object lookups return null when nothing matches, and name lookups
 * return an empty string, so callers can show the result without extra checks.
 */
package com.garvotia.hopes.cura.utils;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.entity.MasterLookup;

import java.util.ArrayList;

public class MasterLookupDataHelper {

	public static MasterLookup getMasterLookup(ArrayList<MasterLookup> list,int lookupId)
	{
		if (null != list) 
		{
			// The first match wins, so duplicate IDs resolve to the earliest row; a null list or
			// no match returns null.
			for (MasterLookup itemObj : list) {
				if (itemObj.getMasterLookupID() == lookupId) {
					return itemObj;
				}
			}
		}
		return null;
	}
	
	public static MasterLookup getMasterLookupByCode(ArrayList<MasterLookup> list,String lookupCode)
	{
		if (null != list) 
		{
			for (MasterLookup itemObj : list) {
				// Codes are compared through ifStringsSame and not with ==, and the first matching
				// row is returned.
				if (CommonFunctions.ifStringsSame(itemObj.getMasterLookupCode(),lookupCode)) {
					return itemObj;
				}
			}
		}
		return null;
	}
	
	public static String getMasterLookupName(ArrayList<MasterLookup> list,int lookupId)
	{
		MasterLookup itemObj = getMasterLookup(list, lookupId);
		if(itemObj != null)
		{
			return CommonFunctions.convertToString(itemObj.getMasterLookupName());
		}
		return "";
	}
	
	public static String getMasterLookupNameByCode(ArrayList<MasterLookup> list,String lookupCode)
	{
		MasterLookup itemObj = getMasterLookupByCode(list, lookupCode);
		if(itemObj != null)
		{
			return CommonFunctions.convertToString(itemObj.getMasterLookupName());
		}
		return "";
	}
	
	public static String getMasterLookupNames(ArrayList<MasterLookup> list,String lookupIDs)
	{
		if (null == list || CommonFunctions.isNullOrEmpty(lookupIDs)) return "";
		
		StringBuilder multiSelectionData = new StringBuilder();
		// Example: for "3,0,7" where rows 3 and 7 exist with names A and B, token 0 is skipped,
		// the builder holds "A,B,", and trimEnd removes the trailing comma to give "A,B". Unknown
		// IDs and tokens whose getIntValue is 0 are dropped without a placeholder.
		String[] dataArrray = lookupIDs.split(",");
		MasterLookup it = null;
		for (String item : dataArrray) {
			int titleID = CommonFunctions.getIntValue(item);
			if (titleID != 0)
			{
				it = getMasterLookup(list, titleID);
				if (it!=null)
				{
					multiSelectionData.append(CommonFunctions.convertToString(it.getMasterLookupName())+",");
				}
			}
		}
		return CommonFunctions.trimEnd(multiSelectionData.toString(), ",");
	
	}
}
