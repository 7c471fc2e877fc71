/*
 * Collects photo URL strings from lists of food-checklist items and doctor appointments, one
 * string per input item and in input order. Each static method builds a new list, returns it empty
 * for a null input, and shares no state with the others.
 */
package com.garvotia.cura.common;

import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer;
import com.garvotia.hopes.cura.view.calendar.DataHelperFoodMenu;

import java.util.ArrayList;

public class ImageDataExtractor {

    /**
     * Copies each item's ResidentPhotoAccessURL. A null field is added as null, so the result has
     * as many entries as the input.
     */
    public static ArrayList<String> getResidentImageForFoodChecklist(ArrayList<DataHelperFoodMenu.DataModelFoodOrderCheckList> checkListItems){
        ArrayList<String> residentImages = new ArrayList<>();
        if (checkListItems == null)
            return residentImages;


        for (DataHelperFoodMenu.DataModelFoodOrderCheckList item : checkListItems)
        {
            residentImages.add(item.ResidentPhotoAccessURL);
        }

        return residentImages;
    }


    /**
     * Reads the patient photo field; three appointments give three URLs in the same order.
     */
    public static ArrayList<String> getResidentImageFromDoctorAppointment(ArrayList<SDMDoctorAppointmentContainer.DataContractDoctorAppointment> doctorAppointmentList){
        ArrayList<String> residentImages = new ArrayList<>();

        if (doctorAppointmentList == null)
            return residentImages;


        for (SDMDoctorAppointmentContainer.DataContractDoctorAppointment item : doctorAppointmentList)
        {
            residentImages.add(item.PatientPhotoAccessURL);
        }


        return residentImages;

    }


    /**
     * Same walk over DoctorPhotoAccessURL, so the patient and doctor lists built from one
     * appointment list line up index by index.
     */
    public static ArrayList<String> getDoctorImageFromDoctorAppointment(ArrayList<SDMDoctorAppointmentContainer.DataContractDoctorAppointment> doctorAppointmentList){
        ArrayList<String> doctorImages = new ArrayList<>();

        if (doctorAppointmentList == null)
            return doctorImages;


        for (SDMDoctorAppointmentContainer.DataContractDoctorAppointment item : doctorAppointmentList)
        {
            doctorImages.add(item.DoctorPhotoAccessURL);
        }


        return doctorImages;

    }

}
