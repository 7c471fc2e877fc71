/*
 * Wraps the help menu result, whose only content is the GeneralHelpMenu object found under the
 * JSON key GeneralHelpMenu. The field is null when that key is absent.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetHelpMenuResult  implements Serializable {

    @Expose
    @SerializedName("GeneralHelpMenu")
    public GeneralHelpMenu generalHelpMenu;

    public GeneralHelpMenu getGeneralHelpMenu() {
        return generalHelpMenu;
    }

    public void setGeneralHelpMenu(GeneralHelpMenu generalHelpMenu) {
        this.generalHelpMenu = generalHelpMenu;
    }



}
