/*
 * Splits the mental capacity toolkit's dynamic questions by section, tags assessment questions
 * with client identifiers and toggles their visibility, looks up answers by question id, picks the
 * header record to rebind, and builds preview text for relevant parties and risk-assessment
 * options. assessmentQuestionsTagQuestionIdentification must run on a section's questions before
 * toggleImpairmentSubQuestionVisibilityData, because the toggle only matches the identifier that
 * tagging writes. Each preview comes in two forms: label and value lines joined by <br/>, or an
 * HTML table built with CommonUIFunctions.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataHelperMentalCapacity {

    /**
     * Section codes compared against each question's QuestionSection by getSectionQuestion.
     */
    public static String QUESTION_SECTIONCODE_GENERAL_ASSESSMENT = "SECTIONCODE_GENERAL_ASSESSMENT ";
    public static String QUESTION_SECTIONCODE_ASSESSMENT = "Section_Assessment";
    public static String QUESTION_SECTIONCODE_CHECKLIST = "Section_Checklist";
    public static String QUESTION_SECTIONCODE_CONSULTATION = "Section_ServiceUser";
    public static String QUESTION_SECTIONCODE_RELAVENTPARTIES = "Section_RelaventParties";
    public static String QUESTION_SECTIONCODE_RISKASSESMENT = "Section_RiskAssesment";
    public static String QUESTION_SECTIONCODE_GENERAL_REVIEW = "SECTIONCODE_GENERAL_REVIEW";
    /**
     * Identifiers written into ClientQuestionIdentifer by the tagging method and read back by the
     * visibility toggle.
     */
    public static String QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTQUESTION = "IMPAIRMENTQUESTION";
    public static String QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTSUBQUESTION = "IMPAIRMENTSUBQUESTION";
    public static String QUESTIONIDENTIFIER_ASSESSMENTQUESTION_FLUCTUATINGCAPACITY = "FLUCTUATINGCAPACITY";
    public static String QUESTIONIDENTIFIER_ASSESSMENTQUESTION_ASSESSMENTCOMPLETEDDETAIL = "ASSESSMENTCOMPLETEDDETAIL";

    public static List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC>
    getSectionQuestion(List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list, String sectionCode){
        // A new list is always returned, empty for null input; it holds the same question objects,
        // so edits to them also show in the source list.
        ArrayList<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> sectionQuestions = new ArrayList<>();
        if(list==null) return sectionQuestions;
        for(SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC item: list) {
            if (CommonFunctions.ifStringsSame(item.QuestionSection, sectionCode)) {
                sectionQuestions.add(item);
            }
        }
        return sectionQuestions;
    }

    public static ArrayList<String> getTabSections(Context context){

        // The seven headers come back in this fixed order, each resolved from the context's string
        // resources.
        ArrayList<String> tabSectionList = new ArrayList<>();
        tabSectionList.add(context.getString(R.string.header_mentalcapacity_assessment));
        tabSectionList.add(context.getString(R.string.header_mentalcapacity_assessmentquestion));
        tabSectionList.add(context.getString(R.string.header_mentalcapacity_consultation));
        tabSectionList.add(context.getString(R.string.header_mentalcapacity_checklistforconsultation));
        tabSectionList.add(context.getString(R.string.header_mentalcapacity_relevantparties));
        tabSectionList.add(context.getString(R.string.header_mentalcapacity_riskassessment));
        tabSectionList.add(context.getString(R.string.header_mentalcapacity_review));

        return tabSectionList;
    }

    /**
     * Returns text for the first detail whose QuestionID matches, or "" when the list is null or
     * nothing matches.
     */
    public static String getAnswerText(ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> assessmentDetailsList, int questionId){
        if(assessmentDetailsList==null) return "";
        for( SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC item: assessmentDetailsList){
            if(item.QuestionID == questionId){
                boolean IsYesAsnwer = CommonFunctions.isTrue(item.IsYesSelected);
                boolean IsNoAnswer = CommonFunctions.isTrue(item.IsNoSelected);
                String EvidenceForYesAnswer = CommonFunctions.convertToString(item.EvidenceForYesAnswer);
                String EvidenceForNoAnswer = CommonFunctions.convertToString(item.EvidenceForNoAnswer);
                String Answer = CommonFunctions.convertToString(item.Answer);

                // Yes wins over No when both flags are set; a Yes with evidence "E" gives the Yes
                // boolean description, a comma, then "E". With neither flag set, the free-text
                // Answer is returned.
                if (IsYesAsnwer) {
                    return CommonFunctions.getBooleanDescription(true) + "," + EvidenceForYesAnswer;
                }
                else if (IsNoAnswer) {
                    return CommonFunctions.getBooleanDescription(false) + "," + EvidenceForNoAnswer;
                }
                else {
                    return Answer;
                }
            }
        }

        return "";
    }

    public static SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC getAnswerItem(ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> assessmentDetailsList, int questionId){
        // Uses the same match rule as getAnswerText but returns the detail itself, or null when
        // the list is null or has no match.
        if(assessmentDetailsList==null) return null;
        for( SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC item: assessmentDetailsList){
            if(item.QuestionID == questionId){
                return item;
            }
        }
        return null;
    }

    public static void toggleImpairmentSubQuestionVisibilityData(List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list, boolean visibleStatus){
        if(list==null) return;
        for(SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC item: list) {
            // Only questions already tagged as impairment sub-questions change; all others keep
            // their ClientVisibleStatus.
            if (CommonFunctions.ifStringsSame(item.ClientQuestionIdentifer, QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTSUBQUESTION)) {
                item.ClientVisibleStatus = visibleStatus;
            }
        }
    }

    public static void assessmentQuestionsTagQuestionIdentification(List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> list){
        if(list==null) return;

        //to identify impairment question, fluctuating question, impairment sub question
        //assumption: assessment question within assessment question section is in order
        //  1st question: impairment question
        //  questionYesText contains "Fluctuating Capacity": fluctuating question
        //  questionText contains "ASSESSMENT": assessment completed detail
        //  other questions at positions 2 to 5: impairment sub-questions

        int i=0;
        // i counts from 0 in list order, so the tags depend on the order in which the questions
        // arrive.
        for(SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC item : list) {
            // The first question is tagged as the impairment question, but the checks below still
            // run on it and can overwrite that tag.
            if(i == 0){
                item.ClientQuestionIdentifer = QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTQUESTION;
            }

            if (CommonFunctions.ifStringContains(item.QuestionYesText, "Fluctuating Capacity"))
            {
                item.ClientQuestionIdentifer = QUESTIONIDENTIFIER_ASSESSMENTQUESTION_FLUCTUATINGCAPACITY;
            }
            else
            {
                if (CommonFunctions.ifStringContains(item.QuestionText, "ASSESSMENT"))
                {
                    item.ClientQuestionIdentifer = QUESTIONIDENTIFIER_ASSESSMENTQUESTION_ASSESSMENTCOMPLETEDDETAIL;
                }
                else {
                    // Indexes 1 to 4 cover the second to fifth items. For five items where the
                    // fourth's yes text holds "Fluctuating Capacity", the tags come out as
                    // impairment, sub, sub, fluctuating, sub. Items past index 4 that match
                    // neither text keep their earlier identifier.
                    if(i >= 1 && i <= 4) {
                        item.ClientQuestionIdentifer = QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTSUBQUESTION;
                    }
                }
            }

            i++;
        }
    }

    public static SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC getDataByUniqueIdentifier( SDMMentalCapacity.MentalCapacityToolkitDC data, String uniqueRecordIdentifier){
        // Returns null unless the toolkit, its dynamic questions and its header list are all
        // present, even though only the header list is searched.
        if(data==null || data.DynamicQuestions==null ||  data.AssessmentHeaderList==null) return  null;

        for(SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC item : data.AssessmentHeaderList) {
            // The first header whose UniqueRecordIdentifier matches is returned; if none matches,
            // the result is null.
            if (CommonFunctions.ifStringsSame(item.UniqueRecordIdentifier, uniqueRecordIdentifier)) {
                return item;
            }
        }

        return null;
    }

    public static SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC getDataForRebind(List<SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC> listData){
        if(listData==null) return  null;

        // Collections.sort reorders the caller's list in place with SortHelper's comparator before
        // the scan begins.
        Collections.sort(listData, new SortHelper.MentalCompacity_LatestOnTopCompare());

        for(SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC item : listData){
            // The first header after sorting that is not flagged IsDataFromLog is picked; if every
            // header is from the log, the result is null.
            if(!CommonFunctions.isTrue(item.IsDataFromLog)) {
                return item;
            }
        }
        return null;
    }

    public static String getPreviewNativeContent_RelevantPartiesConsulted(Context context, ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> relevantPartyItems){
        // Null or empty input yields "", so callers can append the result without a check.
        if(relevantPartyItems==null || relevantPartyItems.size()==0) return  "";
        CryptLib _crypt = CryptHelper.getCryptLibObj();

        StringBuilder builder = new StringBuilder();

        for(SDMMentalCapacity.MentalCapacityRelevantPartiesDC item : relevantPartyItems){
            builder.append(context.getString(R.string.mentalcapacity_subheader_relevantparties_namelist));
            builder.append(": ");
            // Each party block is the name label, the name passed through _crypt.decrypt, the
            // views label and the views text, then a blank line from the double <br/>.
            builder.append(_crypt.decrypt(item.PersonName));
            builder.append("<br/>");
            builder.append(context.getString(R.string.mentalcapacity_subheader_relevantparties_views));
            builder.append(": ");
            String ViewsDetail = CommonFunctions.convertToString(item.ViewsDetail);
            builder.append(ViewsDetail);
            builder.append("<br/>");
            builder.append("<br/>");
        }
        return builder.toString();
    }

    public static String getPreviewHtmlContent_RelevantPartiesConsulted(Context context, ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> relevantPartyItems){
        if(relevantPartyItems==null || relevantPartyItems.size()==0) return  "";
        CryptLib _crypt = CryptHelper.getCryptLibObj();

        StringBuilder builder = new StringBuilder();

        // getTableHTML opens the table that the literal </table> closes below; the first row holds
        // the two column headers.
        builder.append(CommonUIFunctions.getTableHTML(90));
        builder.append("<tr>");
        builder.append(CommonUIFunctions.getTableColumnHTML(context.getString(R.string.mentalcapacity_subheader_relevantparties_namelist)));
        builder.append(CommonUIFunctions.getTableColumnHTML(context.getString(R.string.mentalcapacity_subheader_relevantparties_views)));
        builder.append("</tr>");
        for(SDMMentalCapacity.MentalCapacityRelevantPartiesDC item : relevantPartyItems){
            builder.append("<tr>");
            // The person name and the views text both go through _crypt.decrypt before they are
            // placed in cells.
            builder.append(CommonUIFunctions.getTableColumnHTML(_crypt.decrypt(item.PersonName)));
            builder.append(CommonUIFunctions.getTableColumnHTML(_crypt.decrypt(item.ViewsDetail)));
            builder.append("</tr>");
        }
        builder.append("</table>");
        // Two line breaks separate the table from whatever the caller appends next.
        builder.append(CommonUIFunctions.addLineBreakHTML() + CommonUIFunctions.addLineBreakHTML());

        return builder.toString();
    }

    public static String getPreviewNativeContent_RiskAssessmentOptionsConsidered(Context context, ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> optionsItem){
        if(optionsItem==null || optionsItem.size()==0) return  "";

        StringBuilder builder = new StringBuilder();

        // Each option gives three label lines (options, best interest and reason), followed by a
        // blank line.
        for(SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC item: optionsItem){
            builder.append(context.getString(R.string.label_options));
            builder.append(": ");
            builder.append(CommonFunctions.convertToString(item.DifferentOptionDetail));
            builder.append("<br/>");
            builder.append(context.getString(R.string.label_bestinterest));
            builder.append(": ");
            builder.append(CommonFunctions.convertToString(item.BestInterestDetail));
            builder.append("<br/>");
            builder.append(context.getString(R.string.label_reason));
            builder.append(": ");
            builder.append(CommonFunctions.convertToString(item.ReasonDetail));
            builder.append("<br/>");
            builder.append("<br/>");
        }
        return builder.toString();
    }

    public static String getPreviewHtmlContent_RiskAssessmentOptionsConsidered(Context context, ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> optionsItem){
        if(optionsItem==null || optionsItem.size()==0) return  "";

        StringBuilder builder = new StringBuilder();

        // One header row, then one row per option, with the three columns in the same order as the
        // native preview's lines.
        builder.append(CommonUIFunctions.getTableHTML(90));
        builder.append("<tr>");
        builder.append(CommonUIFunctions.getTableColumnHTML(context.getString(R.string.mentalcapacity_subheader_riskassessment_specifydifferentoption)));
        builder.append(CommonUIFunctions.getTableColumnHTML(context.getString(R.string.mentalcapacity_subheader_riskassessment_isthispersonsbestinterest)));
        builder.append(CommonUIFunctions.getTableColumnHTML(context.getString(R.string.mentalcapacity_subheader_riskassessment_reasons)));
        builder.append("</tr>");

        for(SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC item: optionsItem){
            builder.append("<tr>");
            builder.append(CommonUIFunctions.getTableColumnHTML(CommonFunctions.convertToString(item.DifferentOptionDetail)));
            builder.append(CommonUIFunctions.getTableColumnHTML(CommonFunctions.convertToString(item.BestInterestDetail)));
            builder.append(CommonUIFunctions.getTableColumnHTML(CommonFunctions.convertToString(item.ReasonDetail)));
            builder.append("</tr>");
        }
        builder.append("</table>");
        // Two line breaks follow the table, as in the relevant-parties HTML preview.
        builder.append(CommonUIFunctions.addLineBreakHTML() + CommonUIFunctions.addLineBreakHTML());

        return builder.toString();
    }
}
