/*
 * Holds one question with its assessment detail, goals, treatment and additional information, all
 * as strings.
 */
package com.garvotia.cura.hopes.db.entity;

public class GeneralQuestionItem {
    /**
     * QuestionID is a String, so IDs compare as text rather than as numbers.
     */
    private String QuestionID;
    private String Question;
    private String QuestionAssessmentDetail;
    private String Goals;
    private String Treatment;
    private String AdditionalInformation;

    /**
     * Arguments map one-to-one to fields in this order: ID, question, assessment detail, goals,
     * treatment, additional information. Swapping two string arguments still compiles but stores
     * the values in the wrong fields.
     */
    public GeneralQuestionItem(String questionID, String question,
                               String questionAssessmentDetail, String goals, String treatment,
                               String additionalInformation) {

        this.QuestionID = questionID;
        this.Question = question;
        this.QuestionAssessmentDetail = questionAssessmentDetail;
        this.Goals = goals;
        this.Treatment = treatment;
        this.AdditionalInformation = additionalInformation;
    }

    /**
     * Leaves every field null so the object can be filled through setters one at a time.
     */
    public GeneralQuestionItem()
    {}

    public String getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(String questionID) {
        this.QuestionID = questionID;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        this.Question = question;
    }

    public String getQuestionAssessmentDetail() {
        return QuestionAssessmentDetail;
    }

    public void setQuestionAssessmentDetail(String questionAssessmentDetail) {
        this.QuestionAssessmentDetail = questionAssessmentDetail;
    }

    public String getGoals() {
        return Goals;
    }

    public void setGoals(String goals) {
        this.Goals = goals;
    }

    public String getTreatment() {
        return Treatment;
    }

    public void setTreatment(String treatment) {
        this.Treatment = treatment;
    }

    public String getAdditionalInformation() {
        return AdditionalInformation;
    }

    public void setAdditionalInformation(String additionalInformation) {
        this.AdditionalInformation = additionalInformation;
    }
}
