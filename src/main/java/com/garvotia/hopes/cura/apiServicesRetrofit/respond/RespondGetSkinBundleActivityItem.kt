/*
 * Gson target for the skin bundle activity item list: Result is a top-level JSON array of Item
 * entries, each pairing an item id and name with a parent id.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetSkinBundleActivityItem: BaseRespondGet(), Serializable {

    /**
     * Stays null, not empty, when the reply has no Result key.
     */
    @SerializedName("Result") var result: ArrayList<Item>? = null

    inner class status{

        var Success: Boolean = false;
        var ErrorMessage: String? = null;
        var Message: String? = null;
        var DebugErrorMessage: String? = null;
        var RequestIdentifier: String? = null;
        var RemoteWipeActivated: String? = null;
    }

    class Item : Serializable {

        @SerializedName("ParentID") var parentID: Int? = 0;
        @SerializedName("ItemID") var itemID: Int? = 0;
        @SerializedName("ItemName") var itemName: String? = null;

    }
}
