/*
 * Holds the shape of a permissions response: ParserGetTemplate pairs a ResponseStatus with a list
 * of modules, and each module carries its code and the feature permissions under it.
 */
package com.garvotia.hopes.cura.model.request;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMPermission {


    public static class ParserGetTemplate {
        public ResponseStatus Status;
        public ArrayList<DataModelPermissionModule> Result;
    }

    public static class DataModelPermissionModule
    {
        public String moduleCode;
        public ArrayList<DataModelPermissionFeature> lstFeaturePermissionDC;

    }

    public static class DataModelPermissionFeature {
        public String FeatureCode;
        public String FeatureDescription;
        public int FeatureID;
        public int RoleID;
        /**
         * The permission flags are boxed Boolean, so each can be null as well as true or false,
         * and unboxing a null one throws.
         */
        public Boolean IsViewable;
        public Boolean IsAddable;
        public Boolean IsEditable;

        public Boolean IsRemovable;
        public int RolePermissionID;
        public int SpecialPermissionID;
    }
}
