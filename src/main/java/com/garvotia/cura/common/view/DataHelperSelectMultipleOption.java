/*
 * Holds Option, a serializable record of an ID, a name and a selected flag.
 */
package com.garvotia.cura.common.view;

import java.io.Serializable;

public class DataHelperSelectMultipleOption {
    public static class Option implements Serializable {
        public int RecordID;
        public String RecordName;
        public boolean isSelected;
    }
}
