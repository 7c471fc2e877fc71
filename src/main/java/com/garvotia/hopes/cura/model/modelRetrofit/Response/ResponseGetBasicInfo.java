/*
 * Gson fills this class from the basic-info reply: the "Result" object becomes GetBasicInfo and
 * "Status" reuses BooleanCommonResponse.Status. Both classes are Serializable, so the parsed reply
 * can go through Java serialization as a whole.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseGetBasicInfo implements Serializable {
    @SerializedName("Result")
    @Expose
    public GetBasicInfo result;
    @SerializedName("Status")
    @Expose
    public BooleanCommonResponse.Status status;

    public static class GetBasicInfo implements Serializable {
        @SerializedName("TabletCompatibleVersion")
        @Expose
        public String tabletCompatibleVersion;
        @SerializedName("EnvironmentType")
        @Expose
        public String environmentType;
        @SerializedName("ServerDateTimeNow")
        @Expose
        public String serverDateTimeNow;
        /**
         * Kept as a String like most settings here, so any arithmetic needs parsing first;
         * Integer.parseInt("15") gives 15, while null or non-digit text throws.
         */
        @SerializedName("DeviceCleaningIntervalInMinutes")
        @Expose
        public String deviceCleaningIntervalInMinutes;
        @SerializedName("AppConfigCountryCode")
        @Expose
        public String appConfigCountryCode;
        @SerializedName("AllowDrugRoundStartInMinutes")
        @Expose
        public String allowDrugRoundStartInMinutes;
        @SerializedName("Enable24HoursFormat")
        @Expose
        public String enable24HoursFormat;
        @SerializedName("MedicationLeewayInMins")
        @Expose
        public String medicationLeewayInMins;
        @SerializedName("EnableSSkinBundleAlerts")
        @Expose
        public String enableSSkinBundleAlerts;
        /**
         * Boxed Integer, so it is null when the key is absent; a JSON value that is not an
         * integer, such as 2.5, makes Gson throw while parsing.
         */
        @SerializedName("DeviceAutoLockInMinutes")
        @Expose
        public Integer deviceAutoLockInMinutes;
        /**
         * Typed Object, so Gson picks the Java type from the JSON value: text gives String, true
         * gives Boolean, a number gives Double by default (1 becomes 1.0), and an object gives a
         * map.
         */
        @SerializedName("DeviceLockPinRequired")
        @Expose
        public Object deviceLockPinRequired;
        @SerializedName("MaximumWitnessForRepositioningTurningChart")
        @Expose
        public Object maximumWitnessForRepositioningTurningChart;

    }

}
