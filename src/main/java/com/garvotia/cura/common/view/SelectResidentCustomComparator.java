package com.garvotia.cura.common.view;

import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;

import java.util.Comparator;

/**
 * Compares by selected status first, then by name ignoring case. A null ResidentName compares as
 * an empty name. Any other exception makes the pair compare as equal.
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

            String firstName = first.ResidentName == null ? "" : first.ResidentName.toLowerCase();
            String secondName = second.ResidentName == null ? "" : second.ResidentName.toLowerCase();
            int secondResult = firstName.compareTo(secondName);

            // firstResult is always 0 here, so this returns the name comparison.
            return firstResult + secondResult;


        } catch (Exception e) {
            return 0;
        }
    }

}
