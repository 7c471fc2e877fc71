/*
 * Holds a dressing-chart save request. The constructor fills the token from shared preferences, a
 * client type of "1" and the patient reference. Assessment date, diagnosis, wound details and the
 * numbered file, GUID and name fields all start as empty strings, and the caller sets them
 * afterwards.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestSaveDressingChart:Serializable
    {

        // Defaults to 0 rather than null, so a chart id that is never set is sent as zero.
        var DressingChartID: Int? = 0;
        var AssessmentDate: String? = "";
        var Diagnosis: String? = "";
        var FileGUID: String? = "";
        var GivenFileName: String? = "";
        var MultiMediaFile: String? = "";
        var WoundDetails: String? = "";
        var GivenFileName2: String? = "";
        var MultiMediaFile3: String? = "";
        var FileGUID3: String? = "";
        var GivenFileName3: String? = "";
        var MultiMediaFile4: String? = "";
        var FileGUID4: String? = "";
        var GivenFileName4: String? = "";

        var MultiMediaFile5: String? = "";
        var FileGUID5: String? = "";
        var GivenFileName5: String? = "";

        var MultiMediaFile6: String? = "";
        var FileGUID6: String? = "";
        var GivenFileName6: String? = "";

        var MultiMediaFile7: String? = "";
        var FileGUID7: String? = "";
        var GivenFileName7: String? = "";

        var MultiMediaFile8: String? = "";
        var FileGUID8: String? = "";
        var GivenFileName8: String? = "";


        var TokenID: String? = null;
        var ClientTypeID: String? = null;
        var PatientReferenceNo: String? = null;

        // This is the only constructor, so every instance needs a Context and reads the token
        // once, when it is built.
        constructor(ctx: Context, patientReferenceNo: String?) {
            this.TokenID = SharedPreferenceUtils.getTokenId(ctx)
            this.ClientTypeID = "1"
            this.PatientReferenceNo = patientReferenceNo

        }

    }
