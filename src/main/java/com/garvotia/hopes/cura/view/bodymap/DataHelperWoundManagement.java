/*
 * Turns a stored body-map portion code into its localized label.
 */
package com.garvotia.hopes.cura.view.bodymap;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;

public class DataHelperWoundManagement {


    /**
     * Codes "Y", "N", "L", "R", "LF" and "RF" map to the front, back, left, right, left-foot and
     * right-foot strings, tested in that order; any other code gives an empty string.
     */
    public static  String getBodyMapPortionDescription(String portion){

        String portionDescription = "";
        if(CommonFunctions.ifStringsSame(portion,"Y")){portionDescription = MobiApplication.getAppContext().getString(R.string.bodymap_front);}
        else if(CommonFunctions.ifStringsSame(portion,"N")){portionDescription = MobiApplication.getAppContext().getString(R.string.bodymap_back);}
        else if(CommonFunctions.ifStringsSame(portion,"L")){portionDescription = MobiApplication.getAppContext().getString(R.string.bodymap_left);}
        else if(CommonFunctions.ifStringsSame(portion,"R")){portionDescription = MobiApplication.getAppContext().getString(R.string.bodymap_right);}
        else if(CommonFunctions.ifStringsSame(portion,"LF")){portionDescription = MobiApplication.getAppContext().getString(R.string.bodymap_leftfoot);}
        else if(CommonFunctions.ifStringsSame(portion,"RF")){portionDescription = MobiApplication.getAppContext().getString(R.string.bodymap_rightfoot);}

        return portionDescription;
    }
}
