/*
 * Holds the help menu contents: a contact email and number, plus links to release notes, a
 * training guide, a training video and an FAQ. Each field carries a Gson SerializedName that fixes
 * its JSON key, so the Java names can differ in case from the keys. Every field is a String, and
 * the class is Serializable so it can be passed on as a whole.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeneralHelpMenu  implements Serializable {

    /**
     * Expose only takes effect when Gson is built to exclude fields without it; then only these
     * annotated fields are read and written.
     */
    @Expose
    @SerializedName("ContactEmail")
    public String contactEmail;
    @Expose
    @SerializedName("ContactNumber")
    public String contactNumber;
    @Expose
    @SerializedName("ReleaseNoteLink")
    public String releaseNoteLink;
    @Expose
    @SerializedName("TrainingGuideLink")
    public String trainingGuideLink;
    @Expose
    @SerializedName("TrainingVideoLink")
    public String trainingVideoLink;

    @Expose
    @SerializedName("FAQLink")
    public String faqLink;

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getReleaseNoteLink() {
        return releaseNoteLink;
    }

    public void setReleaseNoteLink(String releaseNoteLink) {
        this.releaseNoteLink = releaseNoteLink;
    }

    public String getTrainingGuideLink() {
        return trainingGuideLink;
    }

    public void setTrainingGuideLink(String trainingGuideLink) {
        this.trainingGuideLink = trainingGuideLink;
    }

    public String getTrainingVideoLink() {
        return trainingVideoLink;
    }

    public void setTrainingVideoLink(String trainingVideoLink) {
        this.trainingVideoLink = trainingVideoLink;
    }
    
    public String getfaqLink() {
        return faqLink;
    }

    public void setfaqLink(String faqLink) {
        this.faqLink = faqLink;
    }

}
