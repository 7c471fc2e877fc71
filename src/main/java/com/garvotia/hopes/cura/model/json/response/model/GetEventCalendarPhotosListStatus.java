/*
 * Holds the status block of the photos reply: a success flag, user and debug error messages, a
 * plain message, a request identifier and a remote wipe value. The fields are private and mapped
 * by SerializedName, so the JSON key spellings appear only in the annotations. Callers read the
 * values through the getters.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetEventCalendarPhotosListStatus implements Serializable
{

    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;
    /**
     * Success is a Boolean, not a boolean, so it stays null when the key is missing; a test such
     * as if (getSuccess()) then throws a NullPointerException.
     */
    @SerializedName("Success")
    @Expose
    private Boolean success;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("DebugErrorMessage")
    @Expose
    private String debugErrorMessage;
    @SerializedName("RequestIdentifier")
    @Expose
    private String requestIdentifier;
    @SerializedName("RemoteWipeActivated")
    @Expose
    private String remoteWipeActivated;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDebugErrorMessage() {
        return debugErrorMessage;
    }

    public void setDebugErrorMessage(String debugErrorMessage) {
        this.debugErrorMessage = debugErrorMessage;
    }

    public String getRequestIdentifier() {
        return requestIdentifier;
    }

    public void setRequestIdentifier(String requestIdentifier) {
        this.requestIdentifier = requestIdentifier;
    }

    public String getRemoteWipeActivated() {
        return remoteWipeActivated;
    }

    public void setRemoteWipeActivated(String remoteWipeActivated) {
        this.remoteWipeActivated = remoteWipeActivated;
    }

}
