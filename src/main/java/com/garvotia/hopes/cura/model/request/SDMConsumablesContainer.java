/*
 * Lists warehouses. WareHouseGet takes only a Context and names the GetAllWareHouseList path, with
 * no filter fields. Its ParserGetTemplate reads the reply as a ResponseStatus plus a list of
 * DataContractWareHouse rows.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMConsumablesContainer {

    public static class DataContractWareHouse {
        public int WarehouseID;
        public String WarehouseName;
        public String WarehouseCode;

        /**
         * The no-argument constructor leaves the id at 0 and the name and code null for later
         * assignment; the three-argument one sets all three in one step.
         */
        public DataContractWareHouse() {

        }
        public DataContractWareHouse(int warehouseID,
                                     String warehouseName,
                                     String warehouseCode) {
            this.WarehouseID = warehouseID;
            this.WarehouseName = warehouseName;
            this.WarehouseCode = warehouseCode;
        }
    }

    public static class WareHouseGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetAllWareHouseList";
        public WareHouseGet(Context context) {
            super(context);
        }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractWareHouse> Result;
        }
    }
}
