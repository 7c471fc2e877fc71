/*
 * Supplies the category choices for a doctor-notes spinner and filters a list of notes by the
 * chosen category code. Each choice pairs a display label with a related-module code, and
 * getFilterNotesByCategoryCode compares a code against each note's RelatedModuleCode.
 */
package com.garvotia.hopes.cura.view.medication;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;

import java.util.ArrayList;

public class DataHelperDoctorNotes {
    public final static String MEDICATION = "MEDICATION";
    public final static String WOUNDDRESSING = "WOUNDDRESSING";
    public final static String RELATEDMODULECODE_COGNITIVELYINTACT = "COGNITIVELYINTACT";
    public final static String RELATEDMODULECODE_COGNITIVELYIMPAIRED = "COGNITIVELYIMPAIRED";
    public final static String RELATEDMODULECODE_TEP = "TEP";

    /**
     * Returns a new list on each call. General carries an empty value, while the other five carry
     * the module-code constants above.
     */
    public static ArrayList<SpinnerTextValueData> getDoctorNotes() {
        ArrayList<SpinnerTextValueData> list = new ArrayList<SpinnerTextValueData>();
        list.add(new SpinnerTextValueData("General", ""));
        list.add(new SpinnerTextValueData("Medication", MEDICATION));
        list.add(new SpinnerTextValueData("Wound Dressing", WOUNDDRESSING));
        list.add(new SpinnerTextValueData("Cognitively Intact Pain", RELATEDMODULECODE_COGNITIVELYINTACT));
        list.add(new SpinnerTextValueData("Cognitively Impaired Pain", RELATEDMODULECODE_COGNITIVELYIMPAIRED));
        list.add(new SpinnerTextValueData("TEP Form", RELATEDMODULECODE_TEP));

        return list;
    }


    /**
     * Returns null for a null list, and the very same list object, not a copy, when the filter is
     * "All". Any other code yields a new list holding the matching notes in their original order.
     */
    public static ArrayList<SDMDoctorNotes.DataContractDoctorNotes> getFilterNotesByCategoryCode(ArrayList<SDMDoctorNotes.DataContractDoctorNotes> notesArrayList, String filterByCategoryCode)
    {
        if(notesArrayList==null)
            return null;
        ArrayList<SDMDoctorNotes.DataContractDoctorNotes> notesFilterArrayList = new ArrayList<>();

        if(CommonFunctions.ifStringsSame(filterByCategoryCode, "All"))
            return notesArrayList;

        for(SDMDoctorNotes.DataContractDoctorNotes dcNotes : notesArrayList)
        {
            if(CommonFunctions.ifStringsSame(dcNotes.RelatedModuleCode, filterByCategoryCode))
            {
                notesFilterArrayList.add(dcNotes);
            }
        }

        return notesFilterArrayList;
    }
}
