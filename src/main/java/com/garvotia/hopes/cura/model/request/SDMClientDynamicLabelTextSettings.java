/*
 * Request and response holders for fetching dynamic label text. The get request carries only its
 * service path, and ParserGetTemplate expects a status plus a list of Key/Value pairs.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMClientDynamicLabelTextSettings {

    public static class SDMClientDynamicLabelTextSettingsGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetDynamicLabelTextRecords";

        public SDMClientDynamicLabelTextSettingsGet(Context mContext) {
            super(mContext);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractClientDynamicLabelTextSettings> Result;
        }

    }
    /**
     * Key and Value are both plain strings, and this file does not check the list for duplicate
     * keys.
     */
    public static class DataContractClientDynamicLabelTextSettings{
        public String Key;
        public String Value;
    }
}
