/*
 * Top-level help menu reply: a status block under the key Status and a result block under Result.
 * Both are Serializable types, so the whole reply can be serialized as one object graph.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetHelpMenuResponse  implements Serializable {

    @Expose
    @SerializedName("Status")
    public GetHelpMenuStatus status;
    @Expose
    @SerializedName("Result")
    public GetHelpMenuResult result;

    public GetHelpMenuStatus getStatus() {
        return status;
    }

    public void setStatus(GetHelpMenuStatus status) {
        this.status = status;
    }

    public GetHelpMenuResult getResult() {
        return result;
    }

    public void setResult(GetHelpMenuResult result) {
        this.result = result;
    }


}
