/*
 * Builds JSON request bodies for incident-report web calls and hands each one either to a network
 * post or to an offline store. Every method starts a fresh JSONObject with TokenID and
 * ClientTypeID, adds keys whose names come from the FIELD_ constants on the request object passed
 * in, and serializes the result to one string. The two read methods first ask
 * WebServiceCacheHelper for a cached response and return early when it reports true; otherwise
 * they post. The eighteen write methods skip the cache and read NetworkHelper.HasAppInOnlineMode
 * at call time: online they start a JSONWebServiceAsyncTaskPost, offline they pass the same string
 * to WebServiceOfflineUpdateHelper. Nothing is returned to the caller; the int token and the
 * callback are forwarded so results can be routed later.
 */
package com.garvotia.hopes.cura.json.webservice

import com.google.android.gms.common.util.Strings
import com.google.gson.Gson
import com.garvotia.cura.common.CommonFunctions.convertToString
import com.garvotia.cura.common.NetworkHelper
import com.garvotia.cura.common.WebServiceCacheHelper
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import org.json.JSONObject
import java.util.ArrayList

/**
 * Holds no state besides TAG, so every method call is independent of the others: each builds its
 * own JSONObject, and nothing from one call is kept for the next.
 */
object JSONWebServiceKotlin {
        val TAG = "JSONWebServiceKotlin"

        /**
         * Requests the incident report list for one patient. The cache lookup uses
         * patientReferenceNo as its only key, with the other two key arguments passed as "".
         * bForceLoad is forwarded unchanged. When the helper returns true, this method returns at
         * once, so no JSON is built and no post is started. Anything the caller receives in that
         * case comes through the callback handed to the helper.
         */
        fun doGetIncidentReport2(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMIncidentReport2ListGet, bForceLoad: Boolean) {
                if (WebServiceCacheHelper.GetJsonCachedResponse(token, requestParam.patientReferenceNo, "", "", callback, bForceLoad)) {
                        return
                }

                // Anything thrown while the body is built or the task is started is caught below
                // and dropped. The callback is not called from this method in that case, so the
                // caller sees no response for this token.
                try {
                        val root = JSONObject()
                        // The tokenId field of the request goes into the body as TokenID. It is
                        // separate from the Int token parameter, which this method only forwards
                        // to the cache helper and the post task and never writes into the JSON.
                        root.accumulate("TokenID", requestParam.tokenId)
                        // ClientTypeID is sent as the string "1", not as a JSON number, and every
                        // method in this object uses the same value.
                        root.accumulate("ClientTypeID", "1")
                        // In the list call the patient number goes under FIELD_RESIDENTREFNO and
                        // the branch under FIELD_BranchID. The write methods use
                        // FIELD_PatientReferenceNo instead. The actual key strings are whatever
                        // those constants hold on this request type.
                        root.accumulate(requestParam.FIELD_RESIDENTREFNO, requestParam.patientReferenceNo)
                        root.accumulate(requestParam.FIELD_BranchID, requestParam.branchID)

                        // Both date lines send "" when the value is empty or only whitespace, and
                        // the value itself otherwise. The two conditions are written in opposite
                        // forms but give the same result. For example, a startDate of "   " is
                        // sent as "", and a non-blank endDate is sent unchanged.
                        root.run {
                                accumulate(requestParam.FIELD_START_DATE, if (Strings.isEmptyOrWhitespace(requestParam.startDate)) "" else requestParam.startDate)
                                accumulate(requestParam.FIELD_END_DATE, if (!Strings.isEmptyOrWhitespace(requestParam.endDate)) requestParam.endDate else "")
                        }

                        // The body is serialized once. The same string is what the task posts, so
                        // any later change to root would not reach the request.
                        val postParameters = root.toString()
                        // The request is handed to JSONWebServiceAsyncTaskPost with METHOD_NAME,
                        // the callback, the token and the request's context. This method does not
                        // wait for a response or read one, and it does not check the online flag
                        // before posting.
                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                } catch (e: Exception) {
                        // TODO Handle this error
                }
        }

        /**
         * Fetches one incident report by its ID. The cache is keyed differently from the list
         * call: incidentReportID goes in the fourth argument, and the patient and third arguments
         * are empty. As a result, a list entry and a detail entry never share the same lookup
         * arguments. On a cache miss the post is made whatever the online flag says.
         */
        fun doGetIncidentReport2Detail(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMIncidentReport2DetailGet, bForceLoad: Boolean) {
                if (WebServiceCacheHelper.GetJsonCachedResponse(token, "", "", requestParam.incidentReportID, callback, bForceLoad))
                        return

                try {
                        val root = JSONObject()
                        root.accumulate("TokenID", requestParam.tokenId)
                        root.accumulate("ClientTypeID", "1")
                        // Only the report ID identifies the record in this body. No patient
                        // number, branch or date range is sent for the detail call.
                        root.accumulate(requestParam.FIELD_IncidentReportID, requestParam.incidentReportID)

                        val postParameters = root.toString()
                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                } catch (e: Exception) {
                        //TODO Handle This error
                }
        }

        /**
         * Saves the main incident report fields. Every value, including the Is- and Any- flag-like
         * ones, is passed through convertToString before it is added. The block after apply is
         * also rather than let, but the two act the same here because the returned value is
         * discarded either way.
         */
        fun doSaveIncidentReport2(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMIncidentReport2Save) {
                try {
                        // A new JSONObject on each call means accumulate only meets an existing
                        // key if two FIELD_ constants hold the same string. In that case
                        // accumulate would merge the values into a JSON array under that key
                        // instead of keeping a single value.
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                // incidentReportID and incidentRefNo are always sent, so the same
                                // body shape is used whatever those IDs hold. This method itself
                                // makes no difference between a first save and a later one.
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_IncidentRefNo, convertToString(requestParam.incidentRefNo))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_IncidentDateTime, convertToString(requestParam.incidentDateTime))
                                accumulate(requestParam.FIELD_IncidentReportStartTime, convertToString(requestParam.incidentReportStartTime))
                                accumulate(requestParam.FIELD_IncidentReportEndTime, convertToString(requestParam.incidentReportEndTime))
                                accumulate(requestParam.FIELD_IncidentCategory, convertToString(requestParam.incidentCategory))
                                accumulate(requestParam.FIELD_IncidentType, convertToString(requestParam.incidentType))
                                accumulate(requestParam.FIELD_Severity, convertToString(requestParam.severity))
                                accumulate(requestParam.FIELD_OtherIncidentType, convertToString(requestParam.otherIncidentType))
                                accumulate(requestParam.FIELD_IncidentLocation1, convertToString(requestParam.incidentLocation1))
                                accumulate(requestParam.FIELD_IncidentLocation2, convertToString(requestParam.incidentLocation2))
                                accumulate(requestParam.FIELD_OtherIncidentLocation, convertToString(requestParam.otherIncidentLocation))
                                accumulate(requestParam.FIELD_IsConfidential, convertToString(requestParam.isConfidential))
                                accumulate(requestParam.FIELD_IsPoliceContacted, convertToString(requestParam.isPoliceContacted))
                                accumulate(requestParam.FIELD_IsAnySuspicion, convertToString(requestParam.isAnySuspicion))
                                accumulate(requestParam.FIELD_IsSeriousInjury, convertToString(requestParam.isSeriousInjury))
                                accumulate(requestParam.FIELD_Antecedent, convertToString(requestParam.antecedent))
                                accumulate(requestParam.FIELD_Behaviour, convertToString(requestParam.behaviour))
                                accumulate(requestParam.FIELD_Consequence, convertToString(requestParam.consequence))
                                accumulate(requestParam.FIELD_DetailsOfAndEffectiveness, convertToString(requestParam.detailsOfAndEffectiveness))
                                accumulate(requestParam.FIELD_EffectOfPhysicalIntervention, convertToString(requestParam.effectOfPhysicalIntervention))
                                accumulate(requestParam.FIELD_ActiveStatus, convertToString(requestParam.activeStatus))
                                accumulate(requestParam.FIELD_InjuriesSustained, convertToString(requestParam.injuriesSustained))
                                accumulate(requestParam.FIELD_PersonSupportedInjured, convertToString(requestParam.personSupportedInjured))
                                accumulate(requestParam.FIELD_IsBodyMapCompleted, convertToString(requestParam.isBodyMapCompleted))
                                accumulate(requestParam.FIELD_AnyStaffInjured, convertToString(requestParam.anyStaffInjured))
                                accumulate(requestParam.FIELD_IsLinkDailyReport, convertToString(requestParam.isLinkDailyReport))

                        }.also { root ->
                                val postParameters = root.toString()
                                // The online flag is read only here, after the body is complete.
                                // Offline, the same string goes to saveJSONOfflineUpdate with the
                                // token, METHOD_NAME and callback but without the context. Its
                                // last argument is true only when patientReferenceNo is non-blank.
                                // For example, a patientReferenceNo of "" or "  " gives false.
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle This error
                }
        }

        /**
         * Saves one person linked to an incident. The same request carries staff, resident and
         * other-person fields, and all of them are sent on every call. The method does not branch
         * on personInvolvedType, so fields that do not apply still appear in the body.
         */
        fun doSavePersonInvolve(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMIncidentReport2SavePersonInvolve) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                // personInvolvedID goes out as text like the other IDs. The body
                                // has the same keys whether or not it refers to an existing row.
                                accumulate(requestParam.FIELD_PersonInvolvedID, convertToString(requestParam.personInvolvedID))
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_PersonInvolvedType, convertToString(requestParam.personInvolvedType))
                                accumulate(requestParam.FIELD_StaffId, convertToString(requestParam.staffId))
                                accumulate(requestParam.FIELD_StaffName, convertToString(requestParam.staffName))
                                // residentId is the only value in this request added without
                                // convertToString. It reaches the JSON with whatever type the
                                // property has, and so it may serialize differently from the
                                // neighbouring text fields.
                                accumulate(requestParam.FIELD_ResidentId, requestParam.residentId)
                                accumulate(requestParam.FIELD_ResidentName, convertToString(requestParam.residentName))
                                accumulate(requestParam.FIELD_RoleId, convertToString(requestParam.roleId))
                                accumulate(requestParam.FIELD_OthersName, convertToString(requestParam.othersName))
                                accumulate(requestParam.FIELD_Initials, convertToString(requestParam.initials))
                        }.let { root ->
                                val postParameters = root.toString()
                                // Same online or offline split as the other write calls. Because
                                // the flag is read per call, two saves made a moment apart can
                                // take different paths if the flag changes between them.
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle This error
                }
        }

        /**
         * Removes a person-involved entry. The body identifies it only by the report ID and
         * personInvolvedID.
         */
        fun doDeletePersonInvolve(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMIncidentReport2DeletePersonInvolve) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PersonInvolvedID, convertToString(requestParam.personInvolvedID))
                        }.let { root ->
                                val postParameters = root.toString()
                                // patientReferenceNo is not written into this body, yet it still
                                // decides the last offline argument. The offline path therefore
                                // depends on a field the server does not receive from this call.
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle This error
                }
        }

        /**
         * Sends one PRN medication entry. It links the entry to the report both by
         * incidentReportID and by incidentReferenceNo, and it also carries the patient number, the
         * dose details and activeStatus.
         */
        fun doSavePRNMedication(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMSaveMedication) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                // prnMedicationID is sent as given, in the same position whatever
                                // it holds. This method does not decide between insert and update.
                                accumulate(requestParam.FIELD_PRNMedicationID, convertToString(requestParam.prnMedicationID))
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_MedicationID, convertToString(requestParam.medicationID))
                                accumulate(requestParam.FIELD_MedicationDose, convertToString(requestParam.medicationDose))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_MedicationDate, convertToString(requestParam.medicationDate))
                                accumulate(requestParam.FIELD_MedicationTime, convertToString(requestParam.medicationTime))
                                accumulate(requestParam.FIELD_MedicationType, convertToString(requestParam.medicationType))
                                accumulate(requestParam.FIELD_MedicationName, convertToString(requestParam.medicationName))
                                accumulate(requestParam.FIELD_DosageType, convertToString(requestParam.dosageType))
                                accumulate(requestParam.FIELD_UOM, convertToString(requestParam.uom))
                                accumulate(requestParam.FIELD_IncidentReferenceNo, convertToString(requestParam.incidentReferenceNo))
                                accumulate(requestParam.FIELD_MedicationWitnessedBy, convertToString(requestParam.medicationWitnessedBy))
                                accumulate(requestParam.FIELD_ActiveStatus, convertToString(requestParam.activeStatus))
                        }.let { root ->
                                val postParameters = root.toString()
                                // The online post receives the request's context and the offline
                                // store does not. Any later use of context therefore only happens
                                // on the online path.
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle This error
                }
        }

        /**
         * Deletes a PRN medication entry. It reads the capitalised PRNMedicationID property of the
         * delete request, while the save request uses prnMedicationID. Both values go under
         * FIELD_PRNMedicationID.
         */
        fun doDeletePRNMedication(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMDeleteMedication) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PRNMedicationID, convertToString(requestParam.PRNMedicationID))
                        }.let { root ->
                                val postParameters = root.toString()
                                // As in doDeletePersonInvolve, the patient number is not in this
                                // body but still sets the last offline argument.
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle This error
                }
        }

        /**
         * Saves one physical intervention along with its list of detail rows. The list is sent as
         * a single serialized value and not as separate keys.
         */
        fun doSavePhysicalIntervention(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMSavePhysicalIntervention) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PhysicalInterventionID, convertToString(requestParam.physicalInterventionID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))

                                // A null detail list is replaced on the caller's request object
                                // itself. After this call, physicalInterventionDetailList is no
                                // longer null even if the send fails, and Gson then writes []
                                // rather than null.
                                if (requestParam.physicalInterventionDetailList == null) {
                                        requestParam.physicalInterventionDetailList = ArrayList()
                                }
                                // Gson's output is added as a string. The detail list therefore
                                // reaches the body as a quoted, escaped JSON string inside the
                                // outer object, not as a nested JSON array. For example, an empty
                                // list gives the text value "[]".
                                accumulate(requestParam.FIELD_PhysicalInterventionDetailList, Gson().toJson(requestParam.physicalInterventionDetailList))
                        }.let { root ->
                                val postParameters = root.toString()
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle that exception
                }
        }

        /**
         * Removes a whole physical intervention by physicalInterventionID, scoped by the report ID
         * and patient number. The detail-row variant below keys on physicalInterventionDetailID
         * instead.
         */
        fun doDeletePhysicalIntervention(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMDeletePhysicalIntervention) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_PhysicalInterventionID, convertToString(requestParam.physicalInterventionID))
                        }.let { root ->
                                val postParameters = root.toString()
                                // The patient number is both in this body and used for the offline
                                // argument, so the two stay consistent for this call.
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle this exception
                }
        }

        /**
         * Removes a single detail row of a physical intervention. Only
         * physicalInterventionDetailID tells it apart from doDeletePhysicalIntervention, so the
         * intervention ID itself is not sent.
         */
        fun doDeletePhysicalInterventionDetail(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMDeletePhysicalInterventionDetail) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_PhysicalInterventionDetailID, convertToString(requestParam.physicalInterventionDetailID))
                        }.let { root ->
                                val postParameters = root.toString()
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle this exception
                }
        }

        /**
         * Records who was informed about an incident: the person's name, role, informed time,
         * contact method and a comment. alertID is sent unchanged, and this method makes no
         * difference between a new alert and an existing one.
         */
        fun doSaveAlertContact(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMIncidentReport2SaveAlert) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_AlertID, convertToString(requestParam.alertID))
                                accumulate(requestParam.FIELD_NameOfPerson, convertToString(requestParam.nameOfPerson))
                                accumulate(requestParam.FIELD_RoleId, convertToString(requestParam.roleId))
                                accumulate(requestParam.FIELD_InformedDateTime, convertToString(requestParam.informedDateTime))
                                accumulate(requestParam.FIELD_ContactMethod, convertToString(requestParam.contactMethod))
                                accumulate(requestParam.FIELD_Comment, convertToString(requestParam.comment))
                        }.let { root ->
                                val postParameters = root.toString()
                                // The branch is the same as in every other write method, so only
                                // the key set above tells this call apart from the others.
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle this exception
                }
        }

        /**
         * Deletes an alert contact identified by alertID within the given report and patient.
         */
        fun doDeleteAlertContact(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMIncidentReport2DeleteAlert) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_AlertID, convertToString(requestParam.alertID))
                        }.let { root ->
                                val postParameters = root.toString()
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle this exception
                }
        }

        /**
         * Sends a file name together with encryptedString in one JSON body. The whole payload is
         * held as one string in memory and, when offline, is handed in full to the offline helper
         * with the other fields.
         */
        fun doSaveDocument(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMIncidentReport2SaveDocument) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_FileName, convertToString(requestParam.fileName))
                                accumulate(requestParam.FIELD_EncryptedString, convertToString(requestParam.encryptedString))
                        }.let { root ->
                                val postParameters = root.toString()
                                // A large encryptedString makes postParameters large too. The same
                                // string is used by whichever branch runs, so no second copy is
                                // built here.
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle this exception
                }
        }

        /**
         * Removes an uploaded document by uploadDocumentID, scoped by the report ID and patient
         * number.
         */
        fun doDeleteDocument(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMDeleteDocument) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_UploadDocumentID, convertToString(requestParam.uploadDocumentID))
                        }.let { root ->
                                val postParameters = root.toString()
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }

                } catch (e: Exception) {
                        //TODO Handle this exception
                }
        }

        /**
         * Saves a review comment. reviewCommentID is sent as given, so this method does not tell a
         * new comment apart from an edit.
         */
        fun doSaveComment(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMIncidentReport2SaveComment) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_ReviewCommentID, convertToString(requestParam.reviewCommentID))
                                accumulate(requestParam.FIELD_Comment, convertToString(requestParam.comment))
                        }.let { root ->
                                val postParameters = root.toString()
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle This Error
                }

        }

        /**
         * Deletes a review comment by reviewCommentID. The comment text is not sent.
         */
        fun doDeleteComment(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMDeleteComment) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_ReviewCommentID, convertToString(requestParam.reviewCommentID))
                        }.let { root ->
                                val postParameters = root.toString()
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameters, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameters, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle this exception
                }
        }

        /**
         * Saves a debrief: the answers to the question fields, the debrief date and time, and the
         * staff who took part. Staff are rebuilt into a reduced type before serialization, and the
         * post is made after the staff step whichever branch it takes.
         */
        fun doSaveDebrief(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMSaveDebrief) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_AreThereAnySettingEvents, convertToString(requestParam.areThereAnySettingEvents))
                                accumulate(requestParam.FIELD_AreThereAnyImmediateTriggers, convertToString(requestParam.areThereAnyImmediateTriggers))
                                accumulate(requestParam.FIELD_WhatSpecificInterventions, convertToString(requestParam.whatSpecificInterventions))
                                accumulate(requestParam.FIELD_WasThereAnything, convertToString(requestParam.wasThereAnything))
                                accumulate(requestParam.FIELD_WhatDoYouThink, convertToString(requestParam.whatDoYouThink))
                                accumulate(requestParam.FIELD_HowAreYouFeelingAbout, convertToString(requestParam.howAreYouFeelingAbout))
                                accumulate(requestParam.FIELD_IfAnyInjuriesWereSustained, convertToString(requestParam.ifAnyInjuriesWereSustained))
                                accumulate(requestParam.FIELD_AreThereAnyOtherDetails, convertToString(requestParam.areThereAnyOtherDetails))
                                accumulate(requestParam.FIELD_DebriefDate, convertToString(requestParam.debriefDate))
                                accumulate(requestParam.FIELD_DebriefTime, convertToString(requestParam.debriefTime))

                                // The run block lets return@run leave only this block. Both the
                                // empty branch and the loop fall through to the post below.
                                run {
                                        // Null and empty lists take the same path. The request's
                                        // list is replaced with a new empty ArrayList, mutating
                                        // the caller's object, and the key gets the text "[]".
                                        if (requestParam.staffInvolvedInDebrief == null || requestParam.staffInvolvedInDebrief!!.size == 0) {
                                                requestParam.staffInvolvedInDebrief = ArrayList()
                                                accumulate(requestParam.FIELD_StaffInvolvedInDebrief, Gson().toJson(requestParam.staffInvolvedInDebrief))
                                                return@run
                                        }

                                        // Each staff member is copied into a new
                                        // PersonInvolvedStaffListSaveOnly that holds only staffId
                                        // and staffName, and each copy is wrapped in its own
                                        // one-element list.
                                        requestParam.staffInvolvedInDebrief?.forEach { staff ->
                                                arrayListOf<SDMIncidentReport2.PersonInvolvedStaffListSaveOnly>().also { staffList ->
                                                        SDMIncidentReport2.PersonInvolvedStaffListSaveOnly().also {
                                                                // The empty-string append makes the result a String,
                                                                // so staffId is always stored as text whatever type
                                                                // the source property has.
                                                                it.staffId = staff.staffId.toString() + ""
                                                                it.staffName = staff.staffName
                                                                staffList.add(it)
                                                        }
                                                        // This runs once per staff member under the same
                                                        // key. With one member, the key holds one string
                                                        // such as "[{...}]". With two or more, accumulate
                                                        // turns the key into a JSON array of such strings,
                                                        // one string per member.
                                                        accumulate(requestParam.FIELD_StaffInvolvedInDebrief, Gson().toJson(staffList))
                                                }
                                        }
                                }

                        }.let { root ->
                                val postParameter = root.toString()
                                // The local here is named postParameter, not postParameters, but
                                // it plays the same part as in the methods above.
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameter, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameter, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }

                } catch (e: Exception) {
                        //TODO Handle this exception
                }
        }

        /**
         * Marks the form as completed by a user at a given time. It sends the same four record
         * keys as doSaveSignManager; the two differ only in request type, and therefore in
         * METHOD_NAME and the FIELD_ values that type supplies.
         */
        fun doSaveSignFormComplete(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMSaveSignFormComplete) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_CompletedByUserID, convertToString(requestParam.completedByUserID))
                                accumulate(requestParam.FIELD_CompletedDateTime, convertToString(requestParam.completedDateTime))
                        }.let { root ->
                                val postParameter = root.toString()
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameter, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameter, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle This Exception
                }
        }

        /**
         * Sends the manager review as one flat object of text values, including the medication
         * follow-up, debrief, safeguarding and CQC notification fields. peopleInvolvedInDebrief
         * goes through convertToString here rather than through Gson, unlike the staff list in
         * doSaveDebrief.
         */
        fun doSaveManagerReview(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMSaveManagerReview) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_ReviewManager, convertToString(requestParam.reviewManager))
                                accumulate(requestParam.FIELD_ReviewDate, convertToString(requestParam.reviewDate))
                                accumulate(requestParam.FIELD_FollowUpActions, convertToString(requestParam.followUpActions))
                                accumulate(requestParam.FIELD_ImmediateActionTaken, convertToString(requestParam.immediateActionTaken))
                                accumulate(requestParam.FIELD_LessonsLearnt, convertToString(requestParam.lessonsLearnt))
                                accumulate(requestParam.FIELD_MedicationOverview, convertToString(requestParam.medicationOverview))
                                accumulate(requestParam.FIELD_MedicationAssistSought, convertToString(requestParam.medicationAssistSought))
                                accumulate(requestParam.FIELD_MedicationAdviceGivenBy, convertToString(requestParam.medicationAdviceGivenBy))
                                accumulate(requestParam.FIELD_MedicationImmediateActionsTaken, convertToString(requestParam.medicationImmediateActionsTaken))
                                accumulate(requestParam.FIELD_MedicationWhyIncidentHappened, convertToString(requestParam.medicationWhyIncidentHappened))
                                accumulate(requestParam.FIELD_MedicationWhatActionsTaken, convertToString(requestParam.medicationWhatActionsTaken))
                                accumulate(requestParam.FIELD_MedicationAvoidInFuture, convertToString(requestParam.medicationAvoidInFuture))
                                accumulate(requestParam.FIELD_IsDebrief, convertToString(requestParam.isDebrief))
                                accumulate(requestParam.FIELD_DebriefDetail, convertToString(requestParam.debriefDetail))
                                accumulate(requestParam.FIELD_PeopleInvolvedInDebrief, convertToString(requestParam.peopleInvolvedInDebrief))
                                accumulate(requestParam.FIELD_IsSafeguardAlertCompleted, convertToString(requestParam.isSafeguardAlertCompleted))
                                accumulate(requestParam.FIELD_SafeguardAlertCompletedDetail, convertToString(requestParam.safeguardAlertCompletedDetail))
                                accumulate(requestParam.FIELD_IsCQCNotificationCompleted, convertToString(requestParam.isCQCNotificationCompleted))
                                // The CQC values are read from properties whose names start with a
                                // capital CQC, unlike the lower-case property names used elsewhere
                                // in this request.
                                accumulate(requestParam.FIELD_CQCNotificationCompletedDetail, convertToString(requestParam.CQCNotificationCompletedDetail))
                                accumulate(requestParam.FIELD_CQCNotificationCompletedBy, convertToString(requestParam.CQCNotificationCompletedBy))
                                accumulate(requestParam.FIELD_CQCNotificationCompletedDate, convertToString(requestParam.CQCNotificationCompletedDate))
                                accumulate(requestParam.FIELD_ManagerCompletedBy, convertToString(requestParam.managerCompletedBy))
                                accumulate(requestParam.FIELD_ManagerCompletedDate, convertToString(requestParam.managerCompletedDate))
                        }.let { root ->
                                val postParameter = root.toString()
                                // There is no cache lookup for any write call. Each save is sent
                                // or stored even if an identical body was sent just before.
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameter, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameter, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle this exception
                }
        }

        /**
         * Records the manager sign-off with the completing user and time. The body has the same
         * shape as doSaveSignFormComplete, but it is built from SDMSaveSignManager, so the method
         * name and key constants come from that type.
         */
        fun doSaveSignManager(token: Int, callback: JSONWebServiceInterface?, requestParam: SDMIncidentReport2.SDMSaveSignManager) {
                try {
                        JSONObject().apply {
                                accumulate("TokenID", requestParam.tokenId)
                                accumulate("ClientTypeID", "1")
                                accumulate(requestParam.FIELD_IncidentReportID, convertToString(requestParam.incidentReportID))
                                accumulate(requestParam.FIELD_PatientReferenceNo, convertToString(requestParam.patientReferenceNo))
                                accumulate(requestParam.FIELD_CompletedByUserID, convertToString(requestParam.completedByUserID))
                                accumulate(requestParam.FIELD_CompletedDateTime, convertToString(requestParam.completedDateTime))
                        }.let { root ->
                                val postParameter = root.toString()
                                if (NetworkHelper.HasAppInOnlineMode)
                                        JSONWebServiceAsyncTaskPost(postParameter, requestParam.METHOD_NAME, callback, token, requestParam.context).execute()
                                else
                                        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(token, postParameter, requestParam.METHOD_NAME, callback, !Strings.isEmptyOrWhitespace(requestParam.patientReferenceNo))
                        }
                } catch (e: Exception) {
                        //TODO Handle this exception
                }
        }

}
