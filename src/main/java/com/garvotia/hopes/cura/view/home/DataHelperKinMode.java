/*
 * Holds the row model for choosing which resident forms to expose in kin mode.
 */
package com.garvotia.hopes.cura.view.home;

public class DataHelperKinMode {

    public static class KinModeSelectForm {
        public String formName;
        public String formCode;
        public boolean isCareGiverHasRightToView;
        public boolean isSelected;
    }
}
