package com.garvotia.cura.common.view;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.model.request.SDMStaff.DataContractStaffDetail;

import java.util.Comparator;

/***
 * To sort based on isSelected and name 
 * 
 *
 */
 class SelectStaffCustomComparator implements Comparator<DataContractStaffDetail> {
    /**
     * The arguments are swapped to reverse SortHelper's order on the selection flag. Ties fall
     * back to a case-insensitive name comparison.
     */
    @Override
    public int compare(DataContractStaffDetail o1, DataContractStaffDetail o2) {

    	int result = 0;
    	try
    	{
    	result = SortHelper.compare( o2.clientSelectedStatus,  o1.clientSelectedStatus);

    	if (result !=0)
    	return result;
    	String n1 = o1.clientDecryptedStaffName, n2 = o2.clientDecryptedStaffName;
    	if (n1 == null || n2 == null)
    	return n1 == null ? (n2 == null ? 0 : -1) : 1;
    	return  result + n1.toLowerCase().compareTo(n2.toLowerCase());
    	}
    	catch(Exception ex)
    	{
    	// Any other exception makes the pair compare as equal instead of stopping
    	// the sort.
    	return 0;
    	}
    	

    	
    }
}
