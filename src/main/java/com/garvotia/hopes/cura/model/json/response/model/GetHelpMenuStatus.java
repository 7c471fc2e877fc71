/*
 * Holds the status block of the help menu reply. It has six keys: error message, success flag,
 * message, debug error message, request identifier and remote wipe value. All six are private
 * Strings except success, and each getter returns the stored value unchanged.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetHelpMenuStatus  implements Serializable {

    @Expose
    @SerializedName("ErrorMessage")
    private String errorMessage;
    /**
     * A missing Success key leaves this Boolean null, so Boolean.TRUE.equals(getSuccess()) avoids
     * the NullPointerException that unboxing would throw.
     */
    @Expose
    @SerializedName("Success")
    private Boolean success;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("DebugErrorMessage")
    private String debugErrorMessage;
    @Expose
    @SerializedName("RequestIdentifier")
    private String requestIdentifier;
    /**
     * The remote wipe value is kept as a String, not a boolean, so whatever text arrives is stored
     * as is, and the caller must interpret it.
     */
    @Expose
    @SerializedName("RemoteWipeActivated")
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
