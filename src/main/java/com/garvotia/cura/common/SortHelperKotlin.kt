/*
 * Defines one Comparator per record type, each ordering a list of API or form records for display.
 * Most compare a string field after lowercasing it, either ascending (lhs.compareTo(rhs)) or
 * descending (rhs.compareTo(lhs)), so the order is by character and letter case has no effect.
 * Others pass a sequence or order field to SortHelper.compareAscending, and two rebuild a time of
 * day in Calendar objects. Every compare wraps its work in a try block and returns 0 when anything
 * throws, such as a !! on a null field, so that pair counts as equal. No comparator keeps state
 * between calls, so one instance can be reused across sorts.
 */
package com.garvotia.cura.common

import com.garvotia.cura.hopes.data.FinalWishData
import com.garvotia.cura.hopes.data.VitalSignData
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelGetScheduleDetailListWithNavigationRecordRespond
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.AngelMyDutyRosterRecordResponse
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondFallRiskDetailList
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAbbreviatedTest
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAbbreviatedTestList
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAboutMe
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetBumBagList
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetDailyReportByForm
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetGAD
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetHighCareList
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetInTakeOutPut
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMemo
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMissingPersonHistory
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMoodChartDetails
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMoodChartHistory
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetNursingCareAssessment
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSV2History
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPHQ
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPostFallMonitoringHistory
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentAssessmentForm
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetResidentObservationRoundMenu
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetSkinBundle1
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondPBSHistoryRecord
import com.garvotia.hopes.cura.model.common.UserModel
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer
import com.garvotia.hopes.cura.model.request.SDMFluidBalance
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2
import com.garvotia.hopes.cura.model.request.SDMTubeFeeding
import com.garvotia.hopes.cura.model.request.SDMWoundManagement
import com.garvotia.hopes.cura.utils.CommonUtils
import java.util.Calendar
import java.util.Comparator
import java.util.Locale

/**
 * Holds only nested comparator classes and no members of its own. The nested classes are not
 * inner, so callers create them without an outer instance, for example
 * SortHelperKotlin.RouteOrder().
 */
class SortHelperKotlin {

    /**
     * Orders schedule records by routeOrder through SortHelper.compareAscending and returns that
     * result as it is.
     */
    class RouteOrder : Comparator<AngelGetScheduleDetailListWithNavigationRecordRespond.Record> {
        override fun compare(lhs: AngelGetScheduleDetailListWithNavigationRecordRespond.Record, rhs: AngelGetScheduleDetailListWithNavigationRecordRespond.Record): Int {
            var isReturn = 0
            try{
                return SortHelper.compareAscending(lhs.routeOrder, rhs.routeOrder)
                    .also { isReturn = it }
            }
            catch (e: Exception){}
            // Reached only when compareAscending throws; isReturn has not been assigned yet, so
            // the pair compares as 0.
            return isReturn
        }
    }

    // Only the hour and minute of recordTime are compared.
    class RecordDateASC : Comparator<RespondGetSkinBundle1.Record> {
        /**
         * Example: recordTime "09:30" against "14:05" gives calP1 at 9:30 and calP2 at 14:05, so
         * the result is negative and lhs sorts first.
         */
        override fun compare(lhs: RespondGetSkinBundle1.Record, rhs: RespondGetSkinBundle1.Record): Int {
            var isReturn = 0
            try {
                // Starts from the current date and time; only the hour and minute are overwritten
                // below, so the date part is whatever today is.
                val calP1 = Calendar.getInstance()
                // Part 0 of the split is the hour and part 1 the minute; a null recordTime fails
                // on !! and a string without ":" fails on index 1, and both end in 0.
                calP1[Calendar.HOUR_OF_DAY] =
                    CommonUtils.convertInteger(lhs.recordTime?.split(":")!![0])
                calP1[Calendar.MINUTE] =
                    CommonUtils.convertInteger(lhs.recordTime?.split(":")!![1])
                // Cloning gives calP2 the same date, second and millisecond as calP1, so only the
                // hour and minute can differ. Two separate getInstance calls could differ in
                // milliseconds and break ties.
                val calP2 = calP1.clone() as Calendar
                calP2[Calendar.HOUR_OF_DAY] =
                    CommonUtils.convertInteger(rhs.recordTime?.split(":")!![0])
                calP2[Calendar.MINUTE] =
                    CommonUtils.convertInteger(rhs.recordTime?.split(":")!![1])
                // Calendar.compareTo compares the two instants, so earlier times sort first.
                return calP1.compareTo(calP2).also { isReturn = it }
            } catch (e: Exception) {
            }
            return isReturn
        }
    }

    // Only the hour and minute of recordTime are compared.
    class RecordDateDESC : Comparator<RespondGetSkinBundle1.Record> {
        /**
         * Builds the same two calendars as RecordDateASC but compares them the other way round, so
         * later times of day come first.
         */
        override fun compare(lhs: RespondGetSkinBundle1.Record, rhs: RespondGetSkinBundle1.Record): Int {
            var isReturn = 0
            try {
                val calP1 = Calendar.getInstance()
                calP1[Calendar.HOUR_OF_DAY] =
                    CommonUtils.convertInteger(lhs.recordTime?.split(":")!![0])
                calP1[Calendar.MINUTE] =
                    CommonUtils.convertInteger(lhs.recordTime?.split(":")!![1])
                val calP2 = calP1.clone() as Calendar
                calP2[Calendar.HOUR_OF_DAY] =
                    CommonUtils.convertInteger(rhs.recordTime?.split(":")!![0])
                calP2[Calendar.MINUTE] =
                    CommonUtils.convertInteger(rhs.recordTime?.split(":")!![1])
                // calP2 is compared against calP1, which reverses the sign. For example, "14:05"
                // against "09:30" gives a negative result, so the later record sorts first.
                return calP2.compareTo(calP1).also { isReturn = it }
            } catch (e: Exception) {
            }
            return isReturn
        }
    }

    /**
     * Orders skin bundle records by a day taken from their activity lists, smallest first.
     */
    class RecordSortyByDayID : Comparator<RespondGetSkinBundle1.Record> {
        override fun compare(lhs: RespondGetSkinBundle1.Record, rhs: RespondGetSkinBundle1.Record): Int {
            var isReturn = 0
            try {
                // The day of the last activity is used; a missing day counts as 0.
                var lhsDayID = 0
                var rhsDayID = 0
                // A null or empty activityList leaves the day at 0. Otherwise the loop overwrites
                // the value on each pass, so for days [3, 1, 5] the value used is 5.
                if (lhs.activityList != null)
                    for (temp in lhs.activityList!!) {
                        lhsDayID = temp.day ?: 0
                    }
                if (rhs.activityList != null)
                    for (temp in rhs.activityList!!) {
                        rhsDayID = temp.day ?: 0
                    }
                // The two derived days go to SortHelper.compareAscending; a record with no
                // activities ranks as day 0.
                return SortHelper.compareAscending(lhsDayID, rhsDayID).also { isReturn = it }
            } catch (e: Exception) {
            }
            return isReturn
        }
    }

    /**
     * Orders skin bundle items by sequence through SortHelper.compareAscending.
     */
    class ItemSort : Comparator<RespondGetSkinBundle1.Item> {
        override fun compare(lhs: RespondGetSkinBundle1.Item, rhs: RespondGetSkinBundle1.Item): Int {
            var isReturn = 0
            try {
                return SortHelper.compareAscending(lhs.sequence, rhs.sequence).also { isReturn = it }
            } catch (e: Exception) {
            }
            return isReturn
        }
    }

    /**
     * Orders PBS V2 history by assessmentDate descending, then by updatedDate descending when the
     * assessment dates match.
     */
    class PBSV2History : Comparator<RespondGetPBSV2History.Record> {
        override fun compare(lhs: RespondGetPBSV2History.Record, rhs: RespondGetPBSV2History.Record): Int {
            try{
                // Compares rhs with lhs, so the record with the larger lowercased assessmentDate
                // string comes first.
                val diff1 = rhs.assessmentDate!!.toLowerCase().compareTo(lhs.assessmentDate!!.toLowerCase())
                if(diff1 != 0) return diff1
                else {
                    val diff2 = rhs.updatedDate!!.toLowerCase().compareTo(lhs.updatedDate!!.toLowerCase())
                    // diff1 is 0 on this branch, so the sum equals diff2. The updatedDate strings
                    // alone break the tie.
                    return diff1 + diff2
                }
            } catch (e: Exception) {}
            // A null assessmentDate or updatedDate on either side ends here, and the pair counts
            // as equal.
            return 0
        }
    }

    /**
     * Orders consumed medicine items by LastMedicationAdministerDateTime descending. Locale.ROOT
     * lowercasing keeps the result independent of the device language.
     */
    class MedicationHistory : Comparator<ConsumptionMedicineItem> {
        override fun compare(lhs: ConsumptionMedicineItem, rhs: ConsumptionMedicineItem): Int {
            var isReturn = 0
            try{
                val rhsLower = rhs.LastMedicationAdministerDateTime!!.lowercase(Locale.ROOT)
                val lhsLower = lhs.LastMedicationAdministerDateTime!!.lowercase(Locale.ROOT)
                // Example: rhs "b" against lhs "a" gives a positive value, so lhs sorts after rhs
                // and larger strings lead the list.
                return rhsLower.compareTo(lhsLower).also { isReturn = it }
            } catch (e: Exception) {}
            return isReturn
        }
    }

    /**
     * Orders high care records by updateDate descending, lowercased with Locale.ROOT; a null
     * updateDate on either side yields 0.
     */
    class HighCareHistory : Comparator<RespondGetHighCareList.Record> {
        override fun compare(lhs: RespondGetHighCareList.Record, rhs: RespondGetHighCareList.Record): Int {
            var isReturn = 0
            try{
                val rhsLower = rhs.updateDate!!.lowercase(Locale.ROOT)
                val lhsLower = lhs.updateDate!!.lowercase(Locale.ROOT)
                return rhsLower.compareTo(lhsLower).also { isReturn = it }
            } catch (e: Exception) {}
            return isReturn
        }
    }

    /**
     * Orders duty roster history by shiftStartTime ascending, so smaller strings come first.
     */
    class ScheduleSortByDateASC : Comparator<AngelMyDutyRosterRecordResponse.history> {
        override fun compare(lhs: AngelMyDutyRosterRecordResponse.history, rhs: AngelMyDutyRosterRecordResponse.history): Int {
            var isReturn = 0
            try {
                // The no-argument toLowerCase uses the default locale, unlike the Locale.ROOT
                // calls elsewhere in this file.
                val lhsLower = lhs.shiftStartTime!!.toLowerCase()
                val rhsLower = rhs.shiftStartTime!!.toLowerCase()
                return lhsLower.compareTo(rhsLower).also { isReturn = it }
            } catch (ex: Exception) {
            }
            return isReturn
        }
    }


    /**
     * Orders PBS history by dateOfAssessment descending, with rhs compared against lhs; a null
     * date makes the pair equal.
     */
    class PBSHistory: Comparator<RespondPBSHistoryRecord.PBSHistory> {
        override fun compare(lhs: RespondPBSHistoryRecord.PBSHistory, rhs: RespondPBSHistoryRecord.PBSHistory): Int {
            try {
                val rhsLower = rhs.dateOfAssessment!!.toLowerCase()
                val lhsLower = lhs.dateOfAssessment!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders mood chart items by dateTime ascending, the reverse direction of MoodChartHistory
     * below.
     */
    class MoodChartItemASC : Comparator<RespondGetMoodChartDetails.Item> {
        override fun compare(lhs: RespondGetMoodChartDetails.Item, rhs: RespondGetMoodChartDetails.Item): Int {
            try {
                val lhsLower = lhs.dateTime!!.toLowerCase()
                val rhsLower = rhs.dateTime!!.toLowerCase()
                return lhsLower.compareTo(rhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders mood chart history records by dateTime descending.
     */
    class MoodChartHistory: Comparator<RespondGetMoodChartHistory.Record> {
        override fun compare(lhs: RespondGetMoodChartHistory.Record, rhs: RespondGetMoodChartHistory.Record): Int {
            try {
                val rhsLower = rhs.dateTime!!.toLowerCase()
                val lhsLower = lhs.dateTime!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders post-fall monitoring history by dateTime descending, so larger strings come first.
     */
    class PostFallMonitoringHistory: Comparator<RespondGetPostFallMonitoringHistory.Record> {
        override fun compare(lhs: RespondGetPostFallMonitoringHistory.Record, rhs: RespondGetPostFallMonitoringHistory.Record): Int {
            try {
                val rhsLower = rhs.dateTime!!.toLowerCase()
                val lhsLower = lhs.dateTime!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders observation round menu records alphabetically by menuName, lowercased with the
     * default locale, ascending.
     */
    class ObservationRoundMenu : Comparator<RespondGetResidentObservationRoundMenu.Record> {
        override fun compare(lhs: RespondGetResidentObservationRoundMenu.Record, rhs: RespondGetResidentObservationRoundMenu.Record): Int {
            try {
                val lhsLower = lhs.menuName!!.lowercase(Locale.getDefault())
                val rhsLower = rhs.menuName!!.lowercase(Locale.getDefault())
                return lhsLower.compareTo(rhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders vital signs by BPSystolicDateTime ascending. No !! is applied here; the field is
     * lowercased directly.
     */
    class VitalSignsSystolicSortASC: Comparator<VitalSignData> {
        override fun compare(lhs: VitalSignData, rhs: VitalSignData): Int {
            try {
                val lhsLower = lhs.BPSystolicDateTime.lowercase(Locale.getDefault())
                val rhsLower = rhs.BPSystolicDateTime.lowercase(Locale.getDefault())
                return lhsLower.compareTo(rhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Same ordering as the systolic comparator, but keyed on BPDiastolicDateTime.
     */
    class VitalSignsDiastolicSortASC: Comparator<VitalSignData> {
        override fun compare(lhs: VitalSignData, rhs: VitalSignData): Int {
            try {
                val lhsLower = lhs.BPDiastolicDateTime.lowercase(Locale.getDefault())
                val rhsLower = rhs.BPDiastolicDateTime.lowercase(Locale.getDefault())
                return lhsLower.compareTo(rhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders intake and output records by dateTime descending; a null dateTime on either side
     * yields 0.
     */
    class IntakeOutPutSort: Comparator<RespondGetInTakeOutPut.Record> {
        override fun compare(lhs: RespondGetInTakeOutPut.Record, rhs: RespondGetInTakeOutPut.Record): Int {
            try {
                val rhsLower = rhs.dateTime!!.toLowerCase()
                val lhsLower = lhs.dateTime!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders tube feeding history by DateOfAssessment descending.
     */
    class TubeSort: Comparator<SDMTubeFeeding.HistoryList> {
        override fun compare(lhs: SDMTubeFeeding.HistoryList, rhs: SDMTubeFeeding.HistoryList): Int {
            try {
                val rhsLower = rhs.DateOfAssessment!!.toLowerCase()
                val lhsLower = lhs.DateOfAssessment!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders fluid balance output entries by OutputDateTime descending, so larger strings come
     * first.
     */
    class OutPut: Comparator<SDMFluidBalance.DataContractFluidBalanceOutput> {
        override fun compare(lhs: SDMFluidBalance.DataContractFluidBalanceOutput, rhs: SDMFluidBalance.DataContractFluidBalanceOutput): Int {
            try {
                val rhsLower = rhs.OutputDateTime!!.toLowerCase()
                val lhsLower = lhs.OutputDateTime!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders fluid balance intake entries by IntakeDateTime descending, the same rule as OutPut.
     */
    class InTake: Comparator<SDMFluidBalance.DataContractFluidBalanceIntake> {
        override fun compare(lhs: SDMFluidBalance.DataContractFluidBalanceIntake, rhs: SDMFluidBalance.DataContractFluidBalanceIntake): Int {
            try {
                val rhsLower = rhs.IntakeDateTime!!.toLowerCase()
                val lhsLower = lhs.IntakeDateTime!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders fall risk history items by assessmentDate descending.
     */
    class FallRiskDetailHistory: Comparator<RespondFallRiskDetailList.HistoryItem> {
        override fun compare(lhs: RespondFallRiskDetailList.HistoryItem, rhs: RespondFallRiskDetailList.HistoryItem): Int {
            try {
                val rhsLower = rhs.assessmentDate!!.toLowerCase()
                val lhsLower = lhs.assessmentDate!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders abbreviated mental test history by assessmentDate descending; a null date makes the
     * pair compare equal.
     */
    class AbbreviatedMentalTestHistory: Comparator<RespondGetAbbreviatedTestList.HistoryItem> {
        override fun compare(lhs: RespondGetAbbreviatedTestList.HistoryItem, rhs: RespondGetAbbreviatedTestList.HistoryItem): Int {
            try {
                val rhsLower = rhs.assessmentDate!!.toLowerCase()
                val lhsLower = lhs.assessmentDate!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders resident assessment form records by dateOfAssessment descending.
     */
    class ResidentAssessmentForm: Comparator<RespondGetResidentAssessmentForm.Record> {
        override fun compare(lhs: RespondGetResidentAssessmentForm.Record, rhs: RespondGetResidentAssessmentForm.Record): Int {
            try {
                val rhsLower = rhs.dateOfAssessment!!.toLowerCase()
                val lhsLower = lhs.dateOfAssessment!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders test questions by sequenceNo through SortHelper.compareAscending.
     */
    class QuestionAnswer: Comparator<RespondGetAbbreviatedTest.QuestionAns> {
        override fun compare(lhs: RespondGetAbbreviatedTest.QuestionAns, rhs: RespondGetAbbreviatedTest.QuestionAns): Int {
            try {
                val diff = SortHelper.compareAscending(lhs.sequenceNo, rhs.sequenceNo)
                // Both branches return the value of diff, so the result is exactly what
                // compareAscending gave.
                return if (diff != 0) diff else 0
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders wound dressing chart entries by AssessmentDate descending, lowercased with
     * Locale.ROOT.
     */
    class DressingChartList: Comparator<SDMWoundManagement.DataContractDressingChart> {
        override fun compare(lhs: SDMWoundManagement.DataContractDressingChart, rhs: SDMWoundManagement.DataContractDressingChart): Int {
            try {
                val rhsLower = rhs.AssessmentDate!!.lowercase(Locale.ROOT)
                val lhsLower = lhs.AssessmentDate!!.lowercase(Locale.ROOT)
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders GAD records by assessmentDate descending.
     */
    class GADList: Comparator<RespondGetGAD.Record> {
        override fun compare(lhs: RespondGetGAD.Record, rhs: RespondGetGAD.Record): Int {
            try {
                val rhsLower = rhs.assessmentDate!!.toLowerCase()
                val lhsLower = lhs.assessmentDate!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders PHQ records by assessmentDate descending, the same rule as GADList.
     */
    class PHQList: Comparator<RespondGetPHQ.Record> {
        override fun compare(lhs: RespondGetPHQ.Record, rhs: RespondGetPHQ.Record): Int {
            try {
                val rhsLower = rhs.assessmentDate!!.toLowerCase()
                val lhsLower = lhs.assessmentDate!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders memo records by memo_Date descending.
     */
    class MemoCommunication: Comparator<RespondGetMemo.Record> {
        override fun compare(lhs: RespondGetMemo.Record, rhs: RespondGetMemo.Record): Int {
            try {
                val rhsLower = rhs.memo_Date!!.toLowerCase()
                val lhsLower = lhs.memo_Date!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders missing person history by assessmentDate descending.
     */
    class MissingPerson: Comparator<RespondGetMissingPersonHistory.Record> {
        override fun compare(lhs: RespondGetMissingPersonHistory.Record, rhs: RespondGetMissingPersonHistory.Record): Int {
            try {
                val rhsLower = rhs.assessmentDate!!.toLowerCase()
                val lhsLower = lhs.assessmentDate!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders instituted nursing care plan entries by focalPointNo.
     */
    class NCPList: Comparator<RespondGetNursingCareAssessment.InstituedNCPList> {
        override fun compare(lhs: RespondGetNursingCareAssessment.InstituedNCPList, rhs: RespondGetNursingCareAssessment.InstituedNCPList): Int {
            try {
                // Each focalPointNo first goes through CommonUtils.convertInteger, so the
                // comparison runs on those converted values and not on the raw fields. The if
                // expression returns diff in either case.
                val diff = SortHelper.compareAscending(CommonUtils.convertInteger(lhs.focalPointNo), CommonUtils.convertInteger(rhs.focalPointNo))
                return if (diff != 0) diff else 0
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders final wish questions by Sequence through SortHelper.compareAscending.
     */
    class FinalWishQuestion: Comparator<FinalWishData.DynamicQuestion> {
        override fun compare(lhs: FinalWishData.DynamicQuestion, rhs: FinalWishData.DynamicQuestion): Int {
            var isReturn = 0
            try{
                return SortHelper.compareAscending(lhs.Sequence , rhs.Sequence).also { isReturn = it }
            }catch (e: Exception) {
            }
            return isReturn
        }
    }

    /**
     * Orders final wish tab items by Sequence, the same way as FinalWishQuestion.
     */
    class FinalWishTab: Comparator<FinalWishData.DynamicItem> {
        override fun compare(lhs: FinalWishData.DynamicItem, rhs: FinalWishData.DynamicItem): Int {
            var isReturn = 0
            try{
                return SortHelper.compareAscending(lhs.Sequence , rhs.Sequence).also { isReturn = it }
            }catch (e: Exception) {
            }
            return isReturn
        }
    }


    /**
     * Orders bum bag records by assessmentDate descending.
     */
    class BumBagHistory: Comparator<RespondGetBumBagList.Record> {
        override fun compare(lhs: RespondGetBumBagList.Record, rhs: RespondGetBumBagList.Record): Int {
            try {
                val rhsLower = rhs.assessmentDate!!.toLowerCase()
                val lhsLower = lhs.assessmentDate!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders daily report records by dateTime descending.
     */
    class DailyReportHistoryByForm : Comparator<RespondGetDailyReportByForm.Record> {
        override fun compare(lhs: RespondGetDailyReportByForm.Record, rhs: RespondGetDailyReportByForm.Record): Int {
            try {
                val rhsLower = rhs.dateTime!!.toLowerCase()
                val lhsLower = lhs.dateTime!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }
    /**
     * Orders about-me records by date descending; a null date on either side gives 0.
     */
    class AboutMeHistory: Comparator<RespondGetAboutMe.Record> {
        override fun compare(lhs: RespondGetAboutMe.Record, rhs: RespondGetAboutMe.Record): Int {
            try {
                val rhsLower = rhs.date!!.toLowerCase()
                val lhsLower = lhs.date!!.toLowerCase()
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders OT ADL options by UpdatedDate, largest string first.
     */
    class ADLAssessmentHistorySort1 : Comparator<ResponseGetOTInitialAssessmentFormHistoryList.ADLOptions>{
        override fun compare(lhs: ResponseGetOTInitialAssessmentFormHistoryList.ADLOptions, rhs: ResponseGetOTInitialAssessmentFormHistoryList.ADLOptions): Int {
            try {
                val lhsLower = lhs.UpdatedDate!!.toLowerCase()
                val rhsLower = rhs.UpdatedDate!!.toLowerCase()
                // lhsLower is read first but sits on the right of compareTo, so the order is
                // descending.
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders PT ADL assessment history by updatedDate descending.
     */
    class ADLAssessmentHistorySort : Comparator<ResponsePTInitialEvaluationForm.ADLAssessmentHistory> {
        override fun compare(lhs: ResponsePTInitialEvaluationForm.ADLAssessmentHistory, rhs: ResponsePTInitialEvaluationForm.ADLAssessmentHistory): Int {
            try {
                val lhsLower = lhs.updatedDate!!.toLowerCase()
                val rhsLower = rhs.updatedDate!!.toLowerCase()
                // Like ADLAssessmentHistorySort1, rhs is the receiver, so larger strings come
                // first.
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }
    /**
     * Orders water low pressure assessments by DateOfAssessment descending.
     */
    class WaterLowListSort : Comparator<SDMAssessmentContainer.DataContractWaterLowPressure> {
        override fun compare(lhs: SDMAssessmentContainer.DataContractWaterLowPressure, rhs: SDMAssessmentContainer.DataContractWaterLowPressure): Int {
            try {
                val lhsLower = lhs.DateOfAssessment!!.toLowerCase()
                val rhsLower = rhs.DateOfAssessment!!.toLowerCase()
                // rhs is compared against lhs, so a larger DateOfAssessment string sorts earlier.
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }
    /**
     * Orders PT evaluation history entries by assessmentDate descending, despite the daily-report
     * wording in the class name.
     */
    class DailyReportHistorySortByDate : Comparator<ResponsePTInitialEvaluationForm.history> {
        override fun compare(lhs: ResponsePTInitialEvaluationForm.history, rhs: ResponsePTInitialEvaluationForm.history): Int {
            try {
                val lhsLower = lhs.assessmentDate!!.toLowerCase()
                val rhsLower = rhs.assessmentDate!!.toLowerCase()
                // Descending order, because rhsLower is the receiver of compareTo.
                return rhsLower.compareTo(lhsLower)
            } catch (ex: java.lang.Exception) {
            }
            return 0
        }
    }

    /**
     * Orders users alphabetically by UserDisplayName, ascending and case-insensitive under the
     * default locale.
     */
    class UserDisplayName : Comparator<UserModel> {
        override fun compare(lhs: UserModel, rhs: UserModel): Int {
            var isReturn = 0
            try{
                val l = lhs.UserDisplayName!!.toLowerCase()
                val rl = rhs.UserDisplayName!!.toLowerCase()
                return l.compareTo(rl)
            } catch (e: Exception) {
            }
            // isReturn is never reassigned, so this path always returns 0; it is reached when
            // either display name is null.
            return isReturn
        }
    }

  //region /Incident
    class IncidentUOM : Comparator<SDMIncidentReport2.UOMs> {
        /**
         * Orders incident units of measure by name ascending; a null name makes the pair equal.
         */
        override fun compare(lhs: SDMIncidentReport2.UOMs, rhs: SDMIncidentReport2.UOMs): Int {
            try {
                return lhs.name!!.toLowerCase().compareTo(rhs.name!!.toLowerCase())
            } catch (e: Exception) {
            }
            return 0
        }
    }


    class IncidentDosageType : Comparator<SDMIncidentReport2.DosageTypes> {
        /**
         * Orders dosage types by lowercased name, ascending.
         */
        override fun compare(lhs: SDMIncidentReport2.DosageTypes, rhs: SDMIncidentReport2.DosageTypes): Int {
            try {
                return lhs.name!!.toLowerCase().compareTo(rhs.name!!.toLowerCase())
            } catch (e: Exception) {
            }
            return 0
        }
    }


    class IncidentMedication : Comparator<SDMIncidentReport2.PRNMedications> {
        /**
         * Orders PRN medications by lowercased name, ascending.
         */
        override fun compare(lhs: SDMIncidentReport2.PRNMedications, rhs: SDMIncidentReport2.PRNMedications): Int {
            try {
                return lhs.name!!.toLowerCase().compareTo(rhs.name!!.toLowerCase())
            } catch (e: Exception) {
            }
            return 0
        }
    }

    /**
     * Orders interventions by sequence through SortHelper.compareAscending.
     */
    class TypeOfIntervention : Comparator<SDMIncidentReport2.Intervention> {
        override fun compare(lhs: SDMIncidentReport2.Intervention, rhs: SDMIncidentReport2.Intervention): Int {
            var isReturn = 0
            try{
                return SortHelper.compareAscending(lhs.sequence, rhs.sequence).also { isReturn = it }
            } catch (e: Exception) {
            }
            return isReturn
        }
    }

    /**
     * Orders intervention positions by sequence, like TypeOfIntervention.
     */
    class Position : Comparator<SDMIncidentReport2.InterventionPositions> {
        override fun compare(lhs: SDMIncidentReport2.InterventionPositions, rhs: SDMIncidentReport2.InterventionPositions): Int {
            var isReturn = 0
            try{
                return SortHelper.compareAscending(lhs.sequence, rhs.sequence).also { isReturn = it }
            } catch (e: Exception) {
            }
            return isReturn
        }
    }

    /**
     * Orders managers by lowercased name, ascending.
     */
    class Manager : Comparator<SDMIncidentReport2.ManagerList> {
        override fun compare(lhs: SDMIncidentReport2.ManagerList, rhs: SDMIncidentReport2.ManagerList): Int {
            try {
                val l = lhs.name!!.toLowerCase()
                val rl = rhs.name!!.toLowerCase()
                return l.compareTo(rl)
            } catch (e: Exception) {
            }
            return 0
        }
    }


    /**
     * Orders incident users by lowercased userDisplayName, ascending; a null name returns the
     * initial 0.
     */
    class IncidentUser : Comparator<SDMIncidentReport2.User> {
        override fun compare(lhs: SDMIncidentReport2.User, rhs: SDMIncidentReport2.User): Int {
            var isReturn = 0
            try{
                val lhsLower = lhs.userDisplayName!!.toLowerCase()
                val rhsLower = rhs.userDisplayName!!.toLowerCase()
                return lhsLower.compareTo(rhsLower).also{ isReturn = it }
            } catch (e: Exception) {
            }
            return isReturn
        }
    }

    /**
     * Orders staff roles by sequence through SortHelper.compareAscending.
     */
    class IncidentStaffRole : Comparator<SDMIncidentReport2.Role> {
        override fun compare(lhs: SDMIncidentReport2.Role, rhs: SDMIncidentReport2.Role): Int {
            var isReturn = 0
            try{
                return SortHelper.compareAscending(lhs.sequence, rhs.sequence).also { isReturn = it }
            } catch (e: Exception) {
            }
            return isReturn
        }
    }

    /**
     * Orders alert contacts by sequence, the same delegation as the role comparators.
     */
    class IncidentAlertContactMethod : Comparator<SDMIncidentReport2.AlertContacts> {
        override fun compare(lhs: SDMIncidentReport2.AlertContacts, rhs: SDMIncidentReport2.AlertContacts): Int {
            var isReturn = 0
            try{
                return SortHelper.compareAscending(lhs.sequence, rhs.sequence).also { isReturn = it }
            } catch (e: Exception) {
            }
            return isReturn
        }
    }

    /**
     * Orders alert roles by sequence.
     */
    class IncidentAlertRole : Comparator<SDMIncidentReport2.AlertRoles> {
        override fun compare(lhs: SDMIncidentReport2.AlertRoles, rhs: SDMIncidentReport2.AlertRoles): Int {
            var isReturn = 0
            try{
                return SortHelper.compareAscending(lhs.sequence, rhs.sequence).also { isReturn = it }
            } catch (e: Exception) {
            }
            return isReturn
        }
    }

    /**
     * Orders incident locations by sequence.
     */
    class IncidentLocation : Comparator<SDMIncidentReport2.Location> {
        override fun compare(lhs: SDMIncidentReport2.Location, rhs: SDMIncidentReport2.Location): Int {
            var isReturn = 0
            try{
                return SortHelper.compareAscending(lhs.sequence, rhs.sequence).also { isReturn = it }
            } catch (e: Exception) {
            }
            return isReturn
        }
    }

    /**
     * Orders incident categories by sequence.
     */
    class IncidentCategory : Comparator<SDMIncidentReport2.Category> {
        override fun compare(lhs: SDMIncidentReport2.Category, rhs: SDMIncidentReport2.Category): Int {
            var isReturn = 0
            try{
                return SortHelper.compareAscending(lhs.sequence, rhs.sequence).also { isReturn = it }
            } catch (e: Exception) {
            }
            return isReturn
        }
    }

    /**
     * Despite the class name, this orders incident types by lowercased incidentTypeName,
     * ascending, and does not use a sequence field.
     */
    class IncidentTypeSequence : Comparator<SDMIncidentReport2.Type> {
        override fun compare(lhs: SDMIncidentReport2.Type, rhs: SDMIncidentReport2.Type): Int {
            var isReturn = 0
            try{
                // A null incidentTypeName on either side throws before isReturn is set, so that
                // pair compares as 0.
                return lhs.incidentTypeName!!.toLowerCase().compareTo(rhs.incidentTypeName!!.toLowerCase()).also { isReturn = it }
            } catch (e: Exception) {
            }
            return isReturn
        }
    }

//endregion
}
