package com.garvotia.cura.common.view;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;

import java.util.Comparator;

/**
 * Compares by selected status first, then by name ignoring case. Any exception, such as a null
 * ResidentName, makes the pair compare as equal.
 */
class SelectResidentCustomComparator implements Comparator<SDMResidentDetailsContainer.DataContractResidentProfileBase> {

    @Override
    public int compare(SDMResidentDetailsContainer.DataContractResidentProfileBase first, SDMResidentDetailsContainer.DataContractResidentProfileBase second) {

        try {
            int firstResult = 0;
            boolean firstValue = first.clientSelectedStatus;
            // The arguments are swapped, so status sorts in the reverse of SortHelper's order.
            firstResult = SortHelper.compare(second.clientSelectedStatus, firstValue);

            if(firstResult != 0)
                return firstResult;

            int secondResult = first.ResidentName.toLowerCase().compareTo(second.ResidentName.toLowerCase());

            // firstResult is always 0 here, so this returns the name comparison.
            return firstResult + secondResult;


        } catch (Exception e) {
            return 0;
        }
    }

}
