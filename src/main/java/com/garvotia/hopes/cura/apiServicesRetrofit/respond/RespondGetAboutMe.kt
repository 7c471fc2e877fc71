package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

/**
 * Serializable with no serialVersionUID, so the stream ID comes from the class shape. Adding,
 * removing or renaming a field means instances serialized before the change can no longer be read.
 */
class RespondGetAboutMe: Serializable {
    var Status: status? = null
    /**
     * Because this class is inner, each status instance holds a reference to its enclosing
     * response and cannot be created without one.
     */
    inner class status{
        var Success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated:String? = ""
    }
    var Result: result? = null
    class result : Serializable {
        var History:ArrayList<Record>? = null
    }
    class Record: Serializable{
        var RecordID : Int? = 0
        var WhatIsMostImportant : String? = ""
        var WhoIsMostImportant : String? = ""
        var HowToCommunicate : String? = ""
        var MyWellness : String? = ""
        var PleaseDo : String? = ""
        var HowToSupport : String? = ""
        var AboutMe : String? = ""
        var Date : String? = ""
        var WriteBy  : String? = ""
        var UpdatedBy : String? = ""
        var UpdatedDate : String? = ""
        /**
         * There are up to eight attachment slots. Each slot N is a triple of file, GUID and given
         * name, and the three fields of a slot go together.
         */
        var MultiMediaFile1 : String? = ""
        var FileGUID1 : String? = ""
        var GivenFileName1 : String? = ""
        var MultiMediaFile2 : String? = ""
        var FileGUID2 : String? = ""
        var GivenFileName2 : String? = ""
        var MultiMediaFile3 : String? = ""
        var FileGUID3 : String? = ""
        var GivenFileName3 : String? = ""
        var MultiMediaFile4 : String? = ""
        var FileGUID4 : String? = ""
        var GivenFileName4 : String? = ""
        var MultiMediaFile5 : String? = ""
        var FileGUID5 : String? = ""
        var GivenFileName5 : String? = ""
        var MultiMediaFile6 : String? = ""
        var FileGUID6 : String? = ""
        var GivenFileName6 : String? = ""
        var MultiMediaFile7 : String? = ""
        var FileGUID7 : String? = ""
        var GivenFileName7 : String? = ""
        var MultiMediaFile8 : String? = ""
        var FileGUID8 : String? = ""
        var GivenFileName8 : String? = ""
    }
}
