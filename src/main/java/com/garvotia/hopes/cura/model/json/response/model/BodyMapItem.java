/*
 * Carries one body-map record as a mutable bean: identifiers, pain and injury scores, location and
 * care text, up to two picture, voice and video paths, and assessment and review details. Every
 * getter and setter copies a field straight in or out with no validation or conversion, so dates,
 * IDs such as NextReviewUserID and the front or back flag all stay as the strings they were set
 * with. A few fields are public and some of those also have accessors, so a value may be written
 * either way and both routes reach the same storage.
 */
package com.garvotia.hopes.cura.model.json.response.model;

public class BodyMapItem {
    /**
     * Primitive ints such as this one read as 0 until set, so 0 cannot be told apart from a record
     * that never received an ID.
     */
    private int PatientBodyMapID;
    private String UpdatedDate;
    private String UserName;
    /**
     * Kept as text rather than a boolean; callers must compare the string themselves, and it is
     * null until set.
     */
    private String IsFront;
    /**
     * The pain score is spread over three independent fields (this ID, PainScoreName and the
     * string PainScore); setting one never updates the others.
     */
    private int PainScoreID;
    private String PainScoreName;
    /**
     * The injury indicator follows the same split as the pain score, with InjuryIndicatorScore as
     * its separate string value.
     */
    private int InjuryIndicatorID;
    private String InjuryIndicatorName;
    private String PainScore;
    private String InjuryIndicatorScore;
    private String BodyMapPhoto;
    private String Location;
    private String NursingCare;
    private String Description;
    private String Position;

    /**
     * Two slots per media kind; each path is null until its setter runs, and nothing here checks
     * that a path points to an existing file.
     */
    private String BodyMapPic1Path;
    private String BodyMapPic2Path;
    private String BodyMapVoice1Path;
    private String BodyMapVoice2Path;
    private String BodyMapVideo1Path;
    private String BodyMapVideo2Path;

    /**
     * Public flags with no accessors that start false; no code in this class derives them from the
     * media path fields, so they change only when assigned directly.
     */
    public boolean hasImage1;
    public boolean hasImage2;
    public boolean hasAudio1;
    public boolean hasVideo1;

    /**
     * These review fields are public yet also have getters and setters below; direct writes and
     * setter calls change the same value.
     */
    public String AssessmentDate;
    public String Remarks;
    public String NextReviewDate;
    public String NextReviewBy;
    public String NextReviewUserID;

    public String getPainScore() {
        return PainScore;
    }

    public void setPainScore(String painScore) {
        PainScore = painScore;
    }

    public String getInjuryIndicatorScore() {
        return InjuryIndicatorScore;
    }

    public void setInjuryIndicatorScore(String injuryIndicatorScore) {
        InjuryIndicatorScore = injuryIndicatorScore;
    }

    public int getPatientBodyMapID() {
        return PatientBodyMapID;
    }

    public void setPatientBodyMapID(int patientBodyMapID) {
        PatientBodyMapID = patientBodyMapID;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getNursingCare() {
        return NursingCare;
    }

    public void setNursingCare(String nursingCare) {
        NursingCare = nursingCare;
    }

    public String getBodyMapPhoto() {
        return BodyMapPhoto;
    }

    public void setBodyMapPhoto(String bodyMapPhoto) {
        BodyMapPhoto = bodyMapPhoto;
    }

    public String getUpdatedDate() {
        return UpdatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        UpdatedDate = updatedDate;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getIsFront() {
        return IsFront;
    }

    public void setIsFront(String isFront) {
        IsFront = isFront;
    }

    public int getPainScoreID() {
        return PainScoreID;
    }

    public void setPainScoreID(int painScoreID) {
        PainScoreID = painScoreID;
    }

    public String getPainScoreName() {
        return PainScoreName;
    }

    public void setPainScoreName(String painScoreName) {
        PainScoreName = painScoreName;
    }

    public int getInjuryIndicatorID() {
        return InjuryIndicatorID;
    }

    public void setInjuryIndicatorID(int injuryIndicatorID) {
        InjuryIndicatorID = injuryIndicatorID;
    }

    public String getInjuryIndicatorName() {
        return InjuryIndicatorName;
    }

    public void setInjuryIndicatorName(String injuryIndicatorName) {
        InjuryIndicatorName = injuryIndicatorName;
    }

    public String getPosition() {return Position;}
    public void setPosition(String position) {Position = position;}

    public String getBodyMapPic1Path() {return BodyMapPic1Path;}
    public void setBodyMapPic1Path(String bodyMapPic1Path) {BodyMapPic1Path = bodyMapPic1Path;}

    public String getBodyMapPic2Path() {return BodyMapPic2Path;}
    public void setBodyMapPic2Path(String bodyMapPic2Path) {BodyMapPic2Path = bodyMapPic2Path;}

    public String getBodyMapVoice1Path() {return BodyMapVoice1Path;}
    public void setBodyMapVoice1Path(String bodyMapVoice1Path) {BodyMapVoice1Path = bodyMapVoice1Path;}

    public String getBodyMapVoice2Path() {return BodyMapVoice2Path;}
    public void setBodyMapVoice2Path(String bodyMapVoice2Path) {BodyMapVoice2Path = bodyMapVoice2Path;}

    public String getBodyMapVideo1Path() {return BodyMapVideo1Path;}
    public void setBodyMapVideo1Path(String bodyMapVideo1Path) {BodyMapVideo1Path = bodyMapVideo1Path;}

    public String getBodyMapVideo2Path() {return BodyMapVideo2Path;}
    public void setBodyMapVideo2Path(String bodyMapVideo2Path) {BodyMapVideo2Path = bodyMapVideo2Path;}



    public String getAssessmentDate() { return AssessmentDate; }
    public void setAssessmentDate(String assessmentDate) { AssessmentDate = assessmentDate; }

    public String getRemarks() { return Remarks; }
    public void setRemarks(String remarks) { Remarks = remarks; }

    public String getNextReviewDate() { return NextReviewDate; }
    public void setNextReviewDate(String nextReviewDate) { NextReviewDate = nextReviewDate; }

    public String getNextReviewBy() { return NextReviewBy; }
    public void setNextReviewBy(String nextReviewBy) { NextReviewBy = nextReviewBy; }

    public String getNextReviewUserID() { return NextReviewUserID; }
    public void setNextReviewUserID(String nextReviewUserID) { NextReviewUserID = nextReviewUserID; }
}
