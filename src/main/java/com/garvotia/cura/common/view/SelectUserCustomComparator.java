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
     * case-insensitive UserDisplayName. Any exception, such as a null name, counts as equal.
     */
    @Override
    public int compare(UserModel o1, UserModel o2) {

    	int result = 0;
    	try
    	{
    	result = SortHelper.compare( o2.clientSelectedStatus,  o1.clientSelectedStatus);

    	if (result !=0)
    	return result;
    	else
    	return  result + o1.UserDisplayName.toLowerCase().compareTo(o2.UserDisplayName.toLowerCase());
    	}
    	catch(Exception ex)
    	{
    	return 0;
    	}
    	

    	
    }
}
