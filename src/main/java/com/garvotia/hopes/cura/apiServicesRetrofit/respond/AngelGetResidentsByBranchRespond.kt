/*
 * Models the reply that lists residents grouped by branch. Result holds BranchDetails, each branch
 * holds WardDetails, and each ward holds ResidentDetails, so readers walk down that three-level
 * tree. Every list along the way is nullable, so a missing level can appear at any depth and must
 * be checked before iterating.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class AngelGetResidentsByBranchRespond : BaseRespondGet(),  Serializable {

    class Result: Serializable {
        /**
         * Stays null when the key is missing, while an empty JSON array gives an empty list.
         * Callers must treat both as no branches.
         */
        @SerializedName("BranchDetails") var branchDetails  :  ArrayList<BranchDetails>? = null
    }

    class BranchDetails      : Serializable {
        var BranchID  :   Int? =0
        @SerializedName("BranchName") var branchName :   String? =null
        /**
         * With no annotation, Gson matches this field by its own name, so the JSON key must be
         * exactly WardDetails.
         */
        var WardDetails           :   ArrayList<WardDetails>? =null
    }

    class WardDetails      : Serializable {
        var WardID  :   Int? =0
        var WardNumber :   String? =null
        var ResidentDetails     :   ArrayList<ResidentDetails>? =null
    }

    /**
     * One resident's record. Identifiers, the date of birth and every flag such as critical list
     * or overdue task are kept as raw strings, so any parsing or comparison falls to the caller.
     */
    class ResidentDetails      : Serializable {
        var ResidentID  :   Int? =0
        var WardLabel :   String?   =null
        var WardNo         :   String?  =null
        var BedLabel         :   String?  =null
        var BedNo         :   String?  =null
        var GSFID         :   String?  =null
        var PatientReferenceNo         :   String?  =null
        var PatientName        :   String?  =null
        var NRICNumber        :   String?  =null
        var PatientDOB        :   String?  =null
        var Address        :   String?  =null
        var IDLabel       :   String?  =null
        var IDNumber        :   String?  =null
        var PhotoPath        :   String?  =null
        var IsInCriticalList        :   String?  =null
        var DNAREnabled        :   String?  =null
        var PatientStatus        :   String?  =null
        var HasOverDueTask        :   String?  =null
        var HasUpComingTask        :   String?  =null
        var MedicationAvailable        :   String?  =null
        var NEWSAvailable        :   String?  =null
        var NotesAvailable        :   String?  =null
        var TaskAvailable        :   String?  =null
        var RFID        :   String?  =null
    }

    /**
     * Read from the Result key; null when the reply has none, in which case the whole branch tree
     * is absent.
     */
    @SerializedName("Result") var result: AngelGetResidentsByBranchRespond.Result? = null



    inner class status{
        var RemoteWipeActivated: String? = null
        var Success = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
    }




}
