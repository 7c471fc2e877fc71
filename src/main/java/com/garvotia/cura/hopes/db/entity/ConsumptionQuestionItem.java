/*
 * Holds one question's ID, text, type and mandatory marker, plus an isChecked flag, and implements
 * Serializable so instances can pass through Java serialization.
 */
package com.garvotia.cura.hopes.db.entity;

import java.io.Serializable;

public class ConsumptionQuestionItem implements Serializable{
    private int MedicationQuestionID;
    private String Question;
    private String QuestionType;
    /**
     * The mandatory marker is a String, not a boolean, so callers test its text.
     */
    private String IsMandatory;
    /**
     * isChecked starts false and, since it is not transient, is serialized with the other fields.
     */
    private boolean isChecked=false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    // Getter
    public int getMedicationQuestionID() {
        return MedicationQuestionID;
    }

    public String getQuestion() {
        return Question;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public String getIsMandatory() {
        return IsMandatory;
    }

    // Setter
    public void setMedicationQuestionID(int medicationQuestionID) {
        this.MedicationQuestionID = medicationQuestionID;
    }

    public void setQuestion(String question) {
        this.Question = question;
    }

    public void setQuestionType(String questionType) {
        this.QuestionType = questionType;
    }

    public void setIsMandatory(String isMandatory) {
        this.IsMandatory = isMandatory;
    }
}
