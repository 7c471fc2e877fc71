package com.garvotia.cura.common.view;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.model.common.UserModel;

import java.util.Comparator;

/***
 * To sort based on isSelected and name 
 * 
 *
 */
 class SelectUserCustomComparator implements Comparator<UserModel> {
    /**
     * Items are ordered by the selection flag, with SortHelper's order reversed, then by
     * case-insensitive UserDisplayName. A null name compares as an empty name; any other
     * exception counts as equal.
     */
    @Override
    public int compare(UserModel o1, UserModel o2) {

    	int result = 0;
    	try
    	{
    	result = SortHelper.compare( o2.clientSelectedStatus,  o1.clientSelectedStatus);

    	if (result !=0)
    	return result;
    	else {
    	String n1 = o1.UserDisplayName == null ? "" : o1.UserDisplayName.toLowerCase();
    	String n2 = o2.UserDisplayName == null ? "" : o2.UserDisplayName.toLowerCase();
    	return  result + n1.compareTo(n2);
    	}
    	}
    	catch(Exception ex)
    	{
    	return 0;
    	}
    	

    	
    }
}
