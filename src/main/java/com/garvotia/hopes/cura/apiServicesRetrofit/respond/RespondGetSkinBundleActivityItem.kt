package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetSkinBundleActivityItem: BaseRespondGet(), Serializable {

    /**
     * Result may be null, so check it before iterating the items.
     */
    var Result: ArrayList<Item>? = null

    inner class status{

        var Success: Boolean = false;
        var ErrorMessage: String? = null;
        var Message: String? = null;
        var DebugErrorMessage: String? = null;
        var RequestIdentifier: String? = null;
        var RemoteWipeActivated: String? = null;
    }

    class Item : Serializable {

        /**
         * IDs start at 0 rather than null until filled in.
         */
        var ParentID: Int? = 0;
        var ItemID: Int? = 0;
        var ItemName: String? = null;

    }
}
