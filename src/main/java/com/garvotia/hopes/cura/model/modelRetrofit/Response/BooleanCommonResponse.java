/*
 * Gson maps a server reply whose "Result" is a single boolean into this class. Status is the
 * status block that the other response classes in this package reuse as their own "Status" field.
 * Each field is matched to its JSON key through @SerializedName, so renaming a Java field does not
 * change which key is read.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BooleanCommonResponse {

    /**
     * A primitive, so a reply without "Result" leaves it false; a false value alone cannot tell a
     * missing key from a real false.
     */
    @SerializedName("Result")
    @Expose
    public boolean result;
    @SerializedName("Status")
    @Expose
    public Status status;

    /**
     * Serializable because the Serializable response classes hold it in a field, and Java
     * serialization of those would throw on a non-serializable Status.
     */
    public static class Status implements Serializable {

        @SerializedName("ErrorMessage")
        @Expose
        private String errorMessage;
        /**
         * Boxed, so it is null when "Success" is missing; unboxing it in a boolean test would then
         * throw NullPointerException.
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

        /**
         * Kept as the raw JSON string, not parsed into a boolean.
         */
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
}
