/*
 * Top-level staff list reply: a private status block under Status and a list of GetStaffList
 * entries under Result. The list is null if Result is missing. It is returned by reference, so
 * changes made to it also change this object.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetStaffListResponse  implements Serializable {

    @Expose
    @SerializedName("Status")
    private GetStaffListStatus status;
    @Expose
    @SerializedName("Result")
    private List<GetStaffList> result;

    public GetStaffListStatus getStatus() {
        return status;
    }

    public void setStatus(GetStaffListStatus status) {
        this.status = status;
    }

    public List<GetStaffList> getResult() {
        return result;
    }

    public void setResult(List<GetStaffList> result) {
        this.result = result;
    }

}
