/*
 * Top-level shape of the event calendar photos reply: a status object under the JSON key Status
 * and a list of photo results under Result. Both are mapped through Gson annotations.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetEventCalendarPhotosListResponse implements Serializable
{

    @SerializedName("Status")
    @Expose
    public GetEventCalendarPhotosListStatus status;
    /**
     * The list starts null, so a reply without a Result key leaves it null; check it before
     * iterating.
     */
    @SerializedName("Result")
    @Expose
    public List<GetEventCalendarPhotosListResult> result = null;

    public GetEventCalendarPhotosListStatus getStatus() {
        return status;
    }

    public void setStatus(GetEventCalendarPhotosListStatus status) {
        this.status = status;
    }

    public List<GetEventCalendarPhotosListResult> getResult() {
        return result;
    }

    public void setResult(List<GetEventCalendarPhotosListResult> result) {
        this.result = result;
    }

}
