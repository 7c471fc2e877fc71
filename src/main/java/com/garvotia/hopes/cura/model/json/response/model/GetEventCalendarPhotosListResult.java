/*
 * Describes one event calendar photo as an image URL string and a record ID. Each is mapped from
 * its JSON key by SerializedName.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetEventCalendarPhotosListResult implements Serializable
{

    @SerializedName("EventCalanderImageURL")
    @Expose
    public String eventCalanderImageURL;
    /**
     * The ID is a boxed Integer, so it is null when the key is absent, and unboxing it to int then
     * throws a NullPointerException.
     */
    @SerializedName("RecordID")
    @Expose
    public Integer recordID;

    public String getEventCalanderImageURL() {
        return eventCalanderImageURL;
    }

    public void setEventCalanderImageURL(String eventCalanderImageURL) {
        this.eventCalanderImageURL = eventCalanderImageURL;
    }

    public Integer getRecordID() {
        return recordID;
    }

    public void setRecordID(Integer recordID) {
        this.recordID = recordID;
    }

}
